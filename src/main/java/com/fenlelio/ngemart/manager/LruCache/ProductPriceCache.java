/*
 * Holds ProductPriceData per id in a static LruCache of 3000 entries, created lazily by SetCache
 * or replaced wholesale by SetForcedCache. Add and lookup hold cacheLock while calling SetCache.
 * SetForcedCache swaps in a new empty cache under the same lock, dropping every cached price.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceData;

public class ProductPriceCache
{
    private static final Object cacheLock = new Object();
    private static LruCache<String,ProductPriceData> priceProductCache;

    /**
     * Callers hold cacheLock here, so the null check and the creation run as one step.
     */
    private static void SetCache()
    {
        if (priceProductCache == null)
        {
            final int cacheSize = 3000;
            priceProductCache = new LruCache<String, ProductPriceData>(cacheSize) {
                @Override
                protected int sizeOf(String key, ProductPriceData productData) {
                    return 1;
                }
            };
        }

    }

    public static void AddPriceProductToMemoryCache(String id, ProductPriceData data)
    {
        synchronized (cacheLock)
        {
            SetCache();
            if(GetPriceProductFromMemCache(id) == null)
            {
                priceProductCache.put(id,data);
            }
            else
            {
                priceProductCache.remove(id);
                priceProductCache.put(id,data);
            }

        }
    }

    public static ProductPriceData GetPriceProductFromMemCache(String id)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return priceProductCache.get(id);
        }
    }

    /**
     * Unlike SetCache, this builds a new cache even when one exists, and calls already waiting on
     * cacheLock use the new, empty instance afterwards.
     */
    public static void SetForcedCache()
    {
        synchronized (cacheLock)
        {
            final int cacheSize = 3000;
            priceProductCache = new LruCache<String, ProductPriceData>(cacheSize) {
                @Override
                protected int sizeOf(String key, ProductPriceData productData) {
                    return 1;
                }
            };
        }
    }

}
