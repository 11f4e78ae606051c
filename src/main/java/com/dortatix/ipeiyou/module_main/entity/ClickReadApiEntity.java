/*
 * Decodes one click-read page reply: a result code, a study record id, the page count as a string,
 * host and image strings, a subclass, and a list of hot areas. Each area holds an id, text,
 * translation, audio and read strings, and an android.graphics.Rect for its position.
 */
package com.dortatix.ipeiyou.module_main.entity;

import android.graphics.Rect;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 点读页 (py_getclickread)：页数、页面图片和热区（位置是图片像素坐标，文字、译文、音频）
 */
public class ClickReadApiEntity extends BaseEntity {
    private int result;
    private int studyid;//服务器分配的学习记录
    /**
     * Kept as a string, so callers must parse it before using it as a number.
     */
    private String num;//总页数
    private String host;
    private String img;
    private int subclass;
    private List<ListBean> list;

    public int getResult() {
        return result;
    }

    public int getStudyid() {
        return studyid;
    }

    public String getNum() {
        return num;
    }

    public String getHost() {
        return host;
    }

    public String getImg() {
        return img;
    }

    public int getSubclass() {
        return subclass;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        @SerializedName("id")
        private int idX;
        private String text;
        private String tra;
        private String audio;
        /**
         * Rect exposes public int fields left, top, right and bottom, which a JSON parser can fill
         * from an object with those keys.
         */
        private Rect rect;//{left, top, right, bottom}
        private String read;

        public int getIdX() {
            return idX;
        }

        public String getText() {
            return text;
        }

        public String getTra() {
            return tra;
        }

        public String getAudio() {
            return audio;
        }

        public Rect getRect() {
            return rect;
        }

        public String getRead() {
            return read;
        }
    }
}
