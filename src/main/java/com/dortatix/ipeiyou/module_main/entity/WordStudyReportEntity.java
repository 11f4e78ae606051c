/*
 * Holds the reply to submitting word-study records: a settable result code and a read-only running
 * total of words learned.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

/**
 * 提交单词学习记录的结果 (py_subwordstudy)：total_num 累计学习单词数
 */
public class WordStudyReportEntity extends BaseEntity {
    private int result;
    private int total_num;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getTotal_num() {
        return total_num;
    }
}
