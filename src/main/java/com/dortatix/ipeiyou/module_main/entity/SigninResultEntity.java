/*
 * Read-only deserialization target for the sign-in response: a result code, the weekly rank, the
 * percentage of classmates beaten, and a message that starts as "" rather than null.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

/**
 * 描述：签到结果（本周签到排名、战胜同学的百分比）
 */
public class SigninResultEntity extends BaseEntity {
    private int result;
    private int rank;
    private int percent;
    private String msg = "";

    public int getResult() {
        return result;
    }

    public int getRank() {
        return rank;
    }

    public int getPercent() {
        return percent;
    }

    public String getMsg() {
        return msg;
    }
}
