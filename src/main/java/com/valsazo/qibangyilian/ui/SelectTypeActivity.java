/*
 * Loads the business's custom goods types into a pull-to-refresh list and sends the tapped type to
 * the server for the goods named by GID. onCreate reads uid and GID from the intent, shows a
 * loading dialog and calls BusinessGetCustomGoodsType. mInterface handles both the listing and the
 * UpdateBusinessGoodsCustomType reply and tells them apart by flag. Each row is a map with "name"
 * and "id" keys, and a pull from either end clears the rows and loads them again.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.SelectAdapter;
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

/**
 * Picks a custom goods type for the goods given by the GID extra. Tapping a row sends the update
 * and returns 0x36c once the server accepts it.
 */
public class SelectTypeActivity extends AppCompatActivity {
    private PullToRefreshListView mListView;
    private SelectAdapter adapter;
    /**
     * Shared with SelectAdapter and mutated in place, so clearing or adding rows is followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    /**
     * Goods id from the GID extra, sent with every type update.
     */
    private String GID;
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String resString, String flag) {

            // Both branches hide the loading dialog and end the refresh animation, because either
            // request may have started with both showing.
            if (flag.equals("BusinessGetCustomGoodsType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    mListView.onRefreshComplete();
                    JSONObject jso = new JSONObject(resString);
                    String code = jso.getString("ResultFlag");
                    System.out.println("OlderLifeActivity--getJsonHouseKeepingList--resjson=" + jso);
                    // With ResultFlag "1", every ResultData entry is appended. Any other flag
                    // toasts ResultMsg and leaves the rows as they were.
                    if (code.equals("1")) {
                        JSONArray jsonArray = jso.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jso1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                              map.put("name", jso1.getString("TypeName"));
                            map.put("id", jso1.getString("Id"));
                            mList.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SelectTypeActivity.this, "" + jso.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                } else if(flag.equals("UpdateBusinessGoodsCustomType")){
                    UIHelper2.hideDialogForLoading();
                    try {
                        mListView.onRefreshComplete();
                        JSONObject jso = new JSONObject(resString);
                        String code = jso.getString("ResultFlag");
                        // Only on success does the caller get result 0x36c and the screen close. A
                        // failure toasts ResultMsg and keeps the list open for another choice.
                        if (code.equals("1")) {
                            setResult(0x36c, new Intent());
                            finish();
                        } else {
                            Toast.makeText(SelectTypeActivity.this, "" + jso.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }

            }
        };

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select);
            Intent intent = getIntent();
            String uid = intent.getStringExtra("uid");
            GID = intent.getStringExtra("GID");
            initViews();
            UIHelper2.showDialogForLoading(this);
            // The same uid and "0" are sent again on every pull refresh.
            RequestClass.BusinessGetCustomGoodsType(mInterface, uid, "0",this);
        }

        private void initViews () {
            SystemBar.initSystemBar(this);
            ImageView back = (ImageView) findViewById(R.id.back);
            mListView = (PullToRefreshListView) findViewById(R.id.listview);
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The list is cleared first because the success branch only appends, so
                    // without this each reload would duplicate rows. The uid is read from the
                    // intent again rather than stored in a field.
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    RequestClass.BusinessGetCustomGoodsType(mInterface, getIntent().getStringExtra("uid"), "0", SelectTypeActivity.this);
                }
            });
            // Shows the refresh indicator for the first load, and onRefreshComplete in the
            // response hides it.
            mListView.setRefreshing(true);
            adapter = new SelectAdapter(SelectTypeActivity.this, mList);
            mListView.setAdapter(adapter);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectTypeActivity.this.finish();
                }
            });
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UIHelper2.showDialogForLoading(SelectTypeActivity.this);
                    // position counts the list's header row, so 1 is subtracted; tapping the first
                    // type gives position 1 and sends the id of mList.get(0).
                    RequestClass.UpdateBusinessGoodsCustomType(mInterface, GID, mList.get(position-1).get("id"), SelectTypeActivity.this);
                    // The result is set when the update response reports success.
                }
            });

        }

    }
