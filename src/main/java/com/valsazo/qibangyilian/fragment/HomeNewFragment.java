/*
 * Builds and runs the home screen: a pull-to-refresh product list whose header holds an image
 * banner, a headline ticker, ten icon slots, store entry images and shortcut tiles. Every
 * RequestClass call is handed the one mInterface callback, which branches on the method name,
 * parses the JSON reply and fills shared lists and strings before updating views directly or
 * through mHandler. The root view is inflated once and kept in the view field. Location fixes set
 * city and area, which later banner, home-data and product-list requests send. Login state and
 * user type come from the "settings" preferences and are reread on each resume.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.MerchantsInOptionsActivity;
import com.valsazo.qibangyilian.activity.ZunXiangActivity;
import com.valsazo.qibangyilian.adapter.HomeProductAdpter;
import com.valsazo.qibangyilian.model.AdBanner;
import com.valsazo.qibangyilian.tool.ImageUtil;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.AboutQBYLActivity;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;
import com.valsazo.qibangyilian.ui.ChuangkeCenter2Activity;
import com.valsazo.qibangyilian.ui.DaziyuanActivity;
import com.valsazo.qibangyilian.ui.ErWeiMaActivity;
import com.valsazo.qibangyilian.ui.GoodsDetailActivity;
import com.valsazo.qibangyilian.ui.GoodsSearchActivity;
import com.valsazo.qibangyilian.ui.KeHuGuanLiActivity;
import com.valsazo.qibangyilian.ui.LoginActivity;
import com.valsazo.qibangyilian.ui.MessageActivity;
import com.valsazo.qibangyilian.ui.MipcaActivityCapture;
import com.valsazo.qibangyilian.ui.MoreGoodsActivity;
import com.valsazo.qibangyilian.ui.MoreShopsActivity;
import com.valsazo.qibangyilian.ui.MyMailOrderConfirmActivity;
import com.valsazo.qibangyilian.ui.NewTaskActivity2;
import com.valsazo.qibangyilian.ui.NewsActivity;
import com.valsazo.qibangyilian.ui.PartnerCenterActivity;
import com.valsazo.qibangyilian.ui.PostBarNewActivity;
import com.valsazo.qibangyilian.ui.PostDetailNewActivity;
import com.valsazo.qibangyilian.ui.SalesRankActivuty;
import com.valsazo.qibangyilian.ui.ShangWuActivity;
import com.valsazo.qibangyilian.ui.SouSuoDetailActivity;
import com.valsazo.qibangyilian.ui.SuggestActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for most header and toolbar views, so onClick must have a case for
 * every view id registered in initView; an id with no case is silently ignored.
 */
public class HomeNewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Private "settings" preferences: the source of uid, UserType and the role flags checked at
     * click time, and the store for the location and user-info values written by the response
     * handlers.
     */
    private SharedPreferences settings;
    private TextView tv_location;
    /**
     * Copies of preference values, refreshed in onCreateView and onResume; an empty uid means no
     * user is logged in, and most guarded tiles send such users to LoginActivity. city and area
     * stay null until the first location fix arrives.
     */
    private String uid, area, city, UserType, IsAgentHeHuoRen;
    private PullToRefreshListView listview;
    /**
     * Rows backing mAdapter, one map per product with keys such as GoodsId, GoodsName and Price;
     * pages are appended by the GetHomeGoodList handler and the list is cleared on pull-down
     * refresh and in lazyLoad.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private HomeProductAdpter mAdapter;
    private View view;
    /**
     * One Editor shared by every writer in this class; values put into it are only written at the
     * next commit on this same instance, whichever branch makes that call.
     */
    private SharedPreferences.Editor editor;
    /**
     * pageNo is the 1-based page last requested from GetHomeGoodList; it is raised before a
     * pull-up request and lowered again when that request fails, so the next pull-up asks for the
     * same page.
     */
    private int pageNo, pageSize = 10;
    private ImageView join_buluo, img_to_top;
    /**
     * Link data for the banner, kept in the same order as the image URL array handed to the
     * banner, so a page position in NetworkImageHolderView indexes the matching entry.
     */
    private List<Map<String, String>> mLunBoList = new ArrayList<>();
    /**
     * State for the system-message popup: messageId and messageTittle come from getSystemMessage
     * and messagrReply is the typed reply; messageXiTong and messageXiTong2 hold the texts shown
     * by popup types "1" and "2".
     */
    private String messageContent, messageTittle, messageId, messagrReply, messageXiTong, messageXiTong2;
    /**
     * Share payload filled by the ShareBusiness response and read by showShare and showShare2.
     */
    private String shareContent, shareImgUrl, shareTittle, shareUrl;
    /**
     * Chooses which share dialog a ShareBusiness reply opens: "0" after the toolbar share button,
     * "1" after the sign-in dialog's share button. The starting value "2" matches neither, so a
     * reply arriving before either click opens nothing.
     */
    private String isQianDaoShare = "2";
    private boolean isFirstLoad = true;
    private TextView txt_SetShake;
    private ViewFlipper viewFlipper;
    /**
     * Headline entries with keys ID, Type and Title, refilled by the GetTribeHeadlines handler and
     * read by setViews and its click listeners.
     */
    private List<Map<String, String>> titles = new ArrayList<>();
    private ImageView img_message2;
    /**
     * Ten icon slots bound in initView; the GetIcon handler fills iconImg index by index and
     * mHandler message 103 loads iconImg[i] into img_icon[i].
     */
    private ImageView[] img_icon = new ImageView[10];
    /**
     * Icon URLs, one per slot; slots with no server entry stay null.
     */
    private String[] iconImg = new String[10];
    /**
     * Up to three category rows from GetHomeTypesList, each with a LinkId and Type for its banner
     * image and GTID1 to GTID4 for its four sub-category images; onClick reads rows 0 to 2 by
     * fixed index.
     */
    private List<Map<String, String>> typeBlock = new ArrayList<>();
    private TextView tv_paihang;
    private TextView tv_type;
    private ConvenientBanner convenientTopBanner;
    private ListView listview2;
    private View footView;
    /**
     * Random identifier sent with GetUserInfoByIDs; onCreateView makes a new one on each call.
     */
    private String DeviceIdNum;

    /**
     * Inflates the layout, binds views and starts the headline request and location client only
     * the first time; later calls return the cached root view, keeping list position and loaded
     * data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh UUID on every call, so the value sent with user-info requests changes whenever
        // the fragment's view is recreated.
        DeviceIdNum = UUID.randomUUID().toString();
        settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        editor = settings.edit();
        uid = settings.getString("uid", "");
        LogUtils.d("用户id11", uid);
        UserType = settings.getString("UserType", "");
        IsAgentHeHuoRen = settings.getString("IsAgentHeHuoRen", "");
        // Only true on the first call, because view is a field and is not cleared here; pageNo is
        // reset before initView wires the refresh listener that reads it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_new, null);
            pageNo = 1;
            initView();
            // Headlines are fetched here once; the GetTribeHeadlines branch fills titles and calls
            // setViews to build the ticker pages.
            RequestClass.GetTribeHeadlines(mInterface, uid, getContext());
            initGps();
            setListener();
        }
        // A cached view can still be attached to the container from the previous creation; a view
        // that already has a parent cannot be added again, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        return view;
    }

    /**
     * Rereads login state on each resume so a login or logout made in another screen takes effect
     * here, then starts the per-user checks and sets the labels that depend on UserType.
     */
    @Override
    public void onResume() {
        super.onResume();
        uid = settings.getString("uid", "");
        UserType = settings.getString("UserType", "");
        IsAgentHeHuoRen = settings.getString("IsAgentHeHuoRen", "");
        // Only logged-in users with UserType "1" get the order-state check; a reply whose
        // ResultData is not "0" opens popup type "2".
        if (!uid.equals("")) {

            if (UserType.equals("1")) {
                RequestClass.CheckBusinessOrderState(mInterface, uid, getContext());
            }
        }
        // The system-message chain starts here: getSystemMessage may lead to
        // CheckBusinessSystemMessage and then the reply popup; GetUserInfoByIDs copies profile
        // flags into preferences for the role checks in onClick.
        if (!uid.equals("")) {
            RequestClass.getSystemMessage(mInterface, uid, getContext());
            RequestClass.GetUserInfoByIDs(mInterface, uid, DeviceIdNum, getContext());
        }
        txt_SetShake.setText("二维码");
        // Any UserType other than "0", including the empty value of a logged-out user, shows
        // "商户入驻"; only "0" shows "排行榜".
        if (!"0".equals(UserType)) {
            tv_paihang.setText("商户入驻");
        } else {
            tv_paihang.setText("排行榜");
        }
    }

    /**
     * Builds the headline ticker: pairs titles into flipper pages of two lines and starts
     * auto-flipping every 3000 ms. With an empty titles list nothing is added and flipping is not
     * started.
     */
    private void setViews() {
        if (titles.size() > 0) {
            int num = 0;
            // Rounds the page count up: 4 titles give 2 pages, 5 titles give 5 / 2 + 1 = 3 pages,
            // the last holding one title.
            if (titles.size() % 2 == 0) {
                num = titles.size() / 2;
            } else {
                num = titles.size() / 2 + 1;
            }

            for (int i = 0; i < num; i++) {
                // First title index of this page; page i shows titles 2i and 2i+1, for example
                // page 2 shows indexes 4 and 5.
                final int position = i * 2;
                View view = View.inflate(getContext(), R.layout.title_view, null);
                TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
                TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
                TextView txt_top = (TextView) view.findViewById(R.id.txt_top);
                TextView txt_bottom = (TextView) view.findViewById(R.id.txt_bottom);
                LinearLayout ll_second = (LinearLayout) view.findViewById(R.id.ll_second);
                tv_title1.setText(titles.get(position).get("Title"));
                txt_top.setText(titles.get(position).get("Type"));
                // On an odd count the last page has no partner: with 5 titles, page 2 has position
                // 4 and 4 + 1 is not below 5, so the second line is hidden.
                if ((position + 1) < titles.size()) {
                    tv_title2.setText(titles.get(position + 1).get("Title"));
                    txt_bottom.setText(titles.get(position + 1).get("Type"));
                } else {
                    ll_second.setVisibility(View.GONE);
                }

                // Routes a headline tap by its Type string: "公告" and "新闻" open NewsActivity with
                // typeId "1" and "0", "新品" opens goods detail, "商户" opens the store, "互动" opens
                // the post; any other Type does nothing.
                tv_title1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (titles.get(position).get("Type").equals("公告")) {
                            Intent intent = new Intent(getContext(), NewsActivity.class);
                            intent.putExtra("typeId", "1");
                            intent.putExtra("id", titles.get(position).get("ID"));
                            startActivity(intent);
                        } else if (titles.get(position).get("Type").equals("新闻")) {
                            Intent intent = new Intent(getContext(), NewsActivity.class);
                            intent.putExtra("typeId", "0");
                            intent.putExtra("id", titles.get(position).get("ID"));
                            startActivity(intent);
                        } else if (titles.get(position).get("Type").equals("新品")) {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("ID", titles.get(position).get("ID"));
                            intent.putExtra("name", titles.get(position).get("Title"));
                            intent.putExtra("IsArea", "0");
                            startActivity(intent);
                        } else if (titles.get(position).get("Type").equals("商户")) {
                            Intent intent = new Intent(getContext(), BusinessStoreActivity.class);
                            intent.putExtra("BID", titles.get(position).get("ID"));
                            startActivity(intent);
                        } else if (titles.get(position).get("Type").equals("互动")) {
                            Intent intent = new Intent(getContext(), PostDetailNewActivity.class);
                            intent.putExtra("BarId", titles.get(position).get("ID"));
                            intent.putExtra("isMyPost", "0");
                            startActivity(intent);
                        }

                    }
                });
                // The second line reads titles[position2 + 1]; that index exists only when the
                // second line was left visible by the check above, since a GONE view receives no
                // taps.
                final int position2 = position;
                tv_title2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (titles.get(position2 + 1).get("Type").equals("公告")) {
                            Intent intent = new Intent(getContext(), NewsActivity.class);
                            intent.putExtra("typeId", "1");
                            intent.putExtra("id", titles.get(position2 + 1).get("ID"));
                            startActivity(intent);
                        } else if (titles.get(position2 + 1).get("Type").equals("新闻")) {
                            Intent intent = new Intent(getContext(), NewsActivity.class);
                            intent.putExtra("typeId", "0");
                            intent.putExtra("id", titles.get(position2 + 1).get("ID"));
                            startActivity(intent);
                        } else if (titles.get(position2 + 1).get("Type").equals("新品")) {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("ID", titles.get(position2 + 1).get("ID"));
                            intent.putExtra("name", titles.get(position2 + 1).get("Title"));
                            intent.putExtra("IsArea", "0");
                            startActivity(intent);
                        } else if (titles.get(position2 + 1).get("Type").equals("商户")) {
                            Intent intent = new Intent(getContext(), BusinessStoreActivity.class);
                            intent.putExtra("BID", titles.get(position2 + 1).get("ID"));
                            startActivity(intent);
                        } else if (titles.get(position2 + 1).get("Type").equals("互动")) {
                            Intent intent = new Intent(getContext(), PostDetailNewActivity.class);
                            intent.putExtra("BarId", titles.get(position2 + 1).get("ID"));
                            intent.putExtra("isMyPost", "0");
                            startActivity(intent);
                        }
                    }
                });

                // The inflated page goes into viewFlipper; pages are added in title order, so the
                // ticker shows titles 0–1 first.
                viewFlipper.addView(view);
            }
            // Animations and interval are set after all pages are in place; setAutoStart plus
            // startFlipping begins rotation right away at 3000 ms per page.
            viewFlipper.setInAnimation(getContext(), R.anim.new_in);
            viewFlipper.setOutAnimation(getContext(), R.anim.new_out);
            viewFlipper.setAutoStart(true);
            viewFlipper.setFlipInterval(3000);
            viewFlipper.startFlipping();
        }
    }

    /**
     * Binds header and toolbar views, sizes image areas from the screen width, sets up the
     * pull-to-refresh list and its adapter, and registers this fragment as click listener. Must
     * run before any response handler touches listview, viewFlipper, img_icon or
     * convenientTopBanner.
     */
    private void initView() {
        View headerView = View.inflate(getContext(), R.layout.headview_fragment_home_new, null);
        tv_type = view.findViewById(R.id.tv_type);
        // 获取手机的宽度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels; the heights below use integer division, so the division happens
        // before the multiplication and truncates.
        int width = wm.getDefaultDisplay().getWidth();
        txt_SetShake = (TextView) headerView.findViewById(R.id.txt_SetShake);
        // listview 的初始化
        listview = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        // The inner ListView is needed for header and footer views and for setSelection, which the
        // pull-to-refresh wrapper reaches through it.
        listview2 = listview.getRefreshableView();
        join_buluo = (ImageView) headerView.findViewById(R.id.join_buluo);
        join_buluo.setOnClickListener(this);
        footView = View.inflate(getContext(), R.layout.listview_footview, null);
        // The header is added before the adapter is set, so it sits at position 0 of the inner
        // list and scrolls with the products.
        listview2.addHeaderView(headerView);
        listview2.setDividerHeight(0);
        listview2.setHeaderDividersEnabled(false);
        viewFlipper = (ViewFlipper) headerView.findViewById(R.id.viewFlipper);
        TextView et_goods_search = (TextView) view.findViewById(R.id.et_goods_search);
        ImageView img_message = (ImageView) view.findViewById(R.id.img_message);
        img_message2 = (ImageView) view.findViewById(R.id.img_message2);
        ImageView saomiaoImageView = (ImageView) view.findViewById(R.id.saomiaoImageView);
        ImageView img_share = (ImageView) view.findViewById(R.id.img_share);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        img_to_top = (ImageView) view.findViewById(R.id.img_to_top);
        tv_paihang = (TextView) view.findViewById(R.id.tv_paihang);
        final ImageView iv_yiyixiaodian = (ImageView) view.findViewById(R.id.iv_yiyixiaodian);
        ImageView iv_home_recommend = (ImageView) view.findViewById(R.id.iv_home_recommend);
        ImageView iv_home_new_store = (ImageView) view.findViewById(R.id.iv_home_new_store);
        img_message2.setOnClickListener(this);

        // 设置推荐和新店图片的高度
        LinearLayout.LayoutParams layoutParams_iv_home_recommend = (LinearLayout.LayoutParams) iv_home_recommend.getLayoutParams();
        LinearLayout.LayoutParams layoutParams_iv_home_new_store = (LinearLayout.LayoutParams) iv_home_new_store.getLayoutParams();
        // Banner tiles of ratio 3:13: on a 1080-pixel screen, 1080 / 13 = 83, times 3 gives 249
        // pixels.
        layoutParams_iv_home_new_store.height = width / 13 * 3;
        layoutParams_iv_home_recommend.height = width / 13 * 3;
        iv_home_recommend.setLayoutParams(layoutParams_iv_home_new_store);
        iv_home_new_store.setLayoutParams(layoutParams_iv_home_recommend);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_yiyixiaodian.getLayoutParams();
        // Store images of ratio 5:16: on a 1080-pixel screen, 1080 / 16 = 67, times 5 gives 335
        // pixels.
        layoutParams.height = width / 16 * 5;
        iv_yiyixiaodian.setLayoutParams(layoutParams);

        LinearLayout ll_all = (LinearLayout) headerView.findViewById(R.id.ll_all);
        LinearLayout my_store = (LinearLayout) headerView.findViewById(R.id.my_store);
        LinearLayout ll_paihang = (LinearLayout) headerView.findViewById(R.id.ll_paihang);
        LinearLayout ll_yiyao = (LinearLayout) headerView.findViewById(R.id.ll_yiyao);
        LinearLayout ll_dongtai = (LinearLayout) headerView.findViewById(R.id.ll_dongtai);
        LinearLayout ll_yiyao3 = (LinearLayout) headerView.findViewById(R.id.ll_yiyao3);
        LinearLayout ll_yiyao2 = (LinearLayout) headerView.findViewById(R.id.ll_yiyao2);
        LinearLayout ll_shuma = (LinearLayout) headerView.findViewById(R.id.ll_shuma);
        LinearLayout ll_meizhuang = (LinearLayout) headerView.findViewById(R.id.ll_meizhuang);
        LinearLayout ll_jiudian = (LinearLayout) headerView.findViewById(R.id.ll_jiudian);
        LinearLayout ll_tejia = (LinearLayout) headerView.findViewById(R.id.ll_tejia);
        LinearLayout ll_dazong = (LinearLayout) headerView.findViewById(R.id.ll_dazong);
        LinearLayout ll_pinpai = (LinearLayout) headerView.findViewById(R.id.ll_pinpai);
        final ImageView iv_pingzhidian = (ImageView) headerView.findViewById(R.id.iv_pinzhidian);
        LinearLayout zhiyingdian = (LinearLayout) headerView.findViewById(R.id.zhiyingdian);
        LinearLayout pinzhidian = (LinearLayout) headerView.findViewById(R.id.pinzhidian);
        LinearLayout yiyixiaodain = (LinearLayout) headerView.findViewById(R.id.yiyixiaodain);
        zhiyingdian.setOnClickListener(this);
        pinzhidian.setOnClickListener(this);
        yiyixiaodain.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParamspinzhidian = (LinearLayout.LayoutParams) iv_pingzhidian.getLayoutParams();
        layoutParamspinzhidian.height = width / 16 * 5;
        iv_pingzhidian.setLayoutParams(layoutParamspinzhidian);

        final ImageView iv_youxuandian = (ImageView) headerView.findViewById(R.id.iv_youxuandian);
        LinearLayout.LayoutParams layoutParamsyouxuandian = (LinearLayout.LayoutParams) iv_youxuandian.getLayoutParams();
        layoutParamsyouxuandian.height = width / 16 * 5;
        iv_youxuandian.setLayoutParams(layoutParamsyouxuandian);

        // Ten slots matching the ten entries of iconImg, filled from img_icon1 to img_icon10 in
        // order; that index order is the order icons arrive from GetIcon.
        img_icon[0] = (ImageView) headerView.findViewById(R.id.img_icon1);
        img_icon[1] = (ImageView) headerView.findViewById(R.id.img_icon2);
        img_icon[2] = (ImageView) headerView.findViewById(R.id.img_icon3);
        img_icon[3] = (ImageView) headerView.findViewById(R.id.img_icon4);
        img_icon[4] = (ImageView) headerView.findViewById(R.id.img_icon5);
        img_icon[5] = (ImageView) headerView.findViewById(R.id.img_icon6);
        img_icon[6] = (ImageView) headerView.findViewById(R.id.img_icon7);
        img_icon[7] = (ImageView) headerView.findViewById(R.id.img_icon8);
        img_icon[8] = (ImageView) headerView.findViewById(R.id.img_icon9);
        img_icon[9] = (ImageView) headerView.findViewById(R.id.img_icon10);

        ll_tejia.setOnClickListener(this);
        ll_pinpai.setOnClickListener(this);
        ll_dazong.setOnClickListener(this);
        iv_youxuandian.setOnClickListener(this);
        iv_pingzhidian.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        my_store.setOnClickListener(this);
        ll_paihang.setOnClickListener(this);
        ll_yiyao.setOnClickListener(this);
        ll_dongtai.setOnClickListener(this);
        ll_yiyao3.setOnClickListener(this);
        ll_yiyao2.setOnClickListener(this);
        ll_shuma.setOnClickListener(this);
        ll_meizhuang.setOnClickListener(this);
        ll_jiudian.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        img_to_top.setOnClickListener(this);

        CardView topBanner = (CardView) headerView.findViewById(R.id.topBanner);
        // listview 的设置
        mAdapter = new HomeProductAdpter(getActivity(), list, "0");
        // Both directions enabled: pulling down reloads from page 1 and pulling up appends the
        // next page; the GetHomeGoodList handler narrows this to pull-down once an empty page
        // comes back.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setAdapter(mAdapter);
        // 加载监听器
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh starts over: the page is reset and rows cleared before the requests,
                // so the first reply fills an empty list; the adapter is told at once so old rows
                // vanish while loading.
                pageNo = 1;
                list.clear();
                mAdapter.notifyDataSetChanged();
                // 轮播图数据
                RequestClass.GetAdvertisingByTypeID(mInterface, "1",
                        city, area, uid, getContext());
                RequestClass.GetHomeData(mInterface,
                        city, area, uid, getContext());// 首页数据

                //其他数据集合
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.GetHomeGoodList(mInterface, city, area, pageNo, pageSize, uid, getContext());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page before asking; if the request fails the response handler
                // steps pageNo back, for example from 3 to 2.
                pageNo += 1;
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.GetHomeGoodList(mInterface, city, area, pageNo, pageSize, uid, getContext());
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the back-to-top button once the list scrolls past its first two positions,
                // which count the header view as well as products.
                if (firstVisibleItem >= 2) {
                    img_to_top.setVisibility(View.VISIBLE);
                } else {
                    img_to_top.setVisibility(View.GONE);
                }
            }
        });

        convenientTopBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientTopBanner);
        LinearLayout.LayoutParams layoutParamstop = (LinearLayout.LayoutParams) topBanner.getLayoutParams();
        // Banner height is a third of the width: 1080 pixels gives 360.
        layoutParamstop.height = width / 3;
        topBanner.setLayoutParams(layoutParamstop);

        // 监听器的设置

        et_goods_search.setOnClickListener(this);
        img_message.setOnClickListener(this);
        saomiaoImageView.setOnClickListener(this);
        img_share.setOnClickListener(this);
        iv_yiyixiaodian.setOnClickListener(this);
        iv_home_recommend.setOnClickListener(this);
        iv_home_new_store.setOnClickListener(this);
        txt_SetShake.setText("二维码");
    }

    /**
     * Runs UI updates on the main thread; message 102 rebuilds the headline ticker and message 103
     * loads the icon images collected by the GetIcon handler.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:// 设置头条滚动
                    setViews();
                    break;
                case 103:
                    // isAdded guards against loading after the fragment has left its activity,
                    // when getContext would return null. Slots past img_icon's ten entries are
                    // skipped by the index check.
                    if (isAdded() && iconImg.length > 0) {
                        for (int i = 0; i < iconImg.length; i++) {
                            if (i < img_icon.length) {
                                Glide.with(getContext()).load(iconImg[i])
                                        .thumbnail(0.5f).into(img_icon[i]);
                            }

                        }
                    }
                    break;
            }
        }
    };

    /**
     * Hides the shared loading dialog so it does not outlive the fragment if a request was still
     * pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
    }

    // 百度定位
    private void initGps() {
        // Starts a location client whose listener stores city and area; those fields stay null,
        // and requests send null, until the first fix arrives.
        MyLocationListenner myListener = new MyLocationListenner();
        LocationClient classLocationClient = new LocationClient(getActivity());
        classLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setLocationNotify(false);
        classLocationClient.setLocOption(option);
        classLocationClient.start();
    }

    /**
     * Loads the home content: banner, home data, product page 1, icons and category rows. It uses
     * the city and area known at this moment, which may still be null if no location fix has come
     * in.
     */
    @Override
    protected void lazyLoad() {
        RequestClass.GetAdvertisingByTypeID(mInterface, "1", city, area, uid, getContext());
        RequestClass.GetHomeData(mInterface, city, area, uid, getContext());
        // Resets paging and clears rows before the request, so reloading does not append page 1 to
        // existing rows.
        pageNo = 1;
        list.clear();
        RequestClass.GetHomeGoodList(mInterface, city, area, pageNo, pageSize, uid, getContext());
        RequestClass.GetIcon(mInterface, getContext());
        RequestClass.GetHomeTypesList(mInterface, uid, getContext());
    }

    /**
     * Dispatches taps by view id. Tiles that need an account send logged-out users (empty uid) to
     * LoginActivity; several tiles also check UserType or role flags and show a toast when the
     * user lacks the role.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.et_goods_search:
                intent = new Intent(getActivity(), GoodsSearchActivity.class);
                intent.putExtra("city", city);
                intent.putExtra("area", area);
                startActivity(intent);
                break;
            case R.id.img_message:
                if (uid.equals("")) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("flag", "1");
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ll_dongtai:
                if (uid.equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent1 = new Intent(getContext(), SuggestActivity.class);
                    intent1.putExtra("Type", "3");
                    startActivity(intent1);

                }

                break;
            case R.id.img_share:
                // Marks the share as started from the toolbar ("0") both in preferences and in the
                // field; the ShareBusiness response reads the field to open showShare.
                if (uid == null || uid.equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    editor.putString("isQianDaoShare", "0");
                    editor.commit();
                    isQianDaoShare = "0";
                    RequestClass.getShareBusiness(mInterface, uid, getContext());
                }

                break;
            case R.id.ll_all:
                if (uid.equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), NewTaskActivity2.class));
                }

                break;
            case R.id.saomiaoImageView:
                if (uid.equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Probes the camera before opening the scanner; if it cannot be opened, only a
                    // notice dialog with an empty button handler is shown.
                    if (isCameraCanUse()) {
                        Log.i("camera_check", "onClick: " + isCameraCanUse());
                        startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
                    } else {
                        new AlertDialog(getContext()).builder().setTitle("提示").setMsg("抱歉，请打开摄像头权限")
                                .setPositiveButton("知道了", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                }
                break;
            case R.id.my_store:
                intent = new Intent(getActivity(), PostBarNewActivity.class);
                intent.putExtra("isMyPost", "0");
                startActivity(intent);
                break;
            case R.id.join_buluo:
                startActivity(new Intent(getActivity(), ShangWuActivity.class));
                break;
            case R.id.ll_yiyao:
                // Only UserType "1" opens ErWeiMaActivity with the user's own id; any other
                // logged-in type gets the "not yet a merchant" toast.
                if (uid.equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (TextUtils.equals("1", UserType)) {
                    intent = new Intent(getActivity(), ErWeiMaActivity.class);
                    intent.putExtra("uidShangJia", uid);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(getActivity(), "您暂未成为正式商家!");
                }

                break;
            case R.id.pinzhidian:
                intent = new Intent(getActivity(), ZunXiangActivity.class);
                intent.putExtra("title", "品质店");
                intent.putExtra("ShopType", "1");
                startActivity(intent);
                break;
            case R.id.iv_pinzhidian:
                intent = new Intent(getActivity(), ZunXiangActivity.class);
                intent.putExtra("title", "品质店");
                intent.putExtra("ShopType", "1");
                startActivity(intent);
                break;
            case R.id.zhiyingdian:
                intent = new Intent(getActivity(), ZunXiangActivity.class);
                intent.putExtra("title", "直营店");
                intent.putExtra("ShopType", "2");
                startActivity(intent);
                break;
            case R.id.iv_youxuandian:
                intent = new Intent(getActivity(), ZunXiangActivity.class);
                intent.putExtra("title", "直营店");
                intent.putExtra("ShopType", "2");
                startActivity(intent);
                break;
            case R.id.yiyixiaodain:
                intent = new Intent(getActivity(), ZunXiangActivity.class);
                intent.putExtra("ShopType", "3");
                intent.putExtra("title", "易易小店");
                startActivity(intent);
                break;
            case R.id.iv_yiyixiaodian:
                intent = new Intent(getActivity(), ZunXiangActivity.class);
                intent.putExtra("ShopType", "3");
                intent.putExtra("title", "易易小店");
                startActivity(intent);
                break;
            // Role flags are read from preferences at tap time, so values stored by the latest
            // GetUserInfoByIDs reply apply; access is granted if UserType is "0" or any of
            // IsAgentBigAreaManager, IsAgentHeHuoRen or IsPartner is "1".
            case R.id.ll_yiyao2:
                if (uid.equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (TextUtils.equals("0", UserType) || TextUtils.equals("1", settings.getString("IsAgentBigAreaManager", ""))
                        || TextUtils.equals("1", settings.getString("IsAgentHeHuoRen", "")) || TextUtils.equals("1", settings.getString("IsPartner", ""))) {
                    startActivity(new Intent(getActivity(), KeHuGuanLiActivity.class));
                } else {
                    ToastUtils.showToast(getActivity(), "运营人员才能使用该功能!");
                }


                break;
            case R.id.ll_shuma:
                if (uid.equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (TextUtils.equals("0", UserType) || TextUtils.equals("1", settings.getString("IsAgentBigAreaManager", ""))
                        || TextUtils.equals("1", settings.getString("IsAgentHeHuoRen", "")) || TextUtils.equals("1", settings.getString("IsPartner", ""))) {
                    startActivity(new Intent(getActivity(), ChuangkeCenter2Activity.class));
                } else {
                    ToastUtils.showToast(getActivity(), "运营人员才能使用该功能!");
                }


                break;
            case R.id.ll_meizhuang:
                if (uid.equals("")) {

                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DaziyuanActivity.class));
                }

                break;
            case R.id.ll_yiyao3:
                intent = new Intent(getContext(), NewsActivity.class);
                intent.putExtra("typeId", "1");
                intent.putExtra("id", "");
                startActivity(intent);
                break;
            case R.id.ll_jiudian:
                startActivity(new Intent(getActivity(), PartnerCenterActivity.class));
                break;
            case R.id.tv_type:
                showPopupMenu(tv_type);
                break;
            // Same UserType split as the label set in onResume: "0" opens sales ranking, "1" opens
            // MerchantsInOptionsActivity, anything else gets the toast.
            case R.id.ll_paihang:
                if (uid.equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if ("0".equals(UserType)) {
                    startActivity(new Intent(getActivity(), SalesRankActivuty.class));
                } else if (TextUtils.equals("1", UserType)) {
                    startActivity(new Intent(getActivity(), MerchantsInOptionsActivity.class));
                } else {
                    ToastUtils.showToast(getActivity(), "您暂未成为正式商家!");
                }
                break;
            // Position 0 of the inner list is the header, so this jumps to the very top, not just
            // the first product.
            case R.id.img_to_top:
                listview.getRefreshableView().setSelection(0);
                break;
            // These shortcut tiles open MoreGoodsActivity with a title and a method code: "5" for
            // 特价专区, "7" for 品牌尊享, "6" for 大宗专区; "3" is used below for the recommendation banner.
            case R.id.ll_tejia:
                intent = new Intent(getActivity(), MoreGoodsActivity.class);
                intent.putExtra("nameTitle", "特价专区");
                intent.putExtra("method", "5");
                startActivity(intent);
                break;
            case R.id.ll_pinpai:
                intent = new Intent(getActivity(), MoreGoodsActivity.class);
                intent.putExtra("nameTitle", "品牌尊享");
                intent.putExtra("method", "7");
                startActivity(intent);
                break;
            case R.id.ll_dazong:
                intent = new Intent(getActivity(), MoreGoodsActivity.class);
                intent.putExtra("nameTitle", "大宗专区");
                intent.putExtra("method", "6");
                startActivity(intent);
                break;
            case R.id.iv_home_recommend:
                intent = new Intent(getActivity(), MoreGoodsActivity.class);
                intent.putExtra("nameTitle", "部落推荐");
                intent.putExtra("method", "3");
                startActivity(intent);
                break;
            // The new-store list also receives the current city and area, which are null before
            // the first location fix.
            case R.id.iv_home_new_store:
                intent = new Intent(getActivity(), MoreShopsActivity.class);
                intent.putExtra("nameTitle", "新店入驻");
                intent.putExtra("method", "4");
                intent.putExtra("City", city);
                intent.putExtra("Area", area);
                startActivity(intent);
                break;
            // Category row banners link by Type: "0" opens a store with LinkId as BID, "1" opens
            // goods detail with LinkId as ID; other Type values do nothing.
            case R.id.img_feilei1_business:
                if (typeBlock.get(0).get("Type").equals("0")) {
                    Intent intent1 = new Intent(getActivity(), BusinessStoreActivity.class);
                    intent1.putExtra("BID", typeBlock.get(0).get("LinkId"));
                    startActivity(intent1);
                } else if (typeBlock.get(0).get("Type").equals("1")) {
                    Intent intent1 = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent1.putExtra("ID", typeBlock.get(0).get("LinkId"));
                    intent1.putExtra("name", "");
                    intent1.putExtra("IsArea", "0");
                    startActivity(intent1);
                }
                break;
            case R.id.img_feilei2_business:
                if (typeBlock.get(1).get("Type").equals("0")) {
                    Intent intent1 = new Intent(getActivity(), BusinessStoreActivity.class);
                    intent1.putExtra("BID", typeBlock.get(1).get("LinkId"));
                    startActivity(intent1);
                } else if (typeBlock.get(1).get("Type").equals("1")) {
                    Intent intent1 = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent1.putExtra("ID", typeBlock.get(1).get("LinkId"));
                    intent1.putExtra("name", "");
                    intent1.putExtra("IsArea", "0");
                    startActivity(intent1);
                }
                break;
            case R.id.img_feilei3_business:
                if (typeBlock.get(2).get("Type").equals("0")) {
                    Intent intent1 = new Intent(getActivity(), BusinessStoreActivity.class);
                    intent1.putExtra("BID", typeBlock.get(2).get("LinkId"));
                    startActivity(intent1);
                } else if (typeBlock.get(2).get("Type").equals("1")) {
                    Intent intent1 = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent1.putExtra("ID", typeBlock.get(2).get("LinkId"));
                    intent1.putExtra("name", "");
                    intent1.putExtra("IsArea", "0");
                    startActivity(intent1);
                }
                break;
            // Sub-category tiles search goods with no keyword, city or area, filtered by the GTID
            // of the given row and slot; img_fenleiR_S reads typeBlock[R - 1] and key GTIDS.
            case R.id.img_fenlei1_1:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(0).get("GTID1"));
                    startActivity(intent);
                }

                break;
            case R.id.img_fenlei1_2:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(0).get("GTID2"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei1_3:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(0).get("GTID3"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei1_4:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(0).get("GTID4"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei2_1:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(1).get("GTID1"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei2_2:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(1).get("GTID2"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei2_3:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(1).get("GTID3"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei2_4:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(1).get("GTID4"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei3_1:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(2).get("GTID1"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei3_2:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(2).get("GTID2"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei3_3:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(2).get("GTID3"));
                    startActivity(intent);
                }
                break;
            case R.id.img_fenlei3_4:
                if (typeBlock.size() > 0) {
                    intent = new Intent(getContext(), SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", typeBlock.get(2).get("GTID4"));
                    startActivity(intent);
                }
                break;
        }


    }

    /**
     * Shows the popmenu_view menu under the anchor and copies the chosen item's title into
     * tv_type.
     */
    private void showPopupMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.popmenu_view, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns false, so the click counts as not consumed; the title is still copied
                // before returning.
                tv_type.setText(item.getTitle());
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        popupMenu.show();
    }

    /**
     * Tests camera access by opening the default camera and releasing it at once; returns false
     * when the open throws or returns null.
     */
    private static boolean isCameraCanUse() {
        boolean canUse = false;
        Camera mCamera = null;
        try {
            // Camera.open returns null when the device has no back-facing camera and throws when
            // the camera is in use or access is denied; both end as false.
            mCamera = Camera.open();
            canUse = mCamera != null;
        } catch (Exception e) {
            mCamera = null;
        }
        // The camera is released only when it was opened, so the probe does not hold it and the
        // scanner screen can open it next.
        if (canUse) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Receives location results: shows the city in tv_location and stores city, district and
     * coordinates both in fields and in preferences for other screens and later requests.
     */
    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result leaves the "locating" text and returns before city or area change, so
            // earlier values stay in use.
            if (location == null) {
                tv_location.setText("正在定位...");
                return;
            } else {
                // Written with commit on the shared editor, which also flushes any earlier
                // uncommitted puts made on it.
                editor.putString("location", location.getCity());
                editor.commit();
                tv_location.setText(location.getCity());
            }
            // These fields feed the banner, home-data and product-list requests sent after this
            // point; requests already sent keep the values they used.
            city = location.getCity();
            float longitude = (float) location.getLongitude();
            float latitude = (float) location.getLatitude();
            area = location.getDistrict();
            // Separate editors with apply: each write happens asynchronously and independently.
            // Longitude is stored as "X" and latitude as "Y", narrowed from double to float.
            settings.edit().putString("City", city).apply();
            settings.edit().putString("Area", area).apply();
            settings.edit().putFloat("X", longitude).apply();
            settings.edit().putFloat("Y", latitude).apply();
            if (isFirstLoad) {
                isFirstLoad = false;
            }
        }

    }

    private void setListener() {
    }

    /**
     * Banner page view: one ImageView per page, center-cropped, with a tap that follows the link
     * stored in mLunBoList at the same position.
     */
    public class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        /**
         * Loads the page image with a half-size Glide thumbnail first, then binds the tap handler
         * for this position.
         */
        @Override
        public void UpdateUI(Context context, final int position, String data) {
            Glide.with(context).load(data).thumbnail(0.5f).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Link priority: a goods id first, then a business id, then a web link; an
                    // empty value or "0" counts as absent, and a banner with none of the three
                    // does nothing when tapped.
                    if (!TextUtils.isEmpty(mLunBoList.get(position).get("linkGoodsId")) && !"0".equals(mLunBoList.get(position).get("linkGoodsId"))) {
                        Intent intent1 = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent1.putExtra("ID", mLunBoList.get(position).get("linkGoodsId"));
                        intent1.putExtra("name", mLunBoList.get(position).get("Title"));
                        intent1.putExtra("IsArea", "0");
                        startActivity(intent1);
                    } else if (!TextUtils.isEmpty(mLunBoList.get(position).get("linkBusinessId")) && !"0".equals(mLunBoList.get(position).get("linkBusinessId"))) {
                        Intent intent = new Intent(getContext(), BusinessStoreActivity.class);
                        intent.putExtra("BID", mLunBoList.get(position).get("linkBusinessId"));
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(mLunBoList.get(position).get("LinkUrl")) && !"0".equals(mLunBoList.get(position).get("LinkUrl"))) {
                        Intent intent = new Intent(getActivity(), AboutQBYLActivity.class);
                        intent.putExtra("web", "dianpuUrl");
                        intent.putExtra("title", mLunBoList.get(position).get("UrlTitle"));
                        intent.putExtra("dianpuUrlStr", mLunBoList.get(position).get("LinkUrl"));
                        startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Single callback for every request in this class; RequestClass passes the response text with
     * a method name, and the branches below match that name to pick the parser. A name with no
     * branch is ignored after logging.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String method) {
            // Logs every response under this tag, whatever its method.
            LogUtils.d("轮播图", result);
            if (method.equals("GetAdvertisingByTypeID")) {//获取轮播图
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("ResultData");
                        // Image URLs and link maps are appended in the same loop, so index i of
                        // image and of mLunBoList describe the same banner.
                        String[] image = new String[jsonArray.length()];
                        mLunBoList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            AdBanner lb = new AdBanner();
                            lb.setImageUrl(jsonObject2.getString("Image"));
                            image[i] = jsonObject2.getString("Image");
                            Map<String, String> map = new HashMap<>();
                            map.put("LinkType", jsonObject2.getString("Type"));
                            map.put("linkGoodsId", jsonObject2.getString("linkGoodsId"));
                            map.put("linkBusinessId", jsonObject2.getString("linkBusinessId"));
                            map.put("LinkUrl", jsonObject2.getString("LinkUrl"));
                            map.put("UrlTitle", jsonObject2.getString("UrlTitle"));
                            mLunBoList.add(map);

                        }
                        // Turning starts at 3000 ms before the pages are set; setPages then
                        // supplies one NetworkImageHolderView per URL in image.
                        convenientTopBanner.startTurning(3000);
                        convenientTopBanner.setPageIndicator(new int[]{R.drawable.dot_f2, R.drawable.dot_t2}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                        convenientTopBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, Arrays.asList(image));
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else if (method.equals("EveryDaySign1")) {//是否签到弹窗

                try {
                    // Sign-in result: an empty response shows "no data"; ResultFlag "0" shows the
                    // message alone, any other flag adds a share prompt whose button starts the
                    // share flow.
                    if (result.equals("")) {
                        ToastUtils.showToast(getActivity(), "暂无数据");
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        String ResultFlag = jsonObject.getString("ResultFlag");
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        if (ResultFlag.equals("0")) {

                            new AlertDialog(getContext()).builder()
                                    .setTitle("提示")
                                    .setMsg(ResultMsg)
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();

                        } else {
                            new AlertDialog(getContext()).builder()
                                    .setTitle("提示")
                                    .setMsg(ResultMsg + "转发可以获得更多易码奖励哦!")
                                    .setPositiveButton("分享赚码", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Marks the share as coming from sign-in ("1"), so the
                                            // ShareBusiness reply opens showShare2 instead of
                                            // showShare.
                                            editor.putString("isQianDaoShare", "1");
                                            editor.commit();
                                            isQianDaoShare = "1";
                                            RequestClass.getShareBusiness(mInterface, uid, getContext());
                                        }
                                    })
                                    .setNegativeButton("下次再说", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();


                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (method.equals("ShareBusiness")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    // Share data is used only when ResultFlag is "1"; otherwise nothing happens,
                    // with no message. A missing key in ResultData throws and leaves the share
                    // fields half filled.
                    if (resultFlag.equals("1")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        shareUrl = jsonObject2.getString("Url");
                        shareImgUrl = jsonObject2.getString("Images");
                        shareTittle = jsonObject2.getString("Title");
                        shareContent = jsonObject2.getString("Content");
                        // Both paths pass the store_red drawable and the name "1.png" to
                        // ImageUtil.DrawableToSDcard before opening their share dialog.
                        if (isQianDaoShare.equals("0")) {
                            ImageUtil.DrawableToSDcard(getActivity(), "1.png", R.drawable.store_red);
                            showShare();
                        } else if (isQianDaoShare.equals("1")) {
                            ImageUtil.DrawableToSDcard(getActivity(), "1.png", R.drawable.store_red);
                            showShare2();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("CheckBusinessOrderState")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    String resultMsg = jsonObject.getString("ResultMsg");
                    String state = jsonObject.getString("ResultData");
                    if (resultFlag.equals("1")) {
                        // ResultData "0" means no popup; any other state dims the activity window
                        // to 40% and opens popup type "2" with ResultMsg as its text.
                        if (!state.equals("0")) {
                            messageXiTong2 = resultMsg;
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getActivity().getWindow().setAttributes(lp);
                            showPopupWindow(view, "2");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (method.equals("getSystemMessage")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        messageId = jsonObject2.getString("ID");
                        messageTittle = jsonObject2.getString("Title");
                        String content = jsonObject2.getString("Content");
                        // Content is HTML; Html.fromHtml drops the markup and String.valueOf keeps
                        // the plain text for the popup.
                        messageContent = String.valueOf(Html.fromHtml(content));
                        String sendType = jsonObject2.getString("SendType");

                        // The message applies when SendType equals the user's type or is "3"; only
                        // then is the server asked whether this user should see it.
                        if (sendType.equals(UserType) || sendType.equals("3")) {
                            RequestClass.CheckBusinessSystemMessage(mInterface, uid, messageId, getContext());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("CheckBusinessSystemMessage")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String resultData = jsonObject.getString("ResultData");
                    // ResultData "1" dims the window and shows popup type "0" with the stored
                    // title and content; any other value shows nothing.
                    if (resultData.equals("1")) {

                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getActivity().getWindow().setAttributes(lp);
                        showPopupWindow(view, "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (method.equals("ReplySystemMessage")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // The reply result is shown whatever its ResultFlag, as popup type "1" with
                    // ResultMsg as the only text.
                    messageXiTong = jsonObject.getString("ResultMsg");
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getActivity().getWindow().setAttributes(lp);
                    showPopupWindow(view, "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ((method.equals("GetHomeGoodList"))) {
                // Ends the pull indicator and hides the loading dialog before parsing, so both
                // stop even when the response cannot be parsed.
                listview.onRefreshComplete();
                UIHelper2.hideDialogForLoading();
                JSONObject obj;

                try {
                    obj = new JSONObject(result);
                    String resultFlag = obj.getString("ResultFlag");
                    UIHelper2.hideDialogForLoading();
                    if (resultFlag.equals("1")) {
                        JSONArray jsonArray = obj.getJSONArray("ResultData");
                        // An empty page shows "no more data" but still runs the code below, which
                        // adds the footer and turns off pull-up.
                        if (jsonArray.length() <= 0) {
                            Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("GoodsId", jsonObject.getString("ID"));
                            map.put("GoodsName", jsonObject.getString("GoodsName"));
                            map.put("GoodsZhanshiImg", jsonObject.getString("ImagesZhanshi"));
                            map.put("Price", jsonObject.getString("PresentPrice"));
                            map.put("StockNum", jsonObject.getString("StockNum"));
                            map.put("SaleNumber", jsonObject.getString("SalesNumber"));
                            map.put("Isgift", jsonObject.getString("Isgift"));
                            map.put("OriginalPrice", jsonObject.getString("OriginalPrice"));
                            list.add(map);
                        }

                        mAdapter.notifyDataSetChanged();
                        // Footer is removed before being added so it appears once however many
                        // empty pages arrive; an empty page also limits the list to pull-down, and
                        // a non-empty page restores both directions.
                        if (jsonArray.length() == 0) {
                            listview2.removeFooterView(footView);
                            listview2.addFooterView(footView);
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {

                            listview2.removeFooterView(footView);
                            listview.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // A failed page is not counted: pageNo 3 goes back to 2, while page 1
                        // stays 1 since there is no page 0.
                        if (pageNo > 1) {
                            pageNo -= 1;
                        }
                        Toast.makeText(getActivity(), obj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    // Same rollback when the reply cannot be parsed, so the next pull-up asks for
                    // the same page.
                    if (pageNo > 1) {
                        pageNo -= 1;
                    }
                    e1.printStackTrace();
                }

            } else if ((method.equals("GetTribeHeadlines"))) {
                JSONObject obj;

                try {
                    obj = new JSONObject(result);
                    String resultFlag = obj.getString("ResultFlag");
                    UIHelper2.hideDialogForLoading();
                    if (resultFlag.equals("1")) {
                        JSONArray jsonArray = obj.getJSONArray("ResultData");
                        // Replaced wholesale; titles is cleared first so entries from an earlier
                        // reply do not mix with the new set.
                        titles.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("ID", jsonObject.getString("ID"));
                            map.put("Type", jsonObject.getString("Type"));
                            map.put("Title", jsonObject.getString("Title"));
                            titles.add(map);
                        }
                        setViews();
                    } else {
                        Toast.makeText(getActivity(), obj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }else if ((method.equals("GetIcon"))) {
                JSONObject obj;

                try {
                    obj = new JSONObject(result);
                    String resultFlag = obj.getString("ResultFlag");
                    UIHelper2.hideDialogForLoading();
                    if (resultFlag.equals("1")) {
                        JSONObject jsonObject1 = obj.getJSONObject("ResultData");
                        JSONArray jsonArray = jsonObject1.getJSONArray("shigexiaotubiao");

                        // Picks an image by user type: "0" uses ImagesToAgent, "1"
                        // ImagesToBusiness, "2" ImagesToPerson, each only when non-empty;
                        // otherwise the generic Images. For example UserType "1" with an empty
                        // ImagesToBusiness falls back to Images.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!TextUtils.isEmpty(jsonObject.getString("ImagesToAgent")) && "0".equals(UserType)) {
                                iconImg[i] = "http://icons.example" + jsonObject.getString("ImagesToAgent");
                            } else if (!TextUtils.isEmpty(jsonObject.getString("ImagesToBusiness")) && "1".equals(UserType)) {
                                iconImg[i] = "http://icons.example" + jsonObject.getString("ImagesToBusiness");
                            } else if (!TextUtils.isEmpty(jsonObject.getString("ImagesToPerson")) && "2".equals(UserType)) {
                                iconImg[i] = "http://icons.example" + jsonObject.getString("ImagesToPerson");
                            } else {
                                iconImg[i] = "http://icons.example" + jsonObject.getString("Images");
                            }
                        }
                        // Loading goes through mHandler message 103, which checks isAdded before
                        // handing the URLs to Glide.
                        Message message = new Message();
                        message.what = 103;
                        mHandler.sendMessage(message);
                    } else {
                        Toast.makeText(getActivity(), obj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if ((method.equals("GetHomeTypesList"))) {
                JSONObject obj;

                try {
                    obj = new JSONObject(result);
                    String resultFlag = obj.getString("ResultFlag");
                    UIHelper2.hideDialogForLoading();
                    if (resultFlag.equals("1")) {
                        JSONArray jsonArray = obj.getJSONArray("ResultData");
                        // Cleared before refilling so onClick's fixed indexes 0 to 2 point at rows
                        // of the latest reply.
                        typeBlock.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("titleImg", jsonObject.getString("titleImg"));
                            map.put("Img", jsonObject.getString("Img"));
                            map.put("LinkId", jsonObject.getString("LinkId"));
                            map.put("Type", jsonObject.getString("Type"));
                            map.put("TypeBlock1", jsonObject.getString("TypeBlock1"));
                            map.put("GTID1", jsonObject.getString("GTID1"));
                            map.put("TypeBlock2", jsonObject.getString("TypeBlock2"));
                            map.put("GTID2", jsonObject.getString("GTID2"));
                            map.put("TypeBlock3", jsonObject.getString("TypeBlock3"));
                            map.put("GTID3", jsonObject.getString("GTID3"));
                            map.put("TypeBlock4", jsonObject.getString("TypeBlock4"));
                            map.put("GTID4", jsonObject.getString("GTID4"));
                            typeBlock.add(map);
                        }
                    } else {
                        Toast.makeText(getActivity(), obj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (method.equals("GetUserInfoByIDs")) {
                UIHelper2.hideDialogForLoading();
                LogUtils.d("用户信息", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Copies profile flags into preferences; onClick reads IsAgentBigAreaManager
                    // and IsAgentHeHuoRen from there. A missing key throws before commit, leaving
                    // the earlier puts pending on the shared editor.
                    JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");

                    editor.putString("IsPartnerEnterIsDefaultPhone", jsonObject2.getString("IsPartnerEnterIsDefaultPhone"));
                    editor.putString("PartnerEnterDefaultPhone", jsonObject2.getString("PartnerEnterDefaultPhone"));
                    editor.putString("IsBusinessEnterIsDefaultPhone", jsonObject2.getString("IsBusinessEnterIsDefaultPhone"));
                    editor.putString("BusinessEnterDefaultPhone", jsonObject2.getString("BusinessEnterDefaultPhone"));
                    editor.putString("IsCanInstalments", jsonObject2.getString("IsCanInstalments"));
                    editor.putString("PrestoreCash", jsonObject2.getString("PrestoreCash"));
                    editor.putString("UserShopType", jsonObject2.getString("UserShopType"));
                    editor.putString("IsAgentHeHuoRen", jsonObject2.getString("IsAgentHeHuoRen"));
                    editor.putString("TrueName", jsonObject2.getString("TrueName"));
                    editor.putString("IsCanUseLiquidationDiscountCard", jsonObject2.getString("IsCanUseLiquidationDiscountCard"));
                    editor.putString("MinBusinessApplyMaLiquidation", jsonObject2.getString("MinBusinessApplyMaLiquidation"));
                    editor.putString("IsHaveApplyMaLiquidation", jsonObject2.getString("IsHaveApplyMaLiquidation"));
                    editor.putString("IsShiMing", jsonObject2.getString("IsShiMing"));
                    editor.putString("BusinessvalidityDay", jsonObject2.getString("BusinessvalidityDay"));
                    editor.putString("IsHeHuoRenOriginator", jsonObject2.getString("IsHeHuoRenOriginator"));
                    editor.putString("IsBaoBei", jsonObject2.getString("IsBaoBei"));
                    editor.putString("IsAgentBigAreaManager", jsonObject2.getString("IsAgentBigAreaManager"));
                    editor.putString("IsOpenAgentHeHuoRenCircle", jsonObject2.getString("IsOpenAgentHeHuoRenCircle"));
                    editor.putString("BusinessTypes", jsonObject2.getString("BusinessTypes"));
                    editor.putString("IsTradePassWord", jsonObject2.getString("IsTradePassWord"));
                    editor.putString("AllSetMealMa", jsonObject2.getString("AllSetMealMa"));
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

    };

    /**
     * Opens the share dialog for the toolbar share, using the title, text, image and URL from the
     * last ShareBusiness reply; the same URL serves as the title link and the content link.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(shareTittle);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareContent);
        // imageUrl是分享图片的网络地址
        oks.setImageUrl(shareImgUrl);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(shareUrl);
        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Share dialog for the sign-in prompt; same fields as showShare plus a callback whose three
     * handlers do nothing.
     */
    private void showShare2() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(shareTittle);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareContent);
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        // imageUrl是分享图片的网络地址
        oks.setImageUrl(shareImgUrl);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(shareUrl);
        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Shows a centered prompt popup. Type "1" shows messageXiTong and type "2" shows
     * messageXiTong2, both with content and input hidden; any other type, "0" in practice, shows
     * the system message with a reply field. Callers dim the window first and the dismiss listener
     * restores it.
     */
    private void showPopupWindow(View v, final String type) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This local view shadows the fragment's root view field; v is the anchor passed in, which
        // callers set to that root.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tishi, null);
        TextView tv_tittle = (TextView) view.findViewById(R.id.tv_tittle);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final EditText et_input = (EditText) view.findViewById(R.id.et_input_money);
        RelativeLayout rl_know = (RelativeLayout) view.findViewById(R.id.rl_know);
        TextView txt_knowtishi = (TextView) view.findViewById(R.id.txt_knowtishi);
        // Only title and button remain for the result ("1") and order-state ("2") popups; the
        // message popup keeps content and the input field.
        if (type.equals("1")) {
            tv_content.setVisibility(View.GONE);
            et_input.setVisibility(View.GONE);
            tv_tittle.setText(messageXiTong);
        } else if (type.equals("2")) {
            tv_content.setVisibility(View.GONE);
            et_input.setVisibility(View.GONE);
            tv_tittle.setText(messageXiTong2);
        } else {
            tv_content.setText(messageContent);
            tv_tittle.setText(messageTittle);
        }
        // Created focusable so the input field can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 关闭时恢复窗口亮度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing by any route, the button or an outside tap, brings the window back
                // from 0.4 to full opacity.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        // Together with focusable, taps outside close the popup, which also runs the brightness
        // restore above.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);// 居中显示
        popupWindow.showAsDropDown(v);
        // Only the system-message popup relabels its button "参与活动"; the other types keep the
        // layout's label.
        if (type.equals("0")) {
            txt_knowtishi.setText("参与活动");
        }
        rl_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first so brightness returns before any new screen opens or the next
                // popup dims it again.
                popupWindow.dismiss();
                if (type.equals("1")) {
                } else if (type.equals("2")) {
                    // Order-state popup: tells the server the state was seen, then opens the order
                    // confirmation screen.
                    RequestClass.UpdateBusinessOrderState(mInterface, uid, getContext());
                    Intent intent1 = new Intent(getActivity(), MyMailOrderConfirmActivity.class);
                    startActivity(intent1);

                } else {
                    // Sends the trimmed reply, possibly empty, for the stored messageId; the
                    // ReplySystemMessage reply then opens popup type "1" with the result text.
                    messagrReply = et_input.getText().toString().trim();
                    RequestClass.ReplySystemMessage(mInterface, uid, messageId, messagrReply, getContext());
                }


            }
        });
    }
}
