/*
 * Shows a paged list of partner merchants for the bsOfId and UType passed in the launching Intent,
 * loading pageSize rows per request through RequestClass.GetPartnerBusinessList. Every navigation
 * action follows the same order: set pageIndex, update the page label, clear listMap, show the
 * loading dialog and send the request. mInterface then hides the dialog, parses the JSON rows into
 * listMap and refreshes the adapter. The total page count is worked out only when page 1 loads,
 * and handler uses it to update the labels. Tapping a row opens a web page chosen by UType, and
 * the adapter's operate callback opens a two-item action menu.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.MerchantsAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the pager buttons and back button, and as the adapter's
 * OperateInterface for the per-row operate action.
 */
public class PartnerManageActivity extends AppCompatActivity implements
        View.OnClickListener, MerchantsAdapter.OperateInterface {

    private ImageView img_gone;
    private ListView mListView;
    private MerchantsAdapter mAdapter;
    /**
     * Rows of the current page only, one map per merchant keyed by field name; the adapter is
     * built over this list, so it is cleared before each request and refilled by the response.
     */
    private List<Map<String, String>> listMap;
    /**
     * Both come from the launching Intent; UType also decides which web page a row tap opens.
     */
    private String bsOfId, UType;
    /**
     * count is the total record count reported by the server and page is the derived total page
     * count, both set only while page 1 is loaded.
     */
    private int count, page;
    /**
     * Current page, 1-based, sent with every request.
     */
    private int pageIndex = 1;
    private int pageSize = 8;
    private TextView tv_page;
    private EditText et_input_page;
    private TextView tv_last;

    /**
     * Runs the label update after page has been computed in the success callback; what == 1 is the
     * only message it handles.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                tv_last.setText("尾页(" + page + ")");
                // With zero records page is 0, so the label reads page 0; otherwise the view is
                // reset to page 1.
                if (page == 0) {
                    tv_page.setText("第" + page + "页");
                } else {
                    pageIndex = 1;
                    tv_page.setText("第" + pageIndex + "页");
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_manage);
        // Read before initViews because the row click listener and every request use these values.
        UType = getIntent().getStringExtra("UType");
        bsOfId = getIntent().getStringExtra("bsOfId");
        // Must run before listMap.clear(), since initViews is where listMap is created.
        initViews();
        listMap.clear();
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetPartnerBusinessList(mInterface, bsOfId, UType,
                pageIndex, pageSize, this);
    }

    private void initViews() {
        SystemBar.initSystemBar(PartnerManageActivity.this);
        TextView tv_first = (TextView) findViewById(R.id.tv_first);
        TextView tv_up = (TextView) findViewById(R.id.tv_up);
        TextView tv_shenhe = (TextView) findViewById(R.id.tv_shenhe);
        tv_page = (TextView) findViewById(R.id.tv_page);
        TextView tv_down = (TextView) findViewById(R.id.tv_down);
        tv_last = (TextView) findViewById(R.id.tv_last);
        ImageView back = (ImageView) findViewById(R.id.back);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        mListView = (ListView) findViewById(R.id.listview);
        listMap = new ArrayList<Map<String, String>>();
        mAdapter = new MerchantsAdapter(this, listMap);
        mAdapter.setOperateInterface(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // UType "1" opens the "bspartner" page with the row's UID; "2" opens "shouyi" with
                // the UID sent as both yunYingBid and id; any other UType ignores the tap.
                if (UType.equals("1")) {
                    Intent intent = new Intent(PartnerManageActivity.this, WebViewActivity.class);
                    intent.putExtra("id", listMap.get(position).get("UID"));
                    intent.putExtra("UType", UType);
                    intent.putExtra("web", "bspartner");
                    startActivity(intent);
                } else if (UType.equals("2")) {
                    Intent intent = new Intent(PartnerManageActivity.this, WebViewActivity.class);
                    intent.putExtra("yunYingBid", listMap.get(position).get("UID"));
                    intent.putExtra("id", listMap.get(position).get("UID"));
                    intent.putExtra("web", "shouyi");
                    startActivity(intent);
                }
            }
        });

        tv_first.setOnClickListener(this);
        tv_up.setOnClickListener(this);
        tv_shenhe.setOnClickListener(this);
        tv_page.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The page buttons share one flow: change pageIndex, show it, clear the rows and request
        // that page with the loading dialog up.
        switch (v.getId()) {
            case R.id.tv_first:
                pageIndex = 1;
                tv_page.setText("第" + pageIndex + "页");
                listMap.clear();
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                RequestClass.GetPartnerBusinessList(mInterface, bsOfId, UType,
                        pageIndex, pageSize, this);
                break;
            case R.id.tv_up:
                // Blocks going below page 1; the alert's button only closes it.
                if (pageIndex - 1 < 1) {
                    new AlertDialog(this).builder().setTitle("提示")
                            .setMsg("当前已经是第一页了！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    break;
                } else {
                    pageIndex = pageIndex - 1;
                    tv_page.setText("第" + pageIndex + "页");
                    listMap.clear();
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    RequestClass.GetPartnerBusinessList(mInterface, bsOfId,
                            UType, pageIndex, pageSize, this);
                }
                break;
            case R.id.tv_page:
                // Prompts for a page number in a dialog that cannot be dismissed by tapping
                // outside.
                final View dialogView = View.inflate(this, R.layout.pageedittext,
                        null);
                androidx.appcompat.app.AlertDialog.Builder mDialog = new androidx.appcompat.app.AlertDialog.Builder(
                        this);
                mDialog.setMessage("请输入新的页数").setCancelable(false)
                        .setView(dialogView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                et_input_page = (EditText) dialogView
                                        .findViewById(R.id.updateyoufei);
                                // This local String shadows the pageIndex field, which is why the
                                // field is reached through PartnerManageActivity.this below.
                                String pageIndex = et_input_page.getText()
                                        .toString();
                                // An empty entry does nothing and closes silently.
                                if (!pageIndex.equals("")) {
                                    int jumpTo = NumTypeExchange.StringToWholeInt(pageIndex);
                                    // Only pages 1 through page are accepted; for example with
                                    // page = 3, entering 3 loads the last page and entering 4
                                    // shows the not-found alert.
                                    if (jumpTo >= 1 && jumpTo <= page) {
                                        PartnerManageActivity.this.pageIndex = jumpTo;
                                        tv_page.setText("第" + PartnerManageActivity.this.pageIndex + "页");
                                        listMap.clear();
                                        UIHelper2.showDialogForLoading(PartnerManageActivity.this, "加载中...", false);
                                        RequestClass.GetPartnerBusinessList(mInterface, bsOfId, UType, PartnerManageActivity.this.pageIndex, pageSize, PartnerManageActivity.this);
                                    } else {
                                        new AlertDialog(PartnerManageActivity.this).builder().setTitle("提示")
                                                .setMsg("您输入的页码不存在")
                                                .setPositiveButton("知道了", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }).show();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                break;
            case R.id.tv_down:
                // Uses the page total from the last page-1 load; for example with page = 3 and
                // pageIndex = 3, this shows the last-page alert instead of a request.
                if (pageIndex + 1 > page) {
                    new AlertDialog(this).builder().setTitle("提示")
                            .setMsg("当前已经是最后一页了！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    break;
                }
                pageIndex = pageIndex + 1;
                tv_page.setText("第" + pageIndex + "页");
                listMap.clear();
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                RequestClass.GetPartnerBusinessList(mInterface, bsOfId, UType,
                        pageIndex, pageSize, this);
                break;
            case R.id.tv_last:
                // Jumps straight to the computed total, so it relies on page having been set by an
                // earlier page-1 response.
                pageIndex = page;
                tv_page.setText("第" + pageIndex + "页");
                listMap.clear();
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                RequestClass.GetPartnerBusinessList(mInterface, bsOfId, UType,
                        pageIndex, pageSize, this);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void operate(int position) {
        showOperatePicker(this, true, position);
    }

    /**
     * Opens a list dialog whose two items act on the row at position; isdialog is not read.
     */
    public void showOperatePicker(Context mContext, boolean isdialog,
                                  final int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                mContext);
        builder.setTitle("请选择操作");
        builder.setNegativeButton("取消", null);
        String[] content = {"支付二维码", "客户见证"};
        builder.setItems(content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // which is the index into content: 0 opens the payment QR screen for the row's
                // UID, 1 opens the photo upload screen with the row's UserName as phone.
                switch (which) {
                    case 0:
                        Intent scanIntent = new Intent(PartnerManageActivity.this, ErWeiMaActivity.class);
                        scanIntent.putExtra("uidShangJia", listMap.get(position).get("UID"));
                        startActivity(scanIntent);
                        break;
                    case 1:
                        Intent intent = new Intent(PartnerManageActivity.this, UpdatePictureActivity.class);
                        // tag "22" and number 8 are passed through as set; UpdatePictureActivity
                        // decides what they mean.
                        intent.putExtra("tag", "22");
                        intent.putExtra("number", 8);
                        intent.putExtra("phone", listMap.get(position).get("UserName"));
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Single callback for all requests from this screen; only the "GetPartnerBusinessList" type is
     * handled, so other responses are ignored.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String strRequestType) {
            if (strRequestType.equals("GetPartnerBusinessList")) {
                try {
                    // Hidden first, so the loading dialog is cleared even when parsing then throws
                    // JSONException.
                    UIHelper2.hideDialogForLoading();
                    JSONObject object = new JSONObject(result);
                    // An empty ResultData string means no rows; parsing is skipped and count keeps
                    // its previous value.
                    if (!object.getString("ResultData").equals("")) {
                        JSONArray array = object.getJSONArray("ResultData");
                        // An empty ResultCount is treated as zero records.
                        if (object.getString("ResultCount").equals("")) {
                            count = 0;
                        } else {
                            count = Integer.valueOf(object
                                    .getString("ResultCount"));
                        }
                        for (int i = 0; i < array.length(); i++) {
                            // Each row keeps only the fields the adapter and the click handlers
                            // read, such as UID and UserName.
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject object2 = array.getJSONObject(i);
                            String uId = object2.getString("UID");
                            String username = object2.getString("UserName");
                            String todayIncome = object2.getString("InCome");
                            map.put("imageUrl", object2.getString("UserHeaderImg"));
                            map.put("ShopName", object2.getString("ShopName"));
                            map.put("ZhaoCaiGui", object2.getString("ZhaoCaiGui"));
                            map.put("JinBaoGui", object2.getString("JinBaoGui"));
                            map.put("UID", uId);
                            map.put("UserName", username);
                            map.put("InCome", todayIncome);
                            listMap.add(map);
                        }
                    }
                    // Refreshes the list for every page, including an empty one.
                    mAdapter.notifyDataSetChanged();
                    // The total and the empty-state view are updated only on page 1, so later
                    // pages reuse the page count computed there.
                    if (pageIndex == 1) {
                        // Ceiling division: count = 17 with pageSize 8 gives 17 % 8 = 1, so page =
                        // 2 + 1 = 3; count = 16 gives page = 2; count = 0 gives page = 0.
                        if (count % pageSize > 0) {
                            page = count / pageSize + 1;
                        } else if (count % pageSize == 0) {
                            page = count / pageSize;
                        }
                        Message message = new Message();
                        message.what = 1;
                        // Only the what value is sent; the Message built above is not itself
                        // queued.
                        handler.sendEmptyMessage(message.what);
                        // Swaps the list for the img_gone view when page 1 has no rows, and back
                        // when it has some.
                        if (listMap.size() == 0) {
                            img_gone.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            img_gone.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
