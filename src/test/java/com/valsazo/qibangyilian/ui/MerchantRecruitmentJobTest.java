/*
 * Tests the merchant recruitment screens. In the first test, an account of UserType 2 browses the
 * posts and narrows them by province and then city. The region screen's result is passed back with
 * result code 1002, and the test checks that the list is refetched for that city before it opens a
 * post and its phone dialog. In the second test, an account of UserType 1 writes a post, which
 * must have a title, and lands on its own list. It then opens the payment for the unpaid post and
 * pays part of it by WeChat, and the WeChat entry screen reports that the payment was cancelled.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.dataRows;
import static com.valsazo.qibangyilian.ui.JobScreens.pick;
import static com.valsazo.qibangyilian.ui.JobScreens.row;
import static com.valsazo.qibangyilian.ui.JobScreens.rows;
import static com.valsazo.qibangyilian.ui.JobScreens.tapRow;
import static com.valsazo.qibangyilian.ui.JobScreens.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Merchant recruitment: browse the posts by region and open one; a merchant posts one, finds
 * it unpaid under "my recruitment" and pays for it (the WeChat stand-in leaves it unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantRecruitmentJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void postsAreBrowsedByRegionAndOneOpensWithItsPhone() {
        Accounts.store("uid", "1001", "UserType", "2");
        server.serve("GetAttractInvestmentList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"31\","
                + "\"Title\":\"茶饮加盟招商\",\"UserName\":\"张老板\",\"BrowseNum\":\"88\",\"UserHeadImage\":\"\"}]}");
        server.serve("GetAttractInvestmentInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Title\":\"茶饮加盟招商\","
                + "\"Image\":\"\",\"Phone\":\"13800000009\"}}");
        Activity list = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), InviteMerchantActivity.class));
        // The first screen loads one post before any region is chosen, and that initial load is
        // waited on here.
        server.waitUntil(() -> dataRows(rows(list, R.id.pull_refresh_listview)) == 1);

        list.findViewById(R.id.tv_area).performClick();
        Activity region = AppLauncher.next(list, 100);
        ListView regions = (ListView) region.findViewById(R.id.lv_region);
        // Position 1 is tapped twice: the first tap picks a province and retitles the screen, and
        // the second picks a city within it.
        regions.performItemClick(null, 1, 1);
        assertEquals("广东省", ((TextView) region.findViewById(R.id.tv_title)).getText().toString());
        regions.performItemClick(null, 1, 1);
        // The region screen's result is passed to the list with result code 1002, and the list
        // then shows the picked city.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 1002,
                shadowOf(region).getResultIntent());
        assertEquals("广州市", ((TextView) list.findViewById(R.id.tv_area)).getText().toString());
        // Several list requests can be sent, so the test searches for the one that carries the
        // picked city and also waits for the row to be drawn again.
        server.waitUntil(() -> server.requests("GetAttractInvestmentList").stream().anyMatch(r -> "广州市".equals(r.param("CityName")))
                && dataRows(rows(list, R.id.pull_refresh_listview)) == 1);
        WebServiceStandIn.Request byCity = server.requests("GetAttractInvestmentList").stream()
                .filter(r -> "广州市".equals(r.param("CityName"))).findFirst().get();
        assertEquals("广东省", byCity.param("ProvinceName"));
        // A city filter restarts paging, so the request asks for page 1.
        assertEquals("1", byCity.param("PageIndex"));

        server.waitUntil(() -> textsOf(rows(list, R.id.pull_refresh_listview)).contains("茶饮加盟招商"));
        // The row is found by its text, not by its position, because the pull-refresh list may
        // hold rows other than data rows.
        tapRow(rows(list, R.id.pull_refresh_listview), "茶饮加盟招商");
        Activity detail = AppLauncher.next(list, 100);
        server.waitUntil(() -> "茶饮加盟招商".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        // Opening the post sends its list ID, 31, as InvestId.
        assertEquals("31", server.requests("GetAttractInvestmentInfo").get(0).param("InvestId"));
        detail.findViewById(R.id.img_phone).performClick();
        // Tapping the phone icon shows a dialog that contains the post's number.
        assertTrue(textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13800000009"));
    }

    @Test
    public void aMerchantPostsOneAndPaysForItButTheWeChatStandInLeavesItUnpaid() {
        Accounts.store("uid", "1001", "UserType", "1");
        // An empty ResultData leaves the first screen with no posts, so the test goes straight to
        // writing one.
        server.serve("GetAttractInvestmentList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("GetAttractInvestmentTime", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"2\",\"Name\":\"一个月\"}]}");
        server.serve("GetAttractInvestmentArea", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"5\",\"Name\":\"广东省\"}]}");
        server.serve("CheckAttractInvestmentIsFirst", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("PublishAttractInvestment", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"发布成功\",\"ResultData\":\"\"}");
        // An empty PayType with a needPayMoney of 100 gives the row its unpaid button,
        // tv_daizhifu, which is used below.
        server.serve("GetMyAttractInvestmentList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"40\","
                + "\"Title\":\"烘焙店招商\",\"UserName\":\"13800000000\",\"BrowseNum\":\"0\",\"UserHeadImage\":\"\",\"PayType\":\"\","
                + "\"BuyTime\":\"一个月\",\"aboutOrderNumber\":\"ZS0040\",\"needPayMoney\":\"100\"}]}");
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"MyRMB\":\"0\",\"FrozenMa\":\"0\","
                + "\"CanUseMa\":\"500\",\"MyMa\":\"500\"}}");
        server.serve("GetCustomerFee", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"UBGMaFee\":\"0\",\"UBGRMBFee\":\"0\"}}");
        server.serve("PayAttractInvestment", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"appid\":\"wx1\",\"mch_id\":\"m1\","
                + "\"prepay_id\":\"p1\",\"package\":\"Sign=WXPay\",\"nonce_str\":\"n1\",\"timestamp\":\"1714550400\",\"sign\":\"s1\",\"key\":\"k1\"}}");
        Activity list = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), InviteMerchantActivity.class));
        list.findViewById(R.id.img_writePost).performClick();
        Activity edit = AppLauncher.next(list, 100);

        // An empty title is refused before the first-post check, so that request is never sent.
        edit.findViewById(R.id.tv_commit).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("CheckAttractInvestmentIsFirst").isEmpty());

        ((EditText) edit.findViewById(R.id.et_title)).setText("烘焙店招商");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800000000");
        // pick chooses item 0 in each picker, so the picked IDs 2 and 5 are sent as Times and
        // Areas.
        pick(server, edit, R.id.tv_time, 0);
        pick(server, edit, R.id.tv_area, 0);
        edit.findViewById(R.id.tv_commit).performClick();
        server.waitUntil(() -> edit.isFinishing());
        WebServiceStandIn.Request posted = server.requests("PublishAttractInvestment").get(0);
        assertEquals("烘焙店招商", posted.param("Title"));
        assertEquals("2", posted.param("Times"));
        assertEquals("5", posted.param("Areas"));

        // Publishing finishes the edit screen and opens the merchant's own recruitment list.
        Activity mine = AppLauncher.next(edit, 100);
        assertEquals(MyInviteMerchantActivity.class, mine.getClass());
        ListView mineRows = rows(mine, R.id.pull_refresh_listview);
        server.waitUntil(() -> textsOf(mineRows).contains("烘焙店招商"));
        row(mineRows, "烘焙店招商").findViewById(R.id.tv_daizhifu).performClick();
        Activity pay = AppLauncher.next(mine, 100);
        // The amount owed, 100, is shown with two decimals and an M suffix.
        assertEquals("100.00M", ((TextView) pay.findViewById(R.id.pay_num)).getText().toString());
        // The usable balance CanUseMa of 500 appears as 500.0 once the account reply has been
        // applied.
        server.waitUntil(() -> "500.0".equals(((TextView) pay.findViewById(R.id.tv_my_M)).getText().toString()));

        pay.findViewById(R.id.bt_toPay).performClick();
        // Paying with no amount entered is refused with a toast before any pay request.
        assertEquals("支付码数不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.pay_yima_num)).setText("60");
        pay.findViewById(R.id.rb_weixin).performClick();
        pay.findViewById(R.id.bt_toPay).performClick();
        // The pay screen starts its next activity only after the PayAttractInvestment reply, so
        // the request can be read safely after this wait.
        server.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WebServiceStandIn.Request paid = server.requests("PayAttractInvestment").get(0);
        assertEquals("ZS0040", paid.param("OrderNumber"));
        // Choosing rb_weixin sends PayType 2, and the 60 entered goes out as 60.0.
        assertEquals("2", paid.param("PayType"));
        assertEquals("60.0", paid.param("PayMa"));

        Activity wechat = AppLauncher.next(pay, 100);
        assertEquals(WXPayEntryActivity.class, wechat.getClass());
        // The WeChat entry screen opens without a real payment result and shows the cancel toast,
        // so the post stays unpaid.
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
    }
}
