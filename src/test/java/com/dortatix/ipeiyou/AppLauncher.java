/*
 * Launches the app under Robolectric the way a home-screen launcher would, then prints what ends
 * up on screen. The one test starts the replacement server and resolves the manifest's
 * MAIN/LAUNCHER activity through the package manager. It builds that activity with the same intent
 * and alternates looper time with real sleeps, so answers from the server thread can land. It then
 * walks the activity's views and those of the latest showing dialog, and reports any activity
 * started next. The server is stopped in the finally block whether the run passes or throws.
 */
package com.dortatix.ipeiyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortatix.ipeiyou.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the replacement server, then the
 * manifest's MAIN/LAUNCHER activity; runs its looper for a few seconds and prints the screen now
 * showing (activity and dialog) with its visible texts.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Only the first match is used. If the manifest declared no launcher activity, get(0)
            // throws and nothing is built.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start, resume and visible, so the screen is showing before any
            // looper time passes.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
            // Fifty rounds of 100 ms give 5 s of looper time. The 20 ms real sleep in each round
            // lets answers from the server's thread be posted before the next idle.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            Activity activity = controller.get();
            System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            printTexts(activity.getWindow().getDecorView());
            // The latest dialog may already be dismissed, so it is printed only while it is still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getName());
                printTexts(dialog.getWindow().getDecorView());
            }
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                System.out.println("Started next: " + next.getComponent().getClassName());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped with its whole subtree, so a text
     * inside a GONE layout is never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
