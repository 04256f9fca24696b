/*
 * Shows a paged, pull-to-refresh list of stock goods of one type for the signed-in user, and lets
 * the user take goods out, put them in, edit them or delete them. Every request goes through
 * RequestClass, and its reply arrives in mInterface. mInterface parses the JSON by request name
 * into string maps that are appended to list, which InventoryAdapter renders. Each reload from
 * page one sets pageNo to 1 and clears list before the request is sent. Pull-up only increments
 * pageNo, so its rows are appended. A successful stock move or deletion, and one EventBus message,
 * trigger the same reset and reload.
 */
package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.InventoryAdapter;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.etCustomDialog;

import java.math.BigDecimal;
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

public class InventoryManagementActivity extends AppCompatActivity implements View.OnClickListener, InventoryAdapter.OperateInterface {
    /**
     * Page size sent with every list request, so each page holds up to ten rows.
     */
    private static final int moreGoodNum = 10;
    private ListView mRefreshListView;
    private PullToRefreshListView listView;
    private View footView;
    InventoryAdapter adapter;
    /**
     * Rows rendered by the adapter. Each map holds GoodsName, Id, GoodsZSImg, Isexpire and Price
     * as strings, and only the list-response branch adds them.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * 1-based number of the page the next list request asks for.
     */
    int pageNo = 1;
    DecimalFormat df = new DecimalFormat("0.0");

    private TextView tv_add;

    private String nameTitle;
    private String TypeName;
    /**
     * Signed-in user id, read in onCreate from the "uid" setting, with "" when it is absent.
     */
    private String uid_str;



    /**
     * One callback for all three request types, dispatched on requestName. It hides the loading
     * dialog first for every reply, even for requests that never showed one.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            UIHelper2.hideDialogForLoading();
            switch (requestName) {
                case "AgentGetGoodsStoreList":
                    try {
                        // Stops the pull indicator before parsing, so it still ends when the JSON
                        // throws.
                        listView.onRefreshComplete();
                        JSONObject jsonObject = new JSONObject(result);
                        String serviceType = jsonObject.getString("ResultFlag");
                        // Only ResultFlag "1" adds rows. Any other flag is treated as the end of
                        // the data: a toast says there are no more products and the rows already
                        // loaded stay.
                        if (serviceType.equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id = object.getString("Id");
                                String imgUrl = "http://api.example" + object.getString("GoodsZSImg");
                                String Name = object.getString("GoodsName");
                                String Expire = object.getString("Isexpire");
                                double price;
                                try {
                                    price = Double.parseDouble(object.getString("Price"));
                                } catch (NumberFormatException e) {
                                    // A non-numeric price becomes 0, so it falls to the branch
                                    // below that stores the server's raw string.
                                    price = 0;
                                }

                                map.put("GoodsName", Name);
                                map.put("Id", id);
                                map.put("GoodsZSImg", imgUrl);
                                map.put("Isexpire", Expire);
                                //超过一万时以万为单位显示
                                if (price > 10000) {
                                    // Prices above 10000 are divided by 10000 and given one
                                    // decimal. For example, 123456 gives 12.3456, which is stored
                                    // as "12.3万". A price of exactly 10000 or less keeps its
                                    // original text.
                                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                                    String p = decimalFormat.format(new BigDecimal(price / 10000));
                                    map.put("Price", p + "万");
                                } else {
                                    map.put("Price", object.getString("Price"));
                                }


                                list.add(map);

                            }
                            //展示无数据的时候
                            if (jsonArray.length() == 0) {
                                // An empty page shows the no-data footer and allows only
                                // pull-down, so no later page can be requested. Removing the
                                // footer first keeps it from being added twice.
                                mRefreshListView.removeFooterView(footView);
                                mRefreshListView.addFooterView(footView);
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                // A non-empty page removes any footer and allows both pull
                                // directions again.
                                mRefreshListView.removeFooterView(footView);
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // Posted after every successful page. This activity only reacts to a
                            // different message, so it does not reload on its own post.
                            EventBus.getDefault().post(new MessageEvent("刷新仓库管理页面"));
                        } else {
                            AbToastUtil.showToast(InventoryManagementActivity.this, "没有更多的产品了");
                        }
                        // Notifies the adapter on both the success and failure branches.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "AgentGoodsStoreComeOrOut":
                    try {
                        listView.onRefreshComplete();
                        JSONObject result1 = new JSONObject(result);
                        if (result1.getString("ResultFlag").equals("1")) {
                            // A successful stock move reloads from page one so the quantities
                            // shown match the server. A failure shows the server's ResultMsg and
                            // leaves the list unchanged.
                            pageNo = 1;
                            list.clear();
                            adapter.notifyDataSetChanged();
                            RequestClass.AgentGetGoodsStoreList(mInterface, TypeName, pageNo, moreGoodNum, uid_str, InventoryManagementActivity.this);
                        } else {
                            AbToastUtil.showToast(InventoryManagementActivity.this, result1.getString("ResultMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "AgentDeleteGoodsStore":
                    try {
                        listView.onRefreshComplete();
                        JSONObject result1 = new JSONObject(result);
                        // A deletion is handled the same way: success reloads page one, failure
                        // shows ResultMsg.
                        if (result1.getString("ResultFlag").equals("1")) {
                            pageNo = 1;
                            list.clear();
                            adapter.notifyDataSetChanged();
                            RequestClass.AgentGetGoodsStoreList(mInterface, TypeName, pageNo, moreGoodNum, uid_str, InventoryManagementActivity.this);
                        } else {
                            AbToastUtil.showToast(InventoryManagementActivity.this, result1.getString("ResultMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        Intent intent = getIntent();
        // nameTitle and TypeName come from the starting intent. TypeName filters every list
        // request and is passed on to the upload screen.
        nameTitle = intent.getStringExtra("nameTitle");
        TypeName = intent.getStringExtra("TypeName");
        SharedPreferences settings;
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        uid_str = settings.getString("uid", "");
        // initView must run before initListener, because it assigns tv_add.
        initView();
        initListener();


        // Shows the refreshing indicator for the first load. The request itself is sent on the
        // following line.
        listView.setRefreshing(true);
        // The served PullToRefresh calls the pull-down callback only for a user's pull.
        RequestClass.AgentGetGoodsStoreList(mInterface, TypeName, pageNo, moreGoodNum, uid_str, this);
        //创建adapter
        adapter = new InventoryAdapter(this, list);
        adapter.setOperateInterface(this);//adapter中接口的实例化，用于操作界面
        listView.setAdapter(adapter);
    }

    private void initListener() {
        tv_add.setOnClickListener(this);
    }

    private void initView() {
        ImageView img_back = (ImageView) this.findViewById(R.id.back);
        TextView tv_title = (TextView) this.findViewById(R.id.tv_name);
        tv_title.setText("库存产品");
        tv_add = (TextView) this.findViewById(R.id.tv_add);
        tv_add.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        // Replaces the fixed title set above with the nameTitle extra.
        tv_title.setText(nameTitle);
        listView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_listview);
        //无数据时显示的footview
        footView = View.inflate(this, R.layout.listview_footview, null);
        // Footer views attach to the inner ListView, not to the pull-to-refresh wrapper.
        mRefreshListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //上下拉操作
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page one and clears the rows first, so the reply replaces
                // the list instead of adding to it.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.AgentGetGoodsStoreList(mInterface, TypeName, pageNo, moreGoodNum, uid_str, InventoryManagementActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page and the handler appends its rows. pageNo is
                // advanced before the reply arrives, whatever the result.
                pageNo++;
                RequestClass.AgentGetGoodsStoreList(mInterface, TypeName, pageNo, moreGoodNum, uid_str, InventoryManagementActivity.this);
            }
        });
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent = new Intent(InventoryManagementActivity.this, UploadInventoryActivity.class);
                // The add button opens the upload screen with the current goods type as GoodsType.
                intent.putExtra("GoodsType", TypeName);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void operate(int position) {//adapter中接口定义的执行方法
        // The adapter passes a row position, and that position is used directly as an index into
        // list.
        showOperatePicker(this, true, position);
    }

    /**
     * 选择出库、入库、修改或删除操作
     */
    public void showOperatePicker(Context context, boolean addCancel, final int position) {
        // Item indexes 0 to 3 map to out, in, edit and delete. Each option acts on the Id of the
        // row at position.
        AlertDialog.Builder bBuilder = new AlertDialog.Builder(context);
        bBuilder.setTitle("请选择操作");
        bBuilder.setNegativeButton("取消", null);
        String[] gridItemData = {"出库", "入库", "修改", "删除"};
        bBuilder.setItems(gridItemData, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://出库
                        // Out and in open the same quantity dialog. The label passed here is sent
                        // to the server as the operation type.
                        showSDCustomEditDialog("出库", list.get(position).get("Id"));
                        break;
                    case 1://入库
                        showSDCustomEditDialog("入库", list.get(position).get("Id"));
                        break;
                    case 2://修改
                        // Edit opens the upload screen with the row's Id as GID and type "update".
                        startActivity(new Intent(InventoryManagementActivity.this, UploadInventoryActivity.class)
                                .putExtra("GID", list.get(position).get("Id"))
                                .putExtra("type", "update"));
                        break;
                    case 3://删除
                        // Delete asks for confirmation first. Only "继续" shows the loading dialog
                        // and sends the delete, whose reply is handled in the
                        // AgentDeleteGoodsStore branch.
                        new com.valsazo.qibangyilian.view.AlertDialog(InventoryManagementActivity.this).builder().setTitle("提示").setMsg("是否继续删除产品?")
                                .setPositiveButton("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UIHelper2.showDialogForLoading(InventoryManagementActivity.this, "加载中...", false);
                                        RequestClass.AgentDeleteGoodsStore(mInterface, list.get(position).get("Id"), InventoryManagementActivity.this);
                                    }
                                }).setNegativeButton("放弃", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    default:
                }
            }
        });
        bBuilder.create().show();
    }

    private void showSDCustomEditDialog(String type, String pigeonID) {
        // The id array fixes the order of getViews below: index 2 is the quantity field
        // (edt_content) and index 3 is the value field (edt_sub_content).
        final etCustomDialog customDialog = new etCustomDialog(this, R.layout.dialog_sd_custom, new int[]{R.id.btn_cancel,
                R.id.btn_sure, R.id.edt_content, R.id.edt_sub_content, R.id.message}, 0, false, false, Gravity.CENTER);
        customDialog.show();

        // The views are read after show() and set up on the visible dialog.
        List<View> mViews = customDialog.getViews();
        final EditText mName = (EditText) mViews.get(2);//产品数量
        mName.setInputType(InputType.TYPE_CLASS_NUMBER);
        final EditText mRemark = (EditText) mViews.get(3);//产品价值
        mRemark.setInputType(InputType.TYPE_CLASS_NUMBER);
        mName.setHint("请输入产品数量");
        mRemark.setHint("请输入产品价值");
        customDialog.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {
            @Override
            public void OnCustomDialogItemClick(etCustomDialog d, View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        customDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        // Confirm dismisses the dialog, shows a loading dialog and sends the goods
                        // Id, the operation type and both fields as typed. Number-only input
                        // limits what can be typed, but an empty field is sent as an empty string.
                        customDialog.dismiss();

                        UIHelper2.showDialogForLoading(InventoryManagementActivity.this, "加载中...", false);
                        RequestClass.AgentGoodsStoreComeOrOut(mInterface, pigeonID, type, mName.getText().toString(), mRemark.getText().toString()
                                , InventoryManagementActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Runs on the main thread. Only this message reloads from page one, with a loading dialog;
        // every other message is ignored, including the one this activity posts itself.
        if (event.getMessage().equals("刷新库存上传列表页面")) {
            pageNo = 1;
            list.clear();
            adapter.notifyDataSetChanged();
            UIHelper2.showDialogForLoading(InventoryManagementActivity.this, "加载中...", false);
            RequestClass.AgentGetGoodsStoreList(mInterface, TypeName, pageNo, moreGoodNum, uid_str, InventoryManagementActivity.this);
        }
    }
}
