/*
 * Checks the server rules behind the home screens and how the app shows refusals. Most tests call
 * actions directly and compare result codes or JSON answers; a few drive real screens instead.
 * Tests sign a pupil in first, and switch pupils by signing in again. Fixture data is changed in
 * place through server.data() and user(id) before a call, so the next answer reflects the change.
 * In each case checked here, 0 is the success code; the other codes are compared per action.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookWordsGameActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeClassActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeMeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainMyClassActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainNewsListActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainSigninActivity;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Arrays;

/** The rules the home jobs rest on, as the replacement server keeps them, and their error paths in the app. */
public class HomeRulesTest extends HomeTestSupport {

    /**
     * Keeps only the numeric result code of an action's answer. The params are name/value pairs in
     * order, such as "type", "3".
     */
    private static int result(String name, Object... params) {
        return call(name, ResultEntity.class, params).getResult();
    }

    /**
     * Keeps the whole answer as a JSON object, for checks on fields beyond the result code.
     */
    private static JsonObject answer(String name, Object... params) {
        return call(name, JsonObject.class, params);
    }

    @Test
    public void signInCountsOnceADay() {
        signIn("20230001", "abc12345!");
        // The first sign-in of the day returns 0 and a second one the same day returns 2, so the
        // day is counted once.
        assertEquals(0, result("py_signin"));
        assertEquals(2, result("py_signin"));
        // The index then reports no sign-in due (needsign 0), 4 days and 25 coins. The sign-in
        // screen test below shows this pupil at 3 days before signing, so one sign-in adds one
        // day.
        JsonObject index = answer("py_signindex");
        assertEquals(0, index.get("needsign").getAsInt());
        assertEquals(4, index.get("signday").getAsInt());
        assertEquals(25, index.get("coin").getAsInt());
        // A fresh login the same day also carries needsign 0, so the login answer and the index
        // agree.
        assertEquals(0, signIn("20230001", "abc12345!").getNeedsign());
    }

    @Test
    public void leaderboardsAreHighestFirstWithTiesInClassOrderAndOnlyPupilsInTheClass() {
        // Pupil 1001 is raised to 35 coins, and pupil 1003 is placed in class 1 but left pending.
        // The coin board should therefore hold only the two accepted pupils.
        user("1001").addProperty("coin", 35);
        user("1003").addProperty("classid", 1);
        user("1003").addProperty("classstate", 1);   // pending: not ranked yet
        signIn("20230002", "xyz12345!");
        // Type 3 is the coin board. Lily heads it and the signed-in pupil is second; the list has
        // 2 rows because the pending pupil is left out.
        JsonObject coins = answer("py_classorder", "type", "3");
        JsonArray list = coins.getAsJsonArray("list");
        assertEquals(2, list.size());
        assertEquals("Lily", list.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(2, coins.get("rank").getAsInt());
        // Type 2 ranks by sign-in days; Tom heads it and the signed-in pupil's rank is 1.
        JsonObject days = answer("py_classorder", "type", "2");
        assertEquals("Tom", days.getAsJsonArray("list").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, days.get("rank").getAsInt());
        // An unknown board type is refused with 3. A pupil in no class gets 2 even for a valid
        // type.
        assertEquals(3, result("py_classorder", "type", "4"));
        signIn("20230003", "new12345!");
        assertEquals(2, result("py_classorder", "type", "1"));
    }

    @Test
    public void aJoinRequestIsPendingUntilWithdrawnAndOnlyOneAtATime() {
        // A second class with its own invite code is added, so that a second request can be tried
        // while the first is still pending.
        JsonObject other = new JsonObject();
        other.addProperty("cid", 2);
        other.addProperty("incode", "CLASS02");
        other.addProperty("name", "三年级(2)班");
        server.data().getAsJsonArray("classes").add(other);
        signIn("20230003", "new12345!");
        // An unknown invite code gives 4. The lower-case "class01" is accepted for class 1 with 0.
        // A second request while one is pending gives 3.
        assertEquals(4, result("py_joinclass", "incode", "NOPE", "remark", "Amy"));
        assertEquals(0, result("py_joinclass", "incode", "class01", "remark", "Amy"));
        assertEquals(3, result("py_joinclass", "incode", "CLASS02", "remark", "Amy"));
        // While the request is pending the pupil has no class yet, so py_myclass returns 2.
        assertEquals(2, result("py_myclass"));
        // Withdrawing takes the class id in the incode field. Class 2 has no request and gives 3;
        // class 1 is withdrawn with 0; repeating the withdrawal then gives 2.
        assertEquals(3, result("py_recycleclass", "incode", "2"));
        assertEquals(0, result("py_recycleclass", "incode", "1"));
        assertEquals(2, result("py_recycleclass", "incode", "1"));
        // The request record stays in the data with state withdrawn and its remark, rather than
        // being removed.
        JsonObject request = server.data().getAsJsonArray("joinrequests").get(0).getAsJsonObject();
        assertEquals("withdrawn", request.get("state").getAsString());
        assertEquals("Amy", request.get("remark").getAsString());
        // A pupil who is already in a class is refused a join with 2.
        signIn("20230001", "abc12345!");
        assertEquals(2, result("py_joinclass", "incode", "CLASS02", "remark", "Lily"));
    }

    @Test
    public void messagesCountUnreadAndOnlyOwnCanBeMarked() {
        // Pupil 20230001 starts with 3 unread. Marking system message 2 and user messages 15 and
        // 11 leaves 1, so only two of the three ids counted. Pupil 20230002 still has 3, since the
        // reads belong to the first pupil.
        assertEquals(3, signIn("20230001", "abc12345!").getMsgnum());
        assertEquals(0, result("py_readmsg", "sysids", Arrays.asList(2), "usrids", Arrays.asList(15, 11)));
        assertEquals(1, signIn("20230001", "abc12345!").getMsgnum());
        assertEquals(3, signIn("20230002", "xyz12345!").getMsgnum());
    }

    @Test
    public void aWholeBookGameMessageOpensAlsoWithoutTheLoginAnswerInMemory() {
        // Message 16 carries a command for the whole-book game of book 1, and an empty readby list
        // that the read mark fills.
        JsonObject message = JsonParser.parseString("{id: 16, type: 1, uid: '1001', title: '全书单词闯关',"
                + " content: '<p>挑战全书单词</p>', source: '王老师', pubtime: 1797500000, head: 'hw/teacher.png',"
                + " command: '{\"cmd\":\"gameglobal\",\"book_id\":\"1\"}', readby: []}").getAsJsonObject();
        server.data().getAsJsonArray("news").add(message);
        signIn("20230001", "abc12345!");
        // The stored book name is cleared, so that the later wait shows the click fetched the book
        // again.
        CommonUtil.setBookName("");
        MainNewsListActivity news = start(MainNewsListActivity.class);
        ListView list = news.findViewById(R.id.lv_news);
        until(() -> list.getAdapter() != null);
        MeDefineUtil.setLoginInfoBean(null);   // as when the system brings this screen back alone
        // The click must still open the game and mark the message read with no login answer held,
        // as the two waits below check.
        row(list, 0).findViewById(R.id.cl_frame_btn).performClick();
        // The game screen gets bookid 1, taken from the command's book_id.
        assertEquals(1, opened(news, MainBookWordsGameActivity.class).getIntExtra("bookid", 0));
        waitFor(() -> "三年级英语上册".equals(CommonUtil.getBookName()));   // the book's answer (no unit id)
        waitFor(() -> message.getAsJsonArray("readby").size() == 1);   // marked read; its answer finds no login answer to count down
    }

    @Test
    public void shareAwardIsGivenOnceADay() {
        signIn("20230001", "abc12345!");
        // The url value is the Base64 form of a share text; flag 0 is Base64.DEFAULT.
        String text = android.util.Base64.encodeToString("ipeiyou share: signin day: 3".getBytes(), 0);
        // The first share of the day returns 0 and a repeat returns 2. An empty url is refused
        // with 3.
        assertEquals(0, result("py_shareaward", "url", text));
        assertEquals(2, result("py_shareaward", "url", text));
        assertEquals(3, result("py_shareaward", "url", ""));
        // Coins end at 25, and the first row of the coin log read with limit 1 is the share award.
        // Only the first share was booked.
        assertEquals(25, user("1001").get("coin").getAsInt());
        JsonObject log = answer("py_mycoin", "limit", "1");
        assertEquals("分享奖励", log.getAsJsonArray("list").get(0).getAsJsonObject().get("reason").getAsString());
    }

    @Test
    public void theShelfTakesEachExistingBookOnce() {
        signIn("20230003", "new12345!");
        // Adding book 2 twice returns 0 both times, and the shelf below still holds it once. Book
        // 99 does not exist and gives 4. Removing book 1, which this pupil never had, gives 2.
        assertEquals(0, result("py_opstudybook", "type", "2", "bid", "2", "act", "add"));
        assertEquals(0, result("py_opstudybook", "type", "2", "bid", "2", "act", "add"));   // the app itself tells of the duplicate
        assertEquals(4, result("py_opstudybook", "type", "2", "bid", "99", "act", "add"));
        assertEquals(2, result("py_opstudybook", "type", "2", "bid", "1", "act", "del"));
        // Afterwards only book 2 is on the shelf.
        JsonArray mine = answer("py_getmybooklist").getAsJsonArray("mybooks");
        assertEquals(1, mine.size());
        assertEquals("三年级英语下册", mine.get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void anExpiredTokenShowsTheScreensErrorToast() {
        signIn("20230001", "abc12345!");
        // An unknown token makes the server refuse the class page's call, and the screen shows
        // that as a toast.
        CommonUserUtil.setToken("expired");
        start(MainMyClassActivity.class);
        until(() -> "网络错误".equals(toast()));
    }

    @Test
    public void aRefusedProfileOpensNoEditScreen() {
        signIn("20230001", "abc12345!");
        // With no profile held and the token refused, the profile never loads. Tapping the user
        // info row must then toast a failure and start no screen.
        CommonUserUtil.setMeInfoEntity(null);
        CommonUserUtil.setToken("expired");
        MainHomeMeActivity me = start(MainHomeMeActivity.class);
        until(() -> "网络错误".equals(toast()));
        me.findViewById(R.id.cl_userinfo).performClick();
        assertEquals("获取用户信息失败", toast());
        assertNull(shadowOf(me).getNextStartedActivity());
    }

    @Test
    public void serverErrorsOnClassCallsAndSignInAreShown() {
        signIn("20230001", "abc12345!");
        MainSigninActivity signin = start(MainSigninActivity.class);
        // Waits until the server's day count 3 is shown, so the click below acts on a loaded
        // screen.
        until(() -> text(signin, R.id.tv_number).equals("3"));
        user("1001").add("lastsign", new JsonObject());     // the server fails on this pupil's sign-in
        signin.findViewById(R.id.cl_signin_btn).performClick();
        until(() -> "打卡失败，再试一次".equals(toast()));

        user("1001").add("classstate", new JsonObject());   // and on the class calls
        MainMyClassActivity my = start(MainMyClassActivity.class);
        until(() -> "网络错误".equals(toast()));
        // Leaving the class needs the dialog's OK. The failed call toasts, and the screen stays
        // open.
        my.findViewById(R.id.tv_exit_class).performClick();
        dialog().findViewById(R.id.tv_ok).performClick();
        until(() -> "失败".equals(toast()));
        assertFalse(my.isFinishing());
    }

    @Test
    public void noUpgradePromptForTheSameVersionOrAfterLater() {
        signIn("20230001", "abc12345!");   // the login answer names 3.0.0, the app's own version
        MainHomeClassActivity home = start(MainHomeClassActivity.class);
        // With the same version there is no upgrade dialog, and the manual check from the me
        // screen toasts that this is the latest.
        assertNull(dialog());
        home.findViewById(R.id.tv_btn_me_off).performClick();
        MainHomeMeActivity me = next(home, MainHomeMeActivity.class);
        me.findViewById(R.id.cl_check_version).performClick();
        assertEquals("当前已经是最新版本", toast());

        // A newer server version plus a fresh login brings the dialog. After it is cancelled, a
        // second home screen in the same run does not ask again.
        server.data().getAsJsonObject("version").addProperty("ver", "3.0.1");
        signIn("20230001", "abc12345!");
        start(MainHomeClassActivity.class);
        dialog().findViewById(R.id.tv_cancel).performClick();
        start(MainHomeClassActivity.class);
        assertNull(dialog());
    }
}
