/*
 * Shared setup and probes for the home-area tests. Static login, upgrade and exit state is reset
 * before each test, and small helpers read what a screen shows.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Home area tests: a pupil signed in as the app's login leaves it (session, stored keys). */
public abstract class HomeTestSupport extends AppTestBase {

    /**
     * Runs before every test, so static state in MeDefineUtil and CommonUtil does not carry over
     * from an earlier test. Each test starts with the upgrade check armed and no upgrade version
     * held.
     */
    @Before
    public void freshSession() {
        MeDefineUtil.setLoginInfoBean(null);
        MeDefineUtil.bNeedUpgradeNow = true;
        MeDefineUtil.upgradeVer = null;
        CommonUtil.setExitApp(false);
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as not shown.
     */
    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A dialog that was shown and then dismissed counts as none, so assertNull(dialog()) holds
     * after a cancel click.
     */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
