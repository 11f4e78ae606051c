/*
 * Holds a parsed list response for finished homework and tests: host, msg, result and a list of
 * ListBean items, each with counts, scores, times and book details. limitData keeps the first max
 * entries, so calling sortListBeanByTime before it makes the kept entries the ones with the latest
 * endtime. Each ListBean turns its own fields into newline-separated label text for display and
 * formats times with CommonUserUtil.stampToDate. It also loads its avatar with Glide from
 * MeDefineUtil.HTTP_DATA_URL plus the head path.
 */
package com.dortatix.ipeiyou.module_main.entity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;

import java.util.Collections;
import java.util.List;

public class HomeworkListEntity extends BaseEntity {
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

    /**
     * Sorts in place using ListBean.compareTo, and a null list is left as it is.
     */
    public void sortListBeanByTime() {
        if (list != null)
            Collections.sort(list);
    }

    /**
     * Removes from the end so that no removal shifts an index still to visit. With 5 items and max
     * 3, indexes 4 and 3 go and 3 items remain. With max 0 or below every item is removed, since t
     * >= 0 is then the only stop. With max at or above size nothing changes.
     */
    public void limitData(int max){
        if (list == null)
            return;
        for (int t = list.size()-1; t >= max && t >= 0; --t) {
            list.remove(t);
        }
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Ordering uses endtime alone; items with equal endtime compare as 0 and keep their existing
     * relative order, because Collections.sort is stable.
     */
    public static class ListBean implements Comparable<ListBean>{
        // Sorts by end time, latest first
        @Override
        public int compareTo(ListBean b) {
            // With this.endtime 100 and b.endtime 300 the result is 200, which is positive, so
            // this item sorts after b.
            return b.getEndtime()-this.endtime;
        }

        private String cntall;
        private String cntans;
        private int createtime;
        @SerializedName("id")
        private int id;
        private int hwid;
        private String name;
        /**
         * class is a Java keyword, so the JSON key "class" is mapped onto clazz and exposed
         * through getClassX and setClassX.
         */
        @SerializedName("class")
        private String clazz;
        private String head;
        private String book;
        private String unit;
        private int time;//用时
        private float score;
        private float sys_score1;
        private String title;
        private String comm;
        private int starttime;
        private int stime;
        private int cnterr;
        private int endtime;
        private String type;

        public String getCntall() {
            return cntall;
        }

        public void setCntall(String cntall) {
            this.cntall = cntall;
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

        public void setHwid(int id) {
            this.hwid = id;
        }

        public String getCntans() {
            return cntans;
        }

        public void setCntans(String s) {
            this.cntans = s;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int s) {
            this.time = s;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String s) {
            this.unit = s;
        }

        public int getEndtime() {
            return endtime;
        }

        public void setEndtime(int endtime) {
            this.endtime = endtime;
        }

        /**
         * A null head leaves the view unchanged and an empty head shows the bundled default image.
         * Any other value is appended to MeDefineUtil.HTTP_DATA_URL and loaded by Glide, whose
         * request is tied to the given view.
         */
        public void drawCircleHead(View view, CircleImageView circleImageView) {
            if (this.head == null)
                return;
            else if (this.head.isEmpty())
                circleImageView.setImageResource(R.mipmap.ic_head);
            else
                Glide.with(view).load(MeDefineUtil.HTTP_DATA_URL+this.head).into(circleImageView);
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        /**
         * When score is positive, this returns sys_score1 times 100 divided by score, truncated
         * toward zero: 45 and 50 give 90, and 33.3 and 50 give 66. When score is zero or negative,
         * sys_score1 itself is returned truncated.
         */
        public int getScore100() {
            if (score > 0) {
                return (int) ((sys_score1 * 100) / score);
            }
            else
                return (int)sys_score1;
        }

        public float getSys_score1() {
            return sys_score1;
        }

        public void setSys_score1(float sys_score1) {
            this.sys_score1 = sys_score1;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClassX() {
            return clazz;
        }

        public void setClassX(String clazz) {
            this.clazz = clazz;
        }

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getComm() {
            return comm;
        }

        public void setComm(String comm) {
            this.comm = comm;
        }

        public int getStarttime() {
            return starttime;
        }

        public void setStarttime(int starttime) {
            this.starttime = starttime;
        }

        public int getCnterr() {
            return cnterr;
        }

        public void setCnterr(int cnterr) {
            this.cnterr = cnterr;
        }

        /**
         * This int overload writes the same float field as setScore(float), so both setters feed
         * getScore100.
         */
        public void setScore(int score) {
            this.score = score;
        }

        public int getStime() {
            return stime;
        }

        public void setStime(int stime) {
            this.stime = stime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Builds time, type and book lines, plus a unit line only when unit is not empty. type and
         * unit must be non-null, because compareTo and isEmpty are called on them. Any type other
         * than exactly "homework" gets the second type label.
         */
        public String getContent() {
            String sStartTime = ("时间：" + CommonUserUtil.stampToDate(this.getStarttime(), "yyyy-MM-dd HH:mm"));
            String sType = ("类型：" + (this.getType().compareTo("homework") == 0 ? "作业" : "测验"));
            String sSubject = ("教材：" + this.getBook());
            String sUnit = ("单元：" + this.getUnit());

            String s = (sStartTime+"\n"+sType + "\n" + sSubject);
            if (!this.getUnit().isEmpty())
                s += ("\n"+ sUnit);
            return s;
        }

        /**
         * Uses the same labels as getContent but drops the time line and puts the teacher name
         * last. The unit line is left out when unit is empty, and type and unit must again be
         * non-null.
         */
        public String getContentResult(){

            String sTeacherName = ("教师：" + this.getName());
            String sType = ("类型：" + (this.getType().compareTo("homework") == 0 ? "作业" : "测验"));
            String sSubject = ("教材：" + this.getBook());
            String sUnit = ("单元：" + this.getUnit());
            if (this.getUnit().isEmpty())
                return sType+"\n"+sSubject+"\n"+sTeacherName;
            else
                return sType+"\n"+sSubject+"\n"+sUnit+"\n"+sTeacherName;
        }

        /**
         * Joins book, unit and title with no labels; a null part shows as the text "null" under
         * string concatenation.
         */
        public String getContentShare(){
            return this.getBook() + "\n" + this.getUnit() + "\n" + this.getTitle();
        }
        public String getHomeworkResult(){
            String sAll = ("题目总数："+this.getCntall());
            String sErr = ("错题数:"+this.getCnterr());
            String sTime = getHomeworkTime();
            String sDT = ("完成时间："+CommonUserUtil.stampToDate(this.getEndtime(), "yyyy-MM-dd HH:mm"));
            return sAll+"\n"+sErr+"\n"+sTime+"\n"+sDT;
        }
        /**
         * Treats time as a count of seconds. 45 gives the seconds-only text and 125 gives 2
         * minutes 5 seconds. Exactly 3600 still takes the minute branch as 60 minutes 0 seconds;
         * only values above 3600 get the over-one-hour text, and negative values fall into the
         * first branch.
         */
        public String getHomeworkTime(){
            int seconds = this.getTime();
            if (seconds < 60)
                return "答题用时:"+seconds+"秒";
            else if (seconds > 3600)
                return "答题用时:超过1小时";
            else
                return "答题用时:"+(seconds/60)+"分"+(seconds%60)+"秒";
        }
    }
}
