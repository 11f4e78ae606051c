/*
 * Robolectric tests drive the account flows against the shared replacement server: first start,
 * login, profile editing, password and phone changes, feedback, logout and account deletion.
 * Robolectric only records the activities a screen starts. Each step therefore starts the next
 * screen from the recorded intent, types into fields and clicks views, then checks toasts, view
 * texts, saved preferences and the server's JSON records. Results between screens are handed back
 * by hand with receiveResult. Server answers are awaited with waitFor, while splash and countdown
 * timers are moved on with advance. freshApp resets the app's static session, so the tests don't
 * depend on the order they run in.
 */
package com.dortatix.ipeiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeClassActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeClassNewActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeMeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainLoginActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainMLoginActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainModifyPasswordActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainModifyPhoneActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainNewsHtmlActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainSplashActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainSplashNewActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainSuggestActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainUserinfoActivity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.server.ReplacementServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.alhazmy13.mediapicker.Image.ImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Account jobs from the app's start against the replacement server. */
public class AccountJobsTest extends AppTestBase {

    @Before
    public void freshApp() {
        // Storage, audio and internet permissions are granted on the shadowed application, so
        // every test begins with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET);
        // the app's static session outlives a test: start each one like a new process
        MeDefineUtil.setUserItemEntities(new ArrayList<>());
        MeDefineUtil.setLoginInfoBean(null);
        CommonUserUtil.setUid("");
        CommonUserUtil.setToken("");
        CommonUserUtil.setMeInfoEntity(null);
        CommonUtil.setExitApp(false);
        // This private static field is cleared through reflection. Because it is static, a value
        // left by an earlier test would otherwise remain.
        ReflectionHelpers.setStaticField(CommonUserUtil.class, "progressDialog", null);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void firstStartRegistersWithPhoneCode() {
        // No privacy flag has been saved, so after startApp's 1500 ms the privacy dialog is
        // expected to be the latest dialog.
        MainSplashActivity splash = startApp();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();   // privacy: agree
        // Returning RESULT_OK to the splash as the intro's result makes the splash move on to the
        // registration screen.
        Intent intro = next(splash);
        assertEquals(MainSplashNewActivity.class.getName(), intro.getComponent().getClassName());
        shadowOf(splash).receiveResult(intro, Activity.RESULT_OK, null);
        Intent reg = next(splash);
        // This test expects type 0 for registration on first start. The code-login test opens the
        // same screen with type 1 and expects its button to read 登录.
        assertEquals(0, reg.getIntExtra("type", -1));

        MainMLoginActivity m = start(MainMLoginActivity.class, reg);
        type(m, R.id.et_mobile, "13900000009");
        click(m, R.id.tv_get_code);
        waitToast("验证码已发送");
        advance(1000);
        // One second on the scheduler clock after the code is sent should leave 59 seconds on the
        // button.
        assertEquals("59 秒", text(m, R.id.tv_get_code));
        // code() reads the code the server stored for this mobile, so the test never has to guess
        // it.
        type(m, R.id.et_checkcode, code("13900000009"));
        click(m, R.id.tv_submit);          // agreement not ticked yet: nothing is sent
        idle();
        // Peek leaves the started-activity queue untouched, so the document intents checked next
        // are not consumed here.
        assertNull(shadowOf(m).peekNextStartedActivity());
        click(m, R.id.tv_agree);           // the first tick opens both documents
        // The two document intents may arrive in either order, so their content extras are
        // compared as a set.
        Set<String> docs = new HashSet<>(Arrays.asList(next(m).getStringExtra("content"), next(m).getStringExtra("content")));
        assertEquals(new HashSet<>(Arrays.asList(MeDefineUtil.HTTP_PRIVACY_URL, MeDefineUtil.HTTP_USER_URL)), docs);
        click(m, R.id.tv_submit);

        // waitNext is used because the home screen opens only after the server answers the submit.
        Intent home = waitNext(m);
        assertEquals(MainHomeClassNewActivity.class.getName(), home.getComponent().getClassName());
        JsonObject u = userBy("mobile", "13900000009");
        // The saved token must equal the one the server stored for the new user, which shows the
        // login answer was persisted locally.
        assertEquals(token(u), SPUtils.getInstance().getString("token"));
        assertEquals("13900000009", SPUtils.getInstance().getString("user"));
        // The home screen started from the recorded intent must stay open after it is created.
        assertFalse(start(MainHomeClassNewActivity.class, home).isFinishing());
    }

    @Test
    public void passwordLoginChecksPassword() {
        setUpDone();
        MainSplashActivity splash = startApp();
        // setUpDone skips the privacy dialog and the intro, so the first screen the splash starts
        // is the code screen.
        MainMLoginActivity m = start(MainMLoginActivity.class, next(splash));   // no account yet
        click(m, R.id.tv_login);
        MainLoginActivity login = start(MainLoginActivity.class, next(m));
        click(login, R.id.tv_agree);
        type(login, R.id.et_mobile, "20230001");
        // The wrong password differs from the right one only in its last character, so the toast
        // comes from the mismatch and not from a format check.
        type(login, R.id.et_checkcode, "abc12345?");
        click(login, R.id.tv_submit);
        waitToast("登录信息不正确, 学号不存在或者学号和密码不匹配");

        type(login, R.id.et_checkcode, "abc12345!");
        click(login, R.id.tv_submit);
        Intent home = waitNext(login);
        assertEquals(MainHomeClassActivity.class.getName(), home.getComponent().getClassName());
        // Student number 20230001 is uid 1001 in the server data. Its class name is read from the
        // first entry of the account cache filled by this login.
        assertEquals(token(userBy("uid", "1001")), SPUtils.getInstance().getString("token"));
        assertEquals("三年级(1)班", MeDefineUtil.userItemEntities.get(0).getMyClass());
        assertFalse(start(MainHomeClassActivity.class, home).isFinishing());
    }

    @Test
    public void nextStartLogsInWithSavedAccount() {
        setUpDone();
        // The password is stored in the form CommonUtil.getPassword produces. Because the saved
        // token is empty, any token found later must come from this start's own login.
        remember("13800000001", CommonUtil.getPassword("abc12345!"), "");
        MainSplashActivity splash = startApp();
        Intent home = waitNext(splash);
        assertEquals(MainHomeClassActivity.class.getName(), home.getComponent().getClassName());
        // The splash must finish itself after handing over to the home screen.
        assertTrue(splash.isFinishing());
        String token = token(userBy("uid", "1001"));
        // Without this check, an empty server token and an empty saved token would compare equal
        // and pass.
        assertFalse(token.isEmpty());
        assertEquals(token, SPUtils.getInstance().getString("token"));
        assertEquals("1001", SPUtils.getInstance().getString("uid"));
    }

    @Test
    public void switchesToCachedAccount() {
        setUpDone();
        remember("20230003", CommonUtil.getPassword("new12345!"), "");
        remember("20230001", CommonUtil.getPassword("abc12345!"), "");
        // Two accounts are cached, and clearing user makes the app look logged out, so the splash
        // is expected to open the password screen.
        SPUtils.getInstance().put("user", "");      // logged out
        MainSplashActivity splash = startApp();
        MainLoginActivity login = start(MainLoginActivity.class, next(splash));
        assertTrue(splash.isFinishing());

        click(login, R.id.iv_head);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_login_user);
        assertEquals(2, list.getCount());
        // The row for 20230003 is looked up in the account cache, which the list is expected to
        // mirror. If no row matches, the loop ends with an index exception.
        int row = 0;
        while (!"20230003".equals(MeDefineUtil.userItemEntities.get(row).getUser())) {
            row++;
        }
        // performItemClick needs a row view, which is built through the adapter for the same
        // position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertFalse(dialog.isShowing());

        Intent home = waitNext(login);
        // The switched account is expected on MainHomeClassNewActivity, while 20230001 lands on
        // MainHomeClassActivity elsewhere in this class.
        assertEquals(MainHomeClassNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("20230003", SPUtils.getInstance().getString("user"));
        assertEquals(token(userBy("uid", "1003")), SPUtils.getInstance().getString("token"));

        MainHomeClassNewActivity h = start(MainHomeClassNewActivity.class, home);   // double Back leaves home too
        back(h);
        // The first Back only warns. The second comes with no clock advance, so it falls inside
        // the exit window and finishes the activity.
        assertFalse(h.isFinishing());
        back(h);
        assertTrue(h.isFinishing());
    }

    @Test
    public void readsAgreementAndPrivacyPolicy() throws Exception {
        setUpDone();
        MainMLoginActivity m = start(MainMLoginActivity.class, next(startApp()));
        click(m, R.id.tv_user_rule);
        MainNewsHtmlActivity page = start(MainNewsHtmlActivity.class, next(m));
        assertEquals("《i培优用户服务协议》", text(page, R.id.tv_title));
        WebView web = page.findViewById(R.id.wv_content);
        // The shadow WebView records the last URL it was asked to load. No page is rendered.
        assertEquals(MeDefineUtil.HTTP_USER_URL, shadowOf(web).getLastLoadedUrl());
        click(m, R.id.tv_privacy_rule);
        // For the privacy link only the intent's content extra is checked; its page is not
        // started.
        assertEquals(MeDefineUtil.HTTP_PRIVACY_URL, next(m).getStringExtra("content"));
        // Both URLs are fetched over HTTP and must return pages containing the titles of the two
        // documents.
        assertTrue(get(MeDefineUtil.HTTP_USER_URL).contains("用户服务协议"));
        assertTrue(get(MeDefineUtil.HTTP_PRIVACY_URL).contains("隐私政策"));
    }

    @Test
    public void meTabShowsProfileAndEditsIt() throws Exception {
        // openMe logs in as 20230001 through the splash and opens the Me tab, whose header shows
        // the server's profile.
        MainHomeMeActivity me = openMe();
        assertEquals("Lily", text(me, R.id.tv_name));
        assertEquals("学号：20230001", text(me, R.id.tv_number));
        click(me, R.id.cl_userinfo);
        Intent edit = next(me);
        MainUserinfoActivity ui = start(MainUserinfoActivity.class, edit);
        assertEquals("2014-05-01", text(ui, R.id.tv_birth));
        assertEquals("三年级(1)班", text(ui, R.id.tv_class));

        // head image: picker -> system gallery -> path -> py_upload
        click(ui, R.id.iv_head);
        ShadowActivity.IntentForResult asked = shadowOf(ui).getNextStartedActivityForResult();
        // The request code is checked here. Later, receiveResult finds this same request again by
        // the pick intent.
        assertEquals(42141, asked.requestCode);
        Intent pick = asked.intent;
        ImageActivity picker = start(ImageActivity.class, pick);
        Intent gallery = next(picker);
        // The picker's gallery request travels inside EXTRA_INTENT of the intent it starts.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A real 400×400 PNG is written, so the picker receives an image file that can be decoded.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery answer is given to the picker, which must finish. The picker's result code
        // and intent are then handed to the profile screen.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(picker.isFinishing());
        shadowOf(ui).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // headUrl is a private field read by reflection. It is expected to become a media-server
        // URL once py_upload answers.
        waitFor(() -> ((String) ReflectionHelpers.getField(ui, "headUrl")).startsWith(MeDefineUtil.HTTP_MEDIA_URL));

        type(ui, R.id.et_name, "Lucy");
        click(ui, R.id.tv_male);
        click(ui, R.id.tv_submit);
        // The screen finishes right on submit while the save is still in flight, which is why the
        // server record is polled next.
        assertTrue(ui.isFinishing());
        JsonObject u = userBy("uid", "1001");
        waitFor(() -> "Lucy".equals(u.get("nick").getAsString()));
        // Tapping tv_male is expected to store sex 1. The birth date was not edited and must stay
        // as it was.
        assertEquals(1, u.get("sex").getAsInt());
        assertEquals("2014-05-01", u.get("birth").getAsString());
        String head = u.get("head").getAsString();
        // The stored head URL must answer HTTP 200, so the uploaded file really is served.
        assertEquals(200, status(head));

        // Handing the profile screen's result back to the Me tab must refresh its name.
        shadowOf(me).receiveResult(edit, shadowOf(ui).getResultCode(), shadowOf(ui).getResultIntent());
        assertEquals("Lucy", text(me, R.id.tv_name));
    }

    @Test
    public void aHeadUploadAnsweredWithNoJsonSaysItFailed() throws Exception {
        // The current py_upload handler is saved from the server's private raws map and restored
        // in finally. server is static, so a swapped handler would otherwise outlive this test.
        ReplacementServer.Raw upload = ReflectionHelpers.<java.util.Map<String, ReplacementServer.Raw>>getField(server, "raws").get("/py_upload");
        // The handler answers with status 200 but an HTML body, so the request succeeds while the
        // reply holds no JSON.
        server.registerRaw("/py_upload", ex -> ReplacementServer.send(ex, 200, "<html>busy</html>".getBytes(), "text/html"));
        try {
            MainHomeMeActivity me = openMe();
            click(me, R.id.cl_userinfo);
            MainUserinfoActivity ui = start(MainUserinfoActivity.class, next(me));
            click(ui, R.id.iv_head);
            Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
            File png = new File(ui.getCacheDir(), "busy.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                out.write(new byte[]{1, 2, 3});
            }
            // The picker is skipped: its result intent is built here, with EXTRA_IMAGE_PATH
            // holding the file path.
            shadowOf(ui).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("EXTRA_IMAGE_PATH", new ArrayList<>(Arrays.asList(png.getPath()))));
            // String.valueOf turns a missing toast into the text "null" instead of throwing.
            // startsWith allows more text after the failure prefix.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传文件失败"));
        } finally {
            server.registerRaw("/py_upload", upload);
        }
    }

    @Test
    public void submitBeforeTheNewHeadIsUploadedKeepsTheOldHead() throws Exception {
        String old = MeDefineUtil.HTTP_MEDIA_URL + "head/old.png";
        // The old head is seeded in the server record before openMe, so the shared profile loads
        // it.
        userBy("uid", "1001").addProperty("head", old);
        MainHomeMeActivity me = openMe();
        click(me, R.id.cl_userinfo);
        MainUserinfoActivity ui = start(MainUserinfoActivity.class, next(me));
        click(ui, R.id.iv_head);
        Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
        File png = new File(ui.getCacheDir(), "new.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ui).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_IMAGE_PATH", new ArrayList<>(Arrays.asList(png.getPath()))));
        click(ui, R.id.tv_submit);          // the upload has not answered yet
        // Right after submit, the shared profile's head must still be the seeded URL.
        assertEquals(old, CommonUserUtil.getMeInfoEntity().getHead());
    }

    @Test
    public void profileEditAndDeletionFailuresAreShown() {
        MainHomeMeActivity me = openMe();
        click(me, R.id.cl_userinfo);
        Intent edit = next(me);
        MainUserinfoActivity ui = start(MainUserinfoActivity.class, edit);
        userBy("uid", "1001").add("ucode", new JsonObject());   // the server fails on the answer
        click(ui, R.id.tv_submit);
        waitToast("网络错误");

        MainUserinfoActivity again = start(MainUserinfoActivity.class, edit);
        userBy("uid", "1001").add("token", new JsonObject());   // the server fails on this user's calls
        click(again, R.id.tvUnregister);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitToast("网络错误");
        // A failed deletion must leave the profile screen open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void changesPasswordWithItsChecks() {
        MainHomeMeActivity me = openMe();
        click(me, R.id.cl_password);
        MainModifyPasswordActivity pw = start(MainModifyPasswordActivity.class, next(me));
        type(pw, R.id.et_newpasswd1, "ab1!");
        type(pw, R.id.et_newpasswd2, "ab1!");
        click(pw, R.id.tv_submit);
        // The rules are checked in order: length, then letters, digits and symbols, then equality.
        // ab1! fails on length, abcd1234 lacks a symbol, and abcd1234! does not match ab1!. These
        // toasts are asserted at once because they come before any request; only the success toast
        // is awaited.
        assertEquals("密码至少8位", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.et_newpasswd1, "abcd1234");
        click(pw, R.id.tv_submit);
        assertEquals("密码必须包含字母，数字和符号", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.et_newpasswd1, "abcd1234!");
        click(pw, R.id.tv_submit);
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.et_newpasswd2, "abcd1234!");
        click(pw, R.id.tv_submit);
        waitToast("密码修改成功");
        assertTrue(pw.isFinishing());
        assertEquals("abcd1234!", userBy("uid", "1001").get("passwd").getAsString());
    }

    @Test
    public void changesPhoneWithCode() {
        MainHomeMeActivity me = openMe();
        click(me, R.id.cl_modify_phone);
        MainModifyPhoneActivity ph = start(MainModifyPhoneActivity.class, next(me));
        type(ph, R.id.et_mobile, "13700000007");
        click(ph, R.id.tv_get_code);
        waitToast("验证码已发送");
        // This picks a wrong code that always differs from the real one: 111111 if the real code
        // happens to be 000000, otherwise 000000.
        type(ph, R.id.et_checkcode, "000000".equals(code("13700000007")) ? "111111" : "000000");
        click(ph, R.id.tv_submit);
        waitToast("验证码不正确");
        type(ph, R.id.et_checkcode, code("13700000007"));
        click(ph, R.id.tv_submit);
        waitToast("修改手机号成功");
        assertTrue(ph.isFinishing());
        assertEquals("13700000007", userBy("uid", "1001").get("mobile").getAsString());
    }

    @Test
    public void phoneCodeCountdownRunsOnceAndEndsWithTheScreen() {
        // The activity is built through a controller so the test can pause, stop and destroy it.
        ActivityController<MainModifyPhoneActivity> c = Robolectric.buildActivity(MainModifyPhoneActivity.class).setup();
        MainModifyPhoneActivity ph = c.get();
        type(ph, R.id.et_mobile, "23700000007");   // mistyped: the server sends no code
        click(ph, R.id.tv_get_code);
        waitToast("获取验证码失败，请稍后再试");
        type(ph, R.id.et_mobile, "13700000007");
        click(ph, R.id.tv_get_code);
        waitToast("验证码已发送");
        advance(1000);
        assertEquals("59 秒", text(ph, R.id.tv_get_code));
        click(ph, R.id.iv_back);
        c.pause().stop().destroy();
        advance(2000);
        // nSecond still reads 59 two seconds after destroy, so the ticks stopped with the screen.
        // The failed first request left no second timer that would have moved it.
        assertEquals(59, ph.nSecond);
    }

    @Test
    public void sendsFeedback() {
        MainHomeMeActivity me = openMe();
        click(me, R.id.cl_usersuggest);
        MainSuggestActivity s = start(MainSuggestActivity.class, next(me));
        click(s, R.id.tv_submit);
        // The empty-content check runs before any request, so its toast is asserted at once.
        assertEquals("请填写反馈意见哦", ShadowToast.getTextOfLatestToast());
        type(s, R.id.et_content, "单词游戏很好玩");
        click(s, R.id.tv_submit);
        waitToast("反馈意见已提交，谢谢");
        assertTrue(s.isFinishing());
        // The first feedback entry must carry the logged-in uid and the typed text.
        JsonObject f = server.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("1001", f.get("uid").getAsString());
        assertEquals("单词游戏很好玩", f.get("feedback").getAsString());
    }

    @Test
    public void deletesAccountForGood() {
        MainHomeMeActivity me = openMe();
        click(me, R.id.cl_userinfo);
        MainUserinfoActivity ui = start(MainUserinfoActivity.class, next(me));
        click(ui, R.id.tvUnregister);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("注销账号后，用户信息将被清除，账号将不能够再次注册和登录，\n是否继续？",
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        waitToast("注销账号成功");
        Intent login = waitNext(ui);
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SPUtils.getInstance().getString("user"));
        // The server record is only flagged as deleted, and the login below must still refuse it.
        assertTrue(userBy("uid", "1001").get("deleted").getAsBoolean());

        // the account is gone: its password no longer logs in
        MainLoginActivity li = start(MainLoginActivity.class, login);
        type(li, R.id.et_mobile, "20230001");
        type(li, R.id.et_checkcode, "abc12345!");
        click(li, R.id.tv_submit);
        waitToast("登录信息不正确, 学号不存在或者学号和密码不匹配");
    }

    @Test
    public void logsOutAndClearsCache() throws Exception {
        MainHomeMeActivity me = openMe();
        File junk = new File(me.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 4096 zero bytes in the cache directory give the clear button something to delete.
            out.write(new byte[4096]);
        }
        click(me, R.id.cl_clear);
        assertFalse(junk.exists());
        assertEquals("0K", text(me, R.id.tv_size));

        click(me, R.id.tv_exit);
        assertEquals(MainLoginActivity.class.getName(), next(me).getComponent().getClassName());
        assertTrue(me.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("token"));
        // Logout empties the saved token but keeps the one cached account for the account
        // switcher.
        assertEquals(1, MeDefineUtil.getUserItemEntitiesNumber());   // the cached account stays
    }

    @Test
    public void doubleBackExitsLogin() {
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        back(login);
        assertEquals("再按一次退出i培优APP", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A second Back 2100 ms later counts as a new first press, so the exit window is shorter
        // than that.
        advance(2100);                       // too slow: the first press is forgotten
        back(login);
        assertFalse(login.isFinishing());
        back(login);
        assertTrue(login.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void codeLoginRejectsWrongCodeAndUsesACodeOnce() {
        // Type 1 opens the code screen as a login, whose submit button must read 登录.
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(), MainMLoginActivity.class).putExtra("type", 1);
        MainMLoginActivity m = start(MainMLoginActivity.class, forgot);
        assertEquals("登录", text(m, R.id.tv_submit));
        type(m, R.id.et_mobile, "13800000001");
        click(m, R.id.tv_get_code);
        waitToast("验证码已发送");
        String code = code("13800000001");
        // The wrong code is 654321 only when the real one is 123456, so it always differs.
        type(m, R.id.et_checkcode, code.equals("123456") ? "654321" : "123456");
        click(m, R.id.tv_submit);
        waitToast("登录信息不正确,请重新登录");
        type(m, R.id.et_checkcode, code);
        click(m, R.id.tv_submit);
        assertEquals(MainHomeClassActivity.class.getName(), waitNext(m).getComponent().getClassName());

        // A new screen reuses the code that already logged in once, and the server must refuse it.
        MainMLoginActivity again = start(MainMLoginActivity.class, forgot);
        type(again, R.id.et_mobile, "13800000001");
        type(again, R.id.et_checkcode, code);
        click(again, R.id.tv_submit);
        waitToast("登录信息不正确,请重新登录");
    }

    @Test
    public void codeCountdownRunsOnceAndEndsWithTheScreen() {
        ActivityController<MainMLoginActivity> c = Robolectric.buildActivity(MainMLoginActivity.class).setup();
        MainMLoginActivity m = c.get();
        type(m, R.id.et_mobile, "23900000009");   // mistyped: the server sends no code
        click(m, R.id.tv_get_code);
        waitToast("获取验证码失败，请稍后再试");
        type(m, R.id.et_mobile, "13900000009");
        click(m, R.id.tv_get_code);
        waitToast("验证码已发送");
        advance(1000);
        assertEquals("59 秒", text(m, R.id.tv_get_code));
        click(m, R.id.tv_login);             // off to the password screen
        c.pause().stop().destroy();
        advance(2000);
        // With one second passed the countdown sat at 59, and it must not move after the screen is
        // destroyed.
        assertEquals(59, m.nSecond);
    }

    @Test
    public void staleTokenAtStartGoesBackToLogin() {
        setUpDone();
        // The account has no password and a token the server doesn't know, so the splash is
        // expected to fall back to the login screen with an error toast.
        remember("13800000003", "", "expired-token");
        MainSplashActivity splash = startApp();
        Intent login = waitNext(splash);
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("登录错误，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileCallsNeedTheCurrentToken() {
        MainHomeMeActivity me = openMe();
        click(me, R.id.cl_usersuggest);
        MainSuggestActivity s = start(MainSuggestActivity.class, next(me));
        // The server now holds a different token for 1001 while the app still sends the old one.
        userBy("uid", "1001").addProperty("token", "logged-in-elsewhere");
        type(s, R.id.et_content, "hello");
        click(s, R.id.tv_submit);
        waitToast("网络错误");
        assertFalse(s.isFinishing());
        // A refused call must create no feedback array at all.
        assertNull(server.data().get("feedback"));
    }

    // ------------------------------------------------------------------ helpers

    /** Privacy agreed and intro seen, as after the first start. */
    private static void setUpDone() {
        SPUtils.getInstance().put("privacy", true);
        // The initial value marks the intro as already seen.
        SPUtils.getInstance().put("initial", "ipeiyou_3.0");
    }

    /** A saved account, written the way the app's login writes it. */
    private static void remember(String user, String passwd, String token) {
        // The two trailing arguments are passed as empty strings, as in all saved accounts here.
        MeDefineUtil.addCacheLoginUser(user, passwd, token, "", "");
        SPUtils.getInstance().put("user", user);
        SPUtils.getInstance().put("passwd", passwd);
        SPUtils.getInstance().put("token", token);
    }

    /** Logs in 1001 at the start, opens the class home and its Me tab. */
    private MainHomeMeActivity openMe() {
        setUpDone();
        remember("20230001", CommonUtil.getPassword("abc12345!"), "");
        Intent home = waitNext(startApp());
        MainHomeClassActivity h = start(MainHomeClassActivity.class, home);
        // tv_btn_me_off starts the Me tab as a separate activity.
        click(h, R.id.tv_btn_me_off);
        MainHomeMeActivity me = start(MainHomeMeActivity.class, next(h));
        // the class home's own py_mydetail sets the shared profile too: wait for this tab's header
        waitFor(() -> !text(me, R.id.tv_name).isEmpty());
        return me;
    }

    private static MainSplashActivity startApp() {
        // setup runs create, start and resume. Advancing 1500 ms lets the splash's timed step run
        // before callers look for dialogs or started screens.
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        advance(1500);
        return splash;
    }

    private static Intent next(Activity a) {
        // This takes the next recorded intent off the queue and returns null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent waitNext(Activity a) {
        // Peeking leaves the intent queued until it appears, and next then consumes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    private static void idle() {
        advance(300);
    }

    /** Clicks a view; toasts shown before are forgotten, so waitToast sees only what follows. */
    private static void click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    private static void back(Activity a) {
        // onKeyDown is called directly, so only the activity's own key handling sees the Back
        // press.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        // equals against a missing toast's null text is simply false, so the loop keeps waiting.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the server "sent" (printed on its console). */
    private static String code(String mobile) {
        // verifcodes maps each mobile to its last code. A mobile without a code makes getAsString
        // fail on null.
        return server.data().getAsJsonObject("verifcodes").get(mobile).getAsString();
    }

    private static JsonObject userBy(String key, String value) {
        // The scan returns the first user whose field matches. A user lacking the key fails on
        // null, and no match raises an AssertionError.
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + key + "=" + value);
    }

    private static String token(JsonObject u) {
        return u.get("token").getAsString();
    }

    private static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request and returns the HTTP status.
        return c.getResponseCode();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The body is decoded as UTF-8, so the Chinese titles can be matched.
            return new String(com.dortatix.ipeiyou.server.ReplacementServer.readAll(in), StandardCharsets.UTF_8);
        }
    }
}
