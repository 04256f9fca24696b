/*
 * Shows the signed-in user's submission list and summary counts, and takes a server-created order
 * through a chosen payment method. onCreate reads the user id from preferences and sends three
 * requests. Their JSON replies all arrive in mInterface, which fills the list rows, the count
 * labels and the agreement text. A second callback, mInterface3, runs the payment flow: an order
 * reply opens the method picker, the picker sends BusinessHalfPowerPay with the chosen type, and
 * that reply either completes a balance payment or loads Alipay or WeChat parameters and hands off
 * to mHandler. Fields such as payType, order_num_str and the payment parameters are shared by
 * these callbacks, so each step depends on an earlier reply having set them.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.BaoBeiAdapter;
import com.valsazo.qibangyilian.adapter.TihuoAdapter;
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
 * Implements the operate callback of both adapters, so either adapter can report row actions back
 * to this screen.
 */
public class BaoBeiActivity extends AppCompatActivity implements TihuoAdapter.OperateInterface, BaoBeiAdapter.OperateInterface {


    private Button btn_rencaiku;
    private Button btn_baobeidiqu;
    private TextView tv_name;
    private TextView tv_limit_num;
    /**
     * These Button fields serve only as text labels; the BaoBeiAgentDataTongji reply writes its
     * counts into tv_num, btn_lun and btn_shang.
     */
    private Button tv_num;
    private Button btn_lun;
    private Button btn_shang;

    private TextView tv_limit;
    private TextView tv_jindu;
    /**
     * Rows backing mAdapter. Each map holds the keys imageUrl, Status, goodsName, ExpireTime and
     * GID, and the adapter shows changes only after notifyDataSetChanged.
     */
    List<Map<String, String>> list;
    BaoBeiAdapter mAdapter;
    private PullToRefreshListView listView;
    private View footView;
    private String key;
    private String IsBaoBei;
    /**
     * Agreement text and title from the GetAgreement reply, passed on to the submission screen;
     * both stay null until that reply arrives with ResultFlag "1".
     */
    private String PartnerAgreementContent;
    private String title;
    /**
     * Anchor view for the payment picker popup, bound to the rl_top layout in initView.
     */
    View view;
    /**
     * Anchor kept from the last password popup, so a wrong-password reply can reopen the popup in
     * the same place.
     */
    View views;
    private ImageView img_gone;
    /**
     * Trade-password flag: "0" leads to the set-password dialog and "1" to the password popup.
     * Read from preferences in initView, then replaced by each GetMyAccountInfo reply.
     */
    private String isTradePassWord;
    private String Id;
    private String bID;
    /**
     * User type passed unchanged to both the adapter and the submission screen.
     */
    private String UType = "1";
    private float myRMB;
    private ListView mRefreshListView;
    private TextView tv_add_good;
    float shangxianma;
    float qianbaom;
    private String RMB;
    /**
     * Handles the replies for list actions, stats, the list itself and the agreement, choosing a
     * branch by tag. Each of these branches hides the loading dialog first; a tag matching none of
     * them is ignored.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            LogUtils.d("数据", result);
            if (tag.equals("DeleteGoods") || tag.equals("OfflineGoods") || tag.equals("OnlineGoods")) {
                UIHelper2.hideDialogForLoading();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    // A successful delete, offline or online action reloads the whole list.
                    // Clearing first matters because the list reply appends rows instead of
                    // replacing them.
                    if (ResultFlag.equals("1")) {
                        list.clear();
                        // The dialog was hidden a few lines above, so it is shown again for the
                        // reload.
                        UIHelper2.showDialogForLoading(BaoBeiActivity.this, "加载中...", false);
                        RequestClass.AgentOrHeHuoRenGetBaoBeiList(mInterface, uid, BaoBeiActivity.this);

                    } else {
                        Toast.makeText(BaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (tag.equals("BaoBeiAgentDataTongji")){
                UIHelper2.hideDialogForLoading();
                try {
                    LogUtils.d("用户数据",result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                    // Counts arrive as strings and get unit suffixes; for example, LunShu "3" is
                    // shown as "3/轮". A missing key throws JSONException, caught below, and the
                    // labels after it keep their old text.
                    btn_lun.setText(ResultData.getString("LunShu")+"/轮");
                    tv_num.setText(ResultData.getString("BaoBeiAgentNum")+"/人");
                    btn_shang.setText(ResultData.getString("BaoBeiHeHuoRenNum"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("AgentOrHeHuoRenGetBaoBeiList")) {
                LogUtils.d("数据", result);
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray array = object.getJSONArray("ResultData");

                        // Each array element becomes one row map. A missing field throws
                        // JSONException before notifyDataSetChanged runs, so rows already added
                        // stay hidden until the next notify.
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject data = array.getJSONObject(i);
                            // The display name joins TrueName and UserName with no separator, so
                            // "Ann" and "a1" become "Anna1".
                            String goodsName = data.getString("TrueName")+data.getString("UserName");
                            String ExpireTime = data.getString("ExpireTime");
                            String Status = data.getString("Status");
                            String GID = data.getString("Id");
                            String imgurl = data.getString("UserHeaderImg");
                            // The server sends a relative image path, and a fixed host prefix is
                            // added in front before the adapter loads it.
                            imgurl = "http://files.example" + imgurl;
                            map.put("imageUrl", imgurl);
                            map.put("Status", Status);
                            map.put("goodsName", goodsName);
                            map.put("ExpireTime", ExpireTime);
                            map.put("GID", GID);
                            list.add(map);
                        }
                        // Rows are appended to whatever list already holds, which is why every
                        // reload path clears it first.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On a failed flag, only the pull-to-refresh indicator is stopped; the
                        // rows already shown stay.
                        listView.onRefreshComplete();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (tag.equals("GetAgreement")){
                UIHelper2.hideDialogForLoading();
                try {
                    UIHelper2.hideDialogForLoading();
                            LogUtils.d("协议", result);
                            JSONObject jsonObject = new JSONObject(result);
                            // The agreement fields change only on ResultFlag "1"; otherwise they
                            // keep their previous values.
                            if (jsonObject.getString("ResultFlag").equals("1")){
                                JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                                PartnerAgreementContent = ResultData.getString("Content");
                                title =ResultData.getString("title");
                            }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    private String timeStampStr;
    private String nonceStr;
    private String nonce_str;
    private String timeStamp;
    private String sign;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    /**
     * Chosen method: 0 balance, 1 Alipay, 2 WeChat. Set by the picker's radio buttons and read
     * again when the BusinessHalfPowerPay reply arrives, so it must stay the same between that
     * request and its reply.
     */
    private int payType;
    private float payRMB;
    /**
     * Amount text from the order reply, shown in the picker as PayRmb followed by "元".
     */
    private String PayRmb;
    private String product_price;
    /**
     * WeChat API handle, created and registered in initView and used by handler case 0.
     */
    private IWXAPI msgApi;
    private static final int GetMyAccountInfo = 66;
    /**
     * Handles the replies for order creation, payment, account info and the password check. Its
     * branches differ on hiding the loading dialog: the Alipay and WeChat payment paths leave it
     * up while the SDK takes over.
     */
    RequestInterface mInterface3 = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            if (tag.equals("CreateOrderToBusinessHalfPower")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                        String OrderNumber = ResultData.getString("OrderNumber");
                        PayRmb = ResultData.getString("PayRmb");
                        // An order number of "0" means no order was made. The server's ResultMsg
                        // is shown in a dialog, and the picker does not open.
                        if (OrderNumber.equals("0")){
                            new AlertDialog(BaoBeiActivity.this).builder().setTitle("提示").setMsg(jsonObject.getString("ResultMsg")).setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }else {
                            // Stored for the later BusinessHalfPowerPay call and for out_trade_no
                            // in the Alipay order string.
                            order_num_str = OrderNumber;
                            // Dims the activity to 40% opacity while the picker is showing; the
                            // picker's dismiss listener sets it back to 1.
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow(view);
                        }
                    } else {
                        Toast.makeText(BaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("BusinessHalfPowerPay")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // The branch follows the payType field set in the picker, which is the
                        // same value sent as the request's second argument.
                        if (payType == 0) {
                            UIHelper2.hideDialogForLoading();
                            // Balance payment completes on the server, so a success reply goes
                            // straight to the finish screen and closes this one.
                            new AlertDialog(BaoBeiActivity.this).builder().setTitle("提示").setMsg("支付成功").setPositiveButton("我知道了", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(BaoBeiActivity.this, PayFinishDetailActivity.class);
                                    startActivity(intent);
                                    finish();

                                }

                            }).show();
                        } else if (payType == 1) {
                            // The server supplies every Alipay parameter, including the key that
                            // sign() uses. pay() must therefore run only after this branch has
                            // filled them.
                            JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                            product_title_str = ResultData.getString("aliTitle");
                            product_des_str = ResultData.getString("aliContant");
                            product_price = ResultData.getString("aliTotalMoney");
                            notify_url_str = ResultData.getString("notify_url");
                            aliPayPid = ResultData.getString("aliPayPid");
                            aliPayAccount = ResultData.getString("aliPayAccount");
                            RSA_PRIVATE = ResultData.getString("aliPaykey");
                            // pay() is started from the handler's ALI_PAY case and not directly in
                            // this callback.
                            mHandler.sendEmptyMessage(ALI_PAY);

                        } else if (payType == 2) {
                            // WeChat prepay fields are stored for handler case 0, which copies
                            // them into a PayReq.
                            JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                            appId = ResultData.getString("appid");
                            partnerId = ResultData.getString("mch_id");
                            prepayId = ResultData.getString("prepay_id");
                            packageValue = ResultData.getString("package");
                            nonceStr = ResultData.getString("nonce_str");
                            timeStamp = ResultData.getString("timestamp");
                            sign = ResultData.getString("sign");
                            key = ResultData.getString("key");
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(BaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetMyAccountInfo")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                        // An empty MyRMB counts as 0 and is not parsed.
                        if (ResultData.getString("MyRMB").equals("")) {
                            myRMB = 0;
                        } else {
                            myRMB = NumTypeExchange.StringToFload(ResultData.getString("MyRMB"));
                        }
                        // Refreshing this flag lets a password set in the settings screen take
                        // effect on the next balance payment.
                        isTradePassWord = ResultData.getString("IsTradePassWord");
                    } else {
                        Toast.makeText(BaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("CheckMyTradePassword")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // A correct password continues the balance payment with type "0"; a wrong one
                    // dims the window again and reopens the password popup at the saved anchor,
                    // views.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        Toast.makeText(BaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                        RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "0", BaoBeiActivity.this);
                    } else {
                        Toast.makeText(BaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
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
    float mfee;
    /**
     * Checked once in initView, so WeChat installed after this screen opens is not noticed until
     * the activity is recreated.
     */
    private boolean haveInstallWX = false;


    /*支付相关*/
    int pageNo = 1;
    /**
     * Message code that makes the handler call pay().
     */
    private static final int ALI_PAY = 3;
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Static, so one value is shared by every instance of this activity; each Alipay reply
     * overwrites it, together with aliPayPid and aliPayAccount.
     */
    public static String RSA_PRIVATE = "";
    public static String aliPayPid = "";
    public static String aliPayAccount = "";
    private String order_num_str;
    private String product_title_str;
    private String product_des_str;
    private String notify_url_str;
    /**
     * Message code for the Alipay result posted back from the payment thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private StringBuffer sb;
    private static final int RATE = 666;
    private static final int MY_MA = 888;
    private String signStr;
    private String prepayIdStr;
    private String ubgRMBFee;
    private String ubgMaFee;
    private String yunyingId;
    private String uid;
    private String tn_str;
    /**
     * Mode string passed unchanged to the UnionPay plugin start call.
     */
    private String mMode = "00";
    /**
     * Created as a field initializer while the activity is built on the main thread, so
     * handleMessage runs there. Codes: 0 sends the WeChat request, SDK_PAY_FLAG handles the Alipay
     * result, ALI_PAY starts Alipay, MY_MA reloads account info, 288 starts UnionPay.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Copies the fields set by the WeChat branch of mInterface3 into a PayReq.
                    // checkArgs is only logged; sendReq runs even when it returns false.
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
                case SDK_PAY_FLAG:
                    // PayResult splits the raw string returned by PayTask.pay into its status and
                    // result parts.
                    String resultInfo = (String) msg.obj;

                    PayResult payResult = new PayResult(resultInfo);
                    String resultI = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {//9000成功,8000结果确认中
                        ToastUtils.showToast(BaoBeiActivity.this, "支付成功");

                        Intent intent = new Intent(BaoBeiActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        BaoBeiActivity.this.finish();

                    } else if (TextUtils.equals(resultStatus, "8000")) {//9000成功,8000结果确认中

                        ToastUtils.showToast(BaoBeiActivity.this, "支付结果确认中");
                    } else {

                        // Any other status only hides the loading dialog and keeps the screen
                        // open, so the user can choose to pay again.
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                case ALI_PAY:

                    pay();
                    break;

                case MY_MA:
                    // Reloads balance and trade-password flag through mInterface3 with an empty
                    // second argument.
                    RequestClass.getMyAccountInfo(mInterface3, uid,"",BaoBeiActivity.this);
                    break;
                case 288:
                    // An empty transaction number shows an error toast and does not start the
                    // plugin.
                    if (tn_str.equals("")){
                        ToastUtils.showToast(BaoBeiActivity.this,"网络数据出错，请重新加载！");
                    }else {
                        doStartUnionPayPlugin(BaoBeiActivity.this, tn_str, mMode);
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it reads uid, which every request here sends. The three
        // replies reach mInterface in whatever order they arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baobei);
        initView();
        RequestClass.BaoBeiAgentDataTongji(mInterface, uid, this);
        // The dialog is shown once, but each of the three replies calls hideDialogForLoading.
        UIHelper2.showDialogForLoading(BaoBeiActivity.this, "加载中...", false);
        // The "5" argument is sent as-is; the reply fills PartnerAgreementContent and title for
        // the add button.
        RequestClass.GetAgreement(mInterface, "5", BaoBeiActivity.this);
        RequestClass.AgentOrHeHuoRenGetBaoBeiList(mInterface, uid, BaoBeiActivity.this);
        // Registration is paired with unregister in onDestroy, so the event handler below receives
        // posts only while this activity exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds views, loads uid and the trade-password flag from the "settings" preferences, sets up
     * the WeChat API and the list adapter, and wires the navigation buttons.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        btn_rencaiku = (Button) findViewById(R.id.btn_rencaiku);
        btn_baobeidiqu = (Button) findViewById(R.id.btn_baobeidiqu);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        tv_add_good = (TextView) findViewById(R.id.tv_add_good);
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        // Defaults to an empty string when nothing is stored; requests then send that empty id.
        uid = sp.getString("uid", "");
        Id = getIntent().getStringExtra("Id");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_limit_num = (TextView) findViewById(R.id.tv_limit_num);
        tv_num = (Button) findViewById(R.id.tv_num);
        btn_lun = (Button) findViewById(R.id.btn_lun);
        btn_shang = (Button) findViewById(R.id.btn_shang);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        tv_jindu = (TextView) findViewById(R.id.tv_jindu);

        list = new ArrayList<>();
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);

        ImageView back = (ImageView) findViewById(R.id.back);

        view = findViewById(R.id.rl_top);
        sb = new StringBuffer();
        // The WeChat API is registered and checked for an installed client once, here.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();

        // Initial flag before any GetMyAccountInfo reply; an empty string matches neither "0" nor
        // "1" in the picker.
        isTradePassWord = sp.getString("IsTradePassWord", "");
        RMB = getIntent().getStringExtra("RMB");

        // The adapter is given this same list instance, so clearing or appending to list shows up
        // after notifyDataSetChanged.
        mAdapter = new BaoBeiAdapter(this, list, uid, UType);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mAdapter.setOperateInterface(BaoBeiActivity.this);
        listView.setAdapter(mAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the submission screen with the agreement text and title. If tapped before the
        // agreement reply arrives, both extras are null.
        tv_add_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BaoBeiActivity.this, TiJiaoBaoBeiActivity.class);
                intent.putExtra("UType", UType);
                intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                intent.putExtra("title", title);
                startActivity(intent);

            }
        });
        // Both buttons open RenCaiActivity and differ only in OpType: "2" here and "1" for
        // btn_baobeidiqu.
        btn_rencaiku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaoBeiActivity.this,RenCaiActivity.class);
                intent.putExtra("OpType","2");
               startActivity(intent);
            }
        });
        btn_baobeidiqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaoBeiActivity.this,RenCaiActivity.class);
                intent.putExtra("OpType","1");
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads only for this exact message text. Clearing and notifying first empties the screen
     * while the new list loads, and it stops the appended reply from duplicating rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新产品上传列表页面")) {
            list.clear();
            mAdapter.notifyDataSetChanged();
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            RequestClass.AgentOrHeHuoRenGetBaoBeiList(mInterface, uid, this);
        }

    }

    @Override
    protected void onDestroy() {
        // Hiding the dialog here keeps a loading dialog from outliving the activity when a reply
        // never came back.
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void operate(int position) {


    }

    /**
     * Shows the password-entry popup at the bottom, anchored at views. Finishing input sends the
     * password to CheckMyTradePassword, and cancelling only dismisses the popup.
     */
    private void showPopupWindow3(View views) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater layoutInflater = LayoutInflater.from(BaoBeiActivity.this);
        final View view = layoutInflater.inflate(R.layout.popwindow_password, null);
        PasswordView mPasswordView = (PasswordView) view.findViewById(R.id.pwd_view);

        // The final true makes the popup focusable, so the password view receives input.
        final PopupWindow popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Restores full opacity whichever way the popup closes, undoing the 0.4 dim set before it
        // opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(views, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(views);

        mPasswordView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });

        mPasswordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The popup closes before the check; the result comes back through the
                // CheckMyTradePassword branch of mInterface3.
                popupWindow.dismiss();
                // Remember the anchor so the popup can be shown again if the password is wrong
                BaoBeiActivity.this.views = views;
                // The entered password is read after dismiss and sent unchanged.
                String password = mPasswordView.getStrPassword();

                RequestClass.checkMyTradePassword(mInterface3, uid, password, BaoBeiActivity.this);
            }
        });
    }

    /**
     * Hands the transaction number and mode to the UnionPay plugin, which opens its own payment
     * activity.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    /**
     * Builds the Alipay order string from fields set by the Alipay reply, signs it, and runs
     * PayTask on a new thread because PayTask.pay blocks until the user finishes. The result
     * returns to mHandler as SDK_PAY_FLAG.
     */
    public void pay() {

        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        // Title, description and price come from the aliTitle, aliContant and aliTotalMoney fields
        // of the reply.
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        //6. 签名
        String sign = sign(orderInfo);
        // Only the signature is URL-encoded and orderInfo stays as built. If encoding throws, the
        // unencoded signature is used. The final string is orderInfo, then &sign="…", then
        // &sign_type="RSA".
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //7. 最终组装成订单
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // The work runs on its own thread so the blocking pay call stays off the main thread; only
        // the handler touches the UI.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                //8. 提交参数到支付接口
                PayTask alipay = new PayTask(BaoBeiActivity.this);
                String result = alipay.pay(payInfo, true);

                // The raw result string travels in msg.obj and is parsed in handler case
                // SDK_PAY_FLAG.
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
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Signs with RSA_PRIVATE as last set by the Alipay reply, so the signature matches
        // whichever reply came most recently.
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
        // The label must match the RSA signing done in sign(), because it is appended to the
        // signed string.
        return "sign_type=\"RSA\"";
    }


    /**
     * Joins key="value" pairs with &, each value wrapped in double quotes. With price "0.01", that
     * part reads &total_fee="0.01". partner, seller_id, out_trade_no and notify_url come from
     * fields, not from the parameters.
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";

        // 商户订单号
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
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Returned unsigned; pay() adds the signature and sign type after it.
        return orderInfo;
    }


    /**
     * methodChoosed is a one-element array so the anonymous listeners can change it. Its starting
     * value 6 means no method chosen, so tapping pay first shows the choose-a-method dialog.
     */
    private void showPopupWindow(View view) {
        final int[] methodChoosed = {6};
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater layoutInflater = LayoutInflater.from(BaoBeiActivity.this);
        final View view1 = layoutInflater.inflate(R.layout.popwindow_partner_pay, null);
        ImageView img_cancle = (ImageView) view1.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) view1.findViewById(R.id.txt_price);
        // PayRmb was set by the order reply just before this popup was opened.
        txt_price.setText(PayRmb + "元");
        Button btn_pay = (Button) view1.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) view1.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) view1.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) view1.findViewById(R.id.rb_weixin_partner);

        final PopupWindow popupWindow = new PopupWindow(view1,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchored at the bottom left of the rl_top view passed in by the order reply branch.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(view);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The three radio buttons sit behind separate listeners, so each one unchecks the other
        // two itself and sets both methodChoosed and payType.
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                methodChoosed[0] = 1;
                payType = 1;
            }
        });
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                methodChoosed[0] = 0;
                payType = 0;
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                methodChoosed[0] = 2;
                payType = 2;
            }
        });
        // Closes the picker first; the order then follows payType. Alipay and WeChat wait for a
        // server reply, and balance first checks the trade-password flag.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (methodChoosed[0] == 0 || methodChoosed[0] == 1 || methodChoosed[0] == 2) {

                    // The loading dialog covers the whole request. Each branch that does not wait
                    // for a reply hides it again itself.
                    UIHelper2.showDialogForLoading(BaoBeiActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType == 1) {
                        RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "1", BaoBeiActivity.this);
                    } else if (payType == 0) {
                        // Values other than "0" and "1" match neither branch.
                        if (isTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(BaoBeiActivity.this).builder().setTitle("提示").setMsg("您目前还没有设置支付密码，是否去设置？")
                                    .setPositiveButton("去设置", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(BaoBeiActivity.this, TongYongSetActivity.class);
                                            // Request code 6 makes onActivityResult reload account
                                            // info, so the new password flag is picked up.
                                            startActivityForResult(intent, 6);


                                        }
                                    })
                                    .setNegativeButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();

                        } else if (isTradePassWord.equals("1")) {
                            // With a password set, the loading dialog is dropped and the password
                            // popup opens at the picker's anchor view.
                            UIHelper2.hideDialogForLoading();

                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow3(view);
                        }

                    } else if (payType == 2) {
                        // Uses the install check made in initView; without WeChat, no request is
                        // sent.
                        if (haveInstallWX) {
                            //有微信
                            RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "2", BaoBeiActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(BaoBeiActivity.this, "请前去安装微信");
                        }

                    }
                } else {
                    // Reached only while methodChoosed is still 6, meaning no radio button was
                    // tapped.
                    new AlertDialog(BaoBeiActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！").setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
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
        // Reloads account info for request code 6 whatever the result code, so even a cancelled
        // settings screen refreshes the flag.
        if (requestCode == 6) {
            RequestClass.getMyAccountInfo(mInterface3, uid, "", BaoBeiActivity.this);
        }
        // Only request 678 combined with result 876 posts the "刷新产品数" event and closes this
        // screen.
        if (requestCode == 678 && resultCode == 876) {
            EventBus.getDefault().post(new MessageEvent("刷新产品数"));
            finish();
        }
    }

}
