/*
 * Lets a merchant pick specification options for a goods item and edit the stock, price and market
 * price of each option combination, then hands the result back to the calling screen as one
 * encoded string. A single static list holds two kinds of rows: type "1" rows are specification
 * categories with selectable options, and type "0" rows are combinations. In update mode the
 * categories are fetched from the server, and the incoming string marks options and restores
 * combinations; in create mode a second screen is opened at once to define categories. EventBus
 * messages then either rebuild the combinations from the current selection or apply batch values,
 * and the complete button validates and encodes the combinations.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GuiGeAdapter;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规格型号
 */
public class GuiGe1Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Adapter bound to mList in initView; changes to mList below are followed by
     * notifyDataSetChanged so the list view follows them.
     */
    private GuiGeAdapter mAdapter;
    /**
     * Static, so it can be reached from other classes; changeUi and initData2 place category rows
     * first and combination rows after them.
     */
    public static List<GuiGeModel> mList = new ArrayList<>();
    /**
     * Encoded specification string received in update mode, in the same
     * "name,value;name,value-stock-price-market|..." layout that onClick produces; initData2
     * parses it.
     */
    private String guige;
    private String uid;
    private boolean IsSelect1 = false;
    /**
     * Value returned by GuiGe2Activity and passed back unchanged with the completed data.
     */
    private String GoodsModelTypeIsAdd;

    /**
     * Batch values for price (buluo), market price (menshi) and stock (kucun); changeUi2 copies
     * each non-empty one onto the combination rows.
     */
    public static String buluo = "";
    public static String menshi = "";
    public static String kucun = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gui_ge1);
        // The list is static, so rows left from an earlier instance would otherwise appear in the
        // adapter.
        mList.clear();
        // uid sent with the server request; an empty string if none was saved.
        uid = getSharedPreferences("settings", MODE_PRIVATE).getString("uid", "");
        initView();
        String type = getIntent().getStringExtra("type");
        // The type extra selects the mode; with any other value nothing is loaded and the list
        // stays empty.
        if (type.equals("update")) {
            //编辑规格型号
            guige = getIntent().getStringExtra("guige");
            // Categories must be loaded before guige can be applied, so guige is applied later
            // from the request callback.
            initDatas();
        } else if (type.equals("create")) {
            //新增规格型号
            Intent intent = new Intent(GuiGe1Activity.this, GuiGe2Activity.class);
            // mList was just cleared, so the second screen receives an empty list here.
            intent.putExtra("datalist", (Serializable) mList);
            intent.putExtra("create", "1");
            startActivityForResult(intent, 188);
        }
        // Unregistered in onDestroy; while registered, MessageEvents are delivered to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
    }

    private void initDatas() {
        // The dialog is hidden in the success callback for this request type, or in onDestroy.
        UIHelper2.showDialogForLoading(GuiGe1Activity.this, "加载中...", false);
        RequestClass.BusinessGetGoodsSpecificationsAndAttribute(mInterface, uid, GuiGe1Activity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Also hides the loading dialog in case the screen closes before the request returns.
        UIHelper2.hideDialogForLoading();
    }

    /**
     * Dispatches on the exact message text: "刷新规格" rebuilds the combinations from the selected
     * options, and "批量操作" applies the static batch values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent e) {
        String message = e.getMessage();
        if (message.equals("刷新规格")) {
            changeUi();
        }
        if (message.equals("批量操作")) {
            changeUi2();
        }
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = findViewById(R.id.back);
        ListView mListView = findViewById(R.id.listview);
        Button bt_complete = findViewById(R.id.bt_complete);
        TextView tv_add_guige = findViewById(R.id.tv_add_guige);
        // The adapter gets the static list itself, so edits made through mList show once
        // notifyDataSetChanged is called.
        mAdapter = new GuiGeAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        back.setOnClickListener(this);
        tv_add_guige.setOnClickListener(this);
        bt_complete.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_add_guige:
                // Opens the category editor with the current rows; its result arrives in
                // onActivityResult under request code 188.
                Intent intent = new Intent(GuiGe1Activity.this, GuiGe2Activity.class);
                intent.putExtra("datalist", (Serializable) mList);
                startActivityForResult(intent, 188);
                break;
            case R.id.bt_complete:
                // Category names in list order; the j-th "+"-separated value of a combination is
                // paired with the j-th name.
                List<String> GuiGeName = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getType().equals("1")) {
                        GuiGeName.add(mList.get(i).getGuiGeName());
                    }
                }
                String data = "";

                for (int i = 0; i < mList.size(); i++) {
                    LogUtils.d("规格类型", mList.get(i).getType());
                    if (mList.get(i).getType().equals("0")) {
                        // Example: categories 颜色 and 尺寸 with row "红+L", stock 10, price 5 and
                        // market price 8 encode as "颜色,红;尺寸,L-10-5-8".
                        String[] num = mList.get(i).getSelectGuiGeName().split("\\+");
                        String a1 = "";
                        for (int j = 0; j < num.length; j++) {
                            if (num.length - 1 == j) {
                                a1 = a1 + GuiGeName.get(j) + "," + num[j];
                            } else {
                                a1 = a1 + GuiGeName.get(j) + "," + num[j] + ";";
                            }
                        }
                        // Rows are joined by "|", and the separator is left off only when this row
                        // is the last in mList.
                        if (i == mList.size() - 1) {
                            data = data + a1 + "-" + mList.get(i).getStock() + "-" + mList.get(i).getPrice() + "-" + mList.get(i).getShichangPrice();
                        } else {
                            data = data + a1 + "-" + mList.get(i).getStock() + "-" + mList.get(i).getPrice() + "-" + mList.get(i).getShichangPrice() + "|";
                        }
                        LogUtils.d("规格属性", data);
                        if (TextUtils.isEmpty(data)) {
                            ToastUtils.showToast(this, "请选择规格型号！");
                            return;
                        }
                        // Checks run on each row after it is encoded; the first failing row shows
                        // a toast and leaves without returning any result.
                        if (TextUtils.isEmpty(mList.get(i).getStock()) || TextUtils.isEmpty(mList.get(i).getPrice()) || TextUtils.isEmpty(mList.get(i).getShichangPrice())) {
                            ToastUtils.showToast(this, "请完善库存，市场价，部落价等信息！");
                            return;
                        }
                        // Price and market price are compared as floats; for example, price 9
                        // against market price 8 is rejected.
                        if (Float.parseFloat(mList.get(i).getPrice()) > Float.parseFloat(mList.get(i).getShichangPrice())) {
                            ToastUtils.showToast(this, "部落价不能高于市场价！");
                            return;
                        }
                    }
                }
                // data stays empty when there is no combination row, i.e. no specification is
                // currently chosen.
                if (TextUtils.isEmpty(data)) {
                    //没有选择颜色、尺寸等规格
                    LogUtils.d("规格属性", data);
                    ToastUtils.showToast(this, "请选择规格型号！");
                } else {
                    Intent intent1 = new Intent();
                    intent1.putExtra("data", data);
                    intent1.putExtra("GoodsModelTypeIsAdd", GoodsModelTypeIsAdd);
                    // Result code 888 carries the encoded string under "data" together with
                    // "GoodsModelTypeIsAdd".
                    setResult(888, intent1);
                    finish();
                }
                break;
        }
    }

    /**
     * Only rows whose type is not "1" are changed, and an empty batch value leaves that field as
     * it is.
     */
    private void changeUi2() {
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).getType().equals("1")) {
                if (!buluo.equals("")) {
                    mList.get(i).setPrice(buluo);
                }
                if (!menshi.equals("")) {
                    mList.get(i).setShichangPrice(menshi);
                }
                if (!kucun.equals("")) {
                    mList.get(i).setStock(kucun);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the combination rows as the Cartesian product of the selected options, keeping the
     * stock and prices of an old row whose joined name matches. Categories with no selected option
     * are left out of the product, but a combination is kept only if it has one value per category
     * row, so a single empty category yields no combinations at all. Example: 颜色 with 红 and 蓝
     * selected plus 尺寸 with L gives rows "红+L" and "蓝+L".
     */
    public void changeUi() {
        List<List<String>> result = new ArrayList<>();
        List<List<String>> result1 = new ArrayList<>();
        List<String> mCopy;
        List<GuiGeModel> mList1 = new ArrayList<>();
        List<GuiGeModel> mList2 = new ArrayList<>();

        // Splits mList into categories (mList1) and old combinations (mList2), collecting each
        // category's selected option texts into result.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType().equals("1")) {
                mCopy = new ArrayList<>();
                for (int j = 0; j < mList.get(i).getList().size(); j++) {
                    if (mList.get(i).getList().get(j).get("isSelect").equals("1")) {
                        mCopy.add(mList.get(i).getList().get(j).get("content"));
                    }
                }
                if (mCopy.size() > 0) {
                    result.add(mCopy);
                }
                mList1.add(mList.get(i));
            } else {
                mList2.add(mList.get(i));
            }
        }
        // result1 receives every combination; mList is then rebuilt with the categories first and
        // the new combinations after them.
        recursive(result, result1, 0, new ArrayList<String>());
        mList.clear();
        mList.addAll(mList1);
        for (List<String> list : result1) {
            if (list.size() == mList1.size()) {
                String a1 = "";
                for (String a2 : list) {
                    if (a1.equals("")) {
                        a1 = a2;
                    } else {
                        a1 += "+" + a2;
                    }
                }
                GuiGeModel model = new GuiGeModel();
                model.setSelectGuiGeName(a1);
                String isAdd = "0";
                int t = 0;
                // If several old rows share the name, the last one found supplies the values.
                for (int i = 0; i < mList2.size(); i++) {
                    if (mList2.get(i).getSelectGuiGeName().equals(a1)) {
                        isAdd = "1";
                        t = i;
                    }
                }
                if (isAdd.equals("1")) {
                    // Missing values are stored as empty strings, which onClick rejects before
                    // finishing.
                    if (mList2.get(t).getStock() != null) {
                        model.setStock(mList2.get(t).getStock());
                    } else {
                        model.setStock("");
                    }
                    if (mList2.get(t).getPrice() != null) {
                        model.setPrice(mList2.get(t).getPrice());
                    } else {
                        model.setPrice("");
                    }
                    if (mList2.get(t).getShichangPrice() != null) {
                        model.setShichangPrice(mList2.get(t).getShichangPrice());
                    } else {
                        model.setShichangPrice("");
                    }
                } else {
                    model.setStock("");
                    model.setPrice("");
                    model.setShichangPrice("");
                }
                model.setType("0");
                mList.add(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to result one list for each way of picking one element from every non-empty inner
     * list of original, in order: each level before the last branches on its elements, and the
     * last level adds every finished list to result. An empty original adds nothing, because n = 0
     * is neither below nor equal to -1. Example: [[a,b],[x]] gives [a,x] and [b,x].
     */
    private static void recursive(List<List<String>> original, List<List<String>> result, int n, List<String> tempList) {
        if (n < original.size() - 1) {//遍历一维数组原材料
            List<String> innerList = original.get(n);
            if (innerList.size() == 0) {
                recursive(original, result, n + 1, tempList);
            } else {
                for (int i = 0; i < innerList.size(); i++) {
                    // Each branch gets its own copy so that sibling choices do not append into one
                    // shared list.
                    List<String> copy = new ArrayList<>(tempList);//!!!复制list 临时变量
                    copy.add(innerList.get(i));
                    recursive(original, result, n + 1, copy);
                }
            }
        } else if (n == original.size() - 1) {//一维数组遍历最后一个,加入第一个任意元素后即可生成一个组合
            List<String> innerList = original.get(n);
            if (innerList.size() == 0) {
                result.add(tempList);
            } else {
                for (int i = 0; i < innerList.size(); i++) {
                    List<String> copy = new ArrayList<>(tempList);//!!!复制list 临时变量
                    copy.add(innerList.get(i));
                    result.add(copy);
                }
            }
        }
    }

    /**
     * Callback for RequestClass that handles only the "BusinessGetGoodsSpecificationsAndAttribute"
     * response; a ResultFlag other than "1" or unparsable JSON leaves the list untouched.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String s, String requestType) {
            if (requestType.equals("BusinessGetGoodsSpecificationsAndAttribute")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("ResultData");
                        // TypeNameAndElement lists categories as "name|option,option" separated by
                        // ";"; each becomes a type "1" row with all options unselected, and empty
                        // segments, such as one after a trailing ";", are skipped.
                        String TypeNameAndElement = jsonObject1.getString("TypeNameAndElement");
                        String[] type_element = TypeNameAndElement.split(";");
                        for (int i = 0; i < type_element.length; i++) {
                            if (type_element[i].isEmpty()) {
                                continue;
                            }
                            GuiGeModel model = new GuiGeModel();
                            String[] ele = type_element[i].split("\\|");
                            model.setGuiGeName(ele[0]);
                            String[] ele1 = ele[1].split(",");
                            List<Map<String, String>> list = new ArrayList<>();
                            for (int j = 0; j < ele1.length; j++) {
                                Map<String, String> map = new HashMap<>();
                                map.put("content", ele1[j]);
                                map.put("isSelect", "0");
                                list.add(map);
                            }
                            model.setType("1");
                            model.setSelectItem(false);
                            model.setList(list);
                            mList.add(model);
                        }
                        // In update mode guige is then applied to mark options and restore
                        // combinations.
                        if (!guige.equals("")) {
                            initData2();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * On result 888 from the category editor, the returned rows replace mList entirely and each of
     * their options is reset to unselected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (resultCode == 888) {
                    mList.clear();
                    List<GuiGeModel> List = (ArrayList<GuiGeModel>) data.getSerializableExtra("datalist");
                    GoodsModelTypeIsAdd = data.getStringExtra("GoodsModelTypeIsAdd");
                    for (int i = 0; i < List.size(); i++) {
                        GuiGeModel model = List.get(i);
                        for (int j = 0; j < model.getList().size(); j++) {
                            model.getList().get(j).put("isSelect", "0");
                        }
                        mList.add(model);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Applies guige to the loaded categories in three passes: it marks every listed name/value
     * pair as selected, removes categories with nothing selected, then appends one combination row
     * per "|" segment. Example: "颜色,红;尺寸,L-10-5-8" selects 红 under 颜色 and L under 尺寸, and adds row
     * "红+L" with stock 10, price 5 and market price 8.
     */
    private void initData2() {
        String[] pri_content_list = guige.split("\\|");
        List<Map<String, String>> allList = new ArrayList<>();
        for (int i = 0; i < pri_content_list.length; i++) {
            String[] te = pri_content_list[i].split("-");
            String[] te1 = te[0].split(";");
            for (int j = 0; j < te1.length; j++) {
                String[] te2 = te1[j].split(",");
                Map<String, String> map = new HashMap<>();
                map.put("name", te2[0]);
                map.put("content", te2[1]);
                allList.add(map);
            }
        }
        List<Map<String, String>> removeChong = isContains(allList);
        for (int i = 0; i < removeChong.size(); i++) {
            for (int j = 0; j < mList.size(); j++) {
                if (mList.get(j).getGuiGeName().equals(removeChong.get(i).get("name"))) {
                    for (int k = 0; k < mList.get(j).getList().size(); k++) {
                        if (mList.get(j).getList().get(k).get("content").equals(removeChong.get(i).get("content"))) {
                            mList.get(j).getList().get(k).put("isSelect", "1");
                        }
                    }
                }
            }
        }
        // Removal goes through the iterator; removing from mList inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<GuiGeModel> it = mList.iterator();
        while (it.hasNext()) {
            GuiGeModel model = it.next();
            boolean IsGone = false;
            for (int k = 0; k < model.getList().size(); k++) {
                if (model.getList().get(k).get("isSelect").equals("1")) {
                    IsGone = true;
                }
            }
            if (!IsGone) {
                //删除没有选中项的规格类型
                it.remove();
            }
        }

        // Combination names join the segment's values in order with "+", the same form changeUi
        // builds and matches against.
        int a1 = pri_content_list.length;
        for (int i = 0; i < a1; i++) {
            String[] te = pri_content_list[i].split("-");
            String[] te1 = te[0].split(";");
            String content = "";
            for (int j = 0; j < te1.length; j++) {
                String[] te2 = te1[j].split(",");
                if (content.equals("")) {
                    content = te2[1];
                } else {
                    content = content + "+" + te2[1];
                }
            }
            GuiGeModel model = new GuiGeModel();
            model.setSelectGuiGeName(content);
            // te[1] to te[3] are stock, price and market price, in the order onClick writes them.
            model.setStock(te[1]);
            model.setPrice(te[2]);
            model.setShichangPrice(te[3]);
            model.setType("0");
            mList.add(model);
        }
    }

    /**
     * Deletes later entries that match entry i by their key/value pairs, working on l itself and
     * returning it rather than a copy; a pair left twice does no harm in initData2, which only
     * sets isSelect to "1".
     */
    public List<Map<String, String>> isContains(List<Map<String, String>> l) {
        for (int i = 0; i < l.size(); i++) {
            Map<String, String> m = l.get(i);
            for (int j = i + 1; j < l.size(); j++) {
                if (m.equals(l.get(j))) {
                    l.remove(j);
                }
            }
        }
        return l;
    }
}
