/*
 * Read-only result code and message; with no setters, they stay 0 and null unless a parser writes
 * the fields.
 */
package com.dortatix.ipeiyou.module_main.bean;

/**
 * 描述：通用返回结果
 */
public class ResultEntity {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
