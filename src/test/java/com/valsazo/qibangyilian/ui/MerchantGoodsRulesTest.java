/*
 * Checks the rules behind editing a merchant's goods, with each test opening its screen directly
 * through start after a login and queued replies. The spec tests drive the chain from the upload
 * screen to the spec screen to the merchant's own specs. Each result is passed back by hand, and
 * the tests check the price rule and the string that completing returns. The remaining tests cover
 * a swipe-delete on a scrolled list of spec values, adding and deleting custom goods types, and a
 * stock-in request built from the quantities chosen per spec.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.BusinessCustomGoodsTypeActivity;
import com.valsazo.qibangyilian.activity.ComeOrOutManageActivity;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.view.SwipeListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * The rules the merchant's goods rest on: specs chosen from the merchant's own and priced per
 * combination, a spec value list that is scrolled, custom goods types and stock in/out.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantGoodsRulesTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * setClass aims the caller's Intent at the given activity in the Robolectric application, so
     * extras put on it beforehand travel with the launch.
     */
    private static Activity start(Class<?> type, Intent extras) {
        return AppLauncher.start(extras.setClass(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void specsArePricedPerCombinationAndATribePriceAboveTheMarketPriceIsRefused() {
        Accounts.logIn("2001", "1");
        // Specs are separated by ';', and each spec is a name, then '|', then comma-separated
        // values; here that gives 颜色 with 红 and 蓝, and 尺寸 with S and M.
        server.serve("BusinessGetGoodsSpecificationsAndAttribute",
                "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"TypeNameAndElement\":\"颜色|红,蓝;尺寸|S,M\"}}");
        Activity upload = start(UploadGoodsActivity.class, new Intent().putExtra("type", "add").putExtra("CustomGoodsTypeId", "11"));
        upload.findViewById(R.id.tv_guige).performClick();
        Activity specs = AppLauncher.next(upload, 100);
        // Opening the spec screen starts the own-specs screen at once; that screen loads the reply
        // and then finishes by itself, which the wait relies on.
        Activity ownSpecs = AppLauncher.next(specs, 100);
        server.waitUntil(ownSpecs::isFinishing);
        shadowOf(specs).receiveResult(shadowOf(specs).getNextStartedActivityForResult().intent,
                shadowOf(ownSpecs).getResultCode(), shadowOf(ownSpecs).getResultIntent());
        idle();
        ListView rows = (ListView) specs.findViewById(R.id.listview);
        assertEquals("颜色", ((TextView) rows.getChildAt(0).findViewById(R.id.guige_name)).getText().toString());

        // The first spec's button adds a combination row under it, and row 1 then holds its first
        // value, 红.
        rows.getChildAt(0).findViewById(R.id.btn).performClick();
        idle();
        View combination = rows.getChildAt(1);
        assertEquals("红", ((TextView) combination.findViewById(R.id.select_guige_name)).getText().toString());
        ((EditText) combination.findViewById(R.id.et_stock)).setText("10");
        ((EditText) combination.findViewById(R.id.et_price)).setText("60");
        ((EditText) combination.findViewById(R.id.shichang_price)).setText("50");
        // With a price of 60 above the market price of 50, completing is refused with a toast and
        // the screen stays open.
        specs.findViewById(R.id.bt_complete).performClick();
        assertEquals("部落价不能高于市场价！", ShadowToast.getTextOfLatestToast());
        assertFalse(specs.isFinishing());

        ((EditText) combination.findViewById(R.id.et_price)).setText("45");
        // At 45, which is not above 50, completing is accepted and the screen finishes.
        specs.findViewById(R.id.bt_complete).performClick();
        assertTrue(specs.isFinishing());
        // The result joins the spec name and value with ',' and appends stock, price and market
        // price with '-': 颜色,红 then 10, 45, 50.
        assertEquals("颜色,红-10-45-50", shadowOf(specs).getResultIntent().getStringExtra("data"));
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                shadowOf(specs).getResultCode(), shadowOf(specs).getResultIntent());
        // The upload screen relabels its spec entry once it receives the spec result.
        assertEquals("已设置规格型号", ((TextView) upload.findViewById(R.id.tv_guige)).getText().toString());
    }

    /** Specs taken again from the merchant's own come back unchosen: completing then asks for a choice. */
    @Test
    public void specsTakenAgainMustBeChosenAgainBeforeCompleting() {
        Accounts.logIn("2001", "1");
        server.serve("BusinessGetGoodsSpecificationsAndAttribute",
                "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"TypeNameAndElement\":\"颜色|红,蓝;尺寸|S,M\"}}");
        Activity upload = start(UploadGoodsActivity.class, new Intent().putExtra("type", "add").putExtra("CustomGoodsTypeId", "11"));
        upload.findViewById(R.id.tv_guige).performClick();
        Activity specs = AppLauncher.next(upload, 100);
        Activity ownSpecs = AppLauncher.next(specs, 100);
        server.waitUntil(ownSpecs::isFinishing);
        // The own-specs result is kept so that the same choice can be delivered a second time
        // below.
        Intent chosen = shadowOf(ownSpecs).getResultIntent();
        shadowOf(specs).receiveResult(shadowOf(specs).getNextStartedActivityForResult().intent, shadowOf(ownSpecs).getResultCode(), chosen);
        idle();
        ListView rows = (ListView) specs.findViewById(R.id.listview);
        rows.getChildAt(0).findViewById(R.id.btn).performClick();
        idle();

        specs.findViewById(R.id.tv_add_guige).performClick();
        // The kept intent answers the request that tv_add_guige started, with result code 888. The
        // rows it brings back are unchosen, so the earlier choice no longer counts when
        // completing.
        shadowOf(specs).receiveResult(shadowOf(specs).getNextStartedActivityForResult().intent, 888, chosen);
        idle();
        specs.findViewById(R.id.bt_complete).performClick();
        assertEquals("请选择规格型号！", ShadowToast.getTextOfLatestToast());
        assertFalse(specs.isFinishing());
    }

    @Test
    public void deletingAValueOfAScrolledSpecListClosesTheRowThatWasSwiped() {
        Accounts.logIn("2001", "1");
        // The "create" extra opens the screen with an empty list of values that the loop fills.
        Activity spec = start(GuiGe3ctivity.class, new Intent().putExtra("type", "create"));
        // Twelve values, 码1 to 码12, are added through the input dialog in order, which makes the
        // list long enough to scroll.
        for (int i = 1; i <= 12; i++) {
            spec.findViewById(R.id.bt_add).performClick();
            AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) input.findViewById(R.id.updateyoufei)).setText("码" + i);
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        SwipeListView values = (SwipeListView) spec.findViewById(R.id.mylist_address);
        values.setSelection(8);
        idle();
        // Scrolling must really have moved the list, or the position check below would not cover
        // the scrolled case.
        assertTrue(values.getFirstVisiblePosition() > 0);
        // Child 1 is the second visible row, so its adapter position is the first visible position
        // plus 1. With values added in order, position p holds 码(p+1). For example, if the first
        // visible row is 5, the swiped row is position 6 and holds 码7.
        int position = values.getFirstVisiblePosition() + 1;
        View swiped = values.getChildAt(1);
        // Scrolling the row by the right-view width exposes the delete button, the way a swipe
        // would.
        swiped.scrollTo(values.getRightViewWidth(), 0);

        swiped.findViewById(R.id.address_item_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        idle();

        // The swiped view must be scrolled back to 0, so it closes after the delete, and the count
        // drops from 12 to 11.
        assertEquals(0, swiped.getScrollX());
        assertEquals(11, values.getAdapter().getCount());
        for (int i = 0; i < values.getAdapter().getCount(); i++) {
            // None of the remaining items may equal the value that sat under the swiped row.
            assertFalse(values.getAdapter().getItem(i).equals("码" + (position + 1)));
        }
    }

    @Test
    public void anEmptyGoodsTypeIsRefusedAndANamedOneIsAddedAndListed() {
        Accounts.logIn("2001", "1");
        server.serve("BusinessGetCustomGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"11\",\"TypeName\":\"粮油\",\"TypeNum\":\"1\"}]}");
        server.serve("BusinessCustomGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"添加成功\",\"ResultData\":\"\"}");
        Activity types = start(BusinessCustomGoodsTypeActivity.class, new Intent().putExtra("Type", "0"));
        // The first load is awaited and the main looper drained, so that tv_finish acts on a
        // filled screen.
        server.waitUntil(() -> !server.requests("BusinessGetCustomGoodsType").isEmpty());
        idle();

        // Confirming the add dialog with no text is refused locally: a toast appears and no add
        // request is sent.
        types.findViewById(R.id.tv_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("商品类型不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("BusinessCustomGoodsType").isEmpty());

        types.findViewById(R.id.tv_finish).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_content)).setText("干货");
        add.findViewById(R.id.btn_sure).performClick();
        // After a successful add, the types are fetched a second time, and the wait relies on that
        // second request.
        server.waitUntil(() -> server.requests("BusinessGetCustomGoodsType").size() == 2);
        assertEquals("干货", server.requests("BusinessCustomGoodsType").get(0).param("TypeName"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastGoodsTypeEmptiesTheList() {
        Accounts.logIn("2001", "1");
        server.serve("BusinessGetCustomGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"11\",\"TypeName\":\"粮油\",\"TypeNum\":\"1\"}]}");
        server.serve("BusinessDeleteCustomGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"删除成功\",\"ResultData\":\"\"}");
        Activity types = start(BusinessCustomGoodsTypeActivity.class, new Intent().putExtra("Type", "0"));
        ListView list = (ListView) types.findViewById(R.id.lv_goods_type);
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        idle();

        // The reload that follows the delete receives empty ResultData, which leaves the list with
        // no types.
        server.serve("BusinessGetCustomGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        // The long-press is invoked through the list's listener on row 0. Item 1 of the menu that
        // follows is the delete entry, and 继续 confirms it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        JobScreens.clickInDialog("继续");
        // The toast 暂无数据 is what the empty reload shows, so waiting for it means the reload has
        // been applied.
        server.waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("11", server.requests("BusinessDeleteCustomGoodsType").get(0).param("TypeId"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void stockInSendsTheQuantityChosenForEachSpec() {
        Accounts.logIn("2001", "1");
        // The model string lists each spec as name,value separated by ';'. The row shows the
        // values only, joined with '+', as 红+S.
        server.serve("GetGoodsModelList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"71\",\"Model\":\"颜色,红;尺寸,S\",\"StockNum\":\"10\"}]}");
        server.serve("YiYiShopGoodsComeOrOutManage", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"入库成功\",\"ResultData\":\"\"}");
        // FlowType 1 and GID 501 come back as the request's FlowType and GoodsId.
        Activity stock = start(ComeOrOutManageActivity.class, new Intent().putExtra("FlowType", "1").putExtra("GID", "501"));
        ListView models = (ListView) stock.findViewById(R.id.pull_refresh_listview);
        server.waitUntil(() -> models.getAdapter().getCount() == 1);
        idle();
        assertEquals("红+S", ((TextView) models.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Two presses of bt_add raise the quantity for model 71 from 0 to 2.
        models.getChildAt(0).findViewById(R.id.bt_add).performClick();
        idle();
        models.getChildAt(0).findViewById(R.id.bt_add).performClick();
        idle();
        ((EditText) stock.findViewById(R.id.et_remark)).setText("补货-春季|一批");
        stock.findViewById(R.id.tv_add_good).performClick();
        server.waitUntil(stock::isFinishing);

        WebServiceStandIn.Request sent = server.requests("YiYiShopGoodsComeOrOutManage").get(0);
        assertEquals("501", sent.param("GoodsId"));
        assertEquals("1", sent.param("FlowType"));
        // ModelId joins the model Id and the chosen quantity with '-', giving 71-2.
        assertEquals("71-2", sent.param("ModelId"));
        // The remark is sent with its '-' and '|' removed: 补货-春季|一批 becomes 补货春季一批.
        assertEquals("补货春季一批", sent.param("Remark"));
    }
}
