/*
 * Keeps the product download configuration as a JSON string in private shared preferences and
 * returns it. It asks the manager only when nothing is stored or when DateUtil.IsNeedUpdate judges
 * the stored copy's lastCall stale. Each fetched value is written back before returning, so later
 * instances read it from preferences instead of asking the manager again.
 */
package com.fenlelio.ngemart.manager.Cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.ProductDownloadConfigManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDownloadConfigData;

public class ProductDownloadConfigCache {
    private ProductDownloadConfigManager downloadMethodManager;
    private ProductDownloadConfigData productDownloadConfigData;
    private Context context;
    private static final String CACHE_NAME = "method_cache";
    private static final String PRODUCT_DOWNLOAD_METHOD = "ProductDownloadMethod";
    private GsonMapper gsonMapper;

    public ProductDownloadConfigCache(Context context) throws Exception {
        this.context = context;
        this.downloadMethodManager = new ProductDownloadConfigManager(context);
        this.gsonMapper = new GsonMapper();
    }

    public ProductDownloadConfigData GetProductDownloadConfig() throws Exception {
        String data = GetSharedPreferences().getString(CACHE_NAME, "");
        // An empty string is the default for a missing key, so this branch runs only when a
        // configuration was stored earlier.
        if (!data.equals("")) {
            productDownloadConfigData = gsonMapper.read(data, ProductDownloadConfigData.class);
            if (DateUtil.IsNeedUpdate(productDownloadConfigData.lastCall)) {
                productDownloadConfigData = downloadMethodManager.GetProductDownloadConfig();
                WriteSharedPreference();
            }
        } else {
            productDownloadConfigData = downloadMethodManager.GetProductDownloadConfig();
            WriteSharedPreference();
        }


        return productDownloadConfigData;
    }

    private SharedPreferences GetSharedPreferences() {
        return context.getSharedPreferences(PRODUCT_DOWNLOAD_METHOD, Context.MODE_PRIVATE);
    }

    /**
     * Serializes the productDownloadConfigData field, so that field must be assigned before this
     * is called; apply updates the in-memory preferences at once and writes to disk
     * asynchronously.
     */
    private void WriteSharedPreference() {
        SharedPreferences sharedPrefs = GetSharedPreferences();
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        GsonMapper gsonMapper = new GsonMapper();
        prefsEditor.putString(CACHE_NAME, gsonMapper.write(productDownloadConfigData));
        prefsEditor.apply();
    }


}
