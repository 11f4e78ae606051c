/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the textbook, unit, pre-video,
 * word study and word game endpoints.
 * Data (stubs/server/data.json):
 *   "textbooks": [{id, title, thumb, desc, type, subclass (10 人教版 / 11 外研版 / 3 马承英语), units: [unit ids], games: [whole-book game ids]}]
 *   "units":     [{id, bookid, title, studyid, words: [word ids], games: [level 1, 2, 3 game ids], prevideo: [{title, url}]}]
 *   "words":     [{id, word, pho, tra, exa, audio, picture}]
 *   "bookgames": [{id, bookid, words: [word ids]}] (the whole-book word game's levels)
 *   "book_records": [{uid, kind ("wordstudy" unit, "unitgame" game, "bookgame" game, "bookread" unit), id, num, time}]
 * Options of a question are the asked word and other words of its unit (or book), the right one's
 * place taken in turn; a game level opens only when the levels before it are passed; a pass is
 * stored with its time, and the rank is the place of the user's best time among all who passed.
 */
package com.dortatix.ipeiyou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dortatix.ipeiyou.server.ReplacementServer.badToken;
import static com.dortatix.ipeiyou.server.ReplacementServer.num;
import static com.dortatix.ipeiyou.server.ReplacementServer.ok;
import static com.dortatix.ipeiyou.server.ReplacementServer.result;
import static com.dortatix.ipeiyou.server.ReplacementServer.str;

public final class TextbookApi {

    /**
     * py_getbooklist serves every book type: "2" (textbooks) is answered here; another area puts
     * the answer for its own type here (e.g. PictureBookApi: BOOKLIST_TYPES.put("4", p -> ...)).
     */
    public static final Map<String, ReplacementServer.Api> BOOKLIST_TYPES = new HashMap<>();

    /** Letters added to a spelling level's letter grid besides the word's own. */
    private static final String EXTRA_LETTERS = "aeioustrnl";

    static void register(ReplacementServer s) {
        BOOKLIST_TYPES.put("2", p -> textbookList(s, p));
        s.register("py_getbooklist", p -> {
            if (s.user(p) == null) {
                return badToken();
            }
            ReplacementServer.Api api = BOOKLIST_TYPES.get(str(p, "type"));
            return api == null ? result(2, "没有这类书") : api.handle(p);
        });
        s.registerUser("py_bookstudyV2", (u, p) -> bookStudy(s, u, p, true));
        s.registerUser("py_bookstudy", (u, p) -> bookStudy(s, u, p, false));
        s.register("py_getprevideo", p -> prevideo(s, p));
        s.register("py_getwordstudy", p -> wordStudy(s, p));
        s.registerUser("py_subwordstudy", (u, p) -> subWordStudy(s, u, p));
        s.registerUser("py_unitwordgame", (u, p) -> unitGames(s, u, p));
        s.registerUser("py_getunitwordgame", (u, p) -> unitGameContent(s, u, p));
        s.registerUser("py_subunitwordgame", (u, p) -> subUnitGame(s, u, p));
        s.registerUser("py_bookwordgame", (u, p) -> bookGames(s, u, p));
        s.registerUser("py_getbookwordgame", (u, p) -> bookGameContent(s, u, p));
        s.registerUser("py_subbookwordgame", (u, p) -> subBookGame(s, u, p));
    }

    /** Marks a unit's reading as done for the user (for the click-read area; shown as bookread 1). */
    public static void markRead(ReplacementServer s, JsonObject user, int unitid) {
        if (!hasRecord(s, user, "bookread", unitid)) {
            addRecord(s, user, "bookread", unitid, 0, 0);
        }
    }

    // ---- endpoints ----

    private static JsonObject textbookList(ReplacementServer s, JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject b : all(s, "textbooks")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(b, "id"));
            o.addProperty("title", str(b, "title"));
            o.addProperty("thumb", str(b, "thumb"));
            o.addProperty("subclass", num(b, "subclass"));
            o.addProperty("level", 0);
            list.add(o);
        }
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    /** py_bookstudyV2 (v2: with pre-video and the unit tests) and py_bookstudy. */
    private static JsonObject bookStudy(ReplacementServer s, JsonObject u, JsonObject p, boolean v2) {
        JsonObject book = find(s, "textbooks", num(p, "bookid"));
        if (book == null) {
            return result(2, "没有这本教材");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : array(book, "units")) {
            JsonObject unit = find(s, "units", e.getAsInt());
            if (unit == null) {
                continue;
            }
            int unitid = num(unit, "id");
            JsonObject row = new JsonObject();
            row.addProperty("id", unitid);
            row.addProperty("title", str(unit, "title"));
            row.addProperty("studyid", num(unit, "studyid"));
            row.addProperty("bookread", hasRecord(s, u, "bookread", unitid) ? 1 : 0);
            row.addProperty("wordstudy", array(unit, "words").size() == 0 ? 2 : hasRecord(s, u, "wordstudy", unitid) ? 1 : 0);
            row.addProperty("wordgame", array(unit, "games").size() == 0 ? 2 : passedLevels(s, u, unit) == array(unit, "games").size() ? 1 : 0);
            row.addProperty("homework", 2);
            if (v2) {
                row.addProperty("prevideo", array(unit, "prevideo").size() == 0 ? 2 : 0);
                HomeworkApi.unitTests(s, u, unitid, row);
            }
            list.add(row);
        }
        JsonObject o = ok();
        o.addProperty("title", str(book, "title"));
        o.addProperty("thumb", str(book, "thumb"));
        o.addProperty("type", book.has("type") ? str(book, "type") : null);
        o.addProperty("unit", list.size());
        o.addProperty("bookwordgame", array(book, "games").size() > 0 ? 1 : 0);
        o.add("list", list);
        return o;
    }

    private static JsonObject prevideo(ReplacementServer s, JsonObject p) {
        if (s.user(p) == null) {
            return badToken();
        }
        JsonObject unit = find(s, "units", num(p, "unitid"));
        if (unit == null) {
            return result(2, "没有这个单元");
        }
        JsonObject o = ok();
        o.add("list", array(unit, "prevideo").deepCopy());
        return o;
    }

    private static JsonObject wordStudy(ReplacementServer s, JsonObject p) {
        if (s.user(p) == null) {
            return badToken();
        }
        JsonObject unit = unitOf(s, p);
        if (unit == null) {
            return result(2, "没有这个单元");
        }
        List<JsonObject> words = words(s, array(unit, "words"));
        List<JsonObject> pool = optionPool(s, unit, words);
        JsonArray list = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            JsonObject w = words.get(i);
            List<JsonObject> options = options(w, pool, i);
            JsonObject q = new JsonObject();
            q.addProperty("id", num(w, "id"));
            q.addProperty("title", str(w, "word"));
            q.addProperty("audio", str(w, "audio"));
            q.addProperty("pho", str(w, "pho"));
            q.addProperty("tra", str(w, "tra"));
            q.addProperty("exa", str(w, "exa"));
            q.addProperty("op_right", options.indexOf(w) + 1);
            for (int k = 0; k < 4; k++) {
                String letter = String.valueOf((char) ('a' + k));
                q.addProperty("op_" + letter, k < options.size() ? str(options.get(k), "picture") : "");
                q.addProperty("op_" + letter + "_tra", k < options.size() ? str(options.get(k), "tra") : "");
            }
            list.add(q);
        }
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    /** Stores a finished word study; total_num = all words the user has studied so far. */
    private static JsonObject subWordStudy(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject unit = unitOf(s, p);
        if (unit == null) {
            return result(2, "没有这个单元");
        }
        int n = num(p, "num");
        if (n <= 0 || n > array(unit, "words").size() || num(p, "time") < 0) {
            return result(3, "学习记录不对");
        }
        addRecord(s, u, "wordstudy", num(unit, "id"), n, num(p, "time"));
        int total = 0;
        for (JsonObject r : records(s)) {
            if (str(r, "uid").equals(str(u, "uid")) && str(r, "kind").equals("wordstudy")) {
                total += num(r, "num");
            }
        }
        JsonObject o = ok();
        o.addProperty("total_num", total);
        return o;
    }

    /** The unit's three levels: stat 2 passed, 1 not yet. */
    private static JsonObject unitGames(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject unit = unitOf(s, p);
        if (unit == null) {
            return result(2, "没有这个单元");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : array(unit, "games")) {
            JsonObject g = new JsonObject();
            g.addProperty("gameid", e.getAsInt());
            g.addProperty("stat", hasRecord(s, u, "unitgame", e.getAsInt()) ? 2 : 1);
            list.add(g);
        }
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    /** Level 1: listen and choose the meaning; levels 2 and 3: the word to spell and its letters. */
    private static JsonObject unitGameContent(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject unit = unitOf(s, p);
        if (unit == null) {
            return result(2, "没有这个单元");
        }
        int level = num(p, "level");
        JsonObject check = checkUnitLevel(s, u, unit, num(p, "gameid"), level);
        if (check != null) {
            return check;
        }
        List<JsonObject> words = words(s, array(unit, "words"));
        List<JsonObject> pool = optionPool(s, unit, words);
        JsonArray list = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            JsonObject w = words.get(i);
            JsonObject q = new JsonObject();
            q.addProperty("id", num(w, "id"));
            q.addProperty("audio", str(w, "audio"));
            if (level == 1) {
                List<JsonObject> options = options(w, pool, i);
                q.addProperty("op_right", options.indexOf(w) + 1);
                for (int k = 0; k < 4; k++) {
                    q.addProperty("op_" + (char) ('a' + k), k < options.size() ? str(options.get(k), "tra") : "");
                }
            } else {
                String word = str(w, "word");
                q.addProperty("op_right", word);
                q.addProperty("tra", str(w, "tra"));
                q.add("op", letters(word, level, i));
            }
            list.add(q);
        }
        JsonObject o = ok();
        o.addProperty("num", list.size());
        o.add("list", list);
        return o;
    }

    private static JsonObject subUnitGame(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject unit = unitOf(s, p);
        if (unit == null) {
            return result(2, "没有这个单元");
        }
        int gameid = num(p, "gameid");
        JsonObject check = checkUnitLevel(s, u, unit, gameid, num(p, "level"));
        if (check != null) {
            return check;
        }
        return pass(s, u, "unitgame", gameid, num(p, "time"));
    }

    /** The whole book's levels: stat 2 passed, 1 not yet. */
    private static JsonObject bookGames(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject book = find(s, "textbooks", num(p, "bookid"));
        if (book == null || array(book, "games").size() == 0) {
            return result(2, "没有闯关信息");
        }
        JsonArray list = new JsonArray();
        int passed = 0;
        Set<String> players = new LinkedHashSet<>();
        Set<Integer> words = new LinkedHashSet<>();
        for (JsonElement e : array(book, "games")) {
            JsonObject game = find(s, "bookgames", e.getAsInt());
            boolean done = hasRecord(s, u, "bookgame", e.getAsInt());
            passed += done ? 1 : 0;
            JsonObject g = new JsonObject();
            g.addProperty("id", e.getAsInt());
            g.addProperty("stat", done ? 2 : 1);
            list.add(g);
            for (JsonObject r : records(s)) {
                if (str(r, "kind").equals("bookgame") && num(r, "id") == e.getAsInt()) {
                    players.add(str(r, "uid"));
                }
            }
            if (game != null) {
                for (JsonElement w : array(game, "words")) {
                    words.add(w.getAsInt());
                }
            }
        }
        JsonObject o = ok();
        o.addProperty("bookthumb", str(book, "thumb"));
        o.addProperty("booktitle", str(book, "title"));
        o.addProperty("num", players.size());
        o.addProperty("nowgate", passed);
        o.addProperty("totalgate", list.size());
        o.addProperty("words", "本书共" + words.size() + "个单词，分" + list.size() + "关");
        o.add("list", list);
        return o;
    }

    /** One level of the whole-book game: the word, its meaning among three others. */
    private static JsonObject bookGameContent(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject book = find(s, "textbooks", num(p, "bookid"));
        JsonObject check = checkBookLevel(s, u, book, num(p, "gameid"));
        if (check != null) {
            return check;
        }
        JsonObject game = find(s, "bookgames", num(p, "gameid"));
        List<JsonObject> words = words(s, array(game, "words"));
        List<JsonObject> pool = new ArrayList<>();
        for (JsonElement e : array(book, "games")) {
            JsonObject g = find(s, "bookgames", e.getAsInt());
            for (JsonObject w : g == null ? new ArrayList<JsonObject>() : words(s, array(g, "words"))) {
                if (!pool.contains(w)) {
                    pool.add(w);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            JsonObject w = words.get(i);
            List<JsonObject> options = options(w, pool, i);
            JsonObject q = new JsonObject();
            q.addProperty("title", "<b>" + str(w, "word") + "</b>");
            q.addProperty("op_right", options.indexOf(w) + 1);
            for (int k = 0; k < 4; k++) {
                q.addProperty("op_" + (char) ('a' + k), k < options.size() ? str(options.get(k), "tra") : "");
            }
            list.add(q);
        }
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    private static JsonObject subBookGame(ReplacementServer s, JsonObject u, JsonObject p) {
        JsonObject book = find(s, "textbooks", num(p, "bookid"));
        JsonObject check = checkBookLevel(s, u, book, num(p, "gameid"));
        if (check != null) {
            return check;
        }
        return pass(s, u, "bookgame", num(p, "gameid"), num(p, "time"));
    }

    // ---- rules ----

    /** null when gameid is the unit's game of this level and the levels before it are passed. */
    private static JsonObject checkUnitLevel(ReplacementServer s, JsonObject u, JsonObject unit, int gameid, int level) {
        JsonArray games = array(unit, "games");
        if (level < 1 || level > games.size() || games.get(level - 1).getAsInt() != gameid) {
            return result(2, "没有这一关");
        }
        if (passedLevels(s, u, unit) < level - 1) {
            return result(4, "请先通过上一关");
        }
        return null;
    }

    /** null when gameid is a level of the book and the levels before it are passed. */
    private static JsonObject checkBookLevel(ReplacementServer s, JsonObject u, JsonObject book, int gameid) {
        JsonArray games = array(book, "games");
        int index = -1;
        for (int i = 0; i < games.size(); i++) {
            if (games.get(i).getAsInt() == gameid) {
                index = i;
            }
        }
        if (book == null || index < 0 || find(s, "bookgames", gameid) == null) {
            return result(2, "没有这一关");
        }
        for (int i = 0; i < index; i++) {
            if (!hasRecord(s, u, "bookgame", games.get(i).getAsInt())) {
                return result(4, "请先通过上一关");
            }
        }
        return null;
    }

    /** Number of the unit's levels passed in a row from level 1. */
    private static int passedLevels(ReplacementServer s, JsonObject u, JsonObject unit) {
        int n = 0;
        for (JsonElement e : array(unit, "games")) {
            if (!hasRecord(s, u, "unitgame", e.getAsInt())) {
                break;
            }
            n++;
        }
        return n;
    }

    /** Stores a pass; num = how many passed this game, rank = the place of the user's best time. */
    private static JsonObject pass(ReplacementServer s, JsonObject u, String kind, int gameid, int time) {
        if (time < 0) {
            return result(3, "用时不对");
        }
        addRecord(s, u, kind, gameid, 0, time);
        Map<String, Integer> best = new HashMap<>();
        for (JsonObject r : records(s)) {
            if (str(r, "kind").equals(kind) && num(r, "id") == gameid) {
                Integer t = best.get(str(r, "uid"));
                if (t == null || num(r, "time") < t) {
                    best.put(str(r, "uid"), num(r, "time"));
                }
            }
        }
        int mine = best.get(str(u, "uid"));
        int rank = 1;
        for (Map.Entry<String, Integer> e : best.entrySet()) {
            if (!e.getKey().equals(str(u, "uid")) && e.getValue() < mine) {
                rank++;
            }
        }
        JsonObject o = ok();
        o.addProperty("num", best.size());
        o.addProperty("rank", rank);
        return o;
    }

    /**
     * Up to four options: the word and the next other words of the pool; the right one goes to
     * place (index % 4) so that answers are spread over A-D.
     */
    private static List<JsonObject> options(JsonObject word, List<JsonObject> pool, int index) {
        List<JsonObject> others = new ArrayList<>();
        int start = Math.max(0, pool.indexOf(word));
        for (int k = 1; k < pool.size() && others.size() < 3; k++) {
            JsonObject o = pool.get((start + k) % pool.size());
            if (o != word && !str(o, "tra").equals(str(word, "tra"))) {
                others.add(o);
            }
        }
        List<JsonObject> options = new ArrayList<>(others);
        options.add(Math.min(index % 4, options.size()), word);
        return options;
    }

    /** Options come from the unit's words, from the whole book when the unit has fewer than four. */
    private static List<JsonObject> optionPool(ReplacementServer s, JsonObject unit, List<JsonObject> words) {
        if (words.size() >= 4) {
            return words;
        }
        List<JsonObject> pool = new ArrayList<>(words);
        JsonObject book = find(s, "textbooks", num(unit, "bookid"));
        if (book != null) {
            for (JsonElement e : array(book, "units")) {
                JsonObject other = find(s, "units", e.getAsInt());
                if (other != null && other != unit) {
                    pool.addAll(words(s, array(other, "words")));
                }
            }
        }
        return pool;
    }

    /**
     * The letter grid of a spelling level: level 2 shows the first and last letter of longer
     * words, so the grid holds the hidden letters; level 3 hides all. Two extra letters are mixed
     * in, and the order is turned by the word's place so the letters are not in spelling order.
     */
    private static JsonArray letters(String word, int level, int index) {
        String hidden = level == 2 && word.length() > 2 ? word.substring(1, word.length() - 1) : word;
        StringBuilder pool = new StringBuilder(hidden);
        for (int k = 0; k < 2; k++) {
            pool.append(EXTRA_LETTERS.charAt((index * 2 + k + word.length()) % EXTRA_LETTERS.length()));
        }
        List<String> list = new ArrayList<>();
        for (int k = 0; k < pool.length(); k++) {
            list.add(String.valueOf(pool.charAt(k)));
        }
        // interleave from both ends: "abcde" -> e a d b c
        JsonArray out = new JsonArray();
        int lo = 0;
        int hi = list.size() - 1;
        while (lo <= hi) {
            out.add(list.get(hi--));
            if (lo <= hi) {
                out.add(list.get(lo++));
            }
        }
        return out;
    }

    // ---- data ----

    /** The unit of params "unitid", which must belong to the book of "bookid". */
    private static JsonObject unitOf(ReplacementServer s, JsonObject p) {
        JsonObject unit = find(s, "units", num(p, "unitid"));
        return unit != null && num(unit, "bookid") == num(p, "bookid") ? unit : null;
    }

    private static List<JsonObject> words(ReplacementServer s, JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject w = find(s, "words", e.getAsInt());
            if (w != null) {
                list.add(w);
            }
        }
        return list;
    }

    private static boolean hasRecord(ReplacementServer s, JsonObject u, String kind, int id) {
        for (JsonObject r : records(s)) {
            if (str(r, "uid").equals(str(u, "uid")) && str(r, "kind").equals(kind) && num(r, "id") == id) {
                return true;
            }
        }
        return false;
    }

    private static void addRecord(ReplacementServer s, JsonObject u, String kind, int id, int n, int time) {
        JsonObject r = new JsonObject();
        r.addProperty("uid", str(u, "uid"));
        r.addProperty("kind", kind);
        r.addProperty("id", id);
        r.addProperty("num", n);
        r.addProperty("time", time);
        if (!s.data().has("book_records")) {
            s.data().add("book_records", new JsonArray());
        }
        s.data().getAsJsonArray("book_records").add(r);
    }

    private static List<JsonObject> records(ReplacementServer s) {
        return all(s, "book_records");
    }

    private static List<JsonObject> all(ReplacementServer s, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray a = s.data().getAsJsonArray(key);
        if (a != null) {
            for (JsonElement e : a) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject find(ReplacementServer s, String key, int id) {
        for (JsonObject o : all(s, key)) {
            if (num(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}
