/*
 * Stand-in for the site's REST API (utils/RetrofitApi.java under Api.MAIN_URL + "/"), the files it
 * hands out as src URLs, and the Yandex account details request. Test scope only: tests and the
 * start run it on 127.0.0.1 and point the app at it with -Drenvatra.api=<getBaseUrl()>.
 * Run alone: java -cp <test-classes>:<gson.jar> ru.renvatra.stubs.ApiServer [port]
 */
package ru.renvatra.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import ru.renvatra.stubs.ApiData.Event;
import ru.renvatra.stubs.ApiData.Message;
import ru.renvatra.stubs.ApiData.Photo;
import ru.renvatra.stubs.ApiData.Side;
import ru.renvatra.stubs.ApiData.User;

public class ApiServer {

    public static final String DATA_FILE = "/ru/renvatra/stubs/api-data.json";
    public static final String API_PROPERTY = "renvatra.api";
    private static final Pattern PHOTO_MESSAGE = Pattern.compile("^%%image (\\S+) (\\S+) %%$");

    private static ApiServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile ApiData data;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        reload();
    }

    /**
     * Starts the stand-in on 127.0.0.1 (port 0 = a free one) with fresh data from the data file and
     * sets the renvatra.api property to its base URL. If one is already running here, that one is
     * reset and returned.
     */
    public static synchronized ApiServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        if (running == null) {
            try {
                running = new ApiServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("Can't start the API stand-in on port " + port, e);
            }
            running.server.start();
            log("listening at " + getBaseUrl());
        } else {
            running.reload();
        }
        System.setProperty(API_PROPERTY, getBaseUrl());
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
            log("stopped");
        }
    }

    /** Drops every change and kept event, and reads the data file again. */
    public static void reset() {
        running().reload();
    }

    public static int getPort() {
        return running().server.getAddress().getPort();
    }

    /** For example "http://127.0.0.1:8080/api"; the app's Api.MAIN_URL. */
    public static String getBaseUrl() {
        return getHost() + "/api";
    }

    /** For example "http://127.0.0.1:8080"; the Yandex details request's base and file URLs. */
    public static String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    // Read access to the kept state, for the tests.

    /** Messages between the two users, oldest first. */
    public static List<Message> messages(long userId, long corrId) {
        ApiData d = data();
        return d.copy(d.messagesOf(userId, corrId));
    }

    /** Mode, mode message, favourite flag and read time of userId's chat with corrId. */
    public static Side chat(long userId, long corrId) {
        return data().side(userId, corrId);
    }

    public static List<Photo> chatPhotos() {
        ApiData d = data();
        return d.copy(d.chatPhotos);
    }

    public static List<Photo> albumPhotos() {
        ApiData d = data();
        return d.copy(d.albumPhotos);
    }

    /** The stored bytes behind a src URL or file name, or null. */
    public static byte[] file(String srcOrName) {
        String name = srcOrName.substring(srcOrName.lastIndexOf('/') + 1).replaceFirst("\\?.*", "");
        ApiData.StoredFile file = data().files.get(name);
        return file == null ? null : file.bytes;
    }

    public static List<Event> claims() {
        ApiData d = data();
        return d.copy(d.claims);
    }

    public static List<Event> deviceInfo() {
        ApiData d = data();
        return d.copy(d.deviceInfo);
    }

    public static List<Event> alivePings() {
        ApiData d = data();
        return d.copy(d.alivePings);
    }

    public static List<Event> typing() {
        ApiData d = data();
        return d.copy(d.typing);
    }

    public static List<Event> billingCalls() {
        ApiData d = data();
        return d.copy(d.billingCalls);
    }

    /** Sends a message as the user fromId, the same way messeger/send does; returns the answer. */
    public static Map<String, Object> send(long fromId, long toId, String text) {
        ApiData d = data();
        return running().send(d, d.users.get(fromId), toId, text);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private static ApiServer running() {
        ApiServer server = running;
        if (server == null) {
            throw new IllegalStateException("The API stand-in is not started");
        }
        return server;
    }

    private static ApiData data() {
        return running().data;
    }

    private void reload() {
        ApiData fresh = new ApiData();
        fresh.load(DATA_FILE);
        for (User user : fresh.users.values()) {
            fresh.files.put(avatarFile(user, false), new ApiData.StoredFile(solidPng(user.color, 64), "image/png"));
            fresh.files.put(avatarFile(user, true), new ApiData.StoredFile(solidPng(user.color, 240), "image/png"));
        }
        data = fresh;
    }

    static void log(String line) {
        System.out.println("[api stand-in] " + line);
    }

    private static void logEvent(ApiData d, List<Event> list, Event event, String kind) {
        d.addEvent(list, event);
        log(kind + ": " + event);
    }

    // HTTP

    private static class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, Part> parts = new HashMap<>();
        byte[] body;
        String authorization;
    }

    private static class Part {
        String fileName;
        String type;
        byte[] bytes;
    }

    private static class Answer {
        final int code;
        final Object json;

        Answer(int code, Object json) {
            this.code = code;
            this.json = json;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            log(request.method + " " + request.path + " " + masked(request.query));
            String path = request.path;
            if (path.startsWith("/files/") && "GET".equals(request.method)) {
                ApiData.StoredFile file = data.files.get(path.substring("/files/".length()));
                if (file == null) {
                    write(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    write(exchange, 200, file.type, file.bytes);
                }
                return;
            }
            Answer answer;
            if (path.equals("/info") && "GET".equals(request.method)) {
                answer = yandexInfo(request);
            } else if (path.startsWith("/api/")) {
                answer = route(data, request, path.substring("/api/".length()));
            } else {
                answer = error(404, "no such path");
            }
            String json = gson.toJson(answer.json);
            log("-> " + answer.code + " " + json);
            write(exchange, answer.code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("failed: " + e);
            write(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), request.query);
        request.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(request.body, StandardCharsets.UTF_8), request.form);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request.body, type.substring(type.indexOf("boundary=") + "boundary=".length()),
                    request.parts);
        }
        return request;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart/form-data body on its boundary into named parts. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, Part> into) {
        byte[] delimiter = ("\r\n--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no leading CRLF; prepend one so every delimiter looks the same.
        byte[] text = new byte[body.length + 2];
        text[0] = '\r';
        text[1] = '\n';
        System.arraycopy(body, 0, text, 2, body.length);
        int start = indexOf(text, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(text, delimiter, headersStart);
            if (next < 0 || text[start + delimiter.length] == '-') {
                break;
            }
            int headersEnd = indexOf(text, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(text, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String header : headers.split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = header.substring(header.indexOf(':') + 1).trim();
                }
            }
            int from = headersEnd + 4;
            part.bytes = new byte[next - from];
            System.arraycopy(text, from, part.bytes, 0, part.bytes.length);
            if (name != null) {
                into.put(name, part);
            }
            start = next;
        }
    }

    private static String attribute(String header, String name) {
        Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void write(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> masked(Map<String, String> query) {
        Map<String, String> shown = new LinkedHashMap<>(query);
        for (String key : new String[] {"secret", "photoSecret"}) {
            if (shown.containsKey(key)) {
                shown.put(key, "***");
            }
        }
        return shown;
    }

    private static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Answer ok(Object json) {
        return new Answer(200, json);
    }

    private static Answer error(int code, String msg) {
        return new Answer(code, json("error", code, "msg", msg));
    }

    // The API

    private Answer route(ApiData d, Request request, String route) {
        String method = request.method;
        if (route.equals("billing") && method.equals("POST")) {
            return billing(d, request);
        }
        User user = d.authenticate(request.query.get("userId"), request.query.get("secret"));
        if (user == null) {
            return error(403, "wrong userId or secret");
        }
        Map<String, String> q = request.query;
        switch (method + " " + route) {
            case "GET messeger/list":
                return messageList(d, user, parseLong(q.get("id")), (int) parseLong(q.get("offset")));
            case "POST messeger/send":
                return ok(send(d, user, parseLong(q.get("id")), request.form.get("message")));
            case "GET messeger/write":
                logEvent(d, d.typing, new Event(user.id, "writes to", q.get("id")), "typing");
                return ok(json());
            case "GET messeger/setFavorit":
                boolean favorite = parseLong(q.get("favorit")) > 0;
                d.side(user.id, parseLong(q.get("id"))).favorite = favorite;
                log("favourite: user " + user.id + " -> " + q.get("id") + " = " + favorite);
                return ok(json());
            case "GET messeger/mphotos":
                return ok(json("list", photosOf(d, user)));
            case "POST messeger/loadPhoto":
                return uploadChatPhoto(d, user, request.parts.get("image"));
            case "GET messeger/viewphoto":
                return viewPhoto(d, user, q.get("id"), q.get("photoSecret"));
            case "GET messeger/deleteMPhoto":
                return deletePhoto(d, user, q.get("id"), q.get("photoSecret"));
            case "GET photoClaim/add":
                return claimPhoto(d, user, q.get("id"), q.get("photoSecret"));
            case "POST photo/load":
                return uploadAlbumPhoto(d, user, q.get("album"), request.parts.get("image"));
            case "POST photo/rotate":
                return rotate(d, user, q.get("id"));
            case "POST profile/setDeviceInfo":
                logEvent(d, d.deviceInfo, new Event(user.id, "device", request.form.get("info")), "device info");
                return ok(json());
            case "GET welcome/imLive":
                logEvent(d, d.alivePings, new Event(user.id, "alive", null), "alive ping");
                return ok(json());
            default:
                return error(404, "no such method: " + method + " " + route);
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private Answer messageList(ApiData d, User user, long corrId, int offset) {
        User corr = d.users.get(corrId);
        if (corr == null) {
            return error(404, "Собеседник не найден");
        }
        List<Message> all = d.copy(d.messagesOf(corrId, user.id));
        offset = Math.max(0, offset);
        int end = Math.max(0, all.size() - offset);
        int start = Math.max(0, end - ApiData.PAGE_SIZE);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Message message : all.subList(start, end)) {
            page.add(json("isMine", message.from == user.id ? 1 : 0, "text", message.text, "date", message.date));
        }
        Side mine = d.side(user.id, corrId);
        Side theirs = d.side(corrId, user.id);
        // Listing the chat reads it; the other side sees the time as the read date of its messages.
        mine.readTime = System.currentTimeMillis();
        long newestOwn = 0;
        for (Message message : all) {
            if (message.from == user.id) {
                newestOwn = message.millis;
            }
        }
        Map<String, Object> answer = json(
                "total", all.size(),
                "offset", offset,
                "readDate", newestOwn > 0 && theirs.readTime >= newestOwn ? theirs.readTime / 1000 : 0,
                "isFavorite", mine.favorite ? 1 : 0,
                "isMine", !all.isEmpty() && all.get(0).from == user.id ? 1 : 0,
                "mode", mine.mode,
                "modeMsg", mine.modeMsg,
                "title", corr.name + ", " + corr.age + " " + years(corr.age),
                "avatar", avatarUrl(user, false),
                "corrAvatar", avatarUrl(corr, false),
                "corrAvatarBig", avatarUrl(corr, true));
        if (corr.lastSeen > 0) {
            long minutes = (System.currentTimeMillis() - corr.lastSeen) / 60000;
            answer.put("status", minutes < 5 ? json("icon", "online", "text", "онлайн")
                    : json("icon", "wasOnlineALittle", "text", "был(а) " + minutes + " мин назад"));
        }
        answer.put("messages", page);
        return ok(answer);
    }

    private static String years(int age) {
        int lastTwo = age % 100;
        int last = age % 10;
        if (lastTwo >= 11 && lastTwo <= 14 || last == 0 || last >= 5) {
            return "лет";
        }
        return last == 1 ? "год" : "года";
    }

    /**
     * Stores the message unless either user black-listed the other or userId's mode for this chat
     * refuses writing. A first message in a wantTalk or mutualSympathy chat turns it into a normal one.
     */
    private Map<String, Object> send(ApiData d, User user, long corrId, String text) {
        Map<String, Object> answer = json("success", 0, "error", 1, "msg", "", "action", "", "setMode", "",
                "modeMsg", "");
        if (!d.users.containsKey(corrId) || corrId == user.id) {
            answer.put("msg", "Собеседник не найден");
            return answer;
        }
        if (text == null || text.trim().isEmpty()) {
            answer.put("msg", "Пустое сообщение");
            return answer;
        }
        Side side = d.side(user.id, corrId);
        if (side.blocked) {
            // Writing to someone on one's own black list: the site sends the user to that profile.
            answer.put("action", "bb.load('/api/profile/index/" + corrId + "')");
            return answer;
        }
        if (d.side(corrId, user.id).blocked) {
            answer.put("msg", d.users.get(corrId).name + " добавил(а) вас в чёрный список");
            return answer;
        }
        switch (side.mode) {
            case "normal":
            case "gift":
                break;
            case "wantTalk":
            case "mutualSympathy":
                side.mode = "normal";
                answer.put("setMode", side.mode);
                break;
            default:
                answer.put("setMode", side.mode);
                answer.put("modeMsg", side.modeMsg);
                log("refused in mode " + side.mode + ": user " + user.id + " -> " + corrId);
                return answer;
        }
        String stored;
        Matcher photoMessage = PHOTO_MESSAGE.matcher(text.trim());
        if (photoMessage.matches()) {
            Photo photo = d.findPhoto(d.chatPhotos, photoMessage.group(1));
            if (photo == null || photo.owner != user.id || !photo.secret.equals(photoMessage.group(2))) {
                answer.put("msg", "Фото не найдено");
                return answer;
            }
            stored = "<span><img class=\"mphotoview\" src=\"" + chatPhotoSrc(photo) + "\"></span>";
        } else {
            stored = escape(text.trim());
        }
        d.addMessage(user.id, corrId, stored);
        log("message: user " + user.id + " -> " + corrId + ": " + stored);
        answer.put("success", 1);
        answer.put("error", 0);
        return answer;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private List<Map<String, Object>> photosOf(ApiData d, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Photo photo : d.copy(d.chatPhotos)) {
            if (photo.owner == user.id) {
                list.add(0, json("id", photo.id, "secret", photo.secret, "src", chatPhotoSrc(photo)));
            }
        }
        return list;
    }

    private Answer uploadChatPhoto(ApiData d, User user, Part part) {
        String extension = part == null ? null : imageExtension(part.bytes);
        if (extension == null) {
            return ok(json("msg", "Файл не является изображением"));
        }
        Photo photo = d.addPhoto(user.id, null, part.bytes, extension, "image/" + extension);
        log("chat photo " + photo.id + " of user " + user.id + " stored as " + photo.file);
        return ok(json("id", photo.id, "secret", photo.secret, "src", chatPhotoSrc(photo)));
    }

    /** The photo with this id and secret, or null when it is gone or the secret is wrong. */
    private static Photo chatPhoto(ApiData d, String id, String secret) {
        Photo photo = d.findPhoto(d.chatPhotos, id);
        return photo == null || !photo.secret.equals(secret) ? null : photo;
    }

    private Answer viewPhoto(ApiData d, User user, String id, String secret) {
        Photo photo = chatPhoto(d, id, secret);
        if (photo == null) {
            return error(404, "Фото удалено");
        }
        boolean claimed = false;
        for (Event claim : d.copy(d.claims)) {
            claimed |= claim.userId == user.id && claim.value.equals(photo.id);
        }
        return ok(json("src", fileUrl(photo.file), "claim", photo.owner != user.id && !claimed ? 1 : 0));
    }

    private Answer deletePhoto(ApiData d, User user, String id, String secret) {
        Photo photo = chatPhoto(d, id, secret);
        if (photo == null || photo.owner != user.id) {
            return ok(json("error", 1, "msg", "Фото не найдено"));
        }
        synchronized (d) {
            d.chatPhotos.remove(photo);
            d.files.remove(photo.file);
        }
        log("chat photo " + photo.id + " deleted by user " + user.id);
        return ok(json("error", 0));
    }

    private Answer claimPhoto(ApiData d, User user, String id, String secret) {
        Photo photo = chatPhoto(d, id, secret);
        if (photo == null) {
            return ok(json("error", 1, "msg", "Фото не найдено"));
        }
        logEvent(d, d.claims, new Event(user.id, "claims photo", photo.id), "claim");
        return ok(json("error", 0));
    }

    private Answer uploadAlbumPhoto(ApiData d, User user, String album, Part part) {
        String extension = part == null ? null : imageExtension(part.bytes);
        if (extension == null) {
            return error(400, "Файл не является изображением");
        }
        Photo photo = d.addPhoto(user.id, album == null ? "" : album, part.bytes, extension, "image/" + extension);
        log("album photo " + photo.id + " of user " + user.id + " in album " + album + " stored as " + photo.file);
        return ok(editPhoto(user, photo));
    }

    private Map<String, Object> editPhoto(User user, Photo photo) {
        // A new photo awaits moderation; its owner may make it the main one or delete it.
        return json("id", Long.parseLong(photo.id), "userId", user.id, "secret", user.secret,
                "src", fileUrl(photo.file), "makeMain", 1, "delete", 1, "x", 0, "y", 0, "isModered", 0);
    }

    /** Turns the stored image 90 degrees clockwise into a new file, so the new src differs. */
    private Answer rotate(ApiData d, User user, String id) {
        Photo photo = d.findPhoto(d.albumPhotos, id);
        if (photo == null || photo.owner != user.id) {
            return ok(json("error", 1));
        }
        synchronized (d) {
            ApiData.StoredFile file = d.files.get(photo.file);
            String extension = photo.file.substring(photo.file.lastIndexOf('.') + 1);
            byte[] rotated = rotateClockwise(file.bytes, extension);
            d.files.remove(photo.file);
            photo.file = ApiData.fileName(photo.id, ++photo.revision, extension);
            d.files.put(photo.file, new ApiData.StoredFile(rotated, file.type));
        }
        log("album photo " + photo.id + " rotated, now " + photo.file);
        return ok(json("error", 0, "src", fileUrl(photo.file)));
    }

    private Answer billing(ApiData d, Request request) {
        String productId = null;
        String orderId = null;
        try {
            JsonElement body = new JsonParser().parse(new String(request.body, StandardCharsets.UTF_8));
            // Retrofit's Gson converter sends the app's JSON text as a JSON string.
            if (body.isJsonPrimitive()) {
                body = new JsonParser().parse(body.getAsString());
            }
            JsonObject details = body.getAsJsonObject();
            JsonObject purchase = details;
            if (details.has("purchaseInfo") && details.getAsJsonObject("purchaseInfo").has("purchaseData")) {
                purchase = details.getAsJsonObject("purchaseInfo").getAsJsonObject("purchaseData");
            }
            productId = string(details, "productId", string(purchase, "productId", null));
            orderId = string(details, "orderId", string(purchase, "orderId", ""));
        } catch (RuntimeException e) {
            log("billing body not read: " + e);
        }
        if (productId == null) {
            return new Answer(400, json("msg", "В транзакции нет productId"));
        }
        logEvent(d, d.billingCalls, new Event(0, "transaction " + orderId + " for", productId), "billing");
        return ok(json("productId", productId, "msg",
                "Транзакция " + (orderId.isEmpty() ? "" : orderId + " ") + "по " + productId + " записана"));
    }

    private static String string(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    /**
     * Looks up the token after "OAuth " in the data file's yandex list and answers with the stored
     * person as it stands, or with 401 when the token is missing or unknown. Unlike Yandex's own
     * account details service, the token is never checked with Yandex: any string listed in the
     * file passes, and a token Yandex really issued fails unless it is listed there.
     */
    private Answer yandexInfo(Request request) {
        String auth = request.authorization;
        JsonObject person = auth != null && auth.startsWith("OAuth ")
                ? data.yandexPersons.get(auth.substring("OAuth ".length()).trim()) : null;
        if (person == null) {
            return error(401, "invalid token");
        }
        return ok(person);
    }

    // Files

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    private String chatPhotoSrc(Photo photo) {
        return fileUrl(photo.file) + "?id=" + photo.id + "&secret=" + photo.secret;
    }

    private String avatarUrl(User user, boolean big) {
        return fileUrl(avatarFile(user, big));
    }

    private static String avatarFile(User user, boolean big) {
        return "avatar" + user.id + (big ? "-big" : "") + ".png";
    }

    /** "png", "jpeg", "gif" or "bmp" when the bytes are an image of that kind, else null. */
    static String imageExtension(byte[] bytes) {
        String extension;
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            extension = "png";
        } else if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            extension = "jpeg";
        } else if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            extension = "gif";
        } else if (bytes.length > 1 && bytes[0] == 'B' && bytes[1] == 'M') {
            extension = "bmp";
        } else {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes)) == null ? null : extension;
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] rotateClockwise(byte[] bytes, String extension) {
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(bytes));
            int w = source.getWidth();
            int h = source.getHeight();
            boolean alpha = extension.equals("png") && source.getColorModel().hasAlpha();
            BufferedImage target = new BufferedImage(h, w, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = target.createGraphics();
            AffineTransform transform = new AffineTransform();
            transform.translate(h, 0);
            transform.rotate(Math.PI / 2);
            g.drawImage(source, transform, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(target, extension, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] solidPng(String color, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
