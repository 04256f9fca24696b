/*
 * Lists experience merchants or mutual trust applications in a pull-to-refresh list of ten per
 * page, and lets the user approve or reject an application. The type field picks the endpoint. "0"
 * requests mutual trust applications filtered by OrderType; any other value requests the
 * experience merchant list plus the agreement text. Every reply returns through mInterface, which
 * dispatches on the method name, appends rows to mlist, toggles the end-of-list footer and pull
 * mode, and hides the loading dialog shown before each list request. A review picked from an
 * adapter row goes through operate and showOperatePicker, and a successful review reloads the list
 * from page 1.
 */
package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ShenQingAdapter2;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.text.DecimalFormat;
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
 * 体验商户
 */

public class TiYanActivity extends AppCompatActivity implements View.OnClickListener, ShenQingAdapter2.OperateInterface {

    /**
     * Inner ListView of listView, used here only to add and remove the footer view.
     */
    private ListView mRefreshListView;
    private PullToRefreshListView listView;
    /**
     * Footer shown under the list once a page comes back with no rows.
     */
    private View footView;
    private ImageView img_gone;
    /**
     * Row maps shared by reference with whichever ShenQingAdapter2 is current, and cleared in
     * place on every reload.
     */
    private List<Map<String, String>> mlist;
    private String merchantId;
    int pageNo = 1;
    private ShenQingAdapter2 adapter;
    TextView tittle_name;
    TextView tv_order_type;
    TextView emptyTxt;
    /**
     * Filter sent to BusinessGetMutualTrustApplyList. initView replaces it with the "OrderType"
     * intent extra, which is null if the extra is absent, and the tv_order_type toggle switches it
     * between "1" and "2".
     */
    private String OrderType = "1";
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Picks the endpoint in onCreate and in both pull listeners: "0" means mutual trust
     * applications, any other value means the experience merchant list.
     */
    private String type = "1";

    /**
     * Agreement content and title filled in by the GetAgreement reply and passed on to the
     * application screen; both stay null until that reply arrives.
     */
    private String PartnerAgreementContent;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_pay_order);
        initView();
        // One loading dialog covers both requests of the else branch below, and each of their
        // replies hides it.
        UIHelper2.showDialogForLoading(TiYanActivity.this, "加载中...", false);
        if (type.equals("0")) {
            tv_order_type.setText("收到");
            RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, TiYanActivity.this);
        } else {
            tv_order_type.setText("体验商户开通");
            // The agreement and the list are requested back to back and each reply sets
            // tittle_name, so the title that stays on screen belongs to whichever reply arrives
            // last.
            RequestClass.GetAgreement(mInterface, "2",TiYanActivity.this);
            RequestClass.AgentHeHuoRenGetExperienceBusinessList(mInterface, merchantId, pageNo, 10, TiYanActivity.this);
        }
        // Registered after the first requests are sent and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // A MessageEvent whose text is "返回首页" closes this screen.
        if (event.getMessage().equals("返回首页")) {
            finish();
        }
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView mBackView = findViewById(R.id.back);
        tittle_name = findViewById(R.id.tv_name);
        emptyTxt = findViewById(R.id.empty);
        tv_order_type = findViewById(R.id.tv_order_type);
        img_gone = findViewById(R.id.img_gone);
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        merchantId = settings.getString("uid", "");
        mlist = new ArrayList<>();
        if (merchantId == null) {
            Intent it7 = new Intent(TiYanActivity.this, LoginActivity.class);
            startActivity(it7);
        }
        OrderType = getIntent().getStringExtra("OrderType");

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // The adapter gets the same mlist and the OrderType read just above. setOperateInterface
        // lets a row call operate with its record Id.
        adapter = new ShenQingAdapter2(this, mlist, OrderType);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter.setOperateInterface(this);
        listView.setAdapter(adapter);
        // Pull down clears the rows and asks for page 1 again. Pull up asks for pageNo + 1 and
        // appends. Both use the same type-based choice of endpoint as onCreate.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mlist.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(TiYanActivity.this, "加载中...", false);
                if (type.equals("0")) {
                    RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, TiYanActivity.this);
                } else {
                    RequestClass.AgentHeHuoRenGetExperienceBusinessList(mInterface, merchantId, pageNo, 10, TiYanActivity.this);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                UIHelper2.showDialogForLoading(TiYanActivity.this, "加载中...", false);
                if (type.equals("0")) {
                    RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, TiYanActivity.this);
                } else {
                    RequestClass.AgentHeHuoRenGetExperienceBusinessList(mInterface, merchantId, pageNo, 10, TiYanActivity.this);
                }
            }
        });
        mBackView.setOnClickListener(this);
        tv_order_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_order_type) {
            mlist.clear();
            pageNo = 1;
            // The button's text holds the state. "收到" switches to OrderType "2" with the text
            // "发出", and "发出" switches back to "1" with "收到". A new adapter is built because
            // ShenQingAdapter2 takes OrderType in its constructor, and pull up stays off until a
            // reply with rows sets BOTH again.
            if ("收到".equals(tv_order_type.getText().toString())) {
                OrderType = "2";
                tv_order_type.setText("发出");
                adapter = new ShenQingAdapter2(this, mlist, OrderType);
                listView.setAdapter(adapter);
                UIHelper2.showDialogForLoading(TiYanActivity.this, "加载中...", false);
                RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, TiYanActivity.this);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if ("发出".equals(tv_order_type.getText().toString())) {
                OrderType = "1";
                tv_order_type.setText("收到");
                adapter = new ShenQingAdapter2(this, mlist, OrderType);
                listView.setAdapter(adapter);
                UIHelper2.showDialogForLoading(TiYanActivity.this, "加载中...", false);
                RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, TiYanActivity.this);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                //申请体验商户
                Intent intent = new Intent(TiYanActivity.this, ApplyForMutualTrustActivity.class);
                // Any other text, such as "体验商户开通" set in onCreate, opens the application screen
                // with the agreement; if GetAgreement has not replied yet, both extras are null.
                intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loading dialog in case the screen closes before a reply has hidden it.
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void operate(String id) {
        // Called by ShenQingAdapter2 with the Id of the row the user acted on.
        showOperatePicker(TiYanActivity.this, id);

    }

    /**
     * 审核操作弹窗
     *
     * @param id 申请记录Id
     */
    public void showOperatePicker(Context context, final String id) {
        // Item 0 "通过" sends result "1" and item 1 "拒绝" sends result "2" for the given record Id;
        // the cancel button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择操作");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"通过", "拒绝"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        RequestClass.BusinessExamineMutualTrust(mInterface, id, "1", TiYanActivity.this);
                        break;
                    case 1:
                        RequestClass.BusinessExamineMutualTrust(mInterface, id, "2", TiYanActivity.this);
                        break;
                }

            }
        });
        builder.create().show();
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String method) {
            // Each reply carries the name of its request, which selects the branch below; a name
            // not listed is ignored.
            if (method.equals("BusinessGetMutualTrustApplyList")) {
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("互信申请审核");
                try {
                    // The refresh is ended before parsing so the spinner stops even when the JSON
                    // cannot be read.
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(result);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray array = object.getJSONArray("ResultData");
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object2 = array.getJSONObject(i);
                            // Each row's display text puts the applicant name on one line, then
                            // the amount received, product count and stock value, then the
                            // application time.
                            String userName = object2.getString("UserName") + "\n该商家已收码" + object2.getString("AllShouMa") + "M,现有产品" + object2.getString("GoodsNum") + "件,库存价值" + object2.getString("GoodsStocksMa") + "M" + "\n申请时间:" + object2.getString("CreateTime");
                            String imageUrl = object2.getString("BusinessImg");
                            object2.getString("CreateTime");
                            map.put("Id", object2.getString("Id"));
                            map.put("UserName", userName);
                            map.put("imageUrl", imageUrl);
                            mlist.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty page marks the end of the data. The footer is removed before it
                        // is added so it never appears twice, and pull up is turned off. For
                        // example, if page 3 returns no rows, the footer shows under the rows of
                        // pages 1 and 2, and only a pull down, which restarts at page 1, loads
                        // again.
                        if (array.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // A page with rows hides the footer and turns loading more back on.
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // A flag other than "1" adds nothing; the list is redrawn and the empty
                        // check below still runs.
                        adapter.notifyDataSetChanged();
                    }
                    // With no rows at all, the placeholder image takes the place of the list.
                    if (mlist.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // On bad JSON only the stack trace is printed; rows parsed before the failure
                    // stay, and the visibility of list and placeholder is left as it was.
                    e.printStackTrace();
                }
            } else if (method.equals("BusinessExamineMutualTrust")) {
                // No loading dialog is shown for a review, so this branch hides none.
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("ResultFlag").equals("1")) {
                        // After a successful review the list is cleared and reloaded from page 1
                        // with the current OrderType. The server's message is toasted whether or
                        // not the review succeeded.
                        mlist.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        // The reload uses the application context and shows no loading dialog; its
                        // reply is handled by the first branch above.
                        RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, getApplicationContext());
                    }
                    Toast.makeText(getApplicationContext(), object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("AgentHeHuoRenGetExperienceBusinessList")) {
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("开通体验商户");
                try {
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(result);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray array = object.getJSONArray("ResultData");
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object2 = array.getJSONObject(i);
                            // Display text is the merchant name, a blank line, then the remaining
                            // trial days; CreateTime is stored under its own key for the adapter.
                            String userName = object2.getString("UserName") + "\n\n体验商户剩余:" + object2.getString("DayNum") + "天";
                            String createTime = object2.getString("CreateTime");
                            map.put("Id", object2.getString("Id"));
                            map.put("UserName", userName);
                            map.put("CreateTime", createTime);
                            mlist.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        // Same end-of-list handling as the application list: the footer is added
                        // once and pull up is turned off on an empty page.
                        if (array.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    if (mlist.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("GetAgreement")) {
                // This reply also hides the dialog from onCreate, which the list reply may already
                // have hidden. The title set here is overwritten if the list reply arrives later.
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("体验商户");
                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject object = new JSONObject(result);
                    // Only a successful reply stores the agreement; otherwise both fields keep
                    // their earlier values.
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONObject object2 = object.getJSONObject("ResultData");
                        PartnerAgreementContent = object2.getString("Content");
                        title = object2.getString("title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
