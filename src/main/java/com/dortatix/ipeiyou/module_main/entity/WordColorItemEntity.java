/*
 * Pairs a word with its expected answer and renders the word as HTML for display: blue for plain
 * display, green or red after an exact comparison with the answer, or as unmarked text. Each
 * rendering ends in a space and is also stored in showText.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.utils.StringUtils;

public class WordColorItemEntity {
    private String word;						//单词
    private String answer;						//答案
    private String showText;					//显示

	public WordColorItemEntity(String word, String answer) {
		this.word   = word;
		this.answer = answer;
	}
	
	public String getWord() {
		return word;
	}


	public void setWord(String word) {
		this.word = word;
	}


	public String getAnswer() {
		return answer;
	}


	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	public Boolean isEmpty() {
		return StringUtils.isEmpty(word);
	}
	

	public String getShowText() {
		// Rebuilt on every call, so any value passed to setShowText is overwritten here.
		showText = "<font color='#4A99F5'>" + word + "</font> ";
		return showText;
	}


	public String getNormalText() {
		showText = word + " ";
		return showText;
	}

	public String getAnswerText() {
		// Comparison is exact and case-sensitive, so "Cat" against "cat" renders red. word must
		// not be null.
		if(word.compareTo(answer) == 0) showText = "<font color='#009900'>" + word + "</font> ";
		else 
		                                showText = "<font color='#FF0000'>" + word + "</font> ";
		
		return showText;
	}
	
	public void setShowText(String showText) {
		// Appends the same trailing space that the rendering getters add, so stored values share
		// one format.
		this.showText = showText + " ";
	}

	public String getAlfabetComplete() {
		return word + " ";
	}
	
	public String getAnswerConnect() {
		return answer + " ";
	}
	
	public Boolean isCorrect() {
		// Uses the same exact comparison as getAnswerText; answer must not be null.
		return answer.compareTo(word) == 0;
	}
	


}
