/*
 * Stand-in for the site's data behind its REST API (test scope): users, chats, uploaded photos and
 * the events the app reports, all kept in memory. The first accounts come from api-data.json.
 */
package ru.renvatra.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps every account, chat, photo, stored file and reported event in maps and lists that last as
 * long as the object, and load fills them from a JSON resource. Methods that touch the shared maps
 * and lists are synchronized on the instance, while files is a ConcurrentHashMap. A pair's
 * messages share one list whatever their direction, while each user has their own Side for a
 * correspondent. Every successful authenticate stamps lastSeen.
 */
public class ApiData {

    public static final int PAGE_SIZE = 10;

    public static class User {
        public final long id;
        public final String secret;
        public final String name;
        public final int age;
        final String color;
        volatile long lastSeen;

        User(long id, String secret, String name, int age, String color) {
            this.id = id;
            this.secret = secret;
            this.name = name;
            this.age = age;
            this.color = color;
        }
    }

    public static class Message {
        public final long from;
        public final long to;
        public final String text;
        public final long date;
        final long millis;

        Message(long from, long to, String text, long millis) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.millis = millis;
            this.date = millis / 1000;
        }
    }

    /** What one user sees of a chat with another: mode, favourite flag and when it was last read. */
    public static class Side {
        public String mode = "normal";
        public String modeMsg = "";
        public boolean favorite;
        /** The user has put the correspondent on their black list. */
        public boolean blocked;
        /** When the user last listed the chat, in milliseconds. */
        public long readTime;
    }

    /** A chat photo (per-photo secret) or an album photo (photo/load); file names a stored file. */
    public static class Photo {
        public final String id;
        public final long owner;
        public final String secret;
        public final String album;
        public String file;
        int revision;

        Photo(String id, long owner, String secret, String album, String file) {
            this.id = id;
            this.owner = owner;
            this.secret = secret;
            this.album = album;
            this.file = file;
        }
    }

    /** A kept event: claim, device info, alive ping, typing notice or billing call. */
    public static class Event {
        public final long userId;
        public final String subject;
        public final String value;
        public final long time;

        Event(long userId, String subject, String value) {
            this.userId = userId;
            this.subject = subject;
            this.value = value;
            this.time = now();
        }

        @Override
        public String toString() {
            return "user " + userId + " " + subject + (value == null ? "" : " " + value);
        }
    }

    static class StoredFile {
        final byte[] bytes;
        final String type;

        StoredFile(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, JsonObject> yandexPersons = new HashMap<>();
    final Map<String, List<Message>> messages = new HashMap<>();
    final Map<String, Side> sides = new HashMap<>();
    final List<Photo> chatPhotos = new ArrayList<>();
    final List<Photo> albumPhotos = new ArrayList<>();
    final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    final List<Event> claims = new ArrayList<>();
    final List<Event> deviceInfo = new ArrayList<>();
    final List<Event> alivePings = new ArrayList<>();
    final List<Event> typing = new ArrayList<>();
    final List<Event> billingCalls = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long lastPhotoId = 100;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * For users 7 and 3, both directions give "3:7", so the two users share one message list; side
     * keys keep the order instead, as "7>3".
     */
    static String pairKey(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    /** Reads the accounts, Yandex accounts and initial chat modes from the data file. */
    synchronized void load(String resource) {
        try (Reader reader = new InputStreamReader(ApiData.class.getResourceAsStream(resource),
                StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            for (JsonElement element : root.getAsJsonArray("users")) {
                JsonObject u = element.getAsJsonObject();
                User user = new User(u.get("id").getAsLong(), u.get("secret").getAsString(),
                        u.get("name").getAsString(), u.get("age").getAsInt(), u.get("color").getAsString());
                users.put(user.id, user);
            }
            for (JsonElement element : root.getAsJsonArray("chats")) {
                JsonObject c = element.getAsJsonObject();
                Side side = side(c.get("userId").getAsLong(), c.get("corrId").getAsLong());
                side.mode = c.get("mode").getAsString();
                if (c.has("modeMsg")) {
                    side.modeMsg = c.get("modeMsg").getAsString();
                }
                side.blocked = c.has("blocked") && c.get("blocked").getAsBoolean();
            }
            JsonArray initial = root.getAsJsonArray("messages");
            for (int i = 0; i < initial.size(); i++) {
                JsonObject m = initial.get(i).getAsJsonObject();
                long from = m.get("from").getAsLong();
                long to = m.get("to").getAsLong();
                // Spread a minute apart, ending now, in the file's order.
                messagesOf(from, to).add(new Message(from, to, m.get("text").getAsString(),
                        System.currentTimeMillis() - 60000L * (initial.size() - i)));
            }
            for (JsonElement element : root.getAsJsonArray("yandex")) {
                JsonObject y = element.getAsJsonObject();
                yandexPersons.put(y.get("token").getAsString(), y.getAsJsonObject("person"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't read " + resource, e);
        }
    }

    /** The user whose id and secret match, or null. Marks the user as seen now. */
    synchronized User authenticate(String userId, String secret) {
        User user;
        try {
            user = users.get(Long.parseLong(userId));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        if (user == null || secret == null || !user.secret.equals(secret)) {
            return null;
        }
        user.lastSeen = System.currentTimeMillis();
        return user;
    }

    synchronized Side side(long userId, long corrId) {
        String key = userId + ">" + corrId;
        Side side = sides.get(key);
        if (side == null) {
            side = new Side();
            sides.put(key, side);
        }
        return side;
    }

    synchronized List<Message> messagesOf(long a, long b) {
        List<Message> list = messages.get(pairKey(a, b));
        if (list == null) {
            list = new ArrayList<>();
            messages.put(pairKey(a, b), list);
        }
        return list;
    }

    synchronized Message addMessage(long from, long to, String text) {
        Message message = new Message(from, to, text, System.currentTimeMillis());
        messagesOf(from, to).add(message);
        return message;
    }

    String newSecret() {
        // Keeps the low 40 bits, so a secret is at most ten hex digits, with no leading zeros.
        return Long.toHexString(random.nextLong() & 0xffffffffffL);
    }

    synchronized Photo addPhoto(long owner, String album, byte[] bytes, String extension, String type) {
        // lastPhotoId starts at 100, so the first photo gets id "101" and file
        // "p101-0.<extension>".
        String id = String.valueOf(++lastPhotoId);
        Photo photo = new Photo(id, owner, newSecret(), album, fileName(id, 0, extension));
        files.put(photo.file, new StoredFile(bytes, type));
        (album == null ? chatPhotos : albumPhotos).add(photo);
        return photo;
    }

    static String fileName(String photoId, int revision, String extension) {
        return "p" + photoId + "-" + revision + "." + extension;
    }

    synchronized Photo findPhoto(List<Photo> photos, String id) {
        for (Photo photo : photos) {
            if (photo.id.equals(id)) {
                return photo;
            }
        }
        return null;
    }

    synchronized void addEvent(List<Event> list, Event event) {
        list.add(event);
    }

    synchronized <T> List<T> copy(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
