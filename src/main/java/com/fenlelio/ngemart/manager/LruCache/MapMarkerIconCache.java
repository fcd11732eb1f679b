/*
 * Holds BitmapDescriptor marker icons per customer id in a static LruCache of 1000 entries,
 * created lazily. Every public method takes cacheLock and makes sure the cache exists before
 * reading or writing, so add, remove and lookup never race on its creation.
 */
package com.fenlelio.ngemart.manager.LruCache;

import android.util.LruCache;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class MapMarkerIconCache {

    private static final Object cacheLock = new Object();
    private static LruCache<String, BitmapDescriptor> markerIconCache;

    /**
     * Replaces any icon already stored for customerId. The entry, old or new, ends as the most
     * recently used.
     */
    public static void AddMarkerIconToMemoryCache(String customerId, BitmapDescriptor data)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetMarkerIconDataFromMemCache(customerId) == null)
            {
                markerIconCache.put(customerId, data);
            }
            else
            {
                markerIconCache.remove(customerId);
                markerIconCache.put(customerId, data);
            }
        }
    }

    public static void RemoveMarkerIconDataFromMemoryCache(String customerId)
    {
        synchronized (cacheLock)
        {
            SetCache();

            if (GetMarkerIconDataFromMemCache(customerId) != null)
            {
                markerIconCache.remove(customerId);
            }
        }
    }


    /**
     * Null means no icon is cached for the id.
     */
    public static BitmapDescriptor GetMarkerIconDataFromMemCache(String customerId)
    {
        synchronized (cacheLock)
        {
            SetCache();
            return markerIconCache.get(customerId);
        }
    }

    private static void SetCache()
    {
        if (markerIconCache == null)
        {
            final int cacheSize = 1000;
            markerIconCache = new LruCache<String, BitmapDescriptor>(cacheSize)
            {
                @Override
                protected int sizeOf(String s, BitmapDescriptor bitmapDescriptor)
                {
                    // Each icon counts as 1 whatever the bitmap's size, so eviction starts at the
                    // 1001st distinct id.
                    return 1;
                }
            };
        }
    }




}
