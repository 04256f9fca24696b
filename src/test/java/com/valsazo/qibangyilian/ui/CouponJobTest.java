/*
 * Drives the app's coupon and red-packet screens under Robolectric against replies registered on
 * the server rule by web-service method name. Each test registers its replies, launches a screen,
 * waits on the rule until the asynchronous answers have reached a view, and then checks both the
 * rendered rows and the parameters the app sent. The coupons helper builds the coupon-list JSON
 * that three tests share. whenStarted covers screens that open the next activity only after their
 * own replies arrive. Sign-in values are set before every test by signedIn.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Coupons (易易红包) and red packets: the packet the Mine tab shows on news leads to the
 * coupon list; a gift red packet on a goods page is opened; a coupon is chosen for a payment and
 * sent with the order; deleting a coupon from a scrolled list deletes that coupon.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Before
    public void signedIn() {
        // uid 1001 is the value the request checks later expect back as UID and UId.
        Accounts.returning("uid", "1001", "loginStatus", "1", "IsTradePassWord", "1", "AllSetMealMa", "0");
    }

    @Test
    public void theMineTabsRedPacketLeadsToTheCouponsAndAStoresCouponToTheStore() {
        // The account reply is built from the listed keys paired with "0", plus HaveNews "1"; with
        // that news flag the Mine tab is expected to lead to HongBaoActivity2.
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":" + Accounts.object(new String[]{
                "MyMa", "MyRMB", "zhaicaigui", "ZhuanMaZhuanYongMa", "UserType", "HeaderImage", "IsAgentExamine",
                "IsTradePassWord", "FirstPayMark", "BusinessIsFinishEnter"}, "0", "HaveNews", "1") + "}");
        server.serve("GetUserInfoByIDs", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":" + Accounts.object(new String[]{
                "IsHaveZhuanMaZHuanYong", "LockerIsEnterBusiness", "LockerUserName", "IsNeedAgainBindDeveloper", "UserName",
                "AllSetMealMa", "GiveSetMealMa", "IsPartnerEnterIsDefaultPhone", "PartnerEnterDefaultPhone",
                "IsBusinessEnterIsDefaultPhone", "BusinessEnterDefaultPhone", "IsCanInstalments", "PrestoreCash", "UserShopType",
                "IsAgentHeHuoRen", "TrueName", "IsCanUseLiquidationDiscountCard", "MinBusinessApplyMaLiquidation",
                "IsHaveApplyMaLiquidation", "IsShiMing", "IsHeHuoRenOriginator", "IsBaoBei", "BusinessvalidityDay", "BusinessTypes",
                "IsAgentBigAreaManager", "IsAgentBaoBei", "IsOpenAgentHeHuoRenCircle", "HuanXinUserId", "HuanXinUserPwd",
                "HuanXinBusinessName", "HuanXinBusinessHeaderImg"}, "0") + "}");
        // coupons(2, "77") yields ids 1 and 2, and only id 1 carries Usetarget 77, which is the
        // BID its row click must pass on.
        server.serve("GetMyConsumerCoupon", coupons(2, "77"));
        Activity main = JobScreens.mainTab(R.id.rb_mine);
        // The main screen opens the packet only after its replies arrive, so the test has to wait
        // for the start instead of reading the next activity at once.
        Activity packet = whenStarted(main);
        assertEquals(HongBaoActivity2.class, packet.getClass());

        packet.findViewById(R.id.iv_hb).performClick();
        Activity coupons = AppLauncher.next(packet, 100);
        assertEquals(YouHuiQuanNewActivity.class, coupons.getClass());
        ListView list = (ListView) coupons.findViewById(R.id.mylist_address);
        // The adapter is filled asynchronously; waiting for a count of 2 means both rows are bound
        // before getChildAt is read.
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("1001", server.requests("GetMyConsumerCoupon").get(0).param("UID"));
        // Coupon 1's voucherDescribe is "满100减1"; its UseTime 2024-05-01T00:00:00 and validityDay
        // 30 become the date line checked next.
        assertEquals("满100减1", text(list.getChildAt(0), R.id.txt_content));
        assertEquals("自2024年05月01日起使用，有效期30天", text(list.getChildAt(0), R.id.txt_time));

        // Row 0 is coupon 1, whose Usetarget is "77", so the click opens BusinessStoreActivity
        // with BID 77.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent store = shadowOf(coupons).getNextStartedActivity();
        assertEquals(BusinessStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("77", store.getStringExtra("BID"));
    }

    @Test
    public void aGiftRedPacketOnAGoodsPageIsOpened() {
        // IsGift "1" together with Isopengift "0" describes an unopened gift on this goods item,
        // and the test expects it to lead to HongBaoActivity.
        server.serve("GetGoodInfoByID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":" + Accounts.object(new String[]{
                "AgentPhone", "GoodsTitle", "SJName", "SaleNumber", "NewModels", "Youfei", "IsBaoyou", "IsDiscountArea",
                "IsEnjoyArea", "BackMaRate", "IsopenSystemsubsidy", "SimpleDescribe", "Price", "SJId", "DeliveryType",
                "DuihuanTime", "DuihuanAddress", "DuihuanPhone", "StoreNum", "ImagesZhanshi", "GoodsPic", "SJIMG",
                "IsCollection", "Model", "RackPrice", "DiscussNum", "BrandType", "BrandNum", "IsBigCustomer", "SetGoodsNum",
                "AddYoufei", "RelatedLinks", "goodsId"}, "0", "IsGift", "1", "Isopengift", "0") + "}");
        // ResultData "8" is the amount the opening toast reports as 8 易码.
        server.serve("OpenGift", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"8\"}");
        Activity goods = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("ID", "9").putExtra("name", "有机大米").putExtra("IsArea", "0"));
        Activity packet = whenStarted(goods);
        assertEquals(HongBaoActivity.class, packet.getClass());

        packet.findViewById(R.id.iv_hb).performClick();
        server.waitUntil(() -> "恭喜您获得了8易码".equals(ShadowToast.getTextOfLatestToast()));
        // GId echoes the goods ID extra "9", and UId echoes the signed-in uid.
        assertEquals("9", server.requests("OpenGift").get(0).param("GId"));
        assertEquals("1001", server.requests("OpenGift").get(0).param("UId"));
    }

    @Test
    public void aCouponChosenForAPaymentIsSentWithTheOrder() {
        server.serve("GetSJAccount", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"BusinessAllName\":\"绿野农庄\","
                + "\"BusinessHeaderImage\":\"\"}}");
        server.serve("GetCanUseCoupon", coupons(2, "77"));
        // The reply's ResultFlag is "0", yet the test only waits for its ResultMsg to appear as a
        // toast.
        server.serve("payFreePay1", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"订单已提交\",\"ResultData\":\"\"}");
        Activity pay = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), FreePayNewActivity.class)
                .putExtra("result", "77"));

        pay.findViewById(R.id.rl_yuohuiquan).performClick();
        // Robolectric only records the chooser intent started for a result, so the test launches
        // that intent itself.
        Intent choose = shadowOf(pay).getNextStartedActivityForResult().intent;
        Activity coupons = AppLauncher.start(choose);
        ListView list = (ListView) coupons.findViewById(R.id.mylist_address);
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // SJID comes from the "result" extra 77 that the payment screen was started with.
        assertEquals("77", server.requests("GetCanUseCoupon").get(0).param("SJID"));
        // Position 1 is coupon id 2, and choosing it finishes the chooser with a result.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(coupons.isFinishing());
        // Activities launched separately do not pass results to each other here, so the chooser's
        // result code and intent are handed back to the payment screen by hand.
        shadowOf(pay).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("使用易易红包（已选用）", text(pay.getWindow().getDecorView(), R.id.tv_youhuiquan));

        ((EditText) pay.findViewById(R.id.et_payMoney)).setText("50");
        pay.findViewById(R.id.bt_pay).performClick();
        server.waitUntil(() -> "订单已提交".equals(ShadowToast.getTextOfLatestToast()));
        // DiscountId "2" is the Id of the coupon chosen at position 1.
        assertEquals("2", server.requests("payFreePay1").get(0).param("DiscountId"));
    }

    @Test
    public void deletingACouponFromAScrolledListDeletesThatCoupon() {
        // Twelve coupons with ids 1 to 12 and titles 红包1 to 红包12, none tied to a store.
        server.serve("GetMyConsumerCoupon", coupons(12, ""));
        server.serve("DeleteGift", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"删除成功\",\"ResultData\":\"\"}");
        Activity coupons = Robolectric.buildActivity(YouHuiQuanNewActivity.class,
                new Intent().putExtra("uid", "1001").putExtra("bid", "").putExtra("flag", "nopay")).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.mylist_address);
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        // After the scroll, position 8 is the first visible row, so child indexes no longer match
        // adapter positions.
        list.setSelection(8);
        server.waitUntil(() -> list.getFirstVisiblePosition() == 8);

        // With position 8 first, child 1 is adapter position 9, which is coupon id 10 titled 红包10;
        // the delete must use that id and not the child index.
        View row = list.getChildAt(1);
        assertEquals("红包10", text(row, R.id.txt_tittle));
        row.findViewById(R.id.address_item_right).performClick();
        server.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The delete sends GiftId 10, and the list shrinks from 12 to 11.
        assertEquals("10", server.requests("DeleteGift").get(0).param("GiftId"));
        assertEquals(11, list.getAdapter().getCount());
        // Every remaining position is bound and checked, so a wrong row removed at any position
        // would be caught.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(!text(JobScreens.itemView(list, i), R.id.txt_tittle).equals("红包10"));
        }
    }

    /** The activity that current starts once the stand-in's answers have come. */
    private Activity whenStarted(Activity current) {
        // peekNextStartedActivity leaves the recorded intent in place, so AppLauncher.next can
        // still take it afterwards.
        server.waitUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
        return AppLauncher.next(current, 100);
    }

    /** A ResultData list of count coupons, ids 1.., the first usable at the store target. */
    private static String coupons(int count, String target) {
        // Trace for coupons(2, "77"): row 1 gets Id "1", "满100减1", Usetarget "77" and Title "红包1";
        // row 2 gets Id "2", "满100减2", an empty Usetarget and Title "红包2".
        StringBuilder rows = new StringBuilder();
        for (int id = 1; id <= count; id++) {
            // The comma goes before every row except the first, which keeps the array valid; a
            // count of 0 gives an empty ResultData array.
            rows.append(id > 1 ? "," : "").append("{\"Id\":\"").append(id).append("\",\"UseStatus\":\"未使用\",")
                    .append("\"voucherDescribe\":\"满100减").append(id).append("\",\"NowUseState\":\"可用\",")
                    .append("\"Usetarget\":\"").append(id == 1 ? target : "").append("\",\"DefinedValue\":\"").append(id)
                    .append("\",\"UseTime\":\"2024-05-01T00:00:00\",\"validityDay\":\"30\",\"Title\":\"红包").append(id)
                    .append("\",\"Type\":\"0\",\"isNew\":\"1\"}");
        }
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[" + rows + "]}";
    }
}
