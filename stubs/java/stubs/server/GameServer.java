// Stand-in for the game server (not rebuilt): a plain HTTP server on 127.0.0.1 answering the SDK's login, pay,
// statistics and customer-service (KF) endpoints from memory (accounts, orders, questions) and serving uploaded
// files back, so what one request stores the next one returns.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

    private static GameServer running;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final int port;
    private final List<String> paths = new ArrayList<>();
    private final List<Map<String, String>> params = new ArrayList<>();
    private final Map<String, String> accounts = new HashMap<>(); // channel_uid -> account_id
    private final Map<String, String> devices = new HashMap<>(); // device_no -> account_id
    private final Set<String> banned = new HashSet<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, Map<String, String>> questions = new LinkedHashMap<>();
    private final Map<String, String> owners = new HashMap<>(); // question id -> from_uid
    private final Map<String, List<Map<String, Object>>> threads = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextAccount = 1001, nextOrder = 100001;

    private GameServer(int port) throws IOException {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static synchronized GameServer start(int port) {
        if (running == null) {
            try {
                running = new GameServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (GameServer.class) {
            http.stop(0);
            if (running == this) running = null;
        }
    }

    public synchronized List<Map<String, String>> requests(String endpoint) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).endsWith(endpoint)) list.add(params.get(i));
        }
        return list;
    }

    public synchronized void ban(String channelUid) {
        banned.add(channelUid);
    }

    public synchronized void reply(String questionId, String text) {
        threads.get(questionId).add(entry(1, text, new ArrayList<>()));
        questions.get(questionId).put("status", "2");
        questions.get(questionId).put("is_read", "0");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        if (path.startsWith("/files/")) {
            out = files.get(path.substring(7));
            System.out.println("GameServer <- " + path + " -> " + (out == null ? "404" : "<file " + out.length + " bytes>"));
        } else {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            Map<String, String> p = new LinkedHashMap<>(), stored = new HashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, stored);
            } else {
                for (String kv : body.toString("UTF-8").split("&")) {
                    int i = kv.indexOf('=');
                    if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
                }
            }
            paths.add(path);
            params.add(p);
            String json = gson.toJson(answer(path.indexOf('/', 1) < 0 ? path : path.substring(path.indexOf('/', 1)), p, stored));
            System.out.println("GameServer <- " + path + " " + p + " -> " + json);
            out = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    private void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, String> stored) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), name = attr(head, "name"), file = attr(head, "filename");
            byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (file == null) {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            } else {
                String stem = (files.size() + 1) + (file.lastIndexOf('.') < 0 ? ".bin" : file.substring(file.lastIndexOf('.')));
                files.put(stem, value);
                stored.put(name, stem);
                p.put(name, "<file " + value.length + " bytes>");
            }
        }
    }

    private Map<String, Object> answer(String endpoint, Map<String, String> p, Map<String, String> stored) throws IOException {
        String uid = p.get("channel_uid"), account = p.get("account_id"), root = p.get("root_id");
        Map<String, String> q = questions.get(p.get("feedback_id"));
        switch (endpoint) {
            case "/v1/Login":
                if (uid == null || uid.isEmpty()) return r(0, "channel_uid required", null);
                if (banned.contains(uid)) return r(0, "account banned", null);
                String id = accounts.computeIfAbsent(uid, k -> String.valueOf(nextAccount++));
                String device = p.get("device_no"), overwrite = p.get("is_overrite"), bound = devices.get(device);
                int pop = 0;
                if (device != null && (bound == null || "1".equals(overwrite))) devices.put(device, id);
                else if (device != null && !bound.equals(id) && overwrite == null) pop = 1;
                Map<String, Object> login = new LinkedHashMap<>();
                login.put("account_id", Integer.valueOf(id));
                login.put("is_pop", pop);
                return r(1, "ok", login);
            case "/v1/CheckDaoJu":
            case "/v1/StatIntoGame":
            case "/v1/StatCreateRole":
                return accounts.containsValue(account) ? r(1, "ok", "") : r(0, "unknown account", null);
            case "/v1/RecordLogin":
            case "/v1/StatBoot":
            case "/v1/RecordUpdate":
                return r(1, "ok", "");
            case "/v1/GetOrder":
                if (!accounts.containsKey(uid)) return r(0, "unknown account", null);
                String no = "YK" + nextOrder++;
                Map<String, String> created = new HashMap<>(p);
                created.put("state", "pending");
                orders.put(no, created);
                return r(1, "ok", no);
            case "/v1/VerifyOrder":
                Map<String, String> order = orders.get(p.get("order_no"));
                if (order == null) return r(0, "unknown order", null);
                if (order.get("state").equals("paid")) return r(0, "order already verified", null);
                String receipt = p.getOrDefault("receipt_data", "");
                if (!receipt.startsWith("{")) receipt = dec(receipt);
                Object product = null;
                try {
                    product = gson.fromJson(receipt, Map.class).get("productId");
                } catch (RuntimeException ignored) {
                }
                if (product == null || !product.equals(order.get("order_product"))) {
                    return r(0, "receipt does not match the order", null);
                }
                order.put("state", "paid");
                order.put("platform_order_no", p.get("platform_order_no"));
                return r(1, "ok", p.get("order_no"));
            case "/v1/KFItemList":
                List<Map<String, String>> items = new ArrayList<>();
                String[] names = {"Account", "Payment", "Bug report", "Other"};
                for (int i = 0; i < names.length; i++) items.add(map("id", String.valueOf(i + 1), "name", names[i]));
                return r(1, "ok", items);
            case "/Upload":
                String file = stored.get("Filedata[]");
                if (file == null) return r(0, "no file", null);
                String url = "http://127.0.0.1:" + port + "/files/" + file;
                return r(1, "ok", Collections.singletonList(map("url", url, "thumb", url)));
            case "/v1/PubKF":
                String content = p.get("content");
                if (content == null || content.isEmpty()) return r(0, "content required", null);
                List<?> pics = gson.fromJson(p.get("pics"), List.class);
                Map<String, Object> entry = entry(0, content, pics == null ? new ArrayList<>() : pics);
                if (root != null && !root.isEmpty()) {
                    if (!questions.containsKey(root)) return r(0, "unknown question", null);
                    threads.get(root).add(entry);
                    questions.get(root).put("status", "0");
                } else {
                    root = String.valueOf(questions.size() + 1);
                    questions.put(root, map("id", root, "item_id", p.get("item_id"), "title", p.get("title"), "content", content,
                            "ctime", (String) entry.get("ctime"), "status", "0", "point", "0", "is_read", "1"));
                    owners.put(root, p.get("from_uid"));
                    threads.put(root, new ArrayList<>(Collections.singletonList(entry)));
                }
                return r(1, "ok", map("id", root));
            case "/v1/KFList":
                List<Map<String, String>> mine = new ArrayList<>();
                for (Map<String, String> each : questions.values()) {
                    if (Objects.equals(owners.get(each.get("id")), p.get("from_uid"))) mine.add(0, each);
                }
                return r(1, "ok", mine);
            case "/v1/KFInfo":
                return q == null ? r(0, "unknown question", null) : r(1, "ok", threads.get(q.get("id")));
            case "/v1/KFPoint":
                String point = p.get("point");
                if (q == null) return r(0, "unknown question", null);
                if ("-1".equals(point)) {
                    q.put("status", "2");
                    return r(1, "ok", "");
                }
                if (!"1".equals(point) && !"2".equals(point) && !"3".equals(point)) return r(0, "invalid point", null);
                q.put("status", "3");
                q.put("point", point);
                return r(1, "Thanks for your rating", "");
            case "/v1/KFSetRead":
                if (q == null) return r(0, "unknown question", null);
                q.put("is_read", "1");
                return r(1, "ok", "");
            default:
                return r(0, "unknown endpoint", null);
        }
    }

    private static Map<String, Object> r(int status, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> entry(int type, String content, List<?> pics) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("type", type);
        e.put("content", content);
        e.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        e.put("pics", pics);
        return e;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String dec(String s) throws IOException {
        return URLDecoder.decode(s, "UTF-8");
    }
}
