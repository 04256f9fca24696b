/*
 * Shows one usage page in a WebView. onCreate reads the page id and title from the Intent, and
 * initView sets the title and starts loading the page with the id as the TitleId query value.
 * onCreate then turns on JavaScript, DOM storage, database, app cache, file access and zoom, and
 * sets a client that shows a loading dialog when each page starts and hides it when the page
 * finishes. The back icon closes the screen.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.UIHelper2;

public class UseWebViewActivity extends Activity implements View.OnClickListener {
	private WebView wv_web;
	private String id;
	private String tittleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_web_view);
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		tittleStr=intent.getStringExtra("tittle");
		// initView must run first because it assigns wv_web, which the settings below use.
		initView();
		WebSettings mset = wv_web.getSettings();
		// 把webview的功能开启
		mset.setJavaScriptEnabled(true);
		mset.setCacheMode(WebSettings.LOAD_DEFAULT);
		mset.setDomStorageEnabled(true); // 打开本地缓存提供JS调用
		mset.setDatabaseEnabled(true);
		mset.setAppCacheEnabled(true);
		mset.setAllowFileAccess(true);
		mset.setSavePassword(true);
		// 支持缩放
		wv_web.getSettings().setSupportZoom(true);
		wv_web.getSettings().setBuiltInZoomControls(true);
		wv_web.setWebViewClient(new WebViewClient() {
			// 当使用webview加载另一个网页，也使用当前的webview来显示
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {


				// The base class returns false here, so links open inside this same WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Called for every page start, including followed links, and paired with the hide
				// call in onPageFinished.
				UIHelper2.showDialogForLoading(UseWebViewActivity.this, "加载中...",
						false);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				UIHelper2.hideDialogForLoading();
			}

		});
	}
	
	private void initView() {
		SystemBar.initSystemBar(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView tv_title=(TextView) findViewById(R.id.tv_tittle);
		ImageView img_UseExplain = (ImageView) findViewById(R.id.img_UseExplain);
		back.setOnClickListener(this);
		img_UseExplain.setOnClickListener(this);
		wv_web = (WebView) findViewById(R.id.wv_web);
		tv_title.setText(tittleStr);
		// A null id is appended as the text "null".
		wv_web.loadUrl("http://www.app-host.example/webview/UseProduce.aspx?TitleId="+id+"");

	}
	
	@Override
	public void onClick(View v) {
		// The explanation icon is registered but falls through to default, so tapping it does
		// nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
