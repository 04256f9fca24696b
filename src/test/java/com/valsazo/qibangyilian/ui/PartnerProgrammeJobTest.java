package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.LockingPeopleActivity;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.WebServiceStandIn;

/**
 * The partner and maker programme: the maker centre from home (team, merchants, apply or
 * renew, applications for goods, experience shops), the maker statistics, customers and the
 * forward lock from the Mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerProgrammeJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Partner-info answer shared by the centre tests. TimeLong 30, Profit 12.5 and peopleCount 3
     * are checked on the detail screen as 创客剩余时长：30天, 12.50 and 已帮助3人. PartnerAgreementContent is
     * checked on the apply screen.
     */
    private static final String PARTNER_INFO = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"IsPartner\":\"1\","
            + "\"OperaterPhone\":\"13500000005\",\"TimeLong\":\"30\",\"PartnerAgreementContent\":\"创客协议正文\","
            + "\"PartnerAgreementTitle\":\"创客协议\",\"Profit\":\"12.5\",\"PayFee\":\"365\",\"HaveCash\":\"500\","
            + "\"peopleCount\":\"3\",\"IsBorrowMa\":\"0\",\"IsBigCustomer\":\"0\"}}";

    /** The account answer PartnerCenterDetailActivity (and the home page) reads, for this shop type. */
    private void serveUserInfo(String userShopType, String isAgentHeHuoRen) {
        // Only the shop type and agent flag vary between tests. AgentId 4004 is the value the
        // partner-list request is expected to send as UID in
        // aDirectShopApprovesAPartnersGoodsApplication.
        server.serve("GetUserInfoByIDs", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"IsPartnerEnterIsDefaultPhone\":\"0\","
                + "\"PartnerEnterDefaultPhone\":\"\",\"IsBusinessEnterIsDefaultPhone\":\"0\",\"BusinessEnterDefaultPhone\":\"\","
                + "\"UserShopType\":\"" + userShopType + "\",\"IsAgentHeHuoRen\":\"" + isAgentHeHuoRen + "\",\"AgentId\":\"4004\","
                + "\"IsCanUseLiquidationDiscountCard\":\"0\"}}");
    }

    /** Home, its 创客 entry (ll_jiudian), then the centre's button into it. */
    private Activity makerCentre() {
        // Each hop passes 100 as the wait argument of AppLauncher.next to pick up the activity
        // started by the previous screen. The centre is reached through the intermediate page
        // opened by ll_jiudian, whose 进入创客中心 button starts the screen the caller inspects.
        Activity main = mainTab(R.id.rb_home);
        main.findViewById(R.id.ll_jiudian).performClick();
        Activity centre = AppLauncher.next(main, 100);
        click(centre, "进入创客中心");
        return AppLauncher.next(centre, 100);
    }

    @Test
    public void anOperatorSeesTheTeamAndAMakersMerchantsFromHome() {
        // Default partner account. Its UID 1001 is the value the operation-centre request is
        // expected to carry.
        Accounts.partner();
        // One team member, 赵创客 (UserId 2002, IsAgentHeHuoRen 1). Tapping the row must request that
        // member's merchants under UID 2002, and the flag must render as 是否为合伙人:是.
        server.serve("GetOperationCenterPartner", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultCount\":\"1\",\"ResultData\":[{\"UserId\":\"2002\","
                + "\"UserName\":\"13900000002\",\"UserHeaderImg\":\"\",\"TrueName\":\"赵创客\",\"PartnerBusiness\":\"6\",\"IsAgentHeHuoRen\":\"1\","
                + "\"SharesMoney\":\"10\",\"PartnerDays\":\"200\"}]}");
        // ResultCount 1 means the whole list fits on the first page, which the paging check below
        // relies on.
        server.serve("GetPartnerBusinessList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultCount\":\"1\",\"ResultData\":[{\"UID\":\"3003\","
                + "\"UserName\":\"13600000003\",\"InCome\":\"88\",\"UserHeaderImg\":\"\",\"ShopName\":\"老王水果店\",\"ZhaoCaiGui\":\"1\",\"JinBaoGui\":\"2\"}]}");

        // With the default account, the centre opens the team list PartnerManageActivity2 rather
        // than the detail screen the later tests reach.
        Activity team = makerCentre();
        assertEquals(PartnerManageActivity2.class, team.getClass());
        server.waitUntil(() -> shows(team, "赵创客"));
        assertTrue(shows(team, "是否为合伙人:是"));
        assertEquals("1001", server.requests("GetOperationCenterPartner").get(0).param("UID"));

        tap(team, "赵创客");
        Activity merchants = AppLauncher.next(team, 100);
        assertEquals(PartnerManageActivity.class, merchants.getClass());
        server.waitUntil(() -> shows(merchants, "老王水果店"));
        WebServiceStandIn.Request asked = server.requests("GetPartnerBusinessList").get(0);
        assertEquals("2002", asked.param("UID"));
        // The merchant list is asked for with UType 1 as well as the tapped member's UID.
        assertEquals("1", asked.param("UType"));
        assertTrue(shows(merchants, "总收益:88元"));

        // Because everything fits on one page, 下一页 only shows the last-page dialog. The request
        // count staying at 1 proves that no second page was fetched.
        click(merchants, "下一页");
        assertTrue(hasDialog("当前已经是最后一页了！"));
        clickInDialog("知道了");
        assertEquals(1, server.requests("GetPartnerBusinessList").size());

        click(merchants, "操作");
        // Item 1 of the operation menu opens the customer-witness upload screen. Submitting it
        // with no picture chosen is refused by toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity witness = AppLauncher.next(merchants, 100);
        assertEquals(UpdatePictureActivity.class, witness.getClass());
        assertTrue(shows(witness, "客户见证"));
        click(witness, "提交");
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWitnessPictureIsCroppedAsItIsShownAfterASwipeOrADelete() throws Exception {
        Activity witness = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), UpdatePictureActivity.class)
                .putExtra("tag", "1").putExtra("number", 8));
        // Three real 40x30 JPEG files are written to the cache dir, so the crop intents carry
        // paths that exist. The items go straight into the static UpdatePictureActivity.mDataList
        // after the screen has started, and tapping grid item 0 then opens the zoom view over
        // them.
        for (String name : new String[]{"first.jpg", "second.jpg", "third.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ImageItem picture = new ImageItem();
            picture.sourcePath = file.getPath();
            UpdatePictureActivity.mDataList.add(picture);
        }
        clickItem(witness, R.id.gridview, 0);
        Activity zoom = AppLauncher.next(witness, 100);
        assertEquals(ImageZoomActivity.class, zoom.getClass());

        ((ViewPager) zoom.findViewById(R.id.viewpager)).setCurrentItem(1);
        zoom.findViewById(R.id.photo_cut).performClick();
        assertTrue(shadowOf(zoom).getNextStartedActivityForResult().intent.getData().getPath().endsWith("second.jpg"));

        // Deleting the shown page (second.jpg) moves third.jpg into position 1. The next crop must
        // therefore target third.jpg, which shows the index is re-read after the delete.
        zoom.findViewById(R.id.photo_bt_del).performClick();
        zoom.findViewById(R.id.photo_cut).performClick();
        Intent crop = shadowOf(zoom).getNextStartedActivityForResult().intent;
        assertTrue(crop.getData().getPath().endsWith("third.jpg"));

        // A small.jpg exists in external storage when the crop comes back cancelled. Even so,
        // entry 1 must still point at third.jpg and the zoom screen must stay open.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(zoom).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertTrue(UpdatePictureActivity.mDataList.get(1).sourcePath.endsWith("third.jpg"));
        assertFalse(zoom.isFinishing());
    }

    @Test
    public void aMakerRenewsFromTheCentreAndPaysFromTheWallet() {
        // UserType 1 and not an agent partner. Together with serveUserInfo("1", "0"), this routes
        // makerCentre to PartnerCenterDetailActivity.
        Accounts.partner("UserType", "1", "IsAgentHeHuoRen", "0");
        serveUserInfo("1", "0");
        server.serve("GetMyPartnerInfo", PARTNER_INFO);
        // The payment chain, in the order the app calls it. ApplyPartner gives the yearly fee 365,
        // and CheckMyTradePassword accepts the typed password. CreatePartnerOrder returns order
        // CK20240501, which PayPartnerOrder must send back as OrderNumber.
        server.serve("ApplyPartner", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"PartnerYearFee\":\"365\"}}");
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"密码正确\",\"ResultData\":\"\"}");
        server.serve("CreatePartnerOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"CK20240501\"}");
        server.serve("PayPartnerOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"支付成功\",\"ResultData\":\"\"}");

        Activity detail = makerCentre();
        assertEquals(PartnerCenterDetailActivity.class, detail.getClass());
        server.waitUntil(() -> shows(detail, "创客剩余时长：30天"));
        // Profit 12.5 is shown with two decimals, as 12.50.
        assertTrue(shows(detail, "12.50"));
        assertTrue(shows(detail, "已帮助3人"));

        click(detail, "创客续费");
        Activity apply = AppLauncher.next(detail, 100);
        assertEquals(PartnerApplyActivity.class, apply.getClass());
        assertTrue(shows(apply, "创客协议正文"));
        // Confirming before agreeing to the terms only raises a dialog. The empty ApplyPartner
        // record shows that no request went out.
        apply.findViewById(R.id.btn_confirm).performClick();
        clickInDialog("知道了");
        assertTrue(server.requests("ApplyPartner").isEmpty());

        // After agreeing and entering the operator phone, confirm opens the payment popup. The
        // popup shows the 365 fee from ApplyPartner.
        apply.findViewById(R.id.btn_agree).performClick();
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13500000005");
        apply.findViewById(R.id.btn_confirm).performClick();
        waitForPopup(server, null);
        assertTrue(shows(popup().getContentView(), "365元"));
        // rb_yue_partner selects payment from the wallet. Here it goes ahead;
        // theWalletCannotPayAFeeAboveItsBalance shows the same choice refused when the balance is
        // 100.
        popup().getContentView().findViewById(R.id.rb_yue_partner).performClick();
        popup().getContentView().findViewById(R.id.btn_pay).performClick();
        typePassword("123456");
        // The test waits for the pay request first, then for the success dialog that carries its
        // ResultMsg 支付成功.
        server.waitUntil(() -> !server.requests("PayPartnerOrder").isEmpty());
        server.waitUntil(() -> hasDialog("支付成功"));
        assertEquals("123456", server.requests("CheckMyTradePassword").get(0).param("TradePassword"));
        assertEquals("13500000005", server.requests("CreatePartnerOrder").get(0).param("OperaterPhone"));
        WebServiceStandIn.Request paid = server.requests("PayPartnerOrder").get(0);
        assertEquals("CK20240501", paid.param("OrderNumber"));
        // The wallet payment is sent with Type 0.
        assertEquals("0", paid.param("Type"));
    }

    @Test
    public void aDirectShopApprovesAPartnersGoodsApplication() {
        Accounts.partner("UserType", "1", "IsAgentHeHuoRen", "0");
        // UserShopType 0 makes the detail screen offer 合伙人管理. With UserShopType 1, the next two
        // tests find 申请管理 and 联盟体验店 instead.
        serveUserInfo("0", "0");
        server.serve("GetMyPartnerInfo", PARTNER_INFO);
        // One partner row, 钱合伙 with UID 2002. Tapping the row must ask for that partner's goods
        // records with HeHuoRenId 2002.
        server.serve("AgentBigExperienceGetHeHuoRenGoodsApply", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"TrueName\":\"钱合伙\","
                + "\"UID\":\"2002\",\"SmallExperienceShopNum\":\"2\",\"UserName\":\"13900000002\",\"WaitDealApplyMa\":\"1000\","
                + "\"AllBorrowMa\":\"3000\",\"AllReturnMa\":\"1000\",\"UserHeaderImage\":\"\",\"IsYiYiShop\":\"1\"}]}");
        // One pending record (State 0, shown as 等待审核). Its Id 61 is what the approval must send as
        // ApplyId, and its remark renders as 备注:首批货.
        server.serve("AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"61\","
                + "\"UserHeaderImg\":\"\",\"ApplyMa\":\"1000\",\"CreateTime\":\"2024-05-05\",\"HeHuoRenUserName\":\"钱合伙\","
                + "\"Remark\":\"首批货\",\"State\":\"0\"}]}");
        server.serve("AgentZhiYingShopExamineYiYiXiaoDianBorrowMa", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"已同意\",\"ResultData\":\"\"}");

        Activity detail = makerCentre();
        server.waitUntil(() -> shows(detail, "合伙人管理"));
        click(detail, "合伙人管理");
        Activity partners = AppLauncher.next(detail, 100);
        assertEquals(PartnerActivity.class, partners.getClass());
        server.waitUntil(() -> shows(partners, "钱合伙"));
        // The partner list is requested with AgentId 4004 from the user info, not with the
        // account's own UID 1001.
        assertEquals("4004", server.requests("AgentBigExperienceGetHeHuoRenGoodsApply").get(0).param("UID"));

        tap(partners, "钱合伙");
        Activity applications = AppLauncher.next(partners, 100);
        assertEquals(ApplyForActivity.class, applications.getClass());
        server.waitUntil(() -> shows(applications, "等待审核"));
        assertEquals("2002", server.requests("AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord").get(0).param("HeHuoRenId"));
        assertTrue(shows(applications, "备注:首批货"));

        click(applications, "操作");
        // Item 0 of the operation menu approves: the request goes with Type 1. After the 已同意
        // toast, the records are fetched a second time so the screen reflects the approval.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        server.waitUntil(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
        WebServiceStandIn.Request sent = server.requests("AgentZhiYingShopExamineYiYiXiaoDianBorrowMa").get(0);
        assertEquals("61", sent.param("ApplyId"));
        assertEquals("1", sent.param("Type"));
        server.waitUntil(() -> server.requests("AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord").size() == 2);
    }

    @Test
    public void aPartnerAppliesForGoodsFromTheCentre() {
        Accounts.partner("UserType", "1");
        serveUserInfo("1", "1");
        server.serve("GetMyPartnerInfo", PARTNER_INFO);
        // Empty record list. The screen shows nothing to wait on, so the test tracks completion by
        // request count instead of text.
        server.serve("AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        server.serve("AgentHeHuoRenApplyGoodsFromBigExperience", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"申请成功\",\"ResultData\":\"\"}");

        Activity detail = makerCentre();
        server.waitUntil(() -> shows(detail, "申请管理"));
        click(detail, "申请管理");
        Activity applications = AppLauncher.next(detail, 100);
        assertEquals(ApplyForActivity.class, applications.getClass());
        server.waitUntil(() -> server.requests("AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord").size() == 1);

        // The apply dialog takes the amount in edt_content and the remark in edt_sub_content. On
        // success the records reload, which makes the second request the test waits for.
        click(applications, "申请");
        android.app.Dialog form = dialogWith("确定");
        ((EditText) form.findViewById(R.id.edt_content)).setText("2000");
        ((EditText) form.findViewById(R.id.edt_sub_content)).setText("补货");
        clickInDialog("确定");
        server.waitUntil(() -> server.requests("AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord").size() == 2);
        WebServiceStandIn.Request sent = server.requests("AgentHeHuoRenApplyGoodsFromBigExperience").get(0);
        assertEquals("1001", sent.param("UID"));
        assertEquals("2000", sent.param("ApplyGoodsMa"));
        assertEquals("补货", sent.param("Remark"));
    }

    @Test
    public void aPartnerAddsAnExperienceShopAndSetsWhatItOwes() {
        Accounts.partner("UserType", "1");
        serveUserInfo("1", "1");
        server.serve("GetMyPartnerInfo", PARTNER_INFO);
        // One shop, Id 71. AllBorrowMa 800 must render as 应还码:800.00M, with two decimals and an M
        // suffix.
        server.serve("AgentHeHuoRenGetSmallExperienceShopList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"SmallExperienceShopId\":\"71\","
                + "\"UserHeaderImage\":\"\",\"BusinessName\":\"街角体验店\",\"AllBorrowMa\":\"800\",\"AllReturnMa\":\"300\"}]}");
        server.serve("AgentHeHuoRenAddSmallExperienceShop", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"添加成功\",\"ResultData\":\"\"}");
        server.serve("AgentHeHuoRenSetGoodsMaToSmallExperienceShop", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"设置成功\",\"ResultData\":\"\"}");
        server.serve("AgentHeHuoRenGetGoodsMaToSmallExperienceShopRecord", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Remark\":\"补货\","
                + "\"SetGoodsMa\":\"500\",\"FlowType\":\"添加应还额度\",\"CreateTime\":\"2024-05-06T09:00:00\"}]}");

        Activity detail = makerCentre();
        server.waitUntil(() -> shows(detail, "联盟体验店"));
        click(detail, "联盟体验店");
        Activity shops = AppLauncher.next(detail, 100);
        assertEquals(SmallExperienceCenterActivity.class, shops.getClass());
        server.waitUntil(() -> shows(shops, "街角体验店"));
        assertTrue(shows(shops, "应还码:800.00M"));

        // The add dialog takes two phone numbers; only the first is checked, as Phone. A
        // successful add reloads the shop list, so the list request count reaches 2.
        click(shops, "添加");
        android.app.Dialog form = dialogWith("确定");
        ((EditText) form.findViewById(R.id.edt_content)).setText("13600000006");
        ((EditText) form.findViewById(R.id.edt_sub_content)).setText("13600000007");
        clickInDialog("确定");
        server.waitUntil(() -> server.requests("AgentHeHuoRenGetSmallExperienceShopList").size() == 2);
        assertEquals("13600000006", server.requests("AgentHeHuoRenAddSmallExperienceShop").get(0).param("Phone"));

        // The test waits for the row again after each reload, so the next click lands on a row of
        // the refreshed list.
        server.waitUntil(() -> shows(shops, "街角体验店"));
        click(shops, "操作");
        // Item 0 of the operation menu sets the amount owed. It sends shop Id 71 with SetGoodsMa
        // 500, and the list reloads a third time.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form = dialogWith("确定");
        ((EditText) form.findViewById(R.id.edt_content)).setText("500");
        clickInDialog("确定");
        server.waitUntil(() -> server.requests("AgentHeHuoRenGetSmallExperienceShopList").size() == 3);
        WebServiceStandIn.Request set = server.requests("AgentHeHuoRenSetGoodsMaToSmallExperienceShop").get(0);
        assertEquals("71", set.param("SmallExperienceShopId"));
        assertEquals("500", set.param("SetGoodsMa"));

        server.waitUntil(() -> shows(shops, "街角体验店"));
        tap(shops, "街角体验店");
        Activity records = AppLauncher.next(shops, 100);
        assertEquals(SmallExperienceShopRecordActivity.class, records.getClass());
        // A record row joins FlowType and SetGoodsMa with two spaces and an M suffix: 添加应还额度 plus
        // 500 gives 添加应还额度  500M.
        server.waitUntil(() -> shows(records, "添加应还额度  500M"));
        assertEquals("71", server.requests("AgentHeHuoRenGetGoodsMaToSmallExperienceShopRecord").get(0).param("SmallExperienceShopId"));
    }

    @Test
    public void theMakerStatisticsPayUnderTheTradePassword() {
        Accounts.partner();
        // One row holding three tiers of entry counts and order sums. Identity 金牌创客 and
        // OneAllOrderMoney 900 are the values checked on screen.
        server.serve("DeveloperOpenBusinessNumAndComeMaInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"OneEnterNum\":\"4\","
                + "\"OneAllOrderMoney\":\"900\",\"OneAvgOrderMoney\":\"225\",\"TwoEnterNum\":\"2\",\"TwoAllOrderMoney\":\"300\","
                + "\"TwoAvgOrderMoney\":\"150\",\"ThreeEnterNum\":\"1\",\"ThreeAllOrderMoney\":\"50\",\"ThreeAvgOrderMoney\":\"50\","
                + "\"Identity\":\"金牌创客\"}]}");
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("PartnerPayMaAndPromoteAllComeMaEdu", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"额度已提升\",\"ResultData\":\"\"}");

        Activity main = mainTab(R.id.rb_home);
        main.findViewById(R.id.ll_shuma).performClick();
        Activity stats = AppLauncher.next(main, 100);
        assertEquals(ChuangkeCenter2Activity.class, stats.getClass());
        server.waitUntil(() -> shows(stats, "金牌创客"));
        assertTrue(shows(stats, "900"));

        // 支付 first asks for the trade password. The password goes to CheckMyTradePassword, the pay
        // request carries UID 1001, and its ResultMsg comes back as the toast.
        click(stats, "支付");
        typePassword("654321");
        server.waitUntil(() -> "额度已提升".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", server.requests("CheckMyTradePassword").get(0).param("TradePassword"));
        assertEquals("1001", server.requests("PartnerPayMaAndPromoteAllComeMaEdu").get(0).param("UID"));
    }

    @Test
    public void anOperatorSeesItsCustomersOverviewAndDetail() {
        Accounts.partner();
        // Overview answer. The screen must send OpType 2 for it.
        server.serve("GetSystemCustomerManage", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"AgentHeHuoRenNum\":\"3\","
                + "\"AgentHeHuoRenNumCompareLastMonthAddNum\":\"1\",\"PartnerNum\":\"9\",\"PartnerNumCompareLastMonthAddNum\":\"2\","
                + "\"BusinessNum\":\"40\",\"OrderMoney\":\"12000\",\"OrderNum\":\"75\"}}");
        server.serve("GetSystemCustomerDetailList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"BusinessNum\":\"12\","
                + "\"HeHuoRenNum\":\"0\",\"MonthAddBusinessNum\":\"2\",\"MonthAddOrderMoney\":\"123456\",\"MonthAddOrderNum\":\"8\","
                + "\"OrderMoney\":\"500\",\"OrderNum\":\"30\",\"PartnerNum\":\"5\",\"TrueName\":\"孙合伙\",\"UserHeaderImg\":\"\","
                + "\"UserName\":\"13900000009\",\"UID\":\"2009\"}]}");

        Activity main = mainTab(R.id.rb_home);
        main.findViewById(R.id.ll_yiyao2).performClick();
        Activity customers = AppLauncher.next(main, 100);
        assertEquals(KeHuGuanLiActivity.class, customers.getClass());
        // The text waited on matches PartnerNumCompareLastMonthAddNum 2, and AgentHeHuoRenNum 3
        // appears as 3/个 next to the 合伙人 label.
        server.waitUntil(() -> shows(customers, "同比上月 增加2/个"));
        assertEquals("2", server.requests("GetSystemCustomerManage").get(0).param("OpType"));
        assertTrue(shows(customers, "合伙人"));
        assertTrue(shows(customers, "3/个"));

        // 客户明细 switches the same screen to the detail list, with no new activity. The row name
        // joins TrueName and UserName with no separator.
        click(customers, "客户明细");
        server.waitUntil(() -> shows(customers, "孙合伙13900000009"));
        assertTrue(shows(customers, "5创客/个"));
        // MonthAddOrderMoney is shown in units of ten thousand with two decimals: 123456 / 10000 =
        // 12.3456, which rounds to 12.35万交易额.
        assertTrue(shows(customers, "12.35万交易额"));
    }

    @Test
    public void aUserChangesTheForwardLockFromTheMineTab() {
        Accounts.partner();
        // The lock answer is registered before servePartner and mineTab load the Mine tab.
        server.serve("UserUpdateLocker", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"锁定人已更换\",\"ResultData\":\"\"}");

        Accounts.servePartner(server);
        Activity main = mineTab(server);
        clickGridItem(main, "转发锁定");
        Activity lock = AppLauncher.next(main, 100);
        assertEquals(LockingPeopleActivity.class, lock.getClass());
        ((EditText) lock.findViewById(R.id.et_phone)).setText("13700000008");
        // Saving sends the new phone as LockUserName for UID 1001. On success it toasts the
        // ResultMsg and finishes the screen.
        click(lock, "保存");
        server.waitUntil(() -> "锁定人已更换".equals(ShadowToast.getTextOfLatestToast()));
        WebServiceStandIn.Request sent = server.requests("UserUpdateLocker").get(0);
        assertEquals("13700000008", sent.param("LockUserName"));
        assertEquals("1001", sent.param("UID"));
        assertTrue(lock.isFinishing());
    }

    /** A wallet below the yearly fee cannot pay it: no order is made. */
    @Test
    public void theWalletCannotPayAFeeAboveItsBalance() {
        Accounts.partner("UserType", "1", "IsAgentHeHuoRen", "0");
        server.serve("ApplyPartner", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"PartnerYearFee\":\"365\"}}");
        // The test starts the apply screen directly with the RMB extra 100 instead of going
        // through the centre. Since 100 is below the 365 fee, wallet payment is refused by toast
        // and CreatePartnerOrder is never called.
        Activity apply = AppLauncher.start(new android.content.Intent(RuntimeEnvironment.getApplication(), PartnerApplyActivity.class)
                .putExtra("RMB", "100").putExtra("PartnerAgreementContent", "创客协议正文"));
        apply.findViewById(R.id.btn_agree).performClick();
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13500000005");
        apply.findViewById(R.id.btn_confirm).performClick();
        waitForPopup(server, null);
        popup().getContentView().findViewById(R.id.rb_yue_partner).performClick();
        popup().getContentView().findViewById(R.id.btn_pay).performClick();
        assertEquals("您的可用现金余额不足,请选择其他支付方式", toast());
        assertTrue(server.requests("CreatePartnerOrder").isEmpty());
        assertTrue(loaded());
    }
}
