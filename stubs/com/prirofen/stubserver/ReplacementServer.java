package com.prirofen.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own backend (the store/account API at client.example, api.store.example,
 * api.portal.example and cloud.store.example "/clientapi/", the update API, the key-layout template
 * download, the image and file hosts, the SMS service used by the SMSSDK stand-in and the WeChat
 * OAuth API). One small HTTP server on 127.0.0.1:80; the code's host names resolve here through
 * the test hosts file, so it dispatches by path and by the form fields model/action, never by Host.
 * With -Dstubserver.tls=KEYSTORE (PKCS12, password "stubserver") it also serves https on 127.0.0.1:443
 * for Facebook's sign-in page, feed dialog and Graph "/me" (stand-ins: a local Facebook test user signs in).
 * State is kept in memory, seeded from catalogue.json (class path), and every reply is computed
 * from the request and that state. It accepts any "sign" (the signing algorithm is not known).
 */
public class ReplacementServer {

    private static final int PAGE_SIZE_CONFIGS = 20;
    private static final long SESSION_LIFE = 30L * 24 * 3600;
    private static final long REVOKE_WINDOW = 30L * 60 * 1000;

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom random = new SecureRandom();
    private static final Object lock = new Object();
    private static HttpServer server;
    private static HttpsServer tlsServer;
    /** True when 127.0.0.1:80 is held by another copy of this server (other class loader or process). */
    private static boolean foreign;

    // ---- state (reset() rebuilds it from the catalogue) ----
    private static JsonObject cat;
    private static long startTime;
    private static long nextId;
    private static final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    private static final Map<String, Long> openLogins = new HashMap<String, Long>();
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static final Set<String> collections = new HashSet<String>();
    private static final Map<String, String> giftClaims = new HashMap<String, String>();
    private static final List<JsonObject> shares = new ArrayList<JsonObject>();
    private static final Set<String> diggs = new HashSet<String>();
    private static final List<String> records = new ArrayList<String>();
    private static final List<String> joystickReports = new ArrayList<String>();
    private static final Map<String, List<JsonObject>> cloudConfigs = new HashMap<String, List<JsonObject>>();
    private static final Map<String, String> wxCodes = new HashMap<String, String>();
    private static final Map<String, String> wxTokens = new HashMap<String, String>();
    private static final Map<String, String> fbTokens = new HashMap<String, String>();
    private static final byte[] fbSecret = new byte[32];
    private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

    static class Account {
        long uid;
        String username, password, mobile = "", ticket, session = "", token = "", avatar = "";
        long overtime;
        boolean prohibited, defaultpw;
    }

    static class Req {
        String path, range;
        final Map<String, String> p = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        long num(String k, long def) {
            try {
                return Long.parseLong(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;
        String range, location;
        /** Milliseconds between 64-byte pieces of the body (a slow line); 0 sends it at once. */
        int pace;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    // ================= start / hooks =================

    /**
     * Starts the server once per JVM on 127.0.0.1:80 (daemon threads). If the port is already
     * served (by this class in another class loader, e.g. another Robolectric sandbox, or by a
     * standalone run), that server is used and the hooks below reach it over HTTP.
     */
    public static synchronized void ensureStarted() {
        if (server != null) return;
        if (cat == null) {
            reset();
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            foreign = false;
        } catch (BindException e) {
            foreign = true;
            return;
        } catch (IOException e) {
            throw new IllegalStateException("ReplacementServer cannot listen on 127.0.0.1:80", e);
        }
        launch(server);
        String keys = System.getProperty("stubserver.tls");
        if (keys != null) {
            try {
                char[] password = "stubserver".toCharArray();
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keys)) {
                    store.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, password);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
                launch(tlsServer);
            } catch (Exception e) {
                throw new IllegalStateException("ReplacementServer cannot serve https on 127.0.0.1:443", e);
            }
        }
    }

    private static void launch(HttpServer server) {
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ReplacementServer");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        // the server's dispatcher thread takes its daemon flag from the thread that starts it
        final HttpServer started = server;
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                started.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stops the server this copy started (a test of "server down"); ensureStarted() starts it again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (tlsServer != null) {
            tlsServer.stop(0);
            tlsServer = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println(foreign ? "127.0.0.1:80 is already in use" : "ReplacementServer listening on 127.0.0.1:80");
        while (!foreign) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }

    /** Drops all state and reloads the catalogue. */
    public static void reset() {
        hook("reset");
    }

    /** Last SMS code issued to a phone (getsmscode or the SMS service), or null. */
    public static String lastSmsCode(String phone) {
        return hook("lastSmsCode", phone);
    }

    /**
     * Registers an account (password in plain text) and signs it in. Returns the login reply as
     * JSON text: {"uid":"..","username":"..","ticket":"..","session":"..","token":"..","overtime":..}.
     */
    public static String createAccount(String username, String password, String mobile) {
        return hook("createAccount", username, password, mobile);
    }

    /** Ends the session of an account: its signed calls then get status -9. */
    public static void endSession(long uid) {
        hook("endSession", String.valueOf(uid));
    }

    /** Publishes a new game in the store, a copy of catalogue game 101 under that name, its package and a new id. */
    public static void publishGame(String name, String packageName) {
        hook("publishGame", name, packageName);
    }

    /** Runs a hook here, or on the server that holds the port (over HTTP, path /stubserver/<name>). */
    private static String hook(String name, String... args) {
        if (!foreign) {
            synchronized (lock) {
                return localHook(name, args);
            }
        }
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    body.append("a").append(i).append('=').append(URLEncoder.encode(args[i], "UTF-8")).append('&');
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/stubserver/" + name).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            return gson.fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), String.class);
        } catch (IOException e) {
            throw new IllegalStateException("ReplacementServer hook " + name + " failed", e);
        }
    }

    private static String localHook(String name, String[] a) {
        if (cat == null && !name.equals("reset")) {
            localHook("reset", a);
        }
        switch (name) {
            case "reset":
                load();
                return null;
            case "lastSmsCode":
                return smsCodes.get(a[0]);
            case "createAccount":
                Account acc = newAccount(a[0], md5(a[1]), a[2]);
                startSession(acc);
                return gson.toJson(loginReply(acc));
            case "endSession":
                Account ended = accounts.get(Long.parseLong(a[0]));
                if (ended != null) ended.session = "";
                return null;
            case "publishGame":
                JsonObject game = list("games").get(0).deepCopy();
                game.addProperty("gameid", ++nextId);
                game.addProperty("gamename", a[0]);
                game.addProperty("package_name", a[1]);
                cat.getAsJsonArray("games").add(game);
                return null;
            default:
                throw new IllegalArgumentException("no hook " + name);
        }
    }

    private static void load() {
        InputStream in = ReplacementServer.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            throw new IllegalStateException("catalogue.json not on the class path");
        }
        cat = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        startTime = now();
        nextId = 1000;
        random.nextBytes(fbSecret);
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(accounts, openLogins, smsCodes, giftClaims, cloudConfigs, wxCodes,
                wxTokens, fbTokens, uploads, files)) {
            m.clear();
        }
        for (Collection<?> c : Arrays.<Collection<?>>asList(collections, shares, diggs, records, joystickReports)) {
            c.clear();
        }
        for (JsonElement e : cat.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = newAccount(s(a, "username"), md5(s(a, "password")), s(a, "mobile"));
            acc.prohibited = a.has("prohibited") && a.get("prohibited").getAsBoolean();
        }
        for (JsonElement e : cat.getAsJsonArray("shares")) {
            JsonObject sh = e.getAsJsonObject().deepCopy();
            sh.addProperty("created", startTime - sh.get("minutes_ago").getAsLong() * 60000);
            sh.addProperty("uid", 0);
            sh.addProperty("avatar", "");
            sh.addProperty("content", template(s(sh, "package"), s(sh, "resolution"), "", "", ""));
            shares.add(sh);
            nextId = Math.max(nextId, sh.get("vss_id").getAsLong() + 1);
        }
    }

    /** Wall-clock time (read through java.time so a test clock that replaces System's is not used). */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    // ================= HTTP plumbing =================

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            synchronized (lock) {
                reply = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.range != null) ex.getResponseHeaders().set("Content-Range", reply.range);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        int step = reply.pace > 0 ? 64 : Math.max(1, reply.body.length);
        for (int i = 0; !head && i < reply.body.length; i += step) {
            out.write(reply.body, i, Math.min(step, reply.body.length - i));
            out.flush();
            LockSupport.parkNanos(reply.pace * 1000000L);
        }
        out.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.range = ex.getRequestHeaders().getFirst("Range");
        r.path = ex.getRequestURI().getPath();
        decodeForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(urlDecode(k), urlDecode(v));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2;
            String name = headerParam(head, "name");
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (headerParam(head, "filename") != null) {
                r.files.put(name, data);
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static Reply json(Object o) {
        return json(200, o);
    }

    private static Reply json(int code, Object o) {
        String s = o instanceof String ? (String) o : gson.toJson(o);
        return new Reply(code, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply redirect(String location) {
        Reply reply = new Reply(302, "text/plain", new byte[0]);
        reply.location = location;
        return reply;
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ================= routing =================

    private static Reply route(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/stubserver/")) {
            String[] args = new String[4];
            for (int i = 0; i < args.length; i++) {
                args[i] = r.p.get("a" + i);
            }
            return json(gson.toJson(localHook(path.substring(12), args)));
        }
        if (path.startsWith("/clientapi")) {
            return json(api(r));
        }
        if (path.equals("/index.php")) return json(update(r));
        if (path.startsWith("/vtouch/getparams")) {
            String xml = template(r.get("package").replace("\"", ""), r.get("resolution"),
                    r.get("ver"), r.get("model"), r.get("brand"));
            return xml == null ? notFound() : new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/vtouch/help/")) return page(path.substring(13).replace(".html", ""));
        if (path.equals("/sms/sendcode")) return json(smsSend(r));
        if (path.startsWith("/sns/")) return json(wechat(r));
        if (path.matches("/v[0-9.]+/dialog/oauth")) return facebookSignIn(r);
        if (path.matches("(/v[0-9.]+)?/me")) return facebookMe(r);
        if (path.matches("/v[0-9.]+/dialog/feed")) return facebookFeed(r);
        if (path.startsWith("/download/")) {
            byte[] f = file(path.substring(10));
            if (f == null) return notFound();
            // "bytes=from-" or "bytes=from-to" (a downloader's first probe asks for "bytes=0-0")
            String[] span = r.range != null && r.range.matches("bytes=\\d+-\\d*") ? r.range.substring(6).split("-") : new String[]{"0"};
            int from = Integer.parseInt(span[0]), to = span.length > 1 ? Math.min(Integer.parseInt(span[1]), f.length - 1) : f.length - 1;
            boolean whole = r.range == null || from > to;
            Reply part = new Reply(whole ? 200 : 206, "application/octet-stream", whole ? f : Arrays.copyOfRange(f, from, to + 1));
            if (!whole) part.range = "bytes " + from + "-" + to + "/" + f.length;
            part.pace = pace(path.substring(10));
            return part;
        }
        String lower = path.toLowerCase(Locale.US);
        if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)$")) {
            byte[] up = uploads.get(path);
            if (up != null) return new Reply(200, lower.endsWith(".png") ? "image/png" : "image/jpeg", up);
            boolean wide = lower.contains("banner") || lower.contains("screen");
            return new Reply(200, "image/png", png(wide ? 320 : 96, wide ? 180 : 96, path.hashCode() & 0xffffff | 0x404040));
        }
        return notFound();
    }

    /** The /clientapi/ calls, chosen by model and action. */
    private static Object api(Req r) {
        String model = r.get("model");
        String action = r.get("action");
        switch (model + "/" + action) {
            // ---- accounts (AccountOperator) ----
            case "user/register": return register(r);
            case "user/login": return login(r);
            case "user/getsmscode": return getSmsCode(r);
            case "user/checksmscode":
                return checkCode(r) ? status("1", "") : status("-1", "wrong verification code");
            case "user/findpassword": return findPassword(r);
            case "user/bindlogin": return bindLogin(r);
            case "user/modifyavatar": return modifyAvatar(r);
            case "user/getsession": return getSession(r);
            case "user/userinfo": return userInfo(r);
            case "user/getlink": return getLink(r);
            // ---- store (gameworld InfoSource) and tool recommendation (sdk InfoSource) ----
            case "appstore/homepage": return homePage(false);
            case "appstore/baseinfo": return homePage(true);
            case "appstore/gamelist": return gameList(r);
            case "appstore/taggamelist":
                return listReply(query(r.get("tag_id"), r.get("tag_type"), "", ""), r);
            case "appstore/paramgamelist": return paramGameList(r);
            case "appstore/search": return search(r);
            case "appstore/collectionlist": return collectionList(r);
            case "appstore/gamedetail": return gameDetail(r);
            case "appstore/collectgame": return collectGame(r);
            case "appstore/giftlist": return giftList(r);
            case "appstore/getgiftcode": return giftCode(r);
            case "appstore/hotword": return hotWords(r);
            case "appstore/downloadurl": return downloadUrl(r);
            case "appstore/recommend": return recommend();
            case "appstore/collect_joystick": return collectJoystick(r);
            case "appstore/archive_share_search": return archiveSearch(r);
            case "appstore/archive_share_download": return archiveDownload(r);
            // ---- key-mapping cloud (sdk InfoSource) ----
            case "vtouch/qqlogin": return qqLogin(r);
            case "vtouch/downfile": return downFile(r);
            case "vtouch/digg_share": return digg(r);
            case "vtouch/vtouch_share": return share(r);
            case "vtouch/vtouch_share_search": return shareSearch(r);
            case "vtouch/vtouch_share_detail": return shareDetail(r);
            case "vtouch/vtouch_revoke": return revoke(r);
            case "vtouch/vtouch_record": return record(r);
            case "vtouch/vtouch_uploadconfig": return uploadConfigs(r);
            case "vtouch/vtouch_getcloudconfiglist": return cloudList(r);
            case "vtouch/vtouch_delconfig": return deleteConfig(r);
            case "vtouch/vtouch_getcloudconfigclassification": return categories(r, true);
            case "vtouch/vtouch_getcategorylist": return categories(r, false);
            case "vtouch/vtouch_logo": return logo(r);
            case "vtouch/vtouch_about": return about(r);
            default:
                return status("-1", "unknown call " + model + "/" + action);
        }
    }

    // ================= helpers =================

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject status(String status, String msg) {
        return o("status", status, "msg", msg);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long l(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || s(o, k).length() == 0 ? 0 : e.getAsLong();
    }

    static String md5(String in) {
        return hex(md5Bytes(in.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] d) {
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b).toLowerCase(Locale.US);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : cat.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static <T> List<T> page(List<T> all, long page, long size) {
        int from = (int) Math.max(0, (page - 1) * size);
        int to = (int) Math.min(all.size(), from + size);
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, to));
    }

    /** Clientparams: version|os|lang|model|W*H|proto|channel|brand|maker|mac|imei| (maybe encoded twice). */
    private static String[] clientParams(Req r) {
        String cp = r.get("clientparams");
        if (cp.contains("%")) {
            cp = urlDecode(cp);
        }
        String[] f = cp.split("\\|", -1);
        return f.length >= 8 ? f : new String[]{"", "", "", "", "", "", "", "", ""};
    }

    /** "1080*2400", "2400x1080" -> "2400*1080" (long side first); "" if unreadable. */
    private static String resolution(String res) {
        String[] p = res.split("[*xX]");
        try {
            int a = Integer.parseInt(p[0].trim());
            int b = Integer.parseInt(p[1].trim());
            return Math.max(a, b) + "*" + Math.min(a, b);
        } catch (Exception e) {
            return "";
        }
    }

    // ================= accounts =================

    private static Account newAccount(String username, String passwordMd5, String mobile) {
        Account a = new Account();
        a.uid = ++nextId;
        a.username = username;
        a.password = passwordMd5;
        a.mobile = mobile == null ? "" : mobile;
        a.ticket = newToken();
        accounts.put(a.uid, a);
        return a;
    }

    private static void startSession(Account a) {
        a.session = newToken();
        a.token = newToken();
        a.overtime = now() / 1000 + SESSION_LIFE;
    }

    private static JsonObject loginReply(Account a) {
        return o("status", "1", "msg", "", "uid", String.valueOf(a.uid), "username", a.username,
                "ticket", a.ticket, "token", a.token, "session", a.session, "overtime", a.overtime,
                "prohibited", a.prohibited, "defaultpw", a.defaultpw, "sex", "0", "birthday", "",
                "email", "", "mobile", a.mobile, "avatar", a.avatar, "platforms", new ArrayList<String>());
    }

    /** The signed-in account of a call that sends uid (+sign, or +ticket), else null. */
    private static Account user(Req r) {
        Account a = accounts.get(r.num("uid", 0));
        if (a == null || a.session.length() == 0 || a.overtime < now() / 1000) return null;
        String ticket = r.p.containsKey("vtouch_ticket") ? r.get("vtouch_ticket") : r.p.containsKey("ticket") ? r.get("ticket") : null;
        return ticket == null || ticket.equals(a.ticket) ? a : null;
    }

    private static Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.username.equalsIgnoreCase(name)) return a;
        }
        return null;
    }

    private static Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.length() > 0 && a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    private static boolean checkCode(Req r) {
        String code = smsCodes.get(r.get("mobile"));
        return code != null && code.equals(r.get("smscode").trim());
    }

    private static String issueCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        return code;
    }

    private static Object register(Req r) {
        if (!checkCode(r)) return status("-1", "wrong verification code");
        if (r.get("username").length() == 0 || byName(r.get("username")) != null) {
            return status("-1", "user name already taken");
        }
        if (byMobile(r.get("mobile")) != null) return status("-1", "mobile number already registered");
        smsCodes.remove(r.get("mobile"));
        Account a = newAccount(r.get("username"), r.get("password").toUpperCase(Locale.US), r.get("mobile"));
        startSession(a);
        return loginReply(a);
    }

    private static Object login(Req r) {
        Account a = byName(r.get("username"));
        if (a == null) {
            a = byMobile(r.get("username"));
        }
        if (a == null || a.password == null || !a.password.equalsIgnoreCase(r.get("password"))) {
            return status("-1", "wrong user name or password");
        }
        startSession(a);
        return loginReply(a);
    }

    private static Object getSmsCode(Req r) {
        if (r.get("mobile").length() == 0) return status("-1", "mobile number missing");
        issueCode(r.get("mobile"));
        return status("1", "code sent");
    }

    private static Object findPassword(Req r) {
        Account a = byMobile(r.get("mobile"));
        if (!checkCode(r)) return status("-1", "wrong verification code");
        if (a == null) return status("-1", "no account has this mobile number");
        smsCodes.remove(r.get("mobile"));
        a.password = r.get("password").toUpperCase(Locale.US);
        a.defaultpw = false;
        return status("1", "password changed");
    }

    /** Finds or makes the account of an open-platform identity. */
    private static Account openAccount(String platform, String openid, String nickname) {
        Long uid = openLogins.get(platform + ":" + openid);
        if (uid != null) return accounts.get(uid);
        String name = nickname.length() > 0 ? nickname : platform + "_user";
        String unique = name;
        for (int i = 2; byName(unique) != null; i++) {
            unique = name + i;
        }
        Account a = newAccount(unique, null, "");
        a.defaultpw = true;
        openLogins.put(platform + ":" + openid, a.uid);
        return a;
    }

    private static String nickname(String extinfo) {
        try {
            JsonObject e = JsonParser.parseString(extinfo).getAsJsonObject();
            return e.has("nickname") ? s(e, "nickname") : s(e, "name");
        } catch (Exception ex) {
            return "";
        }
    }

    private static Object bindLogin(Req r) {
        if (r.get("platform").length() == 0 || r.get("openid").length() == 0) {
            return status("-1", "platform and openid needed");
        }
        Account a = openAccount(r.get("platform"), r.get("openid"), nickname(r.get("extinfo")));
        startSession(a);
        return loginReply(a);
    }

    private static Object modifyAvatar(Req r) {
        Account a = user(r);
        byte[] img = r.files.get("avatarfile");
        if (a == null) return status("-9", "please sign in again");
        if (img == null || img.length == 0) return status("-1", "no image");
        String path = "/avatar/" + a.uid + ".jpg";
        uploads.put(path, img);
        a.avatar = "http://images.example" + path;
        return o("status", "1", "msg", "avatar saved", "avatar", a.avatar);
    }

    private static Object getSession(Req r) {
        Account a = accounts.get(r.num("uid", 0));
        if (a == null || a.token.length() == 0) return status("-9", "please sign in again");
        startSession(a);
        return o("status", "1", "msg", "", "session", a.session, "overtime", a.overtime);
    }

    private static Object userInfo(Req r) {
        Account a = user(r);
        if (a == null) return status("-9", "please sign in again");
        return o("status", "1", "msg", "", "uid", String.valueOf(a.uid), "username", a.username,
                "mobile", a.mobile, "avatar", a.avatar);
    }

    private static Object qqLogin(Req r) {
        if (r.get("openid").length() == 0 || r.get("openkey").length() == 0) {
            return o("status", -1, "uid", 0, "vtouch_ticket", "", "message", "QQ sign-in data missing");
        }
        Account a = openAccount("qq", r.get("openid"), nickname(r.get("extinfo")));
        startSession(a);
        return o("status", 1, "uid", a.uid, "vtouch_ticket", a.ticket, "message", "");
    }

    private static Object smsSend(Req r) {
        String phone = r.get("phone");
        if (!phone.matches("\\d{5,15}")) return o("status", 603, "error", "invalid phone number");
        issueCode(phone);
        return o("status", 200);
    }

    private static Object wechat(Req r) {
        JsonObject u = cat.getAsJsonObject("wechat_user");
        if (r.path.endsWith("/oauth2/access_token")) {
            String code = r.get("code");
            if (code.length() == 0 || wxCodes.containsKey(code)) {
                return o("errcode", 40163, "errmsg", "code been used or invalid");
            }
            String token = newToken();
            wxCodes.put(code, token);
            wxTokens.put(token, s(u, "openid"));
            return o("access_token", token, "expires_in", 7200, "refresh_token", newToken(),
                    "openid", s(u, "openid"), "scope", "snsapi_userinfo", "unionid", s(u, "unionid"));
        }
        if (r.path.endsWith("/userinfo")) {
            String openid = wxTokens.get(r.get("access_token"));
            if (openid == null || !openid.equals(r.get("openid"))) {
                return o("errcode", 40001, "errmsg", "invalid access_token");
            }
            return u;
        }
        return o("errcode", 40066, "errmsg", "invalid url");
    }

    /**
     * Facebook's sign-in page: the local Facebook test user signs in at once, and the page goes on to the app's
     * redirect_uri with a new token and a signed_request that names the user (payload signed with this run's key).
     */
    private static Reply facebookSignIn(Req r) throws Exception {
        String id = s(cat.getAsJsonObject("facebook_user"), "id");
        String token = newToken();
        fbTokens.put(token, id);
        String payload = Base64.getEncoder().encodeToString(o("algorithm", "HMAC-SHA256", "issued_at", now() / 1000,
                "user_id", id).toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(fbSecret, "HmacSHA256"));
        String signature = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
        return redirect(r.get("redirect_uri") + "#access_token=" + token + "&expires_in=" + SESSION_LIFE
                + "&signed_request=" + URLEncoder.encode(signature + "." + payload, "UTF-8")
                + "&granted_scopes=" + URLEncoder.encode(r.get("scope"), "UTF-8") + "&denied_scopes="
                + "&state=" + URLEncoder.encode(r.get("state"), "UTF-8"));
    }

    /** Facebook's feed dialog: the local test user posts the link, and the page goes on to the redirect with the post's id. */
    private static Reply facebookFeed(Req r) {
        return redirect(r.get("redirect_uri") + (r.get("link").length() == 0 ? "?error_code=100&error_message=link+missing"
                : "?post_id=" + s(cat.getAsJsonObject("facebook_user"), "id") + "_" + nextId++));
    }

    /** Graph "/me": the fields asked for (and the id) of the token's user, or Graph's error for another token. */
    private static Reply facebookMe(Req r) {
        JsonObject u = cat.getAsJsonObject("facebook_user");
        if (!s(u, "id").equals(fbTokens.get(r.get("access_token")))) {
            return json(400, o("error", o("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190)));
        }
        JsonObject me = o("id", s(u, "id"));
        for (String field : r.get("fields").split(",")) {
            if (u.has(field)) me.add(field, u.get(field));
        }
        return json(me);
    }

    // ================= pages, update =================

    private static Object getLink(Req r) {
        String type = r.get("urltype");
        if (!cat.getAsJsonObject("links").has(type)) return o("status", -1, "url", "", "msg", "no page for " + type);
        return o("status", 1, "url", "http://www.vendor.example/vtouch/help/" + type + ".html", "msg", "");
    }

    private static Reply page(String key) {
        JsonObject p = cat.getAsJsonObject("links").getAsJsonObject(key);
        if (p == null && key.startsWith("store")) {
            JsonObject g = game(key.substring(5));
            if (g != null) {
                p = o("title", s(g, "gamename"), "text", s(g, "description"));
            }
        }
        if (p == null) return notFound();
        String html = "<html><head><title>" + xml(s(p, "title")) + "</title></head><body><h1>"
                + xml(s(p, "title")) + "</h1><p>" + xml(s(p, "text")) + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? parseInt(x[i]) : 0, n = i < y.length ? parseInt(y[i]) : 0;
            if (m != n) return m < n ? -1 : 1;
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object update(Req r) {
        JsonObject u = cat.getAsJsonObject("update");
        if (!s(u, "agreement").equals(r.get("agreement"))) return o("status", "-1", "upgrade_msg", "unknown product");
        if (compareVersions(r.get("ver"), s(u, "new_version")) >= 0) {
            return o("status", "0", "upgrade_msg", "This is the latest version (" + r.get("ver") + ").");
        }
        byte[] f = file(s(u, "file"));
        return o("status", "1", "new_version", s(u, "new_version"), "force", u.get("force").getAsInt(),
                "upgrade_type", u.get("upgrade_type").getAsInt(), "path", "http://updateapi.example/download/" + s(u, "file"),
                "upgrade_msg", s(u, "upgrade_msg"), "upgrade_time", s(u, "upgrade_time"), "filelist", "",
                "md5file", hex(md5Bytes(f)).toLowerCase(Locale.US));
    }

    // ================= store =================

    private static JsonObject game(String id) {
        for (JsonObject g : list("games")) {
            if (s(g, "gameid").equals(id.trim())) return g;
        }
        return null;
    }

    private static List<JsonObject> tagsOf(JsonObject g) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement id : g.getAsJsonArray("tags")) {
            for (JsonObject t : list("tags")) {
                if (t.get("tag_id").getAsInt() == id.getAsInt()) out.add(t);
            }
        }
        return out;
    }

    private static boolean hasGifts(JsonObject g) {
        for (JsonObject gift : list("gifts")) {
            if (l(gift, "gameid") == l(g, "gameid")) return true;
        }
        return false;
    }

    /** A list row: the fields of the store's GameItem and of the tool's Game. */
    private static JsonObject gameItem(JsonObject g) {
        List<String> tagNames = new ArrayList<String>();
        for (JsonObject t : tagsOf(g)) tagNames.add(s(t, "tagname"));
        JsonObject o = o("gameid", l(g, "gameid"), "gamename", s(g, "gamename"), "icon", s(g, "icon"),
                "shortdes", s(g, "shortdes"), "language", s(g, "language"), "package_name", s(g, "package_name"),
                "versioncode", l(g, "versioncode"), "size", g.get("size").getAsFloat(),
                "hasgiftbag", hasGifts(g) ? "1" : "0", "iscopyright", l(g, "iscopyright"),
                "storeurl", s(g, "storeurl"), "tagstrlist", tagNames);
        return o;
    }

    /** Games filtered by tag id / tag type / keyword, ordered by "hot", "new" or the recommend rank. */
    private static List<JsonObject> query(String tagId, String tagType, String orderby, String keyword) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String kw = keyword.toLowerCase(Locale.US).trim();
        for (JsonObject g : list("games")) {
            boolean ok = true;
            if (tagType.equals("cloudadapter")) {
                ok = s(g, "cloudadapter").length() > 0;
            } else if (tagId.length() > 0 || tagType.length() > 0) {
                ok = false;
                for (JsonObject t : tagsOf(g)) {
                    ok |= (tagId.length() == 0 || s(t, "tag_id").equals(tagId))
                            && (tagType.length() == 0 || s(t, "tag_type").equals(tagType));
                }
            }
            if (ok && kw.length() > 0) {
                String text = (s(g, "gamename") + " " + s(g, "shortdes") + " " + s(g, "package_name") + " "
                        + s(g, "category") + " " + gameItem(g).get("tagstrlist")).toLowerCase(Locale.US);
                ok = text.contains(kw);
            }
            if (ok) out.add(g);
        }
        final String order = orderby;
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (order.equals("hot")) return Long.compare(l(b, "downloads"), l(a, "downloads"));
                if (order.equals("new")) return s(b, "updatedtime").compareTo(s(a, "updatedtime"));
                return Long.compare(rank(a), rank(b));
            }
        });
        return out;
    }

    private static long rank(JsonObject g) {
        long r = l(g, "recommend");
        return r > 0 ? r : Long.MAX_VALUE;
    }

    private static JsonObject listReply(List<JsonObject> games, Req r) {
        long size = r.num("pagesize", 12);
        List<JsonObject> items = new ArrayList<JsonObject>();
        List<String> pkgs = new ArrayList<String>();
        for (JsonObject g : page(games, r.num("page", 1), size)) {
            items.add(gameItem(g));
            pkgs.add(s(g, "package_name"));
        }
        return o("status", 1, "msg", "", "count", String.valueOf(games.size()), "gamelist", items, "packagelist", pkgs);
    }

    private static Map<String, String> queryString(String q) {
        Map<String, String> m = new HashMap<String, String>();
        decodeForm(q, m);
        return m;
    }

    private static List<JsonObject> paramQuery(String params) {
        Map<String, String> q = queryString(params);
        return query(value(q, "tag_id"), value(q, "tag_type"), value(q, "orderby"), value(q, "keyword"));
    }

    private static String value(Map<String, String> m, String k) {
        return m.containsKey(k) ? m.get(k) : "";
    }

    private static Object homePage(boolean base) {
        List<String> pkgs = new ArrayList<String>();
        for (JsonElement e : cat.getAsJsonArray("packagepatterns")) pkgs.add(e.getAsString());
        for (JsonObject g : list("games")) pkgs.add(s(g, "package_name"));
        JsonObject o = o("status", "1", "msg", "", "packagelist", pkgs, "recommendtop", banners("recommendtop"));
        if (base) {
            o.addProperty("sms", Integer.getInteger("stubserver.sms", 0));
            o.add("indextop", gson.toJsonTree(banners("indextop")));
            JsonArray rows = new JsonArray();
            for (JsonObject row : list("classification")) {
                List<JsonObject> apps = new ArrayList<JsonObject>();
                for (JsonObject g : page(paramQuery(s(row, "params")), 1, 6)) {
                    apps.add(gameItem(g));
                }
                JsonObject out = row.deepCopy();
                out.add("applist", gson.toJsonTree(apps));
                rows.add(out);
            }
            o.add("classification", rows);
        }
        return o;
    }

    /** Banners; those pointing at a game no longer in the catalogue are left out. */
    private static List<JsonObject> banners(String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : list(key)) {
            if (!s(b, "action").equals("game") || game(s(b, "target")) != null) out.add(b);
        }
        return out;
    }

    private static Object gameList(Req r) {
        if (!r.p.containsKey("type")) {
            // the tool's recommendation screen (downloadrec=1: by downloads)
            return listReply(query("", "", r.num("downloadrec", 0) == 1 ? "hot" : "", ""), r);
        }
        long type = r.num("type", 0);
        if (type == 3) return listReply(query("", "", "hot", ""), r);
        List<JsonObject> games = query("", "", "", "");
        for (Iterator<JsonObject> it = games.iterator(); it.hasNext(); ) {
            JsonObject g = it.next();
            if (type == 2 ? !g.get("google").getAsBoolean() : l(g, "recommend") <= 0) it.remove();
        }
        return listReply(games, r);
    }

    private static Object paramGameList(Req r) {
        return listReply(paramQuery(r.get("params")), r);
    }

    private static Object search(Req r) {
        String kw = r.get("keyword").trim();
        List<JsonObject> found = query("", "", "", kw);
        if (kw.length() > 0 && found.size() > 0 && r.num("page", 1) == 1) {
            JsonObject hot = null;
            for (JsonObject h : list("hotwords")) {
                if (s(h, "word").equalsIgnoreCase(kw)) {
                    hot = h;
                }
            }
            if (hot == null) {
                cat.getAsJsonArray("hotwords").add(o("word", kw, "heat", 1));
            } else {
                hot.addProperty("heat", l(hot, "heat") + 1);
            }
        }
        return listReply(found, r);
    }

    private static Object collectionList(Req r) {
        Account a = user(r);
        if (a == null) return o("status", -9, "msg", "please sign in", "gamelist", new ArrayList<String>());
        List<JsonObject> games = new ArrayList<JsonObject>();
        for (JsonObject g : list("games")) {
            if (collections.contains(a.uid + ":" + l(g, "gameid"))) {
                games.add(g);
            }
        }
        return listReply(games, r);
    }

    private static Object gameDetail(Req r) {
        JsonObject g = game(r.get("gameid"));
        if (g == null) return status("-1", "no such game");
        Account a = user(r);
        JsonObject d = gameItem(g);
        d.remove("tagstrlist");
        for (String k : new String[]{"screens", "version", "description", "category", "online", "cloudadapter",
                "storeurl", "islandscape", "hasnative", "cloud_size", "nc_note", "cloudversioncode", "updatedtime"}) {
            d.add(k, g.get(k));
        }
        d.add("taglist", gson.toJsonTree(tagsOf(g)));
        d.addProperty("hascollection", a != null && collections.contains(a.uid + ":" + l(g, "gameid")) ? "1" : "0");
        return o("status", "1", "msg", "", "gameinfo", d);
    }

    private static Object collectGame(Req r) {
        Account a = user(r);
        if (a == null) return status("-9", "please sign in");
        if (game(r.get("gameid")) == null) return status("-1", "no such game");
        String key = a.uid + ":" + r.num("gameid", 0);
        if (collections.remove(key)) return status("1", "removed from collection");
        collections.add(key);
        return status("1", "collected");
    }

    private static int claimed(JsonObject gift) {
        int n = 0;
        for (String k : giftClaims.keySet()) {
            if (k.endsWith(":" + s(gift, "giftbagid"))) {
                n++;
            }
        }
        return n;
    }

    private static Object giftList(Req r) {
        Account a = user(r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject gift : list("gifts")) {
            if (!s(gift, "gameid").equals(r.get("gameid"))) continue;
            int left = gift.getAsJsonArray("codes").size() - claimed(gift);
            String mine = a == null ? null : giftClaims.get(a.uid + ":" + s(gift, "giftbagid"));
            out.add(o("giftbagid", s(gift, "giftbagid"), "name", s(gift, "name"), "description", s(gift, "description"),
                    "code", mine == null ? "" : mine, "status", mine != null ? 0 : left > 0 ? 2 : 1,
                    "getstatus", String.valueOf(left)));
        }
        return o("status", "1", "msg", "", "giftlist", out);
    }

    private static Object giftCode(Req r) {
        Account a = user(r);
        if (a == null) return o("status", -1, "msg", "please sign in to get a gift code", "code", "");
        for (JsonObject gift : list("gifts")) {
            if (s(gift, "giftbagid").equals(r.get("giftbagid")) && s(gift, "gameid").equals(r.get("gameid"))) {
                String key = a.uid + ":" + s(gift, "giftbagid");
                if (giftClaims.containsKey(key)) {
                    return o("status", 1, "msg", "already received", "code", giftClaims.get(key));
                }
                int n = claimed(gift);
                JsonArray codes = gift.getAsJsonArray("codes");
                if (n >= codes.size()) {
                    return o("status", 300001, "msg", "all codes of this gift are taken", "code", "");
                }
                giftClaims.put(key, codes.get(n).getAsString());
                return o("status", 1, "msg", "", "code", codes.get(n).getAsString());
            }
        }
        return o("status", -1, "msg", "no such gift", "code", "");
    }

    private static Object hotWords(Req r) {
        List<JsonObject> words = list("hotwords");
        Collections.sort(words, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(l(b, "heat"), l(a, "heat"));
            }
        });
        List<JsonObject> out = new ArrayList<JsonObject>();
        String kw = r.get("keyword").toLowerCase(Locale.US);
        for (JsonObject w : words) {
            if (out.size() < r.num("num", 15) && s(w, "word").toLowerCase(Locale.US).contains(kw)) {
                out.add(o("hot_id", String.valueOf(list("hotwords").indexOf(w) + 1), "word", s(w, "word"),
                        "heat", s(w, "heat")));
            }
        }
        return o("status", "1", "msg", "", "hotkeyword", out);
    }

    private static Object downloadUrl(Req r) {
        JsonObject g = game(r.get("gameid"));
        if (g == null) return status("-1", "no such game");
        String name = s(g, r.get("mark").equals("cloud") ? "cloud_file" : "native_file");
        if (name.length() == 0) {
            return status("-1", "no " + (r.get("mark").equals("cloud") ? "cloud" : "native") + " build of this game");
        }
        g.addProperty("downloads", l(g, "downloads") + 1);
        List<String> mirrors = Arrays.asList("http://www.portal.example/download/" + name);
        return o("status", "1", "msg", "", "fileurl", "http://client.example/download/" + name, "filename", name,
                "filelist", mirrors);
    }

    private static Object recommend() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : page(query("", "", "", ""), 1, 4)) {
            if (l(g, "recommend") > 0) out.add(gameItem(g));
        }
        return o("status", "1", "msg", "", "gamelist", out);
    }

    private static Object collectJoystick(Req r) {
        if (r.get("joystick_model").length() == 0) return o("status", -1);
        joystickReports.add(r.get("joystick_model") + "|" + r.get("phone_model") + "|" + r.get("connect_model"));
        return o("status", 1, "count", joystickReports.size());
    }

    private static Object archiveSearch(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        String kw = r.get("keyword").toLowerCase(Locale.US);
        for (JsonObject a : list("archives")) {
            if ((r.get("gameid").length() == 0 || s(a, "gameid").equals(r.get("gameid")))
                    && (r.get("share_user").length() == 0 || s(a, "username").equals(r.get("share_user")))
                    && (s(a, "archive_name") + s(a, "description")).toLowerCase(Locale.US).contains(kw)) {
                JsonObject item = a.deepCopy();
                item.addProperty("archive_size", file(s(a, "archive_name")).length);
                item.addProperty("share_time", time(startTime - l(a, "minutes_ago") * 60000));
                found.add(item);
            }
        }
        return o("status", "1", "count", found.size(), "list", page(found, r.num("page", 1), r.num("pagesize", 20)));
    }

    private static Object archiveDownload(Req r) {
        if (user(r) == null) return status("-9", "please sign in");
        for (JsonObject a : list("archives")) {
            if (s(a, "md5").equals(r.get("md5"))) {
                return o("status", "1", "md5", s(a, "md5"), "archive_name", s(a, "archive_name"), "gameid", s(a, "gameid"),
                        "thumbnail", "/archive/" + s(a, "md5") + ".png", "downloadurl", "http://client.example/download/" + s(a, "archive_name"),
                        "share_time", time(startTime - l(a, "minutes_ago") * 60000), "emulatorshortname", "", "emulatorid", "");
            }
        }
        return status("-2", "no such archive");
    }

    private static Object downFile(Req r) {
        if (user(r) == null) return status("-9", "please sign in");
        JsonObject g = game(r.get("gameid"));
        if (g == null) return status("-1", "no such game");
        String name = s(g, "cloud_file").length() > 0 ? s(g, "cloud_file") : s(g, "native_file");
        byte[] f = file(name);
        g.addProperty("downloads", l(g, "downloads") + 1);
        List<String> list1 = Arrays.asList("http://client.example/download/" + name);
        List<String> list2 = Arrays.asList("http://www.portal.example/download/" + name);
        return o("status", "1", "msg", "", "fileurl", list1.get(0), "fileurl2", list2.get(0),
                "filemd5", hex(md5Bytes(f)).toLowerCase(Locale.US), "filesize", String.valueOf(f.length),
                "filename", name, "filelist", list1, "filelist2", list2,
                "copyright", l(g, "iscopyright"), "searchname", s(g, "gamename"), "searchurl", s(g, "storeurl"));
    }

    // ================= key-mapping cloud =================

    private static JsonObject shareById(long id) {
        for (JsonObject sh : shares) {
            if (l(sh, "vss_id") == id) return sh;
        }
        return null;
    }

    private static Object digg(Req r) {
        Account a = user(r);
        if (a == null) return o("status", -9, "message", "please sign in");
        JsonObject sh = shareById(r.num("vss_id", -1));
        if (sh == null) return o("status", -2, "message", "no such share");
        if (!diggs.add(a.uid + ":" + l(sh, "vss_id"))) return o("status", -3, "message", "already liked");
        sh.addProperty("digg_count", l(sh, "digg_count") + 1);
        return o("status", 1, "message", "liked", "digg_count", l(sh, "digg_count"));
    }

    private static Object share(Req r) {
        Account a = user(r);
        if (a == null) return status("-9", "please sign in");
        if (r.get("title").trim().length() == 0 || r.get("content").length() == 0 || r.get("package").length() == 0) {
            return status("-1", "title, package and layout needed");
        }
        String[] cp = clientParams(r);
        JsonObject sh = o("vss_id", nextId++, "official", 0, "package", r.get("package"), "gamename", r.get("gamename"),
                "title", r.get("title").trim(), "description", r.get("title").trim(), "category", r.get("category"),
                "nickname", a.username, "avatar", a.avatar, "brand", cp[7], "mobile_model", cp[3],
                "resolution", resolution(cp[4]), "config_ver", "1", "digg_count", 0, "download_count", 0,
                "created", now(), "uid", a.uid, "content", r.get("content"));
        shares.add(sh);
        return o("status", "1", "msg", "shared", "vss_id", l(sh, "vss_id"));
    }

    /**
     * vtouch_share_search of the cloud panel (orderby hot/new/device/mydown) and of the config
     * dialog (keyword "-1" official, "0" shared; orderby hot/new/myconfig; sp_resolution 1 same
     * screen size as the caller, 2 other sizes; category).
     */
    private static Object shareSearch(Req r) {
        final String order = r.get("orderby");
        boolean mine = order.equals("myconfig") || order.equals("mine");
        Account a = accounts.get(r.num("uid", 0));
        Account signedIn = user(r);
        if (mine && signedIn == null) {
            return o("status", "-9", "msg", "please sign in", "count", 0, "list", new ArrayList<String>());
        }
        String[] cp = clientParams(r);
        String res = resolution(cp[4]);
        String kw = r.get("keyword");
        Set<String> vids = new HashSet<String>();
        for (String v : r.get("vid_list").split("\\|")) {
            vids.add(v.trim());
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject sh : shares) {
            boolean official = l(sh, "official") == 1;
            boolean ok = s(sh, "package").equals(r.get("package"))
                    && (kw.equals("-1") ? official : !official)
                    && (kw.length() == 0 || kw.equals("-1") || kw.equals("0") || s(sh, "title").contains(kw))
                    && (r.get("category").length() == 0 || s(sh, "category").equals(r.get("category")));
            if (mine) {
                ok &= l(sh, "uid") == signedIn.uid;
            } else if (order.equals("mydown")) {
                ok &= vids.contains(s(sh, "vss_id"));
            } else if (order.equals("device")) {
                ok &= s(sh, "mobile_model").equals(cp[3]);
            }
            if (!mine && !official && r.num("sp_resolution", 0) == 1) {
                ok &= s(sh, "resolution").equals(res);
            } else if (!mine && !official && r.num("sp_resolution", 0) == 2) {
                ok &= !s(sh, "resolution").equals(res);
            }
            if (ok) found.add(sh);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return order.equals("hot") ? Long.compare(l(y, "digg_count"), l(x, "digg_count"))
                        : Long.compare(l(y, "created"), l(x, "created"));
            }
        });
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject sh : page(found, r.num("page", 1), r.num("pagesize", PAGE_SIZE_CONFIGS))) {
            JsonObject item = sh.deepCopy();
            item.remove("content");
            item.remove("created");
            item.remove("minutes_ago");
            item.addProperty("pkg", s(sh, "package"));
            item.addProperty("vssid", l(sh, "vss_id"));
            item.addProperty("create_time", time(l(sh, "created")));
            item.addProperty("isdigg", a != null && diggs.contains(a.uid + ":" + l(sh, "vss_id")) ? 1 : 0);
            items.add(item);
        }
        return o("status", "1", "msg", "", "count", found.size(), "list", items);
    }

    private static Object shareDetail(Req r) {
        JsonObject sh = shareById(r.num("vss_id", -1));
        if (sh == null) return o("status", -2, "msg", "no such share");
        sh.addProperty("download_count", l(sh, "download_count") + 1);
        String res = resolution(clientParams(r)[4]);
        // an official layout comes from the package's template, scaled to the caller's screen
        String content = l(sh, "official") == 1 && res.length() > 0 ? template(s(sh, "package"), res, "", "", "") : s(sh, "content");
        return o("status", 1, "msg", "", "vss_id", l(sh, "vss_id"), "title", s(sh, "title"), "content", content);
    }

    private static Object revoke(Req r) {
        Account a = user(r);
        if (a == null) return status("-9", "please sign in");
        JsonObject sh = shareById(r.num("vss_id", -1));
        if (sh == null || l(sh, "uid") != a.uid) return status("-1", "not your share");
        if (now() - l(sh, "created") > REVOKE_WINDOW) {
            return status("-1", "a share can only be withdrawn within 30 minutes");
        }
        shares.remove(sh);
        return status("1", "withdrawn");
    }

    private static Object record(Req r) {
        Account a = user(r);
        if (a == null) return status("-9", "please sign in");
        if (shareById(r.num("vss_id", -1)) == null) return status("-2", "no such share");
        records.add(a.uid + "|" + r.get("vss_id") + "|" + r.get("type"));
        return status("1", "");
    }

    private static List<JsonObject> cloud(Account a, String pkg) {
        String key = a.uid + "|" + pkg;
        if (!cloudConfigs.containsKey(key)) {
            cloudConfigs.put(key, new ArrayList<JsonObject>());
        }
        return cloudConfigs.get(key);
    }

    private static Object uploadConfigs(Req r) {
        Account a = user(r);
        if (a == null) return status("-9", "please sign in");
        JsonArray items;
        try {
            items = JsonParser.parseString(r.get("configlist")).getAsJsonArray();
        } catch (Exception e) {
            return status("-1", "configlist unreadable");
        }
        List<JsonObject> mine = cloud(a, r.get("pkg"));
        for (JsonElement e : items) {
            JsonObject in = e.getAsJsonObject();
            JsonObject found = null;
            for (JsonObject c : mine) {
                if (s(c, "name").equals(s(in, "name"))) found = c;
            }
            if (found == null) {
                found = o("vss_id", nextId++, "name", s(in, "name"), "description", "");
                mine.add(found);
            }
            found.addProperty("content", s(in, "content"));
            found.addProperty("description", time(now()));
        }
        return o("status", "1", "msg", "saved", "configlist", mine);
    }

    private static Object cloudList(Req r) {
        Account a = user(r);
        if (a == null) return status("-9", "please sign in");
        return o("status", "1", "msg", "", "configlist", cloud(a, r.get("pkg")));
    }

    private static Object deleteConfig(Req r) {
        Account a = user(r);
        if (a == null) return status("-9", "please sign in");
        for (Map.Entry<String, List<JsonObject>> e : cloudConfigs.entrySet()) {
            if (e.getKey().startsWith(a.uid + "|")) {
                for (JsonObject c : e.getValue()) {
                    if (s(c, "vss_id").equals(r.get("vss_id"))) {
                        e.getValue().remove(c);
                        return o("status", "1", "msg", "deleted", "changecoin", 0, "changepoint", 0);
                    }
                }
            }
        }
        return status("-1", "no such config");
    }

    /** Categories: official ones that hold an official layout of the package, or all share categories. */
    private static Object categories(Req r, boolean official) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : list("share_categories")) {
            boolean used = !official;
            for (JsonObject sh : shares) {
                used |= l(sh, "official") == 1 && s(sh, "package").equals(r.get("package"))
                        && s(sh, "category").equals(s(c, "category"));
            }
            if (used) out.add(c);
        }
        return o("status", 1, "msg", "", "count", out.size(), "list", out, "classification", out);
    }

    private static Object logo(Req r) {
        for (JsonObject g : list("games")) {
            if (s(g, "package_name").equals(r.get("package"))) {
                return o("status", 1, "icon", "http://img.appstore.example" + s(g, "icon"));
            }
        }
        return o("status", -1, "icon", "");
    }

    private static Object about(Req r) {
        JsonObject about = cat.getAsJsonObject("about");
        String lang = about.has(r.get("language")) ? r.get("language") : "en";
        return o("status", 1, "msg", "", "content", s(about, lang));
    }

    // ================= generated content =================

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The key-layout template of a package as Android SharedPreferences XML, its buttons scaled
     * from the template's screen to the requested "WxH" (kept as stored if unreadable); null if the
     * package has none. Each button and each combination of "mix_values" gets the entries a layout
     * the app saves holds: position (x up from the bottom, y from the left), centre (row), radius
     * and the settings at their defaults; a combination has no place yet (-1).
     */
    private static String template(String pkg, String res, String ver, String model, String brand) {
        JsonObject t = cat.getAsJsonObject("templates").getAsJsonObject(pkg);
        if (t == null) return null;
        int tw = t.get("width").getAsInt(), th = t.get("height").getAsInt();
        String[] wh = resolution(res).split("\\*");
        int w = wh.length == 2 ? Integer.parseInt(wh[0]) : tw, h = wh.length == 2 ? Integer.parseInt(wh[1]) : th;
        StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        Map<String, String> strings = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("strings").entrySet()) {
            strings.put(e.getKey(), e.getValue().getAsString());
        }
        Map<String, int[]> keys = new LinkedHashMap<String, int[]>();
        for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("buttons").entrySet()) {
            JsonArray b = e.getValue().getAsJsonArray();
            keys.put(e.getKey(), new int[] {b.get(0).getAsInt() * w / tw, b.get(1).getAsInt() * h / th,
                    b.get(2).getAsInt() * Math.min(w, h) / Math.min(tw, th)});
        }
        for (String bit : strings.getOrDefault("mix_values", "").split(":")) {
            if (bit.length() > 0) keys.put(bit, null);
        }
        Map<String, Integer> ints = new LinkedHashMap<String, Integer>();
        ints.put("mScreenWidth", w);
        ints.put("mScreenHeight", h);
        for (Map.Entry<String, int[]> e : keys.entrySet()) {
            String k = "sp_" + e.getKey();
            int[] b = e.getValue();
            if (b != null) {
                ints.put(k + "_x", h - b[1]);
                ints.put(k + "_y", b[0]);
            }
            ints.put(k + "_r", b == null ? -1 : b[2]);
            ints.put(k + "_row_x", b == null ? -1 : b[0]);
            ints.put(k + "_row_y", b == null ? -1 : b[1]);
            ints.put(k + "_m", 0);
            ints.put(k + "_step", 10);
            ints.put(k + "_stepChange", 0);
            ints.put(k + "_f", 15);
            ints.put(k + "_comboSpeed", 5);
            ints.put(k + "_radiusRatio", 20);
            ints.put(k + "_up_row_x", -1);
            ints.put(k + "_up_row_y", -1);
            strings.put(k + "_script", "");
            strings.put(k + "_isreverse", "");
        }
        for (Map.Entry<String, Integer> e : ints.entrySet()) {
            sb.append("    <int name=\"").append(xml(e.getKey())).append("\" value=\"").append(e.getValue()).append("\" />\n");
        }
        strings.put("mGamePackageName", pkg);
        if (ver.length() > 0) strings.put("mVersionName", ver);
        if (model.length() > 0) strings.put("mPhoneModel", URLEncoder.encode(model, StandardCharsets.UTF_8));
        if (brand.length() > 0) strings.put("mPhoneBrand", URLEncoder.encode(brand, StandardCharsets.UTF_8));
        for (Map.Entry<String, String> e : strings.entrySet()) {
            sb.append("    <string name=\"").append(xml(e.getKey())).append("\">").append(xml(e.getValue())).append("</string>\n");
        }
        return sb.append("</map>\n").toString();
    }

    private static byte[] md5Bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour PNG. */
    static byte[] png(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A zip with fixed entry times (same bytes, same MD5 on every build). */
    private static byte[] zip(String[] names, byte[][] contents) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(bo);
            for (int i = 0; i < names.length; i++) {
                ZipEntry e = new ZipEntry(names[i]);
                e.setTime(startTime / 86400000L * 86400000L);
                z.putNextEntry(e);
                z.write(contents[i]);
                z.closeEntry();
            }
            z.close();
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] apk(String pkg, String versionName, long versionCode) {
        String manifest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\" />\n";
        return zip(new String[]{"AndroidManifest.xml", "META-INF/MANIFEST.MF"},
                new byte[][]{manifest.getBytes(StandardCharsets.UTF_8), "Manifest-Version: 1.0\n".getBytes(StandardCharsets.UTF_8)});
    }

    /** The "pace_ms" of the game whose native or cloud build the file is (a file sent slowly), or 0. */
    private static int pace(String name) {
        for (JsonObject g : list("games")) {
            if ((name.equals(s(g, "cloud_file")) || name.equals(s(g, "native_file"))) && g.has("pace_ms")) return g.get("pace_ms").getAsInt();
        }
        return 0;
    }

    /**
     * A download file by name, built on first use: a game's native build (an .apk, or a .zip
     * holding "<gameid>.apk"), its cloud build, the app update, or a shared save archive.
     */
    private static byte[] file(String name) {
        if (files.containsKey(name)) return files.get(name);
        byte[] f = null;
        for (JsonObject g : list("games")) {
            if (name.equals(s(g, "cloud_file"))) {
                f = apk(s(g, "package_name"), s(g, "version") + "-cloud", l(g, "cloudversioncode"));
            } else if (name.equals(s(g, "native_file"))) {
                byte[] a = apk(s(g, "package_name"), s(g, "version"), l(g, "versioncode"));
                f = name.endsWith(".zip") ? zip(new String[]{l(g, "gameid") + ".apk"}, new byte[][]{a}) : a;
            }
        }
        JsonObject u = cat.getAsJsonObject("update");
        if (name.equals(s(u, "file"))) {
            f = apk("com.prirofen.virtualtouchutil", s(u, "new_version"), parseInt(s(u, "new_version")));
        }
        for (JsonObject a : list("archives")) {
            if (name.equals(s(a, "archive_name"))) {
                f = zip(new String[]{name}, new byte[][]{(s(a, "gamename") + ": " + s(a, "description")).getBytes(StandardCharsets.UTF_8)});
            }
        }
        if (f != null) files.put(name, f);
        return f;
    }
}
