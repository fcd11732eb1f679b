/*
 * Caches product stock lists grouped by key. The groups live in a static in-memory map, backed by
 * one JSON string in private SharedPreferences. When a key is absent, the code fetches it from the
 * stock manager. Reads first load the map from preferences if it is empty, then look up keys.
 * Writes replace groups under the lock and serialize every group back to preferences. The map and
 * lock are static, so all instances share one cache, while each instance keeps its own context and
 * managers.
 */
package com.fenlelio.ngemart.manager.Cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.ProductCategoryManager;
import com.fenlelio.ngemart.manager.ProductStockManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductStockData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductStockListGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"CanBeFinal", "Convert2Lambda", "Anonymous2MethodRef", "StatementWithEmptyBody", "Convert2Diamond", "CanBeFinal", "WeakerAccess", "UnnecessaryLocalVariable", "unused"})
public class ProductStockCache {
    private static final String PRODUCT_STOCK_LIST = "ProductStockList";
    private static final String CACHE_NAME = "product_stock_cache";

    private static final String TAG = "ProductStockCache";
    // Guards the static map across all instances. Every write to preferences happens while it is
    // held, so the saved JSON matches the map at that moment.
    private final static Object cacheLock = new Object();

    // Maps each group key to its group and is shared by every instance for the life of the
    // process.
    private static HashMap<String, ProductStockListGroup> productStockDataListHashMap = new HashMap<>();
    private Context context;
    private ProductStockManager productStockManager;
    private ProductCategoryManager productCategoryManager;
    private GsonMapper gsonMapper;


    public ProductStockCache(Context context) throws Exception {
        this.context = context;
        productStockManager = new ProductStockManager(context);
        productCategoryManager = new ProductCategoryManager(context);
        gsonMapper = new GsonMapper();
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PRODUCT_STOCK_LIST, Context.MODE_PRIVATE);
    }

    // Empties both the map and the stored JSON, so the next lookup of any key has to download it.
    public void ClearAllProductStockList() {
        synchronized (cacheLock) {
            productStockDataListHashMap.clear();
            SharedPreferences prefs = getSharedPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(CACHE_NAME);
            editor.apply();
        }
    }

    // Loads groups from preferences only when the map is empty, so a map already holding any key
    // is never reloaded. The size check is repeated inside the lock because another thread may
    // fill the map between the two checks. A missing or empty stored string leaves the map empty.
    // If two stored groups share a key, the later one in the list wins.
    private void FillDataFromLocal() {
        if (productStockDataListHashMap.size() != 0){
                return;
        }

        SharedPreferences prefs = getSharedPreferences();
        synchronized (cacheLock) {
            if (productStockDataListHashMap.size() != 0) {
                return;
            }
            String JsonPreviousList = prefs.getString(CACHE_NAME, "");
            if (!JsonPreviousList.equals("")) {
                List<ProductStockListGroup> previousProductStockListGroupList = gsonMapper.readList(JsonPreviousList, ProductStockListGroup[].class);
                productStockDataListHashMap.clear();
                for (ProductStockListGroup productStockListGroup : previousProductStockListGroupList) {
                    productStockDataListHashMap.put(productStockListGroup.key, productStockListGroup);
                }
            }
        }
    }

    // Looks the key up in memory, then in preferences, and downloads and stores it only when both
    // miss. A key that is already cached, even with an empty list, is never refreshed here.
    // Example: with "A" stored but the map empty, asking for "B" loads "A" from preferences,
    // misses, downloads "B" and saves both groups.
    public void FillProductStockList(final String key) throws Exception {
        ProductStockListGroup productStockDataListHashMapResult;
        List<ProductStockData> productStockDataList = new ArrayList<>();
        boolean fillDataFromServer = false;
        productStockDataListHashMapResult = productStockDataListHashMap.get(key);
        if (productStockDataListHashMapResult == null){
            FillDataFromLocal();
            productStockDataListHashMapResult = productStockDataListHashMap.get(key);
            if (productStockDataListHashMapResult == null) {
                fillDataFromServer = true;
                // The download runs outside the lock, so a failing call throws before anything is
                // stored.
                productStockDataList = productStockManager.GetStockSalesItemByPromoId(key);
            }
        }

        if (fillDataFromServer) {
            synchronized (cacheLock) {
                productStockDataListHashMap.remove(key);
                ProductStockListGroup productStockListGroup = new ProductStockListGroup();
                productStockListGroup.key = key;
                productStockListGroup.productStockDataList = productStockDataList;
                productStockDataListHashMap.put(key, productStockListGroup);
                writeSharedPreference();
            }
        }
    }

    // Always downloads and replaces the group for this key while keeping the other keys, then
    // rewrites the whole stored JSON.
    public void FillForceProductStockList(final String key) throws Exception {
        Log.d(TAG, "Download Start");
        List<ProductStockData> productStockDataList = productStockManager.GetStockSalesItemByPromoId(key);
        synchronized (cacheLock) {
            productStockDataListHashMap.remove(key);
            ProductStockListGroup productStockListGroup = new ProductStockListGroup();
            productStockListGroup.key = key;
            productStockListGroup.productStockDataList = productStockDataList;
            productStockDataListHashMap.put(key, productStockListGroup);
            writeSharedPreference();
            Log.d(TAG, "Download Finish");
        }
    }

    // Downloads a group for each category before taking the lock, so a failure partway through
    // leaves the old cache as it was. Once every download succeeds, the map is replaced as a whole
    // and keys not in the category list are dropped.
    public void FillForceProductStockListAllCategory() throws Exception {
        Log.d(TAG, "Download All Category Start");
        List<ProductStockListGroup> productStockListGroupList = new ArrayList<>();
        List<ProductCategoryData> productCategoryDataList = productCategoryManager.getListCategoryDataFromServer();
        for (ProductCategoryData productCategoryData : productCategoryDataList) {
            List<ProductStockData> productStockDataList = productStockManager.GetStockSalesItemByPromoId(productCategoryData.productCategoryId);
            ProductStockListGroup productStockListGroup = new ProductStockListGroup();
            productStockListGroup.key = productCategoryData.productCategoryId;
            productStockListGroup.productStockDataList = productStockDataList;
            productStockListGroupList.add(productStockListGroup);
        }
        synchronized (cacheLock) {
            productStockDataListHashMap.clear();
            for (ProductStockListGroup productStockListGroup : productStockListGroupList) {
                productStockDataListHashMap.put(productStockListGroup.key, productStockListGroup);
            }
            writeSharedPreference();
            Log.d(TAG, "Download All Category Finish");
        }
    }

    // Serializes every group now in the map, not only the one that changed. Callers hold the lock,
    // and apply() writes the preferences asynchronously.
    private void writeSharedPreference() {
        GsonMapper gsonMapper = new GsonMapper();
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        String json = gsonMapper.writeList(new ArrayList<>(productStockDataListHashMap.values()));
        editor.putString(CACHE_NAME, json);
        editor.apply();
    }

    // Scans the groups in map iteration order and returns the first stock entry whose productId
    // matches. It returns null when none matches, including when the cache is empty.
    public ProductStockData GetProductStockByProductId(final String productId) {
        FillDataFromLocal();
        synchronized (cacheLock) {
            for (Map.Entry<String, ProductStockListGroup> productStockListGroupEntry : productStockDataListHashMap.entrySet()) {
                for (ProductStockData productStockData : productStockDataListHashMap.get(productStockListGroupEntry.getKey().toString()).productStockDataList) {
                    if (productStockData.productId.equals(productId))
                        return productStockData;
                }
            }
        }
        return null;
    }
}
