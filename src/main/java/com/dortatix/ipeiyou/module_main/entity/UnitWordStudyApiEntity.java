/*
 * Holds a parsed server response listing one unit's word-study records: a message, an integer
 * result code and a list of word entries. Each entry carries a word title, phonetic text, four
 * options with their translations, an integer right-option value, an example, a translation and an
 * audio link. Fields match JSON keys by name, except the key "id", which is bound to idX. The
 * getters for title, example and translation pass the stored text through
 * CommonUtil.getCleanString on every call, so the field keeps the raw server text and the setters
 * store input unchanged.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.List;

//2 每个单元，个人单词详细记录
public class UnitWordStudyApiEntity extends BaseEntity {

    /**
     * msg : 请求成功！
     * result : 1
     * list : [{"id":803,"title":"单词名称","op_a":"A选项","op_b":"B选项","op_c":"C选项","op_c_tra":"C选项中文","op_a_tra":"a选项中文","op_d_tra":"d选项中文","op_b_tra":"b选项中文","op_d":"D选项","pho":"音标","op_right":0,"exa":"用法举例","tra":"释义中文","audio":"http://xxxxxxxxx.mp3"}]
     */

    private String msg;
    private int result;
    private List<ListBean> list;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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

    /**
     * One word entry of the list. The option fields op_a to op_d and their _tra translations are
     * plain holders with no link to op_right in this class.
     */
    public static class   ListBean {
        /**
         * id : 803
         * title : 单词名称
         * op_a : A选项
         * op_b : B选项
         * op_c : C选项
         * op_c_tra : C选项中文
         * op_a_tra : a选项中文
         * op_d_tra : d选项中文
         * op_b_tra : b选项中文
         * op_d : D选项
         * pho : 音标
         * op_right : 0
         * exa : 用法举例
         * tra : 释义中文
         * audio : http://xxxxxxxxx.mp3
         */
        private String op_a_tra;
        private String op_b_tra;
        private String op_c_tra;
        private String op_d_tra;
        private String op_c;
        private String op_a;
        /**
         * Gson reads the JSON key "id" into idX through this annotation. Without it Gson would
         * look for a key named "idX", and idX would stay 0.
         */
        @SerializedName(value = "id")
        private int idX;
        private String pho;
        private String op_b;
        private String exa;
        private String tra;
        /**
         * Kept as the int the server sends, for example 0 in the sample above; nothing here maps
         * it to an option letter.
         */
        private int op_right;
        private String audio;
        private String title;
        private String op_d;

        public String getOp_a_tra() {
            return op_a_tra;
        }

        public void setOp_a_tra(String op_a_tra) {
            this.op_a_tra = op_a_tra;
        }

        public String getOp_b_tra() {
            return op_b_tra;
        }

        public void setOp_b_tra(String op_b_tra) {
            this.op_b_tra = op_b_tra;
        }

        public String getOp_c_tra() {
            return op_c_tra;
        }

        public void setOp_c_tra(String op_c_tra) {
            this.op_c_tra = op_c_tra;
        }

        public String getOp_d_tra() {
            return op_d_tra;
        }

        public void setOp_d_tra(String op_d_tra) {
            this.op_d_tra = op_d_tra;
        }

        public String getOp_c() {
            return op_c;
        }

        public void setOp_c(String op_c) {
            this.op_c = op_c;
        }

        public String getOp_a() {
            return op_a;
        }

        public void setOp_a(String op_a) {
            this.op_a = op_a;
        }

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public String getPho() {
            return pho;
        }

        public void setPho(String pho) {
            this.pho = pho;
        }

        public String getOp_b() {
            return op_b;
        }

        public void setOp_b(String op_b) {
            this.op_b = op_b;
        }

        public String getExa() {
            // Cleaned on each read rather than on set, so setExa followed by getExa may return
            // text that differs from what was set.
            return CommonUtil.getCleanString(exa);
        }

        public void setExa(String exa) {
            this.exa = exa;
        }

        public String getTra() {
            // Same read-time cleaning as getExa, applied to the translation.
            return CommonUtil.getCleanString(tra);
        }

        public void setTra(String tra) {
            this.tra = tra;
        }

        public int getOp_right() {
            return op_right;
        }

        public void setOp_right(int op_right) {
            this.op_right = op_right;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getTitle() {
            // Only title, exa and tra are cleaned; the options, phonetic text and audio getters
            // return the raw field.
            return CommonUtil.getCleanString(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOp_d() {
            return op_d;
        }

        public void setOp_d(String op_d) {
            this.op_d = op_d;
        }
    }
}
