package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * Job 30, merchant recruitment: browse the posts by region and open one; a merchant posts one, finds
 * it unpaid under "my recruitment" and pays for it (the WeChat stand-in leaves it unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantRecruitmentJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    private static void loggedIn(String userType) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("uid", "1001").putString("UserType", userType).commit();
    }

    private static ListView rows(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void postsAreBrowsedByRegionAndOneOpensWithItsPhone() {
        loggedIn("2");
        server.serve("GetAttractInvestmentList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"31\","
                + "\"Title\":\"茶饮加盟招商\",\"UserName\":\"张老板\",\"BrowseNum\":\"88\",\"UserHeadImage\":\"\"}]}");
        server.serve("GetAttractInvestmentInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Title\":\"茶饮加盟招商\","
                + "\"Image\":\"\",\"Phone\":\"13800000009\"}}");
        Activity list = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), InviteMerchantActivity.class));

        list.findViewById(R.id.tv_area).performClick();
        Activity region = AppLauncher.next(list, 100);
        ListView regions = (ListView) region.findViewById(R.id.lv_region);
        regions.performItemClick(null, 1, 1);
        assertEquals("广东省", ((TextView) region.findViewById(R.id.tv_title)).getText().toString());
        regions.performItemClick(null, 1, 1);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 1002,
                shadowOf(region).getResultIntent());
        assertEquals("广州市", ((TextView) list.findViewById(R.id.tv_area)).getText().toString());
        server.waitUntil(() -> server.requests("GetAttractInvestmentList").stream().anyMatch(r -> "广州市".equals(r.param("CityName"))));
        WebServiceStandIn.Request byCity = server.requests("GetAttractInvestmentList").stream()
                .filter(r -> "广州市".equals(r.param("CityName"))).findFirst().get();
        assertEquals("广东省", byCity.param("ProvinceName"));
        assertEquals("1", byCity.param("PageIndex"));

        server.waitUntil(() -> rows(list).getChildCount() > 1);
        tapRow(rows(list), "茶饮加盟招商");
        Activity detail = AppLauncher.next(list, 100);
        server.waitUntil(() -> "茶饮加盟招商".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("31", server.requests("GetAttractInvestmentInfo").get(0).param("InvestId"));
        detail.findViewById(R.id.img_phone).performClick();
        assertTrue(textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13800000009"));
    }

    @Test
    public void aMerchantPostsOneAndPaysForItButTheWeChatStandInLeavesItUnpaid() {
        loggedIn("1");
        server.serve("GetAttractInvestmentList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("GetAttractInvestmentTime", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"2\",\"Name\":\"一个月\"}]}");
        server.serve("GetAttractInvestmentArea", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"5\",\"Name\":\"广东省\"}]}");
        server.serve("CheckAttractInvestmentIsFirst", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("PublishAttractInvestment", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"发布成功\",\"ResultData\":\"\"}");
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
        server.waitUntil(() -> server.requests("GetAttractInvestmentArea").size() == 1);

        edit.findViewById(R.id.tv_commit).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("CheckAttractInvestmentIsFirst").isEmpty());

        ((EditText) edit.findViewById(R.id.et_title)).setText("烘焙店招商");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800000000");
        choose(edit, R.id.tv_time);
        choose(edit, R.id.tv_area);
        edit.findViewById(R.id.tv_commit).performClick();
        server.waitUntil(() -> edit.isFinishing());
        WebServiceStandIn.Request posted = server.requests("PublishAttractInvestment").get(0);
        assertEquals("烘焙店招商", posted.param("Title"));
        assertEquals("2", posted.param("Times"));
        assertEquals("5", posted.param("Areas"));

        Activity mine = AppLauncher.next(edit, 100);
        assertEquals(MyInviteMerchantActivity.class, mine.getClass());
        server.waitUntil(() -> rows(mine).getChildCount() > 1);
        rows(mine).getChildAt(1).findViewById(R.id.tv_daizhifu).performClick();
        Activity pay = AppLauncher.next(mine, 100);
        assertEquals("100.00M", ((TextView) pay.findViewById(R.id.pay_num)).getText().toString());
        server.waitUntil(() -> server.requests("GetMyAccountInfo").size() >= 1);
        idle();

        pay.findViewById(R.id.bt_toPay).performClick();
        assertEquals("支付码数不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.pay_yima_num)).setText("60");
        pay.findViewById(R.id.rb_weixin).performClick();
        pay.findViewById(R.id.bt_toPay).performClick();
        server.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WebServiceStandIn.Request paid = server.requests("PayAttractInvestment").get(0);
        assertEquals("ZS0040", paid.param("OrderNumber"));
        assertEquals("2", paid.param("PayType"));
        assertEquals("60.0", paid.param("PayMa"));

        Activity wechat = AppLauncher.next(pay, 100);
        assertEquals(WXPayEntryActivity.class, wechat.getClass());
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
    }

    /** Opens a picker of the post form and takes its first choice. */
    private static void choose(Activity edit, int field) {
        edit.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        idle();
    }

    private static String textsOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
