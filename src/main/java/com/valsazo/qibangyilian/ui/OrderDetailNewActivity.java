/*
 * Shows the detail of one order. onCreate reads the order id, status label, business-order flag
 * and delivery type from the launching Intent, builds a ListView with header and footer views, and
 * asks the server for the order. The RequestInterface callback parses the reply into the
 * activity's string fields and the goods list it shares with OrderDetailAdapter, then posts to the
 * Handler, which writes those fields into the header and footer on the main thread. Tapping the
 * logistics row sends an express query through the same callback, which opens a tracking screen.
 * An EventBus message closes the activity.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.OrderDetailAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.LogisticsData;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumFormat;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the back arrow, the exchange-point row and the logistics
 * row; the store row gets its own listener inside the Handler.
 */
public class OrderDetailNewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound to mList in initView and told to refresh once the goods have been parsed.
     */
    private OrderDetailAdapter mAdapter;

    /**
     * Filled from the GetOrderDetail reply and read by the Handler; they stay null until that
     * reply is parsed.
     */
    private String orderNumbe;
    private String orderState;
    private String youfei;
    private String customerMaFee;//客户麦粒手续费
    private String couponEdu;//易易红包使用麦额
    private String couponType;//优惠券类型 0-优惠金额
    private String shouhuoren;
    private String shouhuorenphone;
    private String shouhuorendizhi;
    private String kuaididanhao;
    private String kuaidigongsi;
    private String duihuanPhone;
    private String duihuanAddress;
    private String duihuanTime;
    /**
     * Set only when deliverType is "1", so it stays null for logistics orders.
     */
    String duihuanma;

    private TextView tv_order_num,tv_shouhuo,tv_phone,tv_address,tv_order_type,
            tv_allpay,tv_company_name,tv_kuaididanhao,tv_kuaidigongsi,tv_duihuanma;
    /**
     * Shared with mAdapter; each entry holds one goods item keyed by the JSON field names, and the
     * express branch reads the image of entry 0.
     */
    private List<Map<String, String>> mList;
    private RelativeLayout rl_conpany;
    RelativeLayout rl_dhd,rl_youji,rl_duihuanma,rl_kuaidiDetail;
    /**
     * isBusinessOrder comes from the Intent, uidStr from preferences in initView, and the rest
     * from the reply; bid "0" means no store page is opened.
     */
    private String sJName,orderAllMoney,isBusinessOrder,orderAllMa,bid,uidStr;
    /**
     * Status label passed in by the caller; it may be null, which is why every use checks it
     * first.
     */
    private String style = null;

    /**
     * Two-decimal display format using the default locale.
     */
    DecimalFormat df=new DecimalFormat("0.00");
    String deliverType;//0-物流配送，1-到店兑换

    /**
     * Runs on the main thread after the detail reply has been parsed, so all the fields it reads
     * are set; it ignores the message's what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_order_num.setText("订单号:  "+orderNumbe);
            tv_order_type.setText(orderState);
            tv_shouhuo.setText("收货人:  "+shouhuoren);
            tv_phone.setText("电话:  "+shouhuorenphone);
            tv_address.setText("收货地址:  "+shouhuorendizhi);
            tv_company_name.setText(sJName);
            if (deliverType.equals("1")){
                if (style!=null&&style.equals("已支付")){
                    tv_duihuanma.setText("兑换码        "+duihuanma);
                }

            }
            // orderAllMoney was rebuilt as PayRMB + PayMaFee + youfei, so subtracting the fee
            // leaves PayRMB + youfei: with 10, 1 and 5 the total is 16 and this gives 15.
            float xinxipay = NumTypeExchange.StringToFload(orderAllMoney)- NumTypeExchange.StringToFload(customerMaFee);//总金额减去手续费
            float mapay = NumTypeExchange.StringToFload(couponEdu) + NumTypeExchange.StringToFload(orderAllMa);//麦粒加优惠券麦额
            // Formats with Locale.ROOT so the decimal separator is always a dot that Float.valueOf
            // can parse; for example 3.456 + 2 becomes "5.46" and then 5.46f.
            float resultMaij=Float.valueOf(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(mapay));

            // Four branches by order kind and delivery type; any other combination leaves
            // tv_allpay as it was.
            if (isBusinessOrder.equals("1")&&deliverType.equals("0")){//统一订单（普通商家订单）物流
                // couponType "0" shows one combined M amount (PayMa plus coupon); otherwise PayMa
                // is shown alone, or with the coupon listed as a separate red-packet deduction.
                if (couponType.equals("0")){
                    tv_allpay.setText("合计: M"+df.format(resultMaij)+"+¥"+df.format(xinxipay)+
                            "(邮费:¥"+NumTypeExchange.StringToFload(youfei)+")");
                }else {
                    if (NumTypeExchange.StringToFload(couponEdu) == 0) {
                        tv_allpay.setText("合计: M"+df.format(NumTypeExchange.StringToFload(orderAllMa))+"+¥"+df.format(xinxipay)+
                                "(邮费:¥"+NumTypeExchange.StringToFload(youfei)+")");
                    } else {
                        tv_allpay.setText("合计: M"+df.format(NumTypeExchange.StringToFload(orderAllMa))+ "+M"+df.format(NumTypeExchange.StringToFload(couponEdu) )+"(易易红包抵扣)"+
                                "+¥"+df.format(xinxipay)+"(邮费:¥"+NumTypeExchange.StringToFload(youfei)+")");
                    }
                }
            }else if (isBusinessOrder.equals("1")&&deliverType.equals("1")){//统一订单（普通商家订单）自提
                if (couponType.equals("0")){
                    tv_allpay.setText("合计: M"+df.format(resultMaij)+"+¥"+df.format(xinxipay));
                }else {
                    if (NumTypeExchange.StringToFload(couponEdu) == 0) {
                        // Here PayMa is printed as received, without df formatting.
                        tv_allpay.setText("合计: M"+orderAllMa+"+¥"+df.format(xinxipay));
                    } else {
                        tv_allpay.setText("合计: M"+orderAllMa+ "+M"+NumTypeExchange.StringToFload(couponEdu) +"(易易红包抵扣)+¥"+df.format(xinxipay));
                    }
                }
            }else if (isBusinessOrder.equals("0")&&deliverType.equals("0")){//麦粒积分商城麦路基积分物流
                // For these orders the ¥ part is orderAllMoney, which already includes the fee and
                // postage, so they are only listed in brackets.
                if (NumTypeExchange.StringToFload(couponEdu) == 0) {
                    tv_allpay.setText("合计: M"+orderAllMa+"+¥"+orderAllMoney+"(包含手续费:¥"+customerMaFee+"+邮费:¥"+NumTypeExchange.StringToFload(youfei)+")");
                } else {
                    tv_allpay.setText("合计: M"+orderAllMa+ "+M"+df.format(NumTypeExchange.StringToFload(couponEdu)) +"(易易红包抵扣)+¥"+orderAllMoney+"(包含手续费:¥"+customerMaFee+
                            "+邮费:¥"+NumTypeExchange.StringToFload(youfei)+")");
                }
            }else if (isBusinessOrder.equals("0")&&deliverType.equals("1")){//麦粒积分商城麦路基积分自提
                if (NumTypeExchange.StringToFload(couponEdu) == 0) {
                    // Pickup orders always show postage as 0 here instead of the youfei value.
                    tv_allpay.setText("合计: M"+orderAllMa+"+¥"+orderAllMoney+"(包含手续费:¥"+customerMaFee+"+邮费:¥0)");
                } else {
                    tv_allpay.setText("合计: M"+orderAllMa+ "+M"+df.format(NumTypeExchange.StringToFload(couponEdu)) +"(易易红包抵扣)+¥"+orderAllMoney+
                            "(包含手续费:¥"+customerMaFee+"+邮费:¥0)");
                }
            }

            // The tracking row is shown only for logistics orders whose label is awaiting receipt
            // or completed; otherwise it keeps the visibility set by the layout.
            if (style!=null&&deliverType.equals("0")&&
                    (style.equals("待收货")||style.equals("交易完成"))){
                rl_kuaidiDetail.setVisibility(View.VISIBLE);
                Log.e("kuaididanhao",kuaididanhao);
                tv_kuaididanhao.setText("快递单号： "+kuaididanhao);
                tv_kuaidigongsi.setText("快递公司： "+kuaidigongsi);
            }
            // Reassigned each time the Handler runs; a bid of "0" makes the tap do nothing.
            rl_conpany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bid.equals("0")) {
                        Intent intent = new Intent(OrderDetailNewActivity.this, BusinessStoreActivity.class);
                        intent.putExtra("BID", bid);
                        startActivity(intent);
                    }
                }
            });
        }

    };


    /**
     * Dispatches on the request tag; both branches hide the loading dialog first, so it closes
     * even when the JSON cannot be parsed.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String results, String tag) {
            if (tag.equals("GetOrderDetail")) {

                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject object = new JSONObject(results);
                    // ResultFlag "1" means success; any other value shows ResultMsg in a toast and
                    // the Handler is never posted, so only the label set in initView appears.
                    String resultFlag = object.getString("ResultFlag");

                    if (resultFlag.equals("1")) {
                        JSONObject jsonObject = object.getJSONObject("ResultData");

                        orderNumbe = jsonObject.getString("OrderNumber");
                        orderState = jsonObject.getString("OrderState");
                        youfei = jsonObject.getString("youfei");
                        // Postage is normalised by NumFormat before it is shown or added into the
                        // total.
                        youfei= NumFormat.StringToFormat(youfei);
                        shouhuoren = jsonObject.getString("shouhuoren");
                        shouhuorenphone = jsonObject.getString("shouhuorendianhua");

                        shouhuorendizhi = jsonObject.getString("shouhuorendizhi");
                        // Turns the encoded "%23" and "%20" in the address into spaces.
                        shouhuorendizhi = shouhuorendizhi.replace("%23", " ");
                        shouhuorendizhi = shouhuorendizhi.replace("%20", " ");


                        bid = jsonObject.getString("SJID");
                        sJName = jsonObject.getString("BusinessName");
                        kuaididanhao = jsonObject.getString("ExpressNumber");
                        kuaidigongsi = jsonObject.getString("ExpressCompany");


                        JSONArray jsonArray = jsonObject.getJSONArray("GoodsList");

                        // Appends to mList rather than replacing it, so each goods item adds one
                        // row on top of anything already there.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject object2 = jsonArray.getJSONObject(i);
                            map.put("GoodsId", object2.getString("GoodsId"));
                            map.put("GoodsName", object2.getString("GoodsName"));
                            map.put("GoodsImg", object2.getString("GoodsImg"));
                            map.put("youfei", object2.getString("youfei"));
                            map.put("BuyNum", object2.getString("BuyNum"));
                            map.put("danjia", object2.getString("danjia"));
                            map.put("Model", object2.getString("Model"));
                            if (i==0){//兑换点只有一个，所以循环里赋值取0就可以
                                duihuanAddress = object2.getString("ExchangeAddress");
                                duihuanPhone = object2.getString("ExchangePhone");
                                duihuanTime = object2.getString("ExchangeTime");
                            }

                            mList.add(map);
                        }
                        customerMaFee = jsonObject.getString("PayMaFee");
                        couponEdu = jsonObject.getString("CouponEDu");
                        couponType = jsonObject.getString("couponType");
                        orderAllMa = jsonObject.getString("PayMa");
                        // The exchange code is read only for pickup orders, matching the check in
                        // the Handler.
                        if (deliverType.equals("1")){
                            duihuanma = jsonObject.getString("ExchangeNumber");
                        }
                        orderAllMoney = jsonObject.getString("PayRMB");
                        float f1,f2,f3;
                        f1=NumTypeExchange.StringToFload(orderAllMoney);//信息费
                        f2=NumTypeExchange.StringToFload(customerMaFee);//信息手续费
                        f3=NumTypeExchange.StringToFload(youfei);//邮费
                        // For example PayRMB "10", PayMaFee "1" and youfei "5.00" give "16.0",
                        // which NumFormat then reformats.
                        orderAllMoney = String.valueOf(f1+f2+f3);// 订单整个无论麦粒麦币信息多少，都是＃信息＃手续＃邮费
                        orderAllMoney= NumFormat.StringToFormat(orderAllMoney);
                        // The list is refreshed before the Handler fills the header and footer.
                        mAdapter.notifyDataSetChanged();

                        Message msg = new Message();
                        msg.what = 1;
                        // Only the what value is sent; the Message object itself is not queued.
                        handler.sendEmptyMessage(msg.what);
                    } else {

                        Toast.makeText(OrderDetailNewActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("ExpressQuery")) {

                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject object = new JSONObject(results);
                    String resultFlag = object.getString("ResultFlag");

                    // Success means the server answered; the inner status "0" additionally means
                    // tracking data exists, otherwise its msg is shown in a dialog.
                    if (resultFlag.equals("1")) {

                        JSONObject resultData = object.getJSONObject("ResultData");

                        String msg = resultData.getString("msg");
                        String status = resultData.getString("status");
                        if (status.equals("0")) {
                            JSONObject result = resultData.getJSONObject("result");

                            JSONArray list = result.getJSONArray("list");
                            List<LogisticsData> data = new ArrayList<LogisticsData>();
                            // Each entry's "status" text becomes the context line and "time" its
                            // timestamp.
                            for (int i = 0; i < list.length(); i++) {
                                LogisticsData logisticsData = new LogisticsData();
                                logisticsData.setContext(list.getJSONObject(i).getString("status"));
                                logisticsData.setTime(list.getJSONObject(i).getString("time"));
                                data.add(logisticsData);
                            }

                            Log.e("lk", data.size() + "");

                            Intent intent = new Intent(OrderDetailNewActivity.this, LogisticsViewActivity.class);
                            // Needs the order detail to have loaded, since it reads the first
                            // goods item's image.
                            intent.putExtra("GoodsImg", mList.get(0).get("GoodsImg"));
                            intent.putExtra("listobj", (Serializable) data);
                            intent.putExtra("deliverystatus", result.getString("deliverystatus"));
                            intent.putExtra("expName", result.getString("expName"));
                            intent.putExtra("expPhone", result.getString("expPhone"));
                            intent.putExtra("number", result.getString("number"));

                            startActivity(intent);
                        } else {
                            // The button's handler is empty, so the dialog only informs.
                            new AlertDialog(OrderDetailNewActivity.this).builder().setTitle("提示")
                                    .setMsg(msg).setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    } else {

                        Toast.makeText(OrderDetailNewActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_new);

        Intent intent = getIntent();
        final String orderId = intent.getStringExtra("orderId");
        style = intent.getStringExtra("style");
        isBusinessOrder = intent.getStringExtra("isBusinessOrder");//1是统一单
        // Must be read before initView and the request, since both branch on it; as in the field
        // comment, "0" is logistics and "1" is pickup.
        deliverType = intent.getStringExtra("deliverType");
        initView();
        UIHelper2.showDialogForLoading(OrderDetailNewActivity.this, "加载中...", false);

        // Runs after initView because uidStr is read there; the reply arrives in mInterface under
        // the tag "GetOrderDetail".
        RequestClass.GetOrderDetail(mInterface, uidStr, orderId, OrderDetailNewActivity.this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this); // 注册订阅者

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Any screen posting this message through EventBus closes this one.
        if (event.getMessage().equals("返回首页")) {
            finish();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the loading dialog when the activity leaves the screen so it does not outlive it.
        UIHelper2.hideDialogForLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 取消订阅者
    }

    /**
     * Reads the stored uid, inflates the header and footer, binds their views, attaches the list
     * and adapter, and shows or hides rows by delivery type.
     */
    private void initView() {
        SystemBar.initSystemBar(OrderDetailNewActivity.this);
        SharedPreferences uidSettings = getSharedPreferences("settings",
                MODE_PRIVATE);
        // Falls back to an empty uid when none is stored.
        uidStr = uidSettings.getString("uid", "");
        // 头部View

        View headerView = View.inflate(OrderDetailNewActivity.this,
                R.layout.orderdetail_headerview, null);
        View footview = View.inflate(OrderDetailNewActivity.this,
                R.layout.orderdetail_footview, null);
        // 返回箭头
        back = (ImageView) findViewById(R.id.back);
        rl_conpany = (RelativeLayout) headerView.findViewById(R.id.rl_conpany);
        tv_order_num = (TextView) headerView.findViewById(R.id.tv_order_num);
        tv_shouhuo = (TextView) headerView.findViewById(R.id.tv_shouhuo);
        tv_phone = (TextView) headerView.findViewById(R.id.tv_phone);
        tv_address = (TextView) headerView.findViewById(R.id.tv_address);
        tv_company_name = (TextView) headerView.findViewById(R.id.tv_company_name);
        rl_dhd = (RelativeLayout) headerView.findViewById(R.id.rl_dhd);

        tv_allpay = (TextView) footview.findViewById(R.id.tv_allpay);
        rl_duihuanma = (RelativeLayout) footview.findViewById(R.id.rl_duihuanma);
        tv_duihuanma = (TextView) headerView.findViewById(R.id.tv_duihuanma);
        tv_order_type = (TextView) headerView.findViewById(R.id.tv_order_type);

        // 快递单号
        tv_kuaididanhao = (TextView) headerView.findViewById(R.id.tv_kuaididanhao);
        // 快递公司
        tv_kuaidigongsi = (TextView) headerView.findViewById(R.id.tv_kuaidigongsi);
        // 查询物流
        rl_kuaidiDetail = (RelativeLayout) headerView.findViewById(R.id.rl_kuaidiDetail);
        // 邮费
        rl_youji = (RelativeLayout) headerView.findViewById(R.id.rl_youji);

        ListView listView = (ListView) findViewById(R.id.listview);
        // Header and footer are added before setAdapter, so they wrap the goods rows.
        listView.addHeaderView(headerView);
        listView.addFooterView(footview);

        mList = new ArrayList<Map<String, String>>();
        mAdapter = new OrderDetailAdapter(this, mList);
        listView.setAdapter(mAdapter);

        // Shows the caller's label until the Handler replaces it with the server's OrderState.
        tv_order_type.setText(style);

        back.setOnClickListener(this);
        rl_dhd.setOnClickListener(this);
        // 物流详情
        rl_kuaidiDetail.setOnClickListener(this);
        // Logistics orders show the postage row and hide the exchange-code and exchange-point
        // rows; pickup orders do the reverse.
        if (deliverType.equals("0")){//物流配送
            rl_youji.setVisibility(View.VISIBLE);
            rl_duihuanma.setVisibility(View.GONE);
            rl_dhd.setVisibility(View.GONE);
        }else if (deliverType.equals("1")){
            // The exchange-point row is only offered once the order is marked paid.
            if (style!=null&&style.equals("已支付")){
                rl_dhd.setVisibility(View.VISIBLE);
            }else {
                rl_dhd.setVisibility(View.GONE);
            }
            rl_youji.setVisibility(View.GONE);
            rl_duihuanma.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_dhd:
                Intent intent = new Intent(OrderDetailNewActivity.this, DuiHuanDianActivity.class);
                // These values come from the first goods item, so they are null if tapped before
                // the detail reply arrives.
                intent.putExtra("Address", duihuanAddress);
                intent.putExtra("Phone", duihuanPhone);
                intent.putExtra("Time", duihuanTime);
                startActivity(intent);
                break;
            case R.id.rl_kuaidiDetail:
                UIHelper2.showDialogForLoading(OrderDetailNewActivity.this, "加载中...", false);
                // Uses the company and tracking number from the detail reply; the answer is
                // handled in the "ExpressQuery" branch of mInterface.
                RequestClass.ExpressQuery(mInterface, kuaidigongsi, kuaididanhao, OrderDetailNewActivity.this);
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
