// Stand-in for the app's own server (not part of the app): a small HTTP backend on the JDK's built-in server,
// bound to 127.0.0.1. It serves every interface the app calls (URL = base + interface name), /pay/pay.php, /img/<name>.png,
// /img/app.apk and /page/<name>. State is kept in memory, fresh per start; catalogue content comes from catalogue.json.
// Protocol: params are raw "k=v&k=v" (split on & and the first =, not URL-decoded), the token comes back in header "token", replies are JSON {status, msg, ...}.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubs.backend.Readings.m;

public final class BackendServer {
    static final String AES_KEY = "YOUR_AES128_KEY_";
    static final int NON_VIP_FORECASTS_PER_DAY = 3;

    /** Version handed out by getAppInfo as data.android_version; tests may change it. */
    public volatile String androidVersion = "1.0.0";

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final Map<String, Object> cat;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();

    // In-memory state, one instance per start.
    private long nextId = 10000;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> friends = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> addresses = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();   // product, member and event orders
    private final Map<String, Map<String, Object>> services = new LinkedHashMap<>(); // booked consultations / custom services
    private final Map<String, Map<String, Object>> forecasts = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> matches = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> wishes = new LinkedHashMap<>();
    private final List<Map<String, Object>> likes = new ArrayList<>();
    private final Set<String> signs = new HashSet<>();       // uid|yyyy-MM-dd
    private final Map<String, Integer> miaoXuanLikes = new HashMap<>();

    interface Route { Map<String, Object> handle(P p) throws Exception; }

    /** A refusal: answered as {"status":"error","msg":...}. */
    static final class Fail extends RuntimeException { private static final long serialVersionUID = 1L; Fail(String msg) { super(msg, null, false, false); } }

    /** Request parameters, raw (not URL-decoded) as the app sends them. */
    static final class P {
        final Map<String, String> v;
        P(Map<String, String> v) { this.v = v; }
        String get(String k) { String s = v.get(k); return s == null ? "" : s; }
        String req(String k, String msg) { String s = get(k).trim(); if (s.isEmpty()) throw new Fail(msg); return s; }
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        cat = loadCatalogue();
        seedWall();
        registerRoutes();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
        System.out.println("backend stand-in listening on " + base);
    }

    public int port() { return server.getAddress().getPort(); }

    public String base() { return base; }

    public void setAndroidVersion(String v) { androidVersion = v; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The last SMS code made for this phone (the "log"), or null. */
    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }
    public synchronized boolean isToken(String t) { return tokens.contains(t); }

    public static void main(String[] a) throws Exception {
        start(a.length > 0 ? Integer.parseInt(a[0]) : 18085);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
            if (path.startsWith("/img/")) { image(ex, path.substring(5)); return; }
            if (path.startsWith("/upload/gua/")) { image(ex, path.substring(12).replace(".jpg", ".png")); return; }
            if (path.startsWith("/page/")) { send(ex, 200, "text/html; charset=utf-8", page(path.substring(6)).getBytes(StandardCharsets.UTF_8)); return; }
            Map<String, String> params = new LinkedHashMap<>();
            if (query != null) split(query, params);
            split(body, params);
            if (path.equals("/pay/pay.php")) {
                String text;
                synchronized (this) { text = pay(new P(params)); }
                send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(path.substring(1));
            if (route == null) { json(ex, 404, m("status", "error", "msg", "接口不存在")); return; }
            Map<String, Object> res;
            synchronized (this) {
                if (!path.equals("/getAppInfo") && !tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("token")))) {
                    res = m("status", "error", "msg", "token无效");
                } else {
                    try { res = route.handle(new P(params)); } catch (Fail f) { res = m("status", "error", "msg", f.getMessage()); }
                }
            }
            json(ex, 200, res);
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, m("status", "error", "msg", "服务器异常"));
        } finally {
            ex.close();
        }
    }

    /** Splits on '&' and then on the first '='; then undoes each value's %XX escapes ('+' stays '+', as the app sends it raw). */
    static void split(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) out.put(pair.substring(0, i), decodeEscapes(pair.substring(i + 1))); else if (!pair.isEmpty()) out.put(pair, "");
        }
    }

    /** Undoes only the %XX escapes ('+' stays '+'); a value with a stray '%' stays as it came. */
    static String decodeEscapes(String s) {
        try { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); } catch (Exception e) { return s; }
    }

    private void json(HttpExchange ex, int code, Map<String, Object> res) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private void image(HttpExchange ex, String name) throws IOException {
        if (name.equals("app.apk")) { send(ex, 200, "application/vnd.android.package-archive", apk()); return; }
        if (!name.endsWith(".png")) { send(ex, 404, "text/plain", new byte[0]); return; }
        int hsh = Readings.h(0, name);
        int rgb = 0x404040 + (((hsh >> 16) & 0xff) * 3 / 4 << 16) + (((hsh >> 8) & 0xff) * 3 / 4 << 8) + (hsh & 0xff) * 3 / 4;
        send(ex, 200, "image/png", png(rgb, 64, 64));
    }

    /** A solid-colour RGB PNG, written by hand. */
    static byte[] png(int rgb, int w, int h) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) { row[1 + x * 3] = (byte) (rgb >> 16); row[2 + x * 3] = (byte) (rgb >> 8); row[3 + x * 3] = (byte) rgb; }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w); hd.writeInt(h); hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        d.writeInt(data.length); d.write(t); d.write(data); d.writeInt((int) crc.getValue());
    }

    /** Bytes for the upgrade link: a small zip archive (not an installable app). */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("README.txt");
            e.setTime(315532800000L); // fixed, so every request gets the same bytes, as from a stored file
            z.putNextEntry(e);
            z.write("stand-in upgrade package".getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }

    private String page(String name) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><p>" + name + "</p></body></html>";
    }

    /** pay.php: WeChat gets a query string of pay parameters, Alipay any non-empty text; an unknown order gets "". */
    private String pay(P p) {
        String id = !p.get("orderid").isEmpty() ? p.get("orderid") : !p.get("morderid").isEmpty() ? p.get("morderid") : p.get("serviceid");
        Map<String, Object> o = orders.containsKey(id) ? orders.get(id) : services.get(id);
        if (o == null || !String.valueOf(o.get("uid")).equals(p.get("uid"))) return "";
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = Integer.toHexString(Readings.h(1, id, ts)) + Integer.toHexString(Readings.h(2, id, ts));
        if (p.get("payType").equals("wechat")) {
            return "weixin://app/pay/?partnerId=1900000109&prepayId=wx" + ts + id + "&nonceStr=" + nonce + "&timeStamp=" + ts
                    + "&package=Sign=WXPay&sign=" + Integer.toHexString(Readings.h(3, nonce, p.get("amount"))).toUpperCase() + "&signType=MD5";
        }
        if (p.get("payType").equals("alipay")) return "alipay_stand_in&out_trade_no=" + p.get("ordernum") + "&total_amount=" + p.get("amount");
        return "";
    }

    // ------------------------------------------------------------------ catalogue

    private Map<String, Object> loadCatalogue() throws IOException {
        String text = null;
        String prop = System.getProperty("backend.catalogue");
        if (prop != null) text = Files.readString(Paths.get(prop));
        if (text == null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/backend/catalogue.json")) {
                if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        for (Path dir = Paths.get("").toAbsolutePath(); text == null && dir != null; dir = dir.getParent()) {
            Path f = dir.resolve("stubs/backend/catalogue.json");
            if (Files.isRegularFile(f)) text = Files.readString(f);
        }
        if (text == null) throw new IOException("stubs/backend/catalogue.json not found (set -Dbackend.catalogue=<path>)");
        @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) plain(JsonParser.parseString(text));
        return c;
    }

    /** JSON tree to plain maps, lists and strings; "img/..." and "page/..." become absolute URLs. */
    private Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) out.put(en.getKey(), plain(en.getValue()));
            return out;
        }
        if (e.isJsonArray()) { List<Object> out = new ArrayList<>(); for (JsonElement x : e.getAsJsonArray()) out.add(plain(x)); return out; }
        if (e.isJsonNull()) return "";
        String s = e.getAsString();
        return s.startsWith("img/") || s.startsWith("page/") ? base + s : s;
    }

    @SuppressWarnings("unchecked") private List<Map<String, Object>> list(String key) { return (List<Map<String, Object>>) cat.get(key); }

    @SuppressWarnings("unchecked") private <T> T c(String key) { return (T) cat.get(key); }

    private Map<String, Object> byId(String key, String id) {
        for (Map<String, Object> x : list(key)) if (String.valueOf(x.get("id")).equals(id)) return x;
        return null;
    }

    private void seedWall() {
        long now = now();
        for (Map<String, Object> w : list("wall_seed")) {
            String id = id();
            Map<String, Object> rec = new LinkedHashMap<>(w);
            rec.put("id", id); rec.put("uid", "0"); rec.put("date", now - 3600L * wishes.size() - 600);
            wishes.put(id, rec);
        }
    }

    // ------------------------------------------------------------------ helpers

    private String id() { return String.valueOf(++nextId); }

    static long now() { return System.currentTimeMillis() / 1000L; }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> r = m("status", "success", "msg", msg);
        r.putAll(m(kv));
        return r;
    }

    static String str(Map<String, Object> r, String k) { Object o = r.get(k); return o == null ? "" : String.valueOf(o); }

    private Map<String, Object> user(String uid) {
        Map<String, Object> u = users.get(uid);
        if (u == null) throw new Fail("用户不存在，请重新登录");
        return u;
    }

    /** A stored user's field as text (e.g. the "aff" sent with register), "" when unknown. */
    public synchronized String userField(String uid, String key) { Map<String, Object> u = users.get(uid); return u == null ? "" : str(u, key); }

    private static boolean finished(Map<String, Object> u) { return !str(u, "username").isEmpty() && !str(u, "birthday").isEmpty(); }

    /** "yyyy-MM-dd HH:mm:ss" (or shorter) to epoch seconds (negative before 1970); Long.MIN_VALUE when it does not parse. */
    static long parseTime(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f); df.setLenient(false);
                return df.parse(s.trim()).getTime() / 1000L;
            } catch (ParseException ignored) { }
        }
        return Long.MIN_VALUE;
    }

    private static String birthOf(Map<String, Object> u) { return str(u, "birthday").isEmpty() ? "uid" + str(u, "uid") : str(u, "birthday"); }

    private String headOf(Map<String, Object> u) {
        return str(u, "wechat_headimgurl").isEmpty() ? base + "img/avatar_" + str(u, "uid") + ".png" : str(u, "wechat_headimgurl");
    }

    private static String nameOf(Map<String, Object> u) { return str(u, "username").isEmpty() ? str(u, "wechat_nickname") : str(u, "username"); }

    private List<Map<String, Object>> owned(Map<String, Map<String, Object>> table, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table.values()) if (str(r, "uid").equals(uid)) out.add(r);
        return out;
    }

    private static String money(String price, String count) {
        try { return new BigDecimal(price.trim()).multiply(new BigDecimal(count.trim())).toPlainString(); } catch (Exception e) { return price; }
    }

    private static JsonArray dataArray(String json, String msg) {
        try { return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data"); } catch (Exception e) { throw new Fail(msg); }
    }

    private static String js(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    // ------------------------------------------------------------------ interfaces

    private void registerRoutes() {
        // --- start, login, profile
        routes.put("getAppInfo", p -> {
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            tokens.add(token);
            Cipher cph = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cph.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            String enc = Base64.getEncoder().encodeToString(cph.doFinal(token.getBytes(StandardCharsets.UTF_8)));
            Map<String, Object> app = c("app");
            String link = base + "img/app.apk";
            Map<String, Object> d = m("encrypted", enc, "bg", app.get("bg"), "product_img", app.get("product_img"), "share_img", app.get("share_img"),
                    "date", now(), "android_version", androidVersion, "android_link", link, "ios_version", androidVersion, "ios_link", "");
            for (String brand : new String[]{"huawei", "xiaomi", "oppo", "yyb"}) {
                d.put("android_" + brand + "_version", androidVersion);
                d.put("android_" + brand + "_link", link);
            }
            d.putAll(Readings.dayFields(Calendar.getInstance()));
            return ok("获取成功", "data", d);
        });
        routes.put("sendsms", p -> {
            String phone = p.req("phone", "请输入手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("sendsms " + phone + " code " + code);
            return ok("验证码已发送");
        });
        routes.put("checksms", p -> {
            String phone = p.req("phone", "请输入手机号"), code = p.req("code", "请输入验证码");
            if (!code.equals(smsCodes.get(phone))) throw new Fail("验证码错误，请重新输入");
            smsCodes.remove(phone);
            verifiedPhones.add(phone);
            return ok("验证成功");
        });
        routes.put("register", p -> {
            String phone = p.get("phone").trim(), uuid = p.get("uuid").trim();
            if (phone.isEmpty() && uuid.isEmpty()) throw new Fail("缺少注册信息");
            if (!phone.isEmpty() && !verifiedPhones.contains(phone)) throw new Fail("请先验证手机号");
            Map<String, Object> u = null;
            for (Map<String, Object> x : users.values()) {
                if (phone.isEmpty() ? str(x, "phone").isEmpty() && str(x, "uuid").equals(uuid) : str(x, "phone").equals(phone)) { u = x; break; }
            }
            boolean isNew = u == null;
            if (isNew) {
                String uid = id();
                u = m("uid", uid, "phone", phone, "uuid", uuid, "platform", p.get("plat"), "version", p.get("v"), "location", p.get("loc"),
                        "aff", p.get("aff"), "username", "", "sex", "", "birthday", "", "growth", 0, "reg_time", now());
                users.put(uid, u);
            }
            u.put("last_login_time", now());
            return ok(isNew ? "注册成功" : "登录成功", "uid", str(u, "uid"), "finished", finished(u) ? "1" : "0", "data", m("id", str(u, "uid")));
        });
        routes.put("updateUserInfo", p -> {
            Map<String, Object> u = user(p.get("id"));
            String name = p.req("username", "请您输入姓名");
            long birth = parseTime(p.get("birth"));
            if (birth == Long.MIN_VALUE) throw new Fail("请您选择出生日期");
            u.put("username", name);
            u.put("sex", p.get("sex").equals("0") ? "0" : "1");
            u.put("birthday", String.valueOf(birth));
            return ok("资料保存成功");
        });
        routes.put("userBindWeChat", p -> {
            Map<String, Object> u = user(p.get("uid"));
            for (String k : p.v.keySet()) if (k.startsWith("wechat_")) u.put(k, p.get(k).equals("null") ? "" : p.get(k));
            return ok("微信绑定成功");
        });
        routes.put("userInfo", p -> ok("获取成功", "data", userData(user(p.get("id")))));
        routes.put("dailysign", p -> {
            Map<String, Object> u = user(p.get("uid"));
            String key = str(u, "uid") + "|" + Readings.today();
            if (!signs.add(key)) return ok("您今天已经签到过了，明天再来吧", "info", "您已经签到过了", "viplevel", str(u, "growth"));
            u.put("growth", (Integer) u.get("growth") + 10);
            return ok("签到成功，成长值+10", "info", "签到成功", "viplevel", str(u, "growth"));
        });
        routes.put("getDailyInfo", p -> {
            Calendar cal = Calendar.getInstance();
            Map<String, Object> d = m("date", now(), "words", Readings.dailyWords(p.get("uid"), Readings.today()), "bg", base + "img/daily_bg.png");
            d.putAll(Readings.dayFields(cal));
            return ok("获取成功", "data", d);
        });

        // --- catalogue lists
        routes.put("medias", p -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : list("medias")) { // dated days_ago before now, so the content tab has items of today
                Map<String, Object> r = new LinkedHashMap<>(x);
                r.put("date", now() - 86400L * Integer.parseInt(String.valueOf(r.remove("days_ago"))));
                out.add(r);
            }
            return ok("获取成功", "data", out);
        });
        routes.put("masters", p -> ok("获取成功", "data", list("masters")));
        routes.put("product", p -> ok("获取成功", "data", list("products")));
        routes.put("getVip", p -> ok("获取成功", "data", list("vip_plans")));
        routes.put("getFengShuiScenes", p -> ok("获取成功", "data", list("fengshui_scenes")));
        routes.put("getMasterDuty", p -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            String today = f.format(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
            return ok("获取成功", "data", m("today", c("duty_slots"), "tomorrow", c("duty_slots"), "today_date", today, "tomorrow_date", f.format(cal.getTime())));
        });
        routes.put("getMemberLevelInfo", p -> {
            int growth = (Integer) user(p.get("uid")).get("growth");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : list("member_levels")) {
                Map<String, Object> x = new LinkedHashMap<>(l);
                x.put("status", growth >= Integer.parseInt(str(l, "point")) ? "已获得" : "未获得");
                out.add(x);
            }
            return ok("获取成功", "data", out);
        });

        // --- friends
        routes.put("getUserFriends", p -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : owned(friends, str(user(p.get("id")), "uid"))) out.add(friendView(f));
            return ok("获取成功", "data", out);
        });
        routes.put("addUserFriends", p -> {
            String uid = str(user(p.get("id")), "uid");
            String id = id();
            friends.put(id, friendFields(m("id", id, "uid", uid), p));
            return ok("添加成功");
        });
        routes.put("updateUserFriends", p -> {
            Map<String, Object> f = friends.get(p.get("id"));
            if (f == null) throw new Fail("该好友不存在");
            friendFields(f, p);
            return ok("修改成功");
        });
        routes.put("deleteUserFriends", p -> {
            if (friends.remove(p.get("id")) == null) throw new Fail("该好友不存在");
            return ok("删除成功");
        });

        // --- addresses ("default": "0" = the default address, "1" = not)
        routes.put("getUserAddress", p -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : owned(addresses, str(user(p.get("id")), "uid"))) {
                Map<String, Object> x = new LinkedHashMap<>(a);
                x.remove("uid");
                out.add(x);
            }
            return ok("获取成功", "data", out);
        });
        routes.put("addUserAddress", p -> {
            String uid = str(user(p.get("id")), "uid");
            String id = id();
            addresses.put(id, addressFields(m("id", id, "uid", uid), p));
            return ok("收货地址添加成功");
        });
        routes.put("updateUserAddress", p -> {
            Map<String, Object> a = addresses.get(p.get("id"));
            if (a == null) throw new Fail("该地址不存在");
            addressFields(a, p);
            return ok("收货地址修改成功");
        });
        routes.put("deleteUserAddress", p -> {
            if (addresses.remove(p.get("id")) == null) throw new Fail("该地址不存在");
            return ok("收货地址已删除");
        });

        // --- orders (all created unpaid; nothing marks them paid)
        routes.put("addNewOrder", p -> {
            String uid = str(user(p.get("uid")), "uid");
            Map<String, Object> a = addresses.get(p.get("addressid"));
            if (a == null || !str(a, "uid").equals(uid)) throw new Fail("请选择收货地址");
            List<Object> lines = new ArrayList<>();
            for (JsonElement e : dataArray(p.get("productlist"), "商品信息有误")) {
                JsonObject o = e.getAsJsonObject();
                lines.add(m("pid", js(o, "id"), "pname", js(o, "name"), "count", js(o, "count"), "price", js(o, "price"), "amount", money(js(o, "price"), js(o, "count"))));
            }
            if (lines.isEmpty()) throw new Fail("购物车是空的");
            String address = str(a, "name") + " " + str(a, "phone") + " " + str(a, "province") + str(a, "city") + str(a, "area") + str(a, "address");
            return ok("订单创建成功", "orderid", newOrder(uid, "祈福商品", p.get("price"), address, lines));
        });
        routes.put("addMemberOrderA", p -> {
            String uid = str(user(p.get("uid")), "uid");
            Map<String, Object> plan = null;
            for (Map<String, Object> v : list("vip_plans")) if (str(v, "vip_id_android").equals(p.get("member_type"))) plan = v;
            if (plan == null) throw new Fail("会员类型有误");
            List<Object> lines = List.of(m("pname", str(plan, "name") + "（" + p.get("cycle") + "天）", "count", "1", "price", p.get("price"), "amount", p.get("price")));
            return ok("订单创建成功", "orderid", newOrder(uid, "会员开通", p.get("price"), "", lines));
        });
        routes.put("addNewActOrder", p -> {
            Map<String, Object> u = user(p.get("uid"));
            List<List<String>> events = c("events");
            List<String> act = null;
            for (List<String> e : events) if (e.get(0).equals(p.get("actid"))) act = e;
            if (act == null) throw new Fail("该活动不存在");
            List<Object> persons = new ArrayList<>();
            for (JsonElement e : dataArray(p.get("personlist"), "参与人信息有误")) {
                JsonObject o = e.getAsJsonObject();
                persons.add(m("name", js(o, "name"), "birth", js(o, "birth"), "sex", js(o, "sex")));
            }
            if (persons.isEmpty()) throw new Fail("请填写参与人信息");
            Map<String, String> kinds = Map.of("person", "个人", "family", "家庭", "group", "团体", "company", "企业");
            String kind = kinds.getOrDefault(p.get("type"), p.get("type"));
            List<Object> lines = List.of(m("pname", act.get(1) + "（" + kind + "）", "count", String.valueOf(persons.size()), "price", p.get("amount"), "amount", p.get("amount")));
            String id = newOrder(str(u, "uid"), "活动报名", p.get("amount"), p.get("address"), lines);
            orders.get(id).putAll(m("actid", act.get(0), "persons", persons, "name", p.get("name"), "sex", p.get("sex"), "birth", p.get("birth"), "kind", p.get("type")));
            return ok("报名订单创建成功", "actorderid", id);
        });
        routes.put("getAllOrders", p -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : owned(orders, str(user(p.get("uid")), "uid"))) out.add(orderView(o));
            Collections.reverse(out);
            return ok("获取成功", "data", out);
        });
        routes.put("getOrderDetails", p -> {
            Map<String, Object> o = orders.get(p.get("id"));
            if (o == null) throw new Fail("订单不存在");
            return ok("获取成功", "data", o.get("lines"));
        });
        routes.put("deleteOrder", p -> {
            Map<String, Map<String, Object>> table = p.get("type").equals("service") ? services : orders;
            if (table.remove(p.get("oid")) == null) throw new Fail("订单不存在");
            return ok("订单已删除");
        });

        // --- masters and services
        routes.put("addNewService", p -> {
            String uid = str(user(p.get("uid")), "uid");
            Map<String, Object> master = byId("masters", p.get("masterid"));
            if (master == null) throw new Fail("该服务不存在");
            String id = id();
            String kind = str(master, "type").equals("1") ? "在线商谈" : "定制服务";
            services.put(id, m("id", id, "uid", uid, "type", kind + " · " + str(master, "name"), "masterid", str(master, "id"),
                    "amount", p.get("price"), "duration", p.get("duration"), "bookdate", p.get("bookdate").trim(),
                    "address", str(master, "name") + " " + p.get("bookdate").trim(), "date", now(), "status", "Unpaid", "key", str(master, "supportkey")));
            return ok("预约成功", "serviceid", id);
        });
        routes.put("getAllServices", p -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : owned(services, str(user(p.get("uid")), "uid"))) out.add(orderView(s));
            Collections.reverse(out);
            return ok("获取成功", "data", out);
        });

        // --- readings
        routes.put("userLifeStarinfo", p -> {
            String name, sex, birthday;
            if (!p.get("fid").isEmpty()) {
                Map<String, Object> f = friends.get(p.get("fid"));
                if (f == null) throw new Fail("该好友不存在");
                name = str(f, "name"); sex = str(f, "sex"); birthday = str(f, "birthday");
            } else {
                Map<String, Object> u = user(p.get("id"));
                if (!finished(u)) throw new Fail("请先完善您的出生信息");
                name = nameOf(u); sex = str(u, "sex"); birthday = str(u, "birthday");
            }
            Map<String, Object> chart = Readings.lifeStar(name, sex.equals("0") ? "女" : "男", birthday);
            return ok("获取成功", "data", chart, "benyuan_desc", Readings.benyuanDesc(birthday), "bazi_god_desc", Readings.baziGodDesc(chart));
        });
        routes.put("getUserFortuneInfo", p -> {
            Map<String, Object> u = user(p.get("uid"));
            String type = p.req("type", "参数有误"), value = p.req("value", "参数有误");
            List<Map<String, Object>> products = list("products");
            Map<String, Object> prod = products.get(Readings.r(products.size(), 1, birthOf(u), type, value));
            Map<String, Object> upgrade = m("enable", "1", "id", str(prod, "id"), "title", "开运推荐", "subtitle", str(prod, "typeinfo"),
                    "name", str(prod, "name"), "desc", str(prod, "describe"), "price", str(prod, "price"), "img_url", str(prod, "img_url"));
            return ok("获取成功", "data", Readings.fortune(birthOf(u), type, value, upgrade));
        });
        routes.put("getAuspiciousDayInfo", p -> {
            Map<String, Object> u = user(p.get("uid"));
            String type = p.get("type"), sub = p.get("subtype");
            return ok("获取成功", "data", m("birthday", str(u, "birthday"), "type", type, "sub_type", sub, "DayList", Readings.days(birthOf(u), type, sub)));
        });
        routes.put("getForcastLimit", p -> {
            String uid = str(user(p.get("uid")), "uid");
            int used = 0;
            for (Map<String, Object> f : owned(forecasts, uid)) if (str(f, "day").equals(Readings.today())) used++;
            boolean allow = used < NON_VIP_FORECASTS_PER_DAY;
            return ok("获取成功", "data", m("allow", allow, "message", allow ? "" : "您今天的" + NON_VIP_FORECASTS_PER_DAY + "次求签机会已用完，开通会员可获得更多次数。"));
        });
        routes.put("getForecastInfo", p -> {
            Map<String, Object> u = user(p.get("uid"));
            String type = p.req("type", "请选择求签类型"), content = p.req("content", "请输入您想要预测的内容");
            String shi = p.get("shi");
            if (shi.isEmpty()) {
                if (content.length() < 8) throw new Fail("至少输入8个字来描述您想要预测的内容");
                shi = String.valueOf(now());
            }
            String seed = birthOf(u) + "|" + type + "|" + content + "|" + shi;
            Map<String, Object> start = Readings.gua(seed, "start", type), mid = Readings.gua(seed, "mid", type), end = Readings.gua(seed, "end", type);
            if (p.get("shi").isEmpty()) {
                String id = id();
                forecasts.put(id, m("id", id, "uid", str(u, "uid"), "type", type, "content", content, "time", shi, "day", Readings.today(),
                        "result_start", start.get("gua_name") + " " + start.get("ret"), "result_mid", mid.get("gua_name") + " " + mid.get("ret"),
                        "result_end", end.get("gua_name") + " " + end.get("ret")));
            }
            return ok("获取成功", "data", m("birthday", str(u, "birthday"), "type", type, "content", content,
                    "forecast_ret", m("start", start, "mid", mid, "end", end)));
        });
        routes.put("getAllForcast", p -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : owned(forecasts, str(user(p.get("uid")), "uid"))) {
                Map<String, Object> x = new LinkedHashMap<>(f);
                x.remove("uid"); x.remove("day");
                out.add(x);
            }
            Collections.reverse(out);
            return ok("获取成功", "data", out);
        });
        routes.put("deleteUserForcast", p -> {
            Map<String, Object> f = forecasts.get(p.get("cast_id"));
            if (f == null || !str(f, "uid").equals(p.get("uid"))) throw new Fail("该记录不存在");
            forecasts.remove(p.get("cast_id"));
            return ok("删除成功");
        });
        routes.put("getFengShui", p -> {
            Map<String, Object> u = user(p.get("uid"));
            List<Map<String, Object>> scenes = list("fengshui_scenes");
            int n;
            try { n = Integer.parseInt(p.get("scenes").trim()); } catch (NumberFormatException e) { n = 0; }
            if (n < 1 || n > scenes.size()) throw new Fail("该场景不存在");
            if (str(scenes.get(n - 1), "isfree").equals("0") && str(u, "vip_id").isEmpty()) throw new Fail("该场景仅限会员使用");
            return ok("获取成功", "data", Readings.compass(birthOf(u), scenes.get(n - 1)));
        });

        // --- help me choose
        routes.put("getMiaoXuanList", p -> {
            List<List<String>> all = c("help_choose");
            int t;
            try { t = Integer.parseInt(p.get("type").trim()); } catch (NumberFormatException e) { t = -1; }
            if (t < 0 || t >= all.size()) throw new Fail("该主题不存在");
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < all.get(t).size(); i++) out.add(m("id", String.valueOf(i + 1), "name", all.get(t).get(i)));
            return ok("获取成功", "data", out);
        });
        routes.put("getMiaoXuanRet", p -> {
            List<String> names = new ArrayList<>();
            for (JsonElement e : dataArray(p.get("list"), "请选择候选项")) names.add(js(e.getAsJsonObject(), "name"));
            if (names.size() < 2) throw new Fail("至少选择两个项目哦");
            Collections.sort(names);
            String pick = names.get(Readings.r(names.size(), 1, p.get("uid"), p.get("type"), names, now() / 60));
            return ok("获取成功", "data", pick);
        });
        routes.put("getMiaoXuanLike", p -> {
            miaoXuanLikes.merge(p.get("type") + "|" + p.get("like"), 1, Integer::sum);
            return ok("感谢您的评价");
        });

        // --- match
        routes.put("getIdols", p -> {
            String q = p.get("name").trim();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : list("artists")) {
                if (!q.isEmpty() && !str(a, "name").contains(q)) continue;
                Map<String, Object> x = new LinkedHashMap<>(a);
                int n = 0;
                for (Map<String, Object> mt : matches.values()) if (str(mt, "mode").equals("0") && str(mt, "fid").equals(str(a, "id"))) n++;
                x.put("hit", String.valueOf(Integer.parseInt(str(a, "hit")) + n));
                out.add(x);
            }
            return ok("获取成功", "data", out);
        });
        routes.put("getMatchResult", p -> {
            Map<String, Object> u = user(p.get("uid"));
            String mode = p.get("mode").equals("1") ? "1" : "0", fid = p.get("fid");
            Map<String, Object> target = target(str(u, "uid"), mode, fid);
            Map<String, Object> res = Readings.match(birthOf(u), str(target, "birth"), mode);
            if (!p.get("isread").equals("1")) {
                matches.values().removeIf(x -> str(x, "uid").equals(str(u, "uid")) && str(x, "mode").equals(mode) && str(x, "fid").equals(fid));
                String id = id();
                matches.put(id, m("id", id, "uid", str(u, "uid"), "mode", mode, "fid", fid, "score", res.get("score"), "date", now()));
            }
            return ok("获取成功", "data", res);
        });
        routes.put("getMatchList", p -> {
            String uid = str(user(p.get("id")), "uid");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> mt : owned(matches, uid)) {
                Map<String, Object> t = targetOrNull(uid, str(mt, "mode"), str(mt, "fid"));
                if (t == null) continue;
                out.add(m("id", str(mt, "id"), "mode", str(mt, "mode"), "fid", str(mt, "fid"), "score", str(mt, "score"), "date", mt.get("date"),
                        "f_info", m("name", t.get("name"), "img_url", t.get("img_url"), "sex", t.get("sex"))));
            }
            Collections.reverse(out);
            return ok("获取成功", "data", out);
        });
        routes.put("getMatchRank", p -> {
            String uid = str(user(p.get("id")), "uid");
            List<Map<String, Object>> all = new ArrayList<>(matches.values());
            all.sort((a, b) -> Integer.parseInt(str(b, "score")) - Integer.parseInt(str(a, "score")));
            List<Object> out = new ArrayList<>();
            String rank = "暂无排名";
            for (Map<String, Object> mt : all) {
                Map<String, Object> t = targetOrNull(str(mt, "uid"), str(mt, "mode"), str(mt, "fid"));
                Map<String, Object> owner = users.get(str(mt, "uid"));
                if (t == null || owner == null) continue;
                if (str(mt, "uid").equals(uid) && rank.equals("暂无排名")) rank = "第" + (out.size() + 1) + "名";
                if (out.size() < 20) {
                    out.add(m("mode", str(mt, "mode"), "fid", str(mt, "fid"), "score", str(mt, "score"),
                            "u_info", m("username", nameOf(owner), "wechat_headimgurl", headOf(owner)),
                            "f_info", m("name", t.get("name"), "birth", t.get("birth"), "img_url", t.get("img_url"), "sex", t.get("sex"))));
                }
            }
            return ok("获取成功", "rank", rank, "data", out);
        });

        // --- prayer wall
        routes.put("getWallPrayList", p -> {
            String uid = str(user(p.get("id")), "uid");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> w : wishes.values()) {
                out.add(m("id", str(w, "id"), "uid", str(w, "uid"), "style", str(w, "style"), "title", str(w, "title"), "content", str(w, "content"), "type", str(w, "type")));
            }
            Collections.reverse(out);
            return ok("获取成功", "likecount", String.valueOf(likesFor(uid).size()), "data", out);
        });
        routes.put("getWallPrayInfo", p -> {
            String uid = str(user(p.get("uid")), "uid");
            Map<String, Object> w = wishes.get(p.get("id"));
            if (w == null) throw new Fail("该愿望已不存在");
            Map<String, Object> author = users.get(str(w, "uid"));
            int count = 0; boolean mine = false;
            for (Map<String, Object> l : likes) if (str(l, "pid").equals(str(w, "id"))) { count++; mine |= str(l, "uid").equals(uid); }
            String[] names = {"事业", "财富", "爱情", "健康", "其他"};
            int t = Math.max(1, Math.min(5, parseIntOr(str(w, "type"), 5)));
            return ok("获取成功", "data", m("id", str(w, "id"), "uid", str(w, "uid"),
                    "username", author == null ? str(w, "username") : nameOf(author),
                    "userimg", author == null ? base + "img/avatar_seed.png" : headOf(author),
                    "usersex", author == null ? str(w, "usersex") : str(author, "sex"), "date", w.get("date"),
                    "title", str(w, "title"), "content", str(w, "content"), "type", str(w, "type"), "typename", names[t - 1],
                    "typedesc", "祈愿" + names[t - 1] + "，" + Readings.pick(Readings.PHRASE, 1, str(w, "id"), str(w, "content")),
                    "ulike", mine ? "1" : "0", "likecount", count == 0 ? "" : String.valueOf(count)));
        });
        routes.put("setWallPrayLike", p -> {
            String uid = str(user(p.get("uid")), "uid");
            String wid = p.get("oid").isEmpty() ? p.get("id") : p.get("oid");
            if (!wishes.containsKey(wid)) throw new Fail("该愿望已不存在");
            boolean had = likes.removeIf(l -> str(l, "pid").equals(wid) && str(l, "uid").equals(uid));
            if (p.get("like").equals("1")) {
                likes.add(m("pid", wid, "uid", uid, "date", now(), "cleared", false));
                return ok(had ? "您已经点过赞了" : "点赞成功");
            }
            return ok("已取消点赞");
        });
        routes.put("deleteUserWallPray", p -> {
            String uid = str(user(p.get("uid")), "uid");
            Map<String, Object> w = wishes.get(p.get("id"));
            if (w == null) throw new Fail("该愿望已不存在");
            if (!str(w, "uid").equals(uid)) throw new Fail("只能移除自己的愿望");
            wishes.remove(p.get("id"));
            likes.removeIf(l -> str(l, "pid").equals(p.get("id")));
            return ok("愿望已移除");
        });
        routes.put("addWallPray", p -> {
            String uid = str(user(p.get("uid")), "uid");
            String title = p.req("title", "请输入愿望标题"), content = p.req("content", "请输入愿望内容");
            String id = id();
            wishes.put(id, m("id", id, "uid", uid, "title", title, "content", content, "style", p.get("style").isEmpty() ? "1" : p.get("style"),
                    "type", p.get("type").isEmpty() ? "5" : p.get("type"), "date", now()));
            return ok("愿望已挂上祈福墙");
        });
        routes.put("getWallPrayLikeList", p -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : likesFor(str(user(p.get("uid")), "uid"))) {
                Map<String, Object> liker = users.get(str(l, "uid"));
                out.add(m("pid", str(l, "pid"), "l_username", liker == null ? "" : nameOf(liker), "l_userimg", liker == null ? "" : headOf(liker), "date", l.get("date")));
            }
            Collections.reverse(out);
            return ok("获取成功", "data", out);
        });
        routes.put("clearWallPrayLike", p -> {
            for (Map<String, Object> l : likesFor(str(user(p.get("uid")), "uid"))) l.put("cleared", true);
            return ok("已清除");
        });
    }

    private static int parseIntOr(String s, int d) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return d; } }

    /** How many ratings getMiaoXuanLike got for a topic (type) with like "1" or "0". */
    public synchronized int miaoXuanLikes(String type, String like) { return miaoXuanLikes.getOrDefault(type + "|" + like, 0); }

    /** Uncleared likes on the user's own wishes. */
    private List<Map<String, Object>> likesFor(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : likes) {
            Map<String, Object> w = wishes.get(str(l, "pid"));
            if (w != null && str(w, "uid").equals(uid) && !Boolean.TRUE.equals(l.get("cleared"))) out.add(l);
        }
        return out;
    }

    /** Match target: an artist (mode 0) or one of the user's friends (mode 1), as {name, birth, img_url, sex}. */
    private Map<String, Object> targetOrNull(String uid, String mode, String fid) {
        if (mode.equals("1")) {
            Map<String, Object> f = friends.get(fid);
            return f == null || !str(f, "uid").equals(uid) ? null : m("name", str(f, "name"), "birth", str(f, "birthday"), "img_url", "", "sex", str(f, "sex"));
        }
        Map<String, Object> a = byId("artists", fid);
        return a == null ? null : m("name", str(a, "name"), "birth", str(a, "birth"), "img_url", str(a, "img_url"), "sex", str(a, "sex"));
    }

    private Map<String, Object> target(String uid, String mode, String fid) {
        Map<String, Object> t = targetOrNull(uid, mode, fid);
        if (t == null) throw new Fail("请选择合宫对象");
        return t;
    }

    private Map<String, Object> friendFields(Map<String, Object> f, P p) {
        String name = p.req("name", "请您输入姓名");
        long birth = parseTime(p.get("birthday"));
        if (birth == Long.MIN_VALUE) throw new Fail("请您选择出生日期");
        f.put("name", name);
        f.put("sex", p.get("sex").equals("0") ? "0" : "1");
        f.put("birthday", String.valueOf(birth));
        return f;
    }

    private static Map<String, Object> friendView(Map<String, Object> f) {
        return m("id", str(f, "id"), "name", str(f, "name"), "sex", str(f, "sex"), "birthday", str(f, "birthday"));
    }

    private Map<String, Object> addressFields(Map<String, Object> a, P p) {
        for (String k : new String[]{"name", "phone", "province", "city", "area", "address"}) a.put(k, p.get(k).equals("null") ? "" : p.get(k));
        a.put("remark", p.get("remark").isEmpty() || p.get("remark").equals("null") ? "家里" : p.get("remark"));
        a.put("default", p.get("default").equals("0") ? "0" : "1"); // the app clears the previous default itself
        return a;
    }

    private String newOrder(String uid, String type, String amount, String address, List<Object> lines) {
        String id = id();
        orders.put(id, m("id", id, "uid", uid, "type", type, "amount", amount, "address", address, "date", now(), "status", "Unpaid", "lines", lines));
        return id;
    }

    private static Map<String, Object> orderView(Map<String, Object> o) {
        return m("id", str(o, "id"), "type", str(o, "type"), "amount", str(o, "amount"), "address", str(o, "address"), "date", o.get("date"), "status", str(o, "status"));
    }

    /** userInfo data: everything the app's UserInfo model and FragmentMainOne read (no "id": that is the app's LitePal key). */
    private Map<String, Object> userData(Map<String, Object> u) {
        String uid = str(u, "uid");
        String today = Readings.today();
        long birth = str(u, "birthday").isEmpty() ? 0 : Long.parseLong(str(u, "birthday"));
        Map<String, Object> d = m("uid", uid, "uuid", str(u, "uuid"), "platform", str(u, "platform"), "version", str(u, "version"),
                "ipaddress", "127.0.0.1", "location", str(u, "location"), "username", str(u, "username"), "sex", str(u, "sex"),
                "birthday", str(u, "birthday"), "phone", str(u, "phone"), "password", "", "remark", "",
                "vip_id", "", "vip_expire_time", "", "vip_credit", "0", "vip_consume", "0", "viplevel", str(u, "growth"),
                "reg_time", str(u, "reg_time"), "last_login_time", str(u, "last_login_time"), "last_login_ip", "127.0.0.1");
        for (String k : new String[]{"key", "access_token", "openid", "refresh_token", "nickname", "headimgurl", "sex", "language", "city", "province", "country", "unionid"}) {
            d.put("wechat_" + k, str(u, "wechat_" + k));
        }
        d.put("user_xz", Readings.constellation(birth));
        d.put("user_sx", birth > 0 ? Readings.zodiacAnimal(Readings.cal(birth).get(Calendar.YEAR)) : "");
        d.putAll(Readings.homeFortune(birthOf(u), today));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        d.put("user_welcome_title", (hour < 11 ? "早上好，" : hour < 18 ? "下午好，" : "晚上好，") + (nameOf(u).isEmpty() ? "喵友" : nameOf(u)));
        d.put("user_welcome_content", Readings.dailyWords(uid, today));
        String serviceDate = "", serviceKey = "";
        Pattern full = Pattern.compile("(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2})");
        for (Map<String, Object> s : owned(services, uid)) {
            Matcher mt = full.matcher(str(s, "bookdate"));
            if (str(s, "type").startsWith("在线商谈") && mt.find()) { serviceDate = mt.group(1) + ":00"; serviceKey = str(s, "key"); }
        }
        d.put("user_service_date", serviceDate);
        d.put("user_service_key", serviceKey);
        d.put("user_fortune_reportcount", String.valueOf(owned(forecasts, uid).size()));
        d.put("user_fortune_wallcount", String.valueOf(wishes.size()));
        d.put("user_aff", "pmm" + String.format("%07d", Long.parseLong(uid)));
        d.put("user_sign", signs.contains(uid + "|" + today) ? "1" : "0");
        d.put("member_ad", c("member_ad"));
        d.put("tips", c("tips"));
        List<List<String>> events = c("events");
        d.put("act", events.isEmpty() ? List.of("-1", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "") : events.get(0));
        d.put("dialog_func", c("dialog_func"));
        d.put("adlist", c("adlist"));
        List<Object> news = new ArrayList<>();
        for (Map<String, Object> md : list("medias")) {
            news.add(List.of(str(md, "id"), str(md, "title"), str(md, "author"), str(md, "cover_img"), str(md, "linkurl"), str(md, "date")));
        }
        d.put("newslist", news);
        d.put("forecast", c("forecast_samples"));
        List<Object> serviceAd = new ArrayList<>();
        for (Map<String, Object> ms : list("masters")) if (str(ms, "type").equals("2")) serviceAd.add(ms);
        d.put("service_ad", serviceAd);
        return d;
    }
}
