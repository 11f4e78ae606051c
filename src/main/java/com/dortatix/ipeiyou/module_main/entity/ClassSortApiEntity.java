/*
 * Decodes a class ranking reply into the user's own rank and value, plus a list of classmates.
 * Each classmate has an avatar, name, code and value.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：班级排行榜（我的名次、我的数值，按名次排好的同学列表）
 */
public class ClassSortApiEntity extends BaseEntity {
    private int result;
    private int rank;
    private int value;
    /**
     * Starts as an empty list, so getList is non-null when the reply omits the key, unless a
     * parser writes null into it.
     */
    private List<ListBean> list = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public int getRank() {
        return rank;
    }

    public int getValue() {
        return value;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * These strings start empty, so a missing key reads as "".
         */
        private String head = "";
        private String name = "";
        private String code = "";
        private int value;

        public String getHead() {
            return head;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public int getValue() {
            return value;
        }
    }
}
