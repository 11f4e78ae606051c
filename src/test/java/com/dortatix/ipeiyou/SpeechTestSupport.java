/*
 * Gives the speech tests a shared setup and shared helpers. Before each test, the static engine
 * and player state are reset, and the study position is set to book 1, unit 101, page 1. mic
 * writes a short tone WAV and publishes its path in a system property. openEvaluation goes from
 * the prepare screen to the recording screen and waits for its list. readRow records one row,
 * waits for its entity to report a recording, and returns the row's status text. evaluated adds a
 * stored evaluation to the server's data, and assertPlaying and assertNext check the player's
 * source and the next started screen.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainVoicePrepareActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainVoiceTestRecordingActivity;
import com.dortatix.ipeiyou.module_main.entity.VoiceScoreItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Speech tests: pupil 1001 signed in, the SDK stand-in's microphone "hears" a WAV the test makes,
 * click-read page 1 of book 1 / unit 101 (4 sentences, the last two both "Goodbye!") is the page.
 */
abstract class SpeechTestSupport extends HomeworkTestSupport {

    @Before
    public void freshEngine() {
        // The engine fields are static and outlive a test within the same JVM. Each test therefore
        // starts with no engine instance and recording off, so a flag left over from an earlier
        // test cannot satisfy this test's wait on isRecording.
        VoiceAIEngine.aiEngine = null;
        VoiceAIEngine.isRecording = false;
        // Stops any sound an earlier test left playing before this test's screens start.
        AnimateUtil.stopPlayVoluem();
        // Removes the WAV path, so a test that never calls mic supplies no recording at all.
        System.clearProperty("lanvatia.mic.wav");
        // Points the shared static study position at book 1, unit 101, page 1, with a blank study
        // id.
        CommonUtil.setBookid("1");
        CommonUtil.setUnitid("101");
        CommonUtil.setStudyid("");
        CommonUtil.setPage("1");
    }

    /** The microphone hears ms of a tone (a 4-word sentence needs 1600 ms for 100, one word 400 ms). */
    static void mic(int ms) {
        try {
            // Each call makes a new temp file that is removed when the JVM exits, and a later call
            // replaces the property with the new path.
            File f = File.createTempFile("mic", ".wav");
            f.deleteOnExit();
            // At 8000 samples a second there are 8 samples per millisecond. For example, mic(400)
            // writes 3200 samples, which is 6400 data bytes.
            int samples = 8 * ms;
            // DataOutputStream writes big-endian, but WAV header fields are little-endian, so
            // every int and short is byte-reversed before it is written.
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
                out.writeBytes("RIFF");
                // The RIFF size counts everything after this field: 36 header bytes plus 2 bytes
                // per sample. For 400 ms that is 36 + 6400 = 6436.
                out.writeInt(Integer.reverseBytes(36 + samples * 2));
                out.writeBytes("WAVEfmt ");
                // The fmt chunk is 16 bytes long, and format code 1 (PCM) and 1 channel follow.
                out.writeInt(Integer.reverseBytes(16));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeShort(Short.reverseBytes((short) 1));
                // Sample rate 8000 Hz, byte rate 8000 × 2 = 16000, block align 2 bytes, 16 bits
                // per sample.
                out.writeInt(Integer.reverseBytes(8000));
                out.writeInt(Integer.reverseBytes(16000));
                out.writeShort(Short.reverseBytes((short) 2));
                out.writeShort(Short.reverseBytes((short) 16));
                out.writeBytes("data");
                // The data chunk length in bytes, matching the samples written below.
                out.writeInt(Integer.reverseBytes(samples * 2));
                for (int i = 0; i < samples; i++) {
                    // An amplitude of 8000 stays inside the signed 16-bit range. A step of 0.3
                    // radians per sample at 8000 Hz gives a tone of about 382 Hz.
                    out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(i * 0.3))));
                }
            }
            // The path is published only after try-with-resources has closed the finished file.
            System.setProperty("lanvatia.mic.wav", f.getPath());
        } catch (IOException e) {
            // An I/O failure becomes a test failure, because the helper declares no checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The evaluation as the click-read page opens it: the prepare screen (no extras), then the recording screen. */
    static MainVoiceTestRecordingActivity openEvaluation() {
        // The prepare screen gets an empty intent, and the test waits until it has started a
        // further activity. That activity is then taken as the recording screen.
        MainVoicePrepareActivity prepare = start(MainVoicePrepareActivity.class, new Intent());
        until(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        MainVoiceTestRecordingActivity rec = next(prepare, MainVoiceTestRecordingActivity.class);
        ListView lv = rec.findViewById(R.id.lv_voice_test);
        // The list has no adapter until the recording screen has its sentences, so the caller gets
        // the screen only once rows can be read.
        until(() -> lv.getAdapter() != null);
        return rec;
    }

    /** Reads one sentence of the evaluation list aloud (record, then stop) and waits for its score. */
    static String readRow(MainVoiceTestRecordingActivity rec, int position, int ms) {
        // The tone file has to exist before the record click, so mic runs first. A longer ms gives
        // a longer recording for the row.
        mic(ms);
        ListView lv = rec.findViewById(R.id.lv_voice_test);
        android.view.View row = row(lv, position);
        // After the record click, the test waits for the static recording flag, so the stop click
        // comes only once recording is on.
        row.findViewById(R.id.iv_record).performClick();
        until(() -> VoiceAIEngine.isRecording);
        row.findViewById(R.id.iv_recording).performClick();
        // The wait ends when the row's entity reports a recording. The 100 ms advance then lets
        // pending UI work run before the status is read.
        until(() -> ((VoiceScoreItemEntity) lv.getAdapter().getItem(position)).getHasRecord());
        advance(100);
        // The row view is looked up again rather than reused, because the list may have rebuilt
        // its rows after the adapter changed.
        return text(row(lv, position), R.id.tv_status);
    }

    /** Checks what the app's player plays. */
    static void assertPlaying(String source) {
        // The player is read by reflection from AnimateUtil's private static field mediaPlayer.
        // Its shadow's data source is compared with the string converted the way Robolectric
        // stores sources.
        MediaPlayer player = ReflectionHelpers.getStaticField(AnimateUtil.class, "mediaPlayer");
        assertEquals(DataSource.toDataSource(source), shadowOf(player).getDataSource());
    }

    /** Stores an evaluation of page 1 for 1001 as py_subclickreadass does: sentence 1001 read, scored 80. */
    static void evaluated() {
        // One scored sentence: id 1001, its text, the same address for the recording and the
        // assessment file, and score 80.
        JsonObject item = new JsonObject();
        item.addProperty("id", 1001);
        item.addProperty("text", "Hello! I'm Miss White.");
        item.addProperty("file", "cloud.example/rec1");
        item.addProperty("assfile", "cloud.example/rec1");
        item.addProperty("score", 80);
        JsonArray items = new JsonArray();
        items.add(item);
        // The record ties the item to user "1001", book 1, unit 101 and page 1. uid is a string
        // while the other ids are numbers.
        JsonObject rec = new JsonObject();
        rec.addProperty("uid", "1001");
        rec.addProperty("bookid", 1);
        rec.addProperty("unitid", 101);
        rec.addProperty("page", 1);
        rec.add("items", items);
        // The record is appended to the server's existing clickread_ass array, so it is in place
        // before any screen asks for it.
        server.data().getAsJsonArray("clickread_ass").add(rec);
    }

    /**
     * Compares class names of the next started activity without taking it off the queue, so a
     * later next or opened call can still use it. If nothing was started, the peek is null and
     * this throws.
     */
    static void assertNext(Class<?> screen, android.app.Activity from) {
        assertEquals(screen.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
    }
}
