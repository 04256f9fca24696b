/*
 * Merchant screen with two ConfirmDuiHuanFragment pages, one per order status string, switched
 * only by radio buttons. Without a saved uid it opens LoginActivity instead of building the pages,
 * which leaves mPagerAdapter null. Verification goes through showActionSheet, which stores the
 * code in consumerNumber; onItemClick then sends FinishedExchangeOrder. A successful reply is
 * posted on EventBus, and this activity's own subscriber refreshes both pages.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ListFragmentPagerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.ConfirmDuiHuanFragment;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家的兑换订单：待兑换（"核销中"）和交易结束两页，每页一个 ConfirmDuiHuanFragment。核销成功
 * （"核销成功"）后两页都重新加载。车辆类订单（OrderArea "2"）由 ConfirmDaiDuiHuanAdapter 调
 * showActionSheet 核对车牌号后核销。
 */
public class DuiHuanOrderSDListActivity extends AppCompatActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    private ViewPager mViewPager;
    private List<Fragment> mFragmentslist = new ArrayList<>();
    private ListFragmentPagerAdapter mPagerAdapter;
    private RadioButton rb_daiduihuan;
    private String uidStr;
    /**
     * Set by showActionSheet and read by onItemClick; only the code from the most recent sheet is
     * kept.
     */
    private String consumerNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dui_huan_order_sd_list);
        SharedPreferences setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = setting.getString("uid", "");
        // Not logged in: the login screen starts, but this activity stays open with no pages.
        if (uidStr.equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            initView();
            // Checks the first tab to match page 0, which initView selects.
            rb_daiduihuan.setChecked(true);
        }
        // Registered in both branches, so the unregister in onDestroy always has a matching
        // register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UIHelper2.hideDialogForLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // The adapter null check covers the not-logged-in case, where no pages exist. The casts
        // rely on both list items being ConfirmDuiHuanFragment.
        if (event.getMessage().equals("核销成功") && mPagerAdapter != null) {
            ((ConfirmDuiHuanFragment) mPagerAdapter.getItem(0)).updateFragment();
            ((ConfirmDuiHuanFragment) mPagerAdapter.getItem(1)).updateFragment();
        }
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        rb_daiduihuan = (RadioButton) findViewById(R.id.rb_daiduihuan);
        RadioButton rb_end = (RadioButton) findViewById(R.id.rb_end);
        back.setOnClickListener(this);
        rb_daiduihuan.setOnClickListener(this);
        rb_end.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        // With only two pages, a limit of 1 keeps the other page alive as well, so both fragments
        // can be refreshed.
        mViewPager.setOffscreenPageLimit(1);
        // 只用上面的单选按钮切页
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch disables swiping, so the radio buttons are the only way to
                // change page.
                return true;
            }
        });
        // Order matters: index 0 is pending and index 1 is finished. This must match the radio
        // button handlers and the refresh in onEventMainThread.
        mFragmentslist.add(new ConfirmDuiHuanFragment("核销中"));
        mFragmentslist.add(new ConfirmDuiHuanFragment("交易结束"));
        mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragmentslist);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rb_daiduihuan:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_end:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 车牌号 table 的订单：核对后点选项即以兑换码 cNumber 核销。
     */
    public void showActionSheet(String table, String cNumber) {
        consumerNumber = cNumber;
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelButtonTitle("取消");
        // The sheet has a single item, so its position is 0, which is what onItemClick acts on.
        actionSheet.addItems("车牌号：" + table + "  确认核销");
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        if (itemPosition == 0) {
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            // Sends the code saved by showActionSheet; the dialog stays up until the reply
            // arrives.
            RequestClass.FinishedExchangeOrder(mInterface, consumerNumber, this);
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            // The dialog is hidden only for this tag, the one request this screen sends.
            if (tag.equals("FinishedExchangeOrder")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(DuiHuanOrderSDListActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // Posting rather than refreshing directly lets any registered subscriber,
                        // this activity included, reload its data.
                        EventBus.getDefault().post(new MessageEvent("核销成功"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
