/*
 * Tests the special-zone card screens in Robolectric. A helper serves one zone, opens the zone
 * list with a uid, clicks the zone's info picture and returns the card screen. The tests then
 * serve member info and order replies and follow the dialogs for activating with a code, and the
 * payment popup for buying. Where a plate or a holder's name and ID number is bound, it is checked
 * in the order request. Assertions read dialogs and the popup through JobScreens helpers and check
 * the parameters recorded for CreateBuluoAreaOrder and BuluoAreaOrderPay.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Special zones membership: the zone list, a zone's card, activating it with a code, and
 * buying or renewing it, which the billing stand-ins leave unpaid. Nothing in the app opens the zone
 * list (MyhZheKouActivity): the tests start it with the caller's uid, as its code reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialZoneJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /** The zone list with one zone, then its card screen through the zone's info picture. */
    private Activity zoneCard(String areaId, String areaName) {
        // One zone, with AreaId and AreaName taken from the caller; the card later shows the name
        // and sends the id.
        server.serve("GetBuluoArea", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"AreaImg\":\"\",\"AreaName\":\"" + areaName
                + "\",\"AreaId\":\"" + areaId + "\",\"IsVip\":\"0\"}]}");
        // The list reads the uidStr extra and sends it as UID.
        Activity zones = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), com.valsazo.qibangyilian.ui.MyhZheKouActivity.class)
                .putExtra("uidStr", "1001"));
        // The info picture exists only once the zone list reply has been shown.
        server.waitUntil(() -> zones.findViewById(R.id.iv_zhe_kou_house_info) != null);
        assertEquals("1001", server.requests("GetBuluoArea").get(0).param("UID"));
        zones.findViewById(R.id.iv_zhe_kou_house_info).performClick();
        Activity card = AppLauncher.next(zones, 100);
        assertEquals(MyhZhuanQuCarInfoActivity.class, card.getClass());
        return card;
    }

    @Test
    public void aCarWashCardIsSeenAndActivatedWithACode() {
        Accounts.partner("UserType", "2");
        // Member info for the car-wash card: the price, order number, plate and duration that the
        // card displays.
        server.serve("BuluoAreaMemberInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"AreaPrice\":\"99\","
                + "\"BuyOrderNum\":\"XC0001\",\"CarNumber\":\"粤B12345\",\"TimeLong\":\"30天\",\"IdCard\":\"\"}}");
        server.serve("CreateBuluoAreaOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"BL0001\"}");
        server.serve("BuluoAreaOrderPay", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"激活成功\",\"ResultData\":\"\"}");

        Activity card = zoneCard("2", "洗车专区");
        server.waitUntil(() -> shows(card, "XC0001"));
        assertTrue(shows(card, "洗车专区"));
        assertTrue(shows(card, "车牌号:粤B12345"));
        assertTrue(shows(card, "30天"));
        assertEquals("2", server.requests("BuluoAreaMemberInfo").get(0).param("AreaId"));

        // Confirming the code dialog with an empty field is refused by a toast, and no order is
        // created.
        click(card, "激活码激活");
        clickInDialog("确定");
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("CreateBuluoAreaOrder").isEmpty());

        // Activation runs through three dialogs in order, each confirmed with 确定: the code, then
        // the plate, then the 核验信息 check. Only the last confirmation creates the order and pays
        // for it.
        click(card, "激活码激活");
        ((EditText) dialogWith("确定").findViewById(R.id.edt_content)).setText("JH8888");
        clickInDialog("确定");
        ((EditText) dialogWith("确定").findViewById(R.id.edt_content)).setText("粤B12345");
        clickInDialog("确定");
        assertTrue(hasDialog("核验信息"));
        clickInDialog("确定");
        server.waitUntil(() -> hasDialog("支付成功"));
        // The order carries zone id 2 and the plate typed in the second dialog.
        WebServiceStandIn.Request order = server.requests("CreateBuluoAreaOrder").get(0);
        assertEquals("2", order.param("AreaId"));
        assertEquals("粤B12345", order.param("CarNumber"));
        // Activation pays the new order BL0001, which is the create reply's ResultData, with
        // PayType 4 and the code as MemberCard.
        WebServiceStandIn.Request activated = server.requests("BuluoAreaOrderPay").get(0);
        assertEquals("BL0001", activated.param("OrderNumber"));
        assertEquals("4", activated.param("PayType"));
        assertEquals("JH8888", activated.param("MemberCard"));
    }

    @Test
    public void renewingADiscountCardByAlipayStaysUnpaid() throws Exception {
        Accounts.partner("UserType", "2");
        server.serve("BuluoAreaMemberInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"AreaPrice\":\"199\","
                + "\"BuyOrderNum\":\"ZK0002\",\"CarNumber\":\"\",\"TimeLong\":\"5天\",\"IdCard\":\"\"}}");
        server.serve("CreateBuluoAreaOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"BL0002\"}");
        // The pay reply carries the Alipay fields, with the key from Accounts.signingKey().
        server.serve("BuluoAreaOrderPay", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"aliTitle\":\"折扣专区续费\","
                + "\"aliContant\":\"折扣卡\",\"aliTotalMoney\":\"199\",\"notify_url\":\"http://www.barter.example/notify\",\"aliPayPid\":\"p\","
                + "\"aliPayAccount\":\"a\",\"aliPaykey\":\"" + Accounts.signingKey() + "\"}}");

        Activity card = zoneCard("3", "折扣专区");
        server.waitUntil(() -> shows(card, "ZK0002"));
        // 立即购买 creates order BL0002 and opens the payment popup, which shows AreaPrice 199 as
        // 199元.
        click(card, "立即购买");
        waitForPopup(server, null);
        assertTrue(shows(popup().getContentView(), "199元"));
        // Choosing the partner Alipay option before paying makes the pay request carry PayType 1.
        popup().getContentView().findViewById(R.id.rb_zhifubao_partner).performClick();
        popup().getContentView().findViewById(R.id.btn_pay).performClick();
        // Waits for the pay request and for loaded() before checking that nothing followed it.
        server.waitUntil(() -> !server.requests("BuluoAreaOrderPay").isEmpty() && loaded());

        WebServiceStandIn.Request pay = server.requests("BuluoAreaOrderPay").get(0);
        assertEquals("BL0002", pay.param("OrderNumber"));
        assertEquals("1", pay.param("PayType"));
        assertEquals("3", server.requests("CreateBuluoAreaOrder").get(0).param("AreaId"));
        // No success dialog appears, no next screen starts and the card stays open.
        assertFalse(hasDialog("支付成功"));
        assertNull(shadowOf(card).getNextStartedActivity());
        assertFalse(card.isFinishing());
    }

    @Test
    public void payingWithoutChoosingAMethodAsksForOne() {
        Accounts.partner("UserType", "2");
        server.serve("BuluoAreaMemberInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"AreaPrice\":\"199\","
                + "\"BuyOrderNum\":\"ZK0002\",\"CarNumber\":\"\",\"TimeLong\":\"5天\",\"IdCard\":\"\"}}");
        // No pay reply is set here, because the pay request is expected never to be sent.
        server.serve("CreateBuluoAreaOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"BL0002\"}");

        Activity card = zoneCard("3", "折扣专区");
        server.waitUntil(() -> shows(card, "ZK0002"));
        click(card, "立即购买");
        waitForPopup(server, null);
        // Paying with no method chosen is refused by a dialog, before BuluoAreaOrderPay is sent.
        popup().getContentView().findViewById(R.id.btn_pay).performClick();
        assertTrue(hasDialog("请选择一种支付方式！"));
        assertTrue(server.requests("BuluoAreaOrderPay").isEmpty());
    }

    /** A hotel zone binds the holder's name and ID card number, where the car wash binds a plate. */
    @Test
    public void aHotelZoneOrderBindsTheHoldersNameAndIdCard() {
        Accounts.partner("UserType", "2");
        server.serve("BuluoAreaMemberInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"AreaPrice\":\"299\","
                + "\"BuyOrderNum\":\"JD0003\",\"CarNumber\":\"\",\"TimeLong\":\"0天\",\"IdCard\":\"440300199001010011\"}}");
        server.serve("CreateBuluoAreaOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"BL0003\"}");

        Activity card = zoneCard("1", "酒店专区");
        // The card shows the IdCard from the member info behind its label.
        server.waitUntil(() -> shows(card, "身份证:440300199001010011"));
        // For the hotel zone, 立即购买 first opens a form asking for the holder's name and ID number.
        click(card, "立即购买");
        Dialog form = dialogWith("确定");
        assertTrue(shows(form.getWindow().getDecorView(), "请完善绑定信息"));
        ((EditText) form.findViewById(R.id.edt_content)).setText("王小明");
        ((EditText) form.findViewById(R.id.edt_sub_content)).setText("440300199001010011");
        // The first 确定 submits the form and the second confirms the dialog that follows it; only
        // then is the order created and the popup opened.
        clickInDialog("确定");
        clickInDialog("确定");
        waitForPopup(server, null);
        WebServiceStandIn.Request order = server.requests("CreateBuluoAreaOrder").get(0);
        assertEquals("王小明", order.param("TrueName"));
        assertEquals("440300199001010011", order.param("IdNumber"));
        // CarNumber is sent as an empty string, since this zone binds no plate.
        assertEquals("", order.param("CarNumber"));
        // The popup shows AreaPrice 299 as 299元.
        assertTrue(shows(popup().getContentView(), "299元"));
    }
}
