/*
 * Ties a modal loading dialog to page loads: each page start shows it through UIHelper2, and each
 * page finish hides it again.
 */
package com.valsazo.qibangyilian.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页开始加载时显示“加载中...”，加载完关闭（AboutQBYLActivity、ShangWuActivity 共用）
 */
public class LoadingWebViewClient extends WebViewClient {
    private final Activity activity;

    public LoadingWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The super calls keep WebViewClient's default handling.
        super.onPageStarted(view, url, favicon);
        UIHelper2.showDialogForLoading(activity, "加载中...", false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        UIHelper2.hideDialogForLoading();
    }
}
