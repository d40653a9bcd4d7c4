/*
 * Stand-in server, written for this project: a small HTTP server (JDK com.sun.net.httpserver, Gson) that answers
 * every call of common.WPService at its /rest_api/<name>.php path, the QR image, the multipart album upload, the
 * web tabs and the media/file downloads, from stubs/stubserver/seed.json and from what the app sends.
 * The extra paths /stub/scanQR?session_id=&user= and /stub/confirmQR?session_id= stand in for the phone that
 * scans a login QR. The same handlers also answer over HTTPS on a second port, with the self-signed certificate for
 * 127.0.0.1 in standin.p12 (password standin), which the app's process trusts as its trust store; the update check's
 * download address points there. Start: StandInServer.main(port, httpsPort), or new StandInServer().start(port) in-process.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubserver.Data.s;

public final class StandInServer {

    private static final String API = "/statichtml/bjmovie01/site/public";
    private static final List<String> MEDIA = List.of("image", "thumb", "video", "file");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)"), COOKIE = Pattern.compile("PHPSESSID=([^;\\s]+)"),
            BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)"), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    public StandInServer() throws IOException {
        data = new Data();
    }

    /** Starts HTTP on port and HTTPS on any free port; answers the base URL to store as the app's root. */
    public String start(int port) throws IOException {
        return start(port, 0);
    }

    /** Starts HTTP on port and HTTPS on httpsPort (0 = any free port) and answers the HTTP base URL, e.g. http://127.0.0.1:8080. */
    public String start(int port, int httpsPort) throws IOException {
        pool = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        }
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The HTTPS base URL, e.g. https://127.0.0.1:8443. */
    public String secureRoot() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    /** TLS with the key and certificate of standin.p12. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("standin.p12")) {
            char[] password = "standin".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8443);
        System.out.println("Stand-in server at " + url + " and " + server.secureRoot() + " (the app's root: preferences sendMsg, key practice)");
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            int cut = path.indexOf("/statichtml/") >= 0 ? path.indexOf("/statichtml/") : Math.max(0, path.indexOf("/stub/"));
            String host = x.getRequestHeaders().getFirst("Host"), prefix = path.substring(0, cut);
            String root = x instanceof HttpsExchange ? secureRoot() + prefix
                    : "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + prefix;
            String sid = q.get("session_id"), name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
            if (path.contains("/rest_api/")) {
                api(x, name, sid, q, root);
            } else if (path.endsWith(".php")) {
                media(x, name, q);
            } else if (path.endsWith("/stub/scanQR") || path.endsWith("/stub/confirmQR")) {
                scan(x, name.equals("confirmQR"), sid, q.get("user"), root);
            } else {
                String page;
                synchronized (data) {
                    page = Pages.page(data, path.substring(cut), q, uid(x));
                }
                if (page == null) send(x, 404, "text/plain; charset=utf-8", "没有这个页面".getBytes(StandardCharsets.UTF_8));
                else send(x, 200, "text/html; charset=utf-8", fill(page, root));
            }
        } catch (Exception e) {
            send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private void api(HttpExchange x, String name, String sid, Map<String, String> q, String root) throws Exception {
        if (name.equals("getUniqueQRCode")) {
            if (data.session(sid) == null) send(x, 404, "text/plain", new byte[0]);
            else send(x, 200, "image/png", Png.qr(root + "/stub/scanQR?session_id=" + sid, 300));
            return;
        }
        byte[] body = x.getRequestBody().readAllBytes();
        JsonObject r;
        if (name.equals("addCollectElem_binary")) {
            byte[][] part = part(body, x.getRequestHeaders().getFirst("Content-Type"), "fileToUpload");
            synchronized (data) {
                r = part == null ? Data.result(false, 1, "缺少 fileToUpload")
                        : data.upload(sid, q.get("collectId"), q.get("docId"), q.get("crmk"), new String(part[0], StandardCharsets.UTF_8), part[1]);
            }
        } else {
            JsonElement json = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            JsonObject req = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            if (name.equals("loginQRCodeVerify")) {
                r = data.qrVerify(sid, req);
            } else if (name.equals("getAppMode")) {
                r = Data.result(true, 0, "");
                r.add("items", data.db.getAsJsonArray("modes").deepCopy());
                for (JsonElement m : r.getAsJsonArray("items"))
                    m.getAsJsonObject().addProperty("domainname", root.replaceAll("(https?://[^/]*).*", "$1") + s(m.getAsJsonObject(), "prefix"));
            } else {
                synchronized (data) {
                    r = data.call(name, sid, req);
                }
            }
        }
        if (r == null) send(x, 404, "text/plain", new byte[0]);
        else send(x, 200, "application/json; charset=utf-8", fill(gson.toJson(r), root));
    }

    /** image.php / thumb.php (pictures, drawn at &width=&height= for seed colours and posters), video.php and file.php (bytes, with Range). */
    private void media(HttpExchange x, String kind, Map<String, String> q) throws Exception {
        JsonObject f;
        byte[] body;
        synchronized (data) {
            f = MEDIA.contains(kind) ? data.files.get(q.get("sn")) : null;
            body = f == null || f.has("color") || kind.equals("thumb") && s(f, "wfextension").startsWith("video/") ? null : data.bytes(f);
        }
        if (f == null) {
            send(x, 404, "text/plain", new byte[0]);
            return;
        }
        String type = s(f, "wfextension");
        int w = Math.min(2048, Math.max(1, Data.num(q.getOrDefault("width", "640")))), h = Math.min(2048, Math.max(1, Data.num(q.getOrDefault("height", "480"))));
        if (kind.equals("thumb") && type.startsWith("video/")) {
            body = Png.poster(q.containsKey("width") ? w : 320, q.containsKey("height") ? h : 180);
            type = "image/png";
        } else if (f.has("color")) {
            body = Png.solid(w, h, Png.rgb(s(f, "color")));
        }
        Matcher m = RANGE.matcher(String.valueOf(x.getRequestHeaders().getFirst("Range")));
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        // Only a single range of the form bytes=from-[to] is served, and a range list, a suffix
        // range such as bytes=-500, or a start at or past the end gets the whole body with 200,
        // whereas HTTP defines a suffix range as the body's last bytes and has an unsatisfiable
        // start answered with 416.
        if (m.matches() && Long.parseLong(m.group(1)) < body.length) {
            int from = Integer.parseInt(m.group(1)), to = m.group(2).isEmpty() ? body.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), body.length - 1);
            if (to < from) to = body.length - 1;
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            send(x, 206, type, Arrays.copyOfRange(body, from, to + 1));
        } else {
            send(x, 200, type, body);
        }
    }

    /** The phone: without user, a page to pick a seed user; then scan, then confirm. */
    private void scan(HttpExchange x, boolean confirm, String sid, String user, String root) throws IOException {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>扫码登录</title></head><body>");
        String link = root + "/stub/", error = null;
        if (!confirm && user == null) {
            b.append("<p>选择扫码的用户：</p><ul>");
            synchronized (data) {
                for (JsonElement u : data.db.getAsJsonArray("users"))
                    b.append("<li><a href=\"").append(link).append("scanQR?session_id=").append(sid).append("&amp;user=")
                            .append(s(u.getAsJsonObject(), "loginname")).append("\">").append(Pages.esc(s(u.getAsJsonObject(), "publishedname"))).append("</a></li>");
            }
            b.append("</ul>");
        } else if ((error = data.scan(sid, user, confirm)) == null) {
            b.append(confirm ? "<p>已确认，电视端已登录。</p>"
                    : "<p>已扫描。<a href=\"" + link + "confirmQR?session_id=" + sid + "\">确认登录</a></p>");
        } else {
            b.append("<p>").append(error).append("</p>");
        }
        send(x, error == null ? 200 : 404, "text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The session of the web page's cookie (PHPSESSID, as the app sets it). */
    private String uid(HttpExchange x) {
        Matcher m = COOKIE.matcher(String.valueOf(x.getRequestHeaders().getFirst("Cookie")));
        JsonObject u = m.find() ? data.user(m.group(1)) : null;
        return u == null ? null : s(u, "id_user");
    }

    /** {file name, content} of the multipart/form-data part named field, or null. */
    static byte[][] part(byte[] body, String contentType, String field) {
        Matcher b = BOUNDARY.matcher(String.valueOf(contentType));
        if (!b.find()) return null;
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0); pos >= 0; ) {
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (end < 0) return null;
            String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + field + "\"")) {
                Matcher n = FILENAME.matcher(headers);
                return new byte[][]{(n.find() ? n.group(1) : "").getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(body, head + 4, end)};
            }
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) q.putIfAbsent(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Seed and reply texts name this server as {root}, its REST endpoint as {api} and that endpoint over HTTPS as {secureapi}. */
    private byte[] fill(String text, String root) {
        String secure = secureRoot() + root.replaceFirst("^https?://[^/]*", "");
        return text.replace("{api}", root + API).replace("{secureapi}", secure + API).replace("{root}", root).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
