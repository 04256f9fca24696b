/*
 * Binds a list of string maps, one per goods application, to ListView rows, reusing row views
 * through a ViewHolder kept as each view's tag. Each row shows the name, order state, two date
 * fields and the price, loads the image with Glide, and shows or hides the tv_yima action
 * depending on OrderState. A tap on that action passes the row's GID to the OperateInterface that
 * the host registered, so the host must set one before any row is tapped.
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

public class GoodsApplyForAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> data;
    private OperateInterface mOperateInterface;


    /**
     * The callback is read only when a click happens, so it may be set after construction as long
     * as it is set before the first tap.
     */
    public void setOperateInterface(OperateInterface operateInterface) {
        mOperateInterface = operateInterface;
    }

    public OperateInterface getOperateInterface() {
        return mOperateInterface;
    }

    public GoodsApplyForAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the host must call notifyDataSetChanged after changing
        // it.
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
        ViewHolder holder = null;
        // Only a newly inflated row looks up its child views; a recycled row takes the holder from
        // its tag, so every value set below must be set on each call or the row would keep the
        // previous item's content.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.goods_apply_for_item, null);
            holder.lv_image = convertView.findViewById(R.id.lv_image);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_deadline = convertView.findViewById(R.id.tv_deadline);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_pingzhang = convertView.findViewById(R.id.tv_pingzhang);
            holder.tv_yima = convertView.findViewById(R.id.tv_yima);
            holder.lv_price = convertView.findViewById(R.id.lv_prive);
            holder.tv_state = convertView.findViewById(R.id.tv_state);
            holder.tv_operate = convertView.findViewById(R.id.tv_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(data.get(position).get("goodsName"));
        holder.tv_deadline.setText(data.get(position).get("OrderState"));
        holder.tv_date.setText(data.get(position).get("Date2"));
        holder.tv_state.setText(data.get(position).get("Date"));

        // The action is hidden for two OrderState values and shown for every other value,
        // including a missing one; both branches set visibility because the row view may be
        // recycled.
        if ("还贷结束".equals(data.get(position).get("OrderState")) || "等待审核".equals(data.get(position).get("OrderState"))) {
            holder.tv_yima.setVisibility(View.GONE);
        } else {
            holder.tv_yima.setVisibility(View.VISIBLE);
        }
        holder.tv_yima.setText("易码还贷");

        holder.lv_price.setText(data.get(position).get("price"));
        // Each map must hold a non-null imageUrl, since equals is called on it directly;
        // thumbnail(0.5f) first shows the image at half the target size while the full one loads.
        if (data.get(position).get("imageUrl").equals("")) {
            Glide.with(context).load("").thumbnail(0.5f).into(holder.lv_image);
        } else {
            Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);
        }
        // A new listener is attached on every bind so that the captured position matches the item
        // this row currently shows.
        holder.tv_yima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperateInterface.operate(data.get(position).get("GID"));
            }
        });
        return convertView;
    }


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


    /**
     * The host implements this to handle the tv_yima action; gid is the row's GID value, which is
     * null if the map has no such key.
     */
    public interface OperateInterface {
        void operate(String gid);
    }
}
