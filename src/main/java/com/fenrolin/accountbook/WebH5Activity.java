/*
 * Shows one of two H5 games in a WebView, chosen by the string extra "type", under a title that
 * names the game.
 */
package com.fenrolin.accountbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrolin.accountbook.network.RetrofitManagers;

/**
 * H5小游戏：type 1 骰子，2 斗兽棋
 */
public class WebH5Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_h5);
        // Only the exact string "1" picks the dice game; a missing extra or any other value shows
        // 斗兽棋.
        boolean shaizi = "1".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.page_title)).setText(shaizi ? "骰子" : "斗兽棋");
        findViewById(R.id.left_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_h5);
        // The game pages need JavaScript, and a plain WebViewClient keeps link navigation inside
        // this WebView instead of handing it to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The page address goes through RetrofitManagers.resolve, so the accountbook.server
        // property redirects it the same way as the API calls.
        webView.loadUrl(RetrofitManagers.resolve("https://203.0.113.10/h5/" + (shaizi ? "shaizi" : "doushouqi") + ".html"));
    }
}
