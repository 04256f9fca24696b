/*
 * Lists ratings for one goods item, fetched nine at a time and filtered by a rating type chosen
 * from a dialog. Pull-down, a filter change and onRestart each reset pageNo to 1 and empty the
 * shared list, while pull-up raises pageNo; mInterface appends each page's rows to that list and
 * notifies the adapter. Each row is a map whose keys match the extras RatingDetailActivity reads,
 * so a tap passes the row on unchanged. A header button leads to login, to a merchant posting
 * screen or to a no-permission dialog depending on the saved uid and user type.
 */
package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.valsazo.qibangyilian.adapter.RatingAdapter;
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

public class RatingListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * uid and UserType come from saved settings, an empty uid meaning no signed-in user;
     * ProvinceName and CityName feed only the GetAttractInvestmentList request in
     * onActivityResult.
     */
    private String uid,userType,ProvinceName,CityName,GoodsId;
    private TextView tv_area;
    private PullToRefreshListView listView;
    RatingAdapter adapter;
    /**
     * 1-based page number sent with each request; only pull-up raises it, and every reset returns
     * it to 1.
     */
    int pageNo = 1;
    /**
     * Rows in display order, shared with adapter, so it is changed in place and never replaced.
     */
    List<Map<String,String>> list;
    private String CheckType = "0";//检查级别 0- 全部 1- 好评 2- 中评 3- 差评 4- 有图 5- 无图
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_list);
        GoodsId = getIntent().getStringExtra("GoodsId");
        initViews();
        // Page 1 with the current filter and a page size of 9, the size every request here uses.
        RequestClass.GetEvaluationList(mInterface,GoodsId,CheckType,pageNo,
                9,this);
    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        uid = sp.getString("uid","");
        userType = sp.getString("UserType","");
        ProvinceName = "全国";
        CityName = "";
        ImageView iv_back = (ImageView)findViewById(R.id.back);
        tv_area = (TextView)findViewById(R.id.tv_area);
        listView = (PullToRefreshListView)findViewById(R.id.pull_refresh_listview);
        ImageView img_writePost = (ImageView)findViewById(R.id.img_writePost);
        iv_back.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        img_writePost.setOnClickListener(this);

        list = new ArrayList<>();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //马上进入刷新状态
        listView.setRefreshing(true);
        listView.setAdapter(adapter = new RatingAdapter(this,list));
        //为listviw设置监听器
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied and the adapter notified before the request, so stale rows
                // vanish at once and the reply refills from page 1.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.GetEvaluationList(mInterface,GoodsId,CheckType,pageNo,
                        9,RatingListActivity.this);

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The next page's rows are appended by mInterface; pageNo rises even if that page
                // comes back empty.
                pageNo = pageNo + 1;
                RequestClass.GetEvaluationList(mInterface,GoodsId,CheckType,pageNo,
                        9,RatingListActivity.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RatingListActivity.this,RatingDetailActivity.class);
                // The tap position runs one ahead of the data index, so position 1 reads
                // list.get(0).
                intent.putExtra("UserHeadImage",list.get(position-1).get("UserHeadImage"));
                intent.putExtra("UserName",list.get(position-1).get("UserName"));
                intent.putExtra("CreateTime",list.get(position-1).get("CreateTime"));
                intent.putExtra("DiscussContent",list.get(position-1).get("DiscussContent"));
                intent.putExtra("Images",list.get(position-1).get("Images"));
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        //Activity重启的时候重新进行访问数据
        list.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        listView.setRefreshing(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_area:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final String[] items = {"全部","好评","中评","差评","有图","无图"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Labels map in order to CheckType "0" to "5", so 差评 at index 3 gives "3".
                        switch (items[which]){
                            case "全部":
                                CheckType = "0";
                                break;
                            case "好评":
                                CheckType = "1";
                                break;
                            case "中评":
                                CheckType = "2";
                                break;
                            case "差评":
                                CheckType = "3";
                                break;
                            case "有图":
                                CheckType = "4";
                                break;
                            case "无图":
                                CheckType = "5";
                                break;
                        }
                        tv_area.setText(items[which]);
                        // A new filter discards all rows and restarts at page 1, so pages from
                        // different filters never mix.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        RequestClass.GetEvaluationList(mInterface,GoodsId,CheckType,pageNo,
                                9,RatingListActivity.this);
                    }
                });
                builder.show();
                break;
            case R.id.img_writePost:
                if (uid == null || uid.equals("")){
                    startActivity(new Intent(this,LoginActivity.class));
                    finish();
                }else {
                    // Only UserType "1" may open EditInviteMerchant; any other type gets the
                    // no-permission dialog.
                    if (userType.equals("1")){
                        Intent intent = new Intent(this,EditInviteMerchant.class);
                        intent.putExtra("isMyInvite","0");
                        startActivity(intent);
                    }else {
                        new com.valsazo.qibangyilian.view.AlertDialog(this).builder()
                                .setTitle("提示").setMsg("抱歉，您没有发布招商信息的权限")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1002 is handled: city "全省" shows the province, an empty city resets to
        // "全国" with no city, and any other city is shown itself.
        if (resultCode == 1002){
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            if (city.equals("全省")){
                tv_area.setText(province);
                ProvinceName = province;
                CityName = "全省";
            }else if (city.equals("")){
                tv_area.setText("全国");
                ProvinceName = "全国";
                CityName = "";
            }else {
                tv_area.setText(city);
                ProvinceName = province;
                CityName = city;
            }
            list.clear();
            pageNo = 1;
            // mInterface acts only on the GetEvaluationList key, so this reply adds no rows.
            RequestClass.GetAttractInvestmentList(mInterface,ProvinceName,CityName,1,9,this);
        }
    }
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String url) {
            if (url.equals("GetEvaluationList")){
                try {
                    //刷新完毕
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(response);
                    String resultFlag = object.getString("ResultFlag");
                    // ResultData is first read as a string to detect an empty value; getJSONArray
                    // runs only when it is non-empty, and a ResultFlag other than "1" adds
                    // nothing.
                    String resultData = object.getString("ResultData");
                    if (resultFlag.equals("1")){
                        if (!resultData.equals("")){
                            JSONArray array = object.getJSONArray("ResultData");
                            for (int i=0;i<array.length();i++){
                                Map<String,String> map = new HashMap<>();
                                JSONObject Data = array.getJSONObject(i);
                                // The server field UserHeaderImg is stored under UserHeadImage,
                                // the extra name RatingDetailActivity reads.
                                String UserHeadImage = Data.getString("UserHeaderImg");
                                String UserName = Data.getString("UserName");
                                String CreateTime = Data.getString("CreateTime");
                                // The 'T' between date and time becomes a space for display.
                                CreateTime = CreateTime.replace("T"," ");
                                String DiscussContent = Data.getString("DiscussContent");
                                String Images = Data.getString("Images");

                                map.put("UserHeadImage",UserHeadImage);
                                map.put("UserName",UserName);
                                map.put("CreateTime",CreateTime);
                                map.put("DiscussContent",DiscussContent);
                                map.put("Images",Images);
                                list.add(map);
                            }
                            // The adapter is notified once after the whole page is appended.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
