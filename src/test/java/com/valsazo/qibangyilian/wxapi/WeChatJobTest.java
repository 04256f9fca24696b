package com.valsazo.qibangyilian.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.ui.Accounts;
import com.valsazo.qibangyilian.ui.TongYongSetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's callbacks: binding WeChat from the settings hands off to WeChat, whose answer comes
 * back to WXEntryActivity; the stand-in answers as a user who cancels, so nothing is bound and the
 * settings screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void aCancelledWeChatSignInBindsNothingAndReturnsToTheSettings() {
        Accounts.store("uid", "1001");
        Activity settings = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), TongYongSetActivity.class));

        settings.findViewById(R.id.rl_set_weixin).performClick();
        assertTrue(settings.isFinishing());

        Activity entry = AppLauncher.next(settings, 100);
        assertEquals(WXEntryActivity.class, entry.getClass());
        assertTrue(entry.isFinishing());
        Activity back = AppLauncher.next(entry, 100);
        assertEquals(TongYongSetActivity.class, back.getClass());
        assertTrue(server.requests("SetMyAccountInfo").isEmpty());
    }
}
