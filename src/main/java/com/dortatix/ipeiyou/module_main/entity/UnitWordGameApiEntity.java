/*
 * Holds a unit's word-game levels as a list of (gameid, stat) pairs behind a result code, with
 * getters and setters throughout.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

/**
 * 单元单词闯关的关卡列表 (py_unitwordgame)：每关 gameid 和 stat (1 未通过)
 */
public class UnitWordGameApiEntity extends BaseEntity {
    private int result;
    /**
     * No default value, so it is null until deserialization or setList fills it.
     */
    private List<ListBean> list;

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
        private int gameid;
        /**
         * Stored exactly as received; nothing in this class interprets the value.
         */
        private int stat;

        public int getGameid() {
            return gameid;
        }

        public void setGameid(int gameid) {
            this.gameid = gameid;
        }

        public int getStat() {
            return stat;
        }

        public void setStat(int stat) {
            this.stat = stat;
        }
    }
}
