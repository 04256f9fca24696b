/*
 * Drives the address screens end to end under Robolectric against the StandInRule server. Each
 * test registers canned JSON replies by method name, opens a screen and works its views. It then
 * waits on the rule until the reply shows on screen, and checks both the screen and the parameters
 * of the requests recorded under that name. Shipping addresses are reached from the Mine tab
 * through openFromMine, while exchange addresses start SelectExchangeAdresssActivity directly.
 * Forms that need a region hand off to pickRegion, so a test must click the region field first,
 * which starts the picker that pickRegion then reads.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Addresses: the list from the Mine tab, adding one with the region picker, editing, setting
 * the default, deleting with the swipe list (also once the list is scrolled), and the exchange
 * addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    /**
     * A new rule is built for each test instance, so request counts such as
     * requests("GetMyAddress").size() start fresh in every test.
     */
    @Rule
    public StandInRule server = new StandInRule();

    @Before
    public void loggedIn() {
        // Each test begins logged in as user 1001.
        Accounts.logIn("1001", "0");
    }

    @Test
    public void addingAnAddressFromTheMineTabPicksTheRegionAndRefusesABadPhone() {
        // addresses(1) gives one row with id a0, marked default, whose stored Address is three
        // region names joined by URL-encoded '#' (%23).
        server.serve("GetMyAddress", addresses(1));
        server.serve("AddAddress", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"添加成功\",\"ResultData\":\"\"}");
        // Item 2 of the Mine tab is the one that opens the address list; the helper has already
        // waited for its rows.
        Activity list = openFromMine(2);
        assertEquals(ManageAddrActivity.class, list.getClass());
        ListView rows = (ListView) list.findViewById(R.id.mylist_address);
        assertEquals("收货人0", text(rows.getChildAt(0), R.id.tv_personal_name));
        // The row decodes the stored region, shows its parts space-separated and appends the Memo,
        // giving 广东省 深圳市 南山区 科技路0号 for row 0.
        assertEquals("广东省 深圳市 南山区 科技路0号", text(rows.getChildAt(0), R.id.tv_personal_address));

        // On the list screen tv_finish opens the add form, which AppLauncher.next then brings up.
        list.findViewById(R.id.tv_finish).performClick();
        Activity add = AppLauncher.next(list, 10);
        ((EditText) add.findViewById(R.id.et_person_name)).setText("李四");
        ((EditText) add.findViewById(R.id.et_person_phone_number)).setText("12345");
        ((EditText) add.findViewById(R.id.et_person_address)).setText("海岸城2栋");
        // Saving with phone 12345 and no region yet stops at the phone toast; the single
        // AddAddress request counted later shows nothing was sent here.
        add.findViewById(R.id.tv_address_conserve).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // The click starts the region picker for a result, which pickRegion picks up from the
        // form's shadow.
        add.findViewById(R.id.et_pro_city).performClick();
        // Positions 0, 1 and 2 in the picker's successive lists land on 广东省, 深圳市 and 南山区.
        pickRegion(add, 0, 1, 2);
        assertEquals("广东省 深圳市 南山区", ((EditText) add.findViewById(R.id.et_pro_city)).getText().toString());
        ((EditText) add.findViewById(R.id.et_person_phone_number)).setText("13912345678");
        add.findViewById(R.id.tv_address_conserve).performClick();
        // The form finishes once the AddAddress reply is handled, so the checks below run after
        // the request.
        server.waitUntil(() -> add.isFinishing());

        assertEquals(1, server.requests("AddAddress").size());
        // A new address is sent as region names each followed by '#', the last one included.
        assertEquals("广东省#深圳市#南山区#", server.requests("AddAddress").get(0).param("Address"));
        assertEquals("李四", server.requests("AddAddress").get(0).param("UserName"));
        assertEquals("13912345678", server.requests("AddAddress").get(0).param("tel"));
        assertEquals("海岸城2栋", server.requests("AddAddress").get(0).param("Memo"));
        // After saving, the form starts the address list again instead of only finishing.
        assertEquals(ManageAddrActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAddressTypedWithAnAmpersandIsSentWhole() {
        server.serve("GetMyAddress", addresses(1));
        server.serve("AddAddress", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"添加成功\",\"ResultData\":\"\"}");
        Activity list = openFromMine(2);
        list.findViewById(R.id.tv_finish).performClick();
        Activity add = AppLauncher.next(list, 10);
        ((EditText) add.findViewById(R.id.et_person_name)).setText("李四");
        ((EditText) add.findViewById(R.id.et_person_phone_number)).setText("13912345678");
        ((EditText) add.findViewById(R.id.et_person_address)).setText("海岸城2栋&3单元");
        add.findViewById(R.id.et_pro_city).performClick();
        pickRegion(add, 0, 1, 2);
        add.findViewById(R.id.tv_address_conserve).performClick();
        server.waitUntil(() -> add.isFinishing());

        assertEquals("海岸城2栋&3单元", server.requests("AddAddress").get(0).param("Memo"));
        assertEquals("广东省#深圳市#南山区#", server.requests("AddAddress").get(0).param("Address"));
    }

    @Test
    public void editingARowSendsItsIdAndTheRegionAsStored() {
        server.serve("GetMyAddress", addresses(1));
        server.serve("UpAddress", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"修改成功\",\"ResultData\":\"\"}");
        Activity list = openFromMine(2);
        ListView rows = (ListView) list.findViewById(R.id.mylist_address);

        // ll_on is the row body; tapping it opens the edit form filled from that row.
        rows.getChildAt(0).findViewById(R.id.ll_on).performClick();
        Activity edit = AppLauncher.next(list, 10);
        // The edit form turns the %23-joined region back into space-separated names.
        assertEquals("广东省 深圳市 南山区", ((EditText) edit.findViewById(R.id.et_pro_city)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_person_name)).setText("");
        // An emptied name is refused with 姓名不能为空 before anything is sent.
        edit.findViewById(R.id.tv_address_conserve).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_person_name)).setText("王五");
        edit.findViewById(R.id.tv_address_conserve).performClick();
        server.waitUntil(() -> edit.isFinishing());

        // The update carries the row's Id, a0 for the only row of addresses(1).
        assertEquals("a0", server.requests("UpAddress").get(0).param("ID"));
        assertEquals("王五", server.requests("UpAddress").get(0).param("UserName"));
        // Unlike adding, editing sends the region as stored: '#'-joined with no trailing '#'.
        assertEquals("广东省#深圳市#南山区", server.requests("UpAddress").get(0).param("Address"));
    }

    @Test
    public void settingTheDefaultReloadsTheListWithoutDoublingIt() {
        // Two rows: a0 is the default and a1 is not.
        server.serve("GetMyAddress", addresses(2));
        server.serve("UpDefaultAddress", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"设置成功\",\"ResultData\":\"\"}");
        Activity list = openFromMine(2);
        ListView rows = (ListView) list.findViewById(R.id.mylist_address);

        ((RadioButton) rows.getChildAt(1).findViewById(R.id.radio)).performClick();
        // Clicking the second row's radio sends UpDefaultAddress behind a loading dialog, and the
        // dialog closing marks the end of the reload.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        server.waitUntil(() -> !loading.isShowing());
        // Two GetMyAddress calls: the first load and the reload after setting the default.
        assertEquals(2, server.requests("GetMyAddress").size());

        assertEquals("a1", server.requests("UpDefaultAddress").get(0).param("ID"));
        // The reload replaces the rows instead of appending, so the count stays 2 and not 4.
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void deletingASwipedRowOfAScrolledListDeletesThatRowAndClosesIt() {
        // Twelve rows, a0 to a11, so the list can scroll.
        server.serve("GetMyAddress", addresses(12));
        server.serve("DelAddress", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"删除成功\",\"ResultData\":\"\"}");
        Activity list = openFromMine(2);
        ListView rows = (ListView) list.findViewById(R.id.mylist_address);
        // setSelection only applies after layout, hence the main-looper idle before reading the
        // first visible position.
        rows.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, rows.getFirstVisiblePosition());

        // With position 8 first on screen, child 1 is position 9, the row with id a9.
        View row = rows.getChildAt(1);
        // The swipe is sent to the ListView rather than the row, so the list's touch handling
        // decides which child slides after scrolling.
        swipeLeft(rows, row);
        // A positive scrollX means the row slid left and shows its delete button.
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.address_item_right).performClick();
        // The delete reply's toast marks that the request has been handled.
        server.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("a9", server.requests("DelAddress").get(0).param("ID"));
        // One row fewer: 12 becomes 11.
        assertEquals(11, rows.getAdapter().getCount());
        // The swiped view is closed again after the delete.
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void exchangeAddressesLoadAddAndChooseTheDefault() {
        // One exchange point, e1, not default, open 周一至周五.
        server.serve("GetExchangeList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"e1\",\"Phone\":\"0755-1234567\","
                + "\"IsDefault\":\"0\",\"Province\":\"广东省\",\"city\":\"深圳市\",\"Area\":\"南山区\",\"supplyAddress\":\"兑换点1号\",\"WeekDay\":\"周一至周五\"}]}");
        server.serve("AddExchangeInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"添加成功\",\"ResultData\":\"\"}");
        server.serve("SetDefaultExchange", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"设置成功\",\"ResultData\":\"\"}");
        Activity list = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), SelectExchangeAdresssActivity.class));
        // The exchange list is ready once it lays out its single row.
        server.waitUntil(() -> ((ListView) list.findViewById(R.id.mylist_address)).getChildCount() == 1);
        ListView rows = (ListView) list.findViewById(R.id.mylist_address);
        assertEquals("周一至周五", text(rows.getChildAt(0), R.id.tv_time));

        // Here tv_finish starts the add form for a result, so the list can reload when the form
        // returns.
        list.findViewById(R.id.tv_finish).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        Activity add = AppLauncher.start(asked.intent);
        ((EditText) add.findViewById(R.id.et_address)).setText("兑换点2号");
        ((EditText) add.findViewById(R.id.et_phone)).setText("0755-7654321");
        ((EditText) add.findViewById(R.id.et_time)).setText("周末");
        // Saving with an address, phone and time but no region is refused with 请选择省市区.
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.et_pro_city).performClick();
        // Picker positions 1, 0, 0 give 浙江省 as the province.
        pickRegion(add, 1, 0, 0);
        add.findViewById(R.id.tv_save).performClick();
        server.waitUntil(() -> add.isFinishing());
        assertEquals("浙江省", server.requests("AddExchangeInfo").get(0).param("Province"));
        // Delivers the add form's result to the list the way the system would when the form
        // returns.
        shadowOf(list).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The returned result triggers a second GetExchangeList; the served list still has one
        // entry, so one row remains.
        server.waitUntil(() -> server.requests("GetExchangeList").size() == 2 && rows.getAdapter().getCount() == 1);

        // Tapping a row sends it as the default and then closes the list.
        rows.getChildAt(0).findViewById(R.id.ll_on).performClick();
        server.waitUntil(() -> list.isFinishing());
        assertEquals("e1", server.requests("SetDefaultExchange").get(0).param("ID"));
        // The list finishes with result code 0x142.
        assertEquals(0x142, shadowOf(list).getResultCode());
    }

    @Test
    public void deletingAnExchangeAddressTellsTheServer() {
        server.serve("GetExchangeList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"e1\",\"Phone\":\"0755-1234567\","
                + "\"IsDefault\":\"0\",\"Province\":\"广东省\",\"city\":\"深圳市\",\"Area\":\"南山区\",\"supplyAddress\":\"兑换点1号\",\"WeekDay\":\"周一至周五\"}]}");
        server.serve("DeleteExchangeInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"删除成功\",\"ResultData\":\"\"}");
        Activity list = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), SelectExchangeAdresssActivity.class));
        server.waitUntil(() -> ((ListView) list.findViewById(R.id.mylist_address)).getChildCount() == 1);
        ListView rows = (ListView) list.findViewById(R.id.mylist_address);

        // On an exchange row, address_item_right is clicked directly, without a swipe.
        rows.getChildAt(0).findViewById(R.id.address_item_right).performClick();
        server.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("e1", server.requests("DeleteExchangeInfo").get(0).param("ID"));
        // The adapter drops the deleted row, leaving none.
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** The address list from the Mine tab's order grid, once it shows its rows. */
    private Activity openFromMine(int item) {
        // Only the address list needs its rows awaited; any other screen is returned as opened.
        Activity screen = JobScreens.openFromMine(item);
        if (screen instanceof ManageAddrActivity) {
            server.waitUntil(() -> ((ListView) screen.findViewById(R.id.mylist_address)).getChildCount() > 0);
        }
        return screen;
    }

    /** Opens the region picker the form asked for, taps province, city and area, and hands the result back. */
    private static void pickRegion(Activity form, int province, int city, int area) {
        // Takes the intent the form started for a result, so this must follow the click that
        // opened the picker.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = AppLauncher.start(asked.intent);
        ListView regions = (ListView) picker.findViewById(R.id.lv_region);
        for (int index : new int[]{province, city, area}) {
            // Each tap passes the index as both position and id; the same ListView takes the
            // province, city and area taps in turn.
            regions.performItemClick(null, index, index);
        }
        // The third tap closes the picker, and its result then goes back to the form.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void swipeLeft(ListView list, View row) {
        // All events share the down time t, and their event times step by 10 ms.
        long t = SystemClock.uptimeMillis();
        // The row's top is relative to the list, so y is the row's middle in the list's own
        // coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Five moves of 60 px each carry x a total of 300 px to the left.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
        }
        // The up event ends where the last move left off, 300 px left of the start.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
    }

    /**
     * Builds a GetMyAddress reply with count rows. Row i has name 收货人i, id ai, Memo 科技路i号 and
     * phone 1380000000 followed by i % 10 (11 digits); only row 0 is the default.
     */
    private static String addresses(int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A comma goes before every row except the first.
            rows.append(i == 0 ? "" : ",").append("{\"UserName\":\"收货人").append(i).append("\",\"tel\":\"1380000000").append(i % 10)
                    .append("\",\"IsDefault\":\"").append(i == 0 ? 1 : 0).append("\",\"Address\":\"广东省%23深圳市%23南山区\",\"Id\":\"a")
                    .append(i).append("\",\"Memo\":\"科技路").append(i).append("号\"}");
        }
        // The rows are wrapped in a success envelope whose ResultData is the array.
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[" + rows + "]}";
    }
}
