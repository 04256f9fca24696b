/*
 * Lists posts page by page, nine at a time, each showing a title, user name, head image and browse
 * count, filtered by a province and city chosen on another screen. Pull-down reloads from page one
 * and pull-up fetches the next page. Tapping a row opens its detail, and a posting button checks
 * login and user type. list, pageNo, ProvinceName and CityName are shared by the callbacks. Each
 * reload resets pageNo to 1 and clears list before the request. Replies arrive in mInterface,
 * which appends rows and switches between the list and an empty-state image.
 */
package com.valsazo.qibangyilian.ui;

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
import com.valsazo.qibangyilian.adapter.InviteMerchantAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteMerchantActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_area;
    private ImageView img_gone;
    private PullToRefreshListView listView;
    List<Map<String,String>> list;
    int pageNo = 1;
    InviteMerchantAdapter adapter;
    /**
     * uid and userType come from settings. ProvinceName starts as "全国" with an empty CityName, and
     * onActivityResult restores that pair when an empty city comes back.
     */
    private String uid, userType, ProvinceName, CityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_merchant);
        initViews();
        // The first page is requested after initViews, because the reply handler uses listView,
        // list and adapter, which are set there.
        RequestClass.GetAttractInvestmentList(mInterface, ProvinceName, CityName, pageNo, 9, this);
    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        uid = settings.getString("uid", "");
        userType = settings.getString("UserType", "");
        ProvinceName = "全国";
        CityName = "";
        ImageView img_back = (ImageView) this.findViewById(R.id.back);
        tv_area = (TextView) this.findViewById(R.id.tv_area);
        listView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_listview);
        ImageView img_writePost = (ImageView) this.findViewById(R.id.img_writePost);
        img_gone = this.findViewById(R.id.img_gone);

        img_back.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        img_writePost.setOnClickListener(this);
        list = new ArrayList<>();
        // The list starts with both pull directions enabled and the refreshing indicator showing;
        // the first request is sent from onCreate.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setRefreshing(true);
        adapter = new InviteMerchantAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //上下拉操作
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the rows and restarts at page one with the current region.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.GetAttractInvestmentList(mInterface, ProvinceName, CityName, pageNo, 9, InviteMerchantActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page and its rows are appended.
                pageNo++;
                RequestClass.GetAttractInvestmentList(mInterface, ProvinceName, CityName, pageNo, 9, InviteMerchantActivity.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InviteMerchantActivity.this, InviteMerchantDetail.class);
                // Subtracts one because the pull-to-refresh list counts a leading header row, so
                // position 1 maps to list index 0.
                intent.putExtra("InviteMerchantId", list.get(position - 1).get("ID"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen empties the list, resets pageNo to 1 and shows the refreshing
        // indicator.
        list.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        listView.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_area:
                // Opens the region picker with request code 1001. Its reply is handled in
                // onActivityResult when the result code is 1002.
                startActivityForResult(new Intent(InviteMerchantActivity.this, ProviceCityActivity.class), 1001);
                break;
            case R.id.img_writePost://发布招商信息
                // Posting needs a non-empty uid and UserType "1". Other signed-in users get a
                // notice dialog. Signed-out users are sent to login, and this screen closes.
                if (uid != null && !uid.equals("")) {
                    if (userType.equals("1")){
                        Intent intent = new Intent(InviteMerchantActivity.this, EditInviteMerchant.class);
                        intent.putExtra("isMyInvite", "0");
                        startActivity(intent);
                    }else {
                        new AlertDialog(InviteMerchantActivity.this).builder().setTitle("提示").setMsg("抱歉，您没有发布招商信息的权限")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            switch (requestName) {
                case "GetAttractInvestmentList":
                    try {
                        // Stops the pull indicator before parsing, so it ends even when parsing
                        // fails.
                        listView.onRefreshComplete();
                        JSONObject jsonObject = new JSONObject(result);
                        String serviceType = jsonObject.getString("ResultFlag");
                        // ResultData is read as a string first, so an empty string can be rejected
                        // before getJSONArray. An empty ResultData or a flag other than "1" adds
                        // no rows.
                        String data = jsonObject.getString("ResultData");
                        if (serviceType.equals("1") && !data.equals("")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String,String> map = new HashMap<>();
                                JSONObject object = jsonArray.getJSONObject(i);
                                String img = object.getString("UserHeadImage");
                                String name = object.getString("UserName");
                                String num = object.getString("BrowseNum");
                                String title = object.getString("Title");
                                String ID = object.getString("ID");
                                map.put("UserHeadImage",img);
                                map.put("UserName",name);
                                map.put("BrowseNum",num);
                                map.put("Title",title);
                                map.put("ID",ID);
                                list.add(map);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // The empty state depends on the whole list, not the last page. An empty
                        // later page keeps earlier rows visible, and only an empty total hides the
                        // list and shows img_gone.
                        if (list.size() == 0) {
                            img_gone.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else {
                            img_gone.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1002 is handled, whatever the request code. A city of "全省" selects the
        // whole province and the label shows the province. An empty city goes back to the "全国"
        // default. Any other city is used as is and its name becomes the label.
        if (resultCode == 1002){
            String str1 = data.getStringExtra("province");
            String str2 = data.getStringExtra("city");
            if (str2.equals("全省")){
                tv_area.setText(str1);
                ProvinceName = str1;
                CityName = "全省";
            }else if (str2.equals("")){
                tv_area.setText("全国");
                ProvinceName = "全国";
                CityName = "";
            }else {
                tv_area.setText(str2);
                ProvinceName = str1;
                CityName = str2;
            }
            // After the region changes, the rows are cleared and page one is requested with the
            // new filter.
            list.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            RequestClass.GetAttractInvestmentList(mInterface, ProvinceName, CityName, 1, 9, this);
        }
    }
}
