/*
 * Keeps BoxSOStatusData objects in one static, lazily created LruCache keyed by box number,
 * holding at most 500 entries. Both public methods lock cacheLock and call SetCache first, so no
 * setup call is needed and only one cache exists per process. The store method checks presence
 * through the getter, which re-enters the same lock.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.fenlelio.ngemart.manager.interfaces.data.BoxSOStatusData;

public class BoxSOStatusLruCache
{
    /**
     * Guards the one-time creation of the cache and every access made through the public methods.
     */
    private static final Object cacheLock = new Object();
    private static LruCache<String, BoxSOStatusData> boxSOStatusDataCache;

    public static void AddBoxSOStatusDataToMemoryCache(String boxno, BoxSOStatusData data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetBoxSoDataFromMemCache(boxno) == null)
            {
                boxSOStatusDataCache.put(boxno, data);
            }
            else
            {
                boxSOStatusDataCache.remove(boxno);
                boxSOStatusDataCache.put(boxno, data);
            }
        }
    }

    public static BoxSOStatusData GetBoxSoDataFromMemCache(String boxno)
    {
        synchronized (cacheLock)
        {
            SetCache();

            return boxSOStatusDataCache.get(boxno);
        }
    }

    private static void SetCache()
    {
        if (boxSOStatusDataCache == null)
        {
            final int cacheSize = 500;
            boxSOStatusDataCache = new LruCache<String, BoxSOStatusData>(cacheSize)
            {
                @Override
                protected int sizeOf(String key, BoxSOStatusData boxSOStatusData)
                {
                    return 1;
                }
            };
        }
    }

}
