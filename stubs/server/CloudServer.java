package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the shop's cloud server: a small HTTP server on loopback. Its data lives in memory,
 * seeded from seed.json beside this file (tables of rows keyed like the app's tables, plus the
 * cloud accounts). Every call is POST /api/...; with a JSON body; every answer is the envelope
 * {code, errorCode, msg, success, data}. Calls other than sign-in carry the sign-in token in the
 * Authorization header. A shop whose ExpireTime has passed is always refused with 27027.
 * Run: java -cp target/classes:$(cat target/cp.txt) server.CloudServer [port] [seed file]
 */
public class CloudServer {

    public static final int NOT_SIGNED_IN = 27001;
    public static final int NO_SUCH_STORE = 27005;
    public static final int WRONG_PASSWORD = 27013;
    public static final int STORE_EXPIRED = 27027;

    /** One endpoint: store is the signed-in shop's row (null for sign-in itself). */
    interface Route {
        Object answer(JSONObject body, JSONObject store) throws Refusal;
    }

    /** A business error, answered with code 1 and its errorCode. */
    static class Refusal extends Exception {
        final int errorCode;

        Refusal(int errorCode, String msg) {
            super(msg);
            this.errorCode = errorCode;
        }
    }

    private final JSONObject db;
    private final Map<String, String> tokens = new HashMap<>(); // token -> store id
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    public final Takeout takeout;

    public CloudServer(JSONObject seed) {
        db = seed;
        routes.put("/api/auth/getToken", (body, store) -> getToken(body));
        routes.put("/api/store/updateStoreInfo", this::updateStoreInfo);
        routes.put("/api/stock/getStock2", (body, store) -> getStock2(store));
        routes.put("/api/takeout/refreshWaimaiInfo", (body, store) -> refreshWaimaiInfo(store));
        new Purchase(this).register(routes);
        (takeout = new Takeout(this)).register(routes);
        new Sync(this, routes);
        new Transfer(this).register(routes);
        new Pay(this, routes);
        new Member(this, routes);
        new FlexCash(this, routes);
        new Item(this, routes);
    }

    /** Starts on loopback; port 0 picks a free port. */
    public static CloudServer start(int port, File seedFile) throws IOException {
        String seed = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        CloudServer server = new CloudServer(JSON.parseObject(seed));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The row of table whose key equals value, or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        JSONArray rows = db.getJSONArray(table);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (String.valueOf(value).equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The rows of table; a table the data lacks is added empty. */
    JSONArray rows(String table) {
        if (db.getJSONArray(table) == null) {
            db.put(table, new JSONArray());
        }
        return db.getJSONArray(table);
    }

    /** The store's stock row of the item; if it has none, one with this Id and Qty 0 is added. */
    JSONObject stock(JSONObject store, String itemId, String itemCode, String id) {
        for (Object o : rows("POS_Stock")) {
            JSONObject row = (JSONObject) o;
            if (itemId.equals(row.getString("ItemId")) && store.getString("Id").equals(row.getString("StoreId"))) {
                return row;
            }
        }
        JSONObject stock = new JSONObject(true);
        stock.put("Id", id);
        stock.put("ItemId", itemId);
        stock.put("ItemCode", itemCode);
        stock.put("StoreId", store.getString("Id"));
        stock.put("Qty", 0);
        rows("POS_Stock").add(stock);
        return stock;
    }

    /** Page current (1-based) of size rows: {records, total, pages}. */
    static JSONObject page(List<?> rows, int current, int size) {
        size = Math.max(1, size);
        int from = Math.min(rows.size(), (Math.max(1, current) - 1) * size);
        JSONObject page = new JSONObject(true);
        page.put("records", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)))));
        page.put("total", rows.size());
        page.put("pages", (rows.size() + size - 1) / size);
        return page;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        byte[] out = new byte[0];
        if (route != null) {
            String body = read(exchange.getRequestBody());
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                out = JSON.toJSONString(call(route, path, body, token), SerializerFeature.WriteMapNullValue)
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(route == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject call(Route route, String path, String text, String token) {
        JSONObject envelope = new JSONObject(true);
        try {
            JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
            JSONObject store = null;
            if (!path.equals("/api/auth/getToken")) {
                String storeId = token == null ? null : tokens.get(token);
                if (storeId == null) {
                    throw new Refusal(NOT_SIGNED_IN, "登录已失效，请重新登录");
                }
                store = find("POS_Store", "Id", storeId);
                checkNotExpired(store);
            }
            Object data = route.answer(body, store);
            envelope.put("code", 0);
            envelope.put("errorCode", 0);
            envelope.put("msg", "ok");
            envelope.put("success", true);
            envelope.put("data", data);
        } catch (Refusal e) {
            envelope.put("code", 1);
            envelope.put("errorCode", e.errorCode);
            envelope.put("msg", e.getMessage());
            envelope.put("success", false);
            envelope.put("data", null);
        }
        return envelope;
    }

    private void checkNotExpired(JSONObject store) throws Refusal {
        if (LocalDate.now().isAfter(LocalDate.parse(store.getString("ExpireTime")))) {
            throw new Refusal(STORE_EXPIRED, "店铺已过期，请续费");
        }
    }

    /** Sign-in with the cloud account; the password comes as MD5 hex. */
    private Object getToken(JSONObject body) throws Refusal {
        JSONObject account = find("accounts", "UserName", body.getString("userName"));
        if (account == null || !account.getString("Password").equalsIgnoreCase(body.getString("password"))) {
            throw new Refusal(WRONG_PASSWORD, "账号或密码错误");
        }
        JSONObject store = find("POS_Store", "Id", account.getString("StoreId"));
        checkNotExpired(store);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, store.getString("Id"));
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("storeId", store.getString("Id"));
        data.put("storeName", store.getString("StoreName"));
        data.put("storeSysCode", store.getString("StoreSysCode"));
        data.put("areaCode", store.getString("AreaCode"));
        data.put("isCustCzFreeMgr", store.getString("IsCustCzFreeMgr"));
        data.put("apos_env", store.getString("AposEnv"));
        data.put("storeVersionType", store.getString("StoreVersionType"));
        data.put("expireTime", store.getString("ExpireTime"));
        return data;
    }

    /** Saves the shop's profile as the store screen sends it. */
    private Object updateStoreInfo(JSONObject body, JSONObject store) throws Refusal {
        if (!store.getString("Id").equals(body.getString("id"))) {
            throw new Refusal(NO_SUCH_STORE, "店铺不存在");
        }
        store.put("StoreUserCode", body.getString("storeUserCode"));
        store.put("StoreName", body.getString("storeName"));
        store.put("Contractman", body.getString("contractman"));
        store.put("MobileNo", body.getString("mobileNo"));
        store.put("Addres", body.getString("addres"));
        return null;
    }

    /** The shop's current stock: one {ItemCode, InitStock} per stock row. */
    private Object getStock2(JSONObject store) {
        JSONArray stocks = new JSONArray();
        for (Object o : db.getJSONArray("POS_Stock")) {
            JSONObject stock = (JSONObject) o;
            JSONObject item = find("POS_Item", "Id", stock.getString("ItemId"));
            if (store.getString("Id").equals(stock.getString("StoreId")) && item != null) {
                JSONObject row = new JSONObject(true);
                row.put("ItemCode", item.getString("ItemCode"));
                row.put("InitStock", stock.getDoubleValue("Qty"));
                stocks.add(row);
            }
        }
        JSONObject data = new JSONObject();
        data.put("pos_stocks", stocks);
        return data;
    }

    /** Issues a fresh takeaway access token and sign key for the shop and keeps them. */
    private Object refreshWaimaiInfo(JSONObject store) {
        store.put("AccessToken", UUID.randomUUID().toString().replace("-", ""));
        store.put("SignKey", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        JSONObject data = new JSONObject(true);
        data.put("accessToken", store.getString("AccessToken"));
        data.put("signKey", store.getString("SignKey"));
        return data;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        CloudServer server = start(port, seed);
        System.out.println("Cloud server stand-in on http://127.0.0.1:" + server.getPort() + "/ (data " + seed + ")");
    }
}
