/*
 * Deserialization target for a picture book. list holds one entry per page, with its image,
 * translation and audio. words holds the book's vocabulary as word and translation pairs. Both are
 * read-only.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

/**
 * 绘本内容 (py_getreadbookcontent)：每页的图片、译文、音频，以及本书的生词
 */
public class ReadBookContentEntity extends BaseEntity {
    private int result;
    /**
     * Neither list has a default value, so both are null when the response omits them.
     */
    private List<ListBean> list;
    private List<WordsBean> words;

    public int getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<WordsBean> getWords() {
        return words;
    }

    public static class ListBean {
        private String img;//页面图片地址
        private String tra;//译文
        private String audio;//页面音频地址

        public String getImg() {
            return img;
        }

        public String getTra() {
            return tra;
        }

        public String getAudio() {
            return audio;
        }
    }

    public static class WordsBean {
        private String word;
        private String tra;

        public String getWord() {
            return word;
        }

        public String getTra() {
            return tra;
        }
    }
}
