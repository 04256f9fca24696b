/*
 * Shows quota applications, each a map of string fields, with a status label and an operation
 * link. When the link is tapped, the "settings" preferences decide which dialog appears. A shop
 * type of "0" offers approve or reject, and an IsAgentHeHuoRen of "1" offers cancel or delete;
 * both dialogs can appear together. Each choice shows a loading dialog and sends a request through
 * RequestClass with mInterface as the callback. A ResultFlag of "1" posts a refresh MessageEvent
 * through EventBus, and the returned ResultMsg is shown as a toast.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.ApplyForActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	private Context context;
	private SharedPreferences setting;
	DecimalFormat df = new DecimalFormat("0.0");

	public ApplyForAdapter(Context context, List<Map<String, String>> data, String height, String w) {
		this.context = context;
		this.data = data;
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
		// Preferences are read again on every bind, and this field is what the click listeners
		// read later.
		setting = context.getSharedPreferences("settings", context.MODE_PRIVATE);
		ViewHolder holder;
		String isAgentZhiYing = setting.getString("UserShopType", "");
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.apply_for_item, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_limit = (TextView) convertView.findViewById(R.id.tv_limit);
			holder.tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The limit is shown with an "M" suffix: an ApplyMa of "50" displays as "申请额度:50M".
		holder.tv_limit.setText("申请额度:" + data.get(position).get("ApplyMa") + "M");
		holder.tv_remark.setText("备注:" + data.get(position).get("Remark"));
		holder.tv_name.setText(data.get(position).get("HeHuoRenUserName"));

		String state = "未审核";
		// Every map must contain "State", because switching on a null String throws
		// NullPointerException. For state "1", the link is hidden only when the shop type is "0".
		// An unknown state changes no visibility, so the link keeps whatever state the recycled
		// view had.
		switch (data.get(position).get("State")) {
			case "0"://0未审核,1同意,2拒绝,3取消申请
				holder.tv_operation.setVisibility(View.VISIBLE);
				state = "等待审核";
				break;
			case "1":
				if ("0".equals(isAgentZhiYing)) {
					holder.tv_operation.setVisibility(View.GONE);
				} else {
					holder.tv_operation.setVisibility(View.VISIBLE);
				}
				state = "通过审核";
				break;
			case "2":
				holder.tv_operation.setVisibility(View.VISIBLE);
				state = "拒绝审核";
				break;
			case "3":
				holder.tv_operation.setVisibility(View.VISIBLE);
				state = "取消审核";
				break;
			default:
				state = "未审核";
				break;
		}
		holder.tv_state.setText(state);

		// Every map must contain "imageUrl". An empty value skips loading, so a recycled view can
		// keep the previous row's picture.
		if (!data.get(position).get("imageUrl").equals("")) {
			Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.iv_image);
		}
		holder.tv_operation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shop type is read again at click time instead of reusing the isAgentZhiYing
				// value taken during binding.
				if ("0".equals(setting.getString("UserShopType", ""))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请选择操作");
					builder.setNegativeButton("取消", null);
					builder.setItems(new String[]{"同意申请", "拒绝申请"}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// context must be an ApplyForActivity, since it is cast here before
							// the loading dialog is shown.
							UIHelper2.showDialogForLoading((ApplyForActivity) context, "加载中", false);
							switch (which) {
								case 0:
									// Dialog item 0 sends examine code "1" and item 1 sends "2",
									// matching the state codes for agree and refuse.
									RequestClass.AgentZhiYingShopExamineYiYiXiaoDianBorrowMa(mInterface, data.get(position).get("ID"), "1", context);
									break;
								case 1:
									RequestClass.AgentZhiYingShopExamineYiYiXiaoDianBorrowMa(mInterface, data.get(position).get("ID"), "2", context);
									break;

								default:
									break;
							}
						}
					});
					builder.create().show();
				}
				// This is a separate if, not an else, so a user who meets both conditions gets
				// both dialogs.
				if ("1".equals(setting.getString("IsAgentHeHuoRen", ""))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请选择操作");
					builder.setNegativeButton("取消", null);
					builder.setItems(new String[]{"取消申请", "删除申请"}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							UIHelper2.showDialogForLoading((ApplyForActivity) context, "加载中", false);
							switch (which) {
								case 0:
									// Item 0 sends "1" to cancel the application and item 1 sends
									// "2" to delete it.
									RequestClass.AgentHeHuoRenCancleGoodsApply(mInterface, data.get(position).get("ID"), "1", context);
									break;
								case 1:
									RequestClass.AgentHeHuoRenCancleGoodsApply(mInterface, data.get(position).get("ID"), "2", context);
									break;

								default:
									break;
							}
						}
					});
					builder.create().show();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_name, tv_limit, tv_operation, tv_remark, tv_state;
		LinearLayout ll_listview;
	}

	/**
	 * One callback serves all four requests; the method argument is not examined.
	 */
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String method) {
			try {
				JSONObject json = new JSONObject(result);
				// Only a ResultFlag of "1" triggers the refresh event, but ResultMsg is toasted
				// either way. A JSON parse failure prints the stack trace and shows no toast.
				if ("1".equals(json.getString("ResultFlag"))) {
					EventBus.getDefault().post(new MessageEvent("刷新ApplyForActivity"));
				}
				Toast.makeText(context, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
