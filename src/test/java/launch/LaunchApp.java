package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way the host does: the backend stand-in on a loopback port, the application
 * from the manifest, then the launcher activity; prints each screen it reaches (activity, visible
 * texts, open dialog) and follows the app to the next one. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    static BackendServer SERVER;

    /** Runs before the host builds the application, which reads the two settings. */
    @BeforeClass
    public static void startServer() throws Exception {
        SERVER = BackendServer.start(0);
        // Both settings point at the same server: one for the loyalty API, one for app control.
        System.setProperty("talvaren.api.url", SERVER.baseUrl());
        System.setProperty("talvaren.appcontrol.url", SERVER.appControlBaseUrl());
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 6 screens, so activities that keep starting each other still end the run. The
        // loop also ends when a screen starts nothing.
        for (int screen = 0; screen < 6 && intent != null; screen++) {
            if (intent.getComponent() == null) {
                // Outside the app (a link, the store): shown, not followed.
                System.out.println("== Leaves the app: " + intent);
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, as a launch
            // does.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            print(activity);
            // Takes the intent this activity started, or null if it started none.
            intent = shadowOf(activity).getNextStartedActivity();
            // Matched by the class's simple-name prefix.
            if (intent == null && activity.getClass().getSimpleName().startsWith("Tutorial")) {
                // The tutorial waits for the user: tap through its pages to the finish button.
                tapThrough(activity);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        SERVER.stop();
    }

    /** Lets the background calls finish and their results reach the main looper. */
    static void settle() throws InterruptedException {
        // 30 rounds of 50 ms give background threads about 1.5 s. Each idle runs whatever they
        // posted to the main looper by then.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Runs what the last sleep let through.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapThrough(Activity activity) throws InterruptedException {
        // getIdentifier gives 0 for an unknown name, and findViewById then returns null. Both ids
        // must exist in the tutorial layout.
        int finish = activity.getResources().getIdentifier("vTutorialFinishButton", "id", activity.getPackageName());
        int next = activity.getResources().getIdentifier("vTutorialChevronRight", "id", activity.getPackageName());
        // At most 5 taps on the next chevron. It stops as soon as the finish button shows.
        for (int i = 0; i < 5 && activity.findViewById(finish).getVisibility() != View.VISIBLE; i++) {
            activity.findViewById(next).performClick();
            settle();
        }
        // Finish is clicked even if 5 taps did not reveal it.
        activity.findViewById(finish).performClick();
        settle();
    }

    static void print(Activity activity) {
        // "(finishing)" marks a screen that already called finish, such as one that only forwards.
        System.out.println("== Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // The latest dialog may come from an earlier screen. Only one still showing is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("   [dialog] " + String.join(" | ", dialogTexts));
        }
    }

    static void collect(View view, List<String> out) {
        // A hidden view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are listed,
        // depth first in child order.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
