/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the speech-evaluation (click-read test) endpoints.
 * The server scores nothing itself: the app scores each sentence with the speech SDK and submits the results;
 * the server checks and stores them and builds the page's report from what it stored.
 * Data keys: "clickread_pages" (read only here: bookid, unitid, page, items [{id, text, audio, ...}]; the
 * click-read area owns them), "clickread_ass_cost" (coins one evaluation costs) and "clickread_ass" (one per
 * user and page: uid, bookid, unitid, page, studyid, time, createtime, items [{id, text, audio, report, file,
 * assfile, score}]).
 */
package com.dortatix.ipeiyou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dortatix.ipeiyou.server.ReplacementServer.badToken;
import static com.dortatix.ipeiyou.server.ReplacementServer.num;
import static com.dortatix.ipeiyou.server.ReplacementServer.ok;
import static com.dortatix.ipeiyou.server.ReplacementServer.result;
import static com.dortatix.ipeiyou.server.ReplacementServer.str;

final class SpeechApi {

    static void register(ReplacementServer s) {
        s.registerUser("py_getclickreadass", (u, p) -> sentences(s, u, p));
        s.registerUser("py_subclickreadass", (u, p) -> submit(s, u, p));
        s.registerUser("py_clickreadreport", (u, p) -> report(s, u, p));
        s.registerRaw("/clickreadshare", ex -> {
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String kv : (query == null ? "" : query).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            byte[] page;
            synchronized (s) {
                page = sharePage(s, q).getBytes(StandardCharsets.UTF_8);
            }
            ReplacementServer.send(ex, 200, page, "text/html; charset=utf-8");
        });
    }

    // ---- endpoints ----

    /** py_getclickreadass: the page's sentences to read; the pupil needs the coins an evaluation costs. */
    private static JsonObject sentences(ReplacementServer s, JsonObject u, JsonObject p) {
        List<JsonObject> items = pageItems(s, num(p, "bookid"), num(p, "unitid"), num(p, "page"));
        if (items == null) {
            return result(1, "没有找到这一页");
        }
        if (num(u, "coin") < cost(s)) {
            return result(2, "学币不足，评测需要" + cost(s) + "个学币");
        }
        JsonArray list = new JsonArray();
        for (JsonObject it : items) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(it, "id"));
            o.addProperty("text", str(it, "text"));
            o.addProperty("audio", str(it, "audio"));
            list.add(o);
        }
        JsonObject o = ok();
        o.addProperty("host", AccountApi.baseUrl() + "media/");
        o.add("list", list);
        return o;
    }

    /** py_subclickreadass: stores the page's evaluation (it replaces the previous one) and takes its coins. */
    private static JsonObject submit(ReplacementServer s, JsonObject u, JsonObject p) {
        int bookid = num(p, "bookid");
        int unitid = num(p, "unitid");
        int page = num(p, "page");
        List<JsonObject> items = pageItems(s, bookid, unitid, page);
        if (items == null) {
            return result(1, "没有找到这一页");
        }
        if (!p.has("list") || !p.get("list").isJsonArray()) {
            return result(1, "没有评测数据");
        }
        JsonArray stored = new JsonArray();
        int recorded = 0;
        for (JsonElement e : p.getAsJsonArray("list")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject sentence = null;
            for (JsonObject it : items) {
                if (num(it, "id") == num(in, "id")) {
                    sentence = it;
                }
            }
            if (sentence == null) {
                return result(1, "第" + str(in, "id") + "句不在这一页");
            }
            int score = num(in, "score");
            if (score < 0 || score > 100) {
                return result(1, "分数不对：" + score);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", num(in, "id"));
            o.addProperty("text", decode(str(in, "text")));
            o.addProperty("audio", str(in, "audio"));
            o.addProperty("report", decode(str(in, "report")));
            o.addProperty("file", str(in, "file"));
            o.addProperty("assfile", str(in, "assfile"));
            o.addProperty("score", score);
            stored.add(o);
            if (!str(in, "file").isEmpty()) {
                recorded++;
            }
        }
        if (recorded == 0) {
            return result(1, "没有评测数据");
        }
        if (num(u, "coin") < cost(s)) {
            return result(2, "学币不足，评测需要" + cost(s) + "个学币");
        }
        if (cost(s) > 0) {
            ClassApi.addCoin(s, u, -cost(s), "课本点读测评");
        }

        JsonObject rec = record(s, u, bookid, unitid, page);
        JsonArray all = s.data().getAsJsonArray("clickread_ass");
        if (rec != null) {
            all.remove(rec);
        }
        rec = new JsonObject();
        rec.addProperty("uid", str(u, "uid"));
        rec.addProperty("bookid", bookid);
        rec.addProperty("unitid", unitid);
        rec.addProperty("page", page);
        rec.addProperty("studyid", str(p, "studyid"));
        rec.addProperty("time", num(p, "time"));
        rec.addProperty("createtime", (int) (System.currentTimeMillis() / 1000));
        rec.add("items", stored);
        all.add(rec);
        return ok();
    }

    /** py_clickreadreport: every sentence of the page with the stored score and recording; 1 when nothing is to evaluate. */
    private static JsonObject report(ReplacementServer s, JsonObject u, JsonObject p) {
        int bookid = num(p, "bookid");
        int unitid = num(p, "unitid");
        int page = num(p, "page");
        List<JsonObject> items = pageItems(s, bookid, unitid, page);
        if (items == null || items.isEmpty()) {
            return result(1, "本页暂无需要评测的内容");
        }
        JsonObject rec = record(s, u, bookid, unitid, page);
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonObject it : items) {
            JsonObject got = rec == null ? null : stored(rec, it);
            boolean has = got != null && !str(got, "file").isEmpty();
            JsonObject o = new JsonObject();
            o.addProperty("id", num(it, "id"));
            o.addProperty("text", str(it, "text"));
            o.addProperty("audio", str(it, "audio"));
            o.addProperty("record", has ? playable(got) : "");
            o.addProperty("score", has ? num(got, "score") : 0);
            o.addProperty("hasRecord", has);
            list.add(o);
            total += has ? num(got, "score") : 0;
        }
        JsonObject o = ok();
        // the page's score: the sum of the sentences' scores over all its sentences (a sentence not read counts 0)
        o.addProperty("score", total / items.size());
        o.addProperty("url", AccountApi.baseUrl() + "clickreadshare?uid=" + str(u, "uid") + "&bookid=" + bookid
                + "&unitid=" + unitid + "&page=" + page);
        o.addProperty("host", AccountApi.baseUrl() + "media");
        o.add("list", list);
        return o;
    }

    /** The shared report as a small web page. */
    private static String sharePage(ReplacementServer s, Map<String, String> q) {
        JsonObject u = null;
        for (JsonElement e : s.data().getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "uid").equals(q.get("uid"))) {
                u = e.getAsJsonObject();
            }
        }
        int bookid = toInt(q.get("bookid"));
        int unitid = toInt(q.get("unitid"));
        int page = toInt(q.get("page"));
        List<JsonObject> items = pageItems(s, bookid, unitid, page);
        JsonObject rec = u == null ? null : record(s, u, bookid, unitid, page);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>点读测评</title></head><body>");
        if (rec == null || items == null) {
            return html.append("<p>没有找到这份测评报告</p></body></html>").toString();
        }
        html.append("<h3>").append(escape(str(u, "nick"))).append(" 的课本点读测评</h3><ul>");
        for (JsonObject it : items) {
            JsonObject got = stored(rec, it);
            boolean has = got != null && !str(got, "file").isEmpty();
            html.append("<li>").append(escape(str(it, "text"))).append("：").append(has ? num(got, "score") + "分" : "未测").append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    // ---- data ----

    /**
     * The sentences of a click-read page that can be evaluated (text and audio), or null when there is no such page.
     */
    static List<JsonObject> pageItems(ReplacementServer s, int bookid, int unitid, int page) {
        JsonArray pages = s.data().getAsJsonArray("clickread_pages");
        if (pages == null) {
            return null;
        }
        for (JsonElement e : pages) {
            JsonObject pg = e.getAsJsonObject();
            if (num(pg, "bookid") == bookid && num(pg, "unitid") == unitid && num(pg, "page") == page) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement i : pg.getAsJsonArray("items")) {
                    JsonObject it = i.getAsJsonObject();
                    if (!str(it, "text").trim().isEmpty() && !str(it, "audio").isEmpty()) {
                        items.add(it);
                    }
                }
                return items;
            }
        }
        return null;
    }

    private static JsonObject record(ReplacementServer s, JsonObject u, int bookid, int unitid, int page) {
        if (!s.data().has("clickread_ass")) {
            s.data().add("clickread_ass", new JsonArray());
        }
        for (JsonElement e : s.data().getAsJsonArray("clickread_ass")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "uid").equals(str(u, "uid")) && num(r, "bookid") == bookid && num(r, "unitid") == unitid
                    && num(r, "page") == page) {
                return r;
            }
        }
        return null;
    }

    /**
     * The stored result for a sentence: the one with its id, else one of the same text (the app sends the best of
     * equal sentences in each of their places).
     */
    private static JsonObject stored(JsonObject rec, JsonObject sentence) {
        JsonObject sameText = null;
        for (JsonElement e : rec.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (num(it, "id") == num(sentence, "id")) {
                return it;
            }
            if (sameText == null && str(it, "text").trim().equals(str(sentence, "text").trim())) {
                sameText = it;
            }
        }
        return sameText;
    }

    /**
     * Where the pupil's recording plays from: an upload on this server keeps its relative path (the app adds the
     * host); the speech SDK's audio address is made "http://" + address + ".mp3", as the app does itself.
     */
    private static String playable(JsonObject got) {
        String file = str(got, "file");
        String assfile = str(got, "assfile");
        if (assfile.isEmpty() || assfile.equals(file)) {
            return file.startsWith("http") ? file : "http://" + file + ".mp3";
        }
        return assfile;
    }

    private static int cost(ReplacementServer s) {
        return s.data().has("clickread_ass_cost") ? s.data().get("clickread_ass_cost").getAsInt() : 0;
    }

    private static String decode(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return b64;
        }
    }

    private static int toInt(String v) {
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
