/*
 * Represents one character cell of a word, where a cell whose text is "_" is a blank to fill. The
 * user's entry goes into newAlfabet. Three getters render the cell as display HTML, as plain text,
 * or as HTML marked against the expected answer.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.utils.StringUtils;

/**
 * 字符element最小单位对象
 */

public class AlfabetStringItemEntity {
    private String newAlfabet;
    private String alfabet;
    private String answer;
    private Boolean bTag;

    public String getNewAlfabet() {
        return newAlfabet;
    }

    public void setNewAlfabet(String newAlfabet) {
        this.newAlfabet = newAlfabet;
    }

    public Boolean getbTag() {
        return bTag;
    }

    public void setbTag(Boolean bTag) {
        this.bTag = bTag;
    }

    /**
     * Each getter below overwrites this field with its result, so a value set through setShowText
     * lasts only until the next getter call.
     */
    private String showText;//放置 字体颜色的

    public AlfabetStringItemEntity(String alfabet, String answer) {
        this.alfabet = alfabet;
        this.answer = answer;
        // bTag is computed only here, so a later setAlfabet does not turn a cell into a blank or
        // back.
        this.bTag = alfabet.compareTo("_") == 0;
        this.newAlfabet = "";
    }

    public String getAlfabet() {
        return alfabet;
    }

    public void setAlfabet(String alfabet) {
        this.alfabet = alfabet;
    }

    public String getShowText() {
        if (bTag) {
            if (StringUtils.isEmpty(newAlfabet)) {
                showText = " _";
            } else {
                showText = "<font color='#4A99F5'>" + newAlfabet + "</font>";
            }
        } else {
            showText = " " + alfabet;
        }
        return showText;
    }

    public String getNormalText() {
        if (bTag) {
            if (StringUtils.isEmpty(newAlfabet)) {
                showText =  "_";
            } else {
                showText =  newAlfabet;
            }
        } else {
            showText = alfabet;
        }
        return showText;
    }

    /**
     * Marks a filled blank by comparing it with answer: entry "b" against answer "b" gets color
     * #009900, and entry "c" gets #FF0000. Fixed letters always get #009900, and an unfilled blank
     * stays " _".
     */
    public String getAnswerText() {
        if (bTag) {
            if (StringUtils.isEmpty(newAlfabet)) {
                showText = " _";
            } else {
                if (newAlfabet.compareTo(answer) == 0) {
                    showText = "<font color='#009900'>" + newAlfabet + "</font>";
                } else {
                    showText = "<font color='#FF0000'>" + newAlfabet + "</font>";
                }
            }
        } else {
            showText = "<font color='#009900'>" + alfabet + "</font>";
        }
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getAlfabetComplete() {
        return bTag ? newAlfabet : alfabet;
    }
}
