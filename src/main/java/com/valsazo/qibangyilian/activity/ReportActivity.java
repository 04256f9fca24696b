/*
 * Shows a list of report types fetched from the server. Tapping one sends a report for the JId and
 * TypeId passed in the intent, together with the stored uid, and closes the screen. It reuses a
 * shared layout: the swipe list and explanation icon are hidden, the plain list is shown, and the
 * title is set. Both requests answer through mInterface, which branches on the request name.
 */
package com.valsazo.qibangyilian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GoodsTypeAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.GoodsTypeBean;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity {
    private ImageView back;
    private ListView lv_goods_type;
    private List<GoodsTypeBean> list;
    private GoodsTypeAdapter adapter;
    /**
     * JId and TypeId come from intent extras, and uid_str comes from the "settings" preferences;
     * all three are sent with AddReport.
     */
    private String JId, uid_str;
    private String TypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_hui_quan_new);
        JId = getIntent().getStringExtra("JId");
        TypeId = getIntent().getStringExtra("TypeId");
        initView();
        setListener();
        // The non-cancelable dialog is hidden when the GetReportType response arrives.
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetReportType(mInterface, this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        uid_str = getSharedPreferences("settings", MODE_PRIVATE).getString("uid", "");
        SwipeListView swipeListView = (SwipeListView) findViewById(R.id.mylist_address);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("投诉");
        back = (ImageView) findViewById(R.id.back);
        ImageView img_UseExplain = (ImageView) findViewById(R.id.img_UseExplain);
        lv_goods_type = (ListView) findViewById(R.id.lv_goods_type);
        lv_goods_type.setVisibility(View.VISIBLE);
        img_UseExplain.setVisibility(View.GONE);
        swipeListView.setVisibility(View.GONE);
        // The adapter is built around this same list instance, so filling the list later changes
        // what the adapter shows.
        list = new ArrayList<>();
        adapter = new GoodsTypeAdapter(ReportActivity.this, list, "1");
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIHelper2.showDialogForLoading(ReportActivity.this);
                // The position indexes the same list the adapter displays. The screen finishes
                // right after sending, without waiting for the AddReport response.
                RequestClass.AddReport(mInterface, TypeId, JId, uid_str, list.get(position).getId(), ReportActivity.this);
                finish();
            }
        });
    }

    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String uri) {
            if (uri.equals("GetReportType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // ResultFlag is read as an int here, and anything other than 1 shows
                    // ResultMsg.
                    if (jsonObject.getInt("ResultFlag") == 1) {
                        // An empty-string ResultData means no types and shows "暂无数据"; otherwise it
                        // is parsed as an array, and the list is cleared first so a reload does
                        // not duplicate entries.
                        if (!jsonObject.getString("ResultData").equals("")) {
                            list.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GoodsTypeBean bean = new GoodsTypeBean();
                                JSONObject jo = jsonArray.getJSONObject(i);
                                bean.setTypeName(jo.getString("TypeName"));
                                bean.setId(jo.getString("Id"));
                                list.add(bean);
                                // The adapter is attached only when the array has at least one
                                // entry, so an empty array leaves the list without an adapter.
                                lv_goods_type.setAdapter(adapter);
                            }
                        } else {
                            Toast.makeText(ReportActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(ReportActivity.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (uri.equals("AddReport")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // ResultMsg is shown whatever ResultFlag says.
                    String ResultMsg = jsonObject.getString("ResultMsg");
                    Toast.makeText(ReportActivity.this, ResultMsg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still showing, for example the one opened for AddReport just
        // before finish().
        UIHelper2.hideDialogForLoading();
    }
}
