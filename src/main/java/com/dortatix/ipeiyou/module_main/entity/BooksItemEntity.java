/*
 * Card data for one book: an int id, image, title, a text field named object, a lock flag and
 * subClass, built through one of four constructors. The constructor used decides the defaults.
 * isNull stays false unless the Boolean constructor sets it. subClass stays 1 unless the
 * six-argument constructor supplies it. isLock stays null unless the six-argument constructor or
 * setLock sets it.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;

public class BooksItemEntity {


    private int bid;
    /**
     * Boxed Boolean, and setNull accepts null, so a caller that unboxes getNull() must rule out
     * null first.
     */
    private Boolean isNull = false;
    private String img;
    private String title;
    private String object;
    /**
     * Has no default, so getLock returns null for objects built by the other three constructors;
     * unboxing that null into boolean throws NullPointerException.
     */
    private Boolean isLock;
    private int subClass = 1;

    public BooksItemEntity(int bid, String img, String title, String object) {
        this.bid = bid;
        this.img = img;
        this.title = title;
        this.object = object;
    }

    public BooksItemEntity(int bid, String img, String title, String object, Boolean isLock, int subClass) {
        this.bid = bid;
        this.img = img;
        this.title = title;
        this.object = object;
        this.isLock = isLock;
        this.subClass = subClass;
    }

    /**
     * Copies bid, thumb, title and desc from the login data into bid, img, title and object;
     * isLock stays null and subClass stays 1.
     */
    public BooksItemEntity(LoginInfoBean.ExbookBean exbookBean) {
        this.bid = exbookBean.getBid();
        this.img = exbookBean.getThumb();
        this.title = exbookBean.getTitle();
        this.object = exbookBean.getDesc();
    }

    /**
     * Placeholder entry that sets only isNull, leaving bid at 0 and the strings null.
     */
    public BooksItemEntity(Boolean isNull) {
        this.isNull = isNull;
    }

    public int getSubClass() {
        return subClass;
    }

    public void setSubClass(int subClass) {
        this.subClass = subClass;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public java.lang.Boolean getNull() {
        return isNull;
    }

    public void setNull(java.lang.Boolean aNull) {
        isNull = aNull;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public Boolean getLock() {
        return isLock;
    }

    public void setLock(Boolean lock) {
        isLock = lock;
    }
}
