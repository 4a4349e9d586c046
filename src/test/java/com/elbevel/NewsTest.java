/*
 * Robolectric UI tests drive the app's news screens against a shared backend, reached through
 * PetServer's "NewsApi" area and through Session calls. Each test publishes articles whose titles
 * carry a suffix from uniq, opens screens through open, and then polls with Ui.waitFor until lists
 * show the expected rows. It checks the intents each screen starts, and the toasts, popups and
 * icons it shows. Two lists on the instance, opened and published, record what a test built, and
 * the @After method uses them to tear the screens down in reverse order and to withdraw each
 * published article. Helpers find the news tab's pages, find rows in RecyclerViews and ListViews,
 * and perform taps, pull gestures, comments and likes.
 */
package com.elbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.forum.activity.ForumInforActivity;
import com.elbevel.fragment.InforFragment;
import com.elbevel.fragment.NewestFragment;
import com.elbevel.fragment.OtherFragment;
import com.elbevel.information.activity.NewVideoActivity;
import com.elbevel.information.activity.NewsDetailActivity;
import com.elbevel.information.activity.WebActivity;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.CollectionActivity;
import com.elbevel.userCenter.activity.HistoryActivity;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import petserver.NewsApi;
import petserver.PetServer;

/** News: the news tab's lists, article and video detail, search. */
@RunWith(PetRunner.class)
public class NewsTest {

    /**
     * Controllers in the order they were opened. JUnit makes a new instance for each test, so this
     * list starts empty every time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Ids returned by publish in this test. closeScreens withdraws each one from the backend.
     */
    private final List<Integer> published = new ArrayList<>();

    /**
     * The news tab is a single fragment that the next main screen takes over: close every screen.
     * The articles made here are taken down again, so other tests see the seed's newest list.
     */
    @After
    public void closeScreens() {
        // Reversing the list tears down the most recently opened screen first, so a detail screen
        // goes before the main screen it was opened over.
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) {
            // Each controller gets pause, stop and destroy in that order, the same sequence
            // Android follows when a screen is finished.
            c.pause().stop().destroy();
        }
        // @After runs even when the test body throws, so articles from a failed test are withdrawn
        // as well.
        for (int id : published) {
            news().withdraw(id);
        }
    }

    static NewsApi news() {
        try {
            return PetServer.shared().area("NewsApi");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An article the backend's editors put in that channel (1-4); taken down after the test. */
    int publish(int channel, String title, boolean video) {
        // The id is recorded as soon as the backend returns it, so cleanup withdraws the article
        // even if a later step of the test fails.
        int id = news().publish(channel, title, video);
        published.add(id);
        return id;
    }

    /**
     * Takes nanoTime modulo 1000000007 and writes it in base 36, which gives at most six digits.
     * For example, a remainder of 1295 becomes "zz". Titles built with this suffix differ between
     * runs, so an exact-text match cannot hit a row left by another test.
     */
    static String uniq() {
        return Long.toString(System.nanoTime() % 1000000007L, 36);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. The controller is recorded
        // so closeScreens can destroy it later.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The splash, then the main screen with the intent the splash sends; waits for the newest list. */
    FirstActivity openApp() {
        MainActivity splash = open(MainActivity.class, null);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        assertTrue(Ui.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        // Robolectric does not launch started activities by itself, so the intent the splash sent
        // is used to build the main screen here.
        FirstActivity first = open(FirstActivity.class, shadowOf(splash).getNextStartedActivity());
        // The main screen counts as ready once the newest page's list has an adapter.
        assertTrue(Ui.waitFor(() -> list(page(NewestFragment.class, null)).getAdapter() != null));
        return first;
    }

    /** The news tab's page of that type (for a channel page: its channel id). */
    static Fragment page(Class<?> type, String channel) {
        // The search relies on newInstance returning the fragment the main screen shows, since its
        // child fragment manager holds the tab pages. Null entries in the fragment list are
        // skipped.
        for (Fragment f : InforFragment.newInstance().getChildFragmentManager().getFragments()) {
            // A null channel accepts any page of that type. Otherwise the page's "key" argument
            // must equal it, so page(OtherFragment.class, "2") picks the channel page created with
            // key "2".
            if (f != null && type.isInstance(f)
                    && (channel == null || channel.equals(f.getArguments().getString("key")))) {
                return f;
            }
        }
        // A null result means the page does not exist yet, and several wait conditions test for
        // exactly that.
        return null;
    }

    static RecyclerView list(Fragment page) {
        // The page's view must already be created, or getView() returns null.
        return (RecyclerView) page.getView().findViewById(R.id.Infrormationlist);
    }

    /** Taps the shown row holding that text. */
    static void tapRow(RecyclerView rv, String text) {
        // Layout first so the RecyclerView has child views for its current items. Only attached
        // children are searched, so a row scrolled off screen is not found and the error lists the
        // texts that are shown.
        Ui.layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // contains compares whole texts, so a row matches only if one of its texts equals the
            // given text exactly, not just contains it.
            if (Ui.texts(rv.getChildAt(i)).contains(text)) {
                Ui.tap(rv.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + Ui.texts(rv));
    }

    /** The text view below root that shows exactly that text. */
    static View find(View root, String text) {
        // The search is depth-first in child order and returns the first TextView whose whole text
        // is equal to the given text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static Intent next(Activity a) {
        // Each call takes one intent off the queue, so after two taps the intents are read back in
        // the order the taps started them.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Asserting here makes a tap that opened nothing fail at this point, instead of as a
        // NullPointerException later.
        assertNotNull(i);
        return i;
    }

    /** The drawable resource an image view of the screen shows. */
    static int icon(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // A missing drawable gives 0, which matches no R.drawable id, so an icon comparison simply
        // stays false while a wait polls it.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static String toast() {
        // Returns the text of the latest toast. ShadowToast.reset clears it, which keeps an
        // earlier identical toast from satisfying a later check.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newsTabShowsChannelsNewestWithBannerRefreshAndNextPage() {
        String u = uniq();
        // Thirty fresh articles in channel 2 push the seed article off the newest list's first
        // page, so that article only shows up after a load-more.
        for (int i = 0; i < 30; i++) {
            publish(2, "分页" + u + "-" + i, false);
        }
        FirstActivity first = openApp();
        View tab = first.findViewById(R.id.fragment_info_tab);
        // The tab strip's texts in order: the newest page followed by the four channel pages.
        assertEquals(List.of("最新", "萌宠日常", "养宠知识", "宠物视频", "宠物医疗"), Ui.texts(tab));

        Fragment newest = page(NewestFragment.class, null);
        RecyclerView rv = list(newest);
        List<String> shown = Ui.rows(rv);
        // Index 29 is the last one published, so it is the newest and must be on the first page.
        assertTrue(shown.toString(), shown.contains("分页" + u + "-29"));
        assertFalse(shown.contains("金毛第一次见到雪，开心得满地打滚"));
        Ui.layout(rv);
        // The list's first row holds the banner container, and that container's first child is the
        // ViewPager whose adapter counts the adverts.
        ViewPager banner = (ViewPager) ((ViewGroup) rv.getChildAt(0).findViewById(R.id.newest_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());

        // next page: the older articles come below
        ((TwinklingRefreshLayout) newest.getView().findViewById(R.id.twink_refresh)).startLoadMore();
        // The list must grow past 31 items before the seed article is looked for.
        assertTrue(Ui.waitFor(() -> rv.getAdapter().getItemCount() > 31));
        assertTrue(Ui.rows(rv).contains("金毛第一次见到雪，开心得满地打滚"));

        // tapping the news tab again refreshes the list
        publish(1, "刷新" + u, false);
        Ui.tap(first.findViewById(R.id.index_one));
        assertTrue(Ui.waitFor(() -> Ui.rows(rv).contains("刷新" + u)));

        // a channel tab lists that channel only
        Ui.tap(find(tab, "养宠知识"));
        // A channel page can be missing until its tab is selected, so both its existence and its
        // adapter are polled.
        assertTrue(Ui.waitFor(() -> page(OtherFragment.class, "2") != null
                && list(page(OtherFragment.class, "2")).getAdapter() != null));
        List<String> channel = Ui.rows(list(page(OtherFragment.class, "2")));
        // The channel-2 article is listed, while the channel-1 article published for the refresh
        // step is not.
        assertTrue(channel.toString(), channel.contains("分页" + u + "-0"));
        assertFalse(channel.contains("刷新" + u));
    }

    @Test
    public void tappingArticlesOpensTheirDetailAndStoresHistory() {
        String u = uniq();
        // The text article goes to channel 4 and the video to channel 3. Both are on the newest
        // list, which is where the taps happen.
        int text = publish(4, "历史文章" + u, false);
        int video = publish(3, "历史视频" + u, true);
        FirstActivity first = openApp();
        RecyclerView rv = list(page(NewestFragment.class, null));

        tapRow(rv, "历史文章" + u);
        // The list sends the id as a String extra. A text article opens NewsDetailActivity, and
        // one published as video opens NewVideoActivity.
        Intent detail = next(first);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(text), detail.getStringExtra("informationId"));
        tapRow(rv, "历史视频" + u);
        Intent play = next(first);
        assertEquals(NewVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(String.valueOf(video), play.getStringExtra("informationId"));

        // The history is read right after the screen opens, with no wait, so both entries must
        // already be stored once the taps have returned.
        HistoryActivity history = open(HistoryActivity.class, new Intent(first, HistoryActivity.class));
        List<String> shown = Ui.texts(history.findViewById(R.id.history_list_lv));
        assertTrue(shown.toString(), shown.contains("历史视频" + u) && shown.contains("历史文章" + u));
    }

    /** The article screen the list opens, with the intent NewestFragment sends. */
    NewsDetailActivity openArticle(int id) {
        // Builds the same intent the list sends: the id as a String, plus isVideo set to false.
        return open(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("informationId", String.valueOf(id)).putExtra("isVideo", false));
    }

    /** Writes a comment in the screen's comment window and sends it. */
    static void comment(Activity detail, String text) {
        // The tap opens a PopupWindow, which is taken as the application's latest popup. The text
        // goes into its et_content field, and btn_send posts it.
        Ui.tap(detail.findViewById(R.id.news_make_comment));
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) w.getContentView().findViewById(R.id.et_content)).setText(text);
        Ui.tap(w.getContentView().findViewById(R.id.btn_send));
    }

    /** Taps the like of the comment row holding that text. */
    static void likeComment(RecyclerView rv, String text) {
        // Layout first so the comment rows are attached. Only rows on screen are searched.
        Ui.layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Ui.texts(rv.getChildAt(i)).contains(text)) {
                Ui.tap(rv.getChildAt(i).findViewById(R.id.rever_zan));
                // A successful like shows a popup whose content view is a TextView reading "+1".
                // The wait ends once that popup is the latest one.
                assertTrue(Ui.waitFor(() -> {
                    PopupWindow sign = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    return sign.getContentView() instanceof TextView
                            && "+1".equals(((TextView) sign.getContentView()).getText().toString());
                }));
                return;
            }
        }
        throw new AssertionError("no comment " + text + " in " + Ui.texts(rv));
    }

    /** What the detail screen's list shows (it binds its header and comment rows itself). */
    static List<String> shown(RecyclerView rv) {
        // Laying out first makes the texts reflect what the adapter has bound, since this screen
        // binds its own header and comment rows.
        Ui.layout(rv);
        return Ui.texts(rv);
    }

    /** The comment row texts: name, like count, content. */
    static List<String> commentRow(RecyclerView rv, String text) {
        List<String> all = shown(rv);
        // The two texts before the content are the name and the like count. For example, texts at
        // positions 5, 6 and 7 give subList(5, 8). A missing text gives index -1, and subList(-3,
        // 0) then throws IndexOutOfBoundsException.
        int i = all.indexOf(text);
        return all.subList(i - 2, i + 1);
    }

    @Test
    public void articleDetailShowsContentAndTakesLikeCollectShareAndComments() {
        // Signs in as user "1". That user's nickName is read from the backend so the comment rows
        // can be compared with it.
        Session.signIn("1");
        String nick = String.valueOf(Session.users().user("1").get("nickName"));
        String u = uniq();
        int id = publish(2, "详情" + u, false);
        NewsDetailActivity d = openArticle(id);
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.news_Content);
        assertTrue(Ui.waitFor(() -> rv.getAdapter() != null));
        // The header's first three texts: the title, the channel name, and the author shown for
        // articles published this way.
        assertEquals(List.of("详情" + u, "养宠知识", "宠物小编"), shown(rv).subList(0, 3));

        // like: the count goes up
        Ui.layout(rv);
        // Child 0 is the header row. The article is new, so its like count goes from nothing to
        // "1".
        Ui.tap(rv.getChildAt(0).findViewById(R.id.news_zan));
        assertTrue(Ui.waitFor(() -> "1".equals(((TextView) rv.getChildAt(0).findViewById(R.id.news_zan_num)).getText().toString())));

        // collect: the article is in the user's collection list
        Ui.tap(d.findViewById(R.id.news_top_collection));
        // The top collect icon changes to the star2 drawable once the collect call succeeds.
        assertTrue(Ui.waitFor(() -> icon(d, R.id.news_top_collection) == R.drawable.zixun_btn_star2));
        CollectionActivity mine = open(CollectionActivity.class, new Intent(d, CollectionActivity.class));
        assertTrue(Ui.waitFor(() -> Ui.texts(mine.findViewById(R.id.collection_list_lv)).contains("详情" + u)));

        // share goes to the share stand-in
        Ui.tap(d.findViewById(R.id.news_top_share));
        // The toast is read immediately with no wait, so the share tap must show it before it
        // returns.
        assertEquals("未安装分享客户端，分享已取消", toast());

        // two comments, then a like on one of them
        comment(d, "第一条" + u);
        // Both the success toast and the new row are awaited together, so a toast from an earlier
        // step cannot end the wait on its own.
        assertTrue(Ui.waitFor(() -> "发表成功".equals(toast()) && shown(rv).contains("第一条" + u)));
        // The bottom count reads the number of comments the article now has.
        assertEquals("1", ((TextView) d.findViewById(R.id.news_bottom_comment_num)).getText().toString());
        ShadowToast.reset();
        comment(d, "第二条" + u);
        assertTrue(Ui.waitFor(() -> shown(rv).contains("第二条" + u)));
        likeComment(rv, "第一条" + u);

        // read back on a new visit
        NewsDetailActivity again = openArticle(id);
        RecyclerView rv2 = (RecyclerView) again.findViewById(R.id.news_Content);
        // The rows read back on a new screen show that the like, the comments and the comment like
        // were stored by the backend, not only shown locally.
        assertTrue(Ui.waitFor(() -> rv2.getAdapter() != null && rv2.getAdapter().getItemCount() == 4));
        // The first comment was liked through likeComment, so its count is "1". The second was not
        // liked, so its count is "0".
        assertEquals(List.of(nick, "1", "第一条" + u), commentRow(rv2, "第一条" + u));
        assertEquals(List.of(nick, "0", "第二条" + u), commentRow(rv2, "第二条" + u));
        assertEquals("1", ((TextView) rv2.getChildAt(0).findViewById(R.id.news_zan_num)).getText().toString());
    }

    @Test
    public void videoDetailPlaysAndTakesCollectCommentsAndCommentLikes() {
        // Signs in as user "3" for the video screen's collect and comment steps.
        Session.signIn("3");
        String u = uniq();
        int id = publish(3, "视频" + u, true);
        NewVideoActivity v = open(NewVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewVideoActivity.class)
                .putExtra("informationId", String.valueOf(id)));
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.news_comments_list);
        assertTrue(Ui.waitFor(() -> rv.getAdapter() != null));
        // The title is shown inside the player view as well as in the list header.
        assertTrue(Ui.texts(v.findViewById(R.id.news_jcPlayer)).contains("视频" + u));
        assertEquals(List.of("视频" + u, "宠物视频", "宠物小编"), shown(rv).subList(0, 3));

        Ui.tap(v.findViewById(R.id.news_bottom_collection));
        // The video screen collects from its bottom button, and the icon changes to
        // new_collection2.
        assertTrue(Ui.waitFor(() -> icon(v, R.id.news_bottom_collection) == R.drawable.new_collection2));
        CollectionActivity mine = open(CollectionActivity.class, new Intent(v, CollectionActivity.class));
        assertTrue(Ui.waitFor(() -> Ui.texts(mine.findViewById(R.id.collection_list_lv)).contains("视频" + u)));

        comment(v, "好看" + u);
        assertTrue(Ui.waitFor(() -> shown(rv).contains("好看" + u)));
        assertEquals("1", ((TextView) v.findViewById(R.id.news_comment_num)).getText().toString());
        comment(v, "再看一遍" + u);
        assertTrue(Ui.waitFor(() -> shown(rv).contains("再看一遍" + u)));
        likeComment(rv, "再看一遍" + u);
        NewVideoActivity again = open(NewVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewVideoActivity.class)
                .putExtra("informationId", String.valueOf(id)));
        RecyclerView rv2 = (RecyclerView) again.findViewById(R.id.news_comments_list);
        assertTrue(Ui.waitFor(() -> rv2.getAdapter() != null && rv2.getAdapter().getItemCount() == 4));
        // Two comments were posted, so the new screen's count reads "2".
        assertEquals("2", ((TextView) again.findViewById(R.id.news_comment_num)).getText().toString());
        // Index 1 of commentRow is the like count, and only the second comment was liked.
        assertEquals("1", commentRow(rv2, "再看一遍" + u).get(1));
        assertEquals("0", commentRow(rv2, "好看" + u).get(1));
    }

    @Test
    public void collectingOrCommentingNeedsLoginAndAnEmptyCommentIsRefused() {
        // The article is opened without a sign-in step before the collect tap.
        int id = publish(1, "登录" + uniq(), false);
        NewsDetailActivity d = openArticle(id);
        assertTrue(Ui.waitFor(() -> ((RecyclerView) d.findViewById(R.id.news_Content)).getAdapter() != null));
        Ui.tap(d.findViewById(R.id.news_top_collection));
        // Collecting without a session shows a dialog with the login prompt instead of collecting.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("尚未登录，是否去登录", ((TextView) ask.findViewById(R.id.alert_text)).getText().toString());
        // Confirming the dialog starts the login screen.
        Ui.tap(ask.findViewById(R.id.alert_button));
        assertEquals(NewLoginActivity.class.getName(), next(d).getComponent().getClassName());

        Session.signIn("1");
        // Even when signed in, an empty comment is refused with a toast before anything is sent.
        comment(d, "");
        assertEquals("请填写发送内容", toast());
    }

    @Test
    public void searchFindsNewsAndPostsByKeywordAndOpensThem() throws IOException {
        String u = uniq();
        int text = publish(2, "搜索" + u + "文章", false);
        int video = publish(3, "搜索" + u + "视频", true);
        // This title shares the suffix but not the "搜索" prefix, so a search for that prefix must
        // leave it out.
        publish(2, "别的" + u, false);
        FirstActivity first = openApp();
        Ui.tap(first.findViewById(R.id.fragment_info_search));
        // The intent the search button started is used to build the search screen.
        SearchActivity search = open(SearchActivity.class, next(first));

        Ui.tap(search.findViewById(R.id.search_search));
        // Searching with an empty keyword only shows a toast.
        assertEquals("请输入搜索内容!", toast());

        ((EditText) search.findViewById(R.id.search_et)).setText("搜索" + u);
        Ui.tap(search.findViewById(R.id.search_search));
        // PullToRefreshListView wraps a ListView. getRefreshableView returns the inner list, whose
        // rows are searched.
        ListView lv = ((PullToRefreshListView)
                search.findViewById(R.id.search_lv)).getRefreshableView();
        assertTrue(Ui.waitFor(() -> Ui.texts(lv).contains("搜索" + u + "文章")));
        assertTrue(Ui.texts(lv).contains("搜索" + u + "视频"));
        assertFalse(Ui.texts(lv).contains("别的" + u));

        // The video result opens the video screen and the text result opens the article screen,
        // each with its own id as a String.
        tapItem(lv, "搜索" + u + "视频");
        Intent play = next(search);
        assertEquals(NewVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(String.valueOf(video), play.getStringExtra("informationId"));
        tapItem(lv, "搜索" + u + "文章");
        Intent read = next(search);
        assertEquals(NewsDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(String.valueOf(text), read.getStringExtra("informationId"));

        // the forum tab's search looks through the posts
        String post = makePost("帖子" + u + "一");
        makePost("帖子" + u + "二");
        Ui.tap(first.findViewById(R.id.index_two));
        // The result of this wait is not asserted. The tap on the next line needs the forum search
        // button to exist.
        Ui.waitFor(() -> first.findViewById(R.id.forum_search) != null);
        Ui.tap(first.findViewById(R.id.forum_search));
        SearchActivity posts = open(SearchActivity.class, next(first));
        ((EditText) posts.findViewById(R.id.search_et)).setText("帖子" + u);
        Ui.tap(posts.findViewById(R.id.search_search));
        ListView plv = ((PullToRefreshListView)
                posts.findViewById(R.id.search_lv)).getRefreshableView();
        assertTrue(Ui.waitFor(() -> Ui.texts(plv).contains("帖子" + u + "二")));
        assertTrue(Ui.texts(plv).contains("帖子" + u + "一"));
        tapItem(plv, "帖子" + u + "一");
        Intent open = next(posts);
        assertEquals(ForumInforActivity.class.getName(), open.getComponent().getClassName());
        // The post id the backend returned is the informationId extra of the intent that opens the
        // post.
        assertEquals(post, open.getStringExtra("informationId"));
    }

    /** A post by a new user, made the way the register and new-post screens send them; returns its id. */
    static String makePost(String title) throws IOException {
        // 10000000 plus a remainder of 90000000 always has eight digits, so the number has eleven.
        // For example, a remainder of 5 gives 13510000005.
        String phone = "135" + (10000000 + System.nanoTime() / 1000 % 90000000);
        // sendCode returns the code that register expects as valiKey.
        String code = Session.users().sendCode(phone);
        // The userId from registration becomes the author of the new post.
        String user = Session.call("user/user-api!register", "phoneNumber", phone, "valiKey", code, "password", "123456")
                .get("userId").getAsString();
        // The post is filed under classId "1", and the postId from the response is returned as a
        // String.
        return Session.call("postUser/post-user-api!setPost", "userId", user, "classId", "1", "content", "内容",
                "title", title).get("postId").getAsString();
    }

    /** Taps the list item holding that text. */
    static void tapItem(ListView lv, String text) {
        // Rows are built from the adapter with getView, so items off screen are found too. The
        // adapter comes from the ListView itself, so positions match what performItemClick passes
        // on, including any header rows.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (Ui.texts(row).contains(text)) {
                // Fires the list's item-click listener with the row, its position and the
                // adapter's id for it.
                lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + Ui.texts(lv));
    }

    // ---- rules, branches and error paths the jobs rest on ----

    /** The banner's page at that index as the user sees it (made current). */
    static View bannerPage(RecyclerView rv, int index) {
        Ui.layout(rv);
        // The banner's ViewPager is the first child of the container in the list's first row.
        ViewPager pager = (ViewPager) ((ViewGroup) rv.getChildAt(0).findViewById(R.id.newest_banner)).getChildAt(0);
        // Jumps to the page without animation, so the following layout puts it in view straight
        // away.
        pager.setCurrentItem(index, false);
        Ui.layout(rv);
        // ViewPager children are not kept in page order, so the page in view is the child whose
        // left edge equals the scroll offset. For example, with pages 720 px wide, index 2 scrolls
        // to 1440, and the child laid out at left 1440 is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    @Test
    public void bannerOpensTheArticleVideoOrPageItsAdvertNames() {
        FirstActivity first = openApp();
        RecyclerView rv = list(page(NewestFragment.class, null));

        // Advert 0 opens the article screen with informationId "102".
        Ui.tap(bannerPage(rv, 0));
        Intent article = next(first);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("102", article.getStringExtra("informationId"));

        // Advert 2 opens WebActivity, with a URL ending in the viewInfo path for id 104.
        Ui.tap(bannerPage(rv, 2));
        Intent web = next(first);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/pets/web/information/information-web!viewInfo?id=104"));

        // advert 2 names a video: once the isVideo check is back it opens the video screen
        assertTrue(Ui.waitFor(() -> {
            // Each poll taps again and takes one started intent through next. The wait ends once a
            // tap opens the video screen.
            Ui.tap(bannerPage(rv, 1));
            return NewVideoActivity.class.getName().equals(next(first).getComponent().getClassName());
        }));
    }

    @Test
    public void aShortListHasNoNextPageAndOfflineTheStoredListIsShown() {
        FirstActivity first = openApp();
        View tab = first.findViewById(R.id.fragment_info_tab);
        // The 宠物医疗 tab is channel "4", whose seed list is short enough to fit on one page.
        Ui.tap(find(tab, "宠物医疗"));
        assertTrue(Ui.waitFor(() -> page(OtherFragment.class, "4") != null
                && list(page(OtherFragment.class, "4")).getAdapter() != null));
        Fragment medical = page(OtherFragment.class, "4");
        assertTrue(Ui.rows(list(medical)).toString(), Ui.rows(list(medical)).contains("猫瘟的早期症状与预防"));
        ((TwinklingRefreshLayout) medical.getView().findViewById(R.id.twink_refresh)).startLoadMore();
        // A load-more on that short list ends with the no-more-data toast.
        assertTrue(Ui.waitFor(() -> "暂无更多数据！".equals(toast())));

        // without network a refresh shows the list stored by the last load
        String u = uniq();
        publish(4, "离线" + u, false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((TwinklingRefreshLayout) medical.getView().findViewById(R.id.twink_refresh)).startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the stored list is read after 500 ms
        // The refresh while offline shows the network-check toast.
        assertEquals("请检查网络连接", toast());
        List<String> shown = Ui.rows(list(page(OtherFragment.class, "4")));
        assertTrue(shown.contains("猫瘟的早期症状与预防"));
        // The article published just before the refresh is absent, so the list shown is the stored
        // one and not a fresh load.
        assertFalse(shown.contains("离线" + u));
    }

    @Test
    public void collectingAgainTakesTheArticleOutOfTheCollection() {
        // Signs in as user "3" so the collect button acts instead of asking for a login.
        Session.signIn("3");
        String title = "收藏" + uniq();
        NewsDetailActivity d = openArticle(publish(1, title, false));
        assertTrue(Ui.waitFor(() -> ((RecyclerView) d.findViewById(R.id.news_Content)).getAdapter() != null));
        // The first tap collects, and the icon changes to new_collection2. The second tap takes
        // the article out again, and the icon changes back to new_collection.
        Ui.tap(d.findViewById(R.id.news_bottom_collection));
        assertTrue(Ui.waitFor(() -> icon(d, R.id.news_bottom_collection) == R.drawable.new_collection2));
        Ui.tap(d.findViewById(R.id.news_bottom_collection));
        assertTrue(Ui.waitFor(() -> icon(d, R.id.news_bottom_collection) == R.drawable.new_collection));

        CollectionActivity mine = open(CollectionActivity.class, new Intent(d, CollectionActivity.class));
        View lv = mine.findViewById(R.id.collection_list_lv);
        // The list is checked only once its adapter is set, so a list that has not loaded yet
        // cannot pass for one without the title.
        assertTrue(Ui.waitFor(() -> ((PullToRefreshListView) lv)
                .getRefreshableView().getAdapter() != null));
        assertFalse(Ui.texts(lv).contains(title));
    }

    @Test
    public void readingAnArticleAgainKeepsOneHistoryEntryOnTop() throws InterruptedException {
        String u = uniq();
        publish(2, "先读" + u, false);
        publish(2, "后读" + u, false);
        FirstActivity first = openApp();
        RecyclerView rv = list(page(NewestFragment.class, null));
        tapRow(rv, "先读" + u);
        Thread.sleep(1100); // the history is ordered by the time read, to the second
        tapRow(rv, "后读" + u);
        Thread.sleep(1100);
        tapRow(rv, "先读" + u);

        HistoryActivity history = open(HistoryActivity.class, new Intent(first, HistoryActivity.class));
        List<String> shown = Ui.texts(history.findViewById(R.id.history_list_lv));
        // Equal first and last indexes mean the article read twice has exactly one history entry.
        assertEquals(shown.indexOf("先读" + u), shown.lastIndexOf("先读" + u));
        // It was read last, so it comes before the other article.
        assertTrue(shown.toString(), shown.indexOf("先读" + u) < shown.indexOf("后读" + u));
    }

    @Test
    public void searchWithoutMatchesSaysSoAndTheLastPageHasNoMore() {
        String u = uniq();
        publish(1, "翻页" + u + "甲", false);
        publish(1, "翻页" + u + "乙", false);
        // The search screen is opened directly with the "infor" flag extra, not through the news
        // tab.
        SearchActivity search = open(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("flag", "infor"));
        PullToRefreshListView lv =
                (PullToRefreshListView) search.findViewById(R.id.search_lv);

        ((EditText) search.findViewById(R.id.search_et)).setText("没有这个词" + u);
        Ui.tap(search.findViewById(R.id.search_search));
        assertTrue(Ui.waitFor(() -> "没有查询到相关数据".equals(toast())));
        // No matches shows the search_null view along with the toast.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_null).getVisibility());

        ((EditText) search.findViewById(R.id.search_et)).setText("翻页" + u);
        Ui.tap(search.findViewById(R.id.search_search));
        assertTrue(Ui.waitFor(() -> Ui.texts(lv.getRefreshableView()).contains("翻页" + u + "甲")));
        // Once results come in, search_null is set back to INVISIBLE.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.search_null).getVisibility());
        // There are only two matches, so pulling up past the end finds no next page.
        pullUp(lv);
        assertEquals("没有更多数据了", toast());
    }

    @Test
    public void theNextPageOfASearchComesBelowTheFirst() {
        String u = uniq();
        for (int i = 0; i < 25; i++) {
            publish(1, "续页" + u + "-" + i, false);
        }
        SearchActivity search = open(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("flag", "infor"));
        PullToRefreshListView lv = (PullToRefreshListView) search.findViewById(R.id.search_lv);
        ((EditText) search.findViewById(R.id.search_et)).setText("续页" + u);
        Ui.tap(search.findViewById(R.id.search_search));
        assertTrue(Ui.waitFor(() -> found(lv.getRefreshableView(), "续页" + u) == 20));

        // scrolled down to the last result, as a finger does
        for (int i = 0; i < 50 && lv.getRefreshableView().canScrollVertically(1); i++) {
            lv.getRefreshableView().scrollListBy(400);
        }
        pullUp(lv);
        assertTrue(Ui.waitFor(() -> found(lv.getRefreshableView(), "续页" + u) == 25));
    }

    /** How many texts of the list's rows start with that word. */
    static long found(ListView lv, String word) {
        // Counts only rows whose text starts with the word, so the list's other rows are not
        // counted.
        return Ui.rows(lv).stream().filter(t -> t.startsWith(word)).count();
    }

    @Test
    public void pullingUpAChannelWithoutArticlesForThePetClassShowsItEmpty() {
        FirstActivity first = openApp();
        DrawerLayout drawer = (DrawerLayout) first.findViewById(R.id.activity_index_drawlayout);
        // Opens the drawer without animation so its pet-class list can be laid out and used.
        drawer.openDrawer(GravityCompat.START, false);
        ListView classes = (ListView) first.findViewById(R.id.draw_lv);
        assertTrue(Ui.waitFor(() -> classes.getAdapter() != null && Ui.texts(classes).contains("其他宠物")));
        int other = Ui.texts(classes).indexOf("其他宠物");
        // Picks the pet class 其他宠物 by its position in the list. That position is also passed as
        // the item id.
        classes.performItemClick(classes.getAdapter().getView(other, null, classes), other, other);

        Ui.tap(find(first.findViewById(R.id.fragment_info_tab), "宠物医疗"));
        assertTrue(Ui.waitFor(() -> page(OtherFragment.class, "4") != null
                && page(OtherFragment.class, "4").getView().findViewById(R.id.tv_no_text).getVisibility() == View.VISIBLE));
        Fragment medical = page(OtherFragment.class, "4");
        ((TwinklingRefreshLayout) medical.getView().findViewById(R.id.twink_refresh)).startLoadMore();
        // Runs every queued main-looper task, so the load-more's results are applied before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // The empty view stays visible after the pull-up.
        assertEquals(View.VISIBLE, medical.getView().findViewById(R.id.tv_no_text).getVisibility());
    }

    @Test
    public void theNewestListLoadsWhenTheAdvertsFailAndAnEarlyPullUpWaitsForIt() throws Exception {
        // While the block runs, the advert call fails. try-with-resources closes the AutoCloseable
        // at the end, even when an assertion throws.
        try (AutoCloseable down = Session.failing("advertisement/advertisement-api!getAdvertisement")) {
            MainActivity splash = open(MainActivity.class, null);
            assertTrue(Ui.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
            open(FirstActivity.class, shadowOf(splash).getNextStartedActivity());
            Fragment newest = page(NewestFragment.class, null);
            ((TwinklingRefreshLayout) newest.getView().findViewById(R.id.twink_refresh)).startLoadMore();
            assertTrue(Ui.waitFor(() -> list(newest).getAdapter() != null));
            // The seed article shows even though the banner's adverts failed to load.
            assertTrue(Ui.rows(list(newest)).contains("金毛第一次见到雪，开心得满地打滚"));
        }
    }

    @Test
    public void aRefreshWithTheNetworkBackShowsTheNewListAgain() {
        openApp();
        Fragment newest = page(NewestFragment.class, null);
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) newest.getView().findViewById(R.id.twink_refresh);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the offline step.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        refresh.startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("请检查网络连接", toast());

        String u = uniq();
        publish(1, "回网" + u, false);
        shadowOf(cm).setActiveNetworkInfo(net);
        // Clearing the toast means the final check sees only toasts from the second refresh.
        ShadowToast.reset();
        refresh.startRefresh();
        // With the network restored, the refresh loads fresh data, including the article published
        // while offline.
        assertTrue(Ui.waitFor(() -> Ui.rows(list(newest)).contains("回网" + u)));
        assertFalse("请检查网络连接".equals(toast()));
    }

    @Test
    public void likesOfTheArticleAndItsCommentsStayWhenTheirRowsAreBoundAgain() {
        String u = uniq();
        int id = publish(2, "点赞" + u, false);
        for (int i = 0; i < 20; i++) {
            // Twenty comments are posted by user "3" through the backend, before the screen is
            // opened.
            Session.call("infoReview/info-review-api!review", "informationId", "" + id, "userId", "3", "content", "评" + u + "-" + i);
        }
        // Takes the id of the comment at offset 19, which the code calls the oldest. User "1"
        // likes it through the backend before opening the screen.
        String oldest = Session.call("infoReview/info-review-api!getJsonData", "id", "" + id, "offset", "19")
                .getAsJsonArray("rows").get(0).getAsJsonObject().get("id").getAsString();
        Session.call("infoUser/info-user-api!repliesLike", "inforReviewId", oldest, "userId", "1");
        Session.signIn("1");
        NewsDetailActivity d = openArticle(id);
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.news_Content);
        assertTrue(Ui.waitFor(() -> rv.getAdapter() != null));

        Ui.tap(Ui.shownRow(rv, 0).findViewById(R.id.news_zan));
        assertTrue(Ui.waitFor(() -> "1".equals(((TextView) rv.getChildAt(0).findViewById(R.id.news_zan_num)).getText().toString())));
        Ui.tap(Ui.shownRow(rv, 1).findViewById(R.id.rever_zan));
        // The comment in row 1 gets the first like made from the screen, and its count shows "1".
        assertTrue(Ui.waitFor(() -> "1".equals(((TextView) Ui.shownRow(rv, 1).findViewById(R.id.rever_front_zan)).getText().toString())));
        // scrolled down as a finger does: the oldest comment, liked before, shows in a row first bound to another
        for (int i = 0; i < 50 && rv.canScrollVertically(1); i++) {
            rv.scrollBy(0, 400);
        }
        // Row 20 shows the comment liked earlier through the backend. The tap happens on a row
        // that was first bound to another comment.
        Ui.tap(Ui.shownRow(rv, 20).findViewById(R.id.rever_zan));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // After the scroll and the rebinding of rows, the earlier likes still read "1".
        assertEquals("1", ((TextView) Ui.shownRow(rv, 1).findViewById(R.id.rever_front_zan)).getText().toString());
        assertEquals("1", ((TextView) Ui.shownRow(rv, 0).findViewById(R.id.news_zan_num)).getText().toString());
        int likes = 0;
        // Adds up the isAmazing values of all the article's comments for user "1".
        for (JsonElement row : Session.call("infoReview/info-review-api!getJsonData", "id", "" + id, "userId", "1")
                .getAsJsonArray("rows")) {
            likes += row.getAsJsonObject().get("isAmazing").getAsInt();
        }
        // One like comes from the tap on row 1 and one from the backend call, which makes 2. The
        // tap on row 20 must leave that total unchanged.
        assertEquals(2, likes);
    }

    @Test
    public void theNextPageOfCommentsAndAPostedCommentShowInTheList() {
        String u = uniq();
        int id = publish(2, "翻评" + u, false);
        // Twenty-five comments by user "3", numbered 0 to 24 in the order they were posted.
        for (int i = 0; i < 25; i++) {
            Session.call("infoReview/info-review-api!review", "informationId", "" + id, "userId", "3", "content", "页" + u + "-" + i);
        }
        Session.signIn("1");
        NewsDetailActivity d = openArticle(id);
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.news_Content);
        assertTrue(Ui.waitFor(() -> rv.getAdapter() != null));
        // Waits for 27 items: the header at 0, comments -24 to -0 at positions 1 to 25 (newest
        // first), and a last row at 26.
        assertTrue(Ui.waitFor(() -> Ui.shownRow(rv, 21) != null && rv.getAdapter().getItemCount() == 27));
        // Position 25 holds "-0", the first comment posted and the oldest one.
        assertTrue(Ui.texts(Ui.shownRow(rv, 25)).contains("页" + u + "-0"));
        // With every comment loaded, the last row at 26 is GONE.
        assertEquals(View.GONE, Ui.shownRow(rv, 26).getVisibility());

        comment(d, "新评" + u);
        // Posting reloads the list to 22 items: the header, the new comment at 1, comments -24 to
        // -6 at positions 2 to 20, and a last row at 21.
        assertTrue(Ui.waitFor(() -> rv.getAdapter().getItemCount() == 22));
        assertTrue(Ui.texts(Ui.shownRow(rv, 1)).contains("新评" + u));
        // Comment -k sits at position 26 - k, so -6 is at 20, and comments -5 to -0 are no longer
        // shown after the reload.
        assertTrue(Ui.texts(Ui.shownRow(rv, 20)).contains("页" + u + "-6"));
        // Now that more comments are left to load, the last row is VISIBLE again.
        assertEquals(View.VISIBLE, Ui.shownRow(rv, 21).getVisibility());
    }

    /** Pulls the list up past its end, as a finger does. */
    static void pullUp(View v) {
        // All the events share one timestamp, t, from uptimeMillis.
        long t = SystemClock.uptimeMillis();
        // Presses at x 100, y 300. The moves then go up 20 px at a time from 280 to 0, and the
        // gesture releases at 0, a drag of 300 px upward.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= 0; y -= 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }
}
