/*
 * Holds one picture-choice word item: the word with its voice, phonetic and Chinese meaning, four
 * image options each with a caption, the number of the correct image, and the learner's answer.
 * getAnswerTitle compares userAnswer with rightAnswer. Both are never null, because they start as
 * "" and their setters replace null with "".
 */
package com.dortatix.ipeiyou.module_main.entity;

/**
 * 看图选词 (四个图片选项)：单词学习、作业图片题、绘本生词本共用
 */
public class WordStudyItemEntity {
    private String word;        //单词
    private String voice;       //发音地址
    private String phonetic;    //音标
    private String chinese;     //中文
    private int answer;         //正确图片 1-4
    private String imgOption1;
    private String imgOption2;
    private String imgOption3;
    private String imgOption4;
    private String traOption1;  //图片说明
    private String traOption2;
    private String traOption3;
    private String traOption4;
    private String userAnswer = "";  //用户答案 (A-D)
    private String rightAnswer = ""; //正确答案 (A-D)
    private AnswerEntity answerEntity;

    /**
     * For word-only use: phonetic and every image and caption become "", and answer becomes 0,
     * outside the 1-4 range of a real picture question.
     */
    public WordStudyItemEntity(String word, String voice, String chinese) {
        this(word, voice, "", chinese, 0, "", "", "", "", "", "", "", "");
    }

    /**
     * Options are positional: imgOption1 pairs with traOption1 and so on, and answer counts from
     * 1, so answer 3 means imgOption3.
     */
    public WordStudyItemEntity(String word, String voice, String phonetic, String chinese, int answer,
                               String imgOption1, String imgOption2, String imgOption3, String imgOption4,
                               String traOption1, String traOption2, String traOption3, String traOption4) {
        this.word = word;
        this.voice = voice;
        this.phonetic = phonetic;
        this.chinese = chinese;
        this.answer = answer;
        this.imgOption1 = imgOption1;
        this.imgOption2 = imgOption2;
        this.imgOption3 = imgOption3;
        this.imgOption4 = imgOption4;
        this.traOption1 = traOption1;
        this.traOption2 = traOption2;
        this.traOption3 = traOption3;
        this.traOption4 = traOption4;
    }

    public String getWord() {
        return word;
    }

    public String getVoice() {
        return voice;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getChinese() {
        return chinese;
    }

    /**
     * A number, unlike the letter in userAnswer, and getAnswerTitle does not use it.
     */
    public int getAnswer() {
        return answer;
    }

    public String getImgOption1() {
        return imgOption1;
    }

    public String getImgOption2() {
        return imgOption2;
    }

    public String getImgOption3() {
        return imgOption3;
    }

    public String getImgOption4() {
        return imgOption4;
    }

    public String getTraOption1() {
        return traOption1;
    }

    public String getTraOption2() {
        return traOption2;
    }

    public String getTraOption3() {
        return traOption3;
    }

    public String getTraOption4() {
        return traOption4;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer == null ? "" : userAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer == null ? "" : rightAnswer;
    }

    public String getAnswerTitle() {
        // Trimmed and case-insensitive, so "a " matches "A"; an empty user answer counts as wrong
        // whatever rightAnswer holds.
        if (!userAnswer.isEmpty() && userAnswer.trim().equalsIgnoreCase(rightAnswer.trim())) {
            return "回答正确";
        }
        return "回答错误";
    }

    public AnswerEntity getAnswerEntity() {
        return answerEntity;
    }

    public void setAnswerEntity(AnswerEntity answerEntity) {
        this.answerEntity = answerEntity;
    }
}
