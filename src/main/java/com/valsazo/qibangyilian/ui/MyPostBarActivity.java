/*
 * Shows a paged, pull-to-refresh list of forum posts: the signed-in user's own posts when the
 * "isMyPost" extra is "1", otherwise a list filtered by the numeric "type" extra. onCreate and
 * both pull gestures choose between RequestClass.GetMyStateBar and GetStateBarList with a page
 * size of 5. The shared mInterface callback parses the JSON reply into PostBarModel rows and
 * appends them to the list the adapter reads. pageNo is shared state: a pull-down resets it to 1
 * and clears the list, a pull-up increments it, and an empty page switches the view to pull-down
 * only and shows a footer.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.MyPostBarAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.PostBarModel;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostBarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Inner ListView wrapped by listView; footers are added to and removed from this view rather
     * than the pull-to-refresh wrapper.
     */
    private ListView mRefreshListView;
    private PullToRefreshListView listView;
    /**
     * Footer inflated once and attached only after a page comes back empty; it is removed before
     * being added so it never appears twice.
     */
    private View footView;
    /**
     * Rows shown by adapter; the adapter holds this same instance, so the code changes it in place
     * and then notifies the adapter.
     */
    private List<PostBarModel> list;
    MyPostBarAdapter adapter;
    private String uid;
    private SharedPreferences settings;
    private TextView tv_area;
    /**
     * Page index sent with every request, starting at 1; after two pull-ups it is 3, and a
     * pull-down puts it back to 1.
     */
    int pageNo = 1;
    /**
     * Intent extra: "1" selects the user's own posts and any other value the type-filtered list;
     * it is also passed on to the adapter, the detail screen and the editor.
     */
    private String isMyPost;
    /**
     * Filter for GetStateBarList, parsed from the "type" extra; an empty extra maps to 0.
     */
    private int type;
    private ImageView img_gone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post_bar);
        initViews();
        // The loading dialog is shown before the request; mInterface hides it when a reply of
        // either handled type arrives.
        UIHelper2.showDialogForLoading(MyPostBarActivity.this, "加载中...", false);
        if (isMyPost.equals("1")) {
            RequestClass.GetMyStateBar(mInterface, uid, pageNo, 5, MyPostBarActivity.this);
        } else {
            RequestClass.GetStateBarList(mInterface, "", "", "", type, pageNo, 5, MyPostBarActivity.this);
        }
    }

    /**
     * Reads the stored uid and location, finds the views and wires the listeners; it runs before
     * the first request because that request's branch and the callback depend on isMyPost, type,
     * list and adapter, which are set here.
     */
    private void initViews() {
        SystemBar.initSystemBar(this);
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid = settings.getString("uid", "");
        String area = settings.getString("location", "");
        isMyPost = getIntent().getStringExtra("isMyPost");
        ImageView imageBack = (ImageView) findViewById(R.id.back);
        tv_area = (TextView) findViewById(R.id.tv_area);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        ImageView img_writePost = (ImageView) findViewById(R.id.img_writePost);
        img_gone = (ImageView) findViewById(R.id.img_gone);

        imageBack.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        img_writePost.setOnClickListener(this);

        tv_area.setText(area);

        // Both branches hide the area label; only the title text differs.
        if (isMyPost.equals("1")) {
            tv_area.setVisibility(View.GONE);
            tv_name.setText("我的帖子");
        } else {
            tv_area.setVisibility(View.GONE);

            // An empty "type" extra means type 0; any other value goes through Integer.valueOf.
            if (getIntent().getStringExtra("type").equals("")){
                type = 0;
            }else {
            type = Integer.valueOf(getIntent().getStringExtra("type"));
            }
            tv_name.setText(getIntent().getStringExtra("typeName"));
        }

        list = new ArrayList<>();
        listView.setMode(PullToRefreshBase.Mode.BOTH);//可上拉加载可下拉刷新
        // Shows the refreshing header at once; onRefreshComplete in the callback ends it.
        listView.setRefreshing(true);
        adapter = new MyPostBarAdapter(MyPostBarActivity.this, list, isMyPost);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and empties the list before the reply, so the
                // callback's appends rebuild the list from scratch.
                pageNo = 1;
                list.clear();
                //刷新数据
                UIHelper2.showDialogForLoading(MyPostBarActivity.this, "加载中...", false);
                if (isMyPost.equals("1")) {
                    RequestClass.GetMyStateBar(mInterface, uid, pageNo, 5, MyPostBarActivity.this);
                } else {
                    RequestClass.GetStateBarList(mInterface, "", "", "", type, pageNo, 5, MyPostBarActivity.this);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                pageNo = pageNo + 1;
                // pageNo has already been advanced, so this fetches the next 5 posts, and the
                // callback appends them after the rows already shown.
                UIHelper2.showDialogForLoading(MyPostBarActivity.this, "加载中...", false);
                if (isMyPost.equals("1")) {
                    RequestClass.GetMyStateBar(mInterface, uid, pageNo, 5, MyPostBarActivity.this);
                } else {
                    RequestClass.GetStateBarList(mInterface, "", "", "", type, pageNo, 5, MyPostBarActivity.this);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyPostBarActivity.this, PostDetailNewActivity.class);
                // List positions are offset by one from the data, so position 3 opens list.get(2);
                // positions outside 1..list.size() are ignored.
                if (position - 1 < 0 || position - 1 >= list.size()) {
                    return;
                }
                intent.putExtra("BarId", list.get(position - 1).getID());
                intent.putExtra("isMyPost", isMyPost);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles replies for both request types with identical parsing; the Type string picks the
     * branch, and any other Type is ignored without hiding the loading dialog.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String Type) {
            if (Type.equals("GetStateBarList")) {
                UIHelper2.hideDialogForLoading();
                try {
                    // The refresh indicator is stopped before parsing, so it ends even when the
                    // reply is not valid JSON.
                    listView.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    String backmsg = json.getString("ResultFlag");
                    // ResultFlag "1" means success; any other value shows ResultMsg in a toast and
                    // leaves the list unchanged.
                    if (backmsg.equals("1")) {
                        JSONArray PageList = json.getJSONArray("ResultData");
                        for (int a = 0; a < PageList.length(); a++) {
                            PostBarModel model = new PostBarModel();
                            JSONObject json1 = PageList.getJSONObject(a);
                            String UserName = json1.getString("UserName");
                            // The 'T' between the date and the time becomes a space for display.
                            String CreateTime = json1.getString("CreateTime").replace("T", " ");
                            String LikesNum = json1.getString("LikesNum");
                            String BrowseNum = json1.getString("BrowseNum");
                            String Title = json1.getString("Title");
                            String Content = json1.getString("Content");
                            String images = json1.getString("images");
                            String ID = json1.getString("ID");
                            model.setUserName(UserName);
                            model.setTime(CreateTime);
                            model.setGoodTimes(LikesNum);
                            model.setBrowseTimes(BrowseNum);
                            model.setTittle(Title);
                            model.setContent(Content);
                            // No avatar is read from the reply; the head image is always set
                            // empty.
                            model.setImgHead("");
                            model.setImgContent(images);
                            model.setID(ID);
                            model.setDiscussNum(json1.getString("DiscussNum"));
                            list.add(model);
                        }
                        adapter.notifyDataSetChanged();

                        // An empty page means there is nothing more to load, so the footer is
                        // shown and pull-up is disabled; a non-empty page removes the footer and
                        // re-enables both directions.
                        if (PageList.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    } else {
                        Toast.makeText(MyPostBarActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both success and failure: with no rows, the placeholder image
                    // replaces the list.
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A missing key or malformed reply is only logged; the dialog and the refresh
                    // indicator were already cleared above.
                    e.printStackTrace();
                }
            } else if (Type.equals("GetMyStateBar")) {
                UIHelper2.hideDialogForLoading();
                try {
                    listView.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    String backmsg = json.getString("ResultFlag");
                    if (backmsg.equals("1")) {
                        JSONArray PageList = json.getJSONArray("ResultData");
                        for (int a = 0; a < PageList.length(); a++) {
                            PostBarModel model = new PostBarModel();
                            JSONObject json1 = PageList.getJSONObject(a);
                            String UserName = json1.getString("UserName");
                            String CreateTime = json1.getString("CreateTime").replace("T", " ");
                            String LikesNum = json1.getString("LikesNum");
                            String BrowseNum = json1.getString("BrowseNum");
                            String Title = json1.getString("Title");
                            String Content = json1.getString("Content");
                            String images = json1.getString("images");
                            String ID = json1.getString("ID");
                            model.setUserName(UserName);
                            model.setTime(CreateTime);
                            model.setGoodTimes(LikesNum);
                            model.setBrowseTimes(BrowseNum);
                            model.setTittle(Title);
                            model.setContent(Content);
                            model.setImgHead("");
                            model.setImgContent(images);
                            model.setID(ID);
                            model.setDiscussNum(json1.getString("DiscussNum"));
                            list.add(model);
                        }
                        adapter.notifyDataSetChanged();

                        if (PageList.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    } else {
                        Toast.makeText(MyPostBarActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.img_writePost:
                // Without a uid the login screen opens with request code 900, and onActivityResult
                // then rereads uid from settings.
                if (uid == null || uid.equals("")) {
                    Intent intent = new Intent(MyPostBarActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 900);
                } else {
                    Intent intent = new Intent(MyPostBarActivity.this, EditPostActivity.class);
                    intent.putExtra("isMyPost", isMyPost);
                    startActivity(intent);
                }
                break;

            // Opens the area picker with request code 1001; the chosen area comes back with result
            // code 1002.
            case R.id.tv_area:
                Intent intent = new Intent(MyPostBarActivity.this, SecondActivity.class);
                startActivityForResult(intent, 1001);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog in case a request is still pending when the screen closes.
        UIHelper2.hideDialogForLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 1002 updates the area label from the "area" extra, whatever the
        // request code.
        if (resultCode == 1002) {
            String area = data.getStringExtra("area");
            tv_area.setText(area);
        }
        // Rereads uid whatever the login result, so a completed sign-in applies to the next
        // write-post tap.
        if (requestCode == 900) {
            uid = settings.getString("uid", "");
        }
    }
}
