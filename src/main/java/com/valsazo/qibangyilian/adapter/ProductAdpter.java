/*
 * Feeds a two-column product grid to a list view: each row shows two consecutive product maps side
 * by side, so row n draws items 2n and 2n+1. The constructor tags every map, and getCount halves
 * the item count, rounding up. getView inflates or recycles a row through a view holder and fills
 * each half with name, prices, image and gift badge. It also wires each half to open
 * GoodsDetailActivity with that product's id, name and the exchange-zone flag given at
 * construction. A second, empty layout is registered as another view type.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class ProductAdpter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> data;
    /**
     * Passed unchanged to the detail screen as the "IsArea" extra on every click.
     */
    private String isExchangeZoneProduct;
    /**
     * The pattern "0.0" always prints one decimal, so a price of "8" shows as "8.0" and "12.5"
     * stays "12.5".
     */
    DecimalFormat df = new DecimalFormat("0.0");//设置保留位数
    /**
     * View type ids; they double as indexes of the list view's recycle bins, so they must stay
     * below getViewTypeCount().
     */
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;

    /**
     * Writes "isVISIBLE" = "0" into every map of the caller's list before keeping a reference to
     * it. The maps are therefore changed in place, and maps added to the list later are not
     * tagged.
     */
    public ProductAdpter(Context context, List<Map<String, String>> data,String IsExchangeZone) {
        super();
        this.context = context;
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).put("isVISIBLE", "0");
        }
        this.isExchangeZoneProduct=IsExchangeZone;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        int coumn = data.size();
        if (coumn != 0) {
            type = TYPE_ONE;
        } else {
            type = TYPE_TWO;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        if (data.size() % 2 > 0) {
            return data.size() / 2 + 1;
        } else {
            return data.size() / 2;
        }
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

        int type = getItemViewType(position);
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;

        // A row is built only when the list view has none to reuse; a recycled convertView carries
        // its holder in the tag.
        if (convertView == null) {
            if (type == TYPE_ONE) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.product_item_views, null);
                holder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
                holder.lv_image2 = (ImageView) convertView.findViewById(R.id.lv_image2);
                holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.tv_product_name2 = (TextView) convertView.findViewById(R.id.tv_product_name2);
                holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
                holder.tv_product_price2 = (TextView) convertView.findViewById(R.id.tv_product_price2);
                holder.tv_salenum = (TextView) convertView.findViewById(R.id.tv_salenum);
                holder.tv_salenum2 = (TextView) convertView.findViewById(R.id.tv_salenum2);
                holder.ll_product1 = (LinearLayout) convertView.findViewById(R.id.ll_product1);
                holder.ll_product2 = (LinearLayout) convertView.findViewById(R.id.ll_product2);
                holder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
                holder.iv_hb2 = (ImageView) convertView.findViewById(R.id.iv_hb2);
                holder.iv_hb = (ImageView) convertView.findViewById(R.id.iv_hb);


                // Each image becomes a square of half the screen width less 20 pixels; a
                // 1080-pixel-wide display gives (1080 - 20) / 2 = 530. This sizing runs only on
                // inflation and persists on recycled rows.
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                ViewGroup.LayoutParams parms = holder.lv_image.getLayoutParams();
                parms.width = (width - 20) / 2;
                parms.height = (width - 20) / 2;
                holder.lv_image.setLayoutParams(parms);

                ViewGroup.LayoutParams parms2 = holder.lv_image2.getLayoutParams();
                parms2.height = (width - 20) / 2;
                parms2.width = (width - 20) / 2;
                holder.lv_image2.setLayoutParams(parms2);

                convertView.setTag(holder);
            } else if (type == TYPE_TWO) {
                holder2 = new ViewHolder2();
                convertView = View.inflate(context, R.layout.kong_item, null);
                convertView.setTag(holder2);
            }
        } else {
            if (type == TYPE_ONE) {
                holder = (ViewHolder) convertView.getTag();
            } else if (type == TYPE_TWO) {
                holder2 = (ViewHolder2) convertView.getTag();
            }

        }
        if (type == TYPE_ONE) {

            // The left slot shows item position*2. INVISIBLE rather than GONE keeps the slot's
            // space, so the right item stays in its column.
            if (position * 2 < data.size()) {
                holder.ll_product1.setVisibility(View.VISIBLE);
                holder.tv_product_name.setText(data.get(position * 2).get("GoodsName"));
                holder.tv_salenum.setText("门市价:" + df.format(NumTypeExchange.StringToFload(data.get(position * 2).get("OriginalPrice"))) + "M");
                holder.tv_product_price.setText(df.format(NumTypeExchange.StringToFload(data.get(position * 2).get("Price"))) + "M");
                // When the image path is empty a null load clears the `ImageView` and any
                // pending request on it.
                if (!data.get(position * 2).get("GoodsZhanshiImg").equals("")) {
                    // The product path is appended to the fixed host prefix; thumbnail(0.5f) shows
                    // a half-size version while the full image loads.
                    Glide.with(context).load("http://shop.example" + data.get(position * 2).get("GoodsZhanshiImg")).thumbnail(0.5f).into(holder.lv_image);
                } else {
                    Glide.with(context).load((String) null).into(holder.lv_image);
                }
                // Only "0" and "1" change the gift badge; any other value leaves the visibility
                // the badge had on a recycled row.
                if (data.get(position * 2).get("Isgift").equals("0")) {
                    holder.iv_hb.setVisibility(View.GONE);
                } else if (data.get(position * 2).get("Isgift").equals("1")) {
                    holder.iv_hb.setVisibility(View.VISIBLE);
                }
                // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so
                // the list price is drawn crossed out.
                holder.tv_salenum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
            } else {
                holder.ll_product1.setVisibility(View.INVISIBLE);
            }
            // The right slot shows item position*2+1, which is absent on the last row when the
            // item count is odd; the slot is then hidden but keeps its width.
            if (position * 2 + 1 < data.size()) {
                holder.ll_product2.setVisibility(View.VISIBLE);
                holder.tv_product_name2.setText(data.get(position * 2 + 1).get("GoodsName"));
                holder.tv_salenum2.setText("门市价:" + df.format(NumTypeExchange.StringToFload(data.get(position * 2 + 1).get("OriginalPrice"))) + "M");
                holder.tv_salenum2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                holder.tv_product_price2.setText(df.format(NumTypeExchange.StringToFload(data.get(position * 2 + 1).get("Price"))) + "M");
                Glide.with(context).load("http://shop.example" + data.get(position * 2 + 1).get("GoodsZhanshiImg")).thumbnail(0.5f).into(holder.lv_image2);
                if (data.get(position * 2 + 1).get("Isgift").equals("0")) {
                    holder.iv_hb2.setVisibility(View.GONE);
                } else if (data.get(position * 2 + 1).get("Isgift").equals("1")) {
                    holder.iv_hb2.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ll_product2.setVisibility(View.INVISIBLE);
            }
            // Listeners are set again on every bind, so a recycled row opens the products it now
            // shows rather than the ones it was built for.
            holder.ll_product1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("ID", data.get(position * 2).get("GoodsId"));
                    intent.putExtra("name", data.get(position * 2).get("GoodsName"));
                    intent.putExtra("IsArea",isExchangeZoneProduct);
                    context.startActivity(intent);
                }
            });

            holder.ll_product2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("ID", data.get(position * 2 + 1).get("GoodsId"));
                    intent.putExtra("name", data.get(position * 2 + 1).get("GoodsName"));
                    intent.putExtra("IsArea",isExchangeZoneProduct);
                    context.startActivity(intent);
                }
            });
        }


        return convertView;
    }

    /**
     * Caches a product row's child views so recycled rows skip findViewById; the fields ending in
     * 2 belong to the right slot.
     */
    class ViewHolder {
        ImageView lv_image;
        ImageView lv_image2;
        TextView lv_name;
        TextView tv_product_name;
        TextView tv_product_name2;
        TextView tv_product_price;
        TextView tv_product_price2;
        TextView tv_salenum;
        TextView tv_salenum2;
        LinearLayout ll_product1;
        LinearLayout ll_product2;
        LinearLayout ll_listview;
        ImageView iv_hb2;
        ImageView iv_hb;

    }

    /**
     * Tag for the empty-list layout, which has no views to bind.
     */
    class ViewHolder2 {
    }

}
