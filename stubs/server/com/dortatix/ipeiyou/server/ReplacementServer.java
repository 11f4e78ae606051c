/*
 * Stand-in for the app's backend (the real one can't be had here): a small working server on
 * 127.0.0.1, built on the JDK's com.sun.net.httpserver and Gson. Its state is seeded from the
 * plain data file stubs/server/data.json and changed by the calls it serves; every "py_..."
 * endpoint takes the JSON body the app posts and answers JSON. Files under stubs/server/media/
 * (placeholder images and sounds) and uploaded files are served under /media/; the speech SDK
 * stand-in's recordings (its AUDIO_DIR, setting "lanvatia.audio.dir") as /recordId.mp3.
 * The port is the setting "ipeiyou.port" (default 8765), the same one the app's
 * MeDefineUtil.HTTP_BASE_URL reads.
 */
package com.dortatix.ipeiyou.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvatia.core.CoreService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ReplacementServer {

    /** One endpoint: the posted JSON params in, the JSON answer out. */
    public interface Api {
        JsonObject handle(JsonObject params) throws Exception;
    }

    /** An endpoint for a signed-in user: the user whose userid and token the params carry, and the params. */
    public interface UserApi {
        JsonObject handle(JsonObject user, JsonObject params) throws Exception;
    }

    /** A raw handler for the few addresses that are not "py_" JSON calls (uploads, sounds). */
    public interface Raw {
        void handle(HttpExchange exchange) throws IOException;
    }

    public static final File HOME = new File(System.getProperty("ipeiyou.server.home", "stubs/server"));

    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Raw> raws = new HashMap<>();
    private final File uploads;
    private JsonObject data;

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        uploads = Files.createTempDirectory("ipeiyou-uploads").toFile();
        reset();
        AccountApi.register(this);
        ClassApi.register(this);
        TextbookApi.register(this);
        PictureBookApi.register(this);
        HomeworkApi.register(this);
        SpeechApi.register(this);
        ClickReadApi.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the port of the setting "ipeiyou.port". */
    public static ReplacementServer start() throws IOException {
        return new ReplacementServer(Integer.parseInt(System.getProperty("ipeiyou.port", "8765")));
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("replacement server on 127.0.0.1:" + System.getProperty("ipeiyou.port", "8765"));
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the state of the data file. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(new File(HOME, "data.json").toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
    }

    /** The whole state; endpoints read and change it. */
    public JsonObject data() {
        return data;
    }

    public File uploads() {
        return uploads;
    }

    public void register(String name, Api api) {
        apis.put(name, api);
    }

    /** Registers an endpoint that needs a signed-in user; a missing or stale token gets badToken(). */
    public void registerUser(String name, UserApi api) {
        register(name, p -> {
            JsonObject u = user(p);
            return u == null ? badToken() : api.handle(u, p);
        });
    }

    public void registerRaw(String path, Raw raw) {
        raws.put(path, raw);
    }

    /** The user whose uid and token the params carry ("userid", "token"), or null. */
    public JsonObject user(JsonObject params) {
        String uid = str(params, "userid");
        String token = str(params, "token");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "uid").equals(uid) && !token.isEmpty() && str(u, "token").equals(token)) {
                return u;
            }
        }
        return null;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Integer.parseInt(s.trim());
    }

    public static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject ok() {
        return result(0, "成功");
    }

    /** The answer to a call whose token is missing or expired. */
    public static JsonObject badToken() {
        return result(1001, "登录已过期，请重新登录");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Raw raw = raws.get(path);
            if (raw != null) {
                raw.handle(ex);
            } else if (path.startsWith("/media/")) {
                String rel = URLDecoder.decode(path.substring("/media/".length()), "UTF-8");
                File f = new File(uploads, rel);
                if (!f.isFile()) {
                    f = new File(new File(HOME, "media"), rel);
                }
                if (f.isFile() && !rel.contains("..")) {
                    send(ex, 200, Files.readAllBytes(f.toPath()), contentType(f.getName()));
                } else {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                }
            } else if (path.equals("/" + name) && name.endsWith(".mp3") && recording(name) != null) {
                File f = recording(name);
                send(ex, 200, Files.readAllBytes(f.toPath()), contentType(f.getName()));
            } else if (apis.containsKey(name)) {
                JsonObject params;
                try (InputStream in = ex.getRequestBody()) {
                    String body = new String(readAll(in), StandardCharsets.UTF_8);
                    params = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                }
                JsonObject answer;
                synchronized (this) {
                    answer = apis.get(name).handle(params);
                }
                send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** The speech SDK stand-in's recording "recordId.mp3" asks for, whatever its file's extension, or null. */
    private static File recording(String name) {
        String prefix = name.substring(0, name.length() - ".mp3".length()) + ".";
        File[] files = CoreService.AUDIO_DIR.listFiles((dir, n) -> n.startsWith(prefix));
        return prefix.length() > 1 && files != null && files.length > 0 ? files[0] : null;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
