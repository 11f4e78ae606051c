/*
 * Base for the homework tests. Before each test it makes media playback finish on the fake clock,
 * grants the recording, storage and network permissions, resets the shared submit and browse flags
 * and signs in pupil 1001. Its helpers tap grid tiles the way a pupil would and read stored
 * answers from the fake server's hw_results.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.AlfabetItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Homework tests: a logged-in pupil (1001 by default) with the app's permissions granted. */
abstract class HomeworkTestSupport extends AppTestBase {

    /**
     * Runs before every test so that each one starts signed in with the same flags.
     */
    @Before
    public void signIn() {
        // Every media source reports 500 ms of audio that is ready at once, so playback completes
        // under the fake clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET);
        // Static flags are shared across tests, so they are reset here to keep one test's state
        // from carrying into the next.
        CommonUtil.setSubmitHomework(false);
        CommonUtil.setIsBrowse(false);
        signIn("20230001", "abc12345!");
    }

    /** Taps the first free letter or word tile with this text in a spelling or sentence grid. */
    protected static void tapTile(AbsListView grid, String tile) {
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            AlfabetItemEntity item = (AlfabetItemEntity) adapter.getItem(i);
            // Used tiles are disabled, so a repeated letter, such as the second p in apple, goes
            // to the next free copy.
            if (item.getAlfabet().equals(tile) && item.getEnable()) {
                // Binds a fresh cell for that position and clicks its letter, as a real tap would.
                adapter.getView(i, null, grid).findViewById(R.id.tv_alfabet).performClick();
                return;
            }
        }
        throw new AssertionError("no free tile " + tile);
    }

    /** The stored answers of a user to an assignment on the server, or null. */
    protected static JsonObject answers(String uid, int asid) {
        // Matches on both uid and asid, and the first match wins.
        for (JsonElement e : server.data().getAsJsonArray("hw_results")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").getAsString().equals(uid) && r.get("asid").getAsInt() == asid) {
                return r.getAsJsonObject("answers");
            }
        }
        return null;
    }

    /**
     * Reads one question's user_score for pupil 1001. This throws if no result or no entry for
     * that question is stored.
     */
    protected static float storedScore(int asid, int question) {
        return answers("1001", asid).getAsJsonObject("" + question).get("user_score").getAsFloat();
    }
}
