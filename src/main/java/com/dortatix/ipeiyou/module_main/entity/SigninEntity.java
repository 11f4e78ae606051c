/*
 * Parsed sign-in response extending BaseEntity: a result code and msg, sign-in fields needsign and
 * signday, and coin and study-time totals. It only stores these values and does not compute or
 * check them.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

public class SigninEntity extends BaseEntity {
    /**
     * These three start at 0 explicitly, the same value Java gives int fields by default, so a
     * response that omits them reads as 0.
     */
    private int coin = 0;
    private int weektime = 0;
    private int studytime = 0;

    private int result;
    private int needsign;
    private int signday;
    private String msg;

    public int getWeektime() {
        return weektime;
    }

    public void setWeektime(int weektime) {
        this.weektime = weektime;
    }

    public int getStudytime() {
        return studytime;
    }

    public void setStudytime(int studytime) {
        this.studytime = studytime;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getNeedsign() {
        return needsign;
    }

    public void setNeedsign(int needsign) {
        this.needsign = needsign;
    }

    public int getSignday() {
        return signday;
    }

    public void setSignday(int signday) {
        this.signday = signday;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
