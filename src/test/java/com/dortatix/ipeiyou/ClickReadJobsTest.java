/*
 * Drives the click-read screens end to end against the replacement server, with each test first
 * signing in as the same pupil. Screens are started either from hand-built intents or from the
 * intent the previous screen started. After each step the main looper runs until the expected
 * text, toast or server record appears. Helpers carry the shared steps: unitPage opens unit 101 of
 * book 1 and waits for its page counter, and anchors waits until a page fragment holds its bitmap
 * at a real size. tap turns picture pixels into view coordinates, and readRecords, countStudies
 * and onlyStudyOf count rows in the server's JSON state. Sounds are checked through the shadow
 * media player's data source.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainAuthActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadBookHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadbookSetActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainTestResultActivity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnchorImageView;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Issue 9: click-read (a unit's pages with hotspots, continuous reading, settings, page report, contents). */
public class ClickReadJobsTest extends HomeTestSupport {

    private static final String MEDIA = MeDefineUtil.HTTP_MEDIA_URL;

    @Before
    public void pupil() {
        // MediaInfo(500, 0) gives every source a 500 ms duration and no preparation delay. A sound
        // therefore ends after 500 ms of looper time, which continuousReadingPlaysThePageToItsEnd
        // relies on when it advances 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Runs before every test because later assertions read AnimateUtil.getIsPlaying.
        AnimateUtil.stopPlayVoluem();
        // Turns on both reading preferences. settingsTurnOffTranslationAndFramesOnShownPages
        // starts from them and switches them off.
        SPUtils.getInstance().put("readbook_set_showword", true);
        SPUtils.getInstance().put("readbook_set_showrect", true);
        signIn("20230001", "abc12345!");
    }

    @Test
    public void openAUnitPageFromTheBookAndTapAHotspot() throws Exception {
        // Here bookid is an int extra, while the unit-page intents below pass it as a string.
        MainBookActivity book = start(MainBookActivity.class, new Intent().putExtra("bookid", 1)
                .putExtra("iv_book", "").putExtra("tv_book_name", "三年级英语上册").putExtra("tv_book_note", ""));
        ListView units = book.findViewById(R.id.lv_unit);
        until(() -> units.getAdapter() != null);
        // The book screen also starts MainAuthActivity. opened consumes that intent first, so
        // next() afterwards finds the reading screen's intent.
        opened(book, MainAuthActivity.class);
        MeDefineUtil.setIsZoom(true);   // as a word game leaves it: its pager may not be swiped
        row(units, 0).findViewById(R.id.cl_readbook).performClick();
        MainReadBookHomeActivity home = next(book, MainReadBookHomeActivity.class);
        until(() -> "1/2".equals(text(home, R.id.tv_index)));
        assertFalse(shown(home, R.id.tv_record_analysis));   // a 人教版 (subclass 10) book has no recording test

        AnchorImageView page = anchors(home, 0);
        assertFalse(MeDefineUtil.getIsZoom());   // the click-read pages may be swiped
        // (30, 12) in the 60 x 80 picture lies inside a hotspot of page 1. Its sentence, its
        // translation and the sound u1p1_1.mp3 are checked next.
        tap(page, 30, 12);
        assertEquals("Hello! I'm Miss White.", text(home, R.id.tv_content));
        assertEquals("你好！我是怀特小姐。", text(home, R.id.tv_content_chinese));
        assertEquals(DataSource.toDataSource(MEDIA + "clickread/u1p1_1.mp3"), shadowOf(PictureBookJobsTest.player()).getDataSource());
        // Waits on the looper instead of asserting at once.
        until(AnimateUtil::getIsPlaying);

        ((ViewPager) home.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Moving the pager updates the counter to 2/2 straight away and hides the sentence panel
        // left from page 1.
        assertEquals("2/2", text(home, R.id.tv_index));
        assertFalse(shown(home, R.id.tv_content));
    }

    @Test
    public void aTapOutsideEveryHotspotDoesNothing() {
        MainReadBookHomeActivity home = unitPage("1101");
        AnchorImageView page = anchors(home, 0);
        // (58, 75), near the picture's bottom-right corner, hits no hotspot, so no text appears
        // and nothing plays. (20, 30) on the same page still hits one.
        tap(page, 58, 75);
        assertFalse(shown(home, R.id.tv_content));
        assertFalse(AnimateUtil.getIsPlaying());
        tap(page, 20, 30);
        assertEquals("Hello, I'm Wu Yifan.", text(home, R.id.tv_content));
    }

    @Test
    public void aPagePictureThatCannotBeFetchedShowsTheNetworkMessage() {
        // Edits the first page's image path in server state before the screen loads, so that
        // page's picture fetch fails.
        server.data().getAsJsonArray("clickread_pages").get(0).getAsJsonObject().addProperty("img", "clickread/none.png");
        MainReadBookHomeActivity home = unitPage("1101");
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":0");
        // Layout is requested on every round because the page fetches its picture on a layout
        // pass. The loop ends once the network-error toast is shown.
        until(() -> {
            if (f.getView() != null) {
                f.getView().requestLayout();
            }
            return "网络错误".equals(toast());
        });
    }

    @Test
    public void aRecreatedPageStillReadsItsHotspots() {
        // The controller is kept so the activity can be recreated. Here every extra is a string,
        // studyid included.
        ActivityController<MainReadBookHomeActivity> c = Robolectric.buildActivity(MainReadBookHomeActivity.class, new Intent()
                .putExtra("bookid", "1").putExtra("unitid", "101").putExtra("studyid", "1101")).setup();
        until(() -> "1/2".equals(text(c.get(), R.id.tv_index)));
        // recreate() rebuilds the activity, so c.get() now returns the new instance, and the tap
        // checks that its fresh page fragment still hits the hotspot.
        c.recreate();
        tap(anchors(c.get(), 0), 20, 30);
        assertEquals("Hello, I'm Wu Yifan.", text(c.get(), R.id.tv_content));
    }

    @Test
    public void continuousReadingPlaysThePageToItsEnd() throws Exception {
        MainReadBookHomeActivity home = unitPage("1101");
        // Page 2's fragment is read before the pager moves. ViewPager keeps the neighbouring page
        // alive, so it already exists while page 1 shows.
        AnchorImageView page = anchors(home, 1);
        ((ViewPager) home.findViewById(R.id.vp_content)).setCurrentItem(1);
        // A hotspot on page 2 is selected before continuous reading starts.
        tap(page, 30, 15);
        home.findViewById(R.id.tv_play_continue).performClick();
        assertTrue(shown(home, R.id.tv_play_stop));
        // every hotspot with a sound, in order; "Let's talk" has none and is passed over
        List<DataSource> heard = new ArrayList<>();
        // Polls on every round so each distinct source is noted while it plays. A sound that spans
        // several rounds is noted once.
        until(() -> {
            heard(heard);
            return "本页连读已结束！".equals(toast());
        });
        // Two sounds, u1p2_1 then u1p2_2. "Let's talk" has no sound and adds nothing.
        assertEquals(2, heard.size());
        assertEquals(DataSource.toDataSource(MEDIA + "clickread/u1p2_1.mp3"), heard.get(0));
        assertEquals(DataSource.toDataSource(MEDIA + "clickread/u1p2_2.mp3"), heard.get(1));
        // 500 ms is the length every source has, so afterwards the play button is back and the
        // sentence panel is hidden.
        advance(500);
        assertTrue(shown(home, R.id.tv_play_continue));
        assertFalse(shown(home, R.id.tv_content));
    }

    @Test
    public void continuousReadingStoppedAndStartedAgainReadsEachHotspotToItsEnd() {
        MainReadBookHomeActivity home = unitPage("1101");
        AnchorImageView page = anchors(home, 1);
        ((ViewPager) home.findViewById(R.id.vp_content)).setCurrentItem(1);
        tap(page, 30, 15);
        home.findViewById(R.id.tv_play_continue).performClick();
        // Stop and start again with no looper time in between. The test then waits for the end
        // toast and checks that nothing is still playing.
        home.findViewById(R.id.tv_play_stop).performClick();
        home.findViewById(R.id.tv_play_continue).performClick();
        until(() -> "本页连读已结束！".equals(toast()));
        // one loop ends the reading only once the last sound has played out
        assertFalse(AnimateUtil.getIsPlaying());
    }

    @Test
    public void aClosedPageLetsGoOfItsTextViews() {
        ActivityController<MainReadBookHomeActivity> c = Robolectric.buildActivity(MainReadBookHomeActivity.class, new Intent()
                .putExtra("bookid", "1").putExtra("unitid", "101").putExtra("studyid", "1101")).setup();
        until(() -> "1/2".equals(text(c.get(), R.id.tv_index)));
        // Leaves through the screen's own back button before the controller runs the rest of the
        // lifecycle.
        c.get().findViewById(R.id.iv_back).performClick();
        c.pause().stop().destroy();
        // Reads the activity class's static tv_content by reflection. It must be null after
        // destroy, so no static reference keeps the closed screen's views.
        assertNull(ReflectionHelpers.getStaticField(MainReadBookHomeActivity.class, "tv_content"));
    }

    @Test
    public void settingsTurnOffTranslationAndFramesOnShownPages() {
        MainReadBookHomeActivity home = unitPage("1101");
        AnchorImageView page = anchors(home, 0);
        // A private field of the page view, read by reflection. It is true here with the
        // preferences set in pupil.
        assertTrue(ReflectionHelpers.<Boolean>getField(page, "iShowClickableAnchor"));
        home.findViewById(R.id.iv_set).performClick();
        Intent set = opened(home, MainReadbookSetActivity.class);
        MainReadbookSetActivity settings = start(MainReadbookSetActivity.class, set);
        ((SwitchButton) settings.findViewById(R.id.switchbtn_item1)).toggle(false);
        ((SwitchButton) settings.findViewById(R.id.switchbtn_item2)).toggle(false);
        settings.onBackPressed();   // the system Back, not the screen's own back text
        assertTrue(settings.isFinishing());
        // Hands the settings result back by hand, since these activities were built separately.
        // The intent must be the one opened returned so the request can be matched.
        shadowOf(home).receiveResult(set, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        // The page already on screen changes without being reloaded. After a tap the sentence
        // shows but its translation does not.
        assertFalse(ReflectionHelpers.<Boolean>getField(page, "iShowClickableAnchor"));
        tap(page, 30, 12);
        assertEquals("Hello! I'm Miss White.", text(home, R.id.tv_content));
        assertFalse(shown(home, R.id.tv_content_chinese));
    }

    @Test
    public void thePageReportOpensTheResultOrSaysThereIsNothingToEvaluate() {
        MainReadBookHomeActivity home = unitPage("1101");
        // On page 1 the report opens the result screen and stores page "1" in CommonUtil. Leaving
        // the unit then adds one bookread record on the server.
        home.findViewById(R.id.iv_report).performClick();
        opened(home, MainTestResultActivity.class);
        assertEquals("1", CommonUtil.getPage());
        until(() -> readRecords() == 1);

        // Unit 102 on page 2, which has nothing to evaluate and no sounds for continuous reading.
        // Both buttons answer only with toasts.
        MainReadBookHomeActivity unit2 = start(MainReadBookHomeActivity.class, new Intent()
                .putExtra("bookid", "1").putExtra("unitid", "102").putExtra("studyid", "1102"));
        until(() -> "1/2".equals(text(unit2, R.id.tv_index)));
        ((ViewPager) unit2.findViewById(R.id.vp_content)).setCurrentItem(1);
        unit2.findViewById(R.id.iv_report).performClick();
        until(() -> "本页暂无需要评测的内容".equals(toast()));
        unit2.findViewById(R.id.tv_play_continue).performClick();
        assertEquals("本页没有连读内容", toast());
        // Neither button started a screen, so the reading screen's queue of started intents is
        // still empty.
        assertEquals(null, shadowOf(unit2).peekNextStartedActivity());
    }

    @Test
    public void theContentsListTheUnitsAndOpenOne() {
        // opened from a message that carries no studyid: the one the server gives is kept for every page
        MainReadBookHomeActivity home = unitPage("");
        ((ViewPager) home.findViewById(R.id.vp_content)).setCurrentItem(1);
        anchors(home, 1);
        // onlyStudyOf also asserts that user 1001 has exactly one study on the server.
        JsonObject study = onlyStudyOf("1001");
        // The app keeps the study id the server created, in string form, since none came with the
        // intent.
        assertEquals(String.valueOf(study.get("studyid").getAsInt()), CommonUtil.getStudyid());

        // The contents button opens MainReadBookActivity with bookid "1" and autofinished true,
        // finishes this screen and sends one reading record.
        home.findViewById(R.id.iv_mulu).performClick();
        Intent contents = opened(home, MainReadBookActivity.class);
        assertEquals("1", contents.getStringExtra("bookid"));
        assertTrue(contents.getBooleanExtra("autofinished", false));
        assertTrue(home.isFinishing());
        until(() -> readRecords() == 1);

        MainReadBookActivity list = start(MainReadBookActivity.class, contents);
        ListView units = list.findViewById(R.id.lv_units);
        until(() -> units.getAdapter() != null);
        assertEquals(2, units.getCount());
        View unit1 = row(units, 0);
        assertEquals("Unit 1 Hello", text(unit1, R.id.tv_unit_title));
        assertEquals("2人点读", text(unit1, R.id.tv_unit_students));
        // Tapping unit 1 reopens the reading screen with unitid 101 and the same study id, and
        // closes the list.
        unit1.findViewById(R.id.ll_frame).performClick();
        Intent open = opened(list, MainReadBookHomeActivity.class);
        assertEquals("101", open.getStringExtra("unitid"));
        assertEquals(CommonUtil.getStudyid(), open.getStringExtra("studyid"));
        assertTrue(list.isFinishing());
        // Reopening a unit adds no second study for the user.
        assertEquals(1, countStudies("1001"));
    }

    /** Unit 1 of book 1 opened as the book's unit row (or a message) opens it. */
    private static MainReadBookHomeActivity unitPage(String studyid) {
        MainReadBookHomeActivity home = start(MainReadBookHomeActivity.class, new Intent()
                .putExtra("bookid", "1").putExtra("unitid", "101").putExtra("studyid", studyid));
        // The counter reading 1/2 shows the unit's two pages have loaded.
        until(() -> "1/2".equals(text(home, R.id.tv_index)));
        return home;
    }

    /** The hotspot image of a page once its picture has come. */
    private static AnchorImageView anchors(MainReadBookHomeActivity home, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
        until(() -> {
            if (f.getView() == null) {
                return false;
            }
            f.getView().requestLayout();   // the page fetches its picture on a layout pass
            View iv = f.getView().findViewById(R.id.iv_content);
            // Done only once the image holds a bitmap and has a width, because tap scales by the
            // view's size.
            return ((AnchorImageView) iv).getDrawable() instanceof BitmapDrawable && iv.getWidth() > 0;
        });
        // Then 100 ms more of looper time before the view is handed back.
        advance(100);
        return f.getView().findViewById(R.id.iv_content);
    }

    /** Taps the image at a point of the picture (its pixels: the pages are 60 x 80). */
    private static void tap(AnchorImageView page, float x, float y) {
        // Scales picture pixels to view pixels. For a 300 x 400 view, sx = sy = 5, so (30, 12) is
        // dispatched at (150, 60).
        float sx = page.getWidth() / 60f;
        float sy = page.getHeight() / 80f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the view sees a short tap rather than a
        // move.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * sx, y * sy, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * sx, y * sy, 0));
    }

    /** Notes the sound playing now when it differs from the last one noted. */
    private static void heard(List<DataSource> heard) {
        try {
            if (AnimateUtil.getIsPlaying()) {
                DataSource now = shadowOf(PictureBookJobsTest.player()).getDataSource();
                // Compared only with the last entry. A sound that plays again after a different
                // one is listed twice.
                if (heard.isEmpty() || !heard.get(heard.size() - 1).equals(now)) {
                    heard.add(now);
                }
            }
        } catch (Exception e) {
            // Any exception from reading the player's source fails the test.
            throw new AssertionError(e);
        }
    }

    /** The user's "unit read" records the textbook page shows (set when a reading's time is sent). */
    private static int readRecords() {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("book_records")) {
            JsonObject r = e.getAsJsonObject();
            // Counts only bookread records of user 1001.
            if (r.get("uid").getAsString().equals("1001") && r.get("kind").getAsString().equals("bookread")) {
                n++;
            }
        }
        return n;
    }

    private static int countStudies(String uid) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("clickread_studies")) {
            n += e.getAsJsonObject().get("uid").getAsString().equals(uid) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject onlyStudyOf(String uid) {
        assertEquals(1, countStudies(uid));
        for (JsonElement e : server.data().getAsJsonArray("clickread_studies")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        // Not reached once the count assertion above has passed.
        throw new AssertionError();
    }
}
