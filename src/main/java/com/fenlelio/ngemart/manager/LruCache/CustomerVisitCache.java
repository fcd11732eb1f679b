/*
 * Caches CustomerVisitData per customer id in a static, lazily built LruCache of 1000 entries,
 * with add, remove and lookup methods. Every public method locks cacheLock and calls SetCache
 * before touching the map, so any of them may be the first call.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerVisitData;

public class CustomerVisitCache
{
    private static final Object cacheLock = new Object();
    private static LruCache<String, CustomerVisitData> customerVisitDataCache;

    public static void AddCustomerVisitDataToMemoryCache(String customerId, CustomerVisitData data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetCustomerVisitFromMemCache(customerId) == null)
            {
                customerVisitDataCache.put(customerId, data);
            }
            else
            {
                customerVisitDataCache.remove(customerId);
                customerVisitDataCache.put(customerId, data);
            }
        }
    }

    /**
     * Removes the customer's entry if present, and an absent id leaves the cache unchanged. The
     * presence check goes through the lookup method, which reacquires cacheLock reentrantly.
     */
    public static void RemoveCustomerVisitDataToMemoryCache(String customerId)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetCustomerVisitFromMemCache(customerId) != null)
            {
                customerVisitDataCache.remove(customerId);
            }
        }
    }


    /**
     * Returns null when the id was never added, was removed or has been evicted. A hit moves the
     * entry to the most recently used end.
     */
    public static CustomerVisitData GetCustomerVisitFromMemCache(String customerId)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return customerVisitDataCache.get(customerId);
        }
    }

    private static void SetCache()
    {
        if (customerVisitDataCache == null)
        {
            final int cacheSize = 1000;
            customerVisitDataCache = new LruCache<String, CustomerVisitData>(cacheSize)
            {
                @Override
                protected int sizeOf(String key,CustomerVisitData customerVisitData)
                {
                    return 1;
                }
            };
        }
    }
}
