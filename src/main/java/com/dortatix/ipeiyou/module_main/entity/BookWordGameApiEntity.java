/*
 * Decodes a whole-book word game reply: a result code, the book thumbnail and title, a count in
 * num, the current and total level numbers, and a words string. It also holds a list of levels,
 * each with only an id and a stat value.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

/**
 * 全书单词闯关信息 (py_bookwordgame)：学习人数、完成进度、单词说明和各关状态 (stat 2 已完成)
 */
public class BookWordGameApiEntity extends BaseEntity {
    private int result;
    /**
     * bookthumb, booktitle, nowgate and totalgate have getters but no setters, so only a parser
     * writing the fields sets them.
     */
    private String bookthumb;
    private String booktitle;
    private int num;
    private int nowgate;
    private int totalgate;
    private String words;
    private List<ListBean> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getBookthumb() {
        return bookthumb;
    }

    public String getBooktitle() {
        return booktitle;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNowgate() {
        return nowgate;
    }

    public int getTotalgate() {
        return totalgate;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Gson maps the JSON key "id" to idX.
         */
        @SerializedName("id")
        private int idX;
        /**
         * Defaults to 0 when absent, so a missing stat never reads as completed.
         */
        private int stat;

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public int getStat() {
            return stat;
        }

        public void setStat(int stat) {
            this.stat = stat;
        }
    }
}
