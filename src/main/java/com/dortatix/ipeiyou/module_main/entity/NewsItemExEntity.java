/*
 * Deserialization target for the message list, plus two pieces of logic. resortMlist reorders
 * mlist in place for display. Each MlistBean can parse its raw command JSON into separate action
 * fields. Those action fields are transient, so Gson neither reads nor writes them. getCommand is
 * the only code that fills them, so it must run before getCmd, getBook_id and the other action
 * getters return anything other than empty strings.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述：消息列表（系统消息 type 0，用户消息 type 1）
 */
public class NewsItemExEntity extends BaseEntity {
    private int result;
    private List<MlistBean> mlist = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public List<MlistBean> getMlist() {
        return mlist;
    }

    /** 未读的排在前面，同为未读（已读）时新消息在前 */
    public void resortMlist() {
        // Sorts mlist itself in place, so every holder of the list returned by getMlist sees the
        // new order.
        Collections.sort(mlist, new Comparator<MlistBean>() {
            @Override
            public int compare(MlistBean a, MlistBean b) {
                if (a.read != b.read) {
                    // Orders by read value ascending: read 0 against read 1 gives -1, so the entry
                    // with the smaller read flag comes first.
                    return a.read - b.read;
                }
                // The arguments are swapped to put the newest first: pubtime 200 against 100
                // places the 200 entry ahead. Long.compare avoids the overflow that casting a long
                // difference to int could cause.
                return Long.compare(b.pubtime, a.pubtime);
            }
        });
    }

    public static class MlistBean {
        private int id;
        private int type;
        private String title = "";
        private String content = "";
        private String source = "";
        /** 发布时间戳（秒） */
        private long pubtime;
        private String pubtime_format = "";
        private int read;
        private String head = "";
        /** 用户消息的动作，JSON 文本：cmd, book_id, unit_id, studyid, actpara, ppage, assign_id, homework_exam_id, typepara */
        private String command = "";

        /**
         * These fields are derived from command and start as empty strings.
         */
        private transient String cmd = "";
        private transient String book_id = "";
        private transient String unit_id = "";
        private transient String studyid = "";
        private transient String actpara = "";
        private transient String ppage = "";
        private transient String assign_id = "";
        private transient String homework_exam_id = "";
        private transient String typepara = "";

        /** 解析消息动作，填入 cmd、book_id 等字段 */
        public String getCommand() {
            // A null or empty command returns "" and leaves the action fields as they were.
            if (command == null || command.isEmpty()) {
                return "";
            }
            try {
                JSONObject commandJson = new JSONObject(command);
                // optString yields "" for a missing key, so an absent action reads as an empty
                // string rather than null.
                cmd = commandJson.optString("cmd");
                book_id = commandJson.optString("book_id");
                unit_id = commandJson.optString("unit_id");
                studyid = commandJson.optString("studyid");
                actpara = commandJson.optString("actpara");
                ppage = commandJson.optString("ppage");
                assign_id = commandJson.optString("assign_id");
                homework_exam_id = commandJson.optString("homework_exam_id");
                typepara = commandJson.optString("typepara");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return command;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSource() {
            return source;
        }

        public String getPubtime_format() {
            return pubtime_format;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public String getHead() {
            return head;
        }

        public String getCmd() {
            return cmd;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public String getStudyid() {
            return studyid;
        }

        public String getActpara() {
            return actpara;
        }

        public String getPpage() {
            return ppage;
        }

        public String getAssign_id() {
            return assign_id;
        }

        public String getHomework_exam_id() {
            return homework_exam_id;
        }

        public String getTypepara() {
            return typepara;
        }
    }
}
