/*
 * Shows a pull-to-refresh list of take-delivery applications or, when the IsBaoBei extra is "1", a
 * list of report records, together with summary delivery-quota figures, and drives a half-power
 * order payment by balance, Alipay or WeChat. Every server call goes through RequestClass and
 * answers on a RequestInterface callback keyed by a tag string: mInterface handles lists,
 * agreement text and summary data, while mInterface3 handles order creation, payment, account info
 * and trade-password checks. The shared list backs the TihuoAdapter2, so each reload clears it,
 * resets pageNo to 1 and lets the success branch append the new rows. A
 * CreateOrderToBusinessHalfPower response with an order number opens the pay popup. The selected
 * payType then decides how the BusinessHalfPowerPay response is handled: either a success dialog,
 * or a message to mHandler that launches the Alipay or WeChat SDK. The EventBus registration made
 * in onCreate is undone in onDestroy.
 */
package com.valsazo.qibangyilian.ui;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
public class TiHuoActivity2 extends AppCompatActivity implements TihuoAdapter.OperateInterface, TihuoAdapter2.OperateInterface {
    /**
     * Empty-state image; it is shown in place of the list whenever the accumulated list holds no
     * rows after a list response.
     */
    private ImageView img_gone;
    private TextView tv_name;
    private TextView tv_limit_num;
    private TextView tv_num;
    private TextView tv_limit;
    private TextView tv_jindu;
    private Button btn_apply_for;
    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    private View footView;
    /**
     * One-based page index for the take-delivery list; every full reload sets it back to 1 and
     * each pull-up adds 1 before requesting.
     */
    int pageNo = 1;
    /**
     * Row data shared by reference with mAdapter, which receives this same instance in initView,
     * so every add or clear must be followed by notifyDataSetChanged. The keys in each map depend
     * on the list type and on UType.
     */
    List<Map<String, String>> list;
    private String uid;
    private String Id;
    private LinearLayout ll_top;
    TihuoAdapter2 mAdapter;

    private Button btn_pingzhang;
    private Button btn_tihuo;
    /**
     * Agreement body and title filled only by a successful GetAgreement response; until then both
     * are null and the buttons that forward them pass null extras.
     */
    private String PartnerAgreementContent;
    private String title;
    /**
     * Set from the GetUserInfoByID response and left unchanged when that response reports failure.
     */
    private String IsHalfPower;

    private StringBuffer sb;

    /**
     * Anchor view for the payment popup opened after an order is created.
     */
    View rlTop;
    /**
     * Anchor remembered when a password is submitted, so the password popup can be reopened at the
     * same place if the server rejects the password.
     */
    View passwordAnchorView;

    /**
     * Chosen payment channel: 0 balance, 1 Alipay, 2 WeChat. It is set by the radio buttons in
     * showPopupWindow and read both when sending BusinessHalfPowerPay and when its response is
     * routed.
     */
    private int payType;
    /**
     * Intent extra; "1" switches the screen to report-record mode, and any other value, including
     * null, keeps the take-delivery mode.
     */
    private String IsBaoBei;
    /**
     * Callback for list, summary and agreement requests; each branch compares the tag and hides
     * the shared loading dialog before parsing.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String tag) {
            LogUtils.d("数据", result);
            // Paged take-delivery applications. Rows are appended, so the caller must clear the
            // list first when it wants a fresh first page.
            if (tag.equals("HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject dataObject = new JSONObject(result);
                    // ResultFlag "1" is the success marker used by every response handled here.
                    if (dataObject.getString("ResultFlag").equals("1")) {
                        JSONArray array = dataObject.getJSONArray("ResultData");
                        // For UType "1" the map reuses the adapter keys goodsName, price and GID,
                        // but "price" carries the ExamineState value rather than an amount.
                        if ("1".equals(UType)) {
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject object = array.getJSONObject(i);
                                String goodsName;
                                String price;
                                String gID;
                                goodsName = object.getString("TakeDeliveryBusinessName");
                                price = object.getString("ExamineState");
                                gID = object.getString("Id");
                                map.put("goodsName", goodsName);
                                map.put("price", price);
                                map.put("GID", gID);
                                list.add(map);
                            }
                        } else {
                            // For other user types each row keeps the applied amount, creation
                            // time and platform review state under their server field names.
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject object = array.getJSONObject(i);
                                String goodsName;
                                String createtime;
                                String price;
                                String tihuoState;
                                goodsName = object.getString("TakeDeliveryBusinessName");
                                createtime = object.getString("CreateTime");
                                price = object.getString("HeHuoRenApplyEdu");
                                tihuoState = object.getString("PlatformExamineState");
                                map.put("HeHuoRenApplyEdu", price);
                                map.put("goodsName", goodsName);
                                map.put("CreateTime", createtime);
                                map.put("PlatformExamineState", tihuoState);
                                list.add(map);
                            }
                        }
                        // Notify before finishing the refresh so the new rows are already bound
                        // when the pull indicator closes.
                        mAdapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        // An empty page means nothing more to load: the "no more" footer is
                        // removed first and then added, so it appears exactly once, and pull-up is
                        // disabled by leaving only pull-from-start.
                        if (array.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // A non-empty page may have followers, so the footer is dropped and
                            // pulling in both directions is allowed again.
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        //获取数据失败时，隐藏页脚布局
                        listView.onRefreshComplete();
                    }
                    // Based on the whole accumulated list, not on this page, so an empty second
                    // page still keeps earlier rows visible.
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
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {
                        // Clearing before the request keeps the first page from being appended
                        // after stale rows.
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(TiHuoActivity2.this, "加载中...", false);
                        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity2.this);
                    } else {
                        Toast.makeText(TiHuoActivity2.this, dataObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GoodsSetArea")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(TiHuoActivity2.this, "加载中...", false);
                        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity2.this);
                    } else {
                        Toast.makeText(TiHuoActivity2.this, dataObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetUserInfoByID")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {
                        JSONObject object = dataObject.getJSONObject("ResultData");
                        IsHalfPower = object.getString("IsHalfPower");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("BusinessApplyHalfGoods") || tag.equals("BusinessCancleHalfGoods")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(TiHuoActivity2.this, "加载中...", false);
                        RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity2.this);
                    }
                    Toast.makeText(TiHuoActivity2.this, dataObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetLoanAndTakeDeliveryData")) {
                UIHelper2.hideDialogForLoading();
                try {
                    LogUtils.d("用户数据", result);
                    JSONObject dataObject = new JSONObject(result);
                    JSONObject object = dataObject.getJSONObject("ResultData");
                    tv_limit_num.setText(object.getString("AllCanDeliveryEdu"));
                    tv_num.setText(object.getString("AllDeliveryEdu"));
                    tv_limit.setText(object.getString("surplusDeliveryEdu"));
                    // Progress is shown as repaid over total, e.g. YiHuanDeliveryEdu "300" and
                    // AllDeliveryEdu "1000" give "300/1000".
                    tv_jindu.setText(object.getString("YiHuanDeliveryEdu") + "/" + object.getString("AllDeliveryEdu"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("AgentOrHeHuoRenGetBaoBeiList")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {
                        JSONArray array = dataObject.getJSONArray("ResultData");
                        if ("1".equals(UType)) {
                            LogUtils.d("报备", result);
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject object = array.getJSONObject(i);
                                String goodsName;
                                String price;
                                String gID;
                                // Builds a two-line label, e.g. TrueName "A", UserName "b1" and
                                // ExpireTime "5" give "Ab1" followed by a newline and the
                                // protection-period text ending in "5天".
                                goodsName = object.getString("TrueName") + object.getString("UserName") + "\n" +
                                        "报备保护期剩余:" + object.getString("ExpireTime") + "天";
                                price = object.getString("Status");
                                gID = object.getString("Id");
                                map.put("goodsName", goodsName);
                                map.put("price", price);
                                map.put("GID", gID);
                                list.add(map);
                            }
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject object = array.getJSONObject(i);
                                String goodsName;
                                String price;
                                String imageurl;
                                String StatusID;
                                String gID;
                                // Images is a ";"-separated list and only the first entry is
                                // shown, e.g. "a.jpg;b.jpg" yields "a.jpg" prefixed with the fixed
                                // media host.
                                String[] str = object.getString("Images").split(";");
                                goodsName = object.getString("GoodsName");
                                price = object.getString("PresentPrice");
                                StatusID = object.getString("StatusID");
                                gID = object.getString("ID");
                                // String.split drops trailing empty strings, so the length is 0
                                // only when Images consists of separators alone; an empty Images
                                // string still gives one empty element.
                                if (str.length > 0) {
                                    imageurl = "http://media.example" + str[0];
                                } else {
                                    imageurl = "";
                                }
                                map.put("imageUrl", imageurl);
                                map.put("StatusID", StatusID);
                                map.put("goodsName", goodsName);
                                map.put("price", price);
                                map.put("GID", gID);
                                // IsArea and IsApplyHalf are passed through as strings for the
                                // adapter to read per row.
                                map.put("IsArea", object.getString("IsArea"));
                                map.put("IsApplyHalf", object.getString("IsApplyHalf"));
                                list.add(map);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        if (array.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        //获取数据失败时，隐藏页脚布局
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
            } else if (tag.equals("GetAgreement")) {
                UIHelper2.hideDialogForLoading();
                try {
                    UIHelper2.hideDialogForLoading();
                    LogUtils.d("协议", result);
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {
                        JSONObject object = dataObject.getJSONObject("ResultData");
                        PartnerAgreementContent = object.getString("Content");
                        title = object.getString("title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Lifecycle entry; initView must run first because it loads uid, UType and IsBaoBei, which
     * every request below depends on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tihuo);
        initView();
        // The summary request is asynchronous, and each response branch hides the loading dialog,
        // so whichever response arrives first closes the dialog shown on the next line.
        RequestClass.GetLoanAndTakeDeliveryData(mInterface, uid, "hehuorenxindaitihuotongji", this);
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        // Report mode retitles the screen, shows the application button, and requests agreement
        // type "5" plus the report list. Otherwise agreement type "3" and page 1 of the
        // take-delivery list (page size 10) are requested.
        if ("1".equals(IsBaoBei)) {
            tv_name.setText("报备记录");
            tv_add_good.setText("报备申请");
            tv_add_good.setVisibility(View.VISIBLE);
            RequestClass.GetAgreement(mInterface, "5", this);
            RequestClass.AgentOrHeHuoRenGetBaoBeiList(mInterface, uid, this);
        } else {
            RequestClass.GetAgreement(mInterface, "3", this);
            RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, this);
        }
        // Registered here and unregistered in onDestroy so the subscriber does not outlive the
        // activity.
        EventBus.getDefault().register(this);
    }

    /**
     * The default "1" is overwritten in initView by the intent extra, which can be null;
     * comparisons use "1".equals(UType), so null is treated like any non-"1" type.
     */
    private String UType = "1";
    private TextView tv_add_good;

    //初始化控件
    private void initView() {
        // Reads intent extras and preferences, binds views, creates the WeChat API and wires
        // listeners; onCreate relies on uid, UType and IsBaoBei being set here.
        SystemBar.initSystemBar(this);
        ll_top = findViewById(R.id.ll_top);
        img_gone = findViewById(R.id.img_gone);
        tv_add_good = findViewById(R.id.tv_add_good);
        // UType must be read before the header visibility is chosen and before the adapter is
        // built with it.
        UType = getIntent().getStringExtra("UType");
        IsBaoBei = getIntent().getStringExtra("IsBaoBei");

        // The summary header is hidden for UType "1" and shown for every other value.
        if ("1".equals(UType)) {
            ll_top.setVisibility(View.GONE);
        } else {
            ll_top.setVisibility(View.VISIBLE);
        }

        // uid falls back to an empty string when no login value is stored under "settings".
        SharedPreferences preferences = getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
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
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        ImageView backButton = findViewById(R.id.back);
        this.rlTop = findViewById(R.id.rl_top);

        sb = new StringBuffer();
        // The WeChat API is created once, and the installed check is cached in haveInstallWX,
        // which the WeChat pay option later consults.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        // Initial trade-password flag from preferences. A GetMyAccountInfo response replaces it,
        // and the balance option branches on "0" (not set) or "1" (set).
        isTradePassWord = preferences.getString("IsTradePassWord", "");
        RMB = getIntent().getStringExtra("RMB");

        // The adapter gets the same list instance that the response handlers fill.
        mAdapter = new TihuoAdapter2(this, list, uid, UType);
        // One footer view is inflated and reused, which is why it is always removed before being
        // added back.
        footView = View.inflate(this, R.layout.listview_footview, null);// 添加到尾部的视图
        // Footers must be attached to the inner ListView, not to the pull-to-refresh wrapper.
        mRefreshListView = listView.getRefreshableView();

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Pull-down rebuilds from page 1 using the request that matches the current mode.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                mAdapter.notifyDataSetChanged();
                pageNo = 1;
                if ("1".equals(IsBaoBei)) {
                    RequestClass.AgentOrHeHuoRenGetBaoBeiList(mInterface, uid, TiHuoActivity2.this);
                } else {
                    RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity2.this);
                }
            }

            // Pull-up asks for the next page of the take-delivery list, e.g. pageNo 1 becomes 2
            // and the second page of size 10 is requested and appended by the success branch.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo += 1;
                RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, TiHuoActivity2.this);
            }

        });

        // Row callbacks reach this activity's operate method.
        mAdapter.setOperateInterface(this);
        listView.setAdapter(mAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TiHuoActivity2.this.finish();
            }
        });

        // Opens the picture-upload screen with the tag and number extras shown.
        btn_apply_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TiHuoActivity2.this, UpdatePictureActivity.class);
                intent.putExtra("tag", "5");
                intent.putExtra("number", 8);
                startActivity(intent);
            }
        });

        // The voucher button only shows a "not yet open" toast.
        btn_pingzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.blankj.utilcode.util.ToastUtils.showShort("暂未开放");
            }
        });

        // Shows the agreement loaded by GetAgreement; if that response has not arrived, both
        // extras are null.
        btn_tihuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TiHuoActivity2.this, TiHuoXieYiActivity.class);
                intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        // Opens the report-application screen with the current UType and agreement text.
        tv_add_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TiHuoActivity2.this, TiJiaoBaoBeiActivity.class);
                intent.putExtra("UType", UType);
                intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }

    // 接收事件，刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Only the matching message text triggers a reload, which clears the rows, resets pageNo
        // and requests page 1 of the take-delivery list.
        if (event.getMessage().equals("刷新产品上传列表页面")) {
            list.clear();
            mAdapter.notifyDataSetChanged();
            pageNo = 1;
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            RequestClass.HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(mInterface, uid, pageNo, 10, UType, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Hiding the dialog here keeps it from outliving the activity window, and unregistering
        // balances the register call in onCreate.
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Callback for the payment flow; unlike mInterface, most branches hide the loading dialog only
     * on specific outcomes.
     */
    RequestInterface mInterface3 = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String tag) {
            // Order creation: PayRmb is stored for the popup price. An OrderNumber of "0" means no
            // order was made, and the server message is shown instead.
            if (tag.equals("CreateOrderToBusinessHalfPower")) {
                try {
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {

                        JSONObject object = dataObject.getJSONObject("ResultData");
                        String OrderNumber = object.getString("OrderNumber");
                        PayRmb = object.getString("PayRmb");
                        if (OrderNumber.equals("0")) {

                            new AlertDialog(TiHuoActivity2.this).builder()
                                    .setTitle("提示").setMsg(dataObject.getString("ResultMsg")).setPositiveButton("知道了", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();

                        } else {
                            // The order number is kept for every later pay request and for the
                            // Alipay out_trade_no.
                            order_num_str = OrderNumber; //订单号

                            // Dims the window to 0.4 alpha; the popup's dismiss listener restores
                            // it to 1.
                            WindowManager.LayoutParams params1 = getWindow().getAttributes();
                            params1.alpha = 0.4f;
                            getWindow().setAttributes(params1);
                            showPopupWindow(rlTop);
                        }
                    } else {
                        Toast.makeText(TiHuoActivity2.this, dataObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("BusinessHalfPowerPay")) {
                try {
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {
                        // Balance payment is settled by the server, so only a success dialog is
                        // needed, leading to the finish screen.
                        if (payType == 0) {
                            UIHelper2.hideDialogForLoading();

                            new AlertDialog(TiHuoActivity2.this).builder()
                                    .setTitle("提示").setMsg("支付成功").setPositiveButton("我知道了", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TiHuoActivity2.this, PayFinishDetailActivity.class);
                                    startActivity(intent);
                                    TiHuoActivity2.this.finish();
                                }
                            }).show();
                        } else if (payType == 1) {
                            JSONObject object = dataObject.getJSONObject("ResultData");
                            product_title_str = object.getString("aliTitle");
                            product_des_str = object.getString("aliContant");
                            product_price = object.getString("aliTotalMoney");
                            notify_url_str = object.getString("notify_url");
                            aliPayPid = object.getString("aliPayPid");
                            aliPayAccount = object.getString("aliPayAccount");
                            RSA_PRIVATE = object.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);

                        } else if (payType == 2) {
                            JSONObject object = dataObject.getJSONObject("ResultData");
                            appId = object.getString("appid");
                            partnerId = object.getString("mch_id");
                            prepayId = object.getString("prepay_id");
                            packageValue = object.getString("package");
                            nonceStr = object.getString("nonce_str");
                            timeStamp = object.getString("timestamp");
                            sign = object.getString("sign");
                            key = object.getString("key");
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(TiHuoActivity2.this, dataObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetMyAccountInfo")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {
                        JSONObject object = dataObject.getJSONObject("ResultData");
                        if (object.getString("MyRMB").equals("")) {
                            myRMB = 0;
                        } else {
                            myRMB = NumTypeExchange.StringToFload(object.getString("MyRMB"));
                        }
                        isTradePassWord = object.getString("IsTradePassWord");
                    } else {
                        Toast.makeText(TiHuoActivity2.this, dataObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("CheckMyTradePassword")) {
                try {
                    JSONObject dataObject = new JSONObject(result);
                    if (dataObject.getString("ResultFlag").equals("1")) {

                        Toast.makeText(TiHuoActivity2.this, dataObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                        RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "0", TiHuoActivity2.this);
                    } else {
                        Toast.makeText(TiHuoActivity2.this, dataObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 0.4f;
                        getWindow().setAttributes(params);
                        showPopupWindow3(passwordAnchorView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private static final int RATE = 666;
    private static final int MY_MA = 888;
    private static final int GetMyAccountInfo = 0x42;
    float qianbaom;
    float shangxianma;
    float mfee;
    private float myRMB;
    private float payRMB;

    /**
     * Password-entry popup. Its dismiss listener restores full window alpha, so callers dim the
     * window before calling it.
     */
    private void showPopupWindow3(View anchorView) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);

        final PasswordView mPasswordInputView = (PasswordView) popView.findViewById(R.id.pwd_view);
        // 最后一个参数设置是否具有获取焦点的能力
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params1 = getWindow().getAttributes();
                params1.alpha = 1f;
                getWindow().setAttributes(params1);
            }
        });

        // 设置popwindow出现和消失动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 设置popwindow显示位置
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        popupWindow.showAsDropDown(anchorView);

        // Cancelling input only dismisses the popup; the dismiss listener undims the window.
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {

            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });

        // Finishing input dismisses the popup, remembers the anchor for a retry, and sends the
        // entered password to the server; the answer arrives in mInterface3 under
        // CheckMyTradePassword.
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {

            @Override
            public void inputFinish() {

                popupWindow.dismiss();
                passwordAnchorView = anchorView;   // 记下锚点，密码校验失败时再次弹出
                String TradePassword = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface3, uid, TradePassword, TiHuoActivity2.this);
            }
        });

    }

    private String isTradePassWord;

    //------------------------------------微信支付开始-----------------------------------//

    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI msgApi;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String key;
    private String RMB;

    //------------------------------------微信支付结束-----------------------------------//

    //------------------------------------机动元支付开始-----------------------------------//
    private String mMode = "00"; // 接入正式环境的模式
    /**
     * UnionPay transaction number used by handler message 288, which refuses to start the plugin
     * when it is empty.
     */
    String tn_str;
    //------------------------------------机动元支付结束-----------------------------------//

    private boolean haveInstallWX = false;

    //------------------------------------支付宝支付开始-----------------------------------//
    // 商户PID
    public static String aliPayPid = "";
    // 商户收款账号
    public static String aliPayAccount = "";
    // 商户私钥，pkcs8格式
    public static String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALI_PAY = 3;
    /**
     * Created on the main thread, so its messages run there. This lets the Alipay worker thread
     * hand back its result via SDK_PAY_FLAG. Other codes: ALI_PAY starts Alipay, 0 sends the
     * WeChat request, MY_MA loads wallet info and 288 starts UnionPay.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    String resultInfo = (String) msg.obj;
                    // PayResult parses the raw string returned by PayTask.pay; only its
                    // resultStatus decides success, pending or failure here.
                    PayResult payResult = new PayResult(resultInfo);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(TiHuoActivity2.this, "支付成功");
                        Intent intent = new Intent(TiHuoActivity2.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        TiHuoActivity2.this.finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(TiHuoActivity2.this, "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                }
                case ALI_PAY:
                    pay();
                    break;
                case 0:
                    // Builds the WeChat request from the fields filled by the BusinessHalfPowerPay
                    // response; checkArgs is only logged and does not stop sendReq.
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
                case MY_MA:
                    RequestClass.getMyAccountInfo(mInterface3, uid, "", TiHuoActivity2.this);//获取我的钱包信息
                    break;
                case 288:
                    if (tn_str.equals("")){
                        ToastUtils.showToast(TiHuoActivity2.this, "网络数据出错，请重新加载！");
                    }else {
                        doStartUnionPayPlugin(TiHuoActivity2.this, tn_str, mMode);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Hands the transaction number and mode to the UnionPay plugin, which opens its own payment
     * activity.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    /**
     * 需要配置的参数
     */
    private String notify_url_str;
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String PayRmb;
    private String order_num_str;

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay() {
        // 订单
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TiHuoActivity2.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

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
        // RSA-signs the order string with the key received in the Alipay payment response.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * Payment popup. payMethod is a one-element array so the anonymous listeners can change it;
     * its default 6 matches no channel, so paying without choosing one shows a prompt.
     */
    private void showPopupWindow(View view) {

        final int[] payMethod = { 6 };  //默认机动元支付方式

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);

        ImageView img_cancle = popView.findViewById(R.id.img_cancle);
        TextView tv_jine = popView.findViewById(R.id.txt_price);
        tv_jine.setText(PayRmb + "元");
        Button btn_pay = popView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = popView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = popView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = popView.findViewById(R.id.rb_weixin_partner);

        // 最后一个参数设置是否具有获取焦点的能力
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params5 = getWindow().getAttributes();
                params5.alpha = 1f;
                getWindow().setAttributes(params5);
            }
        });

        // 设置popwindow出现和消失动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 设置popwindow显示位置
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        popupWindow.showAsDropDown(view);

        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Radio buttons are toggled by hand so exactly one stays checked, and each sets
                // both the local choice and the payType field.
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);

                payMethod[0] = 1;
                payType = 1;
            }
        });

        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);

                payMethod[0] = 0;
                payType = 0;
            }
        });

        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);

                payMethod[0] = 2;
                payType = 2;
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                popupWindow.dismiss();
                // Only 0, 1 and 2 are valid choices; anything else means no option was tapped
                // since the popup opened.
                if (payMethod[0] != 0 && payMethod[0] != 1 && payMethod[0] != 2) {
                    new AlertDialog(TiHuoActivity2.this).builder()
                            .setTitle("提示").setMsg("请选择一种支付方式！").setPositiveButton("知道了", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    // The loading dialog shown here is hidden by the response branches or by the
                    // local early-exit paths below.
                    UIHelper2.showDialogForLoading(TiHuoActivity2.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType == 1) {
                        RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "1", TiHuoActivity2.this);
                    } else if (payType == 0) {

                        // "0" means no trade password is set, so the user is offered the settings
                        // screen instead of the password popup.
                        if (isTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();

                            new AlertDialog(TiHuoActivity2.this).builder()
                                    .setTitle("提示").setMsg("您目前还没有设置支付密码，是否去设置？").setPositiveButton("去设置", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TiHuoActivity2.this, TongYongSetActivity.class);
                                    startActivityForResult(intent, 6);
                                }
                            }).setNegativeButton("否", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else if (isTradePassWord.equals("1")) {
                            UIHelper2.hideDialogForLoading();
                            WindowManager.LayoutParams params3 = getWindow()
                                    .getAttributes();
                            params3.alpha = 0.4f;
                            getWindow().setAttributes(params3);
                            showPopupWindow3(view);

                        }

                    }else if (payType == 2) {
                        // WeChat is only requested when the app was found installed during
                        // initView; otherwise the dialog is hidden and the user is told to install
                        // it.
                        if (haveInstallWX) {
                            RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "2", TiHuoActivity2.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(TiHuoActivity2.this, "请前去安装微信");
                        }
                    }
                }
            }
        });
    }

    /**
     * Row operations from the adapters trigger nothing in this screen.
     */
    @Override
    public void operate(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 678 with result 876 is acted on: it broadcasts a refresh message and closes
        // this screen.
        if (requestCode == 678 && resultCode == 876) {
            EventBus.getDefault().post(new MessageEvent("刷新产品数"));
            finish();
        }
    }
}
