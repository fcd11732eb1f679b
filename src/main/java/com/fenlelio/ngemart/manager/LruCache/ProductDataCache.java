/*
 * Loads the product catalogue into a static LruCache of 3000 ProductData entries keyed by product
 * id, and serves single and batched lookups from it. FillData fills the cache only while it is
 * empty. It reads a JSON list from SharedPreferences or, when none is saved, loads the list
 * through ProductManager and saves it for next time. SetCache is synchronized on the class, while
 * adds also hold cacheLock.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.LruCache;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;

import java.util.ArrayList;
import java.util.List;

public class ProductDataCache
{
    private static String TAG = "ProductDataCache";

    private static final Object cacheLock = new Object();
    private static LruCache<String, ProductData> productCache;
    public static final String CACHE_NAME = "cache";
    public static final String SHARED_PREF_NAME = "productDataList";
    private static Context context;

    //THIS METHOD MEANT TO BE CALLED ON THE BACKGROUND
    public static void FillData(Context context) throws Exception
    {
        SetCache();
        // This must be set before writeSharedPref runs, because that method reads this static
        // field instead of taking a context.
        ProductDataCache.context = context;

        // A cache that already holds entries skips loading entirely, so repeat calls do not reread
        // storage.
        if (productCache.size() == 0)
        {
            GsonMapper mapper = new GsonMapper();
            // A missing key yields the default empty string, which selects the local-load branch
            // below.
            String prodListStr = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(CACHE_NAME, "");
            List<ProductData> productDataList;
            if (prodListStr.equals(""))
            {
                productDataList = new ProductManager(context).GetProductListFromLocal();
                writeSharedPref(productDataList);
            }
            else
            {
                // Parses the saved JSON array back into a list of ProductData.
                productDataList = mapper.readList(prodListStr, ProductData[].class);
            }

            // Products beyond capacity evict the earliest inserted: with 3200 distinct ids, the
            // first 200 added are gone after the loop.
            for (ProductData x : productDataList)
            {
                ProductDataCache.AddProductToMemoryCache(x.id, x);
            }

            Log.d(TAG, "FillData: count " + productDataList.size());
        }
    }


    private static void writeSharedPref(List<ProductData> data)
    {
        String toSave = "";
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        GsonMapper mapper = new GsonMapper();
        // The whole list is serialized into one string stored under CACHE_NAME, and apply writes
        // it asynchronously.
        toSave = mapper.writeList(data);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CACHE_NAME, toSave);
        editor.apply();
    }

    public static void AddProductToMemoryCache(String productId, ProductData data)
    {

        synchronized (cacheLock)
        {
            SetCache();
            if (GetProductFromMemCache(productId) == null)
            {
                productCache.put(productId, data);
            }
            else
            {
                productCache.remove(productId);
                productCache.put(productId, data);
            }
        }

    }

    //Using this before AddProduct... (Prevent Duplicate inserts)
    public static ProductData GetProductFromMemCache(String productId)
    {
        SetCache();
        return productCache.get(productId);
    }

    /**
     * Looks up each id in order and skips misses, so the result keeps the input order but may be
     * shorter: 5 ids with 2 evicted give 3 products.
     */
    public static List<ProductData> GetProductListFromMemCache(List<ProductIdListData2> productIds)
    {
        List<ProductData> result = new ArrayList<>();
        for (ProductIdListData2 x : productIds)
        {
            ProductData temp = ProductDataCache.GetProductFromMemCache(x.productId);
            if (temp != null)
            {
                result.add(temp);
            }
        }
        Log.d(TAG, "GetProductListFromMemCache: count " + result.size());
        return result;
    }

    private static synchronized void SetCache()
    {

        if (productCache == null)
        {
            final int cacheSize = 3000;
            productCache = new LruCache<String, ProductData>(cacheSize)
            {
                @Override
                protected int sizeOf(String key, ProductData product)
                {
                    return 1;
                }
            };
        }

    }
}
