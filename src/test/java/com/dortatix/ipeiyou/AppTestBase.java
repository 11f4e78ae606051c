package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.server.ReplacementServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric with the replacement server in the same process. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            if (System.getProperty("ipeiyou.port") == null) {
                // a free port of this machine for this run, read by the server and the app alike
                try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                    System.setProperty("ipeiyou.port", String.valueOf(socket.getLocalPort()));
                }
            }
            server = ReplacementServer.start();
        }
    }

    @Before
    public void resetState() throws Exception {
        server.reset();
        // state that outlives one test: blankj caches the SharedPreferences object statically
        SPUtils.getInstance().clear(true);
        MeDefineUtil.setLoginInfoBean(null);
        MeDefineUtil.setUserItemEntities(new ArrayList<>());
        AppStatusManager.getInstance().setAppStatus(1);
    }

    /** Lets the answers still on their way arrive while this test's screens exist. */
    @After
    public void drainAnswers() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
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
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper's queued and delayed tasks up to now + ms. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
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
        b.postJson().bodyType(DataType.JSON_OBJECT, type).build().post(new OnResultListener<T>() {
            @Override
            public void onSuccess(T result) {
                got[0] = result;
            }
        });
        waitFor(() -> got[0] != null);
        return type.cast(got[0]);
    }

    /** A user of the server's state. */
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

    /** The row view the list's adapter makes for a position (with the adapter's own listeners). */
    protected static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The page fragment a pager screen shows at a position. */
    protected static Fragment page(FragmentActivity pager, int position) {
        return pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
    }
}
