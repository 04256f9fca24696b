/*
 * Lays out product maps two per row, so row n shows the items at indices 2n and 2n+1, each with
 * name, stock, price, image and a gift marker. getCount turns the item count into a row count.
 * getView inflates the two-column layout once per new view, sizes both images to half the screen
 * width, and fills each half or hides it when no product falls there. Tapping a half opens
 * GoodsDetailActivity with that product's id, name and the isExchangeZoneProduct flag given at
 * construction. A second, empty layout is declared as a separate view type chosen when the list is
 * empty.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.ui.GoodsDetailActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class HomeProductAdpter extends BaseAdapter {
    private Context context;

    private List<Map<String, String>> data;
    /**
     * Formats prices with one decimal place, e.g. 12.34 becomes "12.3".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * View type ids; getViewTypeCount reports both, so the list keeps recycled views of each
     * layout apart.
     */
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;
    private String isExchangeZoneProduct;

    /**
     * The list must be non-null, since its size is read at once; every map in it, the caller's own
     * object, gets an "isVISIBLE" entry of "0".
     */
    public HomeProductAdpter(Context context, List<Map<String, String>> data, String isExchangeZoneProduct) {
        this.context = context;
        this.data = data;

        for (int i = 0; i < data.size(); i++) {
            data.get(i).put("isVISIBLE", "0");
        }
        this.isExchangeZoneProduct = isExchangeZoneProduct;
    }

    /**
     * The type depends only on whether the list has items, not on position, so all rows share one
     * layout at any time.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.size() != 0) {
            return TYPE_ONE;
        } else {

            return TYPE_TWO;

        }
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }


    /**
     * Rounds up to whole rows: 5 products give 5 / 2 + 1 = 3 rows, 4 give 2, and an empty list
     * gives 0.
     */
    @Override
    public int getCount() {
        if (data.size() % 2 > 0) {
            return (data.size() / 2) + 1;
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
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        // Both holders start null, and only the one matching the type gets set, which the fill
        // step below relies on.
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            switch (itemViewType) {
                case TYPE_ONE:
                    holder = new ViewHolder();
                    convertView = View.inflate(context,
                            R.layout.product_item_views, null);
                    holder.lv_image = (ImageView) convertView
                            .findViewById(R.id.lv_image);
                    holder.lv_image2 = (ImageView) convertView
                            .findViewById(R.id.lv_image2);
                    holder.tv_product_name = (TextView) convertView
                            .findViewById(R.id.tv_product_name);
                    holder.tv_product_name2 = (TextView) convertView
                            .findViewById(R.id.tv_product_name2);
                    holder.tv_product_price = (TextView) convertView
                            .findViewById(R.id.tv_product_price);
                    holder.tv_product_price2 = (TextView) convertView
                            .findViewById(R.id.tv_product_price2);
                    holder.tv_salenum = (TextView) convertView
                            .findViewById(R.id.tv_salenum);
                    holder.tv_salenum2 = (TextView) convertView
                            .findViewById(R.id.tv_salenum2);
                    holder.ll_product1 = convertView
                            .findViewById(R.id.ll_product1);
                    holder.ll_product2 = convertView
                            .findViewById(R.id.ll_product2);
                    holder.ll_listview = convertView.findViewById(R.id.ll_listview);
                    holder.iv_hb2 = convertView.findViewById(R.id.iv_hb2);
                    holder.iv_hb = convertView.findViewById(R.id.iv_hb);


                    // 两列商品图片各占屏幕宽度的一半
                    int w = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getWidth();
                    // 20 px is taken off the screen width before halving, so on a 1080 px screen
                    // each image becomes (1080 - 20) / 2 = 530 px square; this runs only at
                    // inflation because recycled views keep their params.
                    ViewGroup.LayoutParams lp = holder.lv_image.getLayoutParams();
                    lp.width = (w - 20) / 2;
                    lp.height = (w - 20) / 2;
                    holder.lv_image.setLayoutParams(lp);
                    ViewGroup.LayoutParams lp2 = holder.lv_image2.getLayoutParams();
                    lp2.height = (w - 20) / 2;
                    lp2.width = (w - 20) / 2;
                    holder.lv_image2.setLayoutParams(lp2);
                    convertView.setTag(holder);
                    break;
                case TYPE_TWO:
                    holder2 = new ViewHolder2();
                    convertView = View.inflate(context,
                            R.layout.kong_item, null);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            switch (itemViewType) {
                case TYPE_ONE:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_TWO:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        // The left half shows the item at 2 * position and the right half the next one; with 5
        // products, row 2 shows index 4 on the left and makes the right half INVISIBLE, which
        // keeps its space so the left card stays half width.
        if (itemViewType == TYPE_ONE) {

            if ((position * 2) < data.size()) {
                holder.ll_product1.setVisibility(View.VISIBLE);
                holder.tv_product_name.setText(data.get(position * 2).get(
                        "GoodsName")); // 商品名字
                holder.tv_salenum.setText("库存:"+data.get(position * 2).get(
                        "StockNum")); // 商品库存
                // Price is parsed to a float by NumTypeExchange, formatted with df and suffixed
                // with "M".
                holder.tv_product_price
                        .setText(df.format(NumTypeExchange.StringToFload(data.get(position * 2)
                                .get("Price"))) + "M"); // 商品价格
                // A null or empty image path falls back to the placeholder drawable; otherwise
                // Glide loads the path after the fixed host, showing a half-size thumbnail first.
                if (TextUtils.isEmpty(data.get(position * 2).get("GoodsZhanshiImg"))) {
                    holder.lv_image.setImageResource(R.drawable.home_product_bg);
                } else {
                      Glide.with(context).load("http://shop.example"
                              + data.get(position * 2).get(
                              "GoodsZhanshiImg")).thumbnail(0.5f).into(holder.lv_image);
                }
                // Isgift must be present in the map, as equals is called on it; "0" hides the gift
                // marker and "1" shows it, while any other value leaves the visibility the
                // recycled row already had.
                if(data.get(position * 2).get("Isgift").equals("0")){
                    holder.iv_hb.setVisibility(View.GONE);
                }else if(data.get(position * 2).get("Isgift").equals("1")){
                    holder.iv_hb.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ll_product1.setVisibility(View.INVISIBLE);
            }
            if ((position * 2 + 1) < data.size()) {
                holder.ll_product2.setVisibility(View.VISIBLE);
                holder.tv_product_name2.setText(data.get(position * 2 + 1).get(
                        "GoodsName")); // 商品名字
                holder.tv_salenum2.setText("库存:"+data.get(position * 2 + 1).get(
                        "StockNum")); // 商品库存
                holder.tv_product_price2.setText(df.format(NumTypeExchange
                        .StringToFload(data.get(position * 2 + 1).get("Price")))
                        + "M");
                if (TextUtils.isEmpty(data.get(position * 2 + 1).get(
                        "GoodsZhanshiImg"))) {
                    holder.lv_image2.setImageResource(R.drawable.home_product_bg);
                } else {
                      Glide.with(context)
                              .load("http://shop.example"
                                      + data.get(position * 2 + 1).get(
                                      "GoodsZhanshiImg"))
                               .thumbnail(0.5f).into(holder.lv_image2);
                }
                if(data.get(position * 2 + 1).get("Isgift").equals("0")){
                    holder.iv_hb2.setVisibility(View.GONE);
                }else if(data.get(position * 2 + 1).get("Isgift").equals("1")){
                    holder.iv_hb2.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ll_product2.setVisibility(View.INVISIBLE);
            }

            // Listeners are rebound on every call so the captured position matches the row now
            // shown; GoodsId and GoodsName are read from the map when the click happens.
            holder.ll_product1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, GoodsDetailActivity.class);
                    in.putExtra("ID", data.get(position * 2).get("GoodsId"));// 跳转到详情页面
                    in.putExtra("name", data.get(position * 2).get("GoodsName"));
                    in.putExtra("IsArea", isExchangeZoneProduct);

                    context.startActivity(in);
                }
            });
            // Works like the left half, one index further on.
            holder.ll_product2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, GoodsDetailActivity.class);
                    in.putExtra("ID", data.get(position * 2 + 1).get("GoodsId"));// 跳转到详情页面
                    in.putExtra("name", data.get(position * 2 + 1).get("GoodsName"));
                    in.putExtra("IsArea", isExchangeZoneProduct);
                    context.startActivity(in);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches both columns' views so a recycled row is refilled without lookups.
     */
    class ViewHolder {
        TextView lv_name,// 名字
                tv_product_name, tv_product_name2, // 商品名字
                tv_salenum,// 库存
                tv_salenum2,// 库存2
                tv_product_price, // 商品价格
                tv_product_price2; // 商品价格2
        android.widget.ImageView lv_image,// 图片
                lv_image2,iv_hb,iv_hb2;// 图片2
        LinearLayout ll_product1, ll_product2;
        LinearLayout ll_listview;

    }

    /**
     * Empty holder for the empty-list layout, which has no views to fill.
     */
    class ViewHolder2 {

    }
}
