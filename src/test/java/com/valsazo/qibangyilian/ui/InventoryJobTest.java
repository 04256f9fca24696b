/*
 * Walks an agent through the warehouse screens under Robolectric: from the Mine tab's grid to the
 * stock categories, into one category's items, and on to the upload form. Every web-service call
 * the walk touches is answered up front on the server rule, and the test then clicks through the
 * screens. Activity results are handed back by hand between the form, the camera screen and the
 * type picker. Finally the test checks the fields of the AgentLoadGoodsStoreInfo form. A first
 * submit without a photo is refused with a toast, so the photo is checked before the other fields
 * are sent.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Warehouse inventory: from the Mine tab's 仓库管理 an agent opens a stock category, its
 * items, and uploads a new item with a photo and a type chosen from the goods types.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * One category whose GoodsPrice 25000 is shown in units of 万 (10000), so 25000 / 10000 gives
     * 总价值:2.5万.
     */
    static final String CATEGORIES = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"GoodsNum\":\"3\",\"GoodsPrice\":\"25000\",\"TypeName\":\"酒水\"}]}";
    /**
     * One item for the category, enough for the items list to have a data row.
     */
    static final String ITEMS = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"81\",\"GoodsZSImg\":\"/s/1.jpg\","
            + "\"GoodsName\":\"茅台\",\"Isexpire\":\"30\",\"Price\":\"1499\"}]}";

    @Test
    public void anAgentUploadsAStockItemWithAPhotoIntoACategory() {
        Accounts.logIn("3001", "0");
        Accounts.serveMerchant(server, "0", "50.00", "88.50");
        server.serve("AgentLoadGoodsStoreType", CATEGORIES);
        server.serve("AgentGetGoodsStoreList", ITEMS);
        // LoadPic answers the stored path /s/2.jpg, which returns in the ImgUrl field of the
        // upload.
        server.serve("LoadPic", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"/s/2.jpg\"}");
        server.serve("GetGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"2\",\"TypeName\":\"茶酒\"}]}");
        // The second-level types are grouped under a name; 白酒 is the entry the test taps on the
        // picker.
        server.serve("GetGoodsTypeSecond", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"酒类\":["
                + "{\"GoodsTypeSecondId\":\"21\",\"Id\":\"211\",\"GoodsType\":\"白酒\",\"Img\":\"\"}]}}");
        server.serve("AgentLoadGoodsStoreInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"上传成功\",\"ResultData\":\"\"}");
        Activity main = JobScreens.mineTab(server);
        // Item 2 of gradview3 is the entry that opens InventoryCategoryActivity.
        JobScreens.clickItem(main, R.id.gradview3, 2);
        Activity categories = AppLauncher.next(main, 100);
        assertEquals(InventoryCategoryActivity.class, categories.getClass());
        ListView categoryList = (ListView) categories.findViewById(R.id.mylist_address);
        server.waitUntil(() -> categoryList.getChildCount() == 1);
        View category = categoryList.getChildAt(0);
        assertEquals("总价值:2.5万", ((TextView) category.findViewById(R.id.tv_price)).getText().toString());

        category.findViewById(R.id.ll_inventory_category).performClick();
        Activity items = AppLauncher.next(categories, 100);
        assertEquals(InventoryManagementActivity.class, items.getClass());
        ListView itemList = JobScreens.rows(items, R.id.pull_refresh_listview);
        server.waitUntil(() -> JobScreens.dataRows(itemList) > 0);
        // The items request filters by the chosen category's TypeName, 酒水.
        assertEquals("酒水", server.requests("AgentGetGoodsStoreList").get(0).param("GoodType"));

        items.findViewById(R.id.tv_add).performClick();
        Activity upload = AppLauncher.next(items, 100);
        assertEquals(UploadInventoryActivity.class, upload.getClass());
        ((EditText) upload.findViewById(R.id.et_goods_name)).setText("五粮液");
        ((EditText) upload.findViewById(R.id.et_inventory_value)).setText("1099");
        ((EditText) upload.findViewById(R.id.et_inventory_num)).setText("6");
        // Submitting with the text fields filled but no photo gives the 上传图片不能为空 toast.
        upload.findViewById(R.id.tv_upload_good).performClick();
        assertEquals("上传图片不能为空", ShadowToast.getTextOfLatestToast());

        JobScreens.clickItem(upload, R.id.gridview, 0);
        Activity camera = AppLauncher.next(upload, 100);
        assertEquals(UseCameraActivity.class, camera.getClass());
        // The camera screen starts its own activity for result; returning RESULT_OK with a 40 by
        // 30 bitmap in the data extra plays a taken photo, and the camera's result is then passed
        // to the upload form by hand, as Robolectric does not deliver results between activities
        // on its own.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        upload.findViewById(R.id.txt_goodstype).performClick();
        Activity types = AppLauncher.next(upload, 100);
        assertEquals(SelectProductTypeActivity.class, types.getClass());
        server.waitUntil(() -> JobScreens.shown(types, "白酒") != null);
        JobScreens.tap(types, "白酒");
        // The type picker's result is handed back the same way, after which txt_goodstype shows
        // 白酒.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("白酒", JobScreens.text(upload, R.id.txt_goodstype));
        upload.findViewById(R.id.tv_upload_good).performClick();
        server.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // The photo upload is recorded by the server rule as an encrypted request.
        assertTrue(server.requests("LoadPic").get(0).encrypted);
        WebServiceStandIn.Request item = server.requests("AgentLoadGoodsStoreInfo").get(0);
        assertEquals("3001", item.form.get("UID"));
        assertEquals("五粮液", item.form.get("GoodsName"));
        assertEquals("1099", item.form.get("Price"));
        assertEquals("6", item.form.get("GoodsNum"));
        assertEquals("白酒", item.form.get("GoodsType"));
        // The one uploaded path comes back followed by a semicolon.
        assertEquals("/s/2.jpg;", item.form.get("ImgUrl"));
    }
}
