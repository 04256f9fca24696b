/*
 * Launch screen that plays an animation on the layout, registers the app with the WeChat API, then
 * forwards to WelcomeActivity on first use or to MainActivity afterwards. The first-use flag lives
 * in the "settings" preferences under UserFirstUse and is cleared at the moment of forwarding. The
 * listeners chain fade-in into fade-in-scale into fade-out, while init starts fade-out directly,
 * and the hand-off fires when fade-out starts.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.ShortCutUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class StartActivity extends Activity {
    private RelativeLayout mLaunchLayout;
    private Animation mFadeIn;
    private Animation mFadeInScale;
    private Animation mFadeOut;

    private SharedPreferences preferences;
    private boolean isFirstUse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The animation begins only when the view is next drawn, after onCreate returns, so the
        // fade-out listener attached by setListener is still in place when it starts.
        init();
        setListener();
    }

    /**
     * 创建桌面快捷方式
     */
    private void createShortcut() {
        boolean hasShortcut = ShortCutUtil.hasShortcut(this);
        if (hasShortcut) {
            ShortCutUtil.addShortCut(this, R.mipmap.ic_launcher);//创建快捷方式
        }
    }

    /**
     * 初始化
     */
    private void init() {
        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Defaults to true, so a missing key counts as first use.
        isFirstUse = preferences.getBoolean("UserFirstUse", true);
        mLaunchLayout = (RelativeLayout) findViewById(R.id.mLaunchLayout);
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
        mFadeInScale = AnimationUtils.loadAnimation(this,
                R.anim.welcome_fade_in_scale);
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_out);
        mLaunchLayout.startAnimation(mFadeOut);

        WXAPIFactory.createWXAPI(this, null).registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 动画管理
     */
    private void setListener() {
        mFadeIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mLaunchLayout.startAnimation(mFadeInScale);
            }
        });
        mFadeInScale.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mLaunchLayout.startAnimation(mFadeOut);
            }
        });
        mFadeOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is committed before leaving so the next launch goes to MainActivity;
                // finish removes this screen from the back stack in both branches.
                if (isFirstUse) {
                    preferences.edit().putBoolean("UserFirstUse", false)
                            .commit();
                    Intent intent = new Intent();
                    intent.setClass(StartActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    StartActivity.this.finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                    StartActivity.this.finish();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }


}
