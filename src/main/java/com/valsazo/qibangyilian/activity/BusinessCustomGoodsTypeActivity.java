/*
 * Lists a merchant's custom goods types, fetched for the uid kept in the "settings" preferences,
 * and lets the user add, rename or delete them. Every request goes through RequestClass with the
 * single mInterface callback, which branches on the tag string. A successful add, rename or delete
 * triggers a fresh fetch, so the list on screen is rebuilt only from a fetch response. The "Type"
 * extra decides the mode: "1" hides the add button and makes a tap hand the chosen type to
 * ClassifyGoodsActivity and close this screen, while any other value opens MyGoodsListActivity. An
 * EventBus message also re-fetches; the activity registers in onCreate and unregisters in
 * onDestroy.
 */
package com.valsazo.qibangyilian.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GoodsTypeAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.GoodsTypeBean;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.ClassifyGoodsActivity;
import com.valsazo.qibangyilian.ui.MyGoodsListActivity;
import com.valsazo.qibangyilian.view.SwipeListView;
import com.valsazo.qibangyilian.view.etCustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCustomGoodsTypeActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView lv_goods_type;
    private ImageView back;
    private TextView tv_finish;
    private List<GoodsTypeBean> list;
    private GoodsTypeAdapter adapter;
    private String uid_str;
    private etCustomDialog customDialog;
    /**
     * Mode flag that is compared against "1"; onCreate replaces it with the "Type" extra.
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_hui_quan_new);
        type = getIntent().getStringExtra("Type");
        // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty covers both
        // null and "", so type ends up non-null with "0" as the fallback.
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        // type has to be set first, because initView reads it to show or hide tv_finish. initView
        // also has to run before setListener and the request, since it binds the views, reads
        // uid_str and creates the list and adapter that the callback fills.
        initView();
        setListener();
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        LogUtils.d("数据", uid_str + "\n" + type);
        RequestClass.BusinessGetCustomGoodsType(mInterface, uid_str, type, this);
        // Registration pairs with the unregister in onDestroy; the refresh event handled by
        // onEventMainThread arrives only after this.
        EventBus.getDefault().register(this);

    }

    private void initView() {
        SystemBar.initSystemBar(this);
        // uid_str becomes "" when no uid was saved, and that empty value is still sent with the
        // requests.
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid_str = sp.getString("uid", "");
        // The layout is shared with another screen, so its swipe list and explanation image are
        // hidden and only lv_goods_type is shown.
        SwipeListView swipeListView = findViewById(R.id.mylist_address);
        TextView name = findViewById(R.id.tv_name);
        name.setText("商品类型");
        tv_finish = findViewById(R.id.tv_finish);
        if (TextUtils.equals("1", type)) {
            tv_finish.setVisibility(View.GONE);
        } else {
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setText("添加");
        }
        back = findViewById(R.id.back);
        ImageView img_UseExplain = findViewById(R.id.img_UseExplain);
        lv_goods_type = findViewById(R.id.lv_goods_type);
        lv_goods_type.setVisibility(View.VISIBLE);
        img_UseExplain.setVisibility(View.GONE);
        swipeListView.setVisibility(View.GONE);
        list = new ArrayList<>();
        // The adapter wraps the same list object that the fetch callback clears and refills. It is
        // attached to the ListView only inside that callback, not here.
        adapter = new GoodsTypeAdapter(this, list, "0");
    }

    private void setListener() {
        tv_finish.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_goods_type.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries whose id is "0" get no rename or delete menu. Returning true consumes
                // the long press, so the item click listener does not also fire.
                if (!TextUtils.equals("0", list.get(position).getId())) {
                    showOperatePicker(BusinessCustomGoodsTypeActivity.this, position);
                }
                return true;
            }
        });
        lv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In mode "1" the chosen type id, the merchant uid (as "BID") and the mode are
                // passed on, and this screen finishes. In other modes only the id is passed, and
                // this screen stays on the back stack.
                if (TextUtils.equals("1", type)) {
                    Intent intent = new Intent(BusinessCustomGoodsTypeActivity.this, ClassifyGoodsActivity.class);
                    intent.putExtra("Id", list.get(position).getId());
                    intent.putExtra("BID", uid_str);
                    intent.putExtra("Type", type);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(BusinessCustomGoodsTypeActivity.this, MyGoodsListActivity.class);
                    intent.putExtra("Id", list.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shared callback for every request made from this screen. The TAG argument tells which
     * request the response belongs to.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String data, String TAG) {
            if (TAG.equals("BusinessGetCustomGoodsType")) {
                LogUtils.d("商品类型", data);
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A list fetch counts as successful only when ResultFlag reads as the integer
                    // 1. Otherwise ResultMsg is shown and the current list is left untouched.
                    if (jsonObject.getInt("ResultFlag") == 1) {
                        // The server sends an empty ResultData string when there are no types. In
                        // that case the list is cleared and a "no data" toast is shown. A
                        // non-empty value is then read as a JSON array.
                        if (!jsonObject.getString("ResultData").equals("")) {
                            list.clear();
                            JSONArray array = jsonObject.getJSONArray("ResultData");
                            for (int i = 0; i < array.length(); i++) {
                                GoodsTypeBean bean = new GoodsTypeBean();
                                // Each element must carry TypeName, Id and TypeNum. A missing key
                                // throws JSONException, which leaves the list holding only the
                                // entries parsed so far, and the adapter is not set again.
                                JSONObject json = array.getJSONObject(i);
                                bean.setTypeName(json.getString("TypeName"));
                                bean.setId(json.getString("Id"));
                                bean.setTypeNum(json.getString("TypeNum"));
                                list.add(bean);
                            }
                            // Setting the adapter again on every response makes the ListView
                            // redraw from the rebuilt list; the first response is also what
                            // attaches the adapter.
                            lv_goods_type.setAdapter(adapter);
                        } else {
                            list.clear();
                            lv_goods_type.setAdapter(adapter);
                            Toast.makeText(BusinessCustomGoodsTypeActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(BusinessCustomGoodsTypeActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("BusinessCustomGoodsType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Add result: on ResultFlag "1" the loading dialog is shown again and the list
                    // is re-fetched. ResultMsg is toasted whether the add succeeded or failed.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        UIHelper2.showDialogForLoading(BusinessCustomGoodsTypeActivity.this, "加载中...", false);
                        RequestClass.BusinessGetCustomGoodsType(mInterface, uid_str, type, BusinessCustomGoodsTypeActivity.this);
                    }
                    Toast.makeText(BusinessCustomGoodsTypeActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (TAG.equals("BusinessDeleteCustomGoodsType") || TAG.equals("BusinessUpdateCustomGoodsType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        UIHelper2.showDialogForLoading(BusinessCustomGoodsTypeActivity.this, "加载中...", false);
                        RequestClass.BusinessGetCustomGoodsType(mInterface, uid_str, type, BusinessCustomGoodsTypeActivity.this);
                    } else {
                        Toast.makeText(BusinessCustomGoodsTypeActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog in case a request is still pending when the screen goes away.
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        showSDCustomEditDialog();
    }


    /**
     * 添加商品类型
     */
    private void showSDCustomEditDialog() {
        // getViews appears to follow the order of this id array: index 2 is edt_content, 3 is
        // edt_sub_content and 4 is message. Reordering the array would break the casts below.
        customDialog = new etCustomDialog(
                this,
                R.layout.dialog_sd_custom,
                new int[]{R.id.btn_cancel, R.id.btn_sure, R.id.edt_content, R.id.edt_sub_content, R.id.message},
                0,
                false, false, Gravity.CENTER);
        customDialog.show();
        List<View> views = customDialog.getViews();
        final EditText edtContent = (EditText) views.get(2);
        EditText edtSubContent = (EditText) views.get(3);
        edtSubContent.setVisibility(View.GONE);
        ((TextView) views.get(4)).setText("添加商品类型");
        edtContent.setHint("请输入商品类型");
        customDialog.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(etCustomDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        customDialog.dismiss();
                        break;

                    case R.id.btn_sure:
                        String number = edtContent.getText().toString();
                        // Only a completely empty entry is rejected, so whitespace-only text is
                        // still sent. The dialog is dismissed in both cases.
                        if (number.equals("")) {
                            ToastUtils.showToast(BusinessCustomGoodsTypeActivity.this, "商品类型不能为空");
                        } else {
                            UIHelper2.showDialogForLoading(BusinessCustomGoodsTypeActivity.this, "加载中......", false);
                            // The add request sends the merchant uid and the new name, but not the
                            // mode.
                            RequestClass.BusinessCustomGoodsType(mInterface, uid_str, number, BusinessCustomGoodsTypeActivity.this);
                        }
                        customDialog.dismiss();
                        break;
                }
            }

        });
    }

    /**
     * 修改商品类型
     */
    private void showSDCustomEditDialog2(final int position) {
        // The rename dialog reuses the add dialog's layout and view indexes; only the sure
        // button's request differs.
        customDialog = new etCustomDialog(
                this,
                R.layout.dialog_sd_custom,
                new int[]{R.id.btn_cancel, R.id.btn_sure, R.id.edt_content, R.id.edt_sub_content, R.id.message},
                0,
                false, false, Gravity.CENTER);
        customDialog.show();
        List<View> views = customDialog.getViews();
        final EditText edtContent = (EditText) views.get(2);
        EditText edtSubContent = (EditText) views.get(3);
        edtSubContent.setVisibility(View.GONE);
        ((TextView) views.get(4)).setText("添加商品类型");
        edtContent.setHint("请输入商品类型");
        customDialog.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(etCustomDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        customDialog.dismiss();
                        break;

                    case R.id.btn_sure:
                        String number = edtContent.getText().toString();
                        if (number.equals("")) {
                            ToastUtils.showToast(BusinessCustomGoodsTypeActivity.this, "商品类型不能为空");
                        } else {
                            UIHelper2.showDialogForLoading(BusinessCustomGoodsTypeActivity.this, "加载中......", false);
                            // The id is read from list at the moment sure is pressed, using the
                            // position captured when the long-press menu opened. If the list was
                            // re-fetched in between, the position points into the new list.
                            RequestClass.BusinessUpdateCustomGoodsType(mInterface, list.get(position).getId(), number, BusinessCustomGoodsTypeActivity.this);
                        }
                        customDialog.dismiss();
                        break;
                }
            }

        });
    }

    /**
     * Runs on the main thread. Only the exact message text "刷新产品数" triggers a re-fetch; any other
     * message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新产品数")) {
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            RequestClass.BusinessGetCustomGoodsType(mInterface, uid_str, type, this);
        }
    }

    /**
     * which 0 opens the rename dialog, and which 1 asks for confirmation before deleting. The
     * position is carried through both paths to pick the entry's id.
     */
    public void showOperatePicker(Context context, final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("请选择操作");
        alertDialogBuilder.setNegativeButton("取消", null);
        String[] aInt = {"类型修改", "类型删除"};
        alertDialogBuilder.setItems(aInt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showSDCustomEditDialog2(position);
                        break;
                    case 1:
                        new com.valsazo.qibangyilian.view.AlertDialog(BusinessCustomGoodsTypeActivity.this).builder().setTitle("提示").setMsg("是否继续删除该类型?")
                                .setPositiveButton("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UIHelper2.showDialogForLoading(BusinessCustomGoodsTypeActivity.this, "加载中...", false);
                                        // The delete request sends only the type id. On success
                                        // the callback re-fetches the list.
                                        RequestClass.BusinessDeleteCustomGoodsType(mInterface, list.get(position).getId(), BusinessCustomGoodsTypeActivity.this);
                                    }
                                }).setNegativeButton("放弃", new View.OnClickListener() {
                            // The cancel button's listener takes no action of its own.
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                }
            }
        });
        alertDialogBuilder.create().show();
    }
}
