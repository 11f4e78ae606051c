/*
 * Drives the homework screens as a pupil would: the pending list, the overview of a set, the
 * question pager, reports and redo flows. Results are checked against what the server stores. The
 * static helpers chain these steps. openFromPendingList opens a row's overview screen, pager takes
 * the started question pager and lets time pass so its pages exist, and view, spell and write act
 * on the page at a position. Tests rely on the pager moving on by itself after an answer, which
 * waitForPage polls for.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomework02picVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomework02txtVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomework13VPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkBrowseActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkExitActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkFinishActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkReportActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkWordChangeVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkWordConnectVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkWordVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworktodoActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainShareActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainTeacherNoteActivity;
import com.dortatix.ipeiyou.module_main.fragment.Homework13Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The homework jobs, each from the screen that starts it, against the replacement server. */
public class HomeworkJobsTest extends HomeworkTestSupport {

    /** The pending list as the class page opens it; a row's button opens that homework. */
    static MainHomeworktodoActivity openFromPendingList(int row) {
        // Starts the list with an empty intent and waits for its adapter, since the rows exist
        // only after the list answer arrives.
        MainHomeworkActivity list = start(MainHomeworkActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.lv_homework);
        until(() -> lv.getAdapter() != null);
        // The row's do button opens that set's overview. Once its count text begins with 共, the
        // questions have loaded.
        row(lv, row).findViewById(R.id.tv_do).performClick();
        MainHomeworktodoActivity todo = next(list, MainHomeworktodoActivity.class);
        until(() -> text(todo, R.id.tv_number).startsWith("共"));
        return todo;
    }

    /**
     * Takes the pager that the given screen started and advances time by 300, so its first pages
     * are built before a test touches them.
     */
    static MainHomeworkVPActivity pager(Activity from) {
        MainHomeworkVPActivity vp = next(from, MainHomeworkVPActivity.class);
        advance(300);
        return vp;
    }

    /**
     * Polls until the pager shows the given page, which it reaches on its own after an answer.
     */
    static void waitForPage(MainHomeworkVPActivity vp, int position) {
        ViewPager pager = vp.findViewById(R.id.vp_content);
        until(() -> pager.getCurrentItem() == position);
    }

    /**
     * Resolves the fragment at a pager position to its root view, where the answer controls are
     * looked up.
     */
    static View view(MainHomeworkVPActivity vp, int position) {
        return page(vp, position).getView();
    }

    /**
     * Taps tiles in the order given, so letters or words must be listed in the order that forms
     * the answer.
     */
    static void spell(MainHomeworkVPActivity vp, int position, String... letters) {
        GridView grid = view(vp, position).findViewById(R.id.gv_alfabet);
        for (String letter : letters) {
            tapTile(grid, letter);
        }
    }

    /**
     * Sets the typed answer straight into the field, then submits from the same page.
     */
    static void write(MainHomeworkVPActivity vp, int position, String answer) {
        ((EditText) view(vp, position).findViewById(R.id.et_content)).setText(answer);
        view(vp, position).findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void pendingHomeworkAndTestsAreListed() {
        MainHomeworkActivity list = start(MainHomeworkActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.lv_homework);
        until(() -> lv.getAdapter() != null);
        // Two items are pending: row 0 is a test and row 1 is homework, and each button is
        // labelled for its kind.
        assertEquals("共2个", text(list, R.id.tv_total));
        assertEquals("Unit 1 小测验", text(row(lv, 0), R.id.tv__title));
        assertEquals("做测验", text(row(lv, 0), R.id.tv_do));
        assertEquals("做作业", text(row(lv, 1), R.id.tv_do));

        // Opening row 1 passes its asid and the type homework to the overview screen.
        row(lv, 1).findViewById(R.id.tv_do).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MainHomeworktodoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("asid"));
        assertEquals("homework", open.getStringExtra("homeworkType"));
    }

    @Test
    public void homeworkShowsItsQuestionsAndARowOpensThatQuestion() {
        MainHomeworktodoActivity todo = openFromPendingList(1);
        // the type-3 question of this homework is not one this app shows
        assertEquals("共9题", text(todo, R.id.tv_number));
        // A set not yet started offers to start practice.
        assertEquals("开始练习", text(todo, R.id.tv_todo));

        ListView lv = todo.findViewById(R.id.lv_homework);
        // Tapping row 2 opens that question with its type tip. Numbers count from 1, so number is
        // 3.
        row(lv, 2).findViewById(R.id.cl_frame).performClick();
        Intent open = shadowOf(todo).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("number", 0));
        assertEquals("单项选择", open.getStringExtra("tips"));
    }

    @Test
    public void aStartedHomeworkContinuesOrIsReset() {
        MainHomeworktodoActivity first = openFromPendingList(1);
        // Only the first question is answered, which moves the pager to page 1 and marks the set
        // as started.
        first.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = pager(first);
        spell(vp, 0, "p", "p", "l");
        waitForPage(vp, 1);

        MainHomeworktodoActivity todo = openFromPendingList(1);
        // Reopened, the set offers to continue. Redo asks first; after OK it restarts at question
        // 1, and pupil 1001's stored answers for set 1 are cleared.
        assertEquals("继续练习", text(todo, R.id.tv_todo));
        todo.findViewById(R.id.tv_redo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        until(() -> shadowOf(todo).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(todo).getNextStartedActivity().getIntExtra("number", 0));
        assertNull(answers("1001", 1));
    }

    @Test
    public void everyQuestionTypeIsAnsweredAndSubmittedInPractice() {
        MainHomeworktodoActivity todo = openFromPendingList(1);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = pager(todo);

        // Each page moves on by itself once answered. Spelling pages take tiles, choice pages a
        // tap and typing pages a submit.
        spell(vp, 0, "p", "p", "l");                                   // type 1: a___e
        waitForPage(vp, 1);
        view(vp, 1).findViewById(R.id.cl_frame1).performClick();       // type 2, pictures
        waitForPage(vp, 2);
        view(vp, 2).findViewById(R.id.cl_b).performClick();            // type 9, text
        waitForPage(vp, 3);
        spell(vp, 3, "I", "like", "red", "apples");                    // type 4
        view(vp, 3).findViewById(R.id.tv_submit).performClick();
        waitForPage(vp, 4);
        write(vp, 4, "Are you a student?");                            // type 5, second accepted answer
        waitForPage(vp, 5);
        write(vp, 5, "I  like apples");                                // type 14
        waitForPage(vp, 6);
        spell(vp, 6, "c", "a", "t");                                   // type 15
        waitForPage(vp, 7);
        spell(vp, 7, "d", "o", "g");                                   // type 16
        waitForPage(vp, 8);
        // The last page is read aloud and left unanswered, so the score check below covers the
        // eight answered questions.
        assertTrue(page(vp, 8) instanceof Homework13Fragment);         // type 13, read aloud

        // Each listed question stored full marks of 10 for set 1.
        for (int question : new int[]{101, 102, 103, 104, 105, 107, 108, 109}) {
            assertEquals("question " + question, 10f, storedScore(1, question), 0f);
        }
        // The index shows the last of nine pages.
        assertEquals("9/9", text(vp, R.id.tv_index));
    }

    @Test
    public void aRecreatedWordConnectPageIsStillAnsweredAndSubmitted() {
        // The pager is set up and advanced by 300 so its pages exist, then recreated. The page
        // found afterwards must still take an answer.
        ActivityController<MainHomeworkWordConnectVPActivity> c = Robolectric.buildActivity(MainHomeworkWordConnectVPActivity.class).setup();
        advance(300);
        c.recreate();
        GridView grid = page(c.get(), 0).getView().findViewById(R.id.gv_alfabet);
        // Each space-separated token is one tile, the final full stop included.
        for (String word : "Eric was running from seven o'clock to eight o'clock this morning .".split(" ")) {
            tapTile(grid, word);
        }
        page(c.get(), 0).getView().findViewById(R.id.tv_submit).performClick();
        // After submit, the pager reaches page 1 within the advanced time, so the recreated page
        // still drives its pager.
        advance(450);
        assertEquals(1, ((ViewPager) c.get().findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void aTestIsSubmittedWithoutHintsAndEndsInTheReport() {
        MainHomeworktodoActivity todo = openFromPendingList(0);
        assertEquals("开始测验", text(todo, R.id.tv_todo));
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = pager(todo);

        view(vp, 0).findViewById(R.id.cl_a).performClick();            // wrong: "is"
        // In a test, the chosen answer is marked but no error mark appears. The pager moves on
        // only after submit.
        assertEquals(View.VISIBLE, view(vp, 0).findViewById(R.id.cl_item_test).getVisibility());
        assertEquals(View.GONE, view(vp, 0).findViewById(R.id.cl_a_error).getVisibility());
        view(vp, 0).findViewById(R.id.tv_submit).performClick();
        waitForPage(vp, 1);
        spell(vp, 1, "o", "o");                                        // b__k
        view(vp, 1).findViewById(R.id.tv_submit).performClick();
        waitForPage(vp, 2);
        write(vp, 2, "Good night.");
        // The last answer ends the test and starts the report.
        until(() -> shadowOf(vp).peekNextStartedActivity() != null);

        Intent report = shadowOf(vp).getNextStartedActivity();
        assertEquals(MainHomeworkReportActivity.class.getName(), report.getComponent().getClassName());
        // Two of three right gives 2/3 of 100, about 66.7, reported as 67 with one error. The
        // wrong answer is stored with score 0 under question 201 of set 2.
        assertEquals(67, report.getIntExtra("rp_score", 0));
        assertEquals("1", report.getStringExtra("rp_cnterr"));
        assertEquals(0f, storedScore(2, 201), 0f);
        assertTrue(vp.isFinishing());
    }

    @Test
    public void leavingTheQuestionsAsksFirst() {
        MainHomeworktodoActivity todo = openFromPendingList(1);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = pager(todo);
        // The back arrow does not leave directly; it starts the exit question screen. That intent
        // is started here by hand, its OK result is fed back, and the pager then finishes.
        vp.findViewById(R.id.iv_back).performClick();
        Intent ask = shadowOf(vp).getNextStartedActivity();
        MainHomeworkExitActivity exit = start(MainHomeworkExitActivity.class, ask);
        exit.findViewById(R.id.tv_btn_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        shadowOf(vp).receiveResult(ask, Activity.RESULT_OK, new Intent());
        assertTrue(vp.isFinishing());
    }

    @Test
    public void backFromTheSystemAsksFirstOnEveryQuestionPager() {
        MainHomeworktodoActivity todo = openFromPendingList(1);
        todo.findViewById(R.id.tv_todo).performClick();
        // One instance of each question pager kind: the first opened from real homework, the rest
        // with empty intents.
        Activity[] pagers = {pager(todo), start(MainHomework02picVPActivity.class, new Intent()),
                start(MainHomework02txtVPActivity.class, new Intent()), start(MainHomework13VPActivity.class, new Intent()),
                start(MainHomeworkWordVPActivity.class, new Intent()), start(MainHomeworkWordConnectVPActivity.class, new Intent()),
                start(MainHomeworkWordChangeVPActivity.class, new Intent())};
        for (Activity a : pagers) {
            // System back must leave each pager open and start the exit question screen instead.
            a.onBackPressed();
            assertTrue(a.getLocalClassName(), !a.isFinishing());
            assertEquals(MainHomeworkExitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theReportIsSharedAndTheHomeworkRedone() {
        MainHomeworktodoActivity todo = openFromPendingList(0);
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = pager(todo);
        // Choosing C is right, so with the other two answers the report shows 100 and no errors.
        view(vp, 0).findViewById(R.id.cl_c).performClick();
        view(vp, 0).findViewById(R.id.tv_submit).performClick();
        waitForPage(vp, 1);
        spell(vp, 1, "o", "o");
        view(vp, 1).findViewById(R.id.tv_submit).performClick();
        waitForPage(vp, 2);
        write(vp, 2, "Good night.");
        until(() -> shadowOf(vp).peekNextStartedActivity() != null);
        MainHomeworkReportActivity report = next(vp, MainHomeworkReportActivity.class);
        assertEquals("100", text(report, R.id.tv_score_number));
        assertEquals("0", text(report, R.id.tv_error_number));
        assertEquals("测验报告", text(report, R.id.tv_name));

        // The share button passes the score text to the share screen.
        report.findViewById(R.id.iv_fengxiang).performClick();
        Intent share = shadowOf(report).getNextStartedActivity();
        assertEquals(MainShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("100", share.getStringExtra("tv_score"));

        // Redo from the report asks first. After OK it restarts the pager at question 1 and clears
        // the stored answers of set 2.
        report.findViewById(R.id.tv_redo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        until(() -> shadowOf(report).peekNextStartedActivity() != null);
        Intent again = shadowOf(report).getNextStartedActivity();
        assertEquals(MainHomeworkVPActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("number", 0));
        assertNull(answers("1001", 2));
    }

    @Test
    public void aUnitTestIsDoneFromTheTextbookPage() {
        // The extras the textbook screen needs to list the units of book 1.
        Intent book = new Intent().putExtra("bookid", 1).putExtra("subClass", 10).putExtra("iv_book", "")
                .putExtra("tv_book_name", "三年级英语上册").putExtra("tv_book_note", "人教版PEP");
        MainBookActivity units = start(MainBookActivity.class, book);
        ListView lv = units.findViewById(R.id.lv_unit);
        until(() -> lv.getAdapter() != null);
        // Row 0's unit test opens its 2 questions, and answering both right gives 100.
        row(lv, 0).findViewById(R.id.cl_unittest_intest).performClick();
        MainHomeworktodoActivity todo = next(units, MainHomeworktodoActivity.class);
        until(() -> "共2题".equals(text(todo, R.id.tv_number)));
        todo.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity vp = pager(todo);
        view(vp, 0).findViewById(R.id.cl_a).performClick();
        view(vp, 0).findViewById(R.id.tv_submit).performClick();
        waitForPage(vp, 1);
        spell(vp, 1, "r", "e", "d");
        view(vp, 1).findViewById(R.id.tv_submit).performClick();
        until(() -> shadowOf(vp).peekNextStartedActivity() != null);
        assertEquals(100, shadowOf(vp).getNextStartedActivity().getIntExtra("rp_score", 0));

        // Opened again, the unit row shows the score, and its unit-test button now leads to
        // browsing rather than doing.
        MainBookActivity again = start(MainBookActivity.class, book);
        ListView lv2 = again.findViewById(R.id.lv_unit);
        until(() -> lv2.getAdapter() != null);
        assertEquals("100分", text(row(lv2, 0), R.id.tv_intest_status));
        row(lv2, 0).findViewById(R.id.cl_unittest_intest).performClick();
        assertEquals(MainHomeworkBrowseActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedHomeworkShowsTheTeachersComment() {
        MainHomeworkFinishActivity list = start(MainHomeworkFinishActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.lv_homework);
        until(() -> lv.getAdapter() != null);
        View row = row(lv, 0);
        assertEquals("Starter 预备作业", text(row, R.id.tv__title));
        // The first finished item's teacher button opens the comment screen with the teacher's
        // text.
        row.findViewById(R.id.tv_teacher).performClick();
        MainTeacherNoteActivity note = next(list, MainTeacherNoteActivity.class);
        assertEquals("书写认真，继续加油！", text(note, R.id.tv_comm));
    }

    @Test
    public void aFinishedHomeworkIsBrowsedAndItsWrongAnswersRedone() {
        MainHomeworkFinishActivity list = start(MainHomeworkFinishActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.lv_homework);
        until(() -> lv.getAdapter() != null);

        // Browsing shows the set's 2 questions. Tapping row 1 opens the pager at page 1 with the
        // pupil's stored answer A.
        row(lv, 0).findViewById(R.id.tv_browse).performClick();
        MainHomeworkBrowseActivity browse = next(list, MainHomeworkBrowseActivity.class);
        until(() -> "共2题".equals(text(browse, R.id.tv_number)));
        row(browse.findViewById(R.id.lv_homework), 1).findViewById(R.id.cl_frame).performClick();
        MainHomeworkVPActivity vp = pager(browse);
        waitForPage(vp, 1);
        assertEquals("你的答案：A", text(view(vp, 1), R.id.tv_answer_user));

        // The error button lists only the 1 wrong question. Answering B when redoing it finishes
        // the pager with a done toast.
        row(lv, 0).findViewById(R.id.tv_error).performClick();
        MainHomeworkBrowseActivity wrong = next(list, MainHomeworkBrowseActivity.class);
        until(() -> "共1题".equals(text(wrong, R.id.tv_number)));
        wrong.findViewById(R.id.tv_todo).performClick();
        MainHomeworkVPActivity redo = pager(wrong);
        view(redo, 0).findViewById(R.id.cl_b).performClick();
        until(redo::isFinishing);
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());

        // Opening the wrong-answer list again, with a copy of the same intent, shows 0 questions
        // and an empty-list toast, so the right redo took it off the wrong list.
        MainHomeworkBrowseActivity none = start(MainHomeworkBrowseActivity.class, new Intent(wrong.getIntent()));
        until(() -> "共0题".equals(text(none, R.id.tv_number)));
        assertEquals("空空如也", ShadowToast.getTextOfLatestToast());
    }
}
