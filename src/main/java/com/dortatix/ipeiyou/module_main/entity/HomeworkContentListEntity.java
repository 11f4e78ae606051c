/*
 * Maps a Gson homework response: host, ids, status and message, plus a list of questions held as
 * ListBean objects. resetList and removeList prune that list in place, one keeping only listed
 * question types and the other dropping a single type, so later readers see the pruned list. Each
 * ListBean holds one question with its options, media paths, right answer and the user's answer
 * and scores. From these it derives display values: masked words, letter pools, media URLs joined
 * to a base url, a 0–100 score and an undone flag. Most of these derivations call methods on
 * String fields directly, so those fields must be non-null when used.
 */
package com.dortatix.ipeiyou.module_main.entity;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;
import com.dortatix.ipeiyou.libcomm.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeworkContentListEntity extends BaseEntity {

    private String msg;
    private String host;
    private int result;
    private int status;
    /**
     * Null when the key is absent; resetList and removeList then return early. Otherwise they call
     * remove on it, so it must be modifiable, as the ArrayList Gson builds for a List field is.
     */
    private List<ListBean> list;
    private int bookid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getBookid() {
        return bookid;
    }

    public void setBookid(int bookid) {
        this.bookid = bookid;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Declared among the methods, but Gson binds them by name like the other fields.
     */
    private String unitid;
    private int hwid;
    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public int getHwid() {
        return hwid;
    }

    public void setHwid(int hwid) {
        this.hwid = hwid;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Keeps only question types 1, 2, 4, 5, 9, 13, 14, 15 and 16 and removes every other entry in
     * place. For types [1, 3, 2], the loop visits index 2 (kept), then 1 (type 3, removed), then 0
     * (kept), leaving [1, 2]. A second run changes nothing.
     */
    public void resetList(){

        if(list==null){
            return;
        }
        // Walks from the end so that removing index i only shifts entries already visited; a
        // forward loop would skip whichever element slides into i.
        for (int i = list.size()-1; i >-1; i--) {

            ListBean listBean =  list.get(i);
            //需要保留的题目类型
            if(listBean.getType() == 1 || listBean.getType() == 2 || listBean.getType() == 4 ||
                    listBean.getType() == 5 || listBean.getType() == 9 || listBean.getType() == 13
                    || listBean.getType() == 14 || listBean.getType() == 15 || listBean.getType() == 16){

                if(listBean.getAudio()!=null) {

                    if (listBean.getAudio().endsWith(".wav")) {
                    }
                }
            }else{

                // i is an int, so this calls List.remove(int index), not a removal by value.
                list.remove(i);
            }
        }
    }


    /**
     * Removes every question whose type equals the argument, scanning backward for the same reason
     * as resetList; a type not present leaves the list unchanged.
     */
    public void removeList(int type){

        if(list==null){
            return;
        }
        for (int i = list.size()-1; i >-1; i--) {

            ListBean listBean =  list.get(i);
            if(listBean.getType() == type){

                list.remove(i);
            }

        }
    }


    /**
     * One question. The derived getters read the raw fields, so call them only after Gson has
     * filled the entry.
     */
    public static class ListBean {

        /**
         * Gson writes this field directly and bypasses setRight, so it may hold surrounding spaces
         * until getRight or getWord stores a trimmed value back.
         */
        private String right;
        private String title;
        private int type;
        private String text;
        private String op_a;
        private String op_b;
        private String op_c;
        private String op_d;
        private String op_right;
        @SerializedName("id")
        private int idX;
        private String img;
        private String audio;

        private String user_answer;
        private String user_audio;

        private String type_title;

        /**
         * In getUserScore100, score is the divisor and user_score the dividend of the percentage.
         */
        private float score;
        private float user_score;

        /**
         * When non-empty, it replaces the computed percentage in getUserScore100 and marks the
         * question as done in isUndo; it must parse as an integer.
         */
        private String report_score;//服务器审核好的评分

        private int topicid;
        private String tra;

        /**
         * Builds a 12-character letter pool: each character of right, plus 12 minus its length
         * random lowercase letters, shuffled together. For right "cat" that is c, a and t plus 9
         * random letters. A right of 12 or more characters gets no filler and returns only its own
         * characters, shuffled. The field is used as stored, so untrimmed spaces count, and each
         * call gives a different order.
         */
        public String getLetters() {
            List<String> userLetters = new ArrayList<>();
            int wordLength = right.length();
            for (int i = 0; i < wordLength; i++) {
                userLetters.add(right.charAt(i) + "");
            }

            // This count is negative when right is longer than 12, and the loop then runs zero
            // times.
            int fillerCount = 12 - right.length();//干扰字符个数
            for (int i = 0; i < fillerCount; i++) {
                // Math.random() is below 1, so the cast gives 0 to 25; the clamp below keeps
                // charAt within the 26 letters in any case.
                int random = (int) (Math.random() * 26);// 返回0到26的随机数

                if (random >= 26) {
                    random = 25;
                }
                userLetters.add("abcdefghijklmnopqrstuvwxyz".charAt(random) + "");
            }
            Collections.shuffle(userLetters);//打乱顺序

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < userLetters.size(); i++) {
                stringBuffer.append(userLetters.get(i));
            }
            return stringBuffer.toString();
        }


        /**
         * Stores StringUtils.getTrimString(right) back into the field, then masks it for display.
         * One or two characters become all underscores. Longer words keep their first and last
         * letters, so "apple" becomes "a___e". An empty string falls into the last branch and
         * gives an empty result.
         */
        public String getWord() {
            StringBuffer word = new StringBuffer();

            right = StringUtils.getTrimString(right);

            //只有一个字母的时候
            if (right.length() == 1) {
                word.append(
                        "_"
                );
            } else if (right.length() == 2) {
                word.append(
                        "__"
                );
            } else {//其他的情况，首尾保留，中间隐藏
                for (int i = 0; i < right.length(); i++) {
                    if (i == 0) {
                        word.append(right.charAt(i));
                    } else if (i == right.length() - 1) {
                        word.append(right.charAt(i));
                    } else {
                        word.append(
                                "_"
                        );
                    }
                }
            }
            return word.toString();
        }


        /**
         * One underscore per character of right, so "cat" gives "___"; right is used as stored,
         * trimmed or not.
         */
        public String getWordListen() {
            StringBuffer word = new StringBuffer();
            for (int i = 0; i < right.length(); i++) {

                word.append("_");

            }
            return word.toString();
        }


        /**
         * True only when op_a is non-empty and either ends in .jpg or .png or starts with
         * "/data/upload/"; op_a must not be null.
         */
        public Boolean isPicture_optiona() {
            boolean picture = false;
            //图片
            if (!op_a.isEmpty()) {
                if (op_a.endsWith(".jpg") || op_a.endsWith(".png") || op_a.startsWith("/data/upload/")) {
                    picture = true;
                }
            }
            return picture;
        }

        /**
         * An empty answer is never correct. Otherwise the 0–100 score must be at least 60, so 6
         * out of 10 (60) passes and 5 out of 10 (50) fails.
         */
        public Boolean isCorrect() {
            if (getUser_answer().isEmpty()) {
                return false;
            }
            return getUserScore100() >=60;

        }

        /**
         * Counts as undone only when all three signs of work are missing: user_score is 0 or
         * below, user_answer is empty, and report_score is null or empty. user_answer must not be
         * null.
         */
        public Boolean isUndo() {
            boolean isUndo = true;
            //如果用户的分数大于0，已完成
            if (user_score > 0) {
                isUndo = false;
            }


            //如果用户的答案有了，已完成
            if (!user_answer.isEmpty()) {
                isUndo = false;
            }


            if(report_score!=null&&!report_score.isEmpty()){
                isUndo = false;
            }
            return isUndo;
        }





        /**
         * Returns "1" while the question is undone and "0" once any answer or score exists.
         */
        public String getFirst(){
            String first = "0";
            if (isUndo()){
                first = "1";
            }
            return first;
        }

        /**
         * Decodes text as Base64 with the DEFAULT flags and builds the String in the platform
         * default charset; empty text is returned as is. Android's Base64.decode throws
         * IllegalArgumentException on bad input, and that exception is not caught here.
         */
        public String getTextBase64() {
            String plainText = text;
            if (!plainText.isEmpty()) {
                plainText = new String(Base64.decode(text.getBytes(), Base64.DEFAULT));
            }
            return plainText;
        }

        public String getTra() {
            return tra;
        }

        public void setTra(String tra) {
            this.tra = tra;
        }

        public String getOp_c() {
            return op_c;
        }

        public void setOp_c(String op_c) {
            this.op_c = op_c;
        }

        public int getTopicid() {
            return topicid;
        }

        public void setTopicid(int topicid) {
            this.topicid = topicid;
        }

        /**
         * Joins prefix and option with no separator, unlike getImgEx and getAudioEx, which insert
         * "/". An empty option stays empty.
         */
        public String getOp_ex(String prefix, String option) {

            if (option.isEmpty()) {
                return option;
            }
            return prefix + option;
        }

        public String getOp_a() {
            return op_a;
        }

        public void setOp_a(String op_a) {
            this.op_a = op_a;
        }

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Prefixes img with url and a slash, so url "base" with img "a.png" gives "base/a.png". An
         * empty img stays empty, so no bare "base/" is produced.
         */
        public String getImgEx(String url) {
            if (img.isEmpty()) {
                return img;
            }

            return url + "/" + img;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getType_title() {
            return type_title;
        }

        public void setType_title(String type_title) {
            this.type_title = type_title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUser_answer() {
            return user_answer;
        }

        public void setUser_answer(String user_answer) {
            this.user_answer = user_answer;
        }

        public String getOp_b() {
            return op_b;
        }

        public void setOp_b(String op_b) {
            this.op_b = op_b;
        }

        public float getScore() {
            return score;
        }

        /**
         * Takes an int but stores a float, so fractional scores only arrive through Gson.
         */
        public void setScore(int score) {
            this.score = score;
        }

        public float getUser_score() {
            return user_score;
        }

        /**
         * Returns report_score parsed as an int when it is non-empty, throwing
         * NumberFormatException if it is not a number. Otherwise, if user_score exceeds score, it
         * returns user_score truncated. If not, and score is 0 or more, it returns user_score *
         * 100 / score truncated, so 7.5 of 10 gives 75. With both at 0, the float division gives
         * NaN, which casts to 0. The starting value of 100 is returned only when score is negative
         * and user_score does not exceed it.
         */
        public int getUserScore100() {

            //如果有新的，取新评分
            if(report_score!=null) {
                if (!report_score.isEmpty()) {
                    return Integer.valueOf(report_score);
                }
            }

            int score100 = 100;
            if (user_score > score) {
                score100 = (int) user_score;
            } else if (score >= 0) {
                score100 = (int) (user_score * 100 / score);
            }
            return score100;
        }

        public String getReport_score() {
            return report_score;
        }

        public void setReport_score(String report_score) {
            this.report_score = report_score;
        }

        /**
         * The int parameter is widened into the float field, as in setScore.
         */
        public void setUser_score(int user_score) {
            this.user_score = user_score;
        }


        /**
         * Turns null into an empty string, so callers can compare the result without a null check.
         */
        public String getOp_right() {
            return op_right==null?"":op_right;
        }

        public void setOp_right(String op_right) {
            this.op_right = op_right;
        }

        /**
         * Uses the same joining rule as getImgEx, applied to audio.
         */
        public String getAudioEx(String url) {

            if (audio.isEmpty()) {
                return audio;
            }
            return url + "/" + audio;
        }

        public String getUser_audio() {
            return user_audio;
        }

        public void setUser_audio(String user_audio) {
            this.user_audio = user_audio;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        /**
         * Trims right and stores the trimmed value back before returning it; throws
         * NullPointerException if right is null.
         */
        public String getRight() {
            return right = right.trim();//去除两段空格
        }

        public void setRight(String right) {
            this.right = right.trim();
        }

        public String getOp_d() {
            return op_d;
        }

        public void setOp_d(String op_d) {
            this.op_d = op_d;
        }
    }
}
