/*
 * Lists post-board categories, each row with an icon loaded by Glide, counts, a short description
 * and a follow button. getView reads the user id from the "settings" preferences on every call;
 * tapping follow sends the user to login when that id is empty, and otherwise shows a loading
 * dialog and sends a follow or unfollow request through RequestClass with mInterface as the
 * callback. The callback hides the dialog, shows the server's message and, when the result flag is
 * "1", posts a MessageEvent on EventBus so listeners can refresh. Tapping the row body opens
 * MyPostBarActivity for that category.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.BusinessType;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.LoginActivity;
import com.valsazo.qibangyilian.ui.MyPostBarActivity;
import com.valsazo.qibangyilian.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTypeAdapter2 extends BaseAdapter {
	private List<BusinessType> listPostType;
	private Context context;
	private String uidStr;
	DecimalFormat df=new DecimalFormat("0.00");
	public PostTypeAdapter2(Context context,List<BusinessType> listPostType) {
		super();
		this.context=context;
		this.listPostType=listPostType;
	}
	@Override
	public int getCount() {
		return listPostType.size();
	}

	@Override
	public Object getItem(int i) {
		return listPostType.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read on every bind so a login or logout since the last bind is seen; the field is
		// shared, so every click listener reads whatever value the latest getView stored.
		uidStr = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("uid", "");
		ViewHolder viewHolder=null;
		View view=convertView;
		if(view==null)
		{
			viewHolder=new ViewHolder();
			view=View.inflate(context,R.layout.posttype_itemview2, null);
			viewHolder.circle_img1=(CircleImageView) view.findViewById(R.id.circle_img1);
			viewHolder.txt_typename1=(TextView) view.findViewById(R.id.txt_typename1);
			viewHolder.txt_postnum1=(TextView) view.findViewById(R.id.txt_postnum1);
			viewHolder.txt_likenum1=(TextView) view.findViewById(R.id.txt_likenum1);
			viewHolder.txt_SimpleDescribe=(TextView) view.findViewById(R.id.txt_SimpleDescribe);
			viewHolder.btn_isfllow=(Button) view.findViewById(R.id.btn_isfllow);
			viewHolder.ll_listview=(LinearLayout) view.findViewById(R.id.ll_listview);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder) view.getTag();
		}
		Glide.with(context).
		load(listPostType.get(position).getImgUrl()).thumbnail((float) 0.5).into(viewHolder.circle_img1);
		Drawable drawable = context.getResources().getDrawable(R.drawable.post_num);//这里需要把drawable的图标高度降到size一样
		// The 25 by 25 px bounds are needed because setCompoundDrawables, unlike its
		// WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
		drawable.setBounds(0, 0, 25, 25);
		viewHolder.txt_postnum1.setCompoundDrawables(drawable, null, null, null);// 画在左边
		
		Drawable drawable1 = context.getResources().getDrawable(R.drawable.post_fllow);//这里需要把drawable的图标高度降到size一样
		drawable1.setBounds(0, 0, 25, 25);
		viewHolder.txt_likenum1.setCompoundDrawables(drawable1, null, null, null);// 画在左边
		viewHolder.txt_typename1.setText(listPostType.get(position).getName());
		viewHolder.txt_postnum1.setText(listPostType.get(position).getHaveBarNum());
		viewHolder.txt_likenum1.setText(listPostType.get(position).getFollowNum());
		viewHolder.txt_SimpleDescribe.setText(listPostType.get(position).getSimpleDescribe());
		// Only "0" and "1" set the label; any other value leaves the text from the layout or from
		// the row this view was recycled from.
		if(listPostType.get(position).getIsFollow().equals("0"))
		{
			viewHolder.btn_isfllow.setText("关注");
		}
		else if(listPostType.get(position).getIsFollow().equals("1"))
		{
			viewHolder.btn_isfllow.setText("取消关注");
		}
		// A new listener is set on every bind, and the final position ties each click to the item
		// this view currently shows.
		viewHolder.btn_isfllow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//这里判断了用户是否登录
				if(uidStr.equals(""))
				{
					// The context must be an Activity here, since it is cast both to start the
					// login screen and to finish itself.
					Intent intent=new Intent(context,LoginActivity.class);
					((Activity)context).startActivity(intent);
					((Activity)context).finish();
				}
				else
				{
					if(listPostType.get(position).getIsFollow().equals("0"))
					{
						// The dialog opened here is closed only in mInterface, once a reply with a
						// matching tag arrives.
						UIHelper2.showDialogForLoading((Activity)context, "加载中......", false);
						RequestClass.FollowBarType(mInterface, uidStr, listPostType.get(position).getId(), context);
					}
					else if(listPostType.get(position).getIsFollow().equals("1"))
					{
						UIHelper2.showDialogForLoading((Activity)context, "加载中......", false);
						RequestClass.CancleFollowBarType(mInterface, uidStr, listPostType.get(position).getId(), context);
					}
				}
			}
		});
		
		viewHolder.ll_listview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MyPostBarActivity.class);
				intent.putExtra("isMyPost", "0");
				intent.putExtra("type", listPostType.get(position).getId());
				intent.putExtra("typeName", listPostType.get(position).getName());
				context.startActivity(intent);
			}
		});
		return view;
	}
	RequestInterface mInterface=new RequestInterface() {
		
		@Override
		public void onRequestSuccess(String message, String tag) {
			// The tag names which request replied, so one callback serves both follow and
			// unfollow.
			if(tag.equals("FollowBarType"))
			{
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jsonObject=new JSONObject(message);
					String code=jsonObject.getString("ResultFlag");
					
					ToastUtils.showToast(context,jsonObject.getString("ResultMsg") );
					// ResultMsg is shown whatever the flag; only "1" posts the refresh event, and
					// follow and unfollow post the same event text.
					if(code.equals("1"))
					{
						EventBus.getDefault().post(new MessageEvent("关注后刷新"));
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or lacks ResultFlag or ResultMsg, is only
					// logged; the dialog is already hidden above, so the screen is not left
					// blocked.
					e.printStackTrace();
				}
			}
			else if(tag.equals("CancleFollowBarType"))
			{
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jsonObject=new JSONObject(message);
					String code=jsonObject.getString("ResultFlag");
					
					ToastUtils.showToast(context,jsonObject.getString("ResultMsg")  );
					if(code.equals("1"))
					{
						// 取消关注的帖板
						EventBus.getDefault().post(new MessageEvent("关注后刷新"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	class ViewHolder {
		public CircleImageView circle_img1;
		public TextView txt_typename1,txt_postnum1,txt_likenum1,txt_SimpleDescribe;
		public Button btn_isfllow;
		public LinearLayout ll_listview;
	}
}
