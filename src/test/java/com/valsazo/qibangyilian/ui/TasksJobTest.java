/*
 * Runs the task-centre screens end to end under Robolectric. Each test first queues JSON answers
 * on the server rule by method name, then opens a screen and waits until the answer shows. It then
 * acts and checks both what the screen shows and which requests went out with which parameters. A
 * method is served again before an action when the reload that follows must return something
 * different. The sign-in and video tests go through the six-group task list via openTask. The
 * first test reads the QR code back from the poster bitmap with ZXing.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * The task centre with its rewards, the daily sign-in, the study videos and the invitation
 * poster with its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Its ResultMsg is the toast the reward test expects, so the screen must show the server's
     * message rather than its own text.
     */
    private static final String OK = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"领取成功\",\"ResultData\":\"\"}";

    /**
     * Only IsFinishTargetOne varies. The test reads "1" as a claimable reward (立即领取) and "2" as
     * claimed (已领取), while target two's "0" shows 未完成. MonthComeMa 520 against TargetOneMa 500 is
     * why target one counts as reached.
     */
    private static String taskCentre(String targetOne) {
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"IsFinishEveryDayTask\":\"1\",\"IsFinishTargetOne\":\""
                + targetOne + "\",\"IsFinishTargetTwo\":\"0\",\"IsFinishTargetThree\":\"0\",\"DayComeMa\":\"30\",\"MonthComeMa\":\"520\","
                + "\"TargetOneMa\":\"500\",\"TargetTwoMa\":\"1000\",\"TargetThreeMa\":\"2000\",\"TargetOneMaReward\":\"10\","
                + "\"TargetTwoMaReward\":\"20\",\"TargetThreeMaReward\":\"50\"}}";
    }

    @Test
    public void theTaskCentreClaimsAMonthlyRewardAndOpensTheInvitationPosterWithItsQrCode() throws Exception {
        Accounts.user("2");
        server.serve("GetBuLuoTaskCenterInfo", taskCentre("1"));
        server.serve("BuLuoTaskReceiveRewards", OK);
        server.serve("GetUserInfoByID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"UniqueNumber\":\"YQ8842\"}}");
        server.serve("GetInvitationImg", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"/poster/1.png\"}");
        // The served poster is one flat colour with no code in it, so the QR code decoded at the
        // end must be drawn onto the poster by the app.
        server.serveFile("res.app-server.example", "poster/1.png", png(600, 900));
        Activity main = JobScreens.mainScreen();
        main.findViewById(R.id.ll_all).performClick();
        Activity tasks = AppLauncher.next(main, 100);
        // Waiting on the button's text, not the request, ensures the answer has been applied to
        // the views before the asserts.
        server.waitUntil(() -> "立即领取".equals(text(tasks, R.id.btn_dan1)));
        // The label is MonthComeMa over TargetOneMa: 520 and 500 from the served answer.
        assertEquals("单月收码(520/500)", text(tasks, R.id.tv_dan1));
        assertEquals("未完成", text(tasks, R.id.btn_dan2));

        // Served before the click, so any reload of the centre after the claim reads target one as
        // "2" and the button can turn to 已领取.
        server.serve("GetBuLuoTaskCenterInfo", taskCentre("2"));
        tasks.findViewById(R.id.btn_dan1).performClick();
        server.waitUntil(() -> "已领取".equals(text(tasks, R.id.btn_dan1)));
        // RewardType 1 stands for the first of the three monthly targets.
        assertEquals("1", server.requests("BuLuoTaskReceiveRewards").get(0).param("RewardType"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        tasks.findViewById(R.id.tv_fen).performClick();
        Activity poster = AppLauncher.next(tasks, 100);
        ImageView image = (ImageView) poster.findViewById(R.id.img_bg);
        // The image loads asynchronously, so the bitmap can only be read once a BitmapDrawable is
        // set.
        server.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Fails with a ZXing exception if no QR code is found on the shown bitmap, not only on a
        // wrong text.
        assertEquals("http://www.app-server.example/BarterBusiness/Trans/TransForm.aspx?uid=1001", qrIn(shown));
    }

    @Test
    public void theDailySignInShowsItsFifteenDayRowSignsOnceAndRefusesASecondTime() {
        Accounts.user("2");
        server.serve("GetUserTaskInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"HaveStudyVideoNum\":\"0\","
                + "\"VideoNum\":\"3\",\"IsFinishedFirstPay\":\"0\",\"IsSign\":\"0\",\"IsGoodsShare\":\"0\",\"GoodsId\":\"55\","
                + "\"LockUserNum\":\"2\",\"GoodsCommentNum\":\"1\"}}");
        // Three days signed and IsSign "0", so the sign row reads 今天未签到 and the sign button is
        // live.
        server.serve("GetUserIsSignAndSignData", signData("3", "0"));
        server.serve("EveryDaySign1", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"签到成功，获得2M\",\"ResultData\":\"\"}");
        Activity tasks = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), NewTaskActivity.class));
        ExpandableListView list = (ExpandableListView) tasks.findViewById(R.id.expandableListView);
        // Six groups means the task info answer has been turned into the list; expanding a group
        // earlier would find nothing.
        server.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 6);

        Activity sign = openTask(tasks, list, 2, "今天未签到");
        assertEquals(SignActivity.class, sign.getClass());
        GridView days = (GridView) sign.findViewById(R.id.girdview);
        server.waitUntil(() -> days.getCount() == 15);
        assertEquals("已签到：3天", text(sign, R.id.txt_sign_days));
        // Day cells take their amounts from signData: index 4 (day five) shows FiveSignMa 5 and
        // index 14 (day fifteen) shows FifteenSignMa 15. Other days, such as index 3, show
        // EverySignMa 2.
        assertEquals("2M", day(days, 3));
        assertEquals("5M", day(days, 4));
        assertEquals("15M", day(days, 14));

        // The reload after signing must report four days and IsSign "1"; this drives both the 已签到
        // button and the 已签到：4天 label.
        server.serve("GetUserIsSignAndSignData", signData("4", "1"));
        sign.findViewById(R.id.btn_sign).performClick();
        server.waitUntil(() -> "已签到".equals(text(sign, R.id.btn_sign)));
        assertEquals(1, server.requests("EveryDaySign1").size());
        assertEquals("已签到：4天", text(sign, R.id.txt_sign_days));
        // Still 15 cells after the reload, so reloading replaces the days rather than appending to
        // them.
        assertEquals(15, days.getCount());

        sign.findViewById(R.id.btn_sign).performClick();
        // Runs whatever the tap posted before counting, so a late sign request would be caught.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, server.requests("EveryDaySign1").size());
        // A second tap sends no second EveryDaySign1 request and opens a dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSignButtonAfterARefusedSignStateLoadKeepsTheScreen() {
        Accounts.user("2");
        // ResultFlag "0" with empty ResultData: the sign state never loads.
        server.serve("GetUserIsSignAndSignData", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"请稍后再试\",\"ResultData\":{}}");
        Activity sign = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), SignActivity.class));
        // Waits only for the request to be sent; the screen then has a failed answer and no sign
        // data.
        server.waitUntil(() -> !server.requests("GetUserIsSignAndSignData").isEmpty());
        sign.findViewById(R.id.btn_sign).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no loaded state, the tap must neither send a sign request nor close the screen.
        assertTrue(server.requests("EveryDaySign1").isEmpty());
        assertTrue(!sign.isFinishing());
    }

    @Test
    public void aWatchedStudyVideoIsReportedAndTheListReloads() {
        Accounts.user("2");
        // VideoNum 1 and HaveStudyVideoNum 0 make the video row read 已观看0/1; the other tasks are
        // marked done.
        server.serve("GetUserTaskInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"HaveStudyVideoNum\":\"0\","
                + "\"VideoNum\":\"1\",\"IsFinishedFirstPay\":\"1\",\"IsSign\":\"1\",\"IsGoodsShare\":\"1\",\"GoodsId\":\"55\","
                + "\"LockUserNum\":\"0\",\"GoodsCommentNum\":\"0\"}}");
        server.serve("GetStudyVideo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"9\",\"VideoTitle\":\"新手入门\","
                + "\"VideoDescribe\":\"三分钟了解易码\",\"VideoImg\":\"\",\"VideoPath\":\"http://media.example/v/9.mp4\",\"IsPlay\":\"0\"}]}");
        server.serve("PlayTaskVideo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"观看完成\",\"ResultData\":\"\"}");
        Activity tasks = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), NewTaskActivity.class));
        ExpandableListView list = (ExpandableListView) tasks.findViewById(R.id.expandableListView);
        server.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 6);

        Activity videos = openTask(tasks, list, 0, "已观看0/1");
        assertEquals(VedioListActivity.class, videos.getClass());
        ListView items = (ListView) videos.findViewById(R.id.listview);
        server.waitUntil(() -> items.getCount() == 1);
        items.performItemClick(items.getChildAt(0), 0, 0);
        VideoView player = (VideoView) videos.findViewById(R.id.video_view);
        // Calls the player's completion listener directly, as if playback ended; the player
        // argument is null.
        shadowOf(player).getOnCompletionListener().onCompletion(null);

        // A second GetStudyVideo request proves the list reloads after the report.
        server.waitUntil(() -> server.requests("GetStudyVideo").size() == 2);
        // VideoId is the ID of the tapped video, "9" from the served list.
        assertEquals("9", server.requests("PlayTaskVideo").get(0).param("VideoId"));
        assertEquals("观看完成", ShadowToast.getTextOfLatestToast());
    }

    /** Expands a task row and taps its action; checks the row's state text on the way. */
    private static Activity openTask(Activity tasks, ExpandableListView list, int group, String state) {
        // Expanding alone only posts work, so the looper is idled before the child view is built.
        list.expandGroup(group);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Builds a fresh view for the group's first child straight from the adapter, with no view
        // to reuse. Its rl row is tapped, and the activity that starts is returned.
        View child = list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
        assertEquals(state, ((TextView) child.findViewById(R.id.txt_left)).getText().toString());
        child.findViewById(R.id.rl).performClick();
        return AppLauncher.next(tasks, 100);
    }

    private static String day(GridView days, int index) {
        // Reads the title text of one grid cell, which holds that day's sign amount such as "2M".
        return ((TextView) JobScreens.itemView(days, index).findViewById(R.id.tv_tittle)).getText().toString();
    }

    private static String signData(String days, String signed) {
        // days becomes SignNum and signed becomes IsSign; the amounts per day are fixed at 2, 5,
        // 10 and 15.
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"TenSignMa\":\"10\",\"FiveSignMa\":\"5\",\"SignNum\":\""
                + days + "\",\"EverySignMa\":\"2\",\"IsSign\":\"" + signed + "\",\"NowData\":\"2024-05-01\",\"FifteenSignMa\":\"15\"}}";
    }

    private static byte[] png(int width, int height) {
        // One flat colour, so the picture carries no code of its own; PNG is lossless, so the
        // quality 100 changes nothing.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(250, 220, 180));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String qrIn(Bitmap poster) throws Exception {
        // Reads every pixel as an ARGB int, row after row with the bitmap's width as stride. This
        // is the layout RGBLuminanceSource expects.
        int[] pixels = new int[poster.getWidth() * poster.getHeight()];
        poster.getPixels(pixels, 0, poster.getWidth(), 0, 0, poster.getWidth(), poster.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(poster.getWidth(), poster.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white, and QRCodeReader decodes the whole
        // bitmap.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
