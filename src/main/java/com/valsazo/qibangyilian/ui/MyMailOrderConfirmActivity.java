/*
 * Runs the same five-tab order screen with ConfirmMailFragment pages, taking its counts from
 * GetBusinessOrderStateNum called with "1". Without a stored uid it opens LoginActivity and
 * finishes. Otherwise initView builds the badges, pages and tab listeners before the count request
 * and the EventBus registration. Replies go through mInterface, which fills five count strings and
 * signals handler to refresh the badges. EventBus messages for a shipment or an agreed refund
 * re-fetch the counts and reload the affected pages; an agreed refund also switches to the last
 * tab.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ListFragmentPagerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.ConfirmMailFragment;
import com.valsazo.qibangyilian.tool.BadgeView;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page indexes 0 to 4 map to 待支付, 待发货, 待收货, 退货中 and 交易结束. onClick and onEventMainThread address
 * pages by these fixed positions.
 */
public class MyMailOrderConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    private RadioButton rb_daifu, rb_daifahuo, rb_yifahuo, rb_confirmtuihuo, rb_end;
    /**
     * Static so other classes can reach the pager; onDestroy clears it only while it is this
     * activity's own view.
     */
    public static ViewPager mViewPager;
    private List<Fragment> mFragmentslist = new ArrayList<>();
    private ListFragmentPagerAdapter mPagerAdapter;
    /**
     * uid from the "settings" preferences, passed with every count request.
     */
    private String uidStr;
    BadgeView badge1, badge2, badge3, badge4, badge5;

    /**
     * Count text per order state, empty until a reply with ResultFlag "1" arrives.
     */
    private String waitshipped = "";
    private String waitPay = "";
    private String finished = "";
    private String waitReceipt = "";
    private String returngoods = "";
    /**
     * Built on the main thread during activity creation. Message 1 copies the counts into badge1
     * to badge5 in tab order.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                badge1.setText(waitPay);
                badge2.setText(waitshipped);
                badge3.setText(waitReceipt);
                badge4.setText(returngoods);
                badge5.setText(finished);
            }
        }
    };
    /**
     * Reads the five ResultData counts when ResultFlag is "1" and maps an empty value to "0", e.g.
     * "" becomes "0" and "5" stays "5". A missing key throws JSONException, which is only printed.
     * In that case the badges are not refreshed, although fields read before the missing key are
     * already updated.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("ResultFlag").equals("1")) {
                    JSONObject result_data = jsonObject.getJSONObject("ResultData");
                    if (result_data.getString("waitshipped").equals("")) {
                        waitshipped = "0";
                    } else {
                        waitshipped = result_data.getString("waitshipped");
                    }
                    if (result_data.getString("waitPay").equals("")) {
                        waitPay = "0";
                    } else {
                        waitPay = result_data.getString("waitPay");
                    }
                    if (result_data.getString("finished").equals("")) {
                        finished = "0";
                    } else {
                        finished = result_data.getString("finished");
                    }
                    if (result_data.getString("waitReceipt").equals("")) {
                        waitReceipt = "0";
                    } else {
                        waitReceipt = result_data.getString("waitReceipt");
                    }
                    if (result_data.getString("returngoods").equals("")) {
                        returngoods = "0";
                    } else {
                        returngoods = result_data.getString("returngoods");
                    }
                    // Badge text is changed through handler, not directly from this callback.
                    handler.sendEmptyMessage(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mail_order_confirm);
        SharedPreferences setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = setting.getString("uid", "");
        // A null or empty uid both count as logged out.
        if (uidStr != null && !uidStr.equals("")) {
            initView();
            rb_daifu.setChecked(true);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Called after initView, because the reply writes into badges that initView creates.
        RequestClass.GetBusinessOrderStateNum(mInterface, uidStr, "1", this);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        // Compares against this activity's own vp_content view so a pager stored by another
        // instance survives; this runs before super.onDestroy.
        if (mViewPager != null && mViewPager == findViewById(R.id.vp_content)) {
            mViewPager = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts to order actions finished elsewhere by re-fetching counts and calling updateFragment
     * on the pages whose lists change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        // After a shipment, pages 1 (待发货) and 2 (待收货) reload; fragment1 is reused for both.
        if (msg.equals("发货成功")) {
            RequestClass.GetBusinessOrderStateNum(mInterface, uidStr, "1", this);
            ConfirmMailFragment fragment1 = (ConfirmMailFragment) mPagerAdapter.getItem(1);
            fragment1.updateFragment();
            fragment1 = (ConfirmMailFragment) mPagerAdapter.getItem(2);
            fragment1.updateFragment();
        }
        // setCurrentItem does not touch the radio buttons, so the tabs are set by hand to match
        // the jump to page 4. Pages 4 and 3 are then reloaded.
        if (msg.equals("同意退款")) {
            RequestClass.GetBusinessOrderStateNum(mInterface, uidStr, "1", this);
            rb_daifu.setChecked(false);
            rb_daifahuo.setChecked(false);
            rb_yifahuo.setChecked(false);
            rb_confirmtuihuo.setChecked(false);
            rb_end.setChecked(true);
            mViewPager.setCurrentItem(4);
            ConfirmMailFragment fragment1 = (ConfirmMailFragment) mPagerAdapter.getItem(4);
            fragment1.updateFragment();
            ConfirmMailFragment fragment2 = (ConfirmMailFragment) mPagerAdapter.getItem(3);
            fragment2.updateFragment();
        }

    }


    private void initView() {

        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        rb_daifu = (RadioButton) findViewById(R.id.rb_daifu);
        rb_daifahuo = (RadioButton) findViewById(R.id.rb_daifahuo);
        rb_yifahuo = (RadioButton) findViewById(R.id.rb_yifahuo);
        rb_confirmtuihuo = (RadioButton) findViewById(R.id.rb_confirmtuihuo);
        rb_end = (RadioButton) findViewById(R.id.rb_end);

        Button bt_daifu = (Button) findViewById(R.id.bt_daifu);
        Button bt_fahuo = (Button) findViewById(R.id.bt_fahuo);
        Button bt_shouhuo = (Button) findViewById(R.id.bt_shouhuo);
        Button bt_tuihuo = (Button) findViewById(R.id.bt_tuihuo);
        Button bt_end = (Button) findViewById(R.id.bt_end);

        // Each badge sits on one tab button; badge1 uses a different position value from the rest.
        badge1 = new BadgeView(MyMailOrderConfirmActivity.this, bt_daifu);
        badge1.setText(waitPay);
        badge1.setBadgePosition(6);
        badge1.setTextColor(Color.WHITE);
        badge1.setBadgeBackgroundColor(Color.RED);
        badge1.show();

        badge2 = new BadgeView(MyMailOrderConfirmActivity.this, bt_fahuo);
        badge2.setText(waitshipped);
        badge2.setBadgePosition(2);
        badge2.setTextColor(Color.WHITE);
        badge2.setBadgeBackgroundColor(Color.RED);
        badge2.show();

        badge3 = new BadgeView(MyMailOrderConfirmActivity.this, bt_shouhuo);
        badge3.setText(waitReceipt);
        badge3.setBadgePosition(2);
        badge3.setTextColor(Color.WHITE);
        badge3.setBadgeBackgroundColor(Color.RED);
        badge3.show();

        badge4 = new BadgeView(MyMailOrderConfirmActivity.this, bt_tuihuo);
        badge4.setText(returngoods);
        badge4.setBadgePosition(2);
        badge4.setTextColor(Color.WHITE);
        badge4.setBadgeBackgroundColor(Color.RED);
        badge4.show();

        badge5 = new BadgeView(MyMailOrderConfirmActivity.this, bt_end);
        badge5.setText(finished);
        badge5.setBadgePosition(2);
        badge5.setTextColor(Color.WHITE);
        badge5.setBadgeBackgroundColor(Color.RED);
        badge5.show();

        back.setOnClickListener(this);
        rb_daifu.setOnClickListener(this);
        rb_daifahuo.setOnClickListener(this);
        rb_yifahuo.setOnClickListener(this);
        rb_confirmtuihuo.setOnClickListener(this);
        rb_end.setOnClickListener(this);

        // Keeps one neighbouring page on each side alive while off screen.
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mViewPager.setOffscreenPageLimit(1);
        // Swallow touches so pages change only through the tabs
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The order of adding fixes each label's page index, which the click and event handlers
        // rely on.
        mFragmentslist.add(new ConfirmMailFragment("待支付"));
        mFragmentslist.add(new ConfirmMailFragment("待发货"));
        mFragmentslist.add(new ConfirmMailFragment("待收货"));
        mFragmentslist.add(new ConfirmMailFragment("退货中"));
        mFragmentslist.add(new ConfirmMailFragment("交易结束"));
        mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragmentslist);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // The listener does nothing on scroll, selection or state change.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Tab clicks are the only way to change pages, since the pager consumes touches; back finishes
     * the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rb_daifu:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_daifahuo:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rb_yifahuo:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.rb_confirmtuihuo:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.rb_end:
                mViewPager.setCurrentItem(4);
                break;
        }
    }
}
