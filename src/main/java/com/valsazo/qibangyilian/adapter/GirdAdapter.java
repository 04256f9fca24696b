/*
 * Fills grid cells of the product_itemview layout from maps of string fields. Each cell shows a
 * name and an image, plus a price and gift icon when the adapter was built for products. Child
 * views are fetched through BaseViewHolder.get on every bind instead of through a holder kept in
 * this class.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.BaseViewHolder;
import com.valsazo.qibangyilian.tool.NumTypeExchange;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class GirdAdapter extends BaseAdapter {

    private List<Map<String,String>> mList;
    private Context mContext;
    /**
     * Formats prices to one decimal, so a price of 8.27 shows as "8.3M".
     */
    DecimalFormat df = new DecimalFormat("0.0");

    public GirdAdapter(Context context, List<Map<String,String>> list,String isProduct) {
        super();
        mContext = context;
        mList = list;
        this.isProduct=isProduct;
    }

    /**
     * Only "1" shows the price and gift icon; any other value hides both.
     */
    private String isProduct;//1为显示产品

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the map, so getItem callers receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false lets the XML layout params
            // apply without adding the view to the grid here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_itemview, viewGroup, false);
        }

        TextView txtItem = (TextView) BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView imgItem = (ImageView) BaseViewHolder.get(convertView, R.id.iv_item);
        ImageView iv_hb = (ImageView) BaseViewHolder.get(convertView, R.id.iv_hb);
        TextView tv_price = (TextView) BaseViewHolder.get(convertView, R.id.tv_price);

        // Img is a relative path that gets the host prefixed. An empty one clears the image.
        if(!mList.get(position).get("Img").equals("")){
            Glide.with(mContext).load("http://host.example"+mList.get(position).get("Img")).thumbnail(0.5f).into(imgItem);
        }else {
            Glide.with(mContext).load((String) null).into(imgItem);
        }
        txtItem.setText(mList.get(position).get("Name"));


        if(isProduct.equals("1")){
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            // An empty price string is shown as "0.0M" without being parsed.
            if(mList.get(position).get("Price").equals("")){
                tv_price.setText("0.0M");
            }else {
                tv_price.setText(df.format(NumTypeExchange.StringToFload(mList.get(position).get("Price")))+"M");
            }
            //是否有红包
            if(mList.get(position).get("Isgift").equals("0")){
                // Isgift "0" hides the gift icon and "1" shows it.
                iv_hb.setVisibility(View.GONE);
            }else if(mList.get(position).get("Isgift").equals("1")){
                iv_hb.setVisibility(View.VISIBLE);
            }
        }else {
            iv_hb.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
        }


        return convertView;
    }
}
