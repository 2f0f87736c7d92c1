// Stand-in for the app's API server: a small working server on the JDK's HTTP server, with data from catalog.json and from what the app sends.
package server;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.RSAPublicProto;
import com.base.model.proto.RSARequestProto;
import com.base.model.proto.UserProto;
import com.galvivo.utils.encrypt.AESUtl;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

/**
 * The app's API server on loopback: JSON envelopes {code, message, data}, form posts, protobuf
 * ApiResult replies, the AES/RSA secured calls (/api/proto/v5/*) and the RSA key exchange, the
 * watch-together room socket (RoomSocket) and the media, images, skins and pages it hands out.
 * State lives in memory; every handler runs under one lock.
 */
public class StubServer {

    static final Gson GSON = new Gson();
    private static StubServer current;

    final Object lock = new Object();
    private final Map<String, Function<Req, Reply>> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    RoomSocket socket;
    String base;
    private RSAPrivateCrtKey privateKey;
    private String publicKey;

    private JsonObject catalog;
    private final Map<Integer, JsonObject> dramas = new LinkedHashMap<>();
    // short videos beyond the dramas (copies of a short drama under their own id and name): only the short feed and a ranking with "shorts" list them
    private final List<JsonObject> moreShorts = new ArrayList<>();
    // what the app sent
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> history = new HashMap<>();
    private final List<JsonObject> favorites = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> danmu = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, JsonObject> confirmCodes = new HashMap<>();
    final Map<Long, ChatRoomProto.ChatRoomAdd> rooms = new LinkedHashMap<>();
    private int nextId = 1000;

    /** Starts the server on the port (0: a free loopback port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        StubServer s = new StubServer();
        s.open(port);
        current = s;
        return s.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current.socket.close();
            current = null;
        }
    }

    private static final Map<String, Integer> failing = new HashMap<>();

    /** Makes the next {@code times} requests to the path answer 500; returns how many failures set before were left unused. */
    public static synchronized int failNext(String path, int times) {
        Integer left = failing.put(path, times);
        return left == null ? 0 : left;
    }

    private static synchronized boolean failNow(String path) {
        Integer left = failing.get(path);
        return left != null && left > 0 && failing.put(path, left - 1) != null;
    }

    /** Serves another value (JSON text) under a key of the running server's global config. */
    public static synchronized void setConfig(String key, String json) {
        synchronized (current.lock) {
            current.catalog.getAsJsonObject("config").add(key, JsonParser.parseString(json));
        }
    }

    /** The room socket's port of the running server, or -1. */
    public static synchronized int socketPort() {
        return current == null ? -1 : current.socket.port();
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stub API server at http://localhost:" + port + " (room socket port " + socketPort() + ")");
    }

    private void open(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        socket = new RoomSocket(this, loopback);
        try {
            byte[] der = Base64.getMimeDecoder().decode(new String(resource("stub-rsa-private.pk8.b64"), StandardCharsets.US_ASCII).trim());
            KeyFactory kf = KeyFactory.getInstance("RSA");
            privateKey = (RSAPrivateCrtKey) kf.generatePrivate(new PKCS8EncodedKeySpec(der));
            publicKey = Base64.getEncoder().encodeToString(kf.generatePublic(
                    new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())).getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        loadCatalog();
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** A file next to the sources (stubs/server/, or -Dstub.dir), else on the class path beside this class. */
    static byte[] resource(String name) throws IOException {
        for (String d : new String[]{System.getProperty("stub.dir"), "stubs/server", "../stubs/server"}) {
            if (d != null && new File(d, name).isFile()) {
                return Files.readAllBytes(new File(d, name).toPath());
            }
        }
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            return in.readAllBytes();
        }
    }

    private void loadCatalog() throws IOException {
        catalog = JsonParser.parseString(new String(resource("catalog.json"), StandardCharsets.UTF_8).replace("${base}", base)).getAsJsonObject();
        for (JsonElement e : catalog.getAsJsonArray("dramas")) {
            JsonObject d = e.getAsJsonObject();
            int id = d.get("id").getAsInt(), episodes = d.get("episodes").getAsInt(), vid = id * 1000;
            String img = base + "/img/" + d.get("color").getAsString() + ".png";
            d.add("coverImage", obj("path", img, "thumbnailPath", img + "?w=120"));
            d.addProperty("season", episodes > 1);
            JsonArray videos = new JsonArray();
            for (JsonElement se : catalog.getAsJsonArray("sources")) {
                String source = se.getAsJsonObject().get("source").getAsString();
                for (int ep = 1; ep <= episodes; ep++) {
                    videos.add(obj("id", ++vid, "dramaId", id, "episode", ep, "season", 1, "title", episodes > 1 ? "第" + ep + "集" : "正片",
                            "titleOld", String.valueOf(ep), "source", source, "sourceCn", se.getAsJsonObject().get("sourceCn"),
                            "path", source + "/" + id + "/" + ep));
                }
            }
            d.add("videos", videos);
            d.add("downloads", videos.deepCopy());
            dramas.put(id, d);
        }
        for (JsonElement e : catalog.getAsJsonArray("shortVideos")) {
            JsonObject d = dramas.get(e.getAsJsonObject().get("like").getAsInt()).deepCopy();
            e.getAsJsonObject().entrySet().forEach(kv -> d.add(kv.getKey(), kv.getValue()));
            moreShorts.add(d);
        }
        catalog.getAsJsonObject("config").add("config.search.words", obj("words", catalog.get("hotWords")));
    }

    // ---------------------------------------------------------------- plumbing

    /** One request: its query, form and JSON body parameters (the JSON body also in json), headers. */
    static class Req {
        String path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        byte[] body;
        HttpExchange ex;

        String get(String k, String def) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(params.get(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    record Reply(int status, String type, byte[] body) {
    }

    static final Reply NONE = new Reply(404, "text/plain", new byte[0]);

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.ex = ex;
            r.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            r.body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(r.body, StandardCharsets.UTF_8), r.params);
            } else if (type.startsWith("application/json") && r.body.length > 0) {
                r.json = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
                putAll(r.json, r.params);
            }
            Function<Req, Reply> route = failNow(r.path) ? q -> new Reply(500, "text/plain", new byte[0]) : routes.get(r.path);
            for (Map.Entry<String, Function<Req, Reply>> e : routes.entrySet()) {
                String k = e.getKey();
                if (route == null && k.endsWith("/*") && r.path.startsWith(k.substring(0, k.length() - 1))) {
                    route = e.getValue();
                }
            }
            if (route == null) {
                reply = new Reply(404, "text/plain", ("no route " + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (lock) {
                    reply = route.apply(r);
                }
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.status() == 302) {
            ex.getResponseHeaders().set("Location", new String(reply.body(), StandardCharsets.UTF_8));
        }
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            int step = ex.getRequestURI().getPath().startsWith("/slow/") ? 8 * 1024 : Math.max(1, reply.body().length);
            for (int i = 0; i < reply.body().length; i += step) {
                out.write(reply.body(), i, Math.min(step, reply.body().length - i));
                if (step < reply.body().length) {
                    out.flush();
                    java.util.concurrent.locks.LockSupport.parkNanos(50_000_000L);
                }
            }
        }
    }

    private static void parseQuery(String q, Map<String, String> into) {
        for (String pair : q == null || q.isEmpty() ? new String[0] : q.split("&")) {
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void putAll(JsonObject o, Map<String, String> into) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            into.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
    }

    /** A JSON object of key/value pairs (values as Gson turns them into JSON). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static Reply text(String type, String s) {
        return new Reply(200, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(JsonElement o) {
        return text("application/json; charset=utf-8", o.toString());
    }

    static Reply env(int code, String message, Object data) {
        return json(obj("code", code, "message", message, "data", data));
    }

    static Reply ok(Object data) {
        return env(200, "ok", data);
    }

    static Reply notFound(String what) {
        return env(404, what + "不存在", null);
    }

    /** {code, message, list} as the list pages read it. */
    static Reply listReply(List<?> list) {
        return json(obj("code", 200, "message", "ok", "list", list));
    }

    static Reply proto(int code, String message, byte[] data) {
        return new Reply(200, "application/x-protobuf", ApiResultProto.ApiResult.newBuilder().setCode(code)
                .setMessage(message).setData(ByteString.copyFrom(data)).build().toByteArray());
    }

    private byte[] rsaDecrypt(String base64) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        return rsa.doFinal(Base64.getDecoder().decode(base64.trim()));
    }

    /** A secured call: RSA-wrapped session key in the header, AES body in, AES JSON data out. */
    private void secure(String path, Function<Req, Object> handler) {
        routes.put(path, r -> {
            String key;
            try {
                key = new String(rsaDecrypt(r.header(System.getProperty("galvivo.security.key.name", "X-Session-Key"))), StandardCharsets.UTF_8);
                putAll(JsonParser.parseString(AESUtl.decrypt(key, new String(r.body, StandardCharsets.UTF_8))).getAsJsonObject(), r.params);
            } catch (Exception e) {
                return proto(403, "bad session key or body: " + e, new byte[0]);
            }
            Object data = handler.apply(r);
            try {
                return data instanceof Reply ? (Reply) data : proto(200, "ok", AESUtl.encrypt(key, GSON.toJson(data)).getBytes(StandardCharsets.UTF_8));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void route(String path, Function<Req, Reply> handler) {
        routes.put(path, handler);
    }

    /** A route that needs a known token (header "token"); code 401 otherwise. */
    private void userRoute(String path, java.util.function.BiFunction<Req, JsonObject, Reply> handler) {
        routes.put(path, r -> {
            JsonObject u = user(r);
            return u == null ? env(401, "请先登录", null) : handler.apply(r, u);
        });
    }

    private int newId() {
        return ++nextId;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    // ---------------------------------------------------------------- catalogue

    /** Dramas by type (typeId1 / typeId) and keyword (searchKeys / keyword) over name, actor, brief and tags. */
    private List<JsonObject> dramaList(Req r) {
        String typeId = r.get("typeId1", r.params.get("typeId"));
        String kw = r.get("searchKeys", r.params.get("keyword"));
        return dramas.values().stream()
                .filter(d -> typeId == null || d.get("typeId").getAsString().equals(typeId))
                .filter(d -> kw == null || (d.get("name").getAsString() + " " + d.get("actor").getAsString() + " " + d.get("brief").getAsString()
                        + " " + d.get("keyword").getAsString()).toLowerCase(Locale.ROOT).contains(kw.trim().toLowerCase(Locale.ROOT)))
                .collect(Collectors.toList());
    }

    static <T> List<T> page(List<T> all, Req r, int defSize) {
        int size = Math.max(1, r.num("pageSize", r.num("pagesize", defSize)));
        int from = (Math.max(1, r.num("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The drama as the app reads it, with the caller's favourite of it. */
    private JsonObject drama(int id, JsonObject user) {
        JsonObject d = dramas.containsKey(id) ? dramas.get(id).deepCopy() : null;
        if (d != null) {
            JsonArray fav = new JsonArray();
            favorites.stream().filter(f -> user != null && f.get("dramaId").getAsInt() == id && f.get("userId").equals(user.get("userId")))
                    .forEach(f -> fav.add(obj("id", f.get("id"))));
            d.add("userFavorite", fav);
        }
        return d;
    }

    /** RespDrama: {code, message, data: {list, total}}. */
    private Reply respDrama(List<JsonObject> all, Req r, int size) {
        return ok(obj("list", page(all, r, size), "total", all.size()));
    }

    private List<JsonObject> ranking(int id) {
        JsonObject k = find("rankings", "id", id);
        return k == null ? new ArrayList<>() : java.util.stream.Stream.concat(dramas.values().stream(), k.has("shorts") ? moreShorts.stream() : java.util.stream.Stream.empty())
                .filter(d -> !k.has("typeId") || d.get("typeId").equals(k.get("typeId")))
                .sorted(Comparator.comparingInt((JsonObject d) -> d.get(k.get("order").getAsString()).getAsInt()).reversed())
                .collect(Collectors.toList());
    }

    /** Other dramas of the same kind (short dramas with short dramas, the rest with the rest). */
    private List<JsonObject> recommend(Req r) {
        JsonObject d = dramas.get(r.num("id", -1));
        return dramas.values().stream().filter(o -> o != d && (d == null || o.get("typeId").equals(d.get("typeId"))
                || o.get("typeId").getAsInt() != 40 && d.get("typeId").getAsInt() != 40)).collect(Collectors.toList());
    }

    private JsonObject find(String array, String key, int id) {
        for (JsonElement e : catalog.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- users and points

    JsonObject user(Req r) {
        String token = r.header("token") != null ? r.header("token") : r.params.get("token");
        return token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
    }

    private static String hash(String s) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject userModel(JsonObject u) {
        return obj("user", obj("userId", u.get("userId"), "userName", u.get("userName"), "nickName", u.get("nickName"), "avatar", u.get("avatar")),
                "avatar", obj("url", u.get("avatar")));
    }

    private void addPoints(JsonObject u, int points, String title) {
        u.addProperty("points", u.get("points").getAsInt() + points);
        u.getAsJsonArray("pointsLog").add(obj("time", System.currentTimeMillis() / 1000, "title", title,
                "points", Math.abs(points), "type", points >= 0 ? 1 : 2));
    }

    /** Exchanges points for goods: 5001 when the balance is short. */
    private Reply exchange(JsonObject u, int goodsId) {
        JsonObject g = find("goods", "goods_id", goodsId);
        if (g == null) {
            return notFound("商品");
        }
        if (u.get("points").getAsInt() < g.get("points").getAsInt()) {
            return env(5001, "积分不足", u.get("points"));
        }
        addPoints(u, -g.get("points").getAsInt(), "兑换 " + g.get("title").getAsString());
        u.getAsJsonArray("rights").add(g.get("right"));
        return env(200, "兑换成功", u.get("points"));
    }

    // ---------------------------------------------------------------- rooms (shared with RoomSocket)

    ChatRoomProto.ChatRoomVO roomVO(long id) {
        ChatRoomProto.ChatRoomAdd a = rooms.get(id);
        if (a == null) {
            return null;
        }
        RoomSocket.RoomState state = socket.state(id);
        return ChatRoomProto.ChatRoomVO.newBuilder().setId(id).setRoomName(a.getRoomName())
                .setRoomDesc(a.getRoomDesc()).setVideoId(a.getVideoId()).setVideoCover(a.getVideoCover())
                .setPlaySource(a.getPlaySource()).setVideoNum(state.videoNum > 0 ? state.videoNum : a.getVideoNum())
                .setCreatorId(a.getCreatorId()).setUserName(a.getUserName()).setUserHeadImg(a.getUserHeadImg()).setHavePwd(!a.getRoomPwd().isEmpty())
                .setVideoProgress(state.progress).setOnlineNumber(state.members.size())
                .addUserList(UserProto.UserList.newBuilder().addAllUser(state.members.values())).build();
    }

    /** A protobuf room call: the handler parses the body; a body it cannot parse gets 400. */
    private void roomRoute(String path, ProtoHandler handler) {
        route(path, r -> {
            try {
                return handler.handle(r.body);
            } catch (IOException e) {
                return proto(400, "bad body", new byte[0]);
            }
        });
    }

    interface ProtoHandler {
        Reply handle(byte[] body) throws IOException;
    }

    // ---------------------------------------------------------------- messages

    private JsonObject feedbackItem(String content, String tag) {
        return obj("id", newId(), "content", content, "createTime", now(), "tag", tag, "read", false, "replyState", 0, "replies", new JsonArray());
    }

    private JsonObject feedbackById(int id) {
        return feedback.stream().filter(f -> f.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    /** The replies to the user's feedback, newest first, as FeedbackReplyInfo. */
    private List<JsonObject> feedbackReplies(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : feedback) {
            JsonObject origin = f.deepCopy();
            origin.remove("replies");
            for (JsonElement reply : f.get("owner").equals(u.get("userId")) ? f.getAsJsonArray("replies") : new JsonArray()) {
                out.add(0, obj("replyFeedback", reply, "originalFeedback", origin));
            }
        }
        return out;
    }

    /** Replies by others to the user's comments, newest first, as CommentReplyInfo. */
    private List<JsonObject> commentReplies(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            for (JsonObject origin : comments) {
                if (c.get("replyId").getAsInt() == origin.get("id").getAsInt() && origin.get("owner").equals(u.get("userId"))
                        && !c.get("owner").equals(u.get("userId"))) {
                    out.add(0, obj("replyComment", c, "originComment", origin));
                }
            }
        }
        return out;
    }

    private static long unread(List<JsonObject> infos, String key) {
        return infos.stream().filter(i -> !i.getAsJsonObject(key).get("read").getAsBoolean()).count();
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // start
        route("/api/app/domain", r -> json(obj("enabled", true, "domain", base)));
        route("/api/config/global", r -> ok(catalog.get("config")));
        route("/api/plugin/getPlugin.do", r -> {
            JsonObject v = "watchTogether".equals(r.params.get("key"))
                    ? obj("watchSearchStart", 1, "watchSearchHttpUrl", base, "watchSearchSocketUrl", "http://localhost:" + socket.port())
                    : "pointService".equals(r.params.get("key")) ? obj("enable", 1, "serviceUrl", base) : null;
            return v == null ? notFound("插件") : ok(obj("kValue", v.toString()));
        });
        route("/api/ex/v3/config/cateList", r -> ok(catalog.get("categories")));
        route("/api/ex/v3/stat/event", r -> {
            events.add(GSON.toJsonTree(r.params).getAsJsonObject());
            return ok(events.size());
        });
        // the sign is RSA(public key, timestamp + randomStr); the reply cuts the public key into 4
        // parts with a decoy at the index the app's settings give (rsa.index, 2)
        route("/api/proto/v5/rsa/exchange", r -> {
            try {
                RSARequestProto.RSARequest q = RSARequestProto.RSARequest.parseFrom(r.body);
                if (!new String(rsaDecrypt(q.getSign()), StandardCharsets.UTF_8).equals(q.getTimestamp() + q.getRandomStr())) {
                    return proto(403, "bad sign", new byte[0]);
                }
            } catch (Exception e) {
                return proto(400, "bad request: " + e, new byte[0]);
            }
            int n = publicKey.length();
            List<String> parts = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                parts.add(publicKey.substring(n * i / 4, n * (i + 1) / 4));
            }
            byte[] decoy = new byte[n * 3 / 16];
            random.nextBytes(decoy);
            parts.add(Math.min(Math.max(Integer.getInteger("stub.rsa.index", 2), 1), 4) - 1, Base64.getEncoder().encodeToString(decoy));
            return proto(200, "ok", RSAPublicProto.RSAPublic.newBuilder().setStr1(parts.get(0)).setStr2(parts.get(1))
                    .setStr3(parts.get(2)).setStr4(parts.get(3)).setStr5(parts.get(4)).build().toByteArray());
        });

        // dramas (secured)
        secure("/api/proto/v5/drama/getDetail", r -> {
            JsonObject d = drama(r.num("id", -1), user(r));
            return d == null ? proto(404, "剧集不存在", new byte[0]) : d;
        });
        secure("/api/proto/v5/drama/recommend", r -> page(recommend(r), r, 9));
        secure("/api/proto/v5/drama/search", r -> page(dramaList(r), r, 20));
        secure("/api/proto/v5/rank/dramaList", r -> page(ranking(r.num("id", 1)), r, 20));
        // an episode path "source/dramaId/episode" becomes this server's HLS address; a full URL stays; one under /go/ is marked to be followed
        secure("/api/proto/v5/videoUsableUrl", r -> {
            String path = URLDecoder.decode(r.get("playUrl", ""), StandardCharsets.UTF_8);
            String[] s = path.split("/");
            boolean known = s.length == 3 && s[0].equals(r.get("vodPlayFrom", s[0])) && dramas.containsKey(Integer.parseInt("0" + s[1].replaceAll("\\D", "")));
            boolean ok = known || path.matches("https?://.+");
            return obj("isSuccess", ok, "isNeedRedirect", !known && path.startsWith(base + "/go/"),
                    "playUrl", known ? base + "/media/" + s[1] + "/" + s[0] + "/" + s[2] + ".m3u8" : ok ? path : "",
                    "message", ok ? "ok" : "无法解析 " + path);
        });

        // dramas (JSON)
        route("/api/ex/v3/drama/getDetail", r -> {
            JsonObject d = drama(r.num("id", -1), user(r));
            return d == null ? notFound("剧集") : ok(d);
        });
        route("/api/v3/drama/list", r -> respDrama(dramaList(r), r, 20));
        route("/api/v3/drama/getShortVideo", r -> respDrama(java.util.stream.Stream.concat(dramaList(r).stream(), moreShorts.stream()).collect(Collectors.toList()), r, 20));
        route("/api/ex/v3/security/drama/recommend", r -> respDrama(recommend(r), r, 9));
        route("/api/v3/drama/getCategory", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : catalog.getAsJsonArray("categories")) {
                JsonElement type = e.getAsJsonObject().get("typeId");
                a.add(obj("id", type, "name", e.getAsJsonObject().get("name"), "type", 1,
                        "count", dramas.values().stream().filter(d -> d.get("typeId").equals(type)).count()));
            }
            return ok(a);
        });
        // home feed sections of a regular tag: one per drama category, card styles 1, 3, 5, 7
        route("/api/v3/drama/getSections", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : catalog.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("mode").getAsInt() == 1) {
                    a.add(obj("sectionName", c.get("name"), "cardStyle", a.size() * 2 + 1, "maxRow", 2, "moreText", "更多" + c.get("name").getAsString(),
                            "vodList", dramas.values().stream().filter(d -> d.get("typeId").equals(c.get("typeId"))).collect(Collectors.toList())));
                }
            }
            return ok(a);
        });
        route("/api/ex/v3/ranking/rankList", r -> ok(catalog.get("rankings")));
        userRoute("/api/ex/v3/favorite/add", (r, u) -> {
            if (!dramas.containsKey(r.num("dramaId", -1))) {
                return notFound("剧集");
            }
            JsonObject f = obj("id", String.valueOf(newId()), "dramaId", r.num("dramaId", -1), "userId", u.get("userId"));
            favorites.add(f);
            return ok(f.get("id"));
        });
        userRoute("/api/ex/v3/favorite/remove", (r, u) ->
                ok(favorites.removeIf(f -> f.get("id").getAsString().equals(r.params.get("id")) && f.get("userId").equals(u.get("userId")))));
        route("/api/ex/v3/danmu/send", r -> {
            if (r.get("text", "").trim().isEmpty() || !dramas.containsKey(r.num("dramaId", -1))) {
                return env(400, "弹幕内容不能为空", null);
            }
            JsonObject d = GSON.toJsonTree(r.params).getAsJsonObject();
            d.addProperty("id", newId());
            danmu.add(d);
            return ok(d.get("id"));
        });
        route("/api/ex/v3/danmu/list", r -> ok(danmu.stream().filter(d -> d.get("dramaId").getAsString().equals(r.params.get("dramaId"))
                && (r.params.get("episode") == null || d.get("episode").getAsString().equals(r.params.get("episode")))).collect(Collectors.toList())));

        // translator: word by word from the catalogue's small dictionary (Chinese <-> English)
        route("/api/ex/v3/translate", r -> {
            String text = r.get("text", "");
            boolean fromZh = text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
            String result = text;
            for (Map.Entry<String, JsonElement> w : catalog.getAsJsonObject("dictionary").entrySet()) {
                result = fromZh ? result.replace(w.getKey(), " " + w.getValue().getAsString() + " ")
                        : result.replaceAll("(?i)\\b" + w.getValue().getAsString() + "\\b", w.getKey());
            }
            return ok(obj("source", fromZh ? "zh-CN" : "en", "target", fromZh ? "en" : "zh-CN", "result", result.trim().replaceAll(" +", " ")));
        });

        // account
        route("/api/ex/v3/user/register", r -> {
            String name = r.get("username", "").trim(), pwd = r.get("password", "");
            if (name.isEmpty() || pwd.isEmpty()) {
                return env(400, "用户名和密码不能为空", null);
            }
            if (users.containsKey(name)) {
                return env(5002, "用户名已存在", null);
            }
            JsonArray avatars = catalog.getAsJsonArray("avatars");
            JsonObject u = obj("userId", users.size() + 1, "userName", name, "nickName", name,
                    "avatar", base + "/img/" + avatars.get(users.size() % avatars.size()).getAsString() + ".png",
                    "password", hash(name + ":" + pwd), "points", catalog.get("initialPoints"),
                    "pointsLog", new JsonArray(), "tasksDone", new JsonArray(), "rights", new JsonArray(), "withdraws", new JsonArray());
            users.put(name, u);
            return ok(userModel(u));
        });
        route("/api/ex/v3/user/login", r -> {
            JsonObject u = users.get(r.get("username", "").trim());
            if (u == null || !u.get("password").getAsString().equals(hash(u.get("userName").getAsString() + ":" + r.get("password", "")))) {
                return env(5003, "用户名或密码错误", null);
            }
            String token = new java.math.BigInteger(130, random).toString(32);
            tokens.put(token, u.get("userName").getAsString());
            return ok(token);
        });
        userRoute("/api/ex/v3/user/info", (r, u) -> {
            JsonObject m = userModel(u);
            m.add("detail", obj("level", 1 + u.get("points").getAsInt() / 100));
            m.add("profile", obj("avatar", u.get("avatar")));
            m.add("userDetail", obj("headImg", u.get("avatar"), "avatar", u.get("avatar")));
            return ok(m);
        });
        userRoute("/api/ex/v3/user/edit", (r, u) -> {
            String nick = r.get("nickname", r.params.get("nickName"));
            if (nick != null && nick.trim().isEmpty()) {
                return env(400, "昵称不能为空", null);
            }
            if (nick != null) {
                u.addProperty("nickName", nick.trim());
            }
            if (r.params.get("avatar") != null) {
                u.addProperty("avatar", r.params.get("avatar"));
            }
            return ok(userModel(u));
        });
        // a login on another device confirmed by a scanned code
        userRoute("/api/ex/v3/user/authLogin", (r, u) -> {
            if (r.get("code", "").isEmpty()) {
                return env(400, "无效的登录码", null);
            }
            events.add(obj("event", "authLogin", "code", r.params.get("code"), "userId", u.get("userId")));
            return env(200, "已确认登录", r.params.get("code"));
        });
        route("/api/ex/v3/user/avatarList", r -> {
            JsonArray list = new JsonArray();
            catalog.getAsJsonArray("avatars").forEach(e -> list.add(obj("state", 1, "avatar", base + "/img/" + e.getAsString() + ".png")));
            return ok(obj("enableAvatar", 1, "avatarList", list));
        });
        // header.payload.signature, URL-safe Base64 without padding; the payload carries userId, userName, exp and the cookies as JSON text
        userRoute("/api/ex/v3/user/jwtToken", (r, u) -> {
            String cookies = obj("data", obj("cookies", List.of("uid=" + u.get("userId").getAsString() + "; path=/"))).toString();
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
            String body = b64.encodeToString(obj("userId", u.get("userId").getAsString(), "userName", u.get("userName").getAsString(), "exp", System.currentTimeMillis() / 1000 + 7 * 86400,
                    "cookieJson", cookies).toString().getBytes(StandardCharsets.UTF_8));
            return ok(head + "." + body + "." + hash(head + "." + body + publicKey).replace('+', '-').replace('/', '_'));
        });

        // points
        userRoute("/api/ex/v3/integral/userInfo", (r, u) -> {
            JsonArray tasks = new JsonArray();
            for (JsonElement e : catalog.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("status", u.getAsJsonArray("tasksDone").contains(t.get("id")) ? 1 : 0);
                tasks.add(t);
            }
            return ok(obj("avatar", u.get("avatar"), "nickname", u.get("nickName"), "integral", u.get("points"), "task_list", tasks));
        });
        route("/api/ex/v3/integral/skuList", r -> {
            List<JsonElement> goods = new ArrayList<>();
            catalog.getAsJsonArray("goods").forEach(goods::add);
            return listReply(page(goods, r, 20));
        });
        userRoute("/api/ex/v3/integral/exchange", (r, u) -> exchange(u, r.num("goods_id", -1)));
        userRoute("/api/ex/v3/integral/detailsList", (r, u) -> {
            List<JsonElement> log = new ArrayList<>();
            u.getAsJsonArray("pointsLog").forEach(log::add);
            Collections.reverse(log);
            return listReply(page(log, r, 20));
        });
        userRoute("/api/ex/v3/integral/userPowerList", (r, u) -> ok(obj("rightsList", u.get("rights"))));
        userRoute("/api/ex/v3/integral/taskReport", (r, u) -> {
            JsonObject t = find("tasks", "id", r.num("task_id", -1));
            if (t == null) {
                return notFound("任务");
            }
            if (u.getAsJsonArray("tasksDone").contains(t.get("id"))) {
                return env(5004, "任务已完成", u.get("points"));
            }
            u.getAsJsonArray("tasksDone").add(t.get("id"));
            addPoints(u, t.get("points").getAsInt(), t.get("title").getAsString());
            return ok(u.get("points"));
        });
        // exchange by a scanned code: a confirm code first, the exchange on confirmation
        userRoute("/api/ex/v3/integral/pointsExchange", (r, u) -> {
            if (find("goods", "goods_id", r.num("goods_id", -1)) == null || r.get("code", "").isEmpty()) {
                return notFound("商品");
            }
            String confirm = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
            confirmCodes.put(confirm, obj("user", u.get("userName"), "goods_id", r.num("goods_id", -1), "code", r.params.get("code")));
            return ok(obj("confirm_code", confirm));
        });
        userRoute("/api/ex/v3/integral/exchangeConfirm", (r, u) -> {
            JsonObject c = confirmCodes.get(r.get("confirm_code", ""));
            if (c == null || !c.get("user").equals(u.get("userName"))) {
                return notFound("确认码");
            }
            confirmCodes.remove(r.params.get("confirm_code"));
            return exchange(u, c.get("goods_id").getAsInt());
        });
        userRoute("/api/withdraw/getMyList", (r, u) -> ok(u.get("withdraws")));

        // history: the newer record of a drama wins
        route("/api/ex/v3/history/sync", r -> {
            if (!users.containsKey(r.get("username", "")) || r.params.get("videoDramaId") == null) {
                return env(400, "未知用户或记录", null);
            }
            Map<String, JsonObject> h = history.computeIfAbsent(r.params.get("username"), k -> new LinkedHashMap<>());
            JsonObject old = h.get(r.params.get("videoDramaId"));
            if (old == null || old.get("updateTime").getAsString().compareTo(r.get("updateTime", "")) <= 0) {
                h.put(r.params.get("videoDramaId"), r.json != null ? r.json : GSON.toJsonTree(r.params).getAsJsonObject());
            }
            return ok(h.size());
        });
        route("/api/ex/v3/history/list", r -> {
            List<JsonObject> list = new ArrayList<>(history.getOrDefault(r.get("username", ""), new HashMap<>()).values());
            list.sort(Comparator.comparing((JsonObject o) -> o.get("updateTime").getAsString()).reversed());
            return ok(list);
        });
        route("/api/ex/v3/history/delete", r -> {
            Map<String, JsonObject> h = history.getOrDefault(r.get("username", ""), new HashMap<>());
            int removed = 0;
            for (String id : r.get("videoDramaIds", "").split(",")) {
                removed += h.remove(id.trim()) == null ? 0 : 1;
            }
            return ok(removed);
        });

        // rooms (protobuf)
        roomRoute("/api/proto/room/create", body -> {
            ChatRoomProto.ChatRoomAdd a = ChatRoomProto.ChatRoomAdd.parseFrom(body);
            if (a.getRoomName().trim().isEmpty() || a.getCreatorId() == 0) {
                return proto(400, "房间名和创建者不能为空", new byte[0]);
            }
            long id = newId();
            rooms.put(id, a);
            return proto(200, "ok", roomVO(id).toByteArray());
        });
        roomRoute("/api/proto/room/get", body -> {
            ChatRoomProto.ChatRoomVO vo = roomVO(ChatRoomProto.ChatRoomReq.parseFrom(body).getId());
            return vo == null ? proto(500, "房间不存在", new byte[0]) : proto(200, "ok", vo.toByteArray());
        });
        roomRoute("/api/proto/room/update", body -> {
            ChatRoomProto.ChatRoomUpdate u = ChatRoomProto.ChatRoomUpdate.parseFrom(body);
            ChatRoomProto.ChatRoomAdd a = rooms.get(u.getRoomId());
            String name = u.getRoomName().trim();
            if (a == null || name.length() < 2 || name.length() > 20) {
                return proto(500, a == null ? "房间不存在" : "房间名需2-20个字符", new byte[0]);
            }
            rooms.put(u.getRoomId(), a.toBuilder().setRoomName(name).build());
            return proto(200, "ok", new byte[0]);
        });
        // room lists, newest first: id 0 all, 1 those userId created (optionally of one videoId);
        // the reply is the Base64 text of a ChatRoomPage
        route("/api/ex/v3/security/rank/dramaList", r -> {
            List<ChatRoomProto.ChatRoomVO> list = new ArrayList<>();
            rooms.forEach((id, a) -> {
                if ((r.num("id", 0) != 1 || String.valueOf(a.getCreatorId()).equals(r.params.get("userId")))
                        && (r.params.get("videoId") == null || String.valueOf(a.getVideoId()).equals(r.params.get("videoId")))) {
                    list.add(0, roomVO(id));
                }
            });
            return text("text/plain", Base64.getEncoder().encodeToString(ChatRoomProto.ChatRoomPage.newBuilder()
                    .addAllChatRoom(page(list, r, 10)).setTotal(list.size()).build().toByteArray()));
        });

        // feedback, comments and messages
        userRoute("/api/ex/v3/feedback/add", (r, u) -> {
            if (r.get("content", "").trim().isEmpty()) {
                return env(400, "内容不能为空", null);
            }
            JsonObject f = feedbackItem(r.params.get("content").trim(), r.get("tag", "feedback"));
            f.add("owner", u.get("userId"));
            feedback.add(f);
            return ok(f.get("id"));
        });
        userRoute("/api/ex/v3/feedback/list", (r, u) -> ok(feedback.stream().filter(f -> f.get("owner").equals(u.get("userId")))
                .map(f -> {
                    JsonObject entry = f.deepCopy();
                    entry.remove("replies"); // the app asks for an entry's replies when it is expanded
                    return entry;
                }).collect(Collectors.toList())));
        // the support side's reply to a feedback (for tests and tools)
        route("/api/ex/v3/feedback/reply", r -> {
            JsonObject f = feedbackById(r.num("id", -1));
            if (f == null || r.get("content", "").trim().isEmpty()) {
                return notFound("反馈");
            }
            JsonObject reply = feedbackItem(r.params.get("content").trim(), "reply");
            f.getAsJsonArray("replies").add(reply);
            f.addProperty("replyState", 1);
            return ok(reply.get("id"));
        });
        route("/api/ex/v3/feedback/replies", r -> {
            JsonObject f = feedbackById(r.num("id", -1));
            return f == null ? notFound("反馈") : ok(f.get("replies"));
        });
        userRoute("/api/ex/v3/message/getReplyList", (r, u) -> ok(page(feedbackReplies(u), r, 20)));
        userRoute("/api/ex/v3/message/comment/replyList", (r, u) -> ok(page(commentReplies(u), r, 20)));
        userRoute("/api/ex/v3/message/read", (r, u) -> {
            List<JsonObject> mine = new ArrayList<>();
            feedbackReplies(u).forEach(i -> mine.add(i.getAsJsonObject("replyFeedback")));
            commentReplies(u).forEach(i -> mine.add(i.getAsJsonObject("replyComment")));
            boolean any = false;
            for (JsonObject m : mine) {
                if (Arrays.asList(r.get("id", "").split(",")).contains(m.get("id").getAsString())) {
                    m.addProperty("read", true);
                    any = true;
                }
            }
            return ok(any);
        });
        userRoute("/api/ex/v3/message/allRead", (r, u) -> {
            feedbackReplies(u).forEach(i -> i.getAsJsonObject("replyFeedback").addProperty("read", true));
            commentReplies(u).forEach(i -> i.getAsJsonObject("replyComment").addProperty("read", true));
            return ok(true);
        });
        userRoute("/api/ex/v3/message/unread", (r, u) -> ok(obj("commentUnreadCount", unread(commentReplies(u), "replyComment"),
                "feedbackUnreadCount", unread(feedbackReplies(u), "replyFeedback"))));
        userRoute("/api/ex/v3/comment/add", (r, u) -> {
            if (r.get("content", "").trim().isEmpty() || !dramas.containsKey(r.num("dramaId", -1))) {
                return env(400, "内容不能为空", null);
            }
            JsonObject c = obj("id", newId(), "dramaId", r.num("dramaId", -1), "replyId", r.num("replyId", 0),
                    "content", r.params.get("content").trim(), "createTime", now(), "read", false, "owner", u.get("userId"),
                    "user", obj("avatar", u.get("avatar"), "nickname", u.get("nickName")));
            comments.add(c);
            return ok(c.get("id"));
        });
        route("/api/ex/v3/comment/count", r -> ok(String.valueOf(comments.stream().filter(c -> c.get("dramaId").getAsInt() == r.num("dramaId", -1)).count())));

        // VIP (orders stay unpaid: no payment here), themes
        route("/api/ex/v3/vip/products", r -> ok(catalog.get("products")));
        route("/api/ex/v3/vip/createOrder", r -> {
            if (find("products", "id", r.num("productId", -1)) == null) {
                return notFound("商品");
            }
            String id = "O" + newId();
            JsonObject o = obj("orderId", id, "payUrl", base + "/page/pay?order=" + id, "status", 0);
            orders.add(o);
            return ok(o);
        });
        route("/api/ex/v3/theme/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : catalog.getAsJsonArray("themes")) {
                JsonObject t = e.getAsJsonObject();
                JsonElement colour = t.getAsJsonObject("colors").get("skin_tabbar_select_text_color");
                list.add(obj("id", t.get("id"), "name", t.get("name"), "title", t.get("title"),
                        "url", base + "/skin/" + t.get("name").getAsString() + ".skin",
                        "cover", base + "/img/" + (colour == null ? "607D8B" : colour.getAsString().substring(1)) + ".png"));
            }
            return listReply(list);
        });

        // files: skins, images, media, pages
        route("/skin/*", r -> {
            for (JsonElement e : catalog.getAsJsonArray("themes")) {
                if ((e.getAsJsonObject().get("name").getAsString() + ".skin").equals(r.path.substring(6))) {
                    return new Reply(200, "application/octet-stream", Media.skin(e.getAsJsonObject().getAsJsonObject("colors"), random));
                }
            }
            return NONE;
        });
        // redirects to the rest of the path on this server
        route("/go/*", r -> new Reply(302, "text/plain", (base + r.path.substring(3)).getBytes(StandardCharsets.UTF_8)));
        route("/img/*", r -> new Reply(200, "image/png", Media.png(r.path.substring(5).replace(".png", ""), r.num("w", 240))));
        // a large file streamed slowly, Range answered with 206 (downloads)
        route("/slow/*", r -> {
            byte[] all = new byte[512 * 1024];
            new java.util.Random(r.path.hashCode()).nextBytes(all);
            String range = r.header("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            return new Reply(range == null ? 200 : 206, "video/mp4", java.util.Arrays.copyOfRange(all, from, all.length));
        });
        route("/media/*", r -> {
            String[] s = r.path.substring(7).split("/");
            if (s.length < 3 || !dramas.containsKey(Integer.parseInt("0" + s[0].replaceAll("\\D", "")))) {
                return NONE;
            }
            return s.length == 3 ? text("application/vnd.apple.mpegurl", Media.playlist(s[2].replace(".m3u8", "")))
                    : new Reply(200, "video/mp2t", Media.segment());
        });
        route("/page/*", r -> {
            String name = r.path.substring(6);
            StringBuilder b = new StringBuilder();
            if ("search".equals(name)) {
                r.params.put("keyword", r.get("q", ""));
                b.append("<h1>").append(Media.esc(r.get("q", ""))).append("</h1>");
                dramaList(r).forEach(d -> b.append("<p><a href=\"").append(base).append("/media/").append(d.get("id")).append("/line1/1.m3u8\">")
                        .append(Media.esc(d.get("name").getAsString())).append("</a></p>"));
            } else if ("pay".equals(name)) {
                orders.stream().filter(o -> o.get("orderId").getAsString().equals(r.params.get("order")))
                        .forEach(o -> b.append("<p>订单 ").append(Media.esc(r.params.get("order"))).append(" 未支付</p>"));
            } else if (catalog.getAsJsonObject("pages").has(name)) {
                b.append(catalog.getAsJsonObject("pages").get(name).getAsString());
            }
            return b.length() == 0 ? NONE : text("text/html; charset=utf-8", "<html><body>" + b + "</body></html>");
        });
    }
}
