/*
 * Caches small product images as ProductImageSmallData per product id in a static LruCache of 500
 * entries, created on first use. Both public methods hold cacheLock. Adding reads through the
 * lookup method first, which reenters the lock.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;

public class ProductImageCache
{
    private static final Object cacheLock = new Object();
    private static LruCache<String, ProductImageSmallData> imageCache;

    public static void AddProductImageToMemoryCache(String productId, ProductImageSmallData data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            // Whether or not the id is present, it ends up mapped to data as the most recently
            // used entry.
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
    public static ProductImageSmallData GetProductImageFromMemCache(String productId)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return imageCache.get(productId);
        }
    }

    private static void SetCache()
    {
        if (imageCache == null)
        {
            final int cacheSize = 500;
            imageCache = new LruCache<String, ProductImageSmallData>(cacheSize)
            {
                @Override
                protected int sizeOf(String key,ProductImageSmallData product)
                {
                    // Counting each image as 1 caps the cache at 500 images, whatever their byte
                    // size.
                    return 1;
                }
            };
        }
    }
}
