/*
 * Stands in for the app's API server (https://api.sports-app.example and https://sports.example):
 * a small working replacement written from the app's calls in sdk/api/Api*.java. It routes by path
 * only, keeps all state in memory while it runs, and loads its reference data and the accounts it
 * knows at start from stub-server-data.json on the classpath. Replies use the app's envelope
 * {"error":10000,"error_description":...,"data":...}; failures answer HTTP 4xx with the same envelope.
 * The session is the PHPSESSID cookie set by /api/user/login and /api/user/oauth_login.
 *
 * Feed creation (/api/feed/create) reads, besides the files and plain fields: tags[] = topic names
 * (or topic ids), pic_tags[] = a brand id, a JSON object {"id":..,"name":..,"model":..} or free text,
 * pic_xys[] = "x,y" and pic_pos[] = 1|2 for the picture tag at the same index. Topic and brand ids
 * are one space of tag ids: /api/feed/tag takes either. /api/feed/all and /api/feed/elite carry the
 * data file's ad.
 *
 * In-process: ApiServer.start(0) binds a free port on 127.0.0.1; getBaseUrl(); stop().
 * Command line: main(port), default 8080.
 */
package com.galtenia.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.BooleanNode;
import org.codehaus.jackson.node.IntNode;
import org.codehaus.jackson.node.LongNode;
import org.codehaus.jackson.node.NullNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.node.TextNode;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final int OK = 10000;
    private static final ObjectMapper M = new ObjectMapper();

    /** A failure, answered with its HTTP status and the envelope; error = status * 100. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class User {
        int id, sex, areaId, score, privSex = 1, privAge = 1, privIm, seenNotice, seenDynamic, seenFans, seenFeed;
        String account, password, nickname, sign = "", birthday = "", height = "", weight = "", verify = "",
                mobile = "", medal = "", avatar, avatarSmall, created;
        List<Integer> fav = new ArrayList<>();
        Map<String, String> push = new HashMap<>(), notify = new HashMap<>(), device = new HashMap<>();
        Map<String, String[]> oauth = new TreeMap<>(); // platform -> {uid, nickname}
    }

    static class Feed {
        int id, user, type, template, cat, width, height, seconds;
        long time;
        String content, pic, small, video, share;
        List<String> templateData, morePics = new ArrayList<>();
        List<Integer> topics = new ArrayList<>();
        List<ObjectNode> picTags = new ArrayList<>();
        LinkedHashMap<Integer, Long> likes = new LinkedHashMap<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int id, feed, user, to;
        long time;
        String content;
    }

    /** Something a user did, shown to their followers: like, comment, new_feed or follow. */
    static class Act {
        int id, actor, feed, target, comment;
        long time;
        String type, text;
    }

    static class Notice {
        int id, user;
        long time;
        String title, content, pic, linkType, linkValue;
    }

    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    static class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JsonNode ref;
    private final SecureRandom random = new SecureRandom();
    private final int eliteScore;

    private final Map<Integer, String> typeNames = new LinkedHashMap<>();
    private final Map<Integer, JsonNode> typeRefs = new HashMap<>(), templates = new LinkedHashMap<>(),
            brands = new LinkedHashMap<>(), events = new LinkedHashMap<>();
    private final Map<Integer, String> areas = new HashMap<>();
    private final List<Integer> hotTopics = new ArrayList<>();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final TreeMap<Integer, Feed> feeds = new TreeMap<>();
    private final List<int[]> follows = new ArrayList<>(); // {from, to, id}
    private final List<Act> acts = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<Integer, String> topics = new LinkedHashMap<>();
    private final List<ObjectNode> records = new ArrayList<>(); // reports, feedback, logs
    private final Map<String, byte[]> files = new HashMap<>();
    private int next = 1000;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/stub-server-data.json")) {
            if (in == null) {
                throw new IOException("stub-server-data.json is not on the classpath");
            }
            ref = M.readTree(in);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        eliteScore = ref.path("elite_score").asInt(2);
        for (JsonNode g : ref.path("sport_groups")) {
            for (JsonNode t : g.path("types")) {
                typeNames.put(t.path("id").asInt(), t.path("name").asText());
                typeRefs.put(t.path("id").asInt(), t);
            }
        }
        index(ref.path("templates"), templates);
        index(ref.path("brands"), brands);
        index(ref.path("events"), events);
        for (JsonNode p : ref.path("areas")) {
            for (JsonNode c : p.path("cities")) {
                areas.put(c.path("id").asInt(), p.path("name").asText() + " " + c.path("name").asText());
                ((ObjectNode) c).putArray("cities");
            }
        }
        for (JsonNode t : ref.path("hot_topics")) {
            topics.put(t.path("id").asInt(), t.path("name").asText());
            hotTopics.add(t.path("id").asInt());
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonNode a : ref.path("accounts")) {
            User u = new User();
            u.id = a.path("id").asInt();
            u.account = a.path("account").asText();
            u.password = a.path("password").asText();
            u.nickname = a.path("nickname").asText();
            u.sex = a.path("sex").asInt();
            u.birthday = a.path("birthday").asText();
            u.areaId = a.path("area_id").asInt();
            u.sign = a.path("sign").asText();
            u.height = a.path("height").asText();
            u.weight = a.path("weight").asText();
            u.verify = a.path("verify").asText();
            u.created = today;
            for (JsonNode f : a.path("fav")) {
                u.fav.add(f.asInt());
            }
            for (Map.Entry<String, JsonNode> o : iterable(a.path("oauth").getFields())) {
                u.oauth.put(o.getKey(), new String[] {o.getValue().path("uid").asText(), o.getValue().path("nickname").asText()});
            }
            users.put(u.id, u);
        }
        for (JsonNode a : ref.path("accounts")) {
            for (JsonNode f : a.path("follows")) {
                follows.add(new int[] {a.path("id").asInt(), f.asInt(), 0});
            }
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:PORT", the base the app's API URLs are pointed at. */
    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement API server listening on " + s.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = new Req(ex);
            Object res;
            synchronized (this) {
                r.me = sessionUser(r);
                res = route(r);
            }
            if (res instanceof Blob) {
                type = ((Blob) res).type;
                out = ((Blob) res).data;
            } else {
                out = envelope(OK, "ok", (JsonNode) res);
                if (r.sid != null) {
                    ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.sid + "; path=/");
                }
            }
        } catch (Fail f) {
            status = f.status;
            out = envelope(f.status * 100, f.getMessage(), null);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = envelope(50000, "server error: " + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] envelope(int error, String description, JsonNode data) throws IOException {
        return M.writeValueAsBytes(o("error", error, "error_description", description, "data", data));
    }

    /** One request: its parameters from the query, a form body or a multipart body. */
    static class Req {
        final String path;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final List<String> cookies;
        User me;
        String sid;

        Req(HttpExchange ex) throws IOException {
            String p = ex.getRequestURI().getPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            cookies = ex.getRequestHeaders().get("Cookie");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
            if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) {
                multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private void multipart(byte[] body, byte[] delim) {
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int end = indexOf(body, delim, start);
                if (head < 0 || end < 0 || head > end) {
                    break;
                }
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end - 2));
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (file.find()) {
                        files.put(name.group(1), new Upload(file.group(1), data));
                    } else {
                        add(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = end;
            }
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        String s(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() || "null".equals(v.get(0)) ? null : v.get(0);
        }

        List<String> all(String name) {
            return params.getOrDefault(name, Collections.emptyList());
        }

        String text(String name) {
            String v = s(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(400, "missing parameter: " + name);
            }
            return v.trim();
        }

        int i(String name, int def) {
            String v = s(name);
            try {
                return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "parameter " + name + " must be a number: " + v);
            }
        }

        int id(String name) {
            if (s(name) == null) {
                throw new Fail(400, "missing parameter: " + name);
            }
            return i(name, 0);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private User sessionUser(Req r) {
        for (String header : r.cookies == null ? Collections.<String>emptyList() : r.cookies) {
            for (String c : header.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equalsIgnoreCase("phpsessid")) {
                    Integer id = sessions.get(c.substring(eq + 1).trim().toLowerCase(Locale.ROOT));
                    if (id != null) {
                        return users.get(id);
                    }
                }
            }
        }
        return null;
    }

    private static User need(Req r) {
        if (r.me == null) {
            throw new Fail(401, "not logged in: please log in first");
        }
        return r.me;
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) {
        String p = r.path;
        User me = r.me;
        if (p.startsWith("/icon/")) {
            return icon(p);
        }
        if (p.startsWith("/files/")) {
            byte[] b = files.get(p.substring(7));
            if (b == null) {
                throw new Fail(404, "no such file: " + p);
            }
            return new Blob(p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif"
                    : p.endsWith(".mp4") ? "video/mp4" : "image/jpeg", b);
        }
        if (p.startsWith("/download/") && p.endsWith(".apk")) {
            // The newest version's package: a placeholder archive of the named version, not an app.
            return new Blob("application/vnd.android.package-archive",
                    ("package " + p.substring(10)).getBytes(StandardCharsets.UTF_8));
        }
        switch (p) {
            case "/":
                return new Blob("text/plain; charset=utf-8",
                        "Galtenia replacement API server".getBytes(StandardCharsets.UTF_8));
            // ---- sessions, users, follows, notices (sports.example)
            case "/api/user/login": {
                String account = r.text("username"), password = r.text("password");
                for (User u : users.values()) {
                    if (account.equalsIgnoreCase(u.account) && password.equals(u.password)) {
                        r.sid = newSession(u);
                        return o("id", u.id, "nickname", u.nickname);
                    }
                }
                throw new Fail(401, "wrong account or password");
            }
            case "/api/user/oauth_login":
                return oauthLogin(r);
            case "/api/user/get":
                return userInfo(user(r.id("id")), me);
            case "/api/user/feeds": {
                User u = user(r.id("id"));
                int type = r.i("type_id", 0), cat = r.i("cat", 0);
                return feedPage(r, f -> f.user == u.id && (type == 0 || f.type == type) && (cat == 0 || f.cat == cat), 1);
            }
            case "/api/user/following":
                return page(r, following(user(r.id("id")).id), id -> relationInfo(users.get(id), me));
            case "/api/user/fans": {
                User u = user(r.id("id"));
                if (u == me && r.i("offset", 0) == 0) {
                    follows.forEach(f -> me.seenFans = f[1] == me.id ? Math.max(me.seenFans, f[2]) : me.seenFans);
                }
                return page(r, fans(u.id), id -> relationInfo(users.get(id), me));
            }
            case "/api/user/add_friend":
            case "/api/user/del_friend": {
                need(r);
                User u = user(r.id("id"));
                if (u == me) {
                    throw new Fail(400, "you cannot follow yourself");
                }
                if (p.endsWith("add_friend") && !follows(me.id, u.id)) {
                    follows.add(new int[] {me.id, u.id, next++});
                    act("follow", me, 0, u.id, null);
                    notice(u, me, "follow", null, null);
                } else if (p.endsWith("del_friend")) {
                    follows.removeIf(f -> f[0] == me.id && f[1] == u.id);
                }
                return userRef(u, me);
            }
            case "/api/notice/all": {
                need(r);
                List<Notice> mine = new ArrayList<>();
                for (int i = notices.size() - 1; i >= 0; i--) {
                    if (notices.get(i).user == me.id) {
                        mine.add(notices.get(i));
                    }
                }
                if (r.i("offset", 0) == 0 && !mine.isEmpty()) {
                    me.seenNotice = mine.get(0).id;
                }
                return page(r, mine, n -> o("title", n.title, "content", n.content, "created_at", clock(n.time),
                        "pic", n.pic, "link_type", n.linkType, "link_value", n.linkValue));
            }
            // ---- settings (sports.example)
            case "/api/setting/update_push":
            case "/api/setting/update_notification": {
                need(r);
                boolean push = p.endsWith("push");
                JsonNode rows = ref.path(push ? "push_settings" : "notification_settings");
                Map<String, String> values = push ? me.push : me.notify;
                if (r.s("type") != null) {
                    String type = r.text("type"), status = r.text("status");
                    boolean known = false;
                    for (JsonNode row : rows) {
                        if (row.path("type").asText().equals(type)) {
                            for (JsonNode option : row.path("options")) {
                                known |= option.path("value").asText().equals(status);
                            }
                        }
                    }
                    if (!known) {
                        throw new Fail(400, "unknown setting " + type + "=" + status);
                    }
                    values.put(type, status);
                }
                ArrayNode list = M.createArrayNode();
                for (JsonNode row : rows) {
                    ObjectNode copy = copy(row);
                    copy.put("value", setting(me, row.path("type").asText()));
                    list.add(copy);
                }
                return list;
            }
            case "/api/setting/update_privacy": {
                need(r);
                String type = r.text("type");
                int status = r.i("status", -1);
                if (status != 0 && status != 1 || !type.equals("sex") && !type.equals("age")) {
                    throw new Fail(400, "privacy type must be sex or age and status 0 or 1");
                }
                if (type.equals("sex")) {
                    me.privSex = status;
                } else {
                    me.privAge = status;
                }
                return userInfo(me, me);
            }
            case "/api/setting/update_profile":
                return updateProfile(r, need(r));
            case "/api/setting/oauth_status": {
                need(r);
                ObjectNode n = M.createObjectNode();
                for (String platform : new String[] {"weibo", "wechat"}) {
                    String[] o = me.oauth.get(platform);
                    n.put(platform, o == null ? null : o("account", o[0], "nickname", o[1]));
                }
                return n;
            }
            case "/api/setting/oauth_bind": {
                need(r);
                String platform = platform(r), uid = r.text("uid");
                r.text("token");
                User owner = oauthUser(platform, uid);
                if (owner != null && owner != me) {
                    throw new Fail(409, "this " + platform + " account is already bound to another user");
                }
                me.oauth.put(platform, new String[] {uid, socialName(platform, uid, me.nickname)});
                return TextNode.valueOf("ok");
            }
            case "/api/setting/oauth_unbind": {
                need(r);
                String platform = platform(r);
                if (!me.oauth.containsKey(platform)) {
                    throw new Fail(400, "no " + platform + " account is bound");
                }
                if (me.password == null && me.oauth.size() == 1) {
                    throw new Fail(403, "this is the only way to log in to the account, it cannot be unbound");
                }
                me.oauth.remove(platform);
                return TextNode.valueOf("ok");
            }
            // ---- reference data, loop, reports and logs (api.sports-app.example)
            case "/api/default/bind_device":
                need(r).device.put("type", r.text("type"));
                for (String k : new String[] {"bpush_app_id", "bpush_user_id", "bpush_channel_id"}) {
                    me.device.put(k, r.s(k));
                }
                return TextNode.valueOf("ok");
            case "/api/default/areas":
                return ref.path("areas");
            case "/api/default/config":
                return absolute(copy(ref.path("config")));
            case "/api/default/check_version":
                return absolute(copy(ref.path("version")));
            case "/api/default/loop": {
                need(r);
                int notice = 0, fans = 0, index = 0, notification = 0;
                for (Notice n : notices) {
                    notice += n.user == me.id && n.id > me.seenNotice ? 1 : 0;
                }
                for (int[] f : follows) {
                    fans += f[1] == me.id && f[2] > me.seenFans ? 1 : 0;
                }
                List<Integer> following = following(me.id);
                for (Feed f : feeds.values()) {
                    index += f.id > me.seenFeed && following.contains(f.user) ? 1 : 0;
                }
                for (Act a : dynamics(me)) {
                    notification += a.id > me.seenDynamic ? 1 : 0;
                }
                return o("index", index, "notification", notification, "fans", fans, "notice", notice);
            }
            case "/api/default/types": {
                ArrayNode groups = M.createArrayNode();
                for (JsonNode g : ref.path("sport_groups")) {
                    List<JsonNode> types = new ArrayList<>();
                    for (JsonNode t : g.path("types")) {
                        ObjectNode type = sportType(t.path("id").asInt());
                        List<JsonNode> tpl = new ArrayList<>();
                        t.path("templates").forEach(id -> tpl.add(template(id.asInt())));
                        type.put("templates", node(tpl));
                        types.add(type);
                    }
                    groups.add(o("name", g.path("name").asText(), "types", types));
                }
                return groups;
            }
            case "/api/default/list": {
                if (!"hot_topics".equals(r.text("key"))) {
                    throw new Fail(404, "unknown list: " + r.s("key"));
                }
                List<Integer> ids = new ArrayList<>(hotTopics);
                ids.sort(Comparator.comparingInt(id -> -topicFeeds(id).size()));
                return node(map(ids, id -> o("id", id, "name", topics.get(id))));
            }
            case "/api/default/feedback":
                record(r, "feedback", "content", r.text("content"), "contact", r.s("contact"));
                return TextNode.valueOf("ok");
            case "/api/default/log":
                record(r, "log", "logtype", r.text("logtype"), "logsubtype", r.s("logsubtype"),
                        "type", r.s("type"), "id", r.s("id"));
                return TextNode.valueOf("ok");
            case "/api/default/report": {
                need(r);
                String type = r.text("type");
                int id = r.id("id");
                if (type.equals("feed")) {
                    feed(id);
                } else if (type.equals("user")) {
                    user(id);
                } else {
                    throw new Fail(400, "a report is about a feed or a user");
                }
                record(r, "report", "type", type, "id", String.valueOf(id), "desc", r.s("desc"));
                return TextNode.valueOf("ok");
            }
            // ---- discovery (api.sports-app.example)
            case "/api/discovery/search": {
                String q = r.text("q").toLowerCase(Locale.ROOT);
                return feedPage(r, f -> matches(f, q), 0);
            }
            case "/api/discovery/search_suggest":
                return suggest(r, me);
            case "/api/discovery/plaza":
                return plaza(me);
            case "/api/discovery/recommend_brands": {
                List<Integer> ids = new ArrayList<>(brands.keySet());
                ids.sort(Comparator.comparingInt(id -> -brandFeeds(id).size()));
                return page(r, ids, this::brand);
            }
            case "/api/event/all":
                return page(r, new ArrayList<>(events.keySet()), id -> event(id, me));
            // ---- feeds (api.sports-app.example)
            case "/api/feed/all": {
                need(r);
                List<Integer> following = following(me.id);
                if (r.i("offset", 0) == 0 && !feeds.isEmpty()) {
                    me.seenFeed = feeds.lastKey();
                }
                return withAd(feedPage(r, f -> f.user == me.id || following.contains(f.user), 1));
            }
            case "/api/feed/elite":
                return withAd(feedPage(r, f -> f.likes.size() + f.comments.size() >= eliteScore, 0));
            case "/api/feed/new":
                return feedPage(r, f -> true, 0);
            case "/api/feed/type": {
                int type = r.id("id");
                if (!typeNames.containsKey(type)) {
                    throw new Fail(404, "no such sport type: " + type);
                }
                return feedPage(r, f -> f.type == type, 0);
            }
            case "/api/feed/tag": {
                int id = r.id("id");
                if (brands.containsKey(id)) {
                    // a brand picture tag: topic and brand ids are one space of tag ids
                    ObjectNode n = page(r, brandFeeds(id), f -> feedJson(f, me, 0));
                    n.put("brand", brand(id));
                    return n;
                }
                if (!topics.containsKey(id)) {
                    throw new Fail(404, "no such topic: " + id);
                }
                ObjectNode n = feedPage(r, f -> f.topics.contains(id), 0);
                n.put("tag", o("id", id, "name", topics.get(id)));
                return n;
            }
            case "/api/feed/brand": {
                int id = r.id("id");
                ObjectNode brand = brand(id);
                ObjectNode n = page(r, brandFeeds(id), f -> feedJson(f, me, 0));
                n.put("brand", brand);
                return n;
            }
            case "/api/feed/event": {
                int id = r.id("id");
                ObjectNode event = event(id, me);
                ObjectNode n = page(r, eventFeeds(id), f -> feedJson(f, me, 0));
                n.put("event", event);
                return n;
            }
            case "/api/feed/get":
                return feedJson(feed(r.id("id")), me, 1);
            case "/api/feed/liked_users": {
                List<Integer> likers = new ArrayList<>(feed(r.id("id")).likes.keySet());
                Collections.reverse(likers);
                return page(r, likers, id -> relationInfo(users.get(id), me));
            }
            case "/api/feed/search_tag":
                return searchTag(r);
            case "/api/feed/create":
                return createFeed(r, need(r));
            case "/api/feed/delete": {
                Feed f = feed(r.id("id"));
                if (f.user != need(r).id) {
                    throw new Fail(403, "only the author can delete this feed");
                }
                feeds.remove(f.id);
                return TextNode.valueOf("ok");
            }
            case "/api/feed/like":
            case "/api/feed/unlike": {
                need(r);
                Feed f = feed(r.id("id"));
                if (p.endsWith("/like") && !f.likes.containsKey(me.id)) {
                    f.likes.put(me.id, System.currentTimeMillis());
                    act("like", me, f.id, f.user, null);
                    notice(users.get(f.user), me, "like", f, null);
                } else if (p.endsWith("/unlike")) {
                    f.likes.remove(me.id);
                }
                return o("id", f.id, "liked", f.likes.containsKey(me.id), "like_count", f.likes.size());
            }
            // ---- comments (api.sports-app.example)
            case "/api/comment/create": {
                need(r);
                if (!"feed".equals(r.text("type"))) {
                    throw new Fail(400, "comments can only be made on feeds");
                }
                Feed f = feed(r.id("id"));
                String content = r.text("content");
                if (content.length() > 500) {
                    throw new Fail(400, "a comment is at most 500 characters");
                }
                int to = r.i("touserid", 0);
                Comment c = new Comment();
                c.id = next++;
                c.feed = f.id;
                c.user = me.id;
                c.to = to == 0 ? 0 : user(to).id;
                c.content = content;
                c.time = System.currentTimeMillis();
                f.comments.add(c);
                act("comment", me, f.id, f.user, content).comment = c.id;
                notice(users.get(f.user), me, "comment", f, content);
                if (c.to != 0 && c.to != f.user) {
                    notice(users.get(c.to), me, "comment", f, content);
                }
                return comment(c, me);
            }
            case "/api/comment/delete": {
                need(r);
                int id = r.id("id");
                for (Feed f : feeds.values()) {
                    for (Comment c : f.comments) {
                        if (c.id == id) {
                            if (c.user != me.id && f.user != me.id) {
                                throw new Fail(403, "only the author of the comment or of the feed can delete it");
                            }
                            f.comments.remove(c);
                            acts.removeIf(a -> a.comment == id);
                            return M.createObjectNode();
                        }
                    }
                }
                throw new Fail(404, "no such comment: " + id);
            }
            case "/api/comment/get": {
                if (!"feed".equals(r.text("type"))) {
                    throw new Fail(400, "comments can only be listed for feeds");
                }
                return page(r, feed(r.id("id")).comments, c -> comment(c, me));
            }
            // ---- friends (api.sports-app.example)
            case "/api/setting/new_friend/hot":
            case "/api/setting/new_friend/new": {
                List<User> list = new ArrayList<>(users.values());
                list.remove(me);
                list.sort(p.endsWith("hot") ? Comparator.comparingInt((User u) -> -fans(u.id).size())
                        .thenComparingInt(u -> -feedCount(u.id)) : Comparator.comparingInt((User u) -> -u.id));
                return page(r, list, u -> relationInfo(u, me));
            }
            case "/api/setting/new_friend/social":
                return socialFriends(r, need(r));
            case "/api/setting/new_friend":
                return recommend(r, need(r));
            case "/api/notification/get": {
                List<Act> list = dynamics(need(r));
                if (r.i("offset", 0) == 0 && !list.isEmpty()) {
                    me.seenDynamic = list.get(0).id;
                }
                return page(r, list, a -> dynamic(a, me));
            }
            default:
                throw new Fail(404, "no such API: " + p);
        }
    }

    // ---------------------------------------------------------------- sessions and profiles

    private String newSession(User u) {
        String sid = String.format("%032x", new java.math.BigInteger(128, random));
        sessions.put(sid, u.id);
        return sid;
    }

    private String platform(Req r) {
        String platform = r.text("type");
        if (!platform.equals("weibo") && !platform.equals("wechat")) {
            throw new Fail(400, "unknown social platform: " + platform);
        }
        return platform;
    }

    private User oauthUser(String platform, String uid) {
        for (User u : users.values()) {
            String[] o = u.oauth.get(platform);
            if (o != null && o[0].equals(uid)) {
                return u;
            }
        }
        return null;
    }

    /** The name a social account has in the contact lists of the data file, else the fallback. */
    private String socialName(String platform, String uid, String fallback) {
        for (JsonNode list : ref.path("social_friends").path(platform)) {
            for (JsonNode f : list) {
                if (f.path("uid").asText().equals(uid)) {
                    return f.path("nickname").asText();
                }
            }
        }
        return fallback;
    }

    private ObjectNode oauthLogin(Req r) {
        String platform = platform(r), uid = r.text("uid");
        r.text("token");
        User u = oauthUser(platform, uid);
        boolean created = u == null;
        if (created) {
            u = new User();
            u.id = next++;
            u.nickname = socialName(platform, uid, platform + "_" + uid);
            while (nicknameTaken(u.nickname, null)) {
                u.nickname += "_" + random.nextInt(100);
            }
            u.created = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            u.oauth.put(platform, new String[] {uid, u.nickname});
            users.put(u.id, u);
            if (r.i("auto_follow", 0) == 1) {
                for (JsonNode id : ref.path("auto_follow")) {
                    if (users.containsKey(id.asInt())) {
                        follows.add(new int[] {u.id, id.asInt(), next++});
                    }
                }
            }
        }
        r.sid = newSession(u);
        ObjectNode n = userInfo(u, u);
        n.put("is_register", created);
        n.put("weibo_guide", created && platform.equals("weibo"));
        return n;
    }

    private boolean nicknameTaken(String nickname, User except) {
        for (User u : users.values()) {
            if (u != except && u.nickname.equalsIgnoreCase(nickname)) {
                return true;
            }
        }
        return false;
    }

    private ObjectNode updateProfile(Req r, User me) {
        if (!r.files.isEmpty()) {
            String[] pic = storePicture(r.files.values().iterator().next().data);
            me.avatar = pic[0];
            me.avatarSmall = pic[1];
        }
        String nickname = r.s("nickname"), sign = r.s("sign"), birthday = r.s("birthday"), fav = r.s("fav");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                throw new Fail(400, "a nickname has 1 to 20 characters");
            }
            if (nicknameTaken(nickname, me)) {
                throw new Fail(409, "the nickname " + nickname + " is already taken");
            }
        }
        if (sign != null && sign.length() > 140) {
            throw new Fail(400, "a signature is at most 140 characters");
        }
        if (birthday != null && !birthday.isEmpty() && age(birthday) == null) {
            throw new Fail(400, "birthday must be a past date as yyyy-M-d: " + birthday);
        }
        int sex = r.i("sex", 0), area = r.i("area_id", 0);
        if (sex != 0 && sex != 1 && sex != 2) {
            throw new Fail(400, "sex must be 1 (male) or 0 or 2 (female)");
        }
        if (area != 0 && !areas.containsKey(area)) {
            throw new Fail(400, "no such area: " + area);
        }
        List<Integer> favs = null;
        if (fav != null && !fav.isEmpty()) {
            favs = new ArrayList<>();
            try {
                for (JsonNode f : M.readTree(fav)) {
                    int id = f.path("typeid").asInt();
                    if (!typeNames.containsKey(id)) {
                        throw new Fail(400, "no such sport type: " + id);
                    }
                    favs.add(id);
                }
            } catch (IOException e) {
                throw new Fail(400, "fav must be a JSON list of {typeid, level}");
            }
        }
        me.nickname = nickname != null ? nickname : me.nickname;
        me.sign = sign != null ? sign : me.sign;
        me.birthday = birthday != null && !birthday.isEmpty() ? birthday : me.birthday;
        me.sex = r.s("sex") == null ? me.sex : sex == 1 ? 1 : 2; // the app's profile screens send 0 for female
        me.areaId = area != 0 ? area : me.areaId;
        me.fav = favs != null ? favs : me.fav;
        return userInfo(me, me);
    }

    /** Age in years for a yyyy-M-d birthday, or null when it is not a past date. */
    private static String age(String birthday) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(birthday.trim());
        if (!m.matches()) {
            return null;
        }
        try {
            LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)));
            return d.isAfter(LocalDate.now()) ? null : String.valueOf(Period.between(d, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String setting(User u, String type) {
        Map<String, String> values = type.startsWith("push") ? u.push : u.notify;
        if (values.containsKey(type)) {
            return values.get(type);
        }
        for (JsonNode row : ref.path(type.startsWith("push") ? "push_settings" : "notification_settings")) {
            if (row.path("type").asText().equals(type)) {
                return row.path("value").asText();
            }
        }
        return "0";
    }

    private void record(Req r, String kind, String... kv) {
        ObjectNode n = o("kind", kind, "user", r.me == null ? 0 : r.me.id, "time", System.currentTimeMillis());
        for (int i = 0; i < kv.length; i += 2) {
            n.put(kv[i], kv[i + 1]);
        }
        records.add(n);
    }

    // ---------------------------------------------------------------- follows, activity, notices

    private boolean follows(int from, int to) {
        for (int[] f : follows) {
            if (f[0] == from && f[1] == to) {
                return true;
            }
        }
        return false;
    }

    /** Ids of the users that id follows (index 0) or that follow id (index 1), newest first. */
    private List<Integer> relation(int id, int side) {
        List<Integer> list = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i)[side] == id) {
                list.add(follows.get(i)[1 - side]);
            }
        }
        return list;
    }

    private List<Integer> following(int id) {
        return relation(id, 0);
    }

    private List<Integer> fans(int id) {
        return relation(id, 1);
    }

    private String relationship(User me, User u) {
        if (me == null) {
            return "no";
        }
        if (me == u) {
            return "me";
        }
        return !follows(me.id, u.id) ? "no" : follows(u.id, me.id) ? "friend" : "following";
    }

    private Act act(String type, User actor, int feed, int target, String text) {
        Act a = new Act();
        a.id = next++;
        a.type = type;
        a.actor = actor.id;
        a.feed = feed;
        a.target = target;
        a.text = text;
        a.time = System.currentTimeMillis();
        acts.add(a);
        return a;
    }

    /** What the people u follows did, newest first; acts on deleted feeds are left out. */
    private List<Act> dynamics(User u) {
        List<Integer> following = following(u.id);
        List<Act> list = new ArrayList<>();
        for (int i = acts.size() - 1; i >= 0; i--) {
            Act a = acts.get(i);
            if (following.contains(a.actor) && a.actor != u.id && (a.feed == 0 || feeds.containsKey(a.feed))) {
                list.add(a);
            }
        }
        return list;
    }

    /** A notice to `to` about what `by` did, unless to's notification setting for it says otherwise. */
    private void notice(User to, User by, String kind, Feed f, String text) {
        String setting = setting(to, "notice_" + kind);
        if (to == by || "0".equals(setting) || "1".equals(setting) && !follows(to.id, by.id)) {
            return;
        }
        Notice n = new Notice();
        n.id = next++;
        n.user = to.id;
        n.time = System.currentTimeMillis();
        n.title = kind.equals("like") ? "New like" : kind.equals("comment") ? "New comment" : "New follower";
        n.content = by.nickname + (kind.equals("like") ? " liked your post" : kind.equals("comment")
                ? " commented: " + text : " started following you");
        n.pic = f == null || f.small == null ? "" : url(f.small);
        n.linkType = f == null ? "" : "feed";
        n.linkValue = f == null ? "" : String.valueOf(f.id);
        notices.add(n);
    }

    // ---------------------------------------------------------------- feeds

    private ObjectNode createFeed(Req r, User me) {
        Feed f = new Feed();
        f.type = r.id("type_id");
        if (!typeNames.containsKey(f.type)) {
            throw new Fail(400, "no such sport type: " + f.type);
        }
        f.template = r.i("template_id", 0);
        if (f.template != 0 && !templates.containsKey(f.template)) {
            throw new Fail(400, "no such template: " + f.template);
        }
        f.content = r.s("content") == null ? "" : r.s("content").trim();
        List<Upload> pics = new ArrayList<>();
        Upload video = null;
        for (Map.Entry<String, Upload> e : r.files.entrySet()) {
            String n = (e.getKey() + " " + e.getValue().name).toLowerCase(Locale.ROOT);
            if (n.contains("video") || n.matches(".*\\.(mp4|3gp|mov)$")) {
                video = e.getValue();
            } else {
                pics.add(e.getValue());
            }
        }
        f.cat = video != null ? 3 : pics.size() > 1 ? 2 : pics.size();
        if (f.cat == 0 && f.content.isEmpty()) {
            throw new Fail(400, "a post needs a picture, a video or some text");
        }
        if (f.content.length() > 2000) {
            throw new Fail(400, "the text of a post is at most 2000 characters");
        }
        for (Upload u : pics) {
            String[] stored = storePicture(u.data);
            if (f.pic == null) {
                f.pic = stored[0];
                f.small = stored[1];
                f.width = r.i("pic_width", 0) > 0 ? r.i("pic_width", 0) : Integer.parseInt(stored[2]);
                f.height = r.i("pic_height", 0) > 0 ? r.i("pic_height", 0) : Integer.parseInt(stored[3]);
            } else {
                f.morePics.add(stored[0]);
            }
        }
        if (video != null) {
            f.video = "/files/" + next++ + ".mp4";
            files.put(f.video.substring(7), video.data);
            f.seconds = r.i("video_seconds", 0);
        }
        for (String t : r.all("tags[]")) {
            int topic = topic(t);
            if (topic != 0 && !f.topics.contains(topic)) {
                f.topics.add(topic);
            }
        }
        List<String> xys = r.all("pic_xys[]"), pos = r.all("pic_pos[]");
        for (int i = 0; i < r.all("pic_tags[]").size(); i++) {
            f.picTags.add(picTag(r.all("pic_tags[]").get(i), i < xys.size() ? xys.get(i) : "0,0",
                    i < pos.size() ? pos.get(i) : "1"));
        }
        f.templateData = new ArrayList<>(r.all("template_data[]"));
        f.share = r.s("share");
        f.user = me.id;
        f.id = next++;
        f.time = System.currentTimeMillis();
        feeds.put(f.id, f);
        act("new_feed", me, f.id, me.id, null);
        return feedJson(f, me, 1);
    }

    /** A topic id for a name (made when new) or for an existing id; 0 for an empty name. */
    private int topic(String name) {
        String t = name.trim().replaceFirst("^#+", "").trim();
        if (t.matches("\\d+") && topics.containsKey(Integer.parseInt(t))) {
            return Integer.parseInt(t);
        }
        for (Map.Entry<Integer, String> e : topics.entrySet()) {
            if (e.getValue().equalsIgnoreCase(t)) {
                return e.getKey();
            }
        }
        if (t.isEmpty()) {
            return 0;
        }
        topics.put(next, t);
        return next++;
    }

    private ObjectNode picTag(String tag, String xy, String pos) {
        int id = -1;
        String name = tag.trim(), model = "";
        if (name.startsWith("{")) {
            try {
                JsonNode n = M.readTree(name);
                id = n.path("id").asInt(-1);
                name = n.path("name").asText();
                model = n.path("model").asText();
            } catch (IOException e) {
                throw new Fail(400, "a picture tag is a brand id, a JSON object or text: " + tag);
            }
        } else if (name.matches("-?\\d+")) {
            id = Integer.parseInt(name);
            name = "";
        }
        if (id != -1 && !brands.containsKey(id)) {
            throw new Fail(400, "no such brand: " + id);
        }
        if (id != -1 && name.isEmpty()) {
            name = brands.get(id).path("name").asText();
        }
        String[] p = xy.trim().split("[^0-9.]+");
        if (p.length < 2) {
            throw new Fail(400, "a picture tag position is x,y: " + xy);
        }
        return o("id", id, "name", name, "model", model, "pos", pos.trim().matches("\\d+") ? Integer.parseInt(pos.trim()) : 1,
                "x", String.valueOf((int) Double.parseDouble(p[0])), "y", String.valueOf((int) Double.parseDouble(p[1])));
    }

    private Feed feed(int id) {
        Feed f = feeds.get(id);
        if (f == null) {
            throw new Fail(404, "no such feed: " + id);
        }
        return f;
    }

    private User user(int id) {
        User u = users.get(id);
        if (u == null) {
            throw new Fail(404, "no such user: " + id);
        }
        return u;
    }

    private List<Feed> feedsWhere(Predicate<Feed> p) {
        List<Feed> list = new ArrayList<>();
        for (Feed f : feeds.descendingMap().values()) {
            if (p.test(f)) {
                list.add(f);
            }
        }
        return list;
    }

    private ObjectNode feedPage(Req r, Predicate<Feed> p, int flag) {
        return page(r, feedsWhere(p), f -> feedJson(f, r.me, flag));
    }

    private int feedCount(int user) {
        return feedsWhere(f -> f.user == user).size();
    }

    private List<Feed> topicFeeds(int topic) {
        return feedsWhere(f -> f.topics.contains(topic));
    }

    private List<Feed> brandFeeds(int brand) {
        return feedsWhere(f -> f.picTags.stream().anyMatch(t -> t.path("id").asInt() == brand));
    }

    private List<Feed> eventFeeds(int event) {
        String topic = events.get(event).path("topic").asText();
        return feedsWhere(f -> f.topics.stream().anyMatch(t -> topics.get(t).equalsIgnoreCase(topic)));
    }

    private boolean matches(Feed f, String q) {
        StringBuilder text = new StringBuilder(f.content).append(' ').append(typeNames.get(f.type));
        f.topics.forEach(t -> text.append(' ').append(topics.get(t)));
        f.picTags.forEach(t -> text.append(' ').append(t.path("name").asText()).append(' ').append(t.path("model").asText()));
        return text.toString().toLowerCase(Locale.ROOT).contains(q);
    }

    /** The three newest feeds with a picture, or none when there are fewer than three. */
    private List<JsonNode> threePics(List<Feed> list, User me) {
        List<JsonNode> out = new ArrayList<>();
        for (Feed f : list) {
            if (f.pic != null && out.size() < 3) {
                out.add(feedJson(f, me, 0));
            }
        }
        return out.size() < 3 ? new ArrayList<>() : out;
    }

    private JsonNode searchTag(Req r) {
        int type = r.id("type_id");
        if (!typeNames.containsKey(type)) {
            throw new Fail(404, "no such sport type: " + type);
        }
        if (r.params.containsKey("q")) {
            // the app encodes the keyword once more before the request does
            String q = decode(r.params.get("q").get(0)).trim();
            List<JsonNode> list = new ArrayList<>();
            boolean exact = false;
            for (JsonNode b : brands.values()) {
                String name = b.path("name").asText(), cn = b.path("name_cn").asText();
                if (!q.isEmpty() && (name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)) || cn.contains(q))) {
                    list.add(tagBrand(b.path("id").asInt()));
                    exact |= name.equalsIgnoreCase(q) || cn.equals(q);
                }
            }
            if (!q.isEmpty() && !exact) {
                list.add(o("id", -1, "name", q, "logo", ""));
            }
            return node(list);
        }
        List<Integer> all = new ArrayList<>(brands.keySet()), ofType = new ArrayList<>();
        all.sort(Comparator.comparingInt(id -> -brandFeeds(id).size()));
        for (JsonNode b : brands.values()) {
            b.path("types").forEach(t -> {
                if (t.asInt() == type) {
                    ofType.add(b.path("id").asInt());
                }
            });
        }
        return o("recommend_brands", map(all.subList(0, Math.min(5, all.size())), this::tagBrand),
                "type", o("brands", map(ofType, this::tagBrand)));
    }

    // ---------------------------------------------------------------- discovery and friends

    private ArrayNode suggest(Req r, User me) {
        String q = r.text("q").toLowerCase(Locale.ROOT), type = r.text("type");
        List<JsonNode> list = new ArrayList<>();
        if (type.equals("user")) {
            for (User u : users.values()) {
                if (u.nickname.toLowerCase(Locale.ROOT).contains(q)) {
                    list.add(relationInfo(u, me));
                }
            }
        } else {
            for (JsonNode b : brands.values()) {
                int id = b.path("id").asInt();
                if ((b.path("name").asText() + " " + b.path("name_cn").asText()).toLowerCase(Locale.ROOT).contains(q)) {
                    list.add(o("id", id, "name", b.path("name").asText(), "icon", url("/icon/brand-" + id + ".png"),
                            "count", brandFeeds(id).size(), "source", "brand"));
                }
            }
            for (JsonNode e : events.values()) {
                int id = e.path("id").asInt();
                if (e.path("name").asText().toLowerCase(Locale.ROOT).contains(q)) {
                    list.add(o("id", id, "name", e.path("name").asText(), "icon", url("/icon/event-" + id + ".png"),
                            "count", eventFeeds(id).size(), "source", "event"));
                }
            }
            for (Map.Entry<Integer, String> t : topics.entrySet()) {
                if (t.getValue().toLowerCase(Locale.ROOT).contains(q)) {
                    list.add(o("id", t.getKey(), "name", t.getValue(), "icon", "",
                            "count", topicFeeds(t.getKey()).size(), "source", "keyword"));
                }
            }
        }
        return (ArrayNode) node(list);
    }

    private ObjectNode plaza(User me) {
        List<Integer> ids = new ArrayList<>(topics.keySet());
        ids.sort(Comparator.comparingInt(id -> -topicFeeds(id).size()));
        List<JsonNode> big = new ArrayList<>(), small = new ArrayList<>(), tags = new ArrayList<>();
        for (int id : ids) {
            List<Feed> withPic = feedsWhere(f -> f.pic != null && f.topics.contains(id));
            if (!withPic.isEmpty() && big.size() < 3) {
                big.add(o("name", topics.get(id), "desc", posts(topicFeeds(id).size()),
                        "pic", url(withPic.get(0).pic), "link_type", "tag", "link_value", String.valueOf(id)));
            }
            if (withPic.size() >= 3) {
                tags.add(o("id", id, "name", topics.get(id), "feeds", threePics(withPic, me)));
            }
        }
        for (Feed f : feedsWhere(f -> f.pic != null)) {
            if (small.size() < 4) {
                small.add(o("name", users.get(f.user).nickname, "desc", f.content, "pic", url(f.small),
                        "link_type", "feed", "link_value", String.valueOf(f.id)));
            }
        }
        return o("big", big, "small", small, "tags", tags);
    }

    private ObjectNode socialFriends(Req r, User me) {
        List<JsonNode> onApp = new ArrayList<>(), offApp = new ArrayList<>();
        for (Map.Entry<String, String[]> o : me.oauth.entrySet()) {
            for (JsonNode f : ref.path("social_friends").path(o.getKey()).path(o.getValue()[0])) {
                User u = oauthUser(o.getKey(), f.path("uid").asText());
                if (u != null && u != me) {
                    onApp.add(relationInfo(u, me));
                } else if (u == null) {
                    offApp.add(o("nickname", f.path("nickname").asText(), "desc", f.path("desc").asText(),
                            "avatar", url("/icon/social-" + f.path("uid").asText().replaceAll("[^A-Za-z0-9_-]", "") + ".png")));
                }
            }
        }
        List<JsonNode> all = new ArrayList<>(onApp);
        all.addAll(offApp);
        ObjectNode n = page(r, all, x -> x);
        List<JsonNode> users = new ArrayList<>(), social = new ArrayList<>();
        n.path("values").forEach(x -> (x.has("id") ? users : social).add(x));
        n.remove("values");
        n.put("user_count", onApp.size());
        n.put("social_user_count", offApp.size());
        n.put("users", node(users));
        n.put("social_users", node(social));
        return n;
    }

    /** Groups of people to follow: social contacts on the app first, then popular users. */
    private ObjectNode recommend(Req r, User me) {
        String platform = r.s("type") == null ? "weibo" : r.s("type");
        List<Object[]> rows = new ArrayList<>();
        List<User> seen = new ArrayList<>();
        seen.add(me);
        String[] account = me.oauth.get(platform);
        for (JsonNode f : account == null ? M.createArrayNode()
                : ref.path("social_friends").path(platform).path(account[0])) {
            User u = oauthUser(platform, f.path("uid").asText());
            if (u != null && !seen.contains(u) && !follows(me.id, u.id)) {
                rows.add(new Object[] {"Friends from your social account", u});
                seen.add(u);
            }
        }
        List<User> hot = new ArrayList<>(users.values());
        hot.sort(Comparator.comparingInt(u -> -fans(u.id).size()));
        for (User u : hot) {
            if (!seen.contains(u) && !follows(me.id, u.id)) {
                rows.add(new Object[] {"Popular", u});
            }
        }
        ObjectNode n = page(r, rows, row -> o("group", row[0], "user", relationInfo((User) row[1], me)));
        List<JsonNode> groups = new ArrayList<>();
        for (JsonNode row : n.path("values")) {
            ObjectNode last = groups.isEmpty() ? null : (ObjectNode) groups.get(groups.size() - 1);
            if (last == null || !last.path("name").equals(row.path("group"))) {
                last = o("name", row.path("group"), "users", M.createArrayNode());
                groups.add(last);
            }
            ((ArrayNode) last.path("users")).add(row.path("user"));
        }
        n.put("values", node(groups));
        return n;
    }

    // ---------------------------------------------------------------- JSON shapes

    static ObjectNode o(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) {
            n.put((String) kv[i], node(kv[i + 1]));
        }
        return n;
    }

    static JsonNode node(Object v) {
        if (v == null) {
            return NullNode.getInstance();
        } else if (v instanceof JsonNode) {
            return (JsonNode) v;
        } else if (v instanceof String) {
            return TextNode.valueOf((String) v);
        } else if (v instanceof Boolean) {
            return BooleanNode.valueOf((Boolean) v);
        } else if (v instanceof Long) {
            return LongNode.valueOf((Long) v);
        } else if (v instanceof Integer) {
            return IntNode.valueOf((Integer) v);
        } else if (v instanceof Collection) {
            ArrayNode a = M.createArrayNode();
            for (Object x : (Collection<?>) v) {
                a.add(node(x));
            }
            return a;
        }
        throw new IllegalArgumentException("no JSON for " + v);
    }

    private static <T> List<JsonNode> map(List<T> list, Function<T, JsonNode> f) {
        List<JsonNode> out = new ArrayList<>();
        list.forEach(x -> out.add(f.apply(x)));
        return out;
    }

    /** {has_more, values} for offset and limit (default 30). */
    private static <T> ObjectNode page(Req r, List<T> all, Function<T, JsonNode> f) {
        int offset = Math.max(0, r.i("offset", 0)), limit = r.i("limit", 30);
        limit = limit <= 0 ? 30 : Math.min(limit, 1000);
        List<T> sub = offset >= all.size() ? Collections.emptyList() : all.subList(offset, Math.min(all.size(), offset + limit));
        return o("has_more", offset + limit < all.size(), "values", map(sub, f));
    }

    private String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    /** Points every text starting with / in reference data at this server. */
    private JsonNode absolute(JsonNode n) {
        for (Map.Entry<String, JsonNode> e : iterable(n.getFields())) {
            if (e.getValue().isTextual() && e.getValue().asText().startsWith("/")) {
                e.setValue(TextNode.valueOf(url(e.getValue().asText())));
            } else if (e.getValue().isObject()) {
                absolute(e.getValue());
            }
        }
        return n;
    }

    private static <T extends JsonNode> T copy(JsonNode n) {
        return M.valueToTree(n);
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> it) {
        return () -> it;
    }

    private static void index(JsonNode list, Map<Integer, JsonNode> into) {
        list.forEach(n -> into.put(n.path("id").asInt(), n));
    }

    private String avatar(User u, boolean small) {
        return url(u.avatar == null ? "/icon/avatar-" + u.id + ".png" : small ? u.avatarSmall : u.avatar);
    }

    private ObjectNode userRef(User u, User me) {
        return o("id", u.id, "nickname", u.nickname, "avatar", avatar(u, false), "avatar_small", avatar(u, true),
                "relationship", relationship(me, u));
    }

    private ObjectNode userInfo(User u, User me) {
        boolean self = u == me, showSex = self || u.privSex == 1, showAge = self || u.privAge == 1;
        String age = u.birthday.isEmpty() ? null : age(u.birthday);
        ObjectNode n = userRef(u, me);
        n.putAll(o("sign", u.sign, "verify", u.verify, "mobile", self ? u.mobile : "", "score", u.score, "medal", u.medal,
                "created_at", u.created, "feed_count", feedCount(u.id), "fans_count", fans(u.id).size(),
                "follow_count", following(u.id).size(), "is_register", false, "weibo_guide", false,
                "area", u.areaId == 0 ? null : o("id", u.areaId, "fullname", areas.get(u.areaId)),
                "fav", map(u.fav, this::sportType),
                "data", o("sex", showSex ? u.sex : 0, "birthday", showAge ? u.birthday : "",
                        "age", showAge && age != null ? age : "", "height", u.height, "weight", u.weight,
                        "privacy", o("sex", u.privSex, "age", u.privAge, "im", u.privIm))));
        return n;
    }

    private ObjectNode relationInfo(User u, User me) {
        return o("id", u.id, "nickname", u.nickname, "avatar", avatar(u, false), "desc", u.sign,
                "feed_count", feedCount(u.id), "fans_count", fans(u.id).size(), "follow_count", following(u.id).size(),
                "relationship", relationship(me, u), "feeds", threePics(feedsWhere(f -> f.user == u.id), me));
    }

    private ObjectNode sportType(int id) {
        return o("id", id, "name", typeNames.get(id), "icon", url("/icon/type-" + id + ".png"),
                "icon_grey", url("/icon/type-" + id + "-grey.png"));
    }

    private ObjectNode template(int id) {
        JsonNode t = templates.get(id);
        return o("id", id, "name", t.path("name").asText(), "watermark", url("/icon/template-" + id + ".png"),
                "watermark_width", t.path("watermark_width").asInt(), "watermark_height", t.path("watermark_height").asInt());
    }

    private ObjectNode tagBrand(int id) {
        return o("id", id, "name", brands.get(id).path("name").asText(), "logo", url("/icon/brand-" + id + ".png"));
    }

    private ObjectNode brand(int id) {
        JsonNode b = brands.get(id);
        if (b == null) {
            throw new Fail(404, "no such brand: " + id);
        }
        List<String> types = new ArrayList<>();
        b.path("types").forEach(t -> types.add(typeNames.get(t.asInt())));
        ObjectNode n = tagBrand(id);
        n.putAll(o("name_cn", b.path("name_cn").asText(), "country", b.path("country").asText(),
                "types", String.join(", ", types), "description", b.path("description").asText(),
                "count", brandFeeds(id).size()));
        return n;
    }

    private ObjectNode event(int id, User me) {
        JsonNode e = events.get(id);
        if (e == null) {
            throw new Fail(404, "no such event: " + id);
        }
        List<Feed> list = eventFeeds(id);
        return o("id", id, "name", e.path("name").asText(), "icon", url("/icon/event-" + id + ".png"),
                "logo", url("/icon/event-" + id + "-logo.png"), "description", e.path("description").asText(),
                "jumpurl", url(e.path("jumpurl").asText()), "enddate_str", "until " + e.path("enddate").asText(),
                "count_str", posts(list.size()), "feeds", threePics(list, me));
    }

    private ObjectNode feedJson(Feed f, User me, int flag) {
        List<Integer> likers = new ArrayList<>(f.likes.keySet());
        Collections.reverse(likers);
        List<JsonNode> liked = map(likers.subList(0, Math.min(8, likers.size())), id -> {
            User u = users.get(id);
            return o("id", u.id, "nickname", u.nickname, "avatar", avatar(u, false), "avatar_small", avatar(u, true));
        });
        List<Comment> last = f.comments.subList(Math.max(0, f.comments.size() - 3), f.comments.size());
        return o("id", f.id, "cat", f.cat, "flag", flag, "content", f.content, "created_at", ago(f.time),
                "type", sportType(f.type), "user", userRef(users.get(f.user), me),
                "pic", o("url", f.pic == null ? "" : url(f.pic), "url_small", f.small == null ? "" : url(f.small)),
                "pics", map(f.morePics, x -> TextNode.valueOf(url(x))), "pic_width", f.width, "pic_height", f.height,
                "pic_tags", f.picTags, "tags", map(f.topics, t -> o("id", t, "name", topics.get(t))),
                "liked", me != null && f.likes.containsKey(me.id), "like_count", f.likes.size(), "liked_users", liked,
                "comment_count", f.comments.size(), "comments", map(last, c -> comment(c, me)),
                "video", f.video == null ? null : o("url", url(f.video), "seconds", String.valueOf(f.seconds)),
                "template", f.template == 0 ? null : template(f.template), "template_data", f.templateData);
    }

    /** A feed page with the ad of the data file on top. */
    private ObjectNode withAd(ObjectNode page) {
        page.put("ad", absolute(copy(ref.path("ad"))));
        return page;
    }

    private ObjectNode comment(Comment c, User me) {
        return o("id", c.id, "content", c.content, "created_at", c.time / 1000, "user", userRef(users.get(c.user), me),
                "touser", c.to == 0 ? null : userRef(users.get(c.to), me));
    }

    private ObjectNode dynamic(Act a, User me) {
        User by = users.get(a.actor), target = users.get(a.target);
        Feed f = feeds.get(a.feed);
        String who = link(by), whose = target == me ? "your" : link(target) + "'s";
        List<JsonNode> pics = new ArrayList<>();
        if (f != null && (f.small != null || a.type.equals("comment"))) {
            pics.add(o("feed_id", f.id, "pic", f.small == null ? "" : url(f.small)));
        }
        String type = a.type, content;
        if (type.equals("like")) {
            content = who + " liked " + whose + " post";
        } else if (type.equals("comment")) {
            boolean related = f.user == me.id || f.comments.stream().anyMatch(c -> c.user == me.id);
            type = related ? "related_comment" : "comment";
            content = who + " commented on " + whose + " post";
        } else if (type.equals("new_feed")) {
            content = who + " posted something new";
        } else {
            content = who + " started following " + (target == me ? "you" : link(target));
        }
        return o("type", type, "byuser", userRef(by, me), "content", content, "sub_content", a.text == null ? "" : a.text,
                "created_at", a.time / 1000, "pics", pics);
    }

    private static String link(User u) {
        return "<a href=\"user/" + u.id + "\">" + u.nickname.replace("&", "&amp;").replace("<", "&lt;") + "</a>";
    }

    private static String posts(int n) {
        return n + (n == 1 ? " post" : " posts");
    }

    private static String ago(long time) {
        long min = (System.currentTimeMillis() - time) / 60000;
        return min < 1 ? "just now" : min < 60 ? min + " min ago" : min < 24 * 60 ? min / 60 + " h ago"
                : new SimpleDateFormat("M-d").format(new Date(time));
    }

    private static String clock(long time) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }

    // ---------------------------------------------------------------- pictures

    /** Stores a picture; returns {path, thumbnail path, width, height} (0 when it cannot be read). */
    private String[] storePicture(byte[] data) {
        boolean png = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P';
        boolean gif = data.length > 3 && data[0] == 'G' && data[1] == 'I';
        int id = next++;
        String name = id + (png ? ".png" : gif ? ".gif" : ".jpg"), small = name;
        files.put(name, data);
        int w = 0, h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
                int max = Math.max(w, h);
                if (max > 240) {
                    BufferedImage t = new BufferedImage(Math.max(1, w * 240 / max), Math.max(1, h * 240 / max),
                            BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = t.createGraphics();
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    g.drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
                    g.dispose();
                    small = id + "_s.jpg";
                    files.put(small, png(t, "jpg"));
                }
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            // not a picture this JDK can read: it is served as it came, also as its own thumbnail
        }
        return new String[] {"/files/" + name, "/files/" + small, String.valueOf(w), String.valueOf(h)};
    }

    /** A solid square for the icon, logo, avatar and watermark paths this server hands out. */
    private Blob icon(String path) {
        if (!path.matches("/icon/[A-Za-z0-9_-]+\\.png")) {
            throw new Fail(404, "no such icon: " + path);
        }
        byte[] b = files.get(path);
        if (b == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            String type = path.replaceAll("/icon/type-(\\d+)(-grey)?\\.png", "$1");
            // a sport type's hue follows its id, neighbours far apart, so the types' icons stand apart
            float hue = !type.equals(path)
                    ? Integer.parseInt(type) * 3 / (float) typeNames.size()
                    : (path.hashCode() & 0xff) / 255f;
            g.setColor(path.contains("grey") ? Color.LIGHT_GRAY : Color.getHSBColor(hue, 0.55f, 0.8f));
            g.fillRect(0, 0, 64, 64);
            if (!type.equals(path)) {
                // a sport type's tile shows its icon alone, so the icon carries the type's name
                String name = String.valueOf(typeNames.get(Integer.parseInt(type)));
                Color c = g.getColor();
                g.setColor(c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 150000
                        ? new Color(0x212121) : Color.WHITE);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                Font font = new Font(Font.SANS_SERIF, Font.BOLD, 14);
                while (g.getFontMetrics(font).stringWidth(name) > 60) {
                    font = font.deriveFont(font.getSize2D() - 1);
                }
                g.setFont(font);
                FontMetrics m = g.getFontMetrics();
                g.drawString(name, (64 - m.stringWidth(name)) / 2, (64 - m.getHeight()) / 2 + m.getAscent());
            }
            g.dispose();
            b = png(img, "png");
            files.put(path, b);
        }
        return new Blob("image/png", b);
    }

    private static byte[] png(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
