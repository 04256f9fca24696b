/*
 * Binds a list of string maps to rows of the goods_apply_for_item layout for a ListView-style
 * widget. Each getView call reuses a recycled row through the ViewHolder kept in its tag, or
 * inflates a new one. It then fills the name, order-state, date, price and image from fixed map
 * keys. Tapping tv_yima passes the row's GID to the OperateInterface that the caller set with
 * setOperateInterface. That view is hidden on every bind here.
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

public class ShenPiAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's later edits to this list are what getCount
     * and getView read.
     */
    private List<Map<String, String>> data;
    private Context context;
    /**
     * Stays null until setOperateInterface is called; the tv_yima click handler calls it with no
     * null check, so it must be set before any click.
     */
    private OperateInterface mOperateInterface;

    public interface OperateInterface {
        void operate(String GID);
    }

    public ShenPiAdapter(Context context, List<Map<String, String>> data) {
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
        // Row count follows the current size of the shared list, so after the caller changes it
        // the list needs notifyDataSetChanged.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same map gets a different id if rows are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout's root layout params are not applied
            // against the list.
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
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These views are hidden on every bind, not only on inflate, because a recycled row could
        // otherwise keep an earlier visibility.
        holder.tv_pingzhang.setVisibility(View.GONE);
        holder.tv_name.setText(data.get(position).get("goodsName"));
        // Texts follow the map keys, not the view ids: OrderState goes into tv_deadline and Date
        // into tv_state.
        holder.tv_deadline.setText(data.get(position).get("OrderState"));
        holder.tv_date.setText(data.get(position).get("Date2"));
        holder.tv_state.setText(data.get(position).get("Date"));
        holder.tv_yima.setVisibility(View.GONE);
        holder.lv_price.setText(data.get(position).get("price"));
        // Each map must hold an imageUrl value, since equals is called on it directly; both
        // branches go through Glide so a recycled row's earlier request is replaced.
        if (data.get(position).get("imageUrl").equals("")) {
            Glide.with(context).load("").thumbnail(0.5f).into(holder.lv_image);

        } else {
            // thumbnail(0.5f) has Glide show a half-size version first while the full image loads.
            Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);
        }
        // The listener is reattached on each bind and captures this call's final position, so a
        // recycled row reports the GID of the row it now shows.
        holder.tv_yima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperateInterface.operate(data.get(position).get("GID"));
            }
        });
        return convertView;
    }

    /**
     * Static so holders keep no reference to the adapter; one per inflated row.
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
