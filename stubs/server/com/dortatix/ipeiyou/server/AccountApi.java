/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the account endpoints (login, phone login, profile, password, phone, feedback, delete account, log, upload).
 * The SMS gateway is not rebuilt: a verification code is made here and printed on the server's console.
 */
package com.dortatix.ipeiyou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BiFunction;

import static com.dortatix.ipeiyou.server.ReplacementServer.badToken;
import static com.dortatix.ipeiyou.server.ReplacementServer.num;
import static com.dortatix.ipeiyou.server.ReplacementServer.ok;
import static com.dortatix.ipeiyou.server.ReplacementServer.result;
import static com.dortatix.ipeiyou.server.ReplacementServer.str;

public final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    /*
     * Parts of the login answer that other areas own. Their register() may replace these
     * (AccountApi registers first); the defaults read the data keys if they are there.
     */
    /** {have, time}: the user's homework to do. */
    public static BiFunction<ReplacementServer, JsonObject, JsonObject> homeworkPart = (s, u) -> {
        JsonObject hw = new JsonObject();
        hw.addProperty("have", 0);
        hw.addProperty("time", "");
        return hw;
    };
    /** Number of the user's unread messages. */
    public static BiFunction<ReplacementServer, JsonObject, Integer> msgnumPart = (s, u) -> 0;
    /** [{thumb, bid, desc, title}]: the books of the user's class (data "textbooks" by "bid" or "id"). */
    public static BiFunction<ReplacementServer, JsonObject, JsonArray> exbookPart = (s, u) -> {
        JsonArray list = new JsonArray();
        JsonObject c = classOf(s, u);
        JsonArray books = s.data().getAsJsonArray("textbooks");
        if (c == null || books == null || !c.has("books") || num(u, "classstate") != 2) {
            return list;
        }
        for (JsonElement id : c.getAsJsonArray("books")) {
            for (JsonElement e : books) {
                JsonObject b = e.getAsJsonObject();
                String bid = b.has("bid") ? str(b, "bid") : str(b, "id");
                if (bid.equals(id.getAsString())) {
                    JsonObject x = new JsonObject();
                    x.addProperty("bid", Integer.parseInt(bid));
                    x.addProperty("thumb", mediaUrl(str(b, "thumb")));
                    x.addProperty("title", str(b, "title"));
                    x.addProperty("desc", str(b, "desc"));
                    list.add(x);
                }
            }
        }
        return list;
    };

    static void register(ReplacementServer s) {
        s.register("py_login", p -> login(s, p));
        s.register("py_mlogin", p -> mlogin(s, p));
        s.register("py_getverifcode", p -> verifcode(s, p));
        s.register("py_mydetail", p -> {
            JsonObject u = s.user(p);
            return u == null ? badToken() : mydetail(s, u);
        });
        s.registerUser("py_editmyinfo", (u, p) -> editmyinfo(s, u, p));
        s.register("py_editpasswd", p -> {
            JsonObject u = s.user(p);
            if (u == null) {
                return badToken();
            }
            String pw = str(p, "passwd");
            if (!pw.matches("^(?=.*[0-9])(?=.*[A-Za-z])(?=.*[!@#$%^&*,.])[0-9A-Za-z!@#$%^&*,.]{8,16}$")) {
                return result(2, "密码必须是8-16位，包含字母，数字和符号");
            }
            u.addProperty("passwd", pw);
            return ok();
        });
        s.register("py_editmobile", p -> {
            JsonObject u = s.user(p);
            if (u == null) {
                return badToken();
            }
            String mobile = str(p, "mobile");
            if (!takeCode(s, mobile, str(p, "code"))) {
                return result(2, "验证码不正确");
            }
            JsonObject other = findUser(s, mobile);
            if (other != null && other != u) {
                return result(3, "该手机号已被其他账号使用");
            }
            u.addProperty("mobile", mobile);
            return ok();
        });
        s.register("py_userfeedback", p -> {
            JsonObject u = s.user(p);
            if (u == null) {
                return badToken();
            }
            if (str(p, "feedback").isEmpty()) {
                return result(2, "反馈意见不能为空");
            }
            JsonObject f = new JsonObject();
            f.addProperty("uid", str(u, "uid"));
            f.addProperty("feedback", str(p, "feedback"));
            f.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            array(s, "feedback").add(f);
            return ok();
        });
        s.register("py_unregister", p -> {
            JsonObject u = s.user(p);
            if (u == null) {
                return badToken();
            }
            // 注销后账号不能再登录，也不能用同一手机号再注册
            u.addProperty("deleted", true);
            u.addProperty("token", "");
            return ok();
        });
        s.register("py_log", p -> {
            JsonObject u = s.user(p);
            if (u == null) {
                return badToken();
            }
            JsonObject l = new JsonObject();
            l.addProperty("uid", str(u, "uid"));
            l.addProperty("msg", str(p, "msg"));
            array(s, "logs").add(l);
            System.out.println("[py_log] " + str(u, "uid") + ": " + str(p, "msg"));
            return ok();
        });
        s.registerRaw("/py_upload", ex -> upload(s, ex));
    }

    // ---------------------------------------------------------------- login

    /** {user (student number or mobile), passwd = 10-digit timestamp + MD5(timestamp + password)} */
    private static JsonObject login(ReplacementServer s, JsonObject p) {
        JsonObject u = findUser(s, str(p, "user").trim());
        String sent = str(p, "passwd");
        if (u == null || str(u, "passwd").isEmpty() || sent.length() <= 10) {
            return result(1, "学号不存在或者学号和密码不匹配");
        }
        // the timestamp's freshness is not checked: a cached account sends its stored hash again
        String ts = sent.substring(0, 10);
        if (!md5(ts + str(u, "passwd")).equalsIgnoreCase(sent.substring(10))) {
            return result(1, "学号不存在或者学号和密码不匹配");
        }
        // the user keeps one token across password logins: the homes log in again on return
        // without handing the answer's token to the session (ClassApi's area)
        return loginInfo(s, u, str(u, "token").isEmpty() ? newToken(u) : str(u, "token"));
    }

    /** {mobile, code, token}: a code from py_getverifcode, or the token of an earlier login; creates the account on first login. */
    private static JsonObject mlogin(ReplacementServer s, JsonObject p) {
        String mobile = str(p, "mobile").trim();
        String code = str(p, "code");
        String token = str(p, "token");
        JsonObject u = findUser(s, mobile);
        if (!code.isEmpty()) {
            if (!takeCode(s, mobile, code)) {
                return result(2, "验证码不正确");
            }
            if (u == null) {
                if (deletedMobile(s, mobile)) {
                    return result(3, "该手机号的账号已注销");
                }
                u = newUser(s, mobile);
            }
            return loginInfo(s, u, newToken(u));
        }
        if (u == null || token.isEmpty() || !token.equals(str(u, "token"))) {
            return result(1001, "登录已过期，请重新登录");
        }
        return loginInfo(s, u, token);
    }

    /** {mobile, type}: makes a 6-digit code and "sends" it: the console is the SMS gateway's stand-in. */
    private static JsonObject verifcode(ReplacementServer s, JsonObject p) {
        String mobile = str(p, "mobile").trim();
        if (!mobile.matches("1[0-9]{10}")) {
            return result(2, "手机号码不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject codes = s.data().getAsJsonObject("verifcodes");
        if (codes == null) {
            codes = new JsonObject();
            s.data().add("verifcodes", codes);
        }
        codes.addProperty(mobile, code);
        System.out.println("[sms] verification code for " + mobile + ": " + code);
        return ok();
    }

    /** A code is good once, for the mobile it was sent to. */
    private static boolean takeCode(ReplacementServer s, String mobile, String code) {
        JsonObject codes = s.data().getAsJsonObject("verifcodes");
        if (codes == null || code.isEmpty() || !code.equals(str(codes, mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** The answer of py_login / py_mlogin (the app's LoginInfoBean). */
    static JsonObject loginInfo(ReplacementServer s, JsonObject u, String token) {
        JsonObject o = ok();
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("token", token);
        o.addProperty("head", str(u, "head"));
        o.addProperty("nick", str(u, "nick"));
        o.addProperty("ucode", str(u, "ucode"));
        o.addProperty("adage", str(u, "adage"));
        JsonObject c = classOf(s, u);
        int state = c == null ? 0 : num(u, "classstate");
        o.addProperty("class", state);
        if (state != 0) {
            JsonObject ci = new JsonObject();
            ci.addProperty("name", str(c, "name"));
            ci.addProperty("cid", num(c, "cid"));
            ci.addProperty("school", str(c, "school"));
            ci.addProperty("schoollogo", str(c, "schoollogo"));
            ci.addProperty("teacher", str(c, "teacher"));
            o.add("class_info", ci);
        }
        o.add("homework", homeworkPart.apply(s, u));
        o.addProperty("needsign", today().equals(str(u, "lastsign")) ? 0 : 1);
        o.addProperty("msgnum", msgnumPart.apply(s, u));
        JsonArray ads = new JsonArray();
        JsonArray dataAds = s.data().getAsJsonArray("ads");
        if (dataAds != null) {
            for (JsonElement e : dataAds) {
                JsonObject a = new JsonObject();
                a.addProperty("p", mediaUrl(e.getAsString()));
                ads.add(a);
            }
        }
        o.add("adlist", ads);
        o.add("exbook", exbookPart.apply(s, u));
        JsonObject v = s.data().getAsJsonObject("version");
        if (v != null) {
            o.addProperty("ver", str(v, "ver"));
            o.addProperty("size", str(v, "size"));
            o.addProperty("tip", str(v, "tip"));
            o.addProperty("url", str(v, "url").startsWith("http") ? str(v, "url") : baseUrl() + str(v, "url"));
        }
        return o;
    }

    private static String newToken(JsonObject u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = hex(b);
        u.addProperty("token", token);
        return token;
    }

    private static JsonObject newUser(ReplacementServer s, String mobile) {
        JsonArray users = s.data().getAsJsonArray("users");
        int uid = 1000;
        for (JsonElement e : users) {
            uid = Math.max(uid, num(e.getAsJsonObject(), "uid"));
        }
        uid++;
        String code = String.format("2023%04d", uid - 1000);
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(uid));
        u.addProperty("user", code);
        u.addProperty("mobile", mobile);
        u.addProperty("passwd", "");
        u.addProperty("token", "");
        u.addProperty("nick", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.addProperty("head", "");
        u.addProperty("sex", 0);
        u.addProperty("birth", "");
        u.addProperty("ucode", code);
        u.addProperty("adage", "");
        u.addProperty("classid", 0);
        u.addProperty("classstate", 0);
        u.addProperty("coin", 0);
        u.addProperty("studytime", 0);
        u.addProperty("signday", 0);
        u.addProperty("lastsign", "");
        users.add(u);
        return u;
    }

    // ---------------------------------------------------------------- profile

    private static JsonObject mydetail(ReplacementServer s, JsonObject u) {
        JsonObject o = ok();
        o.addProperty("head", str(u, "head"));
        o.addProperty("name", str(u, "nick"));
        o.addProperty("sex", num(u, "sex"));
        o.addProperty("birth", str(u, "birth"));
        o.addProperty("code", str(u, "ucode"));
        JsonObject c = classOf(s, u);
        boolean in = c != null && num(u, "classstate") == 2;
        o.addProperty("class", in ? str(c, "name") : "");
        o.addProperty("school", in ? str(c, "school") : "");
        o.addProperty("coin", num(u, "coin"));
        o.addProperty("studytime", num(u, "studytime"));
        o.addProperty("signday", num(u, "signday"));
        return o;
    }

    /** {head, name, sex (1 male, 2 female), birth (seconds timestamp of the day)} */
    private static JsonObject editmyinfo(ReplacementServer s, JsonObject u, JsonObject p) {
        String name = str(p, "name").trim();
        int sex = num(p, "sex");
        if (name.isEmpty() || (sex != 1 && sex != 2)) {
            return result(2, "资料不完整");
        }
        if (!str(p, "head").isEmpty()) {
            u.addProperty("head", str(p, "head"));
        }
        u.addProperty("nick", name);
        u.addProperty("sex", sex);
        if (!str(p, "birth").isEmpty()) {
            u.addProperty("birth", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(str(p, "birth")) * 1000)));
        }
        return mydetail(s, u);
    }

    // ---------------------------------------------------------------- upload

    /** multipart form: "fileN" (the file) and "fileN.md5"; stores each file and answers {"result":0,"urls":[...]} */
    private static void upload(ReplacementServer s, HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject answer;
        if (type == null || !type.contains("boundary=")) {
            answer = result(2, "不是文件上传");
        } else {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = ReplacementServer.readAll(in);
            }
            answer = storeParts(s, body, boundary, ex.getRequestURI().getQuery());
        }
        ReplacementServer.send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static JsonObject storeParts(ReplacementServer s, byte[] body, String boundary, String query) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        JsonObject files = new JsonObject();   // field -> [file name, stored name]
        JsonObject md5s = new JsonObject();    // field -> md5 sent
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;   // the CRLF before the next delimiter
            byte[] part = new byte[Math.max(0, dataEnd - headEnd - 4)];
            System.arraycopy(body, headEnd + 4, part, 0, part.length);
            String field = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                String stored = "upload" + System.nanoTime() + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(s.uploads(), stored).toPath(), part);
                JsonObject f = new JsonObject();
                f.addProperty("stored", stored);
                f.addProperty("md5", md5(part));
                files.add(field, f);
            } else if (field != null) {
                md5s.addProperty(field, new String(part, StandardCharsets.UTF_8).trim());
            }
            pos = next;
        }
        if (files.size() == 0) {
            return result(2, "没有收到文件");
        }
        JsonArray urls = new JsonArray();
        for (int i = 1; files.has("file" + i); i++) {
            JsonObject f = files.getAsJsonObject("file" + i);
            String sent = str(md5s, "file" + i + ".md5");
            if (!sent.isEmpty() && !sent.equalsIgnoreCase(str(f, "md5"))) {
                return result(3, "文件校验失败");
            }
            urls.add(mediaUrl(str(f, "stored")));
        }
        System.out.println("[py_upload] " + query + " " + urls);
        JsonObject o = ok();
        o.add("urls", urls);
        return o;
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    /** The user whose student number ("user") or mobile is given (deleted accounts are gone). */
    static JsonObject findUser(ReplacementServer s, String key) {
        if (key.isEmpty()) {
            return null;
        }
        for (JsonElement e : s.data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if ((key.equals(str(u, "user")) || key.equals(str(u, "mobile"))) && !(u.has("deleted") && u.get("deleted").getAsBoolean())) {
                return u;
            }
        }
        return null;
    }

    private static boolean deletedMobile(ReplacementServer s, String mobile) {
        for (JsonElement e : s.data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (mobile.equals(str(u, "mobile")) && u.has("deleted") && u.get("deleted").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The class the user is in or has asked to join, or null. */
    static JsonObject classOf(ReplacementServer s, JsonObject u) {
        JsonArray classes = s.data().getAsJsonArray("classes");
        if (classes == null || num(u, "classstate") == 0) {
            return null;
        }
        for (JsonElement e : classes) {
            if (num(e.getAsJsonObject(), "cid") == num(u, "classid")) {
                return e.getAsJsonObject();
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

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String baseUrl() {
        return "http://127.0.0.1:" + System.getProperty("ipeiyou.port", "8765") + "/";
    }

    /** The address the server serves a media file (or an upload) at; empty stays empty. */
    static String mediaUrl(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : baseUrl() + "media/" + name;
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
