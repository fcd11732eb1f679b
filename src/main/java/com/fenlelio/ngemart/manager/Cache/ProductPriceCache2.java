/*
 * Returns a product price together with a flag saying whether it was just fetched through
 * ProductPriceManager.getProductPriceData, choosing the source from the download configuration and
 * a caching setting supplied by a static listener. With per-day download and caching on, it tries
 * the in-memory LRU cache and then the manager's local copy, fetching only when neither exists or
 * the copy's lastCall is stale; otherwise it always fetches. Every fetched or locally read price
 * is put in the memory cache, and the per-day uncached path also notifies price update receivers.
 */
package com.fenlelio.ngemart.manager.Cache;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.manager.Handler.PriceUpdateBroadcaster;
import com.fenlelio.ngemart.manager.Handler.ProductPriceLister;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceCache;
import com.fenlelio.ngemart.manager.ProductPriceManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDownloadConfigData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceParamData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;

import java.util.Date;

public class ProductPriceCache2 {
    /**
     * Shared by all instances; setListener stores only the first listener given and ignores later
     * calls while one is set.
     */
    private static ProductPriceLister productPriceLister;
    private Context context;
    private boolean isRegisteredAsPriceUpdateReceiver = false;
    /**
     * Defaults to true, so without a listener the per-day path uses the caches.
     */
    private boolean isProductPriceCached = true;
    private ProductPriceManager priceManager;
    private StockSalesManager stockSalesPromoManager;

    public static void setListener(ProductPriceLister lister) {
        if (productPriceLister == null) {
            productPriceLister = lister;
        }

    }


    public ProductPriceCache2(Context context) throws Exception {
        this.context = context;
        this.priceManager = new ProductPriceManager(context);
        this.stockSalesPromoManager = new StockSalesManager(context);
    }

    public ProductPriceData GetPrice(String productId) throws Exception {
        PriceCacheData priceCacheData = GetPriceCache(productId);
        return priceCacheData != null ? priceCacheData.priceData : null;
    }

    public PriceCacheData GetPriceCache(String productId) throws Exception {
        if (productPriceLister != null) {
            // The setting is reread on every call, so a change made through the listener takes
            // effect on the next lookup.
            this.isProductPriceCached = productPriceLister.getPriceCacheSetting();
        }
        // Built before the source is chosen, so the local stock sales and local price reads happen
        // even when the memory cache answers.
        ProductPriceParamData productPriceParamData = GeneratePriceParamData(productId);
        PriceCacheData priceCacheData;

        if (IsDownloadPerDay()) {
            if (isProductPriceCached) {
                ProductPriceData productPriceData = ProductPriceCache.GetPriceProductFromMemCache(productId);

                if (productPriceData != null) {
                    if (DateUtil.IsNeedUpdate(productPriceData.lastCall)) {
                        productPriceData = priceManager.getProductPriceData(productPriceParamData);
                        priceCacheData = new PriceCacheData(productPriceData, true);
                        ProductPriceCache.AddPriceProductToMemoryCache(productId, productPriceData);
                    } else {
                        priceCacheData = new PriceCacheData(productPriceData, false);
                    }
                } else {
                    // On a memory miss the manager's local copy is tried; whichever value this
                    // branch ends with, fetched or local, is put in the memory cache below.
                    ProductPriceData productPriceData1 = priceManager.GetLocally(productId);
                    if (productPriceData1 == null) {
                        productPriceData1 = priceManager.getProductPriceData(productPriceParamData);
                        priceCacheData = new PriceCacheData(productPriceData1, true);
                    } else if (DateUtil.IsNeedUpdate(productPriceData1.lastCall)) {
                        productPriceData1 = priceManager.getProductPriceData(productPriceParamData);
                        priceCacheData = new PriceCacheData(productPriceData1, true);
                        ProductPriceCache.AddPriceProductToMemoryCache(productId, productPriceData1);
                    } else {
                        priceCacheData = new PriceCacheData(productPriceData1, false);
                    }

                    ProductPriceCache.AddPriceProductToMemoryCache(productId, productPriceData1);
                }
            } else {
                ProductPriceData productPriceData = priceManager.getProductPriceData(productPriceParamData);
                priceCacheData = new PriceCacheData(productPriceData, true);
                ProductPriceCache.AddPriceProductToMemoryCache(productId, productPriceData);
                // Only this branch notifies receivers; the per-day cached path and the non per-day
                // path do not.
                PriceUpdateBroadcaster.NotifyAllReceiver(productId);
            }
        } else {
            ProductPriceData productPriceData = priceManager.getProductPriceData(productPriceParamData);
            priceCacheData = new PriceCacheData(productPriceData, true);
            ProductPriceCache.AddPriceProductToMemoryCache(productId, productPriceData);
        }
        return priceCacheData;
    }

    private boolean IsDownloadPerDay() throws Exception {
        ProductDownloadConfigCache productDownloadConfigCache = new ProductDownloadConfigCache(context);
        ProductDownloadConfigData productDownloadConfigData = productDownloadConfigCache.GetProductDownloadConfig();
        // A missing configuration counts as per-day download here.
        return productDownloadConfigData != null ? productDownloadConfigData.isDownloadDataPerDay : true;
    }

    /**
     * The price id comes from the locally stored promotion stock sales data, or is empty when none
     * is stored.
     */
    private ProductPriceParamData GeneratePriceParamData(String productId) throws Exception {
        StockSalesData stockSalesData = stockSalesPromoManager.GetStockSalesDataFromLocal();
        String priceId = "";
        if (stockSalesData != null) {
            priceId = stockSalesData.promoPriceId;
        }
        ProductPriceParamData productPriceParamData = new ProductPriceParamData();
        productPriceParamData.productId = productId;
        productPriceParamData.priceId = priceId;
        productPriceParamData.lastUpdate = GetLastUpdatePriceProduct(productId);
        return productPriceParamData;
    }

    /**
     * Returns the updated date of the locally stored price, or the current time when no local
     * price exists.
     */
    private Date GetLastUpdatePriceProduct(String productId) throws Exception {
        Date result = new Date();
        ProductPriceData productPriceData = priceManager.GetLocally(productId);
        if (productPriceData != null) {
            result = productPriceData.updated;
        }

        return result;
    }

    /**
     * Non-static inner class, so each instance holds a reference to the ProductPriceCache2 that
     * created it; its constructor is package-private.
     */
    public class PriceCacheData {
        public ProductPriceData priceData;
        public Boolean dataFromServer = false;

        PriceCacheData(ProductPriceData priceData, Boolean dataFromServer) {
            this.priceData = priceData;
            this.dataFromServer = dataFromServer;
        }
    }
}
