/*
 * Binds a list of string maps, one per stock movement, into record rows for a ListView, reusing
 * rows through a holder stored in the view tag. Each row shows the creation time, the flow type
 * joined to the amount moved, and the current stock level. All of these are read by key from that
 * row's map.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class InventoryRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map must hold CreateTime, FlowType, HappenMoney and NowMoney, since getView reads them
     * by these keys.
     */
    private List<Map<String,String>> data;
    private InventoryRecordAdapter.OperateInterface mOperateInterface;

    public InventoryRecordAdapter(Context context, List<Map<String,String>> data){
        this.context =context;
        this.data = data;
    }

    public OperateInterface getOperateInterface() {
        return mOperateInterface;
    }

    public void setOperateInterface(OperateInterface mOperateInterface) {
        this.mOperateInterface = mOperateInterface;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means nothing can be recycled, so the layout is inflated and its text views
        // are cached in a new holder.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.inventory_record_item, null);
            holder.ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
            holder.tv_value = (TextView) view.findViewById(R.id.tv_value);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_flow_type = (TextView)view.findViewById(R.id.tv_flow_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every T in the timestamp becomes a space, so a date-T-time string shows the date and
        // time separated by a space.
        holder.tv_time.setText(data.get(position).get("CreateTime").replace("T", " "));
        // Joins the type and the amount with a colon, so FlowType in with HappenMoney 5 shows as
        // in:5.
        holder.tv_flow_type.setText(data.get(position).get("FlowType")+":"+data.get(position).get("HappenMoney"));
        holder.tv_value.setText("当前库存量:"+data.get(position).get("NowMoney"));


        return view;
    }

    public interface OperateInterface {
        void operate(int position);
    }

    class ViewHolder {
        LinearLayout ll_listview;
        TextView tv_flow_type;
        TextView tv_value;
        TextView tv_time;

    }

}
