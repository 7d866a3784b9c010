// Stand-in for the app's backend, which can't be had: one small HTTP server (JDK
// com.sun.net.httpserver, state in memory) answering the app's three API generations on
// 127.0.0.1, plus uploaded files, the report/statistics pages and admin/test endpoints.
// This file: start/stop, routing, request parsing (query, JSON, form, multipart), envelopes, pages.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /** Prefix of the Part B debug host ("http://10.253.62.250/TangQu/Api/trunk/index.php/"). */
    private static final String DEBUG_PREFIX = "/TangQu/Api/trunk";

    private final HttpServer http;
    final Store store = new Store();
    private final ApiA apiA = new ApiA(store);
    private final ApiB apiB = new ApiB(store);
    private final ApiC apiC = new ApiC(store);

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                try {
                    sendJson(ex, 500, Store.obj("code", 500, "msg", String.valueOf(t)), 500, String.valueOf(t));
                } catch (IOException | RuntimeException ignored) {
                    // the answer had already started
                }
            } finally {
                ex.close();
            }
        });
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    /** A failed call: Part A answers HTTP 500 {code,msg}, Parts B/C HTTP 200 with the code in HTTP_HEADER_CODE. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An uploaded file part. */
    static final class Upload {
        String filename, type;
        byte[] data;
    }

    /** One request: method, decoded path segments after the API prefix, parameters and files. */
    static final class Req {
        String method, path;
        List<String> seg = new ArrayList<String>();
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        Headers headers;

        String seg(int i) {
            return i < seg.size() ? seg.get(i) : "";
        }

        int segInt(int i) {
            return Store.toInt(seg(i), 0);
        }

        String str(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            return Store.toInt(params.get(k), def);
        }

        boolean has(String k) {
            return params.containsKey(k);
        }

        String header(String k) {
            String v = headers.getFirst(k);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.headers = ex.getRequestHeaders();
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith(DEBUG_PREFIX + "/")) path = path.substring(DEBUG_PREFIX.length());
        r.path = path;
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        parseBody(ex, r);
        synchronized (store) {
            String host = r.header("Host");
            store.base = "http://" + (host.isEmpty() ? "127.0.0.1:" + port() : host);
            route(ex, r, path);
        }
    }

    private void route(HttpExchange ex, Req r, String path) throws IOException {
        if (path.startsWith("/index.php/v1/")) {
            split(path.substring("/index.php/v1/".length()), r);
            Object out;
            int status = 200;
            try {
                checkSession(r);
                out = apiA.handle(r);
            } catch (ApiError e) {
                status = 500;
                out = Store.obj("code", e.code, "msg", e.getMessage());
            }
            sendJson(ex, status, out, status, "");
        } else if (path.startsWith("/index.php/view/zone/index/")) {
            sendHtml(ex, 200, store.zonePage(Store.toInt(path.substring(path.lastIndexOf('/') + 1), 0)));
        } else if (path.startsWith("/index.php/")) {
            split(path.substring("/index.php/".length()), r);
            try {
                sendJson(ex, 200, apiB.handles(r) ? apiB.handle(r) : apiC.handle(r), 200, "");
            } catch (ApiError e) {
                sendJson(ex, 200, Store.obj(), e.code, e.getMessage());
            }
        } else if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            byte[] data = store.files.get(name);
            if (data == null) send(ex, 404, "text/plain", "no such file".getBytes(UTF8), null);
            else send(ex, 200, store.fileTypes.get(name), data, null);
        } else if (path.startsWith("/admin/")) {
            split(path.substring("/admin/".length()), r);
            try {
                sendJson(ex, 200, admin(r), 200, "");
            } catch (ApiError e) {
                sendJson(ex, e.code, Store.obj("code", e.code, "msg", e.getMessage()), e.code, e.getMessage());
            }
        } else if (path.startsWith("/page/")) {
            sendHtml(ex, 200, store.linkPage(URLDecoder.decode(path.substring("/page/".length()), "UTF-8")));
        } else if (path.equals("/maitian/index.html")) {
            sendHtml(ex, 200, store.reportPage(Store.toInt(r.params.get("uid"), 0), "数据统计"));
        } else if (path.equals("/") || path.isEmpty()) {
            if (r.has("uid")) sendHtml(ex, 200, store.reportPage(Store.toInt(r.params.get("uid"), 0), "分析报告"));
            else sendHtml(ex, 200, "<html><head><title>stub server</title></head><body>stub server</body></html>");
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8), null);
        }
    }

    /**
     * A Session-ID replaced by a later login of the same user answers code 1100 (logged in
     * elsewhere); the login calls themselves are always let through.
     */
    private void checkSession(Req r) {
        if (r.seg(0).equals("login")) return;
        Integer uid = store.sessions.get(r.header("Session-ID"));
        if (uid != null && !r.header("Session-ID").equals(store.currentSession.get(uid)))
            throw new ApiError(1100, "您的账号已在其他设备登录");
    }

    /**
     * Test hooks: read SMS codes, set the open-screen ad and the latest version, read chat notices.
     */
    private Object admin(Req r) {
        String what = r.seg(0);
        if (what.equals("sms")) {
            String code = store.sms.get(r.str("phone"));
            if (code == null) throw new ApiError(404, "no code for " + r.str("phone"));
            return Store.obj("phone", r.str("phone"), "code", code);
        }
        if (what.equals("ad")) {
            if (r.method.equals("DELETE")) store.ads.clear();
            else if (r.method.equals("POST")) {
                String pic = r.files.containsKey("pic") ? store.save(r.files.get("pic")) : r.str("pic");
                store.ads.add(0, Store.obj("pic", pic, "link", r.str("link"), "title", r.str("title")));
            }
            return store.ads;
        }
        if (what.equals("version") && r.method.equals("POST")) {
            store.version = Store.obj("version_code", r.num("version_code", 0), "version_number", r.str("version_number"),
                    "detail", r.str("detail"), "url", r.str("url"));
        }
        if (what.equals("version")) return store.version;
        if (what.equals("notices")) {
            List<Map<String, Object>> l = store.notices.remove(Store.toInt(r.params.get("user_id"), 0));
            return l == null ? new ArrayList<Object>() : l;
        }
        throw new ApiError(404, "unknown admin call " + what);
    }

    private static void split(String rest, Req r) throws IOException {
        for (String s : rest.split("/", -1)) r.seg.add(URLDecoder.decode(s, "UTF-8"));
    }

    private static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0) into.put(URLDecoder.decode(kv, "UTF-8"), "");
            else into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    /** Accepts JSON objects, form-encoded text and multipart/form-data (text parts and files). */
    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = r.header("Content-Type");
        if (type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            parseMultipart(new String(body, LATIN1), "--" + boundary, r);
            return;
        }
        String text = new String(body, UTF8).trim();
        if (text.startsWith("{")) {
            Object json = Json.parse(text);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet())
                r.params.put(String.valueOf(e.getKey()), flat(e.getValue()));
        } else if (text.contains("=")) {
            parseQuery(text, r.params);
        }
    }

    /** JSON numbers keep their text ("12", "1.5"); nested values stay JSON. */
    private static String flat(Object v) {
        if (v == null) return "";
        if (v instanceof Map || v instanceof List) return Json.write(v);
        return String.valueOf(v);
    }

    private static void parseMultipart(String body, String boundary, Req r) {
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name == null) continue;
            if (filename == null) {
                // the app's MultiPartStack writes a null map value as the text "null": leave it out
                if (!content.equals("null")) r.params.put(name, new String(content.getBytes(LATIN1), UTF8));
            } else {
                Upload u = new Upload();
                u.filename = new String(filename.getBytes(LATIN1), UTF8);
                u.data = content.getBytes(LATIN1);
                for (String line : head.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-type:")) u.type = line.substring(13).trim();
                if (u.data.length > 0) r.files.put(name, u);
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Every JSON answer carries HTTP_HEADER_CODE and HTTP_HEADER_MSG (read by Parts B/C, harmless for A). */
    private void sendJson(HttpExchange ex, int status, Object body, int headerCode, String msg) throws IOException {
        Map<String, String> extra = new LinkedHashMap<String, String>();
        extra.put("HTTP_HEADER_CODE", String.valueOf(headerCode));
        extra.put("HTTP_HEADER_MSG", msg == null || msg.isEmpty() ? "" : Json.writeAscii(msg));
        String text = body instanceof String ? (String) body : Json.write(store.absolute(body));
        send(ex, status, "application/json; charset=utf-8", text.getBytes(UTF8), extra);
    }

    private static void sendHtml(HttpExchange ex, int status, String html) throws IOException {
        send(ex, status, "text/html; charset=utf-8", html.getBytes(UTF8), null);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, Map<String, String> extra) throws IOException {
        // The JDK writes header names as "Http_header_code"; HTTP names are case-insensitive and the
        // app's Volley (stubs/java HurlStack) looks them up that way.
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        if (extra != null) for (Map.Entry<String, String> e : extra.entrySet()) h.set(e.getKey(), e.getValue());
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }
}
