/*
 * Binds order records to the fragment_lv_daifu row layout, filling each row from its string map.
 * Each row shows the shop, goods, spec, quantity, order number, order time, unit price and a total
 * line. The shop logo and goods image are loaded through AbImageLoader. The cancel image and
 * second action image are hidden when a row is first inflated. Tapping a row's button area opens
 * OrderDetailNewActivity with the order id, the delivery type, the order state as "style", and a
 * fixed isBusinessOrder of "0".
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;

import java.util.List;
import java.util.Map;

public class TuiHuoAdapter extends BaseAdapter {
    /**
     * Held by reference and read on every bind. Changes need a notify call on the adapter to show.
     */
    private List<Map<String, String>> data;

    private Context context;

    public TuiHuoAdapter(Context context, List<Map<String, String>> data,String type) {
        super();
        this.context = context;
        this.data = data;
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
        // The position is returned as the id, so ids move when rows ahead of it change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Child views are found once per inflated row and kept in the ViewHolder tag for reuse.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = View.inflate(context, R.layout.fragment_lv_daifu, null);
            viewHolder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
            viewHolder.tv_dianpu = (TextView) convertView.findViewById(R.id.tv_dianpu);
            viewHolder.tv_waitepay = (TextView) convertView.findViewById(R.id.tv_waitepay);
            viewHolder.tv_buy_name = (TextView) convertView.findViewById(R.id.tv_buy_name);
            viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            viewHolder.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
            viewHolder.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
            viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            viewHolder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            viewHolder.tv_heji=(TextView)convertView.findViewById(R.id.tv_heji);
            viewHolder.iv_cancelBuy = (ImageView) convertView.findViewById(R.id.iv_cancelBuy);
            viewHolder.iv_tuihuo = (ImageView) convertView.findViewById(R.id.iv_daifu);
            // Hidden only at inflation. Because no bind shows these images again, recycled rows
            // keep them hidden.
            viewHolder.iv_cancelBuy.setVisibility(View.GONE);
            viewHolder.iv_tuihuo.setVisibility(View.GONE);
            viewHolder.rl_btn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_buy_name.setText(data.get(position).get("goodsName"));
        viewHolder.tv_waitepay.setText(data.get(position).get("orderState"));
        viewHolder.tv_dianpu.setText(data.get(position).get("businessAllName"));
        viewHolder.tv_size.setText("规格：" + data.get(position).get("models"));
        viewHolder.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
        viewHolder.tv_dingdan.setText("订单号：" + data.get(position).get("orderNumber"));
        // createTime must be present, since replace is called on it directly. Every "T" becomes a
        // space, e.g. "xxTyy" shows as "xx yy".
        viewHolder.tv_create_time.setText("下单时间：" + data.get(position).get("createTime").replace("T", " "));

        viewHolder.tv_total.setText("单价：" + data.get(position).get("danjia") + "M");
        // The coupon segment appears only when the parsed CourponEDu is above 0. Example:
        // GoodsTypeNum "1", allCustomerMa "10", CourponEDu "2", allCustomerMoney "5" gives
        // "共1种商品，合计: M10+易易红包抵扣M2+¥5". With CourponEDu "0", the text is "共1种商品，合计: M10+¥5".
        if (NumTypeExchange.StringToFload(data.get(position).get("CourponEDu"))>0) {
            viewHolder.tv_heji.setText("共"+data.get(position).get("GoodsTypeNum")+"种商品，合计: M" + data.get(position).get("allCustomerMa")+"+易易红包抵扣M" + data.get(position).get("CourponEDu")+"+¥" + data.get(position).get("allCustomerMoney"));
        }else{
            viewHolder.tv_heji.setText("共"+data.get(position).get("GoodsTypeNum")+"种商品，合计: M" + data.get(position).get("allCustomerMa")+"+¥" + data.get(position).get("allCustomerMoney"));
        }
        // A new loader is created on every bind and the images are requested again each time a row
        // is shown.
        new AbImageLoader(context).display(viewHolder.iv_logo, data.get(position).get("logourl"));
        new AbImageLoader(context).display(viewHolder.lv_image, data.get(position).get("imageUrl"));
        // Rebound on each bind, so the captured position always matches the order this recycled
        // view currently shows.
        viewHolder.rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, OrderDetailNewActivity.class);
                // The detail screen receives orderId and DeliverGoods from the row. The "style"
                // extra is the same orderState text shown in tv_waitepay.
                it.putExtra("orderId", data.get(position).get("orderId"));
                it.putExtra("isBusinessOrder", "0");
                it.putExtra("deliverType",data.get(position).get("DeliverGoods"));
                it.putExtra("style", data.get(position).get("orderState"));
                context.startActivity(it);

            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_logo,lv_image, iv_cancelBuy, iv_tuihuo;
        TextView tv_waitepay, tv_dianpu, tv_buy_name, tv_size, tv_buy_num, tv_dingdan, tv_total, tv_create_time,tv_heji;
        RelativeLayout rl_btn;
    }
}
