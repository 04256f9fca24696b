/*
 * Shows merchant rows from string maps and lets the user block or restore each merchant. Each bind
 * picks the row's look from its OpType, formats the ComeMa figure, and loads the header image with
 * Glide or falls back to a bundled logo. It also wires two click areas: the row body opens
 * BusinessStoreActivity for that merchant, and the action strip asks for confirmation before
 * sending a request through RequestClass. The shared mInterface handler reads the reply and posts
 * an EventBus message on success; the adapter never edits OpType itself, so a row changes look
 * only after the list's owner reloads data and rebinds.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SHAdapter extends BaseAdapter {

    private Context context; // 运行上下文
    private List<Map<String, String>> data;
    /**
     * One-decimal pattern for the ComeMa figure: a value of 12.34 renders as "收码:12.3M".
     */
    DecimalFormat df = new DecimalFormat("0.0");

    public SHAdapter(Context context, List<Map<String, String>> data) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.sh_item, null);

            viewHolder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
            viewHolder.ll_chaozuo = (LinearLayout) convertView.findViewById(R.id.ll_chaozuo);
            viewHolder.lv_name = (TextView) convertView.findViewById(R.id.lv_name);
            viewHolder.lv_promotion = (TextView) convertView.findViewById(R.id.lv_promotion);
            viewHolder.iv_hb = (ImageView) convertView.findViewById(R.id.iv_hb);
            viewHolder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
            viewHolder.iv_ems = (ImageView) convertView.findViewById(R.id.iv_ems);
            viewHolder.iv_dhd = (ImageView) convertView.findViewById(R.id.iv_dhd);
            viewHolder.iv_lahei = (ImageView) convertView.findViewById(R.id.iv_lahei);
            viewHolder.tv_lahei = (TextView) convertView.findViewById(R.id.tv_lahei);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // OpType "1" means the merchant can still be blocked, shown as a black 拉黑 label and icon
        // on gray. Any other value, including a missing key, gives the white 拉回 label on the theme
        // color. Both branches set all four properties, so a recycled row never keeps the other
        // state.
        if ("1".equals(data.get(position).get("OpType"))) {
            viewHolder.tv_lahei.setText("拉黑");
            viewHolder.tv_lahei.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.iv_lahei.setImageResource(R.drawable.sh_item_lahei);
            viewHolder.ll_chaozuo.setBackgroundColor(context.getResources().getColor(R.color.gray));
        } else {
            viewHolder.tv_lahei.setText("拉回");
            viewHolder.tv_lahei.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.iv_lahei.setImageResource(R.drawable.sh_item_lahui);
            viewHolder.ll_chaozuo.setBackgroundColor(context.getResources().getColor(R.color.theme_daohang_color));
        }
        viewHolder.lv_name.setText(data.get(position).get("BusinessName"));
        // ComeMa is stored as text in the map, so it goes through NumTypeExchange.StringToFload
        // before formatting.
        viewHolder.lv_promotion.setText("收码:" + df.format(NumTypeExchange.StringToFload(data.get(position).get("ComeMa"))) + "M");
        // An empty or missing BusinessHeaderImg falls back to the bundled logo; otherwise the
        // value is appended to the server base and loaded with a half-size thumbnail first.
        if (TextUtils.isEmpty(data.get(position).get("BusinessHeaderImg"))) {
            viewHolder.lv_image.setImageResource(R.drawable.dianpulogo);
        } else {
            Glide.with(context)
                    .load("http://app-server.example" + data.get(position).get("BusinessHeaderImg"))
                    .thumbnail(0.5f)//设置一个缩放比率（0~1）
                    .into(viewHolder.lv_image);//显示到lv_image中
        }
        // Listeners are replaced on each bind, so the final position captured here always matches
        // the item this row currently shows. The click passes the row's UID as the BID extra for
        // the store screen.
        viewHolder.ll_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check skips the launch if the list has been emptied since the bind.
                if (data.size() > 0) {
                    Intent intent = new Intent(context, BusinessStoreActivity.class);
                    intent.putExtra("BID", data.get(position).get("UID"));
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.ll_chaozuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's own uid is read from the private settings preferences at click time
                // rather than bind time, and defaults to an empty string when absent.
                final SharedPreferences setting = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // Both branches send identical request arguments: the row's current OpType and the
                // fixed "1" as the fourth value. Only the dialog title and message differ, and
                // nothing is sent unless the positive button is tapped.
                if (TextUtils.equals("1", data.get(position).get("OpType"))) {
                    new AlertDialog(context)
                            .builder()
                            .setTitle("拉黑")
                            .setMsg("是否拉黑")
                            .setPositiveButton("同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestClass.HeHuoRenLaHeiBusiness(mInterface, setting.getString("uid", ""), data.get(position).get("UID"), data.get(position).get("OpType"), "1", context);
                                }
                            })
                            .setNegativeButton("不同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();

                } else {

                    new AlertDialog(context)
                            .builder()
                            .setTitle("拉回")
                            .setMsg("是否拉回")
                            .setPositiveButton("同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestClass.HeHuoRenLaHeiBusiness(mInterface, setting.getString("uid", ""), data.get(position).get("UID"), data.get(position).get("OpType"), "1", context);
                                }
                            })
                            .setNegativeButton("不同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views after the first inflate; the lahei icon, label and ll_chaozuo
     * layout together form the block/restore strip.
     */
    class ViewHolder {
        ImageView lv_image;
        ImageView iv_hb;
        ImageView iv_ems;
        ImageView iv_dhd;
        ImageView iv_lahei;//拉黑/回
        LinearLayout ll_chaozuo;//拉黑/回
        LinearLayout ll_listview;
        TextView lv_name;
        TextView lv_promotion;
        TextView tv_lahei;//拉黑/回
        TextView lv_menshi_prive;
    }

    /**
     * Shared reply handler for both dialogs. It hides the loading dialog, posts the refresh event
     * only when ResultFlag is "1", and then shows ResultMsg. getString throws on a missing key;
     * that exception is caught and printed, so a missing ResultFlag means no event and no toast.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String str, String type) {
            // The loading dialog is hidden before parsing, so it closes even when the reply is not
            // valid JSON.
            UIHelper2.hideDialogForLoading();
            try {
                LogUtils.d("状态", str);
                JSONObject json = new JSONObject(str);
                if (json.getString("ResultFlag").equals("1")) {
                    LogUtils.d("状态2", str);
                    EventBus.getDefault().post(new MessageEvent("刷新互信商家"));
                }
                // ResultMsg is shown whatever the ResultFlag value was, so failures are reported
                // as well.
                ToastUtils.showShort(json.getString("ResultMsg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
