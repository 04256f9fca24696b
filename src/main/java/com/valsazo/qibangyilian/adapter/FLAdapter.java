/*
 * Binds each product row map into a grid or list cell that shows name, price, stock, a
 * struck-through reference price, the image and badges for gift and delivery type. Tapping a cell
 * opens GoodsDetailActivity with that product's ids. Prices are parsed with
 * NumTypeExchange.StringToFload and shown with one decimal through the shared DecimalFormat. The
 * caller's list is kept by reference, so counts and clicks follow its current contents.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.ui.GoodsDetailActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class FLAdapter extends BaseAdapter {

    /**
     * Always one decimal place; for example 5 shows as "5.0" and 12.34 as "12.3".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    private Context context;
    private List<Map<String, String>> data;

    public FLAdapter(Context context, List<Map<String, String>> data) {
        this.context=context;
        this.data=data;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;

        // Holder pattern: views are looked up only when a cell is inflated, and recycled cells
        // reuse them from the tag.
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(context, R.layout.fl_country_lv, null);
            vh.lv_image = (ImageView) view.findViewById(R.id.lv_image);
            vh.lv_name = (TextView) view.findViewById(R.id.lv_name);
            vh.lv_price = (TextView) view.findViewById(R.id.lv_prive);
            vh.lv_promotion = (TextView) view.findViewById(R.id.lv_promotion);
            vh.iv_hb = (ImageView) view.findViewById(R.id.iv_hb);
            vh.ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
            vh.iv_ems = (ImageView) view.findViewById(R.id.iv_ems);
            vh.iv_dhd = (ImageView) view.findViewById(R.id.iv_dhd);
            vh.lv_menshi_prive = (TextView) view.findViewById(R.id.lv_menshi_prive);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // isgift must be present. "0" hides the gift badge and "1" shows it; any other value
        // leaves the badge as the recycled cell had it.
        if (data.get(i).get("isgift").equals("0")) {
            vh.iv_hb.setVisibility(View.GONE);
        } else if (data.get(i).get("isgift").equals("1")) {
            vh.iv_hb.setVisibility(View.VISIBLE);

        }
        // DeliveryType must be present. "0" shows only the first badge (iv_ems), "1" only the
        // second (iv_dhd), and "2" both; other values leave both badges unchanged from the
        // recycled cell.
        if (data.get(i).get("DeliveryType").equals("0")) {
            vh.iv_dhd.setVisibility(View.GONE);
            vh.iv_ems.setVisibility(View.VISIBLE);

        } else if (data.get(i).get("DeliveryType").equals("1")) {
            vh.iv_dhd.setVisibility(View.VISIBLE);
            vh.iv_ems.setVisibility(View.GONE);
        } else if (data.get(i).get("DeliveryType").equals("2")) {
            vh.iv_dhd.setVisibility(View.VISIBLE);
            vh.iv_ems.setVisibility(View.VISIBLE);
        }
        vh.lv_name.setText(data.get(i).get("goodsName"));
        // A price string of "12.34" is parsed to a float and shown as "12.3M".
        vh.lv_price.setText(df.format(NumTypeExchange.StringToFload(data.get(i).get("price"))) + "M");
        vh.lv_promotion.setText("库存：" + data.get(i).get("promotion")+"件");
        // The strike-through and anti-alias flags are set on each bind; setFlags replaces the
        // paint's flags rather than adding to them.
        vh.lv_menshi_prive.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        vh.lv_menshi_prive.setText("门市价:" +df.format(NumTypeExchange.StringToFload(data.get(i).get("OriginalPrice"))) + "M");
        Glide.with(context).load(data.get(i).get("imageUrl")).thumbnail(0.5f).into(vh.lv_image);

        // The size check stops a click that arrives after the list was emptied; the detail screen
        // gets GID as "ID", along with the name and IsArea.
        vh.ll_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.size()>0) {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("ID", data.get(i).get("GID"));
                    intent.putExtra("name", data.get(i).get("goodsName"));
                    intent.putExtra("IsArea", data.get(i).get("IsArea"));
                    context.startActivity(intent);

                }
            }
        });


        return view;
    }

    class ViewHolder {
        ImageView lv_image;
        TextView lv_name;
        TextView lv_price;
        TextView lv_promotion;
        ImageView iv_hb;
        LinearLayout ll_listview;
        ImageView iv_ems;
        ImageView iv_dhd;
        TextView lv_menshi_prive;
    }

}
