/*
 * Shows a paged list of partner records for the user id passed in the "uid" intent extra, eight
 * rows per page. Every load, whether from onCreate or a navigation click, follows the same order:
 * set pageIndex, clear listMap, show the loading dialog, then call
 * RequestClass.GetOperationCenterPartner with mInterface as the callback. The callback appends
 * parsed rows to listMap, which the adapter shares. On a page-1 response it also derives the total
 * page count, which later bounds the next-page, last-page and jump-to-page actions, and the
 * handler writes that count into the labels.
 */
package com.valsazo.qibangyilian.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.MakerManageAdapter;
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
 * 功 能：合伙人管理
 */
public class PartnerManageActivity2 extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_last;
    private TextView tv_page;
    private EditText et_input_page;
    /**
     * Read from the "uid" extra in onCreate and passed unchanged with every page request.
     */
    private String bsOfId;
    private ImageView img_gone; //没有数据显示的图片
    private ListView mListView;
    /**
     * Same list instance the adapter reads, so rows are cleared before each request and added in
     * the callback rather than the list being replaced.
     */
    private List<Map<String, String>> listMap;  //返回的列表数据
    private MakerManageAdapter mAdapter;
    /**
     * Total record count from ResultCount; it is only used to derive page when page 1 loads.
     */
    private int count; //共有几条数据
    /**
     * Total pages, set only from a page-1 response; it stays 0 until then, so next-page and
     * jump-to-page requests are refused before the first response arrives.
     */
    private int page;       //类似与总的页数
    private int pageIndex = 1;  //当前页数
    private int pageSize = 8;    //默认每页显示的总行数
    //判断页数，需要使用handler,发送信息并告诉handler
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, and it is sent after a page-1 response. With page 0 the
            // label shows 第0页 and pageIndex is left as is; otherwise pageIndex is reset to 1,
            // which matches the page just loaded.
            if (msg.what == 1) {         //msg.what是个标记值，这里写的 1
                tv_last.setText("尾页(" + page + ")");
                if (page != 0) {
                    pageIndex = 1;
                    tv_page.setText("第" + pageIndex + "页");
                } else {
                    tv_page.setText("第" + page + "页");
                }
            }

        }

    };
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String data, String requestType) {
            // The loading dialog is hidden first, so it closes even when parsing later throws; a
            // JSONException is only printed, and rows added before it stay in listMap without an
            // adapter refresh.
            try {
                LogUtils.d("请求数据", data);
                UIHelper2.hideDialogForLoading();
                JSONObject obj = new JSONObject(data);
                // An empty-string ResultData means no rows; in that case the array is not parsed
                // and count keeps its previous value.
                if (!obj.getString("ResultData").equals("")) {
                    JSONArray  array = obj.getJSONArray("ResultData");
                    // An empty ResultCount counts as zero records.
                    if (obj.getString("ResultCount").equals(""))
                        count = 0;
                    else
                        count = Integer.valueOf(obj.getString("ResultCount"));
                    for (int i = 0; i < array.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject jsonObj = array.getJSONObject(i);
                        String UserId = jsonObj.getString("UserId");
                        String UserName = jsonObj.getString("UserName");
                        String HeadImage = jsonObj.getString("UserHeaderImg");  //头像
                        String TrueName = jsonObj.getString("TrueName");
                        map.put("imageUrl", HeadImage);
                        map.put("TrueName", TrueName);
                        map.put("ID", jsonObj.getString("UserId"));
                        map.put("PartnerBusiness", jsonObj.getString("PartnerBusiness"));
                        // Only the string "1" maps to 是; any other value shows 否.
                        if ("1".equals(jsonObj.getString("IsAgentHeHuoRen"))) {
                            map.put("IsAgentHeHuoRen", "是");
                        } else {
                            map.put("IsAgentHeHuoRen", "否");
                        }
                        map.put("SharesMoney", jsonObj.getString("SharesMoney"));
                        map.put("PartnerDays", jsonObj.getString("PartnerDays"));
                        // UID repeats the UserId already stored under ID.
                        map.put("UID", UserId);
                        map.put("UserName", UserName);
                        listMap.add(map);
                    }
                }
                //刷新适配器
                mAdapter.notifyDataSetChanged();
                // The page total and the empty-state view are recomputed only for page-1
                // responses; other pages keep the totals from the last page-1 load.
                if (pageIndex == 1) {                                           //第一页
                    // Ceiling division: 17 records at 8 per page gives 17 / 8 = 2, plus 1 for the
                    // remainder, so 3 pages; 16 gives exactly 2; 0 gives 0.
                    if (count % pageSize > 0)                                   //对每页行数求余数
                        page = count / pageSize + 1;
                    else if (count % pageSize == 0)
                        page = count / pageSize;
                    //handler 处理UI界面
                    Message msg = new Message();
                    msg.what = 1;
                    // Only the what value is posted, so the handler gets a new empty message that
                    // is queued and handled later on the thread that created the handler.
                    handler.sendEmptyMessage(msg.what);
                    // When page 1 comes back empty, the placeholder image replaces the list.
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
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_manage);
        bsOfId = getIntent().getStringExtra("uid");
        //初始化
        initViews();
        listMap.clear();
        //请求数据
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        LogUtils.d("数据请求");
        // The first load always asks for page 1, so its callback computes the page total.
        RequestClass.GetOperationCenterPartner(mInterface, bsOfId, pageIndex, pageSize, this);

    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        ((TextView) findViewById(R.id.tv_name)).setText("团队管理");
        //初始化界面
        TextView tv_first = findViewById(R.id.tv_first);
        TextView tv_up = findViewById(R.id.tv_up);
        tv_page = findViewById(R.id.tv_page);
        TextView tv_down = findViewById(R.id.tv_down);
        tv_last = findViewById(R.id.tv_last);
        ImageView img_back = findViewById(R.id.back);
        img_gone = findViewById(R.id.img_gone);
        mListView = findViewById(R.id.listview);
        listMap = new ArrayList<>();
        // The adapter is given listMap itself, so callers change the list and then notify the
        // adapter.
        mAdapter = new MakerManageAdapter(this, listMap);
        mListView.setAdapter(mAdapter);
        //初始化事件
        tv_first.setOnClickListener(this);
        tv_up.setOnClickListener(this);
        tv_page.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each action that loads data sets pageIndex and the label before the request, so the
        // label shows the target page while it loads.
        switch (v.getId()) {
            //首页
            case R.id.tv_first:
                pageIndex = 1;
                tv_page.setText("第" + pageIndex + "页");
                listMap.clear();
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                RequestClass.GetOperationCenterPartner(mInterface, bsOfId, pageIndex, pageSize, this);
                break;
            //尾页
            case R.id.tv_last:
                // Uses the total from the last page-1 response; if that total was 0, page 0 is
                // requested.
                pageIndex = page;
                tv_page.setText("第" + pageIndex + "页");
                listMap.clear();
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                RequestClass.GetOperationCenterPartner(mInterface, bsOfId, pageIndex, pageSize, this);
                break;
            //上一页
            case R.id.tv_up:
                // Page 1 is the lower bound; going back from it only shows a notice.
                if (pageIndex - 1 < 1) {
                    new AlertDialog(this).builder()
                            .setTitle("提示")
                            .setMsg("当前已经是第一页了！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else {
                    pageIndex = pageIndex - 1;
                    tv_page.setText("第" + pageIndex + "页");
                    listMap.clear();
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    RequestClass.GetOperationCenterPartner(mInterface, bsOfId, pageIndex, pageSize, this);
                }
                break;
            //下一页
            case R.id.tv_down:
                // Example: with page 3 and pageIndex 3, 4 > 3, so only the notice shows.
                if (pageIndex + 1 > page) {
                    new AlertDialog(this).builder()
                            .setTitle("提示")
                            .setMsg("当前已经是最后一页了！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else {
                    pageIndex = pageIndex + 1;
                    tv_page.setText("第" + pageIndex + "页");
                    listMap.clear();
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    RequestClass.GetOperationCenterPartner(mInterface, bsOfId, pageIndex, pageSize, this);
                }
                break;
            //当前页
            case R.id.tv_page:
                // The inflated view is kept so the OK handler can read its text field after the
                // dialog is built.
                final View DialogView = View.inflate(this, R.layout.pageedittext, null);
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage("请输入新的页数")  //设置内容
                        .setCancelable(false)    //只能通过按钮关闭
                        .setView(DialogView)

                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //根据用户输入的页数跳转到对应页
                                dialog.cancel(); //点击OK 对话框消失
                                et_input_page = DialogView.findViewById(R.id.updateyoufei);
                                String inputPage = et_input_page.getText().toString();
                                // Empty input closes the dialog with no action and no notice.
                                if (!inputPage.equals("")) {
                                    int jumpTo = NumTypeExchange.StringToWholeInt(inputPage);
                                    // Accepts only 1 through page; anything outside that range
                                    // shows a notice and keeps the current page.
                                    if (jumpTo >= 1 && jumpTo <= page) {
                                        pageIndex = jumpTo;
                                        tv_page.setText("第" + pageIndex + "页");
                                        listMap.clear();
                                        // The activity is named explicitly because this code runs
                                        // inside a DialogInterface listener.
                                        UIHelper2.showDialogForLoading(PartnerManageActivity2.this, "加载中...", false);
                                        RequestClass.GetOperationCenterPartner(mInterface, bsOfId, pageIndex, pageSize, PartnerManageActivity2.this);
                                    } else {
                                        new AlertDialog(PartnerManageActivity2.this).builder()
                                                .setTitle("提示")
                                                .setMsg("您输入的页码不存在")
                                                .setPositiveButton("知道了", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();  //点击取消 对话框消失
                            }
                        }).show();

                break;
            // Closes the screen without any further request.
            case R.id.back:
                finish();
                break;
        }
    }
}
