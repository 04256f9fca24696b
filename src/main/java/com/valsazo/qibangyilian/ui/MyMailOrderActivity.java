/*
 * Shows a user's orders on five tabbed pages, one DaiFuFragment per order state, with a red count
 * badge on each tab button. onCreate reads the stored uid. Without one it opens LoginActivity and
 * stops; otherwise it builds the views, asks the server for per-state counts and subscribes to
 * EventBus. Count replies arrive in mInterface, which stores five strings and signals handler to
 * write them into the badges. EventBus messages about payment, receipt, refund, review and
 * deletion re-fetch the counts and reload only the pages whose lists change.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.valsazo.qibangyilian.fragment.DaiFuFragment;
import com.valsazo.qibangyilian.tool.BadgeView;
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
 * Page indexes 0 to 4 stand for the tabs 待支付, 待发货, 待收货, 退货中 and 交易结束, in that order. onClick and
 * onEventMainThread both hard-code these positions, so reordering the pages means changing all
 * three places.
 */
public class MyMailOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private Button bt_daifu, bt_fahuo, bt_shouhuo, bt_tuihuo, bt_end;
    private RadioButton rb_daifu, rb_fahuo, rb_shouhuo, rb_tuihuo, rb_end;
    private ImageView back;
    private SharedPreferences setting;
    /**
     * uid read from the "settings" preferences; an empty value means no logged-in user, and
     * onCreate then leaves before anything else is built.
     */
    private String sjid;
    /**
     * Static so other classes can reach the pager; onDestroy clears it only while it still belongs
     * to this instance.
     */
    public static ViewPager mViewPager;
    private List<Fragment> mFragmentslist = new ArrayList<>();
    private ListFragmentPagerAdapter mPagerAdapter;
    private BadgeView badge1, badge2, badge3, badge4, badge5;

    /**
     * Latest count text for each order state, empty until the first successful reply; mInterface
     * writes these and handler copies them into the badges.
     */
    private String waitshipped = "";
    private String waitPay = "";
    private String finished = "";
    private String waitReceipt = "";
    private String returngoods = "";
    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread. Message 1 copies the five stored counts into badge1 to badge5 in tab order,
     * with waitPay on the first tab and finished on the last.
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
     * Parses the count reply and reads the five ResultData values only when ResultFlag is "1"; an
     * empty string is shown as "0". Example:
     * {"ResultFlag":"1","ResultData":{"waitPay":"","waitshipped":"3",...}} gives waitPay "0" and
     * waitshipped "3". getString throws when a key is missing, so the catch skips the badge
     * refresh. Fields read before that key keep their new values.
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
                    // Hands the badge update to handler instead of touching the views from this
                    // callback.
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
        setContentView(R.layout.activity_my_email_order);

        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        sjid = setting.getString("uid", "");

        // No stored uid: go to login and finish. The return skips the count request and the
        // EventBus registration, both of which depend on the views and adapter that initView
        // creates.
        if (sjid.equals("")) {
            startActivity(new Intent(MyMailOrderActivity.this, LoginActivity.class));
            finish();
            return;
        } else {
            initView();
            // Checks the first tab so the tab bar matches the pager's starting page 0.
            rb_daifu.setChecked(true);
        }
        // Runs after initView so the badges already exist when handler writes into them.
        RequestClass.GetOrderStateNum(mInterface, sjid, MyMailOrderActivity.this);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The static is cleared only if it still points at this activity's pager, so a pager set
        // by a newer instance is left in place.
        if (mViewPager != null && mViewPager.getContext() == this) {
            mViewPager = null;
        }
    }

    /**
     * Each message names an order action finished elsewhere. The handler hides the loading dialog,
     * re-fetches the counts and calls update on the affected pages. The casts hold because
     * initView fills every page with a DaiFuFragment. A payment message reloads pages 0 and 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        Log.e("kl", msg);
        if (msg.equals("微信支付") || msg.equals("订单支付")) {
            UIHelper2.hideDialogForLoading();
            RequestClass.GetOrderStateNum(mInterface, sjid, MyMailOrderActivity.this);
            DaiFuFragment fragment1 = (DaiFuFragment) mPagerAdapter.getItem(0);
            fragment1.update();
            DaiFuFragment fragment2 = (DaiFuFragment) mPagerAdapter.getItem(1);
            fragment2.update();
        }
        // A confirmed receipt reloads pages 2 (待收货) and 4 (交易结束).
        if (msg.equals("待收货中确认收货")) {
            UIHelper2.hideDialogForLoading();
            RequestClass.GetOrderStateNum(mInterface, sjid, MyMailOrderActivity.this);
            DaiFuFragment fragment3 = (DaiFuFragment) mPagerAdapter.getItem(2);
            fragment3.update();
            DaiFuFragment fragment5 = (DaiFuFragment) mPagerAdapter.getItem(4);
            fragment5.update();
        }
        // A refund request from the 待发货 list reloads pages 1, 3 and 2.
        if (msg.equals("待发货申请退款")) {
            UIHelper2.hideDialogForLoading();
            RequestClass.GetOrderStateNum(mInterface, sjid, MyMailOrderActivity.this);
            DaiFuFragment fragment22 = (DaiFuFragment) mPagerAdapter.getItem(1);
            fragment22.update();
            DaiFuFragment fragment4 = (DaiFuFragment) mPagerAdapter.getItem(3);
            fragment4.update();
            DaiFuFragment fragment3 = (DaiFuFragment) mPagerAdapter.getItem(2);
            fragment3.update();
        }
        // A review reloads only page 4; it neither hides the dialog nor re-fetches the counts.
        if (msg.equals("交易结束评价")){
            DaiFuFragment fragment5 = (DaiFuFragment) mPagerAdapter.getItem(4);
            fragment5.update();
        }
        // A deletion refreshes the counts and reloads only page 4.
        if (msg.equals("删除订单成功")) {
            UIHelper2.hideDialogForLoading();
            RequestClass.GetOrderStateNum(mInterface, sjid, MyMailOrderActivity.this);
            DaiFuFragment fragment5 = (DaiFuFragment) mPagerAdapter.getItem(4);
            fragment5.update();
        }
    }

    private void initView() {

        SystemBar.initSystemBar(this);
        back = (ImageView) findViewById(R.id.back);
        rb_daifu = (RadioButton) findViewById(R.id.rb_daifu);
        rb_fahuo = (RadioButton) findViewById(R.id.rb_fahuo);
        rb_shouhuo = (RadioButton) findViewById(R.id.rb_shouhuo);
        rb_tuihuo = (RadioButton) findViewById(R.id.rb_tuihuo);
        rb_end = (RadioButton) findViewById(R.id.rb_end);
        bt_daifu = (Button) findViewById(R.id.bt_daifu);
        bt_fahuo = (Button) findViewById(R.id.bt_fahuo);
        bt_shouhuo = (Button) findViewById(R.id.bt_shouhuo);
        bt_tuihuo = (Button) findViewById(R.id.bt_tuihuo);
        bt_end = (Button) findViewById(R.id.bt_end);

        // Each badge is attached to one tab button and starts with empty text until counts arrive.
        // badge1 passes a different position value from the other four.
        badge1 = new BadgeView(MyMailOrderActivity.this, bt_daifu);
        badge1.setText(waitPay);
        badge1.setBadgePosition(6);
        badge1.setTextColor(Color.WHITE);
        badge1.setBadgeBackgroundColor(Color.RED);
        badge1.show();

        badge2 = new BadgeView(MyMailOrderActivity.this, bt_fahuo);
        badge2.setText(waitshipped);
        badge2.setBadgePosition(2);
        badge2.setTextColor(Color.WHITE);
        badge2.setBadgeBackgroundColor(Color.RED);
        badge2.show();

        badge3 = new BadgeView(MyMailOrderActivity.this, bt_shouhuo);
        badge3.setText(waitReceipt);
        badge3.setBadgePosition(2);
        badge3.setTextColor(Color.WHITE);
        badge3.setBadgeBackgroundColor(Color.RED);
        badge3.show();

        badge4 = new BadgeView(MyMailOrderActivity.this, bt_tuihuo);
        badge4.setText(returngoods);
        badge4.setBadgePosition(2);
        badge4.setTextColor(Color.WHITE);
        badge4.setBadgeBackgroundColor(Color.RED);
        badge4.show();

        badge5 = new BadgeView(MyMailOrderActivity.this, bt_end);
        badge5.setText(finished);
        badge5.setBadgePosition(2);
        badge5.setTextColor(Color.WHITE);
        badge5.setBadgeBackgroundColor(Color.RED);
        badge5.show();

        back.setOnClickListener(this);
        rb_daifu.setOnClickListener(this);
        rb_fahuo.setOnClickListener(this);
        rb_shouhuo.setOnClickListener(this);
        rb_tuihuo.setOnClickListener(this);
        rb_end.setOnClickListener(this);

        // Stored in the static field, then told to keep one neighbouring page on each side alive
        // while off screen.
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mViewPager.setOffscreenPageLimit(1);
        // Swallow touches so pages change only through the tabs
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The order in which pages are added fixes the index each label gets.
        mFragmentslist.add(new DaiFuFragment("待支付"));
        mFragmentslist.add(new DaiFuFragment("待发货"));
        mFragmentslist.add(new DaiFuFragment("待收货"));
        mFragmentslist.add(new DaiFuFragment("退货中"));
        mFragmentslist.add(new DaiFuFragment("交易结束"));
        mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragmentslist);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.setCurrentItem(0);

        // Every callback is empty, so page changes trigger nothing here.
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
     * Tabs select pages directly because swiping is blocked; back finishes the activity.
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
            case R.id.rb_fahuo:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rb_shouhuo:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.rb_tuihuo:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.rb_end:
                mViewPager.setCurrentItem(4);
                break;
        }
    }
}
