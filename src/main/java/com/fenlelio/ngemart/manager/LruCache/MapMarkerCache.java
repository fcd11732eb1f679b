/*
 * Caches Google Maps MarkerOptions per customer id in a static LruCache of 500 entries, built on
 * first use. Add, remove and lookup all lock cacheLock and call SetCache. Add and remove test
 * presence through the lookup, which reenters the lock. LruCache hands back the stored object
 * itself, so a caller's changes to a returned MarkerOptions are seen by later readers.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.google.android.gms.maps.model.MarkerOptions;

public class MapMarkerCache {

    private static final Object cacheLock = new Object();
    private static LruCache<String, MarkerOptions> markerOptionsCache;

    public static void AddMarkerOptionDataToMemoryCache(String customerId, MarkerOptions data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetMarkerOptionDataFromMemCache(customerId) == null)
            {
                markerOptionsCache.put(customerId, data);
            }
            else
            {
                markerOptionsCache.remove(customerId);
                markerOptionsCache.put(customerId, data);
            }
        }
    }

    /**
     * Drops the marker for customerId if one is cached. A missing id changes nothing.
     */
    public static void RemoveMarkerOptionDataFromMemoryCache(String customerId)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetMarkerOptionDataFromMemCache(customerId) != null)
            {
                markerOptionsCache.remove(customerId);
            }
        }
    }


    public static MarkerOptions GetMarkerOptionDataFromMemCache(String customerId)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return markerOptionsCache.get(customerId);
        }
    }


    private static void SetCache()
    {
        if (markerOptionsCache == null)
        {
            final int cacheSize = 500;
            markerOptionsCache = new LruCache<String, MarkerOptions>(cacheSize)
            {
                @Override
                protected int sizeOf(String key,MarkerOptions markerOptions)
                {
                    return 1;
                }
            };
        }
    }


}
