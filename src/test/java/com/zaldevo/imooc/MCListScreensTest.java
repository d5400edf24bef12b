/*
 * Opens the list screens directly by intent against a CourseServer on loopback and checks what
 * they request and show. setUp points Const.SITE_LOCAL_URL at the server, so the screens' requests
 * reach it. pages() answers a path with one canned page per 1-based page number and an empty data
 * array beyond, which is how the tests reach the end of a list. Tests wait with waitFor for a row
 * count or a request count, then use settle() when they must show that nothing more changed.
 */
package com.zaldevo.imooc;

import static com.zaldevo.imooc.MCTestDoActivityTest.find;
import static com.zaldevo.imooc.MCTestDoActivityTest.layout;
import static com.zaldevo.imooc.MCTestDoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.zaldevo.imooc.logic.demo.PullDemoActivity;
import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.OpenOtherUrlActivity;
import com.zaldevo.imooc.logic.whatydb.dao.base.NoticDao;
import com.zaldevo.imooc.ui.notic.MCNoticeDetailActivity;
import com.zaldevo.imooc.ui.notic.MCNoticeListActivity;
import com.zaldevo.imooc.ui.question.MCMyQuestionListActivity;
import com.zaldevo.imooc.ui.question.MCQuestionDetailActivity;
import com.zaldevo.imooc.ui.question.MCQuestionMainActivity;
import com.zaldevo.imooc.ui.themeforum.ThemeForumInfoActivity;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cn.com.zaldevo.mooc.R;
import courseserver.CourseServer;

/** The list screens opened by intent: pages from the course server on loopback, pull to refresh and paging. */
@RunWith(RobolectricTestRunner.class)
public class MCListScreensTest {
    private CourseServer server;

    @Before
    public void setUp() throws Exception {
        server = new CourseServer(new File(".")).start();
        // Set before any screen is built, so the requests they make reach this server.
        Const.SITE_LOCAL_URL = server.url("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Answers page N of a list with the given items per page (no page = empty data). */
    private void pages(String path, String... pages) {
        server.route(path, req -> {
            // page is read from the request form, and a request without it makes parseInt fail.
            // Example: pages(p, A, B) answers page 1 with [A], page 2 with [B] and page 3 with [].
            // One page string may hold several comma-separated items.
            int page = Integer.parseInt(req.form().get("page"));
            return "{\"errorCode\":1,\"data\":[" + (page <= pages.length ? pages[page - 1] : "") + "]}";
        });
    }

    private static String notice(String id) {
        // readCount "3" is what the detail intent later carries as 4 after a tap.
        return "{\"id\":\"" + id + "\",\"title\":\"Notice " + id + "\",\"readCount\":\"3\",\"userId\":\"u1\",\"userName\":\"Teacher\",\"userLoginId\":\"t\","
                + "\"courseId\":\"c1\",\"isTop\":\"0\",\"isValid\":\"1\",\"note\":\"Exam on Friday\",\"updateDate\":\"2024-05-01 10:00:00\",\"publishDate\":\"2024-05-01 09:00:00\"}";
    }

    /** Lets an answer already sent reach the screen. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 30 ms sleep and a main-looper idle, about 300 ms in all. Answers
        // produced on other threads and posted to the main thread are applied before the next
        // assertion.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** The topic n1 of course c1 opened for its replies. */
    private static Intent topic(String hint) {
        // hint varies per test. noteId n1 is what the replies requests are checked to carry.
        return intent(ThemeForumInfoActivity.class).putExtra("topicType", "0").putExtra("noteId", "n1").putExtra("courseId", "c1")
                .putExtra("forumState", true).putExtra("hint", hint);
    }

    private static ListAdapter rows(MCPullToRefreshView view) {
        return view.getListView().getAdapter();
    }

    @Test
    public void noticesArePagedStoredAndOpened() throws Exception {
        // Page 1 has two notices, page 2 has one, and page 3 is empty.
        pages("/learning/app/notice/list", notice("1") + "," + notice("2"), notice("3"));
        MCNoticeListActivity activity = Robolectric.buildActivity(MCNoticeListActivity.class, intent(MCNoticeListActivity.class).putExtra("courseId", "c1")).setup().get();
        waitFor(() -> rows(activity.mListView).getCount() == 2);

        // The first page is also stored: the notic table in NoticDao's database holds its two rows
        // for c1.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(NoticDao.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT title FROM notic WHERE courseId = ?", new String[]{"c1"})) {
            assertEquals(2, c.getCount());
        }
        db.close();

        // Footer pulls: the first adds page 2 (3 rows); the second fetches the empty page 3, seen
        // as a third request, and the count stays 3.
        activity.mListView.footerRefreshing();
        waitFor(() -> rows(activity.mListView).getCount() == 3);
        activity.mListView.footerRefreshing();
        waitFor(() -> server.requests("/learning/app/notice/list").size() == 3);
        settle();
        assertEquals(3, rows(activity.mListView).getCount());
        // A header pull reloads page 1 and replaces the list, so it goes back to 2 rows.
        activity.mListView.headerRefreshing();
        waitFor(() -> rows(activity.mListView).getCount() == 2);

        activity.onItemClick(activity.mListView.getListView(), null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MCNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The notice passed on carries readCount 4, one more than the served 3, and the read
        // request names notice 1.
        assertEquals(4, ((MCNotice) detail.getParcelableExtra("MCNotice")).getReadCount());
        waitFor(() -> server.requests("/learning/app/notice/read").size() == 1);
        assertEquals("1", server.requests("/learning/app/notice/read").get(0).form().get("noticeId"));
    }

    @Test
    public void aFailedFooterPullIsRetriedWithTheSamePage() throws Exception {
        pages("/learning/app/notice/list", notice("1") + "," + notice("2"), notice("3"));
        MCNoticeListActivity activity = Robolectric.buildActivity(MCNoticeListActivity.class, intent(MCNoticeListActivity.class).putExtra("courseId", "c1")).setup().get();
        waitFor(() -> rows(activity.mListView).getCount() == 2);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network marked unavailable, the footer pull sends nothing. After it is
        // restored, the retry is only the second request and still asks for page 2, so the failed
        // pull did not advance the page.
        shadowOf(cm.getActiveNetworkInfo()).setAvailableStatus(false);
        activity.mListView.footerRefreshing();
        settle();
        shadowOf(cm.getActiveNetworkInfo()).setAvailableStatus(true);
        activity.mListView.footerRefreshing();
        waitFor(() -> server.requests("/learning/app/notice/list").size() == 2);
        assertEquals("2", server.requests("/learning/app/notice/list").get(1).form().get("page"));
    }

    @Test
    public void noticesLoadOnADeviceWithoutWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the Wi-Fi network info entirely; the list must still load with none present.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        pages("/learning/app/notice/list", notice("1"));
        MCNoticeListActivity activity = Robolectric.buildActivity(MCNoticeListActivity.class, intent(MCNoticeListActivity.class).putExtra("courseId", "c1")).setup().get();
        waitFor(() -> rows(activity.mListView).getCount() == 1);
    }

    @Test
    public void aNoticeWithoutNoteIsListedWithItsDate() throws Exception {
        // Drops the note field; the row must then show the title and updateDate cut to minutes.
        pages("/learning/app/notice/list", notice("1").replace("\"note\":\"Exam on Friday\",", ""));
        MCNoticeListActivity activity = Robolectric.buildActivity(MCNoticeListActivity.class, intent(MCNoticeListActivity.class).putExtra("courseId", "c1")).setup().get();
        waitFor(() -> rows(activity.mListView).getCount() == 1);
        layout(activity);
        assertNotNull(find(activity.mListView, "Notice 1"));
        assertNotNull(find(activity.mListView, "2024-05-01 10:00"));
    }

    @Test
    public void anEmptyFirstPageShowsTheNoDataGuidance() throws Exception {
        // No pages at all, so page 1 answers an empty array and the guidance view shows its tip
        // instead of rows.
        pages("/learning/app/notice/list");
        MCNoticeListActivity activity = Robolectric.buildActivity(MCNoticeListActivity.class, intent(MCNoticeListActivity.class).putExtra("courseId", "c2")).setup().get();
        waitFor(() -> activity.mListView.getGuidanceView().getVisibility() == View.VISIBLE);
        assertEquals("通知列表为空", activity.mListView.getGuidanceView().getTip());
    }

    @Test
    public void myQuestionsListAndTabPage() throws Exception {
        // Two pages of one question each, so the list goes to 1 row and then to 2 after a footer
        // pull. The second request must carry type myquestion.
        pages("/learning/app/question/list", "{\"id\":\"q1\",\"title\":\"What is a vector?\",\"userName\":\"Li\",\"time\":\"2024-05-01\",\"answerCount\":2}",
                "{\"id\":\"q2\",\"title\":\"Why?\",\"userName\":\"Li\",\"time\":\"2024-05-02\",\"answerCount\":0}");
        MCMyQuestionListActivity list = Robolectric.buildActivity(MCMyQuestionListActivity.class,
                intent(MCMyQuestionListActivity.class).putExtra("courseId", "c1").putExtra("courseName", "Linear algebra")).setup().get();
        waitFor(() -> rows(list.mListView).getCount() == 1);
        assertNotNull(find(list.getWindow().getDecorView(), "Linear algebra"));
        list.mListView.footerRefreshing();
        waitFor(() -> rows(list.mListView).getCount() == 2);
        assertEquals("myquestion", server.requests("/learning/app/question/list").get(1).form().get("type"));

        // The question main screen's tab is served by the same route and shows q1 from page 1.
        MCQuestionMainActivity main = Robolectric.buildActivity(MCQuestionMainActivity.class, intent(MCQuestionMainActivity.class).putExtra("courseId", "c1")).setup().get();
        MCPullToRefreshView tab = (MCPullToRefreshView) main.findViewById(R.id.mListView);
        waitFor(() -> rows(tab).getCount() == 1);
        assertEquals("q1", ((com.zaldevo.imooc.logic.model.MCQuestionModel) rows(tab).getItem(0)).getId());
    }

    @Test
    public void aTappedQuestionOpensItsDetail() throws Exception {
        pages("/learning/app/question/list", "{\"id\":\"q1\",\"title\":\"What is a vector?\",\"userName\":\"Li\",\"time\":\"2024-05-01\",\"answerCount\":2}");
        MCMyQuestionListActivity list = Robolectric.buildActivity(MCMyQuestionListActivity.class,
                intent(MCMyQuestionListActivity.class).putExtra("courseId", "c1").putExtra("courseName", "Linear algebra")).setup().get();
        waitFor(() -> rows(list.mListView).getCount() == 1);
        // Tapping row 0 queues a plain start, not one for result, and the detail screen is built
        // from that intent.
        list.onItemClick(list.mListView.getListView(), null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MCQuestionDetailActivity.class.getName(), intent.getComponent().getClassName());
        MCQuestionDetailActivity detail = Robolectric.buildActivity(MCQuestionDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        assertNotNull(find(root, "What is a vector?"));
        // The detail line joins userName and time with two spaces.
        assertNotNull(find(root, "Li  2024-05-01"));
    }

    @Test
    public void aSentReplyAndALikeKeepTheReplies() throws Exception {
        pages("/learning/app/forum/replies", "{\"id\":\"r1\",\"body\":\"First reply\",\"nickName\":\"Wang\",\"time\":\"05-01\"},"
                + "{\"id\":\"r2\",\"body\":\"Second reply\",\"nickName\":\"Zhao\",\"time\":\"05-02\"}");
        ThemeForumInfoActivity activity = Robolectric.buildActivity(ThemeForumInfoActivity.class, topic("还没有人回复")).setup().get();
        MCPullToRefreshView list = (MCPullToRefreshView) activity.findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 2);
        layout(activity);
        // After layout, child 0 is the first reply. Its menu button is tapped before each menu
        // action.
        View row = list.getListView().getChildAt(0);
        row.findViewById(R.id.talk_menu).performClick();
        row.findViewById(R.id.forum_comments).performClick();
        View box = activity.findViewById(R.id.forum_reply);
        ((EditText) box.findViewById(R.id.forum_reply_context)).setText("Me too");
        // The reply send and the like are each awaited as one request on their own path.
        // Afterwards the list must stay visible with the same two rows.
        box.findViewById(R.id.forum_reply_pinglun).performClick();
        waitFor(() -> server.requests("/learning/app/forum/reply").size() == 1);
        row.findViewById(R.id.talk_menu).performClick();
        row.findViewById(R.id.forum_like).performClick();
        waitFor(() -> server.requests("/learning/app/forum/zan").size() == 1);
        settle();
        assertEquals("Me too", server.requests("/learning/app/forum/reply").get(0).form().get("detail"));
        assertEquals(View.VISIBLE, list.getListView().getVisibility());
        assertEquals(2, rows(list).getCount());
    }

    @Test
    public void twoQuickTapsOnLikeAreBothSent() throws Exception {
        pages("/learning/app/forum/replies", "{\"id\":\"r1\",\"body\":\"First reply\",\"nickName\":\"Wang\",\"time\":\"05-01\"}");
        ThemeForumInfoActivity activity = Robolectric.buildActivity(ThemeForumInfoActivity.class, topic("暂无回复")).setup().get();
        MCPullToRefreshView list = (MCPullToRefreshView) activity.findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 1);
        layout(activity);
        View row = list.getListView().getChildAt(0);
        row.findViewById(R.id.talk_menu).performClick();
        row.findViewById(R.id.forum_like).performClick();
        row.findViewById(R.id.forum_like).performClick();
        // Two taps must give two like requests. idleFor then advances the main looper clock by 600
        // ms so delayed work runs before the row count is checked.
        waitFor(() -> server.requests("/learning/app/forum/zan").size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(1, rows(list).getCount());
    }

    @Test
    public void aRecreatedTopicShowsOneReplyPage() throws Exception {
        pages("/learning/app/forum/replies", "{\"id\":\"r1\",\"body\":\"First reply\",\"nickName\":\"Wang\",\"time\":\"05-01\"}");
        ActivityController<ThemeForumInfoActivity> controller = Robolectric.buildActivity(ThemeForumInfoActivity.class, topic("暂无回复")).setup();
        waitFor(() -> server.requests("/learning/app/forum/replies").size() == 1);
        // recreate rebuilds the activity, which asks for replies again. Afterwards only one
        // fragment may be attached, and the second request still carries noteId n1.
        controller.recreate();
        waitFor(() -> server.requests("/learning/app/forum/replies").size() == 2);
        settle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals("n1", server.requests("/learning/app/forum/replies").get(1).form().get("noteId"));
        MCPullToRefreshView list = (MCPullToRefreshView) controller.get().findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 1);
    }

    @Test
    public void forumRepliesPageUntilAnEmptyPage() throws Exception {
        // The first reply carries a nested reply and a zambiaNames entry; the page must still give
        // exactly two rows.
        pages("/learning/app/forum/replies",
                "{\"id\":\"r1\",\"body\":\"First reply\",\"nickName\":\"Wang\",\"time\":\"05-01\",\"zambiaNames\":\"Li\",\"replies\":[{\"id\":\"d1\",\"nickName\":\"Li\",\"replyNickname\":\"Wang\",\"detail\":\"Agreed\"}]},"
                        + "{\"id\":\"r2\",\"body\":\"Second reply\",\"nickName\":\"Zhao\",\"time\":\"05-02\"}");
        ThemeForumInfoActivity activity = Robolectric.buildActivity(ThemeForumInfoActivity.class, topic("暂无回复")).setup().get();
        MCPullToRefreshView list = (MCPullToRefreshView) activity.findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals("n1", server.requests("/learning/app/forum/replies").get(0).form().get("noteId"));

        // Page 2 is empty, so the second request adds nothing. After that empty page, a further
        // footer pull must send no request at all.
        list.footerRefreshing();
        waitFor(() -> server.requests("/learning/app/forum/replies").size() == 2);
        settle();
        assertEquals(2, rows(list).getCount());
        list.footerRefreshing();
        settle();
        assertEquals(2, server.requests("/learning/app/forum/replies").size());
    }

    @Test
    public void pullDemoAndWebPageOpen() throws Exception {
        pages("/learning/app/homework/list", "{\"id\":\"h1\",\"title\":\"Homework 1\"}");
        PullDemoActivity demo = Robolectric.buildActivity(PullDemoActivity.class, intent(PullDemoActivity.class).putExtra("courseId", "c1")).setup().get();
        MCPullToRefreshView list = (MCPullToRefreshView) demo.findViewById(R.id.mListView);
        waitFor(() -> rows(list).getCount() == 1);
        layout(demo);
        assertNotNull(find(list, "Homework 1"));
        // The second page is empty, so the count stays at 1 after the footer request.
        list.footerRefreshing();
        waitFor(() -> server.requests("/learning/app/homework/list").size() == 2);
        settle();
        assertEquals(1, rows(list).getCount());

        String url = server.url("/page.html");
        // The page must load the url extra into its wb_pictxt WebView unchanged.
        OpenOtherUrlActivity web = Robolectric.buildActivity(OpenOtherUrlActivity.class, intent(OpenOtherUrlActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wb_pictxt)).getLastLoadedUrl());
    }
}
