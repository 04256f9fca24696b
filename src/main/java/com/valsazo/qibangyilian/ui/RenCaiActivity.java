/*
 * List screen that loads rows through GetBaoBeiAreaAgentAndRenCaiKu for the stored uid and the
 * OpType extra, showing each row as AgentTrueName joined to AgentUserName. The uid is read from
 * the "settings" SharedPreferences and the title from the nameTitle extra. Pulling down repeats
 * the first request; pulling up advances pageNo and sends a separate paged request. Responses come
 * back through mInterface, which appends rows, refreshes the adapter and sets the footer and pull
 * mode by whether the batch was empty. Adapter rows can call operate to open a multi-image picker.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.RenCaiAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.GlideEngine;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenCaiActivity extends Activity implements View.OnClickListener, RenCaiAdapter.OperateInterface {
    /**
     * Row store shared with the adapter; each map holds one "goodsName" entry. Refreshes clear it
     * and each successful load appends to it.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    String UserType;
    /**
     * Pull-down resets this to 1 and pull-up increments it before the paged request, which asks
     * for 10 rows.
     */
    int pageNo = 1;
    private String nameTitle, method, uid_str, IsAgentHeHuoRen, OpType;
    String city, area;
    RenCaiAdapter adapter;
    private ListView mRefreshListView;
    private PullToRefreshListView listView;
    private View footView;
    private ImageView img_gone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        Intent i = getIntent();
        nameTitle = i.getStringExtra("nameTitle");
        method = i.getStringExtra("method");
        OpType = i.getStringExtra("OpType");
        area = i.getStringExtra("Area");
        UserType = i.getStringExtra("UserType");
        // uid and IsAgentHeHuoRen default to the empty string when nothing is stored.
        SharedPreferences use_info = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid_str = use_info.getString("uid", "");
        IsAgentHeHuoRen = use_info.getString("IsAgentHeHuoRen", "");

        initView();
        // The adapter is created after this request is sent, so the callback's
        // notifyDataSetChanged needs the response to arrive after onCreate returns.
        RequestClass.GetBaoBeiAreaAgentAndRenCaiKu(mInterface, uid_str, OpType, this);
        // Shows the spinner for the first load; mInterface calls onRefreshComplete as soon as any
        // response arrives.
        listView.setRefreshing(true);
        adapter = new RenCaiAdapter(this, list);
        adapter.setOperateInterface(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void operate(String position) {
        // 多选图片，最多8张
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(2)
                .maxSelectNum(8)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        back.setOnClickListener(this);
        tv_name.setText(nameTitle);
        // 上拉加载下拉刷新
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        // Footer shown under the list after a load returns no rows; it is inflated once and reused
        // by every add and remove.
        footView = View.inflate(RenCaiActivity.this,
                R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // BOTH allows both pull directions. An empty batch narrows this to PULL_FROM_START, so no
        // more pages are asked for until a non-empty load sets BOTH again.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 上拉加载下拉刷新的效果
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resets to page 1 and clears the rows before requesting the list again.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                // 下拉刷新（数据重新获得）
                RequestClass.GetBaoBeiAreaAgentAndRenCaiKu(mInterface, uid_str, OpType, RenCaiActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 上拉加载（数据累加）
                pageNo++;
                RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid_str, OpType, UserType, pageNo, 10, RenCaiActivity.this);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 网络请求回调
     **/
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String response, String method) {
            // Stops the spinner first, for every method and outcome, including a parse failure
            // below.
            listView.onRefreshComplete();
            try {
                LogUtils.d("数据", response);
                if (method.equals("GetBaoBeiAreaAgentAndRenCaiKu")) {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("ResultFlag");
                    if (flag.equals("1")) {
                        JSONArray data = jsonObject.getJSONArray("ResultData");
                        for (int i = 0; i < data.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject arrayData = data.getJSONObject(i);
                            String AgentTrueName = arrayData.getString("AgentTrueName");
                            String AgentUserName = arrayData.getString("AgentUserName");
                            map.put("goodsName", AgentTrueName + AgentUserName);
                            list.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        if (data.length() == 0) {
                            // Removing before adding keeps repeated empty loads from stacking two
                            // footers; removeFooterView does nothing when the footer isn't
                            // attached.
                            RenCaiActivity.this.mRefreshListView.removeFooterView(footView);
                            RenCaiActivity.this.mRefreshListView.addFooterView(footView);//加
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            RenCaiActivity.this.mRefreshListView.removeFooterView(footView);//减
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        listView.onRefreshComplete();
                    }
                } else if (method.equals("AgentHeHuoRenExamineLoanGoodsList")) {
                    UIHelper2.hideDialogForLoading();
                    try {
                        JSONObject resjson = new JSONObject(response);
                        ToastUtils.showShort(resjson.getString("ResultMsg"));
                        String ResultFlag = resjson.getString("ResultFlag");
                        if (ResultFlag.equals("1")) {

                            RenCaiActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
