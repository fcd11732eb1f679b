/*
 * The stand-in server's (see StubServer) answer for the routes of the other apps that share the
 * manager library (agent, delivery, warehouse, purchasing, expense, staff) and any other action
 * without its own handler: what is posted is kept per controller; reads answer the data folder's
 * apps.json records for that action (a record posted again to the controller under its id answering
 * as last posted), else the kept posts of the controller matching the query.
 */
package stub.server;

import static stub.server.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Generic {
    private Generic() {
    }

    /**
     * What the callers decode each action's answer as, where it is not an object: L list of
     * objects, l list of strings, S string, B boolean, I figure: the sum of the records' amounts
     * (from the managers' calls).
     */
    private static final String SHAPES = "L:AgentRoute/GetAgentRouteDataByEmployeeList,AgentRouteVisit/GetAgentAssigmentData,"
            + "AgentRouteVisit/GetFailReason,AgentRouteVisit/GetNearbyCustomer,AgentRouteVisit/GetNewCustomerForMapping,"
            + "Announcement/GetAnnouncementList,Announcement/GetWorkplaceList,BoxSOStatus/GetDelmanBoxStatusTracking,"
            + "BoxSOStatus/GetSOStatusPackingByEmployee,CustomerAddressPhoto/GetCustomerAddresPhotoList,"
            + "CustomerTag/GetAgentCustTaggingDataByZipCode,CustomerTag/GetSyncCustomerTaggingData,"
            + "DeliveryChargeReturn/GetCheckoutsByMeId,DeliveryChargeReturn/GetCustomers,DeliveryChargeReturn/GetCustomersByKeyword,"
            + "DeliveryOrder/GetOrdersByBoxStatusTracking,DeliveryOrder/getorders,Delman/GetDelmanUserList,"
            + "EmployeeApproval/GetEmployeeDataListByAppId,EmployeeApproval/GetListOfWorkplace,Expense/GetCashOutExpenseByEmployee,"
            + "Expense/getExpenseMappingList,NgEmployee/GetShopperList,NgEmployee/GetShopperListForSettlement,"
            + "Packing/GetPreSealPhoto,Packing/OrderProductByBin,Principal/GetList,Product/GetProductByFdnStockTransferId,"
            + "Product/GetProductBySoid,Product/GetProductOfferingDataList,Product/getProductByIdPurchaseOrder,"
            + "PurchaseOrder/CreateEmergency,PurchaseOrder/GetListFPoAndFdnStockTransfer,PurchaseOrder/GetPoOpenHeaderListForShopper,"
            + "PutAway/GetProductList,SalesOrder/GetOrderVolumeList,SalesOrder/GetOrders,SalesOrder/GetOrdersByBoxStatusTracking,"
            + "SalesOrder/GetSalesOrderIsPackingReview,SalesOrder/GetSalesOrderIsReview,SalesOrder/GetSalesOrderWithUncompletedItemBySoId,"
            + "Settlement/GetReturnOfGoodsDetail,Settlement/GetReturnOfGoodsDetailByEmployee,Settlement/GetUndeliveredSealForDelman,"
            + "Settlement/GetUndeliveredSealForPoint,Unbag/GetListOfBoxSOStatusByStatus,UndeliveredOrder/GetListOfUndeliveredOrderGroup"
            + ";l:AgentRouteVisit/GetAgentCategoryList,AgentRouteVisit/GetAllAssignmentCustomer,AgentRouteVisit/GetInactiveCustomerList,"
            + "AgentRouteVisit/GetSearchCustomerName,Customer/GetCustomerCategoryList,CustomerTag/GetFCallCategoryList,"
            + "EmployeeApproval/GetAppIdList,Packing/GetBagReviewList,PoStatus/GetPoidListByEmployee,"
            + "PurchaseOrder/GetMergingPurchaseOrderIdList,PurchaseOrder/GetSoIdWithPOIsOpen,SalesOrder/GetAllOpenSalesOrderForCS,"
            + "SalesOrder/GetNotValidSalesOrders,SalesOrder/GetOpenOfSalesOrder,SalesOrder/GetOpenSalesOrdersTodayWithFixedVolumeBox2,"
            + "SalesOrder/getPackedOrdersByWorkplace,UserApps/GetBlacklistedApps"
            + ";S:Announcement/SentAnnouncement,Checkout/GetDeliveryCharge,Customer/GetCustomerAgentPhoneInfo,"
            + "CustomerTag/SaveCustTaggingData,Expense/GetExpenseImage,PurchaseOrder/SaveEntryPurchaseOrder,SalesOrder/GetCustomerDelivery"
            + ";B:AgentRouteVisit/CheckIfCustomerVisitSuccess,Box/IsSettlementDone,Box/submit,BoxSOStatus/CheckEmployeeHasOrders,"
            + "Packing/CashOutIsApproval,PoStatus/IsExistPoStatusByEmployee,SalesOrder/CheckCustomerHaveBeenCalled,"
            + "SalesOrder/CheckFirstOrderCallIsConfirmed,SalesOrder/CheckIsNewCustomer"
            + ";I:Cash/GetCashBalance,Cash/GetShopperCashBalanceByMeId,Customer/GetDepositById,Settlement/GetCashBalance";
    /**
     * Maps a lowercased "controller/action" key to its shape letter; an action absent here answers
     * as one object, the 'O' default below.
     */
    private static final Map<String, Character> SHAPE = new HashMap<>();

    static {
        // Each group is a shape letter, a colon and a comma list, so substring(2) drops the "L:"
        // prefix; for "B:Box/submit" the key "box/submit" gets 'B'.
        for (String group : SHAPES.split(";"))
            for (String k : group.substring(2).split(","))
                SHAPE.put(k.toLowerCase(), group.charAt(0));
    }

    /** Query parameters that are not filters. */
    private static final List<String> NOT_FILTERS = List.of("key", "appid", "platform", "platformid", "p", "sort", "limit");

    /**
     * Posts and reads both collect records into found, and the shape then turns found into the
     * answer; for a post, found holds only the records of this call.
     */
    static Object answer(Store st, StubServer.Call c) {
        // Both are lowercased so the shape lookup and the kept list ignore case: posts to
        // Box/Submit and box/submit share one list.
        String ctl = c.controller.toLowerCase(), a = c.action.toLowerCase();
        char shape = SHAPE.getOrDefault(ctl + "/" + a, 'O');
        // The controller's list is made on first use, reads included, so a read of a controller
        // never posted to meets an empty list.
        List<JsonObject> kept = st.kept.computeIfAbsent(ctl, k -> new ArrayList<>());
        // A request is a read when it is a GET or, whatever its method, when its lowercased action
        // begins with get, check, is or find; a POST to SalesOrder/CheckIsNewCustomer therefore
        // stores nothing.
        boolean read = c.method.equals("GET") || a.matches("(get|check|is|find).*");
        List<JsonObject> found = new ArrayList<>();
        if (!read) {
            List<JsonElement> posted = new ArrayList<>();
            // An array body is kept as one record per element; any other body, null included, as
            // one record.
            if (c.body != null && c.body.isJsonArray())
                c.body.getAsJsonArray().forEach(posted::add);
            else
                posted.add(c.body);
            for (JsonElement e : posted) {
                // The copy keeps the bookkeeping fields added below out of the request's own body.
                // A non-object element, such as a posted string "S-12", is kept under "value",
                // which idOf reads first; a missing body gives an empty record.
                JsonObject item = e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
                if (e != null && !e.isJsonObject())
                    item.add("value", e);
                // Query parameters fill in only fields the body lacks, so the body's value wins on
                // a clash.
                for (Map.Entry<String, String> q : c.query.entrySet())
                    if (!item.has(q.getKey()))
                        item.addProperty(q.getKey(), q.getValue());
                // The underscore names keep these fields out of idOf's search for an id-like
                // member.
                item.addProperty("_id", st.newId("K"));
                item.addProperty("_action", c.action);
                item.addProperty("_user", c.user == null ? "" : c.user.id);
                item.addProperty("_time", Store.fmt(new Date()));
                kept.add(item);
                found.add(item);
            }
        } else {
            // Unlike the shape and kept keys, this lookup uses the controller and action as sent,
            // so apps.json must name them in the same case.
            JsonElement data = st.apps.get(c.controller + "/" + c.action);
            for (JsonObject item : data != null ? Store.list(data) : kept) {
                // An apps record with an id is replaced by the kept post with the same id; the
                // loop does not stop, so of several such posts the last one wins. Records without
                // an id, and all records when apps.json has none for the action, are used as they
                // are.
                for (JsonObject k : data != null && !idOf(item).isEmpty() ? kept : List.<JsonObject>of())
                    if (idOf(k).equals(idOf(item)))
                        item = k;
                if (matches(item, c))
                    found.add(item);
            }
        }
        switch (shape) {
            case 'L':
                return found;
            case 'l': {
                List<String> ids = new ArrayList<>();
                for (JsonObject o : found)
                    ids.add(idOf(o));
                return ids;
            }
            case 'S':
                // For a post this is the id of the last record just posted, its own id field or
                // else the generated "_id"; no record gives an empty string.
                return found.isEmpty() ? "" : idOf(found.get(found.size() - 1));
            case 'B':
                // A read answers whether any record matched the query; a post answers true unless
                // its array body was empty.
                return !found.isEmpty();
            case 'I': {
                // Example: matching records with amounts 1000 and 2500 answer 3500.0.
                double sum = 0;
                for (JsonObject o : found)
                    sum += Store.num(o, "amount");
                return sum;
            }
            default:
                return found.isEmpty() ? null : found.get(found.size() - 1);
        }
    }

    /**
     * Each query parameter other than the NOT_FILTERS names and empty values must equal the
     * record's member of the same name, ignoring case in both name and value; a record lacking
     * that member passes. For ?EmployeeId=e1 a record with employeeId "E1" passes, one with "E2"
     * fails.
     */
    private static boolean matches(JsonObject item, StubServer.Call c) {
        for (Map.Entry<String, String> q : c.query.entrySet()) {
            if (NOT_FILTERS.contains(q.getKey().toLowerCase()) || q.getValue().isEmpty())
                continue;
            for (String k : item.keySet())
                if (k.equalsIgnoreCase(q.getKey()) && !str(item, k).equalsIgnoreCase(q.getValue()))
                    return false;
        }
        return true;
    }

    /** The record's own id: its "value", else its first member named like an id, else the kept id. */
    private static String idOf(JsonObject o) {
        if (o.has("value"))
            return str(o, "value");
        // Members are tried in the record's own order, so of "customerId" and "soId" the one
        // written first is used; the name test ignores case, so "ID" also counts.
        for (String k : o.keySet())
            if (!k.startsWith("_") && k.toLowerCase().endsWith("id") && o.get(k).isJsonPrimitive())
                return str(o, k);
        return str(o, "_id");
    }
}
