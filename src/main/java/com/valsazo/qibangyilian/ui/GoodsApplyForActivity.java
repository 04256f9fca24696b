/*
 * Shows a paged list of goods-loan orders. Depending on the stored IsAgentHeHuoRen flag, the user
 * either asks to repay an order or approves orders by uploading photos. onCreate runs initView
 * first, which reads preferences and picks one of two adapters over the shared list. It then sends
 * agreement, statistics and list requests, and all of their JSON replies arrive in mInterface,
 * which branches on a type string. Pull-to-refresh and an EventBus message rebuild the list page
 * by page. A second callback, mInterface3, works with mHandler and two popups to pay for a
 * half-power order by balance with a trade password, by Alipay or by WeChat Pay, and the SDK steps
 * are posted back to the main thread as handler messages.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GoodsApplyForAdapter;
import com.valsazo.qibangyilian.adapter.ShenPiAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.GlideEngine;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.ImageTools;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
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

public class GoodsApplyForActivity extends AppCompatActivity implements GoodsApplyForAdapter.OperateInterface, ShenPiAdapter.OperateInterface {
    /**
     * Page index sent with every list request. Pull-down and the EventBus refresh reset it to 1
     * and pull-up adds one, so each reply's rows are appended after the pages already in list.
     */
    int pageNo = 1;
    GoodsApplyForAdapter adapter;
    private PullToRefreshListView listView;
    private View footView;
    private ListView mRefreshListView;
    private String uid;
    private String UserType;
    /**
     * Fixed operation type "2", sent unchanged with every list request in this activity.
     */
    private String OpType = "2";
    private TextView tv_limit_num, tv_num, tv_limit;
    private String Id;
    /**
     * Rows shared by whichever adapter initView creates. The list-reply parser gives each map the
     * keys imageUrl, Date, Date2, goodsName, price, GID and OrderState, and the adapters are only
     * notified after rows are added.
     */
    List<Map<String, String>> list;
    /**
     * Set only by a GetAgreement reply whose ResultFlag is "1", and forwarded with title to
     * DaiHuoShenqingActivity. If the apply button is pressed before that reply, both extras are
     * null.
     */
    private String PartnerAgreementContent;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_apply_for);
        initView();
        // 协议内容
        RequestClass.GetAgreement(mInterface, "1", GoodsApplyForActivity.this);
        // The statistics key sent depends on the role flag. Both replies come back under the
        // GetLoanAndTakeDeliveryData type and fill the same three header labels.
        if ("1".equals(IsAgentHeHuoRen)) {
            // 数据统计
            RequestClass.GetLoanAndTakeDeliveryData(mInterface, uid, "hehuorenshenheshanghudaihuoshenqingtongji",
                    GoodsApplyForActivity.this);
        } else {
            // 数据统计
            RequestClass.GetLoanAndTakeDeliveryData(mInterface, uid, "shanghudaihuoshenqingtongji",
                    GoodsApplyForActivity.this);
        }
        // 请求列表数据
        RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid, OpType, UserType, pageNo, 10,
                GoodsApplyForActivity.this);
        EventBus.getDefault().register(this);
    }

    /**
     * Placeholder image that replaces the list whenever list holds no rows after a list reply.
     */
    private ImageView img_gone;

    /**
     * Reads identity and role from the "settings" preferences, binds header labels, sets up the
     * WeChat API and the pull-to-refresh list, and wires the back and apply buttons. At the end it
     * overwrites UserType with "1" or "2" from the role flag and attaches the matching adapter, so
     * the adapter choice and the reply parser branch always agree.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        img_gone = (ImageView) this.findViewById(R.id.img_gone);
        // Missing keys default to the empty string, so a missing IsAgentHeHuoRen fails every
        // "1".equals check and selects the merchant branch throughout.
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        uid = sp.getString("uid", "");
        UserType = sp.getString("UserType", "");
        IsAgentHeHuoRen = sp.getString("IsAgentHeHuoRen", "");
        // Id from the launching intent; it is only used when a partner opens the add screen, where
        // it becomes CustomGoodsTypeId.
        Id = this.getIntent().getStringExtra("Id");
        // 名字
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        // 授信金额
        tv_limit_num = (TextView) findViewById(R.id.tv_limit_num);
        // 已占用数
        tv_num = (TextView) findViewById(R.id.tv_num);
        // 剩余数
        tv_limit = (TextView) findViewById(R.id.tv_limit);

        Button btn_apply_for = (Button) findViewById(R.id.btn_apply_for);
        list = new ArrayList<Map<String, String>>();

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);

        // 返回
        ImageView back = (ImageView) findViewById(R.id.back);
        // Top bar view, later used as the anchor for the payment-method popup when an order has
        // been created.
        view = findViewById(R.id.rl_top);
        sb = new StringBuffer();
        // The WeChat API is registered once here, and haveInstallWX is sampled only at this point;
        // the pay button later checks that saved value.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        // Starting value of the trade-password flag; a GetMyAccountInfo reply can overwrite it.
        // The balance path in the pay popup reads "0" as not set and "1" as set.
        isTradePassWord = sp.getString("IsTradePassWord", "");
        RMB = this.getIntent().getStringExtra("RMB");
        // Footer inflated once and reused; the list reply attaches it to the inner ListView when a
        // page comes back empty.
        footView = View.inflate(this, R.layout.listview_footview, null);

        // Footers are added to and removed from the inner ListView, not the pull-to-refresh
        // wrapper.
        mRefreshListView = listView.getRefreshableView();

        // BOTH allows pull-down refresh and pull-up paging. An empty page switches the list to
        // PULL_FROM_START, which stops pull-up loads until a non-empty page restores BOTH.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The rows are dropped before the reply arrives, and the reply then refills list
                // from page 1.
                list.clear();
                pageNo = 1;
                RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid, OpType, UserType, pageNo, 10,
                        GoodsApplyForActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up asks for the next page of 10 rows, and the reply appends them; for
                // example, after pages 1 and 2, list holds up to 20 rows.
                pageNo++;
                RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid, OpType, UserType, pageNo, 10,
                        GoodsApplyForActivity.this);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsApplyForActivity.this.finish();
            }
        });

        btn_apply_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Partners open DaiHuoShenQiActivity in add mode with the type Id and UserType.
                // Other users open DaiHuoShenqingActivity with the agreement text and title cached
                // from GetAgreement.
                if ("1".equals(IsAgentHeHuoRen)) {
                    Intent intent = new Intent(GoodsApplyForActivity.this, DaiHuoShenQiActivity.class);
                    intent.putExtra("type", "add");
                    intent.putExtra("CustomGoodsTypeId", Id);
                    intent.putExtra("UserType", UserType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GoodsApplyForActivity.this, DaiHuoShenqingActivity.class);
                    intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }

            }
        });

        // Partners get ShenPiAdapter, whose operate starts photo approval. Others get
        // GoodsApplyForAdapter, whose operate offers repayment. Both route taps to this activity's
        // operate(String). Only one of adapter and mAdapter is ever created, and the reply parser
        // picks the one to notify with the same flag.
        if ("1".equals(IsAgentHeHuoRen)) {
            UserType = "2";
            tv_name.setText("贷货审批");
            btn_apply_for.setBackgroundResource(R.drawable.shenpi);
            mAdapter = new ShenPiAdapter(GoodsApplyForActivity.this, list);
            mAdapter.setOperateInterface(this);
            listView.setAdapter(mAdapter);
        } else {
            UserType = "1";
            adapter = new GoodsApplyForAdapter(GoodsApplyForActivity.this, list);
            adapter.setOperateInterface(this);
            listView.setAdapter(adapter);
        }

    }

    /**
     * One callback for every RequestClass call made with mInterface, dispatched on the type
     * string. Each branch parses message as JSON and treats ResultFlag "1" as success. A
     * JSONException is only printed, leaving the screen as it was.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String message, String type) {
            if (type.equals("BusinessGetApplyloadGoodsList")) {
                // The loading dialog and refresh spinner are stopped before parsing, so they end
                // even if the JSON cannot be read.
                UIHelper2.hideDialogForLoading();
                listView.onRefreshComplete();
                try {
                    // Partner rows show the merchant's head image and name from the Business
                    // fields. Merchant rows show the partner's from the AgentHeHuoRen fields. The
                    // date and amount keys are the same in both branches.
                    if ("1".equals(IsAgentHeHuoRen)) {
                        JSONObject object = new JSONObject(message);
                        if (object.getString("ResultFlag").equals("1")) {
                            JSONArray array = object.getJSONArray("ResultData");
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject object2 = array.getJSONObject(i);
                                String image_account_url = object2.getString("BusinessHeadImg");
                                String goodsName = object2.getString("BusinessTrueName");
                                String price = "";
                                // An empty Huan is shown as 0. For example, Huan "" and Jie "500"
                                // give "还/借:¥0/¥500", while Huan "200" gives "还/借:¥200/¥500".
                                if (object2.getString("Huan").isEmpty()) {
                                    price = "还/借:¥0/¥" + object2.getString("Jie");
                                } else {
                                    price = "还/借:¥" + object2.getString("Huan") + "/¥" + object2.getString("Jie");
                                }
                                // The GID field is overwritten for every row, so after the loop it
                                // holds the last row's Id. Each row keeps its own Id under the map
                                // key GID, and operate sets GID again before an approval.
                                GID = object2.getString("Id");
                                // The reply carries a relative image path, which is prefixed with
                                // the site host to form the URL the adapter loads.
                                map.put("imageUrl", "http://zy.shop.example" + image_account_url);
                                map.put("Date", "自由还贷日期:" + object2.getString("FreeRepaymentTimeStart") + "-"
                                        + object2.getString("FreeRepaymentTimeEnd"));
                                map.put("Date2", "强制还贷日期:" + object2.getString("ForceRepaymentTimeStart") + "-"
                                        + object2.getString("ForceRepaymentTimeEnd"));
                                map.put("goodsName", goodsName);
                                map.put("price", price);
                                map.put("GID", GID);
                                map.put("OrderState", object2.getString("OrderState"));
                                list.add(map);
                            }
                            mAdapter.notifyDataSetChanged();
                            // For an empty page, the footer is removed before being added so it is
                            // never attached twice, and pull-up is turned off. A non-empty page
                            // removes the footer and turns both directions back on.
                            if (array.length() == 0) {
                                mRefreshListView.removeFooterView(footView);
                                mRefreshListView.addFooterView(footView);
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mRefreshListView.removeFooterView(footView);
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // On a failure flag only the spinner is stopped; rows already loaded
                            // stay, and footer and mode are unchanged.
                            listView.onRefreshComplete();
                        }
                        // Visibility follows the whole list, not this page: an empty page 2 after
                        // 10 rows keeps the list visible, while an empty page 1 shows the
                        // placeholder.
                        if (list.size() == 0) {
                            img_gone.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            img_gone.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Same steps as the partner branch, but it notifies the
                        // GoodsApplyForAdapter and reads the partner's name and image fields.
                        JSONObject object = new JSONObject(message);
                        if (object.getString("ResultFlag").equals("1")) {
                            JSONArray array = object.getJSONArray("ResultData");
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject object2 = array.getJSONObject(i);
                                String image_account_url = object2.getString("AgentHeHuoRenHeadImg");
                                String goodsName = object2.getString("AgentHeHuoRenTrueName");
                                String price = "";
                                if (object2.getString("Huan").isEmpty()) {
                                    price = "还/借:¥0/¥" + object2.getString("Jie");
                                } else {
                                    price = "还/借:¥" + object2.getString("Huan") + "/¥" + object2.getString("Jie");
                                }

                                map.put("Date", "自由还贷日期:" + object2.getString("FreeRepaymentTimeStart") + "-"
                                        + object2.getString("FreeRepaymentTimeEnd"));
                                map.put("Date2", "强制还贷日期:" + object2.getString("ForceRepaymentTimeStart") + "-"
                                        + object2.getString("ForceRepaymentTimeEnd"));
                                // A local variable holds the row Id here, so this branch leaves
                                // the GID field alone.
                                String itemGid = object2.getString("Id");
                                map.put("imageUrl", "http://zy.shop.example" + image_account_url);
                                map.put("goodsName", goodsName);
                                map.put("price", price);
                                map.put("GID", itemGid);
                                map.put("OrderState", object2.getString("OrderState"));
                                list.add(map);
                            }
                            adapter.notifyDataSetChanged();
                            if (array.length() == 0) {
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
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("BusinessApplyloanGoods")) {// 贷货
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(message);
                    if (object.getString("ResultFlag").equals("1")) {
                        list.clear();
                        UIHelper2.showDialogForLoading(GoodsApplyForActivity.this, "加载中...", false);
                        RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid, OpType, UserType, pageNo, 10,
                                GoodsApplyForActivity.this);
                    } else {
                        Toast.makeText(GoodsApplyForActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("BusinessFreeRepaymentGoods")) {// 自由还贷
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(message);
                    if (object.getString("ResultFlag").equals("1")) {
                        list.clear();
                        UIHelper2.showDialogForLoading(GoodsApplyForActivity.this, "加载中...", false);
                        RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid, OpType, UserType, pageNo, 10,
                                GoodsApplyForActivity.this);
                    }
                    Toast.makeText(GoodsApplyForActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("AgentHeHuoRenExamineLoanGoodsList")) {// 提交审批通过
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(message);
                    ToastUtils.showShort(object.getString("ResultMsg"));
                    if (object.getString("ResultFlag").equals("1")) {
                        GoodsApplyForActivity.this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("BusinessApplyHalfGoods") || type.equals("BusinessCancleHalfGoods")) {// 半权
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(message);
                    if (object.getString("ResultFlag").equals("1")) {
                        list.clear();
                        UIHelper2.showDialogForLoading(GoodsApplyForActivity.this, "加载中...", false);
                        RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid, OpType, UserType, pageNo, 10,
                                GoodsApplyForActivity.this);
                    }
                    Toast.makeText(GoodsApplyForActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("GetLoanAndTakeDeliveryData")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(message);
                    JSONObject object2 = object.getJSONObject("ResultData");
                    tv_limit_num.setText(object2.getString("AllLoanEdu"));
                    tv_num.setText(object2.getString("HaveinhandLoanNum") + "(笔)");
                    tv_limit.setText(object2.getString("SurplusNoHuanLoanEdu"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("GetAgreement")) {
                UIHelper2.hideDialogForLoading();
                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject object = new JSONObject(message);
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
     * Runs on the main thread for every posted MessageEvent, but only this exact text triggers a
     * reload. It goes back to page 1, empties the rows and shows a loading dialog until the list
     * reply arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新产品上传列表页面")) {
            list.clear();
            pageNo = 1;
            UIHelper2.showDialogForLoading(GoodsApplyForActivity.this, "加载中...", false);
            RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid, OpType, UserType, pageNo, 10,
                    GoodsApplyForActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    private String RMB;

    /**
     * Order Id that the approval request sends once every photo upload has succeeded; operate sets
     * it from the tapped row.
     */
    private String GID;
    private String bID;
    /**
     * Anchor passed to the payment popup when an order is created in mInterface3.
     */
    View view;

    ShenPiAdapter mAdapter;

    @Override
    public void operate(String Id) {
        if ("1".equals(IsAgentHeHuoRen)) {
            GID = Id;
            PictureSelector.create(GoodsApplyForActivity.this).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMode(PictureConfig.MULTIPLE)// 单选or多选
                    .maxSelectNum(8)
                    .forResult(PictureConfig.CHOOSE_REQUEST);

        } else {
            new AlertDialog(GoodsApplyForActivity.this).builder().setTitle("提示").setMsg("是否对该贷货订单进行还贷")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper2.showDialogForLoading(GoodsApplyForActivity.this, "加载中...", false);
                            RequestClass.BusinessFreeRepaymentGoods(mInterface, uid, Id, GoodsApplyForActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    uploadedCount = 0;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The sample size used for each image is computed again inside the loop after
                    // that image's bounds are read.
                    options.inSampleSize = calculateInSampleSize(options, 200, 200);
                    options.inJustDecodeBounds = false;
                    List<Bitmap> lists = new ArrayList<Bitmap>();
                    // 图片path
                    Bitmap bitmap3;
                    for (int i = 0; i < selectList.size(); i++) {
                        // num and the loop index move together, so each upload is labelled with
                        // its position in selectList.
                        num = i;
                        options.inJustDecodeBounds = true;
                        // On Android 10 and later the selector's copied path is read; on older
                        // versions the original path is used. The same choice is made again for
                        // the real decode below.
                        BitmapFactory.decodeFile(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? selectList.get(i).getAndroidQToPath() : selectList.get(i).getPath(), options);
                        options.inSampleSize = calculateInSampleSize(options, 200, 200);
                        options.inJustDecodeBounds = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            bitmap3 = BitmapFactory.decodeFile(selectList.get(i).getAndroidQToPath(), options);

                        } else {
                            bitmap3 = BitmapFactory.decodeFile(selectList.get(i).getPath(), options);

                        }
                        // Exactly one bitmap is added per iteration, so lists.get(i) is always the
                        // image just decoded.
                        lists.add(bitmap3);
                        LoadPic(ImageTools.bitmaptoString(lists.get(i), 80), num);
                    }

                    break;
            }

        }
    }

    List<LocalMedia> selectList;

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request. For
     * 1600x1200 against 200x200, the halves are 800 and 600: 1 goes to 2 (600>200, 800>200), 2
     * goes to 4 (300>200, 400>200), then 150>200 fails, giving 4 and a 400x300 bitmap. An image no
     * larger than the request in either dimension gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        if (outHeight > reqHeight || outWidth > reqWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            // 取保证宽高都不小于目标尺寸的最大2的幂
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Collects the server's path for each uploaded image, joined with ";", and is sent with the
     * approval request after the last successful upload. It is only appended to, never cleared.
     */
    private String image_account_url;

    /**
     * Uploads one encoded image as a form post. The query string holding the method name is
     * AES-encrypted with the fixed key and IV and appended to the service URL, while the image
     * itself goes in the HeadImage parameter with a fixed file name and Type "19". The reply is
     * parsed on the listener below.
     */
    private void LoadPic(String str, final int num2) {
        try {
            String url = "http://www.shop.example/WebService/BarterWS.aspx?";
            String encryptUrl = "method=LoadPic";
            encryptUrl = AES.Encrypt(encryptUrl, "YOUR_AES_KEY", "YOUR_AES_IV");
            encryptUrl = url + encryptUrl;
            AbRequestParams params = new AbRequestParams();
            params.put("HeadImage", str);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "19");

            AbHttpUtil http = AbHttpUtil.getInstance(GoodsApplyForActivity.this);
            http.post(encryptUrl, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // onFinish closes the loading dialog whatever the outcome of this upload.
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {

                        UIHelper2.hideDialogForLoading();
                        // An empty body only shows a "no data" toast and does not count toward the
                        // batch.
                        if (content.equals("")) {
                            AbToastUtil.showToast(GoodsApplyForActivity.this, "暂无数据");
                        } else {
                            JSONObject object = new JSONObject(content);
                            if (object.getString("ResultFlag").equals("1")) {
                                Toast.makeText(GoodsApplyForActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                                // The first path starts the string and later ones are appended
                                // with ";". For example, replies "a.jpg" then "b.jpg" give
                                // "a.jpg;b.jpg"; the order follows the order in which replies
                                // arrive.
                                if (image_account_url == null) {
                                    image_account_url = object.getString("ResultData");
                                } else {
                                    image_account_url += ";" + object.getString("ResultData");
                                }

                                // The approval is sent once, when the count of successful replies
                                // reaches the number of selected images. For example, with 3
                                // images it is sent after the third success. An upload that fails
                                // or returns another flag never increments the count.
                                if (++uploadedCount == selectList.size()) {
                                    RequestClass.AgentHeHuoRenExamineLoanGoodsList(mInterface, GID, uid,
                                            image_account_url, GoodsApplyForActivity.this);
                                }
                            } else {
                                Toast.makeText(GoodsApplyForActivity.this, object.getString("ResultMsg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Toast.makeText(GoodsApplyForActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String ubgMaFee;
    private String ubgRMBFee;
    private String IsHalfPower;
    /**
     * Payment method chosen in the popup: 0 is balance, 1 is Alipay, 2 is WeChat. The pay button
     * and the BusinessHalfPowerPay reply both branch on it.
     */
    private int payType;
    /**
     * Amount returned with the created order and shown in the payment popup.
     */
    private String PayRmb;
    /**
     * Order number from order creation. It is sent with every BusinessHalfPowerPay request and
     * becomes Alipay's out_trade_no.
     */
    private String order_num_str;
    /**
     * Callback for the half-power payment flow. An order reply opens the method popup, and the pay
     * reply either finishes balance payment or loads Alipay or WeChat parameters and hands them to
     * mHandler. Account-info and trade-password replies feed the balance path.
     */
    RequestInterface mInterface3 = new RequestInterface() {
        @Override
        public void onRequestSuccess(String message, String type) {
            if (type.equals("CreateOrderToBusinessHalfPower")) {
                try {
                    JSONObject object = new JSONObject(message);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONObject object2 = object.getJSONObject("ResultData");
                        String OrderNumber = object2.getString("OrderNumber");
                        PayRmb = object2.getString("PayRmb");
                        // OrderNumber "0" is treated as no order created: the server message is
                        // shown in a dialog and no popup opens.
                        if (OrderNumber.equals("0")) {
                            new AlertDialog(GoodsApplyForActivity.this).builder().setTitle("提示").setMsg(object.getString("ResultMsg"))
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();

                        } else {
                            order_num_str = OrderNumber;
                            // Dims the window to 0.4 alpha before the popup; the popup's dismiss
                            // listener sets it back to 1.0.
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow(view);
                        }

                    } else {
                        Toast.makeText(GoodsApplyForActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("BusinessHalfPowerPay")) {// 支付
                try {
                    JSONObject object = new JSONObject(message);
                    if (object.getString("ResultFlag").equals("1")) {
                        // For balance payment the server has already charged the account, so a
                        // success dialog leads straight to the result screen and closes this one.
                        if (payType == 0) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(GoodsApplyForActivity.this).builder().setTitle("提示").setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(GoodsApplyForActivity.this, PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            GoodsApplyForActivity.this.finish();
                                        }
                                    }).show();
                        } else if (payType == 1) {
                            // Alipay parameters, including the signing key, are copied into the
                            // static fields that getOrderInfo and sign read, and ALI_PAY makes the
                            // handler call pay().
                            JSONObject object2 = object.getJSONObject("ResultData");
                            product_title_str = object2.getString("aliTitle");
                            product_des_str = object2.getString("aliContant");
                            product_price = object2.getString("aliTotalMoney");
                            notify_url_str = object2.getString("notify_url");
                            aliPayPid = object2.getString("aliPayPid");
                            aliPayAccount = object2.getString("aliPayAccount");
                            RSA_PRIVATE = object2.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType == 2) {
                            // WeChat parameters are stored in instance fields, and message 0
                            // builds a PayReq from them on the main thread.
                            JSONObject object2 = object.getJSONObject("ResultData");
                            appId = object2.getString("appid");
                            partnerId = object2.getString("mch_id");
                            prepayId = object2.getString("prepay_id");
                            packageValue = object2.getString("package");
                            nonceStr = object2.getString("nonce_str");
                            timeStamp = object2.getString("timestamp");
                            sign = object2.getString("sign");
                            key = object2.getString("key");
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(GoodsApplyForActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("GetMyAccountInfo")) {// 获取账户信息
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(message);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONObject object2 = object.getJSONObject("ResultData");
                        // An empty MyRMB is read as a balance of 0; any other value is converted
                        // to float.
                        if (object2.getString("MyRMB").equals("")) {
                            myRMB = 0;
                        } else {
                            myRMB = NumTypeExchange.StringToFload(object2.getString("MyRMB"));
                        }
                        isTradePassWord = object2.getString("IsTradePassWord");
                    } else {
                        Toast.makeText(GoodsApplyForActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (type.equals("CheckMyTradePassword")) {
                // A correct trade password sends the balance payment with channel "0". A wrong one
                // shows the message and reopens the keypad on views, the anchor saved when the
                // password was entered.
                try {
                    JSONObject object3 = new JSONObject(message);
                    if (object3.getString("ResultFlag").equals("1")) {
                        Toast.makeText(GoodsApplyForActivity.this, object3.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "0", GoodsApplyForActivity.this);
                    } else {
                        Toast.makeText(GoodsApplyForActivity.this, object3.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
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
     * Mode passed with tn_str to the UnionPay plugin in the 288 handler case.
     */
    private String mMode = "00";
    private StringBuffer sb;
    private String IsAgentHeHuoRen;
    View views;
    float mfee;
    float qianbaom;
    float shangxianma;
    private float payRMB;
    private String nonce_str;
    private String prepayIdStr;
    private String signStr;
    private String timeStampStr;
    private String yunyingId;

    /**
     * Password keypad popup for balance payment. Finishing input closes it, saves the anchor in
     * views so a failed check can reopen it, and sends the entered password to
     * CheckMyTradePassword through mInterface3. Cancel only dismisses, and every dismissal
     * restores full window alpha.
     */
    private void showPopupWindow3(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) popView.findViewById(R.id.pwd_view);
        // The popup is created focusable so the keypad receives input, and outside touches are
        // allowed to dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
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
                views = view;
                String getPassWordResult = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface3, uid, getPassWordResult, GoodsApplyForActivity.this);
            }
        });
    }

    /**
     * Starts the UnionPay plugin with a transaction number and mode; the payment result goes back
     * to the activity.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    // 签名方式
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    // 支付宝
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    // 商户PID
    public static String aliPayPid = "";
    // 商户收款账号
    public static String aliPayAccount = "";
    // 商户私钥
    public static String RSA_PRIVATE = "";

    // 支付宝支付
    public void pay() {
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);

        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = sign(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(GoodsApplyForActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // A Message is used here because this runs on the pay thread, and mHandler moves
                // the result back to the thread it was created on.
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
        // Signs with whatever RSA_PRIVATE holds, so this depends on an Alipay pay reply having set
        // it before pay() runs.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * What codes the handler switches on: SDK_PAY_FLAG carries the Alipay result, ALI_PAY starts
     * Alipay, 0 sends the WeChat request, 288 starts UnionPay and MY_MA refreshes account info.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALI_PAY = 3;
    private static final int GetMyAccountInfo = 66;
    private static final int RATE = 666;
    private static final int MY_MA = 888;

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it is
     * tied to the main looper and every case below runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 288:
                    // An empty transaction number shows a reload message instead of starting the
                    // plugin.
                    if (tn_str.equals("")) {
                        com.valsazo.qibangyilian.tool.ToastUtils.showToast(GoodsApplyForActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        // 通过银联工具类启动支付插件
                        doStartUnionPayPlugin(GoodsApplyForActivity.this, tn_str, mMode);
                    }
                    break;
                case SDK_PAY_FLAG: {
                    // Only the resultStatus field parsed from the raw SDK string decides what
                    // happens next.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”即代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        com.valsazo.qibangyilian.tool.ToastUtils.showToast(GoodsApplyForActivity.this, "支付成功");
                        Intent intent = new Intent(GoodsApplyForActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        GoodsApplyForActivity.this.finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            com.valsazo.qibangyilian.tool.ToastUtils.showToast(GoodsApplyForActivity.this, "支付结果确认中");

                        } else {
                            // Any other status only closes the loading dialog, with no message and
                            // no navigation.
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                }
                case 0:
                    // 微信支付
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
                case ALI_PAY:
                    pay();
                    break;
                case MY_MA:
                    // Account info is requested through mInterface3, whose reply updates myRMB and
                    // isTradePassWord.
                    RequestClass.getMyAccountInfo(mInterface3, uid, "", GoodsApplyForActivity.this);
                    break;
            }
        }
    };
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String isTradePassWord;
    /**
     * Index of the image most recently handed to LoadPic in the current loop.
     */
    private int num = 0;
    /**
     * Successful upload replies so far in the current batch; when it equals selectList.size(), the
     * approval request is sent.
     */
    private int uploadedCount = 0;

    /**
     * Payment-method popup showing PayRmb. Each radio button unchecks the other two and sets
     * payType. The pay button dispatches on payType: Alipay sends BusinessHalfPowerPay with "1";
     * balance needs a trade password, so "0" offers settings and "1" opens the keypad; WeChat
     * sends "2" only if installed. payType keeps its last value and starts at 0.
     */
    private void showPopupWindow(View view) {
        // Single-element array so the listeners can write into it; it is set alongside payType.
        final int[] type = {6};
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);
        ImageView img_cancle = (ImageView) popView.findViewById(R.id.img_cancle);
        final RadioButton rb_zhifubao = (RadioButton) popView.findViewById(R.id.rb_zhifubao_partner);
        TextView txt_price = (TextView) popView.findViewById(R.id.txt_price);
        txt_price.setText(PayRmb + "元");
        final RadioButton rb_yue = (RadioButton) popView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) popView.findViewById(R.id.rb_weixin_partner);
        Button btn_pay = (Button) popView.findViewById(R.id.btn_pay);

        // Focusable and outside-touchable like the keypad popup; dismissal always restores the
        // window's alpha.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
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
                // The buttons are checked individually rather than through a group, so each click
                // sets all three states itself.
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                type[0] = 1;
                payType = 1;

            }
        });

        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                type[0] = 0;
                payType = 0;
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                type[0] = 2;
                payType = 2;
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (payType == 0 || payType == 1 || payType == 2) {
                    // The loading dialog is shown before branching, and the branches that send no
                    // request hide it again themselves.
                    UIHelper2.showDialogForLoading(GoodsApplyForActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType == 1) {
                        RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "1", GoodsApplyForActivity.this);
                    } else if (payType == 0) {
                        if (isTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(GoodsApplyForActivity.this).builder().setTitle("提示").setMsg("您目前还没有设置支付密码，是否去设置？")
                                    .setPositiveButton("去设置", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(GoodsApplyForActivity.this, TongYongSetActivity.class);
                                            // Opens the general settings screen for result with
                                            // request code 6.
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
                        // haveInstallWX was read once in initView, so installing WeChat while this
                        // screen is open is not noticed.
                        if (haveInstallWX) {
                            RequestClass.BusinessHalfPowerPay(mInterface3, order_num_str, "2", GoodsApplyForActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            com.valsazo.qibangyilian.tool.ToastUtils.showToast(GoodsApplyForActivity.this, "请前去安装微信");
                        }

                    }

                } else {
                    // Reached only when payType is outside 0 to 2.
                    new AlertDialog(GoodsApplyForActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();

                }

            }
        });
    }

    private String key;
    private IWXAPI msgApi;
    private boolean haveInstallWX = false;
    private float myRMB;
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String tn_str;
    private String notify_url_str;

    /**
     * Builds Alipay's key="value" string, joined by "&" in this fixed order, with every value in
     * double quotes. Partner and seller come from the static fields set by the pay reply,
     * out_trade_no from order_num_str and notify_url from the reply. Service, payment type,
     * charset, the 30-minute unpaid timeout and return_url are fixed. pay() signs exactly this
     * text, so any change to order or quoting changes what is signed.
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";
        orderInfo += "&seller_id=\"" + aliPayAccount + "\"";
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
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

}
