/*
 * The actions of the stand-in server (see StubServer) that the shop's managers call, by
 * controller: sign-in and users, areas and addresses, catalogue and prices, checkout (and the
 * staff apps' alternative checkout, Checkout_c2) and orders (and the delman's calls on them),
 * payments, deposits, favourites, suggestions. Routes without a handler here go to Generic.
 */
package stub.server;

import static stub.server.Store.find;
import static stub.server.Store.list;
import static stub.server.Store.num;
import static stub.server.Store.str;
import static stub.server.Store.without;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import stub.server.StubServer.Call;
import stub.server.StubServer.Fail;
import stub.server.Store.Order;
import stub.server.Store.User;

/**
 * Registers handlers that read and change the shared Store: its users, addresses, orders, stock
 * and deposit ledgers. The obj helper builds each answer from alternating keys and values. A
 * checkout first runs check, which stores nothing and throws Fail on a bad cart, before it prices
 * the lines, takes stock and books any deposit payment. Cancelling an order, directly or through a
 * failed payment status, returns the stock it took and refunds the deposit.
 */
final class ShopRoutes {
    private ShopRoutes() {
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement)
                o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number)
                o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean)
                o.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof Date)
                o.addProperty((String) kv[i], Store.fmt((Date) v));
            else
                o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject shop = st.shop;

        // ---- sign-in and the user (api/ng/sm/Me, MeDevice, MeReferral) ----
        s.on("Me/SignInAnonymously", c -> obj("token", st.issueToken(st.newUser(true))));
        s.on("Me/SignIn", c -> signIn(st, c));
        s.on("Me/getUser", c -> st.userData(c.me()));
        // Whether the user was a customer before this sign-in: the sign-in calls CreateCustomer first,
        // then gives a registration bonus to a new customer only.
        s.on("Me/CheckCustomerExist", c -> c.me().customerCreated);
        s.on("Me/CreateAnonymousCustomer", c -> str(saveAddress(st, c.me(), c.obj()), "custId"));
        s.on("Me/CreateCustomer", c -> {
            User u = c.me();
            JsonObject a = st.addresses.get(c.q("custId"));
            User was = a == null ? null : st.users.get(str(a, "owner"));
            if (a != null && (was == null || was.anonymous || was == u)) {
                a.addProperty("owner", u.id);
                if (st.addresses.get(u.defaultCustomerId) == null)
                    u.defaultCustomerId = str(a, "custId");
                for (Order o : st.orders.values())
                    if (str(o.checkout, "customerId").equals(str(a, "custId")))
                        o.userId = u.id;
            }
            return null;
        });
        s.on("Me/GetCustomerHOIdForQrCode", c -> c.me().defaultCustomerId);
        s.on("MeDevice/Save", c -> {
            addDevice(c.me(), st.deviceId(c.arr()));
            return null;
        });
        s.on("MeDevice/SaveUserLocationData", c -> {
            User u = c.me();
            addDevice(u, st.deviceId(c.arr()));
            JsonObject a = st.areaNear(Double.parseDouble(c.q("latitude")), Double.parseDouble(c.q("longitude")));
            u.workplaceId = str(a, "workplaceId");
            return u.workplaceId;
        });
        s.on("MeReferral/get", c -> obj("referralId", c.me().referralId, "referredBy", c.me().referredBy));
        s.on("MeReferral/FindUserByReferralId2", c -> {
            User r = referrer(st, c.q("id"));
            return r == null ? null : st.userData(r);
        });
        s.on("MeReferral/Create", c -> {
            User u = c.me(), r = referrer(st, str(c.obj(), "referredBy"));
            if (r != null && r != u && u.referredBy.isEmpty())
                u.referredBy = r.referralId;
            return obj("referralId", u.referralId, "referredBy", u.referredBy);
        });
        s.on("UserProfile/UpdateUserProfile", c -> {
            User u = c.me();
            JsonObject b = c.obj();
            if (!str(b, "name").isEmpty())
                u.fullName = str(b, "name");
            String d = str(b, "defaultCustomerId");
            if (!d.isEmpty()) {
                owned(st, u, d);
                u.defaultCustomerId = d;
            }
            return obj("name", u.fullName, "defaultCustomerId", u.defaultCustomerId);
        });

        // ---- areas and addresses (api/ng/sm/Area, CustomerAddress) ----
        s.on("Area/GetArea", c -> find(st.areas, "id", c.q("areaId")));
        s.on("Area/GetAreaUnfilteredUsingMapsAddressInfo", c -> {
            JsonObject m = c.obj();
            if (num(m, "latitude") == 0 && num(m, "longitude") == 0)
                return find(st.areas, "postalCode", str(m, "postalCode"));
            return st.areaNear(num(m, "latitude"), num(m, "longitude"));
        });
        s.on("Area/GetInfoAvailableCoverageArea,WhiteLabel/GetAvailableCoverageAreaInfo", c -> {
            List<String> names = new ArrayList<>();
            for (JsonObject a : st.areas)
                if (!str(a, "workplaceId").isEmpty())
                    names.add(str(a, "name"));
            return str(shop, "coverageText") + String.join(", ", names);
        });
        s.on("Area/CheckAndGetWorkDay", c -> {
            // the first work day at or after dtmCurrent, its time kept (the hours are the app's to check)
            Calendar d = Calendar.getInstance();
            Date t = Store.parse(c.q("dtmCurrent"));
            d.setTime(t == null ? new Date() : t);
            st.toWorkDay(d);
            return d.getTime();
        });
        s.on("CustomerAddress/GetCustomerAddressDataList", c -> st.addressesOf(c.me()));
        s.on("CustomerAddress/GetCustomerAddressDataById,CustomerAddress/GetCustomerAddressDataByIdForCS,"
                + "CustomerAddress/GetCustomerAddressDataByIdForPoint", c -> address(st, c.q("customerId")));
        s.on("CustomerAddress/GetCustomerAddressDataByFSoId", c -> {
            Order o = st.orders.get(c.q("orderId"));
            return o == null ? null : address(st, str(o.checkout, "customerId"));
        });
        s.on("CustomerAddress/GetDefaultCustomerAddress", c -> c.me().defaultCustomerId);
        s.on("CustomerAddress/SaveCustomerAddress", c -> without(saveAddress(st, c.me(), c.obj()), "owner", "active"));
        s.on("CustomerAddress/SaveCustomerAddressOnly", c -> str(saveAddress(st, c.me(), c.obj()), "custId"));
        s.on("CustomerAddress/SetCustomerAddressToNonActive", c -> {
            User u = c.me();
            for (JsonElement e : c.arr())
                owned(st, u, e.getAsString()).addProperty("active", false);
            if (!st.addresses.containsKey(u.defaultCustomerId) || !st.addresses.get(u.defaultCustomerId).get("active").getAsBoolean()) {
                List<JsonObject> left = st.addressesOf(u);
                u.defaultCustomerId = left.isEmpty() ? "" : str(left.get(0), "custId");
            }
            return null;
        });

        // ---- shop settings from shop.json ----
        s.on("About/GetAboutData", c -> shop.get("about"));
        s.on("About/TermOfUse", c -> new StubServer.Page(str(shop, "termsOfUse")));
        s.on("NgemartCompatibilityVersion/GetCompatibleVersion,NgemartCompatibilityVersion/GetCompatibleVersion2",
                c -> shop.get("compatibleVersion"));
        s.on("WhiteLabel/GetFirebaseConfig", c -> str(shop, "firebaseConfig"));
        s.on("Project/GetPlayStoreLink", c -> str(shop.getAsJsonObject("links"), "playStore"));
        s.on("Project/GetAppStoreLink", c -> str(shop.getAsJsonObject("links"), "appStore"));
        s.on("Utility/GetCurrentServerDate", c -> new Date());
        s.on("Utility/GetDefaultDeliveryTimeByCust,Utility/GetOperationalHours", c -> deliveryTime(st, c.q("custId"), null));
        s.on("Utility/ValidateDeliveryTimeByCust", c -> deliveryTime(st, c.q("custId"), Store.parse(c.q("dtmDelivery"))));
        s.on("BannerImage/GetBannerImageDataList", c -> banners(st, "main", c.q("platformId"), null));
        s.on("BannerImage/GetPopupBannerImageDataList", c -> banners(st, "popup", c.q("platformId"), Store.parse(c.q("latestDate"))));
        s.on("BannerImage/GetAdsBannerDataList", c -> banners(st, "ads", c.q("platformId"), null));
        s.on("BannerImage/GetBannerImageData", c -> find(banners(st, "main", c.q("platformId"), null), "index", c.q("indexNo")));
        s.on("StockSales/GetPromoIsActive,StockSales/GetActivePromoDataList", c -> {
            List<JsonObject> l = new ArrayList<>();
            String wp = st.workplaceOf(c.user, null);
            for (JsonObject p : list(shop.get("promos")))
                if (st.promo(str(p, "promoId")) != null && (str(p, "workplaceId").isEmpty() || str(p, "workplaceId").equals(wp)))
                    l.add(without(p, "prices"));
            return l;
        });

        // ---- catalogue (api/ng/mart/Product, product, ProductCategory, ProductPriceInfo, ProductImageWebp) ----
        s.on("Product/IsRemoteCache", c -> shop.get("remoteCache").getAsBoolean());
        s.on("Product/GetProductById", c -> {
            JsonObject p = st.product(c.q("productId"));
            return p == null || !Store.active(p) ? null : productView(p);
        });
        s.on("Product/GetNonActiveProductById", c -> {
            JsonObject p = st.product(c.q("productId"));
            return p == null ? null : productView(p);
        });
        s.on("Product/GetProductByListProductIdForPaging", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : c.arr()) {
                JsonObject p = st.product(e.isJsonObject() ? str(e.getAsJsonObject(), "productId") : e.getAsString());
                if (p != null)
                    l.add(productView(p));
            }
            return l;
        });
        s.on("Product/GetListProductBySearchKeyword,Product/GetListProductBySearchKeywordPerWorkplace,"
                + "Product/GetListProductBySearchKeywordPerWorkplaceByWorkplaceId,"
                + "Product/GetListProductBySearchKeywordStockAvailablePerWorkplace,"
                + "Product/GetListProductBySearchKeywordStockAvailablePerWorkplaceByWorkplaceId,"
                + "Product/GetLimitedProductBySearchKeywordPerWorkplace,"
                + "Product/GetLimitedProductBySearchKeywordPerWorkplaceByWorkplaceId,"
                + "Product/GetLimitedProductBySearchKeywordIsStockAvailablePerWorkplace,"
                + "Product/GetLimitedProductBySearchKeywordIsStockAvailablePerWorkplaceByWorkplaceId", c -> {
            String[] words = c.q("keyWord").toLowerCase().trim().split("\\s+");
            List<String> ids = new ArrayList<>();
            for (JsonObject p : catalogue(st, c, null)) {
                String text = (str(p, "name") + " " + str(p, "description") + " " + str(p, "barcodeId")).toLowerCase();
                boolean all = true;
                for (String w : words)
                    all &= text.contains(w);
                if (all && (c.q("limit").isEmpty() || ids.size() < Integer.parseInt(c.q("limit"))))
                    ids.add(str(p, "id"));
            }
            return ids;
        });
        s.on("Product/GetListProductByBarcode,Product/GetListProductByBarcodeAvailable", c -> {
            List<JsonObject> l = new ArrayList<>();
            String wp = st.workplaceOf(c.user, null);
            for (JsonObject p : st.products)
                if (Store.active(p) && str(p, "barcodeId").equals(c.q("barcodeId"))
                        && (!c.action.endsWith("Available") || st.stockOf(str(p, "id"), wp) > 0))
                    l.add(obj("productId", str(p, "id"), "productName", str(p, "name")));
            return l;
        });
        s.on("Product/UpdateProductBarcode", c -> {
            JsonObject p = st.product(c.q("productId"));
            if (p == null)
                throw new Fail(404, "Product not found");
            p.addProperty("barcodeId", c.q("barcodeId"));
            return null;
        });
        s.on("product/GetIdDataListByCategoryIdPerWorkplace,product/GetIdDataListByCategoryIdPerWorkplaceByWorkplaceId,"
                + "product/GetIdDataListIsStockAvailableByCategoryId2PerWorkplace,"
                + "product/GetIdDataListIsStockAvailableByCategoryId2PerWorkplaceByWorkplaceId", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : catalogue(st, c, c.q("categoryId")))
                l.add(obj("productId", str(p, "id"), "updated", new Date()));
            return l;
        });
        s.on("product/GetListOfNotAvailableProductId,product/GetListOfNotAvailableProductIdByWorkplaceId", c -> {
            String wp = workplace(st, c);
            List<String> l = new ArrayList<>();
            for (JsonElement e : c.arr()) {
                JsonObject p = st.product(e.getAsString());
                if (p == null || !Store.active(p) || st.stockOf(e.getAsString(), wp) <= 0)
                    l.add(e.getAsString());
            }
            return l;
        });
        s.on("product/GetStockSalesItemByPromoId", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : catalogue(st, c, c.q("categoryId")))
                l.add(obj("productId", str(p, "id"), "stock", st.stockOf(str(p, "id"), workplace(st, c))));
            return l;
        });
        s.on("product/GetListInfoProductId", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : st.products)
                if (Store.active(p))
                    l.add(obj("productId", str(p, "id"), "name", str(p, "name"), "barcodeId", str(p, "barcodeId"),
                            "categoryId1", str(p, "categoryId1"), "categoryId2", str(p, "categoryId2"), "active", 1, "updated", new Date()));
            return l;
        });
        s.on("ProductCategory/GetProductCategoryDataListPerWorkplace,ProductCategory/GetProductCategoryDataListPerWorkplaceByWorkplaceId", c -> {
            String wp = workplace(st, c);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject cat : st.categories)
                for (JsonObject p : st.products)
                    if (st.carried(p, wp) && (str(p, "categoryId1").equals(str(cat, "productCategoryId"))
                            || str(p, "categoryId2").equals(str(cat, "productCategoryId")))) {
                        l.add(without(cat, "icon", "categoryImage", "categoryBgImage", "categoryColor", "fontColor", "categoryTitle"));
                        break;
                    }
            return l;
        });
        s.on("ProductCategory/GetProductCategoryIconById", c -> {
            JsonObject cat = find(st.categories, "productCategoryId", c.q("productCategoryId"));
            if (cat == null)
                return null;
            String icon = str(cat, "icon");
            return obj("productCategoryId", str(cat, "productCategoryId"), "icon", icon,
                    "categoryImage", cat.has("categoryImage") ? str(cat, "categoryImage") : icon,
                    "categoryBgImage", cat.has("categoryBgImage") ? str(cat, "categoryBgImage") : icon,
                    "categoryColor", str(cat, "categoryColor"), "fontColor", str(cat, "fontColor"),
                    "categoryTitle", cat.has("categoryTitle") ? str(cat, "categoryTitle") : str(cat, "description"),
                    "updated", new Date());
        });
        s.on("ProductPriceInfo/GetProductPrice,ProductPriceInfo/ProductPriceForAgent", c -> price(st, c.obj()));
        s.on("ProductPriceInfo/GetProductPriceList", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : c.arr())
                l.add(price(st, e.getAsJsonObject()));
            return l;
        });
        s.on("ProductPriceInfo/GetPriceNoDiscountConfigID", c -> str(shop, "priceNoDiscountId"));
        s.on("ProductPriceInfo/GetProductPriceBeforeDiscount", c -> {
            JsonObject p = st.product(str(c.obj(), "productId"));
            if (p == null)
                return null;
            return obj("productId", str(p, "id"), "priceId", str(c.obj(), "priceId"),
                    "priceProduct", p.has("normalPrice") ? num(p, "normalPrice") : num(p, "price"),
                    "currency", str(shop, "currency"), "updated", new Date());
        });
        s.on("ProductImageWebp/*", c -> {
            JsonObject p = st.product(c.q("productId"));
            if (p == null)
                return null;
            String img = str(p, "image");
            return obj("productId", str(p, "id"), "imageSmallFront", img, "imageMediumFront", img,
                    "imageMediumBack", str(p, "imageBack"), "imageMediumLeft", str(p, "imageLeft"),
                    "imageMediumRight", str(p, "imageRight"), "lastCall", new Date(), "updated", new Date());
        });

        // ---- checkout and orders (api/ng/mart/Checkout, Couriers, SalesOrder, UndeliveredOrder, BoxSOStatus) ----
        s.on("Checkout/ValidateQty", c -> {
            JsonObject b = c.obj();
            String wp = st.workplaceOf(c.me(), str(b, "customerId"));
            int invalid = 0;
            JsonArray items = new JsonArray();
            for (JsonObject it : list(b.get("items"))) {
                JsonObject p = st.product(str(it, "productId"));
                double want = num(it, "qty"), have = p == null || !Store.active(p) ? 0 : st.stockOf(str(it, "productId"), wp);
                if (have < want)
                    invalid++;
                items.add(obj("productId", str(it, "productId"), "qty", (int) Math.min(want, have)));
            }
            return obj("customerId", str(b, "customerId"), "invalidItemsTotal", invalid, "items", items);
        });
        s.on("Checkout/Checkout2", c -> checkout(st, c.me(), c.obj(), null).checkout);
        s.on("Checkout/Checkout,Checkout_c2/Checkout", c -> checkout(st, c.me(), c.obj(), str(c.obj(), "fsoId").isEmpty() ? null : str(c.obj(), "fsoId")).checkout);
        s.on("Checkout_c2/GetFSoData_c2", c -> fso(st, c.me(), c.obj(), ""));
        s.on("Checkout_c2/Checkout_c2", c -> {
            JsonObject co = c.obj();
            co.add("tanggalPengiriman", co.get("dtmDelivery"));
            Order o = checkout(st, c.me(), co, null);
            co.add("dtmDelivery", co.get("tanggalPengiriman"));
            co.add("fsoData", fso(st, c.me(), co, o.id));
            return co;
        });
        s.on("Checkout/MultipleCheckout", c -> {
            // A split order: the first goes out from stock; those after it wait for the stock that
            // is missing. The whole request is checked before any of it is stored.
            List<JsonObject> l = new ArrayList<>(), cos = list(c.arr());
            for (int i = 0; i < cos.size(); i++)
                check(st, c.me(), cos.get(i), null, i > 0);
            for (int i = 0; i < cos.size(); i++)
                l.add(checkout(st, c.me(), cos.get(i), null, i > 0).checkout);
            return l;
        });
        s.on("Checkout/PromoCheckout2", c -> {
            JsonObject b = c.obj(), co = b.has("checkoutData") ? b.getAsJsonObject("checkoutData") : new JsonObject();
            String wp = st.workplaceOf(c.me(), str(co, "customerId"));
            JsonObject promo = st.promo(c.q("promoId"));
            boolean ok = promo != null;
            JsonArray review = new JsonArray();
            for (JsonObject it : list(co.get("items"))) {
                String pid = str(it, "productId");
                JsonObject p = st.product(pid);
                double have = p == null ? 0 : st.stockOf(pid, wp), want = num(it, "qty");
                ok &= p != null && have >= want;
                review.add(obj("productId", pid, "qtyOrder", want, "qtyReview", Math.min(want, have), "stock", have,
                        "isAvailable", have >= want, "uom", str(it, "uom"), "priceId", str(promo, "promoPriceId"),
                        "price", p == null ? 0 : st.unitPrice(p, want, str(promo, "promoPriceId"))));
            }
            if (ok) {
                co.addProperty("promoId", c.q("promoId"));
                for (JsonObject it : list(co.get("items")))
                    it.addProperty("priceId", str(promo, "promoPriceId"));
                co = checkout(st, c.user, co, null).checkout;
            }
            return obj("checkoutData", co, "checkoutItemReviewDataList", review);
        });
        s.on("Checkout/GetOrderHistoryIdList", c -> {
            List<String> l = new ArrayList<>();
            for (Order o : ordersOf(st, c.me()))
                l.add(o.id);
            return l;
        });
        s.on("Checkout/GetOrderHistoryData", c -> {
            Order o = st.orders.get(c.q("orderId"));
            return o == null || !o.userId.equals(c.me().id) ? null : o.history;
        });
        s.on("Checkout/GetOrderHistoryDataList,Checkout/GetAllOrderHistoryDataList", c -> histories(ordersOf(st, c.me())));
        s.on("Checkout/GetLatesOrderHistoryDataList", c -> {
            List<Order> l = ordersOf(st, c.me());
            return l.isEmpty() ? null : l.get(0).history;
        });
        s.on("Checkout/GetOrderHistoryLength", c -> ordersOf(st, c.me()).size());
        s.on("Checkout/GetOrderHistoryByPaging", c -> {
            List<Order> l = ordersOf(st, c.me());
            int from = Math.max(0, Integer.parseInt(c.q("from"))), to = Math.min(l.size(), Integer.parseInt(c.q("to")));
            return histories(from < to ? l.subList(from, to) : List.of());
        });
        s.on("Checkout/GetPreviousOrderAmountList", c -> {
            List<Double> l = new ArrayList<>();
            for (Order o : ordersOf(st, c.me()))
                if (str(o.history, "soStatus").equals("OPE") && !o.payStatus.equals("PAI") && num(o.history, "totalPrice") > o.paidByDeposit)
                    l.add(num(o.history, "totalPrice") - o.paidByDeposit);
            return l;
        });
        s.on("Couriers/GetCourierServiceCostByCheckoutData", c -> {
            JsonObject co = c.obj();
            User u = c.me();
            return courierCost(st, co, st.workplaceOf(u, str(co, "customerId")), subTotal(st, co, null));
        });
        s.on("Couriers/GetCouriersList", c -> {
            JsonObject co = c.obj();
            String wp = st.workplaceOf(c.me(), str(co, "customerId"));
            double sub = subTotal(st, co, null);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : st.couriers)
                if (serves(k, wp)) {
                    JsonArray types = new JsonArray();
                    for (JsonObject t : list(k.get("serviceTypeList")))
                        types.add(cost(k, t, sub));
                    JsonObject v = without(k, "serviceTypeList", "workplaceIds");
                    v.addProperty("workplaceId", wp);
                    v.add("serviceTypeList", types);
                    l.add(v);
                }
            return l;
        });
        s.on("Couriers/GetCourierServiceTypeById", c -> {
            JsonObject k = find(st.couriers, "courierId", c.q("courierId"));
            JsonObject t = k == null ? null : find(list(k.get("serviceTypeList")), "serviceTypeId", c.q("courierServiceTypeId"));
            if (t == null)
                return null;
            JsonObject v = t.deepCopy();
            v.addProperty("courierId", str(k, "courierId"));
            return v;
        });
        s.on("Couriers/GetCourierImage", c -> {
            JsonObject k = find(st.couriers, "courierId", c.q("courierId"));
            return k == null ? null : obj("courierId", str(k, "courierId"), "image", str(k, "image"));
        });
        s.on("SalesOrder/CustomerCancelOrder", c -> {
            Order o = mine(st, c.me(), c.q("orderId"));
            if (!str(o.history, "soStatus").equals("OPE") || !str(o.history, "boxStatus").equals("OPE"))
                throw new Fail(400, "Pesanan " + o.id + " tidak bisa dibatalkan lagi");
            cancel(st, o, "Dibatalkan oleh pelanggan");
            return null;
        });
        s.on("UndeliveredOrder/RedeliverByCust,UndeliveredOrder/RedeliverByEmp", c -> {
            Order o = st.orders.get(c.q("soId"));
            if (o == null || c.action.endsWith("Cust") && !o.userId.equals(c.me().id))
                throw new Fail(404, "Order not found: " + c.q("soId"));
            if (!str(o.history, "boxStatus").equals("UND"))
                throw new Fail(400, "Pesanan " + o.id + " tidak dalam status gagal kirim");
            Date when = c.body == null ? null : Store.parse(c.body.getAsString());
            Date earliest = st.nextDelivery(st.areaOfWorkplace(o.workplaceId), new Date());
            status(o, "OPE", "OPE");
            o.history.addProperty("employeeId", "");
            o.history.addProperty("dtmToDelivery", Store.fmt(when == null || when.before(earliest) ? earliest : when));
            return null;
        });
        s.on("BoxSOStatus/GetCustomerBoxSOStatus,BoxSOStatus/GetBoxSOStatus", c -> {
            Order o = st.orders.get(c.q("soId"));
            return o == null ? null : boxStatus(o);
        });
        // The delman's: each order is one delivery order of its own id; the open ones are on the way.
        s.on("BoxSOStatus/GetDelmanBoxStatusTracking,Unbag/GetListOfBoxSOStatusByStatus", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (Order o : st.orders.values())
                if (str(o.history, "soStatus").equals(c.q("status").isEmpty() ? "OPE" : c.q("status")))
                    l.add(boxStatus(o));
            return l;
        });
        s.on("BoxSOStatus/GetBoxSOStatusForDelman", c -> {
            Order o = st.orders.get(c.q("doId"));
            return o == null ? null : boxStatus(o);
        });
        s.on("BoxSOStatus/DeliveryDone", c -> {
            Order o = st.orders.get(str(c.obj(), "soId"));
            if (o == null)
                throw new Fail(404, "Order not found");
            status(o, "CLO", "CLO");
            o.history.addProperty("dtmClose", Store.fmt(new Date()));
            for (String list : new String[]{"orderHistoryDetailDataList", "orderHistoryDetailFromSOList"})
                for (JsonObject d : list(o.history.get(list))) {
                    d.addProperty("deliveredQty", num(d, "productQty"));
                    d.addProperty("remainingQty", 0);
                }
            if (str(o.history, "paymentMethod").equals("COD"))
                o.payStatus = "PAI";
            return null;
        });
        s.on("BoxSOStatus/DeliveryCancel", c -> {
            Order o = st.orders.get(c.q("soId"));
            if (o == null)
                throw new Fail(404, "Order not found");
            status(o, "UND", "UND");
            return null;
        });

        // ---- payments (api/ng/mart/PaymentGateway) ----
        JsonObject pay = shop.getAsJsonObject("payment");
        s.on("PaymentGateway/GetCcPaymentActiveStatus", c -> pay.get("ccActive").getAsBoolean());
        s.on("PaymentGateway/GetMinimalTimeCheckPayment", c -> pay.get("minimalTimeCheckPayment").getAsInt());
        s.on("PaymentGateway/GetPaymentLink", c -> {
            JsonObject b = c.obj();
            Order o = mine(st, c.me(), str(b, "trx_invoice"));
            JsonObject r = b.deepCopy();
            r.addProperty("trx_amount", (int) Math.round(num(o.history, "totalPrice") - o.paidByDeposit));
            r.addProperty("redirecturl", str(pay, "pageUrl") + "?invoice=" + o.id);
            return r;
        });
        s.on("PaymentGateway/CardPage", c -> {
            Order o = st.orders.get(c.q("invoice"));
            if (o == null)
                throw new Fail(404, "Invoice not found");
            String u = str(pay, "pageUrl").replace("CardPage", "CardPay") + "?invoice=" + o.id + "&status=";
            return new StubServer.Page("<html><body><h3>Pembayaran " + o.id + "</h3><p>Rp "
                    + Math.round(num(o.history, "totalPrice") - o.paidByDeposit) + "</p><p>Kartu tidak diproses di sini.</p><a href=\""
                    + u + "FAI\">Batal</a></body></html>");
        });
        s.on("PaymentGateway/CardPay", c -> {
            Order o = st.orders.get(c.q("invoice"));
            if (o == null)
                throw new Fail(404, "Invoice not found");
            payStatus(st, o, c.q("status"));
            return new StubServer.Page("<html><body>" + o.payStatus + "</body></html>");
        });
        s.on("PaymentGateway/GetSalesOrderPaymentStatus", c -> {
            Order o = st.orders.get(c.q("soId"));
            return o == null ? null : obj("soId", o.id, "custId", str(o.checkout, "customerId"), "payStatus", o.payStatus,
                    "payMethod", str(o.history, "paymentMethod"), "decAmount", (int) Math.round(num(o.history, "totalPrice")));
        });
        s.on("PaymentGateway/SetSoPaymentStatus,PaymentGateway/UpdateSoStatus,PaymentGateway/UpdatePaymentStatusAfterSubmited", c -> {
            Order o = st.orders.get(str(c.obj(), "soId"));
            if (o == null)
                throw new Fail(404, "Order not found: " + str(c.obj(), "soId"));
            payStatus(st, o, str(c.obj(), "payStatus"));
            return null;
        });

        // ---- deposits and bonuses (api/ng/mart/Saldo, CustomerGift) ----
        s.on("Saldo/GetBalanceData", c -> {
            User u = c.me();
            return obj("userId", u.id, "customerId", u.defaultCustomerId, "defaultCurrency", str(shop, "currency"),
                    "currencySymbol", str(shop, "currencySymbol"), "balanceAmount", st.balance(u));
        });
        s.on("Saldo/GetCustDepositHistory3", c -> {
            User u = c.me();
            Date from = Store.parse(c.q("startDateFilter")), to = Store.parse(c.q("endDateFilter"));
            if (to != null)
                to = new Date(to.getTime() + 86400000L);
            double before = 0, current = 0;
            JsonArray items = new JsonArray();
            for (JsonObject t : u.ledger) {
                Date d = Store.parse(str(t, "transactionDate"));
                if (from != null && d.before(from))
                    before += num(t, "amount");
                if (to == null || d.before(to)) {
                    current += num(t, "amount");
                    if (from == null || !d.before(from))
                        items.add(reported(t));
                }
            }
            return obj("custId", u.id, "totalAmountBefore", before, "totalAmountCurrent", current, "itemList", items);
        });
        s.on("Saldo/GetDepositHistoryDetails", c -> {
            for (JsonObject t : c.me().ledger)
                if (str(t, "refTransactionId").equals(c.q("transactionId")) && str(t, "refDocId").equals(c.q("documentId")))
                    return t.get("details");
            return new JsonArray();
        });
        JsonObject bonus = shop.getAsJsonObject("bonus");
        s.on("CustomerGift/RegisterNewRegistrationBonus", c -> {
            User u = c.me();
            if (u.anonymous || u.registrationBonus)
                return "";
            u.registrationBonus = true;
            return str(st.book(u, num(bonus, "registration"), "Bonus registrasi", "", null), "transactionId");
        });
        s.on("CustomerGift/RegisterReferFriendBonus", c -> {
            User u = c.me(), r = referrer(st, u.referredBy);
            if (r != null && !u.referralBonus) {
                u.referralBonus = true;
                st.book(u, num(bonus, "referral"), "Bonus diundang " + r.referralId, "", null);
                st.book(r, num(bonus, "referral"), "Bonus mengundang " + u.referralId, "", null);
            }
            return null;
        });
        s.on("CustomerGift/GetReferralBonusValue", c -> num(bonus, "referral"));
        s.on("CustomerGift/GetReferralBonusDescription", c -> str(bonus, "description"));
        s.on("CustomerGift/GetReferralBonusShareDescription", c -> str(bonus, "shareDescription")
                + (c.user == null ? "" : " " + c.user.referralId));

        // ---- favourites (api/ng/mart/WishList) ----
        s.on("WishList/SaveWishListData", c -> {
            String pid = str(c.obj(), "productId");
            if (st.product(pid) == null)
                throw new Fail(404, "Product not found: " + pid);
            c.me().wishes.add(pid);
            return obj("productId", pid);
        });
        s.on("WishList/RemoveWishListData", c -> {
            c.me().wishes.remove(str(c.obj(), "productId"));
            return obj("productId", str(c.obj(), "productId"));
        });
        s.on("WishList/GetAllWishListData,WishList/GetWishDataWithLimit", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (String pid : c.me().wishes)
                if (c.q("limit").isEmpty() || l.size() < Integer.parseInt(c.q("limit")))
                    l.add(obj("productId", pid));
            return l;
        });
        s.on("WishList/GetWishData", c -> c.me().wishes.contains(c.q("productId")) ? obj("productId", c.q("productId")) : null);
        s.on("WishList/GetWishDataBySortingIndex", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (String pid : c.me().wishes)
                l.add(st.product(pid));
            l.sort(order(st, c.q("sort"), ""));
            List<String> ids = new ArrayList<>();
            for (JsonObject p : l)
                ids.add(str(p, "id"));
            return ids;
        });

        // ---- reorder suggestions from past orders (api/ng/mart/SuggestionOrder) ----
        s.on("SuggestionOrder/GetAllSuggestionOrder", c -> suggestions(st, c.me(), null));
        s.on("SuggestionOrder/GetAllSuggestionOrderByCustomer", c -> suggestions(st, c.me(), c.q("customerId")));
        s.on("SuggestionOrder/GetSuggestionOrderByCustomerAndSuggestionDate", c -> {
            Date day = Store.parse(c.q("suggestionDate"));
            for (JsonObject o : suggestions(st, c.me(), c.q("customerId")))
                if (day != null && str(o, "S_OSD").startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day)))
                    return o;
            return null;
        });
        s.on("SuggestionOrder/SaveSuggestionOrderCanceled", c -> {
            c.me().canceledSuggestions.add(c.q("customerId") + "/" + c.q("productId"));
            return null;
        });
        s.on("SuggestionOrder/SuggestionBadgeNotifCount", c -> suggestions(st, c.me(), null).size());
        s.on("SuggestionOrder/IsSuggestionVisibleForUser", c -> shop.get("suggestionVisible").getAsBoolean());
        s.on("SuggestionOrder/IsSuggestionBannerEnabled", c -> shop.get("suggestionBanner").getAsBoolean());
    }

    // ---- users ----

    /** Signs in with a provider token: a JWT's claims name the user, any other token is the user's key. */
    static Object signIn(Store st, Call c) {
        String token = c.q("signInToken");
        if (token.isEmpty())
            throw new Fail(400, "signInToken is empty");
        JsonObject claims = null;
        String[] parts = token.split("\\.");
        if (parts.length == 3)
            try {
                claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not a JWT: the token itself is the key
            }
        if (claims != null && claims.has("exp") && claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis())
            throw new Fail(401, "Sign-in token expired");
        String key = token;
        if (claims != null)
            for (String k : new String[]{"phone_number", "sub", "user_id", "email"})
                if (!str(claims, k).isEmpty())
                    key = str(claims, k);
        User u = null;
        for (User x : st.users.values())
            if (key.equals(x.signInKey))
                u = x;
        if (u != null) {
            u.customerCreated = true; // made at its first sign-in
        } else {
            u = st.newUser(false);
            u.signInKey = key;
            u.email = claims != null ? str(claims, "email") : key.contains("@") ? key : "";
            u.fullName = claims != null ? str(claims, "name") : "";
            u.phoneNumber = claims != null ? str(claims, "phone_number") : "";
            User r = referrer(st, c.q("referralId"));
            if (r != null)
                u.referredBy = r.referralId;
        }
        return obj("token", st.issueToken(u));
    }

    static User referrer(Store st, String code) {
        for (User u : st.users.values())
            if (!u.anonymous && !code.isEmpty() && u.referralId.equalsIgnoreCase(code))
                return u;
        return null;
    }

    static void addDevice(User u, String id) {
        if (!u.devices.contains(id))
            u.devices.add(id);
    }

    // ---- addresses ----

    /** Adds or updates one of the user's addresses (each address is a customer of the user). */
    static JsonObject saveAddress(Store st, User u, JsonObject body) {
        JsonObject a = st.addresses.get(str(body, "custId"));
        if (a == null || !str(a, "owner").equals(u.id)) {
            a = new JsonObject();
            a.addProperty("custId", st.newId("C"));
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (!e.getKey().equals("custId") && !e.getKey().equals("updated"))
                a.add(e.getKey(), e.getValue());
        JsonObject area = null;
        if (num(a, "custLatitude") != 0 || num(a, "custLongitude") != 0)
            area = st.areaNear(num(a, "custLatitude"), num(a, "custLongitude"));
        if (!str(a, "custAreaId").isEmpty())
            area = find(st.areas, "id", str(a, "custAreaId"));
        if (area != null) {
            a.addProperty("custAreaId", str(area, "id"));
            a.addProperty("custWorkplaceId", str(area, "workplaceId"));
            if (str(a, "custAreaName").isEmpty())
                a.addProperty("custAreaName", str(area, "name") + " - " + str(area, "postalCode"));
        }
        if (str(a, "custName").isEmpty())
            a.addProperty("custName", u.fullName);
        a.addProperty("owner", u.id);
        a.addProperty("active", true);
        st.addresses.put(str(a, "custId"), a);
        if (st.addresses.get(u.defaultCustomerId) == null || !st.addresses.get(u.defaultCustomerId).get("active").getAsBoolean())
            u.defaultCustomerId = str(a, "custId");
        return a;
    }

    static JsonObject owned(Store st, User u, String custId) {
        JsonObject a = st.addresses.get(custId);
        if (a == null || !str(a, "owner").equals(u.id))
            throw new Fail(404, "Customer address not found: " + custId);
        return a;
    }

    static JsonObject address(Store st, String custId) {
        JsonObject a = st.addresses.get(custId);
        return a == null ? null : without(a, "owner", "active");
    }

    static JsonObject deliveryTime(Store st, String custId, Date wanted) {
        JsonObject addr = st.addresses.get(custId);
        User u = addr == null ? null : st.users.get(str(addr, "owner"));
        JsonObject area = st.areaOf(u, custId);
        Date earliest = st.nextDelivery(area, new Date(System.currentTimeMillis() + (long) num(area, "processingTime") * 60000L));
        String warning = "";
        if (wanted != null) {
            Calendar w = Calendar.getInstance();
            w.setTime(wanted);
            int m = w.get(Calendar.HOUR_OF_DAY) * 60 + w.get(Calendar.MINUTE);
            if (wanted.before(earliest) || !st.workDay(w) || m < Store.minutes(str(area, "openingHour"))
                    || m > Store.minutes(str(area, "closingHour")))
                warning = "Waktu pengiriman tidak tersedia, dipilih waktu terdekat";
            else
                earliest = wanted;
        }
        return obj("suggestedDate", earliest, "openingHour", str(area, "openingHour"), "closingHour", str(area, "closingHour"),
                "warningMessage", warning);
    }

    // ---- catalogue ----

    static JsonObject productView(JsonObject p) {
        return without(p, "stock", "image", "imageBack", "imageLeft", "imageRight", "price", "normalPrice", "pricings", "active");
    }

    /** The workplace a catalogue call is for: its workplaceId, else the customer's or the user's. */
    static String workplace(Store st, Call c) {
        if (c.query.containsKey("workplaceId"))
            return c.q("workplaceId");
        return st.workplaceOf(c.user, c.q("customerId"));
    }

    /**
     * The products a list/search action shows: those its workplace carries ("PerWorkplace"), with
     * stock when it asks for available ones, in the category, sorted. A promo it names prices its
     * products (the price route) but does not narrow the list.
     */
    static List<JsonObject> catalogue(Store st, Call c, String categoryId) {
        String wp = workplace(st, c), a = c.action.toLowerCase();
        boolean perWorkplace = a.contains("perworkplace"), inStock = a.contains("stockavailable");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : st.products) {
            String id = str(p, "id");
            if (!Store.active(p) || perWorkplace && !st.carried(p, wp) || inStock && st.stockOf(id, wp) <= 0)
                continue;
            if (categoryId != null && !categoryId.equals(str(p, "categoryId1")) && !categoryId.equals(str(p, "categoryId2")))
                continue;
            l.add(p);
        }
        l.sort(order(st, c.q("sort"), c.q("promoId")));
        return l;
    }

    /**
     * The shop's sort menu: 0 name, 1 lowest unit price, 2 lowest price, 3 highest discount; by the
     * price shown, the promo's where the promo (its id or price id) names the product.
     */
    static Comparator<JsonObject> order(Store st, String sort, String promoId) {
        Comparator<JsonObject> byName = Comparator.comparing(p -> str(p, "name").toLowerCase());
        ToDoubleFunction<JsonObject> price = p -> st.unitPrice(p, 1, promoId);
        switch (sort) {
            case "1":
                return Comparator.<JsonObject>comparingDouble(p -> price.applyAsDouble(p) / Math.max(1, num(p, "pack"))).thenComparing(byName);
            case "2":
                return Comparator.comparingDouble(price).thenComparing(byName);
            case "3":
                return Comparator.<JsonObject>comparingDouble(p -> price.applyAsDouble(p) / num(p, p.has("normalPrice") ? "normalPrice" : "price"))
                        .thenComparing(byName);
            default:
                return byName;
        }
    }

    static JsonObject price(Store st, JsonObject param) {
        JsonObject p = st.product(str(param, "productId"));
        if (p == null)
            return null;
        String priceId = str(param, "priceId").isEmpty() ? str(p, "priceId") : str(param, "priceId");
        JsonArray tiers = new JsonArray();
        for (JsonObject t : list(p.get("pricings")))
            tiers.add(obj("productId", str(p, "id"), "priceId", priceId, "decMinQty", num(t, "decMinQty"), "decPrice", num(t, "decPrice")));
        return obj("productId", str(p, "id"), "priceId", priceId, "priceProduct", st.unitPrice(p, 1, priceId),
                "currency", st.shop.get("currency").getAsString(), "pricings", tiers, "discBonuses", new JsonArray(),
                "productBonuses", new JsonArray(), "updated", new Date());
    }

    // ---- checkout ----

    static double subTotal(Store st, JsonObject co, String returnOf) {
        double sub = 0;
        for (JsonObject it : list(co.get("items"))) {
            JsonObject p = st.product(str(it, "productId"));
            if (p != null && returnOf == null)
                sub += st.unitPrice(p, num(it, "qty"), str(it, "priceId")) * num(it, "qty");
        }
        return sub;
    }

    /** The alternative checkout's priced cart (its sales order id, when made): a line per item at its unit price for the quantity. */
    static JsonObject fso(Store st, User u, JsonObject co, String soId) {
        String cust = str(co, "customerId").isEmpty() ? u.defaultCustomerId : str(co, "customerId");
        JsonObject addr = owned(st, u, cust);
        JsonArray lines = new JsonArray();
        for (JsonObject it : list(co.get("items"))) {
            JsonObject p = st.product(str(it, "productId"));
            if (p == null)
                throw new Fail(404, "Produk tidak ditemukan: " + str(it, "productId"));
            String priceId = str(it, "priceId").isEmpty() ? str(p, "priceId") : str(it, "priceId");
            double qty = num(it, "qty"), price = st.unitPrice(p, qty, priceId);
            lines.add(obj("szProductId", str(p, "id"), "szProductNm_J", str(p, "name"), "szUomId", str(p, "unit"),
                    "szPriceId", priceId, "decQty", qty, "decPrice", price, "decAmount", price * qty));
        }
        return obj("szFSoId", soId, "szCustId", cust, "szCustName_J", str(addr, "custName"), "szAddress_J", str(addr, "custAddress"),
                "bCash", str(co, "paymentMethod").equals("COD"), "dtmOrder", new Date(), "decAmount", subTotal(st, co, null),
                "iTotalLines", lines.size(), "itemList", lines);
    }

    static boolean serves(JsonObject courier, String wp) {
        if (!courier.has("workplaceIds"))
            return true;
        for (JsonElement e : courier.getAsJsonArray("workplaceIds"))
            if (e.getAsString().equals(wp))
                return true;
        return false;
    }

    static JsonObject cost(JsonObject courier, JsonObject type, double subTotal) {
        double free = num(type, "freeAbove"), c = free > 0 && subTotal >= free ? 0 : num(type, "shippingCost");
        JsonObject v = without(type, "freeAbove");
        v.addProperty("courierId", str(courier, "courierId"));
        v.addProperty("shippingCost", c);
        v.addProperty("price", c);
        return v;
    }

    /** The cheapest service for the order, among the courier/service it names if any. */
    static JsonObject courierCost(Store st, JsonObject co, String wp, double subTotal) {
        JsonObject best = null;
        for (JsonObject k : st.couriers)
            if (serves(k, wp) && (str(co, "courierId").isEmpty() || str(co, "courierId").equals(str(k, "courierId"))))
                for (JsonObject t : list(k.get("serviceTypeList")))
                    if (str(co, "courierServiceTypeId").isEmpty() || str(co, "courierServiceTypeId").equals(str(t, "serviceTypeId"))) {
                        JsonObject v = cost(k, t, subTotal);
                        if (best == null || num(v, "shippingCost") < num(best, "shippingCost"))
                            best = v;
                    }
        if (best == null)
            throw new Fail(404, "Tidak ada kurir untuk area ini");
        return best;
    }

    /**
     * Checks a posted cart as checkout does, storing nothing: the address in the service area, the
     * payment method, every line (against the workplace's stock unless the order waits for stock),
     * a courier. Answers the address.
     */
    static JsonObject check(Store st, User u, JsonObject co, String returnOf, boolean awaitsStock) {
        String cust = str(co, "customerId").isEmpty() ? u.defaultCustomerId : str(co, "customerId");
        JsonObject addr = owned(st, u, cust);
        String wp = str(addr, "custWorkplaceId"), pm = str(co, "paymentMethod");
        if (wp.isEmpty())
            throw new Fail(400, "Alamat di luar area layanan");
        Order of = null;
        if (returnOf != null) {
            of = st.orders.get(returnOf);
            if (of == null || !of.userId.equals(u.id))
                throw new Fail(404, "Order not found: " + returnOf);
        } else {
            boolean known = false;
            for (JsonObject m : list(st.shop.getAsJsonObject("payment").get("methods")))
                known |= str(m, "code").equals(pm) && (!pm.equals("CC") || st.shop.getAsJsonObject("payment").get("ccActive").getAsBoolean());
            if (!known)
                throw new Fail(400, "Metode pembayaran tidak dikenal: " + pm);
        }
        List<JsonObject> items = list(co.get("items"));
        if (items.isEmpty())
            throw new Fail(400, "Keranjang kosong");
        for (JsonObject it : items) {
            String pid = str(it, "productId");
            JsonObject p = st.product(pid);
            double qty = num(it, "qty");
            if (p == null || !Store.active(p))
                throw new Fail(404, "Produk tidak ditemukan: " + pid);
            if (qty <= 0)
                throw new Fail(400, "Jumlah tidak valid: " + str(p, "name"));
            if (!awaitsStock && st.stockOf(pid, wp) < qty)
                throw new Fail(409, "Stok tidak cukup: " + str(p, "name"));
            if (of != null && qty > orderedQty(of, pid))
                throw new Fail(400, "Melebihi jumlah pesanan " + of.id + ": " + str(p, "name"));
        }
        courierCost(st, co, wp, subTotal(st, co, returnOf));
        return addr;
    }

    static Order checkout(Store st, User u, JsonObject co, String returnOf) {
        return checkout(st, u, co, returnOf, false);
    }

    /**
     * Makes a sales order from a posted cart, once check passes: priced from the data (a
     * return/swap of an earlier order, returnOf, is free and limited to what that order held), its
     * stock taken, the delivery charge from the couriers, the deposit applied. An order that waits
     * for stock (the rest of a split order) takes none and, as the app sends it, has no charge.
     */
    static Order checkout(Store st, User u, JsonObject co, String returnOf, boolean awaitsStock) {
        JsonObject addr = check(st, u, co, returnOf, awaitsStock);
        String cust = str(addr, "custId"), wp = str(addr, "custWorkplaceId"), pm = str(co, "paymentMethod");
        Order of = returnOf == null ? null : st.orders.get(returnOf);
        List<JsonObject> items = list(co.get("items"));
        Order o = new Order();
        // As the app reads an order id: the workplace's ("<workplaceId>."), at least 12 characters.
        o.id = wp + "." + st.newId(of == null ? "SO" : "RO");
        o.userId = u.id;
        o.workplaceId = wp;
        o.awaitsStock = awaitsStock;
        double sub = subTotal(st, co, returnOf);
        JsonObject courier = courierCost(st, co, wp, sub);
        double charge = of == null && !awaitsStock ? num(courier, "shippingCost") : 0, total = sub + charge;
        JsonArray details = new JsonArray(), fromSo = new JsonArray();
        for (JsonObject it : items) {
            String pid = str(it, "productId");
            JsonObject p = st.product(pid);
            double qty = num(it, "qty"), price = of == null ? st.unitPrice(p, qty, str(it, "priceId")) : 0;
            it.addProperty("price", (int) Math.round(price));
            if (!awaitsStock)
                st.stock.get(pid).merge(wp, -qty, Double::sum);
            JsonObject d = obj("orderHistoryId", o.id, "productId", pid, "productName", str(p, "name"), "productQty", qty,
                    "productUom", str(it, "uom").isEmpty() ? str(p, "unit") : str(it, "uom"), "productPrice", price,
                    "deliveredQty", 0, "remainingQty", qty, "didGetDiscBonus", false, "paymentType", pm);
            details.add(d);
            fromSo.add(d.deepCopy());
        }
        Date when = Store.parse(co.get("tanggalPengiriman")), earliest = st.nextDelivery(st.areaOfWorkplace(wp), new Date());
        if (when == null || when.before(earliest))
            when = earliest;
        co.addProperty("customerId", cust);
        co.addProperty("fsoId", o.id);
        co.addProperty("subTotal", (int) Math.round(sub));
        co.addProperty("deliveryCharge", charge);
        co.addProperty("courierId", str(courier, "courierId"));
        co.addProperty("courierServiceTypeId", str(courier, "serviceTypeId"));
        co.addProperty("tanggalPengiriman", Store.fmt(when));
        co.addProperty("updated", Store.fmt(new Date()));
        o.checkout = co;
        o.history = obj("id", o.id, "customerId", cust, "orderTime", new Date(), "totalPrice", total, "soStatus", "OPE",
                "boxStatus", "OPE", "boxStatusTime", new Date(), "employeeId", "", "paymentMethod", pm, "deliveryCharge", charge,
                "destAddress", str(addr, "custAddress") + ", " + str(addr, "custAreaName"), "dtmToDelivery", when,
                "message", of == null ? str(co, "specialNoteDelivery") : "Retur/tukar untuk " + of.id, "cartId", str(co, "cartId"),
                "isDoCreated", false, "favoriteStatus", "", "discountTotal", 0, "tax", 0, "taxBase", 0,
                "orderHistoryDetailDataList", details, "orderHistoryDetailFromSOList", fromSo,
                "orderHistoryBonusDetailDataList", new JsonArray());
        o.payStatus = pm.equals("CC") ? "WPA" : "";
        double bal = st.balance(u);
        if (bal > 0 && total > 0) {
            o.paidByDeposit = Math.min(bal, total);
            JsonArray paid = new JsonArray();
            paid.add(obj("custId", u.id, "transactionDate", new Date(), "amount", total, "paidByDeposit", o.paidByDeposit,
                    "restOfBill", total - o.paidByDeposit, "refDocId", o.id, "refSoId", o.id));
            st.book(u, -o.paidByDeposit, "Pembayaran pesanan " + o.id, o.id, paid);
        }
        st.orders.put(o.id, o);
        return o;
    }

    static double orderedQty(Order o, String pid) {
        double q = 0;
        for (JsonObject d : list(o.history.get("orderHistoryDetailDataList")))
            if (str(d, "productId").equals(pid))
                q += num(d, "productQty");
        return q;
    }

    /** The user's orders, newest first. */
    static List<Order> ordersOf(Store st, User u) {
        List<Order> l = new ArrayList<>();
        for (Order o : st.orders.values())
            if (o.userId.equals(u.id))
                l.add(o);
        Collections.reverse(l);
        return l;
    }

    static List<JsonObject> histories(List<Order> l) {
        List<JsonObject> h = new ArrayList<>();
        for (Order o : l)
            h.add(o.history);
        return h;
    }

    static Order mine(Store st, User u, String id) {
        Order o = st.orders.get(id);
        if (o == null || !o.userId.equals(u.id))
            throw new Fail(404, "Order not found: " + id);
        return o;
    }

    static JsonObject boxStatus(Order o) {
        JsonObject h = o.history;
        return obj("soId", o.id, "doId", o.id, "soStatus", str(h, "soStatus"), "employeeId", str(h, "employeeId"), "boxId", "",
                "sealImage", "", "courierId", str(o.checkout, "courierId"),
                "courierServiceTypeId", str(o.checkout, "courierServiceTypeId"),
                "specialNoteDelivery", str(o.checkout, "specialNoteDelivery"), "dtmOrder", str(h, "orderTime"),
                "dtmToDelivery", h.get("dtmToDelivery"), "dtmClose", h.get("dtmClose"));
    }

    static void status(Order o, String so, String box) {
        o.history.addProperty("soStatus", so);
        o.history.addProperty("boxStatus", box);
        o.history.addProperty("boxStatusTime", Store.fmt(new Date()));
    }

    /** Cancels an order: the stock it took goes back and what was paid returns to the deposit. */
    static void cancel(Store st, Order o, String why) {
        for (JsonObject d : list(o.history.get("orderHistoryDetailDataList")))
            if (!o.awaitsStock)
                st.stock.get(str(d, "productId")).merge(o.workplaceId, num(d, "remainingQty"), Double::sum);
        status(o, "FAI", "FAI");
        o.history.addProperty("message", why);
        double back = o.paidByDeposit + (o.payStatus.equals("PAI") ? num(o.history, "totalPrice") - o.paidByDeposit : 0);
        if (back > 0)
            st.book(st.users.get(o.userId), back, "Pengembalian dana " + o.id, o.id, null);
        o.paidByDeposit = 0;
    }

    /**
     * The card gateway here takes no payment: nothing marks an order paid ("PAI"); only a test may,
     * on the Store. A failed payment stays failed (the app reports "waiting" after the page).
     */
    static void payStatus(Store st, Order o, String status) {
        if (status.equals("PAI") || o.payStatus.equals("FAI"))
            return;
        if (status.equals("FAI") && str(o.history, "soStatus").equals("OPE"))
            cancel(st, o, "Pembayaran gagal");
        o.payStatus = status;
    }

    // ---- lists ----

    static List<JsonObject> banners(Store st, String type, String platform, Date after) {
        Date now = new Date();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : list(st.shop.get("banners"))) {
            Date start = Store.parse(str(b, "startDate")), end = Store.parse(str(b, "endDate")), upd = Store.parse(str(b, "updated"));
            if (str(b, "bannerType").equals(type) && (platform.isEmpty() || str(b, "platform").isEmpty() || str(b, "platform").equals(platform))
                    && (start == null || !now.before(start)) && (end == null || !now.after(end))
                    && (after == null || upd != null && upd.after(after)))
                l.add(b);
        }
        l.sort(Comparator.comparingDouble(b -> num(b, "index")));
        return l;
    }

    /** A deposit row as the history lists it: a payment's amount is sent positive, as the app shows it as a debit. */
    static JsonObject reported(JsonObject t) {
        JsonObject r = without(t, "details");
        if (str(t, "transactionId").equals("FCustPmt2"))
            r.addProperty("amount", -num(t, "amount"));
        return r;
    }

    /** Reorder suggestions: per customer, the lines of its last order still in stock and not declined, for the day after it. */
    static List<JsonObject> suggestions(Store st, User u, String onlyCustomer) {
        Map<String, Order> last = new LinkedHashMap<>();
        for (Order o : st.orders.values())
            if (o.userId.equals(u.id) && o.id.contains(".SO") && !str(o.history, "soStatus").equals("FAI"))
                last.put(str(o.checkout, "customerId"), o);
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, Order> e : last.entrySet()) {
            String cust = e.getKey();
            if (onlyCustomer != null && !onlyCustomer.equals(cust))
                continue;
            // the day after its source order: one suggestion keeps one S_OSD, the app's key for it, on every call
            Date osd = st.nextDelivery(st.areaOfWorkplace(e.getValue().workplaceId), new Date(Store.parse(e.getValue().history.get("orderTime")).getTime() + 86400000L));
            JsonArray items = new JsonArray();
            for (JsonObject d : list(e.getValue().history.get("orderHistoryDetailDataList"))) {
                String pid = str(d, "productId");
                if (!u.canceledSuggestions.contains(cust + "/" + pid) && st.stockOf(pid, e.getValue().workplaceId) > 0)
                    items.add(obj("customerId", cust, "productId", pid, "qty", num(d, "productQty"), "orderedQty", 0, "S_OSD", osd));
            }
            if (items.size() > 0)
                l.add(obj("customerId", cust, "meId", u.id, "S_OSD", osd, "S_TWS", 0, "itemList", items));
        }
        return l;
    }
}
