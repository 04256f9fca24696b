/*
 * Shows a pickup (提货) screen, or a report (报备) record list when the intent extra IsBaoBei is "1",
 * above a summary of pickup totals. Server calls go through RequestClass and answer in mInterface,
 * which picks a branch by tag, fills the shared row list and reloads from page 1 after any
 * successful change. The half-power order flow runs through mInterface3 in this order: the
 * order-creation reply opens the payment popup, the chosen method is stored in payType, and the
 * BusinessHalfPowerPay reply either ends a balance payment or fills the Alipay or WeChat fields.
 * For those two methods it then posts a message to mHandler, which starts the SDK. A balance
 * payment first needs a trade-password check, whose success sends the pay request with method "0".
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.TihuoAdapter;
import com.valsazo.qibangyilian.adapter.TihuoAdapter2;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.PasswordView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提货
 */
public class TiHuoActivity extends AppCompatActivity implements TihuoAdapter.OperateInterface, TihuoAdapter2.OperateInterface {

    /**
     * User id read from the "settings" preferences in initView; it is sent with every list,
     * account and password request.
     */
    private String uid;
    /**
     * Summary views that are filled only by the GetLoanAndTakeDeliveryData reply.
     */
    private TextView tv_limit_num, tv_num, tv_limit, tv_jindu;
    private TextView tv_name;
    private Button btn_pingzhang, btn_tihuo;
    /**
     * Agreement text and title from the GetAgreement reply, passed on to the agreement and
     * report-submission screens; they stay null until that reply arrives.
     */
    private String PartnerAgreementContent, title;
    private PullToRefreshListView listView;
    /**
     * Row data shared by both adapters; each row is a string map whose keys depend on the reply
     * that built it and on UType.
     */
    List<Map<String, String>> list;
    /**
     * The top bar (rl_top), used as the anchor for the payment popup.
     */
    View view;
    /**
     * Anchor kept from the last password entry, so a failed password check can show the password
     * popup again in the same place.
     */
    View views;
    private Button btn_apply_for;
    private LinearLayout ll_top;
    private ImageView img_gone;
    /**
     * 1-based page index: reset to 1 before every full reload and incremented on each pull-up,
     * with page size fixed at 10.
     */
    int pageNo = 1;
    /**
     * Comes from the intent. "1" hides the top summary panel and selects the shorter row format
     * when replies are parsed.
     */
    private String UType = "1";
    private String IsBaoBei;
    private String IsHalfPower;
    private String RMB;
    /**
     * Trade-password flag: "0" leads to the set-password prompt and "1" to the password popup. It
     * starts from preferences and is overwritten by GetMyAccountInfo.
     */
    private String isTradePassWord;
    /**
     * Balance from GetMyAccountInfo; an empty MyRMB string is stored as 0 and is not parsed.
     */
    private float myRMB;
    private TextView tv_add_good;
    TihuoAdapter adapter;
    /**
     * Footer that is shown only after a page comes back with no rows, marking the end of the list.
     */
    private View footView;

    private StringBuffer sb;

    // 银联支付
    private String mMode = "00";
    /**
     * UnionPay transaction number read by handler case 288; an empty value shows an error toast
     * and the plugin is not started.
     */
    private String tn_str;

    // 订单
    private String PayRmb;
    /**
     * Order number from order creation. Every BusinessHalfPowerPay request uses it, and
     * getOrderInfo sends it as out_trade_no.
     */
    private String order_num_str;

    // 微信支付
    private IWXAPI msgApi;
    /**
     * These WeChat fields are copied from the BusinessHalfPowerPay reply and then moved one by one
     * into the PayReq in handler case 0.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;
    private String key;
    private String nonce_str;
    private String signStr;
    private String prepayIdStr;
    private String timeStampStr;
    /**
     * Read once in initView; when false, choosing WeChat shows an install prompt and sends no
     * request.
     */
    private boolean haveInstallWX = false;

    // 支付宝支付
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Signing key used by sign(); it is replaced by aliPaykey from the BusinessHalfPowerPay reply
     * just before pay() runs.
     */
    public static String RSA_PRIVATE = "";
    /**
     * Message code the Alipay worker thread uses to post its result string back to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Alipay subject, body and amount from the pay reply, passed into getOrderInfo.
     */
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String notify_url_str;
    private String Id;
    /**
     * Report-list adapter; it is created only when IsBaoBei is "1".
     */
    TihuoAdapter2 mAdapter;
    /**
     * Partner id and seller account used in getOrderInfo. They are static, so they keep the last
     * values from any instance.
     */
    public static String aliPayPid="";
    public static String aliPayAccount="";

    /**
     * Message code that makes mHandler request the account info through mInterface3.
     */
    private static final int MY_MA=888;
    private static final int ALI_PAY=3;

    private static final int RATE=666;
    private static final int GetMyAccountInfo =66;

    /**
     * Chosen payment method: 0 balance, 1 Alipay, 2 WeChat. The radio buttons set it, and the
     * BusinessHalfPowerPay reply reads it to decide how to parse ResultData.
     */
    private int payType;
    /**
     * Inner ListView of the pull-to-refresh view; footers must be added to and removed from this
     * view, not the wrapper.
     */
    private ListView mRefreshListView;



    /**
     * Sets up views and intent state first, because the requests below use uid, IsBaoBei and UType
     * from initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tihuo);
        initView();
        // The summary request goes out in both modes; only the agreement type and the list request
        // depend on IsBaoBei.
        RequestClass.GetLoanAndTakeDeliveryData(mInterface, uid, "hehuorenxindaitihuotongji", this);
        // The loading dialog is shown after the requests are queued; each reply branch hides it
        // again.
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        // Report mode asks for agreement "5" and loads the report list; pickup mode asks for
        // agreement "3" and loads page 1 of the pickup applications.
        if ("1".equals(IsBaoBei)){
            tv_name.setText("报备记录");
            tv_add_good.setText("报备申请");
            tv_add_good.setVisibility(View.VISIBLE);
            RequestClass.GetAgreement(mInterface, "5", this);
            RequestClass.AgentOrHeHuoRenGetBaoBeiList(mInterface,uid,this);
        }else {
            RequestClass.GetAgreement(mInterface, "3", this);
            RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, this);
        }
        // Registered here and unregistered in onDestroy, so list-reload events reach only a live
        // activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Finds views, reads intent extras and preferences, builds the adapters and wires the refresh
     * and click listeners; onCreate relies on it running before any request.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        tv_add_good = (TextView) findViewById(R.id.tv_add_good);
        // UType and IsBaoBei must be read before the adapters are built, because both adapters
        // receive UType.
        UType = getIntent().getStringExtra("UType");
        IsBaoBei = getIntent().getStringExtra("IsBaoBei");
        if ("1".equals(UType)) {
            ll_top.setVisibility(View.GONE);
        } else {
            ll_top.setVisibility(View.VISIBLE);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "");
        Id = getIntent().getStringExtra("Id");
        tv_name = (TextView) findViewById(R.id.tv_name);
        btn_pingzhang = (Button) findViewById(R.id.btn_pingzhang);
        btn_tihuo = (Button) findViewById(R.id.btn_tihuo);
        tv_limit_num = (TextView) findViewById(R.id.tv_limit_num);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        tv_jindu = (TextView) findViewById(R.id.tv_jindu);
        btn_apply_for = (Button) findViewById(R.id.btn_apply_for);
        list = new ArrayList<Map<String, String>>();
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        ImageView back = (ImageView) findViewById(R.id.back);
        view = findViewById(R.id.rl_top);
        sb = new StringBuffer();
        // The WeChat API is created and registered once here; the install check below is not
        // repeated later.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        isTradePassWord = sharedPreferences.getString("IsTradePassWord", "");
        RMB = getIntent().getStringExtra("RMB");
        if ("1".equals(IsBaoBei)){
            LogUtils.d("报备界面");
            mAdapter = new TihuoAdapter2(this, list, uid, UType);
        }
        adapter = new TihuoAdapter(this, list, uid, UType);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // BOTH allows pull-down reload and pull-up paging; the reply handlers switch to
        // PULL_FROM_START once an empty page is seen.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        /**
         * 下拉刷新，上拉加载下一页
         */
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down empties the list before reloading page 1, so the new reply does not
                // append to old rows.
                list.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the next page; its rows are appended to the existing list by
                // the reply handler.
                pageNo++;
                RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity.this);
            }
        });
        if ("1".equals(IsBaoBei)){
            mAdapter.setOperateInterface(this);
            listView.setAdapter(mAdapter);
        }
        adapter.setOperateInterface(this);
        listView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the picture upload screen with fixed extras "tag" = "5" and "number" = 8.
        btn_apply_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TiHuoActivity.this, UpdatePictureActivity.class);
                intent.putExtra("tag", "5");
                intent.putExtra("number", 8);
                startActivity(intent);
            }
        });
        btn_pingzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.blankj.utilcode.util.ToastUtils.showShort("暂未开放");
            }
        });

        // Passes the agreement text, which is null if GetAgreement has not answered yet.
        btn_tihuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TiHuoActivity.this, TiHuoXieYiActivity.class);
                intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        tv_add_good.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TiHuoActivity.this,TiJiaoBaoBeiActivity.class);
                intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                intent.putExtra("title", title);
                startActivity(intent);

            }
        });
    }

    /**
     * Runs on the main thread and reacts only to the exact string "刷新产品上传列表页面"; any other event
     * message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新产品上传列表页面")) {
            // Full reload: clear rows, reset to page 1, show the dialog, and request the first
            // page again.
            list.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog so it does not outlive the activity, then unregisters the EventBus
        // subscription made in onCreate.
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 服务器请求回调
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String tag) {
            LogUtils.d("数据", result);
            // Rows are appended, not replaced, which is what lets pull-up paging build up the
            // list; callers clear the list before asking for page 1.
            if (tag.equals("HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        // UType "1" rows keep goodsName, price (which holds ExamineState) and GID;
                        // other rows keep apply amount, name, create time and platform review
                        // state.
                        if ("1".equals(UType)) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject jo = jsonArray.getJSONObject(j);
                                String goodsName = jo.getString("TakeDeliveryBusinessName");
                                String price = jo.getString("ExamineState");
                                String Uid = jo.getString("Id");
                                map.put("goodsName", goodsName);
                                map.put("price", price);
                                map.put("GID", Uid);
                                list.add(map);
                            }
                        } else {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject jo = jsonArray.getJSONObject(j);
                                String goodsName = jo.getString("TakeDeliveryBusinessName");
                                String createTime = jo.getString("CreateTime");
                                String price = jo.getString("HeHuoRenApplyEdu");
                                String state = jo.getString("PlatformExamineState");
                                map.put("HeHuoRenApplyEdu", price);
                                map.put("goodsName", goodsName);
                                map.put("CreateTime", createTime);
                                map.put("PlatformExamineState", state);
                                list.add(map);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        // On an empty page the footer is first removed and then added, so it is
                        // never attached twice, and paging stops. For example, page 3 with 0 rows
                        // shows the footer and disables pull-up; a later non-empty page removes it
                        // and turns BOTH back on.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // When ResultFlag is not "1", only the refresh animation is stopped and
                        // the list is left as it is.
                        listView.onRefreshComplete();
                    }
                    // The placeholder image depends on the whole accumulated list, not on this
                    // page, so an empty page 2 keeps the rows from page 1 visible.
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("DeleteGoods") || tag.equals("OfflineGoods") || tag.equals("OnlineGoods")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(TiHuoActivity.this, "加载中...", false);
                        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity.this);
                    } else {
                        Toast.makeText(TiHuoActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GoodsSetArea")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(TiHuoActivity.this, "加载中...", false);
                        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity.this);
                    } else {
                        Toast.makeText(TiHuoActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetUserInfoByID")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject jo = jsonObject.getJSONObject("ResultData");
                        IsHalfPower = jo.getString("IsHalfPower");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("BusinessApplyHalfGoods") || tag.equals("BusinessCancleHalfGoods")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(TiHuoActivity.this, "加载中...", false);
                        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity.this);
                    }
                    Toast.makeText(TiHuoActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetLoanAndTakeDeliveryData")) {
                UIHelper2.hideDialogForLoading();
                try {
                    LogUtils.d("用户数据",result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jo = jsonObject.getJSONObject("ResultData");
                    tv_limit_num.setText(jo.getString("AllCanDeliveryEdu"));
                    tv_num.setText(jo.getString("AllDeliveryEdu"));
                    tv_limit.setText(jo.getString("surplusDeliveryEdu"));
                    // Progress is shown as returned/total, e.g. YiHuanDeliveryEdu 300 and
                    // AllDeliveryEdu 1000 give "300/1000".
                    tv_jindu.setText(jo.getString("YiHuanDeliveryEdu") + "/" + jo.getString("AllDeliveryEdu"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (tag.equals("GetAgreement")) {
                UIHelper2.hideDialogForLoading();
                try {
                    UIHelper2.hideDialogForLoading();
                    LogUtils.d("协议",result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject jo = jsonObject.getJSONObject("ResultData");
                        PartnerAgreementContent = jo.getString("Content");
                        title = jo.getString("title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (tag.equals("AgentOrHeHuoRenGetBaoBeiList")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        if ("1".equals(UType)) {
                            LogUtils.d("报备", result);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject jo = jsonArray.getJSONObject(j);
                                // Builds one display string from true name, user name and
                                // remaining protection days, e.g. ExpireTime 5 ends the text with
                                // "报备保护期剩余:5天".
                                String goodsName = jo.getString("TrueName")+jo.getString("UserName")+"\n报备保护期剩余:"+jo.getString("ExpireTime")+"天";
                                String price = jo.getString("Status");
                                String Uid = jo.getString("Id");
                                map.put("goodsName", goodsName);
                                map.put("price", price);
                                map.put("GID", Uid);
                                list.add(map);
                            }
                        } else {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject jo = jsonArray.getJSONObject(j);
                                String img = jo.getString("Images");
                                // split drops trailing empty strings, so s is empty only when
                                // Images holds nothing but semicolons; otherwise its first segment
                                // is used for the image.
                                String[] s = img.split(";");
                                String goodsName = jo.getString("GoodsName");
                                String price = jo.getString("PresentPrice");
                                String sta = jo.getString("StatusID");
                                String Uid = jo.getString("ID");
                                if (s.length > 0){
                                    map.put("imageUrl","http://shop.example" + s[0]);
                                }else{
                                    map.put("imageUrl","");
                                }
                                map.put("StatusID", sta);
                                map.put("goodsName", goodsName);
                                map.put("price", price);
                                map.put("GID", Uid);
                                map.put("IsArea",jo.getString("IsArea"));
                                map.put("IsApplyHalf", jo.getString("IsApplyHalf"));
                                list.add(map);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // Same end-of-list handling as the pickup page: one footer and no more
                        // pull-up after an empty reply.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        listView.onRefreshComplete();
                    }
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 服务器请求回调
     */
    RequestInterface mInterface3 = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String tag) {
            if (tag.equals("CreateOrderToBusinessHalfPower")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject jo = jsonObject.getJSONObject("ResultData");
                        String orderNumber = jo.getString("OrderNumber");
                        PayRmb = jo.getString("PayRmb");
                        // An OrderNumber of "0" means no order was made, and the server message is
                        // shown in a dialog; any other number is stored, the window is dimmed to
                        // 0.4 and the payment popup opens.
                        if (orderNumber.equals("0")) {
                            new AlertDialog(TiHuoActivity.this).builder().setTitle("提示")
                                    .setMsg(jsonObject.getString("ResultMsg"))
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } else {
                            order_num_str = orderNumber;
                            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                            lp1.alpha = 0.4f;
                            getWindow().setAttributes(lp1);
                            showPopupWindow(view);
                        }
                    } else {
                        Toast.makeText(TiHuoActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (tag.equals("BusinessHalfPowerPay")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // A balance payment is finished by the server itself; confirming the
                        // dialog opens the finish page and closes this screen.
                        if (payType==0){
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(TiHuoActivity.this).builder().setTitle("提示")
                                    .setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        public void onClick(View v) {
                                            Intent intent=new Intent(TiHuoActivity.this,PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        }
                        else if (payType==1) {
                            JSONObject jo = jsonObject.getJSONObject("ResultData");
                            product_title_str = jo.getString("aliTitle");
                            product_des_str = jo.getString("aliContant");
                            product_price = jo.getString("aliTotalMoney");
                            notify_url_str = jo.getString("notify_url");
                            aliPayPid = jo.getString("aliPayPid");
                            aliPayAccount=jo.getString("aliPayAccount");
                            // The signing key arrives with the order fields and must be set before
                            // ALI_PAY is posted, because pay() signs with it.
                            RSA_PRIVATE=jo.getString("aliPaykey");
                            // Posts to mHandler rather than calling pay() here; pay() then starts
                            // the Alipay call on its own thread.
                            mHandler.sendEmptyMessage(ALI_PAY);
                        }
                        else if (payType==2) {
                            JSONObject jo = jsonObject.getJSONObject("ResultData");
                            appId = jo.getString("appid");
                            partnerId = jo.getString("mch_id");
                            prepayId = jo.getString("prepay_id");
                            packageValue = jo.getString("package");
                            nonceStr = jo.getString("nonce_str");
                            timeStamp = jo.getString("timestamp");
                            sign = jo.getString("sign");
                            key = jo.getString("key");
                            // Message code 0 makes the handler build and send the WeChat PayReq
                            // from the fields just stored.
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                    else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(TiHuoActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (tag.equals("GetMyAccountInfo")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject jo = jsonObject.getJSONObject("ResultData");
                        if (jo.getString("MyRMB").equals("")) {
                            myRMB = 0;
                        } else {
                            myRMB = NumTypeExchange.StringToFload(jo.getString("MyRMB"));
                        }
                        isTradePassWord = jo.getString("IsTradePassWord");
                    } else {
                        Toast.makeText(TiHuoActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (tag.equals("CheckMyTradePassword")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        Toast.makeText(TiHuoActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        RequestClass.BusinessHalfPowerPay(mInterface3,order_num_str,"0",TiHuoActivity.this);
                    } else {
                        Toast.makeText(TiHuoActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                        lp1.alpha = 0.4f;
                        getWindow().setAttributes(lp1);
                        showPopupWindow3(views);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**************************************支付宝支付*********************************************/
    /**
     * 支付结果及各支付方式的消息处理
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    String mResult = (String) msg.obj;
                    // PayResult parses the SDK result string into a status code and a result text.
                    PayResult payResult = new PayResult(mResult);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToast(TiHuoActivity.this, "支付成功");
                        Intent intent = new Intent(TiHuoActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToast(TiHuoActivity.this, "支付结果确认中");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                }
                case 288: {
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(TiHuoActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(TiHuoActivity.this, tn_str, mMode);
                    }
                    break;
                }

                case ALI_PAY: {
                    pay();
                    break;
                }

                case MY_MA: {
                    RequestClass.getMyAccountInfo(mInterface3, uid, "", TiHuoActivity.this);
                    break;
                }

                // Builds the WeChat PayReq from the stored reply fields and hands it to the WeChat
                // app; this handler receives no result for it.
                case 0:{
                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = partnerId;
                    request.prepayId = prepayId;
                    request.packageValue = packageValue;
                    request.nonceStr = nonceStr;
                    request.timeStamp = timeStamp;
                    request.sign = sign;
                    Log.e("weiNUM",request.toString());
                    Log.e("微信支付","checkArgs="+request.checkArgs());
                    msgApi.sendReq(request);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 银联支付
     *
     * @param activity 需要启动银联支付控件的activity实例
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mMode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mMode);
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay() {
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TiHuoActivity.this);
                // 调用支付接口
                String result = alipay.pay(payInfo, true);

                // The result is posted as a message because this code runs on the worker thread,
                // and the UI work is done in mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=\"" + aliPayPid + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=\"" + aliPayAccount + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=\"" + order_num_str+ "\"";

        // 商品名称
        orderInfo += "&subject=\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=\"" + notify_url_str + "\"";
        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * 确认支付方式
     */
    private void showPopupWindow(View view) {
        final int[] payMethod = {6};
        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);
        ImageView cancle = (ImageView) contentView.findViewById(R.id.img_cancle);
        TextView mRMB = (TextView) contentView.findViewById(R.id.txt_price);
        mRMB.setText(PayRmb + "元");
        Button btn_pay = (Button) contentView.findViewById(R.id.btn_pay);
        final RadioButton zhifubao = (RadioButton) contentView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton yue = (RadioButton) contentView.findViewById(R.id.rb_yue_partner);
        final RadioButton weixin = (RadioButton) contentView.findViewById(R.id.rb_weixin_partner);
        final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Closing the popup in any way brings the window alpha back to 1.0, undoing the 0.4
        // dimming set before it opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        popupWindow.setFocusable(true);// 设置pop获得焦点，这样才会响应它的OnTouchListener
        popupWindow.setOutsideTouchable(true);//点击外部消失
        popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.LEFT, 0, 0);// 在底部显示
        popupWindow.showAsDropDown(view);
        //点击关闭按钮的时候，弹框消失
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 三个按钮的点击切换
        zhifubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zhifubao.setChecked(true);
                yue.setChecked(false);
                weixin.setChecked(false);
                payMethod[0] = 1;
                payType=1;
            }
        });

        yue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zhifubao.setChecked(false);
                yue.setChecked(true);
                weixin.setChecked(false);
                payMethod[0] = 0;
                payType=0;
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zhifubao.setChecked(false);
                yue.setChecked(false);
                weixin.setChecked(true);
                payMethod[0] = 2;
                payType=2;
            }
        });
        // The popup closes first; the loading dialog is then shown for the chosen method and
        // hidden again on paths that send no request.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (payMethod[0]==0||payMethod[0]==1||payMethod[0]==2) {
                    UIHelper2.showDialogForLoading(TiHuoActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType==1){
                        RequestClass.BusinessHalfPowerPay(mInterface3,order_num_str,"1",TiHuoActivity.this);
                    }
                    else if (payType==0){
                        // Flag "0" leads to password setup (request code 6); flag "1" opens the
                        // password popup, and BusinessHalfPowerPay is sent only after
                        // CheckMyTradePassword succeeds.
                        if (isTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(TiHuoActivity.this).builder().setTitle("提示")
                                    .setMsg("您目前还没有设置支付密码，是否去设置？")
                                    .setPositiveButton("去设置", new View.OnClickListener() {
                                        public void onClick(View v) {
                                            Intent intent = new Intent(TiHuoActivity.this, TongYongSetActivity.class);
                                            startActivityForResult(intent, 6);
                                        }
                                    }).setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else if (isTradePassWord.equals("1")) {
                            UIHelper2.hideDialogForLoading();
                            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                            lp1.alpha = 0.4f;
                            getWindow().setAttributes(lp1);
                            showPopupWindow3(view);
                        }
                    }
                    else if (payType==2){
                        // WeChat is asked for only if the install check in initView found the app;
                        // otherwise a prompt is shown.
                        if (haveInstallWX) {
                            RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "2", TiHuoActivity.this);
                        }else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(TiHuoActivity.this,"请前去安装微信");
                        }
                    }
                } else {
                    new AlertDialog(TiHuoActivity.this).builder().setTitle("提示")
                            .setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 678 && resultCode == 876) {
            EventBus.getDefault().post(new MessageEvent("刷新产品数"));
            finish();
        }
    }

    @Override
    public void operate(int position) {
    }

    /**
     * Password-entry popup. On completion it closes, saves its anchor in views for a possible
     * retry, and sends the password to CheckMyTradePassword; cancelling only closes it.
     */
    private void showPopupWindow3(View view) {
        //一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        final PasswordView et_input = (PasswordView) contentView.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        popupWindow.setFocusable(true);// 设置pop获得焦点，这样才会响应它的OnTouchListener
        popupWindow.setOutsideTouchable(true);//点击外部消失
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 在底部显示
        popupWindow.showAsDropDown(view);
        et_input.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        et_input.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                popupWindow.dismiss();
                views = view;
                String strPassword = et_input.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface3, uid, strPassword, TiHuoActivity.this);
            }
        });
    }
}
