/*
 * Shows each map as a goods_item_view row with the user name and an image, and hides the price.
 * The OrderType string given at construction decides whether the operate button is shown: it is
 * visible only when OrderType is "1". Rows are recycled through a ViewHolder stored in the view
 * tag. Tapping the operate button passes that row's Id value to the OperateInterface set by the
 * caller.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class ShenQingAdapter extends BaseAdapter {
    private List<Map<String, String>> data;
    private Context context;
    private OperateInterface mOperateInterface;
    /**
     * Fixed for the adapter's lifetime; read on every bind to choose the operate button's
     * visibility.
     */
    private String OrderType;

    public ShenQingAdapter(Context context, List<Map<String, String>> data, String OrderType) {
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

    /**
     * Receives the row's Id value, not its position.
     */
    public interface OperateInterface {


        public void operate(String Id);


    }

    @Override
    public int getCount() {
        // Count is the caller's list size; the list is kept by reference.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Id equals position, so it is not stable across list changes.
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
            // Holder stored in the tag so reused rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Logs OrderType once per row bind.
        LogUtils.d("操作类型", OrderType);
        // Written as "1".equals(...) so a null OrderType hides the button instead of throwing;
        // visibility is set both ways because rows are recycled.
        if ("1".equals(OrderType)) {
            holder.tv_operate.setVisibility(View.VISIBLE);
        } else {
            holder.tv_operate.setVisibility(View.GONE);
        }
        holder.lv_price.setVisibility(View.GONE);
        // The row title comes from UserName.
        holder.lv_name.setText(data.get(position).get("UserName"));
        // TextUtils.isEmpty treats both a missing value and an empty string as no image.
        if (TextUtils.isEmpty(data.get(position).get("imageUrl"))) {
            Glide.with(context).load("").thumbnail(0.5f).into(holder.lv_image);

        } else {
            // The stored imageUrl is a path that is appended to a fixed image host prefix.
            Glide.with(context).load("http://images.example" + data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);
        }
        // Reattached on each bind with the final position captured, so the Id sent is the row's
        // current one; mOperateInterface must already be set.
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
