/*
 * Keeps CustomerVisitHistoryData objects by id in a static LruCache limited to 1000 entries and
 * created lazily by SetCache. Adding and looking up both hold cacheLock, and adding first checks
 * presence through the lookup method.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.content.Context;
import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerVisitHistoryData;

public class CustomerVisitHistoryCache
{
    private static final Object cacheLock = new Object();
    private static LruCache<String, CustomerVisitHistoryData> customerVisitDataCache;

    public static final String CACHE_NAME = "customerVisitDataCache"; //Filed Name
    public static final String SHARED_PREF_NAME = "customerVisitDataList"; //Where to save
    private static Context context;

    /**
     * Stores data under id and replaces any earlier value. The replaced or newly added entry
     * becomes the most recently used.
     */
    public static void AddCustomerVisitHistoryToMemoryCache(String id, CustomerVisitHistoryData data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetCustomerVisitHistoryFromMemCache(id) == null)
            {
                customerVisitDataCache.put(id, data);
            }
            else
            {
                customerVisitDataCache.remove(id);
                customerVisitDataCache.put(id, data);
            }
        }
    }

    /**
     * Returns the cached history for id, or null on a miss. A null id makes LruCache throw
     * NullPointerException.
     */
    public static CustomerVisitHistoryData GetCustomerVisitHistoryFromMemCache(String id)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return customerVisitDataCache.get(id);
        }
    }

    private static void SetCache()
    {
        if (customerVisitDataCache == null)
        {
            final int cacheSize = 1000;
            customerVisitDataCache = new LruCache<String, CustomerVisitHistoryData>(cacheSize)
            {
                @Override
                protected int sizeOf(String key, CustomerVisitHistoryData customerVisitData)
                {
                    // A weight of 1 per entry makes the 1000 capacity a count of histories rather
                    // than of bytes.
                    return 1;
                }
            };
        }
    }



}
