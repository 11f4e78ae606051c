/*
 * Holds one word exercise item: the word, its answer, Chinese text, voice and a type, plus an
 * answer entity. It also keeps a list of letter entities built one per character of a separate
 * original word. The constructor trims word and answer, then builds that list through initData.
 */
package com.dortatix.ipeiyou.module_main.entity;

import java.util.ArrayList;

public class WordsItemEntity {
    private String                     word; //当前物体的单词
    private String                   answer; //答案
    private String                  chinese; //中文
    private String                    voice; //声音
    /**
     * Passed in and returned as given; nothing here reads it.
     */
    private int                    nType; 
    /**
     * Null until setAnswerEntity is called; the constructor does not set it.
     */
    private AnswerEntity     answerEntity;
    private ArrayList<AlfabetItemEntity> arrayList;

	public WordsItemEntity(int type,String word,String answer,String chinese,String orignWord,String voice) {
		nType = type;
		// word and answer must not be null because they are trimmed. chinese and voice are stored
		// as given.
		this.word       = word.trim();
		this.answer     = answer.trim();
		this.chinese    = chinese;
		this.voice      = voice;
		// orignWord is not stored. It is used only to build the letter list, and it may differ
		// from word.
		initData(orignWord);  
	}
	
    
    public AnswerEntity getAnswerEntity() {
		return answerEntity;
	}


	public void setAnswerEntity(AnswerEntity answerEntity) {
		this.answerEntity = answerEntity;
	}


	public String getVoice() {
		return voice;
	}


	public void setVoice(String voice) {
		this.voice = voice;
	}


	public int getnType() {
		return nType;
	}


	public void setnType(int nType) {
		this.nType = nType;
	}


	public String getChinese() {
		return chinese;
	}


	public void setChinese(String chinese) {
		this.chinese = chinese;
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


	public ArrayList<AlfabetItemEntity> getArrayList() {
		return arrayList;
	}


	public void setArrayList(ArrayList<AlfabetItemEntity> arrayList) {
		this.arrayList = arrayList;
	}

    /**
     * Replaces any earlier list with a new one. Each char becomes one AlfabetItemEntity with the
     * flag true; for example, "cat" gives "c", "a" and "t", and an empty string gives an empty
     * list.
     */
    public void initData(String strWord) {
        // 初始化数据
        arrayList = new ArrayList<AlfabetItemEntity>();
        
        for (int i = 0; i < strWord.length(); i++) {
            char c = strWord.charAt(i);
            arrayList.add(new AlfabetItemEntity(String.valueOf(c), true));
        }
    }
}
