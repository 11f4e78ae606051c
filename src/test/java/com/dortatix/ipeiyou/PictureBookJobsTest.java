/*
 * Robolectric tests of the picture-book flows: picking books by level from the study tab, adding
 * them to the signed-in pupil's shelf, reading a book page by page with its audio, opening its
 * word list and removing a book. Each test starts from a pupil whose readbooks list in the
 * server's user record is empty, and then checks both the screens and that stored list. Shelf
 * contents are set up through shelve before an activity starts. Results of started activities are
 * passed back by hand with receiveResult. Helpers at the end reach into grids, pager pages, the
 * play icon and the shared player in AnimateUtil.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainDrawBookHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainDrawbookChoiceActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainDrawbookWordsActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeStudyActivity;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Issue 6: picture books (browse by level, add, read with audio, word list, remove). */
public class PictureBookJobsTest extends HomeTestSupport {

    @Before
    public void pupil() {
        // Every media source reports a 500 ms duration and a zero preparation delay, so page
        // sounds end quickly under advance().
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        signIn("20230001", "abc12345!");
        // Replacing readbooks with an empty array gives each test an empty shelf, whatever earlier
        // tests stored.
        user("1001").add("readbooks", new JsonArray());
    }

    @Test
    public void browseByLevelAndAddABookToTheStudyTab() {
        // With an empty shelf, the grid's first cell is the add frame.
        MainHomeStudyActivity study = start(MainHomeStudyActivity.class);
        GridView shelf = shelf(study);
        row(shelf, 0).findViewById(R.id.tv_book_frame).performClick();
        Intent add = opened(study, MainDrawbookChoiceActivity.class);
        MainDrawbookChoiceActivity choice = start(MainDrawbookChoiceActivity.class, add);

        // Level tabs are zero-based, so index 0 is the first level.
        GridView level1 = levelGrid(choice, 0);
        assertEquals("[The Red Hen, My Cat]", titles(level1).toString());
        assertEquals("[At the Zoo]", titles(levelGrid(choice, 1)).toString());
        ((ViewPager) choice.findViewById(R.id.vp_content)).setCurrentItem(5);
        assertEquals("[The Lost Key]", titles(levelGrid(choice, 5)).toString());

        // Row 1 of the first level is My Cat, whose id is 402, as the stored list below shows.
        row(level1, 1).findViewById(R.id.iv_book).performClick();
        choice.findViewById(R.id.tv_ok).performClick();
        until(choice::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        assertEquals("[402]", user("1001").getAsJsonArray("readbooks").toString());

        // The choice screen's result is delivered to the study screen by hand, which then reloads
        // the shelf.
        shadowOf(study).receiveResult(add, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        GridView shown = shelf(study);
        // The count is one book plus the trailing add cell.
        assertEquals(2, shown.getCount());
        // The newly added book comes first.
        assertEquals("My Cat", text(row(shown, 0), R.id.tv_name));
    }

    @Test
    public void recreatedScreensKeepTheirLevelsAndPictures() {
        // The choice screen is recreated before any tab is touched, so level loading is checked on
        // the rebuilt instance.
        ActivityController<MainDrawbookChoiceActivity> choice = Robolectric.buildActivity(MainDrawbookChoiceActivity.class,
                new Intent().putExtra("add", true)).setup().recreate();
        ((ViewPager) choice.get().findViewById(R.id.vp_content)).setCurrentItem(1);
        Fragment level2 = page(choice.get(), 1);
        until(() -> level2.getView() != null && ((GridView) level2.getView().findViewById(R.id.gv_books)).getAdapter() != null);
        assertEquals("[At the Zoo]", titles(level2.getView().findViewById(R.id.gv_books)).toString());

        ActivityController<MainDrawBookHomeActivity> book = Robolectric.buildActivity(MainDrawBookHomeActivity.class,
                new Intent().putExtra("bid", "401").putExtra("title", "The Red Hen")).setup();
        // The index reads page/total, so book 401 has three pages.
        until(() -> text(book.get(), R.id.tv_index).equals("1/3"));
        // The reader is recreated after its first page loaded; the wait below requires the first
        // page's picture to come back.
        book.recreate();
        until(() -> page(book.get(), 0) != null && page(book.get(), 0).getView() != null
                && ((ImageView) page(book.get(), 0).getView().findViewById(R.id.iv_image)).getDrawable() != null);
    }

    @Test
    public void addingABookTwiceKeepsOneCopy() {
        // With one book shelved, row 0 is that book and row 1 is the add cell.
        shelve(401);
        MainHomeStudyActivity study = start(MainHomeStudyActivity.class);
        row(shelf(study), 1).findViewById(R.id.tv_book_frame).performClick();
        Intent add = opened(study, MainDrawbookChoiceActivity.class);
        MainDrawbookChoiceActivity choice = start(MainDrawbookChoiceActivity.class, add);
        // Picking row 0 of the first level selects book 401 again.
        row(levelGrid(choice, 0), 0).findViewById(R.id.iv_book).performClick();
        choice.findViewById(R.id.tv_ok).performClick();
        until(choice::isFinishing);
        // Adding an id already stored leaves the list unchanged.
        assertEquals("[401]", user("1001").getAsJsonArray("readbooks").toString());

        // Unlike the first test, the choice screen's own result code is passed on, whatever it is.
        shadowOf(study).receiveResult(add, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("你已添加该书", toast());
        // Still one book plus the add cell.
        assertEquals(2, shelf(study).getCount());
    }

    @Test
    public void readABookPageByPageWithItsAudioToTheLastPage() {
        shelve(401);
        MainHomeStudyActivity study = start(MainHomeStudyActivity.class);
        // Tapping a book's image opens the reader, while the add frame opens the choice screen.
        row(shelf(study), 0).findViewById(R.id.iv_book).performClick();
        MainDrawBookHomeActivity book = next(study, MainDrawBookHomeActivity.class);
        assertEquals("The Red Hen", text(book, R.id.tv_title));
        until(() -> text(book, R.id.tv_index).equals("1/3"));
        assertEquals("一只红母鸡住在农场里。", text(book, R.id.tv_content_chinese));
        // The Chinese toggle hides the translation on the first tap and shows it again on the
        // second.
        book.findViewById(R.id.iv_chinese).performClick();
        assertFalse(shown(book, R.id.tv_content_chinese));
        book.findViewById(R.id.iv_chinese).performClick();
        assertTrue(shown(book, R.id.tv_content_chinese));

        book.findViewById(R.id.iv_play).performClick();
        // The stop icon means playback has begun.
        until(() -> icon(book) == R.mipmap.ic_play_stop);
        // each page's sound ends, the next page turns and plays, up to the last page
        until(() -> text(book, R.id.tv_index).equals("2/3"));
        assertEquals("她找到了一些麦粒。", text(book, R.id.tv_content_chinese));
        until(() -> text(book, R.id.tv_index).equals("3/3"));
        // On the last page playback stops and the icon goes back to continue.
        until(() -> icon(book) == R.mipmap.ic_play_continue);
        // Two more seconds pass to show that nothing turns past the last page: the index stays 3/3
        // and the pager stays on item 2.
        advance(2000);
        assertEquals("3/3", text(book, R.id.tv_index));
        assertEquals(2, ((ViewPager) book.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void stoppingJustAfterAPageEndsOrLeavingWhileItLoadsEndsTheSound() {
        MainDrawBookHomeActivity book = start(MainDrawBookHomeActivity.class,
                new Intent().putExtra("bid", "401").putExtra("title", "The Red Hen"));
        until(() -> text(book, R.id.tv_index).equals("1/3"));
        book.findViewById(R.id.iv_play).performClick();
        until(() -> icon(book) == R.mipmap.ic_play_stop);
        advance(550);   // the page's 500 ms sound has ended; the page would turn 200 ms after
        book.findViewById(R.id.iv_play).performClick();
        advance(1000);
        assertEquals("1/3", text(book, R.id.tv_index));
        assertEquals(R.mipmap.ic_play_continue, icon(book));

        // From here each source takes 300 ms to prepare, so the back press comes while the sound
        // is still loading.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 300));
        book.findViewById(R.id.iv_play).performClick();
        // The player is read from the activity's private field before leaving, so its state can be
        // checked after the screen is gone.
        MediaPlayer sound = ReflectionHelpers.getField(book, "mediaPlayer");
        book.findViewById(R.id.iv_back).performClick();
        advance(1000);
        // END is the shadow state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void theWordListPlaysEachWordFromTheDictionaryVoice() throws Exception {
        MainDrawBookHomeActivity book = start(MainDrawBookHomeActivity.class,
                new Intent().putExtra("bid", "401").putExtra("title", "The Red Hen"));
        until(() -> text(book, R.id.tv_index).equals("1/3"));
        book.findViewById(R.id.iv_ab).performClick();
        // The word list opens from the reader's button and has three words for this book.
        MainDrawbookWordsActivity words = next(book, MainDrawbookWordsActivity.class);
        ListView list = words.findViewById(R.id.lv_score);
        assertEquals(3, list.getCount());
        View farm = row(list, 1);
        assertEquals("farm   农场", text(farm, R.id.tv_words));
        farm.findViewById(R.id.iv_play).performClick();
        // Each word's sound is the dictionary URL with the word appended.
        String url = MeDefineUtil.HTTP_YOUDAO_URL + "farm";
        // The player checked is the static one in AnimateUtil, not the reader's own.
        assertEquals(DataSource.toDataSource(url), shadowOf(player()).getDataSource());

        // The same URL is then fetched directly to check that it serves MPEG audio.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals("audio/mpeg", c.getContentType());
            byte[] sound = com.dortatix.ipeiyou.server.ReplacementServer.readAll(in);
            assertTrue(sound.length > 144 && (sound[0] & 0xFF) == 0xFF);
        }
    }

    @Test
    public void removeABookFromMyBooks() {
        shelve(401);
        shelve(403);
        MainHomeStudyActivity study = start(MainHomeStudyActivity.class);
        GridView shelf = shelf(study);
        assertEquals(3, shelf.getCount());
        row(shelf, 0).findViewById(R.id.iv_delete).performClick();
        until(() -> shelf.getAdapter().getCount() == 2);
        assertEquals("At the Zoo", text(row(shelf, 0), R.id.tv_name));
        assertEquals("[403]", user("1001").getAsJsonArray("readbooks").toString());
    }

    /**
     * Appends an int id to the stored readbooks list; it must run before the study screen starts
     * to show on first load.
     */
    private static void shelve(int bid) {
        user("1001").getAsJsonArray("readbooks").add(bid);
    }

    private static GridView shelf(MainHomeStudyActivity study) {
        // Waits for the adapter, which is set once the shelf list has loaded.
        until(() -> ((GridView) study.findViewById(R.id.gv_drawbooks)).getAdapter() != null);
        return study.findViewById(R.id.gv_drawbooks);
    }

    /** The book grid of a level tab (0 = Level1) once its list has come. */
    private static GridView levelGrid(MainDrawbookChoiceActivity choice, int tab) {
        // The page fragment comes from the pager's adapter by tab index; its view exists only once
        // the pager has attached it.
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) choice.findViewById(R.id.vp_content)).getAdapter()).getItem(tab);
        until(() -> page.getView() != null && ((GridView) page.getView().findViewById(R.id.gv_books)).getAdapter() != null);
        return page.getView().findViewById(R.id.gv_books);
    }

    /**
     * Collects the tv_name text of every row in adapter order, so comparisons are order sensitive.
     */
    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(text(row(grid, i), R.id.tv_name));
        }
        return titles;
    }

    /**
     * The play icon is recognised by the resource id its drawable was created from, which the
     * shadow records.
     */
    private static int icon(Activity book) {
        return shadowOf(((ImageView) book.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    /** AnimateUtil's one player (the word list plays through it). */
    static MediaPlayer player() throws Exception {
        // The field is static, so get is called with null after making it accessible.
        Field f = AnimateUtil.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }
}
