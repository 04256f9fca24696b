/*
 * Shows payment orders, held as FreePayOrder objects, in rows of the itemfreenewpayorder layout,
 * with labels chosen by whether the list holds orders the user paid or received. getView fills in
 * time, amount, payment details, order number, remark, instalment tag and rating text. It then
 * wires two tap targets: the row opens the instalment screen or the shop page. The rating area
 * opens RatingActivity, or, for a delayed order still awaiting receipt, passes the position to the
 * OperateInterface set by the host. The host must call setOperateInterface before such a row can
 * be tapped.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.StagingActivity;
import com.valsazo.qibangyilian.model.FreePayOrder;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;
import com.valsazo.qibangyilian.ui.RatingActivity;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FreePayOrderNewAdapter extends BaseAdapter {

    private Context context;
    private List<FreePayOrder> data;
    private String Type;//0为付款订单，1为收款订单
    /**
     * Uses two decimals for amounts, both on screen and in the instalment extra, so an amount of 5
     * becomes "5.00M".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Receives the row position when the confirm/extend area of a pending delayed order is tapped;
     * it is set through setOperateInterface.
     */
    private OperateInterface mOperateInterface;

    public FreePayOrderNewAdapter(Context context, List<FreePayOrder> data, String type) {
        this.context = context;
        this.data = data;
        Type = type;
    }

    public OperateInterface getOperateInterface() {
        return mOperateInterface;
    }

    public void setOperateInterface(OperateInterface mOperateInterface) {
        this.mOperateInterface = mOperateInterface;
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
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once; recycled rows take the holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.itemfreenewpayorder, null);
            holder.rl_to_dianpu = (RelativeLayout) convertView.findViewById(R.id.rl_to_dianpu);
            holder.tv_pingjia = (TextView) convertView.findViewById(R.id.tv_pingjia);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_paymoney = (TextView) convertView.findViewById(R.id.txt_paymoney);
            holder.pay_type = (TextView) convertView.findViewById(R.id.pay_type);
            holder.txt_dianpu_name = (TextView) convertView.findViewById(R.id.txt_dianpu_name);
            holder.txt_ordernumber = (TextView) convertView.findViewById(R.id.txt_ordernumber);
            holder.txt_order_state = (TextView) convertView.findViewById(R.id.txt_order_state);
            holder.txt_dianpu0 = (TextView) convertView.findViewById(R.id.txt_dianpu0);
            holder.txt_beizhu = (TextView) convertView.findViewById(R.id.txt_beizhu);
            holder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        //设置时间
        holder.txt_time.setText(data.get(position).getTime().replace("T", " "));
        //设置收款金额
        holder.txt_paymoney.setText(df.format(NumTypeExchange.StringToFload(data.get(position).getGoodsPrice())) + "M");
        holder.pay_type.setText(data.get(position).getPaydetail());
        holder.txt_ordernumber.setText(data.get(position).getOrderNumber());

        //判断订单的类型
        if (Type.equals("0")) {
            // Paid orders show the pay type inside the success text and label the name field as
            // the shop name. Received orders label the same field as the payer.
            holder.txt_order_state.setText("付款成功（" + data.get(position).getPayType() + ")");
            Log.i("TAG", "getView: " + data.get(position).getPayType() + ")");
            holder.txt_dianpu0.setText("店铺名称：");
        } else if (Type.equals("1")) {
            holder.txt_order_state.setText("收款成功");
            holder.txt_dianpu0.setText("付款人：    ");
            Log.i("qwt", "getView: "+data.get(position).getDelayedOrderSurplusTime());
        }

        if (data.get(position).getRemark().equals("")) {
            // An empty remark shows "无" instead of leaving the field blank.
            holder.txt_beizhu.setText("无");
        } else {
            holder.txt_beizhu.setText(data.get(position).getRemark());
        }

        //判断是分期订单
        if ("1".equals(data.get(position).getIsCanInstalments())) {
            // tv_order_type is made visible only here. The other branch sets a single space rather
            // than hiding it, and the delayed-order block further down can overwrite this text.
            holder.tv_order_type.setText("分期订单");
            Log.i("wwwwwwwwwwwww", "getView: " + data.get(position).getIsCanInstalments());
            holder.tv_order_type.setVisibility(View.VISIBLE);
        } else {
            holder.tv_order_type.setText(" ");
            Log.i("aaaaaa", "getView: " + data.get(position).getIsCanInstalments());
        }
        // The same user name fills the field labelled as shop name or payer, depending on Type.
        holder.txt_dianpu_name.setText(data.get(position).getUserName());
        // Float.valueOf parses the score string, so both "0" and "0.0" count as unrated. Only
        // paying-side rows invite the user to rate in the text.
        if (Float.valueOf(data.get(position).getOrderScore()) == 0.0) {
            if (TextUtils.equals("0", Type)) {
                holder.tv_pingjia.setText("暂无评分,去评价");
            } else {
                holder.tv_pingjia.setText("暂无评分");
            }

        } else {
            // A rated order shows the score string as received; for example, "4.5" gives
            // "该订单评分为4.5分".
            holder.tv_pingjia.setText("该订单评分为" + data.get(position).getOrderScore() + "分");
        }
        //到店铺的订单详情
        holder.ll_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //分期购买到分期界面
                if ("1".equals(data.get(position).getIsCanInstalments())){
                    // Instalment orders open StagingActivity with details copied from the row. The
                    // price is formatted the same way as in the list, for example "5.00M".
                    Intent intent = new Intent(context, StagingActivity.class);
                    intent.putExtra("Paydetail",data.get(position).getPaydetail());
                    intent.putExtra("Name",data.get(position).getUserName());
                    intent.putExtra("Remark",data.get(position).getRemark());
                    intent.putExtra("OrderNumber",data.get(position).getOrderNumber());
                    intent.putExtra("GoodsPrice",df.format(NumTypeExchange.StringToFload(data.get(position).getGoodsPrice())) + "M");
                    context.startActivity(intent);
                }else{
                    //到店铺详情
                    Intent intent = new Intent(context, BusinessStoreActivity.class);
                    // Non-instalment orders open the store page, keyed by the order's SJId passed
                    // as BID.
                    intent.putExtra("BID", data.get(position).getSJId());
                    context.startActivity(intent);
                }

            }
        });

        // Rows whose IsCanDiscuss is "0" hide the rating area, but the delayed-order block below
        // may show it again.
        if (TextUtils.equals("0",data.get(position).getIsCanDiscuss())){
            holder.rl_to_dianpu.setVisibility(View.GONE);
        }else {
            holder.rl_to_dianpu.setVisibility(View.VISIBLE);
        }
        //去评价
        holder.rl_to_dianpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap acts only on paying-side orders that are still unrated; otherwise it
                // does nothing. The image extra is the business header path with a fixed host
                // prefixed, and OrderType "1" is passed to the rating screen.
                if (Type.equals("0") && Float.valueOf(data.get(position).getOrderScore()) == 0.0) {
                    Intent intent = new Intent(context, RatingActivity.class);
                    intent.putExtra("imgurl", "http://host.example" + data.get(position).getBusinessHeaderImg());
                    intent.putExtra("productname", data.get(position).getUserName());
                    intent.putExtra("productprice", data.get(position).getGoodsPrice());
                    intent.putExtra("orderNumber", data.get(position).getOrderNumber());
                    intent.putExtra("OrderType", "1");
                    context.startActivity(intent);
                }


            }
        });

        // Runs last so that it overrides the instalment text, rating text, visibility and click
        // listener set above. A delayed order that is not yet finished shows its remaining time
        // and a confirm/extend action, and tapping it goes to the host.
        if (TextUtils.equals("0",data.get(position).getIsDelayedFinishOrderFinsh()) && TextUtils.equals("1",data.get(position).getIsDelayedOrder())){

            holder.tv_order_type.setText(data.get(position).getDelayedOrderSurplusTime()+"后自动收货");
            Log.i("time", "getView: "+data.get(position).getDelayedOrderSurplusTime());
            holder.tv_pingjia.setText("确认收货/延长收货");
            holder.rl_to_dianpu.setVisibility(View.VISIBLE);
            holder.rl_to_dianpu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("点击位置",position);
                    // Only the position is passed on; the host decides what to do with the order
                    // at that row.
                    mOperateInterface.operate(position);
                }
            });
        }
        return convertView;
    }
    /**
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView txt_time,txt_paymoney,pay_type,txt_dianpu_name,txt_ordernumber,txt_order_state,txt_dianpu0,txt_beizhu,tv_pingjia,tv_order_type;
        RelativeLayout rl_to_dianpu;
        LinearLayout ll_listview;
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String msg, String RequestType) {
            LogUtils.d("确认收货",msg);
            if (RequestType.equals("UserDelayOrderDeal")){
              UIHelper2.hideDialogForLoading();
                try {
                    JSONObject obj = new JSONObject(msg);
                    String ResultMsg = obj.getString("ResultMsg");
                    ToastUtils.showShort(ResultMsg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The owning screen implements this callback to act on the order at a given row position.
     */
    public interface OperateInterface {
        public void operate(int position);
    }

}
