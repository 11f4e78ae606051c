/*
 * Deserialization target for the class screen: a result code, one class-info object (name,
 * introduction, member count) and the class's books, each with an id, cover, title and
 * description.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

/**
 * 描述：我的班级（班级信息和班级书目）
 */
public class MyClassEntity extends BaseEntity {
    private int result;
    private ClassInfoBean class_info;
    /**
     * Unlike the nested string fields, class_info and booklist have no default value, so they stay
     * null when the response does not fill them.
     */
    private List<BooklistBean> booklist;

    public int getResult() {
        return result;
    }

    public ClassInfoBean getClass_info() {
        return class_info;
    }

    public List<BooklistBean> getBooklist() {
        return booklist;
    }

    public static class ClassInfoBean {
        private String name = "";
        /** 班级简介 */
        private String classinfo = "";
        /** 班级人数 */
        private String num = "";

        public String getName() {
            return name;
        }

        /**
         * The getter's name differs in case from the field classinfo; Gson goes by the field name,
         * so the JSON key must be "classinfo".
         */
        public String getClassInfo() {
            return classinfo;
        }

        public String getNum() {
            return num;
        }
    }

    public static class BooklistBean {
        private int bid;
        private String thumb = "";
        private String title = "";
        private String desc = "";

        public int getBid() {
            return bid;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
