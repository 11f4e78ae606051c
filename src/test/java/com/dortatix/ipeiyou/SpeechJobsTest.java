/*
 * Robolectric tests of the speech-scoring jobs, driven through the screens that start them against
 * the test server's data. Homework fixtures are added to the server data before the pending list
 * is opened. A simulated microphone of a given length is then recorded through the homework page
 * or the evaluation list, and the scores, uploads and stored answers or reports that follow are
 * checked. In these tests a recording's score follows its length against the sentence's reading
 * time: for the 1600 ms sentence, 1200 ms scores 75, 1280 ms scores 80 and 1600 ms scores 100.
 * Score screens and confirmations are started from captured intents, and their results are fed
 * back with receiveResult.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkReportActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkRetryActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworktodoActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadBookHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainTestReportActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainTestResultActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainVoicePrepareActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainVoiceTestRecordingActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainVoiceTestSubmitActivity;
import com.dortatix.ipeiyou.module_main.entity.VoiceScoreItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.Homework13Fragment;
import com.dortatix.ipeiyou.server.ReplacementServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The speech-scoring jobs, each from the screen that starts it, with the SDK stand-in and the replacement server. */
public class SpeechJobsTest extends SpeechTestSupport {

    /** A homework of one read-aloud question (106, "Good morning, Miss Wang.", 10 points), newest in the pending list. */
    static void readAloudHomework() {
        // The homework and its assignment share id 90, which the answer lookups below use; status
        // 1 and the start time put it in the pending list, where it comes first.
        server.data().getAsJsonArray("hw_homeworks").add(JsonParser.parseString(
                "{hwid: 90, title: '朗读作业', book: '三年级英语上册', unit: 'Unit 1 Hello', questions: [106]}"));
        server.data().getAsJsonArray("hw_assigns").add(JsonParser.parseString(
                "{asid: 90, hwid: 90, classid: 1, type: 'homework', status: 1, teacher: '王老师', head: 'hw/teacher.png',"
                        + " notice: '', starttime: 1799000000, createtime: 1799000000, unitid: 0, test: ''}"));
    }

    /** Adds to that homework a copy of question 106 as question id, with this reference text. */
    static void anotherReadAloudQuestion(int id, String right) {
        // Question 106 is deep-copied so the original stays unchanged while id, topicid and the
        // reference text are overwritten.
        JsonArray questions = server.data().getAsJsonArray("hw_questions");
        JsonObject q = null;
        for (JsonElement e : questions) {
            if (e.getAsJsonObject().get("id").getAsInt() == 106) {
                q = e.getAsJsonObject().deepCopy();
            }
        }
        q.addProperty("id", id);
        q.addProperty("topicid", id);
        q.addProperty("right", right);
        questions.add(q);
        JsonArray homeworks = server.data().getAsJsonArray("hw_homeworks");
        // The id goes on the last homework in the list, so this must follow readAloudHomework.
        homeworks.get(homeworks.size() - 1).getAsJsonObject().getAsJsonArray("questions").add(id);
    }

    @Test
    public void aSentenceIsReadAloudInAHomeworkScoredRetriedAndSubmitted() {
        readAloudHomework();
        // The current file count is the baseline, so the wait below only passes once a new upload
        // appears.
        int uploaded = server.uploads().list().length;
        MainHomeworktodoActivity todo = HomeworkJobsTest.openFromPendingList(0);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = HomeworkJobsTest.pager(todo);
        Homework13Fragment page = (Homework13Fragment) page(vp, 0);
        // Recording is only tried after the engine object exists.
        until(() -> com.dortatix.ipeiyou.module_main.util.VoiceAIEngine.aiEngine != null);

        mic(1200);                                                      // 3/4 of the sentence's reading time
        page.getView().findViewById(R.id.iv_record).performClick();
        advance(100);
        page.getView().findViewById(R.id.iv_recording).performClick();
        until(() -> shadowOf(vp).peekNextStartedActivity() != null);
        Intent retryIntent = shadowOf(vp).getNextStartedActivity();
        // 1200 of the sentence's 1600 ms reading time gives a score of 75.
        assertEquals(75, retryIntent.getIntExtra("score", -1));
        until(() -> server.uploads().list().length > uploaded);         // the recording goes up through py_upload
        MainHomeworkRetryActivity retry = start(MainHomeworkRetryActivity.class, retryIntent);
        assertEquals("75", text(retry, R.id.tv_score));
        retry.findViewById(R.id.tv_btn_retry).performClick();           // 再来一次: the score is hidden again
        // A cancelled result stands for the retry button: the pupil stays on the question and the
        // shown score is cleared.
        shadowOf(vp).receiveResult(retryIntent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, page.getView().findViewById(R.id.tv_status).getVisibility());

        // The full 1600 ms now scores 100.
        mic(1600);
        page.getView().findViewById(R.id.iv_record).performClick();
        advance(100);
        page.getView().findViewById(R.id.iv_recording).performClick();
        until(() -> shadowOf(vp).peekNextStartedActivity() != null);
        retryIntent = shadowOf(vp).getNextStartedActivity();
        // The page shows the score after a short delay.
        advance(400);
        assertEquals("100分", text(page.getView(), R.id.tv_status));
        retry = start(MainHomeworkRetryActivity.class, retryIntent);
        retry.findViewById(R.id.tv_btn_next).performClick();            // 下一题: the answer and its report are submitted
        shadowOf(vp).receiveResult(retryIntent, Activity.RESULT_OK, shadowOf(retry).getResultIntent());
        until(() -> shadowOf(vp).peekNextStartedActivity() != null);
        assertNext(MainHomeworkReportActivity.class, vp);
        // Answers are kept per pupil and homework and keyed by question id.
        JsonObject answer = answers("1001", 90).getAsJsonObject("106");
        // A report score of 100 earns the question's full 10 points.
        assertEquals(10f, answer.get("user_score").getAsFloat(), 0f);
        assertEquals("100", answer.get("report_score").getAsString());
        // the pupil's recording as uploaded through py_upload
        assertTrue(new java.io.File(server.uploads(), answer.get("user_audio").getAsString()).isFile());
    }

    @Test
    public void eachReadAloudQuestionKeepsItsOwnRecording() throws Exception {
        readAloudHomework();
        anotherReadAloudQuestion(190, "Good morning, Miss Wang.");
        MainHomeworktodoActivity todo = HomeworkJobsTest.openFromPendingList(0);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = HomeworkJobsTest.pager(todo);
        until(() -> com.dortatix.ipeiyou.module_main.util.VoiceAIEngine.aiEngine != null);
        // The pages are read in the order 1 and then 0, so each answer must stay tied to its own
        // page and not to the order of recording.
        for (int i : new int[]{1, 0}) {                                 // swiped on, the second is read first
            vp.<ViewPager>findViewById(R.id.vp_content).setCurrentItem(i);
            int uploaded = server.uploads().list().length;
            mic(1600);
            page(vp, i).getView().findViewById(R.id.iv_record).performClick();
            advance(100);
            page(vp, i).getView().findViewById(R.id.iv_recording).performClick();
            // getNextStartedActivity consumes the started intent, so the next loop pass waits for
            // a fresh score screen.
            until(() -> shadowOf(vp).getNextStartedActivity() != null);  // the score screen
            until(() -> server.uploads().list().length > uploaded);
            drainAnswers();                                             // the upload's answer arrives
        }
        // The request code and result are delivered straight to each fragment, with a wait for
        // page 1 in between.
        page(vp, 0).onActivityResult(5000, Activity.RESULT_OK, null);   // 下一题 on each score screen
        HomeworkJobsTest.waitForPage(vp, 1);
        page(vp, 1).onActivityResult(5000, Activity.RESULT_OK, null);
        until(() -> shadowOf(vp).peekNextStartedActivity() != null);
        JsonObject answers = answers("1001", 90);
        // Distinct file names show that the second recording did not replace the first.
        assertNotEquals(answers.getAsJsonObject("106").get("user_audio").getAsString(),
                answers.getAsJsonObject("190").get("user_audio").getAsString());
    }

    @Test
    public void aPageIsEvaluatedSentenceBySentenceAndSubmitted() {
        // 测评 is offered on the pages of a 马承英语 (subclass 3) book: book 4 gets a copy of page 1 as unit 499
        JsonObject page = server.data().getAsJsonArray("clickread_pages").get(0).getAsJsonObject().deepCopy();
        // The copied page is moved to book 4, unit 499; its sentences stay those of page 1.
        page.addProperty("bookid", 4);
        page.addProperty("unitid", 499);
        server.data().getAsJsonArray("clickread_pages").add(page);
        // The unit is opened with an empty study id.
        Intent unit = new Intent().putExtra("bookid", "4").putExtra("unitid", "499").putExtra("studyid", "");
        MainReadBookHomeActivity book = start(MainReadBookHomeActivity.class, unit);
        until(() -> book.findViewById(R.id.tv_record_analysis).getVisibility() == View.VISIBLE);
        book.findViewById(R.id.tv_record_analysis).performClick();     // 测评 on the page shown
        until(() -> shadowOf(book).peekNextStartedActivity() != null);
        // 测评 leads through a prepare screen that starts the recording list by itself.
        MainVoicePrepareActivity prepare = next(book, MainVoicePrepareActivity.class);
        until(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        MainVoiceTestRecordingActivity rec = next(prepare, MainVoiceTestRecordingActivity.class);
        until(() -> rec.<ListView>findViewById(R.id.lv_voice_test).getAdapter() != null);
        // The page has four sentences to evaluate.
        assertEquals("共4题", text(rec, R.id.tv_number));
        ListView lv = rec.findViewById(R.id.lv_voice_test);

        // Row 0 read for the sentence's full 1600 ms scores 100.
        assertEquals("100分", readRow(rec, 0, 1600));
        row(lv, 0).findViewById(R.id.iv_play_me).performClick();        // hear the recording back
        advance(100);
        // The played source must be the row's own recording URL.
        assertPlaying(((VoiceScoreItemEntity) lv.getAdapter().getItem(0)).getVoiceRecord());
        // The second's wait lets the recording playback finish before submitting.
        advance(1000);

        rec.findViewById(R.id.tv_btn_submit).performClick();            // 3 of 4 not read: asks first
        Intent ask = shadowOf(rec).getNextStartedActivity();
        assertEquals(MainVoiceTestSubmitActivity.class.getName(), ask.getComponent().getClassName());
        MainVoiceTestSubmitActivity sure = start(MainVoiceTestSubmitActivity.class, ask);
        sure.findViewById(R.id.tv_btn_exit).performClick();
        // The confirmation's own result intent is passed back, as the exit button set it.
        shadowOf(rec).receiveResult(ask, Activity.RESULT_OK, shadowOf(sure).getResultIntent());
        until(() -> shadowOf(rec).peekNextStartedActivity() != null);

        Intent report = shadowOf(rec).getNextStartedActivity();
        assertEquals(MainTestReportActivity.class.getName(), report.getComponent().getClassName());
        // The highest score among the rows read goes in tv_highscore.
        assertEquals("100", report.getStringExtra("tv_highscore"));
        assertEquals("25", report.getStringExtra("tv_score"));         // 100 over the page's 4 sentences
        // The total is the share of sentences read: 1 of 4.
        assertEquals("25%", report.getStringExtra("tv_total"));
        assertTrue(rec.isFinishing());
        // All four sentences are stored in the report, including the three not read.
        JsonArray stored = server.data().getAsJsonArray("clickread_ass").get(0).getAsJsonObject().getAsJsonArray("items");
        assertEquals(4, stored.size());
        assertEquals(18, user("1001").get("coin").getAsInt());         // an evaluation costs 2 coins
    }

    @Test
    public void theOriginalTappedJustAfterTheRecordingEndsKeepsPlaying() throws Exception {
        MainVoiceTestRecordingActivity rec = openEvaluation();
        // Row 0 is recorded at 1280 ms, scoring 80.
        readRow(rec, 0, 1280);
        ListView lv = rec.findViewById(R.id.lv_voice_test);
        row(lv, 0).findViewById(R.id.iv_play_me).performClick();
        advance(600);                                                   // the recording (500 ms) has ended
        row(lv, 0).findViewById(R.id.iv_play_orign).performClick();
        advance(150);
        // The original sentence audio is played from the media server under the clickread path.
        assertPlaying(MeDefineUtil.HTTP_MEDIA_URL + "clickread/u1p1_1.mp3");
        // The shared player must still be running, not stopped by the end of the earlier
        // recording.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(PictureBookJobsTest.player()).getState());
    }

    @Test
    public void theTestReportIsShownAndShared() {
        // An evaluation is stored first, so the result screen opened from the report has data.
        evaluated();
        // The report reads its scores and share URL only from these intent extras.
        Intent intent = new Intent().putExtra("tv_highscore", "80").putExtra("tv_score", "20").putExtra("tv_total", "25%")
                .putExtra("url", "http://127.0.0.1/clickreadshare?uid=1001&bookid=1&unitid=101&page=1");
        MainTestReportActivity report = start(MainTestReportActivity.class, intent);
        assertEquals("20", text(report, R.id.tv_score));
        assertEquals("80", text(report, R.id.tv_highscore));

        report.findViewById(R.id.tv_wx1).performClick();                // no WeChat on this phone
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.tv_report).performClick();
        assertNext(MainTestResultActivity.class, report);
    }

    @Test
    public void theResultsOfEachSentenceAreShownAndPlayedBack() throws Exception {
        MainVoiceTestRecordingActivity rec = openEvaluation();
        // 1280 of 1600 ms gives 80.
        assertEquals("80分", readRow(rec, 0, 1280));
        rec.findViewById(R.id.tv_btn_submit).performClick();
        // The submit confirmation is answered with OK at once.
        shadowOf(rec).receiveResult(shadowOf(rec).getNextStartedActivity(), Activity.RESULT_OK, null);
        until(() -> shadowOf(rec).peekNextStartedActivity() != null);
        // The result screen is started with an empty intent and loads its rows itself.
        MainTestResultActivity result = start(MainTestResultActivity.class, new Intent());
        ListView lv = result.findViewById(R.id.lv_score);
        until(() -> lv.getAdapter() != null);
        assertEquals(4, lv.getAdapter().getCount());
        // The message passed to assertTrue is the full text, shown if the suffix check fails.
        assertTrue(text(result, R.id.tv_userinfo), text(result, R.id.tv_userinfo).endsWith("测评总数：4\n完成：1"));
        // The page score is 80 over four sentences, 20.
        assertEquals("20", text(result, R.id.iv_score));
        // One of four sentences read gives 25%.
        assertEquals("25%", text(result, R.id.iv_percent));
        assertEquals("80", text(row(lv, 0), R.id.tv_score));
        assertEquals("未评测", text(row(lv, 1), R.id.tv_score));

        row(lv, 0).findViewById(R.id.iv_play_orign).performClick();
        advance(100);
        assertPlaying(MeDefineUtil.HTTP_MEDIA_URL + "clickread/u1p1_1.mp3");
        // The wait lets the original finish before the recording is played.
        advance(1000);
        row(lv, 0).findViewById(R.id.iv_play_record).performClick();
        advance(100);
        String recording = ((VoiceScoreItemEntity) lv.getAdapter().getItem(0)).getVoiceRecord();
        assertPlaying(recording);
        // The recording is served by the local test server on the port given as a system property.
        assertTrue(recording, recording.startsWith("http://127.0.0.1:" + System.getProperty("ipeiyou.port") + "/"));
        try (java.io.InputStream in = new java.net.URL(recording).openStream()) {  // the server has what was heard
            // The served bytes must equal the WAV file fed to the simulated microphone.
            assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("lanvatia.mic.wav"))), ReplacementServer.readAll(in));
        }

        result.findViewById(R.id.iv_share).performClick();
        // Sharing goes through a dialog whose button gives the same WeChat message as the report
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx2).performClick();
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
