/*
 * Walks the goods detail screens reached from the home tab's goods list. It checks what they show,
 * the extras passed on to the buy screen and the parameters of each request the server rule
 * records. Each test serves its replies by method name before the action that sends them.
 * openGoodsFromHome serves the home list and the goods reply, opens the main screen, taps the
 * first goods and returns once both detail pages have bound their data, and reviews builds on it
 * to reach the review list. The goods page and the details page are the first two fragments of the
 * detail activity, and most checks read views from those fragments.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Goods detail: opened from the home tab's goods list, it shows the goods' pictures and
 * details; a picture opens the picture viewer, a spec must be chosen before buying, the goods can be
 * made a favourite and shared, and its reviews open one by one.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobTest {

    /**
     * NewModels lists two specs split at '|', each as name, count and price; choosing the second
     * option yields Model 规格,500克 and price 188.0, and the sold-out test sets the first count to
     * 0. GoodsPic holds two pictures split at ';', so the viewer shows 1/2. Price 98 is shown as
     * 98.0M and DiscussNum 1 as the review count.
     */
    static final String GOODS = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"AgentPhone\":\"\","
            + "\"GoodsTitle\":\"龙井茶\",\"SJName\":\"西湖茶馆\",\"SaleNumber\":\"12\",\"NewModels\":\"规格,250克-10-98.0|规格,500克-5-188.0\","
            + "\"Youfei\":\"8\",\"IsBaoyou\":\"0\",\"IsDiscountArea\":\"0\",\"IsEnjoyArea\":\"0\",\"BackMaRate\":\"5\","
            + "\"IsopenSystemsubsidy\":\"0\",\"SimpleDescribe\":\"明前新茶\",\"Price\":\"98\",\"SJId\":\"77\",\"DeliveryType\":\"0\","
            + "\"DuihuanTime\":\"\",\"DuihuanAddress\":\"\",\"DuihuanPhone\":\"\",\"StoreNum\":\"15\",\"ImagesZhanshi\":\"/z.png\","
            + "\"GoodsPic\":\"/a.png;/b.png\",\"SJIMG\":\"\",\"IsCollection\":\"0\",\"Model\":\"\",\"Isopengift\":\"0\",\"IsGift\":\"0\","
            + "\"RackPrice\":\"120\",\"DiscussNum\":\"1\",\"BrandType\":\"0\",\"BrandNum\":\"\",\"IsBigCustomer\":\"0\",\"SetGoodsNum\":\"1\","
            + "\"AddYoufei\":\"2\",\"RelatedLinks\":\"\",\"goodsId\":\"501\",\"Describe\":\"产地杭州\"}}";

    @Rule
    public StandInRule server = new StandInRule();

    /** A logged-in user taps the first goods of the home tab's list; answers the goods detail screen. */
    static Activity openGoodsFromHome(StandInRule server) {
        return openGoodsFromHome(server, GOODS);
    }

    /** The same, with goods as the goods detail answer. */
    static Activity openGoodsFromHome(StandInRule server, String goods) {
        // Logs a user in; the like test later expects UID 1001 from this.
        Accounts.user("0");
        server.serve("GetHomeGoodList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"501\",\"GoodsName\":\"龙井茶\","
                + "\"ImagesZhanshi\":\"\",\"PresentPrice\":\"98\",\"StockNum\":\"15\",\"SalesNumber\":\"12\",\"Isgift\":\"0\",\"OriginalPrice\":\"120\"}]}");
        server.serve("GetGoodInfoByID", goods);
        Activity main = JobScreens.mainScreen();
        // The home list's adapter is wrapped with header views, so counts and rows come from the
        // wrapped adapter; row 0 is built with getView and its product area is clicked directly.
        ListView home = JobScreens.rows(main, R.id.pull_refresh_listview);
        server.waitUntil(() -> ((HeaderViewListAdapter) home.getAdapter()).getWrappedAdapter().getCount() > 0);
        ((HeaderViewListAdapter) home.getAdapter()).getWrappedAdapter().getView(0, null, home)
                .findViewById(R.id.ll_product1).performClick();
        // The tap starts the detail activity from the main screen.
        Activity detail = AppLauncher.next(main, 100);
        // Both pages fill in from the same goods reply, so waiting for both the price and the
        // details text ensures both have bound it before any check.
        server.waitUntil(() -> text(detail, R.id.tv_price).length() > 0 && text(detail, R.id.tv_detail).length() > 0);
        return detail;
    }

    @Test
    public void goodsFromHomeShowsPicturesSpecsFavouriteShareAndReviews() {
        Activity detail = openGoodsFromHome(server);
        // The goods id 501 from the home list row is the id the detail screen requests.
        assertEquals("501", server.requests("GetGoodInfoByID").get(0).param("GID"));
        // Fragment 0 holds the goods page with price, review count, buy, favourite and share;
        // fragment 1 holds the details text.
        View goods = ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("龙井茶", text(detail, R.id.tv_name));
        assertEquals("98.0M", text(goods, R.id.tv_price));
        assertEquals("评价(1)", text(goods, R.id.tv_rating));
        View detailsPage = ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("产地杭州", text(detailsPage, R.id.tv_detail));

        // The banner's first child holds the picture views; tapping the first picture opens the
        // viewer at 1 of the 2 pictures in GoodsPic.
        ViewGroup pictures = (ViewGroup) ((ViewGroup) goods.findViewById(R.id.goodPicturesBanner)).getChildAt(0);
        pictures.getChildAt(0).performClick();
        Activity viewer = AppLauncher.next(detail, 100);
        assertEquals(ImageZoom3Activity.class, viewer.getClass());
        assertEquals("1/2", text(viewer, R.id.tv_number));

        // Buying without a chosen spec is refused with a toast, while the spec popup stays open
        // for the choice that follows.
        goods.findViewById(R.id.bt_buy).performClick();
        View specs = JobScreens.popup().getContentView();
        specs.findViewById(R.id.bt_buy_pop).performClick();
        assertEquals("请选择规格型号!", ShadowToast.getTextOfLatestToast());
        ListView groups = specs.findViewById(R.id.listview);
        // Row 0 of the spec list is the single spec group, and its grid holds one button per
        // option in NewModels order.
        GridView options = JobScreens.itemView(groups, 0).findViewById(R.id.girdview);
        JobScreens.itemView(options, 1).findViewById(R.id.btn).performClick();
        // Picking option 1 changes the popup price from 98.0 to that option's 188.0.
        assertEquals("188.0M", text(specs, R.id.tv_price));
        specs.findViewById(R.id.bt_buy_pop).performClick();
        // The extras are read from the started intent: Model is the chosen spec's name part and
        // price is its price, both as strings.
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("规格,500克", buy.getStringExtra("Model"));
        assertEquals("188.0", buy.getStringExtra("price"));

        server.serve("AddGoodsCollection", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"收藏商品成功\",\"ResultData\":\"\"}");
        goods.findViewById(R.id.tv_collect).performClick();
        server.waitUntil(() -> "收藏商品成功".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite request names the goods by its id.
        assertEquals("501", server.requests("AddGoodsCollection").get(0).param("GoodsId"));

        // The share id returned by SetRecordAtUserShare is sent on to GoodsShare, so this reply
        // must be served before the share tap.
        server.serve("SetRecordAtUserShare", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"S9\"}");
        server.serve("GoodsShare", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Url\":\"http://www.mall.example/g/501\","
                + "\"Images\":\"/z.png\",\"Title\":\"龙井茶\",\"Content\":\"好茶\"}}");
        goods.findViewById(R.id.tv_share).performClick();
        server.waitUntil(() -> !server.requests("GoodsShare").isEmpty());
        assertEquals("S9", server.requests("GoodsShare").get(0).param("ShareId"));

        server.serve("GetEvaluationList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"UserHeaderImg\":\"\","
                + "\"UserName\":\"小王\",\"CreateTime\":\"2024-05-01T10:00:00\",\"DiscussContent\":\"很香\",\"Images\":\"\"}]}");
        // Tapping the review count opens the review list.
        goods.findViewById(R.id.tv_rating).performClick();
        Activity reviews = AppLauncher.next(detail, 100);
        ListView reviewList = JobScreens.rows(reviews, R.id.pull_refresh_listview);
        server.waitUntil(() -> ((HeaderViewListAdapter) reviewList.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals("501", server.requests("GetEvaluationList").get(0).param("GoodsId"));
        // Position 1 picks the first review, as position 0 belongs to the list's header.
        reviewList.performItemClick(null, 1, 1);
        Activity review = AppLauncher.next(reviews, 100);
        assertEquals(RatingDetailActivity.class, review.getClass());
        assertEquals("很香", text(review, R.id.tv_content));
        // The review time is shown with a space in place of the T in CreateTime.
        assertEquals("2024-05-01 10:00:00", text(review, R.id.tv_time));
    }

    /** The goods' reviews, opened from the goods detail, with 小王's review shown. */
    private Activity reviews() {
        // Takes the same path as the first test and serves one review before opening the list; it
        // returns once that review's text is among the list's rows.
        Activity detail = openGoodsFromHome(server);
        View goods = ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0).getView();
        server.serve("GetEvaluationList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"UserHeaderImg\":\"\","
                + "\"UserName\":\"小王\",\"CreateTime\":\"2024-05-01T10:00:00\",\"DiscussContent\":\"很香\",\"Images\":\"\"}]}");
        goods.findViewById(R.id.tv_rating).performClick();
        Activity reviews = AppLauncher.next(detail, 100);
        server.waitUntil(() -> JobScreens.textsOf(JobScreens.rows(reviews, R.id.pull_refresh_listview)).contains("很香"));
        return reviews;
    }

    @Test
    public void aReviewIsLikedByTheLoggedInUser() {
        Activity reviews = reviews();
        // Served before the review screen opens, so the like tap gets an answer.
        server.serve("StateBarClickLike", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        JobScreens.rows(reviews, R.id.pull_refresh_listview).performItemClick(null, 1, 1);
        Activity review = AppLauncher.next(reviews, 100);
        review.findViewById(R.id.iv_good).performClick();
        server.waitUntil(() -> !server.requests("StateBarClickLike").isEmpty());
        // UID 1001 is the id of the user logged in by Accounts.user in openGoodsFromHome; the
        // review text stays shown after the like.
        assertEquals("1001", server.requests("StateBarClickLike").get(0).param("UID"));
        assertEquals("很香", text(review, R.id.tv_content));
    }

    @Test
    public void aReviewFilterWithoutReviewsShowsNoneOfTheOthers() {
        Activity reviews = reviews();
        // The next reply holds no review list, so after filtering the earlier review must be gone
        // from the rows.
        server.serve("GetEvaluationList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        reviews.findViewById(R.id.tv_area).performClick();
        // The fourth dialog item sends CheckType 3 and puts its label on the filter view.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // The first recorded request is the initial load, and the second is the filtered reload.
        server.waitUntil(() -> server.requests("GetEvaluationList").size() == 2);
        assertEquals("3", server.requests("GetEvaluationList").get(1).param("CheckType"));
        assertEquals("差评", text(reviews, R.id.tv_area));
        assertFalse(JobScreens.textsOf(JobScreens.rows(reviews, R.id.pull_refresh_listview)).contains("很香"));
    }

    @Test
    public void aSpecInStockChosenAfterASoldOutOneIsBoughtOnce() {
        // The first spec's count is set to 0 here.
        Activity detail = openGoodsFromHome(server, GOODS.replace("250克-10-98.0", "250克-0-98.0"));
        View goods = ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0).getView();
        goods.findViewById(R.id.bt_buy).performClick();
        View specs = JobScreens.popup().getContentView();
        ListView groups = specs.findViewById(R.id.listview);
        GridView options = JobScreens.itemView(groups, 0).findViewById(R.id.girdview);
        // The sold-out option is tapped first and the in-stock one second; the buy intent must
        // name the second option and carry one piece.
        JobScreens.itemView(options, 0).findViewById(R.id.btn).performClick();
        JobScreens.itemView(options, 1).findViewById(R.id.btn).performClick();
        specs.findViewById(R.id.bt_buy_pop).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals("规格,500克", buy.getStringExtra("Model"));
        // The default of -1 makes a missing buyNum fail the check.
        assertEquals(1, buy.getIntExtra("buyNum", -1));
    }
}
