/*
 * Robolectric tests of the forum: the forum tab, post lists, post detail and replies, author
 * pages, new posts and the draft box, all against a backend reached through Session.call and
 * PetServer's ForumApi. Screens are built with open, which records each controller in opened so
 * closeScreens can destroy them newest first after the test. Navigation is followed by taking the
 * intent a screen started and building the next screen from it, via next or an explicit result
 * hand-off with receiveResult. Titles carry a uniq() suffix so text left by other tests on the
 * shared backend does not match, and helpers such as tapRow, row, rows and toastAfter read what
 * the screens show.
 */
package com.elbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.config.Config;
import com.elbevel.forum.activity.DialogActivity;
import com.elbevel.forum.activity.DraftBoxActivity;
import com.elbevel.forum.activity.ForumInforActivity;
import com.elbevel.forum.activity.ForumReverActivity;
import com.elbevel.forum.activity.ForumReverListActivity;
import com.elbevel.forum.activity.HotForumActivity;
import com.elbevel.forum.activity.NewForumCreateActivity;
import com.elbevel.forum.activity.NewForumListActivity;
import com.elbevel.forum.activity.ReverActivity;
import com.elbevel.forum.activity.SelectPetActivity;
import com.elbevel.fragment.ForumFragment;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.DialogShowImageActivity;
import com.elbevel.shop.activity.NewsActivity;
import com.elbevel.userCenter.activity.AuthorActivity;
import com.elbevel.userCenter.activity.ReportActivity;
import com.elbevel.userCenter.fragment.AttentionFragment;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import petserver.ForumApi;
import petserver.PetServer;

/** The forum: the forum tab, post detail, author page, new post and drafts. */
@RunWith(PetRunner.class)
public class ForumTest {

    /**
     * Every controller built by open, in creation order, for teardown after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The main screen that forumTab opened. */
    private ActivityController<FirstActivity> main;

    @After
    public void closeScreens() {
        // Reversed so screens opened later are destroyed before the ones that opened them.
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    static String uniq() {
        // System.nanoTime modulo 1000000007 written in base 36, at most six characters; for
        // example a remainder of 35 gives "z".
        return Long.toString(System.nanoTime() % 1000000007L, 36);
    }

    /** A post by that user in the forum of classId; returns its id. */
    static String post(String userId, String classId, String title) {
        // The body is wrapped in <body> as the app's own posts are; postId is read from the
        // backend's JSON answer.
        return Session.call("postUser/post-user-api!setPost", "userId", userId, "title", title,
                "content", "<body>" + title + "的正文</body>", "classId", classId, "cityName", "").get("postId").getAsString();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume before the controller is recorded for teardown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The next screen the activity started, built with that intent. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent, fails if none was started or it targets another class,
        // then builds that screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return open(type, i);
    }

    /** The start (splash, then the main screen) on the forum tab, the permission dialog taken off. */
    @SuppressWarnings("unchecked")
    FirstActivity forumTab() {
        // The splash is built with a null intent, as the launcher would start it.
        MainActivity splash = open(MainActivity.class, null);
        assertTrue(Ui.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        FirstActivity first = open(FirstActivity.class, shadowOf(splash).getNextStartedActivity());
        // FirstActivity's controller is the one just recorded; the cast is unchecked, hence the
        // suppression.
        main = (ActivityController<FirstActivity>) opened.get(opened.size() - 1);
        // Drops the intent the main screen starts on its own, so the next started intent comes
        // from the test's taps.
        shadowOf(first).getNextStartedActivity();
        Ui.tap(first.findViewById(R.id.index_two));
        // The wait's result is not checked; later finds fail instead if the tab never shows.
        Ui.waitFor(() -> ForumFragment.newInstance().getView() != null);
        return first;
    }

    static void tapRow(ListView list, String text) {
        // getView with no convertView builds a fresh row for each position, so rows off screen are
        // found too; the click passes the position as its id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Ui.texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + Ui.texts(list));
    }

    static ForumApi forum() {
        try {
            // The IOException from area() is rethrown unchecked so this can be used inside lambdas
            // and expressions.
            return PetServer.shared().area("ForumApi");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new user registered through the backend replacement (as another phone would); returns its id. */
    static String newUser() {
        // "136" plus eight digits from microseconds modulo 100000000; %08d pads, so a remainder of
        // 1234 gives 13600001234.
        String phone = String.format("136%08d", (System.nanoTime() / 1000) % 100000000L);
        Session.call("user/user-api!getRegValiKey", "phoneNumber", phone);
        // The validation key is read from the users store, where the previous call recorded the
        // code for this phone.
        return Session.call("user/user-api!register", "phoneNumber", phone, "password", "abc12345",
                "valiKey", Session.users().lastCode(phone)).get("userId").getAsString();
    }

    static String nick(String userId) {
        // String.valueOf turns a missing nickname into "null" rather than throwing.
        return String.valueOf(Session.users().user(userId).get("nickName"));
    }

    /** The text of the toast the action shows (plain or the app's toast with a picture). */
    static String toastAfter(Runnable action) {
        // Reset first, so the toast read afterwards can only come from the action.
        ShadowToast.reset();
        action.run();
        // The wait's result is ignored; a missing toast shows as null text.
        Ui.waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // A toast with a custom view has no plain text, so the texts inside its view are joined
        // without separators.
        if ((text == null || text.isEmpty()) && ShadowToast.getLatestToast() != null) {
            return String.join("", Ui.texts(ShadowToast.getLatestToast().getView()));
        }
        return text;
    }

    static List<String> rows(RecyclerView rv) {
        // Laying out first creates the rows the texts are read from.
        Ui.layout(rv);
        return Ui.texts(rv);
    }

    /** The shown row of the recycler view that holds that text. */
    static View row(RecyclerView rv, String text) {
        // Unlike tapRow, only laid-out children are searched, so a row below the visible area is
        // not found.
        Ui.layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Ui.texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Ui.texts(rv));
    }

    /** The post list of a forum, opened with the intent the forum tab sends. */
    NewForumListActivity forumList(String category, String classId, String title) {
        // Category, classId and titleName are the extras the forum tab puts on the intent.
        NewForumListActivity list = open(NewForumListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewForumListActivity.class).putExtra("category", category).putExtra("classId", classId).putExtra("titleName", title));
        // The adapter is set once the first page of posts has loaded.
        assertTrue(Ui.waitFor(() -> posts(list).getAdapter() != null));
        return list;
    }

    static ListView posts(NewForumListActivity list) {
        return (ListView) list.findViewById(R.id.forum_list_lv);
    }

    /** A post's screen, opened with the intent the post lists send; waits for the header and replies. */
    ForumInforActivity detail(String postId) {
        ForumInforActivity d = open(ForumInforActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ForumInforActivity.class).putExtra("informationId", postId));
        // The adapter is set once the post and its replies have loaded.
        assertTrue(Ui.waitFor(() -> replies(d).getAdapter() != null));
        return d;
    }

    static RecyclerView replies(Activity detail) {
        return (RecyclerView) detail.findViewById(R.id.forum_infor_lv);
    }

    static View header(Activity detail) {
        // After layout the post's own section is child 0 of the reply list.
        Ui.layout(replies(detail));
        return replies(detail).getChildAt(0);
    }

    @Test
    public void forumTabListsCategoriesThemesAndAThemesPostsAndKeepsCollectedForums() {
        // User 1 signs in, so collecting the forum is done as that user.
        Session.signIn("1");
        String u = uniq();
        // Two posts in theme forum 202 and one in 201, to show a forum lists only its own posts.
        post("1", "202", "狗粮怎么选" + u);
        post("3", "202", "猫砂推荐" + u);
        post("3", "201", "晒晒我家猫" + u);
        FirstActivity first = forumTab();
        View tab = ForumFragment.newInstance().getView();
        ListView categories = (ListView) tab.findViewById(R.id.forum_lv);
        assertTrue(Ui.waitFor(() -> categories.getAdapter() != null));
        // Each kind of forum shows a name and a line of description, hence six texts for three
        // rows.
        assertEquals(List.of("宠物论坛", "为你的爱宠找队伍", "地区论坛", "老乡见老乡，两眼泪汪汪", "主题论坛", "兴趣爱好的聚集地"),
                Ui.texts(categories));

        // The theme row opens a popup of themes rather than a new screen.
        tapRow(categories, "主题论坛");
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView themes = (ListView) w.getContentView().findViewById(R.id.right_pop_lv);
        assertEquals(List.of("萌宠晒图", "养宠经验", "宠物医疗", "领养求助"), Ui.texts(themes));
        tapRow(themes, "养宠经验");
        NewForumListActivity list = next(first, NewForumListActivity.class);
        assertTrue(Ui.waitFor(() -> posts(list).getAdapter() != null));
        assertEquals("养宠经验论坛", ((TextView) list.findViewById(R.id.forum_list_title)).getText().toString());
        List<String> shown = Ui.rows(posts(list));
        // The post written later comes first in the list.
        assertTrue(shown.toString(), shown.indexOf("猫砂推荐" + u) < shown.indexOf("狗粮怎么选" + u));
        assertTrue(shown.indexOf("猫砂推荐" + u) >= 0 && shown.contains(nick("3")));
        assertFalse(shown.contains("晒晒我家猫" + u));

        // collecting the forum: the forum tab then lists it under the collected forums and the visited ones
        assertEquals("收藏成功", toastAfter(() -> Ui.tap(list.findViewById(R.id.forum_list_collection))));
        // Pausing and resuming the main screen makes the tab reload its collected and visited
        // forums.
        main.pause().resume();
        ListView collected = (ListView) tab.findViewById(R.id.forum_collect_list);
        assertTrue(Ui.waitFor(() -> collected.getVisibility() == View.VISIBLE));
        assertEquals(List.of("养宠经验"), Ui.texts(collected));
        assertEquals(List.of("养宠经验"), Ui.texts(tab.findViewById(R.id.forum_history_list)));
        // Once a forum is collected, the list of forum kinds is hidden.
        assertEquals(View.GONE, categories.getVisibility());
        tapRow(collected, "养宠经验");
        // The collected row starts the forum list again with category and classId.
        Intent again = shadowOf(first).getNextStartedActivity();
        assertEquals("202", again.getStringExtra("classId"));
        assertEquals("theme", again.getStringExtra("category"));
        // Undoes the collection on the backend so later tests that open the tab as user 1 find no
        // collected forum.
        Session.call("postUser/post-user-api!removeCollectInfo", "userId", "1", "category", "theme", "classId", "202");
    }

    @Test
    public void tappingTheForumTabAgainListsHotPostsHottestFirst() {
        String u = uniq();
        String warm = post("3", "201", "温帖" + u);
        String hot = post("1", "201", "热帖" + u);
        // Sixty detail views for the hot post and fifty for the warm one give them different visit
        // counts.
        for (int i = 0; i < 60; i++) {
            Session.call("post/post-api!getPostIndex", "postId", hot);
            if (i < 50) {
                Session.call("post/post-api!getPostIndex", "postId", warm);
            }
        }
        FirstActivity first = forumTab();
        // Tapping the forum tab while it is already shown opens the hot posts list.
        Ui.tap(first.findViewById(R.id.index_two));
        HotForumActivity hotList = next(first, HotForumActivity.class);
        ListView list = (ListView) hotList.findViewById(R.id.hot_forum_list);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null));
        List<String> shown = Ui.rows(list);
        // The post with more visits is listed first.
        assertTrue(shown.toString(), shown.indexOf("热帖" + u) >= 0 && shown.indexOf("热帖" + u) < shown.indexOf("温帖" + u));
        // The visit counts 60 and 50 are shown in the rows.
        assertTrue(shown.contains("60") && shown.contains("50"));

        tapRow(list, "温帖" + u);
        assertEquals(warm, next(hotList, ForumInforActivity.class).getIntent().getStringExtra("informationId"));
    }

    @Test
    public void petForumsAreChosenByPetAndListTheirPosts() {
        String u = uniq();
        // The three posts go to pet classes 21, 111 and 112; the last part of the test checks that
        // 111 and 112 are both listed under class 11.
        post("3", "21", "布偶猫掉毛" + u);
        post("1", "111", "金毛洗澡" + u);
        post("1", "112", "哈士奇拆家" + u);
        FirstActivity first = forumTab();
        ListView categories = (ListView) ForumFragment.newInstance().getView().findViewById(R.id.forum_lv);
        assertTrue(Ui.waitFor(() -> categories.getAdapter() != null));
        tapRow(categories, "宠物论坛");
        SelectPetActivity pets = next(first, SelectPetActivity.class);
        assertEquals("选择宠物论坛", ((TextView) pets.findViewById(R.id.pet_name)).getText().toString());
        RecyclerView rv = (RecyclerView) pets.findViewById(R.id.pet_list);
        assertTrue(Ui.waitFor(() -> rv.getAdapter() != null));
        List<String> shown = rows(rv);
        // The pet picker lists top classes, groups and breeds together.
        assertTrue(shown.toString(), shown.containsAll(List.of("狗", "猫", "其他宠物", "大型犬", "小型犬", "金毛", "布偶猫", "仓鼠")));

        // the cat class: its main forums, and only cat forums below
        Ui.tap(NewsTest.find(row(rv, "猫"), "猫"));
        assertTrue(Ui.waitFor(() -> rows(rv).contains("英国短毛猫") && !rows(rv).contains("金毛")));
        // row throws when the text is missing, so this call alone asserts the row is shown.
        row(rv, "加菲猫"); // shown
        Ui.tap(NewsTest.find(rv.getChildAt(0), "布偶猫"));
        NewForumListActivity cat = next(pets, NewForumListActivity.class);
        // Forums reached from the pet picker are opened with category "pet".
        assertEquals("pet", cat.getIntent().getStringExtra("category"));
        assertTrue(Ui.waitFor(() -> posts(cat).getAdapter() != null));
        assertTrue(Ui.rows(posts(cat)).contains("布偶猫掉毛" + u));
        assertFalse(Ui.rows(posts(cat)).contains("金毛洗澡" + u));

        // a higher class holds the posts of the breeds below it
        NewForumListActivity big = forumList("pet", "11", "大型犬");
        List<String> dogs = Ui.rows(posts(big));
        assertTrue(dogs.contains("金毛洗澡" + u) && dogs.contains("哈士奇拆家" + u) && !dogs.contains("布偶猫掉毛" + u));
    }

    @Test
    public void postDetailShowsContentPicturesAndPagesItsReplies() {
        String u = uniq();
        // The picture URL is both in the body's img tag and the title picture.
        String pic = Config.URL + "/pets/upload/demo" + u + ".jpg";
        String id = Session.call("postUser/post-user-api!setPost", "userId", "3", "title", "领养的小猫" + u, "classId", "203",
                "content", "<body><img src=\"" + pic + "\"/><br>刚到家的第一天" + u + "</body>", "titlePicture", pic).get("postId").getAsString();
        // Even numbers are by the poster 3 and odd ones by user 1, so 12 of the 25 replies are the
        // poster's.
        for (int i = 1; i <= 25; i++) {
            Session.call("postUser/post-user-api!replies", "userId", i % 2 == 0 ? "3" : "1", "postId", id, "content", "回帖" + i);
        }
        NewForumListActivity list = forumList("theme", "203", "宠物医疗");
        tapRow(posts(list), "领养的小猫" + u);
        ForumInforActivity d = open(ForumInforActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        RecyclerView rv = replies(d);
        assertTrue(Ui.waitFor(() -> rv.getAdapter() != null));

        List<String> head = Ui.texts(header(d));
        // Texts 0, 1 and 3 of the header are title, author nickname and forum name; text 2 is not
        // checked.
        assertEquals(List.of("领养的小猫" + u, nick("3"), "宠物医疗论坛"), List.of(head.get(0), head.get(1), head.get(3)));
        WebView web = (WebView) header(d).findViewById(R.id.forum_infor_webview);
        // The body reaches the WebView through loadDataWithBaseURL, whose last data is read back.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("刚到家的第一天" + u) && html.contains("<img") && html.contains(pic));
        assertEquals("25", ((TextView) d.findViewById(R.id.forum_info_count)).getText().toString());

        // 20 replies first (with the header and the footer), the other 5 when the list is scrolled down
        assertEquals(22, rv.getAdapter().getItemCount());
        assertTrue(rows(rv).containsAll(List.of("回帖1", "回帖20")));
        scrollDown(rv);
        // After scrolling to the end the other five load: 25 + 2 = 27.
        assertTrue(Ui.waitFor(() -> rv.getAdapter().getItemCount() == 27));

        // only the poster's replies
        Ui.tap(d.findViewById(R.id.forum_infor_louzhu));
        // Only the poster's 12 replies + header + footer = 14; reply 2 is by the poster, reply 1
        // is not.
        assertTrue(Ui.waitFor(() -> rv.getAdapter().getItemCount() == 14));
        assertTrue(rows(rv).contains("回帖2") && !rows(rv).contains("回帖1"));
    }

    @Test
    public void theOtherPostsUnderAPostShowTheirVisitsAndTheirReplies() {
        String u = uniq();
        String id = post("3", "202", "狗狗挑食" + u);
        String other = post("1", "202", "狗粮怎么选" + u);
        Session.call("postUser/post-user-api!replies", "userId", "3", "postId", other, "content", "看成分表");
        Session.call("postUser/post-user-api!replies", "userId", "3", "postId", other, "content", "少买散装");
        RecyclerView related = (RecyclerView) header(detail(id)).findViewById(R.id.forum_rec_list);
        View row = row(related, "狗粮怎么选" + u);
        // Neither post was opened, so the related post shows 0 visits and its 2 replies.
        assertEquals("0", ((TextView) row.findViewById(R.id.forum_list_visit)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.forum_listview_rever)).getText().toString());
    }

    @Test
    public void aReplyLikedOnTheReplyPagesShowsItsNewCountAndIcon() {
        Session.signIn(newUser());
        String u = uniq();
        String id = post("3", "203", "猫砂选哪种" + u);
        Session.call("postUser/post-user-api!replies", "userId", "1", "postId", id, "content", "豆腐猫砂" + u);
        ForumReverListActivity pages = open(ForumReverListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ForumReverListActivity.class).putExtra("informationId", id).putExtra("page", 0));
        ListView lv = (ListView) pages.findViewById(R.id.forum_rever_list_lv);
        assertTrue(Ui.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
        Ui.tap(Ui.shownRow(lv, 0).findViewById(R.id.forum_rever_zan));
        assertTrue(Ui.waitFor(() -> "1".equals(((TextView) Ui.shownRow(lv, 0).findViewById(R.id.forum_rever_front_zan)).getText().toString())));
        // The like icon changes to zixun_like2 after the like.
        assertEquals(R.drawable.zixun_like2, shadowOf(((ImageView) Ui.shownRow(lv, 0).findViewById(R.id.forum_rever_img_zan)).getDrawable()).getCreatedFromResId());
    }

    /** A new row for the position, bound as the list binds a row that comes back on the screen. */
    static View bound(RecyclerView rv, int position) {
        // A fresh holder bound at the position, as the list does when recycling, so the result
        // shows the data behind the row and not only the view first tapped.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(h, position);
        return h.itemView;
    }

    @Test
    public void aTappedPictureOfAPostOpensThePostsPicturesAndThePageRunsNoScript() {
        String u = uniq();
        String one = Config.URL + "/pets/upload/one" + u + ".jpg";
        String two = Config.URL + "/pets/upload/two" + u + ".jpg";
        String id = Session.call("postUser/post-user-api!setPost", "userId", "3", "title", "两只猫" + u, "classId", "201",
                "content", "<body><img src=\"" + one + "\"/><br>大的<img src=\"" + two + "\"/></body>").get("postId").getAsString();
        ForumInforActivity d = detail(id);
        WebView web = (WebView) header(d).findViewById(R.id.forum_infor_webview);
        // onPageFinished is called by hand because no page actually loads here; after it
        // JavaScript must still be off and no interface named "imagelistner" added.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertFalse(web.getSettings().getJavaScriptEnabled());
        assertNull(shadowOf(web).getJavascriptInterface("imagelistner"));

        // The hit test reports the second picture as an image, as a finger on it would.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, two));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up at the same point 50 ms apart form a tap on the web view.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent viewer = shadowOf(d).getNextStartedActivity();
        assertEquals(DialogShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(two, viewer.getStringExtra("imageUrl"));
        // The viewer receives every picture of the post in document order, with the tapped one as
        // its start.
        assertEquals(List.of(one, two), List.of(viewer.getStringArrayExtra("array")));
    }

    /** Lays the list out at a phone's height and scrolls it down to its last row, as a finger would. */
    static void scrollDown(RecyclerView rv) {
        // Measured and laid out at 720x1200 so the list has rows to scroll past.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1200);
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Two seconds of looper time let the smooth scroll finish and the next page load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void repliesGoToThePostAndToAReply() {
        String me = newUser();
        Session.signIn(me);
        String u = uniq();
        String id = post("3", "204", "谁能帮忙领养" + u);
        Session.call("postUser/post-user-api!replies", "userId", "3", "postId", id, "content", "三只小猫求领养" + u);
        // Built here instead of with open because the controller is paused, stopped and restarted
        // below.
        ActivityController<ForumInforActivity> c = Robolectric.buildActivity(ForumInforActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumInforActivity.class).putExtra("informationId", id)).setup();
        opened.add(c);
        ForumInforActivity d = c.get();
        RecyclerView rv = replies(d);
        assertTrue(Ui.waitFor(() -> rows(rv).contains("三只小猫求领养" + u)));

        // a reply to the post; an empty one gets the screen's notice
        Ui.tap(d.findViewById(R.id.forum_infor_huitie));
        Intent toReply = shadowOf(d).getNextStartedActivityForResult().intent;
        // A reply to the post itself carries the string "null" as its parent id.
        assertEquals("null", toReply.getStringExtra("parentId"));
        // The detail goes behind the reply screen, as it would on a device.
        c.pause().stop();
        ForumReverActivity reply = open(ForumReverActivity.class, toReply);
        // Sending with no text shows the screen's notice and sends nothing.
        assertEquals("尚未进行评论", toastAfter(() -> Ui.tap(reply.findViewById(R.id.forum_rever_send))));
        ((EditText) reply.findViewById(R.id.forum_rever_ed)).setText("我想领养一只" + u);
        assertEquals("回复成功", toastAfter(() -> Ui.tap(reply.findViewById(R.id.forum_rever_send))));
        assertTrue(reply.isFinishing());
        // Handing the reply screen's result code back to the detail makes it reload its replies.
        shadowOf(d).receiveResult(toReply, shadowOf(reply).getResultCode(), null);
        c.restart().resume();
        assertTrue(Ui.waitFor(() -> rows(rv).contains("我想领养一只" + u)));
        // 4 items = header + 2 replies + footer, and the reply counter reads 2.
        assertEquals(rows(rv).toString(), 4, rv.getAdapter().getItemCount());
        assertEquals("2", ((TextView) d.findViewById(R.id.forum_info_count)).getText().toString());

        // a reply to the first reply shows it above its text
        Ui.tap(row(rv, "三只小猫求领养" + u).findViewById(R.id.forum_rever_ping));
        Ui.waitFor(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
        Intent toAnswer = shadowOf(d).getNextStartedActivityForResult().intent;
        ForumReverActivity answer = open(ForumReverActivity.class, toAnswer);
        ((EditText) answer.findViewById(R.id.forum_rever_ed)).setText("已私信你" + u);
        assertEquals("回复成功", toastAfter(() -> Ui.tap(answer.findViewById(R.id.forum_rever_send))));
        shadowOf(d).receiveResult(toAnswer, shadowOf(answer).getResultCode(), null);
        assertTrue(Ui.waitFor(() -> rows(rv).contains("已私信你" + u)));
        List<String> answered = Ui.texts(row(rv, "已私信你" + u));
        // The answer shows the writer, the writer of the reply answered, and that reply's text.
        assertTrue(answered.toString(), answered.containsAll(List.of(nick(me), nick("3"), "三只小猫求领养" + u)));
    }

    @Test
    public void aReplyTheSiteRefusesCanBeWrittenAgainAndSent() {
        Session.signIn(newUser());
        String u = uniq();
        String id = post("3", "204", "再发一次" + u);
        ForumInforActivity d = detail(id);
        Ui.tap(d.findViewById(R.id.forum_infor_huitie));
        ForumReverActivity reply = open(ForumReverActivity.class, shadowOf(d).getNextStartedActivityForResult().intent);
        EditText text = (EditText) reply.findViewById(R.id.forum_rever_ed);
        // Whitespace alone counts as empty and gets the notice.
        text.setText("   ");
        assertEquals("评论内容不能为空", toastAfter(() -> Ui.tap(reply.findViewById(R.id.forum_rever_send))));
        text.setText("补上内容" + u);
        assertEquals("回复成功", toastAfter(() -> Ui.tap(reply.findViewById(R.id.forum_rever_send))));
        // A reply that is accepted closes the reply screen.
        assertTrue(reply.isFinishing());
    }

    @Test
    public void aCommentTheSiteRefusesIsAnsweredAgainWhenSentAgain() {
        Session.signIn(newUser());
        // Comments of item 101 are written in a popup window.
        ReverActivity comments = open(ReverActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReverActivity.class).putExtra("id", "101"));
        Ui.tap(comments.findViewById(R.id.rever_rever));
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) window.findViewById(R.id.et_content)).setText("  ");
        assertEquals("发送失败，请检查发送内容，重新发送", toastAfter(() -> Ui.tap(window.findViewById(R.id.btn_send))));
        // A second send of the same refused text gets the same answer, so the window stays usable.
        assertEquals("发送失败，请检查发送内容，重新发送", toastAfter(() -> Ui.tap(window.findViewById(R.id.btn_send))));
    }

    @Test
    public void thePostAndARepliesAreLikedCollectedSharedAndReported() {
        String me = newUser();
        Session.signIn(me);
        String u = uniq();
        String id = post("3", "203", "猫咪打喷嚏" + u);
        Session.call("postUser/post-user-api!replies", "userId", "1", "postId", id, "content", "可能是感冒" + u);
        ForumInforActivity d = detail(id);
        RecyclerView rv = replies(d);
        // 3 items = header + the one reply + footer.
        assertTrue(Ui.waitFor(() -> rv.getAdapter().getItemCount() == 3));

        // likes: the post's and the reply's counts go up, a second like is refused
        Ui.tap(header(d).findViewById(R.id.forum_infor_zanbutton));
        assertTrue(Ui.waitFor(() -> "1".equals(((TextView) header(d).findViewById(R.id.forum_infor_zan_num)).getText().toString())));
        // A second like on the post is refused with a toast.
        assertEquals("已点赞", toastAfter(() -> Ui.tap(header(d).findViewById(R.id.forum_infor_zanbutton))));
        View reply = row(rv, "可能是感冒" + u);
        Ui.tap(reply.findViewById(R.id.forum_rever_zan));
        assertTrue(Ui.waitFor(() -> "1".equals(((TextView) reply.findViewById(R.id.forum_rever_front_zan)).getText().toString())));
        // both likes stay when their rows are bound again
        assertEquals("1", ((TextView) bound(rv, 0).findViewById(R.id.forum_infor_zan_num)).getText().toString());
        assertEquals("1", ((TextView) bound(rv, 1).findViewById(R.id.forum_rever_front_zan)).getText().toString());

        // collect, then the post opens collected; collect again takes it off
        assertEquals("收藏成功", toastAfter(() -> Ui.tap(d.findViewById(R.id.forum_infor_collection))));
        ForumInforActivity again = detail(id);
        assertEquals(R.drawable.zixun_btn_star2, shadowOf(((ImageButton) again.findViewById(R.id.forum_infor_collection)).getDrawable()).getCreatedFromResId());
        List<String> liked = Ui.texts(header(again));
        assertTrue(liked.toString(), liked.contains("1"));
        assertEquals("取消收藏", toastAfter(() -> Ui.tap(again.findViewById(R.id.forum_infor_collection))));
        assertEquals(R.drawable.zixun_btn_star, shadowOf(((ImageButton) detail(id).findViewById(R.id.forum_infor_collection)).getDrawable()).getCreatedFromResId());

        // share goes to the share stand-in
        assertEquals("未安装分享客户端，分享已取消", toastAfter(() -> Ui.tap(d.findViewById(R.id.forum_infor_share))));

        // report with reasons; none chosen gets the screen's notice
        Ui.tap(header(d).findViewById(R.id.forum_infor_report));
        ReportActivity report = next(d, ReportActivity.class);
        // Confirming with no reason chosen shows the notice and reports nothing.
        assertEquals("请选择举报原因！", toastAfter(() -> Ui.tap(report.findViewById(R.id.report_confirm))));
        ListView reasons = (ListView) report.findViewById(R.id.report_list);
        tapRow(reasons, "广告");
        tapRow(reasons, "谣言");
        Ui.tap(report.findViewById(R.id.report_confirm));
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("举报成功！")));
        // Exactly one report reaches the backend, its reasons in the order tapped, each followed
        // by " ; ".
        assertEquals(1, forum().reportsOn("0", id).size());
        assertEquals("广告 ; 谣言 ; ", forum().reportsOn("0", id).get(0).get("cause"));
    }

    @Test
    public void authorPageListsTheAuthorsPostsAndIsFollowedAndUnfollowed() {
        String author = newUser();
        String me = newUser();
        Session.signIn(me);
        String u = uniq();
        String first = post(author, "201", "柯基的短腿" + u);
        post(author, "202", "柯基吃什么" + u);
        ForumInforActivity d = detail(first);
        Ui.tap(header(d).findViewById(R.id.forum_infor_headimage));
        // The header image starts the author page after a wait; next then consumes that intent.
        Ui.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        AuthorActivity page = next(d, AuthorActivity.class);
        ListView list = (ListView) page.findViewById(R.id.author_lv);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null));
        assertEquals(nick(author), ((TextView) page.findViewById(R.id.author_author)).getText().toString());
        List<String> posts = Ui.texts(list);
        // The author's newer post is listed first.
        assertTrue(posts.toString(), posts.indexOf("柯基吃什么" + u) == 0 && posts.contains("柯基的短腿" + u));

        TextView follow = (TextView) page.findViewById(R.id.author_follow_tv);
        assertEquals("关注成功", toastAfter(() -> Ui.tap(page.findViewById(R.id.author_follow))));
        assertEquals("取消关注", follow.getText().toString());
        // Following makes the signed-in user the author's only fan.
        assertEquals(List.of(me), forum().fansOf(author));
        // NewsActivity at position 0 lists the followed users.
        NewsActivity tabs = open(NewsActivity.class, new Intent(page, NewsActivity.class).putExtra("position", 0));
        RecyclerView follows = (RecyclerView) AttentionFragment.newInstance().getView().findViewById(R.id.attetion_list);
        assertTrue(Ui.waitFor(() -> follows.getAdapter() != null && rows(follows).contains(nick(author))));

        assertEquals("取消关注", toastAfter(() -> Ui.tap(page.findViewById(R.id.author_follow))));
        assertEquals("关注", follow.getText().toString());
        assertTrue(forum().fansOf(author).isEmpty());
        // Unfollowing removes the link from both sides.
        assertTrue(forum().followsOf(me).isEmpty());
    }

    /** Pictures made as files, handed back by the image picker stand-in the way it hands them. */
    static ArrayList<ImageItem> pictures(String... names) throws IOException {
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (String name : names) {
            // Each name becomes a 40x30 JPEG in the cache directory, picked as an ImageItem with
            // its path.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(new ImageItem(f.getPath()));
        }
        return picked;
    }

    /** The new-post screen, opened from a forum's list with the intent its post button sends. */
    NewForumCreateActivity newPost(NewForumListActivity list) {
        Ui.tap(list.findViewById(R.id.forum_list_fatie));
        ShadowActivity.IntentForResult i = shadowOf(list).getNextStartedActivityForResult();
        // The post button starts the new-post screen with request code 10.
        assertEquals(10, i.requestCode);
        return open(NewForumCreateActivity.class, i.intent);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void newPostsWithPicturesGoToAThemeAndAPetForum() throws IOException {
        Session.signIn(newUser());
        String u = uniq();
        NewForumListActivity theme = forumList("theme", "201", "萌宠晒图");
        NewForumCreateActivity create = newPost(theme);
        assertEquals("201", create.getIntent().getStringExtra("classId"));
        type(create, R.id.create_forum_ed_content, "两张照片" + u);
        // With content but no title the post is refused.
        assertEquals("标题不能为空", toastAfter(() -> Ui.tap(create.findViewById(R.id.forum_create_send))));
        type(create, R.id.create_forum_ed_title, "我家的仓鼠" + u);
        Ui.tap(create.findViewById(R.id.forum_create_picture));
        Intent toPicker = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), toPicker.getComponent().getClassName());
        // 1004 is the result code the picker answers with.
        shadowOf(create).receiveResult(toPicker, 1004, new Intent().putExtra("extra_result_items", pictures("hamster1", "hamster2")));
        ListView pics = (ListView) create.findViewById(R.id.lv_create_list);
        assertTrue(Ui.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 2));
        assertEquals("发帖成功", toastAfter(() -> Ui.tap(create.findViewById(R.id.forum_create_send))));
        assertTrue(create.isFinishing());
        // A sent post finishes its screen with result code 10.
        assertEquals(10, shadowOf(create).getResultCode());

        // The list is handed code 10 with the new-post intent, which makes it reload and show the
        // new post.
        shadowOf(theme).receiveResult(create.getIntent(), 10, null);
        assertTrue(Ui.waitFor(() -> Ui.rows(posts(theme)).contains("我家的仓鼠" + u)));
        tapRow(posts(theme), "我家的仓鼠" + u);
        ForumInforActivity d = open(ForumInforActivity.class, shadowOf(theme).getNextStartedActivityForResult().intent);
        assertTrue(Ui.waitFor(() -> replies(d).getAdapter() != null));
        String html = shadowOf((WebView) header(d).findViewById(R.id.forum_infor_webview)).getLastLoadDataWithBaseURL().data;
        // Counting split parts counts img tags: "a<img b<img c" splits into 3 parts, so 2
        // pictures.
        assertEquals(html, 2, html.split("<img").length - 1);
        // The pictures are uploaded and their URLs begin with Config.URL_IMAGE_PRE.
        assertTrue(html.contains("两张照片" + u) && html.contains(Config.URL_IMAGE_PRE));

        NewForumListActivity pet = forumList("pet", "22", "英国短毛猫");
        NewForumCreateActivity second = newPost(pet);
        type(second, R.id.create_forum_ed_title, "英短几个月换牙" + u);
        assertEquals("发帖成功", toastAfter(() -> Ui.tap(second.findViewById(R.id.forum_create_send))));
        shadowOf(pet).receiveResult(second.getIntent(), 10, null);
        assertTrue(Ui.waitFor(() -> Ui.rows(posts(pet)).contains("英短几个月换牙" + u)));
        // A post in a theme forum does not show in a pet forum.
        assertFalse(Ui.rows(posts(pet)).contains("我家的仓鼠" + u));
    }

    /** Leaves the new-post screen by its cancel button and answers the draft question with yes. */
    void saveAsDraft(NewForumCreateActivity create) {
        Ui.tap(create.findViewById(R.id.forum_create_back));
        // Cancelling with a title asks through DialogActivity started for a result.
        ShadowActivity.IntentForResult ask = shadowOf(create).getNextStartedActivityForResult();
        DialogActivity dialog = open(DialogActivity.class, ask.intent);
        assertEquals("尚未发送,是否保存到草稿箱", ((TextView) dialog.findViewById(R.id.forum_dialog_content)).getText().toString());
        Ui.tap(dialog.findViewById(R.id.forum_dialog_confirm));
        // The draft is saved only when the create screen receives the dialog's result, so the
        // toast is awaited around that hand-off.
        assertEquals("已成功加入草稿箱", toastAfter(() -> shadowOf(create).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), null)));
        assertTrue(create.isFinishing());
    }

    @Test
    public void draftsAreSavedListedOpenedPostedAndDeleted() {
        Session.signIn(newUser());
        String u = uniq();
        NewForumListActivity list = forumList("theme", "204", "领养求助");
        NewForumCreateActivity one = newPost(list);
        type(one, R.id.create_forum_ed_title, "草稿一" + u);
        type(one, R.id.create_forum_ed_content, "正文一" + u);
        saveAsDraft(one);
        NewForumCreateActivity two = newPost(list);
        type(two, R.id.create_forum_ed_title, "草稿二" + u);
        saveAsDraft(two);

        DraftBoxActivity box = open(DraftBoxActivity.class, new Intent(RuntimeEnvironment.getApplication(), DraftBoxActivity.class));
        ListView drafts = (ListView) box.findViewById(R.id.draft_box_lv);
        assertTrue(Ui.waitFor(() -> drafts.getAdapter() != null));
        // Drafts are listed newest first; each row shows "帖子:" with the title, the body if there
        // is one, and the send button's text.
        assertEquals(List.of("帖子:草稿二" + u, "发送", "帖子:草稿一" + u, "正文一" + u, "发送"), Ui.texts(drafts));

        // open the first draft and post it: it leaves the box and shows in its forum
        tapRow(drafts, "帖子:草稿一" + u);
        ShadowActivity.IntentForResult toEdit = shadowOf(box).getNextStartedActivityForResult();
        NewForumCreateActivity edit = open(NewForumCreateActivity.class, toEdit.intent);
        assertEquals("草稿一" + u, ((TextView) edit.findViewById(R.id.create_forum_ed_title)).getText().toString());
        assertEquals("正文一" + u, ((TextView) edit.findViewById(R.id.create_forum_ed_content)).getText().toString());
        assertEquals("发帖成功", toastAfter(() -> Ui.tap(edit.findViewById(R.id.forum_create_send))));
        // The box reloads when it gets the edit screen's result, dropping the draft that was
        // posted.
        shadowOf(box).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);
        assertTrue(Ui.waitFor(() -> !Ui.texts(drafts).contains("帖子:草稿一" + u)));
        assertEquals(List.of("帖子:草稿二" + u, "发送"), Ui.texts(drafts));
        assertTrue(Ui.rows(posts(forumList("theme", "204", "领养求助"))).contains("草稿一" + u));

        // delete the other one
        Ui.tap(box.findViewById(R.id.draft_box_delete));
        Ui.tap(Ui.shownRow(drafts, 0).findViewById(R.id.draft_box_duigou));
        Ui.tap(box.findViewById(R.id.draft_box_shanchu));
        assertTrue(Ui.waitFor(() -> drafts.getAdapter().getCount() == 0));
        assertEquals(View.VISIBLE, box.findViewById(R.id.search_null).getVisibility());
    }

    /** Taps the view and answers the login question the screen then asks; returns the next screen's intent. */
    static Intent loginAskedAfter(Activity a, View tap) {
        Ui.tap(tap);
        // The login question is a dialog; its confirm button starts the login screen.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("尚未登录，是否去登录", ((TextView) dialog.findViewById(R.id.alert_text)).getText().toString());
        Ui.tap(dialog.findViewById(R.id.alert_button));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void signedOutUsersAreSentToLogInToPostCollectReplyLikeOrFollow() {
        // No user is signed in during this test, so each action below must ask for login first.
        String id = post("3", "201", "没登录也能看" + uniq());
        NewForumListActivity list = forumList("theme", "201", "萌宠晒图");
        assertTrue(Ui.rows(posts(list)).contains(Session.users().user("3").get("nickName")));
        // In the list, both the post and the collect buttons ask for login.
        for (View tap : List.of(list.findViewById(R.id.forum_list_fatie), list.findViewById(R.id.forum_list_collection))) {
            assertEquals(NewLoginActivity.class.getName(), loginAskedAfter(list, tap).getComponent().getClassName());
        }
        ForumInforActivity d = detail(id);
        for (View tap : List.of(d.findViewById(R.id.forum_infor_huitie), d.findViewById(R.id.forum_infor_collection),
                header(d).findViewById(R.id.forum_infor_zanbutton))) {
            assertEquals(NewLoginActivity.class.getName(), loginAskedAfter(d, tap).getComponent().getClassName());
        }
        AuthorActivity page = open(AuthorActivity.class, new Intent(d, AuthorActivity.class).putExtra("authorId", "3"));
        assertEquals(NewLoginActivity.class.getName(),
                loginAskedAfter(page, page.findViewById(R.id.author_follow)).getComponent().getClassName());
    }

    @Test
    public void ownAuthorPageRefusesFollowAndChatAndHasNoReport() {
        String me = newUser();
        Session.signIn(me);
        post(me, "202", "我的第一帖" + uniq());
        AuthorActivity page = open(AuthorActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class)
                .putExtra("authorId", me));
        assertTrue(Ui.waitFor(() -> ((ListView) page.findViewById(R.id.author_lv)).getAdapter() != null));
        // On the user's own page the report button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.author_report).getVisibility());
        assertEquals("不能关注自己哦!", toastAfter(() -> Ui.tap(page.findViewById(R.id.author_follow))));
        assertEquals("不能和自己聊天哦！", toastAfter(() -> Ui.tap(page.findViewById(R.id.author_chat))));
        // The refused follow leaves no follow on the backend.
        assertTrue(forum().followsOf(me).isEmpty());
    }

    /** Scrolls the list to its end and pulls it up there, as a finger would. */
    static void pullUp(View refresh, ListView list) {
        // Selects the last row so the list is at its end before the pull.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
        // Down at y 900, move to 500, up at 200, 50 ms apart: a 700 pixel drag upward, the pull
        // that loads the next page.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 200, 0));
    }

    @Test
    public void areaForumsArePickedByProvinceCityAndDistrictAndPageTheirPosts() {
        // Twenty-five posts in the 吴中区 area forum, numbered 1 to 25.
        for (int i = 1; i <= 25; i++) {
            Session.call("postUser/post-user-api!setPost", "userId", "1", "title", "吴中区帖子" + i, "content", "<body>第" + i + "帖</body>",
                    "cityName", "吴中区");
        }
        FirstActivity first = forumTab();
        // no forum visited or collected yet: the tab lists the three kinds of forum
        ListView kinds = (ListView) ForumFragment.newInstance().getView().findViewById(R.id.forum_lv);
        assertTrue(Ui.waitFor(() -> kinds.getAdapter() != null));
        tapRow(kinds, "地区论坛");
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView places = (ListView) w.getContentView().findViewById(R.id.right_pop_lv);
        assertEquals("地区论坛", ((TextView) w.getContentView().findViewById(R.id.right_pop_title)).getText().toString());
        assertTrue(Ui.texts(places).containsAll(List.of("北京市", "山东省", "江苏省")));
        tapRow(places, "江苏省");
        // 江苏省 lists its two cities in the same popup.
        assertEquals(List.of("南京市", "苏州市"), Ui.texts(places));
        // back goes up one level
        Ui.tap(w.getContentView().findViewById(R.id.right_pop_back));
        assertTrue(Ui.texts(places).contains("山东省"));
        tapRow(places, "江苏省");
        tapRow(places, "苏州市");
        assertEquals(List.of("姑苏区", "吴中区", "昆山市"), Ui.texts(places));
        tapRow(places, "吴中区");
        NewForumListActivity list = next(first, NewForumListActivity.class);
        assertEquals("city", list.getIntent().getStringExtra("category"));
        assertTrue(Ui.waitFor(() -> posts(list).getAdapter() != null));
        // The total counts all 25 posts while the first page holds 20, with the newest post 25
        // among them.
        assertEquals("共25帖", ((TextView) list.findViewById(R.id.forum_list_totle)).getText().toString());
        assertEquals(20, posts(list).getAdapter().getCount());
        assertTrue(Ui.rows(posts(list)).contains("吴中区帖子25"));

        // the next page, then no more
        pullUp(list.findViewById(R.id.bs_refresh), posts(list));
        // One pull adds the remaining 5, bringing in post 1.
        assertTrue(Ui.waitFor(() -> posts(list).getAdapter().getCount() == 25));
        assertTrue(Ui.rows(posts(list)).contains("吴中区帖子1"));
        // A further pull finds nothing more and shows the no-more toast.
        assertEquals("没有更多数据了", toastAfter(() -> pullUp(list.findViewById(R.id.bs_refresh), posts(list))));
    }

    @Test
    public void picturesAreDescribedOrTakenOutBeforeTheyAreSent() throws IOException {
        String me = newUser();
        Session.signIn(me);
        String u = uniq();
        NewForumListActivity list = forumList("theme", "202", "养宠经验");
        NewForumCreateActivity create = newPost(list);
        type(create, R.id.create_forum_ed_title, "三张图留两张" + u);
        Ui.tap(create.findViewById(R.id.forum_create_default));
        Intent toPicker = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(toPicker, 1004, new Intent().putExtra("extra_result_items", pictures("p1", "p2", "p3")));
        ListView pics = (ListView) create.findViewById(R.id.lv_create_list);
        assertTrue(Ui.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 3));
        // Removing the second of three pictures leaves two.
        Ui.tap(Ui.shownRow(pics, 1).findViewById(R.id.font_delete));
        assertTrue(Ui.waitFor(() -> pics.getAdapter().getCount() == 2));
        ((EditText) pics.getAdapter().getView(0, null, pics).findViewById(R.id.edt_content)).setText("第一张的说明" + u);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发帖成功", toastAfter(() -> Ui.tap(create.findViewById(R.id.forum_create_send))));

        shadowOf(list).receiveResult(create.getIntent(), 10, null);
        assertTrue(Ui.waitFor(() -> Ui.rows(posts(list)).contains("三张图留两张" + u)));
        String html = String.valueOf(forum().postsBy(me).get(0).get("content"));
        assertEquals(html, 2, html.split("<img").length - 1);
        // The description sits between the first and the last img tag, right after its picture.
        assertTrue(html, html.indexOf("第一张的说明" + u) > html.indexOf("<img") && html.indexOf("第一张的说明" + u) < html.lastIndexOf("<img"));
    }

    @Test
    public void aDraftIsSentFromTheBoxAndTheDraftQuestionCanBeDeclined() {
        String me = newUser();
        Session.signIn(me);
        String u = uniq();
        NewForumListActivity list = forumList("theme", "201", "萌宠晒图");
        // no title: leaving asks nothing; declining the question keeps no draft
        NewForumCreateActivity empty = newPost(list);
        // With no title, back closes the screen at once without asking.
        Ui.tap(empty.findViewById(R.id.forum_create_back));
        assertTrue(empty.isFinishing());
        NewForumCreateActivity declined = newPost(list);
        type(declined, R.id.create_forum_ed_title, "不保存" + u);
        Ui.tap(declined.findViewById(R.id.forum_create_back));
        ShadowActivity.IntentForResult ask = shadowOf(declined).getNextStartedActivityForResult();
        DialogActivity dialog = open(DialogActivity.class, ask.intent);
        // Declining the question closes the screen and keeps no draft; the box below holds only
        // the kept one.
        Ui.tap(dialog.findViewById(R.id.forum_dialog_cancel));
        shadowOf(declined).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), null);
        assertTrue(declined.isFinishing());

        NewForumCreateActivity kept = newPost(list);
        type(kept, R.id.create_forum_ed_title, "从草稿箱发" + u);
        saveAsDraft(kept);
        DraftBoxActivity box = open(DraftBoxActivity.class, new Intent(RuntimeEnvironment.getApplication(), DraftBoxActivity.class));
        ListView drafts = (ListView) box.findViewById(R.id.draft_box_lv);
        assertTrue(Ui.waitFor(() -> drafts.getAdapter() != null));
        assertEquals(List.of("帖子:从草稿箱发" + u, "发送"), Ui.texts(drafts));
        // Sending from the box posts the draft and removes it from the list.
        Ui.tap(Ui.shownRow(drafts, 0).findViewById(R.id.draft_box_lv_layout_send));
        assertTrue(Ui.waitFor(() -> drafts.getAdapter().getCount() == 0));
        assertEquals("从草稿箱发" + u, forum().postsBy(me).get(0).get("title"));
        // Exactly one post exists for the user, so the declined and empty screens posted nothing.
        assertEquals(1, forum().postsBy(me).size());
    }

    @Test
    public void theEssenceTabListsTheSitesEssentialPostsOnly() {
        String plain = "普通帖" + uniq();
        post("1", "202", plain);
        NewForumListActivity list = forumList("theme", "202", "养宠经验");
        // The forum's list holds the backend's own posts next to the new one.
        assertTrue(Ui.rows(posts(list)).containsAll(List.of(plain, "狗狗夏天到底要不要剃毛？")));
        Ui.tap(list.findViewById(R.id.forum_list_font_jing));
        // The essence tab shows a total of 2.
        assertTrue(Ui.waitFor(() -> "共2帖".equals(((TextView) list.findViewById(R.id.forum_list_totle)).getText().toString())));
        List<String> shown = Ui.rows(posts(list));
        assertTrue(shown.toString(), shown.indexOf("新手必读：幼犬到家第一个月怎么养") == 0 && shown.contains("猫咪换粮七日法，肠胃不再闹脾气"));
        assertFalse(shown.contains(plain) || shown.contains("狗狗夏天到底要不要剃毛？"));
        for (int i = 0; i < 2; i++) {
            View row = posts(list).getAdapter().getView(i, null, posts(list));
            // Every row in the essence tab shows the essential mark.
            assertEquals(View.VISIBLE, row.findViewById(R.id.forum_listview_essential).getVisibility());
        }
    }

    @Test
    public void aDraftSentFromTheBoxKeepsItsText() {
        String me = newUser();
        Session.signIn(me);
        String u = uniq();
        NewForumCreateActivity create = newPost(forumList("theme", "201", "萌宠晒图"));
        type(create, R.id.create_forum_ed_title, "带正文的草稿" + u);
        type(create, R.id.create_forum_ed_content, "草稿的正文" + u);
        saveAsDraft(create);
        DraftBoxActivity box = open(DraftBoxActivity.class, new Intent(RuntimeEnvironment.getApplication(), DraftBoxActivity.class));
        ListView drafts = (ListView) box.findViewById(R.id.draft_box_lv);
        assertTrue(Ui.waitFor(() -> drafts.getAdapter() != null));
        Ui.tap(Ui.shownRow(drafts, 0).findViewById(R.id.draft_box_lv_layout_send));
        assertTrue(Ui.waitFor(() -> drafts.getAdapter().getCount() == 0));
        String html = String.valueOf(forum().postsBy(me).get(0).get("content"));
        // The draft's body must reach the post as well as its title.
        assertTrue(html, html.contains("草稿的正文" + u));
    }

    @Test
    public void selectAllThenUntickingADraftKeepsIt() {
        Session.signIn(newUser());
        String u = uniq();
        NewForumListActivity list = forumList("theme", "204", "领养求助");
        for (String title : List.of("留下" + u, "删掉" + u)) {
            NewForumCreateActivity create = newPost(list);
            type(create, R.id.create_forum_ed_title, title);
            saveAsDraft(create);
        }
        DraftBoxActivity box = open(DraftBoxActivity.class, new Intent(RuntimeEnvironment.getApplication(), DraftBoxActivity.class));
        ListView drafts = (ListView) box.findViewById(R.id.draft_box_lv);
        assertTrue(Ui.waitFor(() -> drafts.getAdapter() != null));
        // tick 留下 (listed second), select all, untick 留下, delete
        Ui.tap(box.findViewById(R.id.draft_box_delete));
        // Row 1 is the draft saved first; rows are newest first.
        Ui.tap(Ui.shownRow(drafts, 1).findViewById(R.id.draft_box_duigou));
        Ui.tap(box.findViewById(R.id.draft_box_quanxuan));
        // Unticking after select-all must leave only 删掉 ticked, so 留下 survives the delete.
        Ui.tap(Ui.shownRow(drafts, 1).findViewById(R.id.draft_box_duigou));
        Ui.tap(box.findViewById(R.id.draft_box_shanchu));
        assertTrue(Ui.waitFor(() -> Ui.texts(drafts).equals(List.of("帖子:留下" + u, "发送"))));
    }
}
