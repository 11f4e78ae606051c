/*
 * Holds one round of questions decoded from a reply: a result code and a list of questions. Each
 * question has a title, four option strings and the index of the correct option. getOp_ex builds
 * the labeled text for one option.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

/**
 * 全书单词闯关一关的题目 (py_getbookwordgame)：题干 title (HTML)，四个选项，op_right 为 1-4
 */
public class AllWordGameApiEntity extends BaseEntity {
    private int result;
    /**
     * Has no initializer, so this is null if the reply carries no list.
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
        private String title;
        private int op_right;
        private String op_a;
        private String op_b;
        private String op_c;
        private String op_d;

        /**
         * 选项前加上前缀 (如 "A)  ")；空选项保持为空
         */
        public String getOp_ex(String prefix, String option) {
            // option must not be null, since isEmpty on null throws. With prefix "A)  " and option
            // "cat" this gives "A)  cat"; with "" it gives "", so a blank slot shows no bare
            // label.
            if (option.isEmpty()) {
                return option;
            }
            return prefix + option;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getOp_right() {
            return op_right;
        }

        public void setOp_right(int op_right) {
            this.op_right = op_right;
        }

        public String getOp_a() {
            return op_a;
        }

        public void setOp_a(String op_a) {
            this.op_a = op_a;
        }

        public String getOp_b() {
            return op_b;
        }

        public void setOp_b(String op_b) {
            this.op_b = op_b;
        }

        public String getOp_c() {
            return op_c;
        }

        public void setOp_c(String op_c) {
            this.op_c = op_c;
        }

        public String getOp_d() {
            return op_d;
        }

        public void setOp_d(String op_d) {
            this.op_d = op_d;
        }
    }
}
