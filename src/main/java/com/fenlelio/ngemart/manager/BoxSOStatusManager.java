/*
 * Keeps box and sales-order delivery status in step between the REST service under the BoxSOStatus
 * route and the local database. Reads from the server are saved locally after validation, so later
 * local lookups find them. Delivery-person records are read from the local store first and fetched
 * only when missing. Status changes are sent to the server first and written locally only after
 * the request returns. Two SQL queries join the local box-status table with the sales-order table
 * to filter a caller's list of order ids by redelivery time and payment method.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.Cursor;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.BoxSOStatusContract;
import com.fenlelio.ngemart.manager.constants.SalesOrderContract;
import com.fenlelio.ngemart.manager.interfaces.data.BoxSOStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.BoxSOStatusPaymentData;
import com.fenlelio.ngemart.manager.interfaces.data.DelmanBoxStatusData;

import java.util.ArrayList;
import java.util.List;

public class BoxSOStatusManager extends Manager {


    public BoxSOStatusManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "BoxSOStatus", new UserContext(context), new ManagerSetup());
    }

    /**
     * Returns the local record when one exists. Otherwise it fetches the record, forces soStatus
     * to "OTW", then validates and saves it, so the next call for the same doId is served locally.
     */
    public DelmanBoxStatusData GetProductSealForDelman(String doId) throws Exception {
        DelmanBoxStatusData data = GetProductSealLocallyForDelman(doId);

        if (data != null)
            return data;

        DelmanBoxStatusData remoteData = restClient.get(DelmanBoxStatusData.class, "GetBoxSOStatusForDelman?doId=" + doId);
        remoteData.soStatus = "OTW";
        this.validateData(remoteData);
        DbExecuteWrite(client -> client.Save(remoteData));

        return remoteData;
    }

    public DelmanBoxStatusData GetProductSealLocallyForDelman(String doId) throws Exception {
        return DbExecuteRead(client -> client.Find(DelmanBoxStatusData.class, doId));
    }

    public BoxSOStatusData GetBoxSOStatusLocally(String soId) throws Exception {
        return DbExecuteRead(client -> client.Find(BoxSOStatusData.class, soId));
    }

    /**
     * The whole list is posted before anything is stored. Each item is then validated and saved
     * inside one write block, so a post that throws leaves the local rows unchanged.
     */
    public void SubmitSealImages(final List<BoxSOStatusData> listData) throws Exception {
        restClient.post("SubmitSealImages", listData);

        DbExecuteWrite(client -> {
            for (BoxSOStatusData data : listData) {
                validateData(data);
                client.Save(data);
            }
        });
    }

    /**
     * Every row returned by the server is saved as is. Unlike most other save paths here, no
     * validateData call is made.
     */
    public List<BoxSOStatusData> GetSOStatusPackingByEmployee() throws Exception {

        final List<BoxSOStatusData> data = restClient.getList(BoxSOStatusData[].class, "GetSOStatusPackingByEmployee");

        DbExecuteWrite(client -> {
            for (BoxSOStatusData line : data) {
                client.Save(line);
            }
        });

        return data;
    }

    /**
     * The server cancel comes first. The local copy is then marked "UND" and saved only if that
     * call did not throw.
     */
    public void cancelBoxSOStatus(DelmanBoxStatusData data) throws Exception {
        restClient.put("DeliveryCancel?soId=" + data.soId);

        validateData(data);
        data.soStatus = "UND";
        DbExecuteWrite(client -> client.Save(data));
    }

    /**
     * Looks up the local delivery-person record by the payment data's doId, so that record must
     * already be stored, for example by GetProductSealForDelman. It is then marked "CLO".
     */
    public void DoneDelivery(final BoxSOStatusPaymentData data) throws Exception {
        restClient.put("DeliveryDone", data);

        DbExecuteWrite(client -> {
            DelmanBoxStatusData update = client.Find(DelmanBoxStatusData.class, data.doId);

            validateData(update);
            update.soStatus = "CLO";
            client.Save(update);
        });
    }

    public void SaveSealImageLocally(BoxSOStatusData data) throws Exception {
        validateData(data);
        DbExecuteWrite(client -> client.Save(data));
    }

    public void DeleteAll() throws Exception {
        DbExecuteWrite(client -> client.DeleteAll(BoxSOStatusData.class));
    }

    public void DeleteAllDelmanBox() throws Exception {
        DbExecuteWrite(client -> client.DeleteAll(DelmanBoxStatusData.class));
    }

    public BoxSOStatusData GetBoxSOStatus(String soId) throws Exception{

        BoxSOStatusData data = restClient.get(BoxSOStatusData.class, "GetBoxSOStatus?soId=" + soId);

        this.validateData(data);
        DbExecuteWrite(client -> client.Save(data));

        return data;
    }

    /**
     * Behaves like GetBoxSOStatus, but validation runs inside the write block through
     * SaveBoxSOStatusData.
     */
    public BoxSOStatusData GetCustomerBoxSOStatus(String soId) throws Exception{

        BoxSOStatusData data = restClient.get(BoxSOStatusData.class, "GetCustomerBoxSOStatus?soId=" + soId);

        SaveBoxSOStatusData(data);

        return data;
    }

    public void SaveBoxSOStatusData(BoxSOStatusData data) throws Exception {
        DbExecuteWrite(client -> {
            validateData(data);
            client.Save(data);
        });
    }

    // Doubles single quotes so the value can be embedded in an SQL string literal.
    private static String EscapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the body of an SQL IN list from the ids, each quoted and escaped. For example, A and
     * B'C give 'A','B''C'. An empty list gives an empty string.
     */
    private String SetOrderListToStringWithComaDelimeter(List<String> orderId) {
        String setWhere = "";
        if (orderId.size() == 1) {
            setWhere = "'" + EscapeSql(orderId.get(0)) + "'";
        } else {
            for (int i = 0; i < orderId.size(); i++) {
                if (i < orderId.size() - 1) {
                    setWhere = setWhere + "'" + EscapeSql(orderId.get(i)) + "',";
                } else {
                    setWhere = setWhere + "'" + EscapeSql(orderId.get(i)) + "'";
                }
            }
        }
        return setWhere;
    }

    /**
     * Returns the ids from the list whose dtmRedeliver, converted to Unix seconds with strftime,
     * is at or before the fixed timestamp in the query. Orders paid by DEPOSIT or RETUR are left
     * out, and the column names are unqualified.
     */
    public List<String> GetSalesIdWithProductIsPackingFromLocal(List<String> listSalesId) throws Exception {
        return DbExecuteRead(client -> {
            String listIdSalesView = SetOrderListToStringWithComaDelimeter(listSalesId);

            String tableName2 = new BoxSOStatusContract().getTableName();
            String tableName1 = new SalesOrderContract().getTableName();
            String queryString = "SELECT soId,dtmRedeliver FROM " + tableName2 + " INNER JOIN " + tableName1 + " ON " +
                    "id=soId WHERE   ( CAST(strftime('%s',dtmRedeliver) AS integer) <= CAST(strftime('%s','1900-01-01 23:59:59') AS integer)) AND soId IN  (" + listIdSalesView + ") AND paymentMethod<> 'DEPOSIT' AND paymentMethod<> 'RETUR'";
            List<String> listIsNotPacking = new ArrayList<String>();
            // The cursor is closed in finally, so it is released even when reading a row throws.
            Cursor cursor = client.Query(queryString);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        listIsNotPacking.add(cursor.getString(cursor.getColumnIndex("soId")));
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
            return listIsNotPacking;
        });
    }

    /**
     * This is the opposite time test: dtmRedeliver is later than the same fixed timestamp,
     * compared as text rather than as seconds. Only the COD, SWAP and CC payment methods are kept.
     */
    public List<BoxSOStatusData> GetSalesIdIsRedeliveryFromLocal(List<String> listSalesId) throws Exception {
        return DbExecuteRead(client -> {
            String joinStrGrup = SetOrderListToStringWithComaDelimeter(listSalesId);
            List<String> listIsReDelivery = new ArrayList<String>();
            List<BoxSOStatusData> listData = new ArrayList<BoxSOStatusData>();
            // A second manager is used to load each matching full record by id once the id query
            // has finished.
            BoxSOStatusManager mgr = new BoxSOStatusManager(context);

            String tableNameSales = new SalesOrderContract().getTableName();
            String tableNameBoxSOStatus = new BoxSOStatusContract().getTableName();
            String querySalesIdRedeliv = "SELECT " + tableNameBoxSOStatus + ".soId FROM " + tableNameBoxSOStatus +
                    " INNER JOIN " + tableNameSales + " ON " + tableNameSales + ".id=" + tableNameBoxSOStatus + ".soId" +
                    " WHERE   (" + tableNameBoxSOStatus + ".dtmRedeliver>'1900-01-01 23:59:59') AND " +
                    tableNameSales + ".paymentMethod IN ('COD','SWAP','CC')" +
                    "AND " + tableNameBoxSOStatus + ".soId IN  (" + joinStrGrup + ")";
            Cursor cursor = client.Query(querySalesIdRedeliv);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        listIsReDelivery.add(cursor.getString(cursor.getColumnIndex("soId")));
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }

            for (String id : listIsReDelivery) {
                listData.add(mgr.GetBoxSOStatusLocally(id));
            }

            return listData;
        });
    }

    public void SaveDelmanBoxStatusDataList(final List<DelmanBoxStatusData> listData) throws Exception {
        DbExecuteWrite(client -> {
            for (DelmanBoxStatusData data : listData) {
                validateData(data);
                client.Save(data);
            }
        });
    }

    /**
     * The list is returned straight from the server and is not stored locally.
     */
    public List<DelmanBoxStatusData> GetDelmanBoxStatusListByEmployee() throws Exception {
        return restClient.getList(DelmanBoxStatusData[].class, "GetDelmanBoxStatusTracking");
    }

    public boolean CheckEmployeeHasOrders() throws Exception{
        return restClient.get(boolean.class, "CheckEmployeeHasOrders");
    }


}
