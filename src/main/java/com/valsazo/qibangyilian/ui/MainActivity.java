package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.FeiLeiFragment;
import com.valsazo.qibangyilian.fragment.HeHuoRenFragment;
import com.valsazo.qibangyilian.fragment.HomeNewFragment;
import com.valsazo.qibangyilian.fragment.MineFragment;
import com.valsazo.qibangyilian.fragment.ShiTiDianNewFragment;
import com.valsazo.qibangyilian.tool.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen: home, categories, shops, partner circle and mine pages under a bottom tab bar. The
 * partner circle tab shows only to a logged-in user whose "IsOpenAgentHeHuoRenCircle" is "1".
 * Extra VOICE "1" (a tapped GoMyPage push) opens mine; any other start opens home.
 */
public class MainActivity extends AppCompatActivity {
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_fenlei, R.id.rb_shiti, R.id.rb_hehuoren, R.id.rb_mine};
    private RadioGroup rg_tab;
    private RadioButton rb_hehuoren;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SystemBar.initSystemBar(this);
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rb_hehuoren = (RadioButton) findViewById(R.id.rb_hehuoren);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        EventBus.getDefault().register(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Login, account switch and the user refreshes of the home and mine pages store the partner
     * flag, so it is read again each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showPartnerTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String s = event.getMessage();
        if (s.equals("返回首页")) {
            rg_tab.check(R.id.rb_home);
        } else if (s.equals("返回我的")) {
            // Posted after an account switch: the new account's partner flag is stored already.
            showPartnerTab();
            rg_tab.check(R.id.rb_mine);
        } else if (s.equals("退出成功")) {
            // Posted after logout has cleared the uid.
            showPartnerTab();
        } else if (s.equals("语音推送")) {
            rg_tab.check(R.id.rb_mine);
        }
    }

    private void handleIntent(Intent intent) {
        if ("1".equals(intent.getStringExtra("VOICE"))) {
            rg_tab.check(R.id.rb_mine);
        } else {
            rg_tab.check(R.id.rb_home);
        }
    }

    private void showPartnerTab() {
        boolean open = !settings.getString("uid", "").equals("")
                && "1".equals(settings.getString("IsOpenAgentHeHuoRenCircle", ""));
        rb_hehuoren.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the page of tab index and hides the others. Each page is added once, under its tab's
     * tag, and kept. The change runs at once, so that a second check of the same tab finds the
     * page; messages may arrive while this screen is stopped, so it may run after the state is
     * saved.
     */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment page = fm.findFragmentByTag("tab" + i);
            if (i != index && page != null) {
                ft.hide(page);
            } else if (i == index && page == null) {
                ft.add(R.id.fl_content, newPage(i), "tab" + i);
            } else if (i == index) {
                ft.show(page);
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    private Fragment newPage(int index) {
        switch (index) {
            case 0:
                return new HomeNewFragment();
            case 1:
                return new FeiLeiFragment();
            case 2:
                return new ShiTiDianNewFragment();
            case 3:
                return new HeHuoRenFragment();
            default:
                return new MineFragment();
        }
    }
}
