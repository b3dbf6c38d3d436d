/*
 * Stand-in server for the app's backend ("monitor", api.example:8080 = app.example:8080) and the camera
 * platform (203.0.113.10:10004, streams on :10005), used by the tests and the start. The app reaches it
 * through the JVM proxy settings, so URIs arrive absolute; it routes on the path. Data: data.json beside
 * this file, read relative to the project root; changes live in memory only.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String BASE = "http://api.example:8080", PHONE = "^1\\d{10}$";
    static final String BEARER = "personal/(message|uploadAvata)|company/message|home/homeList|version/upapp"
            + "|(comProfile|comCulture|notice)/(appList|selectById)"; // the requests that need a token

    /** phone -> last SMS code sent (consumed by register / changePassword). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Stream codes handed out by /api/play and not yet stopped. */
    public final Set<String> streams = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> user id
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>(); // path -> bytes
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random rnd = new SecureRandom();
    private final String raw;
    public final JsonObject data; // the loaded data.json; a test may change it
    private final HttpServer server;
    private int uploadCount;

    /** A parsed request: query/form/multipart fields, uploaded files, Bearer token. */
    static class Req {
        String path, token = "";
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String get(String k) { String v = p.get(k); return v == null ? "" : v; }
    }

    public StubServer(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            raw = new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/data.json")), UTF_8);
            data = JsonParser.parseString(raw).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ex -> serve(ex));
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server on 127.0.0.1:" + s.port());
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            if (r.path.startsWith("/upload/") || r.path.startsWith("/rtp/")) { file(ex, r.path); return; }
            JsonElement out = r.path.startsWith("/monitor/") ? monitor(r, r.path.substring(9))
                    : r.path.startsWith("/api/") ? camera(r) : null;
            if (out == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    // ---- backend ("monitor") ----

    private JsonElement monitor(Req r, String p) {
        JsonObject v = data.getAsJsonObject("version");
        switch (p) {
            case "user/login": return login(r);
            case "user/register": return register(r);
            case "user/changePassword": return changePassword(r);
            case "sms/send": {
                String phone = r.get("phone"), code = String.format("%04d", rnd.nextInt(10000));
                if (!phone.matches(PHONE)) return msg(1007, "手机号格式错误");
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return msg(200, "验证码已发送");
            }
            case "company/name": return ok(pickAll(rows("companies"), "id", "name"));
            case "company/department": case "company/position": {
                boolean pos = p.endsWith("position");
                JsonObject o = pos ? dept(r.get("deptId")) : find(rows("companies"), "id", r.get("companyId"));
                return ok(pickAll(o == null ? null : list(o, pos ? "positions" : "departments"), "id", "name"));
            }
            case "version/check": // plain JSON read by the update stand-in
                return obj("update", s(v, "version").equals(r.get("version")) ? "No" : "Yes", "new_version",
                        s(v, "version"), "update_log", s(v, "notes"), "apk_file_url", s(v, "apk"));
        }
        if (!p.matches(BEARER)) return null;
        JsonObject me = find(rows("users"), "id", tokens.get(r.token));
        if (me == null) return msg(401, "token invalid");
        String cid = r.get("companyId").isEmpty() ? s(me, "companyId") : r.get("companyId");
        String table = p.startsWith("comProfile") ? "profiles" : p.startsWith("comCulture") ? "cultures" : "notices";
        String text = table.equals("notices") ? "content" : "introduction";
        if (p.equals("version/upapp"))
            return ok(obj("is_qiangzhi", v.get("forced"), "version", v.get("version"), "bbur", BASE + "/monitor/version/check"));
        if (p.equals("home/homeList")) {
            JsonArray notices = pickAll(where("notices", cid), "id", "title", "createTime", "content", "img");
            JsonArray figures = pickAll(where("banners", cid), "imgUrl");
            if (notices.size() == 0 && figures.size() == 0) return msg(1009, "暂无数据");
            return ok(obj("notice", notices, "homeFigure", figures));
        }
        if (p.endsWith("appList")) {
            JsonArray a = pickAll(where(table, cid), "id", "title", "createTime", text, text.equals("content") ? "img" : "imgUrl");
            return a.size() == 0 ? msg(1009, "暂无数据") : ok(a);
        }
        if (p.endsWith("selectById")) {
            JsonObject item = find(rows(table), "id", r.get("profileId"));
            return item == null ? msg(1009, "暂无数据") : ok(obj("title", item.get("title"), "introduction", item.get(text)));
        }
        // personal/message, company/message, personal/uploadAvata: about the user named by userId
        JsonObject u = find(rows("users"), "id", r.get("userId"));
        if (u == null) return msg(1005, "用户不存在");
        JsonObject c = find(rows("companies"), "id", s(u, "companyId")), d = dept(s(u, "deptId"));
        if (p.equals("company/message")) return ok(pick(c, "name", "address", "phone", "introduction"));
        if (p.equals("personal/message"))
            return ok(obj("name", u.get("name"), "phone", u.get("phone"), "positionName",
                    find(list(d, "positions"), "id", s(u, "positionId")).get("name"), "companyName", c.get("name"),
                    "deptName", d.get("name")));
        byte[] bytes = r.files.get("file");
        if (bytes == null) return msg(1003, "未收到文件");
        String path = "/upload/avatar" + s(u, "id") + "_" + (++uploadCount) + ".jpg";
        uploads.put(path, bytes);
        u.addProperty("avatar", BASE + path);
        return ok(obj("avatar", BASE + path));
    }

    private JsonElement login(Req r) {
        String phone = r.get("username");
        if (!phone.matches(PHONE)) return msg(1007, "手机号格式错误");
        JsonObject u = find(rows("users"), "phone", phone);
        if (u == null) return msg(1005, "手机号未注册");
        if (!s(u, "password").equals(r.get("password"))) return msg(1006, "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "id"));
        return ok(obj("token", token, "id", u.get("id"), "employeeId", u.get("employeeId"), "name", u.get("name"),
                "username", phone, "deptIds", s(u, "deptId"), "companyId", u.get("companyId"),
                "companyName", find(rows("companies"), "id", s(u, "companyId")).get("name"), "avatar", u.get("avatar")));
    }

    private JsonElement register(Req r) {
        for (String k : "username password pwdRepeat vcode name companyId deptId positionId".split(" "))
            if (r.get(k).trim().isEmpty()) return msg(1003, "请填写完整信息: 缺少 " + k);
        String phone = r.get("username"), name = r.get("name").trim();
        if (!phone.matches(PHONE)) return msg(1003, "手机号格式错误");
        if (!r.get("password").equals(r.get("pwdRepeat"))) return msg(1003, "两次密码不一致");
        JsonObject c = find(rows("companies"), "id", r.get("companyId"));
        JsonObject d = c == null ? null : find(list(c, "departments"), "id", r.get("deptId"));
        JsonObject pos = d == null ? null : find(list(d, "positions"), "id", r.get("positionId"));
        if (pos == null) return msg(1003, "分公司、部门或职位不正确");
        if (!r.get("vcode").equals(smsCodes.get(phone))) return msg(1004, "验证码错误");
        if (find(rows("users"), "phone", phone) != null) return msg(1001, "手机号已注册");
        if (!c.getAsJsonArray("employees").contains(new JsonPrimitive(name))) return msg(1034, "非本公司员工，禁止注册");
        smsCodes.remove(phone);
        int id = rows("users").size() + 1; // data ids are 1..n
        data.getAsJsonArray("users").add(obj("id", id, "employeeId", 9000 + id, "phone", phone, "password",
                r.get("password"), "name", name, "companyId", c.get("id"), "deptId", d.get("id"), "positionId",
                pos.get("id"), "avatar", data.get("defaultAvatar")));
        return msg(200, "注册成功");
    }

    private JsonElement changePassword(Req r) {
        String phone = r.get("username"), pw = r.get("newPassword");
        JsonObject u = find(rows("users"), "phone", phone);
        if (u == null) return msg(1005, "手机号未注册");
        if (pw.isEmpty()) return msg(1003, "新密码不能为空");
        if (!pw.equals(r.get("newPwdRepeat"))) return msg(1003, "两次密码不一致");
        if (!r.get("vcode").equals(smsCodes.get(phone))) return msg(1004, "验证码错误");
        smsCodes.remove(phone);
        u.addProperty("password", pw);
        return msg(200, "密码修改成功");
    }

    // ---- camera platform ----

    private JsonElement camera(Req r) {
        String[] seg = r.path.split("/"); // "", "api", name, ...
        if (r.path.equals("/api/devicesByDep")) {
            String code = r.get("code");
            if (find(rows("companies"), "id", code) == null) return msg(2009, "企业不存在");
            List<String> deps = Arrays.asList(r.get("deps").split(","));
            JsonArray a = new JsonArray();
            for (JsonObject d : where("devices", code))
                if (deps.contains(s(d, "deptId")) && s(d, "name").contains(r.get("name")))
                    a.add(pick(d, "deviceId", "name", "online", "channels"));
            return obj("code", 0, "msg", "success", "data", a);
        }
        if (seg.length == 5 && seg[2].equals("play")) {
            JsonObject d = find(rows("devices"), "deviceId", seg[3]);
            if (d == null || find(list(d, "channels"), "channelId", seg[4]) == null) return msg(1, "设备或通道不存在");
            if (d.get("online").getAsInt() == 0) return msg(1, "设备离线");
            String stream = String.format("%08x", rnd.nextInt());
            streams.add(stream);
            return msg(0, stream);
        }
        if (seg.length == 4 && seg[2].equals("stop"))
            return streams.remove(seg[3]) ? msg(0, "success") : msg(1, "stream not found");
        return null;
    }

    // ---- files: uploads, APK, privacy page, placeholder images, HLS playlists ----

    private void file(HttpExchange ex, String path) throws IOException {
        byte[] up = uploads.get(path);
        if (up != null) send(ex, 200, "image/jpeg", up);
        else if (path.equals(URI.create(s(data.getAsJsonObject("version"), "apk")).getPath())) {
            send(ex, 200, "application/vnd.android.package-archive", "stand-in APK".getBytes(UTF_8));
        } else if (path.equals("/upload/yszc.html")) {
            send(ex, 200, "text/html; charset=utf-8", s(data, "privacy").getBytes(UTF_8));
        } else if (path.matches(".*\\.(png|jpg)") && raw.contains(path)) { // named by the data
            BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[320 * 180];
            Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
            img.setRGB(0, 0, 320, 180, px, 0, 320);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            send(ex, 200, "image/png", b.toByteArray());
        } else if (path.matches("/rtp/[^/]+/hls\\.m3u8") && streams.contains(path.split("/")[2])) {
            send(ex, 200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n"
                    + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.000,\nseg0.ts\n").getBytes(UTF_8));
        } else send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
    }

    // ---- request parsing: query string, urlencoded form, multipart ----

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) r.token = auth.replaceFirst("^Bearer\\s+", "");
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (ct == null || !ct.startsWith("multipart/form-data") || !m.find()) {
            form(new String(b.toByteArray(), UTF_8), r.p);
            return r;
        }
        // ISO-8859-1 maps bytes 1:1 to chars, so file bytes survive the split
        for (String part : new String(b.toByteArray(), ISO_8859_1).split(Pattern.quote("--" + m.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            String head = h < 0 ? "" : part.substring(0, h), v = h < 0 ? "" : part.substring(h + 4);
            Matcher n = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            byte[] bytes = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(ISO_8859_1);
            if (head.contains("filename=")) r.files.put(n.group(1), bytes);
            else r.p.put(n.group(1), new String(bytes, UTF_8));
        }
        return r;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    // ---- JSON helpers ----

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private JsonObject msg(int code, String msg) { return obj("code", code, "msg", msg); }

    private JsonObject ok(JsonElement data) { return obj("code", 200, "msg", "success", "data", data); }

    private static String s(JsonObject o, String k) { return o.get(k).getAsString(); }

    private static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> rows(String table) { return list(data, table); }

    private List<JsonObject> where(String table, String companyId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows(table)) if (s(o, "companyId").equals(companyId)) l.add(o);
        return l;
    }

    private static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (s(o, k).equals(v)) return o;
        return null;
    }

    private JsonObject dept(String id) {
        for (JsonObject c : rows("companies")) {
            JsonObject d = find(list(c, "departments"), "id", id);
            if (d != null) return d;
        }
        return null;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.get(k));
        return o;
    }

    private static JsonArray pickAll(List<JsonObject> l, String... keys) { // null list -> []
        JsonArray a = new JsonArray();
        for (JsonObject o : l == null ? new ArrayList<JsonObject>() : l) a.add(pick(o, keys));
        return a;
    }
}
