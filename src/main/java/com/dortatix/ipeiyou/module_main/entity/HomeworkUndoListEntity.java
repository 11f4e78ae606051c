/*
 * Holds a parsed list response for homework and tests not yet done: host, msg, result and a list
 * of ListBean items with notice, teacher, book, unit and time fields. The list has no sorting or
 * trimming here. Each ListBean builds display text with the same labels and date format as
 * HomeworkListEntity. Unlike that class, it adds the unit line only for items whose type is
 * exactly "homework".
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;

import java.util.List;

public class HomeworkUndoListEntity extends BaseEntity {
    private String host;
    private String msg;
    private int result;
    private List<ListBean> list;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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
        @SerializedName("id")
        private int id;
        private String name;
        /**
         * class is a Java keyword, so the JSON key "class" is mapped onto clazz and read through
         * getClassX.
         */
        @SerializedName("class")
        private String clazz;
        private String notice;
        private String head;
        private String type;
        private String book;
        private String unit;
        private String title;
        private int hwid;
        private int starttime;
        private int createtime;
        /**
         * cntans is an int here, while the finished-list item keeps it as a String.
         */
        private int cntans;

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public int getCreatetime() {
            return createtime;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public int getIdX() {
            return id;
        }

        public void setIdX(int id) {
            this.id = id;
        }

        public int getHwid() {
            return hwid;
        }

        public void setHwid(int hwid) {
            this.hwid = hwid;
        }

        public int getCntans() {
            return cntans;
        }

        public void setCntans(int cntans) {
            this.cntans = cntans;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStarttime() {
            return starttime;
        }

        public void setStarttime(int starttime) {
            this.starttime = starttime;
        }

        public String getClassX() {
            return clazz;
        }

        public void setClassX(String clazz) {
            this.clazz = clazz;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
        /**
         * Builds notice, start time, type and book lines, then the unit line only when type is
         * "homework" and unit is non-empty. Because && stops after a non-homework type, unit may
         * be null for tests without an exception, but type must always be non-null. A null notice
         * prints as "null" on the first line.
         */
        public String getContentEx() {
            String sNotice = this.getNotice();
            String sStartTime = ("时间：" + CommonUserUtil.stampToDate(this.getStarttime(), "yyyy-MM-dd HH:mm"));
            String sType = ("类型：" + (this.getType().compareTo("homework") == 0 ? "作业" : "测验"));
            String sSubject = ("教材：" + this.getBook());
            String sDataUnit = ("单元：" + this.getUnit());
            String s = (sNotice + "\n" + sStartTime+"\n"+sType + "\n" + sSubject);
            if (this.getType().compareTo("homework") == 0 && !this.getUnit().isEmpty()) {
                s += ("\n"+sDataUnit);
            }
            return s;
        }
        /**
         * Same as getContentEx without the notice and time lines. A homework item with a non-empty
         * unit yields three lines (type, book, unit), while a test yields two.
         */
        public String getContentEx2() {
            String sType = ("类型：" + (this.getType().compareTo("homework") == 0 ? "作业" : "测验"));
            String sSubject = ("教材：" + this.getBook());
            String sDataUnit = ("单元：" + this.getUnit());
            String s = (sType + "\n" + sSubject);
            if (this.getType().compareTo("homework") == 0 && !this.getUnit().isEmpty()) {
                s += ("\n"+sDataUnit);
            }
            return s;
        }
    }
}
