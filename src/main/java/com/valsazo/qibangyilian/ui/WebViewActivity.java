/*
 * Shows a server page inside a WebView, choosing the address and title from the "web" string extra
 * of the launching intent. For six list screens it also asks the server for the total page count
 * through RequestClass.GetAgentMonthComeIn. The reply reaches mInterface, is stored in page and is
 * posted to handler, which updates the pager labels. The first, previous, page-number, next and
 * last buttons change pageIndex and reload the same address with the new PageIndex, so every click
 * branch reads tag, uidStr, Bid, yunYingBid, pageIndex, pageSize and page. onCreate must read
 * preferences and extras before initView, which loads the first page.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements OnClickListener {
	private WebView wv_web;
	/**
	 * Value of the "web" extra; initView and onClick compare it with equals, so a tag outside the
	 * known set loads no page and keeps the layout's title.
	 */
	private String tag;
	/**
	 * Read from the "id" extra only when tag is "bspartner"; for every other tag it stays null.
	 */
	private String Bid;
	/**
	 * Read from the "yunYingBid" extra only for the "shouyi" tag, where it goes both to the count
	 * request and to the UID query parameter.
	 */
	private String yunYingBid;
	private String uidStr;
	/**
	 * Current page, starting at 1; every paged URL sends it as PageIndex.
	 */
	private int pageIndex = 1;
	/**
	 * Rows per page, sent both as a count request argument and as PageSize in every paged URL, so
	 * both use 10.
	 */
	private int pageSize = 10;
	private String userType;
	private TextView tv_page;
	private EditText et_input_page;
	/**
	 * Total page count from the last successful count reply; it is 0 until that reply arrives, and
	 * it bounds the next, jump and last actions.
	 */
	private int page;
	private TextView tv_last;
	/**
	 * Updates the pager labels after a count reply; mInterface posts message 1 here instead of
	 * setting the views itself.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				tv_last.setText("尾页(" + page + ")");
				// A count of 0 shows "第0页" and leaves pageIndex as it is; any other count resets
				// the pager to page 1, e.g. page 7 gives "尾页(7)" and "第1页".
				if (page == 0) {
					tv_page.setText("第" + page + "页");
				} else {
					pageIndex = 1;
					tv_page.setText("第" + pageIndex + "页");

				}
			}
		}
	};
	/**
	 * Callback for RequestClass calls; replies with any other tag are ignored, and a JSON parse
	 * failure only prints its stack trace.
	 */
	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String message, String tag) {
			if (tag.equals("GetAgentMonthComeIn")) {
				try {
					JSONObject jsonObject = new JSONObject(message);
					// ResultFlag is compared as the string "1"; a missing key makes getString
					// throw a JSONException, which the catch below handles.
					if (jsonObject.getString("ResultFlag").equals("1")) {
						String str = jsonObject.getJSONObject("ResultData")
								.getString("Page");
						// ResultData.Page holds the page count as a string; an empty string counts
						// as one page, so "" gives page 1 and "12" gives page 12.
						if (!str.equals("")) {
							page = Integer.valueOf(str);
						}else {
							page = 1;
						}
						// Only msg.what reaches the handler, because sendEmptyMessage builds its
						// own message from that code.
						Message msg = new Message();
						msg.what = 1;
						handler.sendEmptyMessage(msg.what);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// uid and UserType come from the private "settings" preferences and default to "" when
		// absent; the URLs then carry an empty UID and the explanation icon stays hidden.
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		uidStr = settings.getString("uid", "");
		userType = settings.getString("UserType", "");
		tag = getIntent().getStringExtra("web");
		if (tag.equals("bspartner")) {
			Bid = getIntent().getStringExtra("id");
		}
		if (tag.equals("shouyi")) {
			yunYingBid = getIntent().getStringExtra("yunYingBid");
		}
		// initView reads tag, userType, uidStr, Bid and yunYingBid, so the reads above must come
		// first.
		initView();
		WebSettings webSettings = wv_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存模式
		webSettings.setDomStorageEnabled(true);
		// 开启 database storage API 功能
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSavePassword(true);// 设置webview保存密码
		webSettings.setSupportZoom(true);// 设置支持缩放
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		// Setting a WebViewClient keeps link navigation inside this WebView;
		// shouldOverrideUrlLoading just defers to the default behaviour.
		wv_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every page start, including each pager reload, shows a loading dialog, and
				// onPageFinished hides it again.
				UIHelper2.showDialogForLoading(WebViewActivity.this, "加载中...",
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
		TextView tv_title = (TextView) findViewById(R.id.tv_name);
		back.setOnClickListener(this);
		wv_web = (WebView) findViewById(R.id.wv_web);
		TextView tv_first = (TextView) findViewById(R.id.tv_first);
		TextView tv_up = (TextView) findViewById(R.id.tv_up);
		tv_page = (TextView) findViewById(R.id.tv_page);
		TextView tv_down = (TextView) findViewById(R.id.tv_down);
		tv_last = (TextView) findViewById(R.id.tv_last);
		ImageView img_useExplain = (ImageView) findViewById(R.id.img_UseExplain);
		tv_first.setOnClickListener(this);
		tv_up.setOnClickListener(this);
		tv_page.setOnClickListener(this);
		tv_down.setOnClickListener(this);
		tv_last.setOnClickListener(this);
		img_useExplain.setOnClickListener(this);
		// The usage explanation icon is made visible only for user type "1" on the
		// "zhuanfasuoding" screen; elsewhere it keeps its layout visibility.
		if (userType.equals("1") && tag.equals("zhuanfasuoding")) {
			img_useExplain.setVisibility(View.VISIBLE);
		}
		// The tags "1", "66", "gaiyao" and "3" load a fixed page with no count request, and no
		// onClick branch reloads anything for them.
		if (tag.equals("1")) {
			wv_web.loadUrl("http://culture-page.example");
			tv_title.setText("部落文化");
		} else if (tag.equals("66")) {
			wv_web.loadUrl("http://www.portal-service.example/WebService/diaocha.aspx?UID="
					+ uidStr);
			tv_title.setText("测试");
		} else if (tag.equals("gaiyao")) {
			wv_web.loadUrl("http://www.portal-service.example/WebService/KnowledgePoints.aspx");
			tv_title.setText("易易部落概要");
		} else if (tag.equals("shouyi")) {
			// The count request goes out before the page loads. Each paged tag passes its own code
			// string, here "1". The reply later resets the pager through handler.
			RequestClass.GetAgentMonthComeIn(mInterface, uidStr, yunYingBid, pageSize,
					"1", this);
			wv_web.loadUrl("http://www.portal-service.example/webview/AgentOrderIsFinished.aspx?DailiId="
					+ uidStr
					+ "&PageSize="
					+ pageSize
					+ "&PageIndex="
					+ pageIndex + "&UID=" + yunYingBid);
			tv_title.setText("月结收益");
		} else if (tag.equals("3")) {
			wv_web.loadUrl("http://www.portal-service.example/WebService/CompanyProduce.aspx");
			tv_title.setText("部落简介");
		} else if (tag.equals("xiaofeimingxi")) {
			RequestClass.GetAgentMonthComeIn(mInterface, uidStr, Bid, pageSize,
					"5", this);
			// This screen's BID parameter is filled from uidStr.
			wv_web.loadUrl("http://www.portal-service.example/webview/BusinessComeAndOut.aspx?BID="
					+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			tv_title.setText("收支平衡");
		} else if (tag.equals("shangjialist")) {
			RequestClass.GetAgentMonthComeIn(mInterface, uidStr, Bid, pageSize,
					"3", this);
			wv_web.loadUrl("http://www.portal-service.example/webview/AgentBusiness.aspx?DailiId="
					+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			tv_title.setText("商家列表");
		} else if (tag.equals("huiyuanlist")) {
			RequestClass.GetAgentMonthComeIn(mInterface, uidStr, Bid, pageSize,
					"4", this);
			wv_web.loadUrl("http://www.portal-service.example/webview/AgentCustomer.aspx?DailiId="
					+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			tv_title.setText("会员列表");
		} else if (tag.equals("zhuanfasuoding")) {
			RequestClass.GetAgentMonthComeIn(mInterface, uidStr, Bid, pageSize,
					"2", this);
			wv_web.loadUrl("http://www.portal-service.example/webview/lockedUserdetail.aspx?UID="
					+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			tv_title.setText("转发锁定");
		} else if (tag.equals("bspartner")) {
			RequestClass.GetAgentMonthComeIn(mInterface, uidStr, Bid, pageSize,
					"6", this);
			wv_web.loadUrl("http://www.portal-service.example/webview/PartnerComeInList.aspx?DailiId="
					+ uidStr
					+ "&PageSize="
					+ pageSize
					+ "&PageIndex="
					+ pageIndex + "&UID=" + Bid);
			tv_title.setText("收益详情");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		// Goes to page 1 without consulting page, then reloads the current tag's address. The
		// six-way branch below is repeated in every pager case and must be changed in step when an
		// address changes.
		case R.id.tv_first:
			pageIndex = 1;
			tv_page.setText("第" + pageIndex + "页");
			if (tag.equals("shouyi")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/AgentOrderIsFinished.aspx?DailiId="
						+ uidStr
						+ "&PageSize="
						+ pageSize
						+ "&PageIndex="
						+ pageIndex + "&UID=" + yunYingBid);
			} else if (tag.equals("xiaofeimingxi")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/BusinessComeAndOut.aspx?BID="
						+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			} else if (tag.equals("shangjialist")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/AgentBusiness.aspx?DailiId="
						+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			} else if (tag.equals("huiyuanlist")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/AgentCustomer.aspx?DailiId="
						+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			} else if (tag.equals("zhuanfasuoding")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/lockedUserdetail.aspx?UID="
						+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			} else if (tag.equals("bspartner")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/PartnerComeInList.aspx?DailiId="
						+ uidStr
						+ "&PageSize="
						+ pageSize
						+ "&PageIndex="
						+ pageIndex + "&UID=" + Bid);
			}
			break;
		case R.id.tv_up:
			// Going back from page 1 would give 0, so a notice dialog shows instead and nothing
			// reloads; its button listener does nothing.
			if (pageIndex - 1 < 1) {
				new AlertDialog(this).builder().setTitle("提示").setMsg("当前已经是第一页了！")
						.setPositiveButton("知道了", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			} else {
				// Passing the check means pageIndex is at least 2, so the new index is at least 1.
				pageIndex = pageIndex - 1;
				tv_page.setText("第" + pageIndex + "页");
				if (tag.equals("shouyi")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/AgentOrderIsFinished.aspx?DailiId="
							+ uidStr
							+ "&PageSize="
							+ pageSize
							+ "&PageIndex="
							+ pageIndex + "&UID=" + yunYingBid);
				} else if (tag.equals("xiaofeimingxi")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/BusinessComeAndOut.aspx?BID="
							+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
				} else if (tag.equals("shangjialist")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/AgentBusiness.aspx?DailiId="
							+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
				} else if (tag.equals("huiyuanlist")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/AgentCustomer.aspx?DailiId="
							+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
				} else if (tag.equals("zhuanfasuoding")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/lockedUserdetail.aspx?UID="
							+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
				} else if (tag.equals("bspartner")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/PartnerComeInList.aspx?DailiId="
							+ uidStr
							+ "&PageSize="
							+ pageSize
							+ "&PageIndex="
							+ pageIndex + "&UID=" + Bid);
				}
			}
			break;
		case R.id.tv_page:
			// Asks for a page number in a dialog inflated from pageedittext; nothing loads until
			// the positive button is pressed.
			final View DialogView = View.inflate(this,
					R.layout.pageedittext, null);
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setMessage("请输入新的页数")
					.setCancelable(false)
					.setView(DialogView)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The dialog is cancelled first, and then the EditText is
									// found in DialogView, which the listener captures as a final
									// local.
									dialog.cancel();
									et_input_page = (EditText) DialogView
											.findViewById(R.id.updateyoufei);
									String pageStr = et_input_page.getText()
											.toString();
									// Empty input is ignored with no message; any other text goes
									// through NumTypeExchange.StringToWholeInt.
									if (!pageStr.equals("")) {
										int jumpTo = NumTypeExchange.StringToWholeInt(pageStr);
										// Only 1 to page is accepted. With page 4, input 3 loads
										// page 3 and input 7 shows "您输入的页码不存在". While page is
										// still 0, every input is refused.
										if (jumpTo >= 1 && jumpTo <= page) {
											pageIndex = jumpTo;
											tv_page.setText("第" + pageIndex
													+ "页");
											if (tag.equals("shouyi")) {
												wv_web.loadUrl("http://www.portal-service.example/webview/AgentOrderIsFinished.aspx?DailiId="
														+ uidStr
														+ "&PageSize="
														+ pageSize
														+ "&PageIndex="
														+ pageIndex + "&UID=" + yunYingBid);
											} else if (tag
													.equals("xiaofeimingxi")) {
												wv_web.loadUrl("http://www.portal-service.example/webview/BusinessComeAndOut.aspx?BID="
														+ uidStr
														+ "&PageSize="
														+ pageSize
														+ "&PageIndex="
														+ pageIndex);
											} else if (tag
													.equals("shangjialist")) {
												wv_web.loadUrl("http://www.portal-service.example/webview/AgentBusiness.aspx?DailiId="
														+ uidStr
														+ "&PageSize="
														+ pageSize
														+ "&PageIndex="
														+ pageIndex);
											} else if (tag
													.equals("huiyuanlist")) {
												wv_web.loadUrl("http://www.portal-service.example/webview/AgentCustomer.aspx?DailiId="
														+ uidStr
														+ "&PageSize="
														+ pageSize
														+ "&PageIndex="
														+ pageIndex);
											} else if (tag
													.equals("zhuanfasuoding")) {
												wv_web.loadUrl("http://www.portal-service.example/webview/lockedUserdetail.aspx?UID="
														+ uidStr
														+ "&PageSize="
														+ pageSize
														+ "&PageIndex="
														+ pageIndex);
											} else if (tag.equals("bspartner")) {
												wv_web.loadUrl("http://www.portal-service.example/webview/PartnerComeInList.aspx?DailiId="
														+ uidStr
														+ "&PageSize="
														+ pageSize
														+ "&PageIndex="
														+ pageIndex
														+ "&UID=" + Bid);
											}
										} else {
											// The refusal only shows a notice; pageIndex and the
											// loaded page stay as they were.
											new AlertDialog(
													WebViewActivity.this)
													.builder()
													.setTitle("提示")
													.setMsg("您输入的页码不存在")
													.setPositiveButton(
															"知道了",
															new OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																}
															}).show();
										}
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).show();
			break;
		case R.id.tv_down:
			// Forward is refused once pageIndex reaches page. With page 5 and pageIndex 5, 6 > 5
			// shows the last-page notice, and while page is still 0 every press shows it.
			if (pageIndex + 1 > page) {
				new AlertDialog(this).builder().setTitle("提示")
						.setMsg("当前已经是最后一页了！")
						.setPositiveButton("知道了", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			} else {
				// Passing the check means pageIndex + 1 is at most page, so the new index stays
				// within the reported count.
				pageIndex = pageIndex + 1;
				tv_page.setText("第" + pageIndex + "页");
				if (tag.equals("shouyi")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/AgentOrderIsFinished.aspx?DailiId="
							+ uidStr
							+ "&PageSize="
							+ pageSize
							+ "&PageIndex="
							+ pageIndex + "&UID=" + yunYingBid);
				} else if (tag.equals("xiaofeimingxi")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/BusinessComeAndOut.aspx?BID="
							+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
				} else if (tag.equals("shangjialist")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/AgentBusiness.aspx?DailiId="
							+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
				} else if (tag.equals("huiyuanlist")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/AgentCustomer.aspx?DailiId="
							+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
				} else if (tag.equals("zhuanfasuoding")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/lockedUserdetail.aspx?UID="
							+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
				} else if (tag.equals("bspartner")) {
					wv_web.loadUrl("http://www.portal-service.example/webview/PartnerComeInList.aspx?DailiId="
							+ uidStr
							+ "&PageSize="
							+ pageSize
							+ "&PageIndex="
							+ pageIndex + "&UID=" + Bid);
				}
			}
			break;
		case R.id.tv_last:
			// pageIndex takes page as it stands. For example, with page 3 it loads PageIndex=3,
			// and before any count reply page is 0.
			pageIndex = page;
			tv_page.setText("第" + pageIndex + "页");
			if (tag.equals("shouyi")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/AgentOrderIsFinished.aspx?DailiId="
						+ uidStr
						+ "&PageSize="
						+ pageSize
						+ "&PageIndex="
						+ pageIndex + "&UID=" + yunYingBid);
			} else if (tag.equals("xiaofeimingxi")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/BusinessComeAndOut.aspx?BID="
						+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			} else if (tag.equals("shangjialist")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/AgentBusiness.aspx?DailiId="
						+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			} else if (tag.equals("huiyuanlist")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/AgentCustomer.aspx?DailiId="
						+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			} else if (tag.equals("zhuanfasuoding")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/lockedUserdetail.aspx?UID="
						+ uidStr + "&PageSize=" + pageSize + "&PageIndex=" + pageIndex);
			} else if (tag.equals("bspartner")) {
				wv_web.loadUrl("http://www.portal-service.example/webview/PartnerComeInList.aspx?DailiId="
						+ uidStr
						+ "&PageSize="
						+ pageSize
						+ "&PageIndex="
						+ pageIndex + "&UID=" + Bid);
			}
			break;
		// Shows a fixed explanatory text; this case is reached only when initView made the icon
		// visible.
		case R.id.img_UseExplain:
			new AlertDialog(this)
					.builder()
					.setTitle("提示")
					.setMsg(
							"商家用户可以将自己转发锁定的用户设置为自己的可邦购人,设置之后即开通两者之间的邦购功能,"
									+ " 详情请查看“使用说明”-“通用功能介绍”-“邦购功能介绍”\n")
					.setPositiveButton("知道了", new OnClickListener() {
						public void onClick(View v) {
						}
					}).show();
		}
	}

}
