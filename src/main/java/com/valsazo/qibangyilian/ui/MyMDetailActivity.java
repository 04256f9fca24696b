/*
 * Screen that lists a user's account flow records page by page, chosen by the "Type" extra, and
 * for some "tag" values starts a withdrawal or an application request. onCreate reads the extras,
 * builds the views through initView and asks for page 1. Every server reply comes back through
 * mInterface, which branches on the request name. For tag "1", the withdrawal runs in order: the
 * amount popup, then the trade-password popup, then the password check, then an optional confirm
 * dialog, then the CarryMoney request. The fields tixianMoney, totaltype, views, isWeixin and
 * isZhifubao carry state between these steps.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.MineMAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.CustomDialog.Builder;
import com.valsazo.qibangyilian.view.PasswordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资金流水 我的现金 我的福利 界面
 */
public class MyMDetailActivity extends Activity implements OnClickListener{
	/**
	 * tag picks the title, the action of btn_tixian and the adapter's mode, while Type is only
	 * sent to GetMyPayRecord; initView may overwrite tag with "5".
	 */
	String tag,Type;//1我的现金 2我的福利
	private SharedPreferences settings;
	private String uid;  
	/**
	 * Page index sent with each GetMyPayRecord call; it starts at 1, is reset to 1 on pull-down
	 * and goes up by one on pull-up.
	 */
	int pageNo=1;
	/**
	 * Backing rows shared with MineMAdapter; replies append to it, so a pull-down must clear it
	 * before the new page 1 arrives.
	 */
	List<Map<String,String>> list;
	private PullToRefreshListView listView;
	private ListView mRefreshListView;
	MineMAdapter adapter;
	private ImageView img_gone;
	private View footView;
	private String totaltype;
	/**
	 * Amount typed into the application dialog for tag "2".
	 */
	private String fuli;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the first request, because it loads uid from preferences and
		// creates list and adapter, which the reply handler writes into.
		setContentView(R.layout.activity_m_detail);
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		Type = intent.getStringExtra("Type");
		my_total_money = intent.getStringExtra("money");
		initView();
		
		UIHelper2.showDialogForLoading(this, "加载中", false);
		// Requests 10 records per page; the reply is handled in the "GetMyPayRecord" branch of
		// mInterface.
		RequestClass.GetMyPayRecord(mInterface, uid, pageNo, 10, Type, this);
	}
	
	/**
	 * Anchor view saved by the password popup, so a failed password check can reopen that popup at
	 * the same place.
	 */
	private View views;
	/**
	 * Single callback for every request this screen sends; requestInterface names which call
	 * finished, and it hides the loading dialog first in every case.
	 */
	RequestInterface mInterface=new RequestInterface() {

		@Override
		public void onRequestSuccess(String result, String requestInterface) {
			UIHelper2.hideDialogForLoading();
			if (requestInterface.equals("AgentBorrowMa")) {
				try {
					JSONObject object = new JSONObject(result);
					String ResultFlag = object.getString("ResultFlag");
					String ResultMsg = object.getString("ResultMsg");
					// The toast shows ResultMsg whether ResultFlag is "1" or not.
					if (ResultFlag.equals("1")) {
						Toast.makeText(MyMDetailActivity.this, ResultMsg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyMDetailActivity.this, ResultMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else if (requestInterface.equals("GetMyPayRecord")) {
				try {
					// On the cash screen, each records reply also fetches which payout accounts
					// are bound; the withdraw handlers later read isWeixin and isZhifubao from
					// that reply.
					if ("1".equals(tag)) {
						UIHelper2.showDialogForLoading(MyMDetailActivity.this, "加载中", false);
						RequestClass.CheckAccountRelevantInfo(mInterface,uid,MyMDetailActivity.this);
					}
					//解析json
					listView.onRefreshComplete();
					JSONObject object = new JSONObject(result);
					String flag = object.getString("ResultFlag");
					if (flag.equals("1")) {
						JSONArray array = object.getJSONArray("ResultData");
						for (int i = 0; i < array.length(); i++) {
							// Each record becomes one map keyed as the adapter expects:
							// happenMoney, happenRMB, flowType, describe, createTime and NowMoney.
							Map<String, String> 	map=new HashMap<String, String>();;
							JSONObject itemObject = array.getJSONObject(i);
							String HappenMoney = itemObject.getString("HappenMoney");
							String FlowType = itemObject.getString("FlowType");
							String Describe = itemObject.getString("Describe");
							String CreateTime = itemObject.getString("CreateTime");
							String HappenRMB = itemObject.getString("HappenRMB");
							map.put("happenMoney", HappenMoney);
							map.put("happenRMB", HappenRMB);
							map.put("flowType", FlowType);
							map.put("describe", Describe);
							map.put("createTime", CreateTime);
							map.put("NowMoney", itemObject.getString("NowMoney"));
							list.add(map);
						}
						adapter.notifyDataSetChanged();
						// An empty page means there are no more records, so the footer is shown
						// and pull-up is turned off. For example, if page 3 returns 0 items, the
						// next gesture can only be pull-down.
						if (array.length() == 0) {
							
							// The footer is removed before it is added, so repeated empty pages
							// never attach it twice.
							mRefreshListView.removeFooterView(footView);
							mRefreshListView.addFooterView(footView);
							listView.setMode(Mode.PULL_FROM_START);
						} else {
							mRefreshListView.removeFooterView(footView);
							listView.setMode(Mode.BOTH);
							
						}
					}
					// Uses the running total, not this page's count: the placeholder image appears
					// only when nothing has loaded at all.
					if (list.size() == 0) {
						img_gone.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						img_gone.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestInterface.equals("CarryMoney")) {
				try {
					JSONObject object = new JSONObject(result);
					Toast.makeText(MyMDetailActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestInterface.equals("CheckAccountRelevantInfo")) {
				try {
					JSONObject object = new JSONObject(result);
					String flag=object.getString("ResultFlag");
					if (flag.equals("1")) {
						JSONObject jobject=object.getJSONObject("ResultData");
						// Stores the bound flags as strings; the withdraw handlers compare them to
						// "1".
						isWeixin = jobject.getString("isweixin");
						isZhifubao = jobject.getString("iszhifubao");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestInterface.equals("CheckMyTradePassword")) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("ResultFlag").equals("1")) {
						Toast.makeText(MyMDetailActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						// totaltype "0" comes from the zhifubao option and shows a fee notice that
						// the user must confirm before CarryMoney is sent; "1" comes from the
						// weixin option and sends it at once.
						if (totaltype.equals("0")) {
							
							Builder builder = new Builder(MyMDetailActivity.this);
							builder.setTitle("提示");
							builder.setMessage("根据支付宝提现规定,交易收取0.5%的手续费,最低收取1元,最高收取25元");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									RequestClass.CarryMoney(mInterface, uid, totaltype, tixianMoney, MyMDetailActivity.this);
								}
							});
							
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
								}
							});
							builder.create().show();
							
						} else if (totaltype.equals("1")){
							RequestClass.CarryMoney(mInterface, uid, totaltype, tixianMoney, MyMDetailActivity.this);
						}
						
					} else {
						Toast.makeText(MyMDetailActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						// On a failed check the screen is dimmed again and the password popup
						// reopens, anchored to the view saved in views.
						WindowManager.LayoutParams params=getWindow().getAttributes();  
						params.alpha=0.4f;  
						getWindow().setAttributes(params);  
						showPopupWindow3(views);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	

	private void initView() {
		SystemBar.initSystemBar(this);
		// uid defaults to an empty string when nothing is stored, and that value is still sent in
		// every request.
		settings=getSharedPreferences("settings", MODE_PRIVATE);  
		uid=settings.getString("uid", ""); 
		
		list=new ArrayList<Map<String,String>>();//存储数据
		
		ImageView img=(ImageView) findViewById(R.id.back);
		TextView tv_name=(TextView) findViewById(R.id.tv_name);
		Button btn_tixian=(Button) findViewById(R.id.btn_tixian);
		
		img.setOnClickListener(this);
		btn_tixian.setOnClickListener(this);
		// tag is tested before Type, so Type "4" or "5" sets the title only when tag is not "0",
		// "1" or "2".
		if ("0".equals(tag)) {
			tv_name.setText("招财柜");
		} else if ("1".equals(tag)) {
			tv_name.setText("我的现金");
			btn_tixian.setVisibility(View.VISIBLE);
		} else if ("2".equals(tag)) {
			tv_name.setText("进宝柜");
		} else if ("4".equals(Type)) {
			tv_name.setText("记录");
		} else if ("5".equals(Type)) {
			tv_name.setText("专码专用");
			// Rewrites tag before the adapter is built a few lines below, so the adapter receives
			// "5".
			tag = "5";
		}
		
		img_gone=(ImageView) findViewById(R.id.img_gone);
		listView=(PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		footView = View.inflate(this, R.layout.listview_footview, null);
		// Inner ListView that holds the footer; the pull-to-refresh wrapper only controls modes
		// and refresh state.
		mRefreshListView=listView.getRefreshableView();
		
		adapter=new MineMAdapter(MyMDetailActivity.this, list,tag);
		listView.setAdapter(adapter);
		// Both directions are allowed at first; an empty page later narrows this to pull-down
		// only.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

		

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNo=1;
				// Clearing here, before the reply arrives, stops page 1 from being appended after
				// rows already on screen.
				list.clear();
				UIHelper2.showDialogForLoading(MyMDetailActivity.this, "加载中", false);
				RequestClass.GetMyPayRecord(mInterface, uid, pageNo, 10, Type, MyMDetailActivity.this);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					pageNo++;
					UIHelper2.showDialogForLoading(MyMDetailActivity.this, "加载中", false);
					RequestClass.GetMyPayRecord(mInterface, uid, pageNo, 10, Type, MyMDetailActivity.this);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_tixian:
			// Only tags "1" and "2" give the button an action; other tags make this case do
			// nothing.
			if ("1".equals(tag)) {
				if (TextUtils.isEmpty(settings.getString("TrueName", ""))) {
					Toast.makeText(MyMDetailActivity.this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
				} else {
					// The balance comes from the "money" extra as text. For example, "0.05" fails
					// the check and shows the low-balance toast, while "3.20" opens the amount
					// popup.
					if (Double.valueOf(my_total_money) > 0.1) {
						// Dims the screen while the popup is open; the popup's dismiss listener
						// sets alpha back to 1.
						WindowManager.LayoutParams params=getWindow().getAttributes();  
						params.alpha=0.4f;  
						getWindow().setAttributes(params);  
						showPopupWindow(v);
					} else {
						AbToastUtil.showToast(MyMDetailActivity.this, "余额不足，暂不能提现");
					}
				}
				
			} else if ("2".equals(tag)) {
				final View DialogView = View.inflate(MyMDetailActivity.this, R.layout.customtxt, null);
				new AlertDialog.Builder(MyMDetailActivity.this).setMessage("请输入申请福利的额度").setCancelable(false).setView(DialogView).setPositiveButton("" +
						"申请", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//申请福利操作
						et_shenqingfuli = (EditText) DialogView.findViewById(R.id.updateyoufei);
						fuli = et_shenqingfuli.getText().toString();
						UIHelper2.showDialogForLoading(MyMDetailActivity.this, "加载中", false);
						// Sends the typed text as it is; the reply shows ResultMsg through the
						// "AgentBorrowMa" branch.
						RequestClass.AgentBorrowMa(mInterface, uid, fuli, MyMDetailActivity.this);
						dialog.cancel();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Amount typed in the withdrawal popup; the CarryMoney calls in the password-check branch read
	 * it later.
	 */
	private String tixianMoney;
	String my_total_money,isWeixin,isZhifubao;
	
	private EditText et_shenqingfuli;
	String flag;
	
	/**
	 * Builds the withdrawal popup that shows the current balance, takes an amount and offers two
	 * payout options and a cancel option.
	 */
	private void showPopupWindow(final View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
		View dialogView = LayoutInflater.from(this).inflate(R.layout.tixian_dialog, null);//自定义popwindow布局
		TextView tv_total_money =  (TextView) dialogView.findViewById(R.id.tv_total_money);
		final EditText et_tixianMoney = (EditText) dialogView.findViewById(R.id.et_input_money);
		RelativeLayout rl_weixin = (RelativeLayout) dialogView.findViewById(R.id.rl_weixin);
		RelativeLayout rl_zhifubao = (RelativeLayout) dialogView.findViewById(R.id.rl_zhifubao);
		RelativeLayout rl_cancle = (RelativeLayout) dialogView.findViewById(R.id.rl_cancle);
		// The balance shown is the text from the intent extra, without formatting.
		tv_total_money.setText("您目前的现金余额为:" + my_total_money +"元");//设置总余额的视图显示
		
		final PopupWindow popupWindow = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,  true); 
		// Restores full screen brightness whenever this popup closes, whether by an option or a
		// tap outside.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params=getWindow().getAttributes();  
				params.alpha=1f;  
				getWindow().setAttributes(params);  
			}
		});
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		//点击其他地方消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(view,
				Gravity.CENTER, 0, 0);
		popupWindow.showAsDropDown(view);//view为PopupWindow的锚点View

		rl_weixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup closes before validation, so an invalid amount means the user has to
				// open it again.
				popupWindow.dismiss();
				tixianMoney = et_tixianMoney.getText().toString();
				if (tixianMoney.equals("")) {
					Toast.makeText(MyMDetailActivity.this, "提现金额不能为空!", Toast.LENGTH_SHORT).show();
				} else {
					// Requires at least 1. For example, "0.5" gives the below-one-yuan toast,
					// while "1" continues to the bound check.
					if (NumTypeExchange.StringToFload(tixianMoney) >= 1) {
						// isWeixin is set only after the account-info reply has arrived.
						if (isWeixin.equals("1")) {
							// A trade password must already be set ("IsTradePassWord" is "1")
							// before the password popup is shown.
							if (settings.getString("IsTradePassWord", "").equals("1")){
								WindowManager.LayoutParams params=getWindow().getAttributes();  
								params.alpha=0.4f;  
								getWindow().setAttributes(params);  
								// totaltype "1" makes a successful password check send CarryMoney
								// with no fee confirmation.
								totaltype = "1";
								showPopupWindow3(v);
							} else {
								Toast.makeText(MyMDetailActivity.this, "请前往个人信息设置支付密码", Toast.LENGTH_SHORT).show();
							}
							
						} else {
							Toast.makeText(MyMDetailActivity.this, "请到设置里绑定微信号!", Toast.LENGTH_SHORT).show();
							
						}
					} else {
						Toast.makeText(MyMDetailActivity.this, "提现金额不能为低于一元!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		rl_zhifubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Follows the same checks as the weixin option, but reads isZhifubao.
				tixianMoney = et_tixianMoney.getText().toString();
				if (tixianMoney.equals("")) {
					Toast.makeText(MyMDetailActivity.this, "提现金额不能为空!", Toast.LENGTH_SHORT).show();
				} else {
					if (NumTypeExchange.StringToFload(tixianMoney) >= 1) {
						if (isZhifubao.equals("1")) {
							if (settings.getString("IsTradePassWord", "").equals("1")) {
								WindowManager.LayoutParams params=getWindow().getAttributes();  
								params.alpha=0.4f;  
								getWindow().setAttributes(params);  
								tixianMoney = et_tixianMoney.getText().toString();
								// totaltype "0" makes a successful password check show the fee
								// notice first.
								totaltype = "0";
								showPopupWindow3(v);
							} else {
								Toast.makeText(MyMDetailActivity.this, "请前往个人信息设置支付密码", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(MyMDetailActivity.this, "请到设置里绑定支付宝帐号!", Toast.LENGTH_SHORT).show();
						}
						
					} else {
						Toast.makeText(MyMDetailActivity.this, "提现金额不能为低于一元!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		rl_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		
	}
	
	
	/**
	 * 支付密码
	 * @param view
	 */
	private void showPopupWindow3(final View view) {
		// Builds the trade-password popup at the bottom of the screen; the typed password goes to
		// checkMyTradePassword.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
		View dialogView3 = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
		final PasswordView mPasswordInputView = (PasswordView) dialogView3.findViewById(R.id.pwd_view);
		final PopupWindow popupWindow3 = new PopupWindow(dialogView3, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,  true); 
		// Restores screen brightness when the popup closes; the failure path in mInterface dims
		// the screen again before it reopens this popup.
		popupWindow3.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params=getWindow().getAttributes();  
				params.alpha=1f;  
				getWindow().setAttributes(params);   
			}
		});
		popupWindow3.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		//点击其他地方消失
		popupWindow3.setFocusable(true);
		popupWindow3.setOutsideTouchable(true);
		popupWindow3.showAtLocation(view,
				Gravity.BOTTOM, 0, 0);
		popupWindow3.showAsDropDown(view);//view为PopupWindow的锚点View
		
		mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
			
			@Override
			public void inputCancle() {
				popupWindow3.dismiss();
			}
		});
		mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
			
			@Override
			public void inputFinish() {
				popupWindow3.dismiss();
				// Saves the anchor before the request, so the "CheckMyTradePassword" failure
				// branch can call this method again with the same view.
				views = view;
				String strPassword = mPasswordInputView.getStrPassword();
				// The result comes back through mInterface; on success, totaltype and tixianMoney
				// decide the payout request.
				RequestClass.checkMyTradePassword(mInterface, uid, strPassword, MyMDetailActivity.this);
			}
		});
		
	}
}
