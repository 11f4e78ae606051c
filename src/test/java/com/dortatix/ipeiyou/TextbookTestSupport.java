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

import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Textbook area tests: signed in as pupil 1001 (class 1, whose book is textbook 1). */
public abstract class TextbookTestSupport extends AppTestBase {

    @Before
    public void signIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        CommonUtil.setGamePass(false);
        CommonUtil.setNextGame(false);
        CommonUtil.setRedoGame(false);
        LoginInfoBean[] got = new LoginInfoBean[1];
        new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_login")
                .params("user", "20230001").params("passwd", CommonUtil.getPassword("abc12345!"))
                .postJson().bodyType(3, LoginInfoBean.class).build()
                .post(new OnResultListener<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean bean) {
                        got[0] = bean;
                    }
                });
        waitFor(() -> got[0] != null);
        MeDefineUtil.setLoginInfoBean(got[0]);
        CommonUserUtil.setUid(got[0].getUid());
        CommonUserUtil.setToken(got[0].getToken());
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

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The row view the list's adapter makes for a position (with the adapter's own listeners). */
    protected static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The page fragment a pager screen shows at a position. */
    protected static Fragment page(FragmentActivity pager, int position) {
        return pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
    }

    /** The server's stored records of a user of one kind ("wordstudy", "unitgame", "bookgame"). */
    protected static int records(String uid, String kind, int id) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("book_records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").getAsString().equals(uid) && r.get("kind").getAsString().equals(kind) && r.get("id").getAsInt() == id) {
                n++;
            }
        }
        return n;
    }

    /** Stores a pass on the server as if the pupil had played that game before. */
    protected static void passed(String kind, int gameid) {
        JsonObject r = new JsonObject();
        r.addProperty("uid", "1001");
        r.addProperty("kind", kind);
        r.addProperty("id", gameid);
        r.addProperty("num", 0);
        r.addProperty("time", 50);
        server.data().getAsJsonArray("book_records").add(r);
    }
}
