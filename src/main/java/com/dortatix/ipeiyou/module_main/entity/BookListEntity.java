/*
 * Decodes a book list reply into a result code and a list of entries. Each entry has an id,
 * thumbnail, title, level and subclass; the two ints are kept raw and carry no meaning in this
 * class.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

/**
 * 书目列表 (py_getbooklist)：教材按 subclass 分栏，绘本按 level 分栏
 */
public class BookListEntity extends BaseEntity {
    private int result;
    /**
     * Null when the reply has no list, because nothing initializes it.
     */
    private List<ListBean> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Gson fills idX from the JSON key "id". Without the annotation it would look for "idX"
         * and leave the value at 0.
         */
        @SerializedName("id")
        private int idX;
        private String thumb;
        private String title;
        /**
         * level and subclass default to 0 when their keys are absent.
         */
        private int level;
        private int subclass;

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getSubclass() {
            return subclass;
        }

        public void setSubclass(int subclass) {
            this.subclass = subclass;
        }
    }
}
