/*
 * Shows a pull-to-refresh list of business types for the stored user id. onCreate reads the uid,
 * builds the list and sends the first GetStateBarTypeList request, and every later reload sends
 * that same request with mInterface as the callback. mInterface parses the JSON reply into
 * BusinessType rows, appends them to listPostType (the list the adapter was built on) and then
 * refreshes the adapter. A pull-down, or a main-thread MessageEvent whose message is "关注后刷新",
 * clears the list first so that the reply replaces the old rows. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.PostTypeAdapter2;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.BusinessType;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTypeListActivity extends AppCompatActivity {
    private PullToRefreshListView listView;
    /**
     * Set back to 1 on each full reload and raised by one on each pull-up.
     */
    int pageNo = 1;
    PostTypeAdapter2 adapter;
    private String uidStr;
    /**
     * The adapter and the response handler share this one list, so it is only cleared or appended
     * to in place and never reassigned after initView.
     */
    private List<BusinessType> listPostType = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_type_list);
        SharedPreferences sp = getSharedPreferences("settings",
                Activity.MODE_PRIVATE);
        // Falls back to "0" when no uid is stored, and that value is sent with every list request.
        uidStr = sp.getString("uid", "0");
        initView();
        //获取列表数据
        UIHelper2.showDialogForLoading(PostTypeListActivity.this, "加载中......", false);
        RequestClass.GetStateBarTypeList(mInterface, uidStr, PostTypeListActivity.this);

        // Registered after initView, so the event handler always finds an adapter to notify.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes a loading dialog that may still be open if the activity is destroyed while a
        // request is pending.
        UIHelper2.hideDialogForLoading();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Only this exact message string triggers a reload, and any other MessageEvent is ignored.
        if (event.getMessage().equals("关注后刷新")) {
            pageNo = 1;
            listPostType.clear();
            // The list is cleared and the adapter notified before the request goes out, so the
            // reply's rows are not appended after stale ones.
            adapter.notifyDataSetChanged();
            UIHelper2.showDialogForLoading(PostTypeListActivity.this, "加载中......", false);
            RequestClass.GetStateBarTypeList(mInterface, uidStr, PostTypeListActivity.this);
        }

    }

    private void initView() {
        SystemBar.initSystemBar(PostTypeListActivity.this);
        // The list is replaced before the adapter is created, so the adapter holds this instance.
        listPostType = new ArrayList<>();

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Shows the refreshing header at start, and the first reply's onRefreshComplete hides it.
        listView.setRefreshing(true);
        adapter = new PostTypeAdapter2(this, listPostType);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                listPostType.clear();
                adapter.notifyDataSetChanged();
                UIHelper2.showDialogForLoading(PostTypeListActivity.this, "加载中......", false);
                RequestClass.GetStateBarTypeList(mInterface, uidStr, PostTypeListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Unlike pull-down, this does not clear the list, so the rows in the reply are
                // added after the existing ones.
                pageNo++;
                UIHelper2.showDialogForLoading(PostTypeListActivity.this, "加载中......", false);
                RequestClass.GetStateBarTypeList(mInterface, uidStr, PostTypeListActivity.this);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * The shared callback for every list request; the tag argument is not checked.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            try {
                // The indicators are closed before parsing, so they also close when ResultFlag is
                // not "1" or parsing throws.
                listView.onRefreshComplete();
                UIHelper2.hideDialogForLoading();
                JSONObject json = new JSONObject(result);
                if (json.getString("ResultFlag").equals("1")) {
                    JSONArray jsonArray = json.getJSONArray("ResultData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        BusinessType businessType2 = new BusinessType();
                        String title = jsonObject2.getString("TypeName");
                        String tag2 = jsonObject2.getString("Id");
                        // Imgs is treated as a relative path and prefixed with a fixed host to
                        // form the image URL.
                        String photo = "http://zy.service.example" + jsonObject2.getString("Imgs");
                        businessType2.setId(tag2);
                        businessType2.setName(title);
                        businessType2.setImgUrl(photo);
                        // An empty count becomes "0"; for example, FollowNum "" is stored as "0",
                        // while "12" is kept as is.
                        if (jsonObject2.getString("FollowNum").equals("")) {
                            businessType2.setFollowNum("0");
                        } else {
                            businessType2.setFollowNum(jsonObject2.getString("FollowNum"));
                        }
                        if (jsonObject2.getString("HaveBarNum").equals("")) {
                            businessType2.setHaveBarNum("0");
                        } else {
                            businessType2.setHaveBarNum(jsonObject2.getString("HaveBarNum"));
                        }
                        businessType2.setIsFollow(jsonObject2.getString("IsFollow"));
                        businessType2.setSimpleDescribe(jsonObject2.getString("SimpleDescribe"));
                        listPostType.add(businessType2);
                    }
                    // Notifies the adapter once, after all the rows are added.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(PostTypeListActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // If one item is malformed, the rows added before it stay in listPostType, but the
                // adapter is not notified for them.
                e.printStackTrace();
            }
        }
    };

}
