/*
 * Holds one row of the unfinished-homework list as twelve strings, all set once by the constructor
 * and read back only through getters, so an instance never changes after it is built. The display
 * fields (avatar, source, time, title, two content lines and button text) fill the row. asid,
 * hwid, type, bookName and unit are carried along to be passed on when the row is opened.
 */
package com.dortatix.ipeiyou.module_main.entity;

/**
 * 未完成作业列表的一行：老师头像、来源、布置时间、标题、内容，以及打开作业要带的 asid/hwid/类型/课本/单元
 */
public class HomeworkItemEntity {

    private String imgHead;//老师头像地址
    private String src;//来源（老师）
    private String time;//布置时间
    private String title;
    private String content;
    private String content2;
    private String txtBtn;//按钮文字：做作业 / 做测验
    private String asid;
    private String hwid;
    private String type;//homework / exam
    private String bookName;
    private String unit;

    /**
     * Arguments follow the field order exactly; since every parameter is a String, swapping two
     * still compiles and only shows up as the wrong text or the wrong item opened.
     */
    public HomeworkItemEntity(String imgHead, String src, String time, String title, String content, String content2,
                              String txtBtn, String asid, String hwid, String type, String bookName, String unit) {
        this.imgHead = imgHead;
        this.src = src;
        this.time = time;
        this.title = title;
        this.content = content;
        this.content2 = content2;
        this.txtBtn = txtBtn;
        this.asid = asid;
        this.hwid = hwid;
        this.type = type;
        this.bookName = bookName;
        this.unit = unit;
    }

    public String getImgHead() {
        return imgHead;
    }

    public String getSrc() {
        return src;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContent2() {
        return content2;
    }

    public String getTxtBtn() {
        return txtBtn;
    }

    public String getAsid() {
        return asid;
    }

    public String getHwid() {
        return hwid;
    }

    public String getType() {
        return type;
    }

    public String getBookName() {
        return bookName;
    }

    public String getUnit() {
        return unit;
    }
}
