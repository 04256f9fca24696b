/*
 * Confirms a shopping-cart order for one merchant's goods and carries it through payment. initView
 * reads the cart groups, their items and the totals from the launching Intent. It chooses between
 * delivery-address and pickup display, then requests account info and, when needed, the default
 * address. Each server reply arrives in mInterface keyed by its tag; that callback fills fields
 * and posts codes to mHandler for UI and payment-SDK work. The buy button checks delivery types
 * and the address, then requests GenerateOrder1. Its reply opens the pay-method popup, whose
 * payType routes PayOrder1 to a wallet password check, Alipay signing on a worker thread, or a
 * WeChat PayReq. The state these steps share sits in mutable fields (payType, order_num_str, the
 * amounts, views), so an order must be generated before any payment step runs.
 */
package com.valsazo.qibangyilian.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.Confirm_order_adpter;
import com.valsazo.qibangyilian.api.SystemBar;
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
import com.valsazo.qibangyilian.view.NoScrollListView;
import com.valsazo.qibangyilian.view.PasswordView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.valsazo.qibangyilian.tool.NumTypeExchange.StringToFload;
import static com.valsazo.qibangyilian.tool.NumTypeExchange.StringToInt;

/**
 * --------------------------------------购物车----------------------------------------<br>
 * 购物车确认订单界面，进行下单操作<br>
 * --------------------------------------购物车----------------------------------------<br>
 */
public class ConfirmOrderShopCarActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Request code for ManageAddrActivity, started from the address text in handler case 272;
     * onActivityResult answers this code by fetching the default address again, whatever result
     * comes back.
     */
    private static final int GetMyAccountInfo = 66;
    private static final int MY_MA = 888;
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Filled from "aliPaykey" in the PayOrder1 reply just before handler case 3 runs pay(), and
     * read by sign(); being static, the last value is shared by every instance of this screen.
     */
    public static String RSA_PRIVATE = "";
    private View view;
    private ImageView back;
    private TextView tv_address_info, bt_buy, tv_heji, tv_youhuiquan;
    private NoScrollListView noScroll_listview;
    /**
     * One map per merchant, read by the keys sjid, remark, Phone, Address and Time; most of the
     * screen uses only the first entry.
     */
    private List<Map<String, String>> groups;
    /**
     * Maps a merchant's sjid to its item maps, read by the keys proId, buyCount, Model, price and
     * DeliverType; a DeliverType of "0" marks an item that needs a delivery address.
     */
    private Map<String, List<Map<String, String>>> children;
    /**
     * Strings from the Intent; totalPrice and youfei are only parsed with StringToFload for the
     * total label.
     */
    private String totalPrice, youfei, isJiFen;
    private SharedPreferences setting;
    /**
     * Sent with every request; it is empty when settings holds no "uid".
     */
    private String uidStr; // 用户uid
    private Confirm_order_adpter mAdpter;
    private String name_str = "";
    private String phone_num_str = "";
    private String address_str = "";
    private String Memo = "";
    /**
     * Two fixed decimals for every amount shown, e.g. 12.5 formats as "12.50" and 3 as "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private SharedPreferences.Editor editor;    //保存最近一次的订单信息
    /**
     * Wallet cash from the GetMyAccountInfo reply; 0 when MyRMB is empty, and compared with
     * useNeedAllPayRMB before wallet payment.
     */
    private float myRMB;
    /**
     * Coordinates read from settings keys X and Y (0 if absent) and passed unchanged to
     * GenerateOrder1.
     */
    private float baiduX, baiduY;
    /**
     * Order number from the GenerateOrder1 reply; PayOrder1 uses it, so does Alipay's
     * out_trade_no, and it is saved to settings after a successful pay call.
     */
    private String order_num_str;
    private RelativeLayout rl_yuohuiquan;
    /**
     * "0" until the coupon screen returns a chosen id with resultCode 1; it is sent as-is with
     * GenerateOrder1.
     */
    private String DiscountId = "0";
    /**
     * "0" means no payment password, "1" means one is set; any other value, including null before
     * account info arrives, makes wallet payment stop silently.
     */
    private String isTradePassWord;
    /**
     * "1" (pickup/exchange) unless some item of the first merchant has DeliverType "0"; the
     * adapter also receives it.
     */
    private String isDuiHuan;
    private LinearLayout ll_duihuan_info;
    private TextView tv_duihuan_adress, tv_duihuan_phone, tv_duihuan_time;
    private ImageView iv_callPhone;
    /**
     * Merchant phone taken from the first group, set only on the pickup branch of initView.
     */
    private String phone;
    private String IsArea; // 是否为区域订单
    private String IsBuluoArea;// 是否为部落区域的订单
    /**
     * Anchor view for both popups: the buy button when ordering, reassigned to the password
     * popup's anchor on each password entry so a failed check can reopen the popup there.
     */
    private View views;
    /**
     * Amounts from the GenerateOrder1 reply, kept as strings and parsed with StringToFload each
     * time the pay popup builds its detail text.
     */
    private String useNeedPayMa, useNeedBuxianRMB, useNeedPayMaFee, Youfei;
    private String useNeedAllPayRMB, CouponEdu;
    private String isallPay;    //现金钱包支付时为"1"
    /**
     * "" until a radio button is tapped; "1" wallet, "2" Alipay, "3" WeChat. The
     * PayOrder/PayOrder1 callbacks read it again, so it must not change while those requests are
     * pending.
     */
    private String payType = "";
    private FrameLayout frame_adress;
    // 微信支付相关
    private IWXAPI msgApi;
    /**
     * Filled from the PayOrder1 reply for WeChat, then copied into a PayReq by handler case 0.
     */
    private String appId,
            partnerId,
            prepayId,
            packageValue,
            nonceStr,
            timeStamp,
            sign,
            key;
    /**
     * Checked once in initView; the WeChat option refuses to proceed with a toast when false.
     */
    private boolean haveInstallWX = false;

    /**
     * 初始化--findViewById
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        // Private "settings" store shared with other screens; uid, X, Y and IsTradePassWord are
        // read from it, and the last order is written back through editor.
        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = setting.getString("uid", "");
        baiduX = setting.getFloat("X", 0);
        baiduY = setting.getFloat("Y", 0);
        editor = setting.edit();

        // 微信支付
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // Registers the app on the WeChat API object before it is asked whether WeChat is
        // installed and before any PayReq is sent through it.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // 判断是否安装微信
        haveInstallWX = msgApi.isWXAppInstalled();
        view = findViewById(R.id.top);
        noScroll_listview = (NoScrollListView) findViewById(R.id.noScroll_listview);
        tv_address_info = (TextView) findViewById(R.id.tv_address_info);
        tv_heji = (TextView) findViewById(R.id.tv_heji);
        bt_buy = (TextView) findViewById(R.id.bt_buy);
        back = (ImageView) findViewById(R.id.back);

        rl_yuohuiquan = (RelativeLayout) findViewById(R.id.rl_yuohuiquan);
        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);

        ll_duihuan_info = (LinearLayout) findViewById(R.id.ll_duihuan_info);
        tv_duihuan_adress = (TextView) findViewById(R.id.tv_duihuan_adress);
        tv_duihuan_phone = (TextView) findViewById(R.id.tv_duihuan_phone);
        tv_duihuan_time = (TextView) findViewById(R.id.tv_duihuan_time);
        iv_callPhone = (ImageView) findViewById(R.id.iv_callPhone);

        // Unchecked casts of Serializable extras: the caller must put a List under "group" and a
        // Map under "children", and groups must be non-empty because index 0 is read below.
        groups = (List<Map<String, String>>) getIntent().getSerializableExtra(
                "group");
        children = (Map<String, List<Map<String, String>>>) getIntent()
                .getSerializableExtra("children");
        totalPrice = getIntent().getStringExtra("totalPrice");
        youfei = getIntent().getStringExtra("youfei");
        isJiFen = getIntent().getStringExtra("isJiFen"); // 是否使用了积分
        IsArea = getIntent().getStringExtra("IsArea"); // 是否为区域订单
        IsBuluoArea = getIntent().getStringExtra("IsBuluoArea"); // 是否为部落区域的订单

        // With totalPrice "100" and youfei "8", parsed to 100 and 8, the label reads
        // "合计：￥108.00包含邮费：8.00", so the total already includes postage.
        tv_heji.setText("合计：￥" + df.format(StringToFload(totalPrice) + StringToFload(youfei))+ "包含邮费："+df.format(StringToFload(youfei)));

        frame_adress = (FrameLayout) findViewById(R.id.frame_adress);
        // Starts as pickup and is switched to "0" by the first item that needs delivery; only the
        // first merchant's items are examined.
        isDuiHuan = "1";
        List<Map<String, String>> childs = children.get(groups.get(0).get(
                "sjid"));

        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).get("DeliverType").equals("0")) {
                isDuiHuan = "0";
                // Issued inside the loop, so one default-address request goes out for each item
                // with DeliverType "0"; each reply posts 272 or 276 to mHandler.
                RequestClass.getMyDefaultAddress(mInterface, uidStr, this);
            }

            // Each item's DeliverType is compared with the first item's; one mismatch sets
            // DeliverTypeSame false, which blocks the buy button.
            if (!childs.get(i).get("DeliverType")
                    .equals(childs.get(0).get("DeliverType"))) {
                DeliverTypeSame = false;
            }
        }


        // Pickup orders hide the address frame and show the first merchant's address, phone and
        // time instead.
        if (isDuiHuan.equals("1")) {
            frame_adress.setVisibility(View.GONE);
            ll_duihuan_info.setVisibility(View.VISIBLE);
            phone = groups.get(0).get("Phone");
            tv_duihuan_adress.setText(groups.get(0).get("Address"));
            tv_duihuan_phone.setText(groups.get(0).get("Phone"));
            tv_duihuan_time.setText(groups.get(0).get("Time"));
        } else {
            frame_adress.setVisibility(View.VISIBLE);
            ll_duihuan_info.setVisibility(View.GONE);
        }

        mAdpter = new Confirm_order_adpter(ConfirmOrderShopCarActivity.this,
                groups, children, isDuiHuan);
        noScroll_listview.setAdapter(mAdpter);

        back.setOnClickListener(this);
        bt_buy.setOnClickListener(this);
        rl_yuohuiquan.setOnClickListener(this);
        iv_callPhone.setOnClickListener(this);

        // The account-info reply hides this loading dialog, so myRMB and isTradePassWord are known
        // before the user can pay.
        UIHelper2.showDialogForLoading(ConfirmOrderShopCarActivity.this, "加载中...", false);
        RequestClass.getMyAccountInfo(mInterface, uidStr, "", this);
    }

    /**
     * 所有点击事件的回调方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 返回
                finish();
                break;
            case R.id.bt_buy: // 购买
                // Mixed delivery types within the first merchant block ordering before anything is
                // sent.
                if (!DeliverTypeSame) {
                    Toast.makeText(this, "选择的商品发货方式必须一致", Toast.LENGTH_LONG).show();
                    return;
                }
                // Saved so the GenerateOrder1 reply can anchor the pay popup to the tapped button.
                views = v;

                List<Map<String, String>> childs = children.get(groups.get(0).get(
                        "sjid"));

                // Only when an item needs delivery is the address text compared with the two "no
                // address" texts; case 276 sets the first one, so changing that text in one place
                // breaks this check.
                for (int i = 0; i < childs.size(); i++) {
                    if (childs.get(i).get("DeliverType").equals("0")) {
                        if (tv_address_info.getText().toString().trim()
                                .equals("点击这里，请添加地址！")
                                || tv_address_info.getText().toString().trim()
                                .equals("请添加地址")) {
                            Toast.makeText(ConfirmOrderShopCarActivity.this,
                                    "请先添加地址！", Toast.LENGTH_SHORT).show();
                            return;
                        }}}
                // Built from every merchant in groups, not only the first.
                orderInfo = getOrderInfoStr();

                // Missing or empty area flags are sent as "0".
                if(IsBuluoArea==null||IsBuluoArea.equals("")){
                    IsBuluoArea = "0";
                }

                if(IsArea==null||IsArea.equals("")){
                    IsArea = "0";
                }

                UIHelper2.showDialogForLoading(ConfirmOrderShopCarActivity.this, "加载中...", false);
                // The first merchant's remark, the delivery contact, the address with Memo
                // appended, the coupon id, a literal 0 and the coordinates go to the server; the
                // reply arrives in mInterface under "GenerateOrder1".
                RequestClass.getGenerateOrder1(mInterface, uidStr,
                        groups.get(0).get("remark"), name_str, phone_num_str,
                        address_str +Memo, DiscountId, 0, baiduX, baiduY, IsArea,
                        orderInfo, IsBuluoArea, this);

                break;
            case R.id.rl_yuohuiquan:
                // Coupon picker for the first merchant, started with request code 1;
                // onActivityResult reads the chosen id only when resultCode is 1.
                Intent intent4 = new Intent(this, YouHuiQuanNewActivity.class);
                intent4.putExtra("uid", uidStr);
                intent4.putExtra("bid", groups.get(0).get("sjid"));
                intent4.putExtra("flag", "pay");
                startActivityForResult(intent4, 1);
                break;
            case R.id.iv_callPhone:    //打电话到商家

                // phone is set only on the pickup branch of initView.
                if (phone.equals("")) {
                    Toast.makeText(this, "该商家没有留下手机号！", Toast.LENGTH_SHORT).show();
                } else {
                    dialog();
                }
                break;
        }
    }


    /**
     * 提示打电话对话框
     */
    private void dialog() {
        // ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission; any
        // exception from startActivity, such as a SecurityException, is caught and printed so the
        // screen stays open.
        new AlertDialog(this).builder().setTitle("提示").setMsg(phone)
                .setPositiveButton("拨打", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + phone));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 设置支付密码、更换地址和使用易易红包的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 comes from the password-setting screen opened in the wallet branch of the
        // pay popup.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 6) {
            // Re-read from settings, not from the server, so the value only changes if the
            // settings screen stored the IsTradePassWord key.
            isTradePassWord = setting.getString("IsTradePassWord", "");
        }

        // 地址管理页不回传结果，返回后重新取默认地址
        if (requestCode == GetMyAccountInfo) {
            RequestClass.getMyDefaultAddress(mInterface, uidStr, this);
        }

        // Only a resultCode of 1 with data counts as a coupon choice; cancelling the picker keeps
        // the previous DiscountId.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            DiscountId = data.getStringExtra("id");

            tv_youhuiquan.setText("使用易易红包（已选用）");
        }
    }


    /**
     * 选择支付方式对话框
     */
    private void showPopupWindow(View view) {
        // One-element array so the anonymous listeners can write to it; payType is what the pay
        // button actually reads.
        final int[] PAYTYPETAG = {6}; // 当前选中的支付方式

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popWindowView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_tjgoods_pay, null);
        ImageView img_cancle = (ImageView) popWindowView
                .findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) popWindowView
                .findViewById(R.id.txt_price);
        Button btn_pay = (Button) popWindowView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) popWindowView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) popWindowView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) popWindowView.findViewById(R.id.rb_weixin_partner);
        TextView tv_shuiyin = (TextView) popWindowView
                .findViewById(R.id.txt_paydetail);
        // Headline amount is useNeedAllPayRMB, the same value the wallet balance is checked
        // against.
        txt_price.setText(df.format(StringToFload(useNeedAllPayRMB)) + "元"); // 总共需要支付的
        // 根据邮费、红包抵扣和M的情况显示支付详情
        if (StringToFload(Youfei) == 0) {
            if (StringToFload(CouponEdu) == 0
                    && StringToFload(useNeedPayMa) == 0) {
                tv_shuiyin
                        .setText("支付详情："
                                + df.format(StringToFload(useNeedBuxianRMB))
                                + "元(补现)"
                                + "+"
                                + df.format(StringToFload(useNeedPayMaFee))
                                + "元（M管理费）");
            } else if (StringToFload(CouponEdu) == 0
                    && StringToFload(useNeedPayMa) != 0) {
                tv_shuiyin.setText("支付详情："
                        + df.format(StringToFload(useNeedPayMa))
                        + "M"
                        + '+'
                        + df.format(StringToFload(useNeedBuxianRMB))
                        + "元(补现)"
                        + "+"
                        + df.format(StringToFload(useNeedPayMaFee))
                        + "元（M管理费）");
            } else if (StringToFload(CouponEdu) != 0
                    && StringToFload(useNeedPayMa) == 0) {
                tv_shuiyin.setText("支付详情："
                        + df.format(StringToFload(CouponEdu)) + "M"
                        + "(易易红包抵扣)" + '+'
                        + df.format(StringToFload(useNeedBuxianRMB))
                        + "元(补现)" + "+"
                        + df.format(StringToFload(useNeedPayMaFee))
                        + "元（M管理费）");
            } else if (StringToFload(CouponEdu) != 0
                    && StringToFload(useNeedPayMa) != 0) {
                tv_shuiyin.setText("支付详情："
                        + df.format(StringToFload(useNeedPayMa))
                        + "M"
                        + "+"
                        + df.format(StringToFload(CouponEdu))
                        + "M"
                        + "(易易红包抵扣)"
                        + '+'
                        + df.format(StringToFload(useNeedBuxianRMB))
                        + "元(补现)" + "+"
                        + df.format(StringToFload(useNeedPayMaFee))
                        + "元（M管理费）");
            }
        } else {
            // Same four cases with the postage appended; with Youfei "8" the text ends in
            // "+8.00元（邮费）".
            if (StringToFload(CouponEdu) == 0
                    && StringToFload(useNeedPayMa) == 0) {
                tv_shuiyin
                        .setText("支付详情："
                                + df.format(StringToFload(useNeedBuxianRMB))
                                + "元(补现)"
                                + "+"
                                + df.format(StringToFload(useNeedPayMaFee))
                                + "元（M管理费）+"
                                + df.format(StringToFload(Youfei)) + "元（邮费）");
            } else if (StringToFload(CouponEdu) == 0
                    && StringToFload(useNeedPayMa) != 0) {
                tv_shuiyin.setText("支付详情："
                        + df.format(StringToFload(useNeedPayMa))
                        + "M"
                        + '+'
                        + df.format(StringToFload(useNeedBuxianRMB))
                        + "元(补现)"
                        + "+"
                        + df.format(StringToFload(useNeedPayMaFee))
                        + "元（M管理费）+"
                        + df.format(StringToFload(Youfei)) + "元（邮费）");
            } else if (StringToFload(CouponEdu) != 0
                    && StringToFload(useNeedPayMa) == 0) {
                tv_shuiyin.setText("支付详情："
                        + df.format(StringToFload(CouponEdu)) + "M"
                        + "(易易红包抵扣)" + '+'
                        + df.format(StringToFload(useNeedBuxianRMB))
                        + "元(补现)" + "+"
                        + df.format(StringToFload(useNeedPayMaFee))
                        + "元（M管理费）+" + df.format(StringToFload(Youfei))
                        + "元（邮费）");
            } else if (StringToFload(CouponEdu) != 0
                    && StringToFload(useNeedPayMa) != 0) {
                tv_shuiyin.setText("支付详情："
                        + df.format(StringToFload(useNeedPayMa))
                        + "M"
                        + "+"
                        + df.format(StringToFload(CouponEdu))
                        + "M"
                        + "(易易红包抵扣)"
                        + '+'
                        + df.format(StringToFload(useNeedBuxianRMB))
                        + "元(补现)" + "+"
                        + df.format(StringToFload(useNeedPayMaFee))
                        + "元（M管理费）+" + df.format(StringToFload(Youfei))
                        + "元（邮费）");
            }
        }

        // Focusable popup whose dismiss listener restores the window alpha to 1; callers dim the
        // window to 0.4 before calling this method.
        final PopupWindow popupWindow = new PopupWindow(popWindowView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow()
                        .getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 显示在屏幕左下角
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(view);
        img_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The three radio buttons are managed by hand: each click checks itself, clears the other
        // two and sets payType.
        rb_zhifubao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                PAYTYPETAG[0] = 1;
                payType = "2";
            }
        });
        rb_yue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                PAYTYPETAG[0] = 0;
                payType = "1";
            }
        });
        rb_weixin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                PAYTYPETAG[0] = 2;
                payType = "3";
            }
        });
        // The popup closes first; when no method was chosen, payType is still "" and an alert asks
        // for one.
        btn_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (payType.equals("1") || payType.equals("2")
                        || payType.equals("3")) {
                    UIHelper2.showDialogForLoading(ConfirmOrderShopCarActivity.this,
                            "订单正在处理中，请不要进行其他操作...", false);
                    if (payType.equals("2")) {      //阿里支付
                        isallPay = "";
                        // Channel "1" on PayOrder1 for Alipay; the reply carries the Alipay order
                        // fields and the signing key.
                        RequestClass.PayOrder1(mInterface, order_num_str, "1",
                                ConfirmOrderShopCarActivity.this);
                    } else if (payType.equals("1")) { // 现金钱包付款
                        isallPay = "1";
                        // Balance check before any request: with myRMB 20.00 and useNeedAllPayRMB
                        // "25.50" the toast appears and nothing is sent.
                        if (myRMB < (StringToFload(useNeedAllPayRMB))) {
                            ToastUtils.showToast(ConfirmOrderShopCarActivity.this,
                                    "您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                        } else {
                            // With no password set, the user is offered the settings screen with
                            // request code 6 and must press pay again on return.
                            if ("0".equals(isTradePassWord)) { // 未设置支付密码
                                UIHelper2.hideDialogForLoading();
                                new AlertDialog(ConfirmOrderShopCarActivity.this)
                                        .builder()
                                        .setTitle("提示")
                                        .setMsg("您目前还没有设置支付密码，是否去设置？")
                                        .setPositiveButton("去设置",
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(
                                                                ConfirmOrderShopCarActivity.this,
                                                                TongYongSetActivity.class);
                                                        startActivityForResult(
                                                                intent,
                                                                6);
                                                    }
                                                })
                                        .setNegativeButton("否",
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }).show();
                            } else if ("1".equals(isTradePassWord)) {
                                UIHelper2.hideDialogForLoading();// 弹出输入支付密码的窗口
                                // Dims the window again for the password popup, whose own dismiss
                                // listener restores it.
                                WindowManager.LayoutParams layoutParams = getWindow()
                                        .getAttributes();
                                layoutParams.alpha = 0.4f; // 透明度
                                getWindow().setAttributes(layoutParams);
                                showPopupWindow3(view);
                            } else {
                                UIHelper2.hideDialogForLoading();
                            }
                        }
                    } else if (payType.equals("3")) {// 微信支付
                        isallPay = "";
                        if (haveInstallWX) { // 已经安装微信
                            // Channel "2" on PayOrder1 for WeChat; the reply supplies the PayReq
                            // fields.
                            RequestClass.PayOrder1(mInterface, order_num_str,
                                    "2", ConfirmOrderShopCarActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(ConfirmOrderShopCarActivity.this,
                                    "请前去安装微信");
                        }
                    }
                } else {
                    new AlertDialog(ConfirmOrderShopCarActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！").setPositiveButton("知道了", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * 显示购物车提交后的密码界面
     */
    private void showPopupWindow3(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popWindowView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_password, null);
        // The password popup's dismiss listener restores the window alpha that the caller lowered
        // to 0.4.
        final PasswordView mPasswordInputView = (PasswordView) popWindowView
                .findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(popWindowView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow()
                        .getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 显示在屏幕底部
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view);
        mPasswordInputView
                .setOnCancleInput(new OnPasswordInputCancle() { // 按下取消按钮
                    @Override
                    public void inputCancle() {
                        popupWindow.dismiss();
                    }
                });
        // On completed input the popup closes and the entered password goes to
        // CheckMyTradePassword; a successful check then pays from the wallet through PayOrder1
        // with channel "0".
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                popupWindow.dismiss();
                views = view;  // 弹出的支付界面
                String pwd = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uidStr, pwd,
                        ConfirmOrderShopCarActivity.this);
            }
        });
    }

    /**
     * Cleared in initView when the first merchant's items differ in DeliverType, and checked at
     * the start of the buy click.
     */
    private boolean DeliverTypeSame = true; // 所选商品的配送方式是否一致

    /**
     * 请求结果的回调
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            // A successful reply fills the delivery contact; "%23" becomes a space here and case
            // 272 removes any remaining "#", so "A%23B#C" is shown as "A BC".
            if (tag.equals("GetMyDefaultAddress")) { // 默认的收货地址
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject = obj.getJSONObject("ResultData");
                        name_str = jsonObject.getString("UserName");
                        phone_num_str = jsonObject.getString("tel");
                        Memo = jsonObject.getString("Memo");

                        String addressTemp = jsonObject.getString("Address");
                        String addressTempN = addressTemp.replace("%23", " ");
                        address_str = addressTempN;
                        mHandler.sendEmptyMessage(272);
                    } else {
                        Toast.makeText(ConfirmOrderShopCarActivity.this,
                                obj.getString("ResultMsg"),
                                Toast.LENGTH_SHORT).show();
                        // Any non-success reply switches the address line to the "add address"
                        // state through case 276.
                        mHandler.sendEmptyMessage(276);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetMyAccountInfo")) { // 获取帐号信息
                // Always hides the initial loading dialog, even if the JSON fails to parse.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject = obj.getJSONObject("ResultData");
                        // An empty MyRMB is treated as 0; otherwise "35.5" becomes 35.5f.
                        if (jsonObject.getString("MyRMB").equals("")) {// 我的现金
                            myRMB = 0;
                        } else {
                            myRMB = StringToFload(jsonObject
                                    .getString("MyRMB"));
                        }
                        isTradePassWord = jsonObject
                                .getString("IsTradePassWord");
                    } else {
                        Toast.makeText(ConfirmOrderShopCarActivity.this,
                                obj.getString("ResultMsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GenerateOrder1")) {      //生成订单
                // Success stores the order number and every amount the pay popup shows, then opens
                // that popup anchored at views.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject = obj.getJSONObject("ResultData");
                        order_num_str = jsonObject.getString("OrderNumber");
                        useNeedPayMa = jsonObject.getString("useNeedPayMa");
                        useNeedBuxianRMB = jsonObject.getString("useNeedBuxianRMB");
                        useNeedPayMaFee = jsonObject.getString("useNeedPayMaFee");
                        Youfei = jsonObject.getString("Youfei");
                        useNeedAllPayRMB = jsonObject.getString("useNeedAllPayRMB");
                        CouponEdu = jsonObject.getString("CouponEdu");
                        Log.d("价格", NumTypeExchange.StringToInt(useNeedPayMa) + "\n" + StringToInt(useNeedBuxianRMB));
                        // When cash top-up (补现) is positive, the user must confirm first;
                        // cancelling leaves the generated order number stored, and pressing buy
                        // again requests a new order.
                        if (StringToFload(useNeedBuxianRMB) > 0) {
                            new AlertDialog(ConfirmOrderShopCarActivity.this)
                                    .builder()
                                    .setTitle("提示")
                                    .setMsg("您购买该产品需要补现, 是否继续购买?")
                                    .setNegativeButton("取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setPositiveButton("继续", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                                            layoutParams.alpha = 0.4f; // 透明度
                                            getWindow().setAttributes(layoutParams);
                                            showPopupWindow(views);
                                        }
                                    }).show();
                        } else {
                            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                            layoutParams.alpha = 0.4f; // 透明度
                            getWindow().setAttributes(layoutParams);
                            showPopupWindow(views);
                        }
                    } else {
                        Toast.makeText(ConfirmOrderShopCarActivity.this,
                                obj.getString("ResultMsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("CheckMyTradePassword")) { // 检查交易密码
                // A correct password pays from the wallet with channel "0"; a wrong one shows the
                // server message and reopens the password popup at the same anchor.
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("ResultFlag").equals("1")) {
                        Toast.makeText(ConfirmOrderShopCarActivity.this, obj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        RequestClass.PayOrder1(mInterface, order_num_str, "0", ConfirmOrderShopCarActivity.this);
                    } else {
                        Toast.makeText(ConfirmOrderShopCarActivity.this, obj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        layoutParams.alpha = 0.4f; // 透明度
                        getWindow().setAttributes(layoutParams);
                        showPopupWindow3(views);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("PayOrder")) { // 支付订单
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("ResultFlag").equals("1")) {
                        //保存最近一次的订单信息
                        editor.putString("OrderNumber", order_num_str);
                        editor.putString("orderType", "1");
                        editor.putString("weixinHelpBuyType", "0");
                        editor.commit();

                        if (payType.equals("1")) {
                            Intent intent = new Intent(
                                    ConfirmOrderShopCarActivity.this,
                                    PayFinishDetailActivity.class);
                            startActivity(intent);
                            ConfirmOrderShopCarActivity.this.finish();
                        } else if (payType.equals("2")) { // 支付宝支付
                            RequestClass.AliPayRequest(mInterface, uidStr,
                                    order_num_str,
                                    ConfirmOrderShopCarActivity.this);
                        } else if (payType.equals("3")) { // 微信支付
                            RequestClass.WXPaymentRequest(mInterface, uidStr,
                                    order_num_str,
                                    ConfirmOrderShopCarActivity.this);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(ConfirmOrderShopCarActivity.this,
                                obj.getString("ResultMsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (tag.equals("PayOrder1")) { // 支付订单
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("ResultFlag").equals("1")) {
                        //保存最近一次的订单信息
                        editor.putString("OrderNumber", order_num_str);
                        editor.putString("orderType", "1");
                        editor.putString("weixinHelpBuyType", "33");
                        editor.commit();

                        if (payType.equals("1")) {
                            Intent intent = new Intent(
                                    ConfirmOrderShopCarActivity.this,
                                    PayFinishDetailActivity.class);
                                    startActivity(intent);
                            ConfirmOrderShopCarActivity.this.finish();
                        } else if (payType.equals("2")) { // 支付宝支付
                            JSONObject jsobj = obj.getJSONObject("ResultData");
                            product_title_str = jsobj.getString("aliTitle");
                            product_des_str = jsobj.getString("aliContant");
                            product_price = jsobj.getString("aliTotalMoney");
                            notify_url_str = jsobj.getString("notify_url");
                            aliPayPid = jsobj
                                    .getString("aliPayPid");
                            aliPayAccount = jsobj
                                    .getString("aliPayAccount");
                            // Replaces the static signing key on every Alipay PayOrder1 reply, so
                            // pay() always signs with the key from the latest reply.
                            RSA_PRIVATE = jsobj.getString("aliPaykey");
                            mHandler.sendEmptyMessage(3);
                        } else if (payType.equals("3")) { // 微信支付
                            JSONObject jsobj = obj.getJSONObject("ResultData");
                            appId = jsobj.getString("appid");
                            partnerId = jsobj.getString("mch_id");
                            prepayId = jsobj.getString("prepay_id");
                            packageValue = jsobj.getString("package");
                            nonceStr = jsobj.getString("nonce_str");
                            timeStamp = jsobj.getString("timestamp");
                            sign = jsobj.getString("sign");
                            key = jsobj.getString("key");
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(ConfirmOrderShopCarActivity.this,
                                obj.getString("ResultMsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply hides the loading dialog so the screen does not stay
                    // blocked.
                    UIHelper2.hideDialogForLoading();
                    e.printStackTrace();
                }
            }
        }
    };

    private String orderInfo; // 提交订单的商品信息
    private String notify_url_str, // 服务器异步通知页面路径
            product_title_str,// 商品标题
            product_des_str,// 商品描述
            product_price;// 商品金额

    // 支付宝
    public static String aliPayAccount = "";
    public static String aliPayPid = "";


    /**
     * 支付宝SDK支付标志
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * UI-side dispatcher: request callbacks and the Alipay worker thread post codes here; case 3
     * starts Alipay, case 0 sends the WeChat request, cases 272 and 276 update the address line.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Starts the UnionPay plugin with tn_str and mMode, or shows a data-error toast
                // when tn_str is empty.
                case 288:    //银联
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(ConfirmOrderShopCarActivity.this,
                                "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(ConfirmOrderShopCarActivity.this,
                                tn_str, mMode);
                    }
                    break;
                case SDK_PAY_FLAG:      //支付宝支付
                    // msg.obj is the raw result string returned by PayTask.pay on the worker
                    // thread; PayResult splits out the status and result fields.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功，跳转到支付完成界面
                        UIHelper2.hideDialogForLoading();
                        Intent intent = new Intent(ConfirmOrderShopCarActivity.this,
                                PayFinishDetailActivity.class);
                        startActivity(intent);
                        ConfirmOrderShopCarActivity.this.finish();

                    } else {
                        // Status "8000" only shows a "confirming" toast and keeps the screen; any
                        // other non-"9000" status just hides the loading dialog.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(ConfirmOrderShopCarActivity.this, "支付结果确认中");
                            UIHelper2.hideDialogForLoading();
                        } else {
                            // 其他状态视为支付失败
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                case 3:
                    // Runs pay() from the handler, which then moves the blocking SDK call onto its
                    // own thread.
                    pay();
                    break;
                case 0:        //微信
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;
                    // Hands the request to the WeChat app; this screen finishes right away, so the
                    // payment outcome is not awaited here.
                    msgApi.sendReq(req);
                    ConfirmOrderShopCarActivity.this.finish();
                    break;
                case 272:
                    // Completes the "#" cleanup begun in the address callback before the address
                    // is shown with Memo appended.
                    address_str = address_str.replaceAll("#", "");
                    tv_address_info.setText("姓名：" + name_str + "    号码：" + phone_num_str + "\n地址：" + address_str + Memo + "\n温馨提示：点击更换地址");

                    tv_address_info.setEnabled(true);
                    tv_address_info.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ConfirmOrderShopCarActivity.this, ManageAddrActivity.class);
                            // Started with GetMyAccountInfo so the default address is fetched
                            // again when the user returns.
                            startActivityForResult(intent, GetMyAccountInfo);
                        }
                    });
                    break;
                case 276:
                    tv_address_info.setText("点击这里，请添加地址！");
                    tv_address_info.setEnabled(true);
                    tv_address_info.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the add-address screen and finishes this one, so the cart
                            // order has to be started again afterwards.
                            Intent intent = new Intent(ConfirmOrderShopCarActivity.this, AddGoodsAddrActivity.class);
                            startActivity(intent);
                            ConfirmOrderShopCarActivity.this.finish();
                        }
                    });
                    break;
            }
        }
    };


    /**
     * ------------------------支付宝--------------------------------
     */
    public void pay() {
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        // Unsigned parameter string built from the fields stored by the PayOrder1 reply.
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        // RSA signature through SignUtils with RSA_PRIVATE; the signature is URL-encoded as UTF-8
        // before being appended.
        String sign = sign(orderInfo);
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Final form: the order parameters, then &sign="<encoded signature>"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderShopCarActivity.this);
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the
                // second argument lets the SDK show its own loading view.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Returns the result to the main thread as SDK_PAY_FLAG.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Signs with whatever key the last PayOrder1 reply stored in the static field.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        return "sign_type=" + "\"" + "RSA" + "\"";
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";
        //  签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";
        //  商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\"";
        //  商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        //  商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        //  商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        //  服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";
        //  服务接口名称， 固定值
        orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
        //  支付类型， 固定值
        orderInfo += "&payment_type=" + "\"" + "1" + "\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";
        //  未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";

        //  支付宝处理完请求后，
        //  当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Only the signature and sign type are added later, in pay().
        return orderInfo;
    }

    private String tn_str;
    private String nonce_str, timeStampStr, signStr, prepayIdStr;
    /**
     * Mode passed unchanged to the UnionPay plugin together with tn_str.
     */
    private String mMode = "00";

    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Launches the UnionPay PayActivity with the transaction number and mode; its result is
        // not handled in onActivityResult.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
                tn, mode);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private StringBuffer sb;

    /**
     * 拼接订单商品信息：商家id+商品id*数量*型号*价格*发货方式，多个商品以|分隔
     */
    private String getOrderInfoStr() {
        // Format per merchant: sjid+item*item..., each item as
        // proId*buyCount*Model*price*DeliverType. For sjid 5 with items (11,2,M,9.9,0) and
        // (12,1,L,3,0) the result is "5+11*2*M*9.9*0|12*1*L*3*0".
        String ids = "";
        for (int i = 0; i < groups.size(); i++) {
            ids += groups.get(i).get("sjid") + "+";
            List<Map<String, String>> childs = children.get(groups.get(i).get(
                    "sjid"));
            for (int j = 0; j < childs.size(); j++) {
                ids += childs.get(j).get("proId") + "*"
                        + childs.get(j).get("buyCount") + "*"
                        + childs.get(j).get("Model") + "*"
                        + childs.get(j).get("price") + "*"
                        + childs.get(j).get("DeliverType");
                // "|" goes only between items of the same merchant; the next merchant's sjid
                // follows the previous merchant's last item directly.
                if (j != childs.size() - 1) {
                    ids += "|";
                }
            }
        }
        return ids;
    }

    private GoogleApiClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up every view in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_shop_car);
        initView();
        // Builds a GoogleApiClient for the App Indexing API.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }
}
