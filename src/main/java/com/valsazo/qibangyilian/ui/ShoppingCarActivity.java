/*
 * Shows the user's shopping cart as an expandable list of sellers and their products, fetched from
 * the server, and lets the user select items, change quantities, delete items and go to order
 * confirmation. onCreate runs init to bind views and the adapter, then initData clears the shared
 * static groups and children and requests the cart. The GetMyShopCart branch of mInterface fills
 * those collections and refreshes the list. Adapter callbacks change the same GroupInfo and
 * ProductInfo objects and then call calculate, which rebuilds the totals and the selection maps
 * sent at checkout. A DelShopCart response restarts this screen, so the cart is loaded again from
 * the server.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ShopcartExpandableListViewAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.GroupInfo;
import com.valsazo.qibangyilian.model.ProductInfo;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车Activity
 */
public class ShoppingCarActivity extends AppCompatActivity implements ShopcartExpandableListViewAdapter.CheckInterface, ShopcartExpandableListViewAdapter.ModifyCountInterface, View.OnClickListener {
    private ExpandableListView exListView;
    private CheckBox cb_check_all;
    private ImageView img_gone;
    private TextView tv_total_price;
    private TextView tv_delete;
    private TextView tv_go_to_pay;
    private ImageView back;
    private LinearLayout ll_bottom;
    private EditText buyNumEt;

    /**
     * Public and static, and handed by reference to the adapter, so the adapter reads exactly what
     * this class adds or removes; init and initData clear it each time the screen is created.
     */
    public static List<GroupInfo> groups = new ArrayList<>();// 组元素数据列表
    /**
     * Keyed by GroupInfo id. Every group in groups is expected to have an entry, because
     * checkGroup, checkChild, doCheckAll, doDelete and calculate all call size() on the looked-up
     * list.
     */
    public static Map<String, List<ProductInfo>> children = new HashMap<>();// 子元素数据列表

    /**
     * The adapter works directly on groups and children, so each change to them is followed by
     * notifyDataSetChanged to redraw.
     */
    private ShopcartExpandableListViewAdapter selva;

    /**
     * 标识选择的Item的总价格
     */
    private double totalPrice = 0.00;
    /**
     * Postage of the selected products, rebuilt by calculate. It is added to totalPrice only for
     * the displayed total and is passed to checkout as a separate extra.
     */
    private double youfei = 0.00;

    /**
     * 标识选择的Item的数量
     */
    private int totalCount = 0;
    /**
     * CarIDs collected by doDelete, each followed by a comma; two selected items with CarIDs 7 and
     * 9 give "7,9,", which is sent as is. It is only appended to here, and the screen is recreated
     * after the delete response.
     */
    private String deleteShopCarId = "";

    /**
     * One map per seller that has at least one selected product, with keys sjid, sName, Phone,
     * Address and Time; calculate clears and rebuilds it.
     */
    private List<Map<String, String>> selectGroups = new ArrayList<>();
    /**
     * Seller id to the list of selected product maps; calculate adds an entry for every group,
     * even when that list is empty.
     */
    private Map<String, List<Map<String, String>>> selectChildren = new HashMap<>();
    /**
     * Always gives two decimals, so 12.5 is shown as "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Only what 1111 is handled, and it rebuilds the adapter through initEvents; all other
     * messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1111) {
                initEvents();
            }
        }
    };
    private boolean DeliverTypeSame = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initData, because the server response uses selva, exListView and
        // the bottom views that init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        init();
        cb_check_all.setChecked(false);
        initData();
    }

    /**
     * 初始化控件
     */
    private void init() {
        SystemBar.initSystemBar(this);
        // The lists are cleared before the adapter is built, so the expand loop below runs over
        // zero groups; the groups are expanded again after the cart loads.
        groups.clear();
        children.clear();
        exListView = findViewById(R.id.exListView);
        cb_check_all = findViewById(R.id.all_chekbox);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_delete = findViewById(R.id.tv_delete);
        tv_go_to_pay = findViewById(R.id.tv_go_to_pay);
        img_gone = findViewById(R.id.img_gone);
        back = findViewById(R.id.back);
        ll_bottom = findViewById(R.id.ll_bottom);
        cb_check_all.setChecked(false);
        back.setOnClickListener(this);
        // This activity is both the adapter's context and the receiver of its check and count
        // callbacks.
        selva = new ShopcartExpandableListViewAdapter(groups, children, this);
        selva.setCheckInterface(this);
        selva.setModifyCountInterface(this);
        exListView.setAdapter(selva);
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        cb_check_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_go_to_pay.setOnClickListener(this);
    }

    private void initEvents() {
        // Builds a new adapter over the same static lists and sets the listeners again; unlike
        // init it does not expand any groups.
        selva = new ShopcartExpandableListViewAdapter(groups, children, this);
        selva.setCheckInterface(this);
        selva.setModifyCountInterface(this);
        exListView.setAdapter(selva);
        cb_check_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_go_to_pay.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog in case a request is still running when the screen is
        // destroyed.
        UIHelper2.hideDialogForLoading();
    }

    protected void initData() {
        // Cleared again so a reload does not add the fetched sellers on top of old ones.
        groups.clear();
        children.clear();
        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // User id read from the "settings" preferences, defaulting to an empty string; the reply
        // arrives in mInterface with type "GetMyShopCart".
        uidStr = setting.getString("uid", "");
        UIHelper2.showDialogForLoading(ShoppingCarActivity.this, "加载中......", false);
        RequestClass.GetMyShopCart(mInterface, uidStr, ShoppingCarActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_chekbox:
                doCheckAll();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tv_delete:

                // totalCount is the number of selected product lines worked out by calculate, so
                // zero means nothing is selected.
                if (totalCount == 0) {
                    Toast.makeText(ShoppingCarActivity.this, "请选择要删除的商品", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the positive button runs doDelete; the negative one just closes the dialog.
                new AlertDialog(ShoppingCarActivity.this).builder().setTitle("提示").setMsg("您确定要将这些商品从购物车中删除吗?")
                        .setPositiveButton("继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doDelete();
                            }
                        }).setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.tv_go_to_pay:
                if (totalCount == 0) {
                    Toast.makeText(ShoppingCarActivity.this, "请选择要支付的商品", Toast.LENGTH_LONG).show();
                    return;
                }
                // Passes the selection built by calculate, with both totals sent as strings and
                // isJiFen and isDuiHuan set to "0".
                Intent intent = new Intent(ShoppingCarActivity.this, ConfirmOrderShopCarActivity.class);
                // The casts work because ArrayList and HashMap implement Serializable.
                intent.putExtra("group", (Serializable) selectGroups);
                intent.putExtra("children", (Serializable) selectChildren);
                intent.putExtra("totalPrice", "" + totalPrice);
                intent.putExtra("youfei", "" + youfei);
                intent.putExtra("isJiFen", "0");
                intent.putExtra("isDuiHuan", "0");
                startActivity(intent);
                break;
        }
    }

    /**
     * 删除操作<br>
     * 1.不要边遍历边删除，容易出现数组越界的情况<br>
     * 2.现将要删除的对象放进相应的列表容器中，待遍历完后，以removeAll的方式进行删除
     */
    protected void doDelete() {
        // Items are removed from the local lists first and their CarIDs are sent in one
        // DelShopCart request. A group is dropped only when its own chosen flag is set, whatever
        // its products' flags are. Its children entry stays in the map.
        List<GroupInfo> toBeDeleted = new ArrayList<GroupInfo>();//待删除的组元素列表

        for (int i = 0; i < groups.size(); i++) {
            GroupInfo group = groups.get(i);
            if (group.isChoosed()) {
                toBeDeleted.add(group);
            }
            List<ProductInfo> toBeDeleteProducts = new ArrayList<ProductInfo>();//待删除的子元素列表
            List<ProductInfo> child = children.get(group.getId());
            // Each chosen product is queued for removal and its CarID is appended to
            // deleteShopCarId.
            for (int j = 0; j < child.size(); j++) {
                if (child.get(j).isChoosed()) {
                    toBeDeleteProducts.add(child.get(j));
                    deleteShopCarId += child.get(j).getCarID() + ",";
                }
            }
            child.removeAll(toBeDeleteProducts);//删除组元素下，子元素
        }

        // Groups are removed after the loop, so the indexes used above stay valid while it runs.
        groups.removeAll(toBeDeleted);//删除组元素
        UIHelper2.showDialogForLoading(ShoppingCarActivity.this, "加载中......", false);
        // The list is not redrawn here; the DelShopCart response recreates the screen, which
        // reloads the cart.
        RequestClass.DelShopCart(mInterface, deleteShopCarId, ShoppingCarActivity.this);
    }

    /**
     * 增加操作 （点击 + 号）
     *
     * @param groupPosition   组元素的位置
     * @param childPosition   子元素的位置
     * @param showCountView   用于展示变化后数量的View
     * @param isChecked       子元素选中与否
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // Only the in-memory ProductInfo changes; no request is sent here. With stock 5, a count
        // of 5 shows the stock message, a count of 0 shows the format message, and a count of 3
        // becomes 4.
        ProductInfo product = (ProductInfo) selva.getChild(groupPosition, childPosition);
        int countStr = product.getCount();
        int stockNumPro = product.getStockNum();

        int count = countStr;
        int stockNum = stockNumPro;
        if (count >= stockNum) {
            ToastUtils.showToast(ShoppingCarActivity.this, "抱歉，商家库存不足");
        } else if (count == 0) {
            ToastUtils.showToast(ShoppingCarActivity.this, "抱歉，输入格式错误");
        } else {
            count++;
            product.setCount(count);
            ((TextView) showCountView).setText(count + "");
            // Redraws the row and recalculates, because the new count changes the price and
            // postage of a selected product.
            selva.notifyDataSetChanged();
            calculate();
        }
    }

    /**
     * 删减操作
     *
     * @param groupPosition   组元素的位置
     * @param childPosition   子元素的位置
     * @param showCountView   用于展示变化后数量的View
     * @param isChecked       子元素选中与否
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // Local change only. A count of 1 is the floor and stays 1, while 3 becomes 2.
        ProductInfo product = (ProductInfo) selva.getChild(groupPosition, childPosition);
        int countStr = product.getCount();
        if (countStr == 1)
            return;
        countStr--;
        product.setCount(countStr);
        ((TextView) showCountView).setText(countStr + "");
        selva.notifyDataSetChanged();
        // calculate refreshes the totals; an unselected product leaves them as they were.
        calculate();
    }

    /**
     * 改变数量的接口
     *
     * @param groupPosition   组元素的位置
     * @param childPosition   子元素的位置
     * @param showCountView   用于展示变化后数量的View
     * @param isChecked       子元素选中与否
     */
    @Override
    public void changeNum(final int groupPosition, final int childPosition, final View showCountView, boolean isChecked) {
        // Asks for an exact quantity in a dialog. buyNumEt is kept in a field so both button
        // listeners can read the same input box.
        final ProductInfo product = (ProductInfo) selva.getChild(groupPosition, childPosition);
        product.getCount();
        final int stockNumPro = product.getStockNum();

        View buyNumView = View.inflate(ShoppingCarActivity.this, R.layout.customtxt, null);
        buyNumEt = buyNumView.findViewById(R.id.updateyoufei);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("请输入购买数量")
                .setCancelable(false)
                .setView(buyNumView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String numStr = buyNumEt.getText().toString();
                        // Empty input leaves the count unchanged.
                        if (!numStr.equals("")) {
                            // Unlike doIncrease, a typed amount equal to the stock is accepted.
                            // With stock 10, "12" and "0" are rejected and "4" sets the count to
                            // 4.
                            if (Integer.valueOf(numStr) > stockNumPro) {
                                ToastUtils.showToast(ShoppingCarActivity.this, "抱歉，商家库存不足");
                            } else if (Integer.valueOf(numStr) == 0) {
                                ToastUtils.showToast(ShoppingCarActivity.this, "抱歉，输入格式错误");
                            } else {
                                product.setCount(Integer.valueOf(numStr));
                                ((TextView) showCountView).setText("" + Integer.valueOf(numStr));
                                selva.notifyDataSetChanged();
                                calculate();
                                dialog.cancel();
                                // Hides the keyboard that was opened for the input box after the
                                // dialog closes.
                                InputMethodManager imm = (InputMethodManager) buyNumEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(buyNumEt.getWindowToken(), 0);//强制隐藏键盘
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel leaves the count unchanged and also hides the keyboard.
                        dialog.cancel();
                        InputMethodManager imm = (InputMethodManager) buyNumEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(buyNumEt.getWindowToken(), 0);//强制隐藏键盘
                    }
                }).show();
    }

    /**
     * 删除単件商品
     *
     * @param groupPosition   组元素的位置
     * @param childPosition   子元素的位置
     * @param showCountView   用于展示变化后数量的View
     * @param isChecked       子元素选中与否
     */
    @Override
    public void delete(int groupPosition, int childPosition, final View showCountView, boolean isChecked) {
        // Sends the delete request for this one CarID first, then removes the product locally so
        // the list updates at once; the response later recreates the screen.
        ProductInfo product = (ProductInfo) selva.getChild(groupPosition, childPosition);
        UIHelper2.showDialogForLoading(ShoppingCarActivity.this, "加载中......", false);
        RequestClass.DelShopCart(mInterface, product.getCarID(), ShoppingCarActivity.this);
        List<GroupInfo> toBeDeleteGroups = new ArrayList<GroupInfo>();//待删除的组元素列表
        GroupInfo group = groups.get(groupPosition);
        // When this product is the group's only item, the group is removed too, so no seller
        // header is left empty.
        if (children.get(group.getId()).size() == 1) {
            toBeDeleteGroups.add(group);
        }
        List<ProductInfo> toBeDeleteProducts = new ArrayList<ProductInfo>();//待删除的子元素列表
        List<ProductInfo> child = children.get(group.getId());
        toBeDeleteProducts.add(child.get(childPosition));//添加待删除的子元素
        // Removal goes through a one-element list and removeAll, which deletes the product object
        // at childPosition.
        child.removeAll(toBeDeleteProducts);
        if (toBeDeleteGroups.size() > 0)
            groups.removeAll(toBeDeleteGroups);//待删除的组元素
        selva.notifyDataSetChanged();
        // Totals are recalculated, because the deleted product may have been selected.
        calculate();
    }

    /**
     * 组元素选中与反选
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Sets every product of the group to isChecked, then sets the select-all box from the
        // groups' flags.
        GroupInfo group = groups.get(groupPosition);
        List<ProductInfo> child = children.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            child.get(i).setChoosed(isChecked);
        }
        if (isAllCheck())
            cb_check_all.setChecked(true);
        else
            cb_check_all.setChecked(false);
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 子选项选中与反选
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // The loop also compares the product that was just clicked, so this is only right if its
        // flag already holds isChecked. For example, with three products, ticking the last
        // unticked one makes the group chosen, and unticking any one makes it unchosen.
        boolean allChildSameState = true;//判断改组下面的所有子元素是否是同一种状态
        GroupInfo group = groups.get(groupPosition);
        List<ProductInfo> child = children.get(group.getId());
        for (int i = 0; i < child.size(); i++) {
            if (child.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);//如果子元素状态相同，那么对应的组元素也设置成这一种的
        } else {
            group.setChoosed(false);//否则一律视为未全选
        }
        if (isAllCheck())
            cb_check_all.setChecked(true);
        else
            cb_check_all.setChecked(false);
        selva.notifyDataSetChanged();
        calculate();
    }

    // 判断是否全选
    private boolean isAllCheck() {
        // Checks only the group flags, not the products; an empty cart counts as all checked.
        for (GroupInfo group : groups) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }

    /**
     * 全选与反选<br>
     * 注意：这里的实现机制是如果不是全选，就把所有细节全部还原成未选择的状态，如果是全选，就把所有细节设置为选中状态
     */
    private void doCheckAll() {
        // Reads the checkbox after the click has toggled it and copies that state to every group
        // and every product.
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setChoosed(cb_check_all.isChecked());
            GroupInfo group = groups.get(i);
            List<ProductInfo> child = children.get(group.getId());
            for (int j = 0; j < child.size(); j++) {
                child.get(j).setChoosed(cb_check_all.isChecked());
            }
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 统计操作<br>
     * 1.先清空全局计数器<br>
     * 2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作<br>
     * 3.给底部的textView进行数据填充
     */
    private void calculate() {
        // Every total and both selection collections are rebuilt from scratch, so this can be
        // called after any change.
        totalCount = 0;
        totalPrice = 0.00;
        youfei = 0.00;
        selectGroups.clear();
        selectChildren.clear();
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo group = groups.get(i);
            List<ProductInfo> child = children.get(group.getId());
            List<Map<String, String>> products = new ArrayList<Map<String, String>>();
            for (int j = 0; j < child.size(); j++) {
                ProductInfo product = child.get(j);
                if (product.isChoosed()) {
                    // totalCount counts selected product lines, not units: a line with count 3
                    // adds 1.
                    totalCount++;
                    // For example, a price of 12.5 and a count of 3 add 37.5.
                    totalPrice += product.getPrice() * product.getCount();
                    Log.e("mmll", product.getCount() + "k" + product.getSetGoodsNum());
                    // For DeliverType "0", the base EveryGoodYoufei covers up to SetGoodsNum units
                    // and each extra unit adds AddYoufei. With 10, 2 and 3 and a count of 5, the
                    // postage is 10 + 3 × 3 = 19; a count of 2 gives 10. Other types add the
                    // product's flat YouFei whatever the count.
                    if ("0".equals(product.getDeliverType())) {
                        if (product.getCount() > product.getSetGoodsNum())
                            youfei += (product.getEveryGoodYoufei() + (product.getCount() - product.getSetGoodsNum()) * product.getAddYoufei());
                        else
                            youfei += product.getEveryGoodYoufei();
                    } else {
                        youfei += product.getYoufei();
                    }
                    Log.e("nnnl", youfei + "k");
                    Map<String, String> m = new HashMap<String, String>();
                    m.put("proId", product.getId());
                    m.put("proName", product.getName());
                    m.put("proImgUrl", product.getImageUrl());
                    m.put("price", product.getPrice() + "");
                    m.put("buyCount", product.getCount() + "");
                    m.put("Model", product.getModel());
                    m.put("DeliverType", product.getDeliverType());
                    products.add(m);
                }
            }
            // Only groups with at least one selected product go into selectGroups, together with
            // the seller contact fields.
            selectChildren.put(group.getId(), products);
            if (selectChildren.get(group.getId()).size() > 0) {
                Map<String, String> g = new HashMap<String, String>();
                g.put("sjid", group.getId());
                g.put("sName", group.getName());
                g.put("Phone", group.getDuihuanPhone());
                g.put("Address", group.getDuihuanAddress());
                g.put("Time", group.getDuihuanTime());
                selectGroups.add(g);
            }
        }
        // Shows goods plus postage, then the postage alone: 37.5 and 19 show as
        // "￥56.50包含邮费：19.00".
        tv_total_price.setText("￥" + df.format((totalPrice + youfei)) + "包含邮费：" + df.format(youfei));
        tv_go_to_pay.setText("去支付(" + totalCount + ")");
    }

    /**
     * Filled by initData and used for the cart request.
     */
    private SharedPreferences setting;
    private String uidStr;
    /**
     * Receives server replies and tells the two requests apart by the type string.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String type) {

            if (type.equals("GetMyShopCart")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject strResult = new JSONObject(result);
                    // Only ResultFlag "1" fills the cart; any other flag shows ResultMsg. On a
                    // JSON error the exception is only printed, since the loading dialog is
                    // already closed.
                    String resultFlag = strResult.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        JSONArray resultData = strResult.getJSONArray("ResultData");
                        for (int i = 0; i < resultData.length(); i++) {
                            JSONObject JResultData = (resultData.getJSONObject(i));
                            List<ProductInfo> groupChildren = new ArrayList<>();
                            JSONArray GoodsData = JResultData.getJSONArray("GoodsData");
                            // The seller's phone, address and time are taken from the group's
                            // first product and stay null when GoodsData is empty.
                            String phone = null;
                            String addr = null;
                            String time = null;
                            for (int j = 0; j < GoodsData.length(); j++) {
                                JSONObject jo = GoodsData.getJSONObject(j);
                                double price;
                                // Empty Price, BuyNum, stockNum and YouFei strings become 0. A
                                // stockNum of 0 then makes doIncrease refuse every increase.
                                if (jo.getString("Price").equals(""))
                                    price = 0;
                                else
                                    price = Double.valueOf(jo.getString("Price"));
                                if (j == 0) {
                                    phone = jo.getString("DuihuanPhone");
                                    addr = jo.getString("DuihuanAddress");
                                    time = jo.getString("DuihuanTime");
                                }
                                int buynum;
                                if (jo.getString("BuyNum").equals(""))
                                    buynum = 0;
                                else
                                    buynum = Integer.valueOf(jo.getString("BuyNum"));
                                int stocknum;
                                if (jo.getString("stockNum").equals(""))
                                    stocknum = 0;
                                else
                                    stocknum = Integer.valueOf(jo.getString("stockNum"));
                                double youFei;
                                if (jo.getString("YouFei").equals(""))
                                    youFei = 0;
                                else
                                    youFei = Double.valueOf(jo.getString("YouFei"));
                                ProductInfo PI = new ProductInfo(jo.getString("GoodsID"),
                                        jo.getString("GoodsName"),
                                        jo.getString("GoodsZsImg"),
                                        "", price, buynum,
                                        jo.getString("CarID"),
                                        stocknum,
                                        youFei, jo.getString("Model"), jo.getString("DeliverType"),
                                        NumTypeExchange.StringToDouble(jo.getString("SetGoodsNum")),
                                        NumTypeExchange.StringToDouble(jo.getString("AddYoufei")),
                                        NumTypeExchange.StringToDouble(jo.getString("EveryGoodYoufei")));
                                groupChildren.add(PI);
                            }
                            // The group's id is read back as groups.get(i), which only matches the
                            // group just added because initData emptied groups before the request.
                            groups.add(new GroupInfo(JResultData.getString("SJID"), JResultData.getString("BusinessName"),
                                    phone, addr, time));
                            children.put(groups.get(i).getId(), groupChildren);
                            Log.e("kk", groupChildren.size() + "kk" + groupChildren.toString());
                        }
                        // Redraw, then expand every group so all products are visible without
                        // tapping.
                        selva.notifyDataSetChanged();
                        for (int i = 0; i < selva.getGroupCount(); i++) {
                            exListView.expandGroup(i);
                        }
                        // 隐藏或显示
                        if (groups.size() == 0) {
                            // An empty cart shows the placeholder image and hides the list and the
                            // bottom bar.
                            img_gone.setVisibility(View.VISIBLE);
                            exListView.setVisibility(View.GONE);
                            ll_bottom.setVisibility(View.GONE);
                        } else {
                            img_gone.setVisibility(View.GONE);
                            exListView.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(ShoppingCarActivity.this, strResult.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("DelShopCart")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject s = new JSONObject(result);
                    // Whatever the flag, ResultMsg is shown and the screen starts a new copy of
                    // itself and finishes; the new copy's onCreate loads the cart again.
                    s.getString("ResultFlag");
                    ToastUtils.showToast(ShoppingCarActivity.this, s.getString("ResultMsg"));
                    Intent intent = new Intent(ShoppingCarActivity.this, ShoppingCarActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


}
