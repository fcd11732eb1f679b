/*
 * Caches product id lists per category in a static map shared by every instance, each group
 * carrying the time it was fetched, and mirrors the whole map as JSON in private shared
 * preferences. GetListId and GetMaxLengthDataByCategory first call FillListCategory, which uses
 * the download configuration to decide whether to reuse the cached group or fetch a new one from
 * the server, and then read from the map. FillDataFromLocal restores the map from preferences only
 * while it is empty, and ClearAllListId empties both the map and the stored copy.
 */
package com.fenlelio.ngemart.manager.Cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.ProductIdList2Manager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDownloadConfigData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProductIdCache2 {
    private static final Object cacheLock = new Object();
    private String TAG = "ProductIdCache2";
    private Context context;
    private ProductIdList2Manager productIdList2Manager;
    /**
     * Keyed by category id; each group's key field equals its map key, which FillDataFromLocal
     * relies on when rebuilding the map.
     */
    private static HashMap<String, ProductIdListGroup> productIdListGroupHashMap = new HashMap<String, ProductIdListGroup>();
    private GsonMapper gsonMapper;
    private static final String CACHE_NAME = "cache2";
    private static final String PRODUCT_ID_LIST = "productIdList2";

    public ProductIdCache2(Context context) throws Exception {
        this.context = context;
        this.productIdList2Manager = new ProductIdList2Manager(context);
        this.gsonMapper = new GsonMapper();
    }

    public void FillDataFromLocal() {
        synchronized (cacheLock) {
            // A non-empty map counts as already loaded, so preferences are read only when memory
            // holds no category at all, and stored categories are not merged into a map that
            // already has entries.
            if (productIdListGroupHashMap.size() != 0) {
                return;
            }

            String data = getSharedPreferences().getString(CACHE_NAME, "");
            if (!data.equals("")) {

                List<ProductIdListGroup> productIdListGroupList = gsonMapper.readList(data, ProductIdListGroup[].class);
                productIdListGroupHashMap.clear();
                for (ProductIdListGroup productIdListGroup : productIdListGroupList) {
                    productIdListGroupHashMap.put(productIdListGroup.key, productIdListGroup);
                }
            }
        }
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PRODUCT_ID_LIST, Context.MODE_PRIVATE);
    }

    public void ClearAllListId() {
        synchronized (cacheLock) {
            productIdListGroupHashMap.clear();
            SharedPreferences sharedPrefs = getSharedPreferences();
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            prefsEditor.remove(CACHE_NAME);
            prefsEditor.apply();
        }
    }

    /**
     * Writes every group in the map, not only the one that changed, so the stored JSON is a full
     * snapshot; the one caller in this class holds cacheLock while doing so.
     */
    private void writeSharedPreference() {
        SharedPreferences sharedPrefs = getSharedPreferences();
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        GsonMapper gsonMapper = new GsonMapper();
        List<ProductIdListGroup> productIdListDataList2 = new ArrayList<>(productIdListGroupHashMap.values());
        prefsEditor.putString(CACHE_NAME, gsonMapper.writeList(productIdListDataList2));
        prefsEditor.apply();
    }

    // With per-day download, the server is only asked when the category is neither in memory nor stored locally,
    // or when its cached call time is out of date; otherwise it is always refreshed from the server.
    private void FillListCategory(String categoryId1, int manualCommand) throws Exception {
        Boolean isNew = false;
        List<ProductIdListData2> productIdListData2List = null;
        ProductDownloadConfigCache productDownloadConfigCache = new ProductDownloadConfigCache(context);
        ProductDownloadConfigData productDownloadConfigData = productDownloadConfigCache.GetProductDownloadConfig();
        ProductIdListGroup currentGroup = productIdListGroupHashMap.get(categoryId1);
        // A missing configuration is treated the same as per-day download.
        if (productDownloadConfigData == null || productDownloadConfigData.isDownloadDataPerDay) {
            if (currentGroup == null) {
                // On a memory miss the stored groups are loaded first, so a group saved earlier
                // and still fresh can be reused without a server call.
                FillDataFromLocal();
                currentGroup = productIdListGroupHashMap.get(categoryId1);
                if (currentGroup == null || DateUtil.IsNeedUpdate(currentGroup.callTime)) {
                    productIdListData2List = productIdList2Manager.GetProductIdFromServer(categoryId1, manualCommand);
                    isNew = true;
                }
            } else {
                if (DateUtil.IsNeedUpdate(currentGroup.callTime)) {
                    productIdListData2List = productIdList2Manager.GetProductIdFromServer(categoryId1, manualCommand);
                    isNew = true;
                }
            }
        } else {
            productIdListData2List = productIdList2Manager.GetProductIdFromServer(categoryId1, manualCommand);
            isNew = true;
        }

        // A fetched list replaces the whole group, with callTime set to now so
        // DateUtil.IsNeedUpdate measures staleness from this fetch; whatever list the server
        // returned is stored and persisted.
        if (isNew) {
            synchronized (cacheLock) {
                productIdListGroupHashMap.remove(categoryId1);
                ProductIdListGroup productIdListGroup = new ProductIdListGroup();
                productIdListGroup.key = categoryId1;
                productIdListGroup.callTime = new Date();
                productIdListGroup.productIdListData2List = productIdListData2List;
                productIdListGroupHashMap.put(categoryId1, productIdListGroup);
                writeSharedPreference();
            }
        }
    }

    /**
     * Returns at most length ids starting at position from of the category's list; for example,
     * from 20 and length 10 on a 25-entry list returns entries 20 to 24, and an unknown category
     * gives an empty list.
     */
    public List<ProductIdListData2> GetListId(String categoryId1, int from, int length, int manualCommand) throws Exception {
        FillListCategory(categoryId1, manualCommand);
        ProductIdListGroup productIdListGroup = productIdListGroupHashMap.get(categoryId1);
        List<ProductIdListData2> result = new ArrayList<>();
        if (productIdListGroup == null) {
            return result;
        }

        List<ProductIdListData2> productIdListData2List = productIdListGroup.productIdListData2List;
        int iteration = 0;

        for (ProductIdListData2 row : productIdListData2List) {
            if (iteration >= from) {
                if (result.size() >= length) {
                    Log.d(TAG, "GetListId: Iteration result.size() >= length");
                    break;
                }
                if (iteration > from + length) {
                    Log.d(TAG, "GetListId: Iteration iteration >= (from +  length)");
                    break;
                }
                result.add(row);
            }
            iteration++;
            Log.d(TAG, "GetListId: Iteration " + iteration);
        }
        Log.d(TAG, "GetListId: " + result.size());
        return result;
    }

    /**
     * Builds new entries stamped with the current time for the given ids, in input order, without
     * reading or changing the cache.
     */
    public List<ProductIdListData2> GetIdDataByProductId(List<String> productIdList) {
        List<ProductIdListData2> productIdListData2List = new ArrayList<>();
        for (String productId : productIdList) {
            ProductIdListData2 productIdListData2 = new ProductIdListData2();
            productIdListData2.productId = productId;
            productIdListData2.updated = new Date();
            productIdListData2List.add(productIdListData2);
        }

        return productIdListData2List;
    }

    /**
     * Reads the map without filling it, so the category must already have been loaded, for example
     * by GetListId; the returned list is the cached list itself, not a copy.
     */
    public List<ProductIdListData2> GetIdDataListByCategory(String categoryId1) {
        return productIdListGroupHashMap.get(categoryId1).productIdListData2List;
    }

    /**
     * Fills the category as GetListId does and returns its total id count, or 0 when no group
     * exists for it.
     */
    public int GetMaxLengthDataByCategory(String categoryId1, int manualCommand) throws Exception {
        FillListCategory(categoryId1, manualCommand);
        ProductIdListGroup productIdListGroup = productIdListGroupHashMap.get(categoryId1);
        if (productIdListGroup == null) {
            return 0;
        }
        return productIdListGroup.productIdListData2List.size();
    }
}
