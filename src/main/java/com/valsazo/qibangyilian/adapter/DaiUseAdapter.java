/*
 * Binds each row map of a list of orders into a list row that shows goods, shop, quantity, order
 * number, order time and a totals line, and wires three actions on that row. The refund icon and
 * the verify label start server calls through RequestClass, each passing the shared mInterface
 * callback. That callback's onRequestSuccess picks a branch by request name, toasts the server
 * message and posts an EventBus MessageEvent. Tapping the row body opens OrderDetailNewActivity
 * for that order. The adapter keeps the caller's list by reference, so getCount and every click
 * read whatever that list holds at that moment.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiUseAdapter extends BaseAdapter {


    private Context context;
    /**
     * Held by reference, not copied; every key below is looked up again on each bind and each
     * click, so a row missing a key yields null at that point.
     */
    private List<Map<String, String>> data;


    public DaiUseAdapter(Context context, List<Map<String, String>> data, String uid_str) {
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
        // The position doubles as the id, so ids follow list order rather than identifying an
        // order.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Holder pattern: findViewById runs only when a new row is inflated, and recycled rows
        // reuse the views cached in their tag.
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(context, R.layout.fragment_lv_daishiyong, null);
            vh.lv_image = (ImageView) view.findViewById(R.id.lv_image);
            vh.tv_dianpu = (TextView) view.findViewById(R.id.tv_dianpu);
            vh.tv_waitepay = (TextView) view.findViewById(R.id.tv_waitepay);
            vh.tv_buy_name = (TextView) view.findViewById(R.id.tv_buy_name);
            vh.tv_size = (TextView) view.findViewById(R.id.tv_size);
            vh.tv_buy_num = (TextView) view.findViewById(R.id.tv_buy_num);
            vh.tv_dingdan = (TextView) view.findViewById(R.id.tv_dingdan);
            vh.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            vh.tv_total = (TextView) view.findViewById(R.id.tv_total);
            vh.tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
            vh.tv_heji = (TextView) view.findViewById(R.id.tv_heji);
            vh.tv_shenqinghexiao = (TextView) view.findViewById(R.id.tv_shenqinghexiao);
            vh.iv_tuikuan = (ImageView) view.findViewById(R.id.iv_cancelBuy);
            // The refund icon's drawable is the same for every row, so it is set once at inflation
            // rather than on each bind.
            vh.iv_tuikuan.setImageDrawable(context.getResources().getDrawable(R.drawable.tuikuanbtn));
            vh.rl_btn = (RelativeLayout) view.findViewById(R.id.rl_btn);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Every text below is reassigned on each bind, because a recycled row still shows the
        // previous order's values.
        vh.tv_buy_name.setText(data.get(position).get("goodsName"));
        vh.tv_waitepay.setText("待使用");
        vh.tv_dianpu.setText(data.get(position).get("businessAllName"));
        vh.tv_size.setText("规格：" + data.get(position).get("models"));
        vh.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
        vh.tv_dingdan.setText("订单号：" + data.get(position).get("orderNumber"));
        // createTime must be present; each "T" in it becomes a space, and a missing key gives null
        // and throws here.
        vh.tv_create_time.setText("下单时间：" + data.get(position).get("createTime").replace("T", " "));
        vh.tv_total.setText("单价：" + data.get(position).get("danjia") + "M");
        // TextUtils.equals accepts null, so a missing IsApplyHeXiao counts as not "1" and shows
        // the apply label; the same flag picks the action in the click handler below.
        if (TextUtils.equals("1", data.get(position).get("IsApplyHeXiao"))) {
            vh.tv_shenqinghexiao.setText("强制核销");
        } else {
            vh.tv_shenqinghexiao.setText("申请核销");
        }
        // A positive CourponEDu adds a deduction term to the totals; for example GoodsTypeNum "1",
        // allCustomerMa "10", CourponEDu "2" and allCustomerMoney "5" give "共1种商品，合计:
        // M10+易易红包抵扣M2+¥5", and at zero the middle term is dropped.
        if (NumTypeExchange.StringToFload(data.get(position).get("CourponEDu"))>0.0f){
            vh.tv_heji.setText("共"+data.get(position).get("GoodsTypeNum")+"种商品，合计: M"+data.get(position).get("allCustomerMa")+"+易易红包抵扣M"+data.get(position).get("CourponEDu")+"+¥"+data.get(position).get("allCustomerMoney"));
        }else{
            vh.tv_heji.setText("共"+data.get(position).get("GoodsTypeNum")+"种商品，合计: M"+data.get(position).get("allCustomerMa")+"+¥"+data.get(position).get("allCustomerMoney"));
        }

        // Glide shows a half-size thumbnail first, then the full image, and a new load into a
        // recycled ImageView replaces the one started for the row it showed before.
        Glide.with(context).load(data.get(position).get("logourl")).thumbnail(0.5f).into(vh.iv_logo);
        Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(vh.lv_image);

        // Listeners are replaced on every bind so that the captured final position matches the row
        // currently shown.
        vh.iv_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(context).builder()
                        .setTitle("提示").setMsg("确定要退款吗?")
                        .setPositiveButton("继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Refunds are keyed by ConsumerNumber, not orderId, and the cast
                                // requires this adapter's context to be an Activity.
                                String ConsumerNumber=data.get(position).get("ConsumerNumber");
                                RequestClass.RefundExchangeOrder(mInterface,ConsumerNumber,(Activity)context);

                            }
                        }).setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
        vh.tv_shenqinghexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a click that arrives after the list has been emptied.
                if (data.size()==0){
                    return;
                }
                String orderId = data.get(position).get("orderId");
                // Flag "1" asks for confirmation first and then calls FinishedExchangeOrder with
                // ConsumerNumber; any other value calls PlaceBusinessFinishExchangeOrder with
                // orderId straight away, with no dialog.
                if(TextUtils.equals("1",data.get(position).get("IsApplyHeXiao"))){
                    new AlertDialog(context).builder()
                            .setTitle("是否确认核销订单?").setMsg("强制核销后将直接完成交易, 无法退款! 请确认交易无误后再进行该操作!")
                            .setPositiveButton("继续", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestClass.FinishedExchangeOrder(mInterface,data.get(position).get("ConsumerNumber"),context);
                                }
                            }).setNegativeButton("放弃", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }else{
                    RequestClass.PlaceBusinessFinishExchangeOrder(mInterface,orderId,context);
                }
            }
        });
        vh.rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets this row's orderId, plus orderState passed as "style";
                // isBusinessOrder is fixed to "0" and deliverType to "1".
                Intent intent = new Intent(context, OrderDetailNewActivity.class);
                intent.putExtra("orderId", data.get(position).get("orderId"));
                intent.putExtra("isBusinessOrder", "0");
                intent.putExtra("deliverType", "1");
                intent.putExtra("style", data.get(position).get("orderState"));
                context.startActivity(intent);

            }
        });
        return view;
    }

    class ViewHolder {
        ImageView lv_image;
        TextView tv_dianpu;
        TextView tv_waitepay;
        TextView tv_buy_name;
        TextView tv_size;
        TextView tv_buy_num;
        TextView tv_total;
        TextView tv_create_time;
        TextView tv_dingdan;
        TextView tv_heji;
        ImageView iv_logo;
        TextView tv_shenqinghexiao;
        ImageView iv_tuikuan;
        RelativeLayout rl_btn;
    }
    /**
     * One callback serves every request started from any row, and responses are matched only by
     * the request name in url, so it cannot tell which row a reply belongs to; names other than
     * the four below are ignored.
     */
    RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String url) {
            LogUtils.d("核销",result);
            // Refund replies toast ResultMsg and post the refund event without checking
            // ResultFlag; the adapter changes no list data itself and leaves that to the event's
            // receivers.
            if (url.equals("RefundExchangeOrder")){
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    String ResultMsg=jsonobj.getString("ResultMsg");
                    Toast.makeText(context, ResultMsg, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MessageEvent("待使用退款"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(url.equals("RemindDeliverGoods")){
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    if (jsonobj.getString("ResultFlag").equals("1")) {
                        Toast.makeText(context, "提醒买家发货成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(url.equals("PlaceBusinessFinishExchangeOrder")){
                try {
                    // The loading dialog is hidden before parsing, so it still closes when the
                    // reply is not valid JSON.
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonobj = new JSONObject(result);
                    // Only ResultFlag "1" posts the event; any other flag shows the server's
                    // ResultMsg instead.
                    if (jsonobj.getString("ResultFlag").equals("1")) {
                        EventBus.getDefault().post(new MessageEvent("申请核销"));
                        Toast.makeText(context, "提醒核销成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, jsonobj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(url.equals("FinishedExchangeOrder")){
                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonobj = new JSONObject(result);
                    // Both fields are read before the flag check, so a reply lacking ResultMsg
                    // ends in the catch with no event and no toast, even when ResultFlag is "1".
                    String ResultFlag=jsonobj.getString("ResultFlag");
                    String ResultMsg=jsonobj.getString("ResultMsg");
                    if (ResultFlag.equals("1")) {
                        EventBus.getDefault().post(new MessageEvent("核销成功"));
                    }
                    Toast.makeText(context, ResultMsg, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
