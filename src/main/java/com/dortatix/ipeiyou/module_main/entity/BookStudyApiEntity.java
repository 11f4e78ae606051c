/*
 * Decodes a book study reply: a result code, a bookwordgame value, a type string, a unit count,
 * the book title and one entry per unit. Each unit entry carries its id, title and study record
 * id. It also holds four progress ints for reading, word study, word game and homework, stored as
 * raw numbers and not decoded here.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

/**
 * 教材学习信息 (py_bookstudy)：书名、单元数和各单元的学习状态
 */
public class BookStudyApiEntity extends BaseEntity {
    private int result;
    /**
     * Kept as a raw int; this class attaches no meaning to its values.
     */
    private int bookwordgame;
    private String type;
    private int unit;
    private String title;
    /**
     * Null when the reply has no list. The count in unit is a separate field and is not checked
     * against the list's size.
     */
    private List<ListBean> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getBookwordgame() {
        return bookwordgame;
    }

    public void setBookwordgame(int bookwordgame) {
        this.bookwordgame = bookwordgame;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Gson maps the JSON key "id" to idX; the other fields use their own names as keys.
         */
        @SerializedName("id")
        private int idX;
        private String title;
        /**
         * Each progress value defaults to 0 when its key is missing, which is the same as an
         * explicit 0 in the reply.
         */
        private int bookread;
        private int wordstudy;
        private int wordgame;
        private int homework;
        /**
         * The per-unit study record id, separate from the unit id held in idX.
         */
        private int studyid;

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getBookread() {
            return bookread;
        }

        public void setBookread(int bookread) {
            this.bookread = bookread;
        }

        public int getWordstudy() {
            return wordstudy;
        }

        public void setWordstudy(int wordstudy) {
            this.wordstudy = wordstudy;
        }

        public int getWordgame() {
            return wordgame;
        }

        public void setWordgame(int wordgame) {
            this.wordgame = wordgame;
        }

        public int getHomework() {
            return homework;
        }

        public void setHomework(int homework) {
            this.homework = homework;
        }

        public int getStudyid() {
            return studyid;
        }

        public void setStudyid(int studyid) {
            this.studyid = studyid;
        }
    }
}
