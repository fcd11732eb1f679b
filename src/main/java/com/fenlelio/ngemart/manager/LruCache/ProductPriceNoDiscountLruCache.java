/*
 * Caches ProductPriceNoDiscountData per id in a static LruCache of 3000 entries.
 * SetCachePriceNoDiscount creates it on first use, while SetForcedCacheNoDiscount builds a fresh
 * empty one each time, discarding all cached prices. Every public method runs under cacheLock, so
 * a reset cannot interleave with an add or a lookup.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceNoDiscountData;

public class ProductPriceNoDiscountLruCache
{
    private static final Object cacheLock = new Object();
    private static LruCache<String,ProductPriceNoDiscountData> productPriceNoDiscountCache;

    private static void SetCachePriceNoDiscount()
    {
        if (productPriceNoDiscountCache == null)
        {
            final int cacheSize = 3000;
            productPriceNoDiscountCache = new LruCache<String, ProductPriceNoDiscountData>(cacheSize) {
                @Override
                protected int sizeOf(String key, ProductPriceNoDiscountData productData) {
                    return 1;
                }
            };
        }
    }

    /**
     * Stores data under id. An existing id is replaced and moved to the most recently used end.
     */
    public static void AddPriceProductNoDiscountToMemoryCache(String id, ProductPriceNoDiscountData data)
    {
        synchronized (cacheLock)
        {
            SetCachePriceNoDiscount();
            if(GetProductPriceNoDiscountFromMemCache(id) == null)
            {
                productPriceNoDiscountCache.put(id,data);
            }
            else
            {
                productPriceNoDiscountCache.remove(id);
                productPriceNoDiscountCache.put(id,data);
            }

        }
    }

    /**
     * Returns null for an id that is not cached, whether it was never added, was evicted or was
     * cleared by a forced reset.
     */
    public static ProductPriceNoDiscountData GetProductPriceNoDiscountFromMemCache(String id)
    {
        synchronized (cacheLock)
        {
            SetCachePriceNoDiscount();
            return productPriceNoDiscountCache.get(id);
        }
    }

    public static void SetForcedCacheNoDiscount()
    {
        synchronized (cacheLock)
        {
            final int cacheSize = 3000;
            productPriceNoDiscountCache = new LruCache<String, ProductPriceNoDiscountData>(cacheSize) {
                @Override
                protected int sizeOf(String key, ProductPriceNoDiscountData data) {
                    // A weight of 1 per entry keeps the replacement cache's limit at 3000 entries,
                    // the same as the lazily created one.
                    return 1;
                }
            };
        }
    }


}
