/*
 * Loads the spec list of one goods item, lets the user set a quantity for each spec, and submits a
 * stock-in or stock-out request for the chosen specs along with a remark. The GID and FlowType
 * come from the launching intent; GetGoodsModelList fills list and the adapter, and the adapter
 * reports quantity changes back through operate(). The submit button joins the non-zero entries
 * into ModelId, and the response shows the server message and closes the screen. The same activity
 * also holds payment flows: an order-creation response opens a pay-method popup, which leads to
 * Alipay, WeChat or a balance payment behind a trade-password popup, and mHandler runs each step
 * on the main thread. An EventBus event with a matching message reloads the list.
 */
package com.valsazo.qibangyilian.activity;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.SelectGuiGeAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.GuiGe;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.PayFinishDetailActivity;
import com.valsazo.qibangyilian.ui.TongYongSetActivity;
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
 * Also acts as the adapter's OperateInterface, so quantity edits in list rows come back through
 * operate() and are written into each entry's ModelId suffix.
 */
public class ComeOrOutManageActivity extends AppCompatActivity implements SelectGuiGeAdapter.OperateInterface {
    /**
     * The message what used by pay()'s worker thread to send the Alipay result string to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Rebuilt from scratch on every submit click, e.g. "12-3|15-1"; it stays null when no entry
     * has a non-zero quantity.
     */
    String ModelId;
    float mfee, qianbaom, shangxianma;
    /**
     * 支付宝参数
     */
    // 商户PID
    public static String aliPayPid = "";
    // 商户收款账号
    public static String aliPayAccount = "";
    // 商户私钥
    public static String RSA_PRIVATE = "";
    /**
     * 公钥
     */
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

    /**
     * timeStamp, nonceStr and sign are copied into the WeChat PayReq when mHandler gets what 0.
     */
    private String timeStamp;
    private String nonceStr;
    private String sign;
    /**
     * RMB comes from the launching intent's "RMB" extra. PayRmb comes from the order-creation
     * response and is shown in the pay-method popup as "<PayRmb>元".
     */
    private String RMB, PayRmb;
    /**
     * Read from the "settings" preferences, or "" if it is absent. It is sent with the
     * account-info and trade-password requests.
     */
    private String uid;
    // 服务器异步通知页面路径
    private String notify_url_str;
    /**
     * Set only when the order-creation response has an OrderNumber other than "0". Used as
     * out_trade_no and as the order for BusinessHalfPowerPay.
     */
    private String order_num_str;
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    /**
     * Both come from intent extras. GID picks which goods' specs are loaded and submitted;
     * FlowType is passed unchanged to the in/out request.
     */
    private String FlowType, GID;
    private String timeStampStr;
    /**
     * Read from the "settings" preferences. In the balance-payment branch only "0" (prompt to set
     * a password) and "1" (show the password popup) lead to a dialog.
     */
    private String isTradePassWord;
    /**
     * view is the rl_top header, used as the anchor for the pay-method popup. views stores the
     * anchor when password entry finishes.
     */
    View view, views;
    int pageNo = 1;
    /**
     * Backs the adapter. Each entry's ModelId is "<Id>-<quantity>", starting at "-0".
     */
    List<GuiGe> list;
    SelectGuiGeAdapter adapter;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonce_str;
    private String signStr;
    private String prepayIdStr;
    private float myRMB;
    /**
     * The message what that makes mHandler call pay().
     */
    private static final int ALI_PAY = 3;
    private EditText et_remark;
    //网络请求接口
    RequestInterface mInterface = new RequestInterface() {
        // Routes by action. Only GetGoodsModelList and YiYiShopGoodsComeOrOutManage are handled
        // here; any other action is ignored.
        @Override
        public void onRequestSuccess(String response, String action) {
            LogUtils.d("规格列表", response);
            if (action.equals("GetGoodsModelList")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // When ResultFlag is not "1", the list is left unchanged and no message is
                    // shown, although the loading dialog was already hidden above.
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, Object> shopInfoMap = new HashMap<String, Object>();
                            GuiGe guiGe = new GuiGe();
                            // Model holds ";"-separated parts. From each part, the text after its
                            // first comma is taken and joined with "+". For example, "1,Red;2,L"
                            // becomes "Red+L+" and then "Red+L".
                            String Model = new JSONObject(jsonArray.get(i).toString()).getString("Model");
                            String[] str = Model.split(";");
                            String guigeName = "";
                            for (int j = 0; j < str.length; j++) {
                                if (guigeName.isEmpty()) {
                                    guigeName = str[j].split(",")[1] + "+";
                                } else {
                                    guigeName = guigeName + str[j].split(",")[1] + "+";
                                }
                            }
                            // Drops the trailing "+" left by the loop.
                            guiGe.setGuiGeName(guigeName.toString().substring(0, guigeName.length() - 1));
                            // The "-0" suffix marks a quantity of zero. operate() replaces it, and
                            // the submit button skips entries that still contain "-0".
                            String ModelId = new JSONObject(jsonArray.get(i).toString()).getString("Id") + "-0";
                            guiGe.setModelId(ModelId);
                            String Stock = new JSONObject(jsonArray.get(i).toString()).getString("StockNum");
                            guiGe.setStock(Stock);
                            guiGe.setNum("0");
                            list.add(guiGe);
                        }
                        // Refreshes the list once, after all entries are added, rather than once
                        // per row.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("YiYiShopGoodsComeOrOutManage")) {
                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtils.showShort(jsonObject.getString("ResultMsg"));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private String yunyingId;
    private String bID;
    private String key;
    private String ubgMaFee;
    private String ubgRMBFee;
    private float payRMB;

    private StringBuffer sb;
    private static final int GetMyAccountInfo = 66;
    private static final int MY_MA = 888;
    private static final int RATE = 666;
    /**
     * Handles only the CreateOrderToBusinessHalfPower action; other actions sent to this listener
     * fall through without effect.
     */
    RequestInterface mInterface3 = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String action) {
            if (action.equals("CreateOrderToBusinessHalfPower")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject object = jsonObject.getJSONObject("ResultData");
                        String OrderNum = object.getString("OrderNumber");
                        PayRmb = object.getString("PayRmb");
                        // An OrderNumber of "0" means no order was created, so only the server
                        // message is shown and no payment popup opens.
                        if (OrderNum.equals("0")) {
                            new AlertDialog(ComeOrOutManageActivity.this).builder().setTitle("提示")
                                    .setMsg(jsonObject.getString("ResultMsg"))
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } else {
                            order_num_str = OrderNum;
                            // Dims the window to 0.4 alpha before the popup opens; the popup's
                            // dismiss listener sets it back to 1.
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.alpha = 0.4f;
                            getWindow().setAttributes(params);
                            showPopupWindow(view);
                        }
                    } else {
                        // When ResultFlag is not "1", the server message is shown as a toast.
                        Toast.makeText(ComeOrOutManageActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * initView must run before the request because it creates list and adapter, which the
     * GetGoodsModelList response fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_come_or_out_manage);
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid = settings.getString("uid", "");
        Intent intent = getIntent();
        FlowType = intent.getStringExtra("FlowType");
        GID = intent.getStringExtra("GID");
        initView();
        UIHelper2.showDialogForLoading(ComeOrOutManageActivity.this, "加载中...", false);
        // The response arrives in mInterface, which hides the loading dialog shown just above.
        RequestClass.GetGoodsModelList(mInterface, GID, this);
        //注册到EventBus事件总线中
        EventBus.getDefault().register(this);
    }

    /**
     * Wires views and the adapter and reads payment settings. It also fixes haveInstallWX once, so
     * installing WeChat while this screen is open is not seen.
     */
    private void initView() {
        //顶部状态栏工具类
        SystemBar.initSystemBar(this);
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        et_remark = findViewById(R.id.et_remark);
        TextView tv_add_good = findViewById(R.id.tv_add_good);
        list = new ArrayList<GuiGe>();
        ListView pull_refresh_listview = (ListView) findViewById(R.id.pull_refresh_listview);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        view = findViewById(R.id.rl_top);
        sb = new StringBuffer();
        // Creates the WeChat API object used to check installation and to send PayReq in mHandler
        // case 0.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        // Defaults to "", which matches neither "0" nor "1" in the balance branch.
        isTradePassWord = settings.getString("IsTradePassWord", "");
        Intent intent = getIntent();
        RMB = intent.getStringExtra("RMB");
        // The adapter gets the same list instance, so adding to or clearing list followed by
        // notifyDataSetChanged updates the rows.
        adapter = new SelectGuiGeAdapter(this, list);
        //设置接口
        adapter.setOperateInterface(this);
        pull_refresh_listview.setAdapter(adapter);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_add_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so that specs from an earlier click are not added again.
                ModelId = null;
                for (int i = 0; i < list.size(); i++) {
                    // Entries still holding "-0" have no quantity and are skipped. For example,
                    // "12-3" is kept and "15-0" is left out.
                    if (!list.get(i).getModelId().contains("-0")) {
                        if (ModelId == null) {
                            ModelId = list.get(i).getModelId();
                        } else {
                            // Entries are joined with "|", giving for example "12-3|15-1".
                            ModelId = ModelId + "|" + list.get(i).getModelId();
                        }

                    }
                }
                // With no quantity set, a toast is shown and the screen closes without sending
                // anything.
                if (ModelId == null) {
                    ToastUtils.showShort("请填写正确的数量!");
                    finish();
                } else {
                    UIHelper2.showDialogForLoading(ComeOrOutManageActivity.this, "加载中...", false);
                    // Removes "-" and "|" from the remark, the same characters that separate id,
                    // quantity and entries in ModelId.
                    RequestClass.YiYiShopGoodsComeOrOutManage(mInterface, GID, FlowType, ModelId, et_remark.getText().toString().replaceAll("-", "").replace("|", ""), ComeOrOutManageActivity.this);
                }
            }
        });
    }

    /**
     * 接受消息
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent msg){
        //获取消息
        String message = msg.getMessage();
        // Only this exact message reloads the list. Clearing first keeps the reload from adding
        // the specs a second time.
        if(message.equals("刷新产品上传列表页面")){
            list.clear();
            UIHelper2.showDialogForLoading(ComeOrOutManageActivity.this, "加载中...", false);
            // Uses the same GID as onCreate, so the reload shows the same goods.
            RequestClass.GetGoodsModelList(mInterface, GID, ComeOrOutManageActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides any loading dialog still showing and unregisters from EventBus, the pair of the
        // register call in onCreate.
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        //解除注册EventBus
        EventBus.getDefault().unregister(this);
    }


    /**
     * Mirrors paytype[0] in the pay-method popup: 0 means balance, 1 Alipay and 2 WeChat.
     */
    private int payType;
    private IWXAPI msgApi;
    /**
     * 是否安装微信
     */
    private boolean haveInstallWX = false;
    /***
     * 支付相关消息处理
     */
    private Handler mHandler = new Handler() {
        // Runs on the main thread. It handles messages from the Alipay worker thread and starts
        // the UnionPay, WeChat and account-info steps.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Asks for account info with an empty second argument; the reply goes to
                // mInterface3.
                case MY_MA:
                    RequestClass.getMyAccountInfo(mInterface3, uid, "", ComeOrOutManageActivity.this);
                    break;
                case ALI_PAY:
                    pay();
                    break;
                // An empty transaction number stops here with a toast, and the UnionPay plugin is
                // not started.
                case 288:
                    if (tn_str.equals("")) {
                        com.valsazo.qibangyilian.tool.ToastUtils.showToast(ComeOrOutManageActivity.this, "网络数据出错，请重新加载！");
                        return;
                    }
                    //银联支付
                    doStartUnionPayPlugin(ComeOrOutManageActivity.this, tn_str, mMode);
                    break;
                // PayResult parses the raw result string from PayTask. Only resultStatus "9000"
                // opens PayFinishDetailActivity and closes this screen.
                case SDK_PAY_FLAG: {
                    String result = (String) msg.obj;
                    PayResult payResult = new PayResult(result);
                    // 同步返回需要验证的信息
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        com.valsazo.qibangyilian.tool.ToastUtils.showToast(ComeOrOutManageActivity.this, "支付成功");
                        Intent intent = new Intent(ComeOrOutManageActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中
                        com.valsazo.qibangyilian.tool.ToastUtils.showToast(ComeOrOutManageActivity.this, "支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                }
                // 00 is the int 0, which is distinct from SDK_PAY_FLAG (1) and ALI_PAY (3). The
                // PayReq fields are copied from the WeChat fields of this activity.
                case 00:
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;
                    Log.e("weiNUM", req.toString());
                    // checkArgs reports whether the request fields pass the WeChat SDK's own
                    // check; the result is only logged, and the request is sent either way.
                    Log.e("微信支付", "checkArgs=" + req.checkArgs());
                    msgApi.sendReq(req);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Keeps the id before the first "-" and appends the new quantity. For example, "12-0" with num
     * "3" becomes "12-3".
     */
    @Override
    public void operate(int position, String num) {
        list.get(position).setModelId(list.get(position).getModelId().split("-")[0] + "-" + num);
        adapter.notifyDataSetChanged();
    }

    //显示支付密码弹窗
    private void showPopupWindow3(View v) {
        // Shows the trade-password popup at the bottom of the screen. Dismissing it restores the
        // window alpha that the caller lowered to 0.4.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popwindow_view = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) popwindow_view.findViewById(R.id.pwd_view);
        // 创建PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(popwindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // 动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 这里是位置显示方式,在屏幕的底部
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(v);

        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        // Dismisses the popup first, so the window alpha is restored, and then sends the entered
        // password to checkMyTradePassword with the reply going to mInterface3.
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                popupWindow.dismiss();
                views = v;
                String password = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface3, uid, password, ComeOrOutManageActivity.this);
            }
        });
    }

    /**
     * 银联支付参数
     */
    private String tn_str;

    /**
     * Passed as the mode argument when mHandler case 288 starts the UnionPay plugin.
     */
    private String mMode = "00";

    /***
     * 银联支付
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Starts UnionPay's PayActivity with transaction number tn; the two null arguments are
        // passed to the plugin unchanged.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);

    }


    /**
     * 支付
     */
    public void pay() {
        Log.i("===",product_title_str+"=b=="+product_des_str+"==="+product_price);

        // Builds the order from the product fields and order_num_str, so order_num_str must
        // already be set from an order-creation response.
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = sign(orderInfo);
        // Only the signature is URL-encoded. If encoding throws, the unencoded signature is used.
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

            /*
             * 完整的符合支付宝参数规范的订单信息
             */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay runs on a worker thread. Its result goes back through mHandler as
        // SDK_PAY_FLAG, so the toasts and activity start happen on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ComeOrOutManageActivity.this);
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
        // Signs with the RSA_PRIVATE field through SignUtils, and the result is appended by pay().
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
        // Appended after the signature, so the final string ends with &sign="..."&sign_type="RSA".
        String getSignType = "sign_type=\"RSA\"";
        return getSignType;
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

        // 设置未付款交易的超时时间，30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Every value is wrapped in double quotes and the pairs are joined with "&", for example
        // partner="..."&seller_id="..."&out_trade_no="<order>"…&return_url="m.alipay.com".
        return orderInfo;
    }

    /**
     * Shows the pay-method popup. paytype is a one-element array so the anonymous listeners can
     * change it, and its start value 6 means no method is chosen until a radio button is tapped.
     */
    private void showPopupWindow(View v) {
        final int[] paytype = {6};

        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popwindow_view = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);
        ImageView img_cancle = (ImageView) popwindow_view.findViewById(R.id.img_cancle);

        TextView pay_money = (TextView) popwindow_view.findViewById(R.id.txt_price);
        // Shows the amount from the order-creation response, not the RMB intent extra.
        pay_money.setText(PayRmb + "元");
        Button btn_pay = (Button) popwindow_view.findViewById(R.id.btn_pay);

        final RadioButton rb_zhifubao = (RadioButton) popwindow_view.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) popwindow_view.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) popwindow_view.findViewById(R.id.rb_weixin_partner);

        // 创建PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(popwindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // 动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 这里是位置显示方式,在屏幕的左下角
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(v);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The three buttons set each other's checked state by hand, so exactly one stays checked
        // after any tap.
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                paytype[0] = 1;
                payType = 1;
            }
        });
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                paytype[0] = 0;
                payType = 0;
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                paytype[0] = 2;
                payType = 2;
            }
        });
        // Dismisses the popup before acting, which restores the window alpha. With no method
        // chosen, a dialog asks the user to pick one.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (paytype[0] == 0 || paytype[0] == 1 || paytype[0] == 2) {
                    UIHelper2.showDialogForLoading(ComeOrOutManageActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    // Alipay and WeChat both call BusinessHalfPowerPay with the order number and a
                    // method code, "1" or "2"; the reply goes to mInterface3.
                    if (payType == 1) {//支付宝支付
                        RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "1", ComeOrOutManageActivity.this);
                    } else if (payType == 0) {//余额支付
                        // With no trade password set, the loading dialog is hidden and a dialog
                        // offers to open TongYongSetActivity with request code 6.
                        if (isTradePassWord.equals("0")) {//未设置支付密码
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(ComeOrOutManageActivity.this).builder().setTitle("提示")
                                    .setMsg("您目前还没有设置支付密码，是否去设置？")
                                    .setPositiveButton("去设置", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(ComeOrOutManageActivity.this, TongYongSetActivity.class);
                                            startActivityForResult(intent, 6);
                                        }
                                    }).setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else if (isTradePassWord.equals("1")) {//已设置支付密码
                            // With a password set, the window is dimmed and the password popup
                            // opens, anchored on the tapped pay button.
                            UIHelper2.hideDialogForLoading();
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.alpha = 0.4f;
                            getWindow().setAttributes(params);
                            showPopupWindow3(v);
                        }
                    } else if (payType == 2) {//微信支付
                        // Uses the value captured in initView. Without WeChat installed, the
                        // loading dialog is hidden and a toast is shown instead.
                        if (haveInstallWX) {
                            RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "2", ComeOrOutManageActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            com.valsazo.qibangyilian.tool.ToastUtils.showToast(ComeOrOutManageActivity.this, "请前去安装微信");
                        }
                    }
                } else {
                    new AlertDialog(ComeOrOutManageActivity.this).builder().setTitle("提示")
                            .setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }
        });

    }

    /**
     * Acts only on request code 678 with result code 876. It posts a "刷新产品数" event for other
     * subscribers and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==678&&resultCode==876){
            //通知刷新产品
            EventBus.getDefault().post(new MessageEvent("刷新产品数"));
            finish();
        }
    }
}
