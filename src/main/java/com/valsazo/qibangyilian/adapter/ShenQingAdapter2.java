/*
 * Shows each map as a goods_item_view row that carries only the user name text. The operate
 * button, the image frame and the price are all hidden on every bind. Rows are recycled through a
 * ViewHolder stored in the view tag. A listener that reports the row's Id to the caller's
 * OperateInterface is attached to the hidden operate button.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class ShenQingAdapter2 extends BaseAdapter {
    private List<Map<String, String>> data;
    private Context context;
    private OperateInterface mOperateInterface;
    /**
     * Kept from the constructor; getView does not consult it.
     */
    private String OrderType;

    public ShenQingAdapter2(Context context, List<Map<String, String>> data, String OrderType) {
        this.context = context;
        this.data = data;
        this.OrderType = OrderType;
    }

    public OperateInterface getOperateInterface() {
        return mOperateInterface;
    }

    public void setOperateInterface(OperateInterface mOperateInterface) {
        this.mOperateInterface = mOperateInterface;
    }

    public interface OperateInterface {


        public void operate(String Id);


    }

    @Override
    public int getCount() {
        // Count follows the caller's list, held by reference.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.goods_item_view, null);
            holder.fl = (FrameLayout) convertView.findViewById(R.id.fl);
            holder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
            holder.lv_name = (TextView) convertView.findViewById(R.id.lv_name);
            holder.lv_price = (TextView) convertView.findViewById(R.id.lv_prive);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
            // The tag holds the ViewHolder for reuse on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These three views are hidden on every bind, so a recycled row never shows them.
        holder.tv_operate.setVisibility(View.GONE);
        holder.fl.setVisibility(View.GONE);
        holder.lv_price.setVisibility(View.GONE);
        // UserName is the only map value shown.
        holder.lv_name.setText(data.get(position).get("UserName"));
        // Attached with the captured position so it reports the current row's Id; it calls
        // mOperateInterface directly.
        holder.tv_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperateInterface.operate(data.get(position).get("Id"));
            }
        });
        return convertView;
    }

    class ViewHolder {
        FrameLayout fl;
        ImageView lv_image;
        TextView lv_name;
        TextView lv_price;
        TextView tv_state;
        TextView tv_operate;
    }
}
