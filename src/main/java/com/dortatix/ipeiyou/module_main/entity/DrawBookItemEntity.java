/*
 * Holder for one picture-book page (image, word text, Chinese text and voice path), with two
 * getters that clean their values when read.
 */
package com.dortatix.ipeiyou.module_main.entity;

public class DrawBookItemEntity {

    private String img;
    private String words;
    private String chinese;
    private String voice;

    public DrawBookItemEntity(String img, String words, String chinese, String voice) {
        this.img = img;
        this.words = words;
        this.chinese = chinese;
        this.voice = voice;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    /**
     * A null value is replaced by an empty string, and that replacement is stored. The getter then
     * strips every "|||" sequence from what it returns, so "a|||b" comes back as "ab" while the
     * stored field keeps the separators.
     */
    public String getChinese() {
        if (chinese == null) {
            chinese = "";
        }
        return chinese.replace("|||", "");
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public String getVoice() {
        // Returns an empty string when the path starts with ".mp3", meaning only the extension
        // with nothing before it. voice must not be null here, because indexOf is called on it
        // directly.
        if (voice.indexOf(".mp3") == 0) {
            return "";
        }
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
