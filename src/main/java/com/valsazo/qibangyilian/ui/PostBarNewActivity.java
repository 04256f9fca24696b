/*
 * Shows a paged list of hot posts under a header of post-type circles, with a button that switches
 * between writing a post and jumping back to the top. onCreate builds the views in initView, then
 * sends two requests whose replies both arrive in mInterface and are told apart by their tag. The
 * type reply fills listPostType and posts message 1111 to the handler, which reveals header rows
 * and fills up to five circles. The post reply appends to list for the adapter, and each pull-up
 * asks for the next page. The scroll listener sets isTopVisble, which onClick reads to pick what
 * the button does.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.PostBarAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.BusinessType;
import com.valsazo.qibangyilian.model.PostBarModel;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostBarNewActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back, img_writePost;
    private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6;
    /**
     * Set to 1 in onCreate and raised by one on each pull-up; it is never reset, because list is
     * only ever appended to.
     */
    private int pageNo;
    PostBarAdapter adapter;
    private LinearLayout ll1, ll2, ll3;
    private PullToRefreshListView listview;
    private List<PostBarModel> list;
    private TextView tv_area;
    private String uid;
    private String isTopVisble = "0";//0 发帖图标，1 置顶箭头
    /**
     * Slot i of these four arrays shows listPostType.get(i); the handler fills at most indices 0
     * to 4, so index 5 is filled only by the layout.
     */
    private CircleImageView[] postTypeImgs = new CircleImageView[6];
    private TextView[] txt_typename = new TextView[6];
    private TextView[] txt_postnum = new TextView[6];
    private TextView[] txt_likenum = new TextView[6];
    /**
     * How many header slots the handler fills, from 1 to 5; it stays 0 when no types arrived, and
     * then the loop fills nothing.
     */
    int currentInt = 0;
    private List<BusinessType> listPostType = new ArrayList<BusinessType>();//我的车友圈
    private List<BusinessType> listPostType2 = new ArrayList<BusinessType>();//未关注的类型
    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on that thread's looper; the type reply reaches the views through message 1111.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, with 3 types ll1 and ll2 are shown, rl4 is hidden, currentInt becomes
            // 3, and slots 0 to 2 are filled.
            if (msg.what == 1111) {
                //只有1个类型时隐藏第2个
                if (listPostType.size() == 1) {
                    ll1.setVisibility(View.VISIBLE);
                    rl2.setVisibility(View.INVISIBLE);
                    // Disabled as well as hidden, so a tap cannot reach listPostType.get(1) when
                    // only one type exists.
                    rl2.setEnabled(false);
                    currentInt = 1;
                }//2个类型只显示第一组
                else if (listPostType.size() == 2) {
                    ll1.setVisibility(View.VISIBLE);
                    currentInt = 2;
                }
                //3隐藏第4个
                else if (listPostType.size() == 3) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    rl4.setVisibility(View.INVISIBLE);
                    // With three types, disabling rl4 keeps onClick from calling
                    // listPostType.get(3) on a list of size 3.
                    rl4.setEnabled(false);
                    currentInt = 3;
                } else if (listPostType.size() == 4) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    currentInt = 4;
                } else if (listPostType.size() >= 5) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.VISIBLE);
                    // Anything beyond five types is kept in the list but never shown, because
                    // currentInt is capped here.
                    currentInt = 5;
                }
                //循环展示车友圈类型
                for (int i = 0; i < currentInt; i++) {
                    // thumbnail(0.8f) has Glide show a smaller copy of the same image first, then
                    // the full load replaces it.
                    Glide.with(PostBarNewActivity.this).load(listPostType.get(i).getImgUrl()).thumbnail(0.8f).into(postTypeImgs[i]);
                    txt_typename[i].setText(listPostType.get(i).getName());
                    // The counts are strings, and empty values were already replaced by "0" while
                    // parsing.
                    txt_postnum[i].setText(listPostType.get(i).getHaveBarNum());
                    txt_likenum[i].setText(listPostType.get(i).getFollowNum());
                    //帖子数和关注数图标
                    Drawable drawable = getResources().getDrawable(R.drawable.post_num);
                    drawable.setBounds(0, 0, 25, 25);//第一0是距左边距离，第二0是距上边距离，25分别是长宽
                    // setCompoundDrawables draws using the drawable's own bounds, so the setBounds
                    // call above is what makes the icon visible at 25 by 25 pixels.
                    txt_postnum[i].setCompoundDrawables(drawable, null, null, null);//只放左边
                    Drawable drawable2 = getResources().getDrawable(R.drawable.post_fllow);
                    drawable2.setBounds(0, 0, 25, 25);//第一0是距左边距离，第二0是距上边距离，25分别是长宽
                    txt_likenum[i].setCompoundDrawables(drawable2, null, null, null);//只放左边
                }
            }
        }
    };

    /**
     * One callback serves both requests; the Tag string chooses the branch, and any other tag is
     * ignored.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String content, String Tag) {

            if (Tag.equals("GetHotStateBar")) {
                // Hidden before parsing, so the loading dialog closes on failure flags and on
                // parse errors too.
                UIHelper2.hideDialogForLoading();
                try {
                    // Ends the pull-up loading state whether or not the page has items.
                    listview.onRefreshComplete();
                    JSONObject object = new JSONObject(content);
                    String message = object.getString("ResultFlag");
                    // ResultFlag "1" means success; any other value shows the server's ResultMsg
                    // as a toast and leaves the list unchanged.
                    if (message.equals("1")) {

                        JSONArray array = object.getJSONArray("ResultData");
                        for (int i = 0; i < array.length(); i++) {
                            PostBarModel mPostBarModel = new PostBarModel();
                            JSONObject obj = array.getJSONObject(i);
                            String username = obj.getString("UserName");
                            // Replaces the "T" between date and time with a space for display.
                            String time = obj.getString("CreateTime").replace("T", " ");
                            String goodtimes = obj.getString("LikesNum");
                            String browsetimes = obj.getString("BrowseNum");
                            String tittle = obj.getString("Title");
                            String content2 = obj.getString("Content");
                            String image = obj.getString("images");
                            String ID = obj.getString("ID");

                            mPostBarModel.setUserName(username);
                            mPostBarModel.setTime(time);
                            mPostBarModel.setGoodTimes(goodtimes);
                            mPostBarModel.setBrowseTimes(browsetimes);
                            mPostBarModel.setTittle(tittle);
                            mPostBarModel.setContent(content2);
                            mPostBarModel.setImgContent(image);
                            mPostBarModel.setID(ID);
                            mPostBarModel.setDiscussNum(obj.getString("DiscussNum"));
                            // Posts are appended, so pages pile up in order; a short or empty page
                            // simply adds fewer rows.
                            list.add(mPostBarModel);
                        }
                        // Called only after the whole array is read; if parsing throws partway,
                        // the rows added so far stay in list but the adapter is not told.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PostBarNewActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; no message is shown to the user.
                    e.printStackTrace();
                }
            }
            else if (Tag.equals("GetStateBarTypeList")) {
                try {
                    JSONObject object = new JSONObject(content);
                    String message = object.getString("ResultFlag");
                    if (message.equals("1")) {
                        JSONArray array = object.getJSONArray("ResultData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            BusinessType mPhotoFurikunList = new BusinessType();
                            String kindname = obj.getString("TypeName");
                            String id = obj.getString("Id");
                            // The server sends a relative path in Imgs, and it is joined to a
                            // fixed host prefix.
                            String imageUrl = "http://images.example" + obj.getString("Imgs");
                            mPhotoFurikunList.setId(id);
                            mPhotoFurikunList.setName(kindname);
                            mPhotoFurikunList.setImgUrl(imageUrl);
                            // An empty count becomes "0" so the header never shows a blank number.
                            if (obj.getString("FollowNum").equals("")) {//关注数
                                mPhotoFurikunList.setFollowNum("0");
                            } else {
                                mPhotoFurikunList.setFollowNum(obj.getString("FollowNum"));
                            }
                            if (obj.getString("HaveBarNum").equals("")) {//帖子数
                                mPhotoFurikunList.setHaveBarNum("0");
                            } else {
                                mPhotoFurikunList.setHaveBarNum(obj.getString("HaveBarNum"));
                            }
                            mPhotoFurikunList.setIsFollow(obj.getString("IsFollow"));
                            // IsFollow "1" puts the type into the followed list; any other value,
                            // empty included, puts it into the unfollowed list.
                            if (obj.getString("IsFollow").equals("1")) {
                                //我的车友圈
                                listPostType.add(mPhotoFurikunList);
                            } else {
                                listPostType2.add(mPhotoFurikunList);
                            }
                        }
                        // Unfollowed types are added after followed ones only when fewer than five
                        // are followed; for example, 2 followed plus 4 unfollowed gives 6 entries,
                        // and the handler shows the first 5.
                        if (listPostType.size() < 5) {
                            for (int i = 0; i < listPostType2.size(); i++) {
                                listPostType.add(listPostType2.get(i));
                            }
                        }
                        // Only the what code is used; sendEmptyMessage posts a new message with
                        // 1111 to the handler.
                        Message msg = new Message();
                        msg.what = 1111;//展示LinearLayout
                        handler.sendEmptyMessage(msg.what);
                    } else {
                        Toast.makeText(PostBarNewActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Opened in initView and read again in onActivityResult to pick up the current uid.
     */
    private SharedPreferences settings;
    /**
     * Taken from the launching intent and passed on to EditPostActivity; it is null when the extra
     * is absent.
     */
    private String isMyPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_bar_new);
        // Must run first: uid, listview and adapter have to exist before either reply can arrive.
        initView();
        // Sent with the uid read in initView, which is empty when none is stored.
        RequestClass.GetStateBarTypeList(mInterface, uid, this);
        pageNo = 1;
        UIHelper2.showDialogForLoading(PostBarNewActivity.this, "加载中......", false);
        // Asks for page 1 with 5 posts per page; the pull-up listener uses the same page size.
        RequestClass.GetHotStateBar(mInterface, pageNo, 5, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog in case a request is still pending when the screen goes away.
        UIHelper2.hideDialogForLoading();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        // An empty uid is treated as not logged in when the write button is tapped.
        uid = settings.getString("uid", "");
        isMyPost = getIntent().getStringExtra("isMyPost");
        back = (ImageView) findViewById(R.id.back);
        img_writePost = (ImageView) findViewById(R.id.img_writePost);
        tv_area = (TextView) findViewById(R.id.tv_area);
        listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        View view = View.inflate(PostBarNewActivity.this, R.layout.tang_headview, null);
        // Added with isSelectable false, so the header holds the type circles and tapping it does
        // not open a post.
        listview.getRefreshableView().addHeaderView(view, null, false);//在LISTVIEW头部增加头部布局
        postTypeImgs[0] = (CircleImageView) view.findViewById(R.id.circle_img1);//圆形图片 1
        postTypeImgs[1] = (CircleImageView) view.findViewById(R.id.circle_img2);
        postTypeImgs[2] = (CircleImageView) view.findViewById(R.id.circle_img3);
        postTypeImgs[3] = (CircleImageView) view.findViewById(R.id.circle_img4);
        postTypeImgs[4] = (CircleImageView) view.findViewById(R.id.circle_img5);
        postTypeImgs[5] = (CircleImageView) view.findViewById(R.id.circle_img6);//圆形图片 6
        txt_typename[0] = (TextView) view.findViewById(R.id.txt_typename1);
        txt_typename[1] = (TextView) view.findViewById(R.id.txt_typename2);
        txt_typename[2] = (TextView) view.findViewById(R.id.txt_typename3);
        txt_typename[3] = (TextView) view.findViewById(R.id.txt_typename4);
        txt_typename[4] = (TextView) view.findViewById(R.id.txt_typename5);
        txt_typename[5] = (TextView) view.findViewById(R.id.txt_typename6);
        txt_postnum[0] = (TextView) view.findViewById(R.id.txt_postnum1);
        txt_postnum[1] = (TextView) view.findViewById(R.id.txt_postnum2);
        txt_postnum[2] = (TextView) view.findViewById(R.id.txt_postnum3);
        txt_postnum[3] = (TextView) view.findViewById(R.id.txt_postnum4);
        txt_postnum[4] = (TextView) view.findViewById(R.id.txt_postnum5);
        txt_postnum[5] = (TextView) view.findViewById(R.id.txt_postnum6);
        txt_likenum[0] = (TextView) view.findViewById(R.id.txt_likenum1);
        txt_likenum[1] = (TextView) view.findViewById(R.id.txt_likenum2);
        txt_likenum[2] = (TextView) view.findViewById(R.id.txt_likenum3);
        txt_likenum[3] = (TextView) view.findViewById(R.id.txt_likenum4);
        txt_likenum[4] = (TextView) view.findViewById(R.id.txt_likenum5);
        txt_likenum[5] = (TextView) view.findViewById(R.id.txt_likenum6);
        rl1 = (RelativeLayout) view.findViewById(R.id.rl1);//第1个圆圈
        rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
        rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
        rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
        rl5 = (RelativeLayout) view.findViewById(R.id.rl5);
        // rl6 is wired to open the full type list, not a single type.
        rl6 = (RelativeLayout) view.findViewById(R.id.rl6);//最后查看更多
        ll1 = (LinearLayout) view.findViewById(R.id.ll1);//第1组
        ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        ll3 = (LinearLayout) view.findViewById(R.id.ll3);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        // rl1 to rl5 map one to one to listPostType indices 0 to 4 in onClick.
        rl6.setOnClickListener(this);

        list = new ArrayList<PostBarModel>();
        adapter = new PostBarAdapter(PostBarNewActivity.this, list);
        // PULL_FROM_END allows only pull-up loading, so the pull-down callback below stays empty.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            //上拉加载下一页
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Raised before the request, so the next call asks for the following page of 5.
                pageNo++;
                UIHelper2.showDialogForLoading(PostBarNewActivity.this, "加载中......", false);
                RequestClass.GetHotStateBar(mInterface, pageNo, 5, PostBarNewActivity.this);

            }
        });
        //listview的子项点击
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(PostBarNewActivity.this, PostDetailNewActivity.class);//跳转到帖子的详情
                // Subtracts 2 to skip the header rows that come before the first post, turning the
                // list position into an index in list.
                intent.putExtra("BarId", list.get(position - 2).getID());
                intent.putExtra("isMyPost", "0");
                startActivity(intent);
            }
        });
        //listview的滑动监听
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滑过6个条目后显示置顶箭头
                if (firstVisibleItem > 6) {
                    isTopVisble = "1";//发布帖子变成置顶箭头
                    img_writePost.setImageDrawable(getResources().getDrawable(R.drawable.to_top));

                } else {
                    isTopVisble = "0";
                    img_writePost.setImageDrawable(getResources().getDrawable(R.drawable.publishbar));
                }

            }
        });
        back.setOnClickListener(this);
        img_writePost.setOnClickListener(this);
        tv_area.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case reads view IDs set up in initView; the circle cases rely on the handler having
        // filled listPostType first.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //查看车友圈
            case R.id.rl1:
                Intent in = new Intent(PostBarNewActivity.this, MyPostBarActivity.class);
                in.putExtra("isMyPost", "0");
                // Reads index 0, so this needs at least one loaded type; the handler disables
                // slots 2 and 4 when their entries are missing.
                in.putExtra("type", listPostType.get(0).getId());
                in.putExtra("typeName", listPostType.get(0).getName());
                startActivity(in);
                break;
            case R.id.rl2:
                Intent in2 = new Intent(PostBarNewActivity.this, MyPostBarActivity.class);
                in2.putExtra("isMyPost", "0");
                in2.putExtra("type", listPostType.get(1).getId());
                in2.putExtra("typeName", listPostType.get(1).getName());
                startActivity(in2);
                break;
            case R.id.rl3:
                Intent in3 = new Intent(PostBarNewActivity.this, MyPostBarActivity.class);
                in3.putExtra("isMyPost", "0");
                in3.putExtra("type", listPostType.get(2).getId());
                in3.putExtra("typeName", listPostType.get(2).getName());
                startActivity(in3);
                break;
            case R.id.rl4:
                Intent in4 = new Intent(PostBarNewActivity.this, MyPostBarActivity.class);
                in4.putExtra("isMyPost", "0");
                in4.putExtra("type", listPostType.get(3).getId());
                in4.putExtra("typeName", listPostType.get(3).getName());
                startActivity(in4);
                break;
            case R.id.rl5:
                Intent in5 = new Intent(PostBarNewActivity.this, MyPostBarActivity.class);
                in5.putExtra("isMyPost", "0");
                in5.putExtra("type", listPostType.get(4).getId());
                in5.putExtra("typeName", listPostType.get(4).getName());
                startActivity(in5);
                break;
            //所有车友圈
            case R.id.rl6:
                Intent intent5 = new Intent(PostBarNewActivity.this, PostTypeListActivity.class);
                // Request code 99 makes onActivityResult reload the types whatever result comes
                // back.
                startActivityForResult(intent5, 99);
                break;
            case R.id.img_writePost://默认写帖,置顶箭头
                // "0" means the button still shows the write icon, so it opens the editor; "1"
                // means it scrolls to the top.
                if (isTopVisble.equals("0")) {//没有显示就去写帖

                    // Without a stored uid the user is sent to log in, and this screen is closed.
                    if (uid == null || uid.equals("")) {//没有登录就跳到登陆页面
                        Intent intent = new Intent(PostBarNewActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(PostBarNewActivity.this, EditPostActivity.class);//文章编辑页面
                        intent.putExtra("isMyPost", isMyPost);
                        startActivity(intent);
                    }
                } else if (isTopVisble.equals("1")) {//显示箭头就置顶
                    // Scrolls the inner ListView, since listview wraps it, back to the first row,
                    // the header.
                    listview.getRefreshableView().smoothScrollToPosition(0);
                }
                break;
            case R.id.tv_area:
                //选择区域
                Intent intent = new Intent(this, SecondActivity.class);
                // The chosen area comes back with result code 1002, which onActivityResult checks
                // instead of this request code.
                startActivityForResult(intent, 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched on result code only, so any screen that returns 1002 with a "city" extra sets
        // the area text.
        if (resultCode == 1002) {
            String city = data.getStringExtra("city");
            tv_area.setText(city);
        }
        if (requestCode == 99) {
            // Read again so the reload uses whatever uid is stored now.
            uid = settings.getString("uid", "");
            //获取数据
            listPostType.clear();
            listPostType2.clear();
            RequestClass.GetStateBarTypeList(mInterface, uid, this);
        }
    }
}
