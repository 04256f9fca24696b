/*
 * Binds a list of string maps, one per stock item, into rows of an item layout for a ListView,
 * reusing rows through a holder stored in the view tag. Each row shows the name, the price with an
 * M suffix, an image loaded by Glide and an expiry label whose colour and visibility depend on the
 * Isexpire field. Tapping the operate text passes the row position to the callback registered with
 * setOperateInterface. Tapping the row body opens InventoryRecordActivity for that item's Id.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.InventoryRecordActivity;

import java.util.List;
import java.util.Map;

public class InventoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; getCount, getView and the click handlers all index straight
     * into it.
     */
    private List<Map<String,String>> data;
    /**
     * Receives operate taps; it must be set before the first tap because the click listener calls
     * it without a null check.
     */
    private InventoryAdapter.OperateInterface mOperateInterface;

    public InventoryAdapter(Context context, List<Map<String,String>> data){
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
        // A null view means there is no row to recycle, so one is inflated and its child views are
        // cached in a holder so later binds skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.inventory_item, null);
            holder.ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
            holder.lv_image = (ImageView) view.findViewById(R.id.lv_image);
            holder.lv_name = (TextView) view.findViewById(R.id.lv_name);
            holder.lv_price = (TextView) view.findViewById(R.id.lv_prive);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_operate = (TextView)view.findViewById(R.id.tv_operate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Isexpire must parse as an int or this throws. The branches run in order: over 30 shows
        // the count in black (45 gives black), exactly 0 shows the expired label in red, -1 hides
        // the label, and anything else, such as 12 or -5, shows the count in red.
        if (Integer.parseInt(data.get(position).get("Isexpire")) > 30) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setTextColor(Color.parseColor("#000000"));
            holder.tv_time.setText("距离过期"+data.get(position).get("Isexpire")+"天");

        } else if ("0".equals(data.get(position).get("Isexpire"))) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setTextColor(Color.parseColor("#e0241b"));
            holder.tv_time.setText("已过期");
        } else if ("-1".equals(data.get(position).get("Isexpire"))) {
            // GONE rather than INVISIBLE, so the label takes no space; the other branches set
            // VISIBLE again because a recycled row may arrive hidden.
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setTextColor(Color.parseColor("#e0241b"));
            holder.tv_time.setText("距离过期"+data.get(position).get("Isexpire")+"天");
        }

        holder.lv_name.setText(data.get(position).get("GoodsName"));
        holder.lv_price.setText(data.get(position).get("Price") + "M");
        // An empty path still goes through Glide, so the recycled ImageView's earlier request is
        // replaced rather than left showing the previous row's image.
        if(data.get(position).get("GoodsZSImg").equals("")){
            Glide.with(context)
                    .load("")
                    .thumbnail(0.5f)
                    .into(holder.lv_image);
        }else {
            Glide.with(context)
                    .load(data.get(position).get("GoodsZSImg"))
                    .thumbnail(0.5f)
                    .into(holder.lv_image);
        }
        // Listeners are set again on every bind so that a recycled row reports the current
        // position, not the one it was first built for.
        holder.tv_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperateInterface.operate(position);
            }
        });

        // A tap on the row body starts InventoryRecordActivity from the adapter's context, passing
        // the row's Id under the GoodsId extra key.
        holder.ll_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InventoryRecordActivity.class);
                intent.putExtra("GoodsId", data.get(position).get("Id"));
                context.startActivity(intent);
            }
        });
        return view;
    }

    public interface OperateInterface {
        void operate(int position);
    }

    class ViewHolder {
        LinearLayout ll_listview;
        ImageView lv_image;
        TextView lv_name;
        TextView lv_price;
        TextView tv_time;
        TextView tv_operate;
    }

}
