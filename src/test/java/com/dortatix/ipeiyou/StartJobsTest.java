/*
 * Drives the first-launch path with Robolectric. The splash shows a privacy dialog once 1500 ms of
 * scheduler time pass. Cancelling it finishes the splash, while OK leads through the permission
 * screen, the intro screen and then phone login. Each screen's result is handed back to the splash
 * by hand before the splash starts the next one. Another test tears the splash down before the
 * delay runs out and checks that nothing follows. privacyDialogOf is the shared step that advances
 * the clock and returns the dialog.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainAuthActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainMLoginActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainSplashActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainSplashNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start from a fresh install: splash, privacy dialog, permissions, intro, phone login. */
public class StartJobsTest extends AppTestBase {

    private Dialog privacyDialogOf(MainSplashActivity splash) {
        // The dialog is expected once 1500 ms have passed. If the latest dialog is not showing,
        // the test fails here.
        advance(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void disagreeingWithThePrivacyPolicyClosesTheApp() {
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        privacyDialogOf(splash).findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashBeforeItsCountdownEndsShowsNothingMore() {
        // setup runs create, start and resume. Back and a full teardown then follow before the
        // 1500 ms delay is reached.
        ActivityController<MainSplashActivity> c = Robolectric.buildActivity(MainSplashActivity.class).setup();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Advancing past the delay after destroy shows that the pending dialog and the navigation
        // were both dropped.
        advance(1500);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void agreeLeadsThroughPermissionsAndIntroToPhoneLogin() {
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        privacyDialogOf(splash).findViewById(R.id.tv_ok).performClick();

        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // screen started after it.
        Intent auth = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainAuthActivity.class.getName(), auth.getComponent().getClassName());
        MainAuthActivity authActivity = Robolectric.buildActivity(MainAuthActivity.class, auth).setup().get();
        // The permissions are granted on the application before the callback runs. The callback
        // then gets request code 5100 with empty arrays, and the test expects RESULT_OK from it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET);
        authActivity.onRequestPermissionsResult(5100, new String[0], new int[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(authActivity).getResultCode());
        // Robolectric does not carry results between separately built activities, so the auth
        // result is delivered to the splash by hand. The intro result is handled the same way.
        shadowOf(splash).receiveResult(auth, Activity.RESULT_OK, null);

        Intent intro = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainSplashNewActivity.class.getName(), intro.getComponent().getClassName());
        MainSplashNewActivity introActivity = Robolectric.buildActivity(MainSplashNewActivity.class, intro).setup().get();
        introActivity.findViewById(R.id.tv_start).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(introActivity).getResultCode());
        shadowOf(splash).receiveResult(intro, Activity.RESULT_OK, null);

        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMLoginActivity.class.getName(), login.getComponent().getClassName());
        MainMLoginActivity loginActivity = Robolectric.buildActivity(MainMLoginActivity.class, login).setup().get();
        // The login screen reached from a first install shows "注册" (register) on its submit
        // button.
        assertEquals("注册", ((TextView) loginActivity.findViewById(R.id.tv_submit)).getText().toString());
        // The splash has finished by the time it hands off to login.
        assertTrue(splash.isFinishing());
    }
}
