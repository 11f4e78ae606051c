/*
 * Holds a read-along assessment report: a result code and message, the overall score, a share
 * address and host, and one ListBean per sentence. Each ListBean carries the sentence's id, text,
 * original audio, the learner's recording, its score and whether a recording exists. Every field
 * has a getter and a setter, so any value can also be changed after deserialization.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 点读测评报告 (py_clickreadreport)：总分、分享地址、每句的得分和录音
 */
public class VoiceReportEntity extends BaseEntity {
    private int result;
    private String msg;
    private int score;//总分
    private String url;//分享地址
    private String host;
    /**
     * No default value, so it is null rather than empty when the response has no list.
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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
         * Gson maps the JSON key "id" onto idX.
         */
        @SerializedName("id")
        private int idX;
        private String text;
        private String audio;//原音
        private String record;//我的录音
        private int score;
        /**
         * A separate flag from record: it starts false, and nothing in this class derives it from
         * record.
         */
        private boolean hasRecord;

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

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public boolean getHasRecord() {
            return hasRecord;
        }

        public void setHasRecord(boolean hasRecord) {
            this.hasRecord = hasRecord;
        }
    }
}
