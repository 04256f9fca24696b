/*
 * Binds a list of string maps to rows of the goods_apply_for_item layout, reusing recycled rows
 * through the ViewHolder kept in each row's tag. Name, order-state, dates, price and image come
 * from fixed map keys. Unlike the hidden button in the other approval adapter, tv_yima is given a
 * fixed label here and its visibility is left as the layout defines it. Tapping it passes that
 * row's GID to the OperateInterface registered through setOperateInterface.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class ShenPiAdapter2 extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's edits to this list show after
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> data;
    private Context context;
    /**
     * Null until setOperateInterface is called; the tv_yima click calls it directly, so it must be
     * set before rows can be tapped.
     */
    private OperateInterface mOperateInterface;

    public interface OperateInterface {
        void operate(String GID);
    }

    public ShenPiAdapter2(Context context, List<Map<String, String>> data) {
        this.context = context;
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
        // Count tracks the shared list's current size.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids shift when rows before an item are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent when no recycled row is offered.
            convertView = View.inflate(context, R.layout.goods_apply_for_item, null);
            holder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_deadline = (TextView) convertView.findViewById(R.id.tv_deadline);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_pingzhang = (TextView) convertView.findViewById(R.id.tv_pingzhang);
            holder.tv_yima = (TextView) convertView.findViewById(R.id.tv_yima);
            holder.lv_price = (TextView) convertView.findViewById(R.id.lv_prive);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
            // The tag carries the holder so a recycled row skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on each bind because a recycled row could otherwise keep an earlier state.
        holder.tv_pingzhang.setVisibility(View.GONE);
        holder.tv_name.setText(data.get(position).get("goodsName"));
        // OrderState is shown in tv_deadline and Date in tv_state; the key, not the view id,
        // decides the text.
        holder.tv_deadline.setText(data.get(position).get("OrderState"));
        holder.tv_date.setText(data.get(position).get("Date2"));
        holder.tv_state.setText(data.get(position).get("Date"));
        // The button text is a fixed string, the same for every row.
        holder.tv_yima.setText("审核");
        holder.lv_price.setText(data.get(position).get("price"));
        // Each map must contain imageUrl, since equals is called on its value directly.
        if (data.get(position).get("imageUrl").equals("")) {
            Glide.with(context).load("").thumbnail(0.5f).into(holder.lv_image);

        } else {
            // Glide's half-size thumbnail shows first while the full image loads.
            Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);
        }
        // Set again on every bind with the final position captured, so a recycled row reports the
        // GID of its current map.
        holder.tv_yima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperateInterface.operate(data.get(position).get("GID"));
            }
        });
        return convertView;
    }

    /**
     * Static holder with one instance per inflated row, kept in the row's tag.
     */
    static class ViewHolder {
        ImageView lv_image;
        TextView tv_name;
        TextView tv_deadline;
        TextView tv_date;
        TextView tv_pingzhang;
        TextView tv_yima;
        TextView lv_price;
        TextView tv_state;
        TextView tv_operate;
    }
}
