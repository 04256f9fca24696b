/*
 * Lists a user's goods storage categories from the server, adds a category by name through a
 * dialog and deletes one by swiping its row. Each request goes through RequestClass with
 * mInterface as callback, which branches on the flag string. A successful add or delete starts a
 * fresh load. Load results are parsed into list and shown through mHandler, with message 0x110 for
 * the list and 0x120 for the empty state. A matching EventBus message also reloads; the activity
 * registers in onCreate and unregisters in onDestroy.
 */
package com.valsazo.qibangyilian.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.InventoryCategoryAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.InventoryCategoryBean;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.CustomDialog;
import com.valsazo.qibangyilian.view.SwipeListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryCategoryActivity extends AppCompatActivity implements InventoryCategoryAdapter.ModifyCountInterface, View.OnClickListener {
    private LinearLayout line_add_address;
    private SwipeListView mylist_address;
    private ImageView back;
    private List<InventoryCategoryBean> list;
    private InventoryCategoryAdapter adapter;
    private TextView tv_finish, tv_tips;
    /**
     * uid comes from the "uidStr" extra and goes with every request; id_str holds the type name of
     * the row being deleted.
     */
    private String uid, id_str;
    private InventoryCategoryBean removeAddress;
    private CustomDialog.Builder builder;

    /**
     * 0x110 shows the list and tips and re-sets the adapter so the rows reload from list; 0x120
     * shows the empty state instead.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x110:
                    line_add_address.setVisibility(View.GONE);
                    mylist_address.setVisibility(View.VISIBLE);
                    tv_tips.setVisibility(View.VISIBLE);
                    mylist_address.setAdapter(adapter);
                    break;
                case 0x120:
                    line_add_address.setVisibility(View.VISIBLE);
                    mylist_address.setVisibility(View.GONE);
                    tv_tips.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_hui_quan_new);
        initView();
        setListener();
        // Read after the listeners are set but before the first request; the listeners that use
        // uid fire only later.
        uid = getIntent().getStringExtra("uidStr");
        UIHelper2.showDialogForLoading(InventoryCategoryActivity.this, "加载中...", false);
        RequestClass.AgentLoadGoodsStoreType(mInterface, uid, InventoryCategoryActivity.this);
        EventBus.getDefault().register(this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        line_add_address = (LinearLayout) findViewById(R.id.line_add_address);
        mylist_address = (SwipeListView) findViewById(R.id.mylist_address);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        ((TextView) findViewById(R.id.tv_name)).setText("仓库管理");
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setVisibility(View.VISIBLE);
        tv_finish.setText("添加");
        back = (ImageView) findViewById(R.id.back);
        ((ImageView) findViewById(R.id.img_UseExplain)).setVisibility(View.GONE);
        list = new ArrayList<InventoryCategoryBean>();
        // The adapter holds this same list instance, so clearing or filling list changes what it
        // shows after a notify or re-set.
        adapter = new InventoryCategoryAdapter(InventoryCategoryActivity.this, list, mylist_address.getRightViewWidth());
        adapter.setModifyCountInterface(this);

    }

    private void setListener() {
        tv_finish.setOnClickListener(this);
        adapter.setOnRightItemClickListener(new InventoryCategoryAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, final int position) {
                // getChildAt takes an index among visible rows, e.g. position 7 with first visible
                // 5 gives child 2.
                mylist_address.deleteItem(mylist_address.getChildAt(position - mylist_address.getFirstVisiblePosition()));
                removeAddress = list.get(position);
                // The delete request names the category by its TypeName.
                id_str = removeAddress.getTypeName();
                RequestClass.AgentDeleteGoodsStoreType(mInterface, uid, id_str, InventoryCategoryActivity.this);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InventoryCategoryActivity.this.finish();
            }
        });
    }

    @Override
    public void updateAdress(int position, String address_id) {

    }

    @Override
    public void updateDefault(int position, String address_id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String flag) {
            if (flag.equals("AgentLoadGoodsStoreType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    // Read as an int here but as a string below; org.json converts between the
                    // two, so a ResultFlag of 1 passes either way.
                    int ResultFlag = json.getInt("ResultFlag");
                    if (ResultFlag == 1) {
                        // An empty-string ResultData means no categories. The list is then cleared,
                        // the empty state is shown and a toast is shown.
                        if (!(json.getString("ResultData").equals(""))) {
                            list.clear();
                            JSONArray ResultData = json.getJSONArray("ResultData");
                            for (int i = 0; i < ResultData.length(); i++) {
                                InventoryCategoryBean bean = new InventoryCategoryBean();
                                JSONObject data = ResultData.getJSONObject(i);
                                bean.setGoodsNum(data.getString("GoodsNum"));
                                // Prices above 10000 are shown in units of 万 with one decimal,
                                // e.g. 123456 becomes 12.3456 and shows "12.3万"; 10000 or less
                                // keeps the server string.
                                double price = Double.parseDouble(data.getString("GoodsPrice"));
                                if (price > 10000) {
                                    DecimalFormat df = new DecimalFormat("#.0");
                                    String p = df.format(new BigDecimal(price / 10000));
                                    bean.setGoodsPrice(p + "万");
                                } else {
                                    bean.setGoodsPrice(data.getString("GoodsPrice"));
                                }
                                bean.setTypeName(data.getString("TypeName"));
                                list.add(bean);
                            }
                            mHandler.sendEmptyMessage(0x110);
                        } else {
                            // Clearing and notifying removes stale rows before the empty state is
                            // shown.
                            list.clear();
                            adapter.notifyDataSetChanged();
                            mHandler.sendEmptyMessage(0x120);
                            Toast.makeText(InventoryCategoryActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other ResultFlag shows the server's ResultMsg and leaves the list as
                        // it was.
                        Toast.makeText(InventoryCategoryActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (flag.equals("AgentDeleteGoodsStoreType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    String ResultFlag = json.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        // A successful delete reloads the whole list from the server rather than
                        // removing the row locally.
                        UIHelper2.showDialogForLoading(InventoryCategoryActivity.this, "加载中...", false);
                        RequestClass.AgentLoadGoodsStoreType(mInterface, uid, InventoryCategoryActivity.this);
                    } else {
                        Toast.makeText(InventoryCategoryActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            } else if (flag.equals("AgentAddGoodsStoreType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    String ResultFlag = json.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        UIHelper2.showDialogForLoading(InventoryCategoryActivity.this, "加载中...", false);
                        RequestClass.AgentLoadGoodsStoreType(mInterface, uid, InventoryCategoryActivity.this);
                    } else {
                        Toast.makeText(InventoryCategoryActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Only tv_finish is registered with this listener, so any click here means adding a
        // category.
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("类别")
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed blank input only shows a toast and sends nothing; either way the
                        // dialog closes.
                        if (!TextUtils.isEmpty(et.getText().toString().trim())) {
                            UIHelper2.showDialogForLoading(InventoryCategoryActivity.this, "加载中...", false);
                            RequestClass.AgentAddGoodsStoreType(mInterface, uid, et.getText().toString().trim(), InventoryCategoryActivity.this);
                        } else {
                            ToastUtils.showToast(InventoryCategoryActivity.this, "请输入类别!");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新仓库管理页面")) {
            // The list is cleared first, so old rows vanish while the reload runs.
            list.clear();
            adapter.notifyDataSetChanged();
            UIHelper2.showDialogForLoading(InventoryCategoryActivity.this, "加载中...", false);
            RequestClass.AgentLoadGoodsStoreType(mInterface, uid, InventoryCategoryActivity.this);
        }
    }
}
