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
        // the news tab's list arrives from the backend after the screen is up
        int shown = Ui.texts(main.getWindow().getDecorView()).size();
        Ui.waitFor(() -> Ui.texts(main.getWindow().getDecorView()).size() > shown + 3);
        show(main);
    }

    private static void show(Activity a) {
        System.out.println("==== " + a.getClass().getName() + " ====");
        View root = a.getWindow().getDecorView();
        List<String> texts = Ui.texts(root);
        System.out.println(String.join(" | ", texts));
    }
}
