/*
 * Drives the homework flow against a fake server and checks its rules. A pupil opens homework 1
 * from the pending list and answers in the question pager by spelling, picking or writing. The
 * tests then read back the scores and answers the server stored. Timing rests on the fake clock
 * (advance, until, waitForPage), because a wrong answer stays marked for 2.5 s before it is
 * cleared. Other tests cover the sample pagers, opening from a message intent, a withdrawn
 * homework and paging of the finished list, while submit posts answers directly so that scoring
 * can be checked for each question type.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomework02picVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomework02txtVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomework13VPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkFinishActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkWordChangeVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkWordVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworktodoActivity;
import com.dortatix.ipeiyou.module_main.entity.AlfabetItemEntity;
import com.dortatix.ipeiyou.module_main.entity.AnswerApiEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** The rules the homework jobs rest on. */
public class HomeworkRulesTest extends HomeworkTestSupport {

    /**
     * Question 101 is spelled wrong once, which shows the flag, then spelled right after the clear
     * and still scores 10. Question 102 is missed twice, which reveals the right picture, moves
     * the pager on and stores 0 with the last pick.
     */
    @Test
    public void practiceGivesOneMoreTryThenShowsTheAnswer() {
        MainHomeworktodoActivity todo = HomeworkJobsTest.openFromPendingList(1);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = HomeworkJobsTest.pager(todo);

        HomeworkJobsTest.spell(vp, 0, "e", "a", "p");                   // a e a p e: wrong
        View word = HomeworkJobsTest.view(vp, 0);
        assertEquals(View.VISIBLE, word.findViewById(R.id.iv_flag).getVisibility());
        // 2600 ms passes the 2.5 s clearing delay with a margin, so the letters are free again for
        // the second try.
        advance(2600);                                                  // cleared for the second try
        HomeworkJobsTest.spell(vp, 0, "p", "p", "l");
        HomeworkJobsTest.waitForPage(vp, 1);
        assertEquals(10f, storedScore(1, 101), 0f);

        View pictures = HomeworkJobsTest.view(vp, 1);
        pictures.findViewById(R.id.cl_frame2).performClick();
        pictures.findViewById(R.id.cl_frame3).performClick();
        // After two misses the right picture in frame 1 is revealed instead of a third try.
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.cl_image1_right).getVisibility());
        HomeworkJobsTest.waitForPage(vp, 2);
        assertEquals(0f, storedScore(1, 102), 0f);
        // The stored answer is the last pick, so frame 3 maps to C.
        assertEquals("C", answers("1001", 1).getAsJsonObject("102").get("user_answer").getAsString());
    }

    /**
     * Grid cells are recycled. Asking for tile 1's view with tile 0's cell as convertView rebinds
     * that cell, and the tap must then use up tile 1, not tile 0.
     */
    @Test
    public void aReusedLetterTilePicksTheLetterItNowShows() {
        MainHomeworktodoActivity todo = HomeworkJobsTest.openFromPendingList(1);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = HomeworkJobsTest.pager(todo);
        GridView grid = HomeworkJobsTest.view(vp, 0).findViewById(R.id.gv_alfabet);
        // A fresh cell bound to tile 0, which is reused as the convertView on the next line.
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, cell, grid).findViewById(R.id.tv_alfabet).performClick();  // tile 0's cell now shows tile 1
        assertTrue(((AlfabetItemEntity) grid.getAdapter().getItem(0)).getEnable());
        assertFalse(((AlfabetItemEntity) grid.getAdapter().getItem(1)).getEnable());
    }

    /**
     * While a wrong answer is marked, further input must not count as another miss. Once a
     * question has ended, later taps must not change what was stored.
     */
    @Test
    public void tapsWhileAnAnswerIsMarkedAreIgnored() {
        MainHomeworktodoActivity todo = HomeworkJobsTest.openFromPendingList(1);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = HomeworkJobsTest.pager(todo);

        HomeworkJobsTest.spell(vp, 0, "e", "a", "p");                   // wrong: cleared after 2.5 s
        // Deleting and refilling the last letter during the mark must not start another check, so
        // the answer panel stays hidden.
        HomeworkJobsTest.view(vp, 0).findViewById(R.id.iv_back_delete).performClick();
        HomeworkJobsTest.spell(vp, 0, "l");                             // refilled before that: no second miss
        assertEquals(View.GONE, HomeworkJobsTest.view(vp, 0).findViewById(R.id.cl_answer).getVisibility());
        advance(2600);
        HomeworkJobsTest.spell(vp, 0, "p", "p", "l");
        HomeworkJobsTest.waitForPage(vp, 1);

        HomeworkJobsTest.view(vp, 1).findViewById(R.id.cl_frame1).performClick();   // right, then another
        HomeworkJobsTest.view(vp, 1).findViewById(R.id.cl_frame2).performClick();
        HomeworkJobsTest.waitForPage(vp, 2);
        // Only the first pick, the right answer A, is kept.
        assertEquals("A", answers("1001", 1).getAsJsonObject("102").get("user_answer").getAsString());
        for (int option : new int[]{R.id.cl_a, R.id.cl_c, R.id.cl_d}) {               // a third wrong pick
            HomeworkJobsTest.view(vp, 2).findViewById(option).performClick();
        }
        HomeworkJobsTest.waitForPage(vp, 3);
        // Two misses (A, then C) end question 103, so the third tap on D is ignored and C is
        // stored.
        assertEquals("C", answers("1001", 1).getAsJsonObject("103").get("user_answer").getAsString());

        // Question 104 is built from word tiles and is only checked on an explicit submit.
        HomeworkJobsTest.spell(vp, 3, "I", "like", "red", "apples");
        HomeworkJobsTest.view(vp, 3).findViewById(R.id.tv_submit).performClick();
        HomeworkJobsTest.waitForPage(vp, 4);
        HomeworkJobsTest.write(vp, 4, "Are you a pupil");               // wrong, then submitted again at once
        HomeworkJobsTest.view(vp, 4).findViewById(R.id.tv_submit).performClick();
        // A submit during the mark does not check again, so the answer panel stays hidden.
        assertEquals(View.GONE, HomeworkJobsTest.view(vp, 4).findViewById(R.id.cl_answer).getVisibility());
        advance(2600);
        HomeworkJobsTest.write(vp, 4, "Are you a pupil?");
        HomeworkJobsTest.waitForPage(vp, 5);
        // The corrected sentence, entered after the delay, earns the full 10.
        assertEquals(10f, storedScore(1, 105), 0f);
    }

    /**
     * With only a title in the intent, the pager starts at question 1. Spelling apple moves it on,
     * and the index 2/9 shows homework 1 has nine questions.
     */
    @Test
    public void withoutAQuestionNumberThePagerOpensTheFirstQuestion() {
        HomeworkJobsTest.openFromPendingList(1);                        // loads the homework's questions
        MainHomeworkVPActivity vp = start(MainHomeworkVPActivity.class, new Intent().putExtra("title", "Unit 1"));
        advance(300);
        HomeworkJobsTest.spell(vp, 0, "p", "p", "l");
        HomeworkJobsTest.waitForPage(vp, 1);
        assertEquals("2/9", text(vp, R.id.tv_index));
    }

    @Test
    public void theSamplePagersShowTheirQuestionsAndTakeRightAnswers() {
        MainHomework02picVPActivity pic = start(MainHomework02picVPActivity.class, new Intent());
        MainHomework02txtVPActivity txt = start(MainHomework02txtVPActivity.class, new Intent());
        MainHomeworkWordVPActivity word = start(MainHomeworkWordVPActivity.class, new Intent());
        MainHomework13VPActivity read = start(MainHomework13VPActivity.class, new Intent());
        MainHomeworkWordChangeVPActivity change = start(MainHomeworkWordChangeVPActivity.class, new Intent());
        // Gives all five pagers time to lay out before their first pages are read.
        advance(300);
        // Only the picture pager's count is checked, since its sample has three questions.
        assertEquals("1/3", text(pic, R.id.tv_index));
        page(pic, 0).getView().findViewById(R.id.cl_frame1).performClick();   // apple
        page(txt, 0).getView().findViewById(R.id.cl_b).performClick();        // B 洗，洗涤
        for (String letter : new String[]{"r", "i", "g"}) {                     // o___n: orign
            tapTile(page(word, 0).getView().findViewById(R.id.gv_alfabet), letter);
        }
        // The read-aloud page moves on when its score screen returns with request code 5000 and
        // RESULT_OK.
        page(read, 0).onActivityResult(5000, Activity.RESULT_OK, null);       // 下一题 on the score screen
        // The word-change pager is answered twice, and each answer must move it one page on before
        // the next is typed.
        String[] right = {"Lily and Lucy's", "How many have"};
        for (int i = 0; i < right.length; i++) {
            View view = page(change, i).getView();
            ((EditText) view.findViewById(R.id.et_content)).setText(right[i]);
            view.findViewById(R.id.tv_submit).performClick();
            // A final copy of i for use in the lambda.
            int next = i + 1;
            until(() -> change.<ViewPager>findViewById(R.id.vp_content).getCurrentItem() == next);
        }
        // Every other pager must have reached its second page.
        for (FragmentActivity pager : new FragmentActivity[]{pic, txt, word, read}) {
            until(() -> pager.<ViewPager>findViewById(R.id.vp_content).getCurrentItem() == 1);
        }
    }

    /**
     * Each case posts one answer to homework 1 and checks the stored score: 10 for right, 0
     * otherwise. Spelling, word order and punctuation count, while letter case for 102 and the
     * double and trailing spaces for 104 do not.
     */
    @Test
    public void eachQuestionTypeIsScoredAgainstItsRightAnswer() throws Exception {
        Object[][] cases = {
                {101, "appel", 0f}, {101, "apple", 10f},
                {102, "a", 10f}, {103, "C", 0f},
                {104, "I like apples red", 0f}, {104, "I  like red apples ", 10f},
                {105, "Are you a pupil", 0f}, {105, "Are you a pupil?", 10f},
                {107, "I like apples.", 10f}, {108, "cot", 0f}, {109, "dog", 10f},
        };
        for (Object[] c : cases) {
            submit((Integer) c[0], (String) c[1], null);
            assertEquals(c[0] + " " + c[1], (Float) c[2], storedScore(1, (Integer) c[0]), 0f);
        }
        // Question 106 is read aloud, and its score comes from the report. 75 out of 100 becomes
        // 7.5 out of 10, and the report's score is also stored as sent.
        JSONObject report = new JSONObject().put("score", "75");
        submit(106, "", report);                                        // read aloud: the evaluation's score
        assertEquals(7.5f, storedScore(1, 106), 0.01f);
        assertEquals("75", answers("1001", 1).getAsJsonObject("106").get("report_score").getAsString());
    }

    @Test
    public void aMessageOpensOnlyItsHomeworkAndSaysWhenItIsDone() {
        Intent message = new Intent().putExtra("todo", true).putExtra("title", "Unit 1 小测验")
                .putExtra("asid", "2").putExtra("hwid", "12").putExtra("homeworkType", "exam");
        MainHomeworkActivity one = start(MainHomeworkActivity.class, message);
        until(() -> ((ListView) one.findViewById(R.id.lv_homework)).getAdapter() != null);
        assertEquals("共1个", text(one, R.id.tv_total));

        Intent done = new Intent().putExtra("todo", true).putExtra("title", "Starter 预备作业")
                .putExtra("asid", "6").putExtra("hwid", "16").putExtra("homeworkType", "homework");
        MainHomeworkActivity none = start(MainHomeworkActivity.class, done);
        until(() -> ((ListView) none.findViewById(R.id.lv_homework)).getAdapter() != null);
        assertEquals("共0个", text(none, R.id.tv_total));
        assertEquals("Starter 预备作业\n已完成", ShadowToast.getTextOfLatestToast());
    }

    /**
     * For assignment 3 the server answers that the homework was withdrawn. The activity shows that
     * toast and finishes after a short delay.
     */
    @Test
    public void aWithdrawnHomeworkCloses() {
        Intent open = new Intent().putExtra("tv_title", "Unit 2 课后作业").putExtra("tv_content", "")
                .putExtra("asid", "3").putExtra("hwid", "13").putExtra("homeworkType", "homework")
                .putExtra("bookName", "").putExtra("txtBtn", "做作业").putExtra("unit", "");
        MainHomeworktodoActivity todo = start(MainHomeworktodoActivity.class, open);
        until(() -> "作业已被撤销".equals(ShadowToast.getTextOfLatestToast()));
        // 1100 ms covers the delay between the toast and finish.
        advance(1100);
        assertTrue(todo.isFinishing());
    }

    /**
     * Sixty copies of the first result, each ending one minute earlier than the last, give 61
     * results. The list loads 50 at first and asks for more only when it is scrolled to the end
     * and goes idle.
     */
    @Test
    public void theFinishedListPagesAsItScrolls() {
        JsonArray results = server.data().getAsJsonArray("hw_results");
        JsonObject seed = results.get(0).getAsJsonObject();
        for (int i = 1; i <= 60; i++) {
            JsonObject r = seed.deepCopy();
            r.addProperty("endtime", seed.get("endtime").getAsInt() - i * 60);
            results.add(r);
        }
        MainHomeworkFinishActivity finished = start(MainHomeworkFinishActivity.class, new Intent());
        ListView lv = finished.findViewById(R.id.lv_homework);
        until(() -> lv.getAdapter() != null);
        assertEquals(50, lv.getAdapter().getCount());

        // First visible row 45 plus 5 visible rows reaches the total of 50, the last row. Going
        // idle there fetches the next page, which holds the other 11.
        finished.onScroll(lv, 45, 5, 50);
        finished.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> lv.getAdapter().getCount() == 61);

        // At the end of all 61 rows the next request returns nothing, so the no-more toast shows
        // and the count stays at 61.
        finished.onScroll(lv, 56, 5, 61);
        finished.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> "没有更多的作业了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(61, lv.getAdapter().getCount());
    }

    /** Sends one answer to homework 1 as the question pager does. */
    private static void submit(int question, String answer, JSONObject report) {
        // A one-slot array lets the anonymous listener hand the reply back to the test.
        AnswerApiEntity[] got = new AnswerApiEntity[1];
        // The answer is sent as Base64 of the text's bytes in the platform charset. Score is
        // always posted as 0, yet the stored scores differ, so the server does the scoring. The
        // ass flag is 1 only when a read-aloud report is attached.
        HttpClient.Builder b = new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_subhomework")
                .params("userid", CommonUserUtil.getUid()).params("token", CommonUserUtil.getToken())
                .params("asid", "1").params("hwid", "11").params("topicid", "" + question).params("id", "" + question)
                .params("type", "homework").params("answer", Base64.getEncoder().encodeToString(answer.getBytes()))
                .params("score", "0").params("audio", "").params("first", "1").params("last", "0")
                .params("ass", report == null ? "0" : "1").params("time", "5");
        if (report != null) {
            b.params("report", report);
        }
        b.postJson().bodyType(DataType.JSON_OBJECT, AnswerApiEntity.class).build().post(new OnResultListener<AnswerApiEntity>() {
            @Override
            public void onSuccess(AnswerApiEntity bean) {
                got[0] = bean;
            }
        });
        // Blocks on the fake clock until onSuccess has stored the reply.
        waitFor(() -> got[0] != null);
        assertEquals(0, got[0].getResult());
    }
}
