/*
 * Lets the user pick one entry from a list and returns its id and name to the caller. The "flag"
 * extra chooses the source: "goodsType" loads business types from the server, and "backmate"
 * builds percentages locally. A tapped row is returned through setResult with code 876 or 987,
 * which tells the caller which kind of list was picked from, and then the activity closes.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class SelectActivity extends AppCompatActivity {
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
    private SelectAdapter adapter;
    private ImageView mBackImageView, img_UseExplain, img_gone;
    private PullToRefreshListView mListView;
    private String flag = "", GTID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select);

        // The "flag" extra is required: without it flag is null and the equals calls below throw;
        // any other value leaves the list empty.
        flag = getIntent().getStringExtra("flag");

        initViews();

        if (flag.equals("goodsType")) {
            RequestClass.GetBusinessType(mInterface, SelectActivity.this);
        } else if (flag.equals("backmate")) {
            initData();
        }

    }

    private void initData() {
        // Builds 96 entries from 5 to 100; for example i = 5 gives name "5%" and id "5".
        for (int i = 5; i <= 100; i++) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("name", i + "%");
            map.put("id", i + "");
            mList.add(map);
        }
        // Ends the refresh animation started in initViews, as the server path does in its reply.
        mListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        mBackImageView = (ImageView) findViewById(R.id.back);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        img_UseExplain = (ImageView) findViewById(R.id.img_UseExplain);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Shows the refresh indicator while data loads; both data paths stop it with
        // onRefreshComplete.
        mListView.setRefreshing(true);
        // The adapter shares mList, so both data paths add to it and then call
        // notifyDataSetChanged.
        adapter = new SelectAdapter(SelectActivity.this, mList);
        mListView.setAdapter(adapter);

        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectActivity.this.finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position - 1 skips the pull-to-refresh header row, so the first entry is
                // position 1.
                if (flag.equals("goodsType")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", mList.get(position - 1).get("id"));
                    intent.putExtra("name", mList.get(position - 1).get("name"));
                    // 876 marks a business-type pick; 987 below marks a percentage pick.
                    setResult(876, intent);
                    SelectActivity.this.finish();
                } else if (flag.equals("backmate")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", mList.get(position - 1).get("id"));
                    intent.putExtra("name", mList.get(position - 1).get("name"));
                    setResult(987, intent);
                    SelectActivity.this.finish();
                }
            }

        });

    }

    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String msg, String interName) {
            JSONArray objArr;
            JSONObject jsObj;
            // Only GetBusinessType replies are handled; any other interface name is ignored.
            if (interName.equals("GetBusinessType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    mListView.onRefreshComplete();
                    jsObj = new JSONObject(msg);
                    String isSuccess = jsObj.getString("ResultFlag");
                    // ResultFlag "1" means success; otherwise ResultMsg is shown in a toast and
                    // the list stays empty.
                    if (isSuccess.equals("1")) {
                        objArr = jsObj.getJSONArray("ResultData");
                        // the first entry is skipped
                        for (int i = 1; i < objArr.length(); i++) {
                            JSONObject obj = objArr.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            String name = obj.getString("TypeName");
                            // Each entry's id is read from the "Id" key.
                            String Id = obj.getString("Id");
                            map.put("name", name);
                            map.put("id", Id);
                            mList.add(map);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String succ = jsObj.getString("ResultMsg");
                        Toast.makeText(SelectActivity.this, succ, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    };

}
