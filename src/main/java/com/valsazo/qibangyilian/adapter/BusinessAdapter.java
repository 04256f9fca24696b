/*
 * Binds search results to list rows in one of two modes chosen by searchType: goods mode (宝贝)
 * shows gift, delivery, price and stock details, while any other value shows store rows with
 * product count, sales, medal icons and an optional grab-gift button. Every getView call rereads
 * the uid from the settings preferences into uid_str, which the grab-gift click later sends
 * through RequestClass.ReplySystemMessage. That request's reply comes back to mInterface, which
 * posts an EventBus refresh message and shows the server's ResultMsg in a dialog. Tapping a row
 * starts GoodsDetailActivity or BusinessStoreActivity, depending on the mode.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;
import com.valsazo.qibangyilian.ui.GoodsDetailActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAdapter extends BaseAdapter {
    private List<Map<String, String>> data;
    private Context context;
    private String searchType;
    private String isNewShop;
    /**
     * Shared formatter with exactly one decimal place, so a price of 3 is shown as 3.0.
     */
    DecimalFormat df = new DecimalFormat("0.0");

    /**
     * searchType selects goods or store mode for both rendering and row clicks; isNewShop only
     * matters in store mode, where the value 新店 allows the grab-gift button.
     */
    public BusinessAdapter(Context context, List<Map<String, String>> data, String searchType, String isNewShop) {
        this.context = context;
        this.data = data;
        this.searchType = searchType;
        this.isNewShop = isNewShop;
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
        // Read here rather than in the constructor, so the grab-gift request sends the uid stored
        // when the row was last bound.
        uid_str = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("uid", "");
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.business_item_view, null);
            mHolder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
            mHolder.lv_name = (TextView) convertView.findViewById(R.id.lv_name);
            mHolder.lv_price = (TextView) convertView.findViewById(R.id.lv_prive);
            mHolder.lv_promotion = (TextView) convertView.findViewById(R.id.lv_promotion);
            mHolder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
            mHolder.ll_business_pai = (LinearLayout) convertView.findViewById(R.id.ll_business_pai);
            mHolder.iv_hb = (ImageView) convertView.findViewById(R.id.iv_hb);
            mHolder.iv_is_enjoy_area = (ImageView) convertView.findViewById(R.id.iv_is_enjoy_area);
            mHolder.iv_ems = (ImageView) convertView.findViewById(R.id.iv_ems);
            mHolder.iv_dhd = (ImageView) convertView.findViewById(R.id.iv_dhd);
            mHolder.img_pai[0] = (ImageView) convertView.findViewById(R.id.img1);
            mHolder.img_pai[1] = (ImageView) convertView.findViewById(R.id.img2);
            mHolder.img_pai[2] = (ImageView) convertView.findViewById(R.id.img3);
            mHolder.img_pai[3] = (ImageView) convertView.findViewById(R.id.img4);
            mHolder.img_pai[4] = (ImageView) convertView.findViewById(R.id.img5);
            mHolder.img_SeekGift = (ImageView) convertView.findViewById(R.id.img_SeekGift);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Visibilities are set inside each branch because a recycled row keeps whatever its
        // previous binding left, possibly from the other mode.
        if ("宝贝".equals(searchType)) {
            mHolder.ll_business_pai.setVisibility(View.GONE);
            mHolder.img_SeekGift.setVisibility(View.GONE);
            // isgift "1" shows the gift marker and "0" hides it.
            if (data.get(position).get("isgift").equals("0")) {
                mHolder.iv_hb.setVisibility(View.GONE);
            } else if (data.get(position).get("isgift").equals("1")) {
                mHolder.iv_hb.setVisibility(View.VISIBLE);
            }
            // DeliveryType 0 shows only the iv_ems icon, 1 shows only iv_dhd, and 2 shows both.
            if (data.get(position).get("DeliveryType").equals("0")) {
                mHolder.iv_dhd.setVisibility(View.GONE);
                mHolder.iv_ems.setVisibility(View.VISIBLE);
            } else if (data.get(position).get("DeliveryType").equals("1")) {
                mHolder.iv_dhd.setVisibility(View.VISIBLE);
                mHolder.iv_ems.setVisibility(View.GONE);
            } else if (data.get(position).get("DeliveryType").equals("2")) {
                mHolder.iv_dhd.setVisibility(View.VISIBLE);
                mHolder.iv_ems.setVisibility(View.VISIBLE);
            }
            mHolder.lv_name.setText(data.get(position).get("goodsName"));
            // The price string goes through NumTypeExchange.StringToFload and the one-decimal
            // formatter before the M suffix is appended.
            mHolder.lv_price.setText(df.format(NumTypeExchange.StringToFload(data.get(position).get("price"))) + "M");
            mHolder.lv_promotion.setText("库存：" + data.get(position).get("promotion"));
        } else {
            // The grab-gift button appears only when isNewShop is 新店 and the row's IsQiang is "1";
            // otherwise it is hidden.
            if ("新店".equals(isNewShop)) {
                if (data.get(position).get("IsQiang").equals("1")) {
                    mHolder.img_SeekGift.setVisibility(View.VISIBLE);
                } else {
                    mHolder.img_SeekGift.setVisibility(View.GONE);
                }
            } else {
                mHolder.img_SeekGift.setVisibility(View.GONE);
            }
            mHolder.lv_name.setText(data.get(position).get("goodsName"));
            // Store rows reuse the price view for a combined line; for example, GoodsNum 12 and
            // AllSalesMoney 500 show 产品数：12  销售额：500M.
            mHolder.lv_price.setText("产品数：" + data.get(position).get("GoodsNum") + "  销售额：" + data.get(position).get("AllSalesMoney") + "M");
            mHolder.lv_promotion.setVisibility(View.GONE);
            mHolder.ll_business_pai.setVisibility(View.VISIBLE);
            mHolder.iv_hb.setVisibility(View.GONE);
            mHolder.iv_dhd.setVisibility(View.GONE);
            mHolder.iv_ems.setVisibility(View.GONE);

            // BrandNum is how many of the five medal slots to fill, so it must be 0 to 5. A larger
            // number throws ArrayIndexOutOfBoundsException, and a non-numeric one throws
            // NumberFormatException. All slots are cleared first, so slots past BrandNum stay empty. If either field is
            // empty, only the first slot gets a bronze medal.
            for (ImageView img : mHolder.img_pai) {
                img.setImageDrawable(null);
            }
            // With both fields present, a BrandType other than 0, 1 or 2 leaves all five slots
            // empty; BrandNum 3 with BrandType 2 puts the jinpai drawable in slots 0 to 2.
            if (!data.get(position).get("BrandNum").equals("") && !data.get(position).get("BrandType").equals("")) {
                if (data.get(position).get("BrandType").equals("0")) {//0铜牌，1银牌，2金牌
                    for (int i = 0; i < Integer.valueOf(data.get(position).get("BrandNum")); i++) {
                        mHolder.img_pai[i].setImageDrawable(context.getResources().getDrawable(R.drawable.tongpai));
                    }
                } else if (data.get(position).get("BrandType").equals("1")) {
                    for (int i = 0; i < Integer.valueOf(data.get(position).get("BrandNum")); i++) {
                        mHolder.img_pai[i].setImageDrawable(context.getResources().getDrawable(R.drawable.yinpai));
                    }
                } else if (data.get(position).get("BrandType").equals("2")) {
                    for (int i = 0; i < Integer.valueOf(data.get(position).get("BrandNum")); i++) {
                        mHolder.img_pai[i].setImageDrawable(context.getResources().getDrawable(R.drawable.jinpai));
                    }
                }
            } else {
                mHolder.img_pai[0].setImageDrawable(context.getResources().getDrawable(R.drawable.tongpai));
            }
        }
        // The image is loaded in both modes, after the mode-specific fields are filled.
        if (data.get(position).get("imageUrl").equals("")) {
            Glide.with(context).load("").thumbnail(0.5f).into(mHolder.lv_image);
        } else {
            Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(mHolder.lv_image);
        }
        // Listeners are reattached on each bind so the captured position matches the row's current
        // item, not the one it showed before recycling.
        mHolder.ll_listview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In goods mode GID is passed as the goods ID with IsArea fixed to "0"; in store
                // mode the same GID field is sent as the store BID.
                if ("宝贝".equals(searchType)) {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("ID", data.get(position).get("GID"));
                    intent.putExtra("name", data.get(position).get("goodsName"));
                    intent.putExtra("IsArea", "0");
                    context.startActivity(intent);
                } else {
                    // Stores with IsEnjoyArea "1" also pass the name and the flag; other stores
                    // start the store screen with BID only.
                    if ("1".equals(data.get(position).get("IsEnjoyArea"))) {
                        Intent intent = new Intent(context, BusinessStoreActivity.class);
                        intent.putExtra("BID", data.get(position).get("GID"));
                        intent.putExtra("name", data.get(position).get("goodsName"));
                        intent.putExtra("IsEnjoyArea", "1");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, BusinessStoreActivity.class);
                        intent.putExtra("BID", data.get(position).get("GID"));
                        context.startActivity(intent);
                    }
                }
            }
        });
        mHolder.img_SeekGift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the uid read in getView, the row's MessageId and the literal 抢; the reply
                // arrives in mInterface.onRequestSuccess.
                RequestClass.ReplySystemMessage(mInterface, uid_str, data.get(position).get("MessageId"), "抢", context);
            }
        });
        return convertView;
    }

    /**
     * Holds the uid from the latest getView call, or an empty string when no uid is stored.
     */
    private String uid_str;
    /**
     * Handles the grab-gift reply. Once the response parses as JSON, it posts the refresh message
     * for the new-store page, then shows ResultMsg in a dialog whose button handler does nothing
     * further. If parsing fails, neither step happens; if ResultMsg is missing, the event has
     * already been posted but no dialog appears.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String response, String searchType) {
            try {
                JSONObject json = new JSONObject(response);
                EventBus.getDefault().post(new MessageEvent("刷新新店入驻页面"));
                AlertDialog alertDialog = new AlertDialog(context).builder().setTitle("提示")
                        .setMsg(json.getString("ResultMsg"))
                        .setPositiveButton("知道了", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                alertDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Caches row views; img_pai holds the five medal slots img1 to img5, which is why BrandNum is
     * bounded by 5.
     */
    class ViewHolder {
        ImageView lv_image;
        ImageView iv_hb;
        ImageView iv_is_enjoy_area;
        ImageView iv_ems;
        ImageView iv_dhd;
        TextView lv_name;
        TextView lv_price;
        TextView lv_promotion;
        LinearLayout ll_listview;
        LinearLayout ll_business_pai;
        ImageView img_pai[] = new ImageView[5];
        ImageView img_SeekGift;
    }

}
