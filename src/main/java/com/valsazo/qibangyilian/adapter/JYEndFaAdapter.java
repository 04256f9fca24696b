/*
 * Binds a list of order rows, each a map of strings, to a list view that uses two row types: rows
 * that may still be rated show a rating button, and all other rows hide it. getItemViewType picks
 * the type from orderState, IsDiscuss and IsCanDiscuss. getView then inflates or reuses a holder
 * of that type, fills in text, totals and images, and wires up the click handlers. The delete
 * button asks for confirmation, shows a loading dialog and sends DeleteOrder or
 * DeleteTeacherCourse through RequestClass with the shared mInterface callback. That callback
 * hides the dialog and, on success, either opens another activity and finishes this one or posts a
 * MessageEvent. The rating button opens RatingActivity, and tapping the row opens
 * OrderDetailNewActivity unless userType is "4".
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.valsazo.qibangyilian.ui.DuiHuanOrderSDListActivity;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;
import com.valsazo.qibangyilian.ui.RatingActivity;
import com.valsazo.qibangyilian.ui.TeacherCourseOrderActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context passed in must be an Activity, because the delete flow and the callback cast it to
 * Activity to show the loading dialog, pass it to RequestClass and call finish(); any other
 * Context throws ClassCastException on the first delete.
 */
public class JYEndFaAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> data;
    private String userType;//登录用户类型
    /**
     * Read only by the row click handler for TYPE_ONE rows. When it equals "1" and userType equals
     * "1", isBusinessOrder "1" is sent to the detail screen. It is never null-checked, so it must
     * be non-null whenever userType is "1".
     */
    private String isBusOrder;
    /**
     * The row type ids must be 0 and 1, because the list view requires every value from
     * getItemViewType to lie in the range 0 to getViewTypeCount() - 1.
     */
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;
    /**
     * Formats every number it is given with exactly two decimals; for example, 12.5 is printed as
     * "12.50" and 3 as "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * One callback instance is shared by every row's delete request. It tells the two requests
     * apart only by typeCode, so the row that started a request is not known when the reply
     * arrives.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String typeCode) {
            // A null typeCode would throw here, since equals is called on it. A typeCode that
            // matches neither branch is ignored and leaves the loading dialog on screen.
            if (typeCode.equals("DeleteOrder")){
                JSONObject jsonObject;
                try {
                    // The loading dialog is hidden before the result is parsed. A malformed body
                    // that throws JSONException still leaves the dialog dismissed, and only the
                    // stack trace is printed.
                    UIHelper2.hideDialogForLoading();
                    jsonObject = new JSONObject(result);
                    // Any ResultFlag other than "1" just dismisses the dialog, with no toast and
                    // no change to the list.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // For userType "1", the list is refreshed by opening
                        // DuiHuanOrderSDListActivity and finishing the current activity, not by
                        // changing data in place. This is why context must be an Activity.
                        if (userType.equals("1")) {
                            Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context,DuiHuanOrderSDListActivity.class);
                            context.startActivity(intent);
                            ((Activity)context).finish();
                        } else if (userType.equals("3")) {
                            Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
                            // For every other userType, the MessageEvent lets whichever subscriber
                            // listens for it reload the orders. Nothing in this adapter removes
                            // the deleted row from data itself.
                            EventBus.getDefault().post(new MessageEvent("删除订单成功"));
                        } else {
                            Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MessageEvent("删除订单成功"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (typeCode.equals("DeleteTeacherCourse")){
                JSONObject jsonObject;
                try {
                    UIHelper2.hideDialogForLoading();
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // getString throws JSONException if ResultData is missing, and the catch
                        // below then only prints the trace, so the dialog is already hidden but no
                        // toast appears.
                        if (jsonObject.getString("ResultData").equals("1")){
                            Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context,TeacherCourseOrderActivity.class);
                            context.startActivity(intent);
                            ((Activity)context).finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The list is kept by reference and not copied. Changes the caller makes to it show up on the
     * next getView, but notifyDataSetChanged still has to be called for the list view to redraw.
     */
    public JYEndFaAdapter(Context context, List<Map<String, String>> data, String userType, String isBusOrder) {
        this.context = context;
        this.data = data;
        this.userType = userType;
        this.isBusOrder = isBusOrder;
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
        // The position doubles as the id, so ids are not stable across inserts or removals in
        // data.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list view keep separate recycling pools, so a convertView handed back
        // always came from the same type. This is what makes the cast of its tag in getView match
        // the holder class.
        return 2;
    }

    /**
     * Each row map must contain orderState, and must contain IsDiscuss unless orderState is
     * "退款成功"; otherwise equals throws NullPointerException. Because of short-circuit evaluation,
     * IsCanDiscuss is read only when IsDiscuss is "0".
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (data.get(position).get("orderState").equals("退款成功")) {
            type = TYPE_TWO;
        } else {
            // Example: IsDiscuss "0" with IsCanDiscuss "1" gives TYPE_ONE (rating shown), while
            // IsDiscuss "1", or IsCanDiscuss "0", gives TYPE_TWO. A row with orderState "退款成功" is
            // TYPE_TWO whatever its discuss flags say.
            if (data.get(position).get("IsDiscuss").equals("0") && data.get(position).get("IsCanDiscuss").equals("1")) {
                LogUtils.d(data.get(position).get("IsDiscuss") + data.get(position).get("goodsName") + "显示" + data.get(position).get("IsCanDiscuss"));
                type = TYPE_ONE;
            } else {
                LogUtils.d(data.get(position).get("IsDiscuss") + data.get(position).get("goodsName") + "不显示" + data.get(position).get("IsCanDiscuss"));
                type = TYPE_TWO;
            }
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches type is assigned. The other stays null, and the bind switch
        // below reads only the matching one.
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        //复用布局
        int type = getItemViewType(position);
        // Both types inflate the same layout and differ only in the rating button's visibility.
        // That visibility is set once, when the view is created, and never again on reuse, which
        // works because a recycled view keeps its type.
        if (convertView == null) {
            switch (type) {
                case TYPE_ONE:
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.fragment_lv_daifu, null);
                    holder.iv_daifu = (ImageView) convertView.findViewById(R.id.iv_daifu);
                    holder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
                    holder.tv_dianpu = (TextView) convertView.findViewById(R.id.tv_dianpu);
                    holder.tv_waitepay = (TextView) convertView.findViewById(R.id.tv_waitepay);
                    holder.tv_buy_name = (TextView) convertView.findViewById(R.id.tv_buy_name);
                    holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                    holder.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
                    holder.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
                    holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                    holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
                    holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
                    holder.tv_heji = (TextView) convertView.findViewById(R.id.tv_heji);
                    holder.iv_cancelBuy = (ImageView) convertView.findViewById(R.id.iv_cancelBuy);
                    // Icons are set at creation time only. Rebinding a recycled view changes text,
                    // images and listeners but not these drawables.
                    holder.iv_daifu.setImageDrawable(context.getResources().getDrawable(R.drawable.deletebtn));
                    holder.iv_cancelBuy.setImageDrawable(context.getResources().getDrawable(R.drawable.rating));
                    // Visible rating button for TYPE_ONE; TYPE_TWO sets GONE below so that it
                    // takes no space in the row.
                    holder.iv_cancelBuy.setVisibility(View.VISIBLE);
                    holder.rl_btn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);
                    convertView.setTag(holder);
                    break;
                case TYPE_TWO:
                    holder2 = new ViewHolder2();
                    convertView = View.inflate(context, R.layout.fragment_lv_daifu, null);
                    holder2.iv_daifu = (ImageView) convertView.findViewById(R.id.iv_daifu);
                    holder2.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
                    holder2.tv_dianpu = (TextView) convertView.findViewById(R.id.tv_dianpu);
                    holder2.tv_waitepay = (TextView) convertView.findViewById(R.id.tv_waitepay);
                    holder2.tv_buy_name = (TextView) convertView.findViewById(R.id.tv_buy_name);
                    holder2.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                    holder2.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
                    holder2.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
                    holder2.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                    holder2.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
                    holder2.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
                    holder2.tv_heji = (TextView) convertView.findViewById(R.id.tv_heji);
                    holder2.iv_cancelBuy = (ImageView) convertView.findViewById(R.id.iv_cancelBuy);
                    holder2.iv_cancelBuy.setImageDrawable(context.getResources().getDrawable(R.drawable.rating));
                    holder2.iv_daifu.setImageDrawable(context.getResources().getDrawable(R.drawable.deletebtn));
                    holder2.iv_cancelBuy.setVisibility(View.GONE);
                    holder2.rl_btn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);
                    convertView.setTag(holder2);
                    break;
            }

        } else {
            // The tag set at creation is the holder of the same type, because recycling is split
            // by getViewTypeCount.
            switch (type) {
                case TYPE_ONE:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_TWO:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        //赋值
        switch (type) {
            // Listeners are set again on every bind, and the new ones replace the old. This keeps
            // the captured final position pointing at the row being shown, not at the row the
            // recycled view last held.
            case TYPE_ONE:
                holder.tv_buy_name.setText(data.get(position).get("goodsName"));
                holder.tv_waitepay.setText(data.get(position).get("orderState"));
                holder.tv_dianpu.setText(data.get(position).get("businessAllName"));
                holder.tv_size.setText("规格：" + data.get(position).get("models"));
                holder.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
                holder.tv_dingdan.setText("订单号：" + data.get(position).get("orderNumber"));
                // createTime must be non-null. Every "T" is replaced by a space, so a date and
                // time joined by a "T" appear as two space-separated parts.
                holder.tv_create_time.setText("下单时间：" + data.get(position).get("createTime").replace("T", " "));
                // NumTypeExchange.StringToFload converts danjia to a float before two-decimal
                // formatting; if it parses "5" as 5, the label ends "5.00M".
                holder.tv_total.setText("单价：" + df.format(NumTypeExchange.StringToFload(data.get(position).get("danjia"))) + "M");
                if (userType.equals("1")) {
                    // The cash part shown for userType "1" is allCustomerMoney minus
                    // customerMaFee. For example, if these parse as 30 and 5, then f is 25 and the
                    // text shows "+¥25.00".
                    float f = NumTypeExchange.StringToFload(data.get(position).get("allCustomerMoney")) - NumTypeExchange.StringToFload(data.get(position).get("customerMaFee"));
                    // DeliverGoods must be non-null here. Both branches currently build the same
                    // text, so its value does not change what is shown.
                    if (data.get(position).get("DeliverGoods").equals("0")) {
                        holder.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + df.format(NumTypeExchange.StringToFload(data.get(position).get("allCustomerMa"))) + "+¥" + df.format(f));
                    } else {
                        holder.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + df.format(NumTypeExchange.StringToFload(data.get(position).get("allCustomerMa"))) + "+¥" + df.format(f));
                    }

                } else if (userType.equals("4")) {
                    holder.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + df.format(NumTypeExchange.StringToFload(data.get(position).get("allCustomerMa"))) + "+¥" + df.format(NumTypeExchange.StringToFload(data.get(position).get("allCustomerMoney"))));
                } else {
                    // In this branch the totals are printed as the raw map strings, without df
                    // formatting. The CourponEDu part is added only when that value parses above
                    // zero; a value of "0" leaves it out.
                    if (NumTypeExchange.StringToFload(data.get(position).get("CourponEDu")) > 0) {
                        holder.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + data.get(position).get("allCustomerMa") + "+易易红包抵扣M" + data.get(position).get("CourponEDu") + "+¥" + data.get(position).get("allCustomerMoney"));
                    } else {
                        holder.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + data.get(position).get("allCustomerMa") + "+¥" + data.get(position).get("allCustomerMoney"));
                    }
                }

                // Glide loads a half-size thumbnail first and then the full image into the
                // recycled ImageView, replacing whatever the view showed for its previous row.
                Glide.with(context).load(data.get(position).get("logourl")).thumbnail(0.5f).into(holder.iv_logo);
                Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);
                // Deleting goes through two steps: first a confirmation dialog, and only its
                // positive button sends a request. The negative button has an empty handler, so it
                // just closes the dialog.
                holder.iv_daifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(context).builder().setTitle("提示").setMsg("是否继续删除订单?")
                                .setPositiveButton("删除",new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (userType.equals("4")){
                                            // The non-cancelable loading dialog stays up until
                                            // mInterface.onRequestSuccess hides it. The
                                            // orderNumber of the captured row is the key sent to
                                            // either endpoint.
                                            UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);
                                            RequestClass.DeleteTeacherCourse(mInterface, data.get(position).get("orderNumber"), (Activity) context);
                                        } else {
                                            UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);
                                            RequestClass.DeleteOrder(mInterface, data.get(position).get("orderNumber"), (Activity) context);
                                        }
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });
                // Only TYPE_ONE rows wire this button, because TYPE_TWO hides it. OrderType is
                // sent as the constant "0", and the price is passed as the raw danjia string.
                holder.iv_cancelBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RatingActivity.class);
                        intent.putExtra("imgurl", data.get(position).get("imageUrl"));
                        intent.putExtra("productname", data.get(position).get("goodsName"));
                        intent.putExtra("productprice", data.get(position).get("danjia"));
                        intent.putExtra("orderNumber", data.get(position).get("orderNumber"));
                        intent.putExtra("OrderType", "0");
                        context.startActivity(intent);
                    }
                });
                // Tapping the row does nothing when userType is "4". Otherwise it opens the detail
                // screen, passing orderId, the delivery flag and orderState as style.
                holder.rl_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userType.equals("4")){
                        } else {
                            // isBusinessOrder is "1" only when both userType and isBusOrder equal
                            // "1"; every other combination sends "0".
                            if (userType.equals("1") && isBusOrder.equals("1")) {
                                Intent intent = new Intent(context, OrderDetailNewActivity.class);
                                intent.putExtra("orderId",data.get(position).get("orderId"));
                                intent.putExtra("isBusinessOrder","1");
                                intent.putExtra("deliverType",data.get(position).get("DeliverGoods"));
                                intent.putExtra("style",data.get(position).get("orderState"));
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, OrderDetailNewActivity.class);
                                intent.putExtra("orderId",data.get(position).get("orderId"));
                                intent.putExtra("isBusinessOrder","0");
                                intent.putExtra("deliverType",data.get(position).get("DeliverGoods"));
                                intent.putExtra("style",data.get(position).get("orderState"));
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                break;
            // TYPE_TWO binds the same fields as TYPE_ONE but never touches the rating button, so
            // that button stays hidden.
            case TYPE_TWO:
                holder2.tv_buy_name.setText(data.get(position).get("goodsName"));
                holder2.tv_waitepay.setText(data.get(position).get("orderState"));
                holder2.tv_dianpu.setText(data.get(position).get("businessAllName"));
                holder2.tv_size.setText("规格：" + data.get(position).get("models"));
                holder2.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
                holder2.tv_dingdan.setText("订单号：" + data.get(position).get("orderNumber"));
                holder2.tv_create_time.setText("下单时间：" + data.get(position).get("createTime").replace("T", " "));
                holder2.tv_total.setText("单价：" + df.format(NumTypeExchange.StringToFload(data.get(position).get("danjia"))) + "M");
                if (userType.equals("1")) {
                    float f = NumTypeExchange.StringToFload(data.get(position).get("allCustomerMoney")) - NumTypeExchange.StringToFload(data.get(position).get("customerMaFee"));
                    if (data.get(position).get("DeliverGoods").equals("0")) {
                        // Unlike TYPE_ONE, allCustomerMa is shown here as the raw string, while
                        // the cash part f is formatted to two decimals.
                        holder2.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + data.get(position).get("allCustomerMa") + "+¥" + df.format(f));
                    } else {
                        holder2.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + data.get(position).get("allCustomerMa") + "+¥" + df.format(f));
                    }
                } else if (userType.equals("4")) {
                    holder2.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + df.format(NumTypeExchange.StringToFload(data.get(position).get("allCustomerMa"))) + "+¥" + df.format(NumTypeExchange.StringToFload(data.get(position).get("allCustomerMoney"))));
                } else {
                    if (NumTypeExchange.StringToFload(data.get(position).get("CourponEDu")) > 0) {
                        holder2.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + data.get(position).get("allCustomerMa") + "+易易红包抵扣M" + data.get(position).get("CourponEDu") + "+¥" + data.get(position).get("allCustomerMoney"));
                    } else {
                        holder2.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + data.get(position).get("allCustomerMa") + "+¥" + data.get(position).get("allCustomerMoney"));
                    }
                }
                Glide.with(context).load(data.get(position).get("logourl")).thumbnail(0.5f).into(holder2.iv_logo);
                Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder2.lv_image);
                // The delete flow matches TYPE_ONE: a confirmation dialog, then
                // DeleteTeacherCourse for userType "4" or DeleteOrder for any other value, both
                // answered through mInterface.
                holder2.iv_daifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(context).builder().setTitle("提示").setMsg("是否继续删除订单?")
                                .setPositiveButton("删除",new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (userType.equals("4")){
                                            UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);
                                            RequestClass.DeleteTeacherCourse(mInterface, data.get(position).get("orderNumber"), (Activity) context);
                                        } else {
                                            UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);
                                            RequestClass.DeleteOrder(mInterface, data.get(position).get("orderNumber"), (Activity) context);
                                        }
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });
                // For TYPE_TWO rows, isBusinessOrder is always "0", regardless of isBusOrder.
                holder2.rl_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userType.equals("4")){
                        } else {
                            Intent intent = new Intent(context, OrderDetailNewActivity.class);
                            intent.putExtra("orderId",data.get(position).get("orderId"));
                            intent.putExtra("isBusinessOrder","0");
                            intent.putExtra("deliverType",data.get(position).get("DeliverGoods"));
                            intent.putExtra("style",data.get(position).get("orderState"));
                            context.startActivity(intent);
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Holds the looked-up views for a TYPE_ONE row so that findViewById runs once per inflated
     * view, not on every bind.
     */
    class ViewHolder {
        ImageView iv_cancelBuy;
        ImageView lv_image;
        ImageView iv_logo;
        ImageView iv_daifu;
        TextView tv_waitepay;
        TextView tv_dianpu;
        TextView tv_buy_name;
        TextView tv_size;
        TextView tv_buy_num;
        TextView tv_total;
        TextView tv_dingdan;
        TextView tv_heji;
        TextView tv_create_time;
        RelativeLayout rl_btn;
    }

    /**
     * Has the same fields as ViewHolder, but a separate class lets getView cast a recycled view's
     * tag by row type; it is used only for TYPE_TWO rows.
     */
    class ViewHolder2 {
        ImageView iv_cancelBuy;
        ImageView lv_image;
        ImageView iv_logo;
        ImageView iv_daifu;
        TextView tv_waitepay;
        TextView tv_dianpu;
        TextView tv_buy_name;
        TextView tv_size;
        TextView tv_buy_num;
        TextView tv_total;
        TextView tv_dingdan;
        TextView tv_heji;
        TextView tv_create_time;
        RelativeLayout rl_btn;
    }
}
