/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the homework and test endpoints.
 * Data keys: "hw_questions" (every question: id, topicid, type, title, text (Base64), right, op_a..op_d,
 * op_right, img, audio, tra, score), "hw_homeworks" (hwid, title, book, unit, questions: [id]),
 * "hw_assigns" (asid, hwid, classid, type "homework"|"exam", status 1 published / 2 withdrawn, teacher,
 * head, notice, starttime, createtime; a unit's in-class/after-class test also has unitid and test "in"|"out")
 * and "hw_results" (one per user and assignment: uid, asid, answers {question id: {user_answer,
 * user_score, report_score, user_audio, redo_ok}}, time, lasttime, endtime, comm).
 * Each answer is scored here against the question's right answer; the report figures come from what
 * is stored.
 */
package com.dortatix.ipeiyou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static com.dortatix.ipeiyou.server.ReplacementServer.badToken;
import static com.dortatix.ipeiyou.server.ReplacementServer.num;
import static com.dortatix.ipeiyou.server.ReplacementServer.ok;
import static com.dortatix.ipeiyou.server.ReplacementServer.result;
import static com.dortatix.ipeiyou.server.ReplacementServer.str;

public final class HomeworkApi {

    /** Question types this app version shows and that count in the figures. */
    private static final int[] SCORED_TYPES = {1, 2, 4, 5, 9, 13, 14, 15, 16};

    static void register(ReplacementServer s) {
        AccountApi.homeworkPart = HomeworkApi::pending;
        s.registerUser("py_unfinhomework", (u, p) -> unfinished(s, u, p));
        s.registerUser("py_gethomework", (u, p) -> content(s, u, p, false));
        s.registerUser("py_geterrhomework", (u, p) -> content(s, u, p, true));
        s.registerUser("py_resethomework", (u, p) -> reset(s, u, p));
        s.registerUser("py_subhomework", (u, p) -> submit(s, u, p));
        s.registerUser("py_finhomework", (u, p) -> finished(s, u, p));
    }

    /** The "homework" part of the login answer: {have: 1 when something is to do, time: when the newest was set}. */
    public static JsonObject pending(ReplacementServer s, JsonObject user) {
        int newest = 0;
        for (JsonObject a : todo(s, user)) {
            newest = Math.max(newest, num(a, "createtime"));
        }
        JsonObject hw = new JsonObject();
        hw.addProperty("have", newest > 0 ? 1 : 0);
        hw.addProperty("time", newest > 0 ? date(newest, "MM月dd日 HH:mm") : "");
        return hw;
    }

    /**
     * Writes a unit's in-class ("intest…") and after-class ("outtest…") test into a py_bookstudyV2 row:
     * status 0 to do / 1 done / 2 not set, the test's hwid (…id), asid (…asid), title (…title) and,
     * when done, the score (intest_score / outtest_score).
     */
    public static void unitTests(ReplacementServer s, JsonObject user, int unitid, JsonObject row) {
        for (String test : new String[]{"in", "out"}) {
            String key = test + "test";
            row.addProperty(key, 2);
            row.addProperty(key + "id", 0);
            row.addProperty(key + "asid", 0);
            row.addProperty(key + "title", "");
            row.addProperty(key + "_score", "");
            for (JsonObject a : assigns(s)) {
                if (num(a, "unitid") == unitid && str(a, "test").equals(test) && visible(user, a) && num(a, "status") == 1) {
                    JsonObject r = record(s, user, num(a, "asid"), false);
                    boolean done = r != null && num(r, "endtime") > 0;
                    row.addProperty(key, done ? 1 : 0);
                    row.addProperty(key + "id", num(a, "hwid"));
                    row.addProperty(key + "asid", num(a, "asid"));
                    row.addProperty(key + "title", title(s, a));
                    row.addProperty(key + "_score", done ? figures(s, a, r)[0] + "分" : "");
                }
            }
        }
    }

    // ---- endpoints ----

    private static JsonObject unfinished(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonArray list = new JsonArray();
        List<JsonObject> todo = todo(s, u);
        todo.sort((a, b) -> num(b, "createtime") - num(a, "createtime"));
        for (JsonObject a : todo) {
            JsonObject hw = homework(s, num(a, "hwid"));
            JsonObject r = record(s, u, num(a, "asid"), false);
            JsonObject o = new JsonObject();
            o.addProperty("id", num(a, "asid"));
            o.addProperty("hwid", num(a, "hwid"));
            o.addProperty("name", str(a, "teacher"));
            o.addProperty("class", className(s, num(a, "classid")));
            o.addProperty("notice", str(a, "notice"));
            o.addProperty("head", str(a, "head"));
            o.addProperty("type", str(a, "type"));
            o.addProperty("book", str(hw, "book"));
            o.addProperty("unit", str(hw, "unit"));
            o.addProperty("title", str(hw, "title"));
            o.addProperty("starttime", num(a, "starttime"));
            o.addProperty("createtime", num(a, "createtime"));
            o.addProperty("cntans", r == null ? 0 : r.getAsJsonObject("answers").size());
            list.add(o);
        }
        JsonObject o = ok();
        o.addProperty("host", host());
        o.add("list", list);
        return o;
    }

    /** py_gethomework (all questions with the user's answers) and py_geterrhomework (only those still wrong). */
    private static JsonObject content(ReplacementServer s, JsonObject u, JsonObject p, boolean wrongOnly) {
        JsonObject a = assign(s, num(p, "asid"));
        if (a == null || !visible(u, a)) {
            return result(1, "没有找到这个作业");
        }
        JsonObject hw = homework(s, num(a, "hwid"));
        JsonObject o = ok();
        o.addProperty("status", num(a, "status"));
        o.addProperty("host", host());
        o.addProperty("hwid", num(a, "hwid"));
        o.addProperty("unitid", str(a, "unitid"));
        if (num(a, "status") != 1) {
            return o; // withdrawn: no list
        }
        JsonObject r = record(s, u, num(a, "asid"), false);
        if (wrongOnly && (r == null || num(r, "endtime") == 0)) {
            return result(1, "还没有完成");
        }
        JsonObject answers = r == null ? new JsonObject() : r.getAsJsonObject("answers");
        JsonArray list = new JsonArray();
        for (JsonElement id : hw.getAsJsonArray("questions")) {
            JsonObject q = question(s, id.getAsInt());
            JsonObject ans = answers.getAsJsonObject(id.getAsString());
            if (wrongOnly && (!scored(q) || correct(q, ans) || (ans != null && ans.get("redo_ok").getAsBoolean()))) {
                continue;
            }
            JsonObject x = q.deepCopy();
            x.addProperty("type_title", str(q, "title"));
            x.addProperty("user_answer", ans == null ? "" : str(ans, "user_answer"));
            x.addProperty("user_score", ans == null ? 0f : ans.get("user_score").getAsFloat());
            x.addProperty("report_score", ans == null ? "" : str(ans, "report_score"));
            x.addProperty("user_audio", ans == null ? "" : str(ans, "user_audio"));
            list.add(x);
        }
        o.add("list", list);
        return o;
    }

    private static JsonObject reset(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject a = assign(s, num(p, "asid"));
        if (a == null || !visible(u, a) || num(a, "status") != 1) {
            return result(1, "没有找到这个作业");
        }
        JsonArray results = results(s);
        for (int i = results.size() - 1; i >= 0; i--) {
            JsonObject r = results.get(i).getAsJsonObject();
            if (str(r, "uid").equals(str(u, "uid")) && num(r, "asid") == num(a, "asid")) {
                results.remove(i);
            }
        }
        return ok();
    }

    private static JsonObject submit(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject a = assign(s, num(p, "asid"));
        if (a == null || !visible(u, a) || num(a, "hwid") != num(p, "hwid")) {
            return result(1, "没有找到这个作业");
        }
        if (num(a, "status") != 1) {
            return result(2, "作业已被撤销");
        }
        JsonObject q = question(s, num(p, "id"));
        if (q == null || !contains(homework(s, num(a, "hwid")).getAsJsonArray("questions"), num(p, "id"))) {
            return result(1, "没有这道题");
        }
        String answer = new String(Base64.getMimeDecoder().decode(str(p, "answer")), StandardCharsets.UTF_8);
        float max = q.get("score").getAsFloat();
        float got;
        String reportScore = "";
        if (num(q, "type") == 13) {
            // read aloud: the speech evaluation's 0-100 score (report.score, else the score sent) scaled to the question
            float rs = p.has("report") && p.get("report").isJsonObject()
                    ? Float.parseFloat(str(p.getAsJsonObject("report"), "score"))
                    : (max > 0 ? Float.parseFloat(str(p, "score")) * 100 / max : 0);
            rs = Math.max(0, Math.min(100, rs));
            got = rs * max / 100;
            reportScore = String.valueOf(Math.round(rs));
        } else {
            got = isRight(q, answer) ? max : 0;
        }
        JsonObject r = record(s, u, num(a, "asid"), true);
        JsonObject answers = r.getAsJsonObject("answers");
        String id = str(p, "id");
        boolean redo = "0".equals(str(p, "first")) && num(r, "endtime") > 0 && answers.has(id);
        if (redo) {
            // redoing a wrong answer: the first answer keeps the score, the redo only clears it from the wrong set
            JsonObject ans = answers.getAsJsonObject(id);
            ans.addProperty("redo_ok", num(q, "type") == 13 ? Math.round(got * 100 / max) >= 60 : got > 0);
        } else {
            JsonObject ans = new JsonObject();
            ans.addProperty("user_answer", answer);
            ans.addProperty("user_score", got);
            ans.addProperty("report_score", reportScore);
            ans.addProperty("user_audio", str(p, "audio"));
            ans.addProperty("redo_ok", false);
            answers.add(id, ans);
            // "time" counts seconds since the question screen opened; a smaller one starts a new sitting
            int t = num(p, "time");
            int last = num(r, "lasttime");
            r.addProperty("time", num(r, "time") + (t >= last ? t - last : t));
            r.addProperty("lasttime", t);
            if ("1".equals(str(p, "last"))) {
                r.addProperty("endtime", (int) (System.currentTimeMillis() / 1000));
                r.addProperty("lasttime", 0);
            }
        }
        int[] f = figures(s, a, r);
        JsonObject o = ok();
        o.addProperty("rp_score", f[0]);
        o.addProperty("rp_cnterr", String.valueOf(f[1]));
        o.addProperty("rp_time", num(r, "time"));
        return o;
    }

    /** Finished homework and tests, newest first; with "lastcm" only those finished before it, at most "limit". */
    private static JsonObject finished(ReplacementServer s, JsonObject u, JsonObject p) {
        int before = str(p, "lastcm").isEmpty() ? Integer.MAX_VALUE : num(p, "lastcm");
        List<JsonObject> done = new ArrayList<>();
        for (JsonElement e : results(s)) {
            JsonObject r = e.getAsJsonObject();
            JsonObject a = assign(s, num(r, "asid"));
            if (str(r, "uid").equals(str(u, "uid")) && a != null && num(r, "endtime") > 0 && num(r, "endtime") < before) {
                done.add(r);
            }
        }
        done.sort((x, y) -> num(y, "endtime") - num(x, "endtime"));
        int limit = str(p, "limit").isEmpty() ? done.size() : num(p, "limit");
        JsonArray list = new JsonArray();
        for (JsonObject r : done.subList(0, Math.min(limit, done.size()))) {
            JsonObject a = assign(s, num(r, "asid"));
            JsonObject hw = homework(s, num(a, "hwid"));
            int[] f = figures(s, a, r);
            JsonObject o = new JsonObject();
            o.addProperty("id", num(a, "asid"));
            o.addProperty("hwid", num(a, "hwid"));
            o.addProperty("name", str(a, "teacher"));
            o.addProperty("class", className(s, num(a, "classid")));
            o.addProperty("head", str(a, "head"));
            o.addProperty("book", str(hw, "book"));
            o.addProperty("unit", str(hw, "unit"));
            o.addProperty("title", title(s, a));
            o.addProperty("type", str(a, "type"));
            o.addProperty("comm", str(r, "comm"));
            o.addProperty("cntall", String.valueOf(f[2]));
            o.addProperty("cntans", String.valueOf(f[3]));
            o.addProperty("cnterr", f[1]);
            o.addProperty("time", num(r, "time"));
            o.addProperty("score", f[4] / 100f);
            o.addProperty("sys_score1", f[5] / 100f);
            o.addProperty("createtime", num(a, "createtime"));
            o.addProperty("starttime", num(a, "starttime"));
            o.addProperty("stime", num(a, "starttime"));
            o.addProperty("endtime", num(r, "endtime"));
            list.add(o);
        }
        if (list.size() == 0) {
            return result(1, before == Integer.MAX_VALUE ? "作业为空" : "没有更多的作业了");
        }
        JsonObject o = ok();
        o.addProperty("host", host());
        o.add("list", list);
        return o;
    }

    // ---- scoring ----

    /** Whether an answer matches the question's right answer, by question type. */
    static boolean isRight(JsonObject q, String answer) {
        String right = str(q, "right");
        switch (num(q, "type")) {
            case 2:
            case 9:
                return answer.trim().equalsIgnoreCase(right.trim());
            case 1:
            case 15:
            case 16:
                return answer.trim().equals(right.trim());
            case 4:
                return answer.replaceAll("\\s+", "").equals(right.replaceAll("\\s+", ""));
            case 5:
            case 14:
                String mine = words(answer);
                for (String one : right.replace('｜', '|').split("\\|")) {
                    if (!mine.isEmpty() && mine.equals(words(one))) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /** The rewrite questions' comparison: common punctuation counts as a space, runs of spaces as one. */
    private static String words(String s) {
        return s.replaceAll("[;,。\u200b:=/]", " ").trim().replaceAll("\\s+", " ");
    }

    private static boolean correct(JsonObject q, JsonObject ans) {
        if (ans == null) {
            return false;
        }
        if (num(q, "type") == 13) {
            return !str(ans, "report_score").isEmpty() && num(ans, "report_score") >= 60;
        }
        return ans.get("user_score").getAsFloat() > 0;
    }

    private static boolean scored(JsonObject q) {
        for (int t : SCORED_TYPES) {
            if (t == num(q, "type")) {
                return true;
            }
        }
        return false;
    }

    /** {score 0-100, wrong count, question count, answered count, full marks ×100, user's marks ×100}. */
    private static int[] figures(ReplacementServer s, JsonObject a, JsonObject r) {
        JsonObject answers = r == null ? new JsonObject() : r.getAsJsonObject("answers");
        float full = 0;
        float mine = 0;
        int all = 0;
        int wrong = 0;
        int answered = 0;
        for (JsonElement id : homework(s, num(a, "hwid")).getAsJsonArray("questions")) {
            JsonObject q = question(s, id.getAsInt());
            if (!scored(q)) {
                continue;
            }
            JsonObject ans = answers.getAsJsonObject(id.getAsString());
            all++;
            full += q.get("score").getAsFloat();
            if (ans != null) {
                answered++;
                mine += ans.get("user_score").getAsFloat();
            }
            if (!correct(q, ans)) {
                wrong++;
            }
        }
        int score = full > 0 ? Math.round(mine * 100 / full) : 0;
        return new int[]{score, wrong, all, answered, Math.round(full * 100), Math.round(mine * 100)};
    }

    // ---- data ----

    /** Published homework and class tests of the user's class that the user has not finished. */
    private static List<JsonObject> todo(ReplacementServer s, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : assigns(s)) {
            JsonObject r = record(s, u, num(a, "asid"), false);
            if (visible(u, a) && num(a, "status") == 1 && num(a, "unitid") == 0 && (r == null || num(r, "endtime") == 0)) {
                list.add(a);
            }
        }
        return list;
    }

    private static boolean visible(JsonObject u, JsonObject a) {
        return num(u, "classstate") == 2 && num(u, "classid") == num(a, "classid");
    }

    private static List<JsonObject> assigns(ReplacementServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data().getAsJsonArray("hw_assigns")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject assign(ReplacementServer s, int asid) {
        for (JsonObject a : assigns(s)) {
            if (num(a, "asid") == asid) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject homework(ReplacementServer s, int hwid) {
        return find(s.data().getAsJsonArray("hw_homeworks"), "hwid", hwid);
    }

    private static JsonObject question(ReplacementServer s, int id) {
        return find(s.data().getAsJsonArray("hw_questions"), "id", id);
    }

    private static String title(ReplacementServer s, JsonObject a) {
        return str(homework(s, num(a, "hwid")), "title");
    }

    private static JsonArray results(ReplacementServer s) {
        if (!s.data().has("hw_results")) {
            s.data().add("hw_results", new JsonArray());
        }
        return s.data().getAsJsonArray("hw_results");
    }

    /** The user's answers to one assignment; made empty when create is set and there are none yet. */
    private static JsonObject record(ReplacementServer s, JsonObject u, int asid, boolean create) {
        for (JsonElement e : results(s)) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "uid").equals(str(u, "uid")) && num(r, "asid") == asid) {
                return r;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject r = new JsonObject();
        r.addProperty("uid", str(u, "uid"));
        r.addProperty("asid", asid);
        r.add("answers", new JsonObject());
        r.addProperty("time", 0);
        r.addProperty("lasttime", 0);
        r.addProperty("endtime", 0);
        r.addProperty("comm", "");
        results(s).add(r);
        return r;
    }

    private static String className(ReplacementServer s, int cid) {
        JsonObject c = find(s.data().getAsJsonArray("classes"), "cid", cid);
        return c == null ? "" : str(c, "name");
    }

    private static JsonObject find(JsonArray array, String key, int value) {
        for (JsonElement e : array) {
            if (num(e.getAsJsonObject(), key) == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement e : array) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    /** Where question pictures and sounds are: the app joins host + "/" + path. */
    private static String host() {
        return "http://127.0.0.1:" + System.getProperty("ipeiyou.port", "8765") + "/media";
    }

    private static String date(int seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }
}
