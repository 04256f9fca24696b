/*
 * Lists partner requests for the logged-in merchant, in one of two modes set by the "type" extra.
 * When type is "0", it shows mutual-trust applications, and tv_order_type switches between two
 * directions that send OrderType "1" or "2". Any other type shows experience-merchant records and
 * also loads an agreement text, which is passed on when tv_order_type is tapped. All replies go to
 * one RequestInterface, which picks a branch by request name, fills the shared mlist, and switches
 * between the list and an empty image. ShenQingAdapter calls operate, which opens an
 * approve/reject dialog. A successful review clears the rows and reloads page 1. An EventBus
 * subscription, registered in onCreate and removed in onDestroy, closes the screen on a given
 * message.
 */
package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ShenQingAdapter;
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
 * Implements ShenQingAdapter.OperateInterface so that row actions from the adapter reach operate
 * and open the review dialog.
 */
public class HeHuoRenShenHeActivity extends AppCompatActivity
        implements View.OnClickListener, ShenQingAdapter.OperateInterface {

    private PullToRefreshListView listView;
    /**
     * Shared by every adapter this screen creates, including the ones rebuilt in onClick, so
     * clearing or appending here changes what any of them shows.
     */
    private List<Map<String, String>> mlist;
    private ShenQingAdapter adapter;
    private View footView;
    private ImageView img_gone;
    /**
     * Both list modes use this one page counter. It is reset to 1 whenever the rows are cleared.
     */
    int pageNo = 1;
    private String merchantId;
    private ListView mRefreshListView;
    private String type;
    TextView tittle_name; // 标题
    TextView tv_order_type;
    /**
     * Overwritten in initView by the "OrderType" intent extra, then switched between "1" and "2"
     * by tv_order_type.
     */
    private String OrderType = "1";
    /**
     * Filled, together with title, only when a GetAgreement reply succeeds, and sent to
     * ApplyForMutualTrustActivity. Both stay null until then.
     */
    private String PartnerAgreementContent;//合伙人协议
    private String title;//合伙人协议标题
    TextView emptyTxt;
    DecimalFormat df = new DecimalFormat("0.00");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_pay_order);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        // Must run before the requests below, because it sets merchantId, OrderType and the views
        // that the callback uses.
        initView();
        // 请求网络
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        // Mode "0" asks for one mutual-trust page. Any other mode sends two requests, for the
        // agreement and the experience list, and each reply hides the loading dialog itself.
        if (type.equals("0")) {
            tv_order_type.setText("收到");
            RequestClass.AgentHeHuoRenGetMutualTrustApplyList(mInterface, merchantId, OrderType, pageNo, 10, this);
        } else {
            tv_order_type.setText("体验商户开通");
            RequestClass.GetAgreement(mInterface, "2", this);
            RequestClass.AgentHeHuoRenGetExperienceBusinessList(mInterface, merchantId, pageNo, 10, this);
        }

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent mMessageEvent) {
        // Closes this screen when the posted message equals that exact text. All other messages
        // are ignored.
        if (mMessageEvent.getMessage().equals("返回首页")) {
            finish();
        }
    }

    /**
     * Every request on this screen reports here. The name argument matches the RequestClass method
     * that was called and picks the branch below.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String name) {
            LogUtils.d("自由支付", result);
            if (name.equals("AgentHeHuoRenGetMutualTrustApplyList")) {
                UIHelper2.hideDialogForLoading();
                // The header title is set from the reply type rather than in onCreate, so it shows
                // only after the first reply arrives.
                tittle_name.setText("互信申请审核");

                try {
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(result);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // The business count is stored, with a text prefix, under the
                            // "UserName" key, the same key the experience branch uses for its name
                            // column.
                            String num = "商家数量:" + jsonObject.getString("BusinessNum");
                            // required field: throws if the entry has no CreateTime
                            jsonObject.getString("CreateTime");
                            // SJID is kept so that tapping the row can open that merchant's store
                            // screen.
                            String storeId = jsonObject.getString("SJID");

                            map.put("Id", jsonObject.getString("Id"));
                            map.put("SJID", storeId);
                            map.put("UserName", num);

                            mlist.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        // Same end-of-data rule as the other list: an empty page shows one footer
                        // and turns off pull-up, and a page with rows restores both directions.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // On a failed flag nothing is parsed. The rows already shown stay, and
                        // only the empty-state check below runs.
                        adapter.notifyDataSetChanged();
                    }
                    // Switches to the placeholder image when no rows are held at all, for example
                    // after a reload returns an empty first page.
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
            } else if (name.equals("AgentHeHuoRenExamineMutualTrust")) {
                try {
                    JSONObject object = new JSONObject(result);
                    // On success the rows are cleared and the list is requested again from page 1
                    // with the current OrderType. The server's ResultMsg is shown whether the
                    // call succeeded or not.
                    if (object.getString("ResultFlag").equals("1")) {
                        mlist.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        RequestClass.AgentHeHuoRenGetMutualTrustApplyList(mInterface, merchantId, OrderType, pageNo, 10, getApplication());
                    }
                    Toast.makeText(getApplicationContext(), object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (name.equals("AgentHeHuoRenGetExperienceBusinessList")) {
                // Rows in this branch carry Id, UserName and CreateTime but no SJID.
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("开通体验商户");

                try {
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(result);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String userName = jsonObject.getString("UserName");
                            String time = jsonObject.getString("CreateTime");

                            map.put("Id", jsonObject.getString("Id"));
                            map.put("UserName", userName);
                            map.put("CreateTime", time);

                            mlist.add(map);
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
            } else if (name.equals("GetAgreement")) {
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("开通体验商户");
                try {
                    UIHelper2.hideDialogForLoading();
                    LogUtils.d("协议", result);
                    JSONObject object = new JSONObject(result);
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

    private void initView() {
        /*********************沉浸式状态栏****************************/
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        tittle_name = (TextView) findViewById(R.id.tv_name);
        emptyTxt = (TextView) findViewById(R.id.empty);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        //从sp文件中获取uid
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // An empty string is the default when no uid is stored, and the check below treats it as
        // not logged in.
        merchantId = sp.getString("uid", "");

        mlist = new ArrayList<Map<String, String>>();
        // Opens the login screen but does not stop here. The rest of the setup and the first
        // requests still run with the empty id.
        if (merchantId == null || merchantId.isEmpty()) {
            startActivity(new Intent(HeHuoRenShenHeActivity.this, LoginActivity.class));
        }
        OrderType = getIntent().getStringExtra("OrderType");
        LogUtils.d("操作类型99", OrderType);

        back.setOnClickListener(this);
        tv_order_type.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // The adapter receives OrderType when it is built, so onClick builds a new adapter
        // whenever OrderType changes.
        adapter = new ShenQingAdapter(this, mlist, OrderType);
        // 设置模式
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter.setOperateInterface(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears and redraws the rows before the request, then reloads page 1 for
                // whichever list this screen shows.
                mlist.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(HeHuoRenShenHeActivity.this, "加载中...", false);
                if (type.equals("0")) {
                    RequestClass.AgentHeHuoRenGetMutualTrustApplyList(mInterface, merchantId, OrderType, pageNo, 10, getApplicationContext());
                } else {
                    RequestClass.AgentHeHuoRenGetExperienceBusinessList(mInterface, merchantId, pageNo, 10, HeHuoRenShenHeActivity.this);

                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page of the current list. The callback appends it to mlist.
                pageNo++;
                LogUtils.d("页数", pageNo);
                UIHelper2.showDialogForLoading(HeHuoRenShenHeActivity.this, "加载中...", false);
                if (type.equals("0")) {
                    RequestClass.AgentHeHuoRenGetMutualTrustApplyList(mInterface, merchantId, OrderType, pageNo, 10, getApplicationContext());
                } else {
                    RequestClass.AgentHeHuoRenGetExperienceBusinessList(mInterface, merchantId, pageNo, 10, HeHuoRenShenHeActivity.this);

                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HeHuoRenShenHeActivity.this, BusinessStoreActivity.class);//商户的基本信息
                // Each click position is one more than its mlist index. The check ignores clicks
                // past the last row: with 3 rows, a click at position 4 gives 3 >= 3 and returns.
                if (position - 1 >= mlist.size()) {
                    return;
                }
                // In the experience list rows have no "SJID", so this passes null as BID.
                String merId = mlist.get(position - 1).get("SJID");
                intent.putExtra("BID", merId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Changing direction clears the rows and resets the page before the new request. The
            // button's current label decides what happens.
            case R.id.tv_order_type:
                mlist.clear();
                pageNo = 1;
                // "收到" switches to OrderType "2" with label "发出", and "发出" switches back to "1".
                // Pull-up stays off until a reply with rows turns it back on.
                if ("收到".equals(tv_order_type.getText().toString())) {
                    OrderType = "2";
                    tv_order_type.setText("发出");
                    adapter = new ShenQingAdapter(this, mlist, OrderType);
                    listView.setAdapter(adapter);
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    RequestClass.AgentHeHuoRenGetMutualTrustApplyList(mInterface, merchantId, OrderType, pageNo, 10, HeHuoRenShenHeActivity.this);

                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else if ("发出".equals(tv_order_type.getText().toString())) {
                    OrderType = "1";
                    tv_order_type.setText("收到");
                    adapter = new ShenQingAdapter(this, mlist, OrderType);
                    listView.setAdapter(adapter);
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    RequestClass.AgentHeHuoRenGetMutualTrustApplyList(mInterface, merchantId, OrderType, pageNo, 10, HeHuoRenShenHeActivity.this);

                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // Reached when the label is neither direction, which happens in the experience
                    // mode. It opens the apply screen with whatever agreement has loaded so far.
                    Intent intent = new Intent(this, ApplyForMutualTrustActivity.class);
                    intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }

                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that may still be showing from a request that has not answered.
        // Then it drops the EventBus registration made in onCreate.
        UIHelper2.hideDialogForLoading();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void operate(String position) {
        showOperatePicker(HeHuoRenShenHeActivity.this, position);
    }

    /**
     * Item 0 sends review result "1" and item 1 sends "2". The negative button only closes the
     * dialog. The reply goes to the AgentHeHuoRenExamineMutualTrust branch of mInterface, which
     * reloads the list on success.
     */
    public void showOperatePicker(Context context, final String position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择操作");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"通过", "拒绝"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //通过
                        RequestClass.AgentHeHuoRenExamineMutualTrust(mInterface, position, "1", HeHuoRenShenHeActivity.this);
                        break;
                    case 1:
                        //拒绝
                        RequestClass.AgentHeHuoRenExamineMutualTrust(mInterface, position, "2", HeHuoRenShenHeActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
        final AlertDialog dlg = builder.create();
        dlg.show();
    }

}
