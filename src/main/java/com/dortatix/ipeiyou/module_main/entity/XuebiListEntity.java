/*
 * Read-only deserialization target for the coin screen: a result code, the coin balance, and a
 * list of income or expense records, each with a reason, timestamp, direction and amount.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述：我的学币（总数和收支记录）
 */
public class XuebiListEntity extends BaseEntity {
    private int result;
    private int coin;
    private List<ListBean> list = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public int getCoin() {
        return coin;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String reason = "";
        /** 时间戳（秒） */
        private long time;
        /** 0 收入，1 支出 */
        private int inout;
        private int num;

        public String getReason() {
            return reason;
        }

        public String getTimeString() {
            // Multiplying seconds by 1000 gives the milliseconds Date needs; the text is rendered
            // in the device's default time zone, and each call builds its own formatter.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
        }

        public int getInout() {
            return inout;
        }

        public int getNum() {
            return num;
        }
    }
}
