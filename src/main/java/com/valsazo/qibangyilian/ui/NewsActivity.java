/*
 * Lists notices or news items ten per page in a pull-to-refresh list, requested by typeId and page
 * number. typeId comes from the launching intent, or else stays "1", and the header button toggles
 * it and reloads from page 1. Each reply page is appended to mlist, which backs the adapter. Pull
 * down clears the list and restarts at page 1, while pull up asks for the next page. A failed page
 * rolls pageNo back, an empty page turns off pull-up, and an image replaces the list whenever
 * mlist is empty.
 */
package com.valsazo.qibangyilian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.NewsAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tittle_name;
    TextView tv_zixun;

    private String typeId = "1";

    private ListView mRefreshListView;
    /**
     * Footer shown at the bottom of the list only after a page comes back empty.
     */
    private View footView;
    private PullToRefreshListView listView;
    private List<Map<String, String>> mlist;
    NewsAdapter adapter;

    TextView emptyTxt;
    /**
     * One-based page number of the last page requested. It is raised before the reply and rolled
     * back if that page fails.
     */
    int pageNo = 1;
    private ImageView img_gone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // An intent without the extra keeps the default "1".
        if (getIntent().getStringExtra("typeId") != null) {
            typeId = getIntent().getStringExtra("typeId");
        }

        initView();

        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetSystemNewsAndNotice(mInterface, typeId, pageNo, 10, this);

    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView ib_back = (ImageView) findViewById(R.id.back);
        tittle_name = (TextView) findViewById(R.id.tv_name);
        tv_zixun = findViewById(R.id.tv_zixun);
        emptyTxt = findViewById(R.id.empty);
        img_gone = findViewById(R.id.img_gone);


        mlist = new ArrayList<>();
        listView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        adapter = new NewsAdapter(this, mlist);
        // Both pull directions start enabled, and an empty page later narrows this to pull-down
        // only.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> mPullRefreshBase) {
                // The list is cleared before the request, so the new first page replaces old rows
                // instead of adding to them.
                mlist.clear();
                pageNo = 1;
                RequestClass.GetSystemNewsAndNotice(mInterface, typeId, pageNo, 10, NewsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> mPullRefreshBase) {
                // Pull-up increments first, so the request asks for the next page, for example
                // page 2 after the first load.
                pageNo++;
                RequestClass.GetSystemNewsAndNotice(mInterface, typeId, pageNo, 10, NewsActivity.this);
            }
        });
        ib_back.setOnClickListener(this);
        tv_zixun.setOnClickListener(this);
        showTitle();
    }

    /**
     * "1" is the notices and "0" the news, as HomeNewFragment and MyReceiver send typeId. The
     * button always names the other category.
     */
    private void showTitle() {
        if (typeId.equals("1")) {
            tittle_name.setText("公告");
            tv_zixun.setText("资讯");
        } else {
            tittle_name.setText("部落资讯");
            tv_zixun.setText("公告");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view and tv_zixun use this listener, so every other click is the category
        // toggle.
        if (v.getId() == R.id.back) {
            finish();
        } else {
            // Each toggle swaps typeId, the title and the button label together.
            typeId = typeId.equals("0") ? "1" : "0";
            showTitle();
            mlist.clear();
            pageNo = 1;
            // Passes 1 directly, which equals pageNo after the reset just above.
            RequestClass.GetSystemNewsAndNotice(mInterface, typeId, 1, 10, this);
        }

    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String msg) {
            if (msg.equals("GetSystemNewsAndNotice")) {
                // Runs after pull refreshes too, where no dialog was shown.
                UIHelper2.hideDialogForLoading();
                try {
                    // Stops the refresh spinner whether or not the reply parses.
                    listView.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Each item is kept as a map of five string fields. A missing field
                            // throws and leaves the rest of that page unread.
                            Map<String, String> map = new HashMap<>();
                            map.put("Id", obj.getString("Id"));
                            map.put("Title", obj.getString("Title"));
                            map.put("Imgs", obj.getString("Imgs"));
                            map.put("Type", obj.getString("Type"));
                            map.put("CreateTime", obj.getString("CreateTime"));
                            mlist.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        // The footer is removed before it is added, so repeated empty pages never
                        // attach it twice. Pull-up stays off until a pull down or a non-empty page
                        // sets BOTH again.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        listView.onRefreshComplete();
                        // Rolls back the failed page: if page 3 fails, pageNo returns to 2, so the
                        // next pull-up requests page 3 again. Page 1 is never lowered.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                    // Checked after every reply, failures included, so an empty first load shows
                    // the image instead of a blank list.
                    if (mlist.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed reply rolls pageNo back in the same way as a failed flag.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing when the screen closes before the first
        // reply.
        UIHelper2.hideDialogForLoading();
    }
}
