/*
 * Loads the user's specifications from the server, shows them in a list the user can tick, and
 * returns the ticked ones to the caller. onCreate clears the shared static list, reads uid from
 * preferences and sends the fetch request. The mInterface callback parses the reply into
 * GuiGeModel entries, marks those whose names appear in the "datalist" extra, and, when the
 * "create" extra is "1", returns straight away. GuiGe3ctivity edits the same static list and
 * reports back with result 889. EventBus messages can trigger a reload or an upload of the whole
 * list; the subscription lasts from onCreate to onDestroy.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GuiGe2Adapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.GuiGeModel;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GuiGe2Activity extends AppCompatActivity implements View.OnClickListener, GuiGe2Adapter.ModifyCountInterfaceGuiGe {

    /**
     * Static, so GuiGe3ctivity can read it and replace its contents. The adapter is built over
     * this same object, so notifyDataSetChanged shows changes made elsewhere. Because the contents
     * outlive this activity, onCreate clears it, and it stays empty until the server replies.
     */
    public static List<GuiGeModel> list = new ArrayList<>();

    /**
     * Created in initView over list; it calls back into click(position) when a row's edit action
     * is used.
     */
    GuiGe2Adapter mAdapter;

    private String uid;

    /**
     * Holds the "create" extra. When it is "1", the first parsed entry starts selected, and the
     * activity returns as soon as the data has loaded, provided something is selected.
     */
    private String type1;               //区分类型

    //选择的规格是否有变动
    private String GoodsModelTypeIsAdd = "0";

    //已选择的item
    public List<String> selectList = new ArrayList<>();

    //判断是否选择过
    private boolean IsSelect = false;

    /**
     * The order matters: initView must run before the request so that mAdapter exists when the
     * callback calls notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gui_ge2);

            // Without this, entries from an earlier visit would stay in the static list, and the
            // parse, which only appends, would duplicate them.
            list.clear();

        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        // An empty string is sent as uid if none was stored.
        this.uid = sp.getString("uid", "");

        //类型
        type1 = getIntent().getStringExtra("create");

        initView();

        UIHelper2.showDialogForLoading(this, "加载中...", false);
        // The call is asynchronous; the reply arrives in mInterface, tagged with this request
        // name.
        RequestClass.BusinessGetGoodsSpecificationsAndAttribute(mInterface, uid, this);

        EventBus.getDefault().register(this);

    }

    /**
     * Runs on the main thread, so the list and the adapter can be touched directly. It handles two
     * messages: a reload, and an upload after a deletion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        String message = messageEvent.getMessage();
        if (message.equals("刷新大规格")) {
            // The list is cleared first because the fetch callback only appends.
            list.clear();
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            RequestClass.BusinessGetGoodsSpecificationsAndAttribute(mInterface, uid, this);
        }

        //上传删除后的大规格
        if (message.equals("上传删除后的大规格")) {
            mAdapter.notifyDataSetChanged();
            // Serializes the list as name|value,value;name|value. For example, Color with red and
            // blue plus Size with S gives "Color|red,blue;Size|S". No comma follows an entry's
            // last value, and no semicolon follows the last entry.
            String typeInfo = "";
            for (int i = 0; i < list.size(); i++) {
                typeInfo += list.get(i).getGuiGeName() + "|";
                for (int j = 0; j < list.get(i).getList().size(); j++) {
                    if (list.get(i).getList().size() - 1 == j) {
                        typeInfo += list.get(i).getList().get(j).get("content");
                    } else {
                        typeInfo += list.get(i).getList().get(j).get("content") + ",";
                    }
                }
                if (i == list.size() - 1) {
                    typeInfo = typeInfo;
                } else {
                    typeInfo += ";";
                }
            }
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            // Uploads the whole string. If ResultFlag is "1", the callback reloads the list from
            // the server.
            RequestClass.BusinessSetGoodsSpecificationsAndAttribute(mInterface, uid, typeInfo, this);
        }
    }


    /**
     * 网络请求回调
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            // One callback serves both requests, and requestName picks the branch.
            if (requestName.equals("BusinessGetGoodsSpecificationsAndAttribute")) {
                // The dialog is hidden before parsing, so it closes even when the JSON is
                // malformed and only a stack trace is printed.
                UIHelper2.hideDialogForLoading();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // Any flag other than "1" is ignored here, without a message.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("ResultData");
                        // Example: "Color|red,blue;Size|S" gives two entries. Java's split drops
                        // trailing empty pieces, but an input of "" or ";;" in the middle yields
                        // empty strings, which the check below skips.
                        String[] sourceStrArray = jsonObject1.getString("TypeNameAndElement").split(";");

                        for (int j = 0; j < sourceStrArray.length; j++) {
                            //实例化Model对象
                            GuiGeModel model = new GuiGeModel();
                            // Each non-empty entry must contain a "|", because sourceStr[1] is
                            // read without a check.
                            if (sourceStrArray[j].isEmpty()) {
                                continue;
                            }
                            // The pipe is escaped because split takes a regular expression.
                            String[] sourceStr = sourceStrArray[j].split("\\|");

                            model.setGuiGeName(sourceStr[0]);


                            // Each comma-separated value becomes a map with "content" and an
                            // "isSelect" of "0".
                            String[] typeNameArray = sourceStr[1].split(",");
                            List<Map<String, String>> list1 = new ArrayList<>();
                            for (int i = 0; i < typeNameArray.length; i++) {
                                //给小规格的item赋值
                                Map<String, String> map = new HashMap<>();
                                map.put("content", typeNameArray[i]);
                                map.put("isSelect", "0");
                                list1.add(map);
                            }
                            model.setType("1");

                            //选择状态
                            if ("1".equals(type1)) {
                                // j counts raw pieces, empty ones included. If the first piece is
                                // empty, no entry is preselected.
                                if (j == 0) {
                                    model.setSelectItem(true);
                                } else {
                                    model.setSelectItem(false);
                                }
                            } else {
                                model.setSelectItem(false);
                            }
                            //放入list集合
                            model.setList(list1);
                            list.add(model);
                        }

                        //传入的已选规格
                        List<GuiGeModel> mList = (List<GuiGeModel>) getIntent().getSerializableExtra("datalist");

                        // selectList is rebuilt as the names found both on the server and in the
                        // caller's previous selection. Later it serves as the baseline for
                        // deciding whether the selection changed.
                        selectList.clear();


                        // Compares every loaded entry with every passed entry by name. A name that
                        // appears twice in the extra is added to selectList once per match.
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < mList.size(); j++) {
                                if (list.get(i).getGuiGeName().equals(mList.get(j).getGuiGeName())) {
                                    selectList.add(list.get(i).getGuiGeName());
                                    LogUtils.d("选择规格型号", list.get(i).getGuiGeName());
                                    list.get(i).setSelectItem(true);
                                }
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        // Automatic return for type "1". It applies the same change detection as
                        // the confirm button in onClick.
                        if ("1".equals(type1)) {
                            LogUtils.d("选择完成");
                            List<GuiGeModel> listbb = new ArrayList<>();

                            // Collects the ticked entries. Any ticked name that was not in the
                            // previous selection marks the result as changed.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).isSelectItem()) {
                                    listbb.add(list.get(i));
                                    IsSelect = true;
                                    if (!selectList.contains(list.get(i).getGuiGeName())) {
                                        GoodsModelTypeIsAdd = "1";
                                    }
                                }
                            }

                            //已选规格被取消时也算修改
                            if (selectList.size() > listbb.size()) {
                                // Example: the previous selection was [A, B] and only A is now
                                // ticked. listbb has size 1, which is less than 2, so the flag
                                // becomes "1".
                                GoodsModelTypeIsAdd = "1";
                            }


                            // If nothing is ticked, the activity stays open.
                            if (IsSelect) {
                                Intent intent = new Intent();
                                intent.putExtra("datalist", (Serializable) listbb);
                                //0代表没有修改 1 代表修改了
                                intent.putExtra("GoodsModelTypeIsAdd", GoodsModelTypeIsAdd);
                                // Result code 888 carries the ticked entries and the change flag,
                                // "0" or "1".
                                setResult(888, intent);
                                LogUtils.d("关闭界面");

                                finish();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestName.equals("BusinessSetGoodsSpecificationsAndAttribute")) {
                UIHelper2.hideDialogForLoading();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // After a successful upload, the list is cleared and fetched again, so the
                        // screen shows what the server now stores.
                        list.clear();
                        UIHelper2.showDialogForLoading(GuiGe2Activity.this, "加载中...", false);
                        RequestClass.BusinessGetGoodsSpecificationsAndAttribute(mInterface, uid, GuiGe2Activity.this);
                    } else {
                        // On failure, the server's ResultMsg is shown and the list is left as it
                        // was.
                        Toast.makeText(GuiGe2Activity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = findViewById(R.id.back);
        ListView listView = findViewById(R.id.listView);

        TextView tv_add_guige3 = findViewById(R.id.tv_add_guige3);

        // The adapter keeps a reference to the static list rather than a copy of its contents.
        mAdapter = new GuiGe2Adapter(this, list);
        mAdapter.setModifyCountInterface(this);
        listView.setAdapter(mAdapter);

        Button bt_add = findViewById(R.id.bt_add);
        back.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        tv_add_guige3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_add:
                // Confirm button: the same selection and change logic as the automatic path, but
                // when nothing is ticked it shows a prompt.
                List<GuiGeModel> listb = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelectItem()) {
                        listb.add(list.get(i));
                        IsSelect = true;
                        if (!selectList.contains(list.get(i).getGuiGeName())) {
                            GoodsModelTypeIsAdd = "1";
                        }
                    }

                }

                //已选规格被取消时也算修改
                if (selectList.size() > listb.size()) {
                    GoodsModelTypeIsAdd = "1";
                }

                if (IsSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("datalist", (Serializable) listb);
                    //0代表没有修改 1 代表修改了
                    intent.putExtra("GoodsModelTypeIsAdd", GoodsModelTypeIsAdd);
                    setResult(888, intent);

                    finish();
                } else {
                    ToastUtils.showToast(this, "请选择规格型号!");
                }

                break;
            case R.id.tv_add_guige3:

                // Opens the editor in create mode. Request code 189 is matched in
                // onActivityResult.
                Intent i = new Intent(this, GuiGe3ctivity.class);
                i.putExtra("type", "create");

                startActivityForResult(i, 189);

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GuiGe3ctivity sets 889 only after its upload succeeds. By then it has already replaced
        // the static list's contents, so redrawing is enough.
        if (requestCode == 189 && resultCode == 889) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still open, so it does not outlive the activity.
        UIHelper2.hideDialogForLoading();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Adapter callback for editing a row: opens the editor in update mode, passing the row index
     * as a string.
     */
    @Override
    public void click(int position) {
        Intent intent = new Intent(this, GuiGe3ctivity.class);
        intent.putExtra("position", "" + position);
        intent.putExtra("type", "update");

        startActivityForResult(intent, 189);

    }


}
