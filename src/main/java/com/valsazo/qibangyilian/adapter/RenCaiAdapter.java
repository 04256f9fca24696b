/*
 * Binds a list of string maps to rows inflated from ren_cai_item, one map per row, with a view
 * holder kept in each row's tag so recycled rows skip the findViewById lookups. Each bind fills
 * five text views from five map keys and hides the pingzhang view. A caller can register an
 * OperateInterface, which takes an id string, through the setter.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class RenCaiAdapter extends BaseAdapter {
    private Context context; // 运行上下文
    /**
     * Row source: count, items and ids all index into this list, so it must be non-null and rows
     * follow its order.
     */
    private List<Map<String, String>> data;
    private RenCaiAdapter.OperateInterface mOperateInterface;

    public RenCaiAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public RenCaiAdapter.OperateInterface getOperateInterface() {
        return mOperateInterface;
    }

    public void setOperateInterface(RenCaiAdapter.OperateInterface mOperateInterface) {
        this.mOperateInterface = mOperateInterface;
    }

    public interface OperateInterface {
        void operate(String proId);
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
        // The id is just the position, so ids shift whenever rows are inserted or removed above.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RenCaiAdapter.ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a holder stored as the tag; otherwise the tag returns the holder
        // made when that row was first inflated.
        if (convertView == null) {
            viewHolder = new RenCaiAdapter.ViewHolder();
            convertView = View.inflate(context, R.layout.ren_cai_item, null);
            viewHolder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_deadline = (TextView) convertView.findViewById(R.id.tv_deadline);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_pingzhang = (TextView) convertView.findViewById(R.id.tv_pingzhang);
            viewHolder.tv_yima = (TextView) convertView.findViewById(R.id.tv_yima);
            viewHolder.lv_price = (TextView) convertView.findViewById(R.id.lv_prive);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RenCaiAdapter.ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind because a recycled row still shows the previous item's
        // values. The pairing is not by name: OrderState goes to tv_deadline and Date goes to
        // tv_state.
        viewHolder.tv_pingzhang.setVisibility(View.GONE);
        viewHolder.tv_name.setText(data.get(position).get("goodsName"));
        viewHolder.tv_deadline.setText(data.get(position).get("OrderState"));
        viewHolder.tv_date.setText(data.get(position).get("Date2"));
        viewHolder.tv_state.setText(data.get(position).get("Date"));
        viewHolder.lv_price.setText(data.get(position).get("price"));
        return convertView;
    }

    static class ViewHolder {
        ImageView lv_image;
        TextView tv_name;
        TextView tv_deadline;
        TextView tv_pingzhang;
        TextView tv_yima;
        TextView lv_price;
        TextView tv_state;
        TextView tv_date;
        TextView tv_operate;
    }
}
