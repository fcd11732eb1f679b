/*
 * Mirrors sales orders between the mart SalesOrder service and two local SQLite tables: order
 * headers (SalesOrderContract) and their detail lines (SalesOrderDetailContract), linked by
 * idSalesOrder. Download methods fetch orders through restClient, validate them and save each
 * header with its details inside a transaction, often deleting the old copy first so rows are
 * replaced. Local queries then filter by order id, product, payment type or payment method. Raw
 * SQL is built by string concatenation, with ids quoted through toSqlLiteral and lists joined by
 * SetOrderListToStringWithComaDelimeter. Local methods take a DbClient from GetDbClient and
 * release it in a finally block; the rest are thin server calls guarded by null and empty checks.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.Cursor;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.SalesOrderContract;
import com.fenlelio.ngemart.manager.constants.SalesOrderDetailContract;
import com.fenlelio.ngemart.manager.interfaces.data.OrderVolume;
import com.fenlelio.ngemart.manager.interfaces.data.PackingProductData;
import com.fenlelio.ngemart.manager.interfaces.data.SalesOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.SalesOrderDataReplacementData;
import com.fenlelio.ngemart.manager.interfaces.data.SalesOrderDetailData;
import com.fenlelio.ngemart.manager.interfaces.data.SalesOrderProductQty;
import com.fenlelio.ngemart.manager.interfaces.data.SalesOrderReview;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SalesOrderManager extends Manager {
    public SalesOrderManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "SalesOrder", new UserContext(context), new ManagerSetup());
    }


    /**
     * Desc : Get order volume data from server by passing the order Id list
     * <p/>
     * return : List<OrderVolume>
     *
     * @throws Exception
     */
    public List<OrderVolume> GetOrderVolumeList(List<String> orderIdList) throws Exception {
        return restClient.postList(OrderVolume[].class, "GetOrderVolumeList", orderIdList);
    }

    /**
     * Reads the header by primary key, then attaches its detail rows as listItemData; returns
     * null, with no details, when the order is not stored locally.
     */
    public SalesOrderData GetSalesOrderLocally(final String orderId) throws Exception {
        if (orderId == null) {
            throw new IllegalArgumentException("orderId is null");
        }
        if (orderId.isEmpty()) {
            throw new IllegalArgumentException("orderId is empty");
        }

        SalesOrderData result = null;

        // The connection is released in finally even when a query throws, and in that case
        // CommitTransaction is never reached.
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();
            result = dbClient.Find(SalesOrderData.class, orderId);
            if (result != null) {
                String tableNameSalesDetailData = new SalesOrderDetailContract().getTableName();
                result.listItemData = dbClient.Query(SalesOrderDetailData.class, "SELECT * FROM " + tableNameSalesDetailData + " WHERE idSalesOrder= " + toSqlLiteral(orderId));
            }
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }

        return result;
    }

    /**
     * Fetches one order from GetOrderById2 and replaces the local copy; when the server returns
     * null, the local order and its details are deleted instead.
     */
    public SalesOrderData GetSalesOrderByIdAndSaveLocally(final String orderId) throws Exception {
        if (orderId == null) {
            throw new IllegalArgumentException("orderId is null");
        }
        if (orderId.isEmpty()) {
            throw new IllegalArgumentException("orderId is empty");
        }
        SalesOrderData soServer = null;
        soServer = restClient.get(SalesOrderData.class, "GetOrderById2?orderId=" + orderId);
        if (soServer != null) {
            // Validation runs before any local change, so invalid server data throws while the old
            // rows are still in place.
            validateData(soServer);
            DbClient dbClient = GetDbClient();
            try {
                dbClient.BeginTransaction();
                // The old header and details are removed first, so detail lines missing from the
                // new data do not linger under the same idSalesOrder.
                DeleteSalesOrderByIdLocal(orderId);

                dbClient.Save(soServer);
                // listItemData must be non-null here; an empty list saves only the header.
                if (!soServer.listItemData.isEmpty()) {
                    for (SalesOrderDetailData item : soServer.listItemData) {

                        dbClient.Save(item);
                    }


                }
                dbClient.CommitTransaction();
            } finally {
                dbClient.ReleaseConnection();
            }
        } else {
            DeleteSalesOrderByIdLocal(orderId);
        }
        return soServer;
    }

    /**
     * Deletes the header row by id and every detail row with that idSalesOrder, using its own
     * connection and transaction.
     */
    private void DeleteSalesOrderByIdLocal(final String orderId) throws Exception {
        if (orderId == null) {
            throw new IllegalArgumentException("orderId is null");
        }
        if (orderId.isEmpty()) {
            throw new IllegalArgumentException("orderId is empty");
        }
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();

            String tableNameSales = new SalesOrderContract().getTableName();
            dbClient.Execute("DELETE FROM " + tableNameSales + "  WHERE id=" + toSqlLiteral(orderId));

            String tableNameSalesDetail = new SalesOrderDetailContract().getTableName();
            dbClient.Execute("DELETE FROM " + tableNameSalesDetail + "  WHERE idSalesOrder=" + toSqlLiteral(orderId));

            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }


    }


    /**
     * Returns the header only: unlike GetSalesOrderLocally, it does not fill listItemData from the
     * detail table and does not check the id.
     */
    public SalesOrderData getSalesOrderByIdLocally(final String orderId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<SalesOrderData>() {
            @Override
            public SalesOrderData DoAction(DbClient dbClient) throws Exception {
                return dbClient.Find(SalesOrderData.class, orderId);
            }
        });

    }


    /**
     * Same replace-locally flow as GetSalesOrderByIdAndSaveLocally, but through the
     * OrdersById/{id} path; when the server returns null, the local copy is left untouched.
     */
    public SalesOrderData getSalesOrderById(final String orderId) throws Exception {
        if (orderId == null) {
            throw new IllegalArgumentException("orderId is null");
        }
        if (orderId.isEmpty()) {
            throw new IllegalArgumentException("orderId is empty");
        }
        SalesOrderData soServer = null;
        soServer = restClient.get(SalesOrderData.class, "OrdersById" + "/" + orderId);
        if (soServer != null) {
            validateData(soServer);

            DbClient dbClient = GetDbClient();
            try {
                dbClient.BeginTransaction();

                DeleteSalesOrderByIdLocal(orderId);
                dbClient.Save(soServer);

                if (!soServer.listItemData.isEmpty()) {
                    for (SalesOrderDetailData item : soServer.listItemData) {

                        dbClient.Save(item);

                    }
                }
                dbClient.CommitTransaction();
            } finally {
                dbClient.ReleaseConnection();
            }

        }
        return soServer;


    }

    /**
     * Collects detail lines from the given orders that match both the product id and the payment
     * type of productToPacked, running one query per order id and keeping the order of
     * openOrderIds; two orders with one matching line each give a list of two.
     */
    public List<SalesOrderDetailData> GetSalesOrderAndProductLocally(List<String> openOrderIds, final PackingProductData productToPacked) throws Exception {
        List<SalesOrderDetailData> result = new ArrayList<SalesOrderDetailData>();

        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();
            for (String orderId : openOrderIds) {

                String tableNameSalesDetailData = new SalesOrderDetailContract().getTableName();
                String idProductToPack = productToPacked.productId;
                String paymentType = productToPacked.paymentType;


                List<SalesOrderDetailData> soList = dbClient.Query(SalesOrderDetailData.class, "SELECT * FROM " + tableNameSalesDetailData + "  WHERE idSalesOrder=" + toSqlLiteral(orderId) + " AND idProduct=" + toSqlLiteral(idProductToPack) + " AND paymentType = " + toSqlLiteral(paymentType));
                for (SalesOrderDetailData salesOrderdtl : soList
                        ) {
                    result.add(salesOrderdtl);
                }


            }
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }

        return result;

    }


    public List<String> getOpenOfSoIdToday() throws Exception {
        List<String> soList = null;
        DbClient dbClient = GetDbClient();
        try {
            soList = restClient.getList(String[].class, "GetOpenOfSalesOrder");

            return soList;
        } finally {
            dbClient.ReleaseConnection();
        }

    }

    public List<String> getPackedOrdersByWorkplace() throws Exception {
        List<String> soList = null;

        soList = restClient.getList(String[].class, "getPackedOrdersByWorkplace");

        return soList;
    }

    /**
     * A null list from the server raises IllegalArgumentException; an empty list is returned as
     * is.
     */
    public List<String> getOpenSalesOrdersTodayWithFixedVolumeBox() throws Exception {
        List<String> soIdList = null;
        soIdList = restClient.getList(String[].class, "GetOpenSalesOrdersTodayWithFixedVolumeBox2");

        if (soIdList != null) {
            return soIdList;
        } else {
            throw new IllegalArgumentException("orderId is empty");

        }
    }


    /**
     * Posts the candidate ids and returns the id list the server sends back; a null reply throws,
     * as in getOpenSalesOrdersTodayWithFixedVolumeBox.
     */
    public List<String> getNotValidSalesOrders(List<String> openOrderIdList) throws Exception {
        List<String> soIdList = null;
        soIdList = restClient.postList(String[].class, "GetNotValidSalesOrders", openOrderIdList);

        if (soIdList != null) {
            return soIdList;
        } else {
            throw new IllegalArgumentException("orderId is empty");

        }
    }


    /**
     * Returns true when at least one id belongs to a locally stored order whose payment method is
     * RETUR; an empty list returns false without touching the database.
     */
    public boolean CheckSalesOrderWithPaymentMethodIsCashRetur(List<String> orderIds) throws Exception {
        List<SalesOrderData> soList;
        if (orderIds.isEmpty()) {
            return false;
        }
        String queryParamForIQuery = SetOrderListToStringWithComaDelimeter(orderIds);
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();


            String tableNameSales = new SalesOrderContract().getTableName();
            soList = dbClient.Query(SalesOrderData.class, "SELECT * FROM " + tableNameSales + " WHERE paymentMethod='RETUR' AND id IN  (" + queryParamForIQuery + ")");


            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }


        return !soList.isEmpty();

    }

    /**
     * Joins ids as quoted SQL literals, so ["A1", "B'2"] becomes 'A1','B''2'. A single id yields
     * just its literal, and an empty list yields an empty string.
     */
    public String SetOrderListToStringWithComaDelimeter(List<String> orderIds) {
        String queryParamForIQuery = "";
        if (orderIds.size() == 1) {
            queryParamForIQuery = toSqlLiteral(orderIds.get(0));

        } else {

            for (int i = 0; i < orderIds.size(); i++) {
                if (i < orderIds.size() - 1) {
                    queryParamForIQuery += toSqlLiteral(orderIds.get(i)) + ",";
                } else {
                    queryParamForIQuery += toSqlLiteral(orderIds.get(i));
                }
            }
        }
        return queryParamForIQuery;
    }

    /**
     * Wraps the value in single quotes and doubles any quotes inside, so O'Neil becomes 'O''Neil';
     * a null value becomes the text 'null' through String.valueOf.
     */
    private static String toSqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }


    /**
     * Runs the same RETUR query as CheckSalesOrderWithPaymentMethodIsCashRetur but returns the
     * matching orders themselves, and it has no empty-list shortcut.
     */
    public List<SalesOrderData> GetSalesOrderWithPaymentMethodIsCashRetur(List<String> orderIds) throws Exception {

        String queryParamForIQuery = SetOrderListToStringWithComaDelimeter(orderIds);
        List<SalesOrderData> soList;
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();


            String tableNameSales = new SalesOrderContract().getTableName();
            soList = dbClient.Query(SalesOrderData.class, "SELECT * FROM " + tableNameSales + " WHERE paymentMethod='RETUR' AND id IN  (" + queryParamForIQuery + ")");


            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }


        return soList;

    }

    /**
     * Clears headers and details in one transaction, so both tables are emptied together.
     */
    public void DeleteAll() throws Exception {
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();
            dbClient.DeleteAll(SalesOrderData.class);
            dbClient.DeleteAll(SalesOrderDetailData.class);
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }
    }


    /**
     * Returns those of the given ids whose local order uses payment method COD, SWAP or CC, in the
     * order the cursor yields them.
     */
    public List<String> GetSoIsNeedCaptureSeal(List<String> soIdList) throws Exception {
        List<String> resultSoIdList = new ArrayList<>();
        String queryParamForIQuery = SetOrderListToStringWithComaDelimeter(soIdList);

        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();

            String tableNameSales = new SalesOrderContract().getTableName();
            Cursor cursor = dbClient.Query("SELECT id FROM " + tableNameSales + " WHERE paymentMethod  IN ('COD','SWAP','CC') AND id IN  (" + queryParamForIQuery + ")");
            try {
            // moveToFirst returns false on an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {


                    String soId = cursor.getString(cursor.getColumnIndex("id"));

                    resultSoIdList.add(soId);

                    cursor.moveToNext();
                }
            }
            } finally {
                // The cursor is closed in its own finally, before the transaction is committed and
                // the connection is released.
                cursor.close();
            }
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }


        return resultSoIdList;
    }


    public List<SalesOrderData> GetSalesOrders(String boxId) throws Exception {
        return restClient.getList(SalesOrderData[].class, "GetOrders?boxId=" + boxId);
    }

    /*
    Get orders by box status tracking from server and save them locally
    */
    public void RedownloadSalesOrderDataList() throws Exception {

        // mengambil data Sales Order dari Server
        List<SalesOrderData> listSo = restClient.getList(SalesOrderData[].class, "GetOrdersByBoxStatusTracking");


        // Orders are saved without clearing old rows first; dbClient.Save decides what happens to
        // an id that is already stored.
        SaveSalesOrders(listSo);
    }

    /**
     * Validates and saves every order and each of its detail lines in one transaction; the first
     * invalid item throws and CommitTransaction is not reached. Each order's listItemData must be
     * non-null.
     */
    public void SaveSalesOrders(List<SalesOrderData> listSalesOrder) throws Exception {
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();

            for (SalesOrderData salesOrder : listSalesOrder) {
                validateData(salesOrder);
                dbClient.Save(salesOrder);
                if (!salesOrder.listItemData.isEmpty()) {
                    List<SalesOrderDetailData> listSalesOrderDetailData = salesOrder.listItemData;


                    for (SalesOrderDetailData detailItem : listSalesOrderDetailData) {
                        validateData(detailItem);
                        dbClient.Save(detailItem);
                    }
                }
            }
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }


    }


    /**
     * Reads the detail lines of one order without a transaction and releases the connection once
     * the query returns.
     */
    public List<SalesOrderDetailData> GetSalesOrderDetailListFromLocal(String soId) throws Exception {

        // mengambil dari file SQLite
        DbClient dbClient = GetDbClient();
        try {
            String tableNameSalesOrderDetail = new SalesOrderDetailContract().getTableName();
            return dbClient.Query(SalesOrderDetailData.class, "SELECT * FROM " + tableNameSalesOrderDetail + " WHERE idSalesOrder = " + toSqlLiteral(soId));

        } finally {
            dbClient.ReleaseConnection();
        }

    }

    /**
     * Rejects null or empty ids before any request; the id goes into the query string as given.
     */
    public Boolean CheckIsNewCustomer(String customerId) throws Exception {
        if (customerId == null) {
            throw new IllegalArgumentException("customer Id is NULL");
        }
        if (customerId.isEmpty()) {
            throw new IllegalArgumentException("customer Id is empty");
        }
        return restClient.get(Boolean.class, "CheckIsNewCustomer" + "?customerId=" + customerId);
    }

    public Boolean CheckFirstOrderCallIsConfirmed(String orderId) throws Exception {
        if (orderId == null) {
            throw new IllegalArgumentException("Order Id is NULL");
        }
        if (orderId.isEmpty()) {
            throw new IllegalArgumentException("Order Id is empty");
        }
        return restClient.get(Boolean.class, "CheckFirstOrderCallIsConfirmed" + "?orderId=" + orderId);
    }

    public Boolean CheckCustomerHaveBeenCalled(String customerId) throws Exception {
        if (customerId == null) {
            throw new IllegalArgumentException("customer Id is NULL");
        }
        if (customerId.isEmpty()) {
            throw new IllegalArgumentException("customer Id is empty");
        }
        return restClient.get(Boolean.class, "CheckCustomerHaveBeenCalled" + "?customerId=" + customerId);
    }

    /**
     * Returns the server's delivery string for the order, sending the id as the orderId parameter.
     */
    public String GetCustomerDelivery(String soId) throws Exception {
        if (soId == null) {
            throw new IllegalArgumentException("SOId is NULL");
        }
        if (soId.isEmpty()) {
            throw new IllegalArgumentException("SOId is empty");
        }
        return restClient.get(String.class, "GetCustomerDelivery" + "?orderId=" + soId);
    }

    public void SetFirstOrderIsCall(String soId) throws Exception {
        if (soId == null) {
            throw new IllegalArgumentException("SOId is NULL");
        }
        if (soId.isEmpty()) {
            throw new IllegalArgumentException("SOId is empty");
        }
        restClient.post("SetFirstOrderIsCall" + "?orderId=" + soId);
    }

    public void CancelSalesOrder(SalesOrderData salesOrderData) throws Exception {
        if (salesOrderData == null) {
            throw new IllegalArgumentException("SalesOrderData is NULL");
        }
        restClient.post(SalesOrderData.class, "CancelSalesOrder", salesOrderData);
    }

    /**
     * The value "OPE" selects the review endpoint and passes the status along; any other value
     * calls the packing-review endpoint without it. A null status throws NullPointerException from
     * equals.
     */
    public List<SalesOrderReview> GetSalesOrderIsReview(String soStatusReview) throws Exception {
        if(soStatusReview.equals("OPE")) {
            return restClient.getList(SalesOrderReview[].class, "GetSalesOrderIsReview" + "?soStatusReview=" + soStatusReview);
        }
        else {
            return restClient.getList(SalesOrderReview[].class, "GetSalesOrderIsPackingReview");
        }
    }
    public List<SalesOrderProductQty> GetSalesOrderWithUncompletedItemBySoId(String soId) throws Exception {
        if (soId == null) {
            throw new IllegalArgumentException("SOId is NULL");
        }
        if (soId.isEmpty()) {
            throw new IllegalArgumentException("SOId is empty");
        }

        return restClient.getList(SalesOrderProductQty[].class, "GetSalesOrderWithUncompletedItemBySoId?soId=" + soId);
    }

    /**
     * Posts the whole list in one request; an empty list is still sent.
     */
    public void SaveSalesOrder(List<SalesOrderData> salesOrderData) throws Exception {
        if (salesOrderData == null) {
            throw new IllegalArgumentException("salesOrderData is NULL");
        }
        restClient.post("SaveSalesOrder", salesOrderData);
    }

    public void CustomerCancelOrder(String soId) throws Exception {
        if (soId == null) {
            throw new IllegalArgumentException("SOId is NULL");
        }
        if (soId.isEmpty()) {
            throw new IllegalArgumentException("SOId is empty");
        }
        restClient.post("CustomerCancelOrder" + "?orderId=" + soId);
    }

    public void ReplaceSalesOrder(SalesOrderDataReplacementData salesOrderDataReplacement) throws Exception {
        // The replacement object is posted to ReplaceSalesOrder2 as given, with no null check.
        restClient.post(SalesOrderDataReplacementData.class, "ReplaceSalesOrder2", salesOrderDataReplacement);
    }

    public void UpdateSalesOrderDeliveryDate(String soId, Date deliveryDate) throws Exception {
        if (soId == null) {
            throw new IllegalArgumentException("SOId is NULL");
        }
        if (soId.isEmpty()) {
            throw new IllegalArgumentException("SOId is empty");
        }
        // The date travels as the PUT body while the order id goes in the query string.
        restClient.put("UpdateSalesOrderDeliveryDate" + "?soId=" + soId, deliveryDate);
    }

    public List<String> GetAllOpenSalesOrderForCS() throws Exception {
        return restClient.getList(String[].class, "GetAllOpenSalesOrderForCS");
    }
}
