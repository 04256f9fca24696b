/*
 * Runs a merchant's goods upload from start to end under Robolectric. The run logs in, queues a
 * JSON reply for each web-service method, and then goes from the Mine tab through the merchant
 * options screen, the goods-type list and one type's goods list into the upload screen. The camera
 * step is played by hand. The capture request is answered on the camera activity, and that
 * activity's result is then passed on to the upload screen. Finally the test checks what the
 * picture and goods posts carried, and that the goods list is fetched again.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.BusinessCustomGoodsTypeActivity;
import com.valsazo.qibangyilian.activity.MerchantsInOptionsActivity;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Merchant goods: from the Mine tab's 商户入驻 the merchant opens its goods types, a type's
 * goods list, and uploads a new good with a photo taken by the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantGoodsJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void aMerchantUploadsANewGoodWithAPhotoIntoOneOfItsTypes() {
        Accounts.logIn("2001", "1");
        Accounts.serveMerchant(server, "1", "50.00", "88.50");
        // The single type, with Id 11, is the value that the later TypeId and CustomGoodsTypeId
        // asserts compare against.
        server.serve("BusinessGetCustomGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"11\",\"TypeName\":\"粮油\",\"TypeNum\":\"1\"}]}");
        server.serve("GetGoodsList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"501\",\"GoodsName\":\"有机大米\",\"PresentPrice\":\"68\","
                + "\"Images\":\"/up/rice.jpg\",\"StatusID\":\"0\",\"IsArea\":\"0\",\"IsApplyHalf\":\"0\"}]}");
        // The path in ResultData is the value that must reappear as the good's Images field, which
        // shows that the goods post uses the picture reply.
        server.serve("LoadPic", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"/up/new.jpg\"}");
        server.serve("LoadGoodsInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"上传成功\",\"ResultData\":\"\"}");
        Activity main = JobScreens.mineTab(server);

        // The first cell of gradview3 opens the merchant options screen, and the assert after
        // AppLauncher.next checks which screen was started.
        JobScreens.clickItem(main, R.id.gradview3, 0);
        Activity options = AppLauncher.next(main, 100);
        assertEquals(MerchantsInOptionsActivity.class, options.getClass());
        options.findViewById(R.id.ll_item7).performClick();
        Activity types = AppLauncher.next(options, 100);
        assertEquals(BusinessCustomGoodsTypeActivity.class, types.getClass());
        // The types load after the screen opens, so the click waits for the adapter; clicking
        // earlier would find no row to press.
        server.waitUntil(() -> ((ListView) types.findViewById(R.id.lv_goods_type)).getAdapter() != null);
        JobScreens.clickItem(types, R.id.lv_goods_type, 0);
        Activity goods = AppLauncher.next(types, 100);
        ListView goodsList = (ListView) goods.findViewById(R.id.pull_refresh_listview);
        server.waitUntil(() -> goodsList.getAdapter().getCount() == 1);
        // The type picked in the list, Id 11, must reach the goods-list request as TypeId.
        assertEquals("11", server.requests("GetGoodsList").get(0).param("TypeId"));

        goods.findViewById(R.id.tv_add_good).performClick();
        Activity upload = AppLauncher.next(goods, 100);
        assertEquals(UploadGoodsActivity.class, upload.getClass());
        ((EditText) upload.findViewById(R.id.et_goods_name)).setText("五常香米");
        ((EditText) upload.findViewById(R.id.et_goods_price)).setText("88");
        // The first cell of the picture grid opens an action sheet, and the sheet's first item
        // leads to the camera screen.
        JobScreens.clickItem(upload, R.id.gridview, 0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(0).performClick();
        Activity camera = AppLauncher.next(upload, 100);
        // The camera screen itself asks for ACTION_IMAGE_CAPTURE for result, so the test has to
        // answer that request before anything reaches the upload screen.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 40 by 30 bitmap is put in the "data" extra, which is where an image-capture result
        // carries its thumbnail.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The camera screen's result code and intent are passed on as the answer to the request
        // that the upload screen started.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        upload.findViewById(R.id.tv_upload_good).performClick();
        // The upload screen finishes only after both posts succeed, so waiting on isFinishing
        // makes the request checks below safe to read.
        server.waitUntil(upload::isFinishing);

        WebServiceStandIn.Request picture = server.requests("LoadPic").get(0);
        assertTrue(picture.encrypted);
        // Base64 of JPEG data begins with /9j/, so this checks that the bitmap was sent
        // JPEG-encoded in the HeadImage field.
        assertTrue(picture.form.get("HeadImage").startsWith("/9j/"));
        WebServiceStandIn.Request good = server.requests("LoadGoodsInfo").get(0);
        assertEquals("2001", good.form.get("UID"));
        assertEquals("11", good.form.get("CustomGoodsTypeId"));
        assertEquals("五常香米", good.form.get("GoodsName"));
        assertEquals("/up/new.jpg", good.form.get("Images"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // A second GetGoodsList request shows that the goods list reloads once the upload screen
        // closes.
        server.waitUntil(() -> server.requests("GetGoodsList").size() == 2);
    }
}
