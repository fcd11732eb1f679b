/*
 * Returns a product's no-discount price with a flag telling whether it was just fetched through
 * ProductPriceNoDiscountManager, choosing between its own LRU memory cache, a local copy and a
 * fetch from the download configuration and a listener-supplied caching setting. A no-discount
 * price id is kept in private shared preferences and requested from the manager the first time it
 * is missing; it is used only for local lookups on a memory miss. Requests sent through
 * GetProductPriceNoDiscount always carry the fixed price id NO_DISCOUNT.
 */
package com.fenlelio.ngemart.manager.Cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.manager.Handler.ProductPriceLister;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceNoDiscountLruCache;
import com.fenlelio.ngemart.manager.ProductPriceNoDiscountManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDownloadConfigData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceNoDiscountData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceParamData;

import java.util.Date;

public class ProductPriceNoDiscountCache {
    /**
     * Key of the stored price id inside the preferences file named PriceNoDiscount.
     */
    private final String CACHE_NAME = "ProductPriceNoDiscountCache";
    private Context context;
    /**
     * Static lock used only by ClearAllListId; no other method in this class takes it.
     */
    private static final Object cacheLock = new Object();
    private ProductPriceNoDiscountManager productPriceNoDiscountManager;
    /**
     * Shared by all instances; setListener keeps the first listener given and ignores later ones
     * while one is set.
     */
    private static ProductPriceLister productPriceLister;
    private boolean isProductPriceCached = true;

    public static void setListener(ProductPriceLister lister) {
        if (productPriceLister == null) {
            productPriceLister = lister;
        }
    }

    public ProductPriceNoDiscountCache(Context context) throws Exception {
        this.context = context;
        this.productPriceNoDiscountManager = new ProductPriceNoDiscountManager(context);
    }

    /**
     * Removes and then writes the id through two separate editors, each applied in turn.
     */
    private void SavePriceIdNoDiscount(String priceId) {
        RemovePreviousPriceId();
        WritePriceIdToSharedPreference(priceId);
    }

    /**
     * An empty string is the default for a missing key, so an empty stored id and a missing one
     * both cause a manager call, whose result is saved for later lookups.
     */
    private String GetPriceIdNoDiscountFromSharedPreference() throws Exception {
        String priceId = GetSharedPreferences().getString(CACHE_NAME, "");
        if (priceId.equals("")) {
            priceId = productPriceNoDiscountManager.GetProductPriceIdNoDiscount();
            SavePriceIdNoDiscount(priceId);
        }
        return priceId;
    }

    private SharedPreferences GetSharedPreferences() {
        return context.getSharedPreferences("PriceNoDiscount", Context.MODE_PRIVATE);
    }

    private void WritePriceIdToSharedPreference(String priceId) {
        SharedPreferences sharedPrefs = GetSharedPreferences();
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        // Within one editor, removals are applied before puts, so the key ends up holding priceId.
        prefsEditor.remove(CACHE_NAME);
        prefsEditor.putString(CACHE_NAME, priceId);
        prefsEditor.apply();
    }

    private void RemovePreviousPriceId() {
        SharedPreferences sharedPrefs = GetSharedPreferences();
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.remove(CACHE_NAME);
        prefsEditor.apply();
    }

    /**
     * Removes only the stored price id, so the next memory miss asks the manager for it again; the
     * memory cache is left untouched.
     */
    public void ClearAllListId() {
        synchronized (cacheLock) {
            SharedPreferences sharedPrefs = GetSharedPreferences();
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            prefsEditor.remove(CACHE_NAME);
            prefsEditor.apply();
        }
    }

    public ProductPriceNoDiscountData GetPriceNoDiscount(String productId) throws Exception {
        PriceNoDiscountCacheData priceCacheData = GetNoDiscountPriceCache(productId);
        return priceCacheData != null ? priceCacheData.priceNoDiscountData : null;
    }

    public PriceNoDiscountCacheData GetNoDiscountPriceCache(String productId) throws Exception {
        if (productPriceLister != null) {
            this.isProductPriceCached = productPriceLister.getPriceCacheSetting();
        }
        ProductPriceParamData productPriceParamData = GeneratePriceParamData(productId);
        PriceNoDiscountCacheData priceNoDiscountCacheData;
        if (IsDownloadPerDay()) {
            if (isProductPriceCached) {
                ProductPriceNoDiscountData productPriceNoDiscountData = ProductPriceNoDiscountLruCache.GetProductPriceNoDiscountFromMemCache(productId);
                // A memory hit is fetched again only when DateUtil.IsNeedUpdate judges its
                // lastCall stale.
                if (productPriceNoDiscountData != null) {
                    if (DateUtil.IsNeedUpdate(productPriceNoDiscountData.lastCall)) {
                        productPriceNoDiscountData = productPriceNoDiscountManager.GetProductPriceNoDiscount(productPriceParamData);
                        priceNoDiscountCacheData = new PriceNoDiscountCacheData(productPriceNoDiscountData, true);
                        ProductPriceNoDiscountLruCache.AddPriceProductNoDiscountToMemoryCache(productId, productPriceNoDiscountData);
                    } else {
                        priceNoDiscountCacheData = new PriceNoDiscountCacheData(productPriceNoDiscountData, false);
                    }
                } else {
                    // On a memory miss the local copy is looked up with the stored no-discount
                    // price id; a local hit is returned without a staleness check, and whichever
                    // value results is put in the memory cache.
                    String priceId = GetPriceIdNoDiscountFromSharedPreference();
                    ProductPriceNoDiscountData productPriceNoDiscountData1 = productPriceNoDiscountManager.GetPriceNoDiscountLocally(productId, priceId);
                    if (productPriceNoDiscountData1 == null) {
                        productPriceNoDiscountData1 = productPriceNoDiscountManager.GetProductPriceNoDiscount(productPriceParamData);
                        priceNoDiscountCacheData = new PriceNoDiscountCacheData(productPriceNoDiscountData1, true);

                    } else {
                        priceNoDiscountCacheData = new PriceNoDiscountCacheData(productPriceNoDiscountData1, false);
                    }

                    ProductPriceNoDiscountLruCache.AddPriceProductNoDiscountToMemoryCache(productId, productPriceNoDiscountData1);
                }
            } else {
                // With caching turned off through the listener, every call fetches, but the result
                // still goes into the memory cache; no receivers are notified.
                ProductPriceNoDiscountData productPriceNoDiscountData = productPriceNoDiscountManager.GetProductPriceNoDiscount(productPriceParamData);
                priceNoDiscountCacheData = new PriceNoDiscountCacheData(productPriceNoDiscountData, true);
                ProductPriceNoDiscountLruCache.AddPriceProductNoDiscountToMemoryCache(productId, productPriceNoDiscountData);
            }
        } else {
            ProductPriceNoDiscountData productPriceNoDiscountData = productPriceNoDiscountManager.GetProductPriceNoDiscount(productPriceParamData);
            priceNoDiscountCacheData = new PriceNoDiscountCacheData(productPriceNoDiscountData, true);
            ProductPriceNoDiscountLruCache.AddPriceProductNoDiscountToMemoryCache(productId, productPriceNoDiscountData);
        }
        return priceNoDiscountCacheData;
    }

    /**
     * The lastUpdate sent with the request is the updated date of the local copy stored under
     * NO_DISCOUNT, or the current time when none exists.
     */
    private ProductPriceParamData GeneratePriceParamData(String productId) throws Exception {
        ProductPriceParamData productPriceParamData = new ProductPriceParamData();
        productPriceParamData.productId = productId;
        productPriceParamData.priceId = "NO_DISCOUNT";
        productPriceParamData.lastUpdate = GetLastUpdatePriceProduct(productId, productPriceParamData.priceId);
        return productPriceParamData;
    }

    private Date GetLastUpdatePriceProduct(String productId, String priceId) throws Exception {
        Date result = new Date();
        ProductPriceNoDiscountData productPriceData = productPriceNoDiscountManager.GetPriceNoDiscountLocally(productId, priceId);
        if (productPriceData != null) {
            result = productPriceData.updated;
        }
        return result;
    }

    private boolean IsDownloadPerDay() throws Exception {
        ProductDownloadConfigCache productDownloadConfigCache = new ProductDownloadConfigCache(context);
        ProductDownloadConfigData productDownloadConfigData = productDownloadConfigCache.GetProductDownloadConfig();
        // A missing configuration counts as not per-day, so each lookup then fetches from the
        // manager.
        return productDownloadConfigData != null ? productDownloadConfigData.isDownloadDataPerDay : false;
    }

    /**
     * Non-static inner class holding the value and whether it was just fetched; its constructor is
     * package-private, so only code in this package creates it.
     */
    public class PriceNoDiscountCacheData {
        public ProductPriceNoDiscountData priceNoDiscountData;
        public Boolean dataFromServer = false;

        PriceNoDiscountCacheData(ProductPriceNoDiscountData priceNoDiscountData, Boolean dataFromServer) {
            this.priceNoDiscountData = priceNoDiscountData;
            this.dataFromServer = dataFromServer;
        }
    }
}
