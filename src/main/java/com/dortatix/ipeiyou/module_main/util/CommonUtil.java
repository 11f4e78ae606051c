/*
 * Holds process-wide static state that screens share: the current book, unit, homework, word-game
 * lists and navigation flags, each behind a plain getter and setter, so one screen sets a value
 * before another reads it. It also offers small helpers for answer-letter mapping, elapsed game
 * time, HTML entity cleanup, avatar loading with Glide, a timestamp-salted password string and a
 * remote log call. All values live only in static fields, so they persist across screen changes
 * and are lost when the process restarts. No method synchronises access, so the state is not
 * guarded between threads.
 */
package com.dortatix.ipeiyou.module_main.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.MD5Util;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;
import com.dortatix.ipeiyou.module_main.entity.HomeworkContentListEntity;
import com.dortatix.ipeiyou.module_main.entity.ReadBookContentEntity;
import com.dortatix.ipeiyou.module_main.entity.UnitWordGameL1ApiEntity;
import com.dortatix.ipeiyou.module_main.entity.UnitWordGameL2ApiEntity;

import java.util.List;

public class CommonUtil {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String AppSecret = "YOUR_WECHAT_APP_SECRET";

    private static Boolean exitApp = false;

    public static Boolean getExitApp() {
        return exitApp;
    }

    public static void setExitApp(Boolean exitApp) {
        CommonUtil.exitApp = exitApp;
    }

    /**
     * Walks every package returned by getInstalledPackages and returns true at the first whose
     * name exactly equals com.tencent.mm; a null list or no match gives false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }



    public static Boolean getSubmitHomework() {
        return submitHomework;
    }

    public static void setSubmitHomework(Boolean submitHomework) {
        CommonUtil.submitHomework = submitHomework;
    }

    public static WechatShareManager getmShareManager() {
        return mShareManager;
    }

    public static void setmShareManager(WechatShareManager mShareManager) {
        CommonUtil.mShareManager = mShareManager;
    }

    private static WechatShareManager mShareManager;
    /**
     * Replaces mShareManager with the instance WechatShareManager.getInstance returns for this
     * context; getmShareManager returns null until this or setmShareManager has run.
     */
    public static void regWX(Context context) {
        mShareManager= WechatShareManager.getInstance(context);
    }

    private static Boolean isBrowse = false;

    public static Boolean getIsBrowse() {
        return isBrowse;
    }

    public static void setIsBrowse(Boolean isBrowse) {
        CommonUtil.isBrowse = isBrowse;
    }

    public static String getTvContent() {
        return tvContent;
    }

    public static void setTvContent(String tvContent) {
        CommonUtil.tvContent = tvContent;
    }

    public static String getTvTitle() {
        return tvTitle;
    }

    public static void setTvTitle(String tvTitle) {
        CommonUtil.tvTitle = tvTitle;
    }

    private static String tvContent;
    private static String tvTitle;
    /**
     * Unlike the other Boolean flags, isTest has no initial value, so getIsTest returns null until
     * setIsTest is called.
     */
    private static Boolean isTest;
    public static Boolean getIsTest() {
        return isTest;
    }

    public static void setIsTest(Boolean isTest) {
        CommonUtil.isTest = isTest;
    }

    public static String getAsid() {
        return asid;
    }

    public static void setAsid(String asid) {
        CommonUtil.asid = asid;
    }

    public static String getHwid() {
        return hwid;
    }

    public static void setHwid(String hwid) {
        CommonUtil.hwid = hwid;
    }

    public static String getHomeworkType() {
        return homeworkType;
    }

    public static void setHomeworkType(String homeworkType) {
        CommonUtil.homeworkType = homeworkType;
    }

    private static String asid;
    private static String hwid;
    private static String homeworkType;

    public static String getBookName() {
        return bookName;
    }

    public static void setBookName(String bookName) {
        CommonUtil.bookName = bookName;
    }

    public static String getUnitName() {
        return unitName;
    }

    public static void setUnitName(String unitName) {
        CommonUtil.unitName = unitName;
    }

    private static String bookName;
    private static String unitName;

    public static String getUnit() {
        // Turns a null unit into the empty string and stores it, so callers never receive null;
        // even an explicit setUnit(null) is undone on the next read.
        if (unit == null) {
            unit = "";
        }
        return unit;
    }

    public static void setUnit(String unit) {
        CommonUtil.unit = unit;
    }

    private static String unit;
    //答题正确
    public static  int getRight(String answer) {
        // Starts at 1, so any answer other than A to D after upper-casing, such as "E" or "", maps
        // to the first option; "c" becomes "C" and gives 3. A null answer throws
        // NullPointerException at toUpperCase.
        int answerIndex = 1;
        String strAnswer = answer.toUpperCase();
        if (strAnswer.compareTo("A") == 0) {
            answerIndex = 1;
        } else if (strAnswer.compareTo("B") == 0) {
            answerIndex = 2;
        } else if (strAnswer.compareTo("C") == 0) {
            answerIndex = 3;
        } else if (strAnswer.compareTo("D") == 0) {
            answerIndex = 4;
        }
        return answerIndex;
    }
    public static HomeworkContentListEntity getHomeworkContentListEntity() {
        return homeworkContentListEntity;
    }

    public static void setHomeworkContentListEntity(HomeworkContentListEntity homeworkContentListEntity) {
        CommonUtil.homeworkContentListEntity = homeworkContentListEntity;
    }

    private static HomeworkContentListEntity homeworkContentListEntity;
    /**
     * Declared below its accessors, but the static initialiser still sets it to false before any
     * static method can read it.
     */
    private static Boolean submitHomework = false;

    public static String getBookid() {
        return bookid;
    }

    public static void setBookid(String bookid) {
        CommonUtil.bookid = bookid;
    }

    private static String bookid;

    public static String getUnitid() {
        return unitid;
    }

    public static void setUnitid(String unitid) {
        CommonUtil.unitid = unitid;
    }

    private static String unitid;

    public static String getStudyid() {
        return studyid;
    }

    public static void setStudyid(String studyid) {
        CommonUtil.studyid = studyid;
    }

    private static String studyid;



    public static String getPage() {
        return page;
    }

    public static void setPage(String page) {
        CommonUtil.page = page;
    }

    /**
     * Starts as null, so getPage returns null until setPage is called.
     */
    private static String page = null;

    /**
     * Plain holder for one book's title, image, object and bookid; it is stored whole through
     * setBookInfo and read back by getBookInfo.
     */
    static public class BookInfo {
        public String title;
        public String image;
        public String object;
        public String bookid;

        public BookInfo(String title, String image, String object, String bookid) {
            this.title = title;
            this.image = image;
            this.object = object;
            this.bookid = bookid;
        }
    }

    private static BookInfo bookInfo = null;

    static public BookInfo getBookInfo() {
        return bookInfo;
    }

    static public void setBookInfo(BookInfo item) {
        CommonUtil.bookInfo = item;
    }

    public static List<ReadBookContentEntity.WordsBean> getWordsBeanList() {
        return wordsBeanList;
    }

    public static void setWordsBeanList(List<ReadBookContentEntity.WordsBean> wordsBeanList) {
        CommonUtil.wordsBeanList = wordsBeanList;
    }

    private static List<ReadBookContentEntity.WordsBean> wordsBeanList = null;

    public static long getGameStart() {
        return gameStart;
    }

    public static void setGameStart(long gameStart) {
        CommonUtil.gameStart = gameStart;
    }

    /**
     * Epoch milliseconds set by setGameStart; while it is still 0, getDiffTime sees a huge gap and
     * returns 1000.
     */
    private static long gameStart = 0;

    public static long getDiffTime() {
        // Elapsed whole seconds since gameStart, truncated by integer division, so 2999 ms gives
        // 2. Anything over 7200 seconds is reported as 1000 instead of the real value, so both
        // 7201 s and an unset gameStart give 1000.
        long diffTime = System.currentTimeMillis() - gameStart;
        diffTime /= 1000;
        return diffTime > 2 * 60 * 60 ? 1000 : diffTime; //如果超过2小时，则记录成1000
    }

    public static String getCleanString(String strHtml) {
        // Only the exact form <br/> is removed, not <br> or <br />. Order matters: &lt; and &gt;
        // are decoded before the paragraph step, so an encoded &lt;p&gt; is turned into <p> and
        // then stripped as well when no justify style is present.
        strHtml = strHtml.replace("<br/>","");
        strHtml = strHtml.replace("&#39;", "'");
        strHtml = strHtml.replace("&quot;", "\"");
        strHtml = strHtml.replace("&lt;","<");
        strHtml = strHtml.replace("&gt;",">");
        strHtml = strHtml.replace("\t", " ");
        // Paragraph tags are kept only when the text contains text-align: justify anywhere;
        // otherwise every <p> and </p> in the string is removed.
        if (strHtml.indexOf("text-align: justify") == -1) {
            strHtml = strHtml.replace("<p>", "");
            strHtml = strHtml.replace("</p>", "");
        }
        // If underline; appears anywhere, every &nbsp; in the whole string stays encoded, not only
        // the ones near the underline style.
        if (strHtml.indexOf("underline;") == -1) {
            strHtml = strHtml.replace("&nbsp;", " ");
        }
        // Last, so that an escaped entity such as "&amp;lt;" stays the text "&lt;".
        strHtml = strHtml.replace("&amp;","&");
        return strHtml;
    }

    /**
     * Unlike getCleanString, this keeps <br/> and <p> tags in place. Text that is empty or only
     * whitespace returns "" before any decoding, and null input throws.
     */
    public static String getHtmlString(String strHtml) {
        //空白内容直接返回空串
        if (strHtml.trim().isEmpty())
            return "";

        strHtml = strHtml.replace("&#39;", "'");
        strHtml = strHtml.replace("&quot;", "\"");
        strHtml = strHtml.replace("&lt;","<");
        strHtml = strHtml.replace("&gt;",">");
        strHtml = strHtml.replace("\t", " ");
        if (strHtml.indexOf("underline;") == -1) {
            strHtml = strHtml.replace("&nbsp;", " ");
        }
        // Decoded last, so "&amp;quot;" ends up as the literal text &quot; rather than a quote
        // mark.
        strHtml = strHtml.replace("&amp;","&");
        return strHtml;
    }


    public static String getTextOneLine(String text) {
        // Removes only \n characters and puts nothing in their place, so "a\nb" becomes "ab" and
        // the \r of a \r\n pair is left behind.
        return text.replace("\n","");
    }

    public static List<UnitWordGameL2ApiEntity.ListBean> getWordGameL2List() {
        return wordGameL2List;
    }

    public static void setWordGameL2List(List<UnitWordGameL2ApiEntity.ListBean> wordGameL2List) {
        CommonUtil.wordGameL2List = wordGameL2List;
    }

    private static List<UnitWordGameL2ApiEntity.ListBean> wordGameL2List = null;

    public static List<UnitWordGameL1ApiEntity.ListBean> getWordGameL1List() {
        return wordGameL1List;
    }

    public static void setWordGameL1List(List<UnitWordGameL1ApiEntity.ListBean> wordGameL1List) {
        CommonUtil.wordGameL1List = wordGameL1List;
    }

    private static List<UnitWordGameL1ApiEntity.ListBean> wordGameL1List = null;

    public static Boolean getGamePass() {
        return gamePass;
    }

    public static void setGamePass(Boolean gamePass) {
        CommonUtil.gamePass = gamePass;
    }

    private static Boolean gamePass = false;

    public static int getNextGameIndex() {
        return nextGameIndex;
    }

    public static void setNextGameIndex(int nextGameIndex) {
        CommonUtil.nextGameIndex = nextGameIndex;
    }

    /**
     * Starts at -1, which is outside any list index, until setNextGameIndex runs.
     */
    private static int  nextGameIndex = -1;

    public static Boolean getNextGame() {
        return nextGame;
    }

    public static void setNextGame(Boolean nextGame) {
        CommonUtil.nextGame = nextGame;
    }

    private static  Boolean nextGame = false;

    public static Boolean getRedoGame() {
        return redoGame;
    }

    public static void setRedoGame(Boolean redoGame) {
        CommonUtil.redoGame = redoGame;
    }

    private static  Boolean redoGame = false;

    /**
     * Returns silently, leaving the view unchanged, when any argument is null or context is not an
     * Activity. An empty URL, or one containing none of .jpg, .png or .jpeg, shows the bundled
     * ic_head image. The test is a case-sensitive substring match, so "a.png?w=80" is loaded
     * through Glide but "A.JPG" falls back to the default.
     */
    public static void drawCircleHead(Context context,CircleImageView titleImage, String url){
        if (url == null || context == null || titleImage == null)
            return;

        if (!(context instanceof Activity))
            return;

        if(url.isEmpty()){
            titleImage.setImageResource(R.mipmap.ic_head);
        } else if (url.indexOf(".jpg") == -1 && url.indexOf(".png") == -1 && url.indexOf(".jpeg") == -1) {
            titleImage.setImageResource(R.mipmap.ic_head);
        } else{
            // Exceptions thrown while starting the Glide request are printed and swallowed;
            // failures of the asynchronous load itself are not caught here.
            try {
                Glide.with(context).load(url).into(titleImage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static BooksItemEntity getBooksItemEntity() {
        return booksItemEntity;
    }

    public static void setBooksItemEntity(BooksItemEntity booksItemEntity) {
        CommonUtil.booksItemEntity = booksItemEntity;
    }

    private static BooksItemEntity booksItemEntity;

    public static String getPassword(String passwordold){

        // Takes the first ten digits of the current millisecond time, so 1234567890123 gives
        // "1234567890". It returns those digits followed by the MD5Util digest of the digits
        // joined with the given password, so the result changes as the clock advances.
        String timestamps = ("" + System.currentTimeMillis()).substring(0, 10);
        return timestamps + MD5Util.getMD5String(timestamps + passwordold);
    }

    public static void py_log(String id, String token, String msg, Boolean forced){
        // Nothing is sent unless forced is true or MeDefineUtil.isLogAI is on; forced must not be
        // null, because unboxing a null Boolean throws.
        if (!forced && !MeDefineUtil.isLogAI)
            return;

        // Posts userid, token and msg as a JSON body to the py_log path under HTTP_BASE_URL, and
        // the reply is parsed into ResultEntity.
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_log")
                .params("userid", id)
                .params("token", token)
                .params("msg", msg)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build()
                .post(new OnResultListener<ResultEntity>() {

                    @Override
                    public void onSuccess(ResultEntity result) {
                        super.onSuccess(result);
                        // A non-zero result code is logged together with its message; the error
                        // and failure callbacks only pass through to the base listener.
                        if (result.getResult() != 0) {
                            Log.e("ipeiyouAPP:", result.getMsg());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                    }
                });
    }

    public static String getAppId(){
        return APP_ID;
    }

    public static String getAppSecret(){
        return AppSecret;
    }
}
