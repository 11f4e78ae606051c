/*
 * Plain holder for one unit row in a book listing. The display fields unit, title, students and
 * hasRead come through the constructor, and the boodid, unitid and studyid values are set
 * afterwards with setters.
 */
package com.dortatix.ipeiyou.module_main.entity;

public class ReadBooksItemEntity {
    private int boodid;
    private int unitid;
    private int studyid;
    private String unit;
    private String title;
    private Integer students;
    private Boolean hasRead;

    /**
     * The three int ids stay 0 until their setters run, and the boxed arguments are stored as
     * given, so they may be null.
     */
    public ReadBooksItemEntity(String unit, String title, Integer students, Boolean hasRead) {
        this.unit = unit;
        this.title = title;
        this.students = students;
        this.hasRead = hasRead;
    }

    public int getBoodid() {
        return boodid;
    }

    public void setBoodid(int boodid) {
        this.boodid = boodid;
    }

    public int getUnitid() {
        return unitid;
    }

    public void setUnitid(int unitid) {
        this.unitid = unitid;
    }

    public int getStudyid() {
        return studyid;
    }

    public void setStudyid(int studyid) {
        this.studyid = studyid;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getStudents() {
        return students;
    }

    public void setStudents(Integer students) {
        this.students = students;
    }

    public Boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(Boolean hasRead) {
        this.hasRead = hasRead;
    }
}
