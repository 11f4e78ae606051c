/*
 * Shared setup for textbook tests: before each test it gives every played media file a fixed
 * length, clears three game flags in CommonUtil and signs in. records() reads and passed() adds
 * entries of the "book_records" array in the test server's data. A pass stored by passed(kind, id)
 * is therefore counted by records("1001", kind, id).
 */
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
        // Every data source gets a 300 ms duration and no preparation delay, so shadowed playback
        // prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // These setters are static, so flags left by an earlier test are cleared before each new
        // one.
        CommonUtil.setGamePass(false);
        CommonUtil.setNextGame(false);
        CommonUtil.setRedoGame(false);
        signIn("20230001", "abc12345!");
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The server's stored records of a user of one kind ("wordstudy", "unitgame", "bookgame"). */
    protected static int records(String uid, String kind, int id) {
        // Counts entries matching all three fields; with none it returns 0. For example, one
        // passed("unitgame", 3) adds 1 to records("1001", "unitgame", 3).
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
        // Always stored for uid 1001, the signed-in pupil, with num 0 and time 50.
        JsonObject r = new JsonObject();
        r.addProperty("uid", "1001");
        r.addProperty("kind", kind);
        r.addProperty("id", gameid);
        r.addProperty("num", 0);
        r.addProperty("time", 50);
        server.data().getAsJsonArray("book_records").add(r);
    }
}
