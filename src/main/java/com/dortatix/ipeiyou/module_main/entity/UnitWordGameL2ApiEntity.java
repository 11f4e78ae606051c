/*
 * Parsed response for the second word game level, with the same result, msg, num and list fields
 * as level one. Each ListBean holds the correct word in op_right, its translation in tra, an audio
 * path, and op as a list of strings. Its helper methods derive masked forms of the word and a
 * joined string of op for display.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

public class UnitWordGameL2ApiEntity extends BaseEntity {
    private String msg;
    private int num;
    private int result;
    private List<ListBean> list;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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
        private String audio;
        /**
         * Holds the answer word; getWord and getWordListen both mask it by its length and need it
         * non-null.
         */
        private String op_right;
        private String tra;
        private List<String> op;

        /**
         * Joins op in list order with no separator, so ["c","a","t"] gives "cat". An empty list
         * gives "" and a null list throws.
         */
        public String getLetters(){
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < op.size(); i++) {
                buffer.append(op.get(i));
            }
            return buffer.toString();
        }

        // Hides the word: short words fully, longer ones except first and last letter
        public String getWord(){
            // "a" gives "_", "to" gives "__", "cat" gives "c_t" and "apple" gives "a___e". An
            // empty op_right runs no loop pass and returns "".
            StringBuffer buffer = new StringBuffer();
            if (op_right.length() == 1) {
                buffer.append("_");
            } else if (op_right.length() == 2) {
                buffer.append("__");
            } else {
                for (int i = 0; i < op_right.length(); i++) {
                    if (i == 0) {
                        buffer.append(op_right.charAt(i));
                    } else if (i == (op_right.length() - 1)) {
                        buffer.append(op_right.charAt(i));
                    } else {
                        buffer.append("_");
                    }
                }
            }
            return buffer.toString();
        }

        /**
         * Writes one underscore per character and shows none of the letters, so "apple" gives
         * "_____".
         */
        public String getWordListen(){
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < op_right.length(); i++) {
                buffer.append("_");
            }
            return buffer.toString();
        }

        public String getTra() {
            return tra;
        }

        public void setTra(String tra) {
            this.tra = tra;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getOp_right() {
            return op_right;
        }

        public void setOp_right(String op_right) {
            this.op_right = op_right;
        }

        public int getIdX() {
            return id;
        }

        public void setIdX(int id) {
            this.id = id;
        }

        public List<String> getOp() {
            return op;
        }

        public void setOp(List<String> op) {
            this.op = op;
        }
    }
}
