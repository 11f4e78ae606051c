/*
 * Holds the reply to submitting a read-along assessment: a result code and a message, both
 * settable, with msg null until something fills it.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

/**
 * 点读测评提交结果 (py_subclickreadass)
 */
public class VoiceTestResultEntity extends BaseEntity {
    private int result;
    private String msg;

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
}
