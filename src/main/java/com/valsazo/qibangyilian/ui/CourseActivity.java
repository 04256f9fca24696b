/*
 * Shows one course's detail page and drives everything the user can do from it: playing chapters,
 * redeeming a code, starting a crowdfunding, and paying for the course. onResume fetches the
 * course detail, and every server reply comes back through the single mInterface callback, which
 * dispatches on the request name and often chains the next request. Once loading finishes, the
 * UPDATE handler message fills the header and picks the chapter list or the crowdfunding list by
 * CourseCategory. Payment runs through order creation, then an account-balance lookup, then the
 * pay popup, then one of three methods: balance with a trade password, a signed order on a
 * background thread, or a WeChat request. Fields such as first, courseItem, isBuy, payTypes and
 * order_num_str carry state from one callback to the next, so the order of these requests matters.
 */
package com.valsazo.qibangyilian.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.CourseCrowdFundingAdapter;
import com.valsazo.qibangyilian.adapter.CourseTiGangAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.PasswordView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back, play and buy views itself, and is registered on the default
 * EventBus from onCreate until onDestroy so a payment event can close it.
 */
public class CourseActivity extends AppCompatActivity implements OnClickListener {
    private View vHead;
    private TextView txt_teacher_name, txt_teacher_produce, txt_course_produce;
    private ImageView img_teacher_head, img_course, img_play;
    private TextView btn_buy, tv_name, tv_price;
    private RelativeLayout rl_buy;
    private View line;
    private ImageView back;
    /**
     * Starts at "666", which is neither "1" nor "0", so a buy tap on a category "1" course does
     * nothing until the CheckMyIsBuyCourse reply has set this field.
     */
    String isBuy = "666";
    private EditText et_duihuanma;
    private ListView listview;
    /**
     * Only shown for category "2" courses. It wraps its own ListView (listview2), which receives
     * the same header view as listview.
     */
    private com.handmark.pulltorefresh.library.PullToRefreshListView pulltorefreshlistview;
    private ListView listview2;
    private CourseTiGangAdapter mAdapter;
    private CourseCrowdFundingAdapter mCrowdFundingAdapter;
    private LinearLayout ll_course_img;
    /**
     * Rows for the crowdfunding list. Each detail load first adds one built row with id "0", made
     * from the course's own time, address and counts; each page of the user's crowdfundings is
     * then appended after it.
     */
    private List<Map<String, String>> crowdfundingList;
    private String nonce_str;

    /**
     * The pattern keeps exactly two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00". It
     * formats every price shown here and the price passed to the player.
     */
    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;

    /**
     * Chapter rows, each a map with keys "name" and "videoUrl". courseItem indexes into this list
     * when a video is opened.
     */
    private List<Map<String, String>> list;
    private String CourseImg;
    private String Describe;
    /**
     * Static so that other screens can read it. It is overwritten on every course detail load and
     * later passed as totalPay when a crowdfunding is started.
     */
    public static String CourseMoney;
    private String LookNum;
    private String Teacher;
    private String TeacherImage;
    private String TeacherDescribe;
    private String CourseStartTime;
    private String NowCrowdFundingNum;
    private String Title;
    private String CourseCategory;
    /**
     * Static like CourseMoney. It is set from the detail reply and sent with every
     * GenerateCourseOrder1 call and to the crowdfunding editor.
     */
    public static String TeacherId;
    private String chapterList;
    private String key;

    private String baomingNum;    //    报名人数
    /**
     * Set before the purchase check is sent. A chapter tap uses position - 1 because the header
     * view takes position 0, and the play button uses 0.
     */
    private int courseItem; //当前点击的课程项
    /**
     * "0" while onResume reloads data and "1" after a user tap. The CheckMyIsBuyCourse reply only
     * opens the player or the pay-option popup when this is "1", so the automatic check on load
     * only records isBuy.
     */
    private String first = "0";

    /**
     * The fields from here to sign hold the WeChat payment parameters taken from the
     * PayCourseOrder1 reply. Handler case 0 copies them into a PayReq.
     */
    private String prepayId;
    private String packageValue;
    /**
     * Order number from the GenerateCourseOrder1 reply. It is reused by PayCourseOrder1, by the
     * Alipay out_trade_no and by the settings entry written before a WeChat payment.
     */
    private String order_num_str;
    private String appId;
    private String partnerId;
    private String nonceStr;
    private String timeStamp;
    private String sign;


    /**
     * These four hold the Alipay title, body, amount and notify address from the PayCourseOrder1
     * reply. pay() reads them when building the order string.
     */
    private String product_title_str;
    private String notify_url_str;
    private String product_price;
    private String product_des_str;

    SharedPreferences sp;
    String uid;

    /**
     * These three are static and empty until a PayCourseOrder1 reply for Alipay fills them.
     * getOrderInfo and sign() read them, so pay() must only run after that reply.
     */
    public static String aliPayPid = "";
    public static String aliPayAccount = "";
    public static String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

    /**
     * Read once in onCreate. "0" makes balance payment ask the user to set a password; "1" opens
     * the password popup.
     */
    private String IsTradePassWord;
    private String userType;


    /**
     * Anchor view for the pay and password popups. It starts as the back button; each finished
     * password entry stores that popup's anchor here so the retry popup appears in the same place.
     */
    private View views;
    private StringBuffer sb;

    /**
     * Set to "1" for balance payment and to "" for Alipay and WeChat.
     */
    private String isallPay;//全部余额付款标识
    private final static int RATE = 666;
    public static String courseId;//课程id
    private final static int MY_MA = 888;
    private String myRMB;
    private final static int GetMyAccountInfo = 66;

    // 支付宝
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message code that makes the handler call pay(). It differs from SDK_PAY_FLAG (1), UPDATE
     * (90), the UnionPay case 288 and the WeChat case 0.
     */
    private static final int ALI_PAY = 3;

    /**
     * Holds "1", "2" or "3" as chosen in the pay popup. Requests send payTypes minus one as an
     * int, so the server sees 0 for balance, 1 for Alipay and 2 for WeChat.
     */
    private String payTypes = "";//1余额 2支付宝 3微信
    private String bID;
    private TextView txt4;
    /**
     * The order total after it has been formatted with df, for example "25.00". It is compared
     * with myRMB before a balance payment.
     */
    private String PayRMB = "";
    private String Paydescripe = "";
    private String timeStampStr;
    private String signStr;
    private String prepayIdStr;
    /**
     * Mode passed with tn_str to the UnionPay plugin when the handler gets message 288.
     */
    private String mMode = "00";
    private String tn_str;
    /**
     * Course price parsed from CourseMoney, or 0 when that string is empty. It is formatted into
     * the price text and into the player extras.
     */
    private float price;
    private View top;
    private String ubgRMBFee;
    private String ubgMaFee;
    private IWXAPI msgApi;
    /**
     * Checked once in initViews. Choosing WeChat payment only proceeds when this was true at that
     * moment.
     */
    private boolean haveInstallWX = false;
    /**
     * Page counter for the crowdfunding list. onResume resets it to 1 and each pull-up adds 1
     * before requesting the next page of pageSize (10) rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    float mfee;
    float qianbaom;
    float shangxianma;

    /**
     * Reads the course id and the user's stored state before building the views. The setting and
     * sp fields both open the same "settings" file: sp is used for reads and editor for the WeChat
     * order markers. The trade-password flag is read only here, so a change made while this screen
     * is alive is not seen.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        courseId = getIntent().getStringExtra("courseId");
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        editor = setting.edit();
        sp = getSharedPreferences("settings", MODE_PRIVATE);
        IsTradePassWord = sp.getString("IsTradePassWord", "");
        uid = sp.getString("uid", "");
        userType = sp.getString("UserType", "");
        initViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread for every posted MessageEvent and closes this screen only when the
     * message text equals the WeChat-pay marker string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("微信支付")) {
            finish();
        }
    }

    /**
     * Reloads the whole page each time the screen comes to the front. Both lists are cleared first
     * so rows are not duplicated. first is reset so the automatic purchase check does not navigate
     * anywhere, and uid is re-read so a login finished on another screen takes effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        first = "0";
        pageIndex = 1;
        uid = sp.getString("uid", "");
        crowdfundingList.clear();
        list.clear();
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetCourseDetail(mInterface, courseId, this);
    }

    /**
     * Binds views, sets up the WeChat API, and wires the list and click listeners. Both lists get
     * the same header view, vHead, which holds the teacher and course descriptions. Only one of
     * the two lists is made visible later, by UPDATE.
     */
    private void initViews() {
        SystemBar.initSystemBar(this);
        vHead = View.inflate(this, R.layout.course_head, null);
        img_play = (ImageView) findViewById(R.id.img_play);
        back = (ImageView) findViewById(R.id.back);
        // The WeChat API object is created and registered once here. msgApi.sendReq in handler
        // case 0 relies on it, and the installed check is cached in haveInstallWX.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        views = back;
        txt_teacher_name = (TextView) vHead.findViewById(R.id.txt_teacher_name);
        txt_teacher_produce = (TextView) vHead.findViewById(R.id.txt_teacher_produce);
        txt_course_produce = (TextView) vHead.findViewById(R.id.txt_course_produce);
        img_teacher_head = (ImageView) vHead.findViewById(R.id.img_teacher_head);
        img_course = (ImageView) findViewById(R.id.img_course);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        btn_buy = (TextView) findViewById(R.id.btn_buy);
        rl_buy = (RelativeLayout) findViewById(R.id.rl_buy);
        ll_course_img = (LinearLayout) findViewById(R.id.ll_course_img);
        line = findViewById(R.id.line);
        txt4 = (TextView) vHead.findViewById(R.id.txt4);
        top = findViewById(R.id.ll_top);
        list = new ArrayList<Map<String, String>>();
        crowdfundingList = new ArrayList<Map<String, String>>();
        listview = (ListView) findViewById(R.id.listview);
        pulltorefreshlistview = (com.handmark.pulltorefresh.library.PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        listview.addHeaderView(vHead, null, false);
        listview2 = pulltorefreshlistview.getRefreshableView();
        listview2.addHeaderView(vHead, null, false);
        mCrowdFundingAdapter = new CourseCrowdFundingAdapter(this, crowdfundingList);
        // PULL_FROM_END allows only pull-up paging, so the pull-down callback below is
        // intentionally left empty.
        pulltorefreshlistview.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        pulltorefreshlistview.setAdapter(mCrowdFundingAdapter);
        pulltorefreshlistview.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request. The GetPersonCrowdFundingList
                // reply appends its rows and calls onRefreshComplete to stop the indicator.
                pageIndex++;
                UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                RequestClass.GetPersonCrowdFundingList(mInterface, courseId, pageIndex, pageSize, CourseActivity.this);
            }
        });
        back.setOnClickListener(this);
        img_play.setOnClickListener(this);
        rl_buy.setOnClickListener(this);
        // Sizes the course image box to the full screen width and half that height. For example, a
        // 1080 px wide display gives a 1080 x 540 box.
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        ViewGroup.LayoutParams layoutParams = ll_course_img.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width / 2;
        ll_course_img.setLayoutParams(layoutParams);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the coming purchase check as user-triggered, so its reply may open the
                // player or the pay-option popup.
                first = "1";//由点击触发
                // Users who are not logged in are sent to the login screen without a purchase
                // check. onResume re-reads uid when they return.
                if (uid.equals("")) {
                    Intent intent = new Intent(CourseActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Log.e("listview", position + "");
                    // The header row shifts positions by one, so tapping the row at position 2
                    // selects chapter index 1.
                    courseItem = position - 1;
                    UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                    RequestClass.CheckMyIsBuyCourse(mInterface, uid, courseId, CourseActivity.this);
                }
            }
        });
    }

    /**
     * Only calls the base implementation. No state is saved on pause, because onResume reloads
     * everything.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Routes the three clickable views. Play and buy both need a logged-in uid; when uid is empty
     * they open the login screen instead of sending a request.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_play:
                //视频播放监听
                first = "1";
                if (uid.equals("")) {
                    startActivity(new Intent(CourseActivity.this, LoginActivity.class));
                } else {
                    // Playback from the play button always starts at the first chapter. The
                    // purchase check reply then uses courseItem to pick the video URL.
                    courseItem = 0;//从第一个课程项开始播放
                    UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                    RequestClass.CheckMyIsBuyCourse(mInterface, uid, courseId, CourseActivity.this);
                }
                break;
            case R.id.rl_buy:
                //购买按钮监听
                if (uid.equals("")) {
                    Intent intent = new Intent(CourseActivity.this, LoginActivity.class);
                    // Request code 556 makes onActivityResult re-read uid after the login screen
                    // closes.
                    startActivityForResult(intent, 556);
                } else {
                    // CourseCategory comes from the last detail reply. Categories "0" and "3"
                    // always create an order. Category "1" creates one only when isBuy is "0", and
                    // shows the already-bought dialog when it is "1". Category "2" first asks the
                    // server whether this user may start a crowdfunding.
                    if (CourseCategory.equals("1")) {
                        if (isBuy.equals("1")) {
                            new AlertDialog(this).builder().setTitle("提示").setMsg("您已购买过此课程！")
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }).show();
                        } else if (isBuy.equals("0")) {
                            UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                            RequestClass.GenerateCourseOrder1(mInterface, uid, courseId, TeacherId, "0", "0", this);
                        }
                    } else if (CourseCategory.equals("3")) {
                        UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                        RequestClass.GenerateCourseOrder1(mInterface, uid, courseId, TeacherId, "0", "0", this);
                    } else if (CourseCategory.equals("0")) {
                        UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                        RequestClass.GenerateCourseOrder1(mInterface, uid, courseId, TeacherId, "0", "0", this);
                    } else if (CourseCategory.equals("2")) {//判断是否可以发起众筹
                        UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                        RequestClass.CheckUserIsCanCrowdFunding(mInterface, uid, courseId, CourseActivity.this);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reloads uid after returning from the login screen opened with code 556. resultCode is not
     * checked, so an empty uid simply stays empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 556) {
            uid = sp.getString("uid", "");
        }
    }

    /**
     * Reads a '#'-separated string from the "data" preferences file and splits it. For example,
     * "12#34" gives ["12", "34"], and a missing key gives the empty default, which splits into one
     * empty element.
     */
    public String[] getSharedPreference(String key) {
        SharedPreferences spPre = getSharedPreferences("data", Context.MODE_PRIVATE);
        String str = spPre.getString(key, "");
        String regEx = "#";
        Pattern p = Pattern.compile(regEx);
        return p.split(str);
    }

    /**
     * Single callback for every RequestClass call made here. requestName selects the branch, and
     * most branches hide the loading dialog and toast ResultMsg when ResultFlag is not "1". A
     * JSONException in any branch hides the dialog and shows a generic network-data error toast.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            try {
                if (requestName.equals("GetCourseDetail")) {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {//获取成功
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        CourseMoney = jsonObject2.getString("CourseMoney");
                        Describe = jsonObject2.getString("Describe");
                        CourseImg = jsonObject2.getString("CourseImg");
                        Title = jsonObject2.getString("Title");
                        CourseCategory = jsonObject2.getString("CourseCategory");
                        Teacher = jsonObject2.getString("Teacher");
                        TeacherImage = jsonObject2.getString("TeacherImage");
                        TeacherDescribe = jsonObject2.getString("TeacherDescribe");
                        LookNum = jsonObject2.getString("LookNum");
                        baomingNum = jsonObject2.getString("baomingNum");
                        TeacherId = jsonObject2.getString("TeacherId");
                        String CourseStartTime1 = jsonObject2.getString("CourseStartTime");
                        // Replacing "T" with a space and splitting keeps only the part of the
                        // start time before the "T". That part is what the category "0" price line
                        // shows as the start time.
                        String[] CourseStartTime2 = CourseStartTime1.replace("T", " ").split(" ");
                        CourseStartTime = CourseStartTime2[0];
                        // An empty money string gives a price of 0, so the formatted price reads
                        // "0.00" instead of failing to parse.
                        if (!CourseMoney.equals("")) {
                            price = NumTypeExchange.StringToFload(CourseMoney);
                        } else {
                            price = 0;
                        }
                        // Non-empty image paths from the server are relative, so the server base
                        // address is prefixed. Empty paths stay empty and Glide is given an empty
                        // string.
                        if (!CourseImg.equals("")) {
                            CourseImg = "http://app.example" + CourseImg;
                        }
                        if (!TeacherImage.equals("")) {
                            TeacherImage = "http://app.example" + TeacherImage;
                        }
                        if (LookNum.equals("")) {
                            LookNum = "0";
                        }
                        NowCrowdFundingNum = jsonObject2.getString("NowCrowdFundingNum");
                        //为课程详情页添加一个课程时间，地址
                        Map<String, String> crowdfundingMap = new HashMap<String, String>();
                        CourseStartTime1 = jsonObject2.getString("CourseStartTime");
                        String CourseStartTime3[] = CourseStartTime1.split("T");
                        String CourseAddress = jsonObject2.getString("CourseAddress");
                        String CrowdFundingNum = jsonObject2.getString("CrowdFundingNum");
                        crowdfundingMap.put("id", "0");
                        crowdfundingMap.put("time", CourseStartTime3[0]);
                        crowdfundingMap.put("adress", CourseAddress);
                        crowdfundingMap.put("CrowdFundingNum", NowCrowdFundingNum + "|" + CrowdFundingNum);
                        crowdfundingList.add(crowdfundingMap);
                        chapterList = jsonObject2.getString("chapterList");
                        // chapterList is first read as a string only to test for emptiness. When
                        // it is non-empty, the same key is read again as an array of chapters with
                        // chapterName and VideoPath.
                        if (!chapterList.equals("")) {
                            JSONArray jsonArray = jsonObject2.getJSONArray("chapterList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                String chapterName = jsonObject3.getString("chapterName");
                                String videoUrl = jsonObject3.getString("VideoPath");
                                map.put("name", chapterName);
                                map.put("videoUrl", videoUrl);
                                list.add(map);
                            }
                        }//解析章节列表
                        // Categories "2" and "1" leave the loading dialog open because their
                        // follow-up replies hide it. Categories "0" and "3" need no follow-up, so
                        // the dialog is hidden here.
                        if (CourseCategory.equals("2")) {//为众筹课程
                            RequestClass.GetPersonCrowdFundingList(mInterface, courseId, pageIndex, pageSize, CourseActivity.this);
                        } else if (CourseCategory.equals("1")) {
                            RequestClass.CheckMyIsBuyCourse(mInterface, uid, courseId, CourseActivity.this);
                        } else if (CourseCategory.equals("0") || CourseCategory.equals("3")) {
                            UIHelper2.hideDialogForLoading();
                        }
                        //数据加载完毕后,将数据填充到控件
                        Message msg = new Message();
                        msg.what = UPDATE;
                        handler.sendMessage(msg);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(CourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else if (requestName.equals("CheckWatchNumIsCourse")) {
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        if (jsonObject.getString("ResultData").equals("1")) {//是，播放该视频
                            Intent mIntent = new Intent(CourseActivity.this, VedioPlayActivity.class);
                            mIntent.putExtra("courseId", courseId);
                            mIntent.putExtra("price", df.format(price));
                            mIntent.putExtra("imageUrl", CourseImg);
                            mIntent.putExtra("title", Title);
                            mIntent.putExtra("Describe", Describe);
                            mIntent.putExtra("LooksNum", LookNum);
                            mIntent.putExtra("videoUrl", list.get(courseItem).get("videoUrl"));
                            startActivity(mIntent);
                            finish();
                        } else {
                            Toast.makeText(CourseActivity.this, "输入的兑换码格式不正确", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (requestName.equals("CheckMyIsBuyCourse")) {//校验当前课程是否已购买
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        if (jsonObject.getString("ResultData").equals("1")) {//是已付款的
                            isBuy = "1";
                            // A bought course with no chapters only shows a toast, so
                            // list.get(courseItem) below is never reached for an empty list.
                            if (first.equals("1") && list.isEmpty()) {
                                Toast.makeText(CourseActivity.this, "暂无课程章节", Toast.LENGTH_SHORT).show();
                            } else if (first.equals("1")) {//由点击触发时才跳转
                                Intent mIntent = new Intent(CourseActivity.this, VedioPlayActivity.class);
                                mIntent.putExtra("courseId", courseId);
                                mIntent.putExtra("price", df.format(price));
                                mIntent.putExtra("imageUrl", CourseImg);
                                mIntent.putExtra("title", Title);
                                mIntent.putExtra("Describe", Describe);
                                mIntent.putExtra("LooksNum", LookNum);
                                mIntent.putExtra("videoUrl", list.get(courseItem).get("videoUrl"));
                                startActivity(mIntent);
                                finish();
                            }
                        } else {//否则查询是否学习过
                            // Not bought: a course whose id is in the locally stored watched list
                            // plays directly, without finishing this screen. Otherwise the window
                            // is dimmed and the pay-option popup opens.
                            isBuy = "0";
                            if (first.equals("1")) {//由点击触发时才跳转
                                // The watched list is kept in the "data" preferences under
                                // lookCourseIdList as '#'-separated ids, split by
                                // getSharedPreference.
                                String[] ids = getSharedPreference("lookCourseIdList");//已学习的课程id，如果不包含，则弹出支付选择框，否则直接跳转
                                List<String> idList = Arrays.asList(ids);
                                if (idList.contains(courseId)) {//学习过了，直接播放
                                    Intent mIntent = new Intent(CourseActivity.this, VedioPlayActivity.class);
                                    mIntent.putExtra("courseId", courseId);
                                    mIntent.putExtra("price", df.format(price));
                                    mIntent.putExtra("imageUrl", CourseImg);
                                    mIntent.putExtra("title", Title);
                                    mIntent.putExtra("Describe", Describe);
                                    mIntent.putExtra("LooksNum", LookNum);
                                    mIntent.putExtra("videoUrl", list.get(courseItem).get("videoUrl"));
                                    startActivity(mIntent);
                                } else {
                                    // Dims the window to 40% alpha while the popup is open. The
                                    // popup's dismiss listener sets alpha back to 1.
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.alpha = 0.4f;
                                    getWindow().setAttributes(lp);
                                    showPopupWindow();
                                }
                            }
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(CourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else if (requestName.equals("GetPersonCrowdFundingList")) {//成功获取用户的众筹列表
                    UIHelper2.hideDialogForLoading();
                    pulltorefreshlistview.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultData");
                    if (!resultFlag.equals("")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String ID = jsonObject2.getString("ID");
                            String StartTime = jsonObject2.getString("StartTime");
                            String address = jsonObject2.getString("Address");
                            String SurplusCrowdFundingNum = jsonObject2.getString("SurplusCrowdFundingNum");
                            String CrowdFunding = jsonObject2.getString("CrowdFundingNum");
                            // Backers are computed as goal minus remaining: CrowdFundingNum "10"
                            // and SurplusCrowdFundingNum "4" give 6, stored as "6|10".
                            int a = Integer.valueOf(CrowdFunding) - Integer.valueOf(SurplusCrowdFundingNum);
                            String[] strs = StartTime.split("T");
                            map.put("id", ID);
                            map.put("time", strs[0]);
                            map.put("adress", address);
                            map.put("CrowdFundingNum", a + "|" + CrowdFunding);
                            crowdfundingList.add(map);
                        }
                        for (int i = 0; i < crowdfundingList.size(); i++) {
                            Log.e("zz", crowdfundingList.get(i).get("id"));
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(CourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the filled and the empty outcome, so the adapter always
                    // redraws after a page reply.
                    mCrowdFundingAdapter.notifyDataSetChanged();
                } else if (requestName.equals("CheckUserIsCanCrowdFunding")) {
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        if (jsonObject.getString("ResultData").equals("0")) {//0不可以
                            new AlertDialog(CourseActivity.this).builder().setTitle("提示").setMsg("抱歉，您暂无权限使用此功能！")
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }).show();
                        } else if (jsonObject.getString("ResultData").equals("1")) {//可以
                            Intent intent = new Intent(CourseActivity.this, EditCrowdFundingCourseActivity.class);
                            intent.putExtra("courseId", courseId);
                            intent.putExtra("TeacherId", TeacherId);
                            intent.putExtra("totalPay", CourseMoney);
                            startActivity(intent);
                        } else if (jsonObject.getString("ResultData").equals("2")) {//已发起过的
                            new AlertDialog(CourseActivity.this).builder().setTitle("提示").setMsg("您已发起过此众筹！")
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }).show();
                        }
                    }
                } else if (requestName.equals("GenerateCourseOrder1")) {//支付订单生成后回调
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        order_num_str = jsonObject2.getString("OrderNumber");
                        PayRMB = df.format(NumTypeExchange.StringToFload(jsonObject2.getString("AllPayRMB")));
                        String MyMa = jsonObject2.getString("PayMa");
                        String PayRMB1 = jsonObject2.getString("PayRMB");
                        String PayMaFee = jsonObject2.getString("PayMaFee");
                        // Builds the breakdown text from three parts: PayMa "5", PayRMB "2.5" and
                        // PayMaFee "0.1" give "5.00M+2.50元(补现)+0.10元（M管理费）" after the prefix.
                        Paydescripe = "支付详情：" + df.format(NumTypeExchange.StringToFload(MyMa)) + "M+" + df.format(NumTypeExchange.StringToFload(PayRMB1)) + "元(补现)+" + df.format(NumTypeExchange.StringToFload(PayMaFee)) + "元（M管理费）";
                        RequestClass.getMyAccountInfo(mInterface, uid, "", CourseActivity.this);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(CourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else if (requestName.equals("GetMyAccountInfo")) {
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        myRMB = jsonObject2.getString("MyRMB");
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPayPopupWindow(views);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(CourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else if (requestName.equals("CheckMyTradePassword")) {//检测交易密码
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        Toast.makeText(CourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        isallPay = "1";
                        UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                        RequestClass.PayCourseOrder1(mInterface, order_num_str, NumTypeExchange.StringToInt(payTypes) - 1, CourseActivity.this);
                    } else {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views);
                    }
                } else if (requestName.equals("PayCourseOrder1")) {//支付完成回调
                    JSONObject jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        Log.e("paytype", payTypes);
                        // Balance payment: the success dialog's button opens the finish screen and
                        // closes this one.
                        if (NumTypeExchange.StringToInt(payTypes) - 1 == 0) {//余额支付回调
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(CourseActivity.this).builder().setTitle("提示")
                                    .setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent it = new Intent(CourseActivity.this, PayFinishDetailActivity.class);
                                            startActivity(it);
                                            finish();
                                        }
                                    }).show();
                        } else if (NumTypeExchange.StringToInt(payTypes) - 1 == 1) {//开始支付宝支付
                            JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                            product_title_str = jsonObject2.getString("aliTitle");
                            product_des_str = jsonObject2.getString("aliContant");
                            product_price = jsonObject2.getString("aliTotalMoney");
                            notify_url_str = jsonObject2.getString("notify_url");
                            aliPayPid = jsonObject2.getString("aliPayPid");
                            aliPayAccount = jsonObject2.getString("aliPayAccount");
                            RSA_PRIVATE = jsonObject2.getString("aliPaykey");
                            Message message = new Message();
                            message.what = ALI_PAY;
                            handler.sendMessage(message);
                        } else if (NumTypeExchange.StringToInt(payTypes) - 1 == 2) {//微信支付
                            JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                            appId = jsonObject2.getString("appid");
                            partnerId = jsonObject2.getString("mch_id");
                            prepayId = jsonObject2.getString("prepay_id");
                            packageValue = jsonObject2.getString("package");
                            nonceStr = jsonObject2.getString("nonce_str");
                            timeStamp = jsonObject2.getString("timestamp");
                            sign = jsonObject2.getString("sign");
                            key = jsonObject2.getString("key");
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType", "5");
                            editor.putString("weixinHelpBuyType", "0");
                            editor.commit();
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(CourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIHelper2.hideDialogForLoading();
                ToastUtils.showToast(CourseActivity.this, "网络数据出错，请重新加载！");
            }
        }
    };

    /**
     * Message code for filling the views after the detail has loaded. It does not collide with the
     * other codes this handler uses.
     */
    public static final int UPDATE = 90;
    /**
     * Created when the activity is constructed, so messages run on the main thread. It fills the
     * views (UPDATE), starts Alipay (ALI_PAY), handles the Alipay result (SDK_PAY_FLAG), starts
     * UnionPay (288) and sends the WeChat request (0).
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE:
                    // thumbnail(0.5f) makes Glide show a half-resolution version first, then
                    // replace it with the full image.
                    Glide.with(CourseActivity.this).load(TeacherImage).thumbnail(0.5f).into(img_teacher_head);
                    Glide.with(CourseActivity.this).load(CourseImg).thumbnail(0.5f).into(img_course);
                    txt_teacher_name.setText(Teacher);
                    txt_teacher_produce.setText(TeacherDescribe);
                    txt_course_produce.setText(Describe);
                    tv_name.setText(Title);
                    // Category "1" is the only one that shows the play button and a chapter list
                    // with rows. Categories "3" and "0" clear list, so their list shows only the
                    // header. Category "2" hides listview and shows the pull-to-refresh list
                    // instead.
                    if (CourseCategory.equals("1")) {//是优质课程
                        tv_price.setText("已有" + LookNum + "人学过" + "  |  " + df.format(price)
                                + "M");
                        img_play.setVisibility(View.VISIBLE);
                        btn_buy.setText("购买");
                        listview.setVisibility(View.VISIBLE);
                        pulltorefreshlistview.setVisibility(View.GONE);
                        mAdapter = new CourseTiGangAdapter(CourseActivity.this, list);
                        listview.setAdapter(mAdapter);//列表加载
                    } else if (CourseCategory.equals("3")) {
                        tv_price.setText("已有" + LookNum + "人学习" + "  |  " + df.format(price)
                                + "M");
                        img_play.setVisibility(View.GONE);
                        btn_buy.setText("购买");
                        txt4.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        pulltorefreshlistview.setVisibility(View.GONE);
                        // Clearing list here also empties the data that chapter taps and the
                        // player extras would index.
                        list.clear();
                        mAdapter = new CourseTiGangAdapter(CourseActivity.this, list);
                        listview.setAdapter(mAdapter);//列表加载
                    } else if (CourseCategory.equals("0")) {//预约
                        tv_price.setText("开课时间 " + CourseStartTime + "  |  " + df.format(price)
                                + "M");
                        img_play.setVisibility(View.GONE);
                        btn_buy.setText("报名");
                        txt4.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        pulltorefreshlistview.setVisibility(View.GONE);
                        list.clear();
                        mAdapter = new CourseTiGangAdapter(CourseActivity.this, list);
                        listview.setAdapter(mAdapter);//列表加载
                    } else if (CourseCategory.equals("2")) {//众筹课程
                        tv_price.setText("已有" + NowCrowdFundingNum + "人参与众筹" + " |  " + df.format(price)
                                + "M");
                        img_play.setVisibility(View.GONE);
                        btn_buy.setText("发起众筹");
                        txt4.setText("众筹详情");
                        listview.setVisibility(View.GONE);
                        pulltorefreshlistview.setVisibility(View.VISIBLE);
                    }
                    break;
                case ALI_PAY://支付宝支付
                    pay();
                    break;
                // Carries the result string from the pay thread. Status "9000" counts as success
                // and opens the finish screen. "8000" only toasts that the result is being
                // confirmed. Any other status just hides the dialog so the user can try again.
                case SDK_PAY_FLAG: {
                    String resultInfo = (String) msg.obj;
                    // 判断resultStatus 为9000则代表支付成功
                    PayResult payResult = new PayResult(resultInfo);
                    // getResult is called before getResultStatus. The status is then compared with
                    // TextUtils.equals, which gives false for a null status instead of throwing.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    UIHelper2.hideDialogForLoading();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(CourseActivity.this, "支付成功");
                        Intent intent = new Intent(CourseActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(CourseActivity.this, "支付结果确认中");
                        } else {
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                }
                // Starts the UnionPay plugin with the trade number tn_str and mMode. An empty
                // trade number gets the network-error toast instead.
                case 288:
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(CourseActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(CourseActivity.this, tn_str, mMode);
                    }
                    break;
                // Builds the WeChat pay request from the fields stored by the PayCourseOrder1
                // reply and sends it through the registered msgApi.
                case 0:
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;
                    Log.e("weiNUM", req.toString());
                    msgApi.sendReq(req);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pay-option popup for an unbought course. Row 0 creates an order, row 1 asks for a redeem
     * code, and row 2 only closes the popup. The separate cancel text closes the whole screen
     * instead.
     */
    private void showPopupWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载弹出框的布局
        View view = LayoutInflater.from(CourseActivity.this).inflate(R.layout.course_pay_popwindow, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView cancle = (TextView) view.findViewById(R.id.tv_now_quxiao);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText("提示");
        //对弹出框的显示的宽高进行设置
        final PopupWindow popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //为popupwindow添加动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        //popupWindow点击窗口外区域时有背景的popupwindow消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(top, Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(top);
        // The order of these items must match the position checks in the item listener below: 0
        // pay, 1 redeem code, 2 cancel.
        final String[] items = {"去支付", "使用兑换码直接观看", "取消"};
        listView.setAdapter(new TypeAdapter(this, items));
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This cancel view finishes the activity itself, unlike row 2, which only
                // dismisses the popup.
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {//输入兑换码
                    popupWindow.dismiss();
                    // The dialog layout is inflated up front and its EditText is looked up on
                    // confirm, so the text read is whatever was typed at that moment.
                    final View DialogView = View.inflate(CourseActivity.this, R.layout.customtxt, null);
                    new android.app.AlertDialog.Builder(CourseActivity.this)
                            .setMessage("请输入课程的兑换码")
                            .setCancelable(false)
                            .setView(DialogView)
                            .setPositiveButton("确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            et_duihuanma = (EditText) DialogView.findViewById(R.id.updateyoufei);
                                            final String et_duihuanma_content = et_duihuanma.getText().toString();
                                            UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                                            // The typed code is sent as is, with no local check.
                                            // The reply is handled by the CheckWatchNumIsCourse
                                            // branch, which uses courseItem to pick the video.
                                            RequestClass.CheckWatchNumIsCourse(mInterface, uid, courseId, et_duihuanma_content, CourseActivity.this);
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    }).show();
                } else if (position == 0) {//去支付
                    popupWindow.dismiss();
                    UIHelper2.showDialogForLoading(CourseActivity.this, "加载中...", false);
                    RequestClass.GenerateCourseOrder1(mInterface, uid, courseId, TeacherId, "0", "0", CourseActivity.this);
                } else if (position == 2) {//取消
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Minimal adapter that shows one string per row. getItem returns the string and getItemId
     * returns the position.
     */
    class TypeAdapter extends BaseAdapter {
        private Context context;
        private String[] typeName;

        public TypeAdapter(CourseActivity context, String[] typeName) {
            this.context = context;
            this.typeName = typeName;
        }

        @Override
        public int getCount() {
            return typeName.length;
        }

        @Override
        public Object getItem(int position) {
            return typeName[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TextView textView = null;
            // New rows inflate blue_text_item. Recycled rows reuse the convertView and only look
            // up the text view again.
            if (view == null) {
                view = View.inflate(context, R.layout.blue_text_item, null);
                textView = (TextView) view.findViewById(R.id.text);
            } else {
                textView = (TextView) view.findViewById(R.id.text);
            }

            textView.setText(typeName[position]);
            return view;
        }
    }

    /**
     * Pay popup showing the formatted total and the breakdown. Tapping a method records payTypes,
     * and the pay button dispatches on it. payTypes is a field, so a method chosen in an earlier
     * popup is still selected in a new one.
     */
    @SuppressLint("InflateParams")
    public void showPayPopupWindow(View view) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载弹出框的布局
        View view1 = LayoutInflater.from(CourseActivity.this).inflate(R.layout.popwindow_tjgoods_pay, null);
        ImageView img_close = (ImageView) view1.findViewById(R.id.img_cancle);
        TextView tv_price = (TextView) view1.findViewById(R.id.txt_price);
        TextView txt_paydetail = (TextView) view1.findViewById(R.id.txt_paydetail);
        Button btn_pay = (Button) view1.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) view1.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) view1.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) view1.findViewById(R.id.rb_weixin_partner);
        // PayRMB is already formatted, so parsing and formatting it again keeps a value such as
        // "25.00" unchanged.
        tv_price.setText(df.format(NumTypeExchange.StringToFload(PayRMB)) + "元");
        txt_paydetail.setText(Paydescripe);
        //对弹出框的显示的宽高进行设置
        final PopupWindow popupWindowPay = new PopupWindow(view1, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindowPay.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //为popupwindow添加动画效果
        popupWindowPay.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindowPay.setFocusable(true);
        //popupWindow点击窗口外区域时有背景的popupwindow消失
        popupWindowPay.setOutsideTouchable(true);
        popupWindowPay.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindowPay.showAsDropDown(view);
        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowPay.dismiss();
            }
        });
        // Each method button checks itself and unchecks the other two, so only one method shows as
        // selected.
        rb_zhifubao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payTypes = "2";//1余额2支付宝3微信
                Log.e("ee", "zhifub");
            }
        });
        rb_yue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payTypes = "1";//1余额2支付宝3微信
                Log.e("ee", "yu");
            }
        });
        rb_weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payTypes = "3";//1余额2支付宝3微信
            }
        });
        btn_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "1", "2" or "3", including the initial "", only toasts that
                // a payment method must be chosen.
                if (payTypes.equals("1") || payTypes.equals("2") || payTypes.equals("3")) {
                    UIHelper2.showDialogForLoading(CourseActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (NumTypeExchange.StringToInt(payTypes) - 1 == 1) {
                        popupWindowPay.dismiss();
                        isallPay = "";
                        RequestClass.PayCourseOrder1(mInterface, order_num_str, NumTypeExchange.StringToInt(payTypes) - 1, CourseActivity.this);
                    } else if (NumTypeExchange.StringToInt(payTypes) - 1 == 0) {//余额
                        isallPay = "1";
                        if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(PayRMB)) {
                            UIHelper2.hideDialogForLoading();
                            Toast.makeText(CourseActivity.this, "余额不足请选择其他支付方式！", Toast.LENGTH_SHORT).show();
                        } else {
                            if (IsTradePassWord.equals("0")) {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(CourseActivity.this, "请前往个人信息设置支付密码");
                            } else if (IsTradePassWord.equals("1")) {//显示输入密码页面
                                UIHelper2.hideDialogForLoading();
                                popupWindowPay.dismiss();
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                showPopupWindow3(views);//显示输入支付密码页面
                            }
                        }
                    } else if (NumTypeExchange.StringToInt(payTypes) - 1 == 2) {//微信
                        isallPay = "";
                        if (haveInstallWX) {
                            popupWindowPay.dismiss();
                            RequestClass.PayCourseOrder1(mInterface, order_num_str, NumTypeExchange.StringToInt(payTypes) - 1, CourseActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(CourseActivity.this, "请前去安装微信");
                        }
                    }
                } else {
                    ToastUtils.showToast(CourseActivity.this, "请选择支付方式");
                }
            }
        });
    }

    /**
     * The loading dialog is hidden here as well, so it does not stay on screen after this activity
     * is gone. The EventBus unregistration pairs with the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    // 支付宝支付
    public void pay() {
        // Builds the order string, signs it with RSA_PRIVATE and URL-encodes the signature, then
        // appends it together with sign_type. PayTask.pay blocks until the payment finishes, so it
        // runs on a new thread, and its result comes back to the handler as SDK_PAY_FLAG.
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        try {
            // 对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 完整的订单信息
        final String PayInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CourseActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(PayInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";
        // 商户订单号
        orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付完成后跳转的页面路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        // Returns key="value" pairs joined with '&', with values inserted without escaping.
        // Partner, seller, order number and notify address come from fields set by the
        // PayCourseOrder1 reply; service, payment type, charset, 30-minute timeout and return
        // address are fixed.
        return orderInfo;
    }

    /**
     * 生成商户订单号
     */
    @SuppressLint("SimpleDateFormat")
    private String getOutTradeNo() {
        // Builds a 15-character order number: the 10-character MMddHHmmss time followed by the
        // first 5 characters of a random int's text. That text can start with '-' when the random
        // number is negative.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     */
    private String sign(String content) {
        // Delegates to SignUtils with the key received in the last Alipay reply. Its result is
        // URL-encoded by pay().
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended last in pay(), after the sign field, and must name the same algorithm that
        // sign() uses.
        return "sign_type=\"RSA\"";
    }

    // 调用银联支付控件
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Hands the trade number and mode to the UnionPay library, which opens its own payment
        // activity.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    /**
     * Password popup for balance payment, anchored at the bottom of the given view. Cancelling
     * only dismisses it. Finishing input dismisses it, stores the anchor in views, and sends the
     * password to the server; the reply arrives in the CheckMyTradePassword branch, which either
     * pays or reopens this popup.
     */
    @SuppressLint("InflateParams")
    private void showPopupWindow3(View view) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载弹出框的布局
        View view2 = LayoutInflater.from(CourseActivity.this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) view2.findViewById(R.id.pwd_view);
        //对弹出框的显示的宽高进行设置
        final PopupWindow popupWindow = new PopupWindow(view2,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //为popupwindow添加动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        //popupWindow点击窗口外区域时有背景的popupwindow消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view);
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                popupWindow.dismiss();
                // Storing the anchor lets the retry after a wrong password open the popup at the
                // same place.
                views = view;
                String pwd = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uid, pwd, CourseActivity.this);
            }
        });
    }

}
