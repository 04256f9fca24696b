package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

/**
 * Records of the Ma set for a small experience shop: the flow type with its amount, the remark and
 * the time. Rows are display-only. Like ExperienceCenterAdapter, it takes two label strings that
 * its rows do not use.
 */
public class SmallExperienceShopRecordAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> data;

    public SmallExperienceShopRecordAdapter(Context context, List<Map<String, String>> data, String shopLabel, String newShopLabel) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.small_experience_shop_record_item, null);
            holder.tv_flow_type = (TextView) view.findViewById(R.id.tv_flow_type);
            holder.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = data.get(position);
        holder.tv_flow_type.setText(row.get("FlowType") + "  " + row.get("SetGoodsMa") + "M");
        holder.tv_remark.setText(row.get("Remark"));
        // The server's time looks like 2018-05-02T10:20:00; the "T" shows as a space.
        holder.tv_time.setText(row.get("CreateTime").replace("T", " "));
        return view;
    }

    class ViewHolder {
        TextView tv_flow_type;
        TextView tv_remark;
        TextView tv_time;
    }
}
