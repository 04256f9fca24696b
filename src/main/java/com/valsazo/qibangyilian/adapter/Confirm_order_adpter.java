/*
 * Shows one row per group map, each with a title from "sName", an editable message box and a
 * nested product list. Message text is written back into the same group map under "remark" as the
 * user types, so the caller's group list holds the notes after editing. Products for a row are
 * looked up in children by the group's "sjid" and handed to a ConfirmProductAdpter on the nested
 * MyListView. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.view.MyListView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

// 下单确认单
public class Confirm_order_adpter extends BaseAdapter {
	private List<Map<String, String>> groups;
	private Map<String, List<Map<String, String>>> children;
	private Context context;
	DecimalFormat df = new DecimalFormat("0.00");

	public Confirm_order_adpter(Context context,
			List<Map<String, String>> groups,
			Map<String, List<Map<String, String>>> children, String oriLoad01) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A new row is inflated only when there is no recycled view; otherwise the holder saved
		// with setTag is reused as is.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_confirm_view,
					null);
			viewHolder.tv_dianpu_name = (TextView) convertView
					.findViewById(R.id.tv_dianpu_name);
			viewHolder.listview = (MyListView) convertView
					.findViewById(R.id.listview);
			viewHolder.et_message = (EditText) convertView
					.findViewById(R.id.et_message);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.tv_dianpu_name.setText(groups.get(position).get("sName"));
		// A recycled row still carries the watcher bound to its previous position, so it is
		// removed before setText; otherwise setting this row's text would overwrite the old
		// group's "remark".
		if (viewHolder.watcher != null) {
			viewHolder.et_message.removeTextChangedListener(viewHolder.watcher);
		}
		viewHolder.et_message.setText(groups.get(position).get("remark"));
		// A fresh watcher per bind captures the current position, so edits land in the right group
		// map.
		viewHolder.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Stores the full current text on each edit; typing "ab" stores "a" and then "ab"
				// under "remark".
				groups.get(position).put("remark",
						viewHolder.et_message.getText().toString());

			}
		};
		viewHolder.et_message.addTextChangedListener(viewHolder.watcher);

		// Children are keyed by the group's "sjid" value.
		List<Map<String, String>> list = children.get(groups.get(position).get(
				"sjid"));

		// With no list for that key, the nested list keeps whatever adapter the recycled row
		// already had.
		if (list != null) {
			ConfirmProductAdpter adapter = new ConfirmProductAdpter(context,
					list);
			viewHolder.listview.setAdapter(adapter);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_dianpu_name;
		MyListView listview;
		EditText et_message;
		TextWatcher watcher;

	}

}
