/*
 * Shows a task screen with an expandable list of reward tasks under a header holding the user's
 * avatar, account value and, for user type "2", a horizontal strip of area goods. On creation it
 * reads the saved uid and user type and builds the views. On each resume it shows a loading dialog
 * and requests task info and account info. Every response arrives in mInterface, keyed by function
 * name, which fills the shared group/child lists or fields and posts header and strip updates to
 * handler. Share() starts a chain, SetRecordAtUserShare then GoodsShare, whose last response fills
 * the share fields and opens the share dialog.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.MyExpandableListView;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTaskActivity extends AppCompatActivity {
	private ExpandableListView expandableListView;
	private MyExpandableListView adapter ;
	private LinearLayout linearlayout;
	private String uid;
	private String UserType;
	/**
	 * Formats the account value with exactly two decimals, so 12.5 becomes "12.50" before "M" is
	 * appended.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	private TextView txt_myma;
	private ImageView head_img;
	private String myMa;
	private String headerImage;
	private String GoodsId;
	/**
	 * Cards for the header strip, appended per GetAreaGoodsList response and always ending with a
	 * blank map that acts as the final card.
	 */
	private List<Map<String, String>> list_product = new ArrayList<>();
	/**
	 * Message code for refreshing the avatar and account value; the goods strip uses the literal
	 * code 2.
	 */
	private final int UPDATE = 1;
	String shareUrl;
	String shareImgUrl;
	String shareTittle;
	String shareContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_task);
		SharedPreferences preferences = getSharedPreferences("settings",
				MODE_PRIVATE);
		// With the empty defaults, a missing uid is sent to requests as "" and a missing type
		// never equals "2".
		uid = preferences.getString("uid", "");
		UserType = preferences.getString("UserType", "");
		// UserType must be read before this call, because initView decides the visibility of the
		// area section from it.
		initView();
		// Area goods are fetched only here, not on resume; handler case 2 only appends views, so a
		// second fetch would add the cards again.
		if (UserType.equals("2")) {
			RequestClass.GetAreaGoodsList(mInterface, 1, 6, NewTaskActivity.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is dismissed by the GetUserTaskInfo or GetMyAccountInfo response, whichever
		// is handled first.
		UIHelper2.showDialogForLoading(this,
				"加载中...", false);
		RequestClass.GetUserTaskInfo(mInterface, uid, NewTaskActivity.this);
		RequestClass.getMyAccountInfo(mInterface, uid, "", NewTaskActivity.this);
	}
	/**
	 * The adapter holds these lists by reference; responses clear and refill them in place and
	 * then notify, so they must not be replaced by new lists.
	 */
	private List<Map<String, String>> group = new ArrayList<>();
	private List<Map<String, String>> child = new ArrayList<>();
	private void initView() {
		SystemBar.initSystemBar(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		View HeadView = View.inflate(this, R.layout.task_headview, null) ;
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// The header is passed as not selectable, so taps on it are not treated as list item
		// clicks.
		expandableListView.addHeaderView(HeadView, null, false);
		//设置不能展开图标
		expandableListView.setGroupIndicator(null);
		adapter = new MyExpandableListView(NewTaskActivity.this, group, child,GoodsId);
		expandableListView.setAdapter(adapter);
		head_img = (ImageView) HeadView.findViewById(R.id.head_img);
		txt_myma = (TextView) HeadView.findViewById(R.id.txt_myma);
		LinearLayout ll_zhuanqu = (LinearLayout) HeadView.findViewById(R.id.ll_zhuanqu);
		linearlayout = (LinearLayout) HeadView.findViewById(R.id.linearlayout);

		if (UserType.equals("2")){
			ll_zhuanqu.setVisibility(View.VISIBLE);
		}else ll_zhuanqu.setVisibility(View.GONE);

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				//关闭其他已打开的group，保持只有一个打开
				int count = expandableListView.getExpandableListAdapter().getGroupCount();
				// Collapsing every other group keeps at most one expanded; expanding group 2 of
				// six collapses groups 0, 1, 3, 4 and 5.
				for (int i = 0; i < count; i++) {
					if (groupPosition != i)
						expandableListView.collapseGroup(i);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that may still be showing if a response had not arrived
		// before the activity was destroyed.
		UIHelper2.hideDialogForLoading();
	}

	/**
	 * Created on the main thread, this handler runs view updates there after responses store their
	 * data in fields.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE:
					// myMa is parsed as a float and formatted, so "3" is shown as "3.00M".
					txt_myma.setText(df.format(NumTypeExchange.StringToFload(myMa)) + "M");
					Glide.with(NewTaskActivity.this).load(headerImage).thumbnail(0.5f).into(head_img);
					break;
				case 2:
					for (int index = 0; index < list_product.size(); index++) {
						View view;
						// The last entry is the blank placeholder: it uses a different layout,
						// binds no image or text, and opens ExchangeZoneActivity when tapped.
						if (index == list_product.size() - 1) {
							view = LayoutInflater.from(NewTaskActivity.this).inflate(R.layout.item_horizontalscrollview2, null);
						} else {
							view = LayoutInflater.from(NewTaskActivity.this).inflate(R.layout.item_horizontalscrollview, null);
							ImageView img = (ImageView) view.findViewById(R.id.img);
							Glide.with(getApplicationContext())
									.load("http://images.example" + list_product.get(index).get("GoodsZhanshiImg")).into(img);
							TextView textview = (TextView) view.findViewById(R.id.textview);
							textview.setText(list_product.get(index).get("GoodsName"));
							// The card's view id is its index in list_product.
							view.setId(index);
							view.setTag("美女 第" + index + "位");
						}
						// A final copy of the index is needed for capture by the anonymous click
						// listener.
						final int finalI = index;
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Compared against the list size at click time, so the last card
								// is recognised as the placeholder.
								if (finalI == list_product.size() - 1) {
									Intent intent = new Intent(NewTaskActivity.this,
											ExchangeZoneActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(NewTaskActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("ID", list_product.get(finalI).get("GoodsId"));
									intent.putExtra("name", list_product.get(finalI).get("GoodsName"));
									// Tells the detail screen the goods come from the area list.
									intent.putExtra("IsArea", "1");
									startActivity(intent);
								}
							}
						});

						linearlayout.addView(view);
					}
					break;

			}
		}
	};
	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String result, String functionname) {
			// Each request reports back through this one callback, so the branch is picked by the
			// function name.
			if (functionname.equals("GetUserTaskInfo")) {
				UIHelper2.hideDialogForLoading();
				try {
					// Clearing first makes the fetch done on every resume replace the six tasks
					// instead of duplicating them; a non-"1" flag or a parse failure leaves the
					// lists empty or partly filled.
					group.clear();
					child.clear();
					JSONObject jsonObject = new JSONObject(result);
					String flag = jsonObject.getString("ResultFlag");
					if (flag.equals("1")) {
						JSONObject object = jsonObject.getJSONObject("ResultData");
						Map<String,String> map1 = new HashMap();
						map1.put("name", "观看视频");
						// The video task counts as finished only when the watched count is
						// positive and equals the total: 3 of 3 shows finished, 0 of 0 shows
						// "已观看0/0".
						if (NumTypeExchange.StringToInt(object.getString("HaveStudyVideoNum")) > 0
								&& (NumTypeExchange.StringToInt(object.getString("HaveStudyVideoNum")) == NumTypeExchange.StringToInt(object.getString("VideoNum")))){
							map1.put("str_left", "该任务已完成");
						}else map1.put("str_left", "已观看" +object.getString("HaveStudyVideoNum") +"/"+object.getString("VideoNum"));
						map1.put("award", "+10M");
						map1.put("str_right", "观看视频>>");
						map1.put("str_content", "完成观看视频的任务即可获得系统的易码奖励");
						group.add(map1);
						// The same map object is added to both lists, so each group and its child
						// carry identical entries.
						child.add(map1);

						Map<String,String> map2 = new HashMap();
						map2.put("name", "购买商品");
						if (object.getString("IsFinishedFirstPay").equals("0")){
							map2.put("str_left", "首次购买商品（未完成）");
						}else map2.put("str_left", "首次购买商品（已完成）");
						map2.put("award", "+10M");
						map2.put("str_right", "");
						map2.put("str_content", "新用户第一次购买产品将会得到系统的易码奖赠");
						group.add(map2);
						child.add(map2);

						Map<String,String> map3 = new HashMap();
						map3.put("name", "签到");
						map3.put("award", "+10M");
						if (object.getString("IsSign").equals("0")){
							map3.put("str_left","今天未签到");
							map3.put("str_right", "去签到>>");
						}else {
							map3.put("str_left", "今天已签到");
							map3.put("str_right", "去查看>>");
						}
						map3.put("str_content", "每天签到都可获得易码,连续签到最多可拿50M(价值50元),千万不要忘记哦!");
						group.add(map3);
						child.add(map3);

						Map<String,String> map4 = new HashMap();
						map4.put("name", "分享商品");
						map4.put("award", "+10M");
						if (object.getString("IsGoodsShare").equals("0")){
							map4.put("str_left","今天未分享");
							map4.put("str_right", "去分享>>");
						}else {
							map4.put("str_left", "今天已分享");
						}
						map4.put("str_content", "每天分享任意一件商品到您的朋友圈,即可获得易码奖励, 分享奖励每天仅限一次");
						group.add(map4);
						child.add(map4);
						// Stored for Share(), which sends it with the share record request.
						GoodsId = object.getString("GoodsId");
						Map<String,String> map5 = new HashMap();
						map5.put("name", "邀请");
						map5.put("award", "+10M");
						map5.put("str_left", "已邀请" + object.getString("LockUserNum") + "人");
						map5.put("str_right", "去邀请>>");
						map5.put("str_content", "邀请一位新用户注册,即可获得10M奖励");
						group.add(map5);
						child.add(map5);

						Map<String,String> map6 = new HashMap();
						map6.put("name", "评价商品");
						map6.put("award", "+10M");
						map6.put("str_left", "已评价" + object.getString("GoodsCommentNum") + "个商品");
						map6.put("str_right", "去评价>>");
						map6.put("str_content", "对已购买的商品进行评价即可获得系统易码奖励");
						group.add(map6);
						child.add(map6);

						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Notifies even after a parse failure so the list reflects the cleared or
					// partial data.
					adapter.notifyDataSetChanged();
				}
			} else if (functionname.equals("GetAreaGoodsList")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String flag = jsonObject.getString("ResultFlag");
					if (flag.equals("1")) {
						JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
						for(int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Map<String,String> map = new HashMap<>();
							map.put("GoodsId",object.getString("ID"));
							map.put("GoodsName",object.getString("GoodsName"));
							map.put("GoodsZhanshiImg",object.getString("Images"));
							map.put("Price",object.getString("PresentPrice"));
							map.put("SaleNumber","");
							map.put("Isgift","0");
							map.put("OriginalPrice",object.getString("OriginalPrice"));
							list_product.add(map);
						}
						// The trailing placeholder has no GoodsId, which is why click and layout
						// handling single out the last index.
						Map<String, String> map1 = new HashMap<>();
						map1.put("GoodsName", "");
						map1.put("GoodsZhanshiImg", "");
						list_product.add(map1);
						Message message = new Message();
						message.what = 2;
						// Only the code is sent; the Message object itself is not posted.
						handler.sendEmptyMessage(message.what);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (functionname.equals("GetMyAccountInfo")) {
				try {
					UIHelper2.hideDialogForLoading();
					JSONObject jsonObject = new JSONObject(result);
					String flag = jsonObject.getString("ResultFlag");
					UIHelper2.hideDialogForLoading();
					if (flag.equals("1")) {
						JSONObject object = jsonObject
								.getJSONObject("ResultData");
							// Stored in fields because handler reads them when it processes the
							// UPDATE message.
							headerImage = object.getString("HeaderImage");
							myMa = object.getString("MyMa");
							Message message = new Message() ;
							message.what = UPDATE ;
							handler.sendEmptyMessage(message.what);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

			else if (functionname.equals("SetRecordAtUserShare")) {
				// Dismisses the dialog opened by Share().
				UIHelper2.hideDialogForLoading();
				try {
						JSONObject jsonObject = new JSONObject(result);
						String flag = jsonObject.getString("ResultFlag");
						// On success the record request's ResultData is passed to GoodsShare as
						// its third argument, with the dialog shown again for that second request.
						if (flag.equals("1")) {
							UIHelper2.showDialogForLoading(NewTaskActivity.this,
									"加载中...", false);
							RequestClass.GoodsShare(mInterface, uid,
									GoodsId,
									jsonObject.getString("ResultData"),
									NewTaskActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			else if (functionname.equals("GoodsShare")) {
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject mJson = new JSONObject(result);
					String flag = mJson.getString("ResultFlag");
					if (flag.equals("1")) {
						JSONObject jsonObject = mJson.getJSONObject("ResultData");
						shareUrl = jsonObject.getString("Url");
						// The returned image path is relative and is prefixed with the image host.
						shareImgUrl = "http://images.example"+ jsonObject.getString("Images");
						shareTittle = jsonObject.getString("Title");
						shareContent = jsonObject.getString("Content");
						showShare() ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};
	/**
	 * Sends the GoodsId field, which is null until a successful GetUserTaskInfo response has set
	 * it.
	 */
	public void Share() {
		UIHelper2.showDialogForLoading(this, "加载中...", false);
		RequestClass.SetRecordAtUserShare(mInterface, uid,
				GoodsId, NewTaskActivity.this);
	}

	//分享方法
	private void showShare() {
		// Reads only the four share fields, so it must run after the GoodsShare response has set
		// them.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(shareTittle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText(shareContent);
		oks.setImageUrl(shareImgUrl);
		// The same link is used as both the title link and the shared URL.
		oks.setUrl(shareUrl);
		// 启动分享GUI
		oks.show(this);
	}
}
