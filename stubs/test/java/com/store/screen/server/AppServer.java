/*
 * Replacement for the app's HTTP server (http://shop.example/ and http://api.mall.example/
 * api/app.php?do=...), which cannot be reached here. Only for tests and the start command.
 * A small server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort,
 * set by start()), so no app code changes. It answers each do= the app sends, computed from the
 * request and its own store: users, friendships, the loading image and the home data come from
 * data.json beside this class; friend settings, deleted friendships, posts and their uploaded
 * pictures (served back under /files/) are kept from the requests. The caller is the form field
 * userId; tokens are not checked (the web login that issues them is not replaced).
 */
package com.store.screen.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** "a b" for each friendship, both ways */
    private final Set<String> friends = new HashSet<>();
    /** "me him" -> {unseemy, unseehe, black} as set by me for him */
    private final Map<String, int[]> settings = new HashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** what needs a known caller (form field userId) */
    private static final List<String> ME_ONLY = Arrays.asList("myCustomerSet", "saveSetToCustomer", "delFriend", "addQuan");
    private static final String[] SET_KEYS = {"unseemy", "unseehe", "black"};
    /** HTTP status of the answer being built */
    private int status;

    /** Starts on a free port and makes it the JVM's HTTP proxy. */
    public static AppServer start() throws IOException {
        return start(0);
    }

    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Runs the server by hand: args [port], 8090 by default; the app's hosts answer through proxy 127.0.0.1:port. */
    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("App server replacement: HTTP proxy 127.0.0.1:" + server.port());
    }

    private AppServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                AppServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("userid").getAsString(), u.getAsJsonObject());
        }
        for (JsonElement pair : data.getAsJsonArray("friends")) {
            setFriends(pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString(), true);
        }
        for (JsonElement name : data.getAsJsonArray("files")) {
            try (InputStream in = AppServer.class.getResourceAsStream(name.getAsString())) {
                files.put(name.getAsString(), in.readAllBytes());
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One handler takes every path; through the proxy a request for any host lands here and is
        // answered from this object's store, never passed on to a real server.
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the server and clears the proxy properties. */
    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Stored files are looked up by the bare name after /files/, whatever host was asked, and
        // are always labelled image/png, whatever bytes they hold.
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring(7));
            reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/png");
            return;
        }
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> uploads = new LinkedHashMap<>();
        readBody(ex, form, uploads);
        String query = ex.getRequestURI().getRawQuery();
        String action = path.endsWith("api/app.php") ? parse(query == null ? "" : query).get("do") : null;
        String me = form.get("userId");
        status = 200;
        JsonElement answer;
        if (ME_ONLY.contains(action) && !users.containsKey(me)) {
            status = 403;
            answer = envelope("403", "not logged in");
        } else if ("loadingImg".equals(action) || "home".equals(action)) {
            answer = data.get(action);
        } else if ("userInfoByTels".equals(action)) {
            answer = findUsers("tel", form.get("tels"), me);
        } else if ("userInfoByIds".equals(action)) {
            answer = findUsers("userid", form.get("ids"), me);
        } else if ("quanByUserId".equals(action)) {
            answer = postsOf(form.get("uid"), me);
        } else if ("myCustomerSet".equals(action)) {
            int[] set = setting(me, form.get("toUserId"));
            JsonObject o = new JsonObject();
            for (int i = 0; i < SET_KEYS.length; i++) {
                o.addProperty(SET_KEYS[i], set[i]);
            }
            answer = o;
        } else if ("saveSetToCustomer".equals(action)) {
            int[] set = setting(me, form.get("toUserId"));
            for (int i = 0; i < SET_KEYS.length; i++) {
                if (form.containsKey(SET_KEYS[i])) {
                    set[i] = Integer.parseInt(form.get(SET_KEYS[i]));
                }
            }
            settings.put(me + " " + form.get("toUserId"), set);
            answer = envelope("200", "ok");
        } else if ("delFriend".equals(action)) {
            for (String id : split(form.get("ids"))) {
                setFriends(me, id, false);
            }
            answer = envelope("200", "ok");
        } else if ("addQuan".equals(action)) {
            answer = addPost(me, form, uploads);
        } else {
            status = 404;
            answer = envelope("404", "unknown api");
        }
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(answer);
        reply(ex, status, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private JsonArray findUsers(String key, String values, String me) {
        JsonArray found = new JsonArray();
        List<String> wanted = split(values);
        for (JsonObject u : users.values()) {
            if (wanted.contains(u.get(key).getAsString())) {
                JsonObject copy = u.deepCopy();
                String id = u.get("userid").getAsString();
                int[] set = setting(me, id);
                copy.addProperty("isFriend", friends.contains(me + " " + id));
                for (int i = 0; i < SET_KEYS.length; i++) {
                    copy.addProperty(SET_KEYS[i], set[i]);
                }
                found.add(copy);
            }
        }
        return found;
    }

    /** Newest first; none when the poster hides them from me or blocked me, or I chose not to see them. */
    private JsonArray postsOf(String uid, String me) {
        JsonArray found = new JsonArray();
        int[] his = setting(uid, me);
        if (his[0] == 1 || his[2] == 1 || setting(me, uid)[1] == 1) {
            return found;
        }
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).get("uid").getAsString().equals(uid)) {
                found.add(posts.get(i));
            }
        }
        return found;
    }

    private JsonObject addPost(String me, Map<String, String> form, Map<String, byte[]> uploads) {
        // Posts, uploads, friend settings and removed friendships live only in this object, so
        // each new AppServer starts again from data.json and post ids restart at 1.
        int id = posts.size() + 1;
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("uid", me);
        for (String key : new String[]{"isgq", "title", "content", "address", "lng", "lat"}) {
            post.addProperty(key, form.get(key));
        }
        post.addProperty("dt_add", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        post.addProperty("link", "http://app.shop.example/quan/area_pyq.html?inapp=android&id=" + id);
        JsonArray imgs = new JsonArray();
        for (Map.Entry<String, byte[]> up : uploads.entrySet()) {
            String name = "quan" + id + "_" + up.getKey() + ".png";
            files.put(name, up.getValue());
            imgs.add("http://api.mall.example/files/" + name);
        }
        post.add("imgs", imgs);
        posts.add(post);
        return envelope("200", "ok");
    }

    private int[] setting(String me, String him) {
        int[] s = settings.get(me + " " + him);
        return s == null ? new int[3] : s.clone();
    }

    private void setFriends(String a, String b, boolean on) {
        if (on) {
            friends.add(a + " " + b);
            friends.add(b + " " + a);
        } else {
            friends.remove(a + " " + b);
            friends.remove(b + " " + a);
        }
    }

    private static JsonObject envelope(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String s : (list == null ? "" : list).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static Map<String, String> parse(String urlEncoded) {
        Map<String, String> out = new HashMap<>();
        for (String pair : urlEncoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** Reads a url-encoded or multipart form; file parts go to uploads by field name. */
    private static void readBody(HttpExchange ex, Map<String, String> form, Map<String, byte[]> uploads)
            throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !boundary.find()) {
            form.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            return;
        }
        String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = all.split(Pattern.quote("\r\n--" + boundary.group(1)));
        for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
            int end = parts[i].indexOf("\r\n\r\n");
            String head = parts[i].substring(0, end);
            byte[] content = parts[i].substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            name.find();
            if (head.contains("filename=")) {
                uploads.put(name.group(1), content);
            } else {
                form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
