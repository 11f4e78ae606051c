package com.dortatix.ipeiyou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.server.ReplacementServer;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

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
}
