/*
 * Shows a paged list of partner take-delivery applications and runs a payment flow for an order.
 * onCreate fetches an agreement text and the first page. Pull-to-refresh and an EventBus event
 * then reset or advance pageNo and repeat the same list request, whose JSON reply mInterface
 * parses into maps appended to the shared list the adapter displays. A second callback,
 * mInterface3, handles order creation, payment requests, account info and trade-password checks. A
 * created order opens a pay-method popup, and payType then decides whether balance payment goes
 * through a password popup or whether Alipay or WeChat parameters are stored in fields and handed
 * to mHandler, which starts the SDK on the main thread.
 */
package com.valsazo.qibangyilian.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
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
import com.valsazo.qibangyilian.adapter.TihuoshenqingAdapter;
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
 * Implements the adapter's OperateInterface so the adapter can call back through operate, which
 * this screen leaves empty.
 */
public class TiHuoshenqingActivity extends AppCompatActivity implements TihuoshenqingAdapter.OperateInterface {
    /**
     * Selected payment method: 0 balance, 1 Alipay, 2 WeChat; starts at 0 as an int field. It is
     * set by the radio buttons in showPopupWindow and read both when Pay is pressed and again when
     * the BusinessHalfPowerPay reply arrives, so the reply is interpreted by whatever value is
     * current at that moment.
     */
    private int payType;
    private Button btn_apply_for, btn_pingzhang, btn_tihuo;

    //下拉刷新
    TihuoshenqingAdapter adapter;
    /**
     * Rows shared by both callbacks and the adapter; each page of results is appended here, and
     * every reload clears it and calls notifyDataSetChanged before requesting page 1 again.
     */
    List<Map<String, String>> list;
    private ListView mRefreshListView;
    private PullToRefreshListView listView;
    private View footView;
    /**
     * One-based page index sent with a page size of 10; pull-down and reload paths reset it to 1,
     * pull-up adds 1 before requesting.
     */
    int pageNo = 1;
    private TextView tv_jindu, tv_name, tv_add_good;
    private TextView tv_limit, tv_limit_num, tv_num;
    private ImageView img_gone;
    private String Id;
    private String bID;
    /**
     * Overwritten in initView by the "UType" intent extra, which may be null; comparisons are
     * written as "1".equals(UType) so a null value falls into the else branches instead of
     * throwing.
     */
    private String UType = "1";
    private String uid;
    private String PartnerAgreementContent, title;
    private String IsBaoBei;
    private LinearLayout ll_top;


    private String IsHalfPower, yunyingId;
    private String RMB;
    private float myRMB;
    private float payRMB;
    private String isTradePassWord;
    private String ubgRMBFee;
    private String ubgMaFee;
    View view;
    View views;
    float mfee;
    float qianbaom;
    float shangxianma;

    /**
     * what codes for mHandler: SDK_PAY_FLAG carries the Alipay result string, ALI_PAY runs pay(),
     * MY_MA requests account info; the handler also reacts to literal codes 0 (WeChat) and 288
     * (UnionPay).
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALI_PAY = 3;
    private static final int GetMyAccountInfo = 66;
    private static final int RATE = 666;
    private static final int MY_MA = 888;

    /**
     * Static and mutable: filled from the "aliPaykey" field of the BusinessHalfPowerPay reply just
     * before ALI_PAY is posted, then read by sign(); being static, the value is shared by every
     * instance of this activity.
     */
    public static String RSA_PRIVATE = "";

    // 支付宝合作商户网站唯一订单号
    private String order_num_str;

    // 支付宝账户登录名
    public static String aliPayAccount = "";

    // 支付宝商家合作身份者id
    public static String aliPayPid = "";
    /**
     * 支付宝公钥
     */
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W"
            + "89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKB"
            + "oLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67U"
            + "DYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B"
            + "5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * 微信支付
     */
    private String appId;
    /**
     * WeChat request parameters, all copied from the BusinessHalfPowerPay reply when payType is 2,
     * then read by handler case 0 to build a PayReq.
     */
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String key;

    private String signStr;
    private String prepayIdStr;
    private String timeStampStr;
    private String nonce_str;
    private String tn_str;
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String notify_url_str;


    /**
     * Callback for list and list-related requests; the TAG string names the request, and each
     * branch parses the reply as a JSON object whose ResultFlag "1" means success.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String data, String TAG) {
            LogUtils.d("数据", data);
            // Page of take-delivery applications. The row keys written here must match what
            // TihuoshenqingAdapter reads, since the adapter holds the same list.
            if (TAG.equals("HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {

                        JSONArray jsonArray = object.getJSONArray("ResultData");
                        // UType "1" rows carry the partner's real name as goodsName plus the
                        // record Id under GID; other types use the business name and have no GID
                        // key.
                        if ("1".equals(UType)) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String CreateTime = jsonObject.getString("CreateTime");
                                String HeHuoRenTrueName = jsonObject.getString("HeHuoRenTrueName");
                                String HeHuoRenApplyEdu = jsonObject.getString("HeHuoRenApplyEdu");
                                String PlatformExamineState = jsonObject.getString("PlatformExamineState");
                                String Id = jsonObject.getString("Id");
                                map.put("PlatformExamineState", PlatformExamineState);
                                map.put("CreateTime", CreateTime);
                                map.put("goodsName", HeHuoRenTrueName);
                                map.put("HeHuoRenApplyEdu", HeHuoRenApplyEdu);
                                map.put("GID", Id);
                                list.add(map);
                            }
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String takeDeliveryBusinessName = jsonObject.getString("TakeDeliveryBusinessName");
                                String CreateTime = jsonObject.getString("CreateTime");
                                String HeHuoRenApplyEdu = jsonObject.getString("HeHuoRenApplyEdu");
                                String PlatformExamineState = jsonObject.getString("PlatformExamineState");
                                map.put("HeHuoRenApplyEdu", HeHuoRenApplyEdu);
                                map.put("goodsName", takeDeliveryBusinessName);
                                map.put("CreateTime", CreateTime);
                                map.put("PlatformExamineState", PlatformExamineState);
                                list.add(map);
                            }
                        }

                        // Rows are appended, not replaced, so pages accumulate until a reload
                        // clears the list.
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        // An empty page marks the end: the footer is removed first so it is never
                        // added twice, then added, and the mode drops pull-up. For example, if
                        // page 3 returns 0 items, the footer shows and pull-up stops; any
                        // non-empty page removes the footer and re-enables both directions.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    } else {

                        // On ResultFlag other than "1" only the refresh spinner stops; existing
                        // rows stay.
                        listView.onRefreshComplete();
                    }
                    // The placeholder image replaces the list when no rows exist across all loaded
                    // pages, not just the last one.
                    if (list.size()== 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (TAG.equals("DeleteGoods") || TAG.equals("OfflineGoods") || TAG.equals("OnlineGoods")) {
                UIHelper2.hideDialogForLoading();
                try {

                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(TiHuoshenqingActivity.this, "加载中...", false);
                        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoshenqingActivity.this);

                    } else {
                        Toast.makeText(TiHuoshenqingActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("GoodsSetArea")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(TiHuoshenqingActivity.this, "加载中...", false);
                        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoshenqingActivity.this);
                    } else {
                        Toast.makeText(TiHuoshenqingActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("GetUserInfoByID")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject = object.getJSONObject("ResultData");
                        IsHalfPower = jsonObject.getString("IsHalfPower");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("BusinessApplyHalfGoods") || TAG.equals("BusinessCancleHalfGoods")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(TiHuoshenqingActivity.this, "加载中...", false);
                        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoshenqingActivity.this);
                    }
                    Toast.makeText(TiHuoshenqingActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("GetLoanAndTakeDeliveryData")) {
                UIHelper2.hideDialogForLoading();
                try {
                    LogUtils.d("用户数据", data);
                    JSONObject object = new JSONObject(data);
                    JSONObject jsonObject = object.getJSONObject("ResultData");
                    tv_limit_num.setText(jsonObject.getString("AllCanDeliveryEdu"));
                    tv_num.setText(jsonObject.getString("AllDeliveryEdu"));
                    tv_limit.setText(jsonObject.getString("surplusDeliveryEdu"));
                    tv_jindu.setText(jsonObject.getString("YiHuanDeliveryEdu") + "/" + jsonObject.getString("AllDeliveryEdu"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("AgentOrHeHuoRenGetBaoBeiList")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("ResultData");
                        if ("1".equals(UType)) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Builds a two-line label: TrueName and UserName joined directly,
                                // then a newline and the remaining protection days from
                                // ExpireTime.
                                String nickName = jsonObject.getString("TrueName") + jsonObject.getString("UserName") + "\n" + "报备保护期剩余:" + jsonObject.getString("ExpireTime") + "天";
                                String status = jsonObject.getString("Status");
                                String Id = jsonObject.getString("Id");
                                map.put("goodsName", nickName);
                                map.put("price", status);
                                map.put("GID", Id);
                                list.add(map);
                            }
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String Images = jsonObject.getString("Images");
                                // Images holds semicolon-separated paths and only the first is
                                // used; for "a.jpg;b.jpg" split gives ["a.jpg","b.jpg"] and
                                // split[0] is "a.jpg".
                                String[] split = Images.split(";");
                                String GoodsName = jsonObject.getString("GoodsName");
                                String PresentPrice = jsonObject.getString("PresentPrice");
                                String StatusID = jsonObject.getString("StatusID");
                                String ID = jsonObject.getString("ID");
								if (split.length > 0) {
									map.put("imageUrl", "http://img.example" + split[0]);
								} else {
									map.put("imageUrl", "");
								}
								map.put("StatusID", StatusID);
                                map.put("goodsName", GoodsName);
                                map.put("price", PresentPrice);
                                map.put("GID", ID);
                                map.put("IsArea", jsonObject.getString("IsArea"));
                                map.put("IsApplyHalf", jsonObject.getString("IsApplyHalf"));

                                list.add(map);
                            }
                        }

                        adapter.notifyDataSetChanged();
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
                    if (list.size()== 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (TAG.equals("GetAgreement")) {
                UIHelper2.hideDialogForLoading();
                try {
                    UIHelper2.hideDialogForLoading();
                    LogUtils.d("协议", data);
                    JSONObject object = new JSONObject(data);
					if (object.getString("ResultFlag").equals("1")) {
						JSONObject jsonObject = object.getJSONObject("ResultData");
						PartnerAgreementContent = jsonObject.getString("Content");
						title = jsonObject.getString("title");
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Callback for the payment flow. Its branches chain: order creation opens the pay popup, the
     * password check triggers a balance payment, and the payment reply dispatches on payType.
     */
    RequestInterface mInterface3 = new RequestInterface() {
        @Override
        public void onRequestSuccess(String data, String TAG) {
            if (TAG.equals("CreateOrderToBusinessHalfPower")) {

                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {

                        JSONObject jsonObject = object.getJSONObject("ResultData");
                        String orderNumber = jsonObject.getString("OrderNumber");
                        PayRmb = jsonObject.getString("PayRmb");
                        // OrderNumber "0" means no order was created and only the server message
                        // is shown; any other value becomes the order number used by every later
                        // payment request and by out_trade_no in the Alipay order string.
                        if (orderNumber.equals("0")) {
                            new AlertDialog(TiHuoshenqingActivity.this).builder().setTitle("提示").setMsg(object.getString("ResultMsg"))
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();


                        } else {
                            order_num_str = orderNumber;
                            // Dims the window to 40% opacity before showing the popup; the popup's
                            // dismiss listener restores it to 1.
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow(view);
                        }

                    } else {
                        Toast.makeText(TiHuoshenqingActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (TAG.equals("BusinessHalfPowerPay")) {

                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {

                        // payType is read here at reply time. Balance payment is finished
                        // server-side, so only a confirmation is needed; the other methods carry
                        // SDK parameters in ResultData.
                        if (payType == 0) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(TiHuoshenqingActivity.this).builder().setTitle("提示").setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(TiHuoshenqingActivity.this, PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        } else if (payType == 1) {
                            JSONObject jsonObject = object.getJSONObject("ResultData");

                            product_title_str = jsonObject.getString("aliTitle");
                            product_des_str = jsonObject.getString("aliContant");
                            product_price = jsonObject.getString("aliTotalMoney");
                            notify_url_str = jsonObject.getString("notify_url");
                            aliPayPid = jsonObject.getString("aliPayPid");

                            aliPayAccount = jsonObject.getString("aliPayAccount");
                            RSA_PRIVATE = jsonObject.getString("aliPaykey");
                            // pay() is reached through the handler rather than called directly,
                            // and starts its own worker thread for the blocking SDK call.
                            mHandler.sendEmptyMessage(ALI_PAY);

                        } else if (payType == 2) {
                            JSONObject jsonObject = object.getJSONObject("ResultData");
                            appId = jsonObject.getString("appid");
                            partnerId = jsonObject.getString("mch_id");
                            prepayId = jsonObject.getString("prepay_id");
                            packageValue = jsonObject.getString("package");
                            nonceStr = jsonObject.getString("nonce_str");
                            timeStamp = jsonObject.getString("timestamp");
                            sign = jsonObject.getString("sign");
                            key = jsonObject.getString("key");
                            // Message 0 makes the handler build and send the WeChat PayReq from
                            // the fields just filled.
                            mHandler.sendEmptyMessage(0);

                        }

                    } else {
                        // The loading dialog is hidden only on failure here; on success the Alipay
                        // result handling or the payment screen takes over.
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(TiHuoshenqingActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("GetMyAccountInfo")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {

                        JSONObject jsonObject = object.getJSONObject("ResultData");
                        // An empty MyRMB counts as 0 instead of being parsed; isTradePassWord from
                        // this reply replaces the value read from preferences in initView.
                        if (jsonObject.getString("MyRMB").equals("")) {
                            myRMB = 0;
                        } else {
                            myRMB = NumTypeExchange.StringToFload(jsonObject.getString("MyRMB"));
                        }

                        isTradePassWord = jsonObject.getString("IsTradePassWord");
                    } else {
                        Toast.makeText(TiHuoshenqingActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (TAG.equals("CheckMyTradePassword")) {

                try {
                    // A correct password immediately submits the order as a balance payment ("0").
                    // A wrong one reopens the password popup on the anchor saved in views by the
                    // last input.
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {

                        Toast.makeText(TiHuoshenqingActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "0", TiHuoshenqingActivity.this);

                    } else {
                        Toast.makeText(TiHuoshenqingActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };


    /**
     * initView must run before the requests, because it sets uid and UType and creates list and
     * adapter, which the replies use. EventBus registration here pairs with the unregister in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tihuo);
        initView();
        tv_name.setText("合伙人提货申请");
        RequestClass.GetAgreement(mInterface,"3",TiHuoshenqingActivity.this);
        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, this);
        EventBus.getDefault().register(this);
    }

    /**
     * Binds views, reads intent extras and saved settings, sets up the WeChat API, the adapter and
     * the pull-to-refresh listeners, and wires the buttons.
     */
    private void initView() {

        SystemBar.initSystemBar(this);
        ll_top = findViewById(R.id.ll_top);
        img_gone = findViewById(R.id.img_gone);
        tv_add_good = findViewById(R.id.tv_add_good);
        // Intent extras; any of these may be null if the starting screen did not supply them.
        UType = getIntent().getStringExtra("UType");
        IsBaoBei = getIntent().getStringExtra("IsBaoBei");
        ll_top.setVisibility(View.GONE);
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // User id saved in the "settings" preferences, empty if none was saved; every list and
        // payment request sends it.
        uid = settings.getString("uid", "");
        Id = getIntent().getStringExtra("Id");
        tv_name = findViewById(R.id.tv_name);
        btn_pingzhang = findViewById(R.id.btn_pingzhang);
        btn_tihuo = findViewById(R.id.btn_tihuo);
        tv_limit_num = findViewById(R.id.tv_limit_num);
        tv_num = findViewById(R.id.tv_num);
        tv_limit = findViewById(R.id.tv_limit);
        tv_jindu = findViewById(R.id.tv_jindu);
        btn_apply_for = findViewById(R.id.btn_apply_for);
        list = new ArrayList<>();
        listView = findViewById(R.id.pull_refresh_listview);
        ImageView img_back = (ImageView) findViewById(R.id.back);
        view = findViewById(R.id.rl_top);
        sb = new StringBuffer();
        // Registers the WeChat API once; whether WeChat is installed is checked only here, so
        // installing it while this screen is open is not noticed.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        // Initial value from preferences, later replaced by the GetMyAccountInfo reply; the
        // balance path compares it to "0" and "1".
        isTradePassWord = settings.getString("IsTradePassWord", "");
        RMB = getIntent().getStringExtra("RMB");
        adapter = new TihuoshenqingAdapter(TiHuoshenqingActivity.this, list, uid, UType);
        footView = View.inflate(TiHuoshenqingActivity.this, R.layout.listview_footview, null);
        // The inner ListView that the footer view is attached to and removed from; the outer
        // PullToRefreshListView only controls refresh mode and state.
        mRefreshListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉刷新、上拉加载
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down discards all rows and asks for page 1 again.
                list.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoshenqingActivity.this);


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is advanced before the request, so each pull-up asks for the page after
                // the last one requested.
                pageNo = pageNo + 1;
                RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoshenqingActivity.this);
            }
        });
        adapter.setOperateInterface(TiHuoshenqingActivity.this);
        listView.setAdapter(adapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_apply_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras "tag" 5 and "number" 8 are passed to the picture upload screen; their
                // meaning is defined by that screen.
                Intent intent = new Intent(TiHuoshenqingActivity.this, UpdatePictureActivity.class);
                intent.putExtra("tag", "5");
                intent.putExtra("number", 8);
                startActivity(intent);
            }
        });
        btn_pingzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Fully qualified because a different ToastUtils from this app's tool package
                    // is also imported.
                    com.blankj.utilcode.util.ToastUtils.showShort("暂未开放");

            }
        });
        btn_tihuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the agreement loaded in onCreate; values are whatever the GetAgreement
                // reply set, or null before it arrives.
                Intent intent = new Intent(TiHuoshenqingActivity.this, TiHuoXieYiActivity.class);
                intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        tv_add_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent i = new Intent(TiHuoshenqingActivity.this, TiJiaoBaoBeiActivity.class);
                    i.putExtra("UType", UType);
                    startActivity(i);

            }
        });
    }

    /**
     * Runs on the main thread; only the exact message text "刷新产品上传列表页面" triggers a reload from
     * page 1, and other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新产品上传列表页面")) {
            list.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, this);
        }
    }

    /**
     * Hides any loading dialog still shown and unregisters from EventBus, matching the
     * registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void operate(int i) {
    }

    /**
     * Amount returned with the created order; showPopupWindow shows it with a yuan suffix.
     */
    private String PayRmb;

    /**
     * Password entry popup for balance payment. The caller dims the window first and the dismiss
     * listener restores full opacity. Cancelling only closes it; finishing closes it and sends the
     * entered password to CheckMyTradePassword.
     */
    private void showPopupWindow3(final View view) {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //引用PopWindow 窗体布局
        View mpopupWindow = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        //实例化
        PasswordView mPasswordInputView = (PasswordView) mpopupWindow.findViewById(R.id.pwd_view);

        final PopupWindow popupWindow = new PopupWindow(mpopupWindow, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        //popupwindow 消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置点击其它地方消失
        popupWindow.setFocusable(true);//PopWindow获取焦点
        popupWindow.setOutsideTouchable(true);
        // 在底部显示
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //默认在底部显示
        popupWindow.showAsDropDown(view);
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                popupWindow.dismiss();
                // Remembers the anchor so a failed password check can reopen this popup at the
                // same place.
                views = view;
                String pas = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface3, uid, pas, TiHuoshenqingActivity.this);
            }
        });
    }

    // 此处的activity 参数为支付发起的Activity
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Starts the UnionPay plugin with transaction number tn and mode (mMode "00" in this
        // screen).
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }


    /**
     * Builds the Alipay order string, signs it with RSA_PRIVATE, URL-encodes the signature, and
     * appends it with the sign type. PayTask.pay blocks, so it runs on a new thread and the result
     * goes back to mHandler as SDK_PAY_FLAG.
     */
    public void pay() {
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        String sign = sign(orderInfo);
        try {
            // If encoding throws, the unencoded signature is used as is.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Final form is orderInfo + &sign="<encoded>"& + sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TiHuoshenqingActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // The raw result string travels in msg.obj and is parsed by PayResult in the
                // handler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Signs with the key received in the latest Alipay payment reply.
     */
    private String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 拼接支付宝订单信息
     *
     * @param subject 商品名称
     * @param body    商品详情
     * @param totalFee 商品金额
     */
    public String getOrderInfo(String subject, String body, String totalFee) {

        // Builds key="value" pairs joined by &, with every value wrapped in double quotes. For
        // order 123 it starts: partner="<pid>"&seller_id="<account>"&out_trade_no="123".
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";

        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";

        orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\"";

        orderInfo += "&subject=" + "\"" + subject + "\"";

        orderInfo += "&body=" + "\"" + body + "\"";

        orderInfo += "&total_fee=" + "\"" + totalFee + "\"";

        orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";

        orderInfo += "&service=\"mobile.securitypay.pay\"";


        orderInfo += "&payment_type=\"1\"";

        orderInfo += "&_input_charset=\"utf-8\"";

        // Allows 30 minutes to pay.
        orderInfo += "&it_b_pay=\"30m\"";


        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    /**
     * Payment method chooser for the created order. Each radio button sets payType, and the Pay
     * button dismisses the popup and branches on it. payMethod is a one-element array so the
     * anonymous listeners can write to it.
     */
    private void showPopupWindow(View view) {

        final int[] payMethod = {6};
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //引用PopWindow 窗体布局
        View mpopupWindow = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);
        //实例化
        ImageView img_cancle = (ImageView) mpopupWindow.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) mpopupWindow.findViewById(R.id.txt_price);
        Button btn_pay = (Button) mpopupWindow.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = mpopupWindow.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = mpopupWindow.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = mpopupWindow.findViewById(R.id.rb_weixin_partner);
        final PopupWindow popupWindow = new PopupWindow(mpopupWindow, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

        //popupwindow 消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {


                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
        //设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置点击其它地方消失
        popupWindow.setFocusable(true);//PopWindow获取焦点
        popupWindow.setOutsideTouchable(true);
        // 在左下角显示
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        //默认在底部显示
        popupWindow.showAsDropDown(view);
        // Shows the amount from the order reply, for example PayRmb "99.00" displays "99.00元".
        txt_price.setText(PayRmb + "元");
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // Each handler unchecks the other two buttons, which keeps the three choices mutually
        // exclusive.
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payMethod[0] = 1;
                payType = 1;
            }
        });
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payMethod[0] = 0;
                payType = 0;
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payMethod[0] = 2;
                payType = 2;
            }
        });

        // Dismissing first also restores window opacity through the dismiss listener; each branch
        // then either sends a request behind a loading dialog or hides that dialog again before
        // showing a prompt.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                if (payType != 0 && payType != 1 && payType != 2) {
                    new AlertDialog(TiHuoshenqingActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！").setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;

                } else {
                    UIHelper2.showDialogForLoading(TiHuoshenqingActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    // Alipay ("1") and WeChat ("2") both go through BusinessHalfPowerPay, and the
                    // reply's payType branch takes over from there.
                    if (payType == 1) {

                        RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "1", TiHuoshenqingActivity.this);
                    } else if (payType == 0) {
                        // "0" means no trade password is set: offer the settings screen, started
                        // for result with request code 6. "1" opens the password popup, dimming
                        // the window first.
                        if (isTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(TiHuoshenqingActivity.this).builder().setTitle("提示").setMsg("您目前还没有设置支付密码，是否去设置？").setPositiveButton("去设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TiHuoshenqingActivity.this, TongYongSetActivity.class);
                                    startActivityForResult(intent, 6);
                                }
                            }).setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();

                        } else if (isTradePassWord.equals("1")) {
                            UIHelper2.hideDialogForLoading();
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow3(view);
                        }
                    } else if (payType == 2) {
                        // Without WeChat installed, no request is sent and the user is asked to
                        // install it.
                        if (haveInstallWX) {
                            RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "2", TiHuoshenqingActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(TiHuoshenqingActivity.this, "请前去安装微信");
                        }
                    }


                }
            }
        });


    }

    private StringBuffer sb;


    /**
     * Mode passed to the UnionPay plugin in handler case 288.
     */
    private String mMode = "00";

    private boolean haveInstallWX = false;
    private IWXAPI msgApi;


    /**
     * Created during activity construction on the main thread, so it is bound to that thread's
     * looper. That lets pay()'s worker thread hand results back to the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Alipay status "9000" opens the payment-finished screen and closes this one;
                // "8000" only reports that confirmation is pending; any other status hides the
                // loading dialog without a message.
                case SDK_PAY_FLAG: {
                    String content = (String) msg.obj;
                    PayResult payResult = new PayResult(content);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(TiHuoshenqingActivity.this, "支付成功");
                        Intent intent = new Intent(TiHuoshenqingActivity.this,PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(TiHuoshenqingActivity.this, "支付结果确认中");
                        } else {
                            // 其他值按支付失败处理
                            UIHelper2.hideDialogForLoading();

                        }
                    }
                    break;
                }
                // Builds the WeChat request from fields set by the BusinessHalfPowerPay reply;
                // checkArgs is only logged, and sendReq is called whatever it returns.
                case 0: {

                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;

                    Log.e("weiNUM", req.toString());
                    Log.e("微信支付", "checkArgs=" + req.checkArgs());

                    msgApi.sendReq(req);

                    break;
                }
                // An empty transaction number shows a reload prompt; otherwise the UnionPay plugin
                // starts with mMode.
                case 288: {
                    // 银联支付
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(TiHuoshenqingActivity.this, "网络数据出错，请重新加载！");

                    } else {
                        doStartUnionPayPlugin(TiHuoshenqingActivity.this, tn_str, mMode);
                    }
                    break;
                }
                case ALI_PAY: {
                    pay();
                    break;
                }
                // Requests account info; the reply updates myRMB and isTradePassWord through
                // mInterface3.
                case MY_MA:
                    //获取账户信息
                    RequestClass.getMyAccountInfo(mInterface3, uid, "", TiHuoshenqingActivity.this);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Only request code 678 with result code 876 posts a "刷新产品数" event and closes this screen; all
     * other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 678 && resultCode == 876) {

            EventBus.getDefault().post(new MessageEvent("刷新产品数"));

            finish();

        }
    }
}
