/*
 * Handles supplier product prices keyed by supplier id and barcode id. They are fetched from and
 * posted to the server route for SuppProductPrice, and a copy is kept in the local database. A
 * local save looks up the row with the same two keys, deletes it and saves the new one, so the
 * pair acts as a replace key. Local reads return either that single row, every row, or the number
 * of rows whose isUploaded flag is false.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.SuppProductPriceContract;
import com.fenlelio.ngemart.manager.interfaces.data.SuppProductPriceData;

import java.util.List;

public class SuppProductPriceManager extends Manager {
    public SuppProductPriceManager(Context context) throws Exception {
        super(context,new NgRouteUrl().getUrlDomainMart()+"SuppProductPrice", new UserContext(context), new ManagerSetup());
    }
    /**
     * Both ids must be non-empty. They are appended to the query string unchanged.
     */
    public SuppProductPriceData GetSupplierProductPrice(String supplierId, String barcodeId) throws Exception {
        if (supplierId == null || supplierId.equals("")){
            throw new Exception("data Supplier Id Kosong ");
        }
        if (barcodeId == null || barcodeId.equals("")){
            throw new Exception("data barcode Id Kosong ");
        }
        return restClient.get(SuppProductPriceData.class, "GetSupplierProductPrice?supplierId=" + supplierId + "&barcodeId=" + barcodeId);
    }

    /**
     * A null price throws here, whereas the local save ignores null.
     */
    public void SaveSupplierProductPrice(SuppProductPriceData data) throws Exception {
        if (data == null)
            throw new Exception("Data product Null");
        restClient.post(SuppProductPriceData.class, "SaveSupplierProductPrice", data);
    }

    /**
     * The lookup inside the write action repeats the id checks, so a price with an empty
     * supplierId or barcodeId throws instead of being saved.
     */
    public void SaveSupplierProductPriceLocally(final SuppProductPriceData data) throws Exception {
        if (data != null) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient dbClient) throws Exception {
                    SuppProductPriceData suppProductPriceData = GetSupplierProductPriceFromLocal(data.supplierId, data.barcodeId);

                    // Removing the stored row for the same supplier and barcode first keeps one
                    // row per pair for saves made through this method.
                    if (suppProductPriceData != null)
                        dbClient.Delete(suppProductPriceData);
                    dbClient.Save(data);
                }
            });
        }
    }

    /**
     * Returns all stored prices, uploaded or not.
     */
    public List<SuppProductPriceData> GetSupplierProductPriceDataListFromLocal() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<SuppProductPriceData>>() {
            @Override
            public List<SuppProductPriceData> DoAction(DbClient dbClient) throws Exception {
                SuppProductPriceContract suppProductPriceContract = new SuppProductPriceContract();
                String tableName = suppProductPriceContract.getTableName();
                String query = "SELECT * FROM " + tableName;
                List<SuppProductPriceData> resultData = dbClient.Query(SuppProductPriceData.class, query);

                return resultData;
            }
        });
    }

    /**
     * Both ids are required before any query runs. Returns the first row matching both, or null if
     * none does.
     */
    public SuppProductPriceData GetSupplierProductPriceFromLocal(final String supplierId, final String barcodeId) throws Exception {
        if (supplierId == null || supplierId.equals("")) {
            throw new Exception("data Supplier Id Kosong ");
        }
        if (barcodeId == null || barcodeId.equals("")) {
            throw new Exception("data barcode Id Kosong ");
        }

        final SuppProductPriceData resultData = DbExecuteRead(new IDbExecuteRead<SuppProductPriceData>() {
            @Override
            public SuppProductPriceData DoAction(DbClient dbClient) throws Exception {
                SuppProductPriceContract suppProductPriceContract = new SuppProductPriceContract();
                String tableName = suppProductPriceContract.getTableName();
                String query = "SELECT * FROM " + tableName + "" +
                        " WHERE supplierId  = '" + escapeSql(supplierId) + "'" +
                        " AND barcodeId  = '" + escapeSql(barcodeId) + "'" +
                        "";
                List<SuppProductPriceData> lstProductPriceData = dbClient.Query(SuppProductPriceData.class, query);

                if (!lstProductPriceData.isEmpty()) {
                    // If several rows share the pair, only the first one the query returns is
                    // used.
                    SuppProductPriceData result = lstProductPriceData.get(0);
                    return result;
                }
                return null;
            }

        });
        return resultData;
    }

    /**
     * Loads every row and counts those with isUploaded false in memory. For example, five rows of
     * which two are uploaded give 3, and an empty table gives 0.
     */
    public Integer GetPendingDataCountFromLocal() throws Exception {
        Integer result = DbExecuteRead(new IDbExecuteRead<Integer>() {
            @Override
            public Integer DoAction(DbClient dbClient) throws Exception {
                Integer count = 0;

                SuppProductPriceContract suppProductPriceContract = new SuppProductPriceContract();
                String tableName = suppProductPriceContract.getTableName();
                String query = "SELECT * FROM " + tableName;
                List<SuppProductPriceData> resultData = dbClient.Query(SuppProductPriceData.class, query);

                if (!resultData.isEmpty()) {
                    for (SuppProductPriceData data : resultData) {
                        if (!data.isUploaded)
                            count++;
                    }
                }

                return count;
            }
        });

        return result;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example, supplier id A'1 goes into the query as 'A''1'.
        return value == null ? null : value.replace("'", "''");
    }
}
