package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's search history in GoodsSearchActivity: each row shows a keyword ("seachName") and a
 * delete button that removes that record (its "ID") on the server and, once the server agrees,
 * from the list. GoodsSearchActivity handles the row taps. City and area come with the
 * constructor but the rows do not use them.
 */
public class SouSuoAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;
	private String uid;
	/**
	 * The row whose delete request is pending; a second tap before the reply replaces it.
	 */
	private Map<String, String> deleteRow;

	public SouSuoAdapter(Context context, List<Map<String, String>> list, String uid, String city, String area) {
		this.context = context;
		this.list = list;
		this.uid = uid;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.sousuo_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).get("seachName"));
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteRow = list.get(position);
				RequestClass.DeleteMySerchRecord(mInterface, uid, deleteRow.get("ID"), context);
			}
		});
		return convertView;
	}

	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String tag) {
			if (tag.equals("DeleteMySerchRecord")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("ResultFlag").equals("1")) {
						list.remove(deleteRow);
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	class ViewHolder {
		TextView tv_name;
		TextView tv_delete;
	}
}
