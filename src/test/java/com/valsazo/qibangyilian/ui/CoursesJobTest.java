/*
 * Exercises the training-course screens under Robolectric against replies registered per
 * web-service method on the server rule. Screens are reached through the home tiles, list rows, or
 * by direct launch, and each step waits for the asynchronous replies before checking what was
 * rendered and which parameters were sent. The shared builders detail and courses supply a course
 * and a one-row course list; the category they carry decides whether a course is treated as
 * online, offline or crowdfunded. courseHome stores the account and returns only once the
 * recommended course is shown. The purchase flows end at WXPayEntryActivity, which the tests see
 * toast 取消支付!, so payment is checked only up to the request the app sends.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.dataRows;
import static com.valsazo.qibangyilian.ui.JobScreens.dialogShows;
import static com.valsazo.qibangyilian.ui.JobScreens.itemView;
import static com.valsazo.qibangyilian.ui.JobScreens.popup;
import static com.valsazo.qibangyilian.ui.JobScreens.rows;
import static com.valsazo.qibangyilian.ui.JobScreens.tapRow;
import static com.valsazo.qibangyilian.ui.JobScreens.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
 * Training courses: the course home with its category tiles, the lists by type, a course's
 * detail, buying it (the WeChat stand-in leaves it unpaid), the purchase check before playing,
 * crowdfunding, the schedule and the teachers.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    static final String OK_EMPTY = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}";

    /**
     * The category argument chooses the kind of course: "1" for the online purchase, "0" for the
     * offline course whose button reads 报名, and "2" for crowdfunding with 发起众筹. LookNum 35 and
     * CourseMoney 99 feed the price line, and the single chapter's VideoPath is what the player
     * must receive.
     */
    static String detail(String category) {
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"CourseMoney\":\"99\",\"Describe\":\"从零开始学记账\","
                + "\"CourseImg\":\"\",\"Title\":\"会计入门\",\"CourseCategory\":\"" + category + "\",\"Teacher\":\"刘老师\","
                + "\"TeacherImage\":\"\",\"TeacherDescribe\":\"十年会计\",\"LookNum\":\"35\",\"baomingNum\":\"3\",\"TeacherId\":\"88\","
                + "\"CourseStartTime\":\"2024-06-01T09:00:00\",\"NowCrowdFundingNum\":\"2\",\"CourseAddress\":\"广州市天河路1号\","
                + "\"CrowdFundingNum\":\"10\",\"chapterList\":[{\"chapterName\":\"第一章 借贷\",\"VideoPath\":\"http://media.example/v/1.mp4\"}]}}";
    }

    private Activity courseHome() {
        // uid 1001 is the value later request checks expect as TeacherId; the values are stored
        // before any screen starts.
        Accounts.store("uid", "1001", "UserType", "2", "IsTradePassWord", "1");
        server.serve("GetCourseAdvertise", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"501\","
                + "\"CourseLunboImg\":\"/lb/1.png\"}],\"ResultCount\":[{\"Images\":\"/t/1.png\"}]}");
        // Recommended course 502, "Excel 技巧", is the row the other tests tap from home.
        server.serve("GetRecommandCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"502\",\"CourseImg\":\"\","
                + "\"Title\":\"Excel 技巧\",\"Describe\":\"表格\",\"LookNum\":\"8\",\"CourseStartTime\":\"2024-06-02T00:00:00\","
                + "\"CourseType\":\"1\",\"CourseMoney\":\"19\"}]}");
        Activity home = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), TrainNewActivity.class));
        // Waiting for the recommended title means both home replies are rendered before a caller
        // taps tiles or rows.
        server.waitUntil(() -> textsOf(home.findViewById(R.id.pull_refresh_listview)).contains("Excel 技巧"));
        return home;
    }

    @Test
    public void aCourseFoundByTypeIsBoughtButTheWeChatStandInLeavesItUnpaid() {
        Activity home = courseHome();
        // Two course types are offered; the test picks the second one, 营销 with ID 2.
        server.serve("GetCourseType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"1\",\"TypeName\":\"财务\"},"
                + "{\"ID\":\"2\",\"TypeName\":\"营销\"}]}");
        server.serve("GetOnlineCoursesList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"503\",\"Image\":\"\","
                + "\"Title\":\"会计入门\",\"Describe\":\"记账\",\"LooksNum\":\"35\",\"StartTime\":\"2024-06-01T09:00:00\","
                + "\"CourseCategory\":\"1\",\"Money\":\"99\"}]}");
        server.serve("GetCourseDetail", detail("1"));
        // ResultData "0" marks the course as not yet bought, so rl_buy leads to the payment popup.
        server.serve("CheckMyIsBuyCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"0\"}");
        server.serve("GenerateCourseOrder1", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"OrderNumber\":\"KC0503\","
                + "\"AllPayRMB\":\"99\",\"PayMa\":\"0\",\"PayRMB\":\"99\",\"PayMaFee\":\"0\"}}");
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"MyRMB\":\"20\"}}");
        // The pay reply carries WeChat pay fields; after it arrives the app starts
        // WXPayEntryActivity.
        server.serve("PayCourseOrder1", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"appid\":\"wx1\",\"mch_id\":\"m1\","
                + "\"prepay_id\":\"p1\",\"package\":\"Sign=WXPay\",\"nonce_str\":\"n1\",\"timestamp\":\"1714550400\",\"sign\":\"s1\",\"key\":\"k1\"}}");

        home.findViewById(R.id.img_train_fenlei_1).performClick();
        Activity online = AppLauncher.next(home, 100);
        server.waitUntil(() -> textsOf(online.findViewById(R.id.listview)).contains("会计入门"));
        online.findViewById(R.id.rl_type2).performClick();
        ListView types = (ListView) online.findViewById(R.id.lv_type2);
        // Child 1 is 营销; picking it reloads the list, so the second list request must carry
        // CourseTypeId 2.
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("营销", ((TextView) online.findViewById(R.id.tv_type2)).getText().toString());
        // The first list already shows 会计入门, so the wait also requires the second request and the
        // refreshed single row before tapping.
        server.waitUntil(() -> server.requests("GetOnlineCoursesList").size() == 2 && dataRows(rows(online, R.id.listview)) == 1);
        assertEquals("2", server.requests("GetOnlineCoursesList").get(1).param("CourseTypeId"));
        tapRow(rows(online, R.id.listview), "会计入门");

        Activity course = AppLauncher.next(online, 100);
        // Waiting until no dialog shows means the loaded detail, not a loading screen, receives
        // the next clicks.
        server.waitUntil(() -> server.requests("CheckMyIsBuyCourse").size() == 1 && !dialogShows());
        assertEquals("会计入门", ((TextView) course.findViewById(R.id.tv_name)).getText().toString());
        // LookNum 35 and CourseMoney 99 render as "已有35人学过  |  99.00M", with the price given two
        // decimals.
        assertEquals("已有35人学过  |  99.00M", ((TextView) course.findViewById(R.id.tv_price)).getText().toString());

        course.findViewById(R.id.rl_buy).performClick();
        server.waitUntil(() -> popup() != null);
        View pay = popup().getContentView();
        assertEquals("99.00元", ((TextView) pay.findViewById(R.id.txt_price)).getText().toString());
        // With no payment method chosen, the tap only toasts and sends no PayCourseOrder1.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("PayCourseOrder1").isEmpty());

        pay.findViewById(R.id.rb_weixin_partner).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        server.waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        WebServiceStandIn.Request paid = server.requests("PayCourseOrder1").get(0);
        assertEquals("KC0503", paid.param("OrderNumber"));
        // Type "2" is what the app sends once rb_weixin_partner has been chosen.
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
        // courseId 502 comes from the tapped recommended row's ID.
        assertEquals("502", course.getIntent().getStringExtra("courseId"));
        ListView chapters = (ListView) course.findViewById(R.id.listview);
        // For the single chapter in detail("1"), the chapter list reports 2 entries; the wait also
        // covers the purchase check and the dialog closing.
        server.waitUntil(() -> chapters.getCount() == 2 && server.requests("CheckMyIsBuyCourse").size() == 1 && !dialogShows());

        // For a course not yet bought, tapping position 1 shows a popup of choices instead of
        // playing.
        chapters.performItemClick(null, 1, 1);
        server.waitUntil(() -> popup() != null);
        PopupWindow first = popup();
        ListView choices = (ListView) first.getContentView().findViewById(R.id.listview);
        // Item 1 is the exchange-code choice, which enterExchangeCode picks.
        assertEquals("使用兑换码直接观看", choices.getAdapter().getItem(1));
        enterExchangeCode(choices, "KC-BAD");
        server.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // CheckWatchNumIsCourse answers "0", so the code is rejected with the format toast and no
        // player is started.
        assertEquals("输入的兑换码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(course).peekNextStartedActivity());

        // Registering the reply again with "1" makes the next check accept the code.
        server.serve("CheckWatchNumIsCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"1\"}");
        chapters.performItemClick(null, 1, 1);
        // The second tap shows a new popup; waiting for one other than first keeps the test from
        // acting on the old list.
        server.waitUntil(() -> popup() != first);
        enterExchangeCode((ListView) popup().getContentView().findViewById(R.id.listview), "KC-2024");
        server.waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        // get(1) is the second check, which carries the accepted code KC-2024.
        assertEquals("KC-2024", server.requests("CheckWatchNumIsCourse").get(1).param("WatchNum"));
        Activity player = AppLauncher.next(course, 100);
        assertEquals(VedioPlayActivity.class, player.getClass());
        // videoUrl is the chapter's VideoPath from detail.
        assertEquals("http://media.example/v/1.mp4", player.getIntent().getStringExtra("videoUrl"));
        assertEquals("会计入门", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aBoughtCourseWithoutChaptersSaysSoInsteadOfPlaying() {
        Activity home = courseHome();
        // The greedy regex spans from the first "[{" to the last "}]", which in detail is exactly
        // the chapter array, leaving "chapterList":[].
        server.serve("GetCourseDetail", detail("1").replaceFirst("\\[\\{.*\\}\\]", "[]"));
        server.serve("CheckMyIsBuyCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"1\"}");
        tapRow(rows(home, R.id.pull_refresh_listview), "Excel 技巧");
        Activity course = AppLauncher.next(home, 100);
        server.waitUntil(() -> server.requests("CheckMyIsBuyCourse").size() == 1 && !dialogShows());

        // Play triggers a second purchase check; bought but without chapters, it toasts and starts
        // nothing.
        course.findViewById(R.id.img_play).performClick();
        server.waitUntil(() -> server.requests("CheckMyIsBuyCourse").size() == 2 && !dialogShows());
        assertEquals("暂无课程章节", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(course).peekNextStartedActivity());
    }

    /**
     * Builds a one-row course list with the given id, title and category, priced 50 with no
     * crowdfunding places.
     */
    static String courses(String id, String title, String category) {
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"" + id + "\",\"Image\":\"\",\"Title\":\""
                + title + "\",\"Describe\":\"\",\"LooksNum\":\"3\",\"StartTime\":\"2024-06-05T09:00:00\",\"CourseCategory\":\""
                + category + "\",\"Money\":\"50\",\"NowCrowdFundingNum\":\"0\",\"CrowdFundingNum\":\"0\"}]}";
    }

    @Test
    public void theScheduleAndATeachersCoursesLeadToTheirCourses() {
        Activity home = courseHome();
        server.serve("GetCourseType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"1\",\"TypeName\":\"财务\"}]}");
        server.serve("GetoffLineCourseList", courses("601", "周六税务课", "0"));
        server.serve("GetTeacher", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"88\",\"UserHeaderImg\":\"\","
                + "\"TrueName\":\"刘老师\",\"Describe\":\"十年会计\"}]}");
        server.serve("GetTeacherCourse", courses("602", "刘老师的成本课", "1"));
        // detail("0") is served for the offline course, whose btn_buy text is expected to become
        // 报名.
        server.serve("GetCourseDetail", detail("0"));

        home.findViewById(R.id.img_train_fenlei_2).performClick();
        Activity schedule = AppLauncher.next(home, 100);
        server.waitUntil(() -> textsOf(schedule.findViewById(R.id.listview)).contains("周六税务课"));
        tapRow(rows(schedule, R.id.listview), "周六税务课");
        Activity offline = AppLauncher.next(schedule, 100);
        assertEquals("601", offline.getIntent().getStringExtra("courseId"));
        // The button changing to 报名 shows that the detail reply has been applied.
        server.waitUntil(() -> "报名".equals(((TextView) offline.findViewById(R.id.btn_buy)).getText().toString()));

        home.findViewById(R.id.img_train_fenlei_3).performClick();
        Activity teachers = AppLauncher.next(home, 100);
        ((EditText) teachers.findViewById(R.id.et_teacher_search)).setText("刘");
        ListView found = rows(teachers, R.id.pull_refresh_listview);
        // The first load runs before the search, so this wait proves the unfiltered request
        // completed.
        server.waitUntil(() -> textsOf(found).contains("刘老师"));
        teachers.findViewById(R.id.btn_search).performClick();
        server.waitUntil(() -> server.requests("GetTeacher").size() == 2 && dataRows(found) == 1);
        // The second GetTeacher request, sent by btn_search, carries the typed key 刘.
        assertEquals("刘", server.requests("GetTeacher").get(1).param("SearchKey"));
        tapRow(rows(teachers, R.id.pull_refresh_listview), "刘老师");
        Activity teacherCourses = AppLauncher.next(teachers, 100);
        server.waitUntil(() -> textsOf(teacherCourses.findViewById(R.id.listview)).contains("刘老师的成本课"));
        // teacherId 88 is the ID of the tapped teacher row.
        assertEquals("88", server.requests("GetTeacherCourse").get(0).param("teacherId"));
        tapRow(rows(teacherCourses, R.id.listview), "刘老师的成本课");
        assertEquals("602", AppLauncher.next(teacherCourses, 100).getIntent().getStringExtra("courseId"));
    }

    @Test
    public void aBookedOfflineCourseShowsItsWatchCodeAndIsRefunded() {
        Accounts.store("uid", "1001", "UserType", "2", "IsTradePassWord", "1");
        // WatchNumber KC2024 is expected both on the order detail and in the refund request.
        server.serve("GetMyCourseList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"CourseId\":\"601\","
                + "\"CourseImg\":\"\",\"Title\":\"周六税务课\",\"Describe\":\"\",\"LookNum\":\"3\",\"CourseStartTime\":\"2024-06-05T09:00:00\","
                + "\"CourseCategory\":\"0\",\"CourseMoney\":\"50\",\"CourseAddress\":\"广州市天河路1号\",\"WatchNumber\":\"KC2024\","
                + "\"OrderState\":\"待上课\"}]}");
        server.serve("CancelOfflineCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"退款成功\",\"ResultData\":\"1\"}");
        Activity mine = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), CourseManageActivity.class));
        server.waitUntil(() -> textsOf(mine.findViewById(R.id.listview)).contains("周六税务课"));
        tapRow(rows(mine, R.id.listview), "周六税务课");

        Activity order = AppLauncher.next(mine, 100);
        assertEquals(CourseOrderDetailActivity.class, order.getClass());
        assertTrue(textsOf(order.getWindow().getDecorView()).contains("兑换码:  KC2024"));
        order.findViewById(R.id.btn_tuikuan).performClick();
        // The refund request is sent only after 确定 is tapped in the confirmation dialog.
        JobScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The order screen finishing marks the refund reply as handled.
        server.waitUntil(() -> order.isFinishing());
        assertEquals("KC2024", server.requests("CancelOfflineCourse").get(0).param("WatchNumber"));
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTeacherDeletesACourseOrderFromTheirOrders() {
        Accounts.store("uid", "1001", "UserType", "2", "IsTradePassWord", "1");
        // OrderNumber KC0503 is the value the delete request must carry.
        server.serve("GetCourseOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"9\",\"Images\":\"\","
                + "\"GoodsName\":\"会计入门\",\"OrderState\":\"待付款\",\"Models\":\"\",\"CreateTime\":\"2024-05-01T10:00:00\","
                + "\"BuyNum\":\"1\",\"BuyMoney\":\"99\",\"BusinessAllName\":\"王小明\",\"AllCustomerMoney\":\"99\",\"AllCustomerMa\":\"0\","
                + "\"OrderNumber\":\"KC0503\",\"BusinessHeaderImage\":\"\",\"DeliverGoods\":\"0\",\"danjia\":\"99\",\"GoodsTypeNum\":\"1\"}]}");
        server.serve("DeleteTeacherCourse", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"1\"}");
        Activity orders = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), TeacherCourseOrderActivity.class));
        server.waitUntil(() -> textsOf(orders.findViewById(R.id.pull_refresh_listview)).contains("会计入门"));
        // TeacherId is the stored uid 1001.
        assertEquals("1001", server.requests("GetCourseOrderList").get(0).param("TeacherId"));

        ListView list = rows(orders, R.id.pull_refresh_listview);
        // The order row sits at list position 1; its iv_daifu button opens a dialog offering 删除.
        itemView(list, 1).findViewById(R.id.iv_daifu).performClick();
        JobScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // After deleting, the screen starts TeacherCourseOrderActivity again. The toast 删除订单成功 is
        // the app's own text, since the reply's ResultMsg is empty.
        server.waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals("KC0503", server.requests("DeleteTeacherCourse").get(0).param("OrderNumber"));
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TeacherCourseOrderActivity.class, AppLauncher.next(orders, 100).getClass());
    }

    /**
     * Picks item 1 of the current popup's choice list, types code into the latest AlertDialog's
     * updateyoufei field and confirms with the positive button; the list passed in must belong to
     * the popup now showing.
     */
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
        // CourseCategory "2" makes the course open as a crowdfunding course.
        server.serve("GetCrowdFundingList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"503\",\"Image\":\"\","
                + "\"Title\":\"会计入门\",\"Describe\":\"记账\",\"LooksNum\":\"35\",\"StartTime\":\"2024-06-01T09:00:00\","
                + "\"CourseCategory\":\"2\",\"NowCrowdFundingNum\":\"2\",\"CrowdFundingNum\":\"10\",\"Money\":\"99\"}]}");
        server.serve("GetCourseDetail", detail("2"));
        // Round 77 has 6 of its 10 places still free.
        server.serve("GetPersonCrowdFundingList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"77\","
                + "\"StartTime\":\"2024-07-01T09:00:00\",\"Address\":\"深圳市福田路2号\",\"SurplusCrowdFundingNum\":\"6\",\"CrowdFundingNum\":\"10\"}]}");
        // ResultData "1" allows the user to start a crowdfunding round, so rl_buy opens
        // EditCrowdFundingCourseActivity.
        server.serve("CheckUserIsCanCrowdFunding", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"1\"}");
        server.serve("PublishCrowdFunding", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"发起成功\",\"ResultData\":\"\"}");
        // CanUseMa 500 is expected on the pay screen as "500.0".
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
        server.waitUntil(() -> dataRows(rounds) == 2);
        assertEquals("发起众筹", ((TextView) course.findViewById(R.id.btn_buy)).getText().toString());
        View joined = itemView(rounds, 3);
        // "4|10" is derived from CrowdFundingNum 10 minus SurplusCrowdFundingNum 6, giving 4
        // places taken of 10.
        assertTrue(textsOf(joined).contains("深圳市福田路2号") && textsOf(joined).contains("4|10"));

        course.findViewById(R.id.rl_buy).performClick();
        server.waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        Activity start = AppLauncher.next(course, 100);
        assertEquals(EditCrowdFundingCourseActivity.class, start.getClass());
        start.findViewById(R.id.tv_commit).performClick();
        // Committing without a start time only toasts, so the time and address are then set
        // directly in the views.
        assertEquals("请选择开课时间", ShadowToast.getTextOfLatestToast());
        ((TextView) start.findViewById(R.id.tv_start_time)).setText("2024-08-01 09:00");
        ((EditText) start.findViewById(R.id.et_address)).setText("广州市天河路1号");
        start.findViewById(R.id.tv_commit).performClick();
        server.waitUntil(() -> start.isFinishing());
        // CourseId 503 is the ID of the course opened from the crowdfunding list.
        assertEquals("503", server.requests("PublishCrowdFunding").get(0).param("CourseId"));

        // The row view captured earlier is used to join round 77, which opens PayCourseActivity
        // with PersonCrowdId 77.
        joined.findViewById(R.id.btn).performClick();
        Activity pay = AppLauncher.next(course, 100);
        assertEquals(PayCourseActivity.class, pay.getClass());
        assertEquals("77", pay.getIntent().getStringExtra("PersonCrowdId"));
        server.waitUntil(() -> "500.0".equals(((TextView) pay.findViewById(R.id.tv_my_M)).getText().toString()));
        pay.findViewById(R.id.bt_toPay).performClick();
        // With no amount entered, the pay tap only toasts.
        assertEquals("支付码数不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.pay_yima_num)).setText("50");
        pay.findViewById(R.id.rb_weixin).performClick();
        pay.findViewById(R.id.bt_toPay).performClick();
        server.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WebServiceStandIn.Request order = server.requests("GenerateCourseOrder").get(0);
        // The order is flagged IsPersonCrowd "1" for round 77, and payment then uses the returned
        // order number KC0777.
        assertEquals("1", order.param("IsPersonCrowd"));
        assertEquals("77", order.param("PersonCrowdId"));
        assertEquals("KC0777", server.requests("PayCourseOrder").get(0).param("OrderNumber"));
        assertEquals(WXPayEntryActivity.class, AppLauncher.next(pay, 100).getClass());
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
    }
}
