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

    @Before
    public void freshSession() {
        MeDefineUtil.setLoginInfoBean(null);
        MeDefineUtil.bNeedUpgradeNow = true;
        MeDefineUtil.upgradeVer = null;
        CommonUtil.setExitApp(false);
    }

    /** Logs in through py_login and keeps what the app's login keeps. */
    protected static LoginInfoBean signIn(String user, String passwd) {
        String hash = CommonUtil.getPassword(passwd);
        LoginInfoBean bean = call("py_login", LoginInfoBean.class, "user", user, "passwd", hash);
        assertEquals(0, bean.getResult());
        MeDefineUtil.setLoginInfoBean(bean);
        CommonUserUtil.setUid(bean.getUid());
        CommonUserUtil.setToken(bean.getToken());
        SPUtils.getInstance().put("user", user);
        SPUtils.getInstance().put("passwd", hash);
        SPUtils.getInstance().put("uid", bean.getUid());
        SPUtils.getInstance().put("token", bean.getToken());
        SPUtils.getInstance().put("head", bean.getHead());
        return bean;
    }

    /** Posts to an endpoint with the signed-in user's id and token plus the given key/value pairs. */
    protected static <T> T call(String name, Class<T> type, Object... params) {
        HttpClient.Builder b = new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).url(name)
                .params("userid", CommonUserUtil.getUid()).params("token", CommonUserUtil.getToken());
        for (int i = 0; i < params.length; i += 2) {
            b.params((String) params[i], params[i + 1]);
        }
        Object[] got = new Object[1];
        b.postJson().bodyType(3, type).build().post(new OnResultListener<T>() {
            @Override
            public void onSuccess(T result) {
                got[0] = result;
            }
        });
        waitFor(() -> got[0] != null);
        return type.cast(got[0]);
    }

    protected static JsonObject user(String uid) {
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + uid);
    }

    /** Lets time pass on the main looper (delayed tasks run) until the condition holds. */
    protected static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent the activity started last, checked to open the given screen. */
    protected static Intent opened(Activity from, Class<?> screen) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the activity started last, with that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        return start(screen, opened(from, screen));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row view the list's adapter makes for a position (with the adapter's own listeners). */
    protected static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
