/*
 * Deserialization target for the bookshelf response: a result code and two lists of the same
 * shape, textbooks under mybooks and picture books under readbooks, each entry carrying an id, a
 * cover thumbnail and a title.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的书架（我的课本 mybooks，我的绘本 readbooks）
 */
public class MyBookListEntity extends BaseEntity {
    private int result;
    /**
     * Starts as an empty list, so an entity that was never filled hands callers an empty list
     * rather than null.
     */
    private List<MybooksBean> mybooks = new ArrayList<>();
    private List<ReadbooksBean> readbooks = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public List<MybooksBean> getMybooks() {
        return mybooks;
    }

    public List<ReadbooksBean> getReadbooks() {
        return readbooks;
    }

    public static class MybooksBean {
        /**
         * Gson reads the JSON key "id" into idX.
         */
        @SerializedName("id")
        private int idX;
        private String thumb = "";
        private String title = "";

        public int getIdX() {
            return idX;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ReadbooksBean {
        @SerializedName("id")
        private int idX;
        private String thumb = "";
        private String title = "";

        public int getIdX() {
            return idX;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }
    }
}
