/*
 * Shows the home layout and wires each of its buttons to start one screen. Only the privacy button
 * passes extras, a title and an address, which the web page screen reads to label itself and load
 * the page.
 */
package com.zentetix.diamondtopup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen: one button for each of the app's screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each id must exist in activity_main, or findViewById returns null and the call throws;
        // HomeTest clicks these buttons in this same order and expects these screens.
        open(R.id.quiz, QuizPermission.class);
        open(R.id.spin, PlaySpin.class);
        open(R.id.refer, ReferActivity.class);
        open(R.id.shop, Withdraw.class);
        open(R.id.Wallet, UserWallet.class);
        open(R.id.Profile, UserProfile.class);
        findViewById(R.id.Privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, WebPage.class);
                intent.putExtra("title", "Privacy Policy");
                intent.putExtra("url", "https://server.example/apps/diamond_topup/privacy.php");
                startActivity(intent);
            }
        });
    }

    /**
     * screen is final so the anonymous listener can capture it; each click builds a fresh explicit
     * intent with no extras.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
