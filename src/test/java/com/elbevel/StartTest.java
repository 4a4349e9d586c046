/*
 * Robolectric checks of the splash screen: building MainActivity must lead to a started
 * FirstActivity, and the channel, pet-class and forum-theme lists the splash fetched must be
 * stored as dash-joined strings. The expected strings come from joined, which rebuilds them from
 * the same server seed data. The second test clears the active network before building the splash,
 * then expects the no-network toast and the main screen anyway. Started activities appear only
 * after the main looper runs the network answers, so each test polls with Ui.waitFor before
 * reading the next started intent.
 */
package com.elbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.fenlerio.mysharepre.SharePreUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import petserver.PetServer;

/** The start: the splash loads and stores the lists, then opens the main screen. */
@RunWith(PetRunner.class)
public class StartTest {

    /** "a-b-" from the seed list's names (or ids), as the splash joins them. */
    static String joined(String seed, String list, String key, boolean topOnly) {
        // Builds the expected stored value by walking the seed list in order. Each kept element
        // adds its field and a trailing dash, so names A and B give "A-B-", and an empty list
        // gives "".
        StringBuilder sb = new StringBuilder();
        JsonArray a = PetServer.seed(seed).getAsJsonObject().getAsJsonArray(list);
        for (JsonElement e : a) {
            // With topOnly, entries whose parentId is not 0 are dropped, so only top-level pet
            // classes count. Entries with parentId 0 are kept.
            if (topOnly && e.getAsJsonObject().get("parentId").getAsInt() != 0) {
                continue;
            }
            sb.append(e.getAsJsonObject().get(key).getAsString()).append('-');
        }
        return sb.toString();
    }

    @Test
    public void splashStoresListsAndOpensMainScreen() {
        // setup runs create, start and resume, which is what lets the splash begin its requests.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peek leaves the intent in place, so the following getNextStartedActivity still returns
        // it.
        assertTrue(Ui.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(FirstActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        assertEquals(joined("news", "channels", "channelName", false),
                SharePreUtils.getData(splash, "tabName", ""));
        assertEquals(joined("news", "channels", "id", false), SharePreUtils.getData(splash, "tabId", ""));
        // Pet classes and forum themes are read from their own preference files, not through
        // SharePreUtils, and the pet list keeps only top-level classes.
        assertEquals(joined("pets", "classes", "name", true),
                splash.getSharedPreferences("petList", Context.MODE_PRIVATE).getString("name", ""));
        assertEquals(joined("forum", "themes", "name", false),
                splash.getSharedPreferences("themeList", Context.MODE_PRIVATE).getString("name", ""));
    }

    @Test
    public void withoutNetworkTheSplashStillEntersWithItsNotice() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash take its offline path before it is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toast is read at once after setup, before any looper idling, so it must be shown
        // during setup.
        assertEquals("暂无网络连接！", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
    }
}
