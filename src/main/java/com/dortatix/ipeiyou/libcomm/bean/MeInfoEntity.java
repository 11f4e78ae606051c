/*
 * Profile details of the current user parsed from JSON. Every String field starts empty rather
 * than null, so display code can use it directly when the server leaves a key out, and the numeric
 * fields default to 0.
 */
package com.dortatix.ipeiyou.libcomm.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：我的详细信息
 */
public class MeInfoEntity extends BaseEntity {
    private int result;
    private String head = "";
    private String name = "";
    private int sex;
    private String birth = "";
    private String code = "";
    /**
     * "class" is reserved in Java, so Gson maps it onto classX; unlike LoginInfoBean's int classX,
     * this one is a String.
     */
    @SerializedName("class")
    private String classX = "";
    private String school = "";
    private int coin;
    private int studytime;
    private int signday;

    public int getResult() {
        return result;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getCode() {
        return code;
    }

    public String getClassX() {
        return classX;
    }

    public String getSchool() {
        return school;
    }

    public int getCoin() {
        return coin;
    }

    public int getStudytime() {
        return studytime;
    }

    public int getSignday() {
        return signday;
    }
}
