/*
 * Drives the store page end to end under Robolectric, with every web-service call answered by the
 * StandInRule server. Each test registers canned JSON replies per method name, sets stored account
 * values through Accounts, opens screens through AppLauncher and clicks views. It then waits on
 * the server until a screen or the request log reaches the expected state, and asserts on the
 * recorded request parameters, toasts and view texts. serveStore registers the four replies the
 * store page loads, and openStore starts that page for business 77. page finds a pager page's view
 * by fragment type, so tests read the goods, category and introduction pages without relying on
 * their positions.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.chat.EMClient;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.ReportActivity;
import com.valsazo.qibangyilian.fragment.AllGoodsFragment2;
import com.valsazo.qibangyilian.fragment.BusinessIntroduseFragment;
import com.valsazo.qibangyilian.fragment.ClassifyGoodsFragment;
import com.valsazo.qibangyilian.fragment.SalesStoreFragment;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.section.chat.activity.ChatActivity;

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
 * The store page: reached from the Mine tab's collected stores, its goods, categories and
 * introduction, the favourite switch, a complaint, the contact page, and its chat
 * button through the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePageJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Follows one store from the Mine tab's collection list through its three pages, then
     * uncollects it and files a complaint, checking the ids each request carries.
     */
    @Test
    public void aCollectedStoreShowsItsGoodsCategoriesAndIntroductionAndCanBeUncollectedAndComplainedAbout() {
        // Account info answers with flag "0" and no data.
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        // An empty goods collection leaves the store list as the only collection content.
        server.serve("GetGoodsCollection", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        // The single collected store has SJid 77; every later store request must carry that id,
        // whatever parameter name it goes under.
        server.serve("GetBusinessCollection", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"BusinessHeaderImage\":\"/h.png\","
                + "\"BusinessAllName\":\"绿野农庄\",\"CreateTime\":\"2024-04-01T08:00:00\",\"SJid\":\"77\",\"bcId\":\"5\"}]}");
        // IsHaveSetCustomType is "1" here, and the category page is expected to fill.
        serveStore("1");
        // The uncollect reply's ResultMsg is the text the toast must show later.
        server.serve("AddBusinessCollection", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"取消收藏商家成功\",\"ResultData\":\"\"}");
        server.serve("AddFeedBackInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"success\"}");
        // uid 1001 is what the uncollect request must send as UID.
        Accounts.returning("uid", "1001", "loginStatus", "1");
        Activity main = JobScreens.mainTab(R.id.rb_mine);
        ((AdapterView<?>) main.findViewById(R.id.gv_myorder2)).performItemClick(null, 2, 2);
        Activity collection = AppLauncher.next(main, 100);
        assertEquals(MyStoreActivity.class, collection.getClass());
        ViewPager tabs = (ViewPager) collection.findViewById(R.id.vp_viewpager);
        // The collected stores sit on pager page 1; the wait ends once that page's first row shows
        // the name from the GetBusinessCollection reply.
        tabs.setCurrentItem(1);
        server.waitUntil(() -> text(page(collection, SalesStoreFragment.class), R.id.lv_name).equals("绿野农庄"));

        // Clicking the row opens the store page, and the wait needs both the goods row and a
        // category row beginning with the served category name.
        page(collection, SalesStoreFragment.class).findViewById(R.id.ll_listview).performClick();
        Activity store = AppLauncher.next(collection, 100);
        assertEquals(BusinessStoreActivity.class, store.getClass());
        ViewPager storeTabs = (ViewPager) store.findViewById(R.id.vp_viewpager);
        server.waitUntil(() -> text(page(store, AllGoodsFragment2.class), R.id.lv_name).equals("有机大米")
                && text(page(store, ClassifyGoodsFragment.class), R.id.tv_item).startsWith("粮油"));
        // The goods request takes BID from the collection row's SJid and asks for ordering by
        // SaleNumber.
        assertEquals("77", server.requests("GetGoodsByBusinessID").get(0).param("BID"));
        assertEquals("SaleNumber", server.requests("GetGoodsByBusinessID").get(0).param("OrderBy"));
        // Page 2 is the introduction; its phone line is the Phone value from BusinessProduce
        // behind a label.
        storeTabs.setCurrentItem(2);
        server.waitUntil(() -> text(page(store, BusinessIntroduseFragment.class), R.id.tv_phone).equals("联系电话：0571-8888"));

        // The store reply says IsCollection "1", so this click uncollects; the wait ends on a
        // toast equal to the served ResultMsg, and the request carries uid as UID and the store id
        // as SJId.
        store.findViewById(R.id.ll_collect).performClick();
        server.waitUntil(() -> "取消收藏商家成功".equals(ShadowToast.getTextOfLatestToast()));
        WebServiceStandIn.Request collect = server.requests("AddBusinessCollection").get(0);
        assertEquals("1001", collect.param("UID"));
        assertEquals("77", collect.param("SJId"));

        // The complaint screen is SuggestActivity with the title 投诉.
        store.findViewById(R.id.ll_complaint).performClick();
        Activity complaint = AppLauncher.next(store, 100);
        assertEquals(SuggestActivity.class, complaint.getClass());
        assertEquals("投诉", text(complaint, R.id.tv_name));
        ((EditText) complaint.findViewById(R.id.edt_content)).setText("送货太慢");
        complaint.findViewById(R.id.tv_commit).performClick();
        // Submitting finishes the screen; the request sends ReportType "1" and the store id as
        // AboutId, and the success toast is the screen's own text, because the served ResultMsg is
        // empty.
        server.waitUntil(complaint::isFinishing);
        WebServiceStandIn.Request sent = server.requests("AddFeedBackInfo").get(0);
        assertEquals("送货太慢", sent.param("Content"));
        assertEquals("1", sent.param("ReportType"));
        assertEquals("77", sent.param("AboutId"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pulls the category list three times while the server returns no categories, then refills it,
     * and requires the footer count after the refill to equal the count taken after the first
     * load.
     */
    @Test
    public void categoriesPulledAgainWhileEmptyComeBackWithoutTheEndRow() {
        serveStore("1");
        Activity store = openStore();
        // page returns null until the category fragment and its view exist, hence the null check
        // before looking for the category name.
        server.waitUntil(() -> page(store, ClassifyGoodsFragment.class) != null && JobScreens.shows(page(store, ClassifyGoodsFragment.class), "粮油"));
        View categories = page(store, ClassifyGoodsFragment.class);
        int footers = JobScreens.rows(categories, R.id.pull_refresh_listview).getFooterViewsCount();
        // From here on the category method answers an empty list.
        server.serve("BusinessGetCustomGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        // The first load was request 1, so pull n waits for the n-th request; three empty pulls
        // run, numbered 2 to 4, and pulls is copied into sent because the lambda needs an
        // effectively final value.
        for (int pulls = 2; pulls <= 4; pulls++) {
            int sent = pulls;
            JobScreens.pullDown(categories.findViewById(R.id.pull_refresh_listview));
            server.waitUntil(() -> server.requests("BusinessGetCustomGoodsType").size() == sent);
        }

        // Serving the full store replies again restores the one category, so the next pull refills
        // the list.
        serveStore("1");
        JobScreens.pullDown(categories.findViewById(R.id.pull_refresh_listview));
        server.waitUntil(() -> JobScreens.shows(categories, "粮油"));
        assertEquals(footers, JobScreens.rows(categories, R.id.pull_refresh_listview).getFooterViewsCount());
    }

    /** Each picture of a complaint is uploaded, not the last one once per picture. */
    @Test
    public void aComplaintWithTwoPicturesUploadsEachOfThem() throws Exception {
        // Both uploads get the same reply path, so only the uploaded bytes can tell the two
        // pictures apart.
        server.serve("LoadPic", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"/fb/1.jpg\"}");
        server.serve("AddFeedBackInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"success\"}");
        Accounts.returning("uid", "1001", "loginStatus", "1");
        SuggestActivity complaint = (SuggestActivity) AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(),
                SuggestActivity.class).putExtra("Type", "1").putExtra("AboutId", "77"));
        ((EditText) complaint.findViewById(R.id.edt_content)).setText("包装破损");
        // JPEGs of widths 40 and 60 give files with different content; each is returned as if
        // picked, by starting the pick with onItemClick(0) and answering that started intent with
        // image_path.
        for (int width : new int[] {40, 60}) {
            File photo = new File(complaint.getCacheDir(), width + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            complaint.onItemClick(0);
            shadowOf(complaint).receiveResult(shadowOf(complaint).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("image_path", photo.getPath()));
            Thread.sleep(5);
        }
        complaint.findViewById(R.id.tv_commit).performClick();
        // The pictures are read on their own thread; both are read before the main thread handles either.
        Thread.sleep(500);
        server.waitUntil(complaint::isFinishing);
        // The HeadImage fields of the first and second upload must differ, which holds only if
        // each upload carries its own picture.
        assertNotEquals(server.requests("LoadPic").get(0).form.get("HeadImage"), server.requests("LoadPic").get(1).form.get("HeadImage"));
    }

    @Test
    public void theContactPageShowsTheStoresPhonesAndRefusesAMissingQq() {
        // The store is served with IsHaveSetCustomType "0", then BusinessProduce is replaced by a
        // reply with an empty QQ, since the later serve wins.
        serveStore("0");
        server.serve("BusinessProduce", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"BusinessName\":\"绿野农庄\","
                + "\"Phone\":\"0571-8888\",\"KeFuPhone\":\"400-800\",\"QQ\":\"\",\"AgentPhone\":\"\"}}");
        Accounts.returning("uid", "1001", "loginStatus", "1");
        Activity store = openStore();

        // iv_pop opens a popup menu, and its ll_zixun entry starts the contact screen.
        store.findViewById(R.id.iv_pop).performClick();
        PopupWindow menu = JobScreens.popup();
        menu.getContentView().findViewById(R.id.ll_zixun).performClick();
        Activity contact = AppLauncher.next(store, 100);
        assertEquals(YongHuZiXunActivity.class, contact.getClass());
        // tv_kefu_phone shows KeFuPhone and tv_zx_phone shows Phone from the BusinessProduce
        // reply.
        server.waitUntil(() -> text(contact, R.id.tv_kefu_phone).equals("400-800"));
        assertEquals("0571-8888", text(contact, R.id.tv_zx_phone));

        // With QQ empty, the QQ button only shows a toast.
        contact.findViewById(R.id.iv_qq).performClick();
        assertEquals("商家未留qq,请尝试其他联系方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aComplaintAboutATrustedStoreSendsTheChosenType() {
        // One trusted store whose UID 77 is later sent as JId.
        server.serve("BusinessGetMutualTrustList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"BusinessHeaderImg\":\"/h.png\","
                + "\"BusinessName\":\"绿野农庄\",\"PayDifference\":\"10\",\"CreateTime\":\"2024-04-01\",\"MePayOrFriend\":\"0\","
                + "\"UID\":\"77\",\"UserName\":\"lvye\"}]}");
        // Two report types; clicking row 1 must send the second one's Id, "5", as JTypeId.
        server.serve("GetReportType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"TypeName\":\"虚假宣传\",\"Id\":\"4\"},"
                + "{\"TypeName\":\"服务态度差\",\"Id\":\"5\"}]}");
        server.serve("AddReport", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"投诉成功\",\"ResultData\":\"\"}");
        Accounts.returning("uid", "1001", "loginStatus", "1");
        Activity trusted = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), MutualTrustListActivity.class));
        // Waits until the row's operate button exists; it opens a dialog whose item 1 starts
        // ReportActivity.
        server.waitUntil(() -> trusted.findViewById(R.id.tv_operate) != null);
        trusted.findViewById(R.id.tv_operate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Activity report = AppLauncher.next(trusted, 100);
        assertEquals(ReportActivity.class, report.getClass());
        AdapterView<?> types = (AdapterView<?>) report.findViewById(R.id.lv_goods_type);
        // The type list is ready once its adapter holds both served types.
        server.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);

        // Clicking a type sends the report at once; the toast echoes the served ResultMsg, the
        // request carries TypeId "1" and uid as UID, and the screen finishes.
        types.performItemClick(null, 1, 1);
        server.waitUntil(() -> "投诉成功".equals(ShadowToast.getTextOfLatestToast()));
        WebServiceStandIn.Request sent = server.requests("AddReport").get(0);
        assertEquals("77", sent.param("JId"));
        assertEquals("1", sent.param("TypeId"));
        assertEquals("5", sent.param("JTypeId"));
        assertEquals("1001", sent.param("UID"));
        assertTrue(report.isFinishing());
    }

    /**
     * The chat button signs in to chat with the stored chat account, then opens the chat;
     * texts sent there are listed in order, and again when the chat is opened anew.
     */
    @Test
    public void theChatButtonSignsInToChatThenOpensTheStoresConversationWhereSentTextsStay() {
        // Logs the chat client out first so the first chat click finds no signed-in user, whatever
        // earlier tests left.
        EMClient.getInstance().logout(false, null);
        serveStore("0");
        // The chat account id and password come from the stored account values.
        Accounts.returning("uid", "1001", "loginStatus", "1", "HuanXinUserId", "u1001", "HuanXinUserPwd", "pw1001");
        Activity store = openStore();

        // With no chat user signed in, delete_ww opens the chat login screen, whose button signs
        // in as the stored id and finishes.
        store.findViewById(R.id.delete_ww).performClick();
        Activity chatLogin = AppLauncher.next(store, 100);
        assertEquals(com.valsazo.section.login.activity.LoginActivity.class, chatLogin.getClass());
        chatLogin.findViewById(R.id.bt_chat_login).performClick();
        assertTrue(chatLogin.isFinishing());
        assertEquals("u1001", EMClient.getInstance().getCurrentUser());

        // Once signed in, the same button opens ChatActivity for the conversation named by the
        // store's HuanXinUserName, titled with BusinessAllName.
        store.findViewById(R.id.delete_ww).performClick();
        Activity chat = AppLauncher.next(store, 100);
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals("shop77", chat.getIntent().getStringExtra("conversationId"));
        assertEquals("绿野农庄", text(chat, R.id.tv_chat_title));
        // Each text is typed and sent with the 发送 button; after idling, textsOf joins the rows,
        // each followed by "|", and the input field must be empty again.
        for (String message : new String[] {"你好", "大米今天能发货吗"}) {
            ((EditText) chat.findViewById(R.id.et_chat_message)).setText(message);
            JobScreens.click(chat, "发送");
        }
        JobScreens.idle();
        assertEquals("你好|大米今天能发货吗|", JobScreens.textsOf(chat.findViewById(R.id.lv_chat_messages)));
        assertEquals("", text(chat, R.id.et_chat_message));

        // After leaving with 返回, reopening the chat shows the same two texts, so they outlive the
        // chat screen.
        JobScreens.click(chat, "返回");
        assertTrue(chat.isFinishing());
        store.findViewById(R.id.delete_ww).performClick();
        Activity again = AppLauncher.next(store, 100);
        assertEquals(ChatActivity.class, again.getClass());
        assertEquals("你好|大米今天能发货吗|", JobScreens.textsOf(again.findViewById(R.id.lv_chat_messages)));
    }

    /**
     * Registers the four replies the store page loads: store info with customTypes as
     * IsHaveSetCustomType, one goods item, one category and the introduction with a QQ number;
     * calling it again restores them after a test replaced one.
     */
    private void serveStore(String customTypes) {
        server.serve("GetBusinessByID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"IsCollection\":\"1\","
                + "\"HuanXinUserName\":\"shop77\",\"BusinessAllName\":\"绿野农庄\",\"IsLaHeiBusiness\":\"0\","
                + "\"IsHaveSetCustomType\":\"" + customTypes + "\"}}");
        server.serve("GetGoodsByBusinessID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ImagesZhanshi\":\"/g.png\","
                + "\"GoodsName\":\"有机大米\",\"PresentPrice\":\"68\",\"stocknum\":\"20\",\"ID\":\"9\",\"Isgift\":\"0\","
                + "\"DeliveryType\":\"1\",\"OriginalPrice\":\"80\"}]}");
        server.serve("BusinessGetCustomGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"TypeName\":\"粮油\","
                + "\"Id\":\"3\",\"TypeNum\":\"4\"}]}");
        server.serve("BusinessProduce", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"BusinessName\":\"绿野农庄\","
                + "\"Phone\":\"0571-8888\",\"KeFuPhone\":\"400-800\",\"QQ\":\"12345\",\"AgentPhone\":\"\"}}");
    }

    /** The store page of business 77, as its openers (collections, goods detail, shop lists) start it. */
    private Activity openStore() {
        // Waits only until the pager has an adapter, so callers can switch pages right away and
        // use page to look up their views.
        Activity store = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), BusinessStoreActivity.class)
                .putExtra("BID", "77"));
        server.waitUntil(() -> ((ViewPager) store.findViewById(R.id.vp_viewpager)).getAdapter() != null);
        return store;
    }

    /** The view of the activity's page (fragment) of the given type. */
    private static View page(Activity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type, or null if none is attached
        // yet; getView is also null before that fragment's view is created.
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        return null;
    }}
