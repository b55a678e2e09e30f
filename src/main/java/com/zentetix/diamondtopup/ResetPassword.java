/*
 * Displays the reset_password layout with no logic of its own; it is opened from the login
 * screen's forgot-password link, and back closes it.
 */
package com.zentetix.diamondtopup;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ResetPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
    }

    public void back(View view) {
        finish();
    }
}
