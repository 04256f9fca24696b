/*
 * Checks the rules of InventoryCategoryActivity's category list under Robolectric, started
 * directly with UType and uidStr extras. One test refuses an empty category name, adds a name
 * typed with spaces, scrolls a list of twelve served categories and deletes a swiped row. It
 * checks that the deletion names that row's category and that the swipe closes. The other deletes
 * the only category and checks the list empties and the add view shows. The served list is
 * registered again before each reload, so the screen's next load sees the changed categories.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.view.SwipeListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The stock categories the warehouse rests on: an empty name is refused, a named one is added,
 * and deleting a category of a scrolled list closes the row that was swiped and names it.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryRulesTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void categoriesAreAddedByNameAndAScrolledOneIsDeletedFromItsOwnRow() {
        Accounts.logIn("3001", "0");
        StringBuilder categories = new StringBuilder();
        // Twelve categories named 类别1 to 类别12, enough rows for the list to scroll.
        for (int i = 1; i <= 12; i++) {
            categories.append(i == 1 ? "" : ",").append("{\"GoodsNum\":\"1\",\"GoodsPrice\":\"100\",\"TypeName\":\"类别").append(i).append("\"}");
        }
        server.serve("AgentLoadGoodsStoreType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[" + categories + "]}");
        server.serve("AgentAddGoodsStoreType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("AgentDeleteGoodsStoreType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        Activity screen = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), InventoryCategoryActivity.class)
                .putExtra("UType", "2").putExtra("uidStr", "3001"));
        SwipeListView list = (SwipeListView) screen.findViewById(R.id.mylist_address);
        server.waitUntil(() -> list.getChildCount() > 0);

        screen.findViewById(R.id.tv_finish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the add dialog with its field empty is refused with this toast.
        assertEquals("请输入类别!", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_finish).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name is typed with spaces around it; the request below sends 烟酒 without them.
        JobScreens.first(add.getWindow().getDecorView(), EditText.class).setText(" 烟酒 ");
        // The answer is changed before confirming, so the reload after the add returns thirteen
        // categories.
        server.serve("AgentLoadGoodsStoreType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[" + categories
                + ",{\"GoodsNum\":\"0\",\"GoodsPrice\":\"0\",\"TypeName\":\"烟酒\"}]}");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
        assertEquals("烟酒", server.requests("AgentAddGoodsStoreType").get(0).param("StoreType"));

        // Selecting position 8 scrolls the list so its first visible position is above 0, which
        // makes a row's child index differ from its list position.
        list.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Child 1 is the second visible row, so its list position is the first visible position
        // plus one; names start at 类别1, so the name is one higher again, e.g. first visible 5
        // gives position 6 and 类别7.
        int position = list.getFirstVisiblePosition() + 1;
        View swiped = list.getChildAt(1);
        // Scrolling the row by getRightViewWidth opens it as a swipe would, showing its
        // address_item_right delete view.
        swiped.scrollTo(list.getRightViewWidth(), 0);
        swiped.findViewById(R.id.address_item_right).performClick();

        // After the delete the swiped row is scrolled back to 0, closed.
        assertEquals(0, swiped.getScrollX());
        server.waitUntil(() -> !server.requests("AgentDeleteGoodsStoreType").isEmpty());
        assertEquals("类别" + (position + 1), server.requests("AgentDeleteGoodsStoreType").get(0).param("StoreType"));
    }

    @Test
    public void deletingTheLastCategoryLeavesNoRow() {
        Accounts.logIn("3001", "0");
        server.serve("AgentLoadGoodsStoreType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"GoodsNum\":\"1\",\"GoodsPrice\":\"100\",\"TypeName\":\"烟酒\"}]}");
        server.serve("AgentDeleteGoodsStoreType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        Activity screen = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), InventoryCategoryActivity.class)
                .putExtra("UType", "2").putExtra("uidStr", "3001"));
        SwipeListView list = (SwipeListView) screen.findViewById(R.id.mylist_address);
        server.waitUntil(() -> list.getChildCount() == 1);

        // The next list answer has an empty ResultData, so the reload after the delete finds no
        // category.
        server.serve("AgentLoadGoodsStoreType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        list.getChildAt(0).findViewById(R.id.address_item_right).performClick();
        // The second AgentLoadGoodsStoreType request is the reload after the delete; once it is
        // recorded the adapter holds no rows and line_add_address shows.
        server.waitUntil(() -> server.requests("AgentLoadGoodsStoreType").size() == 2);
        assertEquals("烟酒", server.requests("AgentDeleteGoodsStoreType").get(0).param("StoreType"));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.line_add_address).getVisibility());
    }
}
