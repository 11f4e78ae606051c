/*
 * Exercises the jobs reached from the class home screens. They cover splash to home, joining and
 * leaving a class, leaderboards, messages, daily sign-in and coins, sharing, the study tab,
 * upgrade prompts and teacher comments. Most tests sign in through classHome, start a screen and
 * act on its views, then follow the intent it started with next or opened. They check both the
 * views and the replacement server's JSON state, which they also edit directly to act as a teacher
 * or another device. The host clock cannot move, so loadedAgo ages the held login answer by
 * reflection, and tab steps the pager's scroll frame by frame.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainClassSortTabActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeClassActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeClassNewActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeMeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeStudyActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkFinishActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainJoinClassActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainLoginActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainMyClassActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainNewsHtmlActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainNewsListActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadbookChoiceActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainShareActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainSigninActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainSplashActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainTeacherNoteActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainXuebiListActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainXuebiRuleActivity;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The home screens' jobs, each from the screen that opens it, against the replacement server. */
public class HomeJobsTest extends HomeTestSupport {

    /**
     * Local date as yyyy-MM-dd, the form written into studylog entries and compared with the
     * server's lastsign.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Signs in pupil 20230001 and opens the class home. Some tests call it only for the sign-in
     * and ignore the screen it returns.
     */
    private MainHomeClassActivity classHome() {
        signIn("20230001", "abc12345!");
        return start(MainHomeClassActivity.class);
    }

    @Test
    public void startShowsTheClassHomeAndComingBackRefreshesIt() throws Exception {
        signIn("20230001", "abc12345!");   // an earlier login on this phone
        // Stores this user among the app's earlier logins, using the password hash that signIn
        // saved.
        MeDefineUtil.addCacheLoginUser("20230001", SPUtils.getInstance().getString("passwd"), "", "", "三年级(1)班");
        SPUtils.getInstance().put("privacy", true);
        SPUtils.getInstance().put("initial", "ipeiyou_3.0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // Drops only the in-memory login answer. The saved user, hash and token stay in
        // preferences for the splash to use.
        MeDefineUtil.setLoginInfoBean(null);
        MainSplashActivity splash = start(MainSplashActivity.class);
        // 1.5 s of looper time for the splash. opened then keeps advancing until an intent
        // appears.
        advance(1500);
        // The controller is kept so the home can be stopped and brought back later in the test.
        ActivityController<MainHomeClassActivity> c = Robolectric.buildActivity(MainHomeClassActivity.class,
                opened(splash, MainHomeClassActivity.class)).setup();
        MainHomeClassActivity home = c.get();
        assertEquals("三年级(1)班", text(home, R.id.tv_class_name));
        assertEquals("阳光小学   王老师", text(home, R.id.tv_school_teacher));
        assertTrue(shown(home, R.id.iv_signin_reddot));
        assertTrue(shown(home, R.id.iv_msgbox_reddot));
        assertTrue(shown(home, R.id.cl_homework_yes));
        assertEquals(2, ((Banner) home.findViewById(R.id.banner)).getRealCount());
        // The books list is read only once the py_mydetail answer has arrived.
        until(() -> CommonUserUtil.getMeInfoEntity() != null);   // py_mydetail
        ListView books = home.findViewById(R.id.lv_books);
        assertEquals(1, books.getCount());
        View book = row(books, 0);
        assertEquals("三年级英语上册", text(book, R.id.tv_book));
        book.findViewById(R.id.cl_frame).performClick();
        // Here bookid travels as an int extra, so it is read with getIntExtra.
        assertEquals(1, opened(home, MainBookActivity.class).getIntExtra("bookid", 0));

        // signed in and read everything elsewhere; back on the home a minute later
        c.pause().stop();
        user("1001").addProperty("lastsign", today());
        for (JsonElement n : server.data().getAsJsonArray("news")) {
            n.getAsJsonObject().getAsJsonArray("readby").add("1001");
        }
        // 61 000 ms is just over the minute the comment above speaks of.
        loadedAgo(61_000);
        // restart, start and resume make up the coming-back lifecycle. The red dots clear once the
        // refreshed answer arrives.
        c.restart().start().resume();
        until(() -> !shown(home, R.id.iv_signin_reddot) && !shown(home, R.id.iv_msgbox_reddot));
        home.findViewById(R.id.iv_messagebox).performClick();
        MainNewsListActivity news = next(home, MainNewsListActivity.class);
        until(() -> ((ListView) news.findViewById(R.id.lv_news)).getAdapter() != null);
    }

    /** Makes the login answer the app holds as old as that (the host's clock cannot be moved). */
    private static void loadedAgo(long ms) throws Exception {
        // Sets the private loadTime field to now minus ms, so a later check sees the answer as
        // that old.
        java.lang.reflect.Field f = LoginInfoBean.class.getDeclaredField("loadTime");
        f.setAccessible(true);
        f.setLong(MeDefineUtil.getLoginInfoBean(), System.currentTimeMillis() - ms);
    }

    @Test
    public void joinAClassByInvitationCodeThenCancelTheRequest() {
        signIn("20230003", "new12345!");
        MainHomeClassNewActivity home = start(MainHomeClassNewActivity.class);
        assertEquals("你还没有加入班级哦", text(home, R.id.tv_emtpy_class));
        home.findViewById(R.id.tv_title_2).performClick();
        Intent joinIntent = opened(home, MainJoinClassActivity.class);
        MainJoinClassActivity join = start(MainJoinClassActivity.class, joinIntent);
        ((EditText) join.findViewById(R.id.et_incode)).setText("CLASS01");
        ((EditText) join.findViewById(R.id.et_info)).setText("Amy，学号20230003");
        // Submit sends the invitation code and the note. On success the join screen finishes and
        // the server's classstate for 1003 becomes 1.
        join.findViewById(R.id.tv_submit).performClick();
        until(join::isFinishing);
        assertEquals(1, user("1003").get("classstate").getAsInt());
        // RESULT_OK is handed back by hand, and the empty-state text then shows the pending
        // request.
        shadowOf(home).receiveResult(joinIntent, Activity.RESULT_OK, null);
        assertTrue(text(home, R.id.tv_emtpy_class).contains("班级邀请码:CLASS01，等待审核"));

        // Cancelling sets classstate back to 0 and restores both the empty-state text and the join
        // button.
        home.findViewById(R.id.tv_delete_class).performClick();
        until(() -> "撤销申请成功".equals(toast()));
        assertEquals(0, user("1003").get("classstate").getAsInt());
        assertEquals("你还没有加入班级哦", text(home, R.id.tv_emtpy_class));
        assertTrue(shown(home, R.id.tv_title_2));
    }

    @Test
    public void checkingTheReviewShowsThePendingRequestUntilTheTeacherAgrees() {
        signIn("20230003", "new12345!");
        // Applies through the endpoint directly, then signs in again so the login answer carries
        // the pending request.
        assertEquals(0, call("py_joinclass", ResultEntity.class, "incode", "CLASS01", "remark", "Amy").getResult());
        signIn("20230003", "new12345!");
        MainHomeClassNewActivity home = start(MainHomeClassNewActivity.class);
        assertTrue(text(home, R.id.tv_emtpy_class).startsWith("你已申请加入阳光小学学校，三年级(1)班"));
        home.findViewById(R.id.tv_emtpy_class).performClick();
        // While the request is pending, a tap only shows a toast.
        until(() -> "你已申请加入三年级(1)班(班级邀请码:1)，老师正在审核中".equals(toast()));

        user("1003").addProperty("classstate", 2);   // the teacher agrees
        home.findViewById(R.id.tv_emtpy_class).performClick();
        // Once classstate is 2, the same tap opens the class home and finishes this screen.
        opened(home, MainHomeClassActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void myClassShowsTheClassAndLeavingItLeadsToLogin() {
        MainHomeClassActivity home = classHome();
        home.findViewById(R.id.ll_myclass).performClick();
        MainMyClassActivity my = next(home, MainMyClassActivity.class);
        until(() -> text(my, R.id.tv_class_name).equals("三年级(1)班"));
        assertEquals("三年级英语", text(my, R.id.tv_class_desc));
        assertEquals("2人", text(my, R.id.tv_student_number));
        assertEquals("学号：20230001", text(my, R.id.tv_number));
        assertEquals(1, ((ListView) my.findViewById(R.id.lv_books)).getCount());
        MainHomeClassActivity again = start(MainHomeClassActivity.class);   // the class tab opened anew
        row(again.findViewById(R.id.lv_books), 0).findViewById(R.id.cl_frame).performClick();
        // The cover extra is the media base URL joined with the server's relative path
        // book/book1.png.
        assertEquals(MeDefineUtil.HTTP_MEDIA_URL + "book/book1.png", opened(again, MainBookActivity.class).getStringExtra("iv_book"));

        my.findViewById(R.id.tv_exit_class).performClick();
        // Confirming in the dialog opens login, sets the server's classstate to 0 and empties the
        // saved token.
        dialog().findViewById(R.id.tv_ok).performClick();
        opened(my, MainLoginActivity.class);
        assertEquals(0, user("1001").get("classstate").getAsInt());
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void leaderboardsRankTheClassAndKeepTheirRowsWhenTabsChange() {
        // The other pupil's 15 minutes today rank first as Tom, 15. The signed-in pupil has no log
        // today, so they stand second with 0.
        JsonObject log = new JsonObject();
        log.addProperty("uid", "1002");
        log.addProperty("date", today());
        log.addProperty("minutes", 15);
        server.data().getAsJsonArray("studylog").add(log);
        MainHomeClassActivity home = classHome();
        home.findViewById(R.id.ll_myclass).performClick();
        MainMyClassActivity my = next(home, MainMyClassActivity.class);
        my.findViewById(R.id.iv_sort).performClick();
        MainClassSortTabActivity sort = next(my, MainClassSortTabActivity.class);
        View today = page(sort, 0);
        until(() -> ((ListView) today.findViewById(R.id.lv_sort)).getAdapter() != null);
        ListView rows = today.findViewById(R.id.lv_sort);
        assertEquals(2, rows.getCount());
        assertEquals("Tom", text(row(rows, 0), R.id.tv_name));
        assertEquals("15", text(row(rows, 0), R.id.tv_time));
        assertEquals("2", text(today, R.id.tv_mypos));
        assertEquals("0", text(today, R.id.tv_time));

        // Tab 2 ranks coins: its header reads 学币 and the top row shows 35.
        tab(sort, 2);
        View coins = page(sort, 2);
        until(() -> ((ListView) coins.findViewById(R.id.lv_sort)).getAdapter() != null);
        assertEquals("学币", text(coins, R.id.tv_minute));
        assertEquals("35", text(row(coins.findViewById(R.id.lv_sort), 0), R.id.tv_time));
        // Switching back to tab 0 checks that its rows survive the page changes.
        tab(sort, 0);
        View again = page(sort, 0);
        until(() -> ((ListView) again.findViewById(R.id.lv_sort)).getAdapter() != null);
        assertEquals(2, ((ListView) again.findViewById(R.id.lv_sort)).getCount());
    }

    @Test
    public void aRecreatedLeaderboardStillRanksTheClass() {
        signIn("20230001", "abc12345!");
        // The screen is recreated before any page is read, so the rebuilt page fragments must load
        // the ranking again.
        ActivityController<MainClassSortTabActivity> sort = Robolectric.buildActivity(MainClassSortTabActivity.class).setup().recreate();
        View today = page(sort.get(), 0);
        until(() -> ((ListView) today.findViewById(R.id.lv_sort)).getAdapter() != null);
        assertEquals(2, ((ListView) today.findViewById(R.id.lv_sort)).getCount());
    }

    /** Taps a tab and lets the pager scroll there (the frames a device would draw). */
    private static void tab(MainClassSortTabActivity sort, int position) {
        SegmentTabLayout tabs = sort.findViewById(R.id.tl_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        ViewPager pager = sort.findViewById(R.id.vp_content);
        // Twenty rounds of 50 ms give 1 s of looper time. computeScroll moves the pager's scroller
        // each round, because no frames are drawn here.
        for (int i = 0; i < 20; i++) {
            advance(50);
            pager.computeScroll();
        }
    }

    private static View page(MainClassSortTabActivity sort, int position) {
        // 100 ms lets pending fragment transactions finish before the lookup, and the page must
        // exist.
        advance(100);
        Fragment f = sort.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
        assertNotNull(f);
        return f.getView();
    }

    @Test
    public void messagesOpenTheirTargetsAndAllCanBeMarkedRead() {
        MainHomeClassActivity home = classHome();
        home.findViewById(R.id.iv_messagebox).performClick();
        MainNewsListActivity news = next(home, MainNewsListActivity.class);
        until(() -> ((ListView) news.findViewById(R.id.lv_news)).getAdapter() != null);
        ListView list = news.findViewById(R.id.lv_news);
        assertEquals(6, list.getCount());
        // unread first: the unit game, the word study, then the system notice
        row(list, 0).findViewById(R.id.cl_frame_btn).performClick();
        // Row 0 opens the word game for book 1, unit 101.
        Intent game = opened(news, MainWordGameHomeActivity.class);
        assertEquals("1", game.getStringExtra("bookid"));
        assertEquals("101", game.getStringExtra("unitid"));
        // Opening it marks that message read on the server, which leaves 2 unread for user 1001.
        waitFor(() -> ClassUnread.of("1001") == 2);

        // Row 2 is the system notice. It opens an HTML screen whose content starts with the notice
        // text.
        View notice = row(list, 2);
        assertEquals("点击查看详情", text(notice, R.id.tv_content));
        notice.findViewById(R.id.cl_frame_btn).performClick();
        assertTrue(opened(news, MainNewsHtmlActivity.class).getStringExtra("content").startsWith("寒假每天学习20分钟"));

        row(list, 3).findViewById(R.id.cl_frame_btn).performClick();
        Intent homework = opened(news, MainHomeworkActivity.class);
        assertTrue(homework.getBooleanExtra("todo", false));
        assertEquals("1", homework.getStringExtra("asid"));
        assertEquals("11", homework.getStringExtra("hwid"));
        row(list, 5).findViewById(R.id.cl_frame_btn).performClick();
        until(() -> "作业（测验）已被老师撤回".equals(toast()));

        news.findViewById(R.id.tv_read).performClick();
        // The toast comes at once, before any server answer arrives.
        assertEquals("全部标记为已读", toast());
        // single reads lower the count too: wait for the server's state, then the count
        waitFor(() -> ClassUnread.of("1001") == 0);
        // The app's own login answer then reports zero messages too.
        waitFor(() -> MeDefineUtil.getLoginInfoBean().getMsgnum() == 0);
    }

    /** Unread messages of a user, as the server counts them for the login answer. */
    private static final class ClassUnread {
        static int of(String uid) {
            int n = 0;
            for (JsonElement e : server.data().getAsJsonArray("news")) {
                JsonObject m = e.getAsJsonObject();
                // A message belongs to the user when its type is 0 or its uid is theirs.
                boolean mine = m.get("type").getAsInt() == 0 || m.get("uid").getAsString().equals(uid);
                // Read when the readby array's JSON text contains the quoted uid. With ["1001"],
                // "\"1001\"" matches, and the quotes keep "100" from matching it.
                if (mine && !m.getAsJsonArray("readby").toString().contains("\"" + uid + "\"")) {
                    n++;
                }
            }
            return n;
        }
    }

    @Test
    public void dailySignInAddsADayAndCoins() {
        MainHomeClassActivity home = classHome();
        home.findViewById(R.id.iv_signin).performClick();
        // The red dot hides as soon as the icon is tapped, before the sign-in screen opens.
        assertFalse(shown(home, R.id.iv_signin_reddot));
        MainSigninActivity signin = next(home, MainSigninActivity.class);
        // Before signing the pupil has 3 days and 20 coins. One sign-in makes it 4 days and 25
        // coins, so the server's signday, coin and lastsign change with it.
        until(() -> text(signin, R.id.tv_number).equals("3"));
        assertEquals("20", text(signin, R.id.tv_signin_number));
        assertTrue(shown(signin, R.id.cl_signin_btn));
        signin.findViewById(R.id.cl_signin_btn).performClick();
        until(() -> shown(signin, R.id.cl_signin_ok));
        assertEquals("4", text(signin, R.id.tv_number));
        assertEquals("25", text(signin, R.id.tv_signin_number));
        assertEquals("2", text(signin, R.id.tv_signin_ok_title2));
        assertEquals("0%", text(signin, R.id.tv_signin_ok_title5));
        assertEquals(4, user("1001").get("signday").getAsInt());
        assertEquals(25, user("1001").get("coin").getAsInt());
        assertEquals(today(), user("1001").get("lastsign").getAsString());
    }

    @Test
    public void coinsListAndRule() {
        // Only the sign-in matters here; the sign-in screen is started directly.
        classHome();
        MainSigninActivity signin = start(MainSigninActivity.class);
        signin.findViewById(R.id.tv_signin_number).performClick();
        MainXuebiListActivity coins = next(signin, MainXuebiListActivity.class);
        // A total of 20 and four entries, the first being the daily sign-in with +5.
        until(() -> text(coins, R.id.tv_total).equals("学币总计：20"));
        ListView list = coins.findViewById(R.id.lv_xuebi);
        assertEquals(4, list.getCount());
        assertEquals("每日签到", text(row(list, 0), R.id.tv_title));
        assertEquals("+5", text(row(list, 0), R.id.tv_number));
        coins.findViewById(R.id.tv_rule).performClick();
        MainXuebiRuleActivity rule = next(coins, MainXuebiRuleActivity.class);
        rule.findViewById(R.id.tv_btn_ok).performClick();
        assertTrue(rule.isFinishing());
    }

    @Test
    public void shareTheSignInCardToWechatEarnsTheAward() {
        classHome();
        CommonUtil.regWX(RuntimeEnvironment.getApplication());   // as the splash does
        MainSigninActivity signin = start(MainSigninActivity.class);
        until(() -> text(signin, R.id.tv_number).equals("3"));
        signin.findViewById(R.id.iv_share_pass).performClick();
        MainShareActivity share = next(signin, MainShareActivity.class);
        assertEquals("3", text(share, R.id.tv_score));
        assertEquals("Lily", text(share, R.id.tv_name));
        // 600 ms of looper time, after which fl_image is hidden.
        advance(600);
        assertFalse(shown(share, R.id.fl_image));

        share.findViewById(R.id.tv_wx_group).performClick();
        // With no WeChat package installed, sharing to the group only shows a toast.
        assertEquals("您还没有安装微信，请先安装微信客户端", toast());

        // Installing a package named com.tencent.mm lets the friends share go through. The server
        // then raises coin from 20 to 25.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        share.findViewById(R.id.tv_wx_friends).performClick();
        waitFor(() -> user("1001").get("coin").getAsInt() == 25);
    }

    @Test
    public void studyTabShowsMyBooksAndRemovesOne() {
        MainHomeClassActivity home = classHome();
        home.findViewById(R.id.tv_btn_study_off).performClick();
        // The study tab button finishes the class home.
        assertTrue(home.isFinishing());
        MainHomeStudyActivity study = next(home, MainHomeStudyActivity.class);
        until(() -> ((GridView) study.findViewById(R.id.gv_readbooks)).getAdapter() != null);
        GridView textbooks = study.findViewById(R.id.gv_readbooks);
        assertEquals(2, textbooks.getCount());   // my textbook and the add cell
        GridView pictureBooks = study.findViewById(R.id.gv_drawbooks);
        assertEquals(2, pictureBooks.getCount());
        assertEquals("The Red Hen", text(row(pictureBooks, 0), R.id.tv_name));
        View book = row(textbooks, 0);
        assertEquals("三年级英语上册", text(book, R.id.tv_name));

        // Row 1 is the add cell, which opens the book choice screen with add set to true.
        row(textbooks, 1).findViewById(R.id.tv_book_frame).performClick();
        assertTrue(opened(study, MainReadbookChoiceActivity.class).getBooleanExtra("add", false));

        // Deleting leaves only the add cell in the grid and empties the server's mybooks for user
        // 1001.
        book.findViewById(R.id.iv_delete).performClick();
        until(() -> textbooks.getAdapter().getCount() == 1);
        assertEquals(0, user("1001").getAsJsonArray("mybooks").size());
    }

    @Test
    public void aNewerVersionInTheLoginAnswerPromptsAnUpgrade() {
        // A higher version in server state makes the login answer trigger the upgrade prompt.
        server.data().getAsJsonObject("version").addProperty("ver", "3.1.0");
        MainHomeClassActivity home = classHome();
        Dialog prompt = dialog();
        assertEquals("发现新版本：3.1.0", ((android.widget.TextView) prompt.findViewById(R.id.tv_assert_title)).getText().toString());
        prompt.findViewById(R.id.tv_ok).performClick();
        // OK in the prompt starts an ACTION_VIEW intent for the upgrade URL.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(MeDefineUtil.APP_UPGRADE_URL, browser.getDataString());

        // The Me tab's version check shows the same prompt again.
        home.findViewById(R.id.tv_btn_me_off).performClick();
        MainHomeMeActivity me = next(home, MainHomeMeActivity.class);
        me.findViewById(R.id.cl_check_version).performClick();
        assertEquals("发现新版本：3.1.0", ((android.widget.TextView) dialog().findViewById(R.id.tv_assert_title)).getText().toString());
    }

    @Test
    public void aTeachersCommentOpensFromTheFinishedHomeworkList() {
        MainHomeClassActivity home = classHome();
        home.findViewById(R.id.tv_study_list).performClick();
        MainHomeworkFinishActivity done = next(home, MainHomeworkFinishActivity.class);
        until(() -> ((ListView) done.findViewById(R.id.lv_homework)).getAdapter() != null);
        // The first finished homework's teacher button opens the note. Its OK button then closes
        // it.
        row(done.findViewById(R.id.lv_homework), 0).findViewById(R.id.tv_teacher).performClick();
        MainTeacherNoteActivity note = next(done, MainTeacherNoteActivity.class);
        assertEquals("书写认真，继续加油！", text(note, R.id.tv_comm));
        assertTrue(text(note, R.id.tv_title).endsWith("老师的评语"));
        note.findViewById(R.id.tv_btn_ok).performClick();
        assertTrue(note.isFinishing());
    }
}
