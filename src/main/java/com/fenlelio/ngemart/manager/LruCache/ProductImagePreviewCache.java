/*
 * Caches ProductImagePreview objects by product id in a static LruCache of 500 entries, created on
 * first access. Each public method locks cacheLock before SetCache and the map call, so the cache
 * is created once even when first calls run at the same time.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;

public class ProductImagePreviewCache
{
    private static final Object cacheLock = new Object();
    private static LruCache<String, ProductImagePreview> imageCache;

    public static void AddProductImageToMemoryCache(String productId, ProductImagePreview data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            // A duplicate id is removed and put again, leaving one entry with the newer data at
            // the most recently used end.
            if (GetProductImageFromMemCache(productId) == null)
            {
                imageCache.put(productId, data);
            }
            else
            {
                imageCache.remove(productId);
                imageCache.put(productId, data);
            }
        }
    }


    //Using this before AddProduct... (Prevent Duplicate inserts)
    public static ProductImagePreview GetProductImageFromMemCache(String productId)
    {
        synchronized (cacheLock)
        {
            SetCache();
            // A miss returns null, and a hit marks the preview as recently used.
            return imageCache.get(productId);
        }
    }

    private static void SetCache()
    {
        if (imageCache == null)
        {
            final int cacheSize = 500;
            imageCache = new LruCache<String, ProductImagePreview>(cacheSize)
            {
                @Override
                protected int sizeOf(String key, ProductImagePreview product)
                {
                    // One unit per preview turns the 500 limit into an entry count.
                    return 1;
                }
            };
        }
    }
}
