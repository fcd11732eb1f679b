/*
 * Downloads product-id list rows from the server's "product" route, saves them locally, and
 * answers local queries over that table: by category, by name keyword, by a list of ids, and the
 * newest updated stamp. GetMaxUpdate supplies the maxUpdated parameter for the next download.
 * UpdateProductIdListLastUpdate stamps stored rows with lastCall and updated taken from fetched
 * ProductData. Values placed inside SQL text pass through EscapeSqlValue, which doubles single
 * quotes.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Encyptor;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.ProductIdListContract;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductIdListManager extends Manager {

    private String TAG = ProductIdListManager.class.getSimpleName();


    public ProductIdListManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "product", new UserContext(context), new ManagerSetup());
    }

    /**
     * maxUpdate is sent as a date only ("yyyy-MM-dd"), so its time of day is dropped from the
     * request.
     */
    public List<ProductIdListData> GetProductIdListFromServer(java.util.Date maxUpdate) throws Exception {

        Log.d(TAG, "GetProductIdListFromServer: START ");

        String KEY = "YOUR_API_KEY";

        // The request key is the MD5 hash of the constant from Encyptor.GetMD5Hash, with dashes
        // removed and then lowercased.
        KEY = Encyptor.GetMD5Hash(KEY).replace("-", "").toLowerCase();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        List<ProductIdListData> listData = restClient.getList(ProductIdListData[].class, "GetListInfoProductId?key=" + KEY + "&maxUpdated=" + formatter.format(maxUpdate));

        Log.d(TAG, "Number of productIdList=" + Integer.toString(listData.size()));
        Log.d(TAG, "GetProductIdListFromServer: DONE ");
        return listData;
    }

    /**
     * Returns the number of matching rows, or the count of all rows when categoryId is "". Returns
     * 0 when nothing matches.
     */
    public int GetMaxLengthProductPerCategory(String categoryId) throws Exception {
        int totalItem = 0;
        List<ProductIdListData> list = GetProductIdListDataByCategoryId(categoryId);
        if (!list.isEmpty())
            totalItem = list.size();

        return totalItem;
    }

    /**
     * An empty categoryId drops the WHERE clause, and a null categoryId throws
     * NullPointerException at equals. Rows are filtered on categoryId1 but sorted by categoryId2
     * and then name.
     */
    private List<ProductIdListData> GetProductIdListDataByCategoryId(String categoryId) throws Exception {
        DbClient dbManager = GetInstanceDbClient();
        String tableName = new ProductIdListContract().getTableName();
        String query = "";
        query = "SELECT * FROM " + tableName;
        if (!categoryId.equals("")) {
            query += " WHERE categoryId1= '" + EscapeSqlValue(categoryId) + "'";
        }
        query += " ORDER BY categoryId2 , name ASC";
        return dbManager.Query(ProductIdListData.class, query);
    }

    /**
     * Returns every stored row, sorted the same way as the category query, but runs inside
     * DbExecuteRead instead of using GetInstanceDbClient directly.
     */
    public List<ProductIdListData> GetProductIdListData() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<ProductIdListData>>() {
            @Override
            public List<ProductIdListData> DoAction(DbClient dbManager)
                    throws Exception {
            	String tableName = new ProductIdListContract().getTableName();
                return dbManager.Query(ProductIdListData.class,
                        "SELECT * FROM "
                                + tableName
                                + " ORDER BY categoryId2 , name ASC");
            }
        });
    }

    /**
     * Substring match, because the keyword is wrapped in % on both sides. Quotes are doubled, but
     * % and _ in the keyword still act as LIKE wildcards.
     */
    public List<ProductIdListData> GetProductIdDataByKeyWord(String keyword) throws Exception {
        DbClient dbManager = GetInstanceDbClient();
        String tableName = new ProductIdListContract().getTableName();
        String query = "";
        query = "SELECT * FROM " + tableName;
        query += " WHERE name LIKE '%" + EscapeSqlValue(keyword) + "%'";
        query += " ORDER BY categoryId2 , name ASC";
        return dbManager.Query(ProductIdListData.class, query);
    }

    /**
     * An empty list skips the write entirely. Otherwise every row is saved inside one
     * DbExecuteWrite callback.
     */
    public void SaveProductIdListData(final List<ProductIdListData> dataList) throws Exception {
        if (dataList.size() > 0) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient dbClient) throws Exception {
                    for (ProductIdListData productListData : dataList) {
                        dbClient.Save(productListData);
                    }
                    Log.d(TAG, "GetProductIdListFromServer - Save Local : DONE ");
                }
            });
        }
    }


    /**
     * Loads the stored rows whose productId is among the given products' ids. For each pair whose
     * ids match case-insensitively, it sets lastCall to now and updated to the product's updated,
     * all in one transaction. Products with no stored row get no new row.
     */
    void UpdateProductIdListLastUpdate(List<ProductData> productDataList) throws Exception {
        if (!productDataList.isEmpty()) {
            List<ProductIdListData> dataList = GetProductIdListData(JustExtractIdFromProductData(productDataList));
            DbClient dbManager = this.GetDbClient();
            try {
                dbManager.BeginTransaction();
                for (ProductIdListData cDataList : dataList) {
                    for (ProductData productData : productDataList) {
                        // Every stored row is compared against every product. If productDataList
                        // repeats an id, that row is saved once per repeat and the last product's
                        // updated wins.
                        if (cDataList.productId.equalsIgnoreCase(productData.id)) {
                            cDataList.lastCall = new Date();
                            cDataList.updated = productData.updated;
                            dbManager.Save(cDataList);
                        }
                    }
                }
                dbManager.CommitTransaction();
            } finally {
                dbManager.ReleaseConnection();
            }
        }
    }

    private List<String> JustExtractIdFromProductData(List<ProductData> productDataList) {
        List<String> listId = new ArrayList<>();
        for (ProductData productData : productDataList) {
            listId.add(productData.id);
        }

        return listId;
    }

    /**
     * Builds the IN list from GenerateFilterQuery, so the ids are matched exactly as given, apart
     * from the doubled quotes.
     */
    public List<ProductIdListData> GetProductIdListData(List<String> productIdList) throws Exception {
        String querySelect = GenerateFilterQuery(productIdList);
        DbClient dbManager = GetInstanceDbClient();
        String tableName = new ProductIdListContract().getTableName();
        List<ProductIdListData> pIdList = dbManager.Query(ProductIdListData.class, "SELECT * FROM " + tableName + " WHERE productId IN(" + querySelect + ")");
        return pIdList;
    }

    /**
     * Starts from a 1900 floor and replaces it with MAX(updated) only when the table has rows and
     * the maximum is non-null. The stored text must match "yyyy-MM-dd HH:mm:ss" or parse throws
     * ParseException.
     */
    public java.util.Date GetMaxUpdate() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<Date>() {
            @Override
            public Date DoAction(DbClient dbClient) throws Exception {

                // Locale.US keeps parsing of the stored digits independent of the device locale.
                SimpleDateFormat formatUpdated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date maxUpdated = formatUpdated.parse("1900-01-01 00:00:00");

                if (!CheckIsNoData()) {
                    String tableName = new ProductIdListContract().getTableName();
                    Cursor cursor = dbClient.Query("SELECT MAX(updated) AS updated FROM " + tableName);
                    try {
                        if (cursor.moveToFirst() && cursor.getCount() > 0) {
                            String maxUpd = cursor.getString(cursor.getColumnIndex("updated"));
                            if (maxUpd != null)
                                maxUpdated = formatUpdated.parse(maxUpd);
                        }
                    } finally {
                        cursor.close();
                    }
                }

                return maxUpdated;
            }
        });

    }

    /**
     * Loads every row only to test whether the table is empty.
     */
    private boolean CheckIsNoData() throws Exception {
        DbClient dbManager = GetInstanceDbClient();
        String tableName = new ProductIdListContract().getTableName();
        List<ProductIdListData> pIdList = dbManager.Query(ProductIdListData.class, "SELECT * FROM " + tableName);
        return pIdList.isEmpty();
    }

    /**
     * For example, ["A", "B'C"] becomes 'A','B''C'. counter stops a comma from following the last
     * item, and an empty list gives "".
     */
    private String GenerateFilterQuery(List<String> productIdList) {
        if (productIdList.isEmpty()) {
            return "";
        }

        String text = "'";
        int counter = 0;
        for (String pId : productIdList) {
            counter++;
            text += EscapeSqlValue(pId) + "'";
            if (counter < productIdList.size()) {
                text += ",'";
            }
        }
        return text;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String EscapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Trims the id and removes every space, so " 12 34 " becomes "1234". A null id throws
     * NullPointerException, and an id that is empty after cleaning throws Exception.
     */
    private String ValidateBarcodeId(String barcodeId) throws Exception {
        if (barcodeId == null)
            throw new NullPointerException("barcode Id is null");
        String cBarcodeId = barcodeId.trim().replace(" ", "");
        if (cBarcodeId.equals(""))
            throw new Exception("barcodeId is empty");
        return cBarcodeId;
    }


}
