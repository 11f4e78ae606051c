/*
 * Holds one multiple-choice question: up to four text options, an optional voice and picture, and
 * the learner's answer. Whether the answer is right is decided by getAnswerTitle, which compares
 * userAnswer with rightAnswer. Both start as "" and their setters turn null into "", so that
 * comparison never meets null. The int answer is kept apart from these letters and getAnswerTitle
 * does not consult it.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.utils.StringUtils;

/**
 * 选择题 (A-D 文字选项)：单词闯关、作业选择题共用
 */
public class WordABItemEntity {
    private String word;        //题干 (可为 HTML)
    private int answer;         //正确答案 1-4
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String voice;       //录音地址
    private String picture;     //图片地址
    private String userAnswer = "";  //用户答案 (A-D)
    private String rightAnswer = ""; //正确答案 (A-D)
    private AnswerEntity answerEntity;

    public WordABItemEntity(String word, int answer, String optionA, String optionB, String optionC, String optionD) {
        // Text-only questions get "" for voice and picture instead of null.
        this(word, answer, optionA, optionB, optionC, optionD, "", "");
    }

    public WordABItemEntity(String word, int answer, String optionA, String optionB, String optionC, String optionD, String voice, String picture) {
        this.word = word;
        this.answer = answer;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.voice = voice;
        this.picture = picture;
    }

    public String getWord() {
        return word;
    }

    public int getAnswer() {
        return answer;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    /**
     * 选项个数：从 A 起连续的非空选项
     */
    public int getOptionNumber() {
        // Counting stops at the first empty option: with A and B filled, C empty and D filled, the
        // result is 2, because gaps are not skipped.
        String[] options = {optionA, optionB, optionC, optionD};
        int count = 0;
        for (String option : options) {
            if (StringUtils.isEmpty(option)) {
                break;
            }
            count++;
        }
        return count;
    }

    public String getVoice() {
        return voice;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * 是否是音标：含国际音标字符，或写在 /.../、[...] 里
     */
    public boolean isYinBiao(String text) {
        if (StringUtils.isEmpty(text)) {
            return false;
        }
        // Any one of these characters anywhere in the text is enough.
        String phonetic = "ɑæəɜɪʊʌɔʃʒθðŋːˈˌɒɛɡ";
        for (int i = 0; i < text.length(); i++) {
            if (phonetic.indexOf(text.charAt(i)) >= 0) {
                return true;
            }
        }
        String str = text.trim();
        int start = str.indexOf('/');
        // Needs at least one character between the delimiters: "/ab/" passes (second slash at 3,
        // greater than 1) but "//" fails; likewise "[x]" passes and "[]" fails.
        return (start >= 0 && str.indexOf('/', start + 1) > start + 1)
                || (str.contains("[") && str.indexOf(']') > str.indexOf('[') + 1);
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
        // The comparison is trimmed and case-insensitive, so " b" matches "B"; an empty user
        // answer is always wrong, even when rightAnswer is empty too.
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
