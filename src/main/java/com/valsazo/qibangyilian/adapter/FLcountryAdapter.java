/*
 * Binds a list of goods records, each a map of string fields, to rows of the fl_country_lv layout
 * in a ListView. getView reuses a recycled row through a ViewHolder kept as the view tag. It then
 * fills in the name, the two prices, the stock text, the gift and delivery icons, and an image
 * loaded with Glide. Tapping a row either posts an EventBus message or opens GoodsDetailActivity,
 * depending on the optional type given to the second constructor.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.ui.GoodsDetailActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FLcountryAdapter extends BaseAdapter {
    private List<Map<String, String>> data;
    /**
     * Only the value "1" changes behaviour: rows then post an EventBus message instead of opening
     * the detail screen. The two-argument constructor leaves it null, which TextUtils.equals
     * treats as not equal to "1".
     */
    private String type;
    /**
     * Shared by both price lines and rounds to one decimal, so a price of 12.34 shows as "12.3M".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    private Context context;
    public FLcountryAdapter(Context context, List<Map<String, String>> data){
        this.context = context;
        this.data = data;
    }

    public FLcountryAdapter(Context context, List<Map<String, String>> data, String type){
        this.context = context;
        this.data = data;
        this.type=type;
    }

    @Override
    public int getCount(){
        return data.size();
    }

    @Override
    public Object getItem(int position){
        return data.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        // A new row is inflated and its child views looked up once. A recycled row takes the
        // holder back from its tag, so the lookups are not repeated while scrolling.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fl_country_lv,null);
            holder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
            holder.lv_name = (TextView) convertView.findViewById(R.id.lv_name);
            holder.lv_price = (TextView) convertView.findViewById(R.id.lv_prive);
            holder.lv_promotion = (TextView) convertView.findViewById(R.id.lv_promotion);
            holder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
            holder.iv_hb=(ImageView) convertView.findViewById(R.id.iv_hb);
            holder.lv_menshi_prive = (TextView) convertView.findViewById(R.id.lv_menshi_prive);
            holder.iv_ems=(ImageView) convertView.findViewById(R.id.iv_ems);
            holder.iv_dhd=(ImageView) convertView.findViewById(R.id.iv_dhd);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        //是否有红包提示
        if(data.get(position).get("isgift").equals("1")){
            holder.iv_hb.setVisibility(View.VISIBLE);
        }else {
            holder.iv_hb.setVisibility(View.GONE);
        }

        //商品快递方式
        if(data.get(position).get("DeliveryType").equals("0")){
            // DeliveryType "0" shows only iv_ems; "1" and "2" below show iv_dhd alone or both
            // icons together.
            holder.iv_dhd.setVisibility(View.GONE);
            holder.iv_ems.setVisibility(View.VISIBLE);
        }else if(data.get(position).get("DeliveryType").equals("1")){
            holder.iv_dhd.setVisibility(View.VISIBLE);
            holder.iv_ems.setVisibility(View.GONE);
        }else if(data.get(position).get("DeliveryType").equals("2")){
            holder.iv_dhd.setVisibility(View.VISIBLE);
            holder.iv_ems.setVisibility(View.VISIBLE);
        }

        holder.lv_name.setText(data.get(position).get("goodsName"));

        holder.lv_price.setText(df.format(NumTypeExchange.StringToFload(data.get(position).get("price")))+"M");

        holder.lv_promotion.setText("库存：" + data.get(position).get("promotion"));
        // setFlags replaces the whole paint flag set, so anti-aliasing is listed again beside the
        // strike-through. Setting it on every bind keeps recycled rows consistent.
        holder.lv_menshi_prive.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //此处设置中划线
        holder.lv_menshi_prive.setText("门市价:"+df.format(NumTypeExchange.StringToFload(data.get(position).get("OriginalPrice")))+"M");

        // An empty imageUrl is still handed to Glide as an empty string, so a request is made for
        // this view either way and replaces any earlier one on a recycled row.
        if (data.get(position).get("imageUrl").equals("")){
            Glide.with(context).load("").thumbnail(0.5f).into(holder.lv_image);
        } else{
            Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);
        }


        // A fresh listener is set on each bind so it captures this call's position; a recycled row
        // would otherwise act on the item it showed before.
        holder.ll_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals("1",type)){

                    // The GID is appended directly to the fixed text prefix, so a receiver has to
                    // strip that prefix from the message text to get the id.
                    EventBus.getDefault().post(new MessageEvent("添加邦吧产品"+data.get(position).get("GID")));
                }else {
                    // Opens the detail screen with the goods id and name; this adapter always
                    // passes IsArea as "0".
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("ID", data.get(position).get("GID"));
                    intent.putExtra("name", data.get(position).get("goodsName"));
                    intent.putExtra("IsArea", "0");
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }
    /**
     * Holds the child views found once per inflated row; lv_price is bound to the lv_prive id.
     */
    class ViewHolder{
        ImageView lv_image;
        TextView lv_name;
        TextView lv_price;
        TextView lv_promotion;
        LinearLayout ll_listview;
        ImageView iv_hb,iv_dhd,iv_ems;
        TextView lv_menshi_prive;
    }
}
