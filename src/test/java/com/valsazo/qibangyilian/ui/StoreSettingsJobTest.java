/*
 * Runs the merchant's store-data job as one Robolectric test against the StandInRule server. From
 * the Mine tab, the entry options lead to the store data screen, which is filled from
 * GetBusinessDataSet. The test then picks a map place, returns a photo from the gallery and saves
 * twice, first without and then with a description, before checking the upload and the saved form.
 * Activity results are handed back with shadowOf(...).receiveResult, because no real picker or map
 * screen returns them.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import standin.WebServiceStandIn;

/**
 * Store settings: from the Mine tab's 商户入驻 the merchant opens its store data, which
 * shows what the server holds, places the store on the map, gives it a photo and saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSettingsJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void aMerchantSetsItsStoreDataWithAPhotoAndAMapPlace() throws IOException {
        // Signs in merchant 2001, the id later sent as SJID.
        Accounts.logIn("2001", "1");
        Accounts.serveMerchant(server, "1", "50.00", "88.50");
        // Progress reply with every step marked "1" except IsBusinessDataSet.
        server.serve("GetBusinessEnterZiLiaoProgressSpeed", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"IsEnter\":\"1\","
                + "\"IsShiming\":\"1\",\"IsBusinessDataSet\":\"0\",\"IsBusinesslicense\":\"1\",\"IsShopStore\":\"1\","
                + "\"IsBusinessDevelopersWitness\":\"1\",\"IsLoadGoods\":\"1\"}}");
        // Type list in which Id 4 is 粮油, so the served businessType "4" must show as 粮油.
        server.serve("GetBusinessType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"0\",\"TypeName\":\"全部\"},"
                + "{\"Id\":\"3\",\"TypeName\":\"餐饮\"},{\"Id\":\"4\",\"TypeName\":\"粮油\"}]}");
        // Stored store data; the save must keep the type but send the coordinates and shop image
        // picked later, not 116.1, 39.1 or /shop/1.jpg.
        server.serve("GetBusinessDataSet", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"businessType\":\"4\",\"HaveMa\":\"100\","
                + "\"businessAllName\":\"李记粮油\",\"GiftTotle\":\"0\",\"CouponEd\":\"5\",\"ProvinceName\":\"北京市\",\"CityName\":\"北京市\","
                + "\"AreaName\":\"东城区\",\"SuppleAddress\":\"东四大街1号\",\"RelatedLinks\":\"\",\"BaiduX\":\"116.1\",\"BaiduY\":\"39.1\","
                + "\"IsOpenCoupon\":\"0\",\"PersonPayRMBBackMaRate\":\"10\",\"HelpPayBackMaIsUseHighRate\":\"0\",\"BusinessShopImg\":\"/shop/1.jpg\","
                + "\"HaveCash\":\"88.5\",\"IsSetOpPassWord\":\"1\",\"SurplusCouponNum\":\"0\",\"BusinessLike\":\"\",\"BusinessDescribe\":\"\"}}");
        // The upload answers /shop/2.jpg, the path the save must carry as BusinessShopImg.
        server.serve("LoadPic", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"/shop/2.jpg\"}");
        server.serve("BusinessDataSet", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"成功\",\"ResultData\":\"1\"}");
        Activity main = JobScreens.mineTab(server);
        JobScreens.clickItem(main, R.id.gradview3, 0);
        Activity options = AppLauncher.next(main, 100);
        // The options screen has applied the progress reply once tv_type3 is shown and tv_type is
        // hidden.
        server.waitUntil(() -> ((TextView) options.findViewById(R.id.tv_type3)).isShown()
                && !((TextView) options.findViewById(R.id.tv_type)).isShown());

        options.findViewById(R.id.ll_item3).performClick();
        Activity store = AppLauncher.next(options, 100);
        assertEquals(BusinessSetDataActivity.class, store.getClass());
        server.waitUntil(() -> "李记粮油".equals(((EditText) store.findViewById(R.id.et_busniess_name)).getText().toString()));
        assertEquals("粮油", ((TextView) store.findViewById(R.id.tv_area2)).getText().toString());

        // The keyword search is delivered by idling the main looper, and the first result is
        // clicked; the place screen's result code and intent then go to the store screen as the
        // answer to its pending request.
        store.findViewById(R.id.tv_selectAdress).performClick();
        Activity place = AppLauncher.next(store, 100);
        assertEquals(PoiSearchDemo.class, place.getClass());
        ((EditText) place.findViewById(R.id.et_keyword)).setText("东城区");
        place.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobScreens.clickItem(place, R.id.lv_poi, 0);
        shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent,
                shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());

        // The gallery intent is captured, a 64 by 48 PNG is written to the app's files, and a
        // one-item LocalMedia selection with both paths set is returned under extra_result_media;
        // the upload ends on the 上传成功! toast.
        store.findViewById(R.id.iv_touxiang).performClick();
        Intent gallery = shadowOf(store).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia chosen = new LocalMedia();
        chosen.setPath(photo.getPath());
        chosen.setAndroidQToPath(photo.getPath());
        ArrayList<LocalMedia> selection = new ArrayList<>();
        selection.add(chosen);
        shadowOf(store).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", selection));
        server.waitUntil(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));

        // Saving without a description is refused with a toast, and only the second save reaches
        // BusinessDataSet, as get(0) below shows.
        store.findViewById(R.id.tv_address_conserve).performClick();
        assertEquals("请输入店铺详情！", ShadowToast.getTextOfLatestToast());
        ((EditText) store.findViewById(R.id.et_shopdescribe)).setText("五谷杂粮，现磨现卖");
        store.findViewById(R.id.tv_address_conserve).performClick();
        server.waitUntil(store::isFinishing);

        // The photo upload uses Type "11"; the save is an encrypted form with the merchant id, the
        // served type, the uploaded path, the picked place's coordinates and the description.
        assertEquals("11", server.requests("LoadPic").get(0).form.get("Type"));
        WebServiceStandIn.Request saved = server.requests("BusinessDataSet").get(0);
        assertTrue(saved.encrypted);
        assertEquals("2001", saved.form.get("SJID"));
        assertEquals("4", saved.form.get("BusinessType"));
        assertEquals("/shop/2.jpg", saved.form.get("BusinessShopImg"));
        assertEquals("39.915", saved.form.get("BaiduY"));
        assertEquals("116.404", saved.form.get("BaiduX"));
        assertEquals("五谷杂粮，现磨现卖", saved.form.get("BusinessDescribe"));
    }
}
