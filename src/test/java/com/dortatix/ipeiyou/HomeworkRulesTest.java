package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkFinishActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworktodoActivity;
import com.dortatix.ipeiyou.module_main.entity.AnswerApiEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** The rules the homework jobs rest on. */
public class HomeworkRulesTest extends HomeworkTestSupport {

    @Test
    public void practiceGivesOneMoreTryThenShowsTheAnswer() {
        MainHomeworktodoActivity todo = HomeworkJobsTest.openFromPendingList(1);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = HomeworkJobsTest.pager(todo);

        HomeworkJobsTest.spell(vp, 0, "e", "a", "p");                   // a e a p e: wrong
        View word = HomeworkJobsTest.view(vp, 0);
        assertEquals(View.VISIBLE, word.findViewById(R.id.iv_flag).getVisibility());
        advance(2600);                                                  // cleared for the second try
        HomeworkJobsTest.spell(vp, 0, "p", "p", "l");
        HomeworkJobsTest.waitForPage(vp, 1);
        assertEquals(10f, storedScore(1, 101), 0f);

        View pictures = HomeworkJobsTest.view(vp, 1);
        pictures.findViewById(R.id.cl_frame2).performClick();
        pictures.findViewById(R.id.cl_frame3).performClick();
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.cl_image1_right).getVisibility());
        HomeworkJobsTest.waitForPage(vp, 2);
        assertEquals(0f, storedScore(1, 102), 0f);
        assertEquals("C", answers("1001", 1).getAsJsonObject("102").get("user_answer").getAsString());
    }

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

    @Test
    public void aWithdrawnHomeworkCloses() {
        Intent open = new Intent().putExtra("tv_title", "Unit 2 课后作业").putExtra("tv_content", "")
                .putExtra("asid", "3").putExtra("hwid", "13").putExtra("homeworkType", "homework")
                .putExtra("bookName", "").putExtra("txtBtn", "做作业").putExtra("unit", "");
        MainHomeworktodoActivity todo = start(MainHomeworktodoActivity.class, open);
        until(() -> "作业已被撤销".equals(ShadowToast.getTextOfLatestToast()));
        advance(1100);
        assertTrue(todo.isFinishing());
    }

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

        finished.onScroll(lv, 45, 5, 50);
        finished.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> lv.getAdapter().getCount() == 61);

        finished.onScroll(lv, 56, 5, 61);
        finished.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> "没有更多的作业了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(61, lv.getAdapter().getCount());
    }

    /** Sends one answer to homework 1 as the question pager does. */
    private static void submit(int question, String answer, JSONObject report) {
        AnswerApiEntity[] got = new AnswerApiEntity[1];
        HttpClient.Builder b = new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL).url("py_subhomework")
                .params("userid", CommonUserUtil.getUid()).params("token", CommonUserUtil.getToken())
                .params("asid", "1").params("hwid", "11").params("topicid", "" + question).params("id", "" + question)
                .params("type", "homework").params("answer", Base64.getEncoder().encodeToString(answer.getBytes()))
                .params("score", "0").params("audio", "").params("first", "1").params("last", "0")
                .params("ass", report == null ? "0" : "1").params("time", "5");
        if (report != null) {
            b.params("report", report);
        }
        b.postJson().bodyType(3, AnswerApiEntity.class).build().post(new OnResultListener<AnswerApiEntity>() {
            @Override
            public void onSuccess(AnswerApiEntity bean) {
                got[0] = bean;
            }
        });
        waitFor(() -> got[0] != null);
        assertEquals(0, got[0].getResult());
    }
}
