/*
 * Stores CustomerData per customer id in a static LruCache that SetCache builds on first use, with
 * room for 1000 entries. Both public methods serialize on cacheLock. Adding calls the lookup
 * first, which reenters the lock and also counts as an access.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.CustomerData;

public class CustomerLruCache
{
    private static final Object cacheLock = new Object();
    private static LruCache<String, CustomerData> customerDataCache;

    public static void AddCustomerVisitDataToMemoryCache(String customerId, CustomerData data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetCustomerDataFromMemCache(customerId) == null)
            {
                customerDataCache.put(customerId, data);
            }
            else
            {
                customerDataCache.remove(customerId);
                customerDataCache.put(customerId, data);
            }
        }
    }

    public static CustomerData GetCustomerDataFromMemCache(String customerId)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return customerDataCache.get(customerId);
        }
    }

    private static void SetCache()
    {
        if (customerDataCache == null)
        {
            // With sizeOf fixed at 1 this is an entry count: once 1000 customers are cached,
            // adding another evicts the one read or written longest ago.
            final int cacheSize = 1000;
            customerDataCache = new LruCache<String, CustomerData>(cacheSize)
            {
                @Override
                protected int sizeOf(String key,CustomerData customerData)
                {
                    return 1;
                }
            };
        }
    }

}
