/*
 * Shows the training home screen: a header with an auto-turning banner, a title image and four
 * category tiles, above a pull-to-refresh list of recommended courses loaded ten per page.
 * onCreate sizes the header from the screen width, then requests the banner/category data and page
 * 1 of courses. Both responses arrive in mInterface, told apart by their tag. The banner branch
 * fills courseIdList and trainFenleiImgStr and then signals the handler to draw the tiles. The
 * course branch appends rows to the list that CourseAdapter2 shares. Pulling down reloads from
 * page 1, and pulling up fetches the next page.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.CourseAdapter2;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.UIHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the course rows, the current page number and the banner course ids, which the refresh
 * listeners, the response callback and the click handlers all share.
 */
public class TrainNewActivity extends AppCompatActivity implements View.OnClickListener {
    private PullToRefreshListView listview;
    List<Map<String, String>> list;
    private ImageView back, img_totop;

    private ListView listview2;
    CourseAdapter2 adapter;
    private View headView;
    private ConvenientBanner mConvenientBanner;
    private LinearLayout ll_banner;
    /**
     * The four category tiles, indexed in the same order as the category image URLs that the
     * handler loads into them.
     */
    private ImageView[] img_train_fenlei = new ImageView[4];
    private List<String> trainFenleiImgStr;
    private ImageView img_tittle;
    private int pageNo;
    /**
     * Parallel to the banner image list: the entry at a banner's page position is the course id
     * that tapping that page opens.
     */
    private String[] courseIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_new);
        initView();
        // The banner request and the first course page run independently, and each result comes
        // back through mInterface under its own tag.
        RequestClass.GetCourseAdvertise(mInterface, this);
        //课程推荐列表数据
        pageNo = 1;
        UIHelper2.showDialogForLoading(this, "加载中......", false);
        RequestClass.GetRecommandCourse(mInterface, pageNo, 10, this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        back = (ImageView) findViewById(R.id.back);
        img_totop = (ImageView) findViewById(R.id.img_totop);
        listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        headView = View.inflate(this, R.layout.train_head_view, null);
        listview2 = listview.getRefreshableView();
        // The header is not selectable. It sits in front of the course rows, so list positions are
        // offset when mapping a click back to the list.
        listview2.addHeaderView(headView, null, false);
        ll_banner = (LinearLayout) headView.findViewById(R.id.ll_banner);
        mConvenientBanner = (ConvenientBanner) headView.findViewById(R.id.convenientBanner);
        img_train_fenlei[0] = (ImageView) headView.findViewById(R.id.img_train_fenlei_1);
        img_train_fenlei[1] = (ImageView) headView.findViewById(R.id.img_train_fenlei_2);
        img_train_fenlei[2] = (ImageView) headView.findViewById(R.id.img_train_fenlei_3);
        img_train_fenlei[3] = (ImageView) headView.findViewById(R.id.img_train_fenlei_4);
        img_tittle = (ImageView) headView.findViewById(R.id.img_tittle);
        // 设置轮播图和课程分类的宽高
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        /**
         * 保证轮播图的宽高比为3:1
         */
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ll_banner.getLayoutParams();
        // Width over 3 keeps the banner at 3:1, e.g. a 1080 px screen gives a 360 px banner
        // height.
        lp2.height = (int) (((float) width) / 3);
        ll_banner.setLayoutParams(lp2);
        ViewGroup.LayoutParams lp = img_tittle.getLayoutParams();
        lp.width = width;
        // Keeps the title image in proportion to the screen width, e.g. 1080 * 118 / 1299 = 98 px
        // in integer math.
        lp.height = width * 118 / 1299;
        img_tittle.setLayoutParams(lp);
        ViewGroup.LayoutParams lp1 = img_train_fenlei[0].getLayoutParams();
        // Each tile takes half the width and a third of it as height, after reserving 1 px, e.g.
        // 1080 gives 539 x 359.
        lp1.width = (width - 1) / 2;
        lp1.height = (width - 1) / 3;
        // One LayoutParams object is assigned to all four tiles, so they always share the same
        // size.
        img_train_fenlei[0].setLayoutParams(lp1);
        img_train_fenlei[1].setLayoutParams(lp1);
        img_train_fenlei[2].setLayoutParams(lp1);
        img_train_fenlei[3].setLayoutParams(lp1);
        //分类的点击事件
        img_train_fenlei[0].setOnClickListener(this);
        img_train_fenlei[1].setOnClickListener(this);
        img_train_fenlei[2].setOnClickListener(this);
        img_train_fenlei[3].setOnClickListener(this);


        list = new ArrayList<Map<String, String>>();
        trainFenleiImgStr = new ArrayList<>();
        adapter = new CourseAdapter2(this, list);
        // BOTH enables pull-down to reload and pull-up to load more.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared and the adapter notified before the request, so old rows
                // vanish right away and page 1 replaces them instead of being appended.
                list.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(TrainNewActivity.this, "加载中......", false);
                RequestClass.GetRecommandCourse(mInterface, pageNo, 10, TrainNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request, and the new rows are appended after the
                // existing ones by the response handler.
                pageNo++;
                UIHelper2.showDialogForLoading(TrainNewActivity.this, "加载中......", false);
                RequestClass.GetRecommandCourse(mInterface, pageNo, 10, TrainNewActivity.this);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TrainNewActivity.this, CourseActivity.class);
                // Subtracting 2 skips the leading header rows, so the first course row maps to
                // list index 0.
                intent.putExtra("courseId", list.get(position - 2).get("id"));
                startActivity(intent);
            }
        });
        //点击左上角返回退出
        back.setOnClickListener(this);
        //点击返回顶部
        img_totop.setOnClickListener(this);
    }

    /**
     * Receives every request result for this screen. The tag picks the parser. A ResultFlag other
     * than "1" on the banner request shows ResultMsg as a toast.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String tag) {
            if (tag.equals("GetCourseAdvertise")) {
                try {
                    JSONObject jsonO = new JSONObject(result);
                    if (jsonO.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = jsonO.getJSONArray("ResultData");
                        JSONArray resultCount = jsonO.getJSONArray("ResultCount");

                        // Banner URLs and course ids are filled at the same index, so a page's
                        // position finds its course id.
                        final String[] imgstr = new String[jsonArray.length()];
                        courseIdList = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            imgstr[i] = "http://images.example" + obj.getString("CourseLunboImg");
                            courseIdList[i] = obj.getString("ID");
                        }
                        // 取出课程分类的数据
                        for (int i = 0; i < resultCount.length(); i++) {
                            JSONObject obj = resultCount.getJSONObject(i);
                            // Category images are added without clearing. The handler loads only
                            // the first four entries, one per tile.
                            trainFenleiImgStr.add("http://images.example" + obj.getString("Images"));
                        }


                        Message handlerMsg = new Message();
                        handlerMsg.what = 1111;
                        // Only the number 1111 is sent, and the handler's check for it triggers
                        // the tile image loading.
                        handler.sendEmptyMessage(handlerMsg.what);
                        // Turns pages every 3000 ms. The dot indicator is aligned to the right of
                        // the banner.
                        mConvenientBanner.startTurning(3000);
                        mConvenientBanner.setPageIndicator(new int[]{R.drawable.dot_f2, R.drawable.dot_t2})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

                        mConvenientBanner.setPages(
                                new CBViewHolderCreator<NetworkImageHolderView>() {
                                    @Override
                                    public NetworkImageHolderView createHolder() {
                                        return new NetworkImageHolderView();
                                    }
                                }, Arrays.asList(imgstr)
                        );
                        UIHelper.hideDialogForLoading();
                    } else {
                        Toast.makeText(TrainNewActivity.this, jsonO.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetRecommandCourse")) {
                try {
                    // The loading dialog and refresh spinner end before parsing, so they also end
                    // when the JSON turns out to be malformed.
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    JSONObject jsono = new JSONObject(result);
                    // An empty ResultData string means the page has no courses. The adapter is
                    // still notified and nothing is appended.
                    if (!jsono.getString("ResultData").equals("")) {
                        JSONArray jsonArray = jsono.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String id = obj.getString("ID");
                            String CourseImg = obj.getString("CourseImg");
                            String Title = obj.getString("Title");
                            String Describe = obj.getString("Describe");
                            String LookNum = obj.getString("LookNum");
                            String CourseStartTime = obj.getString("CourseStartTime");
                            String CourseType = obj.getString("CourseType");
                            DecimalFormat df = new DecimalFormat("0.0");
                            String CourseMoney = "";
                            // An empty price becomes "0". Otherwise it is formatted to one
                            // decimal, e.g. "12" → "12.0" and "12.34" → "12.3".
                            if (!obj.getString("CourseMoney").equals("")) {
                                CourseMoney = df.format(NumTypeExchange.StringToFload(obj.getString("CourseMoney")));
                            } else {
                                CourseMoney = "0";
                            }
                            // Only a non-empty image path gets the image host prefix. An empty one
                            // stays empty.
                            if (!CourseImg.equals("")) {
                                CourseImg = "http://images.example" + CourseImg;

                            }
                            // Turning "T" into a space and splitting keeps only the part before
                            // the time, which is stored as StartTime.
                            String[] sl = CourseStartTime.replace("T", " ").split(" ");

                            // These map keys are the names CourseAdapter2 reads each row by.
                            map.put("id", id);
                            map.put("imageUrl", CourseImg);
                            map.put("title", Title);
                            map.put("Describe", Describe);
                            map.put("price", CourseMoney);
                            map.put("LooksNum", LookNum);
                            map.put("StartTime", sl[0]);
                            map.put("CourseCategory", CourseType);
                            list.add(map);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //网络加载图片
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            Glide.with(context).load(data).into(imageView);
            //banner的点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A banner whose course id is empty does nothing when tapped. Any other opens
                    // CourseActivity with that id.
                    if (!courseIdList[position].equals("")) {
                        Intent intent = new Intent(TrainNewActivity.this, CourseActivity.class);
                        intent.putExtra("courseId", courseIdList[position]);
                        startActivity(intent);
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the back button, scroll-to-top and the four category tiles, each tile opening
        // its own screen.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_totop:
                // Scrolls the inner ListView to position 0, which is the header, so the banner
                // comes back into view.
                listview.getRefreshableView().smoothScrollToPosition(0);
                break;
            case R.id.img_train_fenlei_1:
                Intent i_1 = new Intent(TrainNewActivity.this, CourseOnlineActivity.class);
                startActivity(i_1);
                break;
            case R.id.img_train_fenlei_2:
                Intent i2 = new Intent(TrainNewActivity.this, ScheduleActivity.class);
                startActivity(i2);
                break;
            case R.id.img_train_fenlei_3:
                Intent i3 = new Intent(TrainNewActivity.this, TrainTeacherActivity.class);
                startActivity(i3);
                break;
            case R.id.img_train_fenlei_4:
                Intent i4 = new Intent(TrainNewActivity.this, CourseCrowdFundingActivity.class);
                startActivity(i4);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Runs on the main thread after the banner data is parsed, and loads the category image URLs
     * into the tiles.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1111) {
                for (int i = 0; i < trainFenleiImgStr.size(); i++) {
                    if (i < 4) {
                        // The index check keeps any extra URLs from going past the four tiles. A
                        // 0.1 thumbnail shows first while the full image loads.
                        Glide.with(TrainNewActivity.this).load(trainFenleiImgStr.get(i)).thumbnail(0.1f).into(img_train_fenlei[i]);
                    }

                }
            }
        }


    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still showing so that it does not outlive the screen.
        UIHelper2.hideDialogForLoading();
    }
}
