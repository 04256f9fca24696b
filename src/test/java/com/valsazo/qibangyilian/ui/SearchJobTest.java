/*
 * Exercises the search screen opened from the home's search box. A helper logs in, serves a
 * one-record search history and waits for that row, and each test starts from it. Searches open a
 * results screen, for goods by default or for shops after the type menu is switched. The tests
 * check the keyword and other parameters recorded for each request, and how the screens react to
 * empty results and to a failed and then successful delete of the history record.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static com.valsazo.qibangyilian.ui.JobScreens.shown;

/**
 * Search: from the home's search box a keyword finds goods, and after switching to 店铺 it
 * finds shops; an empty keyword is refused. Then: no result, and the search history's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Logs in, serves a history holding one record with keyword 红糖 and ID 9, opens search from the
     * home screen, and waits until that record's row is shown.
     */
    private Activity searchScreen() {
        Accounts.user("2");
        server.serve("GetMySearchRecord", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"keyword\":\"红糖\",\"ID\":\"9\"}]}");
        Activity main = JobScreens.mainScreen();
        main.findViewById(R.id.et_goods_search).performClick();
        Activity search = AppLauncher.next(main, 0);
        assertEquals(GoodsSearchActivity.class, search.getClass());
        server.waitUntil(() -> shown(search, "红糖") != null);
        return search;
    }

    @Test
    public void aKeywordFindsGoodsThenShopsAndAnEmptyKeywordIsRefused() {
        // Both replies are set before the screen opens: one goods item and one shop.
        server.serve("SerchGoods", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"102\",\"ImagesZhanshi\":\"\","
                + "\"GoodsName\":\"绿茶礼盒\",\"PresentPrice\":\"128\",\"stocknum\":\"40\",\"DeliveryType\":\"0\",\"Isgift\":\"0\"}]}");
        server.serve("SerchBusiness", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"201\",\"BusinessHeaderImage\":\"\","
                + "\"BusinessAllName\":\"城南茶庄\",\"BrandNum\":\"1\",\"BrandType\":\"2\",\"GoodsNum\":\"18\",\"AllSalesMoney\":\"5200\",\"IsEnjoyArea\":\"0\"}]}");
        Activity search = searchScreen();
        EditText keyword = (EditText) search.findViewById(R.id.et_goods_search);

        // An empty box is refused with a toast, and no results screen is started.
        search.findViewById(R.id.tv_sousuo).performClick();
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).peekNextStartedActivity());

        // Spaces around the keyword are trimmed, so " 茶 " goes out as KeyWord "茶".
        keyword.setText(" 茶 ");
        search.findViewById(R.id.tv_sousuo).performClick();
        Activity goods = AppLauncher.next(search, 0);
        assertEquals(SouSuoDetailActivity.class, goods.getClass());
        server.waitUntil(() -> shown(goods, "绿茶礼盒") != null);
        // The price string 128 from the reply is displayed as 128.0M.
        assertNotNull(shown(goods, "128.0M"));
        assertEquals("茶", server.requests("SerchGoods").get(0).param("KeyWord"));
        assertEquals("1001", server.requests("SerchGoods").get(0).param("UID"));

        // Picking the shop item through the popup menu's listener makes the same button search
        // shops instead of goods.
        search.findViewById(R.id.tv_type).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_shop));
        search.findViewById(R.id.tv_sousuo).performClick();
        Activity shops = AppLauncher.next(search, 0);
        server.waitUntil(() -> shown(shops, "城南茶庄") != null);
        // GoodsNum 18 and AllSalesMoney 5200 from the reply are combined into one line of text.
        assertNotNull(shown(shops, "产品数：18  销售额：5200M"));
        // The shop search sends the keyword as SerchKey, not as KeyWord.
        assertEquals("茶", server.requests("SerchBusiness").get(0).param("SerchKey"));
        // The first history request came from opening the screen; waiting for a second one ensures
        // it has been recorded before its sType is read.
        server.waitUntil(() -> server.requests("GetMySearchRecord").size() == 2);
        assertEquals("1", server.requests("GetMySearchRecord").get(1).param("sType"));
    }

    @Test
    public void aSearchWithoutResultShowsTheEmptyPicture() {
        server.serve("SerchGoods", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        Activity search = searchScreen();
        EditText keyword = (EditText) search.findViewById(R.id.et_goods_search);
        keyword.setText("无此商品");
        // The keyboard's search action starts the same search as the button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = AppLauncher.next(search, 0);
        // An empty ResultData shows the empty picture and hides the list.
        server.waitUntil(() -> results.findViewById(R.id.img_gone).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.findViewById(R.id.pull_refresh_listview).getVisibility());
    }

    @Test
    public void aHistoryRecordSearchesItsKeywordAndIsDeletedOnceTheServerAgrees() {
        server.serve("SerchGoods", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        server.serve("DeleteMySerchRecord", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"删除失败\",\"ResultData\":\"\"}");
        Activity search = searchScreen();

        ListView history = (ListView) search.findViewById(R.id.lv_jilu);
        // Row 0 is the only history record, so its keyword is the one that gets searched.
        history.performItemClick(history.getChildAt(0), 0, 0);
        AppLauncher.next(search, 0);
        server.waitUntil(() -> !server.requests("SerchGoods").isEmpty());
        assertEquals("红糖", server.requests("SerchGoods").get(0).param("KeyWord"));

        // The first delete is answered with ResultFlag 0, so the failure toast appears and the row
        // stays.
        shown(search, "删除").performClick();
        server.waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shown(search, "红糖"));
        // KeyId is the record's ID from the history reply.
        assertEquals("9", server.requests("DeleteMySerchRecord").get(0).param("KeyId"));

        // The reply is set again, so the next delete succeeds and the row is removed.
        server.serve("DeleteMySerchRecord", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"删除成功\",\"ResultData\":\"\"}");
        shown(search, "删除").performClick();
        server.waitUntil(() -> shown(search, "红糖") == null);
    }
}
