/*
 * Decodes an assessment question list: a result code, a message, a host string and a list of
 * items. Each item has an id, a text and an audio path. Setters on every field let Fastjson fill
 * the object through bean properties.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 点读测评题目列表 (py_getclickreadass)：host + audio 为原音地址
 * 由 okhttps 的 Fastjson 转换器解析，id 同时给 Fastjson 和 Gson 标注
 */
public class ClickReadTestApiEntity extends BaseEntity {
    private int result;
    private String msg;
    private String host;
    /**
     * Null when the reply has no list.
     */
    private List<ListBean> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Each annotation is read only by its own library. Without JSONField, Fastjson would look
         * for the property name idX and leave the value at 0; without SerializedName, Gson would
         * do the same.
         */
        @JSONField(name = "id")
        @SerializedName("id")
        private int idX;
        private String text;
        private String audio;

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }
    }
}
