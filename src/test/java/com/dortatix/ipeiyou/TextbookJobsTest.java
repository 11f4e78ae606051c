/*
 * Runs each textbook job end to end against the test server's data. The jobs are choosing and
 * adding books, opening a book's units, pre-videos, word study and its shared report, the three
 * unit levels, and the whole-book levels. book and unit build the extras those screens are opened
 * with. answerAll and spellAll play a pager of quiz or spelling pages by waiting for each page's
 * view and then tapping the right option or the letter tiles; tapTile picks the first enabled tile
 * of a letter. Results between screens are handed over with receiveResult, and progress is checked
 * through the server's records.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainAuthActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookWordsGameActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainGamePassActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainPrevideoActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadbookChoiceActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainShareActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameOneVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameThreeVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameTwoVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameVPActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordStudyReportActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordStudyVPActivity;
import com.dortatix.ipeiyou.module_main.entity.AlfabetItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** One test per textbook job, each from the screen its opener starts, against the replacement server. */
public class TextbookJobsTest extends TextbookTestSupport {

    /**
     * The four unit 1 words in page order. spellAll spells page i as word i, so this order has to
     * match the server's.
     */
    static final String[] UNIT1 = {"ruler", "pencil", "eraser", "crayon"};

    /**
     * Extras for book 1. bookid and subClass go in as ints, while unit() puts its ids in as
     * strings.
     */
    static Intent book() {
        return new Intent().putExtra("iv_book", MeDefineUtil.HTTP_MEDIA_URL + "book/book1.png")
                .putExtra("tv_book_name", "三年级英语上册").putExtra("tv_book_note", "")
                .putExtra("bookid", 1).putExtra("subClass", 10);
    }

    /**
     * Extras for unit 101 of book 1, with study id 1101 and the book and unit titles. The word
     * study, game hub and report screens here are started with these.
     */
    static Intent unit() {
        return new Intent().putExtra("bookid", "1").putExtra("unitid", "101").putExtra("studyid", "1101")
                .putExtra("booktitle", "三年级英语上册").putExtra("unittitle", "Unit 1 Hello");
    }

    /** Answers every page of an option quiz right (the server puts answer i at place i % 4). */
    static void answerAll(FragmentActivity pager, int count, String prefix, String[] ids) {
        for (int i = 0; i < count; i++) {
            final int n = i;
            // Pages are created as the pager moves, so each page's view is awaited before it is
            // tapped.
            until(() -> page(pager, n) != null && page(pager, n).getView() != null);
            // The option id is built from the prefix plus ids[i % 4] and resolved by name at run
            // time. For example, the second page (i = 1) with prefix "cl_" taps cl_b, and the
            // fifth page would wrap round to cl_a.
            tap(page(pager, i).getView(), pager.getResources().getIdentifier(prefix + ids[i % 4], "id", pager.getPackageName()));
            // The 450 ms advance lets the pager move on after a right answer before the next page
            // is awaited.
            advance(450);
        }
    }

    /** Spells each word of a level-2 or level-3 page with the letter tiles. */
    static void spellAll(FragmentActivity pager, String[] words, boolean middleOnly) {
        for (int i = 0; i < words.length; i++) {
            final int n = i;
            until(() -> page(pager, n) != null && page(pager, n).getView() != null);
            // Each spelling page has its own letter grid, so the grid is looked up again for every
            // page.
            GridView grid = page(pager, i).getView().findViewById(R.id.gv_alfabet);
            // With middleOnly set, the first and last letters are dropped, so "pencil" becomes
            // "enci". The tests pass true for level 2 and false for level 3.
            String w = middleOnly ? words[i].substring(1, words[i].length() - 1) : words[i];
            for (char c : w.toCharArray()) {
                // Each letter takes a separate enabled tile. Whole "eraser" needs two free e tiles
                // and two free r tiles, while its middle "rase" has no repeated letter.
                tapTile(grid, String.valueOf(c));
            }
            advance(450);
        }
    }

    static void tapTile(GridView grid, String letter) {
        // Scans the tiles in adapter order and clicks the first one that matches the letter and is
        // still enabled. If no tile qualifies, the test fails with the missing letter.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            AlfabetItemEntity item = (AlfabetItemEntity) grid.getAdapter().getItem(i);
            if (item.getAlfabet().equals(letter) && item.getEnable()) {
                row(grid, i).findViewById(R.id.tv_alfabet).performClick();
                return;
            }
        }
        throw new AssertionError("no free tile " + letter);
    }

    @Test
    public void chooseSeriesThenAddOrOpenABook() {
        // With "add" true the screen is in adding mode. The first tab's grid is awaited, and its
        // second cell is picked and confirmed.
        MainReadbookChoiceActivity add = start(MainReadbookChoiceActivity.class, new Intent().putExtra("add", true));
        until(() -> page(add, 0) != null && page(add, 0).getView() != null
                && ((GridView) page(add, 0).getView().findViewById(R.id.gv_books)).getAdapter() != null);
        GridView grid = page(add, 0).getView().findViewById(R.id.gv_books);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = row(grid, 1);
        assertEquals("三年级英语下册", text(cell, R.id.tv_name));
        tap(cell, R.id.iv_book);
        add.findViewById(R.id.tv_ok).performClick();
        until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // After the confirmation, the server's first user has book 2 stored after book 1.
        assertEquals("[1,2]", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("mybooks").toString());

        // Without the add extra, tapping a book opens it. The intent carries bookid 1 and subClass
        // 10 as ints.
        MainReadbookChoiceActivity view = start(MainReadbookChoiceActivity.class, new Intent());
        until(() -> page(view, 0) != null && page(view, 0).getView() != null
                && ((GridView) page(view, 0).getView().findViewById(R.id.gv_books)).getAdapter() != null);
        tap(row(page(view, 0).getView().findViewById(R.id.gv_books), 0), R.id.iv_book);
        Intent open = opened(view, MainBookActivity.class);
        assertEquals(1, open.getIntExtra("bookid", 0));
        assertEquals(10, open.getIntExtra("subClass", 0));
    }

    @Test
    public void aRecreatedSeriesChoiceKeepsEachTabsBooks() {
        // recreate after setup rebuilds the activity and its fragments. Switching to tab 1
        // afterwards must still show that tab's single book.
        ActivityController<MainReadbookChoiceActivity> c = Robolectric.buildActivity(MainReadbookChoiceActivity.class,
                new Intent().putExtra("add", true)).setup().recreate();
        ((ViewPager) c.get().findViewById(R.id.vp_content)).setCurrentItem(1);
        until(() -> page(c.get(), 1) != null && page(c.get(), 1).getView() != null
                && ((GridView) page(c.get(), 1).getView().findViewById(R.id.gv_books)).getAdapter() != null);
        GridView grid = page(c.get(), 1).getView().findViewById(R.id.gv_books);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("外研版英语三年级上册", text(row(grid, 0), R.id.tv_name));
    }

    @Test
    public void openABookAndSeeItsUnits() {
        MainBookActivity a = start(MainBookActivity.class, book());
        ListView units = a.findViewById(R.id.lv_unit);
        until(() -> units.getAdapter() != null);
        // The note joins the grade text and the unit count on two lines; "共2单元" reads as two units
        // in all.
        assertEquals("三年级上册\n共2单元", ((TextView) a.findViewById(R.id.tv_book_note)).getText().toString());
        // The book screen also starts the auth screen when it opens, and that is checked before
        // the unit taps.
        opened(a, MainAuthActivity.class);
        assertEquals(2, units.getAdapter().getCount());
        View row = row(units, 0);
        assertEquals("Unit 1 Hello", text(row, R.id.tv_unit));
        // Row 0 shows word study as not finished ("未完成") and offers the test ("做测试"). The second
        // unit has no pre-video, so that entry is hidden.
        assertEquals("未完成", text(row, R.id.tv_studyword_status));
        assertEquals("做测试", text(row, R.id.tv_intest_status));
        assertEquals(View.GONE, row(units, 1).findViewById(R.id.cl_prevideo).getVisibility());

        // The word-game tile passes unitid as the string "101", together with the unit title.
        tap(row, R.id.cl_word_game);
        Intent game = opened(a, MainWordGameHomeActivity.class);
        assertEquals("101", game.getStringExtra("unitid"));
        assertEquals("Unit 1 Hello", game.getStringExtra("unittitle"));
        // The all-words entry is outside the list, so it is found through the decor view.
        tap(a.getWindow().getDecorView(), R.id.tv_book_allwords);
        assertEquals(1, opened(a, MainBookWordsGameActivity.class).getIntExtra("bookid", 0));
    }

    @Test
    public void watchAUnitsPreVideos() {
        MainBookActivity a = start(MainBookActivity.class, book());
        ListView units = a.findViewById(R.id.lv_unit);
        until(() -> units.getAdapter() != null);
        tap(row(units, 0), R.id.cl_prevideo);
        MainPrevideoActivity p = next(a, MainPrevideoActivity.class);
        ListView list = p.findViewById(R.id.lv_video);
        // Waits until both videos are listed. The first video plays when the screen opens, and
        // tapping row 1 switches the title and the URI of the same VideoView.
        until(() -> list.getAdapter().getCount() == 2);
        VideoView player = p.findViewById(R.id.vv_player);
        assertEquals("Hello song", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(MeDefineUtil.HTTP_MEDIA_URL + "video/unit1_song.mp4", shadowOf(player).getVideoURIString());
        tap(row(list, 1), R.id.clFrame);
        assertEquals("Let's talk", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(MeDefineUtil.HTTP_MEDIA_URL + "video/unit1_talk.mp4", shadowOf(player).getVideoURIString());
    }

    @Test
    public void studyAUnitsWordsAndShareTheReport() {
        MainWordStudyVPActivity a = start(MainWordStudyVPActivity.class, unit());
        until(() -> page(a, 0) != null && page(a, 0).getView() != null);
        View first = page(a, 0).getView();
        assertEquals("ruler", text(first, R.id.tv_word));
        assertEquals("1/4", ((TextView) a.findViewById(R.id.tv_index)).getText().toString());
        // The tips button shows the meaning and the example sentence joined by a newline.
        tap(first, R.id.tv_btn_tips);
        assertEquals("尺子\nI have a ruler.", text(first, R.id.tv_chinese_tips));
        // Frame 2 is a wrong option on page 1. After 450 ms its error mark shows and the index
        // still reads 1/4, so a wrong answer does not advance.
        tap(first, R.id.cl_frame2);
        advance(450);
        assertEquals(View.VISIBLE, first.findViewById(R.id.cl_image2_error).getVisibility());
        assertEquals("1/4", ((TextView) a.findViewById(R.id.tv_index)).getText().toString());

        // answerAll then answers all four pages, starting again from page 1.
        answerAll(a, 4, "cl_frame", new String[]{"1", "2", "3", "4"});
        Intent report = opened(a, MainWordStudyReportActivity.class);
        assertTrue(a.isFinishing());
        // Exactly one wordstudy record exists for user 1001 and unit 101, and the report is handed
        // the score as the string "4".
        assertEquals(1, records("1001", "wordstudy", 101));
        assertEquals("4", report.getStringExtra("tv_score"));
        MainWordStudyReportActivity r = start(MainWordStudyReportActivity.class, report);
        assertEquals("4", ((TextView) r.findViewById(R.id.tv_total_number)).getText().toString());
        r.findViewById(R.id.iv_fengxiang).performClick();
        Intent share = opened(r, MainShareActivity.class);
        // The share intent carries type 4 and the book and unit titles joined by a newline.
        assertEquals(4, share.getIntExtra("type", 0));
        assertEquals("三年级英语上册\nUnit 1 Hello", share.getStringExtra("tv_book"));
    }

    @Test
    public void aWordsSoundStartedWhileTheLastOnePlaysStopsTheLastOnesAnimation() {
        // Every source reports a 2000 ms duration with no preparation delay, so sounds start and
        // end on the scheduler clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MainWordStudyVPActivity a = start(MainWordStudyVPActivity.class, unit());
        until(() -> page(a, 0) != null && page(a, 0).getView() != null);
        View first = page(a, 0).getView();
        advance(300);                                                   // "ruler" plays
        tap(first, R.id.cl_frame1);
        advance(450);                                                   // "pencil" plays on the next page
        advance(2500);                                                  // and ends
        ImageView volume = first.findViewById(R.id.iv_audio);
        // After the second sound ends, the first page's volume icon must be back on ic_volume_0,
        // meaning its animation was stopped.
        assertEquals(R.mipmap.ic_volume_0, shadowOf(volume.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aWordsExampleShowsAnEscapedEntityAsWritten() {
        // The first word's example holds the escaped text "&amp;lt;". The screen must show "&lt;"
        // as written, not "<".
        server.data().getAsJsonArray("words").get(0).getAsJsonObject().addProperty("exa", "Is 5 &amp;lt; 6?");
        MainWordStudyVPActivity a = start(MainWordStudyVPActivity.class, unit());
        until(() -> page(a, 0) != null && page(a, 0).getView() != null);
        tap(page(a, 0).getView(), R.id.tv_btn_tips);
        assertEquals("尺子\nIs 5 &lt; 6?", text(page(a, 0).getView(), R.id.tv_chinese_tips));
    }

    @Test
    public void aRecreatedWordStudyCarriesOn() {
        // The screen is recreated after its first page exists. The new pager's adapter is awaited
        // before the audio tap and the full run to the report.
        ActivityController<MainWordStudyVPActivity> study = Robolectric.buildActivity(MainWordStudyVPActivity.class, unit()).setup();
        until(() -> page(study.get(), 0) != null && page(study.get(), 0).getView() != null);
        study.recreate();
        until(() -> ((ViewPager) study.get().findViewById(R.id.vp_content)).getAdapter() != null);
        tap(page(study.get(), 0).getView(), R.id.iv_audio);
        assertEquals("ruler", text(page(study.get(), 0).getView(), R.id.tv_word));
        answerAll(study.get(), 4, "cl_frame", new String[]{"1", "2", "3", "4"});
        opened(study.get(), MainWordStudyReportActivity.class);
    }

    @Test
    public void recreatedWordGamesCarryOn() {
        // Book game 301 is recreated after its first page appears, and answering all four pages
        // must still reach the pass screen.
        ActivityController<MainWordGameVPActivity> game = Robolectric.buildActivity(MainWordGameVPActivity.class,
                new Intent().putExtra("bookid", "1").putExtra("gameid", "301")).setup();
        until(() -> page(game.get(), 0) != null && page(game.get(), 0).getView() != null);
        game.recreate();
        until(() -> ((ViewPager) game.get().findViewById(R.id.vp_content)).getAdapter() != null);
        answerAll(game.get(), 4, "cl_", new String[]{"a", "b", "c", "d"});
        opened(game.get(), MainGamePassActivity.class);

        // Marks level 201 as passed on the server so that level 2 opens. The hub is started fresh
        // and its listener is awaited before the click.
        passed("unitgame", 201);
        MainWordGameHomeActivity hub = start(MainWordGameHomeActivity.class, unit());
        until(() -> hub.findViewById(R.id.tv_game2).hasOnClickListeners());
        hub.findViewById(R.id.tv_game2).performClick();
        // The level 2 screen is recreated straight after setup and must still take all four
        // spellings.
        ActivityController<MainWordGameTwoVPActivity> two = Robolectric.buildActivity(MainWordGameTwoVPActivity.class,
                opened(hub, MainWordGameTwoVPActivity.class)).setup().recreate();
        spellAll(two.get(), UNIT1, true);
        opened(two.get(), MainGamePassActivity.class);
    }

    @Test
    public void playAUnitsThreeLevels() {
        MainWordGameHomeActivity hub = start(MainWordGameHomeActivity.class, unit());
        until(() -> hub.findViewById(R.id.tv_game1).hasOnClickListeners());
        hub.findViewById(R.id.tv_game1).performClick();
        Intent level1 = opened(hub, MainWordGameOneVPActivity.class);
        MainWordGameOneVPActivity one = start(MainWordGameOneVPActivity.class, level1);
        answerAll(one, 4, "cl_", new String[]{"a", "b", "c", "d"});
        MainGamePassActivity pass = next(one, MainGamePassActivity.class);
        // The pass screen fills its texts after it opens. The test waits for them, then checks the
        // values 2 and 1.
        until(() -> ((TextView) pass.findViewById(R.id.tv_name4)).getText().length() > 0);
        assertEquals("2", ((TextView) pass.findViewById(R.id.tv_name4)).getText().toString());
        assertEquals("1", ((TextView) pass.findViewById(R.id.tv_signin_ok_title2)).getText().toString());
        pass.findViewById(R.id.tv_btn_next).performClick();
        // The hub gets RESULT_CANCELED for level 1 and then opens level 2 by itself. The same
        // hand-back moves the run on to level 3.
        shadowOf(hub).receiveResult(level1, Activity.RESULT_CANCELED, null);

        Intent level2 = opened(hub, MainWordGameTwoVPActivity.class);
        MainWordGameTwoVPActivity two = start(MainWordGameTwoVPActivity.class, level2);
        spellAll(two, UNIT1, true);
        next(two, MainGamePassActivity.class).findViewById(R.id.tv_btn_next).performClick();
        shadowOf(hub).receiveResult(level2, Activity.RESULT_CANCELED, null);

        Intent level3 = opened(hub, MainWordGameThreeVPActivity.class);
        MainWordGameThreeVPActivity three = start(MainWordGameThreeVPActivity.class, level3);
        spellAll(three, UNIT1, false);
        MainGamePassActivity last = next(three, MainGamePassActivity.class);
        // The last level's pass screen hides its next button. Back returns to the hub, which shows
        // "闯关结束" and finishes.
        assertEquals(View.GONE, last.findViewById(R.id.tv_btn_next).getVisibility());
        last.findViewById(R.id.tv_btn_back).performClick();
        shadowOf(hub).receiveResult(level3, Activity.RESULT_CANCELED, null);
        assertEquals("闯关结束", ShadowToast.getTextOfLatestToast());
        assertTrue(hub.isFinishing());
        // Records can reach the server after the screens have closed, so the test waits until
        // levels 201, 202 and 203 have three records between them.
        until(() -> records("1001", "unitgame", 201) + records("1001", "unitgame", 202) + records("1001", "unitgame", 203) == 3);
    }

    @Test
    public void theErrorAndRightSoundsLeaveNoFileOrPlayerOpen() throws Exception {
        // Stops the shared player first, so the player found after the wrong tap belongs to this
        // test.
        AnimateUtil.stopPlayVoluem();
        MainWordGameVPActivity vp = start(MainWordGameVPActivity.class, new Intent().putExtra("bookid", "1")
                .putExtra("gameid", "301").putExtra("level", "第1关"));
        until(() -> page(vp, 0) != null && page(vp, 0).getView() != null);
        tap(page(vp, 0).getView(), R.id.cl_b);                          // wrong: the error sound
        advance(100);
        MediaPlayer error = PictureBookJobsTest.player();
        answerAll(vp, 4, "cl_", new String[]{"a", "b", "c", "d"});
        next(vp, MainGamePassActivity.class);
        advance(500);                                                   // the right sound starts after 400 ms
        // By the time the right sound has started, the error sound's player must have been
        // released to State.END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(error).getState());
        for (Throwable open : ShadowCloseGuard.getErrors()) {                // each sound's asset file
            for (StackTraceElement at : open.getStackTrace()) {
                // Any CloseGuard report whose stack passes through AnimateUtil fails the test.
                assertNotEquals("an asset file left open", AnimateUtil.class.getName(), at.getClassName());
            }
        }
    }

    @Test
    public void playTheWholeBooksLevels() {
        MainBookWordsGameActivity list = start(MainBookWordsGameActivity.class,
                new Intent().putExtra("bookid", 1).putExtra("bookimg", "").putExtra("booktitle", "三年级英语上册"));
        ListView games = list.findViewById(R.id.lv_game);
        until(() -> games.getAdapter() != null);
        // Progress starts at "0/3", and the second game row shows its lock.
        assertEquals("完成进度：0/3", ((TextView) list.findViewById(R.id.tv__title)).getText().toString());
        assertEquals(View.VISIBLE, row(games, 1).findViewById(R.id.cl_game_lock).getVisibility());
        tap(row(games, 0), R.id.cl_game_focus);
        Intent gate = opened(list, MainWordGameVPActivity.class);
        assertEquals("301", gate.getStringExtra("gameid"));
        MainWordGameVPActivity vp = start(MainWordGameVPActivity.class, gate);
        answerAll(vp, 4, "cl_", new String[]{"a", "b", "c", "d"});
        MainGamePassActivity pass = next(vp, MainGamePassActivity.class);
        until(() -> ((TextView) pass.findViewById(R.id.tv_name4)).getText().length() > 0);
        // One bookgame record for 301 exists once the pass screen has its text.
        assertEquals(1, records("1001", "bookgame", 301));
        pass.findViewById(R.id.tv_btn_next).performClick();
        shadowOf(list).receiveResult(gate, Activity.RESULT_CANCELED, null);
        // After the hand-back, the list opens game 302 itself, and the progress reads "1/3".
        assertEquals("302", opened(list, MainWordGameVPActivity.class).getStringExtra("gameid"));
        assertEquals("完成进度：1/3", ((TextView) list.findViewById(R.id.tv__title)).getText().toString());
    }
}
