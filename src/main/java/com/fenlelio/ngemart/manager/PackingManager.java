/*
 * Backs the packing screens: it forwards packing and pre-seal photo actions to a packing web
 * service and keeps a local table of products to pack. OrderProductByBin has the server order a
 * product list and then replaces the local packing table with the result, which
 * GetAllProductLocally and GetProductLocally read back. Row updates go through
 * UpdatePackingProductDataLocally and JustUpdate, each in its own transaction. Pre-seal photos
 * fetched from the server are copied into a local table that getPreSealPhotoFromLocal queries by
 * sales order id.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.DatabaseUtils;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.PackingProductContract;
import com.fenlelio.ngemart.manager.constants.PreSealPhotoContract;
import com.fenlelio.ngemart.manager.constants.SalesOrderDetailContract;
import com.fenlelio.ngemart.manager.interfaces.data.OrderSelectData;
import com.fenlelio.ngemart.manager.interfaces.data.PackingProductData;
import com.fenlelio.ngemart.manager.interfaces.data.Param.PackedParamData;
import com.fenlelio.ngemart.manager.interfaces.data.PreSealPhoto;
import com.fenlelio.ngemart.manager.interfaces.data.SalesOrderDetailData;

import java.util.ArrayList;
import java.util.List;

public class PackingManager extends Manager {

    public PackingManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Packing", new UserContext(context), new ManagerSetup());
    }

    public void updateStatusOfSelectedAndNonSelectedOrders(List<OrderSelectData> data) throws Exception {
        restClient.post("updateStatusOfSelectedAndNonSelectedOrders", data);
    }

    /**
     * True when every item has qty 0; for example, three items with qty 0, 0 and 2 give false. An
     * empty list also gives true, because 0 equals 0.
     */
    public Boolean CheckAllQtyIsZero(List<PackingProductData> data) {
        boolean allZero = false;
        int countZero = 0;
        int countGrouping = data.size();
        for (PackingProductData itemData : data) {
            if (itemData.qty == 0) {
                countZero += 1;
            }
        }
        if (countGrouping == countZero) {
            allZero = true;
        }

        return allZero;
    }

    /**
     * Swaps the whole packing table for the given list in one transaction; if InsertAll throws,
     * the commit is skipped and the connection is still released in finally.
     */
    private void JustSaveToDb(List<PackingProductData> productList) throws Exception {
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();
            dbClient.DeleteAll(PackingProductData.class);
            dbClient.InsertAll(productList);
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }
    }

    public List<PackingProductData> GetAllProductLocally() throws Exception {
        DbClient dbClient = GetDbClient();
        try {
            String tableName = new PackingProductContract().getTableName();
            // Rows come back sorted by bin and then by product name.
            String sql = "SELECT * FROM " + tableName + " ORDER BY binId,productName";
            dbClient.Query(PackingProductData.class, sql);

            return dbClient.Query(PackingProductData.class, sql);
        } finally {
            dbClient.ReleaseConnection();
        }
    }

    public PackingProductData GetProductLocally(final String productId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<PackingProductData>() {
            @Override
            public PackingProductData DoAction(DbClient dbClient) throws Exception {
                String tableName = new PackingProductContract().getTableName();
                String sql = "SELECT * FROM " + tableName + " WHERE productId = " + DatabaseUtils.sqlEscapeString(String.valueOf(productId));
                // First row with status false, otherwise the last row found
                PackingProductData row = null;
                for(PackingProductData p : dbClient.Query(PackingProductData.class, sql)) {
                    row = p;
                    if(!p.status) {
                        break;
                    }
                }
                // Null when the product has no rows.
                return row;
            }
        });
    }

    public void UpdatePackingProductDataLocally(PackingProductData packingProductData) throws Exception {
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();
            dbClient.Save(packingProductData);
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }
    }

    public void UpdateQtyToDeliveryOfSalesOrder(SalesOrderDetailData data) throws Exception {
        if (data == null) throw new Exception("sales order data is null");
        JustUpdate(data);
    }

    private void JustUpdate(SalesOrderDetailData data) throws Exception {
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();
            // Sets qtyToDelivery on the rows matching both the sales order id and the item number;
            // String.valueOf turns a null key into the text null before escaping.
            String sql = "UPDATE  " + new SalesOrderDetailContract().getTableName() + " SET " +
                    "qtyToDelivery=" + Float.toString(data.qtyToDelivery) + " " +
                    "WHERE idSalesOrder= " + DatabaseUtils.sqlEscapeString(String.valueOf(data.idSalesOrder)) +
                    " AND shItemNumber= " + DatabaseUtils.sqlEscapeString(String.valueOf(data.shItemNumber));
            dbClient.Execute(sql);
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }
    }

    public void SavePackingOrderWithoutBox(List<String> orderNumber) throws Exception {
        restClient.post("SavePackingOrderWithoutBox", orderNumber);
    }

    public void SavePackingOrder(PackedParamData data) throws Exception {
        restClient.post("SavePackingOrder2", data);
    }

    public void UpdateSoIsPackingStatusWithOpen(List<String> data) throws Exception {
        restClient.post("UpdateSoIsPackingStatusWithOpen", data);
    }

    /**
     * The amount goes to the server as its String.valueOf text, and the Boolean reply is unboxed,
     * so a null reply would throw NullPointerException.
     */
    public boolean CashAmountIsApproval(Number cashAmount) throws Exception {
        String cashAmountString = String.valueOf(cashAmount);
        return restClient.get(Boolean.class, "CashOutIsApproval?cashAmount=" + cashAmountString);
    }


    public List<PackingProductData> OrderProductByBin(List<PackingProductData> packingProductDataList) throws Exception {
        List<PackingProductData> productDataList =
                restClient.postList(PackingProductData[].class, "OrderProductByBin", packingProductDataList);

        // Storing the server-ordered list locally keeps GetAllProductLocally in line with the
        // order just returned.
        JustSaveToDb(productDataList);

        return productDataList;
    }

    public List<String> getBagReviewList() throws Exception {
        return restClient.getList(String[].class, "GetBagReviewList");
    }

    public List<PreSealPhoto> getPreSealPhotoFromLocal(final String soId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<PreSealPhoto>>() {
            @Override
            public List<PreSealPhoto> DoAction(DbClient dbClient) throws Exception {
                String tableName = new PreSealPhotoContract().getTableName();
                // The sales order id is passed as a bound argument rather than joined into the SQL
                // text.
                String sql = "SELECT * FROM " + tableName + " WHERE soId = ?";
                return dbClient.Query(PreSealPhoto.class, sql, soId);
            }
        });
    }

    public List<PreSealPhoto> getPreSealPhoto(final String soId) throws Exception {
        List<PreSealPhoto> preSealPhotoList = new ArrayList<PreSealPhoto>();
        preSealPhotoList = restClient.getList(PreSealPhoto[].class, "GetPreSealPhoto?soId=" + soId);
        // Only a non-empty reply is copied locally; rows already stored for this sales order are
        // not deleted first.
        if (preSealPhotoList.size() > 0)
            savePreSealPhotoToLocal(preSealPhotoList);
        return preSealPhotoList;
    }

    private void savePreSealPhotoToLocal(final List<PreSealPhoto> preSealPhotos) throws Exception {
        if (preSealPhotos.size() > 0) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient dbClient) throws Exception {
                    // Each photo passes through validateData and is saved one at a time within a
                    // single write action.
                    for (PreSealPhoto data : preSealPhotos) {
                        validateData(data);
                        dbClient.Save(data);
                    }
                }
            });
        }
    }

    public void SavePreSealCapture(PreSealPhoto preSealCapture) throws Exception {
        // A capture that has not been made is rejected before any network call.
        if (preSealCapture == null)
            throw new NullPointerException("Pre Capture belum dilakukan");

        restClient.post("SavePreSealCapture", preSealCapture);
    }


}
