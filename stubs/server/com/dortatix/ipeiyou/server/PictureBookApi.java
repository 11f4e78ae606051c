/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the picture-book endpoints.
 * Data (stubs/server/data.json):
 *   "picturebooks": [{id, level (1-6), title, thumb, pages: [{img, tra, audio}], words: [{word, tra}]}]
 * py_getbooklist type "4" (the endpoint is TextbookApi's; it hands type 4 to this class) lists them,
 * py_getreadbookcontent gives one book's pages and words, and /dictvoice answers the sound of a word
 * (the stand-in for the outside dictionary-voice service the word list plays from). Putting a book
 * on / taking it off the shelf (py_opstudybook type 4) is ClassApi's, over the same "picturebooks".
 */
package com.dortatix.ipeiyou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;

import static com.dortatix.ipeiyou.server.ReplacementServer.badToken;
import static com.dortatix.ipeiyou.server.ReplacementServer.num;
import static com.dortatix.ipeiyou.server.ReplacementServer.ok;
import static com.dortatix.ipeiyou.server.ReplacementServer.result;
import static com.dortatix.ipeiyou.server.ReplacementServer.str;

final class PictureBookApi {

    static void register(ReplacementServer s) {
        TextbookApi.BOOKLIST_TYPES.put("4", p -> bookList(s, p));
        s.register("py_getreadbookcontent", p -> content(s, p));
        s.registerRaw("/dictvoice", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            String word = "";
            if (query != null && query.startsWith("audio=")) {
                word = URLDecoder.decode(query.substring("audio=".length()), "UTF-8").trim();
            }
            if (word.isEmpty()) {
                ReplacementServer.send(ex, 404, "no word".getBytes("UTF-8"), "text/plain");
            } else {
                ReplacementServer.send(ex, 200, wordSound(word), "audio/mpeg");
            }
        });
    }

    /** py_getbooklist type 4: every picture book with its level (the app files them under level tabs). */
    private static JsonObject bookList(ReplacementServer s, JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : books(s)) {
            JsonObject b = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", num(b, "id"));
            o.addProperty("level", num(b, "level"));
            o.addProperty("thumb", str(b, "thumb"));
            o.addProperty("title", str(b, "title"));
            o.addProperty("subclass", 0);
            list.add(o);
        }
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }

    /** py_getreadbookcontent {bid}: the pages (full addresses of image and sound) and the words. */
    private static JsonObject content(ReplacementServer s, JsonObject p) {
        if (s.user(p) == null) {
            return badToken();
        }
        JsonObject book = book(s, num(p, "bid"));
        if (book == null) {
            return result(2, "没有这本绘本");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("img", AccountApi.mediaUrl(str(page, "img")));
            o.addProperty("tra", str(page, "tra"));
            o.addProperty("audio", AccountApi.mediaUrl(str(page, "audio")));
            list.add(o);
        }
        JsonObject o = ok();
        o.addProperty("title", str(book, "title"));
        o.add("list", list);
        o.add("words", book.has("words") ? book.getAsJsonArray("words") : new JsonArray());
        return o;
    }

    static JsonArray books(ReplacementServer s) {
        return s.data().has("picturebooks") ? s.data().getAsJsonArray("picturebooks") : new JsonArray();
    }

    static JsonObject book(ReplacementServer s, int bid) {
        for (JsonElement e : books(s)) {
            if (num(e.getAsJsonObject(), "id") == bid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A word's sound: silent MPEG-1 Layer III frames (32 kbit/s, 32 kHz, mono; 36 ms each), 0.3 s
     * plus 0.1 s a letter, so a longer word sounds longer.
     */
    static byte[] wordSound(String word) {
        byte[] frame = new byte[144];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x18;
        frame[3] = (byte) 0xC4;
        int frames = Math.round((300 + 100 * word.length()) / 36f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }
}
