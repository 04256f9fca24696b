/*
 * Lists goods from maps of string fields in rows of goods_item_view, showing status, name, price
 * and image. Taps on each row's operate button are forwarded to the host through OperateInterface.
 * Rows are recycled with a ViewHolder kept as the view tag. setOperateInterface has to be called
 * before any operate button is tapped.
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

public class GoodsAdapter extends BaseAdapter {
    private List<Map<String, String>> data;
    private Context context;
    /**
     * Receives the position of the row whose operate button was tapped.
     */
    private OperateInterface mOperateInterface;

    public GoodsAdapter(Context context, List<Map<String, String>> data) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.goods_item_view, null);
            holder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
            holder.lv_name = (TextView) convertView.findViewById(R.id.lv_name);
            holder.lv_price = (TextView) convertView.findViewById(R.id.lv_prive);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);//StatusID
            holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // StatusID "-1" shows 待审核, "0" shows 上架中, and "1" shows 下架中.
        if (data.get(position).get("StatusID").equals("-1")) {
            holder.tv_state.setText("待审核");
        } else if (data.get(position).get("StatusID").equals("0")) {
            holder.tv_state.setText("上架中");
        } else if (data.get(position).get("StatusID").equals("1")) {
            holder.tv_state.setText("下架中");
        }

        holder.lv_name.setText(data.get(position).get("goodsName"));

        // Unlike the other price adapters here, the price string is shown as received with "M"
        // appended, without parsing or rounding.
        holder.lv_price.setText(data.get(position).get("price") + "M");

        // An empty imageUrl is still passed to Glide as an empty string, so the request replaces
        // whatever the recycled row held.
        if (data.get(position).get("imageUrl").equals("")) {
            Glide.with(context).load("").thumbnail(0.5f).into(holder.lv_image);
        } else {
            Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);
        }

        // The listener is replaced on each bind so it reports this row's position, not the one the
        // recycled view showed before.
        holder.tv_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperateInterface.operate(position);

            }
        });
        return convertView;
    }

    /**
     * The owning screen implements this to act on the goods at a given row position.
     */
    public interface OperateInterface {
        public void operate(int position);
    }

    /**
     * Caches the row's child views; lv_price is bound to the lv_prive id.
     */
    class ViewHolder {
        ImageView lv_image;
        TextView lv_name;
        TextView lv_price;
        TextView tv_state;
        TextView tv_operate;
    }
}
