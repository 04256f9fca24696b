/*
 * Edits one specification: its name in et_guige and its values in a swipe list. In "update" mode,
 * the entry at the "position" extra of GuiGe2Activity.list is loaded and its name is locked; in
 * "create" mode the screen starts empty. Values are added through an input dialog whose text goes
 * through the Handler for cleanup and duplicate checks. They are removed by swiping; in update
 * mode, only after the server confirms the delete. tv_create builds a copy of all specifications
 * with this one in place, serializes it and uploads it. Only on success does the shared list take
 * the copy, set result 889 and finish.
 */
package com.valsazo.qibangyilian.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GuiGeAdapter3;
import com.valsazo.qibangyilian.model.GuiGeModel;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuiGe3ctivity extends AppCompatActivity implements View.OnClickListener {


    private SwipeListView mylist_address;
    private EditText et_guige;

    /**
     * Value strings of the specification being edited, shown by the adapter. In update mode they
     * are copied out of the shared model, so changing this list leaves the model untouched.
     */
    private List<String> list = new ArrayList<>();


    private GuiGeAdapter3 adapter;
    /**
     * Last text entered in the add dialog, passed to the Handler.
     */
    private String itemStr;

    private String uid;
    /**
     * "create" or "update", taken from the intent in initView. onCreate therefore calls initView
     * before checking it.
     */
    private String type;
    private String typeInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gui_ge3ctivity);

        // Resizes the window when the soft keyboard opens, so the input field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//解决键盘遮挡输入框

        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        uid = sp.getString("uid", "");

        initView();

        // Update mode: the position string is converted with NumTypeExchange.StringToInt and used
        // to index the shared list.
        if (type.equals("update")) {
            String position = getIntent().getStringExtra("position");

            et_guige.setText(GuiGe2Activity.list.get(NumTypeExchange.StringToInt(position)).getGuiGeName());
            // The name is locked in update mode. Delete requests identify a value as name|value,
            // and the create-time duplicate-name check is skipped for updates.
            et_guige.setEnabled(false);

            for (int i = 0; i < GuiGe2Activity.list.get(NumTypeExchange.StringToInt(position)).getList().size(); i++) {
                Map<String, String> map = GuiGe2Activity.list.get(NumTypeExchange.StringToInt(position)).getList().get(i);
                list.add(map.get("content"));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        type = getIntent().getStringExtra("type");

        ImageView back = findViewById(R.id.back);
        Button bt_add = findViewById(R.id.bt_add);
        mylist_address = findViewById(R.id.mylist_address);

        TextView tv_create = findViewById(R.id.tv_create);
        et_guige = findViewById(R.id.et_guige);

        // The adapter is given the swipe list's right-side view width to lay out its swipe action
        // area.
        adapter = new GuiGeAdapter3(list, getApplicationContext(), mylist_address.getRightViewWidth());
        mylist_address.setAdapter(adapter);

        back.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        tv_create.setOnClickListener(this);

        adapter.setOnRightItemClickListener(new GuiGeAdapter3.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {

                // The row is stored in pos because in update mode the delete reply arrives later
                // and must know which row to remove.
                pos = position;
                new AlertDialog(GuiGe3ctivity.this).builder().setTitle("提示")
                        .setMsg("是否继续删除" + list.get(position) + "?")
                        .setPositiveButton("继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Update mode asks the server to delete "name|value" and removes
                                // the row only in the reply. Create mode has uploaded nothing yet,
                                // so the row is removed at once. The child index is the adapter
                                // position minus the first visible position: for example, 7 - 5 =
                                // 2.
                                if (type.equals("update")) {
                                    UIHelper2.showDialogForLoading(GuiGe3ctivity.this, "加载中...", false);
                                    RequestClass.BusinessDeleteGoodsSpecificationsAndAttribute(mInterface, uid, et_guige.getText().toString().trim()+"|" + list.get(position), GuiGe3ctivity.this);
                                } else {
                                    mylist_address.deleteItem(mylist_address.getChildAt(position - mylist_address.getFirstVisiblePosition()));
                                    list.remove(position);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }).setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

            }
        });
    }

    /**
     * Created as a field, so it is bound to the main thread's looper; only message 2, sent by the
     * add dialog, is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // Strips "|", ",", ";" and "-". The first three are separators in the upload
                // string, so they could not be kept inside a value. For example, "S|M,L" becomes
                // "SML", and input made only of these characters is dropped.
                if (!itemStr.equals("")) {
                    //去掉用作分隔符的字符
                    if (itemStr.contains("|")){
                        itemStr = itemStr.replace("|", "");
                    }
                    if (itemStr.contains(",")){
                        itemStr = itemStr.replace(",", "");
                    }
                    if (itemStr.contains(";")){
                        itemStr = itemStr.replace(";", "");
                    }
                    if (itemStr.contains("-")){
                        itemStr = itemStr.replace("-", "");
                    }
                    if (itemStr.equals("")) {
                        return;
                    }
                    // A value is rejected if it is already in this list or in any entry of the
                    // shared list, including entries under other names.
                    if (list.contains(itemStr)) {
                        ToastUtils.showToast(GuiGe3ctivity.this, itemStr + "已设置过！");
                        return;
                    }

                    for (int i = 0; i < GuiGe2Activity.list.size(); i++) {
                        for (int j = 0; j < GuiGe2Activity.list.get(i).getList().size(); j++) {
                            Map<String, String> map = GuiGe2Activity.list.get(i).getList().get(j);
                            String item = map.get("content");
                            if (item.equals(itemStr)) {
                                ToastUtils.showToast(GuiGe3ctivity.this, itemStr + "已设置过！");
                                return;
                            }
                        }
                    }

                    list.add(itemStr);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.bt_add:
                // The dialog cannot be cancelled by touching outside it. On confirm, the trimmed
                // text is stored in itemStr and message 2 is posted, so the checks run after the
                // dialog closes.
                final View DialogView = View.inflate(GuiGe3ctivity.this, R.layout.customtxt2, null);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(GuiGe3ctivity.this);
                builder.setMessage("请输入内容").setCancelable(false).setView(DialogView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText updateyoufei = DialogView.findViewById(R.id.updateyoufei);
                        itemStr = updateyoufei.getText().toString().trim();
                        dialog.cancel();
                        // Only the what code of this Message is used; sendEmptyMessage posts a new
                        // message with that code.
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendEmptyMessage(msg.what);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;
            case R.id.tv_create:
                // The name is cleaned of the same separator characters as values, then checked for
                // emptiness.
                String guiGeName = et_guige.getText().toString().trim().replace("|", "").replace(",", "").replace(";", "").replace("-", "");
                if (guiGeName.equals("")) {
                    ToastUtils.showToast(GuiGe3ctivity.this, "请输入规格型号");
                    return;
                }
                //判断是否存在相同的大规格
                if (type.equals("create")) {
                    // In create mode only, the name must differ from every existing specification
                    // name.
                    for (int i = 0; i < GuiGe2Activity.list.size(); i++) {
                        if (GuiGe2Activity.list.get(i).getGuiGeName().equals(guiGeName)) {
                            ToastUtils.showToast(GuiGe3ctivity.this, GuiGe2Activity.list.get(i).getGuiGeName() + "已设置过！");
                            return;
                        }
                    }
                }

                GuiGeModel model = new GuiGeModel();
                model.setGuiGeName(guiGeName);
                //给item赋值
                List<Map<String, String>> list1 = new ArrayList<>();
                // At least one value is required. This check runs after the name checks, so a bad
                // name is reported first.
                if (list.size() == 0) {
                    ToastUtils.showToast(GuiGe3ctivity.this, "内容不能为空！");
                    return;
                }

                for (int i = 0; i < list.size(); i++) {
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("isSelect", "0");
                    map1.put("content", list.get(i));
                    list1.add(map1);
                }
                model.setList(list1);
                model.setType("1");
                model.setSelectItem(false);

                // The change is made on a copy; the shared list takes it only when the upload succeeds.
                List<GuiGeModel> newList = new ArrayList<>(GuiGe2Activity.list);
                // The copy holds the same GuiGeModel references as the shared list. pendingList
                // keeps it for the callback, which applies it only on success.
                pendingList = newList;
                // Update replaces the entry at the passed position; create appends the new entry
                // at the end.
                if (type.equals("update")) {
                    String position = getIntent().getStringExtra("position");
                    //修改规格型号
                    newList.set(NumTypeExchange.StringToInt(position), model);
                } else if (type.equals("create")) {
                    //添加规格型号
                    newList.add(model);
                }

                //上传网络
                typeInfo = "";
                // Builds the same name|values;name|values string as GuiGe2Activity, but from the
                // copy, so the server receives the edited state.
                for (int i = 0; i < newList.size(); i++) {
                    typeInfo += newList.get(i).getGuiGeName() + "|";
                    for (int j = 0; j < newList.get(i).getList().size(); j++) {
                        if (newList.get(i).getList().size() - 1 == j) {
                            typeInfo += newList.get(i).getList().get(j).get("content");
                        } else {
                            typeInfo += newList.get(i).getList().get(j).get("content") + ",";
                        }
                    }
                    if (i == newList.size() - 1) {
                        typeInfo = typeInfo;
                    } else {
                        typeInfo += ";";
                    }
                }

                UIHelper2.showDialogForLoading(GuiGe3ctivity.this, "加载中...", false);
                RequestClass.BusinessSetGoodsSpecificationsAndAttribute(mInterface, uid, typeInfo, this);

                break;
        }
    }

    /**
     * Row index of the last swipe-delete, read by the delete reply.
     */
    private int pos;

    /**
     * Candidate list for the shared list, set before each upload and applied only when the reply
     * succeeds.
     */
    private List<GuiGeModel> pendingList;

    /**
     * 网络请求回调
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            if (requestName.equals("BusinessSetGoodsSpecificationsAndAttribute")) {
                UIHelper2.hideDialogForLoading();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // Clearing and refilling, rather than reassigning, keeps the same list
                        // object, which GuiGe2Activity's adapter still references.
                        GuiGe2Activity.list.clear();
                        GuiGe2Activity.list.addAll(pendingList);
                        Intent i = new Intent();
                        // 889 is the code GuiGe2Activity checks, together with request code 189,
                        // before redrawing.
                        setResult(889, i);

                        GuiGe3ctivity.this.finish();


                    } else {
                        // On failure, the shared list is unchanged and the editor stays open, so
                        // the user can retry.
                        Toast.makeText(GuiGe3ctivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestName.equals("BusinessDeleteGoodsSpecificationsAndAttribute")) {
                UIHelper2.hideDialogForLoading();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("ResultData");
                        // IsDelete "0" means the server refused. Any other value removes the row
                        // stored in pos from the view and from the list.
                        if (jsonObject1.getString("IsDelete").equals("0")) {
                            Toast.makeText(GuiGe3ctivity.this, "该规格暂不支持删除！", Toast.LENGTH_SHORT).show();
                        } else {
                            mylist_address.deleteItem(mylist_address.getChildAt(pos - mylist_address.getFirstVisiblePosition()));
                            list.remove(pos);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(GuiGe3ctivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


}
