/*
 * BackendServer: a stand-in for the app's OTT backend, NOT the real server.
 *
 * It answers the calls the app makes under <base>src/OTT/api/v1/... from the data in
 * stubs/backend/data.json and keeps per-user state (certificates, favourites, recordings,
 * continue-watching, parental level) in memory only. It also serves solid-colour PNGs under
 * <base>img/, small HTML pages under <base>page/ and clear (no DRM) DASH manifests under
 * <base>stream/<id>/manifest.mpd. It listens on 127.0.0.1 only and is meant for tests and
 * local runs; the app is pointed at it through its own base-URL setting.
 *
 * Uses only the JDK (com.sun.net.httpserver, javax.imageio) and Gson.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class BackendServer {
    private static final String API = "/src/OTT/api/v1/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final ZoneId zone = ZoneId.systemDefault();
    private final JsonObject data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> channels = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> vods = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> catchUps = new LinkedHashMap<>();
    private final Map<Integer, String> categoryNames = new HashMap<>();
    /** "channelId:day:startMinute" of a schedule slot -> catch-up event id. */
    private final Map<String, Integer> catchUpSlots = new HashMap<>();
    /** issued certificate -> username */
    private final Map<String, String> certificates = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> heartbeats = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> qoePosts = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> logins = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    static final class User {
        final String name, password;
        final long pin;
        int parentalLevel, developerLevel, npvrMax;
        final List<String> subscriptions = new ArrayList<>();
        final Set<Integer> favorites = new LinkedHashSet<>();
        final Set<Integer> recordings = new LinkedHashSet<>();
        /** assetId -> {elapsedTime, epoch seconds of last use}; most recent last */
        final LinkedHashMap<Integer, long[]> lastUsed = new LinkedHashMap<>();

        User(JsonObject o) {
            name = o.get("username").getAsString();
            password = o.get("password").getAsString();
            pin = o.get("pin").getAsLong();
            parentalLevel = intOf(o, "parentalLevel", 0);
            developerLevel = intOf(o, "developerLevel", 0);
            npvrMax = intOf(o, "npvrMax", 10);
            for (JsonElement e : arr(o, "subscriptions")) subscriptions.add(e.getAsString());
            for (JsonElement e : arr(o, "favorites")) favorites.add(e.getAsInt());
            for (JsonElement e : arr(o, "recordings")) recordings.add(e.getAsInt());
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement e : arr(o, "lastUsed")) {
                JsonObject l = e.getAsJsonObject();
                lastUsed.put(l.get("assetId").getAsInt(), new long[]{intOf(l, "elapsedTime", 0), now});
            }
        }
    }

    /** An error answered as ApiError JSON: {"status_code": "...", "message": "..."}. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One EPG event expanded to real time. */
    record Ev(JsonObject channel, JsonObject slot, long start, long end, Integer catchUpId) {}

    // ---------------------------------------------------------------- lifecycle

    private BackendServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        for (JsonElement e : arr(data, "users")) { User u = new User(e.getAsJsonObject()); users.put(u.name, u); }
        for (JsonElement e : arr(data, "channels")) channels.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : arr(data, "vod")) vods.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : arr(data, "categories")) {
            JsonObject c = e.getAsJsonObject();
            categoryNames.put(c.get("assetCategoryId").getAsInt(), c.get("name").getAsString());
        }
        for (JsonElement e : arr(data, "catchUp")) {
            JsonObject cu = e.getAsJsonObject();
            int id = cu.get("id").getAsInt(), chId = cu.get("channelId").getAsInt(), start = cu.get("start").getAsInt();
            JsonObject slot = slot(chId, start);
            if (slot == null) throw new IllegalArgumentException("catch-up " + id + " matches no schedule slot");
            catchUps.put(id, cu);
            catchUpSlots.put(chId + ":" + cu.get("day").getAsInt() + ":" + start, id);
        }
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port, Path dataFile) {
        System.setProperty("java.awt.headless", "true");
        try {
            return new BackendServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:port/ ; the app appends src/OTT/api/v1/... */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0);
        Path file = Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
        BackendServer server = start(port, file);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("BACKEND " + server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- accessors for tests

    /** Every request seen: "method", "path" (after src/OTT/api/v1/ for API calls), query, form and multipart fields, and "x-client-certificate" if sent. */
    public List<Map<String, String>> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** Parameters of every accepted assets/heartbeat call, plus "username". */
    public List<Map<String, String>> heartbeats() { synchronized (heartbeats) { return new ArrayList<>(heartbeats); } }

    /** Form fields of every accepted server/qoe post (deviceType, sessions, device, player, ...), plus "username". */
    public List<Map<String, String>> qoePosts() { synchronized (qoePosts) { return new ArrayList<>(qoePosts); } }

    /** Successful logins: "username", "serial", "time". */
    public List<Map<String, String>> logins() { synchronized (logins) { return new ArrayList<>(logins); } }

    public synchronized Set<Integer> favorites(String username) { return new LinkedHashSet<>(user(username).favorites); }

    public synchronized Set<Integer> recordings(String username) { return new LinkedHashSet<>(user(username).recordings); }

    public synchronized int parentalLevel(String username) { return user(username).parentalLevel; }

    /** Issues a certificate for a known user without a CSR (for tests that skip the login screen). */
    public synchronized String issueCertificate(String username) { return issue(user(username)); }

    private User user(String name) {
        User u = users.get(name);
        if (u == null) throw new IllegalArgumentException("unknown user " + name);
        return u;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "").toLowerCase(Locale.ROOT);
            if (ct.startsWith("multipart/form-data")) params.putAll(parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type")));
            else if (ct.startsWith("application/x-www-form-urlencoded")) params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("method", ex.getRequestMethod());
            rec.put("path", path.startsWith(API) ? path.substring(API.length()) : path);
            rec.putAll(params);
            String xcc = ex.getRequestHeaders().getFirst("x-client-certificate");
            if (xcc != null) rec.put("x-client-certificate", xcc);
            requests.add(rec);

            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + "/" : baseUrl();
            if (path.startsWith(API)) {
                int status = 200;
                JsonElement answer;
                try {
                    synchronized (this) { answer = api(path.substring(API.length()), params, xcc); }
                } catch (ApiException e) {
                    status = e.status;
                    answer = obj("status_code", String.valueOf(e.status), "message", e.getMessage());
                }
                send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).replace("{base}", base));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", images.computeIfAbsent(path, BackendServer::png));
            } else if (path.startsWith("/page/")) {
                String name = path.substring(6).replaceAll("[^A-Za-z0-9_-]", "");
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + name + "</title></head><body><h1>"
                        + name + "</h1><p>Page served by the stand-in backend (not the real server).</p></body></html>");
            } else if (path.startsWith("/stream/")) {
                stream(ex, path.substring(8));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", GSON.toJson(obj("status_code", "500", "message", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** a=1&b=2 ; a bare key (the app sends null values as "title") maps to "". Last value wins. */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Text parts of a multipart/form-data body. */
    private static Map<String, String> parseMultipart(byte[] body, String contentType) {
        Map<String, String> m = new LinkedHashMap<>();
        int b = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) return m;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1); // byte-preserving
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            java.util.regex.Matcher nm = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!nm.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            m.put(nm.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- API

    private JsonElement api(String p, Map<String, String> a, String xcc) {
        switch (p) {
            case "user/login": return login(a);
            case "server/info/ui": return data.get("serverUI");
            case "messages": return data.get("messages");  // certificate optional
            case "server/dictionary": return obj("cacheHash", Integer.toHexString(data.get("dictionary").toString().hashCode()),
                    "dictionary", data.get("dictionary"));
            default: break;
        }
        User u = auth(a, xcc);
        switch (p) {
            case "user/info": return userInfo(u);
            case "user/verifyPIN": checkPin(u, a); return new JsonObject();
            case "user/setParentalLevel": {
                checkPin(u, a);
                int level = intParam(a, "parentalLevel", null);
                if (level < 0 || level > 255) throw new ApiException(400, "parentalLevel must be 0..255");
                u.parentalLevel = level;
                return new JsonObject();
            }
            case "user/setLastUsedAsset": {
                int id = intParam(a, "assetId", null);
                if (!channels.containsKey(id) && !vods.containsKey(id) && !catchUps.containsKey(id)) throw new ApiException(404, "No asset " + id);
                u.lastUsed.remove(id);
                u.lastUsed.put(id, new long[]{intParam(a, "elapsedTime", 0), System.currentTimeMillis() / 1000});
                return new JsonObject();
            }
            case "user/getLastUsedAssets": return lastUsed(u);
            case "user/npvr/quota": return quota(u);
            case "epg": return epg(u, a);
            case "server/info": {
                JsonObject o = data.getAsJsonObject("server").deepCopy();
                o.add("serverUI", data.get("serverUI"));
                o.addProperty("hash", Integer.toHexString(o.toString().hashCode()));
                return o;
            }
            case "server/showcase": return showcase(a);
            case "server/qoe": {
                Map<String, String> q = new LinkedHashMap<>(a);
                q.remove("certificate");
                q.put("username", u.name);
                qoePosts.add(q);
                return new JsonObject();
            }
            case "assets/heartbeat": {
                Map<String, String> h = new LinkedHashMap<>(a);
                h.remove("certificate");
                h.put("username", u.name);
                heartbeats.add(h);
                return new JsonObject();
            }
            case "assets/categories": return categories(a);
            case "assets/search": return search(u, a);
            case "assets/favorite":
            case "assets/unfavorite": {
                int id = intParam(a, "assetId", null);
                if (!channels.containsKey(id) && !vods.containsKey(id) && !catchUps.containsKey(id)) throw new ApiException(404, "No asset " + id);
                if (p.endsWith("/favorite")) u.favorites.add(id); else u.favorites.remove(id);
                return new JsonObject();
            }
            case "assets/catchUpEvent/npvr/record":
            case "assets/catchUpEvent/npvr/unrecord": {
                int id = intParam(a, "assetId", null);
                if (!catchUps.containsKey(id)) throw new ApiException(404, "No catch-up event " + id);
                if (p.endsWith("/unrecord")) u.recordings.remove(id);
                else if (!u.recordings.contains(id)) {
                    if (u.recordings.size() >= u.npvrMax) throw new ApiException(403, "NPVR quota is full");
                    u.recordings.add(id);
                }
                return new JsonObject();
            }
            case "tvChannels": {
                Integer cat = optInt(a, "assetCategoryId");
                boolean favs = "true".equals(a.get("onlyFavorites")), withProgram = "true".equals(a.get("includeCurrentProgram"));
                List<JsonObject> rows = channels.values().stream()
                        .filter(c -> cat == null || cat <= 0 || inCategory(c, cat))
                        .filter(c -> !favs || u.favorites.contains(c.get("id").getAsInt()))
                        .sorted(Comparator.comparingInt(c -> intOf(c, "assetOrder", 0)))
                        .map(c -> channelItem(c, u, withProgram)).collect(Collectors.toList());
                return page(rows, a);
            }
            case "vod": {
                Integer cat = optInt(a, "assetCategoryId");
                List<JsonObject> rows = vods.values().stream().filter(v -> cat == null || cat <= 0 || inCategory(v, cat))
                        .map(v -> vodItem(v, u)).collect(Collectors.toList());
                return categoryDetail(page(rows, a), cat, "3");
            }
            case "catchUpEvent": {
                Integer cat = optInt(a, "assetCategoryId");
                boolean recorded = "true".equals(a.get("onlyRecorded"));
                List<JsonObject> rows = catchUps.values().stream().filter(c -> cat == null || cat <= 0 || inCategory(c, cat))
                        .filter(c -> !recorded || u.recordings.contains(c.get("id").getAsInt()))
                        .map(c -> catchUpItem(c, u)).sorted(Comparator.comparingLong(o -> -o.get("startTime").getAsLong()))
                        .collect(Collectors.toList());
                return categoryDetail(page(rows, a), cat, "5");
            }
            default: break;
        }
        if (p.startsWith("tvChannels/")) {
            JsonObject c = channels.get(idOf(p));
            if (c == null) throw new ApiException(404, "No channel " + p.substring(11));
            return channelItem(c, u, "true".equals(a.get("includeCurrentProgram")));
        }
        if (p.startsWith("vod/")) {
            JsonObject v = vods.get(idOf(p));
            if (v == null) throw new ApiException(404, "No VOD asset " + p.substring(4));
            return vodItem(v, u);
        }
        if (p.startsWith("catchUpEvent/")) {
            JsonObject c = catchUps.get(idOf(p));
            if (c == null) throw new ApiException(404, "No catch-up event " + p.substring(13));
            return catchUpItem(c, u);
        }
        throw new ApiException(404, "Unknown endpoint " + p);
    }

    private JsonElement login(Map<String, String> a) {
        String name = a.get("username"), pw = a.get("password"), csr = a.get("certificateSignatureRequest");
        if (name == null || pw == null || csr == null) throw new ApiException(400, "username, password and certificateSignatureRequest are required");
        User u = users.get(name);
        if (u == null || !u.password.equals(pw)) throw new ApiException(401, "Wrong username or password");
        if (!validCsr(csr)) throw new ApiException(400, "certificateSignatureRequest is not a PEM certificate request");
        return obj("certificate", issue(u));
    }

    /** PEM "CERTIFICATE REQUEST" whose base64 body decodes to one complete DER SEQUENCE. */
    private static boolean validCsr(String pem) {
        String s = pem.trim();
        String begin = "-----BEGIN CERTIFICATE REQUEST-----", end = "-----END CERTIFICATE REQUEST-----";
        if (!s.startsWith(begin) || !s.endsWith(end)) return false;
        byte[] der;
        try {
            der = Base64.getMimeDecoder().decode(s.substring(begin.length(), s.length() - end.length()).trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (der.length < 2 || der[0] != 0x30) return false;
        int len = der[1] & 0xff, header = 2;
        if (len > 0x80) {
            int n = len & 0x7f;
            if (n > 4 || der.length < 2 + n) return false;
            len = 0;
            for (int i = 0; i < n; i++) len = (len << 8) | (der[2 + i] & 0xff);
            header += n;
        } else if (len == 0x80) {
            return false; // indefinite length is not DER
        }
        return header + len == der.length;
    }

    private String issue(User u) {
        String serial = new BigInteger(64, random).toString(16);
        byte[] nonce = new byte[32];
        random.nextBytes(nonce);
        String payload = "stand-in-certificate;serial=" + serial + ";subject=CN=" + u.name + ";issued=" + Instant.now()
                + ";nonce=" + Base64.getEncoder().encodeToString(nonce);
        String b64 = Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8));
        StringBuilder pem = new StringBuilder("-----BEGIN CERTIFICATE-----\n");
        for (int i = 0; i < b64.length(); i += 64) pem.append(b64, i, Math.min(b64.length(), i + 64)).append('\n');
        String cert = pem.append("-----END CERTIFICATE-----").toString();
        certificates.put(cert, u.name);
        logins.add(Map.of("username", u.name, "serial", serial, "time", Instant.now().toString()));
        return cert;
    }

    /** The user owning the certificate in the form field, or in x-client-certificate (Base64, URL-encoded or plain). */
    private User auth(Map<String, String> a, String header) {
        List<String> candidates = new ArrayList<>();
        String form = a.get("certificate");
        if (form != null) { candidates.add(form); candidates.add(form.replace(' ', '+')); }
        if (header != null) {
            try { candidates.add(new String(Base64.getMimeDecoder().decode(header), StandardCharsets.UTF_8)); } catch (IllegalArgumentException ignored) { }
            try { candidates.add(URLDecoder.decode(header, StandardCharsets.UTF_8)); } catch (IllegalArgumentException ignored) { }
            candidates.add(header);
        }
        for (String c : candidates) {
            String name = certificates.get(c.replace("\r\n", "\n").trim());
            if (name != null) return users.get(name);
        }
        throw new ApiException(401, form == null && header == null ? "Certificate missing" : "Unknown certificate");
    }

    private static void checkPin(User u, Map<String, String> a) {
        String pin = a.get("pin");
        if (pin == null || !pin.trim().matches("\\d{1,9}")) throw new ApiException(400, "pin is required");
        if (Long.parseLong(pin.trim()) != u.pin) throw new ApiException(403, "Wrong PIN");
    }

    private JsonObject quota(User u) {
        int used = u.recordings.size();
        return obj("used", used, "max", u.npvrMax, "full", used >= u.npvrMax,
                "percent", u.npvrMax == 0 ? 100 : used * 100 / u.npvrMax);
    }

    private JsonObject userInfo(User u) {
        JsonObject o = obj("username", u.name, "pin", u.pin, "pinLastUpdated", "2024-01-01 00:00:00",
                "subscriptions", u.subscriptions, "developerLevel", u.developerLevel, "parentalLevel", u.parentalLevel,
                "npvrQuota", quota(u));
        o.addProperty("hash", Integer.toHexString(o.toString().hashCode()));
        return o;
    }

    private JsonArray categories(Map<String, String> a) {
        String type = a.get("assetType");
        String promoted = a.get("promoted");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "categories")) {
            JsonObject c = e.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equals(c.get("assetType").getAsString())) continue;
            // promoted=true lets promoted categories in (the home and movie screens send it); promoted=false leaves them out
            if ("false".equals(promoted) && c.get("promoted").getAsBoolean()) continue;
            int id = c.get("assetCategoryId").getAsInt();
            Collection<JsonObject> pool = switch (c.get("assetType").getAsInt()) {
                case 1 -> channels.values();
                case 3 -> vods.values();
                default -> catchUps.values();
            };
            JsonObject o = c.deepCopy();
            o.addProperty("count", pool.stream().filter(x -> inCategory(x, id)).count());
            o.addProperty("type", c.get("assetType").getAsString());
            out.add(o);
        }
        return out;
    }

    private JsonArray showcase(Map<String, String> a) {
        boolean onlyPromoted = "true".equals(a.get("promoted"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(data, "adverts")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            if (onlyPromoted && !ad.get("promoted").getAsBoolean()) continue;
            int type = intOf(ad, "assetTypeId", -1), id = intOf(ad, "assetId", -1);
            String icon = "", poster = "", backdrop = "", guid = null;
            JsonObject asset = type == 1 ? channels.get(id) : type == 3 ? vods.get(id) : type == 5 ? catchUps.get(id) : null;
            if (type == 1 && asset != null) { icon = str(asset, "icon", ""); poster = icon; backdrop = icon; guid = "ch-" + id; }
            if (type == 3 && asset != null) { poster = str(asset, "posterUrl", ""); backdrop = str(asset, "backdropUrl", ""); guid = "vod-" + id; }
            if (type == 5 && asset != null) {
                JsonObject ch = channels.get(asset.get("channelId").getAsInt());
                icon = str(ch, "icon", ""); poster = "{base}img/cu-" + id + "-poster.png"; backdrop = "{base}img/cu-" + id + "-backdrop.png"; guid = "cu-" + id;
            }
            put(ad, "externalLink", str(ad, "externalLink", ""));
            put(ad, "assetIconUrl", icon);
            put(ad, "assetPosterUrl", poster);
            put(ad, "assetBackdropUrl", backdrop);
            put(ad, "assetGuid", guid);
            list.add(ad);
        }
        list.sort(Comparator.comparingInt(o -> intOf(o, "sortOrder", 0)));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private JsonObject search(User u, Map<String, String> a) {
        String t = a.getOrDefault("title", "").trim().toLowerCase(Locale.ROOT);
        Predicate<String> hit = s -> !t.isEmpty() && s.toLowerCase(Locale.ROOT).contains(t);
        Map<String, String> paging = new HashMap<>();
        if (a.containsKey("limit")) paging.put("limit", a.get("limit"));
        JsonObject tv = page(channels.values().stream().filter(c -> hit.test(c.get("name").getAsString()))
                .map(c -> channelItem(c, u, false)).collect(Collectors.toList()), paging);
        JsonObject vod = page(vods.values().stream().filter(v -> hit.test(v.get("title").getAsString()))
                .map(v -> vodItem(v, u)).collect(Collectors.toList()), paging);
        JsonObject cu = page(catchUps.values().stream().map(c -> catchUpItem(c, u))
                .filter(c -> hit.test(c.get("title").getAsString())).collect(Collectors.toList()), paging);
        return obj("tv", tv, "radio", page(List.of(), Map.of()), "catchUpEvent", categoryDetail(cu, null, "5"),
                "vod", categoryDetail(vod, null, "3"));
    }

    private JsonObject lastUsed(User u) {
        List<JsonObject> tv = new ArrayList<>(), vod = new ArrayList<>(), cu = new ArrayList<>();
        List<Integer> ids = new ArrayList<>(u.lastUsed.keySet());
        Collections.reverse(ids); // most recent first
        for (int id : ids) {
            if (channels.containsKey(id)) tv.add(channelItem(channels.get(id), u, false));
            else if (vods.containsKey(id)) vod.add(vodItem(vods.get(id), u));
            else if (catchUps.containsKey(id)) cu.add(catchUpItem(catchUps.get(id), u));
        }
        Map<String, String> none = Map.of();
        return obj("tv", page(tv, none), "radio", page(List.of(), none),
                "catchUpEvent", categoryDetail(page(cu, none), null, "5"), "vod", categoryDetail(page(vod, none), null, "3"));
    }

    // ---------------------------------------------------------------- EPG

    private JsonObject epg(User u, Map<String, String> a) {
        Integer chId = optInt(a, "channelId");
        if (chId != null && !channels.containsKey(chId)) throw new ApiException(404, "No channel " + chId);
        String date = a.get("date");
        ZoneId z = zone;
        if (a.get("timeZone") != null && !a.get("timeZone").isEmpty()) {
            try { z = ZoneOffset.ofHours(Integer.parseInt(a.get("timeZone").trim())); }
            catch (RuntimeException e) { throw new ApiException(400, "timeZone must be whole hours"); }
        }
        List<Ev> all = events(chId);
        List<Ev> rows = new ArrayList<>();
        if (date != null && date.trim().matches("\\d+")) {
            // an instant (epoch seconds; ms accepted too): per channel the running event and the next two
            long t = Long.parseLong(date.trim());
            long ms = t > 100_000_000_000L ? t : t * 1000;
            Map<Integer, Integer> taken = new HashMap<>();
            for (Ev e : all) {
                int id = e.channel.get("id").getAsInt();
                if (e.end > ms && taken.merge(id, 1, Integer::sum) <= 3) rows.add(e);
            }
        } else {
            LocalDate from, to;
            try {
                from = date == null || date.isEmpty() ? LocalDate.now(z) : LocalDate.parse(date.trim());
                String end = a.get("enddate");
                to = end == null || end.isEmpty() ? from : LocalDate.parse(end.trim());
            } catch (DateTimeParseException e) {
                throw new ApiException(400, "date must be yyyy-MM-dd or epoch seconds");
            }
            long lo = from.atStartOfDay(z).toInstant().toEpochMilli(), hi = to.plusDays(1).atStartOfDay(z).toInstant().toEpochMilli();
            for (Ev e : all) if (e.start < hi && e.end > lo) rows.add(e);
        }
        JsonArray out = new JsonArray();
        for (Ev e : rows) out.add(epgEvent(e));
        JsonObject o = obj("TotalCount", rows.size(), "RowsCount", rows.size());
        if ("true".equals(a.get("includeChannelLogos"))) {
            JsonArray logos = new JsonArray();
            for (JsonObject c : channels.values()) {
                int id = c.get("id").getAsInt();
                if (chId != null && chId != id) continue;
                JsonObject l = obj("name", str(c, "name", ""), "assetOrder", intOf(c, "assetOrder", 0), "channelId", id,
                        "iconUrl", str(c, "icon", ""), "icon", str(c, "icon", ""), "isFavorite", u.favorites.contains(id));
                iconAlternatives(l, c, "iconUrlAlternative");
                logos.add(l);
            }
            o.add("channelLogos", logos);
        }
        o.add("rows", out);
        return o;
    }

    /** Schedule slots of one channel (or all) expanded for yesterday, today and tomorrow, sorted by channel order and start. */
    private List<Ev> events(Integer channelId) {
        List<Ev> out = new ArrayList<>();
        LocalDate today = LocalDate.now(zone);
        List<JsonObject> chs = new ArrayList<>(channels.values());
        chs.sort(Comparator.comparingInt(c -> intOf(c, "assetOrder", 0)));
        for (JsonObject ch : chs) {
            int id = ch.get("id").getAsInt();
            if (channelId != null && channelId != id) continue;
            for (int day = -1; day <= 1; day++) {
                long midnight = today.plusDays(day).atStartOfDay(zone).toInstant().toEpochMilli();
                for (JsonElement e : arr(ch, "schedule")) {
                    JsonObject s = e.getAsJsonObject();
                    int start = s.get("start").getAsInt();
                    long from = midnight + start * 60_000L;
                    out.add(new Ev(ch, s, from, from + s.get("duration").getAsInt() * 60_000L, catchUpSlots.get(id + ":" + day + ":" + start)));
                }
            }
        }
        return out;
    }

    private JsonObject slot(int channelId, int start) {
        JsonObject ch = channels.get(channelId);
        if (ch == null) return null;
        for (JsonElement e : arr(ch, "schedule")) if (e.getAsJsonObject().get("start").getAsInt() == start) return e.getAsJsonObject();
        return null;
    }

    private JsonObject epgEvent(Ev e) {
        int id = e.channel.get("id").getAsInt();
        JsonObject o = obj("assetOrder", intOf(e.channel, "assetOrder", 0), "startTime", e.start, "endTime", e.end,
                "title", str(e.slot, "title", ""), "name", str(e.channel, "name", ""), "channelId", id,
                "description", str(e.slot, "description", ""), "allowCatchUp", e.catchUpId != null,
                "catchUpEventId", e.catchUpId != null ? e.catchUpId : -1,
                "posterUrl", "{base}img/epg-" + id + "-" + e.slot.get("start").getAsInt() + ".png",
                "backdropUrl", "{base}img/epg-" + id + "-" + e.slot.get("start").getAsInt() + "-wide.png",
                "playUrl", streamUrl(e.catchUpId != null ? e.catchUpId : id),
                "parentalLevel", intOf(e.slot, "parentalLevel", intOf(e.channel, "parentalLevel", 0)),
                "parentParentalLevel", intOf(e.channel, "parentalLevel", 0));
        return o;
    }

    // ---------------------------------------------------------------- item JSON

    /** Every HomeChildItem key with its neutral value, plus continue-watching data for the user. */
    private JsonObject baseItem(int id, User u) {
        long[] used = u.lastUsed.get(id);
        return obj("id", id, "title", "", "description", "", "guid", "", "assetCategories", "", "season", "", "episode", "",
                "releaseYear", 0, "isTV", false, "playUrl", streamUrl(id), "posterUrl", "", "backdropUrl", "",
                "duration", -1, "startTime", -1, "npvrAirTime", "", "isPlayableNow", true, "isCatchUp", false,
                "isContinueWatching", used != null, "isRecorded", false, "allowNpvr", false,
                "lastRegisteredSubscriberActivity", used != null ? used[1] : -1, "elapsedTime", used != null ? used[0] : -1,
                "allowStartOver", false, "allowCatchUp", false, "isNPVR", false, "durationIncludingExtraTime", 0,
                "channelId", -1, "parentIconUrl", "", "includeCN", false, "availableIn", "", "heartbeatInterval", -1,
                "parentHeartbeatInterval", -1, "iconUrl", "", "name", "", "icon", "", "isFavorite", u.favorites.contains(id));
    }

    /** Channel as ChannelDetailsResponse and HomeChildItem at once (tvChannels/{id} is parsed as either). */
    private JsonObject channelItem(JsonObject c, User u, boolean withProgram) {
        int id = c.get("id").getAsInt();
        String icon = str(c, "icon", ""), name = str(c, "name", "");
        int level = intOf(c, "parentalLevel", 0), hb = intOf(c, "heartbeatInterval", 60);
        JsonObject o = baseItem(id, u);
        put(o, "name", name); put(o, "title", name);
        put(o, "description", str(c, "description", ""));
        put(o, "icon", icon); put(o, "iconUrl", icon); put(o, "posterUrl", icon); put(o, "backdropUrl", icon);
        iconAlternatives(o, c, "iconUrlAlternative");
        put(o, "assetOrder", intOf(c, "assetOrder", 0));
        put(o, "guid", "ch-" + id);
        put(o, "keyId", str(c, "keyId", ""));
        put(o, "heartbeatInterval", hb);
        put(o, "isTV", true);
        put(o, "channelId", id);
        put(o, "allowCatchUp", c.has("allowCatchUp") && c.get("allowCatchUp").getAsBoolean());
        put(o, "allowStartOver", true);
        put(o, "assetCategories", categoryList(c));
        put(o, "parentalLevel", level);
        if (withProgram) {
            long now = System.currentTimeMillis();
            for (Ev e : events(id)) {
                if (e.start <= now && now < e.end) {
                    JsonObject p = obj("title", str(e.slot, "title", ""), "description", str(e.slot, "description", ""),
                            "startTime", e.start / 1000, "duration", (e.end - e.start) / 1000, "catchUpEventId", e.catchUpId,
                            "guid", "epg-" + id + "-" + e.start / 1000, "posterUrl", "{base}img/epg-" + id + "-" + e.slot.get("start").getAsInt() + ".png",
                            "backdropUrl", "{base}img/epg-" + id + "-" + e.slot.get("start").getAsInt() + "-wide.png",
                            "parentalLevel", intOf(e.slot, "parentalLevel", level));
                    o.add("currentProgram", p);
                    break;
                }
            }
        }
        return o;
    }

    private JsonObject vodItem(JsonObject v, User u) {
        int id = v.get("id").getAsInt(), dur = intOf(v, "duration", 0);
        JsonObject o = baseItem(id, u);
        put(o, "title", str(v, "title", "")); put(o, "name", str(v, "title", ""));
        put(o, "description", str(v, "description", ""));
        put(o, "guid", "vod-" + id);
        put(o, "assetCategories", categoryList(v));
        put(o, "season", str(v, "season", "")); put(o, "episode", str(v, "episode", ""));
        put(o, "releaseYear", intOf(v, "releaseYear", 0));
        put(o, "posterUrl", str(v, "posterUrl", "")); put(o, "backdropUrl", str(v, "backdropUrl", ""));
        put(o, "duration", dur); put(o, "durationIncludingExtraTime", dur);
        put(o, "heartbeatInterval", intOf(v, "heartbeatInterval", 60));
        put(o, "parentalLevel", intOf(v, "parentalLevel", 0));
        return o;
    }

    private JsonObject catchUpItem(JsonObject cu, User u) {
        int id = cu.get("id").getAsInt(), chId = cu.get("channelId").getAsInt(), start = cu.get("start").getAsInt();
        JsonObject ch = channels.get(chId), s = slot(chId, start);
        long from = LocalDate.now(zone).plusDays(cu.get("day").getAsInt()).atStartOfDay(zone).toInstant().getEpochSecond() + start * 60L;
        int dur = s.get("duration").getAsInt() * 60, chLevel = intOf(ch, "parentalLevel", 0), hb = intOf(ch, "heartbeatInterval", 60);
        boolean recorded = u.recordings.contains(id);
        String icon = str(ch, "icon", "");
        JsonObject o = baseItem(id, u);
        put(o, "title", str(s, "title", "")); put(o, "name", str(ch, "name", ""));
        put(o, "description", str(s, "description", ""));
        put(o, "guid", "cu-" + id);
        put(o, "assetCategories", categoryList(cu));
        put(o, "posterUrl", "{base}img/cu-" + id + "-poster.png"); put(o, "backdropUrl", "{base}img/cu-" + id + "-backdrop.png");
        put(o, "duration", dur); put(o, "startTime", from); put(o, "durationIncludingExtraTime", dur + 600);
        put(o, "npvrAirTime", LocalDateTime.ofEpochSecond(from, 0, zone.getRules().getOffset(Instant.ofEpochSecond(from))).toString());
        put(o, "isPlayableNow", from * 1000 <= System.currentTimeMillis());
        put(o, "isCatchUp", true); put(o, "allowCatchUp", true); put(o, "allowStartOver", true);
        put(o, "isRecorded", recorded); put(o, "isNPVR", recorded);
        put(o, "allowNpvr", !cu.has("allowNpvr") || cu.get("allowNpvr").getAsBoolean());
        put(o, "channelId", chId);
        put(o, "parentChannelName", str(ch, "name", ""));
        put(o, "parentIconUrl", icon); put(o, "iconUrl", icon); put(o, "icon", icon);
        iconAlternatives(o, ch, "parentIconUrlAlternative");
        iconAlternatives(o, ch, "iconUrlAlternative");
        put(o, "availableIn", "7 days");
        put(o, "heartbeatInterval", hb); put(o, "parentHeartbeatInterval", hb);
        put(o, "parentalLevel", intOf(s, "parentalLevel", chLevel));
        put(o, "parentParentalLevel", chLevel);
        return o;
    }

    private static void iconAlternatives(JsonObject o, JsonObject c, String prefix) {
        put(o, prefix + "BackgroundColor", str(c, "iconUrlAlternativeBackgroundColor", "#37474f"));
        put(o, prefix + "BackgroundStyle", str(c, "iconUrlAlternativeBackgroundStyle", "solid"));
        put(o, prefix + "TextColor", str(c, "iconUrlAlternativeTextColor", "#ffffff"));
    }

    private String categoryList(JsonObject asset) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : arr(asset, "categories")) names.add(categoryNames.getOrDefault(e.getAsInt(), String.valueOf(e.getAsInt())));
        return String.join(", ", names);
    }

    private static boolean inCategory(JsonObject asset, int cat) {
        for (JsonElement e : arr(asset, "categories")) if (e.getAsInt() == cat) return true;
        return false;
    }

    /** {totalCount, rowsCount, rows} after offset/limit. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> a) {
        int offset = Math.max(0, intParam(a, "offset", 0));
        int limit = intParam(a, "limit", Integer.MAX_VALUE);
        if (limit < 0) limit = Integer.MAX_VALUE;
        JsonArray rows = new JsonArray();
        for (int i = offset; i < all.size() && rows.size() < limit; i++) rows.add(all.get(i));
        return obj("totalCount", all.size(), "rowsCount", rows.size(), "rows", rows);
    }

    /** Adds the CategoryDetailResponse keys around a page. */
    private JsonObject categoryDetail(JsonObject page, Integer cat, String type) {
        String title = cat != null && categoryNames.containsKey(cat) ? categoryNames.get(cat) : "";
        JsonObject o = obj("isFavorites", false, "assetCategoryId", cat != null ? cat : -1, "posterUrl", "", "backdropUrl", "",
                "type", type, "title", title);
        for (Map.Entry<String, JsonElement> e : page.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static String streamUrl(int id) {
        return "{base}stream/" + id + "/manifest.mpd";
    }

    // ---------------------------------------------------------------- media

    private void stream(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/", 2);
        int id;
        try { id = Integer.parseInt(parts[0]); } catch (NumberFormatException e) { send(ex, 404, "text/plain", "not found"); return; }
        int seconds;
        if (vods.containsKey(id)) seconds = intOf(vods.get(id), "duration", 600);
        else if (catchUps.containsKey(id)) { JsonObject cu = catchUps.get(id); seconds = slot(cu.get("channelId").getAsInt(), cu.get("start").getAsInt()).get("duration").getAsInt() * 60; }
        else if (channels.containsKey(id)) seconds = 3600;
        else { send(ex, 404, "text/plain", "not found"); return; }
        String file = parts.length > 1 ? parts[1] : "";
        if (file.endsWith(".mpd") && !file.contains("/")) {
            send(ex, 200, "application/dash+xml", mpd(seconds));
        } else if (file.matches("subs/[a-z]{2}\\.vtt")) {
            send(ex, 200, "text/vtt", "WEBVTT\n\n00:00:01.000 --> 00:00:05.000\nStand-in subtitle (" + file.substring(5, 7) + ")\n");
        } else {
            send(ex, 404, "text/plain", "no media segments on the stand-in"); // segments are not served
        }
    }

    /** A static, clear DASH manifest: one H.264 video set, audio in en + sv, WebVTT subtitles in en + sv. */
    private static String mpd(int seconds) {
        String seg = "<SegmentTemplate timescale=\"1000\" duration=\"4000\" startNumber=\"1\" "
                + "initialization=\"%1$s/$RepresentationID$/init.mp4\" media=\"%1$s/$RepresentationID$/$Number$.m4s\"/>";
        StringBuilder s = new StringBuilder();
        s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
         .append("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\" type=\"static\" ")
         .append("mediaPresentationDuration=\"PT").append(seconds).append("S\" minBufferTime=\"PT2S\">\n")
         .append(" <Period id=\"0\" start=\"PT0S\">\n")
         .append("  <AdaptationSet id=\"1\" contentType=\"video\" mimeType=\"video/mp4\" segmentAlignment=\"true\" startWithSAP=\"1\">\n")
         .append("   ").append(String.format(seg, "video")).append('\n')
         .append("   <Representation id=\"v720\" codecs=\"avc1.42c01e\" bandwidth=\"2000000\" width=\"1280\" height=\"720\" frameRate=\"25\" sar=\"1:1\"/>\n")
         .append("   <Representation id=\"v360\" codecs=\"avc1.42c01e\" bandwidth=\"600000\" width=\"640\" height=\"360\" frameRate=\"25\" sar=\"1:1\"/>\n")
         .append("  </AdaptationSet>\n");
        int set = 2;
        for (String lang : new String[]{"en", "sv"}) {
            s.append("  <AdaptationSet id=\"").append(set++).append("\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"").append(lang)
             .append("\" segmentAlignment=\"true\" startWithSAP=\"1\">\n")
             .append("   <Role schemeIdUri=\"urn:mpeg:dash:role:2011\" value=\"").append(lang.equals("en") ? "main" : "dub").append("\"/>\n")
             .append("   ").append(String.format(seg, "audio")).append('\n')
             .append("   <Representation id=\"a-").append(lang).append("\" codecs=\"mp4a.40.2\" bandwidth=\"128000\" audioSamplingRate=\"48000\">\n")
             .append("    <AudioChannelConfiguration schemeIdUri=\"urn:mpeg:dash:23003:3:audio_channel_configuration:2011\" value=\"2\"/>\n")
             .append("   </Representation>\n  </AdaptationSet>\n");
        }
        for (String lang : new String[]{"en", "sv"}) {
            s.append("  <AdaptationSet id=\"").append(set++).append("\" contentType=\"text\" mimeType=\"text/vtt\" lang=\"").append(lang).append("\">\n")
             .append("   <Role schemeIdUri=\"urn:mpeg:dash:role:2011\" value=\"subtitle\"/>\n")
             .append("   <Representation id=\"t-").append(lang).append("\" bandwidth=\"256\">\n")
             .append("    <BaseURL>subs/").append(lang).append(".vtt</BaseURL>\n")
             .append("   </Representation>\n  </AdaptationSet>\n");
        }
        return s.append(" </Period>\n</MPD>\n").toString();
    }

    /** A 320x180 PNG in one colour picked from the file name. */
    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.75f);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** Adds a value; null leaves the key out (Gson then keeps the model's default). */
    private static void put(JsonObject o, String k, Object v) {
        if (v == null) o.remove(k);
        else if (v instanceof JsonElement e) o.add(k, e);
        else if (v instanceof Number n) o.addProperty(k, n);
        else if (v instanceof Boolean b) o.addProperty(k, b);
        else if (v instanceof Collection<?> c) o.add(k, GSON.toJsonTree(c));
        else o.addProperty(k, v.toString());
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static String str(JsonObject o, String k, String def) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    private static int intOf(JsonObject o, String k, int def) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
    }

    /** Integer parameter; def == null makes it required (400 when missing). 400 when not a number. */
    private static int intParam(Map<String, String> a, String k, Integer def) {
        String v = a.get(k);
        if (v == null || v.isEmpty()) {
            if (def == null) throw new ApiException(400, k + " is required");
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(400, k + " must be a number");
        }
    }

    private static Integer optInt(Map<String, String> a, String k) {
        String v = a.get(k);
        return v == null || v.isEmpty() ? null : intParam(a, k, null);
    }

    private static int idOf(String p) {
        try {
            return Integer.parseInt(p.substring(p.indexOf('/') + 1));
        } catch (NumberFormatException e) {
            throw new ApiException(404, "No asset " + p);
        }
    }
}
