/*
 * Holds the login reply parsed from JSON: user identity, session token, class, homework flag,
 * unread message count, upgrade details, ads and the class's books. class_info, homework and
 * exbook start non-null, so screens can read them when the server omits those keys; adlist has no
 * default and stays null when absent. Gson builds it through the implicit no-arg constructor, so
 * loadTime records when it was parsed, and needRefreshData() compares against it.
 */
package com.dortatix.ipeiyou.libcomm.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：登录返回的用户、班级、作业、广告和班级书籍信息
 */
public class LoginInfoBean extends BaseEntity {

    /** 登录信息超过这个时间（毫秒）回到首页时重新登录刷新 */
    private static final long REFRESH_INTERVAL = 60 * 1000;

    /**
     * Server status value, stored as given and not interpreted in this class.
     */
    private int result;
    private String uid;
    private String token;
    private String head;
    private String nick;
    private String ucode;
    private String adage;
    /**
     * The JSON key "class" is a Java keyword, so Gson maps it onto classX.
     */
    @SerializedName("class")
    private int classX;
    private int needsign;
    private int msgnum;
    private String ver;
    private String size;
    private String tip;
    private String url;
    private ClassInfoBean class_info = new ClassInfoBean();
    private HomeworkBean homework = new HomeworkBean();
    private List<AdlistBean> adlist;
    private List<ExbookBean> exbook = new ArrayList<>();
    /**
     * Milliseconds at creation; transient, so Gson neither reads nor writes it and it never comes
     * from the server.
     */
    private transient long loadTime = System.currentTimeMillis();

    public int getResult() {
        return result;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUcode() {
        return ucode;
    }

    public String getAdage() {
        return adage;
    }

    public int getClassX() {
        return classX;
    }

    public void setClassX(int classX) {
        this.classX = classX;
    }

    public int getNeedsign() {
        return needsign;
    }

    public void setNeedsign(int needsign) {
        this.needsign = needsign;
    }

    public int getMsgnum() {
        return msgnum;
    }

    public void setMsgnum(int msgnum) {
        this.msgnum = msgnum;
    }

    /** 标记已读 count 条消息后的未读数 */
    public void resetMsgnum(int count) {
        // Clamped at zero: msgnum 3 with count 5 gives 0, not -2.
        msgnum = Math.max(0, msgnum - count);
    }

    public boolean needRefreshData() {
        // True once more than REFRESH_INTERVAL (60,000 ms) has passed since loadTime; exactly
        // 60,000 ms still returns false.
        return System.currentTimeMillis() - loadTime > REFRESH_INTERVAL;
    }

    public String getVer() {
        return ver;
    }

    public String getSize() {
        return size;
    }

    public String getTip() {
        return tip;
    }

    public String getUrl() {
        return url;
    }

    public ClassInfoBean getClass_info() {
        return class_info;
    }

    public HomeworkBean getHomework() {
        return homework;
    }

    public List<AdlistBean> getAdlist() {
        return adlist;
    }

    public List<ExbookBean> getExbook() {
        return exbook;
    }

    /**
     * Linear search on bid; returns the first matching book, or null when none matches. Expects
     * exbook to be non-null.
     */
    public ExbookBean getBookInfo(int bookid) {
        for (ExbookBean bean : exbook) {
            if (bean.getBid() == bookid) {
                return bean;
            }
        }
        return null;
    }

    public void refreshExBook(List<ExbookBean> list) {
        // Stores the caller's list reference without copying, so later changes to that list show
        // up here.
        exbook = list;
    }

    /**
     * String fields start empty, so views can show them without null checks when the server leaves
     * a key out; cid defaults to 0.
     */
    public static class ClassInfoBean {
        private String name = "";
        private int cid;
        private String school = "";
        private String schoollogo = "";
        private String teacher = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCid() {
            return cid;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getSchoollogo() {
            return schoollogo;
        }

        public String getTeacher() {
            return teacher;
        }
    }

    public static class HomeworkBean {
        private int have;
        private String time = "";

        public int getHave() {
            return have;
        }

        public String getTime() {
            return time;
        }
    }

    public static class AdlistBean {
        private String p;

        public String getP() {
            return p;
        }
    }

    /**
     * bid is the key getBookInfo matches on; the other fields are display text and a thumbnail
     * address.
     */
    public static class ExbookBean {
        private String thumb;
        private int bid;
        private String desc;
        private String title;

        public ExbookBean(String thumb, int bid, String desc, String title) {
            this.thumb = thumb;
            this.bid = bid;
            this.desc = desc;
            this.title = title;
        }

        public int getBid() {
            return bid;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
