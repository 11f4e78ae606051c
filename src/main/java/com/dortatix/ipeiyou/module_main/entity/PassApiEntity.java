/*
 * Plain holder for the result of submitting a passed word-game level: a result code, the number of
 * players and this player's rank, each with a getter and a setter.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

/**
 * 闯关成功提交结果 (py_subunitwordgame / py_subbookwordgame)：num 闯关人数，rank 我的排名
 */
public class PassApiEntity extends BaseEntity {
    private int result;
    private int num;
    private int rank;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
