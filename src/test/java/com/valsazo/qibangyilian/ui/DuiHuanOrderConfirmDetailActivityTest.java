/*
 * Opens the exchange-code confirmation screen directly from an Intent carrying the order extras
 * and presses its confirm button. The IsCourse extra picks the web method: "0" sends
 * FinishedExchangeOrder with ConsumerNumber, and "1" sends FinishedOfflineCourse with UID and
 * WatchNumber. Each test waits for the toast, because the reply arrives asynchronously, then
 * checks the recorded request and that the toast shows ResultMsg.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.WebServiceStandIn;

/**
 * The exchange-code confirmation screen: its button sends the code to the web service through
 * RequestClass, and the screen shows the server's ResultMsg.
 */
@RunWith(RobolectricTestRunner.class)
public class DuiHuanOrderConfirmDetailActivityTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Builds the Intent with every extra the screen reads. Only IsCourse and the code vary between
     * tests.
     */
    private Activity open(String isCourse, String consumerNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuiHuanOrderConfirmDetailActivity.class)
                .putExtra("CreateTime", "2024-05-01T10:30:00")
                .putExtra("ConsumerNumber", consumerNumber)
                .putExtra("GoodsName", "有机大米")
                .putExtra("OrderNumber", "DD0001")
                .putExtra("UserName", "王小明")
                .putExtra("buyAllMa", "68")
                .putExtra("Buynum", "1")
                .putExtra("GoodsPrice", "68")
                .putExtra("IsCourse", isCourse);
        // setup() runs the activity through create, start and resume, so its views and click
        // listeners exist before the button is pressed.
        return Robolectric.buildActivity(DuiHuanOrderConfirmDetailActivity.class, intent).setup().get();
    }

    @Test
    public void confirmingAnExchangeCodeSendsItAndShowsTheServersAnswer() {
        server.serve("FinishedExchangeOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"支付成功\",\"ResultData\":\"\"}");
        // The code includes a space, a '#' and non-ASCII characters, so the assertion below checks
        // it reaches the server unchanged.
        Activity activity = open("0", "DH 兑换#001");

        activity.findViewById(R.id.bt_confirm).performClick();
        server.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        List<WebServiceStandIn.Request> sent = server.requests("FinishedExchangeOrder");
        assertEquals(1, sent.size());
        assertEquals("www.barter.example", sent.get(0).host);
        assertEquals("DH 兑换#001", sent.get(0).param("ConsumerNumber"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A ResultFlag of "1" finishes the screen after the toast.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedCourseCodeShowsTheServersMessage() {
        // The course call sends the stored uid as UID, so it is stored before the screen opens.
        Accounts.store("uid", "1001");
        server.serve("FinishedOfflineCourse", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"该核销码已使用\",\"ResultData\":\"\"}");
        // With IsCourse "1", the code goes out as WatchNumber, not ConsumerNumber.
        Activity activity = open("1", "KC2024");

        activity.findViewById(R.id.bt_confirm).performClick();
        server.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        WebServiceStandIn.Request sent = server.requests("FinishedOfflineCourse").get(0);
        assertEquals("1001", sent.param("UID"));
        assertEquals("KC2024", sent.param("WatchNumber"));
        // A ResultFlag of "0" still shows the server's ResultMsg as the toast.
        assertEquals("该核销码已使用", ShadowToast.getTextOfLatestToast());
    }
}
