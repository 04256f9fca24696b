/*
 * Shows a post's detail screen: the post header, its linked goods, its images and a paged list of
 * comments. onCreate calls initViews first, because initViews reads BarId from the intent and uid
 * from the "settings" preferences, and both requests need them. Every server reply arrives in
 * mInterface, which picks its branch by the action string. The post-info branch stores the fields
 * and sends message 0 to mHandler, which fills the header views. Comments pile up in the shared
 * list behind CommentAdapter and reload from page 1 after the user posts a comment or an EventBus
 * "删除评论后刷新" event arrives.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.CommentAdapter;
import com.valsazo.qibangyilian.adapter.ImageAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.CommentBean;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.CircleImageView;
import com.valsazo.qibangyilian.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//帖子详情
public class PostDetailNewActivity extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Holds the same list object that the comment branches fill, and it is given mHandler so that
	 * comment rows can send messages such as 10.
	 */
	private CommentAdapter adapter;
	/**
	 * Shows mImageUrl; the handler's case 0 clears and refills that same list object and then
	 * notifies this adapter.
	 */
	private ImageAdapter mAdapter;
	private CircleImageView iv_head;
	private TextView tv_userName;
	private TextView tv_time;
	/**
	 * Shows the linked goods' name; tv_tittle below shows the post's own title.
	 */
	private TextView tv_title;
	private TextView tv_introduce;
	private TextView tv_tittle;
	private TextView tv_content;
	/**
	 * Found in the activity layout, not in the inflated header, like iv_good.
	 */
	private TextView tv_goodTimes;
	private ImageView iv_product;
	private ImageView iv_good;
	private LinearLayout ll_product;
	private PullToRefreshListView commentList;
	/**
	 * Comments in load order across pages. When no comments exist it holds one placeholder bean
	 * whose only field is the content text.
	 */
	private List<CommentBean> list;
	private EditText commentEdit;
	/**
	 * Set to 1 once a like request has been sent, so later taps on iv_good send nothing.
	 */
	private int flag = 0;
	/**
	 * Empty string when the user is not logged in; onActivityResult reads it again after the login
	 * screen returns.
	 */
	private String uid;
	private SharedPreferences setting;
	private String comment,BarId;
	/**
	 * pageNo is 1-based; each comment request asks for pageSize items.
	 */
	private int pageNo,pageSize = 10;
	private String userName,time,goodTimes,tittle,contents, Url;
	private String imgHead,imgContent,IsClicks,phoneNum,BID;
	private String GoodsPrice, LinkGoodsId,GoodsName,GoodsIsUpStore,GoodsPic;
	private String PublisherIsEnterBusiness;
	private ImageView img_phone;
	private String Images;
	Bitmap bitmap;
	List<String> mImageUrl = new ArrayList<>();
	/**
	 * Case 0 fills the header from the fields stored by the post-info reply, case 1 shows a
	 * successful like, and case 10 opens the comment box.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// "1" shows the store icon, which opens BusinessStoreActivity with BID; any other
				// value hides it.
				if (TextUtils.equals("1",PublisherIsEnterBusiness)){
					img_phone.setVisibility(View.VISIBLE);
				}else {
					img_phone.setVisibility(View.GONE);
				}
				// An empty LinkGoodsId means no goods are linked, so the goods row is hidden.
				if(TextUtils.isEmpty(LinkGoodsId)){
					ll_product.setVisibility(View.GONE);
				}else{
					ll_product.setVisibility(View.VISIBLE);
				}
				// The price is shown with an "M" suffix, so "25" becomes "25M".
				tv_introduce.setText(GoodsPrice+"M");
				tv_userName.setText(userName);
				tv_title.setText(GoodsName);
				tv_time.setText(time);
				tv_tittle.setText(tittle);
				tv_content.setText(contents);
				tv_goodTimes.setText(goodTimes);
				// Server image paths are relative and get the asset host in front; an empty avatar
				// path leaves the default image.
				if (!imgHead.equals("")) {
					String URL = "http://assets.example" + imgHead;
					Glide.with(getApplicationContext()).load(URL)
							.thumbnail(0.5f).into(iv_head);
				}
				Glide.with(getApplicationContext()).load("http://assets.example" + GoodsPic)
						.thumbnail(0.5f).into(iv_product);
				// IsClicks "1" means this user already liked the post, so the like button shows
				// the liked icon and stops taking taps.
				if(IsClicks.equals("1")){
					iv_good.setImageDrawable(getResources().getDrawable(R.drawable.yilike));
					iv_good.setEnabled(false);
				}
				// Images come as one semicolon-separated string. String.split drops trailing empty
				// parts, so "a.jpg;b.jpg;" gives two URLs. The list is cleared first so that a
				// second message 0 adds no duplicates.
				if (!imgContent.equals("")) {
					String[] image;
					image = imgContent.split(";");
					mImageUrl.clear();
					for(int i = 0; i < image.length; i ++){
						if(!image[i].equals("") && !image[i].equals("")){
							mImageUrl.add("http://assets.example" + image[i]);
						}
					}
					mAdapter.notifyDataSetChanged();
				}			
				break;
			case 1:
				iv_good.setImageDrawable(getResources().getDrawable(R.drawable.yilike));
				// Adds one to the count from the last post-info reply, so "5" shows "6"; the field
				// goodTimes itself keeps the old value.
				tv_goodTimes.setText(Integer.valueOf(goodTimes) + 1 + "");
				break;
			case 10:
				// A comment's 回复 puts the cursor in the comment box and raises the keyboard.
				commentEdit.requestFocus();
				onFocusChange(true);
				break;
			}
		}
	};
	/**
	 * Every RequestClass call in this screen reports back here with its action name, and each
	 * branch below handles one action.
	 */
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String response, String action) {
			LogUtils.d("帖子详情",response);
			if(action.equals("GetStateBarInfo")){
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getString("ResultFlag").equals("1")){
						JSONObject jsob = jsonObject.getJSONObject("ResultData");
						userName = jsob.getString("UserName");
						time = jsob.getString("CreateTime");
						// The server's timestamp separates date and time with "T"; the space makes
						// it easier to read.
						time = time.replace("T", " ");
						goodTimes = jsob.getString("LikesNum");
						tittle = jsob.getString("Title");
						contents = jsob.getString("Content");
						imgHead = jsob.getString("UserImageHeader");
						imgContent = jsob.getString("Images");
						IsClicks = jsob.getString("IsClicks");
						phoneNum = jsob.getString("Phone");
						GoodsPrice = jsob.getString("GoodsPrice");
						LinkGoodsId = jsob.getString("LinkGoodsId");
						GoodsName = jsob.getString("GoodsName");
						GoodsPic = jsob.getString("GoodsPic");
						GoodsIsUpStore = jsob.getString("GoodsIsUpStore");
						PublisherIsEnterBusiness = jsob.getString("PublisherIsEnterBusiness");
						BID = jsob.getString("UID");
						// The header views are filled in the handler's case 0, not in this
						// callback.
						mHandler.sendEmptyMessage(0);
					}else{
						Toast.makeText(PostDetailNewActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(action.equals("StateBarClickLike")){
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.getString("ResultFlag");
					String content = jsonObject.getString("ResultFlag");
					if(result.equals("1")){
						if(content.equals("1")){	//点赞成功
							// Message 1 updates the icon and count here; the EventBus event lets
							// other subscribers refresh their lists.
							mHandler.sendEmptyMessage(1);
							EventBus.getDefault().post(new MessageEvent("点赞后刷新"));
						}						
					}else{
						Toast.makeText(PostDetailNewActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(action.equals("GetDisscussList")){
				UIHelper2.hideDialogForLoading();
				try {
					// Stops the pull-up spinner before parsing, so it also stops when the reply is
					// not a success.
					commentList.onRefreshComplete();
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getString("ResultFlag").equals("1")){
						JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
						JSONObject jsob;
						for(int i=0;i<jsonArray.length();i++){
							jsob = jsonArray.getJSONObject(i);
							CommentBean bean = new CommentBean();
							bean.setCommentContent(jsob.getString("Content"));
							bean.setCommentImg(jsob.getString("UserHeaderImg"));
							String str = jsob.getString("CreateTime");
							str = str.replace("T", " ");
							bean.setCommentTime(str);
							bean.setCommentNickname(jsob.getString("UserName"));
							bean.setId(jsob.getString("Id"));
							bean.setUid(jsob.getString("UID"));
							// The floor number is the comment's 1-based position across all loaded
							// pages: the first comment of page 2 after ten comments gets "11".
							bean.setLouCengShu((list.size()+1)+"");
							list.add(bean);
						}
					}
					// An empty result on the first page leaves the list empty, so the placeholder
					// "暂无评论" row is shown instead.
					if(list.size() == 0){
						CommentBean bean = new CommentBean();
						bean.setCommentContent("暂无评论");
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(action.equals("DiscussBar")){
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A success needs both ResultFlag "1" and ResultData "success". Then the list
					// is reset to page 1 and reloaded, so the new comment appears in its place.
					if(jsonObject.getString("ResultFlag").equals("1")&&jsonObject.getString("ResultData").equals("success")){
						pageNo = 1;
						list.clear();
						RequestClass.GetDisscussList(mInterface, BarId, pageNo, pageSize, PostDetailNewActivity.this);
						Toast.makeText(PostDetailNewActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (action.equals("TopicAreaShare")){
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getString("ResultFlag").equals("1")){
						JSONObject jsob = jsonObject.getJSONObject("ResultData");
						// Overwrites tittle and contents, the same fields the header was filled
						// from, and then opens the share panel with them.
						tittle = jsob.getString("Title");
						contents = jsob.getString("Content");
						Images = jsob.getString("Images");
						Url = jsob.getString("Url");
						showShare();
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail_new);
		// Resizing the window when the keyboard opens keeps the comment box at the bottom visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews();
		pageNo = 1;
		// One loading dialog covers both requests, and the reply that hides the dialog first ends
		// it.
		UIHelper2.showDialogForLoading(this, "加载中......", false);
		RequestClass.GetStateBarInfo(mInterface, BarId, uid, this);
		RequestClass.GetDisscussList(mInterface, BarId, pageNo, pageSize, this);
		// Pairs with unregister in onDestroy; the events delivered here are MessageEvent posts.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageEvent event){
		// Events are matched by message text; only the comment-deleted event causes a reload from
		// page 1.
		if(event.getMessage().equals("删除评论后刷新")){
			UIHelper2.showDialogForLoading(PostDetailNewActivity.this, "加载中......", false);
			pageNo = 1;
			list.clear();
			RequestClass.GetDisscussList(mInterface, BarId, pageNo, pageSize, PostDetailNewActivity.this);
		}
	}

	private void initViews() {
		SystemBar.initSystemBar(this);
		setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
		uid = setting.getString("uid", "");
		// BarId from the intent identifies the post in every request this screen makes.
		BarId = getIntent().getStringExtra("BarId");
		// "1" marks the user's own post: the edit button is shown instead of share.
		String isMyPost = getIntent().getStringExtra("isMyPost");
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		ImageView ivBack = (ImageView) findViewById(R.id.back);
		View view = View.inflate(this, R.layout.head_post, null);
		iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
		tv_userName = (TextView) view.findViewById(R.id.tv_userName);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_tittle = (TextView) view.findViewById(R.id.tv_tittle);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_goodTimes = (TextView) findViewById(R.id.tv_goodTimes);
		ll_product = (LinearLayout) view.findViewById(R.id.ll_product);
		iv_product = (ImageView) view.findViewById(R.id.iv_product);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
		iv_good = (ImageView) findViewById(R.id.iv_good);
		TextView tv_update_post = (TextView) findViewById(R.id.tv_updat_post);
		TextView tv_share = (TextView) findViewById(R.id.tv_share);
		img_phone = (ImageView) view.findViewById(R.id.img_phone);
		if(isMyPost.equals("1")){//是我的话题，显示修改
            tv_share.setVisibility(View.GONE);
			tv_update_post.setVisibility(View.VISIBLE);
		}else {//不是我的话题，只能分享
			tv_update_post.setVisibility(View.GONE);
			tv_share.setVisibility(View.VISIBLE);
		}
		tv_update_post.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		mImageUrl = new ArrayList<String>();
		commentList = (PullToRefreshListView) findViewById(R.id.comment_listview);
		NoScrollListView listView = (NoScrollListView) view
				.findViewById(R.id.pull_refresh_listview);
		TextView send_comment = (TextView) findViewById(R.id.tv_send_comment);
		// The inflated header scrolls with the comments as the first row of the inner ListView and
		// cannot be selected.
		commentList.getRefreshableView().addHeaderView(view, null, false);
		// Only pulling up from the end is enabled, so the pull-down callback is never used.
		commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list = new ArrayList<CommentBean>();
		adapter = new CommentAdapter(this, list, R.layout.comment_item, mHandler);
		commentList.setAdapter(adapter);
		mAdapter = new ImageAdapter(this,mImageUrl);
		listView.setAdapter(mAdapter);
		commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page before requesting it, and the reply appends to list.
				pageNo += 1;
				UIHelper2.showDialogForLoading(PostDetailNewActivity.this,"加载中......",false);
				RequestClass.GetDisscussList(mInterface, BarId, pageNo, pageSize,PostDetailNewActivity.this);
			}
		});

		//设置商品图片大小
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams image = (LinearLayout.LayoutParams) iv_product.getLayoutParams();
		// Makes the goods image a square one fifth of the screen width, so 1080 pixels gives 216.
		image.width = image.height = width/5;
		iv_product.setLayoutParams(image);
		ivBack.setOnClickListener(this);
		iv_good.setOnClickListener(this);
		img_phone.setOnClickListener(this);
		send_comment.setOnClickListener(this);
		ll_product.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.iv_good:
			// One like request at most; a user who is not logged in is sent to login with request
			// code 66.
			if(flag == 0){
				if(uid != null && !uid.equals("")){
					RequestClass.StateBarClickLike(mInterface, uid, BarId, this);
					flag = 1;
				}else{
					Intent intent2 = new Intent(PostDetailNewActivity.this,
							LoginActivity.class);
					// Request code 66 makes onActivityResult read uid again from preferences.
					startActivityForResult(intent2, 66);
				}
			}
			break;

		case R.id.ll_product:
			Intent intent = new Intent(PostDetailNewActivity.this,GoodsDetailActivity.class);
			// GoodsDetailActivity gets the linked goods id and name from the post-info reply.
			intent.putExtra("ID", LinkGoodsId);
			intent.putExtra("name", GoodsName);
			startActivity(intent);
			break;
			case R.id.img_phone:
				Intent intent3 = new Intent(PostDetailNewActivity.this,BusinessStoreActivity.class);
				intent3.putExtra("BID", BID);
				startActivity(intent3);
				break;
		case R.id.tv_send_comment:
			// Posting a comment needs a login; the same request code 66 refreshes uid afterwards.
			if(uid.equals("")){
				Intent intent2 = new Intent(PostDetailNewActivity.this,LoginActivity.class);
				startActivityForResult(intent2, 66);
				return;
			}
			// True only when the box had text, which is now stored in comment; the keyboard is
			// hidden before the request.
			if (isEditEmply()) {
				onFocusChange(false);
				UIHelper2.showDialogForLoading(PostDetailNewActivity.this,"加载中......",false);
				RequestClass.DiscussBar(mInterface, uid, BarId, comment, this);
			}
			break;
		case R.id.tv_updat_post:
			Intent intent1 = new Intent(PostDetailNewActivity.this, UpdatePostActivity.class);
			intent1.putExtra("BarId", BarId);
			startActivity(intent1);
			// The edit screen gets the BarId, and this screen closes.
			finish();
			break;
		case R.id.tv_share:
			UIHelper2.showDialogForLoading(PostDetailNewActivity.this,"加载中......",false);
			// The share panel needs share-specific title, text, image and URL, so they are fetched
			// first and showShare runs from the reply.
			RequestClass.TopicAreaShare(mInterface, BarId, this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request code matters here; the result code is ignored, and uid stays
		// empty if the user did not log in.
		if(requestCode == 66){
			uid = setting.getString("uid", "");
		}
	}

	/**
	 * The 100 ms delay gives the focus change time to apply before the keyboard is shown or
	 * hidden.
	 */
	private  void onFocusChange(final boolean hasFocus) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				} else {
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	/**
	 * Trims the input. Empty text shows a toast and returns false. Otherwise the text is stored in
	 * comment for DiscussBar, the box is cleared and it returns true.
	 */
	private boolean isEditEmply() {
		comment = commentEdit.getText().toString().trim();
		if (comment.equals("")) {
			Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		commentEdit.setText("");
		return true;
	}
	private void showShare() {
		// Fills the share panel from the fields set by the TopicAreaShare reply, using Url both as
		// the title link and as the shared link.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(tittle);
		// 标题链接
		oks.setTitleUrl(Url);
		// 分享文本
		oks.setText(contents);
		// 分享网络图片
		oks.setImageUrl(Images);
		// 分享链接
		oks.setUrl(Url);
		// 启动分享GUI
		oks.show(this);
	}

}
