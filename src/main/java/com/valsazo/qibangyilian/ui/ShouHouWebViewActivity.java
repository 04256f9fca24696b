/*
 * Opens the page given in the "url" extra in a WebView with JavaScript and zoom controls on, and
 * keeps followed links inside that view. onCreate calls initViews before initEvents, because the
 * back listener needs iv_web_back, which initViews looks up.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valsazo.qibangyilian.R;

public class ShouHouWebViewActivity extends BaseActivity {
    private ImageView iv_web_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh_web_view);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        WebView wv_ad = findViewById(R.id.wv_ad);
        WebSettings webSettings = wv_ad.getSettings();
        iv_web_back = findViewById(R.id.iv_web_back);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        Intent intent = getIntent();
        String alrurl = intent.getStringExtra("url");
        wv_ad.loadUrl(alrurl);
        wv_ad.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initEvents() {
        iv_web_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
