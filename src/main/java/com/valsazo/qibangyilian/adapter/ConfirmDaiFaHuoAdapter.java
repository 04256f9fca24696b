/*
 * Builds the list rows for orders awaiting shipment and lets the seller confirm a shipment from a
 * row. getView fills one row per map in data with goods, shop, order number, time and a total made
 * of an M amount plus a cash amount. Tapping the row area opens OrderDetailNewActivity. The button
 * opens a dialog for a tracking number and a courier, shows a loading dialog and sends both
 * through RequestClass.SureDelivergoods. The shared mInterface callback then hides the loading
 * dialog, shows a toast and, on success, posts a MessageEvent on the default EventBus.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDaiFaHuoAdapter extends BaseAdapter {
    private List<Map<String, String>> data;
    private Context context;
    /**
     * Assigned only when a dialog is confirmed, so they hold the fields of the most recent dialog,
     * whichever row opened it.
     */
    private EditText et_kuaididanhao;
    private EditText et_kuaidigongsi;
    /**
     * For example, a cash value of 24.5f is shown as "24.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
    /**
     * One callback serves every row's request. The reply must be JSON with string fields
     * ResultFlag and ResultMsg, and only a ResultFlag of "1" counts as success.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String volleyTag) {
            JSONObject json;
            try {
                // Hidden before parsing, so a reply that fails to parse still clears the loading
                // dialog that the confirm button opened.
                UIHelper2.hideDialogForLoading();
                json = new JSONObject(result);
                String ResultFlag1 = json.getString("ResultFlag");
                String ResultMsg1 = json.getString("ResultMsg");
                if (ResultFlag1.equals("1")) {
                    Toast.makeText(context, "发货成功", Toast.LENGTH_SHORT).show();
                    // Any EventBus subscriber to MessageEvent receives the same text as the toast.
                    EventBus.getDefault().post(new MessageEvent("发货成功"));
                } else {
                    // On failure the server's own message is shown unchanged.
                    Toast.makeText(context, ResultMsg1, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key is only logged, and the user sees no toast.
                e.printStackTrace();
            }

        }
    };

    public ConfirmDaiFaHuoAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list rather than a copy, so counts and rows follow that
        // list as it is at each call.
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

        View view;
        ViewHolder viewHolder;
        // A row view is inflated only when no recycled view is offered. Its holder is stored as
        // the tag, so later calls skip the findViewById lookups. The button text never changes, so
        // it is set once here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.fragment_item_confirm, null);
            viewHolder.lv_image = (ImageView) view.findViewById(R.id.lv_image);
            viewHolder.tv_dianpu = (TextView) view.findViewById(R.id.tv_dianpu);
            viewHolder.tv_waitepay = (TextView) view.findViewById(R.id.tv_waitepay);
            viewHolder.tv_buy_name = (TextView) view.findViewById(R.id.tv_buy_name);
            viewHolder.tv_size = (TextView) view.findViewById(R.id.tv_size);
            viewHolder.tv_buy_num = (TextView) view.findViewById(R.id.tv_buy_num);
            viewHolder.tv_dingdan = (TextView) view.findViewById(R.id.tv_dingdan);
            viewHolder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            viewHolder.tv_total = (TextView) view.findViewById(R.id.tv_total);
            viewHolder.tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
            viewHolder.tv_heji = (TextView) view.findViewById(R.id.tv_heji);
            viewHolder.rl_btn = (RelativeLayout) view.findViewById(R.id.rl_btn);
            viewHolder.bt_confirm = (Button) view.findViewById(R.id.bt_confirm);

            viewHolder.bt_confirm.setText("确认发货");

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each row map must contain the keys read below. createTime and DeliverGoods are
        // dereferenced directly, so they cannot be absent.
        viewHolder.tv_buy_name.setText(data.get(position).get("goodsName"));
        viewHolder.tv_waitepay.setText(data.get(position).get("orderState"));
        viewHolder.tv_dianpu.setText(data.get(position).get("businessAllName"));
        viewHolder.tv_size.setText("规格：" + data.get(position).get("models"));
        viewHolder.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
        viewHolder.tv_dingdan.setText("订单号：" + data.get(position).get("orderNumber"));

        // Swaps the "T" between the date and time parts for a space, so the time reads as plain
        // text.
        viewHolder.tv_create_time.setText("下单时间：" + data.get(position).get("createTime").replace("T", " "));
        viewHolder.tv_total.setText("单价：" + data.get(position).get("danjia") + "M");
        // The cash part is allCustomerMoney minus customerMaFee. If these convert to 30.0 and 5.5,
        // the row shows ¥24.50.
        float xjmoney = NumTypeExchange.StringToFload(data.get(position).get("allCustomerMoney")) - NumTypeExchange.StringToFload(data.get(position).get("customerMaFee"));
        // Only a DeliverGoods value of "0" appends the postage in brackets. Any other value shows
        // the total without it.
        if (data.get(position).get("DeliverGoods").equals("0")) {
            viewHolder.tv_heji.setText("合计: M" + data.get(position).get("allCustomerMa") + "+\u00a5" + df.format(xjmoney) + "(邮费:\u00a5" + data.get(position).get("youfei") + ")");

        } else {
            viewHolder.tv_heji.setText("合计: M" + data.get(position).get("allCustomerMa") + "+\u00a5" + df.format(xjmoney));
        }
        // thumbnail(0.5f) makes Glide show a half-size version first while the full image loads.
        Glide.with(context).load(data.get(position).get("logourl")).thumbnail(0.5f).into(viewHolder.iv_logo);

        Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(viewHolder.lv_image);
        // Listeners are set again on every call, so a recycled view's handlers use the current
        // position, not the one from when the view was inflated.
        viewHolder.rl_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailNewActivity.class);
                intent.putExtra("orderId", data.get(position).get("orderId"));
                // The flag is always "1" from this adapter. The delivery type and order state are
                // passed through from the row.
                intent.putExtra("isBusinessOrder", "1");
                intent.putExtra("deliverType", data.get(position).get("DeliverGoods"));
                intent.putExtra("style", data.get(position).get("orderState"));
                context.startActivity(intent);
            }
        });

        viewHolder.bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog view is inflated on each click, and the confirm handler reads its
                // inputs from that same view. Because the dialog is not cancelable, only its two
                // buttons close it.
                final View DialogView = View.inflate(context, R.layout.coustomtxt, null);
                AlertDialog.Builder builder3 = new AlertDialog.Builder(context);
                builder3.setMessage("请输入快递信息").setCancelable(false).setView(DialogView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The context is cast to Activity here, so the adapter needs an
                                // Activity context. This loading dialog is hidden only in
                                // mInterface.
                                UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);

                                et_kuaididanhao = (EditText) DialogView.findViewById(R.id.et_kuaididanhao);
                                et_kuaidigongsi = (EditText) DialogView.findViewById(R.id.et_kuaidigongsi);
                                String kuaididanhao = et_kuaididanhao.getText().toString();
                                String kuaidigongsi = et_kuaidigongsi.getText().toString();
                                // The order is identified by orderNumber. Both inputs are sent
                                // exactly as typed, including when empty.
                                RequestClass.SureDelivergoods(mInterface, data.get(position).get("orderNumber"), kuaididanhao, kuaidigongsi, (Activity) context);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog without sending any request.
                        dialog.cancel();
                    }
                }).show();
            }
        });


        return view;
    }


    /**
     * Caches one row's child views. It is stored as the row view's tag and reused whenever that
     * view is recycled.
     */
    class ViewHolder {
        ImageView lv_image, iv_logo;
        TextView tv_dianpu, tv_waitepay, tv_buy_name, tv_size, tv_buy_num, tv_dingdan, tv_total, tv_create_time, tv_heji;
        RelativeLayout rl_btn;
        Button bt_confirm;
    }
}
