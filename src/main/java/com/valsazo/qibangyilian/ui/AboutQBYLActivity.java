/*
 * Displays one server-hosted web page chosen by the "web" extra and sets the title to match.
 * JavaScript, DOM storage and zoom are enabled before any URL loads, and LoadingWebViewClient is
 * attached as the client. A missing or unrecognised tag loads nothing and leaves the layout's
 * default title. onDestroy hides UIHelper2's loading dialog so it does not outlive the screen.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.LoadingWebViewClient;
import com.valsazo.qibangyilian.tool.UIHelper2;

/**
 * 协议与说明网页。extra "web" 选页面：zhucexieyi 注册协议，3 部落简介，shangwuhezuo 商务合作，
 * news 新闻详情（extra id），dianpuUrl 给定网址（extra dianpuUrlStr，标题取 extra title）。
 */
public class AboutQBYLActivity extends Activity implements View.OnClickListener {
    private WebView wv_web;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_qbyl);
        // Read before initView because its branches depend on the tag.
        tag = getIntent().getStringExtra("web");
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        wv_web = (WebView) findViewById(R.id.wv_web);
        back.setOnClickListener(this);
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // The client is set before loadUrl so it receives the first page load.
        wv_web.setWebViewClient(new LoadingWebViewClient(this));
        Intent intent = getIntent();
        // Constant-first equals, so a null tag matches no branch rather than throwing.
        if ("zhucexieyi".equals(tag)) {
            tv_name.setText("注册协议");
            wv_web.loadUrl("http://www.portal-service.example/WebService/RegisterAgreement.aspx");
        } else if ("3".equals(tag)) {
            tv_name.setText("部落简介");
            wv_web.loadUrl("http://www.portal-service.example/WebService/CompanyProduce.aspx");
        } else if ("shangwuhezuo".equals(tag)) {
            tv_name.setText("商务合作");
            wv_web.loadUrl("http://www.portal-service.example/WebService/BusinessCooperation.aspx");
        } else if ("news".equals(tag)) {
            tv_name.setText("新闻详情");
            // The id extra is passed as the Id query parameter of the news page.
            wv_web.loadUrl("http://www.portal-service.example/webview/NewsDetail.aspx?Id=" + intent.getStringExtra("id"));
        } else if ("dianpuUrl".equals(tag)) {
            String title = intent.getStringExtra("title");
            // Falls back to a generic title when the title extra is null or empty.
            tv_name.setText(TextUtils.isEmpty(title) ? "关联网站" : title);
            // The caller-supplied address is loaded as given.
            wv_web.loadUrl(intent.getStringExtra("dianpuUrlStr"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the page may still be loading, so no dialog is left on screen once the
        // activity is gone.
        UIHelper2.hideDialogForLoading();
    }
}
