// AvaTax stand-in: a small in-memory replacement of the AvaTax REST API v2 for local runs and the
// driver's tests (NOT the real service; only what the driver's jobs need). Listens on 127.0.0.1:
//   java -cp 'target/lib/*' stubs/avatax/AvaTaxStandIn.java --port 8089 --user u --password p \
//        --account 1 --license k [--seed seed.json]
// Tests: start(0 = free port, user, password, accountId, licenseKey, seedJsonOrNull), port(),
// baseUrl(), requests() ("METHOD /path?rawQuery", also printed), clearRequests(), stop().
// Seed: collection name (any case) -> array, e.g. {"companies":[{"id":1,"companyCode":"ACME"}],
// "transactions":[{"code":"INV1","companyCode":"ACME","addresses":{"singleLocation":{"postalCode":
// "98101"}},"lines":[{"number":"1","amount":100}]}], "taxRates":[{"postalCode":"98101","rate":0.1,
// "country":"US","region":"WA"}]} (or "rates":[{"rate","name","type"}]); missing ids get max+1.
// Tax = round(amount * rate of the ship-to/single-location postal code, 2). Each GET moves a batch
// Waiting -> Processing -> Completed (Errors when a file has no content).
package avatax;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AvaTaxStandIn {
    private static final Set<String> COLLECTIONS = Set.of("accounts", "companies", "items", "locations", "nexus",
            "taxcodes", "taxrules", "contacts", "customers", "upcs", "settings", "notices", "filingcalendars",
            "batches", "transactions");
    private static final Set<String> NO_IDS = Set.of("taxrates", "postalcodes", "regions");
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    private final Map<String, List<JSONObject>> store = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final String user, password, accountId, licenseKey;
    private long subIds = 1;
    private HttpServer server;
    private ExecutorService pool;

    private record Reply(int status, String body) {}

    private static final class Fail extends RuntimeException {
        final transient Reply reply;
        Fail(int status, String code, String message, String target) {
            super(message, null, false, false);
            reply = new Reply(status, new JSONObject().put("error",
                    new JSONObject().put("code", code).put("message", message).put("target", target)).toString());
        }
    }

    private AvaTaxStandIn(String user, String password, String accountId, String licenseKey) {
        this.user = user; this.password = password; this.accountId = accountId; this.licenseKey = licenseKey;
    }

    public static AvaTaxStandIn start(int port, String user, String password, String accountId, String licenseKey,
            String seedJson) throws IOException {
        if ((user == null || password == null) && (accountId == null || licenseKey == null))
            throw new IllegalArgumentException("give user/password or accountId/licenseKey");
        AvaTaxStandIn s = new AvaTaxStandIn(user, password, accountId, licenseKey);
        if (seedJson != null && !seedJson.isBlank()) s.seed(new JSONObject(seedJson));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "avatax-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public List<String> requests() { synchronized (log) { return new ArrayList<>(log); } }
    public void clearRequests() { synchronized (log) { log.clear(); } }
    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        String seed = a.containsKey("seed") ? Files.readString(Path.of(a.get("seed"))) : null;
        AvaTaxStandIn s = start(Integer.parseInt(a.getOrDefault("port", "8089")), a.get("user"), a.get("password"),
                a.get("account"), a.get("license"), seed);
        System.out.println("AvaTax stand-in (not the real service) listening on " + s.baseUrl() + "/api/v2");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    private List<JSONObject> bucket(String c) { return store.computeIfAbsent(c, k -> new ArrayList<>()); }
    private List<JSONObject> rows(String c) { return store.getOrDefault(c, List.of()); }

    private long nextId(String c) {
        long max = 0;
        for (JSONObject o : rows(c)) { BigDecimal d = dec(o.opt("id")); if (d != null) max = Math.max(max, d.longValue()); }
        return max + 1;
    }

    private void seed(JSONObject seed) {
        for (String key : seed.keySet()) {
            JSONArray arr = seed.getJSONArray(key);
            List<JSONObject> list = bucket(lc(key));
            for (int i = 0; i < arr.length(); i++) list.add(new JSONObject(arr.getJSONObject(i).toString()));
        }
        for (Map.Entry<String, List<JSONObject>> e : store.entrySet())
            if (!NO_IDS.contains(e.getKey())) for (JSONObject o : e.getValue()) if (!o.has("id")) o.put("id", nextId(e.getKey()));
        for (JSONObject tx : rows("transactions")) {
            JSONObject c = str(tx, "companyCode") == null ? null : company(str(tx, "companyCode"), true);
            if (c != null && !tx.has("companyId")) tx.put("companyId", c.get("id"));
            compute(tx, false);
        }
    }

    private JSONObject company(String key, boolean byCode) {
        for (int pass = 0; pass < 2; pass++, byCode = !byCode)
            for (JSONObject c : rows("companies"))
                if (byCode ? key.equalsIgnoreCase(str(c, "companyCode")) : key.equals(str(c, "id"))) return c;
        return null;
    }

    private JSONObject defaultCompany() {
        for (JSONObject c : rows("companies")) if (c.optBoolean("isDefault")) return c;
        return rows("companies").isEmpty() ? null : rows("companies").get(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = ex.getRequestURI().getRawPath(), rawQuery = ex.getRequestURI().getRawQuery();
        String line = method + " " + rawPath + (rawQuery == null ? "" : "?" + rawQuery);
        synchronized (log) { log.add(line); }
        System.out.println(line);
        Reply r;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization")))
                throw new Fail(401, "AuthenticationException", "Authentication failed.", "HttpRequestHeaders");
            synchronized (store) { r = route(method, rawPath, query(rawQuery), body); }
        } catch (Fail f) {
            r = f.reply;
        } catch (RuntimeException e) {
            r = new Fail(500, "ServerError", String.valueOf(e), "AvaTaxApiServer").reply;
        }
        byte[] bytes = r.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.status(), bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /**
     * Only a Basic header is accepted here; the real AvaTax API also accepts Bearer tokens, which
     * this stub always answers with 401.
     */
    private boolean authorized(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        String cred;
        try { cred = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return false; }
        return user != null && password != null && cred.equals(user + ":" + password)
                || accountId != null && licenseKey != null && cred.equals(accountId + ":" + licenseKey);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(lc(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8)),
                    URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Fail notFound(String what) { return new Fail(404, "EntityNotFoundError", what + " not found", "HttpRequest"); }
    private static String lc(String s) { return s.toLowerCase(Locale.ROOT); }

    private Reply route(String method, String rawPath, Map<String, String> q, String body) {
        Fail nf = notFound("Path " + rawPath);
        List<String> segs = new ArrayList<>();
        for (String s : rawPath.split("/"))
            if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        if (segs.size() < 3 || !lc(segs.get(0)).equals("api") || !lc(segs.get(1)).equals("v2")) throw nf;
        segs = segs.subList(2, segs.size());
        int n = segs.size();
        String s0 = lc(segs.get(0)), s1 = n > 1 ? lc(segs.get(1)) : "";
        boolean get = method.equals("GET");
        if (n == 2 && get && s0.equals("taxrates") && s1.equals("byaddress")) return taxRates(q);
        if (n == 2 && !get && s0.equals("transactions") && s1.equals("create")) return createTransaction(new JSONObject(body));
        if (n == 2 && get && s0.equals("definitions")) return list(s1, o -> true, q);
        String parent = null, pkey = null, coll, key = null, action = null;
        if (n <= 2) {
            coll = s0;
            key = n == 2 ? segs.get(1) : null;
        } else {
            if (n > 5 || !(s0.equals("companies") || s0.equals("accounts"))) throw nf;
            parent = s0; pkey = segs.get(1); coll = lc(segs.get(2));
            key = n > 3 ? segs.get(3) : null;
            action = n > 4 ? lc(segs.get(4)) : null;
        }
        if (!COLLECTIONS.contains(coll) && !store.containsKey(coll)) throw nf;
        if (action != null && !(coll.equals("transactions") && method.equals("POST") && action.equals("adjust"))) throw nf;
        Predicate<JSONObject> scope = scope(parent, pkey, coll);
        String kf = coll.equals("customers") ? "customerCode" : coll.equals("transactions") && parent != null ? "code" : "id";
        switch (method) {
            case "GET":
                if (key == null) return list(coll, scope, q);
                JSONObject o = find(coll, scope, kf, key);
                if (coll.equals("batches")) advance(o);
                return new Reply(200, o.toString());
            case "POST":
                if (action != null) return adjust(find(coll, scope, kf, key), new JSONObject(body));
                if (key != null || coll.equals("transactions")) throw nf;
                return create(coll, parent, pkey, body.trim().startsWith("[") ? new JSONArray(body) : new JSONObject(body));
            case "PUT":
                if (key == null) throw nf;
                return update(find(coll, scope, kf, key), new JSONObject(body));
            case "DELETE":
                if (key == null) throw nf;
                JSONObject d = find(coll, scope, kf, key);
                bucket(coll).removeIf(x -> x == d);
                return new Reply(200, new JSONArray().put(new JSONObject().put("code", "EntityDeleted")
                        .put("message", "Deleted").put("severity", "Success")).toString());
            default:
                throw nf;
        }
    }

    private Predicate<JSONObject> scope(String parent, String pkey, String coll) {
        if (parent == null) return o -> true;
        if (parent.equals("accounts")) return o -> pkey.equals(str(o, "accountId"));
        JSONObject c = company(pkey, coll.equals("transactions"));
        String id = c == null ? pkey : str(c, "id"), code = c == null ? pkey : str(c, "companyCode");
        return o -> id.equals(str(o, "companyId")) || (code != null && code.equalsIgnoreCase(str(o, "companyCode")));
    }

    private JSONObject find(String coll, Predicate<JSONObject> scope, String kf, String key) {
        for (JSONObject o : rows(coll)) if (key.equalsIgnoreCase(str(o, kf)) && scope.test(o)) return o;
        throw notFound(coll + " with " + kf + " '" + key + "'");
    }

    /**
     * When $top is absent or zero, every matching row is returned in one reply; the real API
     * returns at most 1000 records per call.
     */
    private Reply list(String coll, Predicate<JSONObject> scope, Map<String, String> q) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : rows(coll)) if (scope.test(o)) rows.add(o);
        if (coll.equals("batches")) rows.forEach(this::advance);
        String f = q.get("$filter");
        if (f != null && !f.isBlank()) rows.removeIf(new Filter(f).parse().negate());
        String ob = q.get("$orderby");
        if (ob != null && !ob.isBlank()) rows.sort(orderBy(ob));
        int count = rows.size(), skip = intParam(q, "$skip"), top = intParam(q, "$top");
        int from = Math.min(skip, count), to = top > 0 ? Math.min(count, from + top) : count;
        return new Reply(200, new JSONObject().put("@recordsetCount", count)
                .put("value", new JSONArray(rows.subList(from, to))).toString());
    }

    private static int intParam(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null || v.isBlank() ? 0 : Math.max(0, Integer.parseInt(v.trim()));
    }

    private Reply create(String coll, String parent, String pkey, Object body) {
        JSONArray in = body instanceof JSONArray ? (JSONArray) body : new JSONArray().put(body);
        Object owner = null;
        if ("companies".equals(parent)) {
            JSONObject c = company(pkey, false);
            if (c == null) throw notFound("companies with id '" + pkey + "'");
            owner = c.get("id");
        } else if (parent != null) {
            owner = dec(pkey) != null ? dec(pkey) : pkey;
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject o = in.getJSONObject(i);
            o.put("id", nextId(coll));
            if (owner != null) o.put(parent.equals("companies") ? "companyId" : "accountId", owner);
            if (coll.equals("batches")) initBatch(o);
            bucket(coll).add(o);
            out.put(o);
        }
        return new Reply(201, body instanceof JSONArray ? out.toString() : out.getJSONObject(0).toString());
    }

    private static Reply update(JSONObject o, JSONObject b) {
        for (String k : b.keySet()) {
            if (k.equalsIgnoreCase("id")) continue;
            String target = o.keySet().stream().filter(k::equalsIgnoreCase).findFirst().orElse(k);
            o.put(target, b.get(k));
        }
        return new Reply(200, o.toString());
    }

    private void initBatch(JSONObject b) {
        b.put("status", "Waiting");
        JSONArray files = b.optJSONArray("files");
        if (files != null) for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.optJSONObject(i);
            if (f == null) continue;
            f.put("id", subIds++).put("batchId", b.get("id"));
            if (str(f, "content") != null) f.put("contentLength", str(f, "content").length());
        }
    }

    private void advance(JSONObject b) {
        String s = b.optString("status");
        if (s.equalsIgnoreCase("Waiting")) b.put("status", "Processing");
        else if (s.equalsIgnoreCase("Processing")) b.put("status", batchOk(b) ? "Completed" : "Errors");
    }

    private static boolean batchOk(JSONObject b) {
        JSONArray files = b.optJSONArray("files");
        boolean ok = files != null && !files.isEmpty();
        for (int i = 0; ok && i < files.length(); i++) {
            String c = files.optJSONObject(i) == null ? null : str(files.getJSONObject(i), "content");
            ok = c != null && !c.isEmpty();
        }
        return ok;
    }

    private JSONObject rateEntry(String postal, String country) {
        if (postal == null || postal.isBlank()) return null;
        String p = postal.trim().toUpperCase(Locale.ROOT) + "-";
        for (JSONObject r : rows("taxrates")) {
            String rp = str(r, "postalCode"), rc = str(r, "country");
            if (rp != null && p.startsWith(rp.trim().toUpperCase(Locale.ROOT) + "-")
                    && (country == null || country.isBlank() || rc == null || rc.equalsIgnoreCase(country.trim()))) return r;
        }
        return null;
    }

    private static BigDecimal totalRate(JSONObject r) {
        BigDecimal d = dec(get(r, "rate"));
        if (d != null) return d;
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray parts = r.optJSONArray("rates");
        if (parts != null) for (int i = 0; i < parts.length(); i++) {
            BigDecimal x = dec(get(parts.getJSONObject(i), "rate"));
            if (x != null) sum = sum.add(x);
        }
        return sum;
    }

    /**
     * Only postalCode and an optional country are read, and any line1, city or region query
     * parameters are ignored. The real by-address endpoint uses the full address for its lookup.
     */
    private Reply taxRates(Map<String, String> q) {
        String pc = q.get("postalcode");
        if (pc == null || pc.isBlank()) throw new Fail(400, "MissingRequiredField", "postalCode is required", "IncorrectData");
        JSONObject e = rateEntry(pc, q.get("country"));
        if (e == null) throw notFound("Tax rate for postal code '" + pc + "'");
        JSONArray rates = e.optJSONArray("rates");
        if (rates == null) rates = new JSONArray().put(new JSONObject().put("rate", totalRate(e))
                .put("name", e.optString("name", (str(e, "region") == null ? "" : str(e, "region").toUpperCase(Locale.ROOT) + " ")
                        + "STATE TAX")).put("type", e.optString("type", "State")));
        return new Reply(200, new JSONObject().put("totalRate", totalRate(e)).put("rates", rates).toString());
    }

    private JSONObject findTx(String companyCode, String code) {
        for (JSONObject t : rows("transactions"))
            if (code != null && code.equalsIgnoreCase(str(t, "code")) && (companyCode == null || companyCode.equalsIgnoreCase(str(t, "companyCode"))))
                return t;
        return null;
    }

    private Reply createTransaction(JSONObject m) {
        if (str(m, "companyCode") == null) {
            JSONObject c = defaultCompany();
            m.put("companyCode", c != null && str(c, "companyCode") != null ? str(c, "companyCode") : "DEFAULT");
        }
        JSONObject old = findTx(str(m, "companyCode"), str(m, "code"));
        JSONObject tx = build(m, old != null ? dec(old.get("id")).longValue() : nextId("transactions"));
        replaceOrAdd(old, tx);
        return new Reply(201, tx.toString());
    }

    private void replaceOrAdd(JSONObject old, JSONObject tx) {
        List<JSONObject> b = bucket("transactions");
        int i = old == null ? -1 : b.indexOf(old);
        if (i >= 0) b.set(i, tx); else b.add(tx);
    }

    private Reply adjust(JSONObject old, JSONObject body) {
        JSONObject nt = body.getJSONObject("newTransaction"), m = modelOf(old);
        m.put("commit", "Committed".equalsIgnoreCase(str(old, "status")));
        for (String k : nt.keySet()) m.put(k, nt.get(k));
        JSONObject tx = build(m, dec(old.get("id")).longValue());
        tx.put("version", old.optInt("version", 1) + 1)
          .put("adjustmentReason", body.optString("adjustmentReason", "Other"))
          .put("adjustmentDescription", body.optString("adjustmentDescription", ""));
        replaceOrAdd(old, tx);
        return new Reply(200, tx.toString());
    }

    /** A stored transaction as a create model, for an adjustment to overlay. */
    private static JSONObject modelOf(JSONObject tx) {
        JSONObject m = new JSONObject(tx.toString());
        JSONArray addrs = tx.optJSONArray("addresses");
        if (addrs != null) m.put("addresses", addressModel(tx.optJSONArray("locationTypes"), "documentAddressId", addrs));
        JSONArray ls = tx.optJSONArray("lines");
        if (ls != null) {
            JSONArray ml = new JSONArray();
            for (int i = 0; i < ls.length(); i++) {
                JSONObject l = new JSONObject(ls.getJSONObject(i).toString());
                if (l.has("lineNumber")) l.put("number", l.get("lineNumber"));
                if (l.has("lineAmount")) l.put("amount", l.get("lineAmount"));
                JSONArray lt = (JSONArray) l.remove("lineLocationTypes");
                if (lt != null && addrs != null) l.put("addresses", addressModel(lt, "transactionAddressId", addrs));
                for (String k : List.of("id", "transactionId", "details", "tax", "taxableAmount")) l.remove(k);
                ml.put(l);
            }
            m.put("lines", ml);
        }
        return m;
    }

    private static JSONObject addressModel(JSONArray types, String idField, JSONArray addrs) {
        JSONObject am = new JSONObject();
        if (types != null) for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.getJSONObject(i);
            String code = str(t, "locationTypeCode"), aid = str(t, idField);
            for (int j = 0; j < addrs.length() && code != null && !code.isEmpty(); j++) {
                JSONObject a = new JSONObject(addrs.getJSONObject(j).toString());
                if (aid == null || !aid.equals(str(a, "id"))) continue;
                a.remove("id");
                a.remove("transactionId");
                am.put(Character.toLowerCase(code.charAt(0)) + code.substring(1), a);
            }
        }
        return am;
    }

    private JSONObject build(JSONObject m, long id) {
        JSONObject tx = new JSONObject();
        for (String k : m.keySet())
            if (!Set.of("lines", "addresses", "commit", "companyId", "locationTypes").contains(k)) tx.put(k, m.get(k));
        String cc = str(m, "companyCode");
        JSONObject c = cc == null ? null : company(cc, true);
        if (c != null) tx.put("companyId", c.get("id")).put("companyCode", c.optString("companyCode", cc));
        tx.put("id", id);
        if (str(tx, "code") == null) tx.put("code", UUID.randomUUID().toString());
        if (!tx.has("type")) tx.put("type", "SalesInvoice");
        if (!tx.has("date")) tx.put("date", LocalDate.now().toString());
        if (!tx.has("currencyCode")) tx.put("currencyCode", "USD");
        tx.put("status", m.optBoolean("commit") ? "Committed" : "Saved").put("version", 1)
          .put("adjustmentReason", "NotAdjusted").put("locked", false);
        JSONArray addrs = new JSONArray(), types = new JSONArray(), lines = new JSONArray();
        addAddresses(m.optJSONObject("addresses"), id, null, addrs, types);
        JSONArray ml = m.optJSONArray("lines");
        for (int i = 0; ml != null && i < ml.length(); i++) {
            JSONObject l = ml.getJSONObject(i), sl = new JSONObject();
            for (String k : l.keySet()) if (!Set.of("number", "amount", "addresses").contains(k)) sl.put(k, l.get(k));
            long lid = subIds++;
            Object amount = l.has("amount") ? l.get("amount") : l.opt("lineAmount");
            sl.put("id", lid).put("transactionId", id)
              .put("lineNumber", l.has("number") ? str(l, "number") : String.valueOf(i + 1))
              .put("lineAmount", amount == null ? 0 : amount).put("quantity", l.has("quantity") ? l.get("quantity") : 1);
            JSONArray lt = new JSONArray();
            addAddresses(l.optJSONObject("addresses"), id, lid, addrs, lt);
            if (!lt.isEmpty()) sl.put("lineLocationTypes", lt);
            lines.put(sl);
        }
        tx.put("addresses", addrs).put("locationTypes", types).put("lines", lines);
        compute(tx, true);
        return tx;
    }

    private void addAddresses(JSONObject am, long txId, Long lineId, JSONArray addrs, JSONArray types) {
        if (am == null) return;
        for (String k : new TreeSet<>(am.keySet())) {
            JSONObject a = am.optJSONObject(k);
            if (a == null || k.isEmpty()) continue;
            long aid = subIds++;
            JSONObject sa = new JSONObject(a.toString()).put("id", aid).put("transactionId", txId);
            if (!sa.has("boundaryLevel")) sa.put("boundaryLevel", "Address");
            addrs.put(sa);
            JSONObject t = new JSONObject().put("locationTypeCode", Character.toUpperCase(k.charAt(0)) + k.substring(1));
            if (lineId == null) t.put("documentLocationTypeId", subIds++).put("documentId", txId).put("documentAddressId", aid);
            else t.put("transactionLineLocationTypeId", subIds++).put("transactionLineId", lineId).put("transactionAddressId", aid);
            types.put(t);
        }
    }

    /** The postal code of a line's ship-to/single location, else the document's. */
    private static String postalFor(JSONObject tx, JSONObject line) {
        for (JSONObject o : List.of(line, tx)) {
            for (String k : List.of("shipTo", "singleLocation")) {
                String pc = str(o, "addresses." + k + ".postalCode");
                if (pc != null) return pc;
            }
            JSONArray types = o.optJSONArray(o == tx ? "locationTypes" : "lineLocationTypes"), addrs = tx.optJSONArray("addresses");
            for (String code : List.of("ShipTo", "SingleLocation"))
                for (int i = 0; types != null && addrs != null && i < types.length(); i++) {
                    JSONObject t = types.getJSONObject(i);
                    String aid = str(t, o == tx ? "documentAddressId" : "transactionAddressId");
                    for (int j = 0; aid != null && code.equalsIgnoreCase(str(t, "locationTypeCode")) && j < addrs.length(); j++)
                        if (aid.equals(str(addrs.getJSONObject(j), "id"))) return str(addrs.getJSONObject(j), "postalCode");
                }
        }
        return null;
    }

    private void compute(JSONObject tx, boolean force) {
        JSONArray lines = tx.optJSONArray("lines");
        if (lines == null || (!force && tx.has("totalAmount"))) return;
        BigDecimal total = BigDecimal.ZERO, totalTax = BigDecimal.ZERO;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            if (!l.has("id")) l.put("id", subIds++);
            if (!l.has("lineNumber")) l.put("lineNumber", l.has("number") ? str(l, "number") : String.valueOf(i + 1));
            BigDecimal amount = dec(l.has("lineAmount") ? l.get("lineAmount") : l.opt("amount"));
            if (amount == null) amount = BigDecimal.ZERO;
            l.remove("number"); l.remove("amount"); // a seeded line keeps only lineNumber/lineAmount
            JSONObject re = rateEntry(postalFor(tx, l), null);
            BigDecimal rate = re == null ? BigDecimal.ZERO : totalRate(re);
            BigDecimal tax = amount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            l.put("lineAmount", amount).put("tax", tax).put("taxCalculated", tax).put("taxableAmount", amount)
             .put("exemptAmount", 0);
            total = total.add(amount);
            totalTax = totalTax.add(tax);
        }
        tx.put("totalAmount", total).put("totalTax", totalTax).put("totalTaxable", total)
          .put("totalExempt", 0).put("totalTaxCalculated", totalTax);
    }

    static Object get(JSONObject o, String path) {
        Object cur = o;
        for (String part : path.split("\\.")) {
            if (!(cur instanceof JSONObject)) return null;
            JSONObject j = (JSONObject) cur;
            Object next = j.opt(part);
            if (next == null) for (String k : j.keySet()) if (k.equalsIgnoreCase(part)) { next = j.opt(k); break; }
            cur = next;
        }
        return cur == JSONObject.NULL ? null : cur;
    }

    static String str(JSONObject o, String field) {
        Object v = get(o, field);
        if (v instanceof Number) { BigDecimal d = dec(v); return d == null ? v.toString() : d.stripTrailingZeros().toPlainString(); }
        return v == null ? null : v.toString();
    }

    static BigDecimal dec(Object v) {
        if (v == null || v == JSONObject.NULL || v instanceof Boolean) return null;
        try { return new BigDecimal(v.toString().trim()); } catch (NumberFormatException e) { return null; }
    }

    static Integer cmp(Object a, Object b) {
        boolean an = a == null || a == JSONObject.NULL, bn = b == null || b == JSONObject.NULL;
        if (an || bn) return an && bn ? 0 : null;
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = dec(a), y = dec(b);
            if (x != null && y != null) return x.compareTo(y);
        }
        if (a instanceof Boolean || b instanceof Boolean) return a.toString().equalsIgnoreCase(b.toString()) ? 0 : 1;
        String x = a.toString(), y = b.toString();
        if (DATE.matcher(x).lookingAt() && DATE.matcher(y).lookingAt() && (x.length() == 10 || y.length() == 10)) {
            x = x.substring(0, 10); y = y.substring(0, 10);
        }
        return x.compareToIgnoreCase(y);
    }

    static Comparator<JSONObject> orderBy(String spec) {
        Comparator<JSONObject> c = (a, b) -> 0;
        for (String part : spec.split(",")) {
            String[] w = part.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            boolean asc = w.length < 2 || !lc(w[1]).equals("desc");
            Comparator<JSONObject> one = (x, y) -> {
                Object a = get(x, w[0]), b = get(y, w[0]);
                if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
                Integer r = cmp(a, b);
                return r == null ? 0 : r;
            };
            c = c.thenComparing(asc ? one : one.reversed());
        }
        return c;
    }

    static final class Filter {
        private final List<String> toks = new ArrayList<>(); // string literals keep a leading '
        private int pos;

        Filter(String s) {
            for (int i = 0; i < s.length(); ) {
                char c = s.charAt(i);
                if (Character.isWhitespace(c)) { i++; continue; }
                if ("(),".indexOf(c) >= 0) { toks.add(String.valueOf(c)); i++; continue; }
                if (c == '\'') {
                    StringBuilder b = new StringBuilder("'");
                    for (i++; ; ) {
                        if (i >= s.length()) throw bad();
                        char d = s.charAt(i++);
                        if (d != '\'') b.append(d);
                        else if (i < s.length() && s.charAt(i) == '\'') { b.append('\''); i++; }
                        else break;
                    }
                    toks.add(b.toString());
                    continue;
                }
                int j = i;
                while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "(),'".indexOf(s.charAt(j)) < 0) j++;
                toks.add(s.substring(i, j));
                i = j;
            }
        }

        private static Fail bad() { return new Fail(400, "InvalidFilter", "Invalid $filter", "HttpRequest"); }

        Predicate<JSONObject> parse() {
            Predicate<JSONObject> p = or();
            if (pos < toks.size()) throw bad();
            return p;
        }

        private String peek() { return pos < toks.size() ? toks.get(pos) : null; }
        private String next() { if (pos >= toks.size()) throw bad(); return toks.get(pos++); }
        private void expect(String w) { if (!word(w)) throw bad(); }
        private boolean word(String w) {
            String t = peek();
            if (t == null || t.startsWith("'") || !t.equalsIgnoreCase(w)) return false;
            pos++;
            return true;
        }

        private Predicate<JSONObject> or() {
            Predicate<JSONObject> p = and();
            while (word("or")) p = p.or(and());
            return p;
        }

        private Predicate<JSONObject> and() {
            Predicate<JSONObject> p = primary();
            while (word("and")) p = p.and(primary());
            return p;
        }

        private Predicate<JSONObject> primary() {
            if (word("(")) { Predicate<JSONObject> p = or(); expect(")"); return p; }
            String f = next(), op = lc(next());
            if (op.equals("in")) return in(f);
            Object v = literal();
            if (Set.of("contains", "startswith", "endswith").contains(op)) return text(op, f, v);
            if (!Set.of("eq", "ne", "gt", "ge", "lt", "le").contains(op)) throw bad();
            return o -> test(op, cmp(get(o, f), v));
        }

        private Predicate<JSONObject> in(String f) {
            expect("(");
            List<Object> vals = new ArrayList<>();
            do vals.add(literal()); while (word(","));
            expect(")");
            return o -> vals.stream().anyMatch(v -> test("eq", cmp(get(o, f), v)));
        }

        private Object literal() {
            String t = next();
            if (t.startsWith("'")) return t.substring(1);
            switch (lc(t)) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return JSONObject.NULL;
                default: return dec(t) != null ? dec(t) : t;
            }
        }

        private static boolean test(String op, Integer c) {
            if (c == null) return op.equals("ne");
            switch (op) {
                case "eq": return c == 0;
                case "ne": return c != 0;
                case "gt": return c > 0;
                case "ge": return c >= 0;
                case "lt": return c < 0;
                default: return c <= 0;
            }
        }

        private static Predicate<JSONObject> text(String op, String field, Object v) {
            String needle = String.valueOf(v).toLowerCase(Locale.ROOT);
            return o -> {
                Object x = get(o, field);
                if (x == null) return false;
                String h = x.toString().toLowerCase(Locale.ROOT);
                return op.equals("contains") ? h.contains(needle) : op.equals("startswith") ? h.startsWith(needle) : h.endsWith(needle);
            };
        }
    }
}
