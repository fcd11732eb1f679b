/*
 * Keeps purchase orders in step between the PurchaseOrder service and the local tables, and tracks
 * a checklist of items for each order. get reads a header and its items locally, falls back to the
 * service when they are missing, and caches what it fetches. GetList replaces the whole local
 * header and item set with the server's list. Checklist methods copy PO items or PO-entry items
 * into checklist rows keyed by idPurchaseOrder, and read, save or delete those rows. Merged-PO
 * entry data is fetched from the service, cached under the comma-joined PO ids, and cleared once
 * SaveEntryPurchaseOrder gets a non-empty reply.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.POItemChecklistContract;
import com.fenlelio.ngemart.manager.constants.PurchaseOrderEntryItemContract;
import com.fenlelio.ngemart.manager.interfaces.data.POItemChecklistData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductToOrder;
import com.fenlelio.ngemart.manager.interfaces.data.PurchaseOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.PurchaseOrderEntryData;
import com.fenlelio.ngemart.manager.interfaces.data.PurchaseOrderEntryItemData;
import com.fenlelio.ngemart.manager.interfaces.data.PurchaseOrderItemData;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderManager extends Manager {

    /**
     * Turns a value into a quoted SQL literal. A null value becomes the text 'null', so a null id
     * matches only rows that store that exact text.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Reads a header and its items from the local tables, and returns null when the header is
     * absent. Items are matched on idPurchaseOrder equal to the PO id. The connection is released
     * even when a query throws.
     */
    private PurchaseOrderData getLocally(String id) throws Exception {
        PurchaseOrderData result = null;
        DbClient client = GetDbClient();
        try {
            List<PurchaseOrderData> poList = client.Query(
                    PurchaseOrderData.class,
                    "SELECT * FROM PurchaseOrder WHERE id = " + sqlString(id));
            // Finding no header means the PO is not cached, and the null return tells get to ask
            // the service.
            if (poList.isEmpty())
                return null;

            // If several headers share this id, each receives the same item list and the last one
            // is returned.
            for (PurchaseOrderData po : poList) {
                result = po;
                List<PurchaseOrderItemData> itemData = client.Query(
                        PurchaseOrderItemData.class,
                        "SELECT * FROM PurchaseOrderItem WHERE idPurchaseOrder = " + sqlString(id));
                // An empty item query leaves listItemData as null instead of an empty list.
                if (itemData.isEmpty())
                    result.listItemData = null;
                else
                    result.listItemData = itemData;
            }
        } finally {
            client.ReleaseConnection();
        }
        return result;
    }

    public PurchaseOrderManager(Context context) throws Exception {
        super(
                context,
                new NgRouteUrl().getUrlDomainMart() + "PurchaseOrder",
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    /**
     * Looks in the cache first and asks the service only when getLocally finds nothing. The reply
     * is validated, then the header and its items are saved in one transaction, so the next call
     * for the same id is answered locally.
     */
    public PurchaseOrderData get(String id) throws Exception {
        PurchaseOrderData data = getLocally(id);
        if (data == null) {
            data = restClient.get(PurchaseOrderData.class, "Get?id=" + id);
            validateData(data);

            DbClient client = GetDbClient();
            try {
                client.BeginTransaction();
                client.Save(data);

                // Each item is validated before it is saved; if validation throws,
                // CommitTransaction is never reached.
                for (PurchaseOrderItemData det : data.listItemData) {
                    validateData(det);
                    client.Save(det);
                }

                client.CommitTransaction();
            } finally {
                client.ReleaseConnection();
            }

        }
        return data;
    }

    /**
     * Always calls the service, and the local tables become a full snapshot of its reply.
     */
    public List<PurchaseOrderData> GetList() throws Exception {
        List<PurchaseOrderData> list = restClient.getList(PurchaseOrderData[].class, "GetListFPoAndFdnStockTransfer");

        DbClient client = GetDbClient();
        try {
            client.BeginTransaction();
            // Both tables are cleared before anything is inserted, so POs no longer on the server
            // disappear locally. Headers are inserted first, then each header's item list.
            client.DeleteAll(PurchaseOrderData.class);
            client.DeleteAll(PurchaseOrderItemData.class);
            client.InsertAll(list);
            for (PurchaseOrderData headerData : list) {
                client.InsertAll(headerData.listItemData);
            }
            client.CommitTransaction();
        } finally {
            client.ReleaseConnection();
        }

        return list;
    }

    public List<ProductToOrder> GenerateEmergencyPO() throws Exception {
        return restClient.postl(ProductToOrder[].class, "CreateEmergency", null);
    }

    /**
     * Returns true when at least one checklist row exists for poId.
     */
    public boolean POItemChecklistIsExist(String poId) throws Exception {
        boolean isExist = false;
        DbClient client = GetDbClient();
        try {
            POItemChecklistContract contract = new POItemChecklistContract();
            String tableName = contract.getTableName();

            List<POItemChecklistData> cartList = client.Query(POItemChecklistData.class,
                    "SELECT * FROM " + tableName + " WHERE idPurchaseOrder = " + sqlString(poId));
            if (cartList.size() > 0)
                isExist = true;
        } finally {
            client.ReleaseConnection();
        }
        return isExist;
    }

    /**
     * Reads every checklist row stored for poId.
     */
    public List<POItemChecklistData> GetPOItemCheckList(String poId) throws Exception {
        List<POItemChecklistData> list = new ArrayList<>();
        DbClient client = GetDbClient();

        try {
            POItemChecklistContract contract = new POItemChecklistContract();
            String tableName =contract.getTableName();
            list = client.Query(POItemChecklistData.class,
                    "SELECT * FROM " + tableName + " WHERE idPurchaseOrder = " + sqlString(poId));
        } finally {
            client.ReleaseConnection();
        }

        return list;
    }

    /**
     * Copies idPurchaseOrder, idProduct, isChecked and updated from each PO item into a new
     * checklist row, and drops all other item fields. All rows are then inserted in a single
     * InsertAll call.
     */
    public void InsertPOItemChecklist(List<PurchaseOrderItemData> listItem) throws Exception {
        DbClient client = GetDbClient();
        try {
            List<POItemChecklistData> checklist = new ArrayList<>();
            for (PurchaseOrderItemData item : listItem) {
                POItemChecklistData itemCheckList = new POItemChecklistData();
                itemCheckList.idPurchaseOrder = item.idPurchaseOrder;
                itemCheckList.idProduct = item.idProduct;
                itemCheckList.isChecked = item.isChecked;
                itemCheckList.updated = item.updated;
                checklist.add(itemCheckList);
            }

            client.InsertAll(checklist);
        } finally {
            client.ReleaseConnection();
        }
    }

    /**
     * Does the same as InsertPOItemChecklist for entry items, producing checklist rows of the same
     * shape, so both kinds of item end up in one table.
     */
    public void InsertPOEntryItemChecklist(List<PurchaseOrderEntryItemData> listItem) throws Exception {
        DbClient client = GetDbClient();
        try {
            List<POItemChecklistData> checklist = new ArrayList<>();
            for (PurchaseOrderEntryItemData item : listItem) {
                POItemChecklistData itemCheckList = new POItemChecklistData();
                itemCheckList.idPurchaseOrder = item.idPurchaseOrder;
                itemCheckList.idProduct = item.idProduct;
                itemCheckList.isChecked = item.isChecked;
                itemCheckList.updated = item.updated;
                checklist.add(itemCheckList);
            }

            client.InsertAll(checklist);
        } finally {
            client.ReleaseConnection();
        }
    }

    public void SavePOItemChecklist(final POItemChecklistData poItemChecklist) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.Save(poItemChecklist);
            }
        });
    }

    /**
     * Removes every checklist row whose idPurchaseOrder equals poId.
     */
    public void DeletePOItemCheckList(final String poId) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                POItemChecklistContract contract = new POItemChecklistContract();
                String tableName = contract.getTableName();

                dbClient.Delete(tableName, "idPurchaseOrder", poId);
            }
        });
    }

    /**
     * An empty soIdList skips the request and returns an empty list; otherwise the method returns
     * the ids the service sends back.
     */
    public List<String> GetSoIdWithPOIsOpen(List<String> soIdList) throws Exception {
        List<String> itemList = new ArrayList<>();
        if (soIdList.size() > 0) {
            itemList = restClient.postList(String[].class, "GetSoIdWithPOIsOpen", soIdList);
        }

        return itemList;
    }

    public List<PurchaseOrderData> getPoOpenHeaderListForShopper() throws Exception {
        return restClient.getList(PurchaseOrderData[].class, "GetPoOpenHeaderListForShopper");
    }

    public PurchaseOrderData GetPurchaseOrderData(String poId) throws Exception {
        return restClient.get(PurchaseOrderData.class, "GetPurchaseOrderData?poId=" + poId);
    }

    public List<String> GetMergingPurchaseOrderIdList(String poId) throws Exception {
        return restClient.getList(String[].class, "GetMergingPurchaseOrderIdList?poId=" + poId);
    }

    /**
     * Sends the id list wrapped in a POListParam body under the field poIdList.
     */
    public PurchaseOrderEntryData GetMergingPurchaseOrderData(List<String> listId) throws Exception {
        POListParam po = new POListParam();
        po.poIdList = listId;
        return restClient.post(PurchaseOrderEntryData.class, "GetMergingPurchaseOrderData", po);
    }

    /**
     * The cache key is the ids joined by commas in the given order, so ["PO1","PO2"] gives
     * "PO1,PO2" and the same ids in another order miss the cache. When a record is found, its
     * items are loaded by the record's own id; when nothing is stored under the key, null is
     * returned.
     */
    public PurchaseOrderEntryData GetPOEntryDataFromLocal (List<String> poIdList) throws Exception {

        final String mergingPoId = TextUtils.join(",", poIdList);

        return DbExecuteRead(new IDbExecuteRead<PurchaseOrderEntryData>() {
            @Override
            public PurchaseOrderEntryData DoAction(DbClient dbClient) throws Exception {
                PurchaseOrderEntryData resultData = dbClient.Find(PurchaseOrderEntryData.class, mergingPoId);

                if(resultData != null) {
                    PurchaseOrderEntryItemContract poEntryItemContract = new PurchaseOrderEntryItemContract();
                    String poEntryItemTableName = poEntryItemContract.getTableName();
                    String POApprovalDataId = resultData.id;

                    String SQL = "SELECT * FROM " + poEntryItemTableName + " where idPurchaseOrder = " + sqlString(POApprovalDataId);
                    List<PurchaseOrderEntryItemData> itemDataList = dbClient.Query(PurchaseOrderEntryItemData.class, SQL);
                    resultData.listItemData = itemDataList;
                }

                return resultData;
            }
        });

    }

    /**
     * Saves the header first, then each item. listItemData must not be null, because its size is
     * read.
     */
    public void SavePOEntryDataToLocal(final PurchaseOrderEntryData poEntryData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {

                dbClient.Save(poEntryData);
                if (poEntryData.listItemData.size() > 0 ) {
                    for (PurchaseOrderEntryItemData item : poEntryData.listItemData) {
                        dbClient.Save(item);
                    }
                }

            }
        });
    }

    public void deletePOEntryDataFromLocal() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(PurchaseOrderEntryData.class);
            }
        });
    }

    /**
     * A non-empty reply clears all locally cached entry data through deletePOEntryDataFromLocal;
     * an empty reply leaves the cache in place.
     */
    public String SaveEntryPurchaseOrder(PurchaseOrderEntryData entryData) throws Exception {
        String result = restClient.post(String.class, "SaveEntryPurchaseOrder", entryData);
        if (!result.isEmpty()) {
            deletePOEntryDataFromLocal();
        }
        return result;
    }

    /**
     * Request body that carries only poIdList; getContract returns null.
     */
    private class POListParam extends Data {
        private List<String> poIdList;

        @Override
        public Contract getContract() throws Exception {
            return null;
        }
    }
}
