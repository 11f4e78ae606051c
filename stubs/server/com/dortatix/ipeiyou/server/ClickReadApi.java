/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the click-read endpoints.
 * Data (stubs/server/data.json):
 *   "clickread_pages":   [{bookid, unitid, page, img, items: [{id, text, tra, audio ("" = none),
 *                         rect {left, top, right, bottom} in the image's pixels, read}]}]
 *   "clickread_studies": [{studyid, uid, bookid, unitid, time (seconds read in all)}]
 * py_getclickread gives a unit's page and the reading record ("studyid") it counts for: the one the
 * app names, else the user's record of that unit; an empty studyid starts a new record.
 * py_subclickread adds the reading time to a record (and marks the unit read for the textbook page);
 * py_clickreadunits is the book's table of contents. The page report (py_clickreadreport) is
 * SpeechApi's, built from the evaluations it stores.
 */
package com.dortatix.ipeiyou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static com.dortatix.ipeiyou.server.ReplacementServer.badToken;
import static com.dortatix.ipeiyou.server.ReplacementServer.num;
import static com.dortatix.ipeiyou.server.ReplacementServer.ok;
import static com.dortatix.ipeiyou.server.ReplacementServer.result;
import static com.dortatix.ipeiyou.server.ReplacementServer.str;

final class ClickReadApi {

    static void register(ReplacementServer s) {
        s.registerUser("py_getclickread", (u, p) -> page(s, u, p));
        s.registerUser("py_subclickread", (u, p) -> subclickread(s, u, p));
        s.registerUser("py_clickreadunits", (u, p) -> units(s, u, p));
    }

    /** py_getclickread {bookid, studyid, unitid, page}: one page with its hotspots and the page count. */
    private static JsonObject page(ReplacementServer s, JsonObject u, JsonObject p) {
        int bookid = num(p, "bookid");
        int unitid = num(p, "unitid");
        int count = pageCount(s, bookid, unitid);
        if (count == 0) {
            return result(1, "本单元没有点读内容");
        }
        JsonObject page = null;
        for (JsonElement e : pages(s)) {
            JsonObject pg = e.getAsJsonObject();
            if (num(pg, "bookid") == bookid && num(pg, "unitid") == unitid && num(pg, "page") == num(p, "page")) {
                page = pg;
            }
        }
        if (page == null) {
            return result(2, "没有这一页");
        }
        JsonObject study = study(s, u, p, true);
        JsonArray list = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", num(it, "id"));
            o.addProperty("text", str(it, "text"));
            o.addProperty("tra", str(it, "tra"));
            o.addProperty("audio", str(it, "audio"));
            o.add("rect", it.get("rect"));
            o.addProperty("read", str(it, "read").isEmpty() ? "0" : str(it, "read"));
            list.add(o);
        }
        JsonObject book = textbook(s, bookid);
        JsonObject o = ok();
        o.addProperty("studyid", num(study, "studyid"));
        o.addProperty("num", String.valueOf(count));
        o.addProperty("host", AccountApi.baseUrl() + "media/");
        o.addProperty("img", str(page, "img"));
        o.addProperty("subclass", book == null ? 0 : num(book, "subclass"));
        o.add("list", list);
        return o;
    }

    /** py_subclickread {bookid, studyid, unitid, time}: the seconds just spent reading go to the record. */
    private static JsonObject subclickread(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject study = study(s, u, p, false);
        if (study == null) {
            return result(1, "没有这次点读的学习记录");
        }
        int time = num(p, "time");
        if (time < 0) {
            return result(2, "时间不对");
        }
        study.addProperty("time", num(study, "time") + time);
        TextbookApi.markRead(s, u, num(study, "unitid"));
        if (time >= 60) {
            ClassApi.addStudyTime(s, u, time / 60);
        }
        return ok();
    }

    /** py_clickreadunits {bookid}: the book's units that have click-read pages, with the user's record of each. */
    private static JsonObject units(ReplacementServer s, JsonObject u, JsonObject p) {
        int bookid = num(p, "bookid");
        JsonObject book = textbook(s, bookid);
        if (book == null) {
            return result(2, "没有这本教材");
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : book.getAsJsonArray("units")) {
            int unitid = id.getAsInt();
            if (pageCount(s, bookid, unitid) == 0) {
                continue;
            }
            JsonObject unit = null;
            for (JsonElement e : array(s, "units")) {
                if (num(e.getAsJsonObject(), "id") == unitid) {
                    unit = e.getAsJsonObject();
                }
            }
            JsonObject mine = null;
            Set<String> readers = new HashSet<>();
            for (JsonElement e : array(s, "clickread_studies")) {
                JsonObject st = e.getAsJsonObject();
                if (num(st, "bookid") == bookid && num(st, "unitid") == unitid) {
                    readers.add(str(st, "uid"));
                    if (str(st, "uid").equals(str(u, "uid"))) {
                        mine = st;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("bookid", bookid);
            o.addProperty("unitid", unitid);
            o.addProperty("studyid", mine == null ? 0 : num(mine, "studyid"));
            o.addProperty("unit", String.valueOf(list.size() + 1));
            o.addProperty("title", unit == null ? "" : str(unit, "title"));
            o.addProperty("students", readers.size());
            o.addProperty("hasread", mine != null && num(mine, "time") > 0 ? 1 : 0);
            list.add(o);
        }
        if (list.size() == 0) {
            return result(1, "本书没有点读内容");
        }
        JsonObject o = ok();
        o.addProperty("title", str(book, "title"));
        o.add("list", list);
        return o;
    }

    /**
     * The reading record the params name: the user's record with that studyid; for an id that is not
     * one of the user's (e.g. "0"), the user's record of the unit. An empty studyid is a new reading:
     * with create a new record is made, else there is none.
     */
    static JsonObject study(ReplacementServer s, JsonObject u, JsonObject p, boolean create) {
        String sid = str(p, "studyid").trim();
        int bookid = num(p, "bookid");
        int unitid = num(p, "unitid");
        JsonArray studies = array(s, "clickread_studies");
        int max = 5000;
        JsonObject ofUnit = null;
        for (JsonElement e : studies) {
            JsonObject st = e.getAsJsonObject();
            max = Math.max(max, num(st, "studyid"));
            if (!str(st, "uid").equals(str(u, "uid"))) {
                continue;
            }
            if (!sid.isEmpty() && str(st, "studyid").equals(sid)) {
                return st;
            }
            if (num(st, "bookid") == bookid && num(st, "unitid") == unitid) {
                ofUnit = st;
            }
        }
        if (!sid.isEmpty() && ofUnit != null) {
            return ofUnit;
        }
        if (!create) {
            return null;
        }
        JsonObject st = new JsonObject();
        st.addProperty("studyid", max + 1);
        st.addProperty("uid", str(u, "uid"));
        st.addProperty("bookid", bookid);
        st.addProperty("unitid", unitid);
        st.addProperty("time", 0);
        studies.add(st);
        return st;
    }

    private static int pageCount(ReplacementServer s, int bookid, int unitid) {
        int n = 0;
        for (JsonElement e : pages(s)) {
            JsonObject pg = e.getAsJsonObject();
            if (num(pg, "bookid") == bookid && num(pg, "unitid") == unitid) {
                n++;
            }
        }
        return n;
    }

    private static JsonArray pages(ReplacementServer s) {
        return array(s, "clickread_pages");
    }

    private static JsonObject textbook(ReplacementServer s, int bookid) {
        for (JsonElement e : array(s, "textbooks")) {
            if (num(e.getAsJsonObject(), "id") == bookid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(ReplacementServer s, String key) {
        if (!s.data().has(key)) {
            s.data().add(key, new JsonArray());
        }
        return s.data().getAsJsonArray(key);
    }
}
