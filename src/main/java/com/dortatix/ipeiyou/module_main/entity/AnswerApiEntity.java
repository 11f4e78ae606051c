/*
 * Carries the reply of the answer API. It holds a message, a result code, the time already spent
 * in seconds, the total score, and rp_cnterr kept as a string; getRptime formats the time for
 * display.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

/**
 * 答题操作API
 */
public class AnswerApiEntity extends BaseEntity {
    /*
    rp_time：用户答题已花费时间（秒）
    rp_score：总得分
     */
    private String msg;
    private int result;

    private int rp_time;
    private int rp_score;
    private String rp_cnterr;

    public int getRp_time() {
        return rp_time;
    }

    /**
     * Splits the seconds into minutes and seconds, so 125 gives "2分5秒"; from 3600 on the minute
     * count reaches 60, and the fixed text "1个小时以上" is returned instead.
     */
    public String getRptime(){
        int m = rp_time / 60;
        int s = rp_time % 60;
        return m<60 ? m+"分"+s+"秒" : "1个小时以上";
    }

    public void setRp_time(int rp_time) {
        this.rp_time = rp_time;
    }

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

    public int getRp_score() {
        return rp_score;
    }

    public void setRp_score(int rp_score) {
        this.rp_score = rp_score;
    }

    public String getRp_cnterr() {
        return rp_cnterr;
    }

    public void setRp_cnterr(String rp_cnterr) {
        this.rp_cnterr = rp_cnterr;
    }
}
