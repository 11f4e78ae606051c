/*
 * Holds one answer to one question for submission. The constructor fixes the ids, type, maximum
 * score, evaluation type, correct answer, source text and first. It starts the answer empty, the
 * score at "0" and the result incorrect. Choice-style answers are recorded with setAnswer(Boolean,
 * String), which awards all or nothing. Spoken answers attach a Report, and setAnswer13 derives
 * correctness and a scaled score from it. The answer and report text are Base64-encoded for
 * output, and the nested Report turns one evaluation record into a JSONObject.
 */
package com.dortatix.ipeiyou.module_main.entity;

import android.util.Base64;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击答案，提交答案，对应一个答案对象
 */
public class AnswerEntity extends BaseEntity {
    private String asid;
    private String hwid;
    private String topicid;//题目ID

    private String id;//标识
    private String type;//答案类型

    private String answer;//用户答案
    private String score;//得分
    private String maxScore;//满分
    private Boolean bCorrect;//是否正确

    private String audio;//录音地址

    /**
     * last and ass start as "0"; setReportInput sets ass to "1" when it attaches a report.
     */
    private String first;
    private String last;
    private String ass;
    private String text;// 原文
    private String right;//正确答案

    /**
     * Stays null until setReport or setReportInput; toString and setAnswer13 both check for null
     * before using it.
     */
    private Report report;//评测记录
    private int childType;//评测类型

    /**
     * rightAnswer is trimmed on the way in, so a null value throws here; the answer starts empty,
     * the score at "0" and bCorrect false.
     */
    public AnswerEntity(String asid, String hwid, String topicid, String id, String type, String maxScore, int childType,String rightAnswer,String text,String first) {
        this.asid = asid;
        this.hwid = hwid;
        this.topicid = topicid;
        this.id = id;
        this.type = type;
        this.maxScore = maxScore;
        this.childType = childType;
        this.right = rightAnswer.trim();
        this.text = text;
        this.first = first;

        this.answer = "";
        this.score = "0";
        this.bCorrect = false;

        this.audio = "";
        this.last = "0";
        this.ass = "0";

        this.report = null;
    }

    @Override
    public String toString() {
        String s = "AnswerEntity{" +
                "asid='" + asid + '\'' +
                ", hwid='" + hwid + '\'' +
                ", topicid='" + topicid + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", answer='" + answer + '\'' +
                ", score='" + score + '\'' +
                ", maxScore='" + maxScore + '\'' +
                ", bCorrect=" + bCorrect +
                ", audio='" + audio + '\'' +
                ", first='" + first + '\'' +
                ", last='" + last + '\'' +
                ", ass='" + ass + '\'' +
                ", childType='" + childType + '\'' +
                ", right='" + right + '\'' +
                '}';
        // The report, when present, is appended after a newline, giving a two-part dump of the
        // answer and its evaluation.
        return s+"\n "+(report==null?"":report.toString());
    }

    /**
     * The score is copied as the maxScore string, not computed: a correct answer with maxScore "5"
     * stores score "5", and a wrong one stores "0".
     */
    public void setAnswer(Boolean bCorrect,String answer) {
        this.bCorrect = bCorrect;
        if (bCorrect){
            this.score = maxScore;//满分
        }else{
            this.score = "0";
        }
        this.answer = answer;
    }

    /**
     * Does nothing when no report is attached.
     */
    public void setAnswer13(){
        if (report!=null){
            this.report.setText(text);
            // Both values are parsed with Float.valueOf, so a null or non-numeric report score or
            // maxScore throws.
            float reportScore = Float.valueOf(report.getScore());
            float fullMarks = Float.valueOf(maxScore);
            // A report score of 60 or more counts as correct, on a scale the code treats as out of
            // 100.
            bCorrect = (reportScore>=60) ;
            // Scales the report score into this question's points: report score 80 with maxScore
            // "5" gives 80*5/100.0 = 4.0, stored as "4.0"; the result is a double, so even whole
            // numbers carry ".0".
            score = String.valueOf(reportScore*fullMarks /100.0);
            this.answer = "";
            // The text set above is cleared again here. The report ends with the correct answer as
            // its text when the attempt passes, and with an empty text otherwise; answer follows
            // the same rule.
            this.report.setText("");
            if (bCorrect){
                this.answer = right;
                report.setText(right);
            }
        }
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    /**
     * Marks the answer as carrying an evaluation by setting ass to "1" before storing the report;
     * setReport alone leaves ass unchanged.
     */
    public void setReportInput(Report report) {
        this.ass = "1";
        setReport(report);
    }

    public Boolean getbCorrect() {
        return bCorrect;
    }

    public void setbCorrect(Boolean bCorrect) {
        this.bCorrect = bCorrect;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getAsid() {
        return asid;
    }

    public void setAsid(String asid) {
        this.asid = asid;
    }

    public String getHwid() {
        return hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Encodes the answer's bytes in the platform default charset. Base64.DEFAULT inserts line
     * breaks in long output, and the replace strips them so the value stays on one line.
     */
    public String getAnswerBase64() {
        return Base64.encodeToString(answer.getBytes(), Base64.DEFAULT).replace("\n","");
    }

    //答案是中文，非base64
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAss() {
        return ass;
    }

    public void setAss(String ass) {
        this.ass = ass;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    /**
     * One speech-evaluation record: source text, audio, evaluation JSON, recording file,
     * saved-recording path and score, all kept as strings.
     */
    public static class Report {
        private String text;//题目
        private String audio;//音频
        private String report;//评估结果json
        private String file;//录音文件
        private String assfile;//保存录音
        private String score;//本次得分

        public Report(String text, String audio, String report, String file, String assfile, String score) {
            this.text = text;
            this.audio = audio;
            this.report = report;
            this.file = file;
            this.assfile = assfile;
            this.score = score;
        }
        /**
         * Base64-encodes text and report without line breaks, passes assfile through
         * MeDefineUtil.getAssfileSave, and copies the rest as they are. A JSONException is only
         * printed, so the object can come back with fewer keys. A null text or report throws
         * instead.
         */
        public JSONObject getJSONObject(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("text", Base64.encodeToString(text.getBytes(), Base64.DEFAULT).replace("\n",""));
                jsonObject.put("audio",audio);
                jsonObject.put("report", Base64.encodeToString(report.getBytes(), Base64.DEFAULT).replace("\n",""));
                jsonObject.put("file",file);
                jsonObject.put("assfile",MeDefineUtil.getAssfileSave(assfile));
                jsonObject.put("score",score);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * Only text is Base64-encoded here; report and the other fields are printed raw.
         */
        @Override
        public String toString() {
            return "report{" +
                    "text='" + Base64.encodeToString(text.getBytes(), Base64.DEFAULT).replace("\n","") + '\'' +
                    ", audio='" + audio + '\'' +
                    ", report='" + report + '\'' +
                    ", file='" + file + '\'' +
                    ", assfile='" + assfile + '\'' +
                    ", score='" + score + '\'' +
                    '}';
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getAssfile() {
            return assfile;
        }

        public void setAssfile(String assfile) {
            this.assfile = assfile;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
