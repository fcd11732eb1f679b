/*
 * Holds CustomerAddressData in a static LruCache of up to 500 entries keyed by address id, created
 * on first use. The add method takes cacheLock, ensures the cache exists and stores the value. The
 * lookup method takes the same lock, so neither method can see a half-built cache.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;

public class CustomerAddressLruCache {
    private static final Object cacheLock = new Object();
    private static LruCache<String,CustomerAddressData> customerAddressDataCache;

    public static void AddCustomerVisitDataToMemoryCache(String addressId,CustomerAddressData data)
    {
        synchronized (cacheLock){
            SetCache();

            if(GetCustomerAddressDataFromMemCache(addressId)== null)
            {
                customerAddressDataCache.put(addressId,data);
            }
            else
            {
                // An existing entry is dropped and re-added, so it ends up with the new value as
                // the most recently used entry.
                customerAddressDataCache.remove(addressId);
                customerAddressDataCache.put(addressId,data);

            }
        }
    }

    public static CustomerAddressData GetCustomerAddressDataFromMemCache(String productId)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return customerAddressDataCache.get(productId);
        }
    }

    private static void SetCache()
    {
        if (customerAddressDataCache == null)
        {
            final int cacheSize = 500;
            customerAddressDataCache = new LruCache<String, CustomerAddressData>(cacheSize)
            {
                @Override
                protected int sizeOf(String key,CustomerAddressData customerAddressData)
                {
                    // Every entry weighs 1, so the 500 limit counts entries, and the 501st
                    // distinct id evicts the least recently used one.
                    return 1;
                }
            };
        }
    }
}
