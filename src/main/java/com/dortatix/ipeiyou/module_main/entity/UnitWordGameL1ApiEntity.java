/*
 * Parsed response for a word game level: result, msg, num and a list of ListBean questions. Each
 * question carries an audio path, four option strings op_a to op_d, and op_right as an int. The
 * class only holds these values and maps op_right to no option itself.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

public class UnitWordGameL1ApiEntity extends BaseEntity {
    private String msg;
    private int num;
    private int result;
    private List<ListBean> list;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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

    public static class ListBean {
        /**
         * The JSON key "id" is mapped explicitly and read back through getIdX and setIdX.
         */
        @SerializedName("id")
        private int id;
        private String audio;
        /**
         * An int here, whereas the level-two item stores op_right as the answer word itself.
         */
        private int op_right;
        private String op_a;
        private String op_b;
        private String op_c;
        private String op_d;

        public String getOp_c() {
            return op_c;
        }

        public void setOp_c(String op_c) {
            this.op_c = op_c;
        }

        public String getOp_b() {
            return op_b;
        }

        public void setOp_b(String op_b) {
            this.op_b = op_b;
        }

        public String getOp_a() {
            return op_a;
        }

        public void setOp_a(String op_a) {
            this.op_a = op_a;
        }

        public int getIdX() {
            return id;
        }

        public void setIdX(int id) {
            this.id = id;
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

        public String getOp_d() {
            return op_d;
        }

        public void setOp_d(String op_d) {
            this.op_d = op_d;
        }
    }
}
