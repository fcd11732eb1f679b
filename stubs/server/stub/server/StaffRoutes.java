/*
 * The stand-in server's (see StubServer) answers for the staff apps' warehouse, purchasing and
 * expense actions whose answer is worked out from what it holds: the data folder's apps.json
 * records and the posts Generic keeps (per controller, in order). The other staff actions are
 * Generic's.
 */
package stub.server;

import static stub.server.Store.find;
import static stub.server.Store.list;
import static stub.server.Store.num;
import static stub.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StaffRoutes {
    private StaffRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // Warehouse: products go to the bin they were last put away in (else the one apps.json
        // gives), named from the catalogue, in bin then name order.
        s.on("Packing/OrderProductByBin", c -> {
            Map<String, String> bins = new HashMap<>();
            for (JsonObject p : list(st.apps.get("PutAway/GetProductList")))
                bins.put(str(p, "productId"), str(p, "binId"));
            for (JsonObject p : kept(st, "PutAway"))
                bins.put(str(p, "productId"), str(p, "binId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : list(c.arr())) {
                p.addProperty("binId", bins.getOrDefault(str(p, "productId"), ""));
                if (str(p, "productName").isEmpty() && st.product(str(p, "productId")) != null)
                    p.addProperty("productName", str(st.product(str(p, "productId")), "name"));
                l.add(p);
            }
            l.sort(Comparator.comparing((JsonObject p) -> str(p, "binId")).thenComparing(p -> str(p, "productName")));
            return l;
        });
        s.on("SalesOrder/getPackedOrdersByWorkplace", c -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject k : kept(st, "Packing")) {
                if (str(k, "_action").equalsIgnoreCase("SavePackingOrderWithoutBox"))
                    ids.add(str(k, "value"));
                else if (str(k, "_action").equalsIgnoreCase("SavePackingOrder2"))
                    for (JsonElement e : k.getAsJsonArray("salesOrderIdList"))
                        ids.add(e.getAsString());
            }
            return ids;
        });
        // The origin's stock on hand less what was moved out of it.
        s.on("MovingStock/GetMovingStockDataByBarcode", c -> {
            for (JsonObject m : list(st.apps.get(c.controller + "/" + c.action))) {
                if (!str(m, "barcode").equals(c.q("barcodeId")) || !str(m, "movingStockType").equalsIgnoreCase(c.q("movingStockType")))
                    continue;
                double moved = 0;
                for (JsonObject k : kept(st, "MovingStock"))
                    if (str(k, "productId").equals(str(m, "productId")) && str(k, "movingStockType").equalsIgnoreCase(c.q("movingStockType")))
                        moved += num(k, "qty");
                JsonObject a = m.deepCopy();
                a.addProperty("qtyOnHand", num(m, "qtyOnHand") - moved);
                return a;
            }
            return null;
        });
        s.on("Product/getProductByIdPurchaseOrder", c -> {
            List<JsonObject> l = new ArrayList<>();
            JsonObject po = find(purchaseOrders(st), "id", c.q("idPurchaseOrder"));
            for (JsonObject item : po == null ? new ArrayList<JsonObject>() : list(po.get("listItemData")))
                if (st.product(str(item, "idProduct")) != null)
                    l.add(ShopRoutes.productView(st.product(str(item, "idProduct"))));
            return l;
        });

        // Purchasing: purchase orders, each item awaiting its quantity less what was received.
        s.on("PurchaseOrder/GetListFPoAndFdnStockTransfer", c -> purchaseOrders(st));
        s.on("PurchaseOrder/Get,PurchaseOrder/GetPurchaseOrderData",
                c -> find(purchaseOrders(st), "id", c.q("id").isEmpty() ? c.q("poId") : c.q("id")));
        // The orders that merge with one: those of its principal.
        s.on("PurchaseOrder/GetMergingPurchaseOrderIdList", c -> {
            List<String> ids = new ArrayList<>();
            JsonObject po = find(purchaseOrders(st), "id", c.q("poId"));
            for (JsonObject o : purchaseOrders(st))
                if (po != null && str(o, "idPrincipal").equals(str(po, "idPrincipal")))
                    ids.add(str(o, "id"));
            return ids;
        });
        // One entry for the listed orders (its id the ids joined by commas): their items summed
        // per product, and its total.
        s.on("PurchaseOrder/GetMergingPurchaseOrderData", c -> {
            JsonArray ids = c.obj().has("poIdList") ? c.obj().getAsJsonArray("poIdList") : new JsonArray();
            List<String> idList = new ArrayList<>();
            ids.forEach(e -> idList.add(e.getAsString()));
            JsonObject entry = new JsonObject();
            entry.addProperty("id", String.join(",", idList));
            entry.add("poIdReferenceList", ids);
            Map<String, JsonObject> items = new LinkedHashMap<>();
            double total = 0;
            for (String id : idList) {
                JsonObject po = find(purchaseOrders(st), "id", id);
                if (po == null)
                    continue;
                for (String k : new String[]{"idPrincipal", "dtmPeriode", "status", "description"})
                    if (!entry.has(k) && po.has(k))
                        entry.add(k, po.get(k));
                for (JsonObject item : list(po.get("listItemData"))) {
                    JsonObject m = items.get(str(item, "idProduct"));
                    if (m == null) {
                        items.put(str(item, "idProduct"), m = item.deepCopy());
                        m.addProperty("idPurchaseOrder", str(entry, "id"));
                        for (String k : new String[]{"qty", "remainingQty", "amount"})
                            m.addProperty(k, 0);
                    }
                    for (String k : new String[]{"qty", "remainingQty", "amount"})
                        m.addProperty(k, num(m, k) + num(item, k));
                    total += num(item, "amount");
                }
            }
            entry.add("listItemData", Store.GSON.toJsonTree(items.values()));
            entry.addProperty("totalPo", total);
            return entry;
        });
        // The orders an employee is processing: those of their last processing, none after a cancel.
        s.on("PoStatus/IsExistPoStatusByEmployee,PoStatus/GetPoidListByEmployee", c -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject k : kept(st, "PoStatus")) {
                if (!str(k, "_user").equals(c.user == null ? "" : c.user.id))
                    continue;
                ids.clear();
                if (str(k, "_action").equalsIgnoreCase("ProcessPoByEmployee"))
                    for (JsonElement e : k.getAsJsonArray("poIdList"))
                        ids.add(e.getAsString());
            }
            return c.action.equalsIgnoreCase("GetPoidListByEmployee") ? ids : (Object) !ids.isEmpty();
        });

        // Expense: a cash-out gets its document id and, as its amount, the sum of its details.
        s.on("Expense/CreateCashOutExpense", c -> {
            double sum = 0;
            for (JsonObject d : list(c.obj().get("expenseDetailDataList")))
                sum += num(d, "value");
            c.obj().addProperty("decAmount", sum);
            c.obj().addProperty("docId", st.newId("EX"));
            if (c.user != null)
                c.obj().addProperty("employeeId", c.user.id);
            return Generic.answer(st, c);
        });
        s.on("Expense/GetExpenseImage", c -> {
            JsonObject e = find(kept(st, "Expense"), "docId", c.q("docId"));
            return e == null ? "" : str(e, "image");
        });
    }

    /** What Generic kept for a controller, in the order it came. */
    private static List<JsonObject> kept(Store st, String controller) {
        return st.kept.getOrDefault(controller.toLowerCase(), new ArrayList<>());
    }

    /** apps.json's purchase orders, each item's remainingQty less the quantity received for it. */
    private static List<JsonObject> purchaseOrders(Store st) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject po : list(st.apps.get("PurchaseOrder/GetListFPoAndFdnStockTransfer"))) {
            JsonObject o = po.deepCopy();
            for (JsonObject item : list(o.get("listItemData")))
                for (JsonObject r : kept(st, "ReceivingGoods"))
                    if (str(r, "idPurchaseOrder").equals(str(o, "id")))
                        for (JsonObject ri : list(r.get("listItemData")))
                            if (str(ri, "idProduct").equals(str(item, "idProduct")))
                                item.addProperty("remainingQty", num(item, "remainingQty") - num(ri, "qty"));
            l.add(o);
        }
        return l;
    }
}
