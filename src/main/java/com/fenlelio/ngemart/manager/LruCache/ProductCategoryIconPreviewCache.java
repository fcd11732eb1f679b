/*
 * Keeps CategoryIconDataPreview objects by code in a small static LruCache of 50 entries, built
 * lazily. Both public methods hold cacheLock around SetCache and the map access. Adding checks the
 * current value through the lookup first.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.CategoryIconDataPreview;

public class ProductCategoryIconPreviewCache {
    private static final Object cacheLock = new Object();
    private static LruCache<String,CategoryIconDataPreview> categoryIconPreviewCache;

    /**
     * A code already present gets its value replaced and moves to the most recently used end.
     */
    public static void AddCategoryIconPreviewToMemoryCache(String code,CategoryIconDataPreview data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetCategoryIconPreviewFromMemCache(code) == null)
            {
                categoryIconPreviewCache.put(code,data);
            }
            else
            {
                categoryIconPreviewCache.remove(code);
                categoryIconPreviewCache.put(code,data);
            }
        }
    }

    public static CategoryIconDataPreview GetCategoryIconPreviewFromMemCache(String code)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return categoryIconPreviewCache.get(code);
        }
    }

    private static void SetCache()
    {
        if (categoryIconPreviewCache == null)
        {
            // With each entry weighing 1, the 51st distinct code evicts the preview used longest
            // ago.
            final int cacheSize = 50;
            categoryIconPreviewCache = new LruCache<String, CategoryIconDataPreview>(cacheSize)
            {
                @Override
                protected int sizeOf(String key, CategoryIconDataPreview categoryIconData)
                {
                    return 1;
                }
            };
        }
    }
}
