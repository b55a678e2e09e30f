/*
 * Shows a title and loads a page from the title and url intent extras in a WebView, keeping a
 * non-cancelable dialog up while the page loads.
 */
package com.zentetix.diamondtopup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WebPage extends AppCompatActivity {
    WebView webView;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        pd = new ProgressDialog(this);
        pd.setTitle("Load processing...");
        pd.setCancelable(false);
        String title = getIntent().getStringExtra("title");
        String link = getIntent().getStringExtra("url");
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(title);

        webView = findViewById(R.id.webViewTv);
        webView.loadUrl(link);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // show runs on every progress update and only 100 dismisses it: updates of 10 and
                // 60 keep it open, and 100 closes it.
                pd.show();
                if (newProgress == 100){
                    pd.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    /**
     * Finishes the screen; the View parameter lets it act as a click handler.
     */
    public void back(View view) {
        finish();
    }
}
