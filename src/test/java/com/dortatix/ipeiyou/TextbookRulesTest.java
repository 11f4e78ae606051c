/*
 * Checks the rules the textbook screens keep, each against server data changed just for that test.
 * A unit level opens only once the levels before it are recorded as passed. A first wrong answer
 * offers a retry and a second fails the level, and back always goes through an exit screen. The
 * fail and pass screens hand their result back through the level, and refused, failed or late
 * server answers are handled. hub starts the unit's game hub and waits until it can be clicked.
 * unit1 finds unit 101 in the server's data so that a test can edit its words, games or title
 * before the screens load.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookWordsGameActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainGamePassActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainGameRetryActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainNoPassActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameExitActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameOneVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameThreeVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameTwoVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordStudyExitActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordStudyReportActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordStudyVPActivity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.server.ReplacementServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the textbook jobs rest on: answers, the retry limit, level unlocking, pass and fail. */
public class TextbookRulesTest extends TextbookTestSupport {

    private MainWordGameHomeActivity hub() {
        MainWordGameHomeActivity hub = start(MainWordGameHomeActivity.class, TextbookJobsTest.unit());
        // Waiting for tv_game1's listener keeps the test's clicks from landing before the hub is
        // ready.
        until(() -> hub.findViewById(R.id.tv_game1).hasOnClickListeners());
        return hub;
    }

    /** Unit 1 as the server keeps it (its words and its level games). */
    private static JsonObject unit1() {
        // Returns the object held in the server's data itself, so edits made to it show up in the
        // server's later answers.
        for (JsonElement e : server.data().getAsJsonArray("units")) {
            if (e.getAsJsonObject().get("id").getAsInt() == 101) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no unit 101");
    }

    @Test
    public void aLevelOpensOnlyWhenTheServerHasTheLevelsBeforeItPassed() {
        // With only 201 passed, level 3 stays closed: nothing is started half a second after its
        // click. Level 2 opens.
        passed("unitgame", 201);
        MainWordGameHomeActivity hub = hub();
        hub.findViewById(R.id.tv_game3).performClick();
        advance(500);
        assertNull(shadowOf(hub).peekNextStartedActivity());
        hub.findViewById(R.id.tv_game2).performClick();
        opened(hub, MainWordGameTwoVPActivity.class);
    }

    @Test
    public void aUnitWithTwoGamesEndsWhenItsSecondLevelIsPassed() {
        // Unit 101 gets only games 201 and 202. Passing level 2 therefore ends the unit: the hub
        // shows the end toast and finishes.
        unit1().add("games", JsonParser.parseString("[201,202]"));
        passed("unitgame", 201);
        MainWordGameHomeActivity hub = hub();
        hub.findViewById(R.id.tv_game2).performClick();
        Intent level2 = opened(hub, MainWordGameTwoVPActivity.class);
        MainWordGameTwoVPActivity two = start(MainWordGameTwoVPActivity.class, level2);
        TextbookJobsTest.spellAll(two, TextbookJobsTest.UNIT1, true);
        next(two, MainGamePassActivity.class).findViewById(R.id.tv_btn_next).performClick();
        shadowOf(hub).receiveResult(level2, Activity.RESULT_OK, null);
        assertEquals("闯关结束", ShadowToast.getTextOfLatestToast());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void aBackThatReachesOnBackPressedStillAsksBeforeLeaving() {
        MainWordStudyVPActivity study = start(MainWordStudyVPActivity.class, TextbookJobsTest.unit());
        // Calling onBackPressed directly must still open the exit screen and leave this screen
        // running.
        study.onBackPressed();
        assertFalse(study.isFinishing());
        opened(study, MainWordStudyExitActivity.class);

        // With 201 and 202 passed all three unit levels open. Book level 301 is added, and each of
        // the four gets the same back check.
        passed("unitgame", 201);
        passed("unitgame", 202);
        MainWordGameHomeActivity hub = hub();
        hub.findViewById(R.id.tv_game1).performClick();
        Activity one = start(MainWordGameOneVPActivity.class, opened(hub, MainWordGameOneVPActivity.class));
        hub.findViewById(R.id.tv_game2).performClick();
        Activity two = start(MainWordGameTwoVPActivity.class, opened(hub, MainWordGameTwoVPActivity.class));
        hub.findViewById(R.id.tv_game3).performClick();
        Activity three = start(MainWordGameThreeVPActivity.class, opened(hub, MainWordGameThreeVPActivity.class));
        Activity book = start(MainWordGameVPActivity.class, new Intent().putExtra("bookid", "1")
                .putExtra("gameid", "301").putExtra("level", "第1关").putExtra("gameno", "第1关"));
        for (Activity level : new Activity[]{one, two, three, book}) {
            level.onBackPressed();
            assertFalse(level.isFinishing());
            opened(level, MainWordGameExitActivity.class);
        }
    }

    @Test
    public void levelTwoWaitsUnderItsFailOrPassScreenAndHandsItsOkOn() {
        passed("unitgame", 201);
        MainWordGameHomeActivity hub = hub();
        hub.findViewById(R.id.tv_game2).performClick();
        Intent level = opened(hub, MainWordGameTwoVPActivity.class);
        MainWordGameTwoVPActivity two = start(MainWordGameTwoVPActivity.class, level);
        until(() -> page(two, 0) != null && page(two, 0).getView() != null);
        GridView grid = page(two, 0).getView().findViewById(R.id.gv_alfabet);
        // On the first page ("ruler", middle "ule"), tapping l, u, e spells the middle in the
        // wrong order.
        for (String letter : new String[]{"l", "u", "e"}) {
            TextbookJobsTest.tapTile(grid, letter);
        }
        // OK from the retry screen leads to the fail screen. The level keeps running under it and
        // hands the fail screen's OK on as its own RESULT_OK.
        shadowOf(two).receiveResult(opened(two, MainGameRetryActivity.class), Activity.RESULT_OK, null);
        Intent fail = opened(two, MainNoPassActivity.class);
        assertFalse(two.isFinishing());
        shadowOf(two).receiveResult(fail, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());

        // A second run with the same intent spells every word correctly. The level finishes only
        // when the pass screen returns OK, and it passes that OK on.
        MainWordGameTwoVPActivity again = start(MainWordGameTwoVPActivity.class, level);
        TextbookJobsTest.spellAll(again, TextbookJobsTest.UNIT1, true);
        Intent pass = opened(again, MainGamePassActivity.class);
        assertFalse(again.isFinishing());
        shadowOf(again).receiveResult(pass, Activity.RESULT_OK, null);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void firstWrongAnswerOffersARetryAndTheSecondFailsTheLevel() {
        MainWordGameHomeActivity hub = hub();
        hub.findViewById(R.id.tv_game1).performClick();
        Intent level = opened(hub, MainWordGameOneVPActivity.class);
        MainWordGameOneVPActivity one = start(MainWordGameOneVPActivity.class, level);
        until(() -> page(one, 0) != null && page(one, 0).getView() != null);
        View first = page(one, 0).getView();
        // cl_b is wrong on page 1, where the right answer sits at place 0. Its error mark shows,
        // and cancelling the retry screen returns to the same page.
        tap(first, R.id.cl_b);
        assertEquals(View.VISIBLE, first.findViewById(R.id.cl_b_error).getVisibility());
        shadowOf(one).receiveResult(opened(one, MainGameRetryActivity.class), Activity.RESULT_CANCELED, null);
        // The second wrong answer, plus 300 ms, opens the fail screen and finishes the level with
        // no record stored for 201.
        tap(first, R.id.cl_c);
        advance(300);
        MainNoPassActivity fail = start(MainNoPassActivity.class, opened(one, MainNoPassActivity.class));
        assertTrue(one.isFinishing());
        assertEquals(0, records("1001", "unitgame", 201));

        // Retry on the fail screen, followed by the hub's cancelled result, reopens level 1 and
        // leaves the redo flag false.
        fail.findViewById(R.id.tv_btn_retry).performClick();
        shadowOf(hub).receiveResult(level, Activity.RESULT_CANCELED, null);
        opened(hub, MainWordGameOneVPActivity.class);
        assertFalse(CommonUtil.getRedoGame());
    }

    @Test
    public void aWrongSpellingIsMarkedAndOffersARetry() {
        passed("unitgame", 201);
        MainWordGameHomeActivity hub = hub();
        hub.findViewById(R.id.tv_game2).performClick();
        MainWordGameTwoVPActivity two = start(MainWordGameTwoVPActivity.class, opened(hub, MainWordGameTwoVPActivity.class));
        until(() -> page(two, 0) != null && page(two, 0).getView() != null);
        View first = page(two, 0).getView();
        GridView grid = first.findViewById(R.id.gv_alfabet);
        for (String letter : new String[]{"l", "u", "e"}) {
            TextbookJobsTest.tapTile(grid, letter);
        }
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_flag).getVisibility());
        opened(two, MainGameRetryActivity.class);
    }

    @Test
    public void theServerRefusesABookLevelWhoseEarlierLevelsAreNotPassed() {
        // Game 302 is asked for while 301 is unpassed. The server refuses it, the screen shows
        // "网络错误" and no page is built.
        MainWordGameVPActivity vp = start(MainWordGameVPActivity.class, new Intent().putExtra("bookid", "1")
                .putExtra("gameid", "302").putExtra("level", "第2关").putExtra("gameno", "第2关").putExtra("nextgame", 1));
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertNull(page(vp, 0));
    }

    @Test
    public void aBookLevelThatCannotBeFetchedSaysSoAndDropsTheWait() throws Exception {
        // With the server stopped, the request fails. It is restarted in finally so that later
        // tests have a server even if the wait fails.
        server.stop();
        try {
            start(MainWordGameVPActivity.class, new Intent().putExtra("bookid", "1")
                    .putExtra("gameid", "301").putExtra("level", "第1关").putExtra("gameno", "第1关"));
            until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            server = ReplacementServer.start();
        }
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // After the failure, the wait dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBookGameListThatComesAfterTheScreenIsLeftIsLeftAlone() {
        MainBookWordsGameActivity list;
        synchronized (server) {   // the server answers once the screen is gone
            ActivityController<MainBookWordsGameActivity> c = Robolectric.buildActivity(MainBookWordsGameActivity.class,
                    new Intent().putExtra("bookid", 1).putExtra("bookimg", "").putExtra("booktitle", "三年级英语上册")).setup();
            list = c.get();
            c.pause().stop().destroy();
        }
        // The late answer comes after the screen is destroyed, so the title stays empty and the
        // list is never filled.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((TextView) list.findViewById(R.id.tv__title)).getText().toString());
    }

    @Test
    public void aFailedBookLevelRetriedStartsAgainWithoutLeavingARedo() {
        MainWordGameVPActivity vp = start(MainWordGameVPActivity.class, new Intent().putExtra("bookid", "1")
                .putExtra("gameid", "301").putExtra("level", "第1关").putExtra("gameno", "第1关").putExtra("nextgame", 1));
        until(() -> page(vp, 0) != null && page(vp, 0).getView() != null);
        View first = page(vp, 0).getView();
        // Two wrong taps end the level. The right option, cl_a, is then marked, and the fail
        // screen opens after 1500 ms.
        tap(first, R.id.cl_b);
        tap(first, R.id.cl_c);
        assertEquals(View.VISIBLE, first.findViewById(R.id.cl_a_right).getVisibility());
        advance(1500);
        Intent noPass = opened(vp, MainNoPassActivity.class);
        start(MainNoPassActivity.class, noPass).findViewById(R.id.tv_btn_retry).performClick();
        // Retry and the OK hand-back keep the level running, set no redo flag and store no record.
        shadowOf(vp).receiveResult(noPass, Activity.RESULT_OK, null);
        assertFalse(CommonUtil.getRedoGame());
        assertFalse(vp.isFinishing());
        assertEquals(0, records("1001", "bookgame", 301));
    }

    @Test
    public void aUnitWithNoWordsOpensWordStudyWithNoPage() {
        // With an empty word list the index reads "1/0", and no page is created even after another
        // 500 ms.
        unit1().add("words", JsonParser.parseString("[]"));
        MainWordStudyVPActivity study = start(MainWordStudyVPActivity.class, TextbookJobsTest.unit());
        until(() -> "1/0".equals(((TextView) study.findViewById(R.id.tv_index)).getText().toString()));
        advance(500);
        assertNull(page(study, 0));
    }

    @Test
    public void comingBackToABookReloadsItsUnitsIntoTheSameList() {
        ActivityController<MainBookActivity> c = Robolectric.buildActivity(MainBookActivity.class, TextbookJobsTest.book()).setup();
        ListView units = c.get().findViewById(R.id.lv_unit);
        until(() -> units.getAdapter() != null);
        ListAdapter shown = units.getAdapter();
        // The title is changed on the server between pause and resume. The resumed screen must
        // show it in the same adapter instance.
        unit1().addProperty("title", "Unit 1 Hi");
        c.pause().resume();
        until(() -> "Unit 1 Hi".equals(text(row(units, 0), R.id.tv_unit)));
        assertSame(shown, units.getAdapter());
    }

    @Test
    public void leavingWordStudyStoresNothingAndItsReportUnlocksNoGame() {
        MainWordStudyVPActivity study = start(MainWordStudyVPActivity.class, TextbookJobsTest.unit());
        until(() -> page(study, 0) != null);
        // Back and a confirmed exit finish word study without storing a record.
        study.findViewById(R.id.iv_back).performClick();
        shadowOf(study).receiveResult(opened(study, MainWordStudyExitActivity.class), Activity.RESULT_OK, null);
        assertTrue(study.isFinishing());
        assertEquals(0, records("1001", "wordstudy", 101));

        // Opening the report with a score of "4", then leaving level 1 through its exit screen,
        // must leave 201 unpassed, so level 2 stays shut.
        start(MainWordStudyReportActivity.class, TextbookJobsTest.unit().putExtra("tv_score", "4"));
        MainWordGameHomeActivity hub = hub();
        hub.findViewById(R.id.tv_game1).performClick();
        Intent level = opened(hub, MainWordGameOneVPActivity.class);
        MainWordGameOneVPActivity one = start(MainWordGameOneVPActivity.class, level);
        one.findViewById(R.id.iv_back).performClick();
        shadowOf(one).receiveResult(opened(one, MainWordGameExitActivity.class), Activity.RESULT_OK, null);
        shadowOf(hub).receiveResult(level, Activity.RESULT_CANCELED, null);
        hub.findViewById(R.id.tv_game2).performClick();
        // Waits one full second of wall-clock time rather than scheduler time, so that any server
        // reply has time to arrive.
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
        // level 2 stays locked: no request is made for it, so no refusal is shown either
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).peekNextStartedActivity());
    }
}
