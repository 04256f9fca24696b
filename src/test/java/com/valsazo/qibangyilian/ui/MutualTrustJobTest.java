/*
 * Drives the mutual-trust screens end to end under Robolectric. Each test logs in through
 * Accounts, registers canned JSON answers on the server rule by web method name, opens a screen,
 * and clicks through it. It then checks both what the screens show and the parameters of the
 * requests they sent. Screens are reached either from a main-screen tab or by starting an activity
 * directly with AppLauncher.start, and each following screen is taken with AppLauncher.next from
 * the activity that launched it. Replies arrive asynchronously, so every check that depends on one
 * waits with server.waitUntil instead of asserting at once. Choices in operation dialogs are made
 * on Robolectric's latest alert dialog, where the item index decides the OpType that is sent.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.HeHuoRenHuXinActivity;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.WebServiceStandIn;

/**
 * Mutual trust: the partner circle tab, the partner's review of mutual-trust applications,
 * the circle member's merchants (blacklist), experience merchants and the trust QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class MutualTrustJobTest {

    /**
     * Each test registers its own answers on this rule, and requests(method) later returns what
     * the app sent for that method in the order it was sent, so get(0) is the first call.
     */
    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void aPartnerApprovesAMutualTrustApplicationFromTheCircleTab() {
        Accounts.partner();
        // One circle member: its UserName is what the tab shows once loaded, and CircleNum 2
        // becomes the 互信商圈:2个 line checked below.
        server.serve("GetHeHuoRenCircle", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"AgentTrueName\":\"东区运营\",\"AllBusinessNum\":\"5\","
                + "\"AllComeMa\":\"120\",\"CircleNum\":\"2\",\"EffectiveBusinessNum\":\"3\",\"TrueName\":\"东区运营中心\",\"UID\":\"2002\","
                + "\"UserName\":\"13900000002\",\"UserHeaderImg\":\"\"}]}");
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"合伙人协议正文\",\"title\":\"合伙人协议\"}}");
        // One application with Id 77 and BusinessNum 4: the review screen must show 商家数量:4, and
        // approving it must send ApplyId 77.
        server.serve("AgentHeHuoRenGetMutualTrustApplyList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"77\","
                + "\"SJID\":\"3003\",\"BusinessNum\":\"4\",\"CreateTime\":\"2024-05-01\"}]}");
        server.serve("AgentHeHuoRenExamineMutualTrust", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"审核成功\",\"ResultData\":\"\"}");

        // mainTab selects the partner radio tab; the circle loads asynchronously, so the member
        // row is waited for before anything else is checked.
        Activity main = mainTab(R.id.rb_hehuoren);
        server.waitUntil(() -> shows(main, "13900000002"));
        assertTrue(shows(main, "互信商圈:2个"));
        // While the list holds a member, the img_gone view on the visible page must not be shown.
        assertFalse(visiblePage(main).getView().findViewById(R.id.img_gone).isShown());

        // 申请 opens the hub, and the hub's 申请合伙人 entry opens the review list of received
        // applications.
        click(main, "申请");
        Activity hub = AppLauncher.next(main, 100);
        assertEquals(HeHuoRenHuXinActivity.class, hub.getClass());
        click(hub, "申请合伙人");
        Activity review = AppLauncher.next(hub, 100);
        server.waitUntil(() -> shows(review, "商家数量:4"));
        // The application list is asked for with the logged-in account's UID 1001, not with the
        // circle member's id.
        assertEquals("1001", server.requests("AgentHeHuoRenGetMutualTrustApplyList").get(0).param("UID"));

        click(review, "操作");
        // Item 0 of the operation dialog approves, so the request below carries OpType 1; in the
        // merchant test, item 1 sends OpType 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The toast text is the served ResultMsg, so seeing it means the examine answer has been
        // handled.
        server.waitUntil(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
        WebServiceStandIn.Request sent = server.requests("AgentHeHuoRenExamineMutualTrust").get(0);
        assertEquals("77", sent.param("ApplyId"));
        assertEquals("1", sent.param("OpType"));
    }

    @Test
    public void aCircleMembersMerchantIsBlacklistedFromTheCircleTab() {
        Accounts.partner();
        server.serve("GetHeHuoRenCircle", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"AgentTrueName\":\"东区运营\",\"AllBusinessNum\":\"5\","
                + "\"AllComeMa\":\"120\",\"CircleNum\":\"2\",\"EffectiveBusinessNum\":\"3\",\"TrueName\":\"东区运营中心\",\"UID\":\"2002\","
                + "\"UserName\":\"13900000002\",\"UserHeaderImg\":\"\"}]}");
        // One merchant whose UID 3003 becomes the SJID of the blacklist request; its ComeMa of
        // 12.34 is shown to one decimal as 收码:12.3M.
        server.serve("GetHeHuoRenBusinessList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"BusinessHeaderImg\":\"\","
                + "\"BusinessName\":\"老王水果店\",\"ComeMa\":\"12.34\",\"TrueName\":\"王五\",\"UID\":\"3003\",\"UserName\":\"13600000003\"}]}");
        server.serve("HeHuoRenLaHeiBusiness", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"已拉黑\",\"ResultData\":\"\"}");

        Activity main = mainTab(R.id.rb_hehuoren);
        server.waitUntil(() -> shows(main, "13900000002"));
        // Tapping the member row opens its merchants, and the list request carries that member's
        // UID 2002 as HeHuoRenId.
        main.findViewById(R.id.ll_shiti_item).performClick();
        Activity merchants = AppLauncher.next(main, 100);
        assertEquals(ShangHuActivity.class, merchants.getClass());
        server.waitUntil(() -> shows(merchants, "老王水果店"));
        assertEquals("2002", server.requests("GetHeHuoRenBusinessList").get(0).param("HeHuoRenId"));
        assertTrue(shows(merchants, "收码:12.3M"));

        // 拉黑 first asks for confirmation, and only 同意 in that dialog sends HeHuoRenLaHeiBusiness.
        tap(merchants, "拉黑");
        clickInDialog("同意");
        server.waitUntil(() -> "已拉黑".equals(toast()));
        WebServiceStandIn.Request sent = server.requests("HeHuoRenLaHeiBusiness").get(0);
        assertEquals("1001", sent.param("UID"));
        assertEquals("3003", sent.param("SJID"));
        assertEquals("1", sent.param("OpType"));
        // A count above two shows the merchants were asked for again after the blacklist answer.
        server.waitUntil(() -> server.requests("GetHeHuoRenBusinessList").size() > 2);

        // A fresh ShangHuActivity built from the same intent is set up and idled so that its two
        // pages exist; they are captured before recreate() destroys them.
        ActivityController<ShangHuActivity> again = Robolectric.buildActivity(ShangHuActivity.class, merchants.getIntent()).setup();
        idle();
        List<Fragment> pages = again.get().getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        // After recreation, none of the destroyed pages may still be registered on the default
        // EventBus; otherwise posted events would still reach fragments that are gone.
        again.recreate();
        server.waitUntil(() -> shows(again.get(), "老王水果店"));
        for (Fragment page : pages) {
            assertFalse(EventBus.getDefault().isRegistered(page));
        }
    }

    @Test
    public void anExperienceMerchantIsOpenedFromTheMineTab() {
        Accounts.partner();
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"体验商户协议正文\",\"title\":\"体验商户协议\"}}");
        // DayNum 12 is what the list must show as 体验商户剩余:12天.
        server.serve("AgentHeHuoRenGetExperienceBusinessList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"5\","
                + "\"UserName\":\"李四小吃\",\"CreateTime\":\"2024-05-02\",\"DayNum\":\"12\"}]}");
        server.serve("AgentHeHuoRenOpenExperienceBusiness", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"开通成功\",\"ResultData\":\"\"}");

        // servePartner registers the partner account's answers on the same rule before mineTab
        // opens the Mine tab.
        Accounts.servePartner(server);
        Activity main = mineTab(server);
        clickGridItem(main, "体验商户开通");
        Activity list = AppLauncher.next(main, 100);
        assertEquals(TiYanActivity.class, list.getClass());
        server.waitUntil(() -> shows(list, "体验商户剩余:12天"));

        click(list, "体验商户开通");
        Activity apply = AppLauncher.next(list, 100);
        assertEquals(ApplyForMutualTrustActivity.class, apply.getClass());
        assertTrue(shows(apply, "体验商户协议正文"));
        // Agreeing and then confirming with the phone field still empty raises the 请输入商家手机号
        // dialog; get(0) below holding the typed phone shows that this first confirm sent nothing.
        apply.findViewById(R.id.btn_agree).performClick();
        apply.findViewById(R.id.btn_confirm).performClick();
        assertTrue(hasDialog("请输入商家手机号"));
        clickInDialog("知道了");

        ((android.widget.EditText) apply.findViewById(R.id.et_phone)).setText("13600000003");
        // With a phone entered, confirm sends the request, and the screen finishes after the
        // success answer.
        apply.findViewById(R.id.btn_confirm).performClick();
        server.waitUntil(apply::isFinishing);
        WebServiceStandIn.Request sent = server.requests("AgentHeHuoRenOpenExperienceBusiness").get(0);
        assertEquals("1001", sent.param("HeHuoRenId"));
        assertEquals("13600000003", sent.param("BusinessPhone"));
    }

    /** Nothing in the app opens the trust hub (activity.MutualTrustActivity): the test starts it. */
    @Test
    public void theTrustHubListsTheBuyingCircleEndsATrustAndShowsTheQrCode() {
        Accounts.partner();
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"互信协议正文\",\"title\":\"互信协议\"}}");
        // PayDifference 30 must show as 互信值:30, the MePayOrFriend text appears as given, and UID
        // 3003 is sent as SJID when the trust is ended.
        server.serve("BusinessGetMutualTrustList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"BusinessHeaderImg\":\"\","
                + "\"BusinessName\":\"老王水果店\",\"PayDifference\":\"30\",\"CreateTime\":\"2024-05-03\",\"MePayOrFriend\":\"对方欠我\","
                + "\"UID\":\"3003\",\"UserName\":\"13600000003\"}]}");
        server.serve("BusinessCancleMutualTrust", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"已解除互信\",\"ResultData\":\"\"}");
        server.serve("GetUserInfoByID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"UserName\":\"13800000001\"}}");

        // The hub is started directly instead of from a tab; the test waits with JobScreens.loaded
        // before clicking its entries.
        Activity hub = AppLauncher.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.valsazo.qibangyilian.activity.MutualTrustActivity.class));
        server.waitUntil(JobScreens::loaded);
        click(hub, "我的买圈");
        Activity circle = AppLauncher.next(hub, 100);
        server.waitUntil(() -> shows(circle, "互信值:30"));
        assertTrue(shows(circle, "对方欠我"));
        click(circle, "操作");
        // Item 0 of the operation dialog ends the trust, and 继续 in the follow-up dialog confirms
        // it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        clickInDialog("继续");
        server.waitUntil(() -> "已解除互信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3003", server.requests("BusinessCancleMutualTrust").get(0).param("SJID"));

        // The hub is still open underneath the circle list, so the QR screen is launched from the
        // hub.
        click(hub, "我的互信二维码");
        Activity qr = AppLauncher.next(hub, 100);
        server.waitUntil(() -> shows(qr, "13800000001"));
        // The QR screen asks for the user by UID 1001 and shows the returned UserName; a non-null
        // drawable shows the code image was set.
        assertEquals("1001", server.requests("GetUserInfoByID").get(0).param("UID"));
        assertTrue(((android.widget.ImageView) qr.findViewById(R.id.img_erweima)).getDrawable() != null);
    }

    @Test
    public void aPartnerSendsMutualTrustToAMerchantUnderTheAgreement() {
        Accounts.partner();
        // An empty circle is enough here, because the path only needs the 申请 button and then the
        // hub's 合伙人协议 entry.
        server.serve("GetHeHuoRenCircle", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"合伙人协议正文\",\"title\":\"合伙人协议\"}}");
        server.serve("AgentHeHuoRenSendMutualTrust", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"互信申请已发出\",\"ResultData\":\"\"}");

        Activity main = mainTab(R.id.rb_hehuoren);
        click(main, "申请");
        Activity hub = AppLauncher.next(main, 100);
        server.waitUntil(JobScreens::loaded);
        click(hub, "合伙人协议");
        Activity apply = AppLauncher.next(hub, 100);
        assertEquals(HeHuoRenShenQingActivity.class, apply.getClass());
        assertTrue(shows(apply, "合伙人协议正文"));

        // Agree, enter the merchant's phone and confirm; the request sends the phone as
        // FriendPhone together with UID 1001, and the screen finishes after the success toast.
        apply.findViewById(R.id.btn_agree).performClick();
        ((android.widget.EditText) apply.findViewById(R.id.et_phone)).setText("13600000003");
        apply.findViewById(R.id.btn_confirm).performClick();
        server.waitUntil(() -> "互信申请已发出".equals(ShadowToast.getTextOfLatestToast()));
        WebServiceStandIn.Request sent = server.requests("AgentHeHuoRenSendMutualTrust").get(0);
        assertEquals("1001", sent.param("UID"));
        assertEquals("13600000003", sent.param("FriendPhone"));
        assertTrue(apply.isFinishing());
    }

    /** The merchant side of the trust hub (started by the test, as nothing opens it): invite, then reject. */
    @Test
    public void aMerchantInvitesAFriendAndRejectsAnApplicationFromTheTrustHub() {
        // UserType 1 logs in on the merchant side, whose hub offers 邀请互信 and 互信申请审核.
        Accounts.partner("UserType", "1");
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"互信协议正文\",\"title\":\"互信协议\"}}");
        server.serve("BusinessSendMutualTrust", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"邀请已发出\",\"ResultData\":\"\"}");
        // The review row builds its summary from AllShouMa 120, GoodsNum 5 and GoodsStocksMa 300,
        // giving 该商家已收码120M,现有产品5件,库存价值300M.
        server.serve("BusinessGetMutualTrustApplyList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"88\",\"SJID\":\"3003\","
                + "\"UserName\":\"老王水果店\",\"AllShouMa\":\"120\",\"GoodsNum\":\"5\",\"GoodsStocksMa\":\"300\",\"CreateTime\":\"2024-05-04\","
                + "\"BusinessImg\":\"\"}]}");
        server.serve("BusinessExamineMutualTrust", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"已拒绝\",\"ResultData\":\"\"}");

        Activity hub = AppLauncher.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.valsazo.qibangyilian.activity.MutualTrustActivity.class));
        server.waitUntil(JobScreens::loaded);
        click(hub, "邀请互信");
        Activity invite = AppLauncher.next(hub, 100);
        assertTrue(shows(invite, "互信协议正文"));
        invite.findViewById(R.id.btn_agree).performClick();
        ((android.widget.EditText) invite.findViewById(R.id.et_phone)).setText("13600000003");
        invite.findViewById(R.id.btn_confirm).performClick();
        server.waitUntil(() -> "邀请已发出".equals(ShadowToast.getTextOfLatestToast()));
        // The invitation carries the typed phone as FriendPhone.
        assertEquals("13600000003", server.requests("BusinessSendMutualTrust").get(0).param("FriendPhone"));

        click(hub, "互信申请审核");
        Activity review = AppLauncher.next(hub, 100);
        assertEquals(HuXinShenQingActivity.class, review.getClass());
        server.waitUntil(() -> shows(review, "该商家已收码120M,现有产品5件,库存价值300M"));
        click(review, "操作");
        // Item 1 rejects, so the examine request carries OpType 2 and the application's Id 88 as
        // ApplyId.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        server.waitUntil(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));
        WebServiceStandIn.Request sent = server.requests("BusinessExamineMutualTrust").get(0);
        assertEquals("88", sent.param("ApplyId"));
        assertEquals("2", sent.param("OpType"));
    }

    /** The review list's label switches it between received and sent applications; sent ones have no action. */
    @Test
    public void theReviewListSwitchesBetweenReceivedAndSentApplications() {
        Accounts.partner();
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"\",\"title\":\"\"}}");
        server.serve("AgentHeHuoRenGetMutualTrustApplyList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"77\","
                + "\"SJID\":\"3003\",\"BusinessNum\":\"4\",\"CreateTime\":\"2024-05-01\"}]}");
        // Started directly with type 0 and OrderType 1; the first list shows received
        // applications, each with its 操作 action.
        Activity review = AppLauncher.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HeHuoRenShenHeActivity.class)
                .putExtra("type", "0").putExtra("OrderType", "1"));
        server.waitUntil(() -> shows(review, "操作"));

        // Clicking the 收到 label asks for the list again with OpType 2, relabels the switch as 发出,
        // and lists sent applications without any 操作 action; shown returns null when no view has
        // the text.
        click(review, "收到");
        // Waiting for exactly two requests makes sure that get(1) below is the switched request.
        server.waitUntil(() -> server.requests("AgentHeHuoRenGetMutualTrustApplyList").size() == 2);
        server.waitUntil(() -> shows(review, "商家数量:4"));
        assertEquals("2", server.requests("AgentHeHuoRenGetMutualTrustApplyList").get(1).param("OpType"));
        assertTrue(shows(review, "发出"));
        assertTrue(shown(review, "操作") == null);
    }

    /** The trust goods list (ui.HeHuoRenActivity, which nothing opens) asks for its first page itself. */
    @Test
    public void theTrustGoodsListAsksForItsFirstPage() {
        Accounts.partner();
        server.serve("AgentHeHuoRenGetMutualTrustApplyList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"501\","
                + "\"ImagesZhanshi\":\"\",\"GoodsName\":\"有机大米\",\"stocknum\":\"20\",\"DeliveryType\":\"0\",\"PresentPrice\":\"68\","
                + "\"OriginalPrice\":\"80\"}]}");
        // Started with method 1 and a title, the goods screen asks for its first page without any
        // click; that request carries OpType 1, and stocknum 20 shows as 库存：20.
        Activity goods = AppLauncher.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HeHuoRenActivity.class)
                .putExtra("method", "1").putExtra("nameTitle", "互信商品"));
        server.waitUntil(() -> shows(goods, "有机大米"));
        assertTrue(shows(goods, "库存：20"));
        assertEquals("1", server.requests("AgentHeHuoRenGetMutualTrustApplyList").get(0).param("OpType"));
    }
}
