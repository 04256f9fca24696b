/*
 * Shows one merchant's storefront. onCreate reads the business id from the "BID" extra and the
 * stored user id, shows a loading dialog and sends GetBusinessByID; its reply, handled in
 * mInterface, builds the goods and intro tabs and sets the collect and block indicators. Toolbar
 * clicks go through onClick, which opens login screens, starts chat or contact requests, or sends
 * collection and block requests; the popup menu sends payment-check requests. Every reply returns
 * to the same mInterface, told apart by commTag. The shared state is shoucang, IsLaHeiBusiness,
 * tag and the "settings" preferences. The handler flips the block state after a successful block
 * reply.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.valsazo.DemoHelper;
import com.valsazo.common.utils.ToastUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FarmAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.AllGoodsFragment2;
import com.valsazo.qibangyilian.fragment.BusinessIntroduseFragment;
import com.valsazo.qibangyilian.fragment.ClassifyGoodsFragment;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.CustomDialog;
import com.valsazo.section.chat.activity.ChatActivity;
import com.mob.MobSDK;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessStoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in the GetBusinessByID reply and holds two or three fragments, depending on
     * IsHaveSetCustomType.
     */
    FarmAdapter adapter;
    /**
     * Taken from the intent and passed unchanged to every goods fragment.
     */
    String IsEnjoyArea;
    ScrollIndicatorView indicator;
    IndicatorViewPager indicatorViewPager;
    /**
     * The "settings" preferences, which supply "uid" and "HuanXinBusinessName" and hold one
     * boolean per business keyed by bID for the popup's collect icon.
     */
    private SharedPreferences setting;
    /**
     * Business id from the "BID" extra, sent with every request this screen makes and used as the
     * preference key in the popup.
     */
    String bID;
    String ShiTiToShou;
    ImageView back;
    /**
     * Assigned only in showPopWindow, so it is null until the popup has been opened once.
     */
    ImageView iv_store;
    LinearLayout ll_store;
    LinearLayout ll_zixun;
    LinearLayout ll_shouye;
    LinearLayout ll_free_to_pay;
    ViewPager viewPager;
    PopupWindow popupWindow;
    /**
     * Visible display frame captured in onCreate; its top edge offsets the popup's vertical
     * position.
     */
    Rect rect;
    /**
     * Starts from the server's IsCollection and is inverted on each collect click, before the
     * reply arrives.
     */
    boolean shoucang;
    /**
     * Popup collect flag, loaded from preferences under bID and written back when dimissPopwindow
     * closes a showing popup.
     */
    boolean tag;
    private ImageView deleww;
    private ImageView deleww3;
    /**
     * Empty string when no user id is stored; every login check compares against "".
     */
    private String uidStr;
    private ImageView iv_collect;
    ImageView iv_pop;
    String IsCollection;
    /**
     * Chat id and display name stay null until a GetBusinessByID reply with ResultFlag "1" fills
     * them.
     */
    private String huanXinUserName;
    private String huanXinBusinessName;
    private TextView tv_lahei;
    private ImageView iv_lahei;
    /**
     * Chooses which dialog the block button shows and which code it sends, and selects the block
     * icon and label.
     */
    boolean IsLaHeiBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_store);
        Intent bussinessIntent = getIntent();
        //获取uid
        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The uid must be read before the request below, because the request sends it.
        uidStr = setting.getString("uid", "");
        bID = bussinessIntent.getStringExtra("BID");
        // The loading dialog is hidden again at the start of the GetBusinessByID branch in
        // mInterface.
        UIHelper2.showDialogForLoading(this);
        // The reply branch for this request uses viewPager, iv_collect, iv_lahei and tv_lahei,
        // which initView assigns a few lines later.
        RequestClass.GetBusinessByID(mInterface, bID, uidStr, this);
        IsEnjoyArea = bussinessIntent.getStringExtra("IsEnjoyArea");
        ShiTiToShou = bussinessIntent.getStringExtra("ShiTiToShou");
        rect = new Rect();
        // Read once at creation; showPopWindow uses rect.top to place the popup.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        initView();

    }

    /**
     * Finds the toolbar views and sends all their clicks to onClick. The collect, complaint, block
     * and pay containers are locals because only their clicks are needed.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        TextView tv_free_to_pay = (TextView) findViewById(R.id.tv_free_to_pay);
        LinearLayout ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_lahei = (ImageView) findViewById(R.id.iv_lahei);
        tv_lahei = (TextView) findViewById(R.id.tv_lahei);
        deleww = (ImageView) findViewById(R.id.delete_ww);
        deleww3 = (ImageView) findViewById(R.id.delete_ww3);
        LinearLayout ll_complaint = (LinearLayout) findViewById(R.id.ll_complaint);
        LinearLayout ll_lahei = (LinearLayout) findViewById(R.id.ll_lahei);
        back = (ImageView) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        iv_pop = (ImageView) findViewById(R.id.iv_pop);
        back.setOnClickListener(this);
        iv_pop.setOnClickListener(this);
        deleww.setOnClickListener(this);
        deleww3.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_complaint.setOnClickListener(this);
        ll_lahei.setOnClickListener(this);
        tv_free_to_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One switch over view ids. Clicks from views not registered in initView fall to default
        // and do nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            //聊天
            case R.id.delete_ww:
                // Chat needs two logins. With no uid, the app login opens for result with request
                // code 1; with no chat user, the chat login opens; otherwise chat starts with the
                // merchant's chat id and display name.
                if (uidStr.equals("")) {
                    Intent intent = new Intent(BusinessStoreActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    if (DemoHelper.getInstance().getCurrentUser().equals("")) {
                        com.valsazo.section.login.activity.LoginActivity.startAction(BusinessStoreActivity.this);
                    } else if (DemoHelper.getInstance().getCurrentUser().equals("") && uidStr.equals("")) {

                    } else {
                        ChatActivity.actionStart(BusinessStoreActivity.this, huanXinUserName, huanXinBusinessName, 1);
                    }
                }

                break;
            //加好友
            case R.id.delete_ww3:
               try {
                    if (uidStr.equals("")) {
                        Intent intent = new Intent(BusinessStoreActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        if (DemoHelper.getInstance().getCurrentUser().equals("")) {
                            com.valsazo.section.login.activity.LoginActivity.startAction(BusinessStoreActivity.this);
                        } else if (DemoHelper.getInstance().getCurrentUser().equals("") && uidStr.equals("")) {

                        } else {
                            // The stored "HuanXinBusinessName" is joined to the request text as
                            // the reason. A HyphenateException from this call skips the success
                            // toast and shows the failure toast.
                            EMClient.getInstance().contactManager().
                                    addContact(huanXinUserName, setting.getString("HuanXinBusinessName", "") + "~><想要成为你的好友");
                            showToast(getResources().getString(R.string.em_add_contact_send_successful));
                        }
                    }
                } catch (HyphenateException e) {
                    showToast("添加好友失败");
                    e.printStackTrace();

                }
                break;
            //显示PopupWindow
            case R.id.iv_pop:
                // Dims the window to alpha 0.5, closes any popup already showing (saving its
                // flag), then opens a fresh one; the dismiss listener restores alpha 1.0.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                dimissPopwindow();
                showPopWindow(view);
                break;
            //店铺收藏
            case R.id.ll_collect:
                // The icon and shoucang flip at once. Both branches send the same
                // addBusinessCollection request, and the reply's ResultMsg says which way the
                // state went.
                if (shoucang) {
                    iv_collect.setImageResource(R.drawable.store);
                    RequestClass.addBusinessCollection(mInterface, uidStr, bID, getApplicationContext());
                    shoucang = false;
                } else {
                    iv_collect.setImageResource(R.drawable.store_red);
                    RequestClass.addBusinessCollection(mInterface, uidStr, bID, getApplicationContext());
                    shoucang = true;
                }
                break;
            //投诉按钮
            case R.id.ll_complaint:
                // Without a uid this opens the plain login screen, not for result. Otherwise it
                // opens SuggestActivity with AboutId = bID and Type "1".
                if (uidStr.equals("")) {
                    Intent intent = new Intent(BusinessStoreActivity.this, LoginActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getApplicationContext(), SuggestActivity.class);
                    intent.putExtra("AboutId", bID);
                    intent.putExtra("Type", "1");
                    startActivity(intent);
                }
                break;
            //商家拉黑
            case R.id.ll_lahei:
                LogUtils.d("拉黑", IsLaHeiBusiness);
                // A blocked business gets the restore dialog, which sends code "2"; otherwise the
                // block dialog sends "1". The negative listeners are empty. IsLaHeiBusiness
                // changes only in handler, after a reply with flag "1".
                if (IsLaHeiBusiness) {
                    new AlertDialog(this).builder().setTitle("拉回").setMsg("拉回后双方可见且可以正常交易").setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RequestClass.HeHuoRenLaHeiBusiness(mInterface, uidStr, bID, "2", "2",BusinessStoreActivity.this);
                        }
                    }).setNegativeButton("不同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    new AlertDialog(this).builder().setTitle("拉黑").setMsg("拉黑后双方不可见且无法交易").setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RequestClass.HeHuoRenLaHeiBusiness(mInterface, uidStr, bID, "1", "2",BusinessStoreActivity.this);
                        }
                    }).setNegativeButton("不同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.tv_free_to_pay:
                // Opens the payment page directly. The popup's pay entry first asks the server
                // through CheckScanningFunction.
                Intent intent = new Intent(MobSDK.getContext(), FreePayNewActivity.class);
                intent.putExtra("result",bID);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Single callback for every request; commTag picks the branch. Each branch parses the result
     * as JSON and reads ResultFlag. A JSONException is only printed, so a malformed reply changes
     * nothing on screen.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String commTag) {
            if (commTag.equals("AddBusinessCollection")) {

                try {
                    JSONObject object = new JSONObject(result);
                    String flag = object.getString("ResultFlag");

                    if (flag.equals("1")) {
                        String string = object.getString("ResultMsg");

                        // Matched against two exact message strings. A flag "1" reply with any
                        // other message updates neither the icon nor shows a toast.
                        if (string.equals("收藏商家成功")) {
                            // the popup's icon only exists once the popup has been opened
                            if (iv_store != null) {
                                iv_store.setImageResource(R.drawable.store_red);
                            }
                            Toast.makeText(BusinessStoreActivity.this, "收藏商家成功", Toast.LENGTH_SHORT).show();

                        } else if (string.equals("取消收藏商家成功")) {
                            if (iv_store != null) {
                                iv_store.setImageResource(R.drawable.store);
                            }
                            Toast.makeText(BusinessStoreActivity.this, "取消收藏商家成功", Toast.LENGTH_SHORT).show();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (commTag.equals("HeHuoRenLaHeiBusiness")) {
                LogUtils.d("商户拉黑", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String flag = object.getString("ResultFlag");
                    if (flag.equals("1")) {
                        Toast.makeText(BusinessStoreActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // Only flag "1" flips the local block state through the handler; flag "0"
                        // just shows the server message.
                        handler.sendEmptyMessage(1);
                    } else if (flag.equals("0")) {
                        Toast.makeText(BusinessStoreActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (commTag.equals("GetBusinessByID")) {
                LogUtils.d("商家信息", result);
                // Hidden before parsing, so a parse failure cannot leave the dialog showing.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    String resultFlag = jsonObject1.getString("ResultFlag");
                    // optJSONObject gives null when ResultData is absent; it is dereferenced only
                    // under flag "1".
                    JSONObject ResultData = jsonObject1.optJSONObject("ResultData");
                    Log.i("shangjia", "onRequestSuccess: " + ResultData);
                    if (resultFlag.equals("1")) {
                        IsCollection = ResultData.getString("IsCollection");
                        huanXinUserName = ResultData.getString("HuanXinUserName");
                        huanXinBusinessName = ResultData.getString("BusinessAllName");
                        Log.i("shangjia2", "onRequestSuccess: " + huanXinUserName);
                        Log.i("shangjia3", "onRequestSuccess: " + huanXinBusinessName);
                        // TextUtils.equals also handles null. For example, IsCollection "0" gives
                        // shoucang false, and "1" gives true.
                        shoucang = TextUtils.equals("1", IsCollection);
                        IsLaHeiBusiness = TextUtils.equals("1", ResultData.getString("IsLaHeiBusiness"));
                        Resources resource = getResources();
                        indicator = (ScrollIndicatorView) findViewById(R.id.farm_indicator);
                        indicator.setScrollBar(new ColorBar(BusinessStoreActivity.this, Color.RED, 5));
                        int selectColor = resource.getColor(R.color.theme_color);
                        int unSelectColor = resource.getColor(R.color.content);

                        indicator.setOnTransitionListener(new OnTransitionTextListener(20.0f, 15.0f, selectColor, unSelectColor));
                        indicator.setSplitAuto(true);
                        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
                        // With "1" there are three tabs (all, categories, merchant); otherwise
                        // two. Fragment order must match the tab name order, since the adapter
                        // pairs them by index.
                        if(TextUtils.equals("1",ResultData.getString("IsHaveSetCustomType"))){
                            String[] tabNames = {"全部","分类","商家"};

                            List<Fragment> fragmentList1 = new ArrayList<>();
                            AllGoodsFragment2 fragment = new AllGoodsFragment2(bID,IsEnjoyArea);
                            fragmentList1.add(fragment);
                            ClassifyGoodsFragment fragment2 = new ClassifyGoodsFragment(bID,IsEnjoyArea);
                            fragmentList1.add(fragment2);
                            // The intro fragment gets shoucang as it is at this moment; later
                            // collect clicks are not passed to it.
                            BusinessIntroduseFragment fragment1 = new BusinessIntroduseFragment(bID, uidStr, shoucang);
                            fragmentList1.add(fragment1);
                            adapter = new FarmAdapter(BusinessStoreActivity.this, getSupportFragmentManager(), fragmentList1, tabNames);
                            indicatorViewPager.setAdapter(adapter);
                        }else{
                            String[] tabNames = {"全部商品", "商家介绍"};
                            List<Fragment> fragmentList = new ArrayList<>();
                            AllGoodsFragment2 farmFragment = new AllGoodsFragment2(bID,IsEnjoyArea);
                            fragmentList.add(farmFragment);
                            BusinessIntroduseFragment farmFragment2 = new BusinessIntroduseFragment(bID, uidStr, shoucang);
                            fragmentList.add(farmFragment2);
                            adapter = new FarmAdapter(BusinessStoreActivity.this, getSupportFragmentManager(), fragmentList, tabNames);
                            indicatorViewPager.setAdapter(adapter);
                        }

                        // Syncs the toolbar icons to the state the server just reported.
                        if (!shoucang) {
                            iv_collect.setImageResource(R.drawable.store);

                        } else {
                            iv_collect.setImageResource(R.drawable.store_red);
                        }
                        if (!IsLaHeiBusiness) {
                            iv_lahei.setImageResource(R.drawable.business_lahei);
                            tv_lahei.setText("拉黑");
                        } else {
                            iv_lahei.setImageResource(R.drawable.business_lahui);
                            tv_lahei.setText("拉回");
                        }
                    } else {
                        // On failure only the server message is shown, and no tabs are built.
                        String ResultMsg = jsonObject1.getString("ResultMsg");
                        Toast.makeText(BusinessStoreActivity.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (commTag.equals("CheckScanningFunction")) {
                try {
                    // Hides the loading dialog that the popup pay entry opened. Result "0" opens
                    // the payment page and closes this screen; "1" shows a notice whose button
                    // also closes it. Any other value does nothing.
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject1 = new JSONObject(result);
                    String resultFlag = jsonObject1.getString("ResultFlag");
                    String resultData = jsonObject1.getString("ResultData");
                    String resultMsg = jsonObject1.getString("ResultMsg");
                    if (resultFlag.equals("1")) {
                        /*0：可以向本商家支付,
                          1：无法支付*/
                        if (resultData.equals("0")) {
                            Intent intent = new Intent(BusinessStoreActivity.this, FreePayNewActivity.class);
                            intent.putExtra("result",bID);
                            startActivity(intent);
                            finish();

                        } else if (resultData.equals("1")) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(BusinessStoreActivity.this);
                            builder.setTitle("无法支付");
                            builder.setMessage("该商家暂未加入易易部落，您无法对该商家进行支付！");
                            builder.setPositiveButton("我知道了", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        Toast.makeText(BusinessStoreActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * The no-argument constructor binds to the looper of the thread that builds the activity.
     * Message 1 inverts IsLaHeiBusiness and swaps the icon and label; other what values are
     * ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LogUtils.d("状态", IsLaHeiBusiness);
                if (!IsLaHeiBusiness) {
                    IsLaHeiBusiness = true;
                    iv_lahei.setImageResource(R.drawable.business_lahui);
                    tv_lahei.setText("拉回");
                } else {
                    IsLaHeiBusiness = false;
                    iv_lahei.setImageResource(R.drawable.business_lahei);
                    tv_lahei.setText("拉黑");
                }
            }
        }
    };

    /**
     * 关闭PopupWindow
     */
    private void dimissPopwindow() {

        // Acts only on a popup that is showing. It restores the popup icon from tag and stores tag
        // under key bID before dismissing.
        if (popupWindow != null && popupWindow.isShowing()) {
            if (tag) {
                iv_store.setImageResource(R.drawable.store_red);
            } else {
                iv_store.setImageResource(R.drawable.store);
            }
            setting.edit().putBoolean(bID, tag).apply();
            popupWindow.dismiss();
        }
    }

    private void showPopWindow(final View anchorView) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_view, null);
        // Defaults to true when nothing is stored for this bID, so a first popup shows the red
        // icon.
        tag = setting.getBoolean(bID, true);
        iv_store = (ImageView) contentView.findViewById(R.id.iv_stores);
        ll_store = (LinearLayout) contentView.findViewById(R.id.ll_store);
        ll_zixun = (LinearLayout) contentView.findViewById(R.id.ll_zixun);
        ll_shouye = (LinearLayout) contentView.findViewById(R.id.ll_shouye);
        ll_free_to_pay = (LinearLayout) contentView.findViewById(R.id.ll_free_to_pay);

        if (tag) {
            iv_store.setImageResource(R.drawable.store_red);
        } else {
            iv_store.setImageResource(R.drawable.store);
        }

        // Focusable true, with the transparent background and outside-touchable set below, lets a
        // tap outside close the popup and fire the alpha-restoring listener.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        popupWindow.setAnimationStyle(R.style.AnimationPreview);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Anchored to the top end with x 100 and y rect.top + 200 pixels. For example, rect.top 72
        // gives a y of 272.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.END, 100, rect.top + 200);//在anchorView指定位置显示

        ll_shouye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first so alpha is restored, closes this screen, then posts a
                // MessageEvent for EventBus subscribers.
                popupWindow.dismiss();
                finish();
                EventBus.getDefault().post(new MessageEvent("返回首页"));
            }
        });
        ll_free_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog shown here is hidden in the CheckScanningFunction branch of
                // mInterface.
                popupWindow.dismiss();
                UIHelper2.showDialogForLoading(BusinessStoreActivity.this);
                RequestClass.CheckScanningFunction(mInterface, uidStr, bID, BusinessStoreActivity.this);
            }
        });
        ll_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the business id and user id under the keys "bID" and "uid".
                Intent intent = new Intent(BusinessStoreActivity.this,YongHuZiXunActivity.class);
                intent.putExtra("bID",bID);
                intent.putExtra("uid",uidStr);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Delegates to ToastUtils, which chooses the context and duration.
     */
    public void showToast(String s) {
        ToastUtils.showToast(s);
    }
}
