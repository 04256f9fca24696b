/*
 * Lists a user's exchange orders in three tabs (pending payment, paid and finished), each a
 * DuiHuanFragment inside a pager that consumes every touch, so only the radio buttons change
 * pages. Without a stored uid it starts LoginActivity and returns before building views, sending
 * the request or registering with EventBus. Otherwise it shows a loading dialog and requests the
 * per-state order counts. The callback hides the dialog, stores the counts with empty values
 * turned into "0", and posts message 1 so handler writes them to the three badges. EventBus
 * messages about payment, evaluation, deletion, refund and verification request the counts again
 * and call update() on the affected tabs.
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

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ListFragmentPagerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.DuiHuanFragment;
import com.valsazo.qibangyilian.tool.BadgeView;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanOrderListActivity extends AppCompatActivity implements View.OnClickListener  {
    ImageView mBackImageView;
    /**
     * Static, so it holds the pager of the most recently created list screen.
     */
    public static NoScrollViewPager mViewPager;
    BadgeView badge1,badge2;
    BadgeView badge5;
    private List<Fragment> mFragmentslist = new ArrayList<Fragment>();
    private ListFragmentPagerAdapter mPagerAdapter;
    private RadioButton rb_daifu;
    private String uidStr;
    /**
     * The counts are kept as strings and start empty, so the badges show no number until the first
     * response arrives.
     */
    private String waitshipped = "";
    private String waitPay = "";
    private String finished = "";
    /**
     * Message 1 is the only case handled; it copies all three stored counts onto the badges at
     * once.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    badge1.setText(waitPay);
                    badge2.setText(waitshipped);
                    badge5.setText(finished);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dui_huan_order_list);
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = sharedPreferences.getString("uid", "");
        //如果用户没有登录
        if (uidStr.equals("")) {
            // Returning here skips the loading dialog, the count request and EventBus
            // registration.
            Intent intent = new Intent(DuiHuanOrderListActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        } else {
            initView();
        }
        UIHelper2.showDialogForLoading(DuiHuanOrderListActivity.this, "加载中...", false);
        // The loading dialog opened above is hidden first thing in mInterface's callback.
        RequestClass.GetExchangeOrderStateNum(mInterface, uidStr, DuiHuanOrderListActivity.this);
        // views only exist once initView() has run
        if (rb_daifu != null) {
            rb_daifu.setChecked(true);
        }
        // Registered only when the user is logged in, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        // Both payment messages re-request the counts and refresh the fragments at pager positions
        // 0 and 1.
        if (msg.equals("微信支付") || msg.equals("订单支付")) {
            UIHelper2.showDialogForLoading(DuiHuanOrderListActivity.this, "加载中...", false);
            RequestClass.GetExchangeOrderStateNum(mInterface, uidStr, DuiHuanOrderListActivity.this);
            ((DuiHuanFragment) mPagerAdapter.getItem(0)).update();
            ((DuiHuanFragment) mPagerAdapter.getItem(1)).update();

        }
        if(msg.equals("交易结束评价")){
            ((DuiHuanFragment) mPagerAdapter.getItem(2)).update();
        }
        if(msg.equals("删除订单成功")){
            // Hides any dialog already showing before opening a new one for the count request.
            UIHelper2.hideDialogForLoading();
            UIHelper2.showDialogForLoading(DuiHuanOrderListActivity.this,"加载中...",false);
            RequestClass.GetExchangeOrderStateNum(mInterface, uidStr, DuiHuanOrderListActivity.this);
            ((DuiHuanFragment) mPagerAdapter.getItem(2)).update();
        }
        if(msg.equals("待使用退款")){
            UIHelper2.hideDialogForLoading();
            // No dialog is opened for this request; the callback's hide call has nothing new to
            // close.
            RequestClass.GetExchangeOrderStateNum(mInterface, uidStr, DuiHuanOrderListActivity.this);
            ((DuiHuanFragment) mPagerAdapter.getItem(2)).update();
            ((DuiHuanFragment) mPagerAdapter.getItem(1)).update();

        }
        // Verification messages refresh the counts and the fragments at positions 1 and 2.
        if(msg.equals("核销成功")||msg.equals("申请核销")){
            UIHelper2.showDialogForLoading(DuiHuanOrderListActivity.this, "加载中...", false);
            RequestClass.GetExchangeOrderStateNum(mInterface, uidStr, DuiHuanOrderListActivity.this);
            ((DuiHuanFragment) mPagerAdapter.getItem(1)).update();
            ((DuiHuanFragment) mPagerAdapter.getItem(2)).update();

        }
    }
    private void initView() {
        SystemBar.initSystemBar(this);

        mBackImageView =  findViewById(R.id.back);
        rb_daifu = findViewById(R.id.rb_daifu);
        RadioButton rb_fahuo = findViewById(R.id.rb_fahuo);
        RadioButton rb_end = findViewById(R.id.rb_end);
        Button bt_daifu = findViewById(R.id.bt_daifu);
        Button bt_fahuo = findViewById(R.id.bt_fahuo);
        Button bt_end = findViewById(R.id.bt_end);

        badge1 = new BadgeView(this, bt_daifu);
        badge1.setText(waitPay);
        badge1.setBadgePosition(6);
        badge1.setTextColor(Color.WHITE);
        badge1.setBadgeBackgroundColor(Color.RED);
        badge1.show();
        badge2 = new BadgeView(this, bt_fahuo);
        badge2.setText(waitshipped);
        badge2.setBadgePosition(2);
        badge2.setTextColor(Color.WHITE);
        badge2.setBadgeBackgroundColor(Color.RED);
        badge2.show();
        badge5 = new BadgeView(this, bt_end);
        badge5.setText(finished);
        badge5.setBadgePosition(2);
        badge5.setTextColor(Color.WHITE);
        badge5.setBadgeBackgroundColor(Color.RED);
        badge5.show();

        //绑定事件
        mBackImageView.setOnClickListener(this);
        rb_daifu.setOnClickListener(this);
        rb_fahuo.setOnClickListener(this);
        rb_end.setOnClickListener(this);

        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_content);
        // Keeps one page on each side of the current one alive, so neighbouring tabs are not
        // rebuilt when switching.
        mViewPager.setOffscreenPageLimit(1);


        // Returning true consumes every touch, so swipes never move the pager.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }

        });
        // Fragments are added in tab order, and the getItem indices used in onEventMainThread
        // refer to these positions.
        mFragmentslist.add(new DuiHuanFragment("待支付"));
        mFragmentslist.add(new DuiHuanFragment("已支付"));
        mFragmentslist.add(new DuiHuanFragment("交易结束"));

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
            case R.id.rb_daifu:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_fahuo:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rb_end:
                mViewPager.setCurrentItem(3);
                break;
            default:
                break;
        }

    }
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result,String HttpResultMsg) {
            try {
                // Hidden before parsing, so the dialog closes even when the flag is not "1" or the
                // JSON is malformed.
                UIHelper2.hideDialogForLoading();
                JSONObject jo = new JSONObject(result);
                String resultFlag = jo.getString("ResultFlag");
                if(resultFlag.equals("1")){
                    JSONObject data = jo.getJSONObject("ResultData");
                    // An empty count becomes "0"; any other value, such as "2", is stored as
                    // given. When the flag is not "1", the old counts are kept and no message is
                    // posted.
                    if (data.getString("waitshipped").equals("")){
                        waitshipped = "0";
                    }else {
                        waitshipped = data.getString("waitshipped");
                    }
                    if (data.getString("waitPay").equals("")){
                        waitPay = "0";
                    }else {
                        waitPay = data.getString("waitPay");
                    }
                    if (data.getString("finished").equals("")){
                        finished = "0";
                    }else {
                        finished = data.getString("finished");
                    }
                    // Sent through handler so the badges are updated on the main thread.
                    handler.sendEmptyMessage(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
