/*
 * Robolectric tests of the rules beneath speech scoring. These cover the engine core type picked
 * from a question's type and text, score colours, keeping the best of equal sentences, refusing a
 * second start or a missing permission, row reuse in the evaluation list, empty read-aloud text, a
 * pupil without coins, and the confirmation before leaving. Most checks read the static state of
 * VoiceAIEngine (engine, recording flag, core type and last result) or the server data after a
 * submit. Several tests reset or wait on those statics, so each case must finish before the next
 * begins.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainClickReadTestExitActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworktodoActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainTestResultActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainVoiceTestRecordingActivity;
import com.dortatix.ipeiyou.module_main.entity.VoiceScoreItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.Homework13Fragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvatia.core.CoreType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the speech jobs rest on. */
public class SpeechRulesTest extends SpeechTestSupport {

    @Test
    public void theCoreTypeIsChosenFromTheQuestionAndItsText() throws Exception {
        SpeechJobsTest.readAloudHomework();
        MainHomeworktodoActivity todo = HomeworkJobsTest.openFromPendingList(0);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = HomeworkJobsTest.pager(todo);
        Homework13Fragment page = (Homework13Fragment) page(vp, 0);
        until(() -> VoiceAIEngine.aiEngine != null);
        // The loop stops at the first length over 300: 16 copies of the 19-character sentence, 304
        // characters.
        StringBuilder passage = new StringBuilder();
        while (passage.length() <= 300) {
            passage.append("I like red apples. ");
        }
        // Each case is question type, reference text and expected core type. Text with |
        // alternatives, one sentence, a text over 300 characters and a single word of the same
        // sentence type each pick a different core type.
        Object[][] cases = {
                {"谈论话题", "I like red.|I like blue.", CoreType.en_prtl_exam},
                {"短文朗读", "Good morning, Miss Wang.", CoreType.en_pred_score},
                {"朗读句子", "Good morning.|Morning.", CoreType.en_sent_rec},
                {"朗读句子", "Good morning, Miss Wang.", CoreType.en_sent_score},
                {"朗读句子", passage.toString(), CoreType.en_pred_score},
                {"朗读单词", "apple", CoreType.en_word_score},
        };
        mic(800);
        for (Object[] c : cases) {
            // Clearing the last result makes the wait below see only this case's score.
            VoiceAIEngine.jsonResult = null;
            page.startRecord((String) c[1], (String) c[0]);
            until(() -> VoiceAIEngine.isRecording);
            // The message carries type and text so a failing case can be identified.
            assertEquals(c[0] + " " + c[1], c[2], VoiceAIEngine.getCoreType());
            VoiceAIEngine.stopRecord(vp);
            until(() -> VoiceAIEngine.jsonResult != null);              // scored (result code 4)
            JSONObject json = new JSONObject(VoiceAIEngine.jsonResult.getJsonText());
            // The scored JSON must echo the same core type in its params.
            assertEquals(((CoreType) c[2]).getType(), json.getJSONObject("params").getString("coreType"));
        }
    }

    @Test
    public void scoresAreColouredAndTheBestOfEqualSentencesIsSent() {
        MainVoiceTestRecordingActivity rec = openEvaluation();
        ListView lv = rec.findViewById(R.id.lv_voice_test);
        assertEquals("75分", readRow(rec, 1, 1200));
        // Half the 400 ms reading time gives 50.
        assertEquals("50分", readRow(rec, 2, 200));                   // "Goodbye!", 1003
        assertEquals("100分", readRow(rec, 3, 400));                  // "Goodbye!" again, 1004
        int[] colours = new int[4];
        for (int i = 1; i < 4; i++) {
            // Row 3, read last, shows its score in tv_status; the other rows are checked through
            // tv_score.
            colours[i] = ((TextView) row(lv, i).findViewById(i == 3 ? R.id.tv_status : R.id.tv_score)).getCurrentTextColor();
        }
        // 75 is brown, 50 red and 100 green.
        assertEquals(rec.getColor(R.color.colorBrown), colours[1]);
        assertEquals(rec.getColor(R.color.colorRed90), colours[2]);
        assertEquals(rec.getColor(R.color.colorGreen90), colours[3]);

        rec.findViewById(R.id.tv_btn_submit).performClick();
        Intent ask = shadowOf(rec).getNextStartedActivity();
        shadowOf(rec).receiveResult(ask, Activity.RESULT_OK, null);
        until(() -> shadowOf(rec).peekNextStartedActivity() != null);
        JsonArray sent = server.data().getAsJsonArray("clickread_ass").get(0).getAsJsonObject().getAsJsonArray("items");
        JsonObject third = sent.get(2).getAsJsonObject();
        assertEquals(1004, third.get("id").getAsInt());                  // 1003's place carries the better 1004
        assertEquals(100, third.get("score").getAsInt());
        assertEquals("68", shadowOf(rec).getNextStartedActivity().getStringExtra("tv_score")); // (0+75+100+100)/4
    }

    @Test
    public void aSecondStartAndAMissingPermissionAreRefused() {
        MainVoiceTestRecordingActivity rec = openEvaluation();
        ListView lv = rec.findViewById(R.id.lv_voice_test);
        mic(1600);
        View first = row(lv, 0);
        first.findViewById(R.id.iv_record).performClick();
        row(lv, 1).findViewById(R.id.iv_record).performClick();        // before the first has started
        advance(100);
        // The second start is refused with a toast while the first still runs, and the first can
        // still be stopped and scored.
        assertEquals("语音评测失败，错误原因：上一次的评分尚未结束，又开始下一次的评分", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.iv_recording).performClick();
        until(() -> ((VoiceScoreItemEntity) lv.getAdapter().getItem(0)).getHasRecord());

        // With RECORD_AUDIO denied, a new start is refused with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        row(lv, 1).findViewById(R.id.iv_record).performClick();
        advance(100);
        assertEquals("语音评测失败，错误原因：没有录音权限，请打开i培优APP的录音权限哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReusedRowRecordsItsOwnSentenceAndKeepsItsPanelWhenRedrawn() {
        MainVoiceTestRecordingActivity rec = openEvaluation();
        ListView lv = rec.findViewById(R.id.lv_voice_test);
        Adapter adapter = lv.getAdapter();
        mic(1200);
        until(() -> VoiceAIEngine.aiEngine != null);
        // Passing row 0's view as the convert view makes the adapter draw sentence 2 into it, the
        // way ListView reuses rows.
        View cell = adapter.getView(1, row(lv, 0), lv);                 // the first row's view now shows sentence 2
        cell.findViewById(R.id.iv_record).performClick();
        until(() -> VoiceAIEngine.isRecording);
        adapter.getView(1, cell, lv);                                   // redrawn while recording: the stop control stays
        assertEquals(View.VISIBLE, cell.findViewById(R.id.cl_recording).getVisibility());
        cell.findViewById(R.id.iv_recording).performClick();
        adapter.getView(2, cell, lv);                                   // reused for sentence 3 while scoring
        assertEquals(View.GONE, cell.findViewById(R.id.cl_recording_score).getVisibility());
        // The score must land on sentence 2's entity even though the view now shows sentence 3.
        until(() -> ((VoiceScoreItemEntity) adapter.getItem(1)).getHasRecord());
        advance(100);
        assertEquals("75分", text(row(lv, 1), R.id.tv_status));          // sentence 2 has the focus
    }

    @Test
    public void aReadAloudQuestionWithoutTextIsNotRecorded() {
        SpeechJobsTest.readAloudHomework();
        // The copied question has empty reference text.
        SpeechJobsTest.anotherReadAloudQuestion(190, "");
        MainHomeworktodoActivity todo = HomeworkJobsTest.openFromPendingList(0);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = HomeworkJobsTest.pager(todo);
        until(() -> VoiceAIEngine.aiEngine != null);
        vp.<ViewPager>findViewById(R.id.vp_content).setCurrentItem(1);
        View page = page(vp, 1).getView();
        page.findViewById(R.id.iv_record).performClick();
        // Tapping record leaves the page in its normal panel and never shows the recording
        // controls.
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_item_normal).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cl_recording).getVisibility());
    }

    @Test
    public void withoutCoinsThereIsNoEvaluation() {
        // This account has too few coins, so the evaluation hides submit and shows a toast
        // instead.
        signIn("20230003", "new12345!");
        MainVoiceTestRecordingActivity rec = start(MainVoiceTestRecordingActivity.class, new Intent());
        until(() -> rec.findViewById(R.id.tv_btn_submit).getVisibility() == View.GONE);
        assertEquals("学币不足，无法进行评测，快去挣学币吧！", ShadowToast.getTextOfLatestToast());
        rec.onBackPressed();                                            // nothing to leave: closes without asking
        assertTrue(rec.isFinishing());
    }

    @Test
    public void leavingTheEvaluationAsksFirst() {
        MainVoiceTestRecordingActivity rec = openEvaluation();
        // Both the back icon and the back key open the exit confirmation; cancel keeps the screen
        // and exit closes it.
        rec.findViewById(R.id.iv_back).performClick();
        Intent ask = shadowOf(rec).getNextStartedActivity();
        MainClickReadTestExitActivity exit = start(MainClickReadTestExitActivity.class, ask);
        exit.findViewById(R.id.tv_btn_cancel).performClick();
        shadowOf(rec).receiveResult(ask, shadowOf(exit).getResultCode(), null);
        assertTrue(!rec.isFinishing());
        rec.onBackPressed();
        ask = shadowOf(rec).getNextStartedActivity();
        exit = start(MainClickReadTestExitActivity.class, ask);
        exit.findViewById(R.id.tv_btn_exit).performClick();
        shadowOf(rec).receiveResult(ask, shadowOf(exit).getResultCode(), null);
        assertTrue(rec.isFinishing());
        // Leaving stores no evaluation report.
        assertEquals(0, server.data().getAsJsonArray("clickread_ass").size());
    }

    @Test
    public void aPageWithNothingToReadHasNoReport() {
        // Unit 102, page 2 has nothing to evaluate, so the result screen closes with a toast.
        CommonUtil.setUnitid("102");
        CommonUtil.setPage("2");
        MainTestResultActivity result = start(MainTestResultActivity.class, new Intent());
        until(result::isFinishing);
        assertEquals("本页暂无需要评测的内容", ShadowToast.getTextOfLatestToast());
    }
}
