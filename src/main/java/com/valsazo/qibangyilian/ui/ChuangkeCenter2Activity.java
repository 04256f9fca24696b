/*
 * Shows a partner statistics screen and runs a trade-password check before a pay request. On
 * creation it fills the user name and avatar from the "settings" preferences and asks the server
 * for per-level statistics, and the shared mInterface callback routes every response by its
 * request name. Tapping zhifu opens a bottom password popup; finishing input closes it and sends
 * the password for checking. Only a ResultFlag of "1" leads on to the
 * PartnerPayMaAndPromoteAllComeMaEdu request, while a failed check dims the window and reopens the
 * popup, whose dismiss listener restores full opacity.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.view.PasswordView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both fanhui and zhifu, so onClick tells them apart by view id.
 */
public class ChuangkeCenter2Activity extends AppCompatActivity implements View.OnClickListener{
    private ImageView fanhui;
    private View views;
    private ImageView back;
    private ImageView imghead;
    private TextView tv_username,kaifashangjia1,kaifashangjia12,kaifashangjia13,hejishouma,hejishouma2,hejishouma3,pingjunma,pingjunma2,pingjunma3,zhifu,shenfen;
    private SharedPreferences sp;
    private String uid;

    private String CouponEdu;
    private String Youfei;
    private IWXAPI msgApi;
    private String appId;
    private String partnerId;
    public static String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALI_PAY = 3;
    public static String aliPayPid = "";
    public static String aliPayAccount = "";

    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String order_num_str;
    private String notify_url_str;
    private String myRMB;
    private String useNeedAllPayRMB;
    private String useNeedPayMa;
    private String useNeedBuxianRMB;
    private String useNeedPayMaFee;
    private String payType;
    private String mMode = "00";
    private String timeStamp;
    private String nonceStr;
    private String packageValue;
    private String sign;
    private String tn_str;
    private String prepayId;
    private boolean haveInstallWX = false; // 判断有无安装微信
    private static final int MY_MA = 888;
    private String isTradePassWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuangke_center2);
        SystemBar.initSystemBar(this);
        // The layout must be set before initViews, because every findViewById there depends on it.
        initViews();
    }

    //初始化控件
    protected void initViews() {
        imghead = findViewById(R.id.image_mycommunity_account_pic);
        tv_username = findViewById(R.id.tv_username);
        shenfen = findViewById(R.id.shenfen);
        fanhui=findViewById(R.id.fanhui);
        fanhui.setOnClickListener(this);
        // The WeChat API handle is registered and its install check stored in haveInstallWX once,
        // when the screen is created.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        kaifashangjia1 = findViewById(R.id.kaifashangjia);
        zhifu = findViewById(R.id.zhifu);
        zhifu.setOnClickListener(this);
        pingjunma = findViewById(R.id.pingjunma);
        kaifashangjia12 = findViewById(R.id.kaifashangjia2);
        pingjunma2 = findViewById(R.id.pingjunma2);
        kaifashangjia13 = findViewById(R.id.kaifashangjia3);
        pingjunma3 = findViewById(R.id.pingjunma3);
        hejishouma = findViewById(R.id.hejishouma);
        hejishouma2 = findViewById(R.id.hejishouma2);
        hejishouma3 = findViewById(R.id.hejishouma3);
        // uid, UserName and HeaderImage all come from this store; missing keys fall back to empty
        // strings, so a missing uid is still sent with the statistics request.
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid = sp.getString("uid", ""); //取出用户id
        tv_username.setText(sp.getString("UserName", ""));
        // An empty HeaderImage shows the bundled user_pic; otherwise Glide loads the stored
        // address, first showing a half-size thumbnail.
        if (!sp.getString("HeaderImage", "").equals("")){
            Glide.with(this).load(sp.getString("HeaderImage", "")).thumbnail(0.5f).into(imghead);
        }else{
            imghead.setImageResource(R.drawable.user_pic);
        }
        //获取统计信息
        RequestClass.DeveloperOpenBusinessNumAndComeMaInfo(mInterface, uid, ChuangkeCenter2Activity.this);
    }

    /**
     * Created as a field initializer, so it already exists when initViews passes it to the first
     * request.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String data, String name) {
            Log.i("wangjw", "onRequestSuccess: "+data);
            // Every response arrives here, and the name argument selects which request it answers;
            // responses with any other name are ignored.
            if (name.equals("DeveloperOpenBusinessNumAndComeMaInfo")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    // Only ResultFlag "1" updates the screen; any other flag shows the server's
                    // ResultMsg instead.
                    if (ResultFlag.equals("1")) {
                        Log.i("dadadada", "onRequestSuccess: "+ResultFlag);
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        Map<String, String> item = null;
                        // Each element overwrites item, so with several elements only the last
                        // one's values reach the views; a missing key makes getString throw, which
                        // skips every view update.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            item = new HashMap<String, String>();
                            item.put("OneEnterNum", json.getString("OneEnterNum"));
                            item.put("OneAllOrderMoney", json.getString("OneAllOrderMoney"));
                            item.put("OneAvgOrderMoney", json.getString("OneAvgOrderMoney"));
                            item.put("TwoEnterNum", json.getString("TwoEnterNum"));
                            item.put("TwoAllOrderMoney", json.getString("TwoAllOrderMoney"));
                            item.put("TwoAvgOrderMoney", json.getString("TwoAvgOrderMoney"));
                            item.put("ThreeEnterNum", json.getString("ThreeEnterNum"));
                            item.put("ThreeAllOrderMoney", json.getString("ThreeAllOrderMoney"));
                            item.put("ThreeAvgOrderMoney", json.getString("ThreeAvgOrderMoney"));
                            item.put("Identity", json.getString("Identity"));
                        }
                        // 空数据时不更新界面
                        if (item == null) {
                            return;
                        }
                        // Each level fills one row: EnterNum goes to kaifashangjia, AvgOrderMoney
                        // to pingjunma and AllOrderMoney to hejishouma, e.g. TwoEnterNum goes to
                        // kaifashangjia12 and ThreeAvgOrderMoney to pingjunma3.
                        kaifashangjia1.setText(item.get("OneEnterNum"));
                        pingjunma.setText(item.get("OneAvgOrderMoney"));
                        kaifashangjia12.setText(item.get("TwoEnterNum"));
                        pingjunma2.setText(item.get("TwoAvgOrderMoney"));
                        kaifashangjia13.setText(item.get("ThreeEnterNum"));
                        pingjunma3.setText(item.get("ThreeAvgOrderMoney"));
                        hejishouma.setText(item.get("OneAllOrderMoney"));
                        hejishouma2.setText(item.get("TwoAllOrderMoney"));
                        hejishouma3.setText(item.get("ThreeAllOrderMoney"));
                        shenfen.setText(item.get("Identity"));
                    }else{
                        ToastUtils.showToast(ChuangkeCenter2Activity.this,jsonObject.getString("ResultMsg"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the views keep whatever text the layout gave
                    // them.
                    e.printStackTrace();
                }
            }else if (name.equals("CheckMyTradePassword")){
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    Log.i("qqdqwdqwqqqwdq", "onRequestSuccess: "+ResultFlag);
                    // A passed check immediately chains the pay request with the same uid; the
                    // password is not sent again.
                    if(ResultFlag.equals("1")){
                        RequestClass.PartnerPayMaAndPromoteAllComeMaEdu(mInterface,uid,ChuangkeCenter2Activity.this);
                    }else{
                        Toast.makeText(ChuangkeCenter2Activity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // Dims the window to 40% before reopening the popup; the popup's dismiss
                        // listener sets alpha back to 1.
                        WindowManager.LayoutParams lp4 = getWindow().getAttributes();
                        lp4.alpha = 0.4f;
                        getWindow().setAttributes(lp4);
                        showPopupWindow3(zhifu);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (name.equals("PartnerPayMaAndPromoteAllComeMaEdu")){
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    // On success the server's ResultMsg is shown; any other flag shows a fixed
                    // password-error message rather than ResultMsg.
                    if (ResultFlag.equals("1")){
                        Toast.makeText(ChuangkeCenter2Activity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(ChuangkeCenter2Activity.this, "支付密码有误", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Keeps the last clicked view; the password popup overwrites it again with its anchor.
        views = view;
        switch (view.getId()) {
            case R.id.fanhui: {
                finish();
            }
            break;
            case R.id.zhifu: {
                // Opens the popup without dimming the window first, unlike the retry path after a
                // failed check.
                showPopupWindow3(zhifu);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on each call, so a retry gets a fresh, empty PasswordView; the given view
     * is the anchor it is shown against.
     */
    private void showPopupWindow3(View view) {
        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) contentView.findViewById(R.id.pwd_view);
        // Full width and content height; the true flag makes the popup focusable so it receives
        // key events.
        final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                // Runs however the popup closes (cancel, finish or an outside tap), so the 0.4 dim
                // from a failed check does not stay.
                WindowManager.LayoutParams lp4 = getWindow().getAttributes();
                lp4.alpha = 1f;
                getWindow().setAttributes(lp4);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        // 设置可以触摸
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view);
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            public void inputCancle() {
                // Cancelling only closes the popup; no request is sent.
                popupWindow.dismiss();
            }
        });
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            public void inputFinish() {
                views = view;
                String passwordText = mPasswordInputView.getStrPassword();
                // Dismissing before the request restores opacity first; the response handler dims
                // the window again only if the check fails.
                popupWindow.dismiss();
                RequestClass.checkMyTradePassword(mInterface,uid,passwordText,ChuangkeCenter2Activity.this);
            }
        });
    }
}
