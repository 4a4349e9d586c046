/*
 * Tests the main screen that the app reaches after its splash, driving real activities under
 * Robolectric. openMainScreen builds the splash, waits for the intent the splash starts, and
 * builds FirstActivity from that intent, so each test begins the way a user's launch does. shown
 * finds which tab fragment is on show, and newest reads the news tab's newest list through
 * NewsTest's helpers. The tests check tab switching and the forum tab's second-tap shortcut, the
 * drawer's pet classes setting the app-wide channel that filters the news, and the two back
 * presses needed to leave.
 */
package com.elbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.ListView;

import com.elbevel.application.MyApp;
import com.elbevel.forum.activity.HotForumActivity;
import com.elbevel.fragment.ForumFragment;
import com.elbevel.fragment.InforFragment;
import com.elbevel.fragment.MallFragment;
import com.elbevel.fragment.NewestFragment;
import com.elbevel.fragment.UserCenterFragment;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.DialogSetPermissonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/** The main screen: tabs, hot posts, the drawer's pet classes filtering the news, leaving. */
@RunWith(PetRunner.class)
public class MainScreenTest {

    /** The start as a user has it: the splash, then the main screen with the intent it sends. */
    static FirstActivity openMainScreen() {
        // setup() carries the splash through its start-up lifecycle; it starts the main screen
        // later, so nothing is read from it yet.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it;
        // the test fails if the splash never starts anything within the wait.
        assertTrue(Ui.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // FirstActivity is built from the splash's own intent, so any extras the splash attached
        // reach it unchanged.
        return Robolectric.buildActivity(FirstActivity.class, next).setup().get();
    }

    /**
     * Returns the first fragment in the manager's list that is added and not hidden, skipping null
     * entries; null when no fragment qualifies.
     */
    private static Fragment shown(FirstActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndTheForumTabAgainOpensHotPosts() {
        FirstActivity a = openMainScreen();
        // without the location permission the explanation dialog comes first
        assertEquals(DialogSetPermissonActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The condition never holds, so this call only lets time pass for the whole wait, giving
        // the first tab time to load before it is checked.
        Ui.waitFor(() -> false);
        assertTrue(shown(a) instanceof InforFragment);

        // Each tap on a tab is followed by a wait for the matching fragment, because the switch
        // does not take effect within the tap itself.
        Ui.tap(a.findViewById(R.id.index_two));
        Ui.waitFor(() -> shown(a) instanceof ForumFragment);
        assertTrue(shown(a) instanceof ForumFragment);
        // Tapping the forum tab while it is already shown starts HotForumActivity instead of
        // switching tabs.
        Ui.tap(a.findViewById(R.id.index_two));
        assertEquals(HotForumActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Ui.tap(a.findViewById(R.id.index_three));
        Ui.waitFor(() -> shown(a) instanceof MallFragment);
        assertTrue(shown(a) instanceof MallFragment);
        Ui.tap(a.findViewById(R.id.index_four));
        Ui.waitFor(() -> shown(a) instanceof UserCenterFragment);
        assertTrue(shown(a) instanceof UserCenterFragment);
    }

    /** The rows of the news tab's newest list (empty while it has none). */
    private static List<String> newest() {
        // Null is passed as the second argument, so the page is looked up by fragment class alone.
        Fragment page = NewsTest.page(NewestFragment.class, null);
        // Each check covers a stage before the list exists (no page, view not inflated, adapter
        // unset), so callers can poll with waitFor from the first moment.
        if (page == null || page.getView() == null || NewsTest.list(page).getAdapter() == null) {
            return java.util.Collections.emptyList();
        }
        return Ui.rows(NewsTest.list(page));
    }

    @Test
    public void drawerListsPetClassesAndChoosingOneFiltersTheNews() {
        FirstActivity a = openMainScreen();
        String dogNews = "金毛第一次见到雪，开心得满地打滚";
        String catNews = "猫咪不爱喝水怎么办？";
        // Before a class is chosen, the newest list holds the cat post, so the dog-only result
        // later proves a filter was applied.
        assertTrue(Ui.waitFor(() -> newest().contains(catNews)));

        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.activity_index_drawlayout);
        drawer.openDrawer(GravityCompat.START, false);
        ListView list = (ListView) a.findViewById(R.id.draw_lv);
        // More than one row is required because row 0 is 全部; a single row would mean no pet class
        // has loaded yet.
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        List<String> classes = Ui.texts(list);
        assertEquals("全部", classes.get(0));
        assertTrue(classes.contains("狗") && classes.contains("猫"));

        int dog = classes.indexOf("狗");
        // The row's own view is built and passed as the clicked view, with the row index as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(dog, null, list), dog, dog);
        // Choosing 狗 sets the application-wide channel to "1", and the newest list is then
        // filtered by it.
        assertEquals("1", MyApp.getInstance().getChannel());
        assertTrue(Ui.waitFor(() -> newest().contains(dogNews) && !newest().contains(catNews)));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        FirstActivity a = openMainScreen();
        // The first back press leaves the activity running, so the user is not taken out of the
        // app by a single press.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
