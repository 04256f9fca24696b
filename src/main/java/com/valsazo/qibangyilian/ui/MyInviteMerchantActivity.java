/*
 * Lists the user's own investment-promotion posts, ten per page, in a pull-to-refresh list backed
 * by a shared list of string maps. initViews reads the uid, builds the adapter and registers the
 * listeners, and onCreate then requests page 1. Each response is parsed in mInterface and its rows
 * are appended. Pull-down, onRestart and an area chosen in ProviceCityActivity all clear the rows
 * and reset to page 1, while pull-up moves to the next page. When no rows remain, the list is
 * hidden and img_gone is shown instead.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.MyInviteMerchantAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的招商列表页
public class MyInviteMerchantActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the "settings" preferences; an empty string when nothing is stored.
     */
    private String uid;
    private TextView tv_area;
    private PullToRefreshListView listView;
    private View footView;
    private ListView mRefreshListView;
    private ImageView img_gone;
    /**
     * Reset to 1 by pull-down, onRestart and an area change, and raised by one on each pull-up.
     */
    int pageNo = 1;
    List<Map<String, String>> list;
    MyInviteMerchantAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite_merchant);
        initViews();
        // Runs after initViews because the request needs uid, and its response needs list and
        // adapter.
        RequestClass.GetMyAttractInvestmentList(mInterface, uid, pageNo, 10, this);

    }



    private void initViews() {
        SystemBar.initSystemBar(this);
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid = preferences.getString("uid","");
        ImageView img_back = findViewById(R.id.back);
        tv_area = findViewById(R.id.tv_area);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        ImageView img_writePost = findViewById(R.id.img_writePost);
        img_gone = findViewById(R.id.img_gone);
        img_back.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        img_writePost.setOnClickListener(this);

        list = new ArrayList<>();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Called before setOnRefreshListener, so the first page comes from the explicit request in
        // onCreate.
        listView.setRefreshing(true);
        adapter = new MyInviteMerchantAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                // Clearing first lets page 1 replace the current rows instead of adding to them.
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.GetMyAttractInvestmentList(mInterface, uid, pageNo, 10, MyInviteMerchantActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After page 1, a pull-up requests page 2; the new rows are appended to those
                // already shown.
                pageNo++;
                RequestClass.GetMyAttractInvestmentList(mInterface, uid, pageNo, 10, MyInviteMerchantActivity.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyInviteMerchantActivity.this, InviteMerchantDetail.class);
                // The header takes position 0, so position 1 maps to list.get(0).
                intent.putExtra("InviteMerchantId",list.get(position - 1).get("ID"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        pageNo = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        listView.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_writePost:
                Intent intent = new Intent(this, EditInviteMerchant.class);
                // Passes the flag "1" to the editor.
                intent.putExtra("isMyInvite","1");
                startActivity(intent);
                break;
            case R.id.tv_area:
                // Request code 1001. onActivityResult checks only resultCode 1002 and ignores the
                // request code.
                startActivityForResult(new Intent(this, ProviceCityActivity.class), 1001);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the label and the rows untouched.
        if (resultCode == 1002) {
            String pro = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            // The whole-province marker shows the province name, an empty city shows the
            // nationwide label, and any other city shows its own name.
            if (city.equals("全省")) {
                tv_area.setText(pro);
            } else if (city.equals("")) {
                tv_area.setText("全国");
            } else {
                tv_area.setText(city);
            }
            list.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            // Reloads page 1 with the same uid and page size as onCreate. The chosen area changes
            // only the text of tv_area.
            RequestClass.GetMyAttractInvestmentList(mInterface, uid, 1, 10, this);
        }
    }



    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String requestType) {
            // Only GetMyAttractInvestmentList responses are handled; any other requestType is
            // ignored.
            if (requestType.equals("GetMyAttractInvestmentList")) {
                try {
                    // Stops the refresh indicator before parsing, so it also stops when the JSON
                    // is malformed.
                    listView.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(result);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    String ResultData = jsonObject.getString("ResultData");
                    // ResultData is first read as a string, so an empty-string value is skipped
                    // before getJSONArray, which would throw on it.
                    if (ResultFlag.equals("1") && !ResultData.equals("")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject product = jsonArray.getJSONObject(i);

                            String UserHeadImage = product.getString("UserHeadImage");
                            String UserName = product.getString("UserName");
                            String BrowseNum = product.getString("BrowseNum");
                            String Title = product.getString("Title");
                            String ID = product.getString("ID");
                            String PayType = product.getString("PayType");

                            String BuyTime = product.getString("BuyTime");//购买时间
                            String aboutOrderNumber = product.getString("aboutOrderNumber");
                            String needPayMoney = product.getString("needPayMoney");

                            map.put("UserHeadImage", UserHeadImage);
                            map.put("UserName", UserName);
                            map.put("BrowseNum", BrowseNum);
                            map.put("Title", Title);
                            map.put("ID", ID);
                            map.put("PayType", PayType );

                            map.put("BuyTime", BuyTime);
                            map.put("aboutOrderNumber", aboutOrderNumber);
                            map.put("needPayMoney", needPayMoney);

                            list.add(map);

                        }
                        // An empty page adds a footer that cannot be selected, because its data is
                        // null and isSelectable is false. It also turns off pull-up, so no further
                        // page is requested.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView, null, false);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        adapter.notifyDataSetChanged();
                    }

                    // Checks every row loaded so far, not just this page. For example, an empty
                    // page 3 after 20 rows keeps the list visible.
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // On a parse failure, rows parsed before it stay and the visibility check is
                    // skipped.
                    e.printStackTrace();
                }
            }

        }
    };
}
