/*
 * Holds one speaking-practice item (its text, original and recorded audio, and score) and turns a
 * pronunciation-scoring JSON result into HTML font markup. initColorText must run before
 * getColorText for colored output. One entry in result.details selects single-word mode (nType 0):
 * letter groups are colored by their averaged phone scores and written straight into colorWord.
 * Any other count selects sentence mode (nType 1): each scored word is located in content and kept
 * as a WordScore. getColorText then returns colorWord, or builds and caches colorText by wrapping
 * each located, colored word in a font tag. Scores above 84 are green and scores below 60 are red;
 * the range 60 to 84 is dark gray in single-word mode and left uncolored in sentence mode.
 */
package com.dortatix.ipeiyou.module_main.entity;

import android.util.Log;

import com.lanvatia.cube.output.JsonResult;
import com.dortatix.ipeiyou.libcomm.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceScoreItemEntity {
    private int id;
    private String content;					//内容
    private String voiceOrign;				//原始声音
    private String voiceRecord;				//录音声音
    private String contentChisheng;
    /**
     * Besides its getter, this field is the fallback source for getVoiceRecordUp.
     */
    private String audioChisheng;
    private String voiceRecordUp;

    /**
     * Cached sentence markup; empty means not yet built. initColorText clears it in sentence mode
     * so that a new result is rendered.
     */
    private String colorText = "";
    private String colorWord = "";
    /**
     * 0 selects single-word output and 1 selects sentence output. Only initColorText sets it, so
     * before any parse getColorText takes the single-word path and returns content.
     */
    private int    nType = 0;

    private Integer score;					//分数

    private Boolean hasRecord;			    //是否已录音

    /**
     * Only stored and returned here. The second constructor replaces these default lists with the
     * caller's lists, so they can be null there.
     */
    private ArrayList<String> greenItems = new ArrayList<String>(); //绿色字体的单词
    private ArrayList<String> redItems = new ArrayList<String>();   //红色字体的单词

    /**
     * Filled by initColorText in sentence mode, in the order of the details array, and read by
     * getColorText.
     */
    private List<WordScore> aryWordScore = new ArrayList<WordScore>();

    /**
     * Leaves contentChisheng, audioChisheng and voiceRecordUp null and both color lists empty.
     */
    public VoiceScoreItemEntity(int id, String content, String voiceOrign, String voiceRecord, Integer score, Boolean hasRecord) {
        this.id = id;
        this.content = content;
        this.voiceOrign = voiceOrign;
        this.voiceRecord = voiceRecord;
        this.score = score;
        this.hasRecord = hasRecord;
    }

    public VoiceScoreItemEntity(int id, String content, String voiceOrign, String voiceRecord, Integer score, Boolean hasRecord
            		 , ArrayList<String> greenItems, ArrayList<String> redItems) {
        this.id = id;
        this.content = content;
        this.voiceOrign = voiceOrign;
        this.voiceRecord = voiceRecord;
        this.score = score;
        this.hasRecord = hasRecord;

        this.greenItems = greenItems;
        this.redItems = redItems;
    }

    public String getContentChisheng() {
        return contentChisheng;
    }
    public void setContentChisheng(String contentChisheng) {
        this.contentChisheng = contentChisheng;
    }
    public String getAudioChisheng() {
        return audioChisheng;
    }
    public void setAudioChisheng(String audioChisheng) {
        this.audioChisheng = audioChisheng;
    }
	public String getVoiceRecordUp() {
        // When no upload path is set, audioChisheng is copied into the field, not just returned.
        // Later calls then keep that value even if audioChisheng changes, and the result is null
        // while both are null.
        if(voiceRecordUp == null || voiceRecordUp.isEmpty()) {
            if(audioChisheng != null) {
                voiceRecordUp = audioChisheng;
            }
        }
		return voiceRecordUp;
	}
	public void setVoiceRecordUp(String voiceRecordUp) {
		this.voiceRecordUp = voiceRecordUp;
	}
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public ArrayList<String> getGreenItems() {
        return greenItems;
    }
    public ArrayList<String> getRedItems() {
        return redItems;
    }

    public void setGreenItems(ArrayList<String> greenItems) {
        this.greenItems = greenItems;
    }

    public void setRedItems(ArrayList<String> redItems) {
        this.redItems = redItems;
    }
    public Boolean getHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(Boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getVoiceOrign() {
        return voiceOrign;
    }


    public void setVoiceOrign(String voiceOrign) {
        this.voiceOrign = voiceOrign;
    }

    public String getVoiceRecord() {
        return voiceRecord;
    }


    public void setVoiceRecord(String voiceRecord) {
        this.voiceRecord = voiceRecord;
    }


    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    //获取颜色字符串
    public StringBuffer getColorText() {
        // A fresh buffer is built on each call, so changing the returned buffer does not touch the
        // cached strings.
        StringBuffer text = new StringBuffer();
        if(nType == 0) { //按单个单词处理
            // When no markup was built, content becomes the cached colorWord and is returned
            // plain.
            if(!this.colorWord.isEmpty()) return text.append(colorWord);
            colorWord = content;
            return text.append(colorWord);
        } else {
            if(!this.colorText.isEmpty()) return text.append(this.colorText);
            int startIndex = 0;
            // The trailing space matches the padding used in initColorText, so every index stored
            // there is valid against this string.
            String textO = this.content + " ";
            for(int nL = 0; nL < this.aryWordScore.size(); nL++) {
                WordScore wordScore = this.aryWordScore.get(nL);
                // Only words scored above 84 or below 60 have a color. Words without one are
                // skipped here and come out as part of the surrounding plain text.
                if(wordScore != null && !wordScore.getColor().isEmpty()) {
                    String word = wordScore.getWord();
                    int indexO  = wordScore.getIndex();

                    if(indexO < startIndex || indexO >= textO.length()) continue;
                    text.append(textO.substring(startIndex, indexO));
                    text.append("<font color='" + wordScore.getColor() + "'>" + textO.substring(indexO, indexO + word.length()) + "</font>");
                    startIndex = indexO + word.length();
                }
            }
            if(startIndex < textO.length()) {
                text.append(textO.substring(startIndex));
            }
            this.colorText = text.toString();
            return text;
        }
    }

    //处理颜色字符串
    public void initColorText(String strContent, JsonResult result) {
        try {
            // A missing "result" or "details" key throws JSONException, which is only printed. The
            // item then keeps whatever state was set before the throw.
            JSONObject resultObject = new JSONObject(result.getJsonText()).getJSONObject("result");
            if(resultObject != null ) {
                JSONArray array = resultObject.getJSONArray("details");
                // Exactly one detail means a single word. Zero details still take the sentence
                // path, with an empty score list, so getColorText later returns content plus a
                // space.
                if(array.length() == 1) {//按单个单词处理
                    this.nType = 0;
                    colorWord = content;

                    int  n1, n2;
                    String letters = "", prons = "";
                    JSONObject detail = array.getJSONObject(0);
                    JSONObject phoneme= detail.getJSONObject("phoneme");
                    // letters and prons hold underscore-separated groups that must line up one to
                    // one. In prons, "#" marks a group with no scored phones, and optString yields
                    // "" for an absent key.
                    letters = phoneme.optString("letters");
                    prons   = phoneme.optString("prons");

                    String[] aryLetters = letters.split("_");
                    String[] aryScore = prons.split("_");

                    int nL = 0, charIndex = 0;
                    StringBuffer word = new StringBuffer();
                    // If the group counts differ, word stays empty and colorWord falls back to
                    // content below.
                    if(aryLetters.length == aryScore.length) {
                        JSONArray  phone  = detail.getJSONArray("phone");
                        for(n1 = 0; n1 < aryScore.length; n1++) {
                            String strCh = aryLetters[n1];
                            int length = strCh.length();
                            // Takes a slice of the same length from strContent so the output keeps
                            // the caller's spelling and case. If the slice would run past
                            // strContent, the group's text from letters is used instead. Note that
                            // strContent is used only here, while every fallback uses the content
                            // field.
                            if(charIndex < strContent.length() && charIndex + length <= strContent.length()) strCh = strContent.substring(charIndex, charIndex + length);
                            if(aryScore[n1].equalsIgnoreCase("#")) {
                                word.append(strCh);
                            } else {
                                // Each space-separated phone in a group takes the next entry of
                                // the phone array. The cursor nL carries across groups and stops
                                // when the array runs out.
                                String[] phoItem = aryScore[n1].split(" ");

                                int nTotal = 0, nScore = 0;
                                for(n2 =0; n2< phoItem.length && nL < phone.length(); n2++,nL++) {
                                    nScore += phone.getJSONObject(nL).optInt("score");
                                    nTotal += 1;
                                }
                                // Integer average over the group's phones. Example: 90 and 70 give
                                // 80, which is gray; 90 and 82 give 86, which is green; a single
                                // 50 is red. With no phones consumed, nScore stays 0, which is
                                // red.
                                if(nTotal > 0) nScore =nScore/nTotal;
                                String color = "#333333";
                                if(nScore > 84) color = "#009900";
                                else if(nScore < 60) color = "#FF0000";
                                word.append("<font color='" + color + "'>" + strCh + "</font>");
                            }
                            charIndex += length;
                        }
                    }
                    colorWord = word.toString();
                    // A blank result, or blank letters from the server, falls back to the
                    // uncolored content.
                    if(StringUtils.isSpace(colorWord)) colorWord = content;
                    if(StringUtils.isSpace(letters)) colorWord = content;
                } else { //句子显示
                    int startIndex   = 0;
                    this.nType       = 1;
                    this.colorText   = "";
                    // Resets sentence state so that repeated calls do not add to the scores of an
                    // earlier result.
                    this.aryWordScore.clear();
                    String textO = content + " ";
                    for (int n = 0; n < array.length(); n++) {
                        JSONObject item = array.getJSONObject(n);
                        int score = item.optInt("score");
                        String word = item.optString("char");
                        String text = item.optString("text");

                        // The word is read from "char", falling back to "text" when "char" is
                        // empty.
                        if (word.isEmpty() && !text.isEmpty()) word = text;
                        WordScore wordScore = new WordScore(score, word);
                        // Searches case-insensitively from the end of the previous match so that
                        // repeated words map in order. Example: for content "Go go" and two "go"
                        // details, the first match is at 0, startIndex becomes 2, and the second
                        // match is at 3.
                        int index = textO.toLowerCase().indexOf(word.toLowerCase(), startIndex);
                        // A word that is not found keeps index -1 and does not move startIndex, so
                        // later words can still match earlier text.
                        if (index >= startIndex) {
                            wordScore.setIndex(index);
                            startIndex = index + word.length();
                        } else {
                            Log.e("ipeiyouAPP:", "Not find:" + word.toLowerCase());
                        }

                        // Scores from 60 to 84 get no color, so getColorText does not wrap those
                        // words.
                        if (score > 84) wordScore.setColor("#009900");
                        else if (score < 60) wordScore.setColor("#FF0000");
                        this.aryWordScore.add(wordScore);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so each instance is tied to its VoiceScoreItemEntity. An index of
     * -1 means not located, and a color of "" means uncolored.
     */
    public class WordScore {
        int    score = 0;
        int    index = -1;
        String word;
        String color = "";

        public WordScore(int score, String word) {
            this.score = score;
            this.word  = word;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
