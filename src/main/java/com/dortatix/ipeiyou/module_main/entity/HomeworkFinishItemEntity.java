/*
 * Value holder that pairs a score, a result string and a teacher note with one HomeworkItemEntity;
 * the constructor sets all four, and setters can change each one.
 */
package com.dortatix.ipeiyou.module_main.entity;

public class HomeworkFinishItemEntity {

    /**
     * Boxed Integer, so it can be null; unboxing a null score into int throws
     * NullPointerException.
     */
    private Integer score;
    private String result;
    //老师点评内容
    private String teacherNote;
    /**
     * The constructor stores the passed reference as is, so changes made to that object elsewhere
     * show through getHomeworkItemEntity.
     */
    private HomeworkItemEntity homeworkItemEntity;

    public HomeworkFinishItemEntity(Integer score, String result, String teacherNote, HomeworkItemEntity homeworkItemEntity) {
        this.score = score;
        this.result = result;
        this.teacherNote = teacherNote;
        this.homeworkItemEntity = homeworkItemEntity;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTeacherNote() {
        return teacherNote;
    }

    public void setTeacherNote(String teacherNote) {
        this.teacherNote = teacherNote;
    }

    public HomeworkItemEntity getHomeworkItemEntity() {
        return homeworkItemEntity;
    }

    public void setHomeworkItemEntity(HomeworkItemEntity homeworkItemEntity) {
        this.homeworkItemEntity = homeworkItemEntity;
    }
}
