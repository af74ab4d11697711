// Stand-in for the app's backend server (the API behind utils.Conts): a small HTTP/1.1 server
// working on its own in-memory data, seeded from data.json beside this file.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class BackendServer {

    private static final Map<String, String> CODES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final List<JsonObject> PUSHES = new ArrayList<>();
    private static final String[] DAYS = {"saturday", "sunday", "monday", "tuesday", "wednesday", "thursday", "friday"};
    private static final int PAGE = 40;

    private final ServerSocket socket;
    private final JsonObject db;

    /** Answer other than 200: thrown by a handler. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/stub/backend/data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    new Thread(() -> serve(s)).start();
                } catch (IOException ignored) {
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public static File storageDir() {
        return new File(System.getProperty("java.io.tmpdir"), "bazar-backend-files");
    }

    /** The newest verification code "sent by SMS" to the phone. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** Pushes sent so far: {to, title, message, type, shop_id}. */
    public static synchronized List<JsonObject> pushes() {
        return new ArrayList<>(PUSHES);
    }

    /** A copy of one table of the data, e.g. "contacts". */
    public synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name).deepCopy();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    // ---- HTTP ----

    private void serve(Socket s) {
        try (Socket c = s; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = c.getOutputStream()) {
            String[] start = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = line(in)).isEmpty(); ) {
                int i = h.indexOf(':');
                headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            String path = start[1].split("\\?")[0];
            int code = 200;
            String reason = "OK", type = "application/json; charset=utf-8";
            byte[] answer;
            if (path.startsWith("/files/")) {
                File f = new File(storageDir(), URLDecoder.decode(path.substring(7), "UTF-8"));
                if (f.isFile() && !path.contains("..")) {
                    answer = Files.readAllBytes(f.toPath());
                    type = String.valueOf(URLConnection.guessContentTypeFromName(f.getName()));
                } else {
                    code = 404;
                    reason = "File not found";
                    answer = new byte[0];
                }
            } else {
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                parseBody(headers.getOrDefault("content-type", ""), body, p, files);
                JsonObject reply = new JsonObject();
                try {
                    JsonElement data;
                    synchronized (this) {
                        data = handle(path.replaceFirst("^/api/", ""), p, files, reply);
                    }
                    reply.addProperty("response", "1");
                    if (data != null) reply.add("data", data);
                    if (reply.has("mesg")) reason = reply.get("mesg").getAsString();
                } catch (Fail f) {
                    code = f.code;
                    reason = f.getMessage();
                    reply.addProperty("response", "0");
                    reply.addProperty("mesg", reason);
                }
                answer = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
            out.write(("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + answer.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(answer);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') b.write(c);
        }
        return b.toString("UTF-8");
    }

    private static void parseBody(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        if (type.startsWith("multipart/")) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + type.replaceFirst(".*boundary=", ""))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    files.put(head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"), value);
                } else {
                    p.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    // ---- data helpers ----

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        db.getAsJsonArray(table).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return all(table).stream().filter(test).collect(Collectors.toList());
    }

    private JsonObject find(String table, String key, String value) {
        return all(table).stream().filter(o -> s(o, key).equals(value)).findFirst().orElse(null);
    }

    private JsonObject need(String table, String id, String reason) {
        JsonObject o = id == null ? null : find(table, "id", id);
        if (o == null) throw new Fail(404, reason);
        return o;
    }

    private JsonObject user(String id) {
        JsonObject u = id == null ? null : find("users", "id", id);
        if (u == null) throw new Fail(401, "Unknown user");
        return u;
    }

    private JsonObject insert(String table, JsonObject o) {
        int id = all(table).stream().mapToInt(e -> Integer.parseInt(s(e, "id"))).max().orElse(0) + 1;
        o.addProperty("id", String.valueOf(id));
        db.getAsJsonArray(table).add(o);
        return o;
    }

    private void remove(String table, Predicate<JsonObject> test) {
        JsonArray kept = new JsonArray();
        all(table).stream().filter(test.negate()).forEach(kept::add);
        db.add(table, kept);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v != null) o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    private static JsonArray array(Collection<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** As a TIME column keeps it: "9:0:00" gives "09:00:00", "" gives "00:00:00". */
    private static String time(String v) {
        String[] p = (v + ":0:0").split(":");
        try {
            return String.format(Locale.US, "%02d:%02d:%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (NumberFormatException e) {
            return "00:00:00";
        }
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty() || v.equals("null");
    }

    private static boolean inCsv(String csv, String id) {
        return Arrays.asList(csv.split(",")).contains(id);
    }

    /** The text in the language asked for, else the plain or English one. */
    private static String loc(JsonObject o, String key, String lang) {
        String v = s(o, key + "_" + lang);
        return !v.isEmpty() ? v : o.has(key) ? s(o, key) : s(o, key + "_en");
    }

    /** Every word of text occurs in one of the fields (case-insensitive). */
    private static boolean matches(String text, String... fields) {
        String hay = String.join(" ", fields).toLowerCase(Locale.ROOT);
        return Arrays.stream(text.toLowerCase(Locale.ROOT).trim().split("\\s+")).allMatch(hay::contains);
    }

    private String store(Map<String, byte[]> files, String dir) throws IOException {
        if (files.isEmpty()) return null;
        Map.Entry<String, byte[]> f = files.entrySet().iterator().next();
        String path = dir + "/" + System.nanoTime() + "_" + f.getKey().replaceAll("[^\\w.]", "_");
        File file = new File(storageDir(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), f.getValue());
        return path;
    }

    private static void sendCode(String phone) {
        // No SMS leaves the process: the random code, zero-padded to four digits, is only stored
        // and replaces any earlier one for that phone until verifyCode removes it.
        CODES.put(phone, String.format(Locale.US, "%04d", new Random().nextInt(10000)));
    }

    private static synchronized void push(String to, String title, String message, String type, String shopId) {
        // No push reaches a device: it is only appended, under the class lock, for pushes() to
        // return.
        PUSHES.add(obj("to", to, "title", title, "message", message, "type", type, "shop_id", shopId));
    }

    // ---- computed views ----

    private static boolean unread(JsonObject n, String uid) {
        return uid == null || !n.getAsJsonArray("read").contains(new JsonPrimitive(uid));
    }

    private boolean isFav(String uid, String shopId) {
        return !where("favourites", f -> s(f, "user_id").equals(uid) && s(f, "shop_id").equals(shopId)).isEmpty();
    }

    private JsonObject userJson(JsonObject u) {
        String uid = s(u, "id");
        long count = where("notifications", n -> unread(n, uid) && (inCsv(s(n, "users"), uid)
                || s(n, "type").equals("2") && isFav(uid, s(n, "shop_id")))).size();
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("fb_id");
        o.addProperty("notifyCount", String.valueOf(count));
        return o;
    }

    private static double distance(JsonObject shop, String lat, String lng) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(s(shop, "lat")));
            double dLng = Math.toRadians(Double.parseDouble(s(shop, "lng")) - Double.parseDouble(lng));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
            return 12742 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonObject itemJson(JsonObject i, String lang) {
        JsonObject shop = find("shops", "id", s(i, "shop_id"));
        JsonObject o = obj("id", s(i, "id"), "shop_id", s(i, "shop_id"), "shop_name", s(shop, "name"), "album_id", s(i, "album_id"),
                "image", s(i, "image"), "price", s(i, "price"), "currency", s(i, "currency"), "priority", s(i, "priority"),
                "title", s(i, "title"), "desc", s(i, "desc"), "phone1", s(shop, "phone1"), "phone2", s(shop, "phone2"),
                "phone3", s(shop, "phone3"), "created", s(i, "created"), "modified", s(i, "created"));
        for (String l : new String[]{"ku", "ar", "en"}) {
            o.addProperty("title_" + l, s(i, "title"));
            o.addProperty("desc_" + l, s(i, "desc"));
        }
        if (i.has("images")) {
            JsonArray images = new JsonArray();
            images.add(obj("image", s(i, "image")));
            i.getAsJsonArray("images").forEach(e -> images.add(obj("image", e.getAsString())));
            o.add("item_image", images);
        }
        return o;
    }

    private JsonObject hours(JsonObject shop) {
        JsonObject h = obj("id", s(shop, "id"), "shop_id", s(shop, "id"), "created", s(shop, "created"), "modified", s(shop, "modified"));
        for (String d : DAYS) {
            String open = d.equals("friday") ? "00:00:00" : "09:00:00", close = d.equals("friday") ? "00:00:00" : "21:00:00";
            JsonObject set = shop.has("hours") ? shop.getAsJsonObject("hours") : new JsonObject();
            h.addProperty(d + "_from", set.has(d + "_from") ? s(set, d + "_from") : open);
            h.addProperty(d + "_to", set.has(d + "_to") ? s(set, d + "_to") : close);
        }
        return h;
    }

    private JsonObject shopJson(JsonObject shop, String uid, String lat, String lng, String lang) {
        String id = s(shop, "id");
        JsonObject o = shop.deepCopy();
        o.remove("services");
        o.remove("hours");
        List<JsonObject> reviews = where("reviews", r -> s(r, "shop_id").equals(id));
        double rating = reviews.stream().mapToInt(r -> Integer.parseInt(s(r, "rating"))).average().orElse(0);
        o.addProperty("rating", String.valueOf(Math.round(rating)));
        o.addProperty("ratingCount", String.valueOf(reviews.size()));
        o.addProperty("fav", isFav(uid, id) ? "1" : "0");
        o.addProperty("notifyCount", String.valueOf(where("notifications",
                n -> s(n, "shop_id").equals(id) && s(n, "type").equals("2") && unread(n, uid)).size()));
        o.addProperty("distance", empty(lat) || empty(lng) ? "" : String.format(Locale.US, "%.1f", distance(shop, lat, lng)));
        String sub = s(shop, "sub_cat").split(",")[0];
        o.addProperty("subCat_id", sub);
        o.addProperty("cat_id", s(find("subcategories", "id", sub), "category_id"));
        o.addProperty("website_url", s(shop, "website"));
        o.addProperty("gallery_image", s(shop, "image"));
        JsonObject owner = find("users", "id", s(shop, "user_id"));
        o.add("shopOwners", obj("id", s(owner, "id"), "name", s(owner, "name"), "image", s(owner, "image")));
        o.add("workingHours", hours(shop));
        o.add("services", array(services(shop, lang, true)));
        o.add("galleries", array(where("items", i -> s(i, "shop_id").equals(id)).stream().map(i -> obj("id", s(i, "id"),
                "title", s(i, "title"), "desc", s(i, "desc"), "image", s(i, "image"), "price", s(i, "price"),
                "currency", s(i, "currency"))).collect(Collectors.toList())));
        o.add("reviews", array(reviews.stream().map(r -> {
            JsonObject u = find("users", "id", s(r, "user_id"));
            return obj("id", s(r, "id"), "shop_id", id, "user_id", s(r, "user_id"), "rating", s(r, "rating"), "comment", s(r, "comment"),
                    "created", s(r, "created"), "time", s(r, "created").split(" ")[0], "name", s(u, "name"), "image", s(u, "image"));
        }).collect(Collectors.toList())));
        return o;
    }

    /** The service catalogue (all, or only those the shop offers) with the shop's own descriptions. */
    private List<JsonObject> services(JsonObject shop, String lang, boolean onlyOffered) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all("services")) {
            JsonObject mine = null;
            for (JsonElement e : shop.getAsJsonArray("services")) {
                if (s(e.getAsJsonObject(), "id").equals(s(c, "id"))) mine = e.getAsJsonObject();
            }
            if (onlyOffered && mine == null) continue;
            JsonObject o = c.deepCopy();
            o.addProperty("name", loc(c, "name", lang));
            o.addProperty("desc", mine == null ? "" : s(mine, "desc"));
            o.addProperty("desc_id", mine == null ? "" : s(mine, "desc_id"));
            list.add(o);
        }
        return list;
    }

    private JsonObject subCatJson(JsonObject sub, String city, String lang) {
        String id = s(sub, "id");
        List<JsonObject> shops = where("shops", sh -> inCsv(s(sh, "sub_cat"), id) && (empty(city) || s(sh, "city").equals(city)));
        JsonObject o = sub.deepCopy();
        o.addProperty("name", loc(sub, "name", lang));
        String keywords = where("keywords", k -> s(k, "sub_id").equals(id)).stream().map(k -> s(k, "id") + ",").collect(Collectors.joining());
        o.addProperty("keyword", keywords);
        o.addProperty("keyboard", keywords);
        o.addProperty("image", "");
        o.addProperty("shop_count", String.valueOf(shops.size()));
        o.addProperty("shop_views", String.valueOf(shops.stream().mapToInt(sh -> Integer.parseInt(s(sh, "total_views"))).sum()));
        o.addProperty("notifyCount", String.valueOf(where("notifications", n -> s(n, "type").equals("2")
                && shops.stream().anyMatch(sh -> s(sh, "id").equals(s(n, "shop_id")))).size()));
        return o;
    }

    /** Shop name, description and address, its sub-category and keyword names and its item titles. */
    private String shopText(JsonObject shop) {
        StringBuilder b = new StringBuilder(s(shop, "name") + " " + s(shop, "desc") + " " + s(shop, "address"));
        where("subcategories", c -> inCsv(s(shop, "sub_cat"), s(c, "id")))
                .forEach(c -> b.append(' ').append(s(c, "name_en")).append(' ').append(s(c, "name_ku")).append(' ').append(s(c, "name_ar")));
        where("keywords", k -> inCsv(s(shop, "keywords"), s(k, "id"))).forEach(k -> b.append(' ').append(s(k, "name")));
        where("items", i -> s(i, "shop_id").equals(s(shop, "id"))).forEach(i -> b.append(' ').append(s(i, "title")));
        return b.toString();
    }

    private JsonArray page(List<JsonObject> list, String offset, String none) {
        int from = empty(offset) ? 0 : Integer.parseInt(offset);
        if (from >= list.size()) throw new Fail(404, from == 0 ? none : "No more results");
        return array(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    private Set<String> vocabulary() {
        Set<String> words = new TreeSet<>();
        List<String> texts = new ArrayList<>();
        all("items").forEach(i -> texts.add(s(i, "title")));
        all("shops").forEach(sh -> texts.add(s(sh, "name")));
        all("keywords").forEach(k -> texts.add(s(k, "name")));
        for (String t : new String[]{"categories", "subcategories"}) {
            all(t).forEach(c -> texts.add(s(c, "name_en") + " " + s(c, "name_ku") + " " + s(c, "name_ar")));
        }
        for (String t : texts) {
            for (String w : t.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (w.length() > 2) words.add(w);
            }
        }
        return words;
    }

    private static int editDistance(String a, String b) {
        int[] d = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) d[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int prev = d[0];
            d[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int t = d[j];
                d[j] = Math.min(Math.min(d[j] + 1, d[j - 1] + 1), prev + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                prev = t;
            }
        }
        return d[b.length()];
    }

    private static JsonArray words(Collection<String> words) {
        return array(words.stream().map(w -> obj("word", w)).collect(Collectors.toList()));
    }

    // ---- endpoints ----

    private JsonElement handle(String name, Map<String, String> p, Map<String, byte[]> files, JsonObject reply) throws IOException {
        String lang = p.getOrDefault("lang", "ku"), uid = empty(p.get("user_id")) ? null : p.get("user_id");
        String city = p.get("city"), phone = p.get("phone");
        JsonObject u;
        switch (name) {
            case "login":
                u = find("users", "phone", phone);
                if (u == null || !s(u, "password").equals(p.get("password"))) throw new Fail(404, "Wrong phone number or password");
                u.addProperty("deviceToken", p.get("deviceToken"));
                return userJson(u);
            case "facebookLogin":
                u = find("users", "fb_id", p.get("fb_id"));
                if (u == null) {
                    u = insert("users", obj("fb_id", p.get("fb_id"), "name", p.get("name"), "email", p.get("email"), "phone", "",
                            "password", "", "image", p.get("image"), "userType", "1", "city", "1", "lang", lang, "notify_status", "1",
                            "otp_verify", "1"));
                }
                u.addProperty("deviceToken", p.get("deviceToken"));
                return userJson(u);
            case "register":
                if (find("users", "phone", phone) != null) throw new Fail(404, "Phone number already registered");
                u = insert("users", obj("name", p.get("name"), "email", "", "phone", phone, "password", p.get("password"), "image", "",
                        "userType", "1", "city", "1", "lang", lang, "notify_status", "1", "otp_verify", "0",
                        "deviceToken", p.get("deviceToken"), "deviceType", p.get("deviceType")));
                sendCode(phone);
                reply.addProperty("mesg", "Registered, a verification code was sent");
                return userJson(u);
            case "sendCode":
            case "forgotPassword":
                u = find("users", "phone", phone);
                if (u == null) throw new Fail(404, "Phone number not registered");
                sendCode(phone);
                reply.addProperty("mesg", "Verification code sent");
                return obj("id", s(u, "id"), "name", s(u, "name"));
            case "verifyCode":
                u = find("users", "phone", phone);
                if (u == null || p.get("code") == null || !p.get("code").equals(CODES.get(phone))) {
                    throw new Fail(404, "Wrong verification code");
                }
                CODES.remove(phone);
                u.addProperty("otp_verify", "1");
                return userJson(u);
            case "resetPass":
                user(uid).addProperty("password", p.get("password"));
                reply.addProperty("mesg", "Password changed");
                return null;
            case "changePass":
                u = user(uid);
                if (!s(u, "password").equals(p.get("old_password"))) throw new Fail(404, "Old password is wrong");
                u.addProperty("password", p.get("password"));
                reply.addProperty("mesg", "Password changed");
                return null;
            case "getProfile":
                return userJson(user(uid));
            case "saveProfile":
                u = user(uid);
                for (String k : new String[]{"city", "notify_status", "name", "email", "phone", "deviceToken", "deviceType", "lang"}) {
                    if (!empty(p.get(k))) u.addProperty(k, p.get(k).trim());
                }
                String image = store(files, "users");
                if (image != null) u.addProperty("image", image);
                reply.addProperty("mesg", "Profile saved");
                return userJson(u);
            case "getRequests":
                user(uid);
                List<JsonObject> requests = where("requests", r -> s(r, "user_id").equals(uid));
                if (requests.isEmpty()) throw new Fail(404, "No requests");
                return array(requests.stream().map(r -> {
                    JsonObject o = r.deepCopy();
                    for (String l : new String[]{"_en", "_ku", "_ar"}) {
                        o.addProperty("address" + l, s(r, "address"));
                        o.addProperty("location" + l, s(r, "location"));
                    }
                    return o;
                }).collect(Collectors.toList()));
            case "categories":
                return array(all("categories").stream().map(c -> obj("id", s(c, "id"), "name", loc(c, "name", lang), "image", ""))
                        .collect(Collectors.toList()));
            case "subCategories": {
                List<JsonObject> subs = where("subcategories", c -> s(c, "category_id").equals(p.get("category_id")));
                if (subs.isEmpty()) throw new Fail(404, "No sub-categories");
                return array(subs.stream().map(c -> subCatJson(c, city, lang)).collect(Collectors.toList()));
            }
            case "keywords":
                return array(where("keywords", k -> (empty(p.get("sub_cat")) || s(k, "sub_id").equals(p.get("sub_cat")))
                        && matches(p.getOrDefault("search", ""), s(k, "name")))
                        .stream().map(k -> obj("id", s(k, "id"), "name", s(k, "name"))).collect(Collectors.toList()));
            case "shopList":
            case "subCategoryShops":
            case "searchShops":
            case "favList": {
                String sub = p.get(name.equals("searchShops") ? "id" : "sub_cat"), lat = p.get("lat"), lng = p.get("lng");
                String text = p.getOrDefault(name.equals("shopList") ? "keyword" : "text", "");
                Set<String> subs = new HashSet<>();
                if ("1".equals(p.get("is_category"))) {
                    where("subcategories", c -> s(c, "category_id").equals(sub)).forEach(c -> subs.add(s(c, "id")));
                } else if (!empty(sub)) {
                    subs.add(sub);
                }
                if (name.equals("favList")) user(uid);
                List<String> filter = Arrays.asList(p.getOrDefault("filter", "").split(","));
                List<JsonObject> shops = new ArrayList<>();
                for (JsonObject sh : all("shops")) {
                    if (name.equals("favList") ? !isFav(uid, s(sh, "id")) : (!empty(city) && !s(sh, "city").equals(city))
                            || (!subs.isEmpty() && Arrays.stream(s(sh, "sub_cat").split(",")).noneMatch(subs::contains))
                            || !matches(text, shopText(sh))) continue;
                    JsonObject o = shopJson(sh, uid, lat, lng, lang);
                    if (filter.contains("1") && !s(o, "open").equals("1") || filter.contains("4") && !s(o, "chat").equals("1")
                            || filter.contains("3") && !s(o, "fav").equals("1")
                            || filter.contains("2") && where("notifications", n -> s(n, "shop_id").equals(s(sh, "id"))).isEmpty()) continue;
                    shops.add(o);
                }
                Comparator<JsonObject> byRating = Comparator.comparing(o -> -Integer.parseInt(s(o, "rating")));
                Comparator<JsonObject> byDistance = Comparator.comparing(o -> s(o, "distance").isEmpty() ? 0 : Double.parseDouble(s(o, "distance")));
                Comparator<JsonObject> recommended = Comparator.<JsonObject, String>comparing(o -> s(o, "recommend")).reversed().thenComparing(byRating);
                Comparator<JsonObject> recent = Comparator.<JsonObject, String>comparing(o -> s(o, "modified")).reversed();
                if (name.equals("subCategoryShops")) {
                    if (shops.isEmpty()) throw new Fail(404, "No shops found");
                    Function<Comparator<JsonObject>, JsonArray> sorted = c -> array(shops.stream().sorted(c).collect(Collectors.toList()));
                    return obj("recommended", array(shops.stream().filter(o -> s(o, "recommend").equals("1")).sorted(byRating)
                                    .collect(Collectors.toList())),
                            "near_by", sorted.apply(byDistance), "top_rated", sorted.apply(byRating), "recent_changed", sorted.apply(recent));
                }
                String type = p.getOrDefault("type", "1");
                shops.sort(type.equals("0") ? recommended : type.equals("2") ? byDistance : recent);
                // An empty favourites list is answered as a list, so the app drops its cached rows.
                if (name.equals("favList") && shops.isEmpty()) return new JsonArray();
                return page(shops, p.get("offset"), "No shops found");
            }
            case "shop": {
                JsonObject shop = need("shops", p.get("shop_id"), "Shop not found");
                JsonObject n = empty(p.get("notification_id")) ? null : find("notifications", "id", p.get("notification_id"));
                if (n != null && uid != null && unread(n, uid)) n.getAsJsonArray("read").add(uid);
                return shopJson(shop, uid, null, null, lang);
            }
            case "myShops": {
                user(uid);
                List<JsonObject> shops = where("shops", sh -> s(sh, "user_id").equals(uid));
                if (shops.isEmpty()) throw new Fail(404, "No shop found");
                return array(shops.stream().map(sh -> shopJson(sh, uid, null, null, lang)).collect(Collectors.toList()));
            }
            case "searchItems": {
                String text = p.getOrDefault("text", ""), cur = p.get("currency"), min = p.get("min"), max = p.get("max");
                Set<String> inCity = where("shops", sh -> empty(city) || s(sh, "city").equals(city)).stream().map(sh -> s(sh, "id"))
                        .collect(Collectors.toSet());
                List<JsonObject> items = where("items", i -> inCity.contains(s(i, "shop_id")) && matches(text, s(i, "title"), s(i, "desc"))
                        && (empty(cur) || s(i, "currency").equalsIgnoreCase(cur))
                        && (empty(min) || Double.parseDouble(s(i, "price")) >= Double.parseDouble(min))
                        && (empty(max) || Double.parseDouble(s(i, "price")) <= Double.parseDouble(max)));
                items.sort(Comparator.<JsonObject, String>comparing(i -> s(i, "priority")).reversed()
                        .thenComparing(i -> -Integer.parseInt(s(i, "id"))));
                int from = empty(p.get("offset")) ? 0 : Integer.parseInt(p.get("offset"));
                List<JsonObject> shops = from > 0 || !empty(cur) ? new ArrayList<>() : where("shops", sh -> inCity.contains(s(sh, "id"))
                        && matches(text, s(sh, "name"), s(sh, "desc")));
                if (from >= items.size() && shops.isEmpty()) throw new Fail(404, "No results");
                return obj("item_data", array(items.subList(Math.min(from, items.size()), Math.min(items.size(), from + PAGE)).stream()
                                .map(i -> itemJson(i, lang)).collect(Collectors.toList())),
                        "shop_data", array(shops.stream().map(sh -> shopJson(sh, null, null, null, lang)).collect(Collectors.toList())));
            }
            case "searchAll": {
                String text = p.getOrDefault("text", "");
                List<JsonObject> cats = where("categories", c -> matches(text, s(c, "name_en") + " " + s(c, "name_ku") + " " + s(c, "name_ar")));
                List<JsonObject> subs = where("subcategories", c -> matches(text, s(c, "name_en") + " " + s(c, "name_ku") + " "
                        + s(c, "name_ar") + " " + where("keywords", k -> s(k, "sub_id").equals(s(c, "id"))).stream()
                        .map(k -> s(k, "name")).collect(Collectors.joining(" "))));
                List<JsonObject> shops = where("shops", sh -> (empty(city) || s(sh, "city").equals(city)) && matches(text, shopText(sh)));
                if (cats.isEmpty() && subs.isEmpty() && shops.isEmpty()) throw new Fail(404, "No results");
                return obj("dataCat", array(cats.stream().map(c -> {
                            JsonObject o = c.deepCopy();
                            o.addProperty("name", loc(c, "name", lang));
                            return o;
                        }).collect(Collectors.toList())),
                        "dataSubCat", array(subs.stream().map(c -> subCatJson(c, city, lang)).collect(Collectors.toList())),
                        "dataShop", array(shops.stream().map(sh -> shopJson(sh, uid, null, null, lang)).collect(Collectors.toList())));
            }
            case "suggestionWords":
                return words(vocabulary());
            case "autoCorrect": {
                String text = p.getOrDefault("text", "").toLowerCase(Locale.ROOT).trim();
                List<String> near = vocabulary().stream().filter(w -> !w.equals(text) && editDistance(w, text) <= Math.max(1, text.length() / 3))
                        .sorted(Comparator.comparing(w -> editDistance(w, text))).collect(Collectors.toList());
                if (near.isEmpty()) throw new Fail(404, "No suggestions");
                return words(near);
            }
            case "favourite": {
                user(uid);
                String shopId = need("shops", p.get("shop_id"), "Shop not found").get("id").getAsString();
                remove("favourites", f -> s(f, "user_id").equals(uid) && s(f, "shop_id").equals(shopId));
                if ("1".equals(p.get("fav"))) db.getAsJsonArray("favourites").add(obj("user_id", uid, "shop_id", shopId));
                reply.addProperty("mesg", "1".equals(p.get("fav")) ? "Added to favourites" : "Removed from favourites");
                return null;
            }
            case "rating": {
                user(uid);
                String shopId = need("shops", p.get("shop_id"), "Shop not found").get("id").getAsString();
                remove("reviews", r -> s(r, "user_id").equals(uid) && s(r, "shop_id").equals(shopId));
                int stars = Math.max(1, Math.min(5, Integer.parseInt(p.getOrDefault("rating", "1"))));
                insert("reviews", obj("shop_id", shopId, "user_id", uid, "rating", stars, "comment", p.getOrDefault("comment", ""), "created", now()));
                reply.addProperty("mesg", "Thank you for your review");
                return null;
            }
            case "albums": {
                String shopId = p.get("shop_id");
                List<JsonObject> albums = where("albums", a -> s(a, "shop_id").equals(shopId));
                if (albums.isEmpty()) throw new Fail(404, "No albums");
                return array(albums.stream().map(a -> {
                    List<JsonObject> gallery = where("items", i -> s(i, "album_id").equals(s(a, "id"))).stream()
                            .map(i -> obj("id", s(i, "id"), "title", s(i, "title"), "desc", s(i, "desc"), "image", s(i, "image"),
                                    "price", s(i, "price"), "currency", s(i, "currency"))).collect(Collectors.toList());
                    JsonObject album = obj("id", s(a, "id"), "shop_id", shopId, "title", s(a, "title"), "title_ku", s(a, "title"),
                            "title_en", s(a, "title"), "title_ar", s(a, "title"), "descripition", "", "created", "", "modified", "",
                            "image", gallery.isEmpty() ? "" : s(gallery.get(0), "image"));
                    return obj("album", album, "gallery", array(gallery));
                }).collect(Collectors.toList()));
            }
            case "addAlbum": {
                need("shops", p.get("shop_id"), "Shop not found");
                if (empty(p.get("album_id"))) {
                    insert("albums", obj("shop_id", p.get("shop_id"), "title", p.get("title")));
                } else {
                    need("albums", p.get("album_id"), "Album not found").addProperty("title", p.get("title"));
                }
                reply.addProperty("mesg", "Album saved");
                return null;
            }
            case "addPhoto": {
                String shopId = need("shops", p.get("shop_id"), "Shop not found").get("id").getAsString();
                JsonObject album = empty(p.get("album_id")) ? null : find("albums", "id", p.get("album_id"));
                if (album == null) album = where("albums", a -> s(a, "shop_id").equals(shopId)).stream().findFirst()
                        .orElseGet(() -> insert("albums", obj("shop_id", shopId, "title", "گشتی")));
                String photo = store(files, "items");
                JsonObject item = empty(p.get("image_id")) ? null : need("items", p.get("image_id"), "Image not found");
                if (item == null) {
                    if (photo == null) throw new Fail(404, "Image missing");
                    item = insert("items", obj("shop_id", shopId, "priority", "0", "created", now()));
                }
                for (String k : new String[]{"title", "desc", "price", "currency"}) item.addProperty(k, p.getOrDefault(k, ""));
                item.addProperty("album_id", s(album, "id"));
                if (photo != null) item.addProperty("image", photo);
                reply.addProperty("mesg", "Image saved");
                return null;
            }
            case "addVideo":
                need("shops", p.get("shop_id"), "Shop not found");
                insert("videos", obj("shop_id", p.get("shop_id"), "video_url", p.get("video_url")));
                reply.addProperty("mesg", "Video added");
                return null;
            case "videos": {
                List<JsonObject> videos = where("videos", v -> s(v, "shop_id").equals(p.get("shop_id")));
                if (videos.isEmpty()) throw new Fail(404, "No videos");
                return array(videos);
            }
            case "delete": {
                List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
                String kind = p.get("kind");
                if (kind.equals("3")) remove("items", i -> ids.contains(s(i, "album_id")));
                remove(kind.equals("1") ? "videos" : kind.equals("2") ? "items" : "albums", o -> ids.contains(s(o, "id")));
                reply.addProperty("mesg", "Deleted");
                return null;
            }
            case "notifications": {
                String sub = p.get("sub_cat");
                List<String> types = Arrays.asList(p.getOrDefault("types", "2").split(","));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject n : all("notifications")) {
                    JsonObject shop = find("shops", "id", s(n, "shop_id"));
                    if (!types.contains(s(n, "type")) || !s(n, "users").isEmpty() && !inCsv(s(n, "users"), String.valueOf(uid))
                            || !empty(sub) && (shop == null || !inCsv(s(shop, "sub_cat"), sub))) continue;
                    JsonObject o = n.deepCopy();
                    o.remove("read");
                    o.addProperty("status", unread(n, uid) ? "0" : "1");
                    o.addProperty("modified", s(n, "created"));
                    o.addProperty("shop_name", shop == null ? "" : s(shop, "name"));
                    o.addProperty("shop_image", shop == null ? "" : s(shop, "image"));
                    list.add(o);
                }
                if (list.isEmpty()) throw new Fail(404, "No notifications");
                list.sort(Comparator.<JsonObject, String>comparing(o -> s(o, "created")).reversed());
                return array(list);
            }
            case "chatNotification":
                push(p.get("receiver_id"), p.get("title"), p.get("message"), "1", p.get("key"));
                return null;
            case "sendNotification": {
                JsonObject shop = need("shops", p.get("shop_id"), "Shop not found");
                int left = shop.has("notifications_left") ? shop.get("notifications_left").getAsInt() : -1;
                if (left == 0) throw new Fail(404, "No notifications left");
                if (left > 0) shop.addProperty("notifications_left", String.valueOf(left - 1));
                JsonObject n = insert("notifications", obj("shop_id", s(shop, "id"), "type", "2", "users", "", "title", p.get("title"),
                        "desc", p.get("desc"), "created", now(), "read", new JsonArray()));
                where("favourites", f -> s(f, "shop_id").equals(s(shop, "id")))
                        .forEach(f -> push(s(f, "user_id"), s(n, "title"), s(n, "desc"), "2", s(shop, "id")));
                reply.addProperty("mesg", left > 0 ? "Notification sent, " + (left - 1) + " left" : "Notification sent");
                return null;
            }
            case "services":
                return array(services(need("shops", p.get("shop_id"), "Shop not found"), lang, false));
            case "updateServices": {
                JsonObject shop = need("shops", p.get("shop_id"), "Shop not found");
                int next = all("shops").stream().flatMap(sh -> StreamSupport.stream(sh.getAsJsonArray("services").spliterator(), false))
                        .mapToInt(e -> Integer.parseInt(s(e.getAsJsonObject(), "desc_id"))).max().orElse(0);
                JsonArray chosen = new JsonArray();
                for (JsonElement e : new JsonParser().parse(p.getOrDefault("services", "[]")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    chosen.add(obj("id", s(o, "id"), "desc", s(o, "desc"), "desc_id", empty(s(o, "desc_id")) ? ++next : s(o, "desc_id")));
                }
                shop.add("services", chosen);
                reply.addProperty("mesg", "Services saved");
                return array(services(shop, lang, true));
            }
            case "deleteService":
                for (JsonObject sh : all("shops")) {
                    JsonArray kept = new JsonArray();
                    sh.getAsJsonArray("services").forEach(e -> {
                        if (!s(e.getAsJsonObject(), "desc_id").equals(p.get("desc_id"))) kept.add(e);
                    });
                    sh.add("services", kept);
                }
                reply.addProperty("mesg", "Service deleted");
                return null;
            case "updateTime": {
                JsonObject shop = need("shops", p.get("working_id"), "Working hours not found");
                JsonObject h = new JsonObject();
                JsonArray days = new JsonParser().parse(p.getOrDefault("hours", "[]")).getAsJsonArray();
                for (int i = 0; i < days.size() && i < DAYS.length; i++) {
                    JsonObject d = days.get(i).getAsJsonObject();
                    String day = Arrays.asList(DAYS).contains(s(d, "day").toLowerCase(Locale.ROOT)) ? s(d, "day").toLowerCase(Locale.ROOT) : DAYS[i];
                    h.addProperty(day + "_from", time(s(d, "fromTime")));
                    h.addProperty(day + "_to", time(s(d, "toTime")));
                }
                shop.add("hours", h);
                shop.addProperty("modified", now());
                reply.addProperty("mesg", "Working hours saved");
                return new JsonObject();
            }
            case "changeStatus": {
                JsonObject shop = need("shops", p.get("shop_id"), "Shop not found");
                for (String k : new String[]{"open", "chat", "online"}) shop.addProperty(k, p.get(k));
                shop.addProperty("modified", now());
                reply.addProperty("mesg", "Status changed");
                return null;
            }
            case "contactUs":
                insert("contacts", obj("user_id", uid, "subject", p.get("subject"), "email", p.get("email"), "comment", p.get("comment"),
                        "created", now()));
                reply.addProperty("mesg", "Thank you for contacting us");
                return null;
            case "page":
                return db.getAsJsonObject("pages").get(p.getOrDefault("type", "1"));
            case "view": {
                JsonObject shop = need("shops", p.get("shop_id"), "Shop not found");
                shop.addProperty("total_views", String.valueOf(Integer.parseInt(s(shop, "total_views")) + 1));
                return obj("item_title", new JsonArray(), "AutoCorrect", new JsonArray());
            }
            default:
                throw new Fail(404, "Unknown call " + name);
        }
    }
}
