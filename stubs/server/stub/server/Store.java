/*
 * The state of the stand-in server (see StubServer): the data folder's JSON files, read once, and
 * what the app sent since (users and their tokens, addresses, orders, stock, deposits, kept posts).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public final class Store {
    static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";
    static final Gson GSON = new GsonBuilder().setDateFormat(DATE).disableHtmlEscaping().create();

    /** A user of the app; anonymous ones come from SignInAnonymously. */
    public static final class User {
        public String id, signInKey, email = "", fullName = "", phoneNumber = "", referralId, referredBy = "";
        public String workplaceId = "", defaultCustomerId = "";
        public boolean anonymous, customerCreated, registrationBonus, referralBonus;
        public final Set<String> wishes = new LinkedHashSet<>();
        public final List<String> devices = new ArrayList<>();
        public final List<JsonObject> ledger = new ArrayList<>();
        public final Set<String> canceledSuggestions = new LinkedHashSet<>();
    }

    /** A sales order made at checkout. */
    public static final class Order {
        public String id, userId, workplaceId, payStatus = "";
        public JsonObject checkout, history;
        public double paidByDeposit;
        /** The rest of a split order: it waits for stock and took none. */
        public boolean awaitsStock;
    }

    public final JsonObject shop, apps;
    public final List<JsonObject> areas, places, categories, products, couriers;
    public final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    public final Map<String, JsonObject> addresses = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** productId -> workplaceId -> quantity on hand. */
    public final Map<String, Map<String, Double>> stock = new HashMap<>();
    /** What was posted to routes without their own handler, by controller. */
    final Map<String, List<JsonObject>> kept = new HashMap<>();
    final KeyPair keys;
    /**
     * One sequence for every store of the run: as a real server's, an id is never handed out twice,
     * also not by a server started again (tests start one each while the app's process, with its
     * caches per user, goes on).
     */
    private static final AtomicInteger seq = new AtomicInteger();

    public Store(File dir) throws Exception {
        shop = read(dir, "shop.json").getAsJsonObject();
        File a = new File(dir, "apps.json");
        apps = a.exists() ? read(dir, "apps.json").getAsJsonObject() : new JsonObject();
        areas = list(read(dir, "areas.json"));
        places = list(read(dir, "places.json"));
        categories = list(read(dir, "categories.json"));
        products = list(read(dir, "products.json"));
        couriers = list(read(dir, "couriers.json"));
        for (JsonObject p : products) {
            Map<String, Double> s = new HashMap<>();
            if (p.has("stock"))
                for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("stock").entrySet())
                    s.put(e.getKey(), e.getValue().getAsDouble());
            stock.put(str(p, "id"), s);
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        keys = g.generateKeyPair();
    }

    private static JsonElement read(File dir, String name) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    static List<JsonObject> list(JsonElement e) {
        List<JsonObject> l = new ArrayList<>();
        if (e != null && e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray())
                l.add(x.getAsJsonObject());
        return l;
    }

    // ---- small JSON helpers ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull())
            return 0;
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /** A copy of o without the named members. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys)
            c.remove(k);
        return c;
    }

    static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l)
            if (str(o, key).equalsIgnoreCase(value))
                return o;
        return null;
    }

    // ---- ids, dates ----

    String newId(String prefix) {
        return prefix + String.format("%06d", seq.incrementAndGet());
    }

    static String fmt(Date d) {
        return new SimpleDateFormat(DATE).format(d);
    }

    /** Reads the app's dates leniently: with or without time, '-' or '/', a zone suffix ignored. */
    static Date parse(String s) {
        if (s == null || s.isEmpty())
            return null;
        s = s.replace('/', '-').replace(' ', 'T');
        for (String f : new String[]{DATE, "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"})
            try {
                return new SimpleDateFormat(f).parse(s);
            } catch (ParseException ignored) {
                // try the next form
            }
        return null;
    }

    static Date parse(JsonElement e) {
        return e == null || e.isJsonNull() ? null : parse(e.getAsString());
    }

    static int minutes(String hhmm) {
        if (hhmm == null || !hhmm.contains(":"))
            return 0;
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    // ---- users ----

    User userByToken(String header) {
        if (header == null)
            return null;
        String t = header.replaceFirst("(?i)^Bearer\\s+", "").trim();
        return t.isEmpty() ? null : tokens.get(t);
    }

    User newUser(boolean anonymous) {
        User u = new User();
        u.id = newId("U");
        u.anonymous = anonymous;
        u.referralId = Long.toString(Math.floorMod((long) (u.id + "r").hashCode() * 7919, 2116316160L) + 60466176L, 36).toUpperCase();
        users.put(u.id, u);
        return u;
    }

    String issueToken(User u) {
        String t = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** The device id the app sent in 8-character pieces of Base64 RSA text; kept as sent if it does not decrypt. */
    String deviceId(JsonArray chunks) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : chunks)
            b.append(e.getAsString());
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(c.doFinal(Base64.getDecoder().decode(b.toString().replaceAll("\\s", ""))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return b.toString();
        }
    }

    public JsonObject userData(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("fullName", u.fullName);
        o.addProperty("email", u.email);
        o.addProperty("phoneNumber", u.phoneNumber);
        o.addProperty("profileImage", "");
        o.addProperty("publicKey", publicKey());
        return o;
    }

    // ---- places, areas, workplaces ----

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double x = (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = lat2 - lat1;
        return Math.sqrt(x * x + y * y);
    }

    static JsonObject nearest(List<JsonObject> l, double lat, double lng, String latKey, String lngKey) {
        JsonObject best = null;
        double d = Double.MAX_VALUE;
        for (JsonObject o : l) {
            double x = distance(lat, lng, num(o, latKey), num(o, lngKey));
            if (x < d) {
                d = x;
                best = o;
            }
        }
        return best;
    }

    public JsonObject areaNear(double lat, double lng) {
        return nearest(areas, lat, lng, "latitude", "longitude");
    }

    /** The workplace serving a customer (address) id, else the user's own default address or location. */
    public String workplaceOf(User u, String customerId) {
        JsonObject a = customerId == null ? null : addresses.get(customerId);
        if (a == null && u != null)
            a = addresses.get(u.defaultCustomerId);
        if (a != null && !str(a, "custWorkplaceId").isEmpty())
            return str(a, "custWorkplaceId");
        return u == null ? "" : u.workplaceId;
    }

    JsonObject areaOfWorkplace(String workplaceId) {
        JsonObject a = find(areas, "workplaceId", workplaceId);
        return a != null ? a : areas.isEmpty() ? new JsonObject() : areas.get(0);
    }

    /** The area of a user's default address, else of its workplace. */
    JsonObject areaOf(User u, String customerId) {
        JsonObject addr = customerId == null ? null : addresses.get(customerId);
        if (addr == null && u != null)
            addr = addresses.get(u.defaultCustomerId);
        JsonObject a = addr == null ? null : find(areas, "id", str(addr, "custAreaId"));
        return a != null ? a : areaOfWorkplace(workplaceOf(u, customerId));
    }

    List<JsonObject> addressesOf(User u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : addresses.values())
            if (str(a, "owner").equals(u.id) && a.get("active").getAsBoolean())
                l.add(without(a, "owner", "active"));
        return l;
    }

    // ---- catalogue ----

    public JsonObject product(String id) {
        return find(products, "id", id);
    }

    static boolean active(JsonObject p) {
        return !p.has("active") || p.get("active").getAsBoolean();
    }

    public double stockOf(String productId, String workplaceId) {
        Double s = stock.getOrDefault(productId, Map.of()).get(workplaceId);
        return s == null ? 0 : s;
    }

    /** Whether the workplace sells the product at all (it has a stock entry there). */
    boolean carried(JsonObject p, String workplaceId) {
        return active(p) && stock.getOrDefault(str(p, "id"), Map.of()).containsKey(workplaceId);
    }

    /** The active promo with this price id (or promo id), when today is inside its dates. */
    JsonObject promo(String id) {
        if (id == null || id.isEmpty() || !shop.has("promos"))
            return null;
        Date now = new Date();
        for (JsonObject p : list(shop.get("promos")))
            if ((str(p, "promoPriceId").equals(id) || str(p, "promoId").equals(id))
                    && !now.before(parse(str(p, "startDate"))) && !now.after(parse(str(p, "endDate"))))
                return p;
        return null;
    }

    /** The unit price for a quantity: the promo price, else the lowest tier whose minimum is reached. */
    public double unitPrice(JsonObject p, double qty, String priceId) {
        JsonObject promo = promo(priceId);
        if (promo != null && promo.has("prices") && promo.getAsJsonObject("prices").has(str(p, "id")))
            return promo.getAsJsonObject("prices").get(str(p, "id")).getAsDouble();
        double price = num(p, "price");
        if (p.has("pricings"))
            for (JsonObject t : list(p.get("pricings")))
                if (qty >= num(t, "decMinQty") && num(t, "decPrice") < price)
                    price = num(t, "decPrice");
        return price;
    }

    // ---- deposits ----

    public double balance(User u) {
        double b = 0;
        for (JsonObject t : u.ledger)
            b += num(t, "amount");
        return b;
    }

    /**
     * Books an amount (positive = credit) on the user's deposit. A payment of orders (details: the
     * orders paid) is a customer payment, "FCustPmt2", that refers to its own document.
     */
    JsonObject book(User u, double amount, String description, String soId, JsonArray details) {
        JsonObject t = new JsonObject();
        String docId = newId("D");
        t.addProperty("custId", u.id);
        t.addProperty("transactionId", details == null ? newId("T") : "FCustPmt2");
        t.addProperty("docId", docId);
        t.addProperty("transactionDate", fmt(new Date()));
        t.addProperty("transactionCode", amount >= 0 ? 1 : 2);
        t.addProperty("tranDescription", description);
        t.addProperty("amount", amount);
        t.addProperty("balance", balance(u) + amount);
        t.addProperty("refTransactionId", details == null ? "" : "FCustPmt2");
        t.addProperty("refDocId", details == null ? "" : docId);
        t.addProperty("refSoId", soId);
        t.add("details", details == null ? new JsonArray() : details);
        u.ledger.add(t);
        return t;
    }

    // ---- days and hours ----

    boolean workDay(Calendar c) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        for (JsonElement h : shop.has("holidays") ? shop.getAsJsonArray("holidays") : new JsonArray())
            if (h.getAsString().equals(day))
                return false;
        int iso = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        for (JsonElement d : shop.getAsJsonArray("workDays"))
            if (d.getAsInt() == iso)
                return true;
        return false;
    }

    /** Moves c on to the first work day at or after it, its time kept; true when it moved. */
    public boolean toWorkDay(Calendar c) {
        boolean moved = false;
        for (int i = 0; i < 30 && !workDay(c); i++) {
            c.add(Calendar.DATE, 1);
            moved = true;
        }
        return moved;
    }

    /** The first moment at or after t when the area can still deliver: a work day before its last delivery hour. */
    Date nextDelivery(JsonObject area, Date t) {
        Calendar c = Calendar.getInstance();
        c.setTime(t);
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int open = minutes(str(area, "openingHour")), last = minutes(str(area, "lastDeliveryHour"));
        if (last > 0 && now > last)
            c.add(Calendar.DATE, 1);
        boolean moved = toWorkDay(c) || last > 0 && now > last;
        if (moved || now < open) {
            c.set(Calendar.HOUR_OF_DAY, open / 60);
            c.set(Calendar.MINUTE, open % 60);
            c.set(Calendar.SECOND, 0);
        }
        return c.getTime();
    }
}
