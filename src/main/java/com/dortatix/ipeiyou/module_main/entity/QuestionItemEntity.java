/*
 * Describes one question slot: its number, whether it is undone, correctness, the score and score
 * flag, and the topic and child ids. The full question item is attached afterwards through
 * setListBean. It is a plain holder with no parsing annotations, and all of its state comes from
 * the constructor and setters.
 */
package com.dortatix.ipeiyou.module_main.entity;

public class QuestionItemEntity {
    private String type;//homework Or test
    private int topicid;
    private int childid;
    /**
     * The only constructor assigns undo from its argument, so this default of true is replaced on
     * every construction, null included.
     */
    private Boolean undo = true;
    private Integer number;
    private Boolean resultCorrect;
    private Boolean bScore;
    private Integer score;
    private HomeworkContentListEntity.ListBean listBean;

    public QuestionItemEntity(Integer number, Boolean resultCorrect, Integer score, Boolean bScore, String type, Boolean undo, int topicid, int childid) {
        this.number = number;
        this.resultCorrect = resultCorrect;
        this.score = score;
        this.bScore = bScore;
        this.type = type;
        this.undo = undo;
        this.topicid = topicid;
        this.childid = childid;
    }

    public HomeworkContentListEntity.ListBean getListBean() {
        return listBean;
    }

    public void setListBean(HomeworkContentListEntity.ListBean listBean) {
        this.listBean = listBean;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public int getChildid() {
        return childid;
    }

    public void setChildid(int childid) {
        this.childid = childid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getUndo() {
        return undo;
    }

    public void setUndo(Boolean undo) {
        this.undo = undo;
    }

    public Boolean getbScore() {
        return bScore;
    }

    public void setbScore(Boolean bScore) {
        this.bScore = bScore;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Boolean getResultCorrect() {
        return resultCorrect;
    }

    public void setResultCorrect(Boolean resultCorrect) {
        this.resultCorrect = resultCorrect;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * Wraps number in the fixed prefix and suffix, so 3 gives the label for question 3. number
     * must be non-null, since toString is called on it.
     */
    public String getNumberText() {
        return "第"+number.toString()+"题";
    }
}
