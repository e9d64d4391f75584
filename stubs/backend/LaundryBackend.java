/* STAND-IN for the app's backend server, which can't be had. A small working server (JDK HttpServer +
 * org.json only) answering at http://api.laundry.example/ (127.0.0.1:80; the JVM maps the host with
 * -Djdk.net.hosts.file=stubs/hosts). It implements the contract the app's code implies
 * (/work/shared/notes/api.md): /api/<module>.php?fun=<name>&..., envelope
 * {"error_code":"10000","error":"..","data":..}, all scalars as strings. State lives in memory, loaded
 * from /backend/seed.json on the class path; every reply is computed from that state and the request.
 * It also serves placeholder PNGs (/img/...) and simple HTML pages (/page/...).
 * Java API for tests: start(), stop(), reset(), lastSms(phone), lastCode(phone), advanceOrder(no, status),
 * lastOrderNo(), order(no), card(cardnoOrPhone), lastFeedback(). Run by itself: java backend.LaundryBackend. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LaundryBackend {
    public static final String HOST = "api.laundry.example";
    public static final String BASE = "http://" + HOST;
    /** JVM-wide slot for the running HttpServer, so a start() from another class loader (Robolectric sandbox) can stop it. */
    private static final String SERVER_KEY = "backend.LaundryBackend.server";
    private static final String[] STATUS_TEXT = {"订单已提交，等待上门取衣", "衣物已取走，正在清洗处理中", "洗护完成，衣物已送回"};
    private static LaundryBackend running;

    private final String seedText;
    private HttpServer server;
    private List<JSONObject> goods, areas, news, cards, addresses, orders, logs, feedbacks;
    private final Map<String, String> codes = new HashMap<>(), sms = new HashMap<>();
    private final Random random = new Random();
    private final Set<String> withdrawnImages = ConcurrentHashMap.newKeySet();
    private String lastOrderNo, okText;

    private LaundryBackend(String seedText) {
        this.seedText = seedText;
        reset();
    }

    // ------------------------------------------------------------------ public API

    /** Loads the seed, binds 127.0.0.1:80 and returns the running instance (the same one when already running). */
    public static synchronized LaundryBackend start() {
        if (running != null && running.server != null && System.getProperties().get(SERVER_KEY) == running.server) return running;
        Object old = System.getProperties().get(SERVER_KEY);
        if (old != null) { // started by another class loader in this JVM: stop it, then bind afresh
            if (old instanceof HttpServer) ((HttpServer) old).stop(0);
            else try { // same JDK class seen through another loader: call the public API class's stop(int)
                Class<?> c = old.getClass();
                while (c != null && !c.getName().equals(HttpServer.class.getName())) c = c.getSuperclass();
                if (c != null) c.getMethod("stop", int.class).invoke(old, 0);
            } catch (ReflectiveOperationException ignored) { }
            System.getProperties().remove(SERVER_KEY);
        }
        try (InputStream in = LaundryBackend.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("/backend/seed.json not on the class path");
            LaundryBackend b = new LaundryBackend(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            s.createContext("/", b::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "laundry-backend"); t.setDaemon(true); return t; }));
            s.start();
            b.server = s;
            System.getProperties().put(SERVER_KEY, s);
            System.out.println("[backend] listening on http://127.0.0.1:80 as " + BASE);
            return running = b;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public synchronized void stop() {
        if (server != null && System.getProperties().get(SERVER_KEY) == server) { server.stop(0); System.getProperties().remove(SERVER_KEY); }
        server = null;
        synchronized (LaundryBackend.class) { if (running == this) running = null; }
    }

    /** Back to the seed state: seeded goods, areas, news, cards, addresses; no orders, codes or SMS. */
    public synchronized void reset() {
        try {
            JSONObject seed = new JSONObject(seedText);
            goods = list(seed, "goods"); areas = list(seed, "areas"); news = list(seed, "news");
            cards = list(seed, "cards"); addresses = list(seed, "addresses");
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed.json: " + e, e);
        }
        orders = new ArrayList<>(); logs = new ArrayList<>(); feedbacks = new ArrayList<>();
        codes.clear(); sms.clear(); lastOrderNo = null; withdrawnImages.clear();
    }

    /** The shop takes an image down: its path (such as /img/news/2.png) answers 404 until the next reset. */
    public void withdrawImage(String path) { withdrawnImages.add(path); }

    /** The last verification SMS text "sent" to this phone, or null. */
    public synchronized String lastSms(String phone) { return sms.get(phone); }

    /** The 6-digit code in the last SMS to this phone, or null. */
    public synchronized String lastCode(String phone) {
        String t = sms.get(phone);
        return t == null ? null : t.replaceAll("\\D", "");
    }

    /** The last feedback received (content, contact, time) as JSON text, or null. */
    public synchronized String lastFeedback() { return feedbacks.isEmpty() ? null : feedbacks.get(feedbacks.size() - 1).toString(); }

    /** The number of the last order placed, or null. */
    public synchronized String lastOrderNo() { return lastOrderNo; }

    /** The order (by order number or id) as JSON text, or null. */
    public synchronized String order(String orderno) { JSONObject o = findOrder(orderno); return o == null ? null : o.toString(); }

    /** The card/user (by card number or bound phone) as JSON text, or null. */
    public synchronized String card(String cardnoOrPhone) {
        JSONObject c = find(cards, "cardno", cardnoOrPhone);
        if (c == null && !cardnoOrPhone.isEmpty()) c = find(cards, "phone", cardnoOrPhone);
        return c == null ? null : c.toString();
    }

    /**
     * The shop's side: moves the items of an order (orderno = order number: all its items; or one item's
     * number) forward to status "1" (processing) or "2" (done); "processing"/"done" are accepted too.
     * Each item status change writes an orderstate log row; the order's status follows its items.
     */
    public synchronized void advanceOrder(String orderno, String status) {
        int to = status.equals("processing") || status.equals("1") ? 1 : status.equals("done") || status.equals("2") ? 2 : -9;
        if (to < 0) throw new IllegalArgumentException("status must be 1/processing or 2/done: " + status);
        JSONObject order = findOrder(orderno);
        List<JSONObject> items = new ArrayList<>();
        if (order != null) items = list(order, "items");
        else for (JSONObject o : orders) for (JSONObject it : list(o, "items")) if (it.optString("orderno").equals(orderno)) { order = o; items.add(it); }
        if (order == null) throw new IllegalArgumentException("no such order or item: " + orderno);
        if (order.optString("status").equals("-1")) throw new IllegalStateException("order cancelled: " + orderno);
        for (JSONObject it : items) for (int s = it.optInt("status") + 1; s <= to; s++) { put(it, "status", "" + s); log(order, it, "" + s, STATUS_TEXT[s]); }
        int min = 2, max = 0;
        for (JSONObject it : list(order, "items")) { min = Math.min(min, it.optInt("status")); max = Math.max(max, it.optInt("status")); }
        put(order, "status", min == 2 ? "2" : max >= 1 ? "1" : "0");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[backend] seed: card 8800002 / phone 13800138000, login abc123, pay 666888; unbound card 8800001 code 123456");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && ct != null && ct.contains("form-urlencoded")) params(new String(body, StandardCharsets.UTF_8)).forEach(p::putIfAbsent);
            if (path.startsWith("/api/") && path.endsWith(".php")) {
                String module = path.substring(5, path.length() - 4), fun = p.getOrDefault("fun", "");
                String text;
                synchronized (this) { text = module.equals("order") && fun.equals("htmlsurl") ? photosPage(p) : api(module, fun, p); }
                send(ex, 200, text.startsWith("{") ? "application/json; charset=utf-8" : "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png") && !withdrawnImages.contains(path)) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/page/")) {
                String html;
                synchronized (this) { html = page(path); }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Splits a raw query; values are URL-decoded as UTF-8 (a raw '+' becomes a space, as in PHP). */
    private static Map<String, String> params(String raw) {
        Map<String, String> p = new LinkedHashMap<>();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return p;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s.replace('+', ' '); }
    }

    // ------------------------------------------------------------------ API dispatch

    private static final class Fail extends RuntimeException {
        final String code; final Object data;
        Fail(String code, String msg) { this(code, msg, null); }
        Fail(String code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    private String api(String module, String fun, Map<String, String> p) throws JSONException {
        JSONObject r = new JSONObject();
        okText = "操作成功";
        try {
            Object data = call(module + "." + fun, p);
            r.put("error_code", "10000").put("error", okText).put("data", data);
        } catch (Fail f) {
            r.put("error_code", f.code).put("error", f.getMessage()).put("data", f.data == null ? new JSONObject() : f.data);
        }
        System.out.println("[backend] " + module + "." + fun + " " + p + " -> " + r.optString("error_code") + " " + r.optString("error"));
        return r.toString();
    }

    private Object call(String fun, Map<String, String> p) throws JSONException {
        switch (fun) {
            case "goods.goods": return goodsList(p);
            case "goods.goodsinfo": return goodsOut(need(find(goods, "id", digits(p.get("id"))), "10302", "服务项目不存在"));
            case "area.areaslist": return areasList(p);
            case "news.lists": return newsList(p);
            case "user.userlogin": return login(p);
            case "user.getcode": return getCode(p);
            case "user.checkIsNewUser": return checkIsNewUser(p);
            case "user.opencard": return openCard(p);
            case "user.createnewcard": return createNewCard();
            case "user.userreg": return register(p);
            case "user.userfindpassword": return findPassword(p);
            case "user.userfindpaypassword": return findPayPassword(p);
            case "user.usermodifyloginpassword": return modifyLoginPassword(p);
            case "user.usermodifypaypassword": return modifyPayPassword(p);
            case "user.userlistaddress": return listAddresses(p);
            case "user.useraddaddress": return addAddress(p);
            case "user.usermodifyaddress": return modifyAddress(p);
            case "user.userdeladdress": return deleteAddress(p);
            case "user.userfeedback": return feedback(p);
            case "order.orderinfoadd": return addOrder(p);
            case "order.orderslist": return listOrders(p);
            case "order.ordersinfo": return orderInfo(p);
            case "order.orderstate": return orderState(p);
            case "order.orderdel": return cancelOrder(p);
            case "order.ordermypay": return payOrder(p);
            case "order.orderintro": return comment(p);
            default: throw new Fail("10001", "接口不存在：" + fun);
        }
    }

    private JSONObject feedback(Map<String, String> p) throws JSONException {
        JSONObject f = new JSONObject().put("content", req(p, "content", "意见内容")).put("contact", req(p, "contact", "联系方式"))
                .put("time", p.getOrDefault("time", now()));
        feedbacks.add(f);
        okText = "反馈已收到";
        return new JSONObject(f.toString());
    }

    // ------------------------------------------------------------------ catalogue, areas, news

    private JSONObject goodsList(Map<String, String> p) throws JSONException {
        String s = p.getOrDefault("s", "").trim();
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject g : goods) if (s.isEmpty() || g.optString("name").contains(s)) hits.add(goodsOut(g));
        int size = Math.max(1, num(p.get("pagesize"), 20)), page = Math.max(1, num(p.get("page"), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) list.put(hits.get(i));
        return new JSONObject().put("list", list).put("total", "" + hits.size()).put("page", "" + page).put("pagesize", "" + size);
    }

    private static JSONObject goodsOut(JSONObject g) throws JSONException {
        String id = g.optString("id");
        return new JSONObject().put("id", id).put("name", g.optString("name")).put("price", g.optString("price"))
                .put("typeid", g.optString("typeid")).put("discount", g.optString("discount"))
                .put("images", BASE + "/img/goods/" + id + ".png").put("jumpurl", BASE + "/page/goods/" + id + ".html");
    }

    private JSONArray areasList(Map<String, String> p) throws JSONException {
        String parent = digits(p.get("parentid")), s = p.getOrDefault("s", "").trim();
        JSONArray out = new JSONArray();
        for (JSONObject a : areas)
            if (a.optString("parentid").equals(parent.isEmpty() ? "0" : parent) && (s.isEmpty() || a.optString("name").contains(s)))
                out.put(new JSONObject().put("id", a.optString("id")).put("name", a.optString("name")).put("parentid", a.optString("parentid")));
        return out;
    }

    private JSONArray newsList(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject n : news)
            if (n.optString("cid").equals(digits(p.get("cid")))) {
                String id = n.optString("id");
                out.put(new JSONObject().put("id", id).put("cid", n.optString("cid")).put("title", n.optString("title"))
                        .put("photo", BASE + "/img/news/" + id + ".png").put("jumpurl", BASE + "/page/news/" + id + ".html"));
            }
        return out;
    }

    // ------------------------------------------------------------------ cards and users

    private static JSONObject userOut(JSONObject c) throws JSONException {
        return new JSONObject().put("id", c.optString("id")).put("cardno", c.optString("cardno")).put("phone", c.optString("phone"))
                .put("money", c.optString("money")).put("score", c.optString("score")).put("grade", c.optString("grade"));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String who = req(p, "cardno", "卡号或手机号");
        JSONObject c = find(cards, "cardno", who);
        if (c == null) c = find(cards, "phone", who);
        if (c == null || c.optString("password").isEmpty()) throw new Fail("10101", "卡号或手机号不存在");
        if (!c.optString("password").equals(p.getOrDefault("password", ""))) throw new Fail("10103", "密码错误");
        okText = "登录成功";
        return userOut(c);
    }

    private JSONObject getCode(Map<String, String> p) throws JSONException {
        String phone = phone(p), type = digits(p.get("type"));
        if (!type.matches("[1-4]")) throw new Fail("10100", "验证码类型错误");
        if (!type.equals("1") && find(cards, "phone", phone) == null) throw new Fail("10108", "该手机号尚未绑定会员卡");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "#" + type, code);
        String text = "【沐衣洗护】您的验证码是" + code + "，请勿泄露。";
        sms.put(phone, text);
        System.out.println("[backend] SMS to " + phone + ": " + text);
        okText = "验证码已发送，请注意查收";
        return new JSONObject().put("phone", phone).put("type", type);
    }

    private void checkCode(String phone, String type, String code) {
        String want = codes.get(phone + "#" + type);
        if (want == null || !want.equals(code.trim())) throw new Fail("10104", "验证码错误");
    }

    private JSONObject checkIsNewUser(Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phone", "").trim();
        if (!phone.matches("1\\d{10}")) throw new Fail("10100", "手机号码格式不正确", new JSONObject().put("phone", "0"));
        String cardno = p.getOrDefault("cardno", "").trim();
        if (find(cards, "cardno", cardno) == null) throw new Fail("10101", "卡号不存在", new JSONObject().put("phone", "0"));
        JSONObject bound = find(cards, "phone", phone);
        boolean taken = bound != null && !bound.optString("cardno").equals(cardno);
        okText = taken ? "该手机号已绑定会员卡" : "该手机号可以绑定";
        return new JSONObject().put("phone", taken ? "1" : "0");
    }

    private JSONObject openCard(Map<String, String> p) throws JSONException {
        JSONObject c = need(find(cards, "cardno", req(p, "cardno", "卡号")), "10101", "卡号不存在");
        if (c.optString("code").isEmpty() || !c.optString("code").equals(p.getOrDefault("code", "").trim())) throw new Fail("10102", "卡密码错误");
        if (!c.optString("password").isEmpty()) throw new Fail("10106", "该卡已开通，请直接登录");
        okText = "验证成功";
        return new JSONObject().put("cardno", c.optString("cardno")).put("money", c.optString("money")).put("score", c.optString("score")).put("grade", c.optString("grade"));
    }

    private JSONObject createNewCard() throws JSONException {
        String id = nextId(cards), cardno = String.valueOf(16000000 + Integer.parseInt(id));
        cards.add(new JSONObject().put("id", id).put("cardno", cardno).put("code", "").put("phone", "").put("password", "").put("paypwd", "")
                .put("money", "0.00").put("score", "0").put("grade", "普通卡"));
        okText = "新卡号已生成";
        return new JSONObject().put("cardno", cardno);
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        JSONObject c = need(find(cards, "cardno", req(p, "cardno", "卡号")), "10101", "卡号不存在");
        String phone = phone(p), pwd = p.getOrDefault("password", ""), pay = p.getOrDefault("paypwd", "");
        if (!c.optString("password").isEmpty()) throw new Fail("10106", phone.equals(c.optString("phone")) ? "该卡已绑定此手机号，请直接登录" : "该卡已被其他手机号绑定");
        if (pwd.length() < 2 || !pwd.equals(p.getOrDefault("password2", ""))) throw new Fail("10105", "两次登录密码不一致或密码过短");
        if (pay.length() < 2 || !pay.equals(p.getOrDefault("paypwd2", ""))) throw new Fail("10105", "两次支付密码不一致或密码过短");
        checkCode(phone, "1", p.getOrDefault("code", ""));
        JSONObject other = find(cards, "phone", phone);
        if (other != null) {
            if (!digits(p.get("unbind")).equals("1")) throw new Fail("10107", "该手机号已经绑定了其他卡（" + other.optString("cardno") + "）");
            put(other, "phone", "");
        }
        put(c, "phone", phone); put(c, "password", pwd); put(c, "paypwd", pay);
        codes.remove(phone + "#1");
        okText = "绑定手机成功";
        return userOut(c);
    }

    private JSONObject findPassword(Map<String, String> p) throws JSONException {
        String phone = phone(p), pwd = p.getOrDefault("password", "");
        JSONObject c = need(find(cards, "phone", phone), "10108", "该手机号尚未绑定会员卡");
        if (pwd.length() < 2 || !pwd.equals(p.getOrDefault("password2", ""))) throw new Fail("10105", "两次登录密码不一致或密码过短");
        checkCode(phone, "2", p.getOrDefault("code", ""));
        put(c, "password", pwd); codes.remove(phone + "#2");
        okText = "设置密码成功";
        return new JSONObject().put("cardno", c.optString("cardno"));
    }

    private JSONObject findPayPassword(Map<String, String> p) throws JSONException {
        String phone = phone(p), pay = p.getOrDefault("paypwd", "");
        JSONObject c = need(find(cards, "phone", phone), "10108", "该手机号尚未绑定会员卡");
        if (!c.optString("password").equals(p.getOrDefault("password", ""))) throw new Fail("10103", "登录密码错误");
        if (pay.length() < 2) throw new Fail("10105", "支付密码过短");
        checkCode(phone, "4", p.getOrDefault("code", ""));
        put(c, "paypwd", pay); codes.remove(phone + "#4");
        okText = "支付密码重置成功";
        return new JSONObject().put("cardno", c.optString("cardno"));
    }

    private JSONObject modifyLoginPassword(Map<String, String> p) throws JSONException {
        JSONObject c = user(p.get("clientsid"));
        String pwd = p.getOrDefault("password", "");
        if (!c.optString("password").equals(p.getOrDefault("old_password", ""))) throw new Fail("10103", "原登录密码错误");
        if (pwd.length() < 2 || !pwd.equals(p.getOrDefault("password2", ""))) throw new Fail("10105", "两次登录密码不一致或密码过短");
        put(c, "password", pwd);
        okText = "修改登录密码成功";
        return new JSONObject().put("cardno", c.optString("cardno"));
    }

    private JSONObject modifyPayPassword(Map<String, String> p) throws JSONException {
        JSONObject c = user(p.get("clientsid"));
        String pay = p.getOrDefault("password", ""), old = p.getOrDefault("old_password", ""), code = p.getOrDefault("code", "").trim();
        if (pay.length() < 2 || !pay.equals(p.getOrDefault("password2", ""))) throw new Fail("10105", "两次支付密码不一致或密码过短");
        if (old.isEmpty() && code.isEmpty()) throw new Fail("10100", "请输入原支付密码或短信验证码");
        if (!old.isEmpty() && !old.equals(c.optString("paypwd"))) throw new Fail("10109", "原支付密码错误");
        if (!code.isEmpty()) checkCode(c.optString("phone"), "3", code);
        put(c, "paypwd", pay); codes.remove(c.optString("phone") + "#3");
        okText = "修改支付密码成功";
        return new JSONObject().put("cardno", c.optString("cardno"));
    }

    // ------------------------------------------------------------------ addresses

    private JSONArray listAddresses(Map<String, String> p) throws JSONException {
        String uid = user(p.get("clientsid")).optString("id");
        JSONArray out = new JSONArray();
        for (JSONObject a : addresses) if (a.optString("clientsid").equals(uid)) out.put(new JSONObject(a.toString()));
        return out;
    }

    private JSONObject addAddress(Map<String, String> p) throws JSONException {
        String uid = user(p.get("clientsid")).optString("id");
        JSONObject a = new JSONObject().put("id", nextId(addresses)).put("clientsid", uid).put("isdefault", "0");
        fillAddress(a, p, true);
        addresses.add(a);
        boolean first = true;
        for (JSONObject o : addresses) if (o != a && o.optString("clientsid").equals(uid)) first = false;
        if (first || num(p.get("isdefault"), 0) > 0) makeDefault(a);
        okText = "添加地址成功";
        return new JSONObject(a.toString());
    }

    private JSONObject modifyAddress(Map<String, String> p) throws JSONException {
        JSONObject a = need(find(addresses, "id", digits(p.get("id"))), "10201", "地址不存在");
        String uid = digits(p.get("clientsid"));
        if (!uid.isEmpty() && !uid.equals(a.optString("clientsid"))) throw new Fail("10201", "地址不存在");
        fillAddress(a, p, false);
        if (num(p.get("isdefault"), 0) > 0) makeDefault(a);
        okText = "修改地址成功";
        return new JSONObject(a.toString());
    }

    private JSONObject deleteAddress(Map<String, String> p) throws JSONException {
        JSONObject a = find(addresses, "id", digits(p.get("id")));
        if (a == null || !a.optString("clientsid").equals(user(p.get("clientsid")).optString("id"))) throw new Fail("10201", "地址不存在");
        addresses.remove(a);
        if (a.optString("isdefault").equals("1"))
            for (JSONObject o : addresses) if (o.optString("clientsid").equals(a.optString("clientsid"))) { makeDefault(o); break; }
        okText = "删除地址成功";
        return new JSONObject().put("id", a.optString("id"));
    }

    private static void fillAddress(JSONObject a, Map<String, String> p, boolean all) throws JSONException {
        for (String k : new String[] {"name", "phone", "address"}) {
            String v = p.getOrDefault(k, "").trim();
            if (v.isEmpty() && all) throw new Fail("10100", "请填写完整的地址信息（" + k + "）");
            if (!v.isEmpty()) a.put(k, v);
        }
        String sex = digits(p.get("sex"));
        if (!sex.isEmpty() || all) a.put("sex", sex.equals("2") ? "2" : "1");
    }

    private void makeDefault(JSONObject a) throws JSONException {
        for (JSONObject o : addresses) if (o.optString("clientsid").equals(a.optString("clientsid"))) o.put("isdefault", o == a ? "1" : "0");
    }

    // ------------------------------------------------------------------ orders

    private JSONObject addOrder(Map<String, String> p) throws JSONException {
        String no = req(p, "orderno", "订单号").replaceAll("\\s", "");
        JSONObject user = user(p.get("clientsid"));
        if (findOrder(no) != null) throw new Fail("10301", "订单号已存在，请勿重复提交");
        JSONObject addr = find(addresses, "id", digits(p.get("addressid")));
        if (addr == null || !addr.optString("clientsid").equals(user.optString("id"))) throw new Fail("10201", "取衣地址不存在");
        String taketime = req(p, "taketime", "取衣时间");
        JSONArray lines;
        try { // Base64 (URL-safe letters too), GBK, JSON
            String b64 = req(p, "orderinfo", "订单内容").replace('-', '+').replace('_', '/').replaceAll("\\s", "");
            lines = new JSONArray(new String(Base64.getDecoder().decode(b64), Charset.forName("GBK")));
        } catch (IllegalArgumentException | JSONException e) {
            throw new Fail("10303", "订单内容无法解析");
        }
        if (lines.length() == 0) throw new Fail("10303", "订单中没有衣物");
        JSONArray items = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject g = need(find(goods, "id", digits(line.optString("goodid"))), "10302", "服务项目不存在：" + line.optString("goodid"));
            int n = num(line.optString("amount"), 0);
            if (n < 1) throw new Fail("10303", "件数不正确：" + g.optString("name"));
            BigDecimal unit = new BigDecimal(g.optString("price")).multiply(new BigDecimal(g.optString("discount"))).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
            BigDecimal money = unit.multiply(BigDecimal.valueOf(n)).setScale(2, RoundingMode.HALF_UP);
            total = total.add(money); count += n;
            items.put(new JSONObject().put("orderno", no + String.format("%02d", i + 1)).put("goodid", g.optString("id")).put("name", g.optString("name"))
                    .put("goodname", g.optString("name")).put("amount", "" + n).put("price", unit.toPlainString()).put("money", money.toPlainString())
                    .put("status", "0").put("clientsid", user.optString("id")).put("re_rfid", "1010" + no.substring(Math.max(0, no.length() - 6)) + (i + 1)));
        }
        try {
            if (new BigDecimal(p.getOrDefault("money", "").replace(",", "").trim()).compareTo(total) != 0)
                System.out.println("[backend] orderinfoadd: app says money " + p.get("money") + ", catalogue gives " + total);
        } catch (NumberFormatException ignored) { }
        JSONObject order = new JSONObject().put("id", nextId(orders)).put("orderno", no).put("clientsid", user.optString("id"))
                .put("taketime", taketime).put("addressid", addr.optString("id"))
                .put("address", new JSONObject().put("name", addr.optString("name")).put("phone", addr.optString("phone")).put("address", addr.optString("address")))
                .put("amount", "" + count).put("money", total.toPlainString()).put("favortemoney", "0.00").put("actualmoney", total.toPlainString())
                .put("area_name", p.getOrDefault("area_name", "北京")).put("areaid", digits(p.get("areaid")).isEmpty() ? "1" : digits(p.get("areaid")))
                .put("pay_type", digits(p.get("pay_type")).equals("0") ? "0" : "1").put("pay_status", "0").put("status", "0")
                .put("createdate", now()).put("items", items);
        orders.add(order);
        for (JSONObject it : list(order, "items")) log(order, it, "0", STATUS_TEXT[0]);
        lastOrderNo = no;
        okText = "下单成功";
        return new JSONObject().put("id", order.optString("id")).put("orderno", no).put("money", total.toPlainString());
    }

    private JSONObject listOrders(Map<String, String> p) throws JSONException {
        String uid = user(p.get("clientsid")).optString("id"), s = p.getOrDefault("s", "").trim();
        List<JSONObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.optString("clientsid").equals(uid) && (s.isEmpty() || o.optString("orderno").contains(s))) mine.add(o);
        }
        int size = Math.max(1, num(p.get("pagesize"), 20)), page = Math.max(1, num(p.get("page"), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JSONObject o = mine.get(i);
            list.put(new JSONObject().put("id", o.optString("id")).put("orderno", o.optString("orderno")).put("status", o.optString("status"))
                    .put("pay_status", o.optString("pay_status")).put("pay_type", o.optString("pay_type")).put("money", o.optString("money"))
                    .put("amount", o.optString("amount")).put("createdate", o.optString("createdate")));
        }
        return new JSONObject().put("list", list).put("total", "" + mine.size()).put("page", "" + page).put("pagesize", "" + size);
    }

    private JSONObject orderInfo(Map<String, String> p) throws JSONException {
        JSONObject o = need(findOrder(req(p, "orderid", "订单编号")), "10301", "订单不存在");
        JSONObject out = new JSONObject(o.toString());
        out.put("data", out.remove("items"));
        return out;
    }

    private JSONArray orderState(Map<String, String> p) throws JSONException {
        String no = req(p, "orderno", "衣单号");
        JSONArray out = new JSONArray();
        for (int i = logs.size() - 1; i >= 0; i--) { // newest first
            JSONObject row = logs.get(i);
            if (row.optString("orderno").equals(no) || row.optString("parent").equals(no)) out.put(new JSONObject(row.toString()));
        }
        if (out.length() == 0 && findOrder(no) == null && findItem(no) == null) throw new Fail("10301", "衣单不存在");
        return out;
    }

    private JSONObject cancelOrder(Map<String, String> p) throws JSONException {
        JSONObject o = findOrder(req(p, "orderno", "订单号"));
        if (o == null || !o.optString("clientsid").equals(user(p.get("clientsid")).optString("id"))) throw new Fail("10301", "订单不存在");
        if (!o.optString("status").equals("0")) throw new Fail("10304", "只能撤销新订单");
        if (o.optString("pay_status").equals("1")) throw new Fail("10304", "订单已付款，不能撤销");
        o.put("status", "-1").put("remark", p.getOrDefault("remark", ""));
        for (JSONObject it : list(o, "items")) log(o, it, "-1", "订单已撤销：" + p.getOrDefault("remark", ""));
        okText = "订单已撤销";
        return new JSONObject().put("orderno", o.optString("orderno")).put("status", "-1");
    }

    private JSONObject payOrder(Map<String, String> p) throws JSONException {
        JSONObject o = need(findOrder(req(p, "orderno", "订单号")), "10301", "订单不存在");
        JSONObject c = find(cards, "cardno", req(p, "cardno", "卡号"));
        if (c == null || c.optString("paypwd").isEmpty()) throw new Fail("10101", "会员卡不存在或未开通");
        if (!c.optString("paypwd").equals(p.getOrDefault("password", ""))) throw new Fail("10109", "支付密码错误");
        if (o.optString("status").equals("-1")) throw new Fail("10304", "订单已撤销，不能付款");
        if (o.optString("pay_status").equals("1")) throw new Fail("10304", "订单已付款，请勿重复支付");
        BigDecimal money = new BigDecimal(o.optString("money")), balance = new BigDecimal(c.optString("money"));
        if (balance.compareTo(money) < 0) throw new Fail("10110", "卡内余额不足，请先充值");
        put(c, "money", balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
        put(c, "score", "" + (num(c.optString("score"), 0) + money.intValue()));
        o.put("pay_status", "1").put("paycardno", c.optString("cardno")).put("paydate", now());
        okText = "支付成功";
        return new JSONObject().put("orderno", o.optString("orderno")).put("money", c.optString("money")).put("score", c.optString("score"));
    }

    private JSONObject comment(Map<String, String> p) throws JSONException {
        JSONObject it = findItem(req(p, "orderno", "衣单号"));
        if (it == null || !it.optString("clientsid").equals(user(p.get("user_id")).optString("id"))) throw new Fail("10301", "衣单不存在");
        String good = digits(p.get("good_id")), intro = p.getOrDefault("intro", "").trim();
        if (!good.isEmpty() && !good.equals(it.optString("goodid"))) throw new Fail("10302", "服务项目与衣单不符");
        if (intro.isEmpty()) throw new Fail("10100", "请填写评价内容");
        double star;
        try { star = Double.parseDouble(p.getOrDefault("star", "5")); } catch (NumberFormatException e) { star = 5; }
        it.put("comment", new JSONObject().put("star", "" + Math.max(0, Math.min(5, star))).put("intro", intro).put("createdate", now()));
        okText = "评价成功";
        return new JSONObject().put("orderno", it.optString("orderno"));
    }

    private void log(JSONObject order, JSONObject item, String status, String remark) {
        try { logRow(order, item, status, remark); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private void logRow(JSONObject order, JSONObject item, String status, String remark) throws JSONException {
        String no = item.optString("orderno");
        JSONObject row = new JSONObject().put("orderno", no).put("parent", order.optString("orderno")).put("status", status).put("remark", remark)
                .put("createdate", now()).put("phone", "400-000-0000").put("re_rfid", item.optString("re_rfid"));
        for (int k = 1; k <= 6; k++) row.put("img" + k, status.equals("1") || status.equals("2") ? k <= 2 ? BASE + "/img/photo/" + no + "/" + status + "/" + k + ".png" : "" : "");
        logs.add(row);
    }

    /** htmlsurl: an HTML page showing an item's status photos. */
    private String photosPage(Map<String, String> p) {
        String no = p.getOrDefault("orderno", ""), status = p.getOrDefault("status", "");
        JSONObject item = findItem(no);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>衣物照片</title></head><body>");
        b.append("<h3>衣单编号：").append(esc(no)).append("</h3>");
        if (item == null) return b.append("<p>衣单不存在</p></body></html>").toString();
        b.append("<p>").append(esc(item.optString("name"))).append("</p>");
        int shown = 0;
        for (JSONObject row : logs)
            if (row.optString("orderno").equals(no) && (status.isEmpty() || row.optString("status").equals(status))) {
                b.append("<h4>").append(esc(row.optString("remark"))).append(" ").append(esc(row.optString("createdate"))).append("</h4>");
                for (int k = 1; k <= 6; k++) if (!row.optString("img" + k).isEmpty()) { b.append("<img src=\"").append(row.optString("img" + k)).append("\" width=\"240\"/>"); shown++; }
            }
        return b.append(shown == 0 ? "<p>暂无照片</p>" : "").append("</body></html>").toString();
    }

    /** /page/goods/<id>.html and /page/news/<id>.html */
    private String page(String path) {
        String[] parts = path.split("/");
        if (parts.length != 4) return null;
        JSONObject o = find(parts[2].equals("goods") ? goods : parts[2].equals("news") ? news : new ArrayList<>(), "id", parts[3].replace(".html", ""));
        if (o == null) return null;
        String title = o.has("title") ? o.optString("title") : o.optString("name");
        String extra = o.has("price") ? "<p>价格：￥" + esc(o.optString("price")) + "，折扣：" + esc(o.optString("discount")) + "折</p>" : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>"
                + extra + "<p>" + esc(o.has("content") ? o.optString("content") : o.optString("intro")) + "</p></body></html>";
    }

    // ------------------------------------------------------------------ helpers

    private static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static JSONObject find(List<JSONObject> in, String key, String value) {
        if (value == null) return null;
        for (JSONObject o : in) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private JSONObject findOrder(String noOrId) {
        JSONObject o = find(orders, "orderno", noOrId);
        return o != null ? o : find(orders, "id", digits(noOrId));
    }

    private JSONObject findItem(String no) {
        for (JSONObject o : orders) { JSONObject it = find(list(o, "items"), "orderno", no); if (it != null) return it; }
        return null;
    }

    private JSONObject user(String clientsid) {
        JSONObject c = find(cards, "id", digits(clientsid));
        if (c == null || c.optString("password").isEmpty()) throw new Fail("10101", "用户不存在，请重新登录");
        return c;
    }

    private static <T> T need(T o, String code, String msg) { if (o == null) throw new Fail(code, msg); return o; }

    private static String req(Map<String, String> p, String key, String label) {
        String v = p.getOrDefault(key, "").trim();
        if (v.isEmpty()) throw new Fail("10100", "缺少参数：" + label);
        return v;
    }

    private static String phone(Map<String, String> p) {
        String v = p.getOrDefault("phone", "").trim();
        if (!v.matches("1\\d{10}")) throw new Fail("10100", "手机号码格式不正确");
        return v;
    }

    /** The leading digits after dropping grouping commas ("1,234" -> "1234", "12s=" -> "12"). */
    private static String digits(String s) {
        if (s == null) return "";
        String t = s.replace(",", "").trim();
        int i = 0;
        while (i < t.length() && Character.isDigit(t.charAt(i))) i++;
        return t.substring(0, i);
    }

    private static int num(String s, int dflt) {
        String d = digits(s);
        try { return d.isEmpty() ? dflt : Integer.parseInt(d); } catch (NumberFormatException e) { return dflt; }
    }

    private static String nextId(List<JSONObject> in) {
        int max = 0;
        for (JSONObject o : in) max = Math.max(max, num(o.optString("id"), 0));
        return "" + (max + 1);
    }

    private static void put(JSONObject o, String k, String v) {
        try { o.put(k, v); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    /** A plain placeholder PNG (240x160, a colour from the path, with a darker band) built by hand. */
    private static byte[] png(String path) throws IOException {
        int w = 240, h = 160, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = y > h / 3 && y < 2 * h / 3 ? (rgb >> 1) & 0x7f7f7f : rgb;
                raw.write(c >> 16); raw.write(c >> 8 & 0xff); raw.write(c & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray()); d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.write(t); out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t); crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
