/*
 * Caches SalesOrderData per customer id in a static LruCache of 1000 entries, created lazily by
 * SetCache. Both public methods lock cacheLock. AddCustomerVisitDataToMemoryCache stores
 * SalesOrderData and checks presence through the lookup first.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.SalesOrderData;

public class SalesOrderDataLruCache
{
    private static final Object cacheLock = new Object();
    private static LruCache<String, SalesOrderData> salesOrderDataCache;

    public static void AddCustomerVisitDataToMemoryCache(String customerId, SalesOrderData data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            // Either branch leaves customerId mapped to data as the most recently used entry.
            if (GetSalesOrderDataFromMemCache(customerId) == null)
            {
                salesOrderDataCache.put(customerId, data);
            }
            else
            {
                salesOrderDataCache.remove(customerId);
                salesOrderDataCache.put(customerId, data);
            }
        }
    }

    public static SalesOrderData GetSalesOrderDataFromMemCache(String customerId)
    {
        synchronized (cacheLock)
        {
            SetCache();

            // A miss returns null, and a hit becomes the most recently used entry.
            return salesOrderDataCache.get(customerId);
        }
    }

    private static void SetCache()
    {
        if (salesOrderDataCache == null)
        {
            final int cacheSize = 1000;
            salesOrderDataCache = new LruCache<String, SalesOrderData>(cacheSize)
            {
                @Override
                protected int sizeOf(String key,SalesOrderData customerData)
                {
                    // Each order counts as 1, so the 1001st distinct customer id evicts the least
                    // recently used order.
                    return 1;
                }
            };
        }
    }
}
