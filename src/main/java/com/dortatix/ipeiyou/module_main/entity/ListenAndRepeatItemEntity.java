/*
 * Holds one page of a listen-and-repeat item. The prompt audio, the text and the reference answer
 * are fixed at construction. The learner's recording, the score, the title and the answer record
 * change through setters as the page is used.
 */
package com.dortatix.ipeiyou.module_main.entity;

/**
 * 听后跟读 / 朗读题（类型 13）的一页：原音、我的录音、题目内容、参考答案、得分和要提交的答案
 */
public class ListenAndRepeatItemEntity {

    private String voiceOrign;//原音地址
    private String voiceMe;//我的录音
    private String content;//题目内容（可为 html）
    private String answer;//参考答案，多个用 | 分隔
    private String voiceAnswer;//答案录音
    private int score;//得分，-1 未评分
    private String title;
    private AnswerEntity answerEntity;

    /**
     * title and answerEntity are not set here, so they stay null until their setters run; pass -1
     * as score for a page that has not been graded yet.
     */
    public ListenAndRepeatItemEntity(String voiceOrign, String voiceMe, String content, String answer, String voiceAnswer, int score) {
        this.voiceOrign = voiceOrign;
        this.voiceMe = voiceMe;
        this.content = content;
        this.answer = answer;
        this.voiceAnswer = voiceAnswer;
        this.score = score;
    }

    public String getVoiceOrign() {
        return voiceOrign;
    }

    public String getVoiceMe() {
        return voiceMe;
    }

    public void setVoiceMe(String voiceMe) {
        this.voiceMe = voiceMe;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }

    public int getScore() {
        return score;
    }

    /**
     * A real score written here replaces the -1 sentinel, so the page no longer reads as ungraded.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AnswerEntity getAnswerEntity() {
        return answerEntity;
    }

    public void setAnswerEntity(AnswerEntity answerEntity) {
        this.answerEntity = answerEntity;
    }
}
