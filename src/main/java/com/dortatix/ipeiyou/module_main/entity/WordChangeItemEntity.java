/*
 * Holds a sentence text whose HTML entities are decoded when read, together with an answer that is
 * normalized at construction into space-separated tokens.
 */
package com.dortatix.ipeiyou.module_main.entity;

public class WordChangeItemEntity {
	private String words;
	private String answer;

	
	public WordChangeItemEntity(String words, String answer) {
		this.words  = words;
		// Normalization happens only here; setAnswer stores its argument unchanged.
		this.answer = correctAnswer(answer);
	}

	public String getWords() {
		// Entities are decoded and written back into the field. &nbsp; is kept when the text
		// contains "underline;".
		if(words.indexOf("underline;")==-1) words = words.replace("&nbsp;", " ").trim();
		// Because each decoded result is written back, text that is encoded twice can change
		// between calls. For example, "&amp;nbsp;" becomes "&nbsp;" on the first call and " " on
		// the second.
		words = words.replace("&amp;", "&").trim();
		words = words.replace("&#39;", "'").trim();
		words = words.replace("&quot;", "\"").trim();
		return words;
	}



	public void setWords(String words) {
		this.words = words;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	//校正answer
	private String correctAnswer(String answer) {
		// Semicolons become spaces and empty pieces are dropped. For example, "a;b  c" splits to
		// "a", "b", "", "c" and yields "a b c " with a trailing space; an empty answer yields "".
		// answer must not be null.
		String[] aryStrings = answer.replace(';', ' ').split(" ");
		StringBuffer buffer = new StringBuffer();
		for(int n = 0; n<aryStrings.length; n++) {
			if(aryStrings[n].compareTo("") == 0) continue;
			buffer.append(aryStrings[n] + " ");
		}
		return buffer.toString();
	}
}
