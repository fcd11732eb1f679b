/*
 * Keeps ProductImageMediumData per product id in a static LruCache limited to 30 entries and
 * created lazily. Add and lookup both synchronize on imageMediumCacheLock, which also guards the
 * one-time creation in SetCache.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.ProductImageMediumData;

public class ProductImageMediumCache
{
    private static final Object imageMediumCacheLock = new Object();
    private static LruCache<String,ProductImageMediumData> imageMediumCache;


    public static void AddImageMediumToMemoryCache(String productId, ProductImageMediumData data){
        synchronized (imageMediumCacheLock)
        {
            SetCache();

            // This lookup also refreshes an existing entry before it is replaced.
            if (GetImageMediumFromMemCache(productId) == null)
            {
                imageMediumCache.put(productId, data);
            }
            else
            {
                imageMediumCache.remove(productId);
                imageMediumCache.put(productId, data);
            }
        }
    }

    /**
     * Returns null for an id never cached or already evicted. With only 30 slots, the 31st new id
     * pushes out the least recently used image.
     */
    public static ProductImageMediumData GetImageMediumFromMemCache(String productId)
    {
        synchronized (imageMediumCacheLock)
        {
            SetCache();
            return imageMediumCache.get(productId);
        }
    }


    private static void SetCache()
    {
        if (imageMediumCache == null)
        {
            final int cacheSize = 30;
            imageMediumCache = new LruCache<String, ProductImageMediumData>(cacheSize) {
                @Override
                protected int sizeOf(String key, ProductImageMediumData productData) {
                    return 1;
                }
            };
        }

    }
}
