// Part of the stand-in server (see StandInServer): the engine that answers for the app's own servers (API, second
// API, mall, web pages). It reads the route table (stubs/standin/routes/*.tsv) and the seed data
// (stubs/standin/seed/*.json, collection -> records) from the working folder, keeps the records in memory and answers
// each request from the request and the stored records, in the app's answer shape (BaseModel: code, success, message,
// result, timestamp). Route line: METHOD, PATH ({name} binds a path segment), KIND, COLLECTION, options (key=value).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Engine {
    static final String ROOT = "stubs/standin/";
    /** Request params that page or sort a list, or carry the token: never record fields. */
    private static final List<String> PAGING = Arrays.asList("pageNumber", "pageNo", "pageNum", "page", "current",
            "pageSize", "size", "limit", "offset", "sort", "order", "by", "accessToken", "token");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static List<Route> routes;
    private static Map<String, JsonArray> data;
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** The bytes of uploaded files by record id (kind upload), served at /files/{id}/{name}. */
    private static final Map<String, byte[]> files = new HashMap<>();
    private static long nextId;

    private Engine() {
    }

    /** One line of a route table. */
    static final class Route {
        String method;
        String[] path;
        String kind;
        String collection;
        final Map<String, String> options = new LinkedHashMap<>();

        boolean has(String option) {
            return options.containsKey(option);
        }

        String opt(String option, String def) {
            String v = options.get(option);
            return v == null ? def : v;
        }
    }

    /** A refusal: answered as a failed BaseModel with this code and message. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The request as the rules read it: fields (path, query, form or JSON body) and the token's user. */
    static final class Call {
        final Map<String, String> params = new LinkedHashMap<>();
        JsonElement body;
        byte[] raw;
        String type;
        String token;
        JsonObject user;

        String get(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return null;
        }
    }

    // ---- the test API ----

    /** Back to the seed data: forgets every record added or changed and every SMS code. */
    public static synchronized void reset() {
        routes = null;
        data = null;
        smsCodes.clear();
        files.clear();
        load();
        ChatMethods.Store.reset();
    }

    /** The last SMS code sent to this phone, or null (the stand-in's own call, for tests). */
    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The payment stand-in's only way to pay: marks the order with this id or order number paid in whatever
     * collection holds it (the status field and paid value of that collection's order or pay route, else status
     * "1"). False when no order has it.
     */
    public static synchronized boolean markPaid(String orderId) {
        load();
        boolean found = false;
        for (Map.Entry<String, JsonArray> c : data.entrySet()) {
            for (JsonElement e : c.getValue()) {
                JsonObject r = e.getAsJsonObject();
                if (orderId.equals(str(r, "id")) || orderId.equals(str(r, "orderNo"))) {
                    Route route = orderRoute(c.getKey());
                    Call asked = new Call();
                    for (Map.Entry<String, JsonElement> f : r.entrySet()) {
                        if (f.getValue().isJsonPrimitive()) {
                            asked.params.put(f.getKey(), f.getValue().getAsString());
                        }
                    }
                    // An order route with id=a|b: the order's own request fields pick its part (e.g. draw= of a box's sku).
                    paid(route == null ? null : alternative(route, asked), r);
                    found = true;
                }
            }
        }
        return found;
    }

    /** Stores a record in a collection as the seed does (a test's own record, e.g. a newer app version). */
    public static synchronized void store(String collection, JsonObject record) {
        load();
        collection(collection).add(record.deepCopy());
    }

    /** A copy of the stored records of a collection. */
    public static synchronized List<JsonObject> records(String collection) {
        load();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : collection(collection)) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    // ---- answering ----

    public static synchronized MockResponse answer(RecordedRequest request) {
        load();
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? request.getPath() : url.encodedPath();
        if (path.startsWith("/xboot/")) {
            // The second API's calls keep their path when UrlRouteInterceptor moves them to its host.
            path = "/api2" + path;
        }
        String[] segments = split(path);
        if (segments.length == 3 && segments[0].equals("files")) {
            for (Route r : routes) {
                for (JsonElement e : r.kind.equals("upload") ? collection(r.collection) : new JsonArray()) {
                    if (segments[1].equals(str(e.getAsJsonObject(), "id"))) {
                        return new MockResponse().setHeader("Content-Type", str(e.getAsJsonObject(), "type"))
                                .setBody(new okio.Buffer().write(files.get(segments[1])));
                    }
                }
            }
            return new MockResponse().setResponseCode(404).setBody("");
        }
        for (Route route : routes) {
            Map<String, String> bound = match(route, request.getMethod(), segments);
            if (bound == null) {
                continue;
            }
            if (route.kind.equals("page")) {
                return page(route);
            }
            if (route.kind.equals("picture")) {
                return picture(route, read(request, url, bound));
            }
            Call call = read(request, url, bound);
            String body;
            try {
                JsonElement result = run(route, call);
                body = model(200, true, route.opt("msg", "操作成功"), result);
            } catch (Refusal refusal) {
                body = model(refusal.code, false, refusal.getMessage(), null);
            }
            return route.has("aes") ? aes(route.options.get("aes"), body) : json(body);
        }
        return json(model(404, false, "stand-in: " + request.getMethod() + " " + path + " is not served", null));
    }

    private static JsonElement run(Route route, Call call) {
        if (route.has("auth") || route.has("own")) {
            requireUser(call);
        }
        verify(route, call);
        switch (route.kind) {
            case "list":
                return list(route, call);
            case "get":
                return pick(likes(route, call, with(route, handOut(route, steps(route, share(route, call, get(route, call)))))), route);
            case "count":
                return count(route, call);
            case "add":
                return pick(add(route, call), route);
            case "set":
                if (route.has("many")) {
                    // Option many: the request's id field holds several ids (a repeated field): each record is set.
                    JsonArray all = new JsonArray();
                    for (String id : String.valueOf(call.get(route.opt("id", "id"))).split(",")) {
                        call.params.put(route.opt("id", "id"), id);
                        all.add(set(route, call));
                    }
                    return all;
                }
                return pick(set(route, call), route);
            case "del":
                return del(route, call);
            case "sms":
                return sms(route, call);
            case "login":
                return login(route, call);
            case "user":
                JsonObject user = requireUser(call).deepCopy();
                user.remove("token");
                if (route.has("tally")) {
                    // Option tally=F:COLL:f:v: field F is the number of the user's COLL records whose field f is v (its unused coupons).
                    String[] t = route.options.get("tally").split(":", 4);
                    int n = 0;
                    for (JsonElement e : collection(t[1])) {
                        n += str(user, "id").equals(str(e.getAsJsonObject(), "userId")) && t[3].equals(str(e.getAsJsonObject(), t[2])) ? 1 : 0;
                    }
                    user.addProperty(t[0], String.valueOf(n));
                }
                return pick(user, route);
            case "pay": {
                JsonObject order = get(route, call);
                for (String f : route.opt("store", "").split(",")) {
                    // Option store=p,...: these request fields are kept on the order (and answered with it).
                    if (call.get(f) != null) {
                        order.addProperty(f, call.get(f));
                    }
                }
                return pick(coupon(route, call, order), route);
            }
            case "order":
                return pick(order(alternative(route, call), call), route);
            case "withdraw":
                return pick(withdraw(route, call), route);
            case "claim":
                return pick(claim(route, call), route);
            case "toggle":
                return toggle(route, call);
            case "version":
                return version(route, call);
            case "upload":
                return upload(route, call);
            case "redeem":
                return redeem(route, call);
            case "keydone":
                return keyDone(route, call);
            case "refuse":
                throw new Refusal(500, route.opt("msg", "not available"));
            default:
                throw new Refusal(500, "stand-in: unknown rule " + route.kind);
        }
    }

    // ---- the kinds ----

    private static JsonElement list(Route route, Call call) {
        copies(route, call);
        done(route, call);
        List<JsonObject> found = route.has("group") ? group(route, filter(route, call)) : filter(route, call);
        // Option parts=COLL:REF>G[:f:V>g:W[:R]]: each record with its parts as they are now; asked for f = V, only one with a part at W
        found.replaceAll(r -> parts(route, call, r));
        found.removeIf(r -> r == null);
        // Option fit=P:F,Q:G: only the records (coupons) that fit the order of the request's price P and game Q
        found.removeIf(r -> !fits(route, p -> call.get(p), r));
        // Option range=P,Q:F: only the records whose field F (a time) lies from the request's P to its Q
        found.removeIf(r -> !within(route, call, r));
        // Option sortAs=P: the request's field P, when given, names the sort field (the app's own sort choice)
        String by = route.has("sortAs") && call.get(route.options.get("sortAs")) != null ? call.get(route.options.get("sortAs")) : call.get("sort", "by");
        // a joined column's name (t.field) sorts by the record's field after the dot when it has no such field
        String sort = by != null && !found.isEmpty() && !found.get(0).has(by) ? by.substring(by.lastIndexOf('.') + 1) : by;
        if (sort != null && !found.isEmpty() && found.get(0).has(sort)) {
            Comparator<JsonObject> c = (a, b) -> compareValues(str(a, sort), str(b, sort));
            found.sort("desc".equalsIgnoreCase(call.get("order")) ? c.reversed() : c);
        }
        int total = found.size();
        String result = route.opt("result", "page");
        int size = intOf(call.get("pageSize", "size", "limit"), total == 0 ? 10 : total);
        int page = intOf(call.get("pageNumber", "pageNo", "pageNum", "page", "current"), 1);
        int offset = call.get("offset") != null ? intOf(call.get("offset"), 0) : (Math.max(page, 1) - 1) * size;
        JsonArray content = new JsonArray();
        for (int i = offset; i < Math.min(total, offset + size); i++) {
            content.add(likes(route, call, with(route, claimed(route, call, found.get(i)))));
        }
        if ("list".equals(result)) {
            return content;
        }
        JsonObject pageObject = new JsonObject();
        pageObject.add("content", content);
        pageObject.addProperty("totalElements", total);
        pageObject.addProperty("totalPages", size == 0 ? 0 : (total + size - 1) / size);
        pageObject.addProperty("number", Math.max(page, 1));
        pageObject.addProperty("size", size);
        pageObject.addProperty("numberOfElements", content.size());
        pageObject.addProperty("first", offset == 0);
        pageObject.addProperty("last", offset + size >= total);
        return pageObject;
    }

    private static JsonObject get(Route route, Call call) {
        if (route.has("self")) {
            return requireUser(call);
        }
        List<JsonObject> found = route.has("need") && call.get(route.options.get("need")) == null ? new ArrayList<>() : filter(route, call);
        if (found.isEmpty()) {
            if (route.has("upsert")) {
                return upsert(route, call);
            }
            if (route.has("none")) {
                return null;
            }
            throw new Refusal(intOf(route.opt("missingCode", "500"), 500), route.opt("missing", "记录不存在"));
        }
        return found.get(route.has("last") ? found.size() - 1 : 0);
    }

    /** Option share=F:G of get: the record is answered with field G the request's amount= field times its field F (a rate). */
    private static JsonObject share(Route route, Call call, JsonObject r) {
        if (!route.has("share") || r == null) {
            return r;
        }
        String[] kv = route.options.get("share").split(":", 2);
        JsonObject copy = r.deepCopy();
        copy.addProperty(kv[1], decimal(call.get(route.opt("amount", "amount"))).multiply(decimal(str(r, kv[0]))).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return copy;
    }

    private static JsonElement count(Route route, Call call) {
        int n = filter(route, call).size();
        if (route.has("as")) {
            JsonObject o = new JsonObject();
            o.addProperty(route.options.get("as"), n);
            return o;
        }
        return new JsonPrimitive(n);
    }

    private static JsonObject add(Route route, Call call) {
        JsonObject record = new JsonObject();
        if (call.body != null && call.body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : call.body.getAsJsonObject().entrySet()) {
                if (!ignored(route, e.getKey())) {
                    record.add(e.getKey(), e.getValue());
                }
            }
        } else if (call.body != null && call.body.isJsonArray()) {
            record.add("items", call.body);
        }
        for (Map.Entry<String, String> p : call.params.entrySet()) {
            if (!PAGING.contains(p.getKey()) && !ignored(route, p.getKey())) {
                record.addProperty(field(route, p.getKey()), p.getValue());
            }
        }
        applyDefaults(route, record);
        if (route.has("lookup")) {
            // Option lookup=P:COLL:K:F>G,...: field G gets field F of the first COLL (a,b: of each) record whose field K is the request's P.
            String[] l = route.options.get("lookup").split(":", 4);
            for (JsonElement e : several(l[1])) {
                if (String.valueOf(call.get(l[0])).equals(str(e.getAsJsonObject(), l[2]))) {
                    for (String fg : l[3].split(",")) {
                        record.add(fg.split(">", 2)[1], e.getAsJsonObject().get(fg.split(">", 2)[0]));
                    }
                    break;
                }
            }
        }
        String[] cmp = route.opt("compare", "").split("[:>]", 4);
        if (route.has("compare") && str(record, cmp[0]) != null && str(record, cmp[1]) != null) {
            // Option compare=F:G>H:B,E,A: field H gets B, E or A as the record's field F is below, equal to or above its field G.
            record.addProperty(cmp[2], cmp[3].split(",")[1 + Integer.signum(compareValues(str(record, cmp[0]), str(record, cmp[1])))]);
        }
        String[] cents = route.opt("cents", "").split(">");
        if (route.has("cents") && record.has(cents[0])) {
            // Option cents=F[>G]: field F, an amount in cents, is kept in whole units (over 100, two places); G too.
            String units = decimal(str(record, cents[0])).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
            for (String f : cents) {
                record.addProperty(f, units);
            }
        }
        String id = newId();
        record.addProperty("id", id);
        if (route.has("idAs")) {
            // Option idAs=FIELD: the new id is answered under FIELD too (e.g. certify_id).
            record.addProperty(route.options.get("idAs"), id);
        }
        if (call.user != null) {
            record.addProperty("userId", str(call.user, "id"));
        }
        for (String f : call.user != null && route.has("who") ? route.options.get("who").split(",") : new String[0]) {
            // Option who=f,...: the token user's fields f (e.g. nickName, avatar) are kept on the record.
            record.add(f, call.user.get(f));
        }
        if (!record.has("createTime")) {
            record.addProperty("createTime", now());
        }
        if (route.has("unique")) {
            for (JsonObject other : records(route, call.user, route.has("own"))) {
                if (same(other, record, route.options.get("unique").split(","))) {
                    throw new Refusal(500, route.opt("dup", "记录已存在"));
                }
            }
        }
        made(route, call, record);
        collection(route.collection).add(record);
        mark(route, call);
        return record;
    }

    /** Option ignore=p,...: request fields that are not stored (nor matched). */
    private static boolean ignored(Route route, String name) {
        return Arrays.asList(route.opt("ignore", "").split(",")).contains(name);
    }

    /** Option mark=COLL:f:FROM>TO: the token user's COLL records whose field f is FROM get f = TO. */
    private static void mark(Route route, Call call) {
        if (route.has("mark") && call.user != null) {
            String[] m = route.options.get("mark").split("[:>]", 4);
            for (JsonElement e : collection(m[0])) {
                JsonObject r = e.getAsJsonObject();
                if (str(call.user, "id").equals(str(r, "userId")) && m[2].equals(str(r, m[1]))) {
                    r.addProperty(m[1], m[3]);
                }
            }
        }
    }

    private static JsonObject set(Route route, Call call) {
        if (route.has("spend")) {
            spend(route, call);
        }
        JsonObject record = route.has("upsert") ? upsert(route, call) : get(route, call);
        for (JsonObject r : route.has("all") ? filter(route, call) : Collections.singletonList(record)) {
            change(route, call, r); // Option all of set: every record that matches is set as the first (an order's prizes)
        }
        return record;
    }

    /** The change of set: the record gets the request's other fields and the route's set= (spread=, named=, copy=, ...). */
    private static JsonObject change(Route route, Call call, JsonObject record) {
        String idParam = route.opt("id", "id");
        List<String> named = Arrays.asList(route.opt("named", "").split(":", 2));
        for (Map.Entry<String, String> p : call.params.entrySet()) {
            if (!PAGING.contains(p.getKey()) && !p.getKey().equals(idParam) && !((route.has("self") || route.has("keep")) && p.getValue().isEmpty())
                    && !(route.has("named") && named.contains(p.getKey())) && !ignored(route, p.getKey())) {
                record.addProperty(field(route, p.getKey()), p.getValue());
            }
        }
        String[] spread = route.opt("spread", "").split(":", 2);
        if (route.has("spread") && call.get(spread[0]) != null) {
            // Option spread=P:F,G,...: the values of request field P (lines or commas) go to fields F, G, ... in order.
            String[] values = values(call, spread[0]);
            String[] fields = spread[1].split(",");
            for (int i = 0; i < Math.min(values.length, fields.length); i++) {
                String[] f = fields[i].split("\\.", 2); // a field a.b: field b of the record's object a
                if (f.length > 1 && !record.has(f[0])) {
                    record.add(f[0], new JsonObject());
                }
                (f.length > 1 ? record.getAsJsonObject(f[0]) : record).addProperty(f[f.length - 1], values[i]);
            }
        }
        if (route.has("named") && call.get(named.get(0)) != null) {
            // Option named=P:V: the record field named by request field P's value gets request field V's value.
            record.addProperty(field(route, call.get(named.get(0))), call.get(named.get(1)));
        }
        if (call.body != null && call.body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : call.body.getAsJsonObject().entrySet()) {
                if (!e.getKey().equals(idParam) && !ignored(route, e.getKey())) {
                    record.add(e.getKey(), e.getValue());
                }
            }
        }
        applyDefaults(route, record);
        if (route.has("actor")) {
            // Option actor=F of set: field F gets the token user's id (the one who did it, e.g. the seller filling a want-buy).
            record.addProperty(route.options.get("actor"), str(requireUser(call), "id"));
        }
        if (route.has("copy")) {
            // Option copy=P:COLL:F>G: field G gets field F of the COLL record whose id is the request's field P.
            String[] c = route.options.get("copy").split("[:>]", 4);
            for (JsonElement e : collection(c[1])) {
                if (String.valueOf(call.get(c[0])).equals(str(e.getAsJsonObject(), "id"))) {
                    record.add(c[3], e.getAsJsonObject().get(c[2]));
                }
            }
        }
        record.addProperty("updateTime", now());
        if (route.has("stamp")) {
            // Option stamp=F of set: field F gets the time of the change (e.g. when a prize was put on the market).
            record.add(route.options.get("stamp"), record.get("updateTime"));
        }
        if (route.has("credit")) {
            // Option credit=FIELD: the changed record's FIELD (fee=: and its fee) is added to the token user's balance (a refund).
            JsonObject user = requireUser(call);
            BigDecimal back = decimal(str(record, route.options.get("credit"))).add(fee(route, record));
            user.addProperty("balance", decimal(str(user, "balance")).add(back).toPlainString());
            bill(route, user, record, "D", back);
        }
        if (route.has("earn")) {
            earn(route, record); // a sale made by the change (e.g. a want-buy filled) pays its seller
        }
        addTo(route, call, record);
        return record;
    }

    /**
     * Option spend=COLL:F:f:FROM>TO of set: the COLL record whose field F is the request's id (id=) and whose field f is
     * FROM gets f = TO (a code used up), before the set; none: refused (missing=).
     */
    private static void spend(Route route, Call call) {
        String[] s = route.options.get("spend").split("[:>]", 5);
        for (JsonElement e : collection(s[0])) {
            JsonObject r = e.getAsJsonObject();
            if (String.valueOf(call.get(route.opt("id", "id"))).equals(str(r, s[1])) && s[3].equals(str(r, s[2]))) {
                r.addProperty(s[2], s[4]);
                return;
            }
        }
        throw new Refusal(intOf(route.opt("missingCode", "500"), 500), route.opt("missing", "记录不存在"));
    }

    /** Option upsert: the token user's first record of the collection, a new one (stored) when there is none. */
    private static JsonObject upsert(Route route, Call call) {
        List<JsonObject> mine = records(route, requireUser(call), true);
        if (!mine.isEmpty()) {
            return mine.get(0);
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", newId());
        record.addProperty("userId", str(call.user, "id"));
        record.addProperty("createTime", now());
        applyDefaults(route, record);
        made(route, call, record);
        collection(route.collection).add(record);
        return record;
    }

    private static JsonElement del(Route route, Call call) {
        // Option all: every record that matches goes (answered as an array), not only the first.
        List<JsonObject> gone = route.has("all") ? filter(route, call) : Collections.singletonList(get(route, call));
        if (gone.isEmpty()) {
            throw new Refusal(intOf(route.opt("missingCode", "500"), 500), route.opt("missing", "记录不存在"));
        }
        String[] l = route.opt("less", "::").split(":", 4);
        for (JsonElement e : route.has("less") ? collection(l[0]) : new JsonArray()) {
            // a listing's stock counts the keys not held by an order: a delete that would take it below 0 is refused
            String ref = String.valueOf(str(e.getAsJsonObject(), l[1]));
            if (intOf(str(e.getAsJsonObject(), l[2]), 0) < gone.stream().filter(g -> ref.equals(str(g, l[1]))).count()) {
                throw new Refusal(intOf(route.opt("missingCode", "500"), 500), route.opt("missing", "记录不存在"));
            }
        }
        JsonArray all = collection(route.collection);
        JsonArray removed = new JsonArray();
        for (Iterator<JsonElement> it = all.iterator(); it.hasNext(); ) {
            JsonElement r = it.next();
            if (gone.stream().anyMatch(g -> g == r)) {
                it.remove();
                removed.add(r);
            }
        }
        if (route.has("less")) {
            // Option less=COLL:REF:F[:K>G]: the COLL record whose field REF is a removed record's REF counts one less in its
            // field F; K>G: the removed record's field K is no more one of the lines of its field G (a deleted key is not sold).
            for (JsonElement g : removed) {
                String ref = String.valueOf(str(g.getAsJsonObject(), l[1]));
                addCount(l[0], l[1], ref, l[2], -1);
                String[] kg = l.length > 3 ? l[3].split(">", 2) : null;
                for (JsonElement e : kg != null ? collection(l[0]) : new JsonArray()) {
                    if (ref.equals(str(e.getAsJsonObject(), l[1])) && e.getAsJsonObject().has(kg[1])) {
                        List<String> lines = new ArrayList<>(Arrays.asList(str(e.getAsJsonObject(), kg[1]).split("\\n")));
                        lines.remove(String.valueOf(str(g.getAsJsonObject(), kg[0])));
                        e.getAsJsonObject().addProperty(kg[1], String.join("\n", lines));
                    }
                }
            }
        }
        return route.has("all") && !route.has("pick") ? removed : pick(gone.get(0), route);
    }

    /** A web page of the site: the file COLLECTION in stubs/standin/web/. */
    private static MockResponse page(Route route) {
        File file = new File(ROOT + "web/" + route.collection);
        try {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404).setBody("");
        }
    }

    // ---- the rules of their own ----

    /** A random six-digit code kept per phone; logged, and read by tests through lastSmsCode. */
    private static JsonElement sms(Route route, Call call) {
        String phone = call.get("mobile", "phone");
        if (phone == null || !phone.matches("\\+?\\d{5,15}")) {
            throw new Refusal(500, "手机号格式错误");
        }
        if (route.has("known")) {
            // Option known=COLL:FIELD: only a phone some COLL record has in FIELD gets a code.
            String[] known = route.options.get("known").split(":", 2);
            boolean found = false;
            for (JsonElement e : collection(known[0])) {
                found |= phone.equals(str(e.getAsJsonObject(), known[1]));
            }
            if (!found) {
                throw new Refusal(500, route.opt("missing", "手机号未注册"));
            }
        }
        captcha(route, call);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("stand-in: SMS code for " + phone + " is " + code);
        return null;
    }

    /** Phone and SMS code: checks the code, creates the user on first login, issues a new token. */
    private static JsonElement login(Route route, Call call) {
        String phone = call.get("mobile", "phone");
        String code = call.get("code");
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            throw new Refusal(500, "验证码错误");
        }
        smsCodes.remove(phone);
        JsonObject user = null;
        for (JsonElement e : collection("users")) {
            if (phone.equals(str(e.getAsJsonObject(), "mobile"))) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            user = new JsonObject();
            String id = newId();
            user.addProperty("id", id);
            user.addProperty("mobile", phone);
            user.addProperty("username", phone);
            user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
            user.addProperty("avatar", "");
            user.addProperty("inviteCode", "I" + id);
            user.addProperty("balance", "0.00");
            user.addProperty("pendingBalance", "0.00");
            user.addProperty("promos", "0");
            user.addProperty("createTime", now());
            collection("users").add(user);
            // Like a seed user not yet verified: an identity record with no level passed (KYC level 1 sets it).
            JsonObject certify = new JsonObject();
            certify.addProperty("id", newId());
            certify.addProperty("userId", id);
            certify.addProperty("kycSms", false);
            certify.addProperty("kycDun", false);
            certify.addProperty("kycAli", false);
            collection("certifies").add(certify);
        }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        user.addProperty("token", token);
        return route.has("pick") ? pick(user, route) : new JsonPrimitive(token);
    }

    /**
     * Order: a new unpaid order of the user for the offer the request names (option from = the offers' collection,
     * id = the request field with the offer's id). The order copies the offer's fields, keeps the offer's id in
     * field ref (default offerId), its price (offer field price) in field amount (default payPrice), its status
     * (field status, default status) at unpaid (default "0"). An order for n items (option qty, else request field
     * num|number|count|quantity|draws) costs price x n (bulk=N:P: the offer's price P when n is its field N) and an
     * offer with a stock field (option stock) loses n; too few left is refused. Option due=FIELD keeps the amount
     * still to pay by Alipay/WeChat. Then, as with pay, a balance payment when the request asks for one; with due=
     * a short balance pays its part and leaves the rest due. Option draw: see draw.
     */
    private static JsonObject order(Route route, Call call) {
        JsonObject user = requireUser(call);
        String offerId = call.get(route.opt("id", "id")) == null ? route.options.get("offer") : call.get(route.opt("id", "id"));
        JsonObject offer = null;
        for (JsonElement e : offers(route)) {
            if (offerId != null && offerId.equals(str(e.getAsJsonObject(), route.opt("idField", "id")))) {
                offer = e.getAsJsonObject();
            }
        }
        if (offer == null) {
            throw new Refusal(500, route.opt("missing", "商品不存在"));
        }
        // Option item=P:COLL>G: the offer sells whatever is asked for, the COLL record whose id is the request's
        // field P, kept in the order's field G; price= then names that record's field.
        JsonObject item = null;
        String[] it = route.opt("item", "::").split("[:>]", 3);
        for (JsonElement e : route.has("item") ? collection(it[1]) : new JsonArray()) {
            item = String.valueOf(call.get(it[0])).equals(str(e.getAsJsonObject(), "id")) ? e.getAsJsonObject() : item;
        }
        if (route.has("item") && item == null) {
            throw new Refusal(500, "商品不存在");
        }
        String priceOpt = route.opt("price", "price");
        String price = priceOpt.startsWith("@") ? call.get(priceOpt.substring(1)) : str(item != null ? item : offer, priceOpt);
        if (priceOpt.startsWith("@") && decimal(price).signum() <= 0) {
            throw new Refusal(500, "价格错误");
        }
        String qty = route.opt("qty", "");
        // qty=P#: n is the number of P's values (a,b,...)
        String values = qty.endsWith("#") ? call.get(qty.substring(0, qty.length() - 1)) : null;
        int n = qty.endsWith("#") ? (values == null ? 0 : values.split(",").length)
                : intOf(route.has("qty") ? call.get(qty) : call.get("num", "number", "count", "quantity", "draws"), 1);
        if (n < 1) {
            throw new Refusal(500, "数量错误");
        }
        if (route.has("stock") && decimal(str(offer, route.options.get("stock"))).compareTo(BigDecimal.valueOf(n)) < 0) {
            throw new Refusal(500, "库存不足");
        }
        if (str(user, "id").equals(str(offer, "userId"))) {
            throw new Refusal(500, "不能购买自己的商品");
        }
        for (JsonElement e : route.has("open") ? collection(route.collection) : new JsonArray()) {
            // Option open=p,...: the user's unpaid order with the request's values of these fields is answered again.
            boolean same = str(user, "id").equals(str(e.getAsJsonObject(), "userId"))
                    && route.opt("unpaid", "0").equals(str(e.getAsJsonObject(), route.opt("status", "status")));
            for (String p : route.options.get("open").split(",")) {
                same &= String.valueOf(call.get(p)).equals(str(e.getAsJsonObject(), field(route, p)));
            }
            if (same) {
                return e.getAsJsonObject();
            }
        }
        JsonObject order = offer.deepCopy();
        order.remove("userId");
        order.remove(route.opt("key", ":::").split("[:>]", 4)[2]);
        if (route.has("rename")) {
            for (String pair : route.options.get("rename").split(",")) {
                String[] kv = pair.split(":", 2);
                order.add(kv[1], offer.has(kv[0]) || item == null ? offer.get(kv[0]) : item.get(kv[0]));
            }
        }
        order.addProperty("sellerId", str(offer, "userId"));
        if (item != null) {
            order.add(it[2], item.deepCopy());
        }
        for (Map.Entry<String, String> p : call.params.entrySet()) {
            if (!PAGING.contains(p.getKey())) {
                order.addProperty(field(route, p.getKey()), p.getValue());
            }
        }
        String id = newId();
        order.addProperty("id", id);
        order.addProperty("orderId", id);
        order.addProperty("orderNo", "NO" + id);
        order.addProperty(route.opt("ref", "offerId"), offerId);
        String[] bulk = route.opt("bulk", ":").split(":", 2);
        if (route.has("bulk") && String.valueOf(n).equals(str(offer, bulk[0]))) {
            price = str(offer, bulk[1]);
        } else if (price != null && n != 1) {
            price = decimal(price).multiply(BigDecimal.valueOf(n)).toPlainString();
        }
        String[] times = route.opt("times", "::").split(":", 3);
        for (JsonElement e : route.has("times") && price != null ? several(times[0]) : new JsonArray()) {
            // Option times=COLL:P:F: the amount times field F of the first COLL record whose P is the request's P.
            if (String.valueOf(call.get(times[1])).equals(str(e.getAsJsonObject(), times[1]))) {
                price = decimal(price).multiply(decimal(str(e.getAsJsonObject(), times[2]))).setScale(2, RoundingMode.HALF_UP).toPlainString();
                break;
            }
        }
        order.addProperty(route.opt("amount", "payPrice"), price);
        if (route.has("count")) {
            // Option count=FIELD: the order keeps its number of items n (read by draw at payment).
            order.addProperty(route.options.get("count"), n);
        }
        for (String pair : route.opt("per", "").isEmpty() ? new String[0] : route.options.get("per").split(",")) {
            // Option per=F:G,...: order field G is the offer's field F times n (e.g. the face value of n cards).
            String[] kv = pair.split(":", 2);
            order.addProperty(kv[1], decimal(str(offer, kv[0])).multiply(BigDecimal.valueOf(n)).toPlainString());
        }
        if (route.has("share") && price != null) {
            // Option share=F:G: order field G is the amount times the offer's field F (e.g. a box's recycle rate: its refund).
            String[] kv = route.options.get("share").split(":", 2);
            order.addProperty(kv[1], decimal(price).multiply(decimal(str(offer, kv[0]))).setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        order.addProperty(route.opt("status", "status"), route.opt("unpaid", "0"));
        order.addProperty("userId", str(user, "id"));
        order.addProperty("createTime", now());
        applyDefaults(route, order);
        if (route.has("due")) {
            order.addProperty(route.options.get("due"), price);
        }
        String[] cp = route.opt("coupon", "::").split(":", 3);
        if (route.has("coupon") && call.get(cp[0]) != null) {
            // Option coupon=P:COLL:F of order: as with pay, the user's unused coupon P is taken off the amount due and used up
            JsonObject used = usableCoupon(route, cp, call, user, order);
            String due = route.has("due") ? route.options.get("due") : route.opt("amount", "payPrice");
            BigDecimal off = decimal(str(used, cp[2])).min(decimal(str(order, due)));
            order.addProperty(due, decimal(str(order, due)).subtract(off).toPlainString());
            order.addProperty("codePrice", off.toPlainString());
            used.addProperty("status", "1");
            used.addProperty("orderId", id);
        }
        JsonObject answer = wants(route, call, "balance") ? pay(route, call, order, true) : order;
        form(route, call, order);
        if (route.has("stock")) {
            String stock = route.options.get("stock");
            offer.addProperty(stock, decimal(str(offer, stock)).intValue() - n);
        }
        collection(route.collection).add(order);
        return answer;
    }

    /**
     * Option id=a|b: the offer's place is picked by the first of these request fields that is given; every other
     * option with as many |-parts (from=, idField=, price=, ref=, stock=, ...; not balance=) takes the same part, an
     * empty part leaving the option out.
     */
    private static Route alternative(Route route, Call call) {
        String[] ids = route.opt("id", "id").split("\\|");
        if (ids.length < 2) {
            return route;
        }
        int k = 0;
        while (k < ids.length - 1 && call.get(ids[k]) == null) {
            k++;
        }
        Route picked = new Route();
        picked.method = route.method;
        picked.path = route.path;
        picked.kind = route.kind;
        picked.collection = route.collection;
        for (Map.Entry<String, String> o : route.options.entrySet()) {
            String[] parts = o.getValue().split("\\|", -1);
            if (parts.length != ids.length || o.getKey().equals("balance") || o.getKey().equals("wechat")) {
                picked.options.put(o.getKey(), o.getValue());
            } else if (!parts[k].isEmpty()) {
                picked.options.put(o.getKey(), parts[k]);
            }
        }
        return picked;
    }

    // ---- offers inside records (option from=COLL:F of order) ----

    /** The records of the collections named (a,b,...: those of each in turn; one: the collection itself). */
    private static JsonArray several(String names) {
        if (!names.contains(",")) {
            return collection(names);
        }
        JsonArray all = new JsonArray();
        for (String name : names.split(",")) {
            all.addAll(collection(name));
        }
        return all;
    }

    /** The offers of an order route: from=COLL's records, or with from=COLL:F the entries of their array field F (a product's SKUs). */
    private static JsonArray offers(Route route) {
        String[] from = route.opt("from", "offers").split(":", 2);
        if (from.length == 1) {
            return several(from[0]);
        }
        JsonArray all = new JsonArray();
        for (JsonElement e : collection(from[0])) {
            JsonElement entries = e.getAsJsonObject().get(from[1]);
            if (entries != null && entries.isJsonArray()) {
                all.addAll(entries.getAsJsonArray());
            }
        }
        return all;
    }

    /**
     * Balance payment: the order's amount still due (field due, else field amount, default payPrice; fee=: and its fee) is debited from
     * the user's balance (kept in the order's pyWallet), due set to 0 and the order marked paid; refused when
     * already paid, and when short unless part (a new order, or pay with option part, with due=: the balance pays
     * its part, the rest stays due, the order unpaid). With option balance=param:v1|v2, only when the request's
     * param has one of those values; otherwise (Alipay, WeChat) the order stays unpaid. Option kept: a whole
     * payment answers a copy with due 0, the stored order keeping its amount.
     */
    private static JsonObject pay(Route route, Call call, JsonObject order, boolean part) {
        JsonObject user = requireUser(call);
        if (route.has("balance") && !wants(route, call, "balance")) {
            form(route, call, order);
            return order;
        }
        if (route.opt("paid", "1").equals(str(order, route.opt("status", "status")))) {
            throw new Refusal(500, "订单已支付");
        }
        String due = route.has("due") && order.has(route.options.get("due")) ? route.options.get("due") : route.opt("amount", "payPrice");
        BigDecimal amount = decimal(str(order, due)).add(fee(route, order));
        BigDecimal balance = decimal(str(user, "balance"));
        BigDecimal debit = amount.min(balance);
        if (debit.compareTo(amount) < 0 && !(part && route.has("due"))) {
            throw new Refusal(500, "余额不足");
        }
        user.addProperty("balance", balance.subtract(debit).toPlainString());
        bill(route, user, order, "C", debit);
        order.addProperty("pyWallet", decimal(str(order, "pyWallet")).add(debit).toPlainString());
        boolean kept = route.has("kept") && debit.compareTo(amount) == 0;
        if (route.has("due") && !kept) {
            order.addProperty(route.options.get("due"), debit.compareTo(amount) < 0 ? amount.subtract(debit).toPlainString() : "0");
        }
        if (debit.compareTo(amount) == 0) {
            paid(route, order);
        }
        form(route, call, order);
        if (kept) {
            // Option kept: the stored order keeps its amount in due= (its list shows it); only the answer says "0".
            JsonObject answer = order.deepCopy();
            answer.addProperty(route.opt("due", "payPrice"), "0");
            return answer;
        }
        return order;
    }

    /** The user's wallet bill (walletBills, Me -> balance) of a balance paid (C) or given back (D): txType bill= (default the collection). */
    private static void bill(Route route, JsonObject user, JsonObject order, String flag, BigDecimal amount) {
        JsonObject bill = new JsonObject();
        bill.addProperty("id", newId());
        bill.addProperty("userId", str(user, "id"));
        bill.addProperty("txId", str(order, order.has("orderNo") ? "orderNo" : "id"));
        String[] types = route.opt("bill", route.collection).split("\\|");
        String[] colls = (route.collection + "," + route.opt("also", "")).split(",");
        String type = types[0];
        for (int i = 1; i < Math.min(types.length, colls.length); i++) {
            type = collection(colls[i]).contains(order) ? types[i] : type; // bill=A|B|...: the bill of the collection (then also='s) holding the order
        }
        bill.addProperty("txType", type);
        bill.addProperty("cdFlag", flag);
        bill.addProperty("amount", amount);
        bill.addProperty("createTime", now());
        if (amount.signum() > 0) {
            collection("walletBills").add(bill);
        }
    }

    /** Option fee=F[:f:v] (pay, credit=): the order's fee, its field F (only when its field f is v), paid and given back with the amount. */
    private static BigDecimal fee(Route route, JsonObject order) {
        String[] f = route.opt("fee", "").split(":", 3);
        return f.length == 3 && !f[2].equals(str(order, f[1])) ? BigDecimal.ZERO : decimal(str(order, f[0]));
    }

    /**
     * The user's unused (status "0") COLL record whose id is the request's field P, of option coupon=P:COLL:F; else
     * refused. With option fit=, a coupon that does not fit the order is refused too.
     */
    private static JsonObject usableCoupon(Route route, String[] option, Call call, JsonObject user, JsonObject order) {
        JsonObject coupon = null;
        for (JsonElement e : collection(option[1])) {
            JsonObject r = e.getAsJsonObject();
            if (call.get(option[0]).equals(str(r, "id")) && str(user, "id").equals(str(r, "userId")) && "0".equals(str(r, "status"))) {
                coupon = r;
            }
        }
        if (coupon == null) {
            throw new Refusal(500, "优惠券不可用");
        }
        if (!fits(route, f -> str(order, f), coupon)) {
            throw new Refusal(500, "订单不满足该优惠券的使用条件");
        }
        return coupon;
    }

    /**
     * Option fit=P:F,Q:G: whether the coupon fits an order whose price and game are its fields P and Q (order reads
     * them: the request's for list, the order's for order and pay): the coupon's threshold F is at most the price
     * (no F or no price: any), and its game G (a.b: field b of its object a) is the order's, unless it has none
     * (empty, or "0": the app's general coupon).
     */
    private static boolean fits(Route route, java.util.function.Function<String, String> order, JsonObject coupon) {
        if (!route.has("fit")) {
            return true;
        }
        String[] f = route.options.get("fit").split("[:,]", 4);
        String[] g = f[3].split("\\.", 2);
        JsonElement in = coupon.get(g[0]);
        String game = g.length == 1 ? str(coupon, g[0]) : in != null && in.isJsonObject() ? str(in.getAsJsonObject(), g[1]) : null;
        String price = order.apply(f[0]);
        String min = str(coupon, f[1]);
        return (price == null || price.isEmpty() || min == null || decimal(min).compareTo(decimal(price)) <= 0)
                && (game == null || game.isEmpty() || "0".equals(game) || game.equals(order.apply(f[2])));
    }

    /**
     * Option range=P,Q:F (list): the record's field F is not before the request's P nor after its Q, compared as far as Q
     * goes (a date Q takes in its whole day); P or Q not given: no bound that side.
     */
    private static boolean within(Route route, Call call, JsonObject r) {
        if (!route.has("range")) {
            return true;
        }
        String[] o = route.options.get("range").split("[,:]", 3);
        String v = str(r, o[2]);
        String from = call.get(o[0]);
        String to = call.get(o[1]);
        return (from == null || v != null && v.compareTo(from) >= 0)
                && (to == null || v != null && v.substring(0, Math.min(v.length(), to.length())).compareTo(to) <= 0);
    }

    /**
     * Option coupon=P:COLL:F of pay: when the request's field P is given, the token user's COLL record of that id
     * (status "0", else refused) has its field F taken off the amount due (not below 0; kept as codePrice), then the
     * order is paid as without it; the coupon gets status "1" and the order's id (orderId) once the payment is not refused.
     */
    private static JsonObject coupon(Route route, Call call, JsonObject order) {
        String[] c = route.opt("coupon", "::").split(":", 3);
        if (!route.has("coupon") || call.get(c[0]) == null) {
            return pay(route, call, order, route.has("part"));
        }
        JsonObject coupon = usableCoupon(route, c, call, requireUser(call), order);
        String due = route.has("due") && order.has(route.options.get("due")) ? route.options.get("due") : route.opt("amount", "payPrice");
        String before = str(order, due);
        BigDecimal off = decimal(str(coupon, c[2])).min(decimal(before));
        order.addProperty(due, decimal(before).subtract(off).toPlainString());
        order.addProperty("codePrice", off.toPlainString());
        try {
            pay(route, call, order, route.has("part"));
        } catch (Refusal refused) {
            order.addProperty(due, before);
            order.remove("codePrice");
            throw refused;
        }
        coupon.addProperty("status", "1");
        coupon.addProperty("orderId", str(order, "id"));
        return order;
    }

    /**
     * An unpaid order carries form, the order string handed to the Alipay stand-in: its number and the amount due;
     * with wechat= asked for, also the WeChat mini program's miniapp_data, pre_order_id and wxApp.
     */
    private static void form(Route route, Call call, JsonObject order) {
        if (!route.opt("paid", "1").equals(str(order, route.opt("status", "status")))) {
            String no = str(order, "orderNo") == null ? str(order, "id") : str(order, "orderNo");
            String due = str(order, route.opt("due", route.opt("amount", "payPrice")));
            order.addProperty("form", "out_trade_no=" + no + "&total_amount=" + due);
            if (wants(route, call, "wechat")) {
                // Option wechat=param:v1|v2: the WeChat mini program's data the app opens to pay.
                JsonObject mini = new JsonObject();
                mini.addProperty("gh_id", "gh_standin");
                mini.addProperty("path", "pages/pay/index?orderId=" + str(order, "id") + "&amount=" + due);
                order.addProperty("miniapp_data", mini.toString());
                order.addProperty("pre_order_id", no);
                order.addProperty("wxApp", "wx_standin");
            }
        }
    }

    /**
     * Option draw=PRIZES:FIELD: once the order is paid, n prizes (the order's field count=) drawn at random from the
     * PRIZES records whose FIELD is the offer's id, each weighted by its field weight= (default weight, else
     * probability; equal when none has one). A weight name with {f} takes the prize's field f into it and is read from
     * the prize or else the offer, shared by the prizes with the same name (weight=rate{lv}: the offer's rate1.. per
     * level). Each drawn prize is copied (drawMap=f:g,... renames its fields, a field the prize lacks taken from the
     * order; drawSet=f:v,... gives fields values) with a new id, prizeId, orderId, userId and the offer's id under ref,
     * into the order's field drawn= (default prizes) and, with drawTo=COLLECTION, there too.
     */
    private static void draw(Route route, JsonObject order) {
        String offerId = str(order, route.opt("ref", "offerId"));
        JsonObject offer = null;
        for (JsonElement e : collection(route.opt("from", "offers"))) {
            if (offerId.equals(str(e.getAsJsonObject(), route.opt("idField", "id")))) {
                offer = e.getAsJsonObject();
            }
        }
        int n = intOf(str(order, route.opt("count", "count")), 1);
        String[] from = route.options.get("draw").split(":", 2);
        List<JsonObject> pool = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement e : collection(from[0])) {
            JsonObject prize = e.getAsJsonObject();
            if (offerId.equals(str(prize, from[1]))) {
                String w = route.opt("weight", prize.has("weight") ? "weight" : "probability");
                int a = w.indexOf('{');
                pool.add(prize);
                names.add(a < 0 ? w : w.substring(0, a) + str(prize, w.substring(a + 1, w.indexOf('}'))) + w.substring(w.indexOf('}') + 1));
            }
        }
        if (pool.isEmpty()) {
            throw new Refusal(500, "奖池为空");
        }
        double[] weights = new double[pool.size()];
        double total = 0;
        for (int i = 0; i < pool.size(); i++) {
            String v = pool.get(i).has(names.get(i)) ? str(pool.get(i), names.get(i)) : str(offer, names.get(i));
            int sharing = route.opt("weight", "").contains("{") ? Collections.frequency(names, names.get(i)) : 1;
            weights[i] = decimal(v).doubleValue() / sharing;
            total += weights[i];
        }
        JsonArray drawn = new JsonArray();
        for (int k = 0; k < n; k++) {
            double r = RANDOM.nextDouble() * (total > 0 ? total : pool.size());
            int i = 0;
            while (i < pool.size() - 1 && (r -= total > 0 ? weights[i] : 1) >= 0) {
                i++;
            }
            JsonObject item = pool.get(i).deepCopy();
            for (String pair : route.opt("drawMap", "").split(",")) {
                String[] kv = pair.split(":", 2);
                JsonObject source = pool.get(i).has(kv[0]) ? pool.get(i) : order;
                if (kv.length == 2 && source.has(kv[0])) {
                    item.add(kv[1], source.get(kv[0]));
                }
            }
            applyDefaults(route.opt("drawSet", ""), item);
            item.addProperty("prizeId", str(pool.get(i), "id"));
            item.addProperty("id", newId());
            item.addProperty("orderId", str(order, "id"));
            item.addProperty("userId", str(order, "userId"));
            item.addProperty(route.opt("ref", "offerId"), offerId);
            item.addProperty("createTime", now());
            drawn.add(item);
            if (route.has("drawTo")) {
                collection(route.options.get("drawTo")).add(item);
            }
        }
        order.add(route.opt("drawn", "prizes"), drawn);
    }

    /** Option balance= (or wechat=) param:v1|v2: the request's param has one of these values. */
    private static boolean wants(Route route, Call call, String option) {
        if (!route.has(option)) {
            return false;
        }
        String[] kv = route.options.get(option).split(":", 2);
        return Arrays.asList(kv[1].split("\\|")).contains(String.valueOf(call.get(kv[0])));
    }

    private static void paid(Route route, JsonObject order) {
        if (route == null) {
            order.addProperty("status", "1");
        } else {
            order.addProperty(route.opt("status", "status"), route.opt("paid", "1"));
        }
        order.addProperty("payTime", now());
        if (route != null && route.has("keyOut")) {
            takeKey(route, order); // a key paid for is the order's from its payment on
        }
        if (route != null && route.has("draw")) {
            draw(route, order);
        }
        if (route != null && route.has("earn")) {
            earn(route, order);
        }
        if (route != null && route.has("bump")) {
            String[] b = route.options.get("bump").split(":", 3); // a sale paid counts on its listing (sold)
            addCount(b[1], "id", String.valueOf(str(order, b[0])), b[2], 1);
        }
        if (route != null && route.has("moves")) {
            // Option moves=F:COLL>f:v,...: the COLL records whose id is one of the order's field F (a,b,...) get f = v (a pick-up's prizes)
            String[] m = route.options.get("moves").split("[:>]", 3);
            List<String> ids = Arrays.asList(String.valueOf(str(order, m[0])).split(","));
            for (JsonElement e : collection(m[1])) {
                if (ids.contains(str(e.getAsJsonObject(), "id"))) {
                    applyDefaults(m[2], e.getAsJsonObject());
                }
            }
        }
    }

    /**
     * Option earn=BILL:F:FEE (order/pay: once paid; set: once changed): the record's seller (field sellerId) gets its
     * field F less the fee FEE of it (a rate, or COLL:f:G: field G of the COLL record whose field f is the record's f),
     * rounded half-up to 2 places, on its pending balance (pendingBalance), as its wallet bill of type BILL (cdFlag D);
     * with >G the share is kept on the record as its field G.
     */
    private static void earn(Route route, JsonObject order) {
        String[] e = route.options.get("earn").split(":", 3);
        String[] kept = e[2].split(">", 2);
        String[] fee = kept[0].split(":", 3);
        String rate = fee.length == 1 ? fee[0] : null;
        for (JsonElement r : fee.length == 3 ? collection(fee[0]) : new JsonArray()) {
            rate = rate == null && String.valueOf(str(order, fee[1])).equals(str(r.getAsJsonObject(), fee[1])) ? str(r.getAsJsonObject(), fee[2]) : rate;
        }
        BigDecimal share = decimal(str(order, e[1])).multiply(BigDecimal.ONE.subtract(decimal(rate))).setScale(2, RoundingMode.HALF_UP);
        if (kept.length == 2) {
            order.addProperty(kept[1], share.toPlainString());
        }
        for (JsonElement u : collection("users")) {
            JsonObject seller = u.getAsJsonObject();
            if (str(seller, "id").equals(str(order, "sellerId"))) {
                seller.addProperty("pendingBalance", decimal(str(seller, "pendingBalance")).add(share).toPlainString());
                Route kind = new Route();
                kind.collection = e[0];
                bill(kind, seller, order, "D", share);
            }
        }
    }

    /**
     * Option steps=FIELD:v1>v2>...: the record found is answered as it is, then its FIELD moves on to the next value
     * (the server's own work done step by step, one step a look-up; the last value stays).
     */
    private static JsonObject steps(Route route, JsonObject record) {
        if (!route.has("steps") || record == null) {
            return record;
        }
        robot(route, record, null);
        String[] s = route.options.get("steps").split(":", 2);
        String[] only = route.opt("stepIf", ":").split(":", 3);
        String seen = str(record, only[0]);
        if (route.has("stepIf") && (only.length < 3 || only[2].equals(str(record, s[0])))
                && !(only[1].equals("*") ? seen != null && !seen.isEmpty() : only[1].equals(seen))) {
            return record; // Option stepIf=f:v: only a record whose field f is v (*: any, not empty) moves on; f:v:FROM: only from FROM.
        }
        List<String> steps = Arrays.asList(s[1].split(">"));
        int at = steps.indexOf(str(record, s[0]));
        JsonObject answer = record.deepCopy();
        if (at >= 0 && at < steps.size() - 1) {
            record.addProperty(s[0], steps.get(at + 1));
            robot(route, record, steps.get(at + 1));
        }
        return answer;
    }

    /**
     * Option robot=OFFER:BOUGHT of steps=: the server's robot on Steam (SteamStandIn). A record without classId gets the
     * item the robot sends (Steam's first robotItems); moving to OFFER, the robot's trade offer of it (tradeOfferId); to
     * BOUGHT, the robot buys the record's item listed (assetId): the Steam wallet gets the listing's price; a record with
     * no game to buy (no gameId) is then done (gameStatus 20).
     */
    private static void robot(Route route, JsonObject record, String to) {
        if (!route.has("robot")) {
            return;
        }
        String[] r = route.opt("robot", ":").split(":", 2);
        if (!record.has("classId")) {
            JsonObject item = SteamStandIn.record().getAsJsonArray("robotItems").get(0).getAsJsonObject();
            record.addProperty("appId", item.get("appid").getAsString());
            record.addProperty("contextId", item.get("contextid").getAsString());
            record.addProperty("classId", item.get("classid").getAsString());
            record.addProperty("itemName", item.get("name").getAsString());
        } else if (r[0].equals(to)) {
            record.addProperty("tradeOfferId", SteamStandIn.robotOffer(str(record, "classId")));
        } else if (r[1].equals(to)) {
            SteamStandIn.robotBuys(str(record, "assetId"));
            if (!record.has("gameId")) {
                record.addProperty("gameStatus", "20");
            }
        }
    }

    /** The order or pay route (or one with option paid=) of a collection (it names the status field), or null. */
    private static Route orderRoute(String collection) {
        for (Route r : routes) {
            if (r.collection.equals(collection) && (r.kind.equals("order") || r.kind.equals("pay") || r.has("paid"))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Redeem on a saved Steam account: the server signs in with the session it keeps for the token user's COLL record
     * whose FIELD is the request's PARAM (saved=COLL:FIELD:PARAM); a password given is a Steam sign-in and is refused
     * (refused=), as is an account not saved. Then the record of the request's id gets the set= fields, the request (less
     * its password) is kept in log= and the answer is {code "200", msg 登录成功}.
     */
    private static JsonElement redeem(Route route, Call call) {
        JsonObject user = requireUser(call);
        String[] saved = route.opt("saved", "::").split(":", 3);
        boolean known = false;
        for (JsonElement e : collection(saved[0])) {
            JsonObject r = e.getAsJsonObject();
            known |= str(user, "id").equals(str(r, "userId")) && String.valueOf(call.get(saved[2])).equals(str(r, saved[1]));
        }
        if (call.get("password") != null || !known) {
            throw new Refusal(500, route.opt("refused", "Steam账号登录失败,请稍后再试"));
        }
        JsonObject record = get(route, call);
        applyDefaults(route, record);
        record.addProperty("updateTime", now());
        call.params.remove("password");
        if (route.has("log")) {
            JsonObject log = new JsonObject();
            call.params.forEach(log::addProperty);
            log.addProperty("id", newId());
            log.addProperty("userId", str(user, "id"));
            log.addProperty("createTime", now());
            collection(route.options.get("log")).add(log);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("msg", "登录成功");
        return answer;
    }

    /**
     * The app's report of a key it redeemed on Steam itself: the request's id= field (the record's id, scrambled as the
     * app sends it: "tt" put in at 3, "pq" at 6, "20" appended) and its field signature (Steam's answer), both
     * encrypted as the app's AESUtils.encryptData with secret=KEY. The record gets status= done= when the answer's
     * success is 1, else failed=, and keeps the answer's purchase_result_details as redeemResult. Option
     * joined=P:SEP: the three come in field P (encrypted whole) as scrambled order id, SEP, record id, SEP, answer; the
     * record of that id must have the order id in its field orderId.
     */
    private static JsonElement keyDone(Route route, Call call) {
        String idParam = route.opt("id", "id");
        String[] joined = route.opt("joined", ":").split(":", 2);
        String[] parts = route.has("joined") ? decrypt(route, call.get(joined[0])).split(java.util.regex.Pattern.quote(joined[1]), 3)
                : new String[] {decrypt(route, call.get(idParam)), null, decrypt(route, call.get("signature"))};
        if (parts.length < 3 || parts[0].length() < 10) {
            throw new Refusal(500, route.opt("missing", "记录不存在"));
        }
        String id = new StringBuilder(parts[0].substring(0, parts[0].length() - 2)).delete(6, 8).delete(3, 5).toString();
        String answer = parts[2];
        call.params.put(idParam, route.has("joined") ? parts[1] : id);
        JsonObject record = get(route, call);
        if (route.has("joined") && !id.equals(str(record, "orderId"))) {
            throw new Refusal(500, route.opt("missing", "记录不存在"));
        }
        java.util.regex.Matcher success = java.util.regex.Pattern.compile("\"success\"\\s*:\\s*(\\d+)").matcher(answer);
        record.addProperty(route.opt("status", "status"), success.find() && success.group(1).equals("1") ? route.opt("done", "1") : route.opt("failed", "0"));
        java.util.regex.Matcher details = java.util.regex.Pattern.compile("\"purchase_result_details\"\\s*:\\s*(\\d+)").matcher(answer);
        if (details.find()) {
            record.addProperty("redeemResult", details.group(1));
        }
        record.addProperty("updateTime", now());
        return null;
    }

    /** A field encrypted as the app's AESUtils.encryptData does (Base64, line breaks allowed) with option secret=KEY. */
    private static String decrypt(Route route, String field) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, route.opt("secret", "")).doFinal(Base64.getMimeDecoder().decode(String.valueOf(field))),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Refusal(500, "签名错误");
        }
    }

    /** Withdrawal: the amount is recorded in the collection and debited from the balance; refused when short. */
    private static JsonObject withdraw(Route route, Call call) {
        JsonObject user = requireUser(call);
        BigDecimal amount = decimal(call.get(route.opt("amount", "amount"), "amount", "money"));
        BigDecimal balance = decimal(str(user, "balance"));
        if (amount.signum() <= 0) {
            throw new Refusal(500, "提现金额错误");
        }
        if (balance.compareTo(amount) < 0) {
            throw new Refusal(500, "余额不足");
        }
        user.addProperty("balance", balance.subtract(amount).toPlainString());
        JsonObject cashout = add(route, call);
        String[] rate = route.opt("rate", ":>").split("[:>]", 3);
        for (JsonElement e : route.has("rate") ? collection(rate[0]) : new JsonArray()) {
            // Option rate=COLL:F>G: the record's field G is the amount times field F of COLL's first record (a fee rate).
            cashout.addProperty(rate[2], amount.multiply(decimal(str(e.getAsJsonObject(), rate[1]))).setScale(2, RoundingMode.HALF_UP).toPlainString());
            break;
        }
        bill(route, user, cashout, "C", amount);
        return cashout;
    }

    /**
     * Option claimed=COLL:F>G of list: a record the token user holds (one of the user's COLL records has its id in
     * field F, e.g. a claimed coupon) is answered with field G false.
     */
    private static JsonObject claimed(Route route, Call call, JsonObject r) {
        String[] c = route.opt("claimed", "::").split("[:>]", 3);
        if (route.has("claimed") && call.user != null && holds(c[0], call.user, c[1], String.valueOf(str(r, "id")))) {
            JsonObject copy = r.deepCopy();
            copy.addProperty(c[2], false);
            return copy;
        }
        return r;
    }

    /**
     * Option likes=COLL:REF>N:S,... of list and get: a record answered counts in field N, besides its own number, the COLL
     * records (toggles) whose field REF is its id, and has field S "1" when one of them is the token user's.
     */
    private static JsonObject likes(Route route, Call call, JsonObject r) {
        if (!route.has("likes") || r == null) {
            return r;
        }
        JsonObject copy = r.deepCopy();
        for (String one : route.options.get("likes").split(",")) {
            String[] l = one.split("[:>]", 4);
            int n = 0;
            for (JsonElement e : collection(l[0])) {
                if (String.valueOf(str(r, "id")).equals(str(e.getAsJsonObject(), l[1]))) {
                    n++;
                    if (call.user != null && str(call.user, "id").equals(str(e.getAsJsonObject(), "userId"))) {
                        copy.addProperty(l[3], "1");
                    }
                }
            }
            copy.addProperty(l[2], intOf(str(r, l[2]), 0) + n);
        }
        return copy;
    }

    /**
     * Option with=COLL:REF:f>g,... of list and get: a record answered takes in its field g the field f of the first COLL record
     * whose field REF is its id (e.g. a box order's item, as it is now).
     */
    private static JsonObject with(Route route, JsonObject r) {
        String[] w = route.opt("with", "::").split(":", 3);
        for (JsonElement e : route.has("with") && r != null ? collection(w[0]) : new JsonArray()) {
            if (String.valueOf(str(r, "id")).equals(str(e.getAsJsonObject(), w[1]))) {
                JsonObject copy = r.deepCopy();
                for (String pair : w[2].split(",")) {
                    String[] fg = pair.split(">", 2);
                    if (e.getAsJsonObject().has(fg[0])) {
                        copy.add(fg[1], e.getAsJsonObject().get(fg[0]));
                    }
                }
                return copy;
            }
        }
        return r;
    }

    /**
     * Option parts=COLL:REF>G[:f:V>g:W[:R]] of list: a record answered takes in its field G the COLL records whose field REF is
     * its id, as they are now (none: its own G kept); f:V>g:W: asked for f = V, only a record with a part whose g is one
     * of W (a|b) is answered (an order with a key left waiting); else null; R: a record with a part not at W has R "0"
     * (a box with a prize handled can no longer be recycled).
     */
    private static JsonObject parts(Route route, Call call, JsonObject r) {
        if (!route.has("parts")) {
            return r;
        }
        String[] p = route.options.get("parts").split("[:>]", 8);
        JsonArray now = new JsonArray();
        for (JsonElement e : collection(p[0])) {
            if (String.valueOf(str(r, "id")).equals(str(e.getAsJsonObject(), p[1]))) {
                now.add(e);
            }
        }
        JsonObject copy = r.deepCopy();
        if (now.size() > 0) {
            copy.add(p[2], now);
        }
        boolean left = p.length < 7 || !p[4].equals(call.get(p[3])), all = true;
        for (JsonElement e : copy.has(p[2]) && copy.get(p[2]).isJsonArray() ? copy.getAsJsonArray(p[2]) : new JsonArray()) {
            boolean at = Arrays.asList(p[6].split("\\|")).contains(str(e.getAsJsonObject(), p[5]));
            left |= at;
            all &= at;
        }
        if (p.length > 7 && !all) {
            copy.addProperty(p[7], "0");
        }
        return left ? copy : null;
    }

    /** Whether one of the user's COLL records has this id in its field F (a coupon the user has claimed). */
    private static boolean holds(String coll, JsonObject user, String field, String id) {
        for (JsonElement e : collection(coll)) {
            JsonObject r = e.getAsJsonObject();
            if (id.equals(str(r, field)) && str(user, "id").equals(str(r, "userId"))) {
                return true;
            }
        }
        return false;
    }

    /** Coupon claim: copies the coupon (by id param) into the user's coupons, once per user, less the claim lists' promoPrice. */
    private static JsonObject claim(Route route, Call call) {
        JsonObject user = requireUser(call);
        JsonObject coupon = get(route, call);
        String into = route.opt("into", "userCoupons");
        String couponId = str(coupon, "id");
        if (holds(into, user, "couponId", couponId)) {
            throw new Refusal(500, "已领取过该优惠券");
        }
        JsonObject mine = coupon.deepCopy();
        mine.remove("promoPrice");
        mine.addProperty("couponId", couponId);
        mine.addProperty("id", newId());
        mine.addProperty("userId", str(user, "id"));
        mine.addProperty("status", "0");
        mine.addProperty("createTime", now());
        collection(into).add(mine);
        return mine;
    }

    /** Like/follow: the user's record for the key params is removed if there, else added; answers the new state. */
    private static JsonElement toggle(Route route, Call call) {
        JsonObject user = requireUser(call);
        String[] keys = route.opt("key", "id").split(",");
        JsonArray all = collection(route.collection);
        for (Iterator<JsonElement> it = all.iterator(); it.hasNext(); ) {
            JsonObject r = it.next().getAsJsonObject();
            boolean mine = str(user, "id").equals(str(r, "userId"));
            boolean same = true;
            for (String k : keys) {
                same &= String.valueOf(call.get(k)).equals(str(r, field(route, k)));
            }
            if (mine && same) {
                it.remove();
                return toggled(route, false);
            }
        }
        JsonObject r = new JsonObject();
        for (String k : keys) {
            r.addProperty(field(route, k), call.get(k));
        }
        r.addProperty("id", newId());
        r.addProperty("userId", str(user, "id"));
        r.addProperty("createTime", now());
        all.add(r);
        return toggled(route, true);
    }

    /** The new state: true/false, or with option as=FIELD an object with that field "1"/"0". */
    private static JsonElement toggled(Route route, boolean on) {
        if (!route.has("as")) {
            return new JsonPrimitive(on);
        }
        JsonObject o = new JsonObject();
        o.addProperty(route.options.get("as"), on ? "1" : "0");
        return o;
    }

    /**
     * Version check: the newest stored version record (filtered like a get; by its versionCode)
     * when its number is above the one sent (option sent, the request param); else no result.
     */
    private static JsonElement version(Route route, Call call) {
        JsonObject stored = null;
        for (JsonObject r : filter(route, call)) {
            if (stored == null || compareVersions(str(r, "versionCode"), str(stored, "versionCode")) > 0) {
                stored = r;
            }
        }
        if (stored == null) {
            return null;
        }
        String sent = call.get(route.opt("sent", "versionCode"));
        String have = str(stored, "versionCode");
        if (sent != null && compareVersions(have, sent) <= 0) {
            return null;
        }
        return pick(stored, route);
    }

    /**
     * Upload: the file part of a multipart request is kept (its bytes, name, Content-Type) as a record of the
     * collection {id, name, type, url, userId, createTime}; answers its url, where GET /files/{id}/{name} serves it.
     */
    private static JsonElement upload(Route route, Call call) {
        int b = String.valueOf(call.type).indexOf("boundary=");
        if (b < 0 || call.raw == null) {
            throw new Refusal(500, "上传失败");
        }
        okio.ByteString all = okio.ByteString.of(call.raw);
        okio.ByteString delimiter = okio.ByteString.encodeUtf8("--" + call.type.substring(b + 9).replace("\"", ""));
        for (int at = all.indexOf(delimiter); at >= 0; ) {
            int next = all.indexOf(delimiter, at + delimiter.size());
            if (next < 0) {
                break;
            }
            okio.ByteString part = all.substring(at + delimiter.size() + 2, next - 2);
            int end = part.indexOf(okio.ByteString.encodeUtf8("\r\n\r\n"));
            String head = part.substring(0, Math.max(end, 0)).utf8();
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)Content-Type: *([^\r\n]+)").matcher(head);
            if (end >= 0 && name.find()) {
                JsonObject record = new JsonObject();
                String id = newId();
                record.addProperty("id", id);
                record.addProperty("name", name.group(1).replaceAll("[^\\w.-]", "_"));
                record.addProperty("type", type.find() ? type.group(1).trim() : "application/octet-stream");
                record.addProperty("url", System.getProperty("fentavio.server", "http://localhost:18089") + "/files/" + id + "/"
                        + str(record, "name"));
                record.addProperty("userId", call.user == null ? null : str(call.user, "id"));
                record.addProperty("createTime", now());
                files.put(id, part.substring(end + 4).toByteArray());
                collection(route.collection).add(record);
                return new JsonPrimitive(str(record, "url"));
            }
            at = next;
        }
        throw new Refusal(500, "上传失败");
    }

    /**
     * Option group=F:N:M of list: one record per value of field F, a copy of that group's record with the highest field
     * M, its field N the number of records in the group; join=COLL>G: its field G gets the COLL record whose id is F.
     */
    private static List<JsonObject> group(Route route, List<JsonObject> found) {
        String[] g = route.options.get("group").split(":", 3);
        String[] join = route.opt("join", ">").split(">", 2);
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject r : found) {
            JsonObject top = groups.get(str(r, g[0]));
            int n = top == null ? 1 : top.get(g[1]).getAsInt() + 1;
            if (top == null || compareValues(str(r, g[2]), str(top, g[2])) > 0) {
                top = r.deepCopy();
                groups.put(str(r, g[0]), top);
            }
            top.addProperty(g[1], n);
            for (JsonElement e : route.has("join") ? collection(join[0]) : new JsonArray()) {
                if (String.valueOf(str(r, g[0])).equals(str(e.getAsJsonObject(), "id"))) {
                    top.add(join[1], e);
                }
            }
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * Options key=COLL:REF:F>G and keyed=S:FROM>TO of get: a record read whose field S is FROM (an order paid) gets in its
     * field G the first key (one a line) listed in field F of the COLL record whose field REF is the record's REF, which
     * lists it no more, and S becomes TO; none listed: unchanged; one it took at its payment: S becomes TO. (An order made
     * with key= copies no offer's F.)
     */
    private static JsonObject handOut(Route route, JsonObject order) {
        String[] s = route.opt("keyed", "::").split("[:>]", 3);
        if (route.has("keyed") && order != null && s[1].equals(str(order, s[0]))
                && (order.has(route.opt("key", ":::").split("[:>]", 4)[3]) || takeKey(route, order))) {
            order.addProperty(s[0], s[2]);
        }
        return order;
    }

    /**
     * Option key= (see handOut): the order takes the first key listed for its REF; false when none is listed. Option
     * keyOut=COLL:F>S:V[>D]: the COLL record whose field F is that key and whose REF is the order's gets S = V; >D: the
     * order's field D gets a copy of it (the sold key's detail). Of order/pay: the key is taken once the order is paid.
     */
    private static boolean takeKey(Route route, JsonObject order) {
        String[] k = route.opt("key", ":::").split("[:>]", 4);
        for (JsonElement e : collection(k[0])) {
            String[] keys = String.valueOf(str(e.getAsJsonObject(), k[2])).split("\\n", 2);
            if (e.getAsJsonObject().has(k[2]) && !keys[0].isEmpty() && String.valueOf(str(order, k[1])).equals(str(e.getAsJsonObject(), k[1]))) {
                order.addProperty(k[3], keys[0]);
                e.getAsJsonObject().addProperty(k[2], keys.length > 1 ? keys[1] : "");
                String[] o = route.opt("keyOut", ":::").split("[:>]", 5);
                for (JsonElement r : route.has("keyOut") ? collection(o[0]) : new JsonArray()) {
                    if (keys[0].equals(str(r.getAsJsonObject(), o[1])) && String.valueOf(str(order, k[1])).equals(str(r.getAsJsonObject(), k[1]))) {
                        r.getAsJsonObject().addProperty(o[2], o[3]);
                        if (o.length > 4) {
                            order.add(o[4], r.deepCopy());
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** Option app=P: request field P holding a Steam store link (.../app/ID/...) or an app id matches the records' appId. */
    private static void appId(Route route, Call call) {
        java.util.regex.Matcher app = java.util.regex.Pattern.compile("^(\\d+)$|/app/(\\d+)").matcher(String.valueOf(call.get(route.opt("app", ""))));
        if (route.has("app") && app.find()) {
            call.params.remove(route.options.get("app"));
            call.params.put("appId", app.group(1) != null ? app.group(1) : app.group(2));
        }
    }

    // ---- records ----

    /** The records of the route's collection that match the request: own ones only if so, and the filters. */
    private static List<JsonObject> filter(Route route, Call call) {
        List<JsonObject> out = new ArrayList<>();
        appId(route, call);
        boolean lookup = Arrays.asList("list", "get", "count", "version").contains(route.kind);
        String idParam = lookup ? route.options.get("id") : route.opt("id", "id");
        for (JsonObject r : records(route, call.user, route.has("own"))) {
            boolean ok = true;
            for (Map.Entry<String, String> p : call.params.entrySet()) {
                String name = p.getKey();
                if (PAGING.contains(name) || p.getValue().isEmpty() || route.opt("ignore", "").contains(name)
                        || (!lookup && !name.equals(idParam))
                        || (route.kind.equals("version") && name.equals(route.opt("sent", "versionCode")))) {
                    continue;
                }
                String f = name.equals(idParam) ? route.opt("idField", "id") : field(route, name);
                if (r.has(f) && !r.get(f).isJsonNull() && !r.get(f).isJsonArray() && !r.get(f).isJsonObject()) {
                    String v = r.get(f).getAsString();
                    ok &= Arrays.asList(route.opt("like", "").split(",")).contains(name)
                            ? v.toLowerCase(Locale.ROOT).contains(p.getValue().toLowerCase(Locale.ROOT))
                            : Arrays.asList(route.opt("in", "").split(",")).contains(name)
                            ? Arrays.asList(p.getValue().split(",")).contains(v)
                            : p.getValue().equals(v);
                } else if (name.equals(idParam)) {
                    ok = false;
                }
            }
            if (route.has("where")) {
                for (String cond : route.options.get("where").split(",")) {
                    String[] kv = cond.split(":", 2);
                    ok &= Arrays.asList(kv[1].split("\\|")).contains(str(r, kv[0])); // v1|v2: any of them
                }
            }
            ok &= linked(route, call, r);
            if (ok) {
                out.add(r);
            }
        }
        return out;
    }

    // ---- mall order and room lists, zero-purchase tasks (options not=, via=, done=, addTo=) ----

    /** Options not=f:v,... (only records whose field f is not v) and via=COLL:F (only records whose id is field F of one of the token user's COLL records). */
    private static boolean linked(Route route, Call call, JsonObject r) {
        boolean ok = true;
        for (String cond : route.has("not") ? route.options.get("not").split(",") : new String[0]) {
            String[] kv = cond.split(":", 2);
            ok &= !kv[1].equals(str(r, kv[0]));
        }
        if (route.has("via")) {
            String[] v = route.options.get("via").split(":", 2);
            boolean found = false;
            for (JsonElement e : collection(v[0])) {
                found |= call.user != null && str(call.user, "id").equals(str(e.getAsJsonObject(), "userId"))
                        && String.valueOf(str(r, "id")).equals(str(e.getAsJsonObject(), v[1]));
            }
            ok &= found;
        }
        return ok;
    }

    /**
     * Option done=FROM>TO (list): first the token user's records at status FROM whose task is done get status TO: type
     * SSR (the daily sign-in) once started (updateTime) today, type appWish once its appId is on the Steam wishlist.
     */
    private static void done(Route route, Call call) {
        if (!route.has("done") || call.user == null) {
            return;
        }
        String[] s = route.options.get("done").split(">", 2);
        for (JsonObject t : records(route, call.user, true)) {
            boolean done = "SSR".equals(str(t, "type")) && String.valueOf(str(t, "updateTime")).startsWith(now().substring(0, 10));
            for (JsonElement app : "appWish".equals(str(t, "type")) ? SteamStandIn.record().getAsJsonObject("account").getAsJsonArray("wishlist") : new JsonArray()) {
                done |= app.getAsString().equals(str(t, "appId"));
            }
            if (done && s[0].equals(str(t, "status"))) {
                t.addProperty("status", s[1]);
            }
        }
    }

    /**
     * Option addTo=COLL:KEY:F (set): the record's field F is added to field F of the token user's COLL record with the
     * record's KEY (none: a new one, named by the user's nickName and avatar).
     */
    private static void addTo(Route route, Call call, JsonObject record) {
        if (!route.has("addTo")) {
            return;
        }
        String[] a = route.options.get("addTo").split(":", 3);
        JsonObject to = null;
        for (JsonElement e : collection(a[0])) {
            JsonObject r = e.getAsJsonObject();
            to = str(requireUser(call), "id").equals(str(r, "userId")) && String.valueOf(str(record, a[1])).equals(str(r, a[1])) ? r : to;
        }
        if (to == null) {
            to = new JsonObject();
            to.addProperty("id", newId());
            to.addProperty("userId", str(call.user, "id"));
            to.addProperty(a[1], str(record, a[1]));
            to.addProperty("name", str(call.user, "nickName"));
            to.addProperty("ava", str(call.user, "avatar"));
            collection(a[0]).add(to);
        }
        to.addProperty(a[2], decimal(str(to, a[2])).add(decimal(str(record, a[2]))).toPlainString());
    }

    // ---- a draw's tasks copied for each user (option upsert of list) ----

    /** Option upsert (list, with own): none of the token user's records matching, each matching record with no userId is copied as theirs. */
    private static void copies(Route route, Call call) {
        if (!route.has("upsert") || !filter(route, call).isEmpty()) {
            return;
        }
        Route any = new Route();
        any.kind = route.kind;
        any.collection = route.collection;
        any.options.putAll(route.options);
        any.options.remove("own");
        for (JsonObject template : filter(any, call)) {
            if (!template.has("userId")) {
                JsonObject mine = template.deepCopy();
                mine.addProperty("id", newId());
                mine.addProperty("userId", str(requireUser(call), "id"));
                collection(route.collection).add(mine);
            }
        }
    }

    private static List<JsonObject> records(Route route, JsonObject user, boolean own) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = new JsonArray();
        all.addAll(collection(route.collection));
        if (route.has("also")) {
            // Option also=COLL,...: these collections' records are searched too, after the collection's own.
            for (String other : route.options.get("also").split(",")) {
                all.addAll(collection(other));
            }
        }
        for (JsonElement e : all) {
            JsonObject r = e.getAsJsonObject();
            if (!own || (user != null && str(user, "id").equals(str(r, "userId")))) {
                out.add(r);
            }
        }
        String[] sold = route.opt("sold", ":").split(":", 2);
        for (JsonElement e : route.has("sold") && user != null ? collection(sold[0]) : new JsonArray()) {
            // Option sold=COLL:F: COLL's records whose field F is the token user's id come too (the sales of the user's listings).
            if (str(user, "id").equals(str(e.getAsJsonObject(), sold[1]))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The record field a request param names: option map=param:field,... renames, else the same name. */
    private static String field(Route route, String param) {
        if (route.has("map")) {
            for (String pair : route.options.get("map").split(",")) {
                String[] kv = pair.split(":", 2);
                if (kv[0].equals(param)) {
                    return kv[1];
                }
            }
        }
        return param;
    }

    /** Option set=field:value,... gives fields their value (e.g. a new order's status). */
    private static void applyDefaults(Route route, JsonObject record) {
        applyDefaults(route.opt("set", ""), record);
    }

    /** Fields given as field:value,... (options set=, drawSet=, splitSet=) get their value. */
    private static void applyDefaults(String pairs, JsonObject record) {
        for (String pair : pairs.isEmpty() ? new String[0] : pairs.split(",")) {
            String[] kv = pair.split(":", 2);
            record.addProperty(kv[0], kv[1]);
        }
    }

    /** The values (lines or commas) of the request's field P. */
    private static String[] values(Call call, String p) {
        return String.valueOf(call.get(p)).trim().split("\\s*[\\n,]\\s*");
    }

    /** Option pick=field answers one field of the record instead of the record. */
    private static JsonElement pick(JsonObject record, Route route) {
        if (record == null || !route.has("pick")) {
            return record;
        }
        JsonElement v = record.get(route.options.get("pick"));
        if (v != null && route.has("whole")) {
            // Option whole: the picked amount cut down to whole units (e.g. the most yuan that can be withdrawn).
            return new JsonPrimitive(new BigDecimal(v.getAsString()).setScale(0, RoundingMode.DOWN).toPlainString());
        }
        return v == null ? JsonNull.INSTANCE : v;
    }

    private static boolean same(JsonObject a, JsonObject b, String[] fields) {
        for (String f : fields) {
            if (!String.valueOf(str(a, f)).equals(str(b, f))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject requireUser(Call call) {
        if (call.user == null) {
            throw new Refusal(401, call.token == null ? "请先登录" : "登录已失效，请重新登录");
        }
        return call.user;
    }

    private static JsonArray collection(String name) {
        return data.computeIfAbsent(name, k -> new JsonArray());
    }

    // ---- reading the request ----

    private static Call read(RecordedRequest request, HttpUrl url, Map<String, String> bound) {
        Call call = new Call();
        call.params.putAll(bound);
        if (url != null) {
            for (String name : url.queryParameterNames()) {
                // A repeated field keeps all its values, comma-separated (read by option many).
                List<String> v = url.queryParameterValues(name);
                call.params.put(name, v.contains(null) ? "" : String.join(",", v));
            }
        }
        String type = String.valueOf(request.getHeader("Content-Type"));
        call.raw = request.getBody().readByteArray();
        call.type = type;
        String body = new String(call.raw, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                if (!pair.isEmpty()) {
                    String[] kv = pair.split("=", 2);
                    call.params.merge(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "", (a, b) -> a + "," + b);
                }
            }
        } else if (type.contains("json") || body.startsWith("{") || body.startsWith("[")) {
            try {
                call.body = JsonParser.parseString(body);
            } catch (RuntimeException notJson) {
                call.body = null;
            }
        }
        call.token = request.getHeader("accessToken");
        if (call.token == null || call.token.isEmpty()) {
            call.token = call.params.get("accessToken");
        }
        if (call.token != null && !call.token.isEmpty()) {
            for (JsonElement e : collection("users")) {
                if (call.token.equals(str(e.getAsJsonObject(), "token"))) {
                    call.user = e.getAsJsonObject();
                }
            }
        } else {
            call.token = null;
        }
        return call;
    }

    private static Map<String, String> match(Route route, String method, String[] segments) {
        if (!route.method.equals("*") && !route.method.equalsIgnoreCase(method)) {
            return null;
        }
        if (route.path.length != segments.length) {
            return null;
        }
        Map<String, String> bound = new HashMap<>();
        for (int i = 0; i < segments.length; i++) {
            String p = route.path[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                bound.put(p.substring(1, p.length() - 1), decode(segments[i]));
            } else if (!p.equals(segments[i])) {
                return null;
            }
        }
        return bound;
    }

    // ---- loading ----

    private static void load() {
        if (routes != null) {
            return;
        }
        Map<String, Route> table = new LinkedHashMap<>();
        Map<String, JsonArray> seed = new LinkedHashMap<>();
        String server = System.getProperty("fentavio.server", "http://localhost:18089");
        try {
            for (File f : files("routes", ".tsv")) {
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                        continue;
                    }
                    String[] cols = line.split("\t");
                    Route r = new Route();
                    r.method = cols[0].trim();
                    r.path = split(cols[1].trim());
                    r.kind = cols[2].trim();
                    r.collection = cols.length > 3 ? cols[3].trim() : "";
                    for (int i = 4; i < cols.length; i++) {
                        String[] kv = cols[i].trim().split("=", 2);
                        r.options.put(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                    // Files are read in name order; a later line for the same METHOD and PATH replaces an earlier one.
                    table.remove(r.method + " " + cols[1].trim());
                    table.put(r.method + " " + cols[1].trim(), r);
                }
            }
            for (File f : files("seed", ".json")) {
                // "{server}" in a seed value stands for the stand-in's own address (the setting fentavio.server);
                // "{today-N}" for the date N days before today (records that the app's default date ranges must hold).
                JsonObject o = JsonParser.parseString(java.util.regex.Pattern.compile("\\{today-(\\d+)}")
                        .matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{server}", server))
                        .replaceAll(m -> java.time.LocalDate.now().minusDays(Long.parseLong(m.group(1))).toString())).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    seed.computeIfAbsent(e.getKey(), k -> new JsonArray()).addAll(e.getValue().getAsJsonArray());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in: can't read " + ROOT, e);
        }
        // Literal paths before those with {name} segments, so a fixed path wins over a pattern.
        routes = new ArrayList<>(table.values());
        routes.sort(Comparator.comparingInt(r -> String.join("/", r.path).contains("{") ? 1 : 0));
        data = seed;
        nextId = 100000;
    }

    private static File[] files(String folder, String suffix) {
        File[] found = new File(ROOT + folder).listFiles((dir, name) -> name.endsWith(suffix));
        if (found == null) {
            return new File[0];
        }
        Arrays.sort(found);
        return found;
    }

    // ---- codes checked, the picture code, made records ----

    /** Option verify: the request's mobile and SMS code are checked as login checks them; the code is used up (not stored). */
    private static void verify(Route route, Call call) {
        if (route.has("verify")) {
            String phone = call.get("mobile", "phone");
            String code = call.params.remove("code");
            if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
                throw new Refusal(500, "验证码错误");
            }
            smsCodes.remove(phone);
        }
    }

    /** Option captcha=COLL (sms): refused unless the request's captchaId and code are the id and code of a COLL record. */
    private static void captcha(Route route, Call call) {
        if (route.has("captcha")) {
            boolean found = false;
            for (JsonElement e : collection(route.options.get("captcha"))) {
                found |= String.valueOf(call.get("captchaId")).equals(str(e.getAsJsonObject(), "id"))
                        && String.valueOf(call.get("code")).equals(str(e.getAsJsonObject(), "code"));
            }
            if (!found) {
                throw new Refusal(500, "图形验证码错误");
            }
        }
    }

    /** The digits 0-9 as 3x5 blocks, row by row from the top left (bit 14). */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    /** Kind picture: a PNG of the digits of field code of the record of the request's id (none: 404). */
    private static MockResponse picture(Route route, Call call) {
        List<JsonObject> found = filter(route, call);
        String code = found.isEmpty() ? "" : String.valueOf(str(found.get(0), "code"));
        if (!code.matches("\\d+")) {
            return new MockResponse().setResponseCode(404).setBody("");
        }
        BufferedImage image = new BufferedImage(20 * code.length() + 10, 35, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            for (int b = 0; b < 15; b++) {
                if ((DIGITS[code.charAt(i) - '0'] >> (14 - b) & 1) == 1) {
                    g.fillRect(8 + 20 * i + b % 3 * 5, 5 + b / 3 * 5, 5, 5);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png.toByteArray()));
    }

    /**
     * A new record (add; get or set with upsert): random=FIELD[:PREFIX] FIELD gets PREFIX and four random digits;
     * embed=P:COLL>G G gets a copy of the COLL record whose id is the request's P; tally=P>F,... F gets the number of
     * values (lines or commas) in the request's P; stamp=[P:COLL:]F F of the record, or of the COLL record whose id is
     * the request's P, gets the record's createTime; owned=F F gets the number of the user's records, this one included.
     */
    private static void made(Route route, Call call, JsonObject record) {
        if (route.has("random")) {
            String[] r = route.options.get("random").split(":", 2);
            record.addProperty(r[0], (r.length > 1 ? r[1] : "") + String.format("%04d", RANDOM.nextInt(10000)));
        }
        if (route.has("embed")) {
            String[] e = route.options.get("embed").split("[:>]", 3);
            for (JsonElement r : collection(e[1])) {
                if (String.valueOf(call.get(e[0])).equals(str(r.getAsJsonObject(), "id"))) {
                    record.add(e[2], r.deepCopy());
                }
            }
        }
        if (route.has("tally")) {
            for (String t : route.options.get("tally").split(",")) {
                String[] pf = t.split(">", 2);
                record.addProperty(pf[1], values(call, pf[0]).length);
            }
        }
        if (route.has("stamp")) {
            String[] s = route.options.get("stamp").split(":", 3);
            if (s.length == 1) {
                record.add(s[0], record.get("createTime"));
            }
            for (JsonElement r : s.length == 1 ? new JsonArray() : collection(s[1])) {
                if (String.valueOf(call.get(s[0])).equals(str(r.getAsJsonObject(), "id"))) {
                    r.getAsJsonObject().add(s[2], record.get("createTime"));
                }
            }
        }
        // bump=P:COLL:F  the COLL record whose id is the request's P counts one more in its field F (a reply's replies)
        if (route.has("bump")) {
            String[] b = route.options.get("bump").split(":", 3);
            addCount(b[1], "id", String.valueOf(call.get(b[0])), b[2], 1);
        }
        // split=P:COLL>F:REF  each value (line or comma) of the request's P becomes a COLL record: F the value, REF the new
        // record's id, its userId and createTime, the splitSet=f:v,... fields (a listing's keys); splitWhole: P whole is one
        if (route.has("split")) {
            String[] s = route.options.get("split").split("[:>]", 4);
            for (String v : route.has("splitWhole") ? new String[] {String.valueOf(call.get(s[0]))} : values(call, s[0])) {
                JsonObject item = new JsonObject();
                item.addProperty("id", newId());
                item.addProperty(s[2], v);
                item.add(s[3], record.get("id"));
                item.add("userId", record.get("userId"));
                item.add("createTime", record.get("createTime"));
                applyDefaults(route.opt("splitSet", ""), item);
                collection(s[1]).add(item);
            }
        }
        // owned=F  F gets the number of the token user's records of the collection, this one included (a reviewer's reviews)
        if (route.has("owned") && call.user != null) {
            int owned = 1;
            for (JsonElement r : collection(route.collection)) {
                owned += str(call.user, "id").equals(str(r.getAsJsonObject(), "userId")) ? 1 : 0;
            }
            record.addProperty(route.options.get("owned"), String.valueOf(owned));
        }
        // mine=COLL:F>G,...  G gets field F of the token user's first COLL record (the Steam account the user bound)
        if (route.has("mine") && call.user != null) {
            String[] m = route.options.get("mine").split(":", 2);
            for (JsonElement r : collection(m[0])) {
                if (str(call.user, "id").equals(str(r.getAsJsonObject(), "userId"))) {
                    for (String pair : m[1].split(",")) {
                        record.add(pair.split(">", 2)[1], r.getAsJsonObject().get(pair.split(">", 2)[0]));
                    }
                    break;
                }
            }
        }
    }

    // ---- small helpers ----

    /** The COLL records whose field K is v count n more in their field F (bump=, less=). */
    private static void addCount(String coll, String k, String v, String f, int n) {
        for (JsonElement e : collection(coll)) {
            JsonObject r = e.getAsJsonObject();
            if (v.equals(str(r, k))) {
                r.addProperty(f, intOf(str(r, f), 0) + n);
            }
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    /** Option aes=KEY: the body as the app's AESUtils decrypts it (AES/ECB/PKCS5, key bytes cut or zero-padded to 16, Base64). */
    private static MockResponse aes(String key, String body) {
        try {
            return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                    .setBody(Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(body.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's AES: ECB, PKCS5 padding, the key's UTF-8 bytes cut or zero-padded to 16. */
    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return cipher;
    }

    private static String model(int code, boolean success, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        o.addProperty("timestamp", System.currentTimeMillis());
        return GSON.toJson(o);
    }

    private static String[] split(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.isEmpty() ? new String[0] : p.split("/", -1);
    }

    static String str(JsonObject r, String field) {
        JsonElement v = r == null ? null : r.get(field);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static int compareValues(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (RuntimeException notNumbers) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? intOf(x[i], 0) : 0, i < y.length ? intOf(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static BigDecimal decimal(String v) {
        try {
            return v == null ? BigDecimal.ZERO : new BigDecimal(v);
        } catch (NumberFormatException e) {
            throw new Refusal(500, "金额错误");
        }
    }

    private static int intOf(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
