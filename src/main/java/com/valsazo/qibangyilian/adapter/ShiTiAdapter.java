/*
 * Binds a list of ShiTi store records to shiti_item rows with logo, title, trade, distance,
 * product count, sales total and a shop-type tag. Every bind reads uid and UserType from the
 * "settings" preferences. The gift icon shows only when uid is non-empty, UserType is "2" and the
 * store's IsOpenCoupon is "1". Tapping the icon sends RequestClass.SeekGift with mInterface as
 * callback, and its result decides which dialog appears. Tapping the row opens
 * BusinessStoreActivity for that store's id.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.ShiTi;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;
import com.valsazo.qibangyilian.ui.YouHuiQuanNewActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiTiAdapter extends BaseAdapter {
    private Context context;
    private List<ShiTi> list;
    /**
     * Formats distances with exactly two decimals, for example 1.5 as "1.50" and 1.234 as "1.23".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
    /**
     * Overwritten from preferences on every getView call; the gift request and the dialog's second
     * button read it later, so they use the last value read.
     */
    private String uidStr;

    public ShiTiAdapter(Context context, List<ShiTi> list) {
        super();
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
            this.list = new ArrayList<ShiTi>();
        } else {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot fetch the ShiTi through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Read on each bind, so a change to uid or UserType shows on the next redraw without
        // rebuilding the adapter.
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = settings.getString("uid", "");
        String userType = settings.getString("UserType", "");
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent when no recycled row is given.
            convertView = LayoutInflater.from(context).inflate(R.layout.shiti_item, null);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image_shiti);

            holder.tv_bus_des = (TextView) convertView.findViewById(R.id.tv_bus_des);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_shiti_title);
            holder.tv_shiti_leiAdr = (TextView) convertView.findViewById(R.id.tv_shiti_leiAdr);
            holder.tv_shiti_diatance = (TextView) convertView.findViewById(R.id.tv_shiti_diatance);
            holder.ll_shiti_item = (LinearLayout) convertView.findViewById(R.id.ll_shiti_item);
            holder.ll_item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
            holder.img_SeekGift = (ImageView) convertView.findViewById(R.id.img_SeekGift);

            holder.iv_is_enjoy_area = (ImageView) convertView.findViewById(R.id.iv_is_enjoy_area);

            // The holder is kept in the tag so recycled rows skip the view lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShiTi shiTi = list.get(position);
        final String url = shiTi.getImageUrl();
        // The tag is set to url just before it is read back, so the branch below runs whenever url
        // is non-null.
        holder.mImageView.setTag(R.id.tag_first, url);
        String tag = (String) holder.mImageView.getTag(R.id.tag_first);
        if (tag != null && tag.equals(url)) {
            // An empty url shows the bundled logo drawable instead of calling Glide.
            if (url.equals("")) {
                holder.mImageView.setImageResource(R.drawable.dianpulogo);
            } else {
                Glide.with(context).load(url).thumbnail(0.5f).into(holder.mImageView);
            }
        }

        // Each branch sets the gift icon's visibility because a recycled row could otherwise keep
        // an earlier state.
        if (!uidStr.equals("") && userType.equals("2")) {
            if ("1".equals(shiTi.getIsOpenCoupon())) {
                holder.img_SeekGift.setVisibility(View.VISIBLE);
            } else {
                holder.img_SeekGift.setVisibility(View.GONE);
            }
        } else {
            holder.img_SeekGift.setVisibility(View.GONE);
        }

        holder.tv_title.setText(shiTi.getTitle());
        holder.tv_shiti_leiAdr.setText(shiTi.getAddMarket());//行业
        // An empty distance hides the text; any other value is converted with
        // NumTypeExchange.StringToFload and formatted by df. A value of 1.234, for example, gives
        // "  1.23km".
        if (!("".equals(shiTi.getDistance()))) {
            holder.tv_shiti_diatance.setVisibility(View.VISIBLE);
            holder.tv_shiti_diatance.setText("  " + df.format(NumTypeExchange.StringToFload(shiTi.getDistance())) + "km");
        } else {
            holder.tv_shiti_diatance.setVisibility(View.GONE);
        }
        //拼接产品数和销售额
        holder.tv_bus_des.setText("产品数：" + shiTi.getGoodsNum() + "  销售额：" + shiTi.getAllSalesMoney() + "M");
        // Sends the request with the uid read on the latest bind and this store's id; the answer
        // arrives in mInterface.
        holder.img_SeekGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RequestClass.SeekGift(mInterface, uidStr, shiTi.getId(), context);
            }
        });
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BusinessStoreActivity.class);
                // The store id goes to the store screen under the BID extra, together with a fixed
                // ShiTiToShou marker.
                intent.putExtra("BID", shiTi.getId());
                intent.putExtra("ShiTiToShou", "ShiTiToShou");
                context.startActivity(intent);
            }
        });
        // getShopType must not be null, because a switch on a null String throws
        // NullPointerException.
        String s = shiTi.getShopType();
        switch (s) {
            case "0":
                holder.iv_is_enjoy_area.setVisibility(View.VISIBLE);
                holder.iv_is_enjoy_area.setImageResource(R.drawable.yiyishop_tag);
                break;
            case "1":
                holder.iv_is_enjoy_area.setVisibility(View.VISIBLE);
                holder.iv_is_enjoy_area.setImageResource(R.drawable.quality_tag);
                break;
            case "2":
                holder.iv_is_enjoy_area.setVisibility(View.VISIBLE);
                holder.iv_is_enjoy_area.setImageResource(R.drawable.optimization_tag);
                break;
            // Any other shop type hides the tag, so a recycled row does not keep an earlier tag
            // image.
            default:
                holder.iv_is_enjoy_area.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Shared by all rows; only responses whose action is "SeekGift" are handled.
     */
    private RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String requsetResult, String action) {

            if (action.equals("SeekGift")) {
                try {
                    JSONObject jsonObject = new JSONObject(requsetResult);
                    // ResultFlag "1" shows the message with two buttons, "0" shows it with one,
                    // and any other value shows nothing.
                    String s = jsonObject.getString("ResultFlag");
                    if (s.equals("1")) {
                        new AlertDialog(context).builder().setTitle("提示").setMsg(jsonObject.getString("ResultMsg")).setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setNegativeButton("去看看", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens YouHuiQuanNewActivity with the current uid, an empty bid
                                // and the nopay flag; the cast below requires the context to be an
                                // Activity.
                                Intent intent = new Intent(context, YouHuiQuanNewActivity.class);
                                intent.putExtra("uid", uidStr);
                                intent.putExtra("bid", "");
                                intent.putExtra("flag", "nopay");
                                ((Activity) context).startActivity(intent);
                            }
                        }).show();
                    } else if (s.equals("0")) {
                        new AlertDialog(context).builder().setTitle("提示").setMsg(jsonObject.getString("ResultMsg")).setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }

                } catch (JSONException e) {
                    // A malformed response is only printed, so the user sees no dialog.
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Static holder for one inflated row's views, kept in that row's tag.
     */
    static class ViewHolder {
        private ImageView mImageView;
        private TextView tv_bus_des;
        private TextView tv_title;
        private TextView tv_shiti_leiAdr, tv_shiti_diatance;
        private LinearLayout ll_shiti_item;
        private ImageView img_SeekGift;
        private RelativeLayout ll_item;
        private ImageView iv_is_enjoy_area;

    }

}
