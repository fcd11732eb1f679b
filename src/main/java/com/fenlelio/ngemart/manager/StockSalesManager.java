/*
 * Keeps stock-sales promo data in three places: server endpoints under the mart domain plus
 * "StockSales", two local database tables, and SharedPreferences. savePromoDataListToLocal
 * replaces the promo table and its item table in one write, storing each product id of a promo as
 * its own row. getPromoDataFromLocal rebuilds a promo's product list from those rows.
 * GetPromoIsActiveFromServerAndSaveToLocal keeps the active promo list as JSON in the
 * "stock_sales" file, which GetStockSalesDataFromLocal reads back. A promo-mode flag lives in its
 * own "promo_mode" file.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.StockSalesContract;
import com.fenlelio.ngemart.manager.constants.StockSalesItemContract;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesItemData;

import java.util.ArrayList;
import java.util.List;

public class StockSalesManager extends Manager {

    /**
     * Serializes the active promo list to JSON for SharedPreferences and parses it back.
     */
    private GsonMapper jsonMapper;

    /**
     * Preference file names and keys; the promo list and the promo-mode flag sit in separate
     * files, so removing one leaves the other untouched.
     */
    private static final String STOCK_SALES = "stock_sales";
    private static final String STOCK_SALES_DATA_LIST = "stock_sales_data_list";
    private static final String PROMO_MODE = "promo_mode";
    private static final String PROMO_MODE_IS_ACTIVE = "promo_mode_is_active";

    public StockSalesManager(Context ctx) throws Exception {
        super(ctx, new NgRouteUrl().getUrlDomainMart() + "StockSales", new UserContext(ctx), new ManagerSetup());
        this.jsonMapper = new GsonMapper();
    }

    /**
     * get promo data list from server
     * */
    public List<StockSalesData> getPromoDataListFromServer() throws Exception {
        return restClient.getList(StockSalesData[].class, "GetActivePromoDataList");
    }

    /**
     * override promo data list in local db
     * */
    public void savePromoDataListToLocal(final List<StockSalesData> newPromoList) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // Both tables are emptied before anything is saved, so promos missing from
                // newPromoList disappear locally; all of it runs inside one DbExecuteWrite action.
                dbClient.DeleteAll(StockSalesData.class);
                dbClient.DeleteAll(StockSalesItemData.class);
                for (StockSalesData data : newPromoList) {
                    dbClient.Save(data);

                    // Each product id becomes one StockSalesItemData row tied to the promo by
                    // promoId; for example, a promo with ids A and B stores two item rows.
                    if (data.promoItem.size() > 0) {
                        for (String productId : data.promoItem) {
                            StockSalesItemData item = new StockSalesItemData();
                            item.promoId = data.promoId;
                            item.productId = productId;

                            dbClient.Save(item);
                        }
                    }
                }
            }
        });
    }

    /**
     * get promo data list from local db
     * */
    public List<StockSalesData> getPromoDataListFromLocal() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<StockSalesData>>() {
            @Override
            public List<StockSalesData> DoAction(DbClient dbClient) throws Exception {
                // Only the promo table is read here, so promoItem on these results is not filled
                // from the item table; getPromoDataFromLocal does that for a single promo.
                StockSalesContract stockSalesContract = new StockSalesContract();
                String SQL = "SELECT * FROM " + stockSalesContract.getTableName();
                List<StockSalesData> result = dbClient.Query(StockSalesData.class, SQL);
                return result;
            }
        });
    }

    /**
     * get promo data from local db
     * */
    public StockSalesData getPromoDataFromLocal(final String promoId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<StockSalesData>() {
            @Override
            public StockSalesData DoAction(DbClient dbClient) throws Exception {
                StockSalesData result = dbClient.Find(StockSalesData.class, promoId);
                // The stored promo row is completed with the product ids read back from the item
                // table under the same promoId.
                result.promoItem = getPromoItemFromLocal(result.promoId);
                return result;
            }
        });
    }

    private List<String> getPromoItemFromLocal(final String promoId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<String>>() {
            @Override
            public List<String> DoAction(DbClient dbClient) throws Exception {
                List<String> result = new ArrayList();
                StockSalesItemContract itemContract = new StockSalesItemContract();
                // escape single quotes so the id cannot break out of the SQL literal
                String safePromoId = String.valueOf(promoId).replace("'", "''");
                // String.valueOf turns a null promoId into the text "null", so the query then
                // matches that literal string instead of throwing.
                String SQL = "SELECT * FROM " + itemContract.getTableName() + " WHERE promoId = '" + safePromoId + "'";

                List<StockSalesItemData> itemList = dbClient.Query(StockSalesItemData.class, SQL);
                // An empty or null query result leaves the list empty, so the method never returns
                // null.
                if (itemList != null && itemList.size() > 0) {
                    for (StockSalesItemData item : itemList) {
                        result.add(item.productId);
                    }
                }

                return result;
            }
        });
    }

    public StockSalesData GetStockSalesDataFromLocal() {
        SharedPreferences prefs = context.getSharedPreferences(STOCK_SALES, Context.MODE_PRIVATE);

        // With no stored list, the default skips parsing and the method returns null.
        String dataList = prefs.getString(STOCK_SALES_DATA_LIST, "");

        if (!dataList.equals("")) {
            List<StockSalesData> list = jsonMapper.readList(dataList, StockSalesData[].class);

            // Only the first promo of the stored list is returned; SaveStockSales is called only
            // with a non-empty list.
            return list.get(0);
        }

        return null;
    }

    public void RemoveStockSales() {
        SharedPreferences prefs = context.getSharedPreferences(STOCK_SALES, Context.MODE_PRIVATE);

        prefs.edit().remove(STOCK_SALES_DATA_LIST).apply();
    }

    /**
     * Returns the active promos without touching preferences, unlike
     * GetPromoIsActiveFromServerAndSaveToLocal, which calls the same endpoint.
     */
    public List<StockSalesData> GetPromoIsActiveFromServer() throws Exception {
        return restClient.getList(StockSalesData[].class, "GetPromoIsActive");
    }

    public List<StockSalesData> GetPromoIsActiveFromServerAndSaveToLocal() throws Exception {
        List<StockSalesData> listData = restClient.getList(StockSalesData[].class, "GetPromoIsActive");

        // An empty response skips the save, so the previously stored list stays in place rather
        // than being cleared.
        if (listData.size() > 0)
            SaveStockSales(listData);

        return listData;
    }

    private void SaveStockSales(List<StockSalesData> dataList) {
        SharedPreferences prefs = context.getSharedPreferences(STOCK_SALES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The whole list is written as one JSON string under STOCK_SALES_DATA_LIST, replacing any
        // earlier value.
        editor.putString(STOCK_SALES_DATA_LIST, jsonMapper.write(dataList));
        editor.apply();
    }

    public void SetPromoMode(Boolean promoModeIsActive) {
        SharedPreferences prefs = context.getSharedPreferences(PROMO_MODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(PROMO_MODE_IS_ACTIVE, promoModeIsActive);
        editor.apply();
    }

    public Boolean IsPromoMode() {
        SharedPreferences prefs = context.getSharedPreferences(PROMO_MODE, Context.MODE_PRIVATE);

        // Defaults to false when the flag was never set or was removed by RemovePromoMode.
        return prefs.getBoolean(PROMO_MODE_IS_ACTIVE, false);
    }

    public void RemovePromoMode() {
        SharedPreferences prefs = context.getSharedPreferences(PROMO_MODE, Context.MODE_PRIVATE);

        prefs.edit().remove(PROMO_MODE_IS_ACTIVE).apply();
    }
}
