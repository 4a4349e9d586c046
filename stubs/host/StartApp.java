/*
 * Start runner (the host's part, not a test): starts the backend replacement, then runs the app
 * under Robolectric as a device would: the launcher activity from the manifest, the main looper run
 * until it starts the next screen, then that screen, printing what each screen shows.
 * Run: mvn -q test -Dtest=StartApp (see README).
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.elbevel.PetRunner;
import com.elbevel.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(PetRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("backend replacement: " + System.getProperty("pets.url"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash);
        Ui.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("the launcher started no screen");
            return;
        }
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Ui.waitFor(() -> false == Ui.texts(main.getWindow().getDecorView()).isEmpty());
        Thread.sleep(1500);
        Ui.waitFor(() -> true);
        show(main);
    }

    private static void show(Activity a) {
        System.out.println("==== " + a.getClass().getName() + " ====");
        View root = a.getWindow().getDecorView();
        List<String> texts = Ui.texts(root);
        System.out.println(String.join(" | ", texts));
        DrawerLayout drawer = find(root, DrawerLayout.class);
        if (drawer != null && drawer.getChildCount() > 1) {
            System.out.println("-- drawer: " + String.join(" | ", Ui.texts(drawer.getChildAt(1))));
        }
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
