/*
 * Lists the user's promotion postings, each row showing an avatar, title, user name and view count
 * from a string map. Rows that are neither free nor paid get a pay-pending area that opens the
 * payment screen with the order number and amount. Every row has a delete icon that, after
 * confirmation, sends a delete request with the stored uid. The shared response handler toasts the
 * server message and, on success, starts MyInviteMerchantActivity and finishes the current
 * activity. The adapter's context must be an Activity, since both flows cast it.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.MyInviteMerchantActivity;
import com.valsazo.qibangyilian.ui.PayInviteMerchantActivity;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.CircleImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的招商
 */
public class MyInviteMerchantAdapter extends BaseAdapter {
	/**
	 * View type ids must stay within 0 to getViewTypeCount() minus one, as the list view requires.
	 */
	private final int TYPE_ONE = 0;
	private final int TYPE_TWO = 1;

	private List<Map<String, String>> data;
	private Context mContext;

	/**
	 * uidStr is refreshed on each getView; id holds the ID of the row whose delete icon was tapped
	 * last and is read when the dialog's delete button fires.
	 */
	private String uidStr, id;

	public MyInviteMerchantAdapter(Context mContext, List<Map<String, String>> data) {
		super();
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// 未付费且非免费的招商显示待支付
	@Override
	public int getItemViewType(int position) {
		// Example: an entry whose BuyTime lacks 免费 and whose PayType is empty gives TYPE_ONE; a
		// BuyTime containing 免费 or any non-empty PayType gives TYPE_TWO. Both keys must be
		// present, or contains or equals throws NullPointerException.
		if (!data.get(position).get("BuyTime").contains("免费")&&data.get(position).get("PayType").equals("")) {
			return TYPE_ONE;
		} else {
			return TYPE_TWO;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The uid comes from the "settings" preferences, defaulting to an empty string, and is
		// kept in uidStr for the delete request.
		SharedPreferences preferences = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		uidStr = preferences.getString("uid", "");
		int type = getItemViewType(position);
		ViewHolder holder1 = null;
		ViewHolder2 holder2 = null;
		// Both types inflate the same layout; only TYPE_ONE makes the pay-pending area visible and
		// keeps it in its holder.
		if (convertView == null) {
			if (type == TYPE_ONE) {
				holder1 = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.my_item_invitemerchant, null);
				holder1.lv_image = (CircleImageView) convertView.findViewById(R.id.lv_image);
				holder1.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
				holder1.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder1.tv_browsenum = (TextView) convertView.findViewById(R.id.tv_browsenum);
				holder1.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
				holder1.rl_daizhifu = (RelativeLayout) convertView.findViewById(R.id.rl_daizhifu);
				holder1.rl_daizhifu.setVisibility(View.VISIBLE);
				holder1.tv_daizhifu = (TextView) convertView.findViewById(R.id.tv_daizhifu);
				convertView.setTag(holder1);
			} else if (type == TYPE_TWO) {
				holder2 = new ViewHolder2();
				convertView = View.inflate(mContext, R.layout.my_item_invitemerchant, null);
				holder2.lv_image = (CircleImageView) convertView.findViewById(R.id.lv_image);
				holder2.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
				holder2.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder2.tv_browsenum = (TextView) convertView.findViewById(R.id.tv_browsenum);
				holder2.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
				convertView.setTag(holder2);
			}

		} else {
			// Because getViewTypeCount is 2, the list hands back only views built for the same
			// type, so this cast matches the holder class stored at inflation.
			if (type == TYPE_ONE) {
				holder1 = (ViewHolder) convertView.getTag();
			} else if (type == TYPE_TWO) {
				holder2 = (ViewHolder2) convertView.getTag();
			}
		}

		switch (type) {
		case TYPE_ONE:
			// An empty UserHeadImage shows the bundled default head image; otherwise the value is
			// appended to the media host prefix and loaded by Glide. The key must be present, or
			// equals throws NullPointerException.
			if(data.get(position).get("UserHeadImage").equals("")){
				holder1.lv_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_img));
			}else{
				Glide.with(mContext).load("http://media.example" + data.get(position).get("UserHeadImage")).thumbnail(0.5F).into(holder1.lv_image);
			}
			holder1.tv_tittle.setText(data.get(position).get("Title"));
			holder1.tv_username.setText(data.get(position).get("UserName"));
			holder1.tv_browsenum.setText(data.get(position).get("BrowseNum"));
			holder1.img_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's ID is stored when the icon is tapped, before the dialog opens, so
					// the confirm button deletes the row that was tapped last.
					id = data.get(position).get("ID");
					new AlertDialog(mContext).builder().setTitle("提示").setMsg("是否继续删除招商?").setPositiveButton("删除", new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The server's answer arrives in mInterface.
							RequestClass.DeleteMyAttractInvestment(mInterface, uidStr, id, (Activity) mContext);

						}
					}).setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();

				}
			});

			// 支付
			holder1.tv_daizhifu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes aboutOrderNumber as OrderNumber and needPayMoney as totalPrice, then
					// finishes the hosting activity.
					Intent intent = new Intent(mContext, PayInviteMerchantActivity.class);
					intent.putExtra("OrderNumber", data.get(position).get("aboutOrderNumber"));
					intent.putExtra("totalPrice", data.get(position).get("needPayMoney"));
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			});

			break;

		case TYPE_TWO:
			if(data.get(position).get("UserHeadImage").equals("")){
				holder2.lv_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_img));
			}else{
				Glide.with(mContext).load("http://media.example" + data.get(position).get("UserHeadImage")).thumbnail(0.5F).into(holder2.lv_image);
			}
			holder2.tv_tittle.setText(data.get(position).get("Title"));
			holder2.tv_username.setText(data.get(position).get("UserName"));
			holder2.tv_browsenum.setText(data.get(position).get("BrowseNum"));
			holder2.img_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					id = data.get(position).get("ID");
					new AlertDialog(mContext).builder().setTitle("提示").setMsg("是否继续删除招商?").setPositiveButton("删除", new OnClickListener() {

						@Override
						public void onClick(View v) {

							RequestClass.DeleteMyAttractInvestment(mInterface, uidStr, id, (Activity) mContext);

						}
					}).setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();

				}
			});

			break;
		}

		return convertView;
	}

	/**
	 * Handles the delete response. ResultFlag "1" shows ResultMsg as a toast, and ResultData
	 * "success" also starts MyInviteMerchantActivity and finishes the current activity. Any other
	 * flag does nothing, and a missing key raises JSONException, which is only printed.
	 */
	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String json, String index) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				String ResultFlag = jsonObject.getString("ResultFlag");
				String ResultData = jsonObject.getString("ResultData");
				if (ResultFlag.equals("1")) {
					Toast.makeText(mContext, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					if (ResultData.equals("success")) {
						Intent intent = new Intent(mContext, MyInviteMerchantActivity.class);
						mContext.startActivity(intent);
						((Activity) mContext).finish();
					}

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

	};

	/**
	 * Holder for TYPE_ONE rows: the common views plus the pay-pending area and its button text.
	 */
	class ViewHolder {
		TextView tv_tittle, tv_username, tv_browsenum, tv_daizhifu;
		CircleImageView lv_image;
		RelativeLayout rl_daizhifu;
		ImageView img_delete;
	}

	/**
	 * Holder for TYPE_TWO rows, with only the common views.
	 */
	class ViewHolder2 {
		TextView tv_tittle, tv_username, tv_browsenum;
		CircleImageView lv_image;
		ImageView img_delete;
	}

}
