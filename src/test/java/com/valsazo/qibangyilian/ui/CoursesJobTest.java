package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.ForumJobTest.rows;
import static com.valsazo.qibangyilian.ui.ForumJobTest.tapRow;
import static com.valsazo.qibangyilian.ui.ForumJobTest.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
 * Job 28, training courses: the course home with its category tiles, the lists by type, a course's
 * detail, buying it (the WeChat stand-in leaves it unpaid), the purchase check before playing,
 * crowdfunding, the schedule and the teachers.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    static final String OK_EMPTY = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}";

    static String detail(String category) {
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"CourseMoney\":\"99\",\"Describe\":\"从零开始学记账\","
                + "\"CourseImg\":\"\",\"Title\":\"会计入门\",\"CourseCategory\":\"" + category + "\",\"Teacher\":\"刘老师\","
                + "\"TeacherImage\":\"\",\"TeacherDescribe\":\"十年会计\",\"LookNum\":\"35\",\"baomingNum\":\"3\",\"TeacherId\":\"88\","
                + "\"CourseStartTime\":\"2024-06-01T09:00:00\",\"NowCrowdFundingNum\":\"2\",\"CourseAddress\":\"广州市天河路1号\","
                + "\"CrowdFundingNum\":\"10\",\"chapterList\":[{\"chapterName\":\"第一章 借贷\",\"VideoPath\":\"http://media.example/v/1.mp4\"}]}}";
    }

    static void loggedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("uid", "1001").putString("UserType", "2").putString("IsTradePassWord", "1").commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Activity courseHome() {
        loggedIn();
        server.serve("GetCourseAdvertise", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"501\","
                + "\"CourseLunboImg\":\"/lb/1.png\"}],\"ResultCount\":[{\"Images\":\"/t/1.png\"}]}");
        server.serve("GetRecommandCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"502\",\"CourseImg\":\"\","
                + "\"Title\":\"Excel 技巧\",\"Describe\":\"表格\",\"LookNum\":\"8\",\"CourseStartTime\":\"2024-06-02T00:00:00\","
                + "\"CourseType\":\"1\",\"CourseMoney\":\"19\"}]}");
        Activity home = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), TrainNewActivity.class));
        server.waitUntil(() -> textsOf(home.findViewById(R.id.pull_refresh_listview)).contains("Excel 技巧"));
        return home;
    }

    @Test
    public void aCourseFoundByTypeIsBoughtButTheWeChatStandInLeavesItUnpaid() {
        Activity home = courseHome();
        server.serve("GetCourseType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"1\",\"TypeName\":\"财务\"},"
                + "{\"ID\":\"2\",\"TypeName\":\"营销\"}]}");
        server.serve("GetOnlineCoursesList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"503\",\"Image\":\"\","
                + "\"Title\":\"会计入门\",\"Describe\":\"记账\",\"LooksNum\":\"35\",\"StartTime\":\"2024-06-01T09:00:00\","
                + "\"CourseCategory\":\"1\",\"Money\":\"99\"}]}");
        server.serve("GetCourseDetail", detail("1"));
        server.serve("CheckMyIsBuyCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"0\"}");
        server.serve("GenerateCourseOrder1", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"OrderNumber\":\"KC0503\","
                + "\"AllPayRMB\":\"99\",\"PayMa\":\"0\",\"PayRMB\":\"99\",\"PayMaFee\":\"0\"}}");
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"MyRMB\":\"20\"}}");
        server.serve("PayCourseOrder1", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"appid\":\"wx1\",\"mch_id\":\"m1\","
                + "\"prepay_id\":\"p1\",\"package\":\"Sign=WXPay\",\"nonce_str\":\"n1\",\"timestamp\":\"1714550400\",\"sign\":\"s1\",\"key\":\"k1\"}}");

        home.findViewById(R.id.img_train_fenlei_1).performClick();
        Activity online = AppLauncher.next(home, 100);
        server.waitUntil(() -> textsOf(online.findViewById(R.id.listview)).contains("会计入门"));
        online.findViewById(R.id.rl_type2).performClick();
        ListView types = (ListView) online.findViewById(R.id.lv_type2);
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("营销", ((TextView) online.findViewById(R.id.tv_type2)).getText().toString());
        server.waitUntil(() -> server.requests("GetOnlineCoursesList").size() == 2);
        assertEquals("2", server.requests("GetOnlineCoursesList").get(1).param("CourseTypeId"));
        server.waitUntil(() -> textsOf(online.findViewById(R.id.listview)).contains("会计入门"));
        tapRow(rows(online, R.id.listview), "会计入门");

        Activity course = AppLauncher.next(online, 100);
        server.waitUntil(() -> server.requests("CheckMyIsBuyCourse").size() == 1 && idleThen(true));
        assertEquals("会计入门", ((TextView) course.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已有35人学过  |  99.00M", ((TextView) course.findViewById(R.id.tv_price)).getText().toString());

        course.findViewById(R.id.rl_buy).performClick();
        server.waitUntil(() -> server.requests("GetMyAccountInfo").size() == 1 && idleThen(popup() != null));
        View pay = popup().getContentView();
        assertEquals("99.00元", ((TextView) pay.findViewById(R.id.txt_price)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("PayCourseOrder1").isEmpty());

        pay.findViewById(R.id.rb_weixin_partner).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        server.waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        WebServiceStandIn.Request paid = server.requests("PayCourseOrder1").get(0);
        assertEquals("KC0503", paid.param("OrderNumber"));
        assertEquals("2", paid.param("Type"));
        Activity wechat = AppLauncher.next(course, 100);
        assertEquals(WXPayEntryActivity.class, wechat.getClass());
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnboughtCourseDoesNotPlayUntilTheServerAcceptsAnExchangeCode() {
        Activity home = courseHome();
        server.serve("GetCourseDetail", detail("1"));
        server.serve("CheckMyIsBuyCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"0\"}");
        server.serve("CheckWatchNumIsCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"0\"}");
        tapRow(rows(home, R.id.pull_refresh_listview), "Excel 技巧");
        Activity course = AppLauncher.next(home, 100);
        assertEquals("502", course.getIntent().getStringExtra("courseId"));
        ListView chapters = (ListView) course.findViewById(R.id.listview);
        server.waitUntil(() -> chapters.getCount() == 2 && server.requests("CheckMyIsBuyCourse").size() == 1);

        chapters.performItemClick(null, 1, 1);
        server.waitUntil(() -> server.requests("CheckMyIsBuyCourse").size() == 2 && idleThen(popup() != null));
        ListView choices = (ListView) popup().getContentView().findViewById(R.id.listview);
        assertEquals("使用兑换码直接观看", choices.getAdapter().getItem(1));
        enterExchangeCode(choices, "KC-BAD");
        server.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("输入的兑换码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(course).peekNextStartedActivity());

        server.serve("CheckWatchNumIsCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"1\"}");
        chapters.performItemClick(null, 1, 1);
        server.waitUntil(() -> server.requests("CheckMyIsBuyCourse").size() == 3 && idleThen(true));
        enterExchangeCode((ListView) popup().getContentView().findViewById(R.id.listview), "KC-2024");
        server.waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        assertEquals("KC-2024", server.requests("CheckWatchNumIsCourse").get(1).param("WatchNum"));
        Activity player = AppLauncher.next(course, 100);
        assertEquals(VedioPlayActivity.class, player.getClass());
        assertEquals("http://media.example/v/1.mp4", player.getIntent().getStringExtra("videoUrl"));
        assertEquals("会计入门", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
    }

    private static void enterExchangeCode(ListView choices, String code) {
        choices.performItemClick(null, 1, 1);
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.updateyoufei)).setText(code);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aCrowdfundingIsStartedAndJoinedButTheJoiningStaysUnpaid() {
        Activity home = courseHome();
        server.serve("GetCourseType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"1\",\"TypeName\":\"财务\"}]}");
        server.serve("GetCrowdFundingList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"503\",\"Image\":\"\","
                + "\"Title\":\"会计入门\",\"Describe\":\"记账\",\"LooksNum\":\"35\",\"StartTime\":\"2024-06-01T09:00:00\","
                + "\"CourseCategory\":\"2\",\"NowCrowdFundingNum\":\"2\",\"CrowdFundingNum\":\"10\",\"Money\":\"99\"}]}");
        server.serve("GetCourseDetail", detail("2"));
        server.serve("GetPersonCrowdFundingList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"77\","
                + "\"StartTime\":\"2024-07-01T09:00:00\",\"Address\":\"深圳市福田路2号\",\"SurplusCrowdFundingNum\":\"6\",\"CrowdFundingNum\":\"10\"}]}");
        server.serve("CheckUserIsCanCrowdFunding", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"1\"}");
        server.serve("PublishCrowdFunding", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"发起成功\",\"ResultData\":\"\"}");
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"MyRMB\":\"0\",\"FrozenMa\":\"0\","
                + "\"CanUseMa\":\"500\",\"MyMa\":\"500\",\"TradeingZhaocaigui\":\"0\",\"MyKMa\":\"0\"}}");
        server.serve("GenerateCourseOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"OrderNumber\":\"KC0777\"}}");
        server.serve("PayCourseOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"appid\":\"wx1\",\"mch_id\":\"m1\","
                + "\"prepay_id\":\"p1\",\"package\":\"Sign=WXPay\",\"nonce_str\":\"n1\",\"timestamp\":\"1714550400\",\"sign\":\"s1\",\"key\":\"k1\"}}");
        home.findViewById(R.id.img_train_fenlei_4).performClick();
        Activity list = AppLauncher.next(home, 100);
        server.waitUntil(() -> textsOf(list.findViewById(R.id.listview)).contains("会计入门"));
        tapRow(rows(list, R.id.listview), "会计入门");

        Activity course = AppLauncher.next(list, 100);
        ListView rounds = rows(course, R.id.pulltorefreshlistview);
        server.waitUntil(() -> rounds.getAdapter().getCount() - rounds.getHeaderViewsCount() - rounds.getFooterViewsCount() == 2);
        assertEquals("发起众筹", ((TextView) course.findViewById(R.id.btn_buy)).getText().toString());
        View joined = row(rounds, 3);
        assertTrue(textsOf(joined).contains("深圳市福田路2号") && textsOf(joined).contains("4|10"));

        course.findViewById(R.id.rl_buy).performClick();
        server.waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        Activity start = AppLauncher.next(course, 100);
        assertEquals(EditCrowdFundingCourseActivity.class, start.getClass());
        start.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择开课时间", ShadowToast.getTextOfLatestToast());
        ((TextView) start.findViewById(R.id.tv_start_time)).setText("2024-08-01 09:00");
        ((EditText) start.findViewById(R.id.et_address)).setText("广州市天河路1号");
        start.findViewById(R.id.tv_commit).performClick();
        server.waitUntil(() -> start.isFinishing());
        assertEquals("503", server.requests("PublishCrowdFunding").get(0).param("CourseId"));

        joined.findViewById(R.id.btn).performClick();
        Activity pay = AppLauncher.next(course, 100);
        assertEquals(PayCourseActivity.class, pay.getClass());
        assertEquals("77", pay.getIntent().getStringExtra("PersonCrowdId"));
        server.waitUntil(() -> "500.0".equals(((TextView) pay.findViewById(R.id.tv_my_M)).getText().toString()));
        pay.findViewById(R.id.bt_toPay).performClick();
        assertEquals("支付码数不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.pay_yima_num)).setText("50");
        pay.findViewById(R.id.rb_weixin).performClick();
        pay.findViewById(R.id.bt_toPay).performClick();
        server.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WebServiceStandIn.Request order = server.requests("GenerateCourseOrder").get(0);
        assertEquals("1", order.param("IsPersonCrowd"));
        assertEquals("77", order.param("PersonCrowdId"));
        assertEquals("KC0777", server.requests("PayCourseOrder").get(0).param("OrderNumber"));
        assertEquals(WXPayEntryActivity.class, AppLauncher.next(pay, 100).getClass());
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
    }

    /** A row of the list as the user sees it when scrolled to (position counts the list's headers). */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean idleThen(boolean value) {
        idle();
        return value;
    }
}
