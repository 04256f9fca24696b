/*
 * Exercises the forum from the main screen across four flows: browsing a type's posts into a post
 * detail to like and comment, publishing a new post with a photo, editing one's own post from the
 * Mine tab, and a user with five followed types who opens the all-types list, follows a sixth and
 * picks an area. TYPES, posts, post and COMMENTS build the JSON replies each screen asks for, and
 * every test registers them on the server rule before opening the main screen. Each test then
 * walks the screens with AppLauncher.next, waits for asynchronous replies to be drawn, and checks
 * both the screen text and the parameters of the recorded requests.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valsazo.qibangyilian.ui.JobScreens.click;
import static com.valsazo.qibangyilian.ui.JobScreens.dataRows;
import static com.valsazo.qibangyilian.ui.JobScreens.itemView;
import static com.valsazo.qibangyilian.ui.JobScreens.pick;
import static com.valsazo.qibangyilian.ui.JobScreens.rows;
import static com.valsazo.qibangyilian.ui.JobScreens.tapRow;
import static com.valsazo.qibangyilian.ui.JobScreens.textsOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.WebServiceStandIn;

/**
 * The forum: posts by type from the home screen, a post's detail with its comments and likes,
 * a new post with an image, editing one's own post.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Two types. Type Id 3 (美食) is followed and has 4 posts. Type Id 4 (旅游) has empty FollowNum
     * and HaveBarNum, which the forum shows as "0".
     */
    static final String TYPES = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"3\",\"TypeName\":\"美食\",\"Imgs\":\"\","
            + "\"FollowNum\":\"12\",\"HaveBarNum\":\"4\",\"IsFollow\":\"1\",\"SimpleDescribe\":\"吃喝\"},{\"Id\":\"4\",\"TypeName\":\"旅游\","
            + "\"Imgs\":\"\",\"FollowNum\":\"\",\"HaveBarNum\":\"\",\"IsFollow\":\"0\",\"SimpleDescribe\":\"出行\"}]}";

    /**
     * List reply with one post. The caller's id is the ID that later comes back as BarId.
     */
    static String posts(String id, String title) {
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"" + id + "\",\"UserName\":\"小王\","
                + "\"CreateTime\":\"2024-05-01T09:30:00\",\"LikesNum\":\"5\",\"BrowseNum\":\"20\",\"Title\":\"" + title + "\","
                + "\"Content\":\"推荐一家面馆\",\"images\":\"\",\"DiscussNum\":\"1\"}]}";
    }

    /**
     * Detail reply for one post. images is stored as sent, for example "/bar/1.jpg;" with a
     * trailing semicolon. BarType 3 is the type the edit screen keeps.
     */
    static String post(String title, String images) {
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"UserName\":\"小王\",\"CreateTime\":\"2024-05-01T09:30:00\","
                + "\"LikesNum\":\"5\",\"BrowseNum\":\"20\",\"Title\":\"" + title + "\",\"Content\":\"推荐一家面馆\",\"UserImageHeader\":\"\","
                + "\"Images\":\"" + images + "\",\"IsClicks\":\"0\",\"Phone\":\"\",\"GoodsPrice\":\"\",\"LinkGoodsId\":\"\",\"GoodsName\":\"\","
                + "\"GoodsPic\":\"\",\"GoodsIsUpStore\":\"\",\"PublisherIsEnterBusiness\":\"0\",\"UID\":\"1001\",\"BarType\":\"3\"}}";
    }

    /**
     * One comment by another user (UID 1002), so its reply link can be tested.
     */
    static final String COMMENTS = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"1\",\"UID\":\"1002\","
            + "\"UserName\":\"小李\",\"UserHeaderImg\":\"\",\"Content\":\"去过，好吃\",\"CreateTime\":\"2024-05-02T10:00:00\"}]}";

    @Test
    public void aTypesPostsLeadToAPostWhoseReaderLikesAndCommentsOnIt() {
        Accounts.user("2");
        server.serve("GetStateBarTypeList", TYPES);
        server.serve("GetHotStateBar", posts("70", "热门：周末去哪"));
        server.serve("GetStateBarList", posts("71", "老街面馆"));
        server.serve("GetStateBarInfo", post("老街面馆", ""));
        server.serve("GetDisscussList", COMMENTS);
        server.serve("StateBarClickLike", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"点赞成功\",\"ResultData\":\"\"}");
        server.serve("DiscussBar", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"评论成功\",\"ResultData\":\"success\"}");
        Activity main = JobScreens.mainScreen();
        main.findViewById(R.id.my_store).performClick();
        Activity forum = AppLauncher.next(main, 100);
        server.waitUntil(() -> "美食".equals(((TextView) forum.findViewById(R.id.txt_typename1)).getText().toString())
                && textsOf(forum.findViewById(R.id.pull_refresh_listview)).contains("热门：周末去哪"));
        // The second type's empty HaveBarNum is shown as "0".
        assertEquals("0", ((TextView) forum.findViewById(R.id.txt_postnum2)).getText().toString());

        // rl1 is the first type, Id 3, which is why the list request below carries BarType "3".
        forum.findViewById(R.id.rl1).performClick();
        Activity byType = AppLauncher.next(forum, 100);
        assertEquals("美食", ((TextView) byType.findViewById(R.id.tv_name)).getText().toString());
        server.waitUntil(() -> textsOf(byType.findViewById(R.id.pull_refresh_listview)).contains("老街面馆"));
        assertEquals("3", server.requests("GetStateBarList").get(0).param("BarType"));
        tapRow(rows(byType, R.id.pull_refresh_listview), "老街面馆");

        Activity detail = AppLauncher.next(byType, 100);
        server.waitUntil(() -> textsOf(detail.findViewById(R.id.comment_listview)).contains("去过，好吃")
                && "老街面馆".equals(((TextView) detail.findViewById(R.id.tv_tittle)).getText().toString()));
        // The post was opened from a list whose reply gave ID 71, so the detail request sends
        // BarId 71.
        assertEquals("71", server.requests("GetStateBarInfo").get(0).param("BarId"));

        JobScreens.row(rows(detail, R.id.comment_listview), "去过，好吃").findViewById(R.id.replyText).performClick();
        // Focusing the edit field and showing the keyboard happen after a delay, so the main
        // looper is advanced 300 ms before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(detail.findViewById(R.id.commentEdit).hasFocus());
        assertTrue(shadowOf((InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        detail.findViewById(R.id.iv_good).performClick();
        // The detail reply gave LikesNum 5. A successful like makes it 6.
        server.waitUntil(() -> "6".equals(((TextView) detail.findViewById(R.id.tv_goodTimes)).getText().toString()));

        detail.findViewById(R.id.tv_send_comment).performClick();
        // An empty comment is refused locally with a toast, before any DiscussBar request.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.commentEdit)).setText("下次一起去");
        detail.findViewById(R.id.tv_send_comment).performClick();
        // After a comment is sent, the comments are fetched again, which makes two GetDisscussList
        // requests.
        server.waitUntil(() -> server.requests("GetDisscussList").size() == 2);
        WebServiceStandIn.Request sent = server.requests("DiscussBar").get(0);
        assertEquals("下次一起去", sent.param("Content"));
        assertEquals("71", sent.param("BarId"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPostGoesUpWithItsPictureAndLandsInMyPosts() throws Exception {
        Accounts.user("2");
        server.serve("GetStateBarTypeList", TYPES);
        server.serve("GetHotStateBar", posts("70", "热门：周末去哪"));
        server.serve("LoadPic", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"/bar/img/9.jpg\"}");
        server.serve("AddMyStateBar", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"发布成功\",\"ResultData\":\"success\"}");
        server.serve("GetMyStateBar", posts("72", "新开的书店"));
        Activity main = JobScreens.mainScreen();
        main.findViewById(R.id.my_store).performClick();
        Activity forum = AppLauncher.next(main, 100);
        forum.findViewById(R.id.img_writePost).performClick();
        Activity edit = AppLauncher.next(forum, 100);
        assertEquals(EditPostActivity.class, edit.getClass());

        ((EditText) edit.findViewById(R.id.et_tittle)).setText("新开的书店");
        edit.findViewById(R.id.tv_commit).performClick();
        // A title without content is refused locally.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_content)).setText("二楼有咖啡");
        // Index 1 of the type chooser is type Id 4 from TYPES, so the post goes out with BarType
        // "4".
        pick(server, edit, R.id.tv_selecttype, 1);
        android.widget.GridView pictures = (android.widget.GridView) edit.findViewById(R.id.gridview);
        pictures.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera Intent is answered by hand with the written JPEG's path under image_path, as
        // the camera screen would return it.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().putExtra("image_path", photo.getPath()));
        assertEquals(2, pictures.getAdapter().getCount());

        edit.findViewById(R.id.tv_commit).performClick();
        server.waitUntil(() -> edit.isFinishing());
        // The photo is uploaded first, with Type "10", and the request is marked encrypted. Its
        // returned path then goes into the post.
        assertEquals("10", server.requests("LoadPic").get(0).param("Type"));
        assertTrue(server.requests("LoadPic").get(0).encrypted);
        WebServiceStandIn.Request sent = server.requests("AddMyStateBar").get(0);
        assertEquals("新开的书店", sent.param("Title"));
        assertEquals("4", sent.param("BarType"));
        // The uploaded path followed by ';', the same form the detail reply uses for Images.
        assertEquals("/bar/img/9.jpg;", sent.param("Images"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // After publishing, the edit screen opens the user's own posts, titled 我的帖子, which load
        // from GetMyStateBar.
        Activity mine = AppLauncher.next(edit, 100);
        assertEquals("我的帖子", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        server.waitUntil(() -> textsOf(mine.findViewById(R.id.pull_refresh_listview)).contains("新开的书店"));
    }

    @Test
    public void anOwnPostIsEditedFromMyPostsOnTheMineTabKeepingItsPicture() throws Exception {
        Accounts.user("2");
        // Serves the replies the Mine tab needs, so the tab can open.
        Accounts.serveShipped(server);
        server.serve("GetMyStateBar", posts("72", "新开的书店"));
        server.serve("GetStateBarInfo", post("新开的书店", "/bar/1.jpg;"));
        server.serve("GetDisscussList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        server.serve("GetStateBarTypeList", TYPES);
        server.serve("UpdateMyStateBar", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"修改成功\",\"ResultData\":\"\"}");
        Activity main = JobScreens.mainTab(R.id.rb_mine);
        android.widget.GridView mineGrid = (android.widget.GridView) main.findViewById(R.id.gv_myorder2);
        // Item 1 of gv_myorder2 on the Mine tab opens the user's own posts.
        mineGrid.performItemClick(mineGrid.getChildAt(1), 1, 1);
        Activity mine = AppLauncher.next(main, 100);
        server.waitUntil(() -> textsOf(mine.findViewById(R.id.pull_refresh_listview)).contains("新开的书店"));
        tapRow(rows(mine, R.id.pull_refresh_listview), "新开的书店");
        Activity detail = AppLauncher.next(mine, 100);
        server.waitUntil(() -> textsOf(detail.findViewById(R.id.comment_listview)).contains("暂无评论"));
        // With no comments, only the 暂无评论 placeholder shows and there is no 回复 link.
        assertNull(JobScreens.shown(detail.findViewById(R.id.comment_listview), "回复"));
        // The post's UID of 1001 matches the signed-in user, so the edit control is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_updat_post).getVisibility());

        detail.findViewById(R.id.tv_updat_post).performClick();
        Activity update = AppLauncher.next(detail, 100);
        EditText title = (EditText) update.findViewById(R.id.et_tittle);
        server.waitUntil(() -> "新开的书店".equals(title.getText().toString()));
        // The type chooser pops up by itself on the update screen. Choosing tv_now_type keeps the
        // current type, shown as 美食.
        android.widget.PopupWindow typeChooser = JobScreens.popup();
        typeChooser.getContentView().findViewById(R.id.tv_now_type).performClick();
        assertEquals("美食", ((TextView) update.findViewById(R.id.tv_name)).getText().toString());

        title.setText("新开的书店（已搬家）");
        update.findViewById(R.id.tv_update).performClick();
        server.waitUntil(() -> update.isFinishing());
        WebServiceStandIn.Request sent = server.requests("UpdateMyStateBar").get(0);
        assertEquals("72", sent.param("BarId"));
        assertEquals("新开的书店（已搬家）", sent.param("Title"));
        assertEquals("3", sent.param("BarType"));
        // The existing image string is sent back unchanged, so an edit without a new picture keeps
        // the post's image.
        assertEquals("/bar/1.jpg;", sent.param("Images"));
        assertEquals(MyPostBarActivity.class, AppLauncher.next(update, 100).getClass());
    }

    @Test
    public void withFiveFollowedTypesMoreOpensAllTypesWhereOneIsFollowedAndTheAreaIsPicked() {
        Accounts.user("2");
        StringBuilder types = new StringBuilder("{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[");
        // Builds six types, Ids 1 to 6. The first five have IsFollow "1" and the sixth has "0", so
        // the forum fills five followed slots.
        for (int i = 1; i <= 6; i++) {
            types.append(i > 1 ? "," : "").append("{\"Id\":\"").append(i).append("\",\"TypeName\":\"类型").append(i)
                    .append("\",\"Imgs\":\"\",\"FollowNum\":\"1\",\"HaveBarNum\":\"1\",\"IsFollow\":\"").append(i <= 5 ? "1" : "0")
                    .append("\",\"SimpleDescribe\":\"\"}");
        }
        server.serve("GetStateBarTypeList", types.append("]}").toString());
        server.serve("GetHotStateBar", posts("70", "热门：周末去哪"));
        server.serve("FollowBarType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"关注成功\",\"ResultData\":\"\"}");
        Activity main = JobScreens.mainScreen();
        main.findViewById(R.id.my_store).performClick();
        Activity forum = AppLauncher.next(main, 100);
        server.waitUntil(() -> "类型5".equals(((TextView) forum.findViewById(R.id.txt_typename5)).getText().toString()));
        // With five followed types, the ll3 row is shown.
        assertEquals(View.VISIBLE, forum.findViewById(R.id.ll3).getVisibility());

        forum.findViewById(R.id.tv_area).performClick();
        Activity area = AppLauncher.next(forum, 100);
        ListView regions = (ListView) area.findViewById(R.id.lv_region);
        // Three taps at index 0 go down the region levels. The chosen area comes back in the area
        // screen's result Intent.
        regions.performItemClick(null, 0, 0);
        regions.performItemClick(null, 0, 0);
        regions.performItemClick(null, 0, 0);
        // The area screen's result is handed to the forum by hand, with 1002 as the result code.
        shadowOf(forum).receiveResult(shadowOf(forum).getNextStartedActivityForResult().intent, 1002, shadowOf(area).getResultIntent());
        assertEquals("广州市", ((TextView) forum.findViewById(R.id.tv_area)).getText().toString());

        forum.findViewById(R.id.rl6).performClick();
        Activity all = AppLauncher.next(forum, 100);
        assertEquals(PostTypeListActivity.class, all.getClass());
        ListView list = rows(all, R.id.pull_refresh_listview);
        server.waitUntil(() -> dataRows(list) == 6);
        // The sixth data row sits after the list's header views, so its position is the header
        // count plus 5.
        View sixth = itemView(list, list.getHeaderViewsCount() + 5);
        assertEquals("关注", ((TextView) sixth.findViewById(R.id.btn_isfllow)).getText().toString());
        sixth.findViewById(R.id.btn_isfllow).performClick();
        // Following type 6 fetches the type list once more, the third fetch in this test. The wait
        // also needs the six rows drawn again before it reads them.
        server.waitUntil(() -> server.requests("GetStateBarTypeList").size() == 3 && dataRows(list) == 6);
        assertEquals("6", server.requests("FollowBarType").get(0).param("BarId"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // The row view is looked up again because the list was redrawn after the reload.
        itemView(list, list.getHeaderViewsCount() + 5).findViewById(R.id.ll_listview).performClick();
        Activity byType = AppLauncher.next(all, 100);
        assertEquals("类型6", ((TextView) byType.findViewById(R.id.tv_name)).getText().toString());
    }
}
