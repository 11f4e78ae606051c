/*
 * Immutable record of one remembered account: avatar, user name, password, token and class name,
 * set once in the constructor. MeDefineUtil keeps a list of these and writes each field to storage
 * under an index-suffixed key.
 */
package com.dortatix.ipeiyou.libcomm.bean;

/**
 * 描述：缓存的登录账号
 */
public class UserItemEntity {
    private String head;
    private String user;
    private String passwd;
    private String token;
    private String myClass;

    public UserItemEntity(String head, String user, String passwd, String token, String myClass) {
        this.head = head;
        this.user = user;
        this.passwd = passwd;
        this.token = token;
        this.myClass = myClass;
    }

    public String getHead() {
        return head;
    }

    public String getUser() {
        return user;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getToken() {
        return token;
    }

    public String getMyClass() {
        return myClass;
    }
}
