/*
 * Shows a business-cooperation web page in a WebView with JavaScript enabled and a back arrow that
 * closes the screen, and hides the shared loading dialog when the screen is destroyed.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.LoadingWebViewClient;
import com.valsazo.qibangyilian.tool.UIHelper2;

/**
 * 商务合作（首页“加入部落”）：网页，与“我的”里的商务合作同一页。
 */
public class ShangWuActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_wu);
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        WebView wv_web = (WebView) findViewById(R.id.wv_web);
        back.setOnClickListener(this);
        // JavaScript is switched on before loadUrl, so scripts on the first page load can run.
        wv_web.getSettings().setJavaScriptEnabled(true);
        // The client gets this activity as its context; page loading is handled by it rather than
        // by the default WebView client.
        wv_web.setWebViewClient(new LoadingWebViewClient(this));
        wv_web.loadUrl("http://www.portal-service.example/WebService/BusinessCooperation.aspx");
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
        // Asks UIHelper2 to hide its loading dialog on destroy, so leaving the screen while the
        // page is still loading does not leave a dialog over the next screen.
        UIHelper2.hideDialogForLoading();
    }
}
