/*
 * Shows a list of messages, each a map with title, contents, time, id and type keys, and lets the
 * user open or delete them. A tap opens a detail, order-confirm or coupon screen chosen by the
 * type value. A long press stores the row's id and position in shared fields and opens a confirm
 * dialog. Confirming sends a delete request for the uid and id, removes the row locally and
 * refreshes the list. The request callback shows the server message as a toast only when
 * ResultFlag is "1".
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.MyMDetailActivity;
import com.valsazo.qibangyilian.ui.MyMailOrderConfirmActivity;
import com.valsazo.qibangyilian.ui.YouHuiQuanNewActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoXiAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String,String>> data;
	private String uid;
	/**
	 * id and pos are written by the long-press handler and read by the dialog's confirm button, so
	 * they refer to the row that was long-pressed last.
	 */
	String id;
	private int pos;
	/**
	 * Callback for the delete request. A JSON parse failure is only printed, and when ResultFlag
	 * is anything but "1" nothing is shown.
	 */
	RequestInterface mInterface=new RequestInterface() {
		
		@Override
		public void onRequestSuccess(String result, String msg) {
			try {
				JSONObject json=new JSONObject(result);
				String ResultFlag=json.getString("ResultFlag");
				String ResultMsg=json.getString("ResultMsg");
				if(ResultFlag.equals("1")){
					AbToastUtil.showToast(context, ResultMsg);
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	public XiaoXiAdapter(Context context,List<Map<String, String>> list,String uid){
		this.context=context;
		this.data=list;
		this.uid=uid;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view=convertView;
		if(convertView==null){
			view=View.inflate(context, R.layout.message_item, null);
			holder=new ViewHolder();
			holder.tv_title=(TextView) view.findViewById(R.id.tv_title);
			holder.tv_content=(TextView) view.findViewById(R.id.tv_content);
			holder.createTime=(TextView) view.findViewById(R.id.tv_time);
			holder.listView = (LinearLayout) view.findViewById(R.id.ll_listview);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		holder.tv_title.setText(data.get(position).get("title"));
		holder.tv_content.setText(data.get(position).get("contents"));
		// Each T in the time string becomes two spaces, so a date and a time joined by T display
		// with a gap between them. The time key must be present, since replace is called on its
		// value.
		holder.createTime.setText(data.get(position).get("time").replace("T", "  "));
		// Listeners are set again on every bind so that a recycled row captures its current
		// position.
		holder.listView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				id=data.get(position).get("id");
				pos=position;
				dialog();
				// Returning true consumes the long press so the click handler does not also fire.
				return true;
			}
		});
		holder.listView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Type "1" opens the detail screen with tag and money set to "0", type "2" opens
				// order confirm, type "3" opens the coupon screen for this uid. Any other type
				// does nothing on tap.
				if(data.get(position).get("type").equals("1")){
				    Intent intent =new Intent(context,MyMDetailActivity.class);
				    intent.putExtra("tag", "0");
				    intent.putExtra("money", "0");
					context.startActivity(intent);	
				}else if(data.get(position).get("type").equals("2")){
				    Intent intent =new Intent(context,MyMailOrderConfirmActivity.class);
					context.startActivity(intent);	
				}else if(data.get(position).get("type").equals("3")){
					Intent intent =new Intent(context,YouHuiQuanNewActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("bid",  "");
					intent.putExtra("flag", "nopay");
					context.startActivity(intent);	
				}
			}
		});
		
		return view;
	}
	private void dialog(){
    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
    	builder.setTitle("确认删除？");
    	builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The context is cast to Activity here, so the adapter must be built with an
				// Activity context.
				RequestClass.DeleteUserSystem(mInterface, uid, id, (Activity) context);	
				// The row is dropped locally right away, without waiting for the request callback;
				// notifyDataSetChanged then redraws the list without it.
				data.remove(pos);
				notifyDataSetChanged();
				dialog.dismiss();
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	builder.create().show();
    }
     
    class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView createTime;
        LinearLayout listView;
    }
}
