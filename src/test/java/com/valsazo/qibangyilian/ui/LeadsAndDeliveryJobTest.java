/*
 * Drives the lead, take-delivery and goods-on-credit screens end to end under Robolectric, with
 * their web methods answered by canned JSON registered on the StandInRule before a screen asks for
 * it. Each test either reaches a screen through the Mine tab's partner grid or starts it by
 * Intent. It waits for the asynchronous load to show the served rows, then fills in and confirms a
 * form. Assertions read back the requests recorded under each method name, so they check both what
 * a screen showed and which parameters it sent. The shared DELIVERY_FIGURES answer feeds the
 * credit figures that several of these screens load.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.luck.picture.lib.entity.LocalMedia;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Leads (file, list, cancel), taking delivery on credit under its agreement and its review,
 * and goods on credit. The Mine tab's partner grid opens the lead and delivery screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadsAndDeliveryJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Credit figures answered to GetLoanAndTakeDeliveryData. The delivery screen shows
     * YiHuanDeliveryEdu over AllDeliveryEdu, so 500 and 2000 appear as "500/2000"; the other two
     * figures are served but no test checks them.
     */
    private static final String DELIVERY_FIGURES = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"AllCanDeliveryEdu\":\"5000\","
            + "\"AllDeliveryEdu\":\"2000\",\"surplusDeliveryEdu\":\"3000\",\"YiHuanDeliveryEdu\":\"500\"}}";

    @Test
    public void aPartnerFilesALeadAndCancelsOne() {
        Accounts.partner();
        // All answers are registered before the Mine tab opens, so each screen finds its data on
        // its first load.
        server.serve("GetLoanAndTakeDeliveryData", DELIVERY_FIGURES);
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"报备须知正文\",\"title\":\"报备须知\"}}");
        server.serve("AgentOrHeHuoRenGetBaoBeiList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"TrueName\":\"周意向\","
                + "\"UserName\":\"13100000001\",\"ExpireTime\":\"20\",\"Status\":\"报备中\",\"Id\":\"91\"}]}");
        server.serve("AgentOrHeHuoRenBaoBei", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"报备成功\",\"ResultData\":\"\"}");
        server.serve("CancelBaoBei", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"已取消报备\",\"ResultData\":\"\"}");

        Accounts.servePartner(server);
        Activity main = mineTab(server);
        // The lead list is reached through the grid item labelled 报备, and the test expects
        // TiHuoActivity2 to open.
        clickGridItem(main, "报备");
        Activity leads = AppLauncher.next(main, 100);
        assertEquals(TiHuoActivity2.class, leads.getClass());
        // The list loads asynchronously, so wait for the protection text first: the row's
        // ExpireTime 20 is shown as 报备保护期剩余:20天.
        server.waitUntil(() -> shows(leads, "报备保护期剩余:20天"));
        assertTrue(shows(leads, "报备记录"));
        // A row shows TrueName and UserName joined with no separator.
        assertTrue(shows(leads, "周意向13100000001"));
        // Wait until loading ends so the click below acts on a settled screen.
        server.waitUntil(JobScreens::loaded);

        click(leads, "报备申请");
        Activity file = AppLauncher.next(leads, 100);
        assertEquals(TiJiaoBaoBeiActivity.class, file.getClass());
        assertTrue(shows(file, "报备须知正文"));
        // This lead form hides the amount and number fields that the other forms in this file fill
        // in.
        assertFalse(file.findViewById(R.id.et_edu).isShown() || file.findViewById(R.id.et_number).isShown());
        file.findViewById(R.id.btn_agree).performClick();
        // Confirming with no phone must stop at a dialog and send nothing, which the assert after
        // the dialog checks.
        file.findViewById(R.id.btn_confirm).performClick();
        assertTrue(hasDialog("请输入商家手机号"));
        clickInDialog("知道了");
        assertTrue(server.requests("AgentOrHeHuoRenBaoBei").isEmpty());
        ((EditText) file.findViewById(R.id.et_phone)).setText("13100000002");
        // The test expects choosing 无期限 to be sent as BaoBeiType "2".
        click(file, "无期限");
        file.findViewById(R.id.btn_confirm).performClick();
        // The form finishes once the filing is answered; the request is read only after that.
        server.waitUntil(file::isFinishing);
        WebServiceStandIn.Request filed = server.requests("AgentOrHeHuoRenBaoBei").get(0);
        // UID comes from the partner account set up at the start, not from the form.
        assertEquals("1001", filed.param("UID"));
        assertEquals("13100000002", filed.param("BaoBeiPhone"));
        assertEquals("1", filed.param("UType"));
        assertEquals("2", filed.param("BaoBeiType"));

        // Cancelling acts on the served row: its Id 91 must go out as BaoBeiId, and a successful
        // cancel closes the lead list.
        click(leads, "取消报备");
        clickInDialog("取消报备");
        server.waitUntil(() -> "已取消报备".equals(toast()));
        WebServiceStandIn.Request cancelled = server.requests("CancelBaoBei").get(0);
        assertEquals("91", cancelled.param("BaoBeiId"));
        assertEquals("1001", cancelled.param("UID"));
        assertTrue(leads.isFinishing());
    }

    /** A pull-down on the lead list loads the leads again, not the delivery applications. */
    @Test
    public void aPullDownReloadsTheLeads() {
        Accounts.partner();
        server.serve("GetLoanAndTakeDeliveryData", DELIVERY_FIGURES);
        server.serve("AgentOrHeHuoRenGetBaoBeiList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"TrueName\":\"周意向\","
                + "\"UserName\":\"13100000001\",\"ExpireTime\":\"20\",\"Status\":\"报备中\",\"Id\":\"91\"}]}");
        Accounts.servePartner(server);
        Activity main = mineTab(server);
        clickGridItem(main, "报备");
        Activity leads = AppLauncher.next(main, 100);
        server.waitUntil(() -> shows(leads, "周意向13100000001"));

        // The pull-down must load the leads a second time, so the wait is for a second
        // AgentOrHeHuoRenGetBaoBeiList request.
        pullDown(leads.findViewById(R.id.pull_refresh_listview));
        server.waitUntil(() -> server.requests("AgentOrHeHuoRenGetBaoBeiList").size() == 2);
        server.waitUntil(() -> shows(leads, "周意向13100000001"));
        // The delivery application list must not be fetched by this refresh.
        assertTrue(server.requests("HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList").isEmpty());
    }

    @Test
    public void theOperationCentreSeesItsLeadsAndItsTalentPool() {
        Accounts.partner();
        // BaoBeiAgentNum 7 is shown as "7/人". LunShu and BaoBeiHeHuoRenNum are served but not
        // checked.
        server.serve("BaoBeiAgentDataTongji", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"LunShu\":\"2\",\"BaoBeiAgentNum\":\"7\","
                + "\"BaoBeiHeHuoRenNum\":\"11\"}}");
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"报备须知正文\",\"title\":\"报备须知\"}}");
        server.serve("AgentOrHeHuoRenGetBaoBeiList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"TrueName\":\"吴运营\","
                + "\"UserName\":\"13100000003\",\"ExpireTime\":\"15\",\"Status\":\"签约成功\",\"Id\":\"92\",\"UserHeaderImg\":\"\"}]}");
        server.serve("GetBaoBeiAreaAgentAndRenCaiKu", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"AgentTrueName\":\"郑储备\","
                + "\"AgentUserName\":\"13100000004\"}]}");

        Accounts.servePartner(server);
        Activity main = mineTab(server);
        // This grid item, not 报备, opens BaoBeiActivity.
        clickGridItem(main, "运营中心报备");
        Activity leads = AppLauncher.next(main, 100);
        assertEquals(BaoBeiActivity.class, leads.getClass());
        server.waitUntil(() -> shows(leads, "吴运营13100000003"));
        // ExpireTime 15 appears as 剩余15天, and Status is shown as served.
        assertTrue(shows(leads, "剩余15天"));
        assertTrue(shows(leads, "签约成功"));
        assertTrue(shows(leads, "7/人"));

        click(leads, "人才库");
        Activity pool = AppLauncher.next(leads, 100);
        assertEquals(RenCaiActivity.class, pool.getClass());
        server.waitUntil(() -> shows(pool, "郑储备13100000004"));
        // The talent pool fetches its list with OpType "2".
        assertEquals("2", server.requests("GetBaoBeiAreaAgentAndRenCaiKu").get(0).param("OpType"));
    }

    @Test
    public void aPartnerAppliesToTakeDeliveryUnderTheAgreement() {
        Accounts.partner();
        server.serve("GetLoanAndTakeDeliveryData", DELIVERY_FIGURES);
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"提货协议正文\",\"title\":\"提货协议\"}}");
        server.serve("HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{"
                + "\"TakeDeliveryBusinessName\":\"老王水果店\",\"CreateTime\":\"2024-05-07\",\"HeHuoRenApplyEdu\":\"800\","
                + "\"PlatformExamineState\":\"平台审核中\"}]}");
        server.serve("AgentHeHuoRenApplyTakeDelivery", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"申请已提交\",\"ResultData\":\"\"}");

        Accounts.servePartner(server);
        Activity main = mineTab(server);
        clickGridItem(main, "信贷提货");
        Activity delivery = AppLauncher.next(main, 100);
        assertEquals(TiHuoActivity.class, delivery.getClass());
        server.waitUntil(() -> shows(delivery, "老王水果店"));
        // HeHuoRenApplyEdu 800 is shown with an M suffix as 800M, and PlatformExamineState is
        // shown as served.
        assertTrue(shows(delivery, "800M"));
        assertTrue(shows(delivery, "平台审核中"));
        // The figures come from a separate request from the list, so they get their own wait:
        // YiHuanDeliveryEdu 500 over AllDeliveryEdu 2000.
        server.waitUntil(() -> shows(delivery, "500/2000"));
        server.waitUntil(JobScreens::loaded);

        click(delivery, "提货");
        Activity agreement = AppLauncher.next(delivery, 100);
        assertEquals(TiHuoXieYiActivity.class, agreement.getClass());
        assertTrue(shows(agreement, "提货协议正文"));
        // The agreement is accepted before the phone and amount are typed and confirmed.
        agreement.findViewById(R.id.btn_agree).performClick();
        ((EditText) agreement.findViewById(R.id.et_phone)).setText("13600000003");
        ((EditText) agreement.findViewById(R.id.et_number)).setText("600");
        agreement.findViewById(R.id.btn_confirm).performClick();
        server.waitUntil(agreement::isFinishing);
        WebServiceStandIn.Request sent = server.requests("AgentHeHuoRenApplyTakeDelivery").get(0);
        // The typed phone goes out as BusinessPhone and the typed amount 600 as TakeEdu.
        assertEquals("13600000003", sent.param("BusinessPhone"));
        assertEquals("600", sent.param("TakeEdu"));
    }

    @Test
    public void anOriginatorApprovesATakeDeliveryApplication() {
        Accounts.partner();
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"提货协议正文\",\"title\":\"提货协议\"}}");
        server.serve("HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{"
                + "\"CreateTime\":\"2024-05-08\",\"HeHuoRenTrueName\":\"钱合伙\",\"HeHuoRenApplyEdu\":\"900\","
                + "\"PlatformExamineState\":\"待发起人审核\",\"Id\":\"93\"}]}");
        server.serve("HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"审核通过\",\"ResultData\":\"\"}");

        Accounts.servePartner(server);
        Activity main = mineTab(server);
        clickGridItem(main, "提货审核");
        Activity review = AppLauncher.next(main, 100);
        assertEquals(TiHuoshenqingActivity.class, review.getClass());
        server.waitUntil(() -> shows(review, "钱合伙"));
        assertTrue(shows(review, "900M"));
        // The review list is fetched with UType "1".
        assertEquals("1", server.requests("HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList").get(0).param("UType"));

        click(review, "审核");
        // Choosing 同意 sends ExamineState "1" for the row's Id 93. The review screen closes after
        // the 审核通过 toast.
        clickInDialog("同意");
        server.waitUntil(() -> "审核通过".equals(toast()));
        WebServiceStandIn.Request sent = server.requests("HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply").get(0);
        assertEquals("93", sent.param("ApplyId"));
        assertEquals("1", sent.param("ExamineState"));
        assertTrue(review.isFinishing());
    }

    /** Nothing in the app opens the goods-on-credit list (GoodsApplyForActivity): the test starts it. */
    @Test
    public void aMerchantAppliesForGoodsOnCreditAndRepaysALoan() {
        // UserType "1" with IsAgentHeHuoRen "0" gives the merchant's side of the list. Compare the
        // partner's side with IsAgentHeHuoRen "1".
        Accounts.partner("UserType", "1", "IsAgentHeHuoRen", "0");
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"贷货协议正文\",\"title\":\"贷货协议\"}}");
        server.serve("GetLoanAndTakeDeliveryData", DELIVERY_FIGURES);
        server.serve("BusinessGetApplyloadGoodsList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"AgentHeHuoRenHeadImg\":\"\","
                + "\"AgentHeHuoRenTrueName\":\"钱合伙\",\"Huan\":\"100\",\"Jie\":\"1000\",\"FreeRepaymentTimeStart\":\"05-01\","
                + "\"FreeRepaymentTimeEnd\":\"05-31\",\"ForceRepaymentTimeStart\":\"06-01\",\"ForceRepaymentTimeEnd\":\"06-10\",\"Id\":\"94\","
                + "\"OrderState\":\"还款中\"}]}");
        server.serve("BusinessApplyloanGoods", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"申请已提交\",\"ResultData\":{\"IsPayFee\":\"0\"}}");
        server.serve("BusinessFreeRepaymentGoods", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"还贷成功\",\"ResultData\":\"\"}");

        Activity loans = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), GoodsApplyForActivity.class));
        // Huan 100 and Jie 1000 are shown as 还/借:¥100/¥1000. The free-repayment start and end are
        // joined with a hyphen into 05-01-05-31.
        server.waitUntil(() -> shows(loans, "还/借:¥100/¥1000"));
        assertTrue(shows(loans, "自由还贷日期:05-01-05-31"));
        server.waitUntil(JobScreens::loaded);

        // Repaying asks for confirmation first, and the row's Id 94 is sent as LoanId.
        click(loans, "易码还贷");
        clickInDialog("确定");
        server.waitUntil(() -> "还贷成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("94", server.requests("BusinessFreeRepaymentGoods").get(0).param("LoanId"));

        click(loans, "申请");
        Activity apply = AppLauncher.next(loans, 100);
        assertEquals(DaiHuoShenqingActivity.class, apply.getClass());
        assertTrue(shows(apply, "贷货协议正文"));
        apply.findViewById(R.id.btn_agree).performClick();
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13900000002");
        // With the quota still empty, the form stops at a dialog whose text covers either field
        // missing.
        apply.findViewById(R.id.btn_confirm).performClick();
        assertTrue(hasDialog("请输入手机号或额度"));
        clickInDialog("知道了");
        ((EditText) apply.findViewById(R.id.et_edu)).setText("3000");
        apply.findViewById(R.id.btn_confirm).performClick();
        server.waitUntil(() -> "申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        WebServiceStandIn.Request sent = server.requests("BusinessApplyloanGoods").get(0);
        // The typed quota 3000 becomes ApplyQuota, and the typed phone becomes
        // AgentHehuorenUserName.
        assertEquals("3000", sent.param("ApplyQuota"));
        assertEquals("13900000002", sent.param("AgentHehuorenUserName"));
        assertTrue(apply.isFinishing());
    }

    /** The partner's side of the same list (started by the test): the credit approval list and its add screen. */
    @Test
    public void aPartnerOpensTheCreditApprovalList() {
        // IsAgentHeHuoRen "1" turns the same screen into the partner's approval list: title 贷货审批
        // and UType "2" on the list request.
        Accounts.partner("UserType", "1", "IsAgentHeHuoRen", "1");
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"贷货协议正文\",\"title\":\"贷货协议\"}}");
        server.serve("GetLoanAndTakeDeliveryData", DELIVERY_FIGURES);
        server.serve("BusinessGetApplyloadGoodsList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"BusinessHeadImg\":\"\","
                + "\"BusinessTrueName\":\"老王水果店\",\"Huan\":\"\",\"Jie\":\"2000\",\"FreeRepaymentTimeStart\":\"05-01\","
                + "\"FreeRepaymentTimeEnd\":\"05-31\",\"ForceRepaymentTimeStart\":\"06-01\",\"ForceRepaymentTimeEnd\":\"06-10\",\"Id\":\"95\","
                + "\"OrderState\":\"等待审核\"}]}");

        Activity approvals = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), GoodsApplyForActivity.class));
        // An empty Huan is shown as ¥0, so the line reads 还/借:¥0/¥2000.
        server.waitUntil(() -> shows(approvals, "还/借:¥0/¥2000"));
        assertTrue(shows(approvals, "贷货审批"));
        assertEquals("2", server.requests("BusinessGetApplyloadGoodsList").get(0).param("UType"));
        server.waitUntil(JobScreens::loaded);

        click(approvals, "申请");
        Activity list = AppLauncher.next(approvals, 100);
        assertEquals(DaiHuoShenQiActivity.class, list.getClass());
        // The add screen fetches the same list again, which makes the second
        // BusinessGetApplyloadGoodsList request.
        server.waitUntil(() -> server.requests("BusinessGetApplyloadGoodsList").size() == 2);
        server.waitUntil(() -> shows(list, "老王水果店"));
    }

    /** The partner approves the row it taps: the agreement picture goes with that row's loan. */
    @Test
    public void aPartnerApprovesTheLoanOfTheRowItTaps() throws Exception {
        Accounts.partner("UserType", "1", "IsAgentHeHuoRen", "1");
        // Two rows, so that sending the wrong row's Id would be caught: the tapped first row has
        // Id 95 and the other has Id 96.
        server.serve("BusinessGetApplyloadGoodsList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"BusinessHeadImg\":\"\","
                + "\"BusinessTrueName\":\"老王水果店\",\"Huan\":\"\",\"Jie\":\"2000\",\"FreeRepaymentTimeStart\":\"05-01\","
                + "\"FreeRepaymentTimeEnd\":\"05-31\",\"ForceRepaymentTimeStart\":\"06-01\",\"ForceRepaymentTimeEnd\":\"06-10\",\"Id\":\"95\","
                + "\"OrderState\":\"等待审核\"},{\"BusinessHeadImg\":\"\",\"BusinessTrueName\":\"李记粮油\",\"Huan\":\"\",\"Jie\":\"500\","
                + "\"FreeRepaymentTimeStart\":\"05-01\",\"FreeRepaymentTimeEnd\":\"05-31\",\"ForceRepaymentTimeStart\":\"06-01\","
                + "\"ForceRepaymentTimeEnd\":\"06-10\",\"Id\":\"96\",\"OrderState\":\"等待审核\"}]}");
        server.serve("LoadPic", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"/xieyi/95.jpg\"}");
        server.serve("AgentHeHuoRenExamineLoanGoodsList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"审核成功\",\"ResultData\":\"\"}");

        // The UserType extra "2" is handed to the list screen directly.
        Activity list = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), DaiHuoShenQiActivity.class)
                .putExtra("UserType", "2"));
        // Waiting for the second row means both rows are bound before one is looked up by name.
        server.waitUntil(() -> shows(list, "李记粮油"));
        // tv_yima on the chosen row opens a picture picker for result.
        row(rows(list, R.id.pull_refresh_listview), "老王水果店").findViewById(R.id.tv_yima).performClick();
        // The picker never runs; its request intent is taken so that a result can be delivered
        // against it.
        Intent gallery = shadowOf(list).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xieyi.png");
        // A real 64 by 48 PNG is written, so the picked path points at an existing image file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        // Both path fields of the picked media point at the same file.
        picked.setAndroidQToPath(photo.getPath());
        ArrayList<LocalMedia> selection = new ArrayList<>();
        selection.add(picked);
        // The selection goes back under extra_result_media, the key this result is delivered
        // under.
        shadowOf(list).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", selection));
        // The approval request follows the picture upload, so wait for it to appear.
        server.waitUntil(() -> !server.requests("AgentHeHuoRenExamineLoanGoodsList").isEmpty());
        WebServiceStandIn.Request sent = server.requests("AgentHeHuoRenExamineLoanGoodsList").get(0);
        // LoanId 95 shows that the tapped row's loan was used, and XieyiImg carries the path that
        // LoadPic answered.
        assertEquals("95", sent.param("LoanId"));
        assertEquals("/xieyi/95.jpg", sent.param("XieyiImg"));
    }

    /** The operation centre's lead form offers a protection term; the chosen one is sent. */
    @Test
    public void theOperationCentresLeadFormSendsTheChosenTerm() {
        Accounts.partner();
        server.serve("GetAgreement", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Content\":\"报备须知正文\",\"title\":\"报备须知\"}}");
        server.serve("AgentOrHeHuoRenBaoBei", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"报备成功\",\"ResultData\":\"\"}");
        Activity leads = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), BaoBeiActivity.class));
        server.waitUntil(JobScreens::loaded);
        click(leads, "添加");
        Activity file = AppLauncher.next(leads, 100);
        ((android.widget.RadioButton) file.findViewById(R.id.rb_wu)).setChecked(true);
        file.findViewById(R.id.btn_agree).performClick();
        ((EditText) file.findViewById(R.id.et_phone)).setText("13100000005");
        file.findViewById(R.id.btn_confirm).performClick();
        server.waitUntil(file::isFinishing);
        WebServiceStandIn.Request filed = server.requests("AgentOrHeHuoRenBaoBei").get(0);
        assertEquals("1", filed.param("UType"));
        assertEquals("2", filed.param("BaoBeiType"));
    }
}
