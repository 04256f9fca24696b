/*
 * Lists the current user's goods for one goods type and lets the user manage each item and buy a
 * paid permission. Server calls go through RequestClass, and their responses come back to one of
 * two RequestInterface callbacks that switch on the request name. mInterface fills `list` for
 * GoodsAdapter, and after any successful edit it clears and reloads the list; an EventBus message
 * can also trigger a reload. mInterface3 and mHandler run the payment flow: create an order, pick
 * balance, Alipay or WeChat in a popup, check the trade password for balance payments, then hand
 * the server's payment data to the SDKs. Fields such as `list`, `uid`, `Id`, `payType` and
 * `order_num_str` carry state between these steps, so the steps must run in that order.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.ComeOrOutManageActivity;
import com.valsazo.qibangyilian.adapter.GoodsAdapter;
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
import com.valsazo.qibangyilian.view.CustomDialog;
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
 * 我的商品
 */
public class MyGoodsListActivity extends AppCompatActivity implements GoodsAdapter.OperateInterface{
    /**
     * One map per row, with keys imageUrl, StatusID, goodsName, price, GID, IsArea and
     * IsApplyHalf. The adapter is built on this same list instance, so every clear or add must be
     * followed by notifyDataSetChanged before the ListView sees the change.
     */
    List<Map<String, String>> list;
    GoodsAdapter adapter;
    private String uid;
    int pageNo = 1;
    /**
     * `Id` is the goods type id from the launching intent's "Id" extra, and every GetGoodsList
     * call and "CustomGoodsTypeId" extra sends it. `isTradePassWord` starts from preferences and
     * is replaced by a GetMyAccountInfo response. `IsHalfPower` is set only by the GetUserInfoByID
     * branch below.
     */
    private String Id,isTradePassWord,RMB,IsHalfPower;
    RequestInterface mInterface = new RequestInterface() {
        // Every list request shares this callback, so each branch is picked by the request name
        // RequestClass passes back. Each branch parses `content` as JSON and treats ResultFlag "1"
        // as success. A JSONException is only printed, which leaves the list and the dialogs as
        // they were.
        @Override
        public void onRequestSuccess(String content, String name) {
            // Rows are appended, not replaced, so every caller clears `list` before asking for a
            // reload, or duplicate rows would appear. A ResultFlag other than "1" sends the user
            // straight to UploadGoodsActivity in "add" mode for this type.
            if (name.equals("GetGoodsList")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Images is a semicolon-separated string, and only its first entry is
                            // shown, prefixed with the image host. For "a.jpg;b.jpg" the row gets
                            // host+"a.jpg". For an empty Images, split returns one empty element,
                            // the isEmpty check fails, and imageUrl is stored as "".
                            String[] assetsFileHosts = object.getString("Images").split(";");
                            String GoodsName = object.getString("GoodsName");
                            String Price = object.getString("PresentPrice");
                            String StatusID = object.getString("StatusID");
                            String GID = object.getString("ID");
                            if (assetsFileHosts.length > 0 && !TextUtils.isEmpty(assetsFileHosts[0]))
                                map.put("imageUrl", "http://img.example" + assetsFileHosts[0]);
                            else
                                map.put("imageUrl", "");
                            map.put("StatusID", StatusID);
                            map.put("goodsName", GoodsName);
                            map.put("price", Price);
                            map.put("GID", GID);
                            // Both flags stay strings, and showOperatePicker compares IsArea with
                            // "1" to choose the exchange-area menu wording.
                            map.put("IsArea",object.getString("IsArea"));
                            map.put("IsApplyHalf",object.getString("IsApplyHalf"));
                            list.add(map);
                        }
                        // Rows reach the screen only after the whole array has been parsed. Any
                        // JSON error partway through leaves the earlier rows in `list` without
                        // this notify.
                        adapter.notifyDataSetChanged();
                        // Each successful list load chains a GetUserInfoByID request, so
                        // IsHalfPower is refreshed after every reload. The loading dialog is shown
                        // again because the list branch hid it above.
                        UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                        RequestClass.getUserInfoByID(mInterface,uid,MyGoodsListActivity.this);
                    } else {
                        // Reached when the server reports failure for this goods type; the same
                        // screen the add button opens is launched.
                        Intent intent = new Intent(MyGoodsListActivity.this, UploadGoodsActivity.class);
                        intent.putExtra("type", "add");
                        intent.putExtra("CustomGoodsTypeId", Id);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (name.equals("DeleteGoods") || name.equals("OfflineGoods") || name.equals("OnlineGoods")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                        RequestClass.GetGoodsList(mInterface, uid, Id, MyGoodsListActivity.this);
                    } else {
                        Toast.makeText(MyGoodsListActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(name.equals("GoodsSetArea")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.getString("ResultFlag").equals("1")) {
                        list.clear();
                        UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                        RequestClass.GetGoodsList(mInterface, uid,Id, MyGoodsListActivity.this);
                    }
                    else {
                        Toast.makeText(MyGoodsListActivity.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(name.equals("GetUserInfoByID")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject = object.getJSONObject("ResultData");
                        IsHalfPower = jsonObject.getString("IsHalfPower");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(name.equals("BusinessApplyHalfGoods") || name.equals("BusinessCancleHalfGoods")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.getString("ResultFlag").equals("1")) {
                        list.clear();
                        UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                        RequestClass.GetGoodsList(mInterface, uid,Id, MyGoodsListActivity.this);
                    }
                    Toast.makeText(MyGoodsListActivity.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Created and registered in initView. The WeChat branch of mHandler sends its PayReq through
     * this handle.
     */
    private IWXAPI msgApi;
    View view,views;
    private StringBuffer sb;
    /**
     * `order_num_str` holds the order number from CreateOrderToBusinessHalfPower. Each
     * BusinessHalfPowerPay call sends it, and the Alipay order string uses it as out_trade_no.
     * `PayRmb` is the amount text shown in the payment popup.
     */
    private String prepayIdStr, nonce_str, timeStampStr, signStr,order_num_str,PayRmb;
    /**
     * Filled from the Alipay branch of the BusinessHalfPowerPay response just before the ALI_PAY
     * message asks pay() to use them.
     */
    private String product_price, product_des_str, product_title_str, notify_url_str;
    // 商户PID
    public static String aliPayPid = "";
    // 商户收款账号
    public static String aliPayAccount = "";
    //商户私钥
    public static String RSA_PRIVATE = "";
    //支付宝公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * `myRMB` is set from GetMyAccountInfo, where an empty MyRMB string becomes 0.
     */
    private float payRMB,myRMB;
    /**
     * These are the `what` codes mHandler switches on. SDK_PAY_FLAG carries the Alipay result
     * string, ALI_PAY starts pay(), and MY_MA requests account info.
     */
    private static final int SDK_PAY_FLAG = 1,ALI_PAY=3, GetMyAccountInfo=66,MY_MA = 888,RATE = 666;
    /**
     * Passed, together with `tn_str`, to the UnionPay plugin by handler message 288.
     */
    private String mMode = "00";
    private String tn_str;
    private String timeStamp,nonceStr,packageValue,sign,partnerId,prepayId,appId,key;
    /**
     * 0 means balance, 1 means Alipay and 2 means WeChat, set by the radio buttons in
     * showPopupWindow. The BusinessHalfPowerPay response reads it again to decide how to use the
     * returned data. As an int field it starts at 0, so the pay button's check treats an untouched
     * choice as balance.
     */
    private int payType;
    /**
     * Checked once in initView. WeChat payment is refused with a toast when it is false.
     */
    private boolean haveInstallWX = false;
    private String bID;
    private String ubgMaFee,ubgRMBFee;
    float mfee,shangxianma,qianbaom;


    /**
     * initView must run before the first GetGoodsList because it sets `uid` and `Id`, which that
     * request sends. The EventBus registration here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods_list);
        initView();
        UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
        RequestClass.GetGoodsList(mInterface, uid, Id, MyGoodsListActivity.this);
        EventBus.getDefault().register(this);
    }

    /**
     * Reads `uid` from the "settings" preferences and `Id` and `RMB` from the intent. It then
     * wires the adapter with this activity as its OperateInterface, so the adapter's
     * operate(position) callback opens showOperatePicker for that row.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        uid = pref.getString("uid", "");
        Id = getIntent().getStringExtra("Id");
        TextView addGoodView = (TextView) findViewById(R.id.tv_add_good);
        list = new ArrayList<Map<String, String>>();
        ListView listView = (ListView)findViewById(R.id.pull_refresh_listview);
        ImageView backView = (ImageView) findViewById(R.id.back);
        view = findViewById(R.id.rl_top);
        sb = new StringBuffer();

        //支付相关
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // Registration is done before the install check and before any PayReq is sent through
        // msgApi.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        isTradePassWord = pref.getString("IsTradePassWord", "");
        RMB = getIntent().getStringExtra("RMB");

        // The adapter is bound to the `list` instance created a few lines above, which every
        // response branch later mutates in place.
        adapter = new GoodsAdapter(MyGoodsListActivity.this, list);
        adapter.setOperateInterface(this);
        listView.setAdapter(adapter);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addGoodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsListActivity.this, UploadGoodsActivity.class);
                intent.putExtra("type", "add");
                intent.putExtra("CustomGoodsTypeId", Id);
                startActivity(intent);
            }
        });
        // A tapped row opens its stock in/out record screen, keyed by the row's GID.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyGoodsListActivity.this, ComeOrOutManageRecordActivity.class);
                LogUtils.d("点击id", list.get(position).get("GID"));
                intent.putExtra("GID", list.get(position).get("GID"));
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread, and only the exact message "刷新产品上传列表页面" triggers a reload; all
     * other messages are ignored. The list is cleared first because the GetGoodsList branch
     * appends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新产品上传列表页面")) {
            list.clear();
            UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
            RequestClass.GetGoodsList(mInterface, uid, Id, MyGoodsListActivity.this);

        }
    }

    /**
     * Hides any loading dialog still showing and unregisters from EventBus, matching the register
     * in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by GoodsAdapter with the row index, which showOperatePicker uses to look up the row
     * in `list`.
     */
    @Override
    public void operate(int position) {
        showOperatePicker(MyGoodsListActivity.this,position);
    }
    /**
     * Builds the action menu from the row's StatusID. "-1" gives five entries with no shelve
     * option. "0" gives six entries with take offline at index 1. "1" gives six entries with put
     * online at index 1. IsArea "1" only changes the exchange-area label to its cancel wording.
     * Any other StatusID adds no items, so the dialog shows just the title and the cancel button.
     */
    public void showOperatePicker(Context context,final int position) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("请选择操作");
        builder.setNegativeButton("取消", null);

        // In this five-entry menu the indices are edit 0, delete 1, area toggle 2, type 3 and
        // stock 4. The switch below must keep these cases in step with the array order.
        if (list.get(position).get("StatusID").equals("-1")){
            String[] operateStr = new String[5];
            if (list.get(position).get("IsArea").equals("1")){
                operateStr[0] = "产品修改";
                operateStr[1] = "产品删除";
                operateStr[2] = "取消同步兑换专区";
                operateStr[3] = "类型修改";
                operateStr[4] = "出库/入库";
            }
            else {
                operateStr[0] = "产品修改";
                operateStr[1] = "产品删除";
                operateStr[2] = "同步至兑换专区";
                operateStr[3] = "类型修改";
                operateStr[4] = "出库/入库";
            }

            // `which` is the index into operateStr, so each case number names the action at that
            // array position.
            builder.setItems(operateStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(MyGoodsListActivity.this, UploadGoodsActivity.class);
                            intent.putExtra("type", "update");
                            intent.putExtra("GID", list.get(position).get("GID"));
                            intent.putExtra("CustomGoodsTypeId", Id);
                            startActivity(intent);
                            break;
                        case 1:
                            // Deletion runs only after confirmation; the DeleteGoods response
                            // reloads the list.
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("是否继续删除产品?")
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                                            RequestClass.DeleteGoods(mInterface, list.get(position).get("GID"), MyGoodsListActivity.this);
                                        }
                                    }).setNegativeButton("放弃", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            break;
                        case 2:
                            // Sends "2" when the row is already in the exchange area (IsArea "1")
                            // and "1" otherwise. For example, IsArea "0" sends "1", and after the
                            // reload the menu offers the cancel wording.
                            UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                            if (list.get(position).get("IsArea").equals("1")) {
                                RequestClass.GoodsSetArea(mInterface,list.get(position).get("GID"),"2",MyGoodsListActivity.this);
                            }
                            else {
                                RequestClass.GoodsSetArea(mInterface,list.get(position).get("GID"),"1",MyGoodsListActivity.this);
                            }
                            break;
                        case 3:
                            // Opened for a result with request code 678. onActivityResult finishes
                            // this screen when the type picker returns 876.
                            Intent intent2 = new Intent(MyGoodsListActivity.this, SelectTypeActivity.class);
                            intent2.putExtra("flag", "goodsType");
                            intent2.putExtra("uid", uid);
                            intent2.putExtra("GID", list.get(position).get("GID"));
                            startActivityForResult(intent2, 678);
                            break;
                        case 4:
                            // The confirm button is stock out (FlowType "2") and the cancel button
                            // is stock in (FlowType "1"), both opening the same management screen
                            // for this GID.
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("出库/入库")
                                    .setPositiveButton("出库", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyGoodsListActivity.this, ComeOrOutManageActivity.class);
                                            intent.putExtra("FlowType", "2");
                                            intent.putExtra("GID", list.get(position).get("GID"));
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("入库", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyGoodsListActivity.this, ComeOrOutManageActivity.class);
                                            intent.putExtra("FlowType", "1");
                                            intent.putExtra("GID", list.get(position).get("GID"));
                                            startActivity(intent);
                                        }
                                    }).show();
                            break;
                    }
                }
            });
        }
        else if (list.get(position).get("StatusID").equals("0")){
            // In both six-entry menus the indices are edit 0, shelve action 1, delete 2, area
            // toggle 3, type 4 and stock 5. The cases below are shifted by one from the "-1" menu.
            String[] operateStr = new String[6];
            if (list.get(position).get("IsArea").equals("1")){
                operateStr[0] = "产品修改";
                operateStr[1] = "产品下架";
                operateStr[2] = "产品删除";
                operateStr[3] = "取消同步兑换专区";
                operateStr[4] = "类型修改";
                operateStr[5] = "出库/入库";
            }
            else {
                operateStr[0] = "产品修改";
                operateStr[1] = "产品下架";
                operateStr[2] = "产品删除";
                operateStr[3] = "同步至兑换专区";
                operateStr[4] = "类型修改";
                operateStr[5] = "出库/入库";
            }
            builder.setItems(operateStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(MyGoodsListActivity.this, UploadGoodsActivity.class);
                            intent.putExtra("type", "update");
                            intent.putExtra("GID", list.get(position).get("GID"));
                            intent.putExtra("CustomGoodsTypeId", Id);
                            startActivity(intent);
                            break;
                        case 1:
                            // Takes the item offline after confirmation; the OfflineGoods response
                            // reloads the list on success.
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("是否继续产品下架?")
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                                            RequestClass.OfflineGoods(mInterface, uid, list.get(position).get("GID"), MyGoodsListActivity.this);
                                        }
                                    }).setNegativeButton("放弃", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            break;
                        case 2:
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("是否继续删除产品?")
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                                            RequestClass.DeleteGoods(mInterface, list.get(position).get("GID"), MyGoodsListActivity.this);
                                        }
                                    }).setNegativeButton("放弃", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            break;
                        case 3:
                            UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                            if (list.get(position).get("IsArea").equals("1")) {
                                RequestClass.GoodsSetArea(mInterface,list.get(position).get("GID"),"2",MyGoodsListActivity.this);
                            }
                            else {
                                RequestClass.GoodsSetArea(mInterface,list.get(position).get("GID"),"1",MyGoodsListActivity.this);
                            }
                            break;
                        case 4:
                            Intent intent2 = new Intent(MyGoodsListActivity.this, SelectTypeActivity.class);
                            intent2.putExtra("flag", "goodsType");
                            intent2.putExtra("uid", uid);
                            intent2.putExtra("GID", list.get(position).get("GID"));
                            startActivityForResult(intent2, 678);
                            break;
                        case 5:
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("出库/入库")
                                    .setPositiveButton("出库", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyGoodsListActivity.this, ComeOrOutManageActivity.class);
                                            intent.putExtra("FlowType", "2");
                                            intent.putExtra("GID", list.get(position).get("GID"));
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("入库", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyGoodsListActivity.this, ComeOrOutManageActivity.class);
                                            intent.putExtra("FlowType", "1");
                                            intent.putExtra("GID", list.get(position).get("GID"));
                                            startActivity(intent);
                                        }
                                    }).show();
                            break;
                    }
                }
            });
        }
        else if (list.get(position).get("StatusID").equals("1")) {
            // Same layout as the StatusID "0" menu, except that index 1 puts the item back online.
            String[] operateStr = new String[6];
            if (list.get(position).get("IsArea").equals("1")) {
                operateStr[0] = "产品修改";
                operateStr[1] = "产品上架";
                operateStr[2] = "产品删除";
                operateStr[3] = "取消同步兑换专区";
                operateStr[4] = "类型修改";
                operateStr[5] = "出库/入库";
            }
            else {
                operateStr[0] = "产品修改";
                operateStr[1] = "产品上架";
                operateStr[2] = "产品删除";
                operateStr[3] = "同步至兑换专区";
                operateStr[4] = "类型修改";
                operateStr[5] = "出库/入库";
            }
            builder.setItems(operateStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(MyGoodsListActivity.this, UploadGoodsActivity.class);
                            intent.putExtra("type", "update");
                            intent.putExtra("GID", list.get(position).get("GID"));
                            intent.putExtra("CustomGoodsTypeId", Id);
                            startActivity(intent);
                            break;
                        case 1:
                            // Puts the item online after confirmation; OnlineGoods shares its
                            // response handling with delete and offline.
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("是否继续产品上架?")
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                                            RequestClass.OnlineGoods(mInterface, uid, list.get(position).get("GID"), MyGoodsListActivity.this);
                                        }
                                    }).setNegativeButton("放弃", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            break;
                        case 2:
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("是否继续删除产品?")
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                                            RequestClass.DeleteGoods(mInterface, list.get(position).get("GID"), MyGoodsListActivity.this);
                                        }
                                    }).setNegativeButton("放弃", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            break;
                        case 3:
                            UIHelper2.showDialogForLoading(MyGoodsListActivity.this,"加载中...",false);
                            if (list.get(position).get("IsArea").equals("1")) {
                                RequestClass.GoodsSetArea(mInterface,list.get(position).get("GID"),"2",MyGoodsListActivity.this);
                            }
                            else {
                                RequestClass.GoodsSetArea(mInterface,list.get(position).get("GID"),"1",MyGoodsListActivity.this);
                            }
                            break;
                        case 4:
                            Intent intent2 = new Intent(MyGoodsListActivity.this, SelectTypeActivity.class);
                            intent2.putExtra("flag", "goodsType");
                            intent2.putExtra("uid", uid);
                            intent2.putExtra("GID", list.get(position).get("GID"));
                            startActivityForResult(intent2, 678);
                            break;
                        case 5:
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("出库/入库")
                                    .setPositiveButton("出库", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyGoodsListActivity.this, ComeOrOutManageActivity.class);
                                            intent.putExtra("FlowType", "2");
                                            intent.putExtra("GID", list.get(position).get("GID"));
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("入库", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyGoodsListActivity.this, ComeOrOutManageActivity.class);
                                            intent.putExtra("FlowType", "1");
                                            intent.putExtra("GID", list.get(position).get("GID"));
                                            startActivity(intent);
                                        }
                                    }).show();
                            break;
                    }
                }
            });
        }
        // Shown for every StatusID, even when no branch above added items.
        builder.create().show();
    }

    //提示缴费
    private void showJiaoFei() {
        // Confirming starts the payment flow by asking the server to create a half-price
        // permission order. The CreateOrderToBusinessHalfPower branch of mInterface3 then opens
        // the payment popup.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("缴费提示");
        builder.setMessage("您暂时未开通上架半价商品权限!");
        builder.setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RequestClass.CreateOrderToBusinessHalfPower(mInterface3,uid,MyGoodsListActivity.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the trade-password entry sheet. Callers dim the window to 0.4 alpha before calling it,
     * and the dismiss listener restores full alpha.
     */
    private void showPopupWindow3(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) popView.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Every way the popup closes, including cancel, finish and outside touch, goes through
        // this listener, so the window dimming cannot outlive the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; // 0.0-1.0
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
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
                // Keeps the anchor so the CheckMyTradePassword failure branch can reopen this
                // popup in the same place.
                views = view;
                // The entered password goes straight to the server check. The order is paid only
                // after that check returns ResultFlag "1".
                String wsKey = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface3, uid,wsKey,MyGoodsListActivity.this);
            }
        });
    }

    /**
     * Offers balance, Alipay or WeChat for the current order. The choice is stored in the
     * `payType` field, and the pay button turns it into either a server pay request or a password
     * prompt.
     */
    private void showPopupWindow(View view) {

        // A one-element array lets the anonymous listeners write the choice, since they can only
        // capture final locals. Payment itself reads `payType`.
        final int[] payMethod = new int[1];
        payMethod[0] = 6;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);
        ImageView cancle = (ImageView) popView.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) popView.findViewById(R.id.txt_price);
        // `PayRmb` was set by the order-creation response just before this popup was opened.
        txt_price.setText(PayRmb + "元");
        Button btn_pay = (Button) popView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) popView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) popView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) popView.findViewById(R.id.rb_weixin_partner);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; // 0.0-1.0
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(view);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The three buttons are made mutually exclusive by hand, and each click sets both the
        // local holder and `payType`.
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

        // The popup is dismissed first, so window alpha is restored before any follow-up dialog or
        // the password sheet dims it again.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Rejects any value outside 0 to 2. Because the field starts at 0, this only fires
                // if `payType` was set to some other value.
                if (payType != 0 && payType != 1 && payType != 2) {
                    new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    UIHelper2.showDialogForLoading(MyGoodsListActivity.this, "订单正在处理中，请不要进行其他操作...",false);
                    // Alipay: the server answers with the Alipay fields, which the
                    // BusinessHalfPowerPay branch hands to pay() via ALI_PAY.
                    if (payType == 1) {
                        RequestClass.BusinessHalfPowerPay(mInterface3,order_num_str,"1",MyGoodsListActivity.this);
                    }
                    else if (payType == 0) {
                        // Balance payment needs a trade password. "0" offers the settings screen
                        // (request code 6), and "1" dims the window and asks for the password. The
                        // loading dialog is hidden in both cases because nothing is sent to the
                        // server yet.
                        if (isTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("您目前还没有设置支付密码，是否去设置？")
                                    .setPositiveButton("去设置", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyGoodsListActivity.this, TongYongSetActivity.class);
                                            startActivityForResult(intent, 6);
                                        }
                                    }).setNegativeButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        } else if (isTradePassWord.equals("1")) {
                            // The pay request with method "0" is sent only after the password
                            // check succeeds in mInterface3.
                            UIHelper2.hideDialogForLoading();
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            // `view` here is this method's anchor parameter, so the password sheet
                            // appears over the same anchor as the payment popup.
                            showPopupWindow3(view);
                        }
                    }
                    else if (payType == 2) {
                        // WeChat: asks the server for the prepay data only when the WeChat app was
                        // found in initView.
                        if (haveInstallWX) {
                            RequestClass.BusinessHalfPowerPay(mInterface3,order_num_str,"2",MyGoodsListActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(MyGoodsListActivity.this, "请前去安装微信");
                        }
                    }

                }
            }
        });
    }
    /**
     * Handles the permission-payment requests, also dispatched by request name. Order creation
     * leads to the popup, the pay request leads to the chosen channel, and the password check
     * leads to the balance payment. This chain depends on `order_num_str` and `payType` keeping
     * their values between calls.
     */
    RequestInterface mInterface3 = new RequestInterface() {
        @Override
        public void onRequestSuccess(String content, String name) {
            // OrderNumber "0" means no order was created, and the server's message is shown in a
            // dialog. Any other value becomes `order_num_str` and opens the payment popup anchored
            // at the top bar.
            if (name.equals("CreateOrderToBusinessHalfPower")) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject object = jsonObject.getJSONObject("ResultData");
                        String orderCode = object.getString("OrderNumber");
                        PayRmb = object.getString("PayRmb");
                        // PayRmb has already been stored above, even when no order number is
                        // returned.
                        if (orderCode.equals("0")) {
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg(jsonObject.getString("ResultMsg"))
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        } else {
                            // Saved before the popup opens, because every later pay request and
                            // the Alipay out_trade_no read it.
                            order_num_str = orderCode;
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow(view);
                        }
                    }
                    else {
                        Toast.makeText(MyGoodsListActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(name.equals("BusinessHalfPowerPay")) {
                // The response is read according to the `payType` chosen in the popup, so that
                // field must not change between sending the request and receiving this response.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // Balance was charged by the server. Acknowledging the dialog opens the
                        // finish screen and closes this one.
                        if (payType == 0) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(MyGoodsListActivity.this).builder().setTitle("提示").setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyGoodsListActivity.this,PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        } else if (payType == 1) {
                            // The private key is stored in the static RSA_PRIVATE field, which
                            // sign() reads. These fields must all be set before ALI_PAY is sent,
                            // because pay() uses them at once.
                            JSONObject object = jsonObject.getJSONObject("ResultData");
                            product_title_str = object.getString("aliTitle");
                            product_des_str = object.getString("aliContant");
                            product_price = object.getString("aliTotalMoney");
                            notify_url_str = object.getString("notify_url");
                            aliPayPid = object.getString("aliPayPid");
                            aliPayAccount = object.getString("aliPayAccount");
                            RSA_PRIVATE = object.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType == 2) {
                            // The response fields map one-to-one onto PayReq fields in mHandler
                            // case 0. Message 0 is sent only after all of them are stored.
                            JSONObject object = jsonObject.getJSONObject("ResultData");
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
                    }
                    else {
                        // On failure the loading dialog is hidden here, since no SDK step will
                        // follow.
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(MyGoodsListActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(name.equals("GetMyAccountInfo")) {
                // Fetched when MY_MA is handled. It refreshes the balance and the trade-password
                // flag, so a later balance payment sees whether a password has since been set.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("ResultData");

                        // An empty MyRMB is treated as 0 instead of being parsed.
                        if (jsonObject1.getString("MyRMB").equals("")){
                            myRMB = 0;
                        }
                        else {
                            myRMB = NumTypeExchange.StringToFload(jsonObject1.getString("MyRMB"));
                        }
                        isTradePassWord = jsonObject1.getString("IsTradePassWord");
                    }
                    else {
                        Toast.makeText(MyGoodsListActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (name.equals("CheckMyTradePassword")) {
                // This response keeps the loading dialog that the pay button showed until the
                // payment response hides it.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        Toast.makeText(MyGoodsListActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                        // A correct password sends the balance payment ("0") for the same order
                        // number.
                        RequestClass.BusinessHalfPowerPay(mInterface3,order_num_str,"0",MyGoodsListActivity.this);
                    }
                    else {
                        // A wrong password shows the server message and reopens the password sheet
                        // at the anchor saved in `views`, dimming the window again first.
                        Toast.makeText(MyGoodsListActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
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
     * Only request code 678, the type picker, is acted on. Its result code 876 posts "刷新产品数" so
     * other screens refresh counts, then closes this list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 678:
                if (resultCode == 876) {
                    EventBus.getDefault().post(new MessageEvent("刷新产品数"));
                    finish();
                }
                break;
        }
    }

    /**
     * Created during activity construction on the main thread, so the no-argument Handler runs
     * handleMessage on the main looper. That lets the Alipay worker thread post its result here
     * for UI work.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // WeChat payment: copies the server's prepay fields into a PayReq and sends it
                // through msgApi. The result is delivered by the WeChat SDK outside this activity.
                case 0:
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
                // UnionPay: an empty transaction number only shows a reload toast; otherwise the
                // plugin is started with `tn_str` and `mMode`.
                case 288:
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(MyGoodsListActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(MyGoodsListActivity.this, tn_str, mMode);
                    }
                    break;

                // The Alipay result string posted by pay()'s worker thread.
                case SDK_PAY_FLAG:
                {
                    // PayResult parses the SDK's result string into its status and result parts.
                    String result = (String) msg.obj;
                     PayResult payResult = new PayResult(result);

                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();

                    // The status code decides the outcome. "9000" is success, "8000" is still
                    // being confirmed, and anything else is treated as not paid.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {

                        // Success shows a toast, opens the finish screen and closes this activity;
                        // the loading dialog goes away in onDestroy.
                        ToastUtils.showToast(MyGoodsListActivity.this, "支付成功");
                        Intent intent = new Intent(MyGoodsListActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else if (TextUtils.equals(resultStatus, "8000"))
                    {
                        // The loading dialog stays up while the status is pending.
                        ToastUtils.showToast(MyGoodsListActivity.this, "支付结果确认中");
                    }
                    else
                    {
                        // Any other status only hides the loading dialog, so the user can try
                        // again.
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                }
                // Sent after the Alipay fields are stored, so pay() starts on the main thread and
                // then moves the SDK call off it.
                case ALI_PAY:
                    pay();
                    break;
                // Asks for the current balance and trade-password flag, handled by the
                // GetMyAccountInfo branch of mInterface3.
                case MY_MA:
                    RequestClass.getMyAccountInfo(mInterface3,uid,"",MyGoodsListActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appended last to payInfo, after the sign parameter.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    //银联支付
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Starts the UnionPay plugin with the transaction number and mode.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }


    /**
     * 支付宝支付业务
     */

    public void pay() {

        // Builds the order string, signs it with RSA_PRIVATE, URL-encodes only the signature, and
        // appends it with the sign type. For example the result is orderInfo +
        // &sign="<encoded>"&sign_type="RSA". The SDK call blocks, so it runs on a new thread and
        // posts its result string to mHandler as SDK_PAY_FLAG.
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        Log.i("===",product_title_str+"=b=="+product_des_str+"==="+product_price);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // Only the signature is encoded. The signed orderInfo must stay exactly as it was signed,
        // or the signature would no longer match it.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the user finishes in the Alipay UI, so it must not run on the
        // main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyGoodsListActivity.this);
                // The returned string is passed on unchanged for PayResult to parse in mHandler.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        // No reference to the thread is kept; the only link back is the message posted to
        // mHandler.
        payThread.start();
    }

    /**
     * 使用商户私钥对订单信息签名
     */
    private String sign(String content) {
        // SignUtils signs the string with the private key the server returned in the
        // BusinessHalfPowerPay response.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount
                + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + order_num_str
                + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url_str
                + "\"";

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

        // Each value is wrapped in double quotes and the pairs are joined by "&". For example it
        // starts partner="P"&seller_id="S"&out_trade_no="123"&subject=... and ends with the fixed
        // service, payment type, charset, 30-minute timeout and return_url pairs. The signature
        // covers this exact text, so any change must be made before sign() is called.
        return orderInfo;
    }

    /**
     * Only defers to the superclass; loading dialogs and EventBus stay active while the activity
     * is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

}
