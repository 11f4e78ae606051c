/*
 * An immutable row for a ranking list, built only through its constructor and read through
 * getters.
 */
package com.dortatix.ipeiyou.module_main.entity;

/**
 * 描述：排行榜的一行（名次，今日时长/打卡天数/学币）
 */
public class ClassSortItemEntity {
    private String head;
    private String name;
    private String number;
    private Integer index;
    private Integer minute;
    private Integer day;
    private Integer coin;

    /**
     * index is taken as an int and boxed, so it is never null. minute, day and coin may be passed
     * as null, and a caller that unboxes such a getter's result gets a NullPointerException.
     */
    public ClassSortItemEntity(String head, String name, String number, int index, Integer minute, Integer day, Integer coin) {
        this.head = head;
        this.name = name;
        this.number = number;
        this.index = index;
        this.minute = minute;
        this.day = day;
        this.coin = coin;
    }

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Integer getIndex() {
        return index;
    }

    public Integer getMinute() {
        return minute;
    }

    public Integer getDay() {
        return day;
    }

    public Integer getCoin() {
        return coin;
    }
}
