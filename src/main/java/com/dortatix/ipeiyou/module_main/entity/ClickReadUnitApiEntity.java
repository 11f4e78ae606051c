/*
 * Decodes a click-read unit list: a result code, the book title, and one entry per unit. Each
 * entry holds the book, unit and study record ids, a unit label, a title, a reader count and a
 * read flag. Every member is a getter only.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

/**
 * 点读目录 (py_clickreadunits)：一本书的单元，各单元的学习记录、点读人数、是否读过
 */
public class ClickReadUnitApiEntity extends BaseEntity {
    private int result;
    private String title;//书名
    private List<ListBean> list;

    public int getResult() {
        return result;
    }

    public String getTitle() {
        return title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * bookid is an int here, while the activity that requests this list holds the book id as a
         * String.
         */
        private int bookid;
        private int unitid;
        private int studyid;
        private String unit;//单元序号，如 "Unit 1"
        private String title;
        private int students;//点读人数
        private int hasread;//1 已读

        public int getBookid() {
            return bookid;
        }

        public int getUnitid() {
            return unitid;
        }

        public int getStudyid() {
            return studyid;
        }

        public String getUnit() {
            return unit;
        }

        public String getTitle() {
            return title;
        }

        public int getStudents() {
            return students;
        }

        public int getHasread() {
            return hasread;
        }
    }
}
