/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the home and class endpoints
 * (join / cancel / leave a class, my class, leaderboards, messages, daily sign-in, coins, share award,
 * the study shelf).
 *
 * Data it reads and changes:
 *   users[]:        classid, classstate (0 none / 1 pending / 2 in), coin, studytime (minutes in all),
 *                   signday, lastsign ("yyyy-MM-dd"), mybooks / readbooks (ids of the textbooks and
 *                   picture books on the study shelf)
 *   "joinrequests": [{uid, cid, incode, remark, time, state ("pending", "withdrawn", "left")}]
 *   "news":         [{id, type (0 system, to everyone / 1 user, to "uid"), uid, title, content (HTML), source,
 *                   pubtime (seconds), head, command (JSON text: cmd, book_id, unit_id, studyid, actpara,
 *                   assign_id, homework_exam_id, typepara), readby: [uids]}]
 *   "coinlog":      [{uid, reason, time (seconds), inout (0 in / 1 out), num}]
 *   "studylog":     [{uid, date ("yyyy-MM-dd"), minutes}]  (today's and this week's study time)
 *   "shares":       [{uid, date, text}]
 *   "textbooks" (the textbook area's) and "picturebooks" ({id, title, thumb}) for the shelf.
 * Other areas may call addCoin / addStudyTime when a user earns coins or studies.
 */
package com.dortatix.ipeiyou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.dortatix.ipeiyou.server.ReplacementServer.badToken;
import static com.dortatix.ipeiyou.server.ReplacementServer.num;
import static com.dortatix.ipeiyou.server.ReplacementServer.ok;
import static com.dortatix.ipeiyou.server.ReplacementServer.result;
import static com.dortatix.ipeiyou.server.ReplacementServer.str;

final class ClassApi {

    /** Coins for the daily sign-in (the app adds the same 5 to what it shows). */
    static final int SIGNIN_COIN = 5;
    /** Coins for the first share of a day. */
    static final int SHARE_COIN = 5;

    static void register(ReplacementServer s) {
        AccountApi.msgnumPart = (srv, u) -> unread(srv, u);
        s.registerUser("py_joinclass", (u, p) -> joinclass(s, u, p));
        s.registerUser("py_recycleclass", (u, p) -> recycleclass(s, u, p));
        s.registerUser("py_myclass", (u, p) -> myclass(s, u, p));
        s.registerUser("py_exitclass", (u, p) -> exitclass(s, u, p));
        s.registerUser("py_classorder", (u, p) -> classorder(s, u, p));
        s.registerUser("py_getmsg", (u, p) -> getmsg(s, u, p));
        s.registerUser("py_readmsg", (u, p) -> readmsg(s, u, p));
        s.registerUser("py_signindex", (u, p) -> signindex(s, u, p));
        s.registerUser("py_signin", (u, p) -> signin(s, u, p));
        s.registerUser("py_mycoin", (u, p) -> mycoin(s, u, p));
        s.registerUser("py_shareaward", (u, p) -> shareaward(s, u, p));
        s.registerUser("py_getmybooklist", (u, p) -> getmybooklist(s, u, p));
        s.registerUser("py_opstudybook", (u, p) -> opstudybook(s, u, p));
    }

    // ---------------------------------------------------------------- class

    /** {incode, remark}: a request to join the class of that invitation code, pending until the teacher agrees. */
    private static JsonObject joinclass(ReplacementServer s, JsonObject u, JsonObject p) {
        int state = num(u, "classstate");
        if (state == 2) {
            return result(2, "你已经加入了班级");
        }
        if (state == 1) {
            return result(3, "你已申请加入班级，请等待老师审核");
        }
        JsonObject c = classByCode(s, str(p, "incode").trim());
        if (c == null) {
            return result(4, "班级邀请码不正确");
        }
        if (str(p, "remark").trim().isEmpty()) {
            return result(5, "请填写我的信息");
        }
        u.addProperty("classid", num(c, "cid"));
        u.addProperty("classstate", 1);
        JsonObject r = new JsonObject();
        r.addProperty("uid", str(u, "uid"));
        r.addProperty("cid", num(c, "cid"));
        r.addProperty("incode", str(c, "incode"));
        r.addProperty("remark", str(p, "remark"));
        r.addProperty("time", now());
        r.addProperty("state", "pending");
        array(s, "joinrequests").add(r);
        return result(0, "已申请加入" + str(c, "school") + str(c, "name") + "，请等待老师审核");
    }

    /**
     * {incode}: withdraws the user's pending request. The app sends the class's cid here (0 when it
     * does not know it yet); a code or cid naming another class is refused.
     */
    private static JsonObject recycleclass(ReplacementServer s, JsonObject u, JsonObject p) {
        if (num(u, "classstate") != 1) {
            return result(2, "没有待审核的申请");
        }
        String code = str(p, "incode").trim();
        JsonObject named = classByCode(s, code);
        if (named == null && code.matches("[0-9]+")) {
            named = classById(s, Integer.parseInt(code));
        }
        if (named != null && num(named, "cid") != num(u, "classid")) {
            return result(3, "没有这个班级的申请");
        }
        closeRequest(s, u, "withdrawn");
        u.addProperty("classid", 0);
        u.addProperty("classstate", 0);
        return ok();
    }

    /** The user's class: name, description, number of pupils and its books. */
    private static JsonObject myclass(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject c = num(u, "classstate") == 2 ? classById(s, num(u, "classid")) : null;
        if (c == null) {
            return result(2, "你还没有加入班级");
        }
        JsonObject o = ok();
        JsonObject ci = new JsonObject();
        ci.addProperty("name", str(c, "name"));
        ci.addProperty("classinfo", str(c, "classinfo"));
        ci.addProperty("num", classmates(s, u).size() + "人");
        o.add("class_info", ci);
        JsonArray books = new JsonArray();
        if (c.has("books")) {
            for (JsonElement id : c.getAsJsonArray("books")) {
                JsonObject b = byId(s, "textbooks", id.getAsInt());
                if (b != null) {
                    JsonObject x = new JsonObject();
                    x.addProperty("bid", id.getAsInt());
                    x.addProperty("thumb", str(b, "thumb"));
                    x.addProperty("title", str(b, "title"));
                    x.addProperty("desc", str(b, "desc"));
                    books.add(x);
                }
            }
        }
        o.add("booklist", books);
        return o;
    }

    /** Leaves the class (or drops a pending request); the app then asks for a new login. */
    private static JsonObject exitclass(ReplacementServer s, JsonObject u, JsonObject p) {
        if (num(u, "classstate") == 0) {
            return result(2, "你还没有加入班级");
        }
        closeRequest(s, u, "left");
        u.addProperty("classid", 0);
        u.addProperty("classstate", 0);
        return ok();
    }

    /**
     * {type}: the class ranked by today's study minutes (1), sign-in days (2) or coins (3), highest
     * first; equal values keep the class's order of pupils. rank/value are the asking user's.
     */
    private static JsonObject classorder(ReplacementServer s, JsonObject u, JsonObject p) {
        int type = num(p, "type");
        if (type < 1 || type > 3) {
            return result(3, "排行类型不正确");
        }
        if (num(u, "classstate") != 2) {
            return result(2, "你还没有加入班级");
        }
        List<JsonObject> mates = classmates(s, u);
        List<int[]> ranked = new ArrayList<>();   // {index in mates, value}
        for (int i = 0; i < mates.size(); i++) {
            JsonObject m = mates.get(i);
            int v = type == 1 ? studyMinutes(s, m, today(), today()) : num(m, type == 2 ? "signday" : "coin");
            ranked.add(new int[]{i, v});
        }
        ranked.sort((a, b) -> b[1] != a[1] ? Integer.compare(b[1], a[1]) : Integer.compare(a[0], b[0]));
        JsonObject o = ok();
        JsonArray list = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject m = mates.get(ranked.get(i)[0]);
            JsonObject x = new JsonObject();
            x.addProperty("head", AccountApi.mediaUrl(str(m, "head")));
            x.addProperty("name", str(m, "nick"));
            x.addProperty("code", str(m, "ucode"));
            x.addProperty("value", ranked.get(i)[1]);
            list.add(x);
            if (m == u) {
                o.addProperty("rank", i + 1);
                o.addProperty("value", ranked.get(i)[1]);
            }
        }
        o.add("list", list);
        return o;
    }

    // ---------------------------------------------------------------- messages

    /** The user's messages: every system message and the user messages sent to this user. */
    private static JsonObject getmsg(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject n : messages(s, u)) {
            JsonObject x = new JsonObject();
            x.addProperty("id", num(n, "id"));
            x.addProperty("type", num(n, "type"));
            x.addProperty("title", str(n, "title"));
            x.addProperty("content", str(n, "content"));
            x.addProperty("source", str(n, "source"));
            x.addProperty("pubtime", num(n, "pubtime"));
            x.addProperty("pubtime_format", format(num(n, "pubtime"), "yyyy-MM-dd HH:mm"));
            x.addProperty("read", readBy(n, u) ? 1 : 0);
            x.addProperty("head", AccountApi.mediaUrl(str(n, "head")));
            x.addProperty("command", str(n, "command"));
            list.add(x);
        }
        JsonObject o = ok();
        o.add("mlist", list);
        return o;
    }

    /** {sysids: [..], usrids: [..]}: marks those of the user's messages read. */
    private static JsonObject readmsg(ReplacementServer s, JsonObject u, JsonObject p) {
        List<JsonObject> mine = messages(s, u);
        for (String key : new String[]{"sysids", "usrids"}) {
            JsonArray ids = p.has(key) && p.get(key).isJsonArray() ? p.getAsJsonArray(key) : new JsonArray();
            int type = key.equals("sysids") ? 0 : 1;
            for (JsonElement id : ids) {
                for (JsonObject n : mine) {
                    if (num(n, "id") == id.getAsInt() && num(n, "type") == type && !readBy(n, u)) {
                        if (!n.has("readby")) {
                            n.add("readby", new JsonArray());
                        }
                        n.getAsJsonArray("readby").add(str(u, "uid"));
                    }
                }
            }
        }
        return ok();
    }

    /** Number of the user's unread messages (the login answer's msgnum). */
    static int unread(ReplacementServer s, JsonObject u) {
        int n = 0;
        for (JsonObject m : messages(s, u)) {
            if (!readBy(m, u)) {
                n++;
            }
        }
        return n;
    }

    private static List<JsonObject> messages(ReplacementServer s, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(s, "news")) {
            JsonObject n = e.getAsJsonObject();
            if (num(n, "type") == 0 || str(n, "uid").equals(str(u, "uid"))) {
                list.add(n);
            }
        }
        return list;
    }

    private static boolean readBy(JsonObject n, JsonObject u) {
        if (n.has("readby")) {
            for (JsonElement e : n.getAsJsonArray("readby")) {
                if (e.getAsString().equals(str(u, "uid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- sign-in and coins

    /** Sign-in page: days signed in, study minutes in all and this week, coins, whether today is still to sign. */
    private static JsonObject signindex(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject o = ok();
        o.addProperty("signday", num(u, "signday"));
        o.addProperty("studytime", num(u, "studytime"));
        o.addProperty("weektime", studyMinutes(s, u, weekStart(), today()));
        o.addProperty("coin", num(u, "coin"));
        o.addProperty("needsign", today().equals(str(u, "lastsign")) ? 0 : 1);
        return o;
    }

    /**
     * Signs in for today, once a day: one more day and SIGNIN_COIN coins. rank = place by sign-in days
     * among the class (everyone when in no class), percent = share of the others with fewer days.
     */
    private static JsonObject signin(ReplacementServer s, JsonObject u, JsonObject p) {
        if (today().equals(str(u, "lastsign"))) {
            return result(2, "今天已经签到过了，明天再来吧");
        }
        u.addProperty("lastsign", today());
        u.addProperty("signday", num(u, "signday") + 1);
        addCoin(s, u, SIGNIN_COIN, "每日签到");
        List<JsonObject> group = num(u, "classstate") == 2 ? classmates(s, u) : allUsers(s);
        int above = 0;
        int below = 0;
        for (JsonObject m : group) {
            if (m != u && num(m, "signday") > num(u, "signday")) {
                above++;
            } else if (m != u && num(m, "signday") < num(u, "signday")) {
                below++;
            }
        }
        JsonObject o = ok();
        o.addProperty("rank", above + 1);
        o.addProperty("percent", group.size() > 1 ? below * 100 / (group.size() - 1) : 100);
        return o;
    }

    /** {limit}: the coin total and the newest records of the user's coin log. */
    private static JsonObject mycoin(ReplacementServer s, JsonObject u, JsonObject p) {
        int limit = num(p, "limit") > 0 ? num(p, "limit") : 100;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : array(s, "coinlog")) {
            if (str(e.getAsJsonObject(), "uid").equals(str(u, "uid"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> Long.compare(Long.parseLong(str(b, "time")), Long.parseLong(str(a, "time"))));
        JsonArray list = new JsonArray();
        for (JsonObject c : mine.subList(0, Math.min(limit, mine.size()))) {
            JsonObject x = new JsonObject();
            x.addProperty("reason", str(c, "reason"));
            x.addProperty("time", Long.parseLong(str(c, "time")));
            x.addProperty("inout", num(c, "inout"));
            x.addProperty("num", num(c, "num"));
            list.add(x);
        }
        JsonObject o = ok();
        o.addProperty("coin", num(u, "coin"));
        o.add("list", list);
        return o;
    }

    /** {url = Base64 of the share text}: records the share; the first share of a day earns SHARE_COIN coins. */
    private static JsonObject shareaward(ReplacementServer s, JsonObject u, JsonObject p) {
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(str(p, "url")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return result(3, "分享内容不正确");
        }
        if (text.trim().isEmpty()) {
            return result(3, "分享内容不正确");
        }
        boolean first = true;
        for (JsonElement e : array(s, "shares")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "uid").equals(str(u, "uid")) && str(x, "date").equals(today())) {
                first = false;
            }
        }
        JsonObject sh = new JsonObject();
        sh.addProperty("uid", str(u, "uid"));
        sh.addProperty("date", today());
        sh.addProperty("text", text);
        array(s, "shares").add(sh);
        if (!first) {
            return result(2, "今天的分享奖励已经领过了");
        }
        addCoin(s, u, SHARE_COIN, "分享奖励");
        return ok();
    }

    /** Adds (num > 0) or takes (num < 0) coins and writes the coin log. */
    static void addCoin(ReplacementServer s, JsonObject u, int num, String reason) {
        u.addProperty("coin", num(u, "coin") + num);
        JsonObject c = new JsonObject();
        c.addProperty("uid", str(u, "uid"));
        c.addProperty("reason", reason);
        c.addProperty("time", now());
        c.addProperty("inout", num >= 0 ? 0 : 1);
        c.addProperty("num", Math.abs(num));
        array(s, "coinlog").add(c);
    }

    /** Adds study minutes for today (to the user's total and the study log). */
    static void addStudyTime(ReplacementServer s, JsonObject u, int minutes) {
        u.addProperty("studytime", num(u, "studytime") + minutes);
        JsonObject l = new JsonObject();
        l.addProperty("uid", str(u, "uid"));
        l.addProperty("date", today());
        l.addProperty("minutes", minutes);
        array(s, "studylog").add(l);
    }

    /** The user's study minutes on the days from..to ("yyyy-MM-dd", both included). */
    private static int studyMinutes(ReplacementServer s, JsonObject u, String from, String to) {
        int n = 0;
        for (JsonElement e : array(s, "studylog")) {
            JsonObject l = e.getAsJsonObject();
            String d = str(l, "date");
            if (str(l, "uid").equals(str(u, "uid")) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                n += num(l, "minutes");
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- study shelf

    /** The user's shelf: textbooks (mybooks) and picture books (readbooks), covers as full addresses. */
    private static JsonObject getmybooklist(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject o = ok();
        o.add("mybooks", shelf(s, u, "mybooks", "textbooks"));
        o.add("readbooks", shelf(s, u, "readbooks", "picturebooks"));
        return o;
    }

    private static JsonArray shelf(ReplacementServer s, JsonObject u, String key, String books) {
        JsonArray list = new JsonArray();
        if (u.has(key)) {
            for (JsonElement id : u.getAsJsonArray(key)) {
                JsonObject b = byId(s, books, id.getAsInt());
                if (b != null) {
                    JsonObject x = new JsonObject();
                    x.addProperty("id", id.getAsInt());
                    x.addProperty("thumb", AccountApi.mediaUrl(str(b, "thumb")));
                    x.addProperty("title", str(b, "title"));
                    list.add(x);
                }
            }
        }
        return list;
    }

    /** {type "2" textbook / "4" picture book, bid, act "add" / "del"}: puts a book on the shelf or takes it off. */
    private static JsonObject opstudybook(ReplacementServer s, JsonObject u, JsonObject p) {
        String type = str(p, "type");
        String key = type.equals("2") ? "mybooks" : type.equals("4") ? "readbooks" : null;
        if (key == null) {
            return result(3, "书籍类型不正确");
        }
        int bid = num(p, "bid");
        if (byId(s, key.equals("mybooks") ? "textbooks" : "picturebooks", bid) == null) {
            return result(4, "没有这本书");
        }
        if (!u.has(key)) {
            u.add(key, new JsonArray());
        }
        JsonArray shelf = u.getAsJsonArray(key);
        int at = -1;
        for (int i = 0; i < shelf.size(); i++) {
            if (shelf.get(i).getAsInt() == bid) {
                at = i;
            }
        }
        String act = str(p, "act");
        if (act.equals("add")) {
            if (at >= 0) {
                // already on the shelf: nothing to add (the app tells "你已添加该书" itself)
                return result(0, "你已添加该书");
            }
            shelf.add(bid);
        } else if (act.equals("del")) {
            if (at < 0) {
                return result(2, "书架上没有这本书");
            }
            shelf.remove(at);
        } else {
            return result(3, "操作不正确");
        }
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject classByCode(ReplacementServer s, String incode) {
        for (JsonElement e : array(s, "classes")) {
            if (!incode.isEmpty() && str(e.getAsJsonObject(), "incode").equalsIgnoreCase(incode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject classById(ReplacementServer s, int cid) {
        for (JsonElement e : array(s, "classes")) {
            if (num(e.getAsJsonObject(), "cid") == cid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The pupils in the user's class (state 2), in the order of the users list. */
    private static List<JsonObject> classmates(ReplacementServer s, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : allUsers(s)) {
            if (num(m, "classstate") == 2 && num(m, "classid") == num(u, "classid")) {
                list.add(m);
            }
        }
        return list;
    }

    private static List<JsonObject> allUsers(ReplacementServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(s, "users")) {
            JsonObject m = e.getAsJsonObject();
            if (!(m.has("deleted") && m.get("deleted").getAsBoolean())) {
                list.add(m);
            }
        }
        return list;
    }

    private static void closeRequest(ReplacementServer s, JsonObject u, String state) {
        for (JsonElement e : array(s, "joinrequests")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "uid").equals(str(u, "uid")) && str(r, "state").equals("pending")) {
                r.addProperty("state", state);
            }
        }
    }

    private static JsonObject byId(ReplacementServer s, String key, int id) {
        for (JsonElement e : array(s, key)) {
            JsonObject b = e.getAsJsonObject();
            if ((b.has("id") ? num(b, "id") : num(b, "bid")) == id) {
                return b;
            }
        }
        return null;
    }

    private static JsonArray array(ReplacementServer s, String key) {
        JsonArray a = s.data().getAsJsonArray(key);
        if (a == null) {
            a = new JsonArray();
            s.data().add(key, a);
        }
        return a;
    }

    /** Seconds now (from the clock of java.util.Date, which the app's test host leaves real). */
    private static long now() {
        return new Date().getTime() / 1000;
    }

    private static String today() {
        return AccountApi.today();
    }

    /** Monday of this week ("yyyy-MM-dd"). */
    private static String weekStart() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
