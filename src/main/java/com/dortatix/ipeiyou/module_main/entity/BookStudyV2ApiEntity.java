/*
 * Maps a Gson response that carries values for a whole book (thumbnail, two int counters, a result
 * number, message, type and title) and a list of per-unit rows held as ListBean objects. Gson
 * fills each field by reflection from the JSON key with the same name, unless @SerializedName
 * renames it. Keys missing from the JSON leave Java defaults: 0 for int and null for String and
 * List. No getter here derives or checks a value, so null and zero handling is left to whoever
 * reads the entity.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

public class BookStudyV2ApiEntity extends BaseEntity {

    private String thumb;
    private int bookwordgame;
    private int unit;
    /**
     * result and msg are stored exactly as received; nothing in this class interprets them.
     */
    private int result;
    /**
     * Null when the response has no list key, so check it before iterating; each element is one
     * ListBean row.
     */
    private List<ListBean> list;
    private String msg;

    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getBookwordgame() {
        return bookwordgame;
    }

    public void setBookwordgame(int bookwordgame) {
        this.bookwordgame = bookwordgame;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One row of the list array. The progress values (bookread, wordstudy, prevideo, wordgame,
     * homework, intest, outtest) are ints. The two test scores arrive as strings and are never
     * parsed here, so an empty or non-numeric score passes through untouched.
     */
    public static class ListBean {
        private int bookread;
        private int wordstudy;
        private int prevideo;
        private int wordgame;

        private String intest_score;
        private String outtest_score;

        private String title;
        private int homework;

        private int intest;
        private int outtest;

        /**
         * These are separate from intestasid and outtestasid further down; each of the four is
         * bound to its own JSON key and read through its own getter.
         */
        private int intestid;
        private int outtestid;

        /**
         * The JSON key id is stored in idX. Renaming the field is harmless only while this
         * annotation stays; without it Gson would look for an idX key and leave the value at 0.
         */
        @SerializedName("id")
        private int idX;
        private int studyid;

        /**
         * This accessor is declared above the field it returns, which Java permits. Gson still
         * binds intestasid by its field name, like the other unannotated fields.
         */
        public int getIntestasid() {
            return intestasid;
        }

        public void setIntestasid(int intestasid) {
            this.intestasid = intestasid;
        }

        private int intestasid;

        public int getOuttestasid() {
            return outtestasid;
        }

        public void setOuttestasid(int outtestasid) {
            this.outtestasid = outtestasid;
        }

        private int outtestasid;


        /**
         * Titles of the two tests; each is null when its key is absent.
         */
        private String intesttitle;
        private String outtesttitle;


        public String getIntesttitle() {
            return intesttitle;
        }

        public void setIntesttitle(String intesttitle) {
            this.intesttitle = intesttitle;
        }

        public String getOuttesttitle() {
            return outtesttitle;
        }

        public void setOuttesttitle(String outtesttitle) {
            this.outtesttitle = outtesttitle;
        }

        public int getIntest() {
            return intest;
        }

        public void setIntest(int intest) {
            this.intest = intest;
        }

        public String getOuttest_score() {
            return outtest_score;
        }

        public void setOuttest_score(String outtest_score) {
            this.outtest_score = outtest_score;
        }

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }


        public int getWordstudy() {
            return wordstudy;
        }

        public void setWordstudy(int wordstudy) {
            this.wordstudy = wordstudy;
        }

        public int getPrevideo() {
            return prevideo;
        }

        public void setPrevideo(int prevideo) {
            this.prevideo = prevideo;
        }

        public String getIntest_score() {
            return intest_score;
        }

        public void setIntest_score(String intest_score) {
            this.intest_score = intest_score;
        }


        public int getStudyid() {
            return studyid;
        }

        public void setStudyid(int studyid) {
            this.studyid = studyid;
        }


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIntestid() {
            return intestid;
        }

        public void setIntestid(int intestid) {
            this.intestid = intestid;
        }

        public int getOuttestid() {
            return outtestid;
        }

        public void setOuttestid(int outtestid) {
            this.outtestid = outtestid;
        }

        public int getOuttest() {
            return outtest;
        }

        public void setOuttest(int outtest) {
            this.outtest = outtest;
        }

        public int getHomework() {
            return homework;
        }

        public void setHomework(int homework) {
            this.homework = homework;
        }

        public int getBookread() {
            return bookread;
        }

        public void setBookread(int bookread) {
            this.bookread = bookread;
        }

        public int getWordgame() {
            return wordgame;
        }

        public void setWordgame(int wordgame) {
            this.wordgame = wordgame;
        }
    }
}
