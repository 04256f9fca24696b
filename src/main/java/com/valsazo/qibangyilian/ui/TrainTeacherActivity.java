/*
 * Lists teachers page by page in a pull-to-refresh list, with a search box that filters by
 * keyword. The current keyword and page number are shared by refresh, paging and search, so every
 * later page request keeps the last searched keyword. Each response is appended to the list that
 * TeacherAdapter shows. When the list ends up empty, a placeholder image replaces the list.
 * Tapping a teacher opens TrainTearchCourseActivity with that teacher's id.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.TeacherAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MyEditText;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainTeacherActivity extends AppCompatActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    TeacherAdapter adapter;
    List<Map<String, String>> list;
    private ImageView img_back, img_gone;
    private MyEditText et_teacher_search;
    private TextView btn_search, tv_all_teacher;
    /**
     * pageNo starts at 1 and resets to 1 on each reload or search. pageZize is the fixed page size
     * of 10.
     */
    int pageNo = 1, pageZize = 10;
    /**
     * An empty keyword asks for all teachers. It changes only through the search and "all
     * teachers" buttons.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_teacher);
        // Keeps the keyboard closed when the screen opens, even though it has a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
        RequestClass.GetTeacher(mInterface, keyWord, pageNo, pageZize, this);
    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        list = new ArrayList<Map<String, String>>();
        img_back = (ImageView) findViewById(R.id.iv_back);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        et_teacher_search = (MyEditText) findViewById(R.id.et_teacher_search);
        btn_search = (TextView) findViewById(R.id.btn_search);
        tv_all_teacher = (TextView) findViewById(R.id.tv_all_teacher);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows the refresh indicator until the first response calls onRefreshComplete.
        listView.setRefreshing(true);
        adapter = new TeacherAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                // Page 1 replaces the rows, so they are cleared before the request.
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.GetTeacher(mInterface, keyWord, pageNo, pageZize, TrainTeacherActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fetches the next page with the same keyword. Its rows are appended by the
                // response handler.
                pageNo++;
                RequestClass.GetTeacher(mInterface, keyWord, pageNo, pageZize, TrainTeacherActivity.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TrainTeacherActivity.this, TrainTearchCourseActivity.class);
                // Subtracting 1 skips the list's leading header row, so the first teacher maps to
                // index 0.
                intent.putExtra("id", list.get(position - 1).get("id"));
                startActivity(intent);
            }
        });

        img_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        tv_all_teacher.setOnClickListener(this);
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            if (tag.equals("GetTeacher")) {
                try {
                    // Ends the refresh animation before parsing, so it stops even if the JSON
                    // fails.
                    listView.onRefreshComplete();
                    JSONObject jsonO = new JSONObject(result);
                    // Only a ResultFlag of "1" adds rows. Any other flag still falls through to
                    // the empty-state check below.
                    if (jsonO.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = jsonO.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String UserHeaderImg = "http://images.example" + obj.getString("UserHeaderImg");
                            String ID = obj.getString("ID");
                            String TrueName = obj.getString("TrueName");
                            String Describe = obj.getString("Describe");
                            map.put("HeaderImage", UserHeaderImg);
                            map.put("Teacher", TrueName);
                            map.put("Describe", Describe);
                            map.put("id", ID);
                            list.add(map);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // With no rows, the list is hidden and img_gone is shown instead. Any later
                    // non-empty result switches them back.
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all_teacher:
                // "All teachers" clears the keyword and restarts from page 1, so later paging is
                // unfiltered again.
                list.clear();
                adapter.notifyDataSetChanged();
                keyWord = "";
                pageNo = 1;
                RequestClass.GetTeacher(mInterface, "", 1, pageZize, this);
                break;
            case R.id.btn_search:
                list.clear();
                adapter.notifyDataSetChanged();
                // The trimmed text becomes the shared keyword used by pull-to-refresh and paging
                // too, and an empty box searches all teachers.
                keyWord = et_teacher_search.getText().toString().trim();
                pageNo = 1;
                RequestClass.GetTeacher(mInterface, keyWord, 1, pageZize, this);
                break;

        }
    }
}
