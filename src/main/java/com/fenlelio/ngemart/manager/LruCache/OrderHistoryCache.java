/*
 * Caches OrderHistoryData by id in a static LruCache of up to 3000 entries that SetCache creates
 * on first use. Adds and lookups hold cacheLock. ClearOrderHistoryCache empties the map but keeps
 * the same instance for later calls.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;

public class OrderHistoryCache
{
    private static final Object cacheLock = new Object();
    private static LruCache<String,OrderHistoryData> orderHistoryCache;

    /**
     * Both callers here hold cacheLock when they call this, so the null check and the creation run
     * as one step.
     */
    private static void SetCache()
    {
        if(orderHistoryCache == null)
        {
            final int cacheSize = 3000;
            orderHistoryCache = new LruCache<String, OrderHistoryData>(cacheSize) {
                @Override
                protected int sizeOf(String key, OrderHistoryData orderHistoryData) {
                    return 1;
                }
            };
        }
    }

    public static void AddOrderHistoryToMemoryCache(String id,OrderHistoryData data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if(GetOrderHistoryFromMemCache(id)== null)
            {
                orderHistoryCache.put(id,data);
            }
            else
            {
                orderHistoryCache.remove(id);
                orderHistoryCache.put(id,data);
            }
        }
    }

    public static OrderHistoryData GetOrderHistoryFromMemCache(String id)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return orderHistoryCache.get(id);
        }
    }

    public static void ClearOrderHistoryCache()
    {
        // If nothing was ever cached the field is still null, so clearing does nothing and creates
        // no cache.
        if(orderHistoryCache != null)
            orderHistoryCache.evictAll();
    }



}
