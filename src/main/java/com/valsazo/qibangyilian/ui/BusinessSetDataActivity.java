/*
 * Runs the merchant profile screen. It loads the business category list, then the saved profile,
 * and shows both in the form. The user can edit the name, category, address, map coordinates,
 * avatar, red packet total and rates, and one save request posts everything back. Loading is
 * chained: the category reply posts a handler message that requests the profile, so the profile's
 * type id can be turned into a name before the form is filled. The same screen sells red packets.
 * An order is created, a popup picks balance, Alipay or WeChat, and the pay reply hands off to
 * that channel, whose outcome comes back through the shared handler. Picked or cropped images are
 * downsampled, Base64-encoded and uploaded at once, and the returned server path is kept for the
 * next save.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.bean.JsonBean;
import com.valsazo.qibangyilian.model.BusinessType;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.BitmapUtil;
import com.valsazo.qibangyilian.tool.GetJsonDataUtil;
import com.valsazo.qibangyilian.tool.GlideEngine;
import com.valsazo.qibangyilian.tool.ImageTools;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener, so every tappable row registered in initViews is handled by the
 * single onClick below, which switches on the view id.
 */
public class BusinessSetDataActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * TAKE_PICTURE and CHOOSE_PICTURE also match the item positions in the showPicturePicker list:
     * 0 is the camera and 1 is the album.
     */
    private static final int CHOOSE_PICTURE = 1;
    private static final int CROP_PICTURE = 3;
    private static final int TAKE_PICTURE = 0;
    /**
     * Request code for UseCameraActivity. Its result carries an image_path extra, which is passed
     * on to cropImage2.
     */
    private static final int REQCAMERA = 688;
    private static final int CROP = 2;
    /**
     * Serves as both the request code and the expected result code for SelectMoreActivity. The
     * returned id is stored in BusinessLike only when both codes equal this value.
     */
    private static final int MY_MA = 888;
    /**
     * Request code for the system crop activity started by cropImage2. Its result is read back
     * from uritempFile, not from the returned intent.
     */
    static private final int CROP_REQUEST_CODE = 0x299;

    private static final int SCALE = 5;// 照片缩小比例

    private RelativeLayout rl_return_code;
    private TextView tv_hongbao;
    private EditText et_backma;
    private EditText et_busniess_name;
    private EditText et_detailaddress;
    private EditText et_url;
    private ImageView iv_touxiang;
    private RelativeLayout ll_content;
    private ListView lv_fl;
    /**
     * Id of the chosen business category, sent as BusinessType on save. It is set from the server
     * profile, from a tap in the inline list, or from SelectActivity's result.
     */
    private String typeIds;
    private StringBuffer sb;
    /**
     * Category list filled from the GetBusinessType reply. It is created in initViews before any
     * request is sent, and the same list object is handed to TypeAdapter.
     */
    List<BusinessType> lists;
    /**
     * Profile values that pass between the server load, the edit controls and the save request.
     * The address parts stay empty strings until they are loaded or picked, which lets the handler
     * skip blank fields when filling the form.
     */
    private String businessTypeName = "";
    private String businessAllName = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String detailAddress = "";
    private String RelatedLinks = "";
    /**
     * Formats money with exactly two decimals, so 20 becomes "20.00". Used for the red packet
     * difference sent on save and for the price label in the pay popup.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Difference between the newly entered red packet total and the loaded GiftTotle. The red
     * packet dialog sets it and save sends it as GiftSet; it stays 0 unless the dialog accepts a
     * value.
     */
    float inputHongBaoCha = 0;
    String userType;
    private EditText et_update_hongbao;
    /**
     * SJID is the uid read from the settings preferences and identifies the merchant in every
     * request. HaveMa comes from the profile and caps how much the red packet total may grow.
     */
    private String SJID, HaveMa;
    /**
     * Editor on the settings preferences. The pay reply uses it to store the order details before
     * any payment hand-off.
     */
    private SharedPreferences.Editor editor;
    private TextView tv_selectAdress;
    /**
     * Coordinates kept as strings. They start as the X and Y floats from preferences, are replaced
     * by BaiduX and BaiduY from the profile, then by the values the location screen returns, and
     * are sent back on save.
     */
    String lng = "";
    String lat = "";
    private TextView tv_buy;
    private TextView txt_setNeed;
    private String SurplusCouponNum;
    String BusinessLike = "";
    private EditText et_shopdescribe;
    private String BusinessDescribe;
    /**
     * Profile flag. "1" lets a balance payment continue to the password popup; "0" makes the pay
     * button ask the user to set a password first.
     */
    private String isTradePassWord;
    private EditText et_ratio;
    private String GiftTotle;
    private String BackMaRate;
    private String IsOpenCoupon;
    private EditText et_youfei;
    private String Youfei;
    private String PersonPayRMBBackMaRate;
    private TextView tv_return_code;
    /**
     * Profile flag sent back on save. "0" is shown as 否 and any other value as 是; the
     * rl_return_code dialog sets it to "0" or "1".
     */
    private String HelpPayBackMaIsUseHighRate;
    private String CouponEdu;


    private static final int GetMyAccountInfo = 0x42;
    /**
     * Handler message ids. SDK_PAY_FLAG carries the Alipay result string back from the pay thread.
     * ALI_PAY starts pay() once the signing fields have been copied from the pay reply.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALI_PAY = 3;
    private TextView business_address;


    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6" +
            "BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1" +
            "+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Signing key for the Alipay order string. It starts empty and is filled from the aliPaykey
     * field of the BuyEnoupOrderPay reply just before ALI_PAY is sent.
     */
    public static String RSA_PRIVATE = "";
    /**
     * Static and overwritten from the pay reply, like aliPayPid. getOrderInfo writes the two into
     * seller_id and partner.
     */
    public static String aliPayAccount = "AAA";
    public static String aliPayPid = "AAA";
    private TextView tv_area2;
    /**
     * WeChat API handle created and registered in initViews. Handler message 0 uses it to pass the
     * assembled PayReq to the WeChat app.
     */
    private IWXAPI msgApi;
    /**
     * WeChat payment fields copied from the BuyEnoupOrderPay reply. Handler message 0 assembles
     * them into a PayReq.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String nonce_str;
    private String prepayIdStr;
    private String signStr;
    private String timeStampStr;
    /**
     * File URI that cropImage2 tells the crop activity to write to. The CROP_REQUEST_CODE branch
     * reopens it, so it must be set before that result arrives.
     */
    private Uri uritempFile;
    /**
     * Base64 text of the latest picked or cropped image. LoadPic posts it as HeadImage.
     */
    private String imageBase64Str;
    /**
     * Server path of the shop image, empty until it is loaded or uploaded. The handler prefixes it
     * with the image host for display, and save posts it unchanged as BusinessShopImg.
     */
    private String image_account_url = "";
    private String key;
    /**
     * Anchor view for the payment and password popups. It is set to the tapped buy label, and set
     * again when a password is entered, so a failed check can reopen the password popup at the
     * same anchor.
     */
    private View views;
    /**
     * Amount returned with the created order. It is shown in the pay popup and compared with myRMB
     * before a balance payment.
     */
    private String useNeedAllPayRMB;
    /**
     * Order number from BuyEnoupCreateOrder. It is reused by the pay request, by the stored
     * preferences and as out_trade_no in the Alipay order string.
     */
    private String order_num_str;
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String notify_url_str;
    private String useNeedPayMaFee;
    private String useNeedPayMa;
    private String useNeedBuxianRMB;
    /**
     * Cash balance read from HaveCash in the profile; empty until the profile loads.
     */
    private String myRMB = "";
    /**
     * tn_str and mMode are passed to the UnionPay plugin by handler case 288; mMode is handed
     * through unchanged as the mode argument.
     */
    private String tn_str;
    private String mMode = "00";
    /**
     * Checked once in initViews. The WeChat branch of the pay button reads this cached value
     * rather than asking again.
     */
    private boolean haveInstallWX = false;
    boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_set_data);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The order matters. initJsonData fills the picker data before the address picker can
        // open, and initViews creates lists and finds the views before initDate sends the first
        // request whose reply fills them.
        initJsonData();
        initViews();
        initDate();
    }
    //接口回调
    RequestInterface mInterface = new RequestInterface() {
        // One callback serves every RequestClass call. It branches on the method name and either
        // updates members directly or posts a handler message so the view work runs in the
        // handler.
        @Override
        public void onRequestSuccess(String returnData, String method) {
            // 支付接口的返回内容含密钥，不写入日志
            if (!method.equals("BuyEnoupOrderPay")) {
                LogUtils.d("头像信息", returnData);
            }
            // Profile reply. Every field is copied into members, the type id is turned into a name
            // through lists, and then 0x457 is sent so the handler fills the form. A missing key
            // throws JSONException, the catch only prints it, and the form stays unfilled.
            if (method.equals("GetBusinessDataSet")) {
                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(returnData);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        String typeId = jsonObject2.getString("businessType");
                        typeIds = jsonObject2.getString("businessType");
                        HaveMa = jsonObject2.getString("HaveMa");
                        businessAllName = jsonObject2.getString("businessAllName");
                        GiftTotle = jsonObject2.getString("GiftTotle");
                        BackMaRate = jsonObject2.getString("CouponEd");
                        province = jsonObject2.getString("ProvinceName");
                        city = jsonObject2.getString("CityName");
                        area = jsonObject2.getString("AreaName");
                        detailAddress = jsonObject2.getString("SuppleAddress");
                        RelatedLinks = jsonObject2.getString("RelatedLinks");
                        lng = jsonObject2.getString("BaiduX");
                        lat = jsonObject2.getString("BaiduY");
                        IsOpenCoupon = jsonObject2.getString("IsOpenCoupon");
                        PersonPayRMBBackMaRate = jsonObject2.getString("PersonPayRMBBackMaRate");
                        HelpPayBackMaIsUseHighRate = jsonObject2.getString("HelpPayBackMaIsUseHighRate");
                        // Linear search over the category list. It can only find a name once
                        // GetBusinessType has filled lists, which the request chain arranges. With
                        // no match, businessTypeName keeps its previous value; with duplicate ids,
                        // the last match wins.
                        for (int i = 0; i < lists.size(); i++) {
                            if (typeId.equals(lists.get(i).getId())) {
                                businessTypeName = lists.get(i).getName();
                            }
                        }
                        image_account_url = jsonObject2.getString("BusinessShopImg");
                        myRMB = jsonObject2.getString("HaveCash");
                        isTradePassWord = jsonObject2.getString("IsSetOpPassWord");
                        SurplusCouponNum = jsonObject2.getString("SurplusCouponNum");
                        BusinessLike = jsonObject2.getString("BusinessLike");
                        BusinessDescribe = jsonObject2.getString("BusinessDescribe");
                        // Only the what value is posted through sendEmptyMessage; the Message
                        // object built here is not itself sent.
                        Message message = new Message();
                        message.what = 0x457;
                        handler.sendEmptyMessage(message.what);
                    } else {
                        ToastUtils.showToast(BusinessSetDataActivity.this, jsonObject.getString("ResultMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (method.equals("BusinessDataSet")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(returnData);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    String resultData = jsonObject.getString("ResultData");
                    if (resultFlag.equals("1")) {
                        // ResultFlag "1" with ResultData "1" shows the message and closes the
                        // screen. Any other ResultData only shows the message, and a ResultFlag
                        // other than "1" is ignored.
                        if (resultData.equals("1")) {
                            ToastUtils.showToast(BusinessSetDataActivity.this, jsonObject.getString("ResultMsg"));
                            finish();
                        } else {
                            ToastUtils.showToast(BusinessSetDataActivity.this, jsonObject.getString("ResultMsg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("GetBusinessType")) {
                LogUtils.d("商家信息", returnData);
                try {
                    JSONObject jsonObject = new JSONObject(returnData);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        // The loop starts at index 1, so the first element of ResultData is not
                        // added. Entries are appended to lists without clearing it first.
                        for (int i = 1; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            BusinessType businessType = new BusinessType();
                            String name = jsonObject1.getString("TypeName");
                            businessType.setId(jsonObject1.getString("Id"));
                            businessType.setName(name);
                            lists.add(businessType);
                        }
                        TypeAdapter mTypeAdapter = new TypeAdapter(BusinessSetDataActivity.this, lists);
                        lv_fl.setAdapter(mTypeAdapter);
                        mTypeAdapter.notifyDataSetChanged();
                        Message message = new Message();
                        message.what = 0x8ae;
                        handler.sendEmptyMessage(message.what);

                    } else {
                        ToastUtils.showToast(BusinessSetDataActivity.this, jsonObject.getString("ResultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("BuyEnoupCreateOrder")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(returnData);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject mResultData = jsonObject.getJSONObject("ResultData");
                        order_num_str = mResultData.getString("OrderNumber");
                        useNeedAllPayRMB = mResultData.getString("PayMoney");
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(views);
                    } else {
                        Toast.makeText(BusinessSetDataActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("BuyEnoupOrderPay")) {
                try {
                    JSONObject jsonObject = new JSONObject(returnData);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        editor.putString("OrderNumber", order_num_str);
                        editor.putString("orderType", "666");
                        editor.putString("weixinHelpBuyType", "22");
                        // commit writes synchronously, so the values are stored before the next
                        // activity starts.
                        editor.commit();
                        if (payType.equals("0")) {
                            Intent intent = new Intent(BusinessSetDataActivity.this, PayFinishDetailActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (payType.equals("1")) {
                            JSONObject mResultData = jsonObject.getJSONObject("ResultData");
                            product_title_str = mResultData.getString("aliTitle");
                            product_des_str = mResultData.getString("aliContant");
                            product_price = mResultData.getString("aliTotalMoney");
                            notify_url_str = mResultData.getString("notify_url");
                            aliPayPid = mResultData.getString("aliPayPid");
                            aliPayAccount = mResultData.getString("aliPayAccount");
                            RSA_PRIVATE = mResultData.getString("aliPaykey");
                            Message message = new Message();
                            message.what = ALI_PAY;
                            handler.sendMessage(message);
                        } else if (payType.equals("2")) {
                            JSONObject mResultData = jsonObject.getJSONObject("ResultData");
                            appId = mResultData.getString("appid");
                            partnerId = mResultData.getString("mch_id");
                            prepayId = mResultData.getString("prepay_id");
                            packageValue = mResultData.getString("package");
                            nonceStr = mResultData.getString("nonce_str");
                            timeStamp = mResultData.getString("timestamp");
                            sign = mResultData.getString("sign");
                            key = mResultData.getString("key");
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(BusinessSetDataActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("CheckMyTradePassword")) {
                try {
                    JSONObject jsonObject = new JSONObject(returnData);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        Toast.makeText(BusinessSetDataActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        UIHelper2.showDialogForLoading(BusinessSetDataActivity.this, "加载中...", false);
                        RequestClass.BuyEnoupOrderPay(mInterface, SJID, order_num_str, payType, BusinessSetDataActivity.this);
                    } else {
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
     * Chosen payment channel: "0" balance, "1" Alipay, "2" WeChat, set by the radio buttons in
     * showPopupWindow. It is empty until one is picked, and then the pay button only shows a
     * prompt.
     */
    private String payType = "";

    //控制器处理消息
    private Handler handler = new Handler() {
        // The handler is built with the no-argument constructor while the activity is created on
        // the main thread, so messages from the Alipay thread and from mInterface are handled on
        // the main looper.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Every field comes from the last pay reply. The PayReq is handed to the WeChat
                // app, and this handler receives no reply from it.
                case 0://调起微信
                    PayReq request1 = new PayReq();
                    request1.appId = appId;
                    request1.partnerId = partnerId;
                    request1.prepayId = prepayId;
                    request1.packageValue = packageValue;
                    request1.nonceStr = nonceStr;
                    request1.timeStamp = timeStamp;
                    request1.sign = sign;
                    msgApi.sendReq(request1);
                    break;
                // Parses the string PayTask returned. Success opens the finish page and closes
                // this screen. "8000" only reports that the result is still being confirmed, and
                // any other code just hides the loading dialog.
                case SDK_PAY_FLAG: {
                    String resultInfo = (String) msg.obj;
                    PayResult payResult = new PayResult(resultInfo);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    UIHelper2.hideDialogForLoading();
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {//判断支付成功
                        Intent intent = new Intent(BusinessSetDataActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(BusinessSetDataActivity.this, "支付结果确认中");
                        } else {
                            //其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                }
                case ALI_PAY://调起支付宝
                    pay();
                    break;
                // UnionPay path. An empty transaction number shows an error toast; otherwise the
                // plugin starts with the current mMode.
                case 288:
                    if(tn_str.equals("")){
                        ToastUtils.showToast(BusinessSetDataActivity.this, "网络数据出错，请重新加载！");
                    }else{
                        doStartUnionPayPlugin(BusinessSetDataActivity.this, tn_str, mMode);
                    }
                    break;
                // Fills the form from the profile members. Empty strings are skipped so the layout
                // defaults stay, and an empty GiftTotle is shown as "0".
                case 0x457: {
                    if (!businessAllName.equals("")) {
                        et_busniess_name.setText(businessAllName);
                    }
                    //回显易易红包
                    if (GiftTotle.equals("")) {
                        tv_hongbao.setText("0");
                    } else {
                        tv_hongbao.setText(GiftTotle);
                    }
                    if (!TextUtils.isEmpty(BackMaRate)) {
                        et_backma.setText(BackMaRate);
                    }
                    //回显经营品类
                    if (!businessTypeName.equals("")) {
                        tv_area2.setText(businessTypeName);
                    }
                    //回显店铺地址
                    if (!(province + city + area).equals("")) {
                        business_address.setText(province + city + area);
                    }
                    //回显详细地址
                    if (!detailAddress.equals("")) {
                        et_detailaddress.setText(detailAddress);
                    }
                    //回显个人中心网址url
                    if (!RelatedLinks.equals("")) {
                        et_url.setText(RelatedLinks);
                    }
                    //回显店铺商家账号头像
                    if (!image_account_url.equals("")) {
                        // image_account_url holds a server-relative path. It is appended to the
                        // image host, and a half-size thumbnail is loaded first.
                        Glide.with(BusinessSetDataActivity.this).load("http://img.service.example" + image_account_url).thumbnail(0.5f).into(iv_touxiang);
                    }
                    // The location counts as chosen only when both coordinates convert through
                    // NumTypeExchange.StringToInt to at least 1; otherwise a prompt to pick one is
                    // shown.
                    if (NumTypeExchange.StringToInt(lat) >= 1 && NumTypeExchange.StringToInt(lng) >= 1) {
                        tv_selectAdress.setText("已选择,点击查看");
                    } else {
                        tv_selectAdress.setText("请选择店铺地理位置坐标");
                    }


                    tv_buy.setText("剩余" + SurplusCouponNum + "个易易红包");

                    if (!BusinessLike.equals("")) {
                        txt_setNeed.setText("已设置（可更改）");
                    }
                    if (!BusinessDescribe.equals("")) {
                        et_shopdescribe.setText(BusinessDescribe);
                    }
                    if (!TextUtils.isEmpty(PersonPayRMBBackMaRate)) {
                        // Shown with no decimal places. DecimalFormat rounds half-even by default,
                        // so 12.6 appears as 13 and 12.5 as 12.
                        et_ratio.setText(new DecimalFormat("0").format(NumTypeExchange.StringToFload(PersonPayRMBBackMaRate)));
                    }
                    //是否用自身返码比例完成邦购订单
                    if (TextUtils.equals(HelpPayBackMaIsUseHighRate, "0")) {
                        tv_return_code.setText("否");
                    } else {
                        tv_return_code.setText("是");
                    }
                    break;
                }
                // Second step of the load chain: the category list is ready, so the profile can
                // now be requested.
                case 0x8ae:
                    RequestClass.GetBusinessDataSet(mInterface, SJID, BusinessSetDataActivity.this);
                    break;
            }
        }
    };
    /**
     * Clears BusinessLike, shows a loading dialog that cannot be cancelled and starts the chain
     * with the category request. The profile reply hides the dialog.
     */
    private void initDate() {
        BusinessLike = "";
        //获取商家信息进行回显
        UIHelper2.showDialogForLoading(BusinessSetDataActivity.this, "加载中...", false);
        RequestClass.GetBusinessType(mInterface, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that may still be showing if the screen closes during a request.
        UIHelper2.hideDialogForLoading();
    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        // Every persistent value on this screen is read from and written to the settings
        // preferences file.
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The default coordinates come from the X and Y floats, so lat and lng start as text such
        // as "0.0" until the profile replaces them.
        lng = String.valueOf(sp.getFloat("X", 0.0f));
        lat = String.valueOf(sp.getFloat("Y", 0.0f));
        SJID = sp.getString("uid", "");
        userType = getIntent().getStringExtra("userType");
        editor = sp.edit();
        // Creates the WeChat API, registers the app id and caches whether the WeChat app is
        // installed.
        msgApi = WXAPIFactory.createWXAPI(BusinessSetDataActivity.this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        et_busniess_name = (EditText) findViewById(R.id.et_busniess_name);


        et_backma = (EditText) findViewById(R.id.et_backma);
        et_youfei = (EditText) findViewById(R.id.et_youfei);
        tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
        et_ratio = (EditText) findViewById(R.id.et_ratio);
        rl_return_code = (RelativeLayout) findViewById(R.id.rl_return_code);
        tv_return_code = (TextView) findViewById(R.id.tv_return_code);

        TextView tvAddressConserve = (TextView) findViewById(R.id.tv_address_conserve);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);//商家头像
        tv_area2 = (TextView) findViewById(R.id.tv_area2);
        LinearLayout rl_fl = (LinearLayout) findViewById(R.id.rl_fl);
        ll_content = (RelativeLayout) findViewById(R.id.ll_content);

        lv_fl = (ListView) findViewById(R.id.lv_fl);

        LinearLayout rl_address = findViewById(R.id.rl_address);
        tv_selectAdress = findViewById(R.id.tv_selectAdress);
        txt_setNeed = (TextView) findViewById(R.id.txt_setNeed);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        business_address = (TextView) findViewById(R.id.business_address);

        et_detailaddress = (EditText) findViewById(R.id.et_detailaddress);
        et_url = (EditText) findViewById(R.id.et_url);
        et_shopdescribe = (EditText) findViewById(R.id.et_shopdescribe);
        //返回键
        iv_back.setOnClickListener(this);
        //保存
        tvAddressConserve.setOnClickListener(this);
        tv_hongbao.setOnClickListener(this);

        rl_fl.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        tv_selectAdress.setOnClickListener(this);
        iv_touxiang.setOnClickListener(this);//从相册获取头像
        txt_setNeed.setOnClickListener(this);
        rl_return_code.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        // A tap in the inline category list copies that position's name and id, shows the name and
        // hides the list container.
        lv_fl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BusinessSetDataActivity.this.businessTypeName = lists.get(position).getName();
                typeIds = lists.get(position).getId();
                tv_area2.setText(businessTypeName);
                ll_content.setVisibility(View.GONE);
            }
        });
        // Created after the listener is attached but before initDate sends any request, so the
        // first category reply has a list to fill.
        lists = new ArrayList<>();

        //这里主要是控制最多可以输入两位小数
        et_backma.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming example: "12.345" has three digits after the dot (6 - 1 - 2 = 3), so it
                // is cut to "12.34" and the cursor moves to the end. setText fires this watcher
                // again, which now sees two digits and stops.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_backma.setText(s);
                        et_backma.setSelection(s.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //这里主要是控制最多可以输入两位小数
        et_youfei.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same two-decimal trim as et_backma. The save request does not read et_youfei and
                // posts youfei as an empty string.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_youfei.setText(s);
                        et_youfei.setSelection(s.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered tap by its view id.
        switch (v.getId()) {
            case R.id.rl_address:
                //添加地址
                showPickerView(); // 弹出地址选择器
                break;
            case R.id.back:
                finish();
                break;
            // Opens the image picker in single-select mode. The result arrives in onActivityResult
            // under PictureConfig.CHOOSE_REQUEST.
            case R.id.iv_touxiang:
                //调用单独的类库选择图片
                PictureSelector.create(BusinessSetDataActivity.this)
                        .openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(1)//单选
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;

            // Save. It rejects an empty shop description and a ratio above 100, then gathers the
            // form and members into one POST. The method name is AES-encrypted and appended to the
            // query string. Province, city, area, lng, lat, image_account_url and BusinessLike
            // come from members, not from views.
            case R.id.tv_address_conserve:
                if (et_shopdescribe.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(BusinessSetDataActivity.this, "请输入店铺详情！");
                    return;
                }
                // Only the upper bound is checked, on the value converted through
                // NumTypeExchange.StringToFload.
                if (NumTypeExchange.StringToFload(et_ratio.getText().toString()) > 100) {
                    ToastUtils.showToast(BusinessSetDataActivity.this, "返码比例有误！");
                    return;
                }
                UIHelper2.showDialogForLoading(BusinessSetDataActivity.this, "加载中...", false);
                businessAllName = et_busniess_name.getText().toString().trim();
                BackMaRate = et_backma.getText().toString().trim();
                detailAddress = et_detailaddress.getText().toString().trim();
                try {
                    String urlPath = "method=BusinessDataSet";
                    String url_new = "http://www.service.example/WebService/BarterWS.aspx?" + AES.Encrypt(urlPath, "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");//function加密
                    AbRequestParams paramsThree = new AbRequestParams();
                    paramsThree.put("SJID", SJID);
                    paramsThree.put("CompanyName", businessAllName);
                    paramsThree.put("BusinessType", typeIds);
                    paramsThree.put("BusinessShopImg", image_account_url);
                    paramsThree.put("CouponEd", BackMaRate);
                    paramsThree.put("youfei", "");
                    // GiftSet carries the change to the red packet total, not the total itself. A
                    // loaded 50 with an entered 70 sends "20.00"; with no change it sends "0.00".
                    paramsThree.put("GiftSet", df.format(inputHongBaoCha));
                    paramsThree.put("ProvinceName", province);
                    paramsThree.put("CityName", city);
                    paramsThree.put("AreaName", area);
                    paramsThree.put("SuppleAddress", detailAddress);
                    paramsThree.put("RelatedLinks", et_url.getText().toString().trim());
                    paramsThree.put("BaiduX", lng);
                    paramsThree.put("BaiduY", lat);
                    paramsThree.put("IsOpenCoupon", IsOpenCoupon);
                    paramsThree.put("BusinessLike", BusinessLike);
                    paramsThree.put("BusinessDescribe", et_shopdescribe.getText().toString().trim());
                    paramsThree.put("PersonPayRMBBackMaRate", et_ratio.getText().toString());
                    paramsThree.put("HelpPayBackMaIsUseHighRate", HelpPayBackMaIsUseHighRate);
                    AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(BusinessSetDataActivity.this);
                    // The reply is handled here, not in mInterface. An empty body shows a no-data
                    // toast, ResultFlag "1" confirms and closes the screen, and any other flag
                    // shows ResultMsg.
                    mAbHttpUtil.post(url_new, paramsThree, new AbStringHttpResponseListener() {
                        @Override
                        public void onStart() {
                            UIHelper2.showDialogForLoading(BusinessSetDataActivity.this, "加载中...", true);
                        }

                        @Override
                        public void onFinish() {
                            UIHelper2.hideDialogForLoading();
                        }

                        @Override
                        public void onFailure(int statusCode, String content,
                                              Throwable error) {
                            UIHelper2.hideDialogForLoading();
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                LogUtils.d("商家", content);
                                UIHelper2.hideDialogForLoading();
                                if (content.equals("")) {
                                    AbToastUtil.showToast(BusinessSetDataActivity.this, "暂无数据");
                                } else {
                                    JSONObject jsonObject = new JSONObject(content);
                                    if (jsonObject.getString("ResultFlag").equals("1")) {
                                        Toast.makeText(BusinessSetDataActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(BusinessSetDataActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

//选择地址
            case R.id.tv_selectAdress:
                // Passes the current coordinates to the map screen. Its reply is taken by the
                // resultCode 999 branch of onActivityResult, which does not check the request
                // code.
                Intent intent = new Intent(BusinessSetDataActivity.this, PoiSearchDemo.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                startActivityForResult(intent, 101);
                break;
//易易红包
            case R.id.tv_hongbao:
                // Red packet dialog. The typed total is compared with the loaded total, and the
                // increase may not exceed HaveMa. With GiftTotle 50 and HaveMa 30, entering 100
                // (an increase of 50) is refused, while 70 (an increase of 20) is accepted. An
                // empty entry closes the dialog with no change.
                final View DialogView;
                DialogView = View.inflate(BusinessSetDataActivity.this, R.layout.customtxt, null);
                new android.app.AlertDialog.Builder(BusinessSetDataActivity.this)
                        .setMessage("请输入您要预存的红包额度")
                        .setCancelable(false)
                        .setView(DialogView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_update_hongbao = (EditText) DialogView.findViewById(R.id.updateyoufei);
                                String updateyoufei = et_update_hongbao.getText().toString().trim();
                                // An empty total is treated as "0" so the subtraction below has a
                                // number to work with.
                                if (GiftTotle.equals("")) {
                                    GiftTotle = "0";
                                }
                                if (updateyoufei.equals("")) {

                                } else {
                                    //如果用户之前没有易码
                                    if (HaveMa.equals("")) {
                                        HaveMa = "0";
                                    }
                                    // The second test means only increases can be refused. A lower
                                    // total, such as 30 against 50, passes and stores a difference
                                    // of -20.
                                    if ((NumTypeExchange.StringToFload(updateyoufei) - NumTypeExchange.StringToFload(GiftTotle)) > (NumTypeExchange.StringToFload(HaveMa)) && NumTypeExchange.StringToFload(updateyoufei) - NumTypeExchange.StringToFload(GiftTotle) > 0) {
                                        new AlertDialog(BusinessSetDataActivity.this).builder().setTitle("提示").setMsg("您现有易码不足").setPositiveButton("我知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();

                                    } else {
                                        inputHongBaoCha = NumTypeExchange.StringToFload(updateyoufei) - NumTypeExchange.StringToFload(GiftTotle);
                                        tv_hongbao.setText(updateyoufei);
                                    }
                                }
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
                break;
//经营品类
            case R.id.rl_fl:
                // Category picker screen. It answers with result code 876 plus name and id extras.
                Intent intentLeibie = new Intent(BusinessSetDataActivity.this, SelectActivity.class);
                intentLeibie.putExtra("flag", "goodsType");
                startActivityForResult(intentLeibie, 678);
                break;

            // Sets HelpPayBackMaIsUseHighRate to "1" or "0" and updates the label. The server
            // receives the value only on the next save.
            case R.id.rl_return_code:
                new AlertDialog(BusinessSetDataActivity.this).builder()
                        .setTitle("自动调节邦购订单返码比例")
                        .setMsg("出现邦购订单时,若自身返码比例小于原商家返码比例,自动调节该笔订单的返码比例以完成邦购订单")
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tv_return_code.setText("否");
                                HelpPayBackMaIsUseHighRate = "0";
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_return_code.setText("是");
                        HelpPayBackMaIsUseHighRate = "1";
                    }
                }).show();
                break;
//购买易易红包
            case R.id.tv_buy:
                // The tapped label is kept as the popup anchor for the order reply. The order is
                // created with the literal argument "100", and the reply hides the loading dialog.
                views = v;
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                RequestClass.BuyEnoupCreateOrder(mInterface, "100", SJID, this);
                break;
//修改经营情况
            case R.id.txt_setNeed:
                // Opens the multi-select screen with the current BusinessLike. The chosen id comes
                // back under MY_MA, and the label text is not changed on return.
                Intent intent2 = new Intent(BusinessSetDataActivity.this, SelectMoreActivity.class);
                intent2.putExtra("flag", "goodsType");
                intent2.putExtra("BusinessLike", BusinessLike);
                startActivityForResult(intent2, MY_MA);
                break;
            case R.id.txt_setHongBao:
                // Dims the window before the popup opens; the popup's dismiss listener sets
                // opacity back to 1.
                WindowManager.LayoutParams lp3 = getWindow().getAttributes();
                lp3.alpha = 0.4f;
                getWindow().setAttributes(lp3);
                showPopupWindow2(v);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the three-level province, city and area picker built from the asset data. Each level
     * checks for empty lists and falls back to an empty string. Choosing positions (0, 0, 0)
     * stores the first province, its first city and that city's first area, and shows them joined
     * in business_address.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "";
                String tx2 = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2) : "";
                String tx3 = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3) : "";
                province = tx;
                city = tx2;
                area = tx3;
                business_address.setText(province + city + area);
            }
        }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).isDialog(true).build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Parallel picker data. options2Items.get(i) holds the city names of province i, and
     * options3Items.get(i).get(c) holds the area names of city c in that province, so the indexes
     * must stay aligned.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    //解析data 并设置adapter
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        // Converts each element of the JSON array into a JsonBean with Gson. Any failure is caught
        // and the beans read so far are returned, so bad input gives a short or empty list instead
        // of an exception.
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
    /**
     * Reads province.json from assets and builds all three picker levels in one pass. It adds
     * exactly one city list and one area list per province, which keeps the levels aligned.
     */
    private void initJsonData() {//解析数据

        //获取assets目录下的json文件数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(CityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
    }

    /**
     * Routes results by request and result code. The switch handles only RESULT_OK results. The
     * later checks run for whatever result code they name and read extras from data, so those
     * screens must return an intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Crop result. It reads the cropped file, saves a copy to external storage and
                // decodes a downsampled preview for the avatar. It then encodes the full crop to
                // Base64 at quality 10 and uploads it with LoadPic.
                case CROP_REQUEST_CODE://裁剪之后接收返回值
                    try {
                        Bitmap bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                        String fileName = ImageTools.savePhotoToSDCard(bit,
                                Environment.getExternalStorageDirectory().getAbsolutePath(),
                                String.valueOf(System.currentTimeMillis())
                        );
                        // Two-pass decode. The first pass with inJustDecodeBounds only fills
                        // outWidth and outHeight, which calculateInSampleSize needs before the
                        // real decode.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        Bitmap testBitmap = BitmapFactory.decodeFile(fileName, options);
                        options.inSampleSize = calculateInSampleSize(options, 200, 200);
                        options.inJustDecodeBounds = false;
                        testBitmap = BitmapFactory.decodeFile(fileName, options);
                        imageBase64Str = ImageTools.bitmaptoString(bit, 10);
                        // The full-size bitmap is recycled only after it has been encoded. The
                        // preview shown is the separately decoded testBitmap.
                        bit.recycle();
                        iv_touxiang.setImageBitmap(testBitmap);
                        LoadPic();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQCAMERA:
                    // The camera screen returns the saved photo path, which then goes to cropping.
                    String imagePicPath = data.getStringExtra("image_path");
                    File imageFile = new File(imagePicPath);
                    cropImage2(Uri.fromFile(imageFile));
                    break;
                // Picker result. Only the first selected item is used. On Android Q and later both
                // the bounds pass and the real decode read getAndroidQToPath; older versions read
                // getPath.
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    BitmapFactory.Options options1 = new BitmapFactory.Options();

                    options1.inJustDecodeBounds = true;
                    LogUtils.d("图片信息", selectList.get(0).getAndroidQToPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        BitmapFactory.decodeFile(selectList.get(0).getAndroidQToPath(), options1);
                    } else {
                        BitmapFactory.decodeFile(selectList.get(0).getPath(), options1);
                    }

                    options1.inSampleSize = calculateInSampleSize(options1, 200, 200);
                    options1.inJustDecodeBounds = false;
                    Bitmap bitmap;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bitmap = BitmapFactory.decodeFile(selectList.get(0).getAndroidQToPath(), options1);
                    } else {
                        bitmap = BitmapFactory.decodeFile(selectList.get(0).getPath(), options1);
                    }
                    // Encoded at quality 80 from the downsampled bitmap, before the bitmap is
                    // rounded and recycled.
                    imageBase64Str = ImageTools.bitmaptoString(bitmap, 80);
                    String fileName1 = ImageTools.savePhotoToSDCard(bitmap,
                            Environment.getExternalStorageDirectory().getAbsolutePath(),
                            String.valueOf(System.currentTimeMillis()));
                    // The round copy must be made before bitmap.recycle(), because a recycled
                    // bitmap can no longer be drawn from.
                    Bitmap roundBitmap = BitmapUtil.toRoundBitmap(bitmap);
                    bitmap.recycle();
                    //上传图片到服务器

                    iv_touxiang.setImageBitmap(roundBitmap);
                    // Uploads at once. The returned path reaches the profile only when the form is
                    // saved.
                    LoadPic();
                    break;
            }
        }
        //经营品类
        if (requestCode == 678 && resultCode == 876) {
            // Category screen reply. It replaces both the displayed name and the id that save
            // sends.
            businessTypeName = data.getStringExtra("name");
            typeIds = data.getStringExtra("id");
            tv_area2.setText(businessTypeName);
        }
        //本部店铺店铺地址
        if (resultCode == 999) {
            // Location screen reply, matched on result code alone. The label changes, and lat and
            // lng are stored as the strings returned.
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            tv_selectAdress.setText("点击查看店铺坐标点");
        }
//店铺地址
        if (resultCode == 1002) {
            // Address reply, also matched on result code alone.
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            business_address.setText(province + city + area);
        }
        if (requestCode == MY_MA && resultCode == MY_MA) {
            BusinessLike = data.getStringExtra("id");
        }
    }


    /**
     * Starts the system crop action for the given image. return-data is false, so the crop is
     * written to small.jpg at the external storage root through EXTRA_OUTPUT and read back later
     * from uritempFile.
     */
    public void cropImage2(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);// 不黑边
        intent.putExtra("scaleUpIfNeeded", true);// 不黑边
        // Devices whose manufacturer string matches this check get an aspect of 9998 by 9999
        // instead of 1 by 1. outputX and outputY fix the output at 160 by 160 in both cases.
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        intent.putExtra("outputX", 160*1);
        intent.putExtra("outputY", 160*1);
        intent.putExtra("return-data", false);
        uritempFile = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath() + "/"
                + "small" + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * 选择照片
     *
     * @param context
     * @param isRegistPop
     */
    public void showPicturePicker(Context context, final boolean isRegistPop) {
        // Offers camera or album. The item index matches TAKE_PICTURE (0), which starts
        // UseCameraActivity with REQCAMERA, or CHOOSE_PICTURE (1), which starts a GET_CONTENT
        // image chooser.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case TAKE_PICTURE:
                        Intent intent = new Intent(BusinessSetDataActivity.this, UseCameraActivity.class);
                        startActivityForResult(intent, REQCAMERA);
                        break;
                    case CHOOSE_PICTURE:
                        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        int REQUEST_CODE = CHOOSE_PICTURE;
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, REQUEST_CODE);
                        break;
                }
            }
        });
        builder.create().show();
    }

    // 计算图片缩放比例
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Finds the largest power of two that keeps both halved sides above the target. For an
        // image 1200 wide and 800 high with a 200 by 200 target, the halves are 600 and 400. At 1
        // both exceed 200, so the value doubles to 2. At 2 the height gives 400 / 2 = 200, which
        // is not above 200, so 2 is returned and the decode yields about 600 by 400. An image
        // already within the target returns 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 取保证宽高都大于目标宽高的最大2的幂
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * 商家头像图片修改
     */
    private void LoadPic() {
        // Posts imageBase64Str as HeadImage, with fixed FileName and Type values, to the encrypted
        // LoadPic method. On ResultFlag "1" the ResultData path replaces image_account_url. The
        // view already shows the local bitmap, so nothing is redrawn.
        try {
            String urlPath = "method=LoadPic";
            String url_new = "http://www.service.example/WebService/BarterWS.aspx?" + AES.Encrypt(urlPath, "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");//url_new:function加密
            AbRequestParams paramsThree = new AbRequestParams();
            paramsThree.put("HeadImage", imageBase64Str);
            paramsThree.put("FileName", "ImgHead.jpg");
            paramsThree.put("Type", "11");
            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(BusinessSetDataActivity.this);
            mAbHttpUtil.post(url_new, paramsThree, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                    UIHelper2.showDialogForLoading(BusinessSetDataActivity.this, "加载中...", true);
                }

                @Override
                public void onFinish() {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onFailure(int statusCode, String content,
                                      Throwable error) {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        UIHelper2.hideDialogForLoading();
                        if (content.equals("")) {
                            AbToastUtil.showToast(BusinessSetDataActivity.this, "暂无数据");
                        } else {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getString("ResultFlag").equals("1")) {
                                Toast.makeText(BusinessSetDataActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                                image_account_url = jsonObject.getString("ResultData");
                            } else {
                                Toast.makeText(BusinessSetDataActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置红包
     *
     * @param view
     */
    private void showPopupWindow2(View view) {
        // Two-choice bottom popup with the third row and its divider hidden; only the cancel row
        // gets a listener here. The caller dims the window, and onDismiss restores full opacity.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_ios, null);
        TextView tv_tishi = (TextView) contentView.findViewById(R.id.tv_tishi);
        tv_tishi.setText("产品是否赠送红包");

        RelativeLayout rl1 = (RelativeLayout) contentView.findViewById(R.id.rl1);
        RelativeLayout rl2 = (RelativeLayout) contentView.findViewById(R.id.rl2);
        RelativeLayout rl3 = (RelativeLayout) contentView.findViewById(R.id.rl3);
        RelativeLayout rl_cancle = (RelativeLayout) contentView.findViewById(R.id.rl_cancle);
        View lin3 = contentView.findViewById(R.id.lin3);
        TextView tv1 = (TextView) contentView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) contentView.findViewById(R.id.tv2);

        rl3.setVisibility(View.GONE);
        lin3.setVisibility(View.GONE);

        tv1.setText("设置易易红包");
        tv2.setText("不设置易易红包");

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //监听是否消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        //进入退出的动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        popupWindow.setFocusable(true);
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view);

        rl_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Payment popup for the created order. It shows the amount with two decimals plus 元, keeps the
     * three radio buttons mutually exclusive by hand and records the choice in payType.
     */
    private void showPopupWindow(View view) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_tjgoods_pay, null);
        ImageView img_cancle = (ImageView) contentView.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) contentView.findViewById(R.id.txt_price);
        Button btn_pay = (Button) contentView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) contentView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) contentView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) contentView.findViewById(R.id.rb_weixin_partner);


        // NumTypeExchange.StringToFload turns the amount string into a float before df formats it,
        // so "100" is shown as "100.00元".
        txt_price.setText(df.format(NumTypeExchange.StringToFload(useNeedAllPayRMB))+"元");
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //监听是否消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        //进入退出的动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        popupWindow.setFocusable(true);
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(view);

        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payType = "1";
            }
        });

        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payType = "0";
            }
        });

        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payType = "2";
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay button. Alipay goes straight to BuyEnoupOrderPay, and WeChat does too if the
                // app is installed. Balance first needs myRMB to cover the amount and a trade
                // password to be set; it then opens the password popup instead of paying, and the
                // request is sent only after the password is checked.
                if (payType.equals("0") || payType.equals("1") || payType.equals("2")) {
                    UIHelper2.showDialogForLoading(BusinessSetDataActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType.equals("1")) {
                        popupWindow.dismiss();
                        RequestClass.BuyEnoupOrderPay(mInterface, SJID, order_num_str, payType, BusinessSetDataActivity.this);
                    } else if (payType.equals("0")) {
                        // Compared as floats. With myRMB "30" and an amount of "100", the payment
                        // stops here and the loading dialog is hidden.
                        if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(useNeedAllPayRMB)) {
                            ToastUtils.showToast(BusinessSetDataActivity.this, "您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                            return;
                        }
                        if (isTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(BusinessSetDataActivity.this, "请前往个人信息设置支付密码");
                        } else if (isTradePassWord.equals("1")) {
                            popupWindow.dismiss();
                            UIHelper2.hideDialogForLoading();
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow3(view);
                        }
                    } else if (payType.equals("2")) {
                        if (haveInstallWX) {
                            popupWindow.dismiss();
                            RequestClass.BuyEnoupOrderPay(mInterface, SJID, order_num_str, payType, BusinessSetDataActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(BusinessSetDataActivity.this, "请前去安装微信");
                        }
                    }
                } else {
                    new AlertDialog(BusinessSetDataActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！").setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Password popup. Cancelling dismisses it. Finishing stores the anchor in views and sends the
     * entered password to checkMyTradePassword, whose reply in mInterface either pays or reopens
     * this popup.
     */
    private void showPopupWindow3(View view) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) contentView.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //监听是否消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        //进入退出的动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        popupWindow.setFocusable(true);
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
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
                views = view;
                String inputPassWord = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, SJID, inputPassWord, BusinessSetDataActivity.this);
            }
        });
    }

    //支付宝
    public void pay() {
        // Builds the order string from the pay reply fields and signs it with RSA_PRIVATE. Only
        // the signature is URL-encoded, and the result has the form orderInfo&sign="encoded
        // signature"&sign_type="RSA". PayTask.pay runs on a new thread, and its result is posted
        // back to the handler as SDK_PAY_FLAG.
        Log.i("===", product_title_str+"=b=="+product_des_str+"==="+product_price);
        //订单
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        //对订单做RSA 签名
        String sign = sign(orderInfo);
        try {
            //仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        //获取订单支付结果
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(BusinessSetDataActivity.this);
                //调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        //必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {
        //签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";
        //签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";
        //商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\"";
        //商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        //商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        //商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        //获取服务器后台返回的支付宝异步通知页，标识支付宝支付后返回mHandler消息
        orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";
        //接口名称、固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        //支付类型、固定值
        orderInfo += "&payment_type=\"1\"";
        //参数编码、固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        //设置未付款交易的超时时间
        //默认30分钟，一旦超时，该笔交易就会自动被关闭
        //取值范围：1m-15d或1.0-1440.0m，m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）
        //该参数数值不接受小数点，如1.5h可转换为90m
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        // The string joins key="value" pairs with & in a fixed order. partner, seller_id,
        // out_trade_no, subject, body, total_fee and notify_url come first, followed by the
        // constant service, payment type, charset, timeout and return values. Values are inserted
        // as received, without escaping.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order.
     * 随机生成商户订单号
     *
     * @return
     */
    private String getOutTradeNo() {
        // Takes the ten-digit MMddHHmmss time, appends a random int and keeps the first 15
        // characters: the time digits plus the first five characters of the random number's text.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Delegates to SignUtils using the static RSA_PRIVATE, which the pay reply fills before
        // ALI_PAY is posted.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * 获取签名方式
     */
    private String getSignType() {
        // Appended last in payInfo, after the signature.
        return "sign_type=\"RSA\"";
    }
    /**
     * Adapter for the inline category list. It is constructed with lists itself, so getCount and
     * getItem, which read lists, and getView, which reads listType, see the same entries.
     */
    class TypeAdapter extends BaseAdapter {

        private List<BusinessType> listType;
        private Context context;

        public TypeAdapter(BusinessSetDataActivity context, List<BusinessType> listType) {

            this.context = context;
            this.listType = listType;

        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView text;
            // Reuses convertView when one is given and inflates text_item otherwise. Each row's
            // background alpha is set to 100 out of 255.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.text_item, null);
                text = (TextView) convertView.findViewById(R.id.text);

            } else {
                text = (TextView) convertView.findViewById(R.id.text);
            }
            text.setText(listType.get(position).getName());
            text.getBackground().setAlpha(100);

            return convertView;
        }
    }
    //银联支付
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Starts the UnionPay plugin activity with the transaction number and mode passed in.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }
}
