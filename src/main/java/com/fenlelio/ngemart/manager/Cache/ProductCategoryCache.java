/*
 * Holds one product category list in a static field shared by every instance, so it is loaded once
 * and reused until ClearCache empties it. GetListCategoryData loads it on demand, from the server
 * when the manager reports the categories need updating and from local storage otherwise.
 */
package com.fenlelio.ngemart.manager.Cache;

import android.content.Context;

import com.fenlelio.ngemart.manager.ProductCategoryManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;

import java.util.List;

public class ProductCategoryCache {
    private Context context;
    private ProductCategoryManager productCategoryManager;
    private static final Object lock = new Object();
    private static List<ProductCategoryData> cacheProductCategoryDataList;

    public ProductCategoryCache(Context context) throws Exception {
        this.context = context;
        this.productCategoryManager = new ProductCategoryManager(context);
    }

    /**
     * True when a list is already held, so the caller can return it without loading.
     */
    private boolean isNeedCache() {
        return cacheProductCategoryDataList != null;
    }

    public void ClearCache() {
        synchronized (lock) {
            cacheProductCategoryDataList = null;
        }
    }

    public List<ProductCategoryData> GetListCategoryData() throws Exception {
        if (isNeedCache())
            return cacheProductCategoryDataList;
        List<ProductCategoryData> productCategoryDataList;
        if (productCategoryManager.IsCategoryNeedsUpdate()) {
            productCategoryDataList = productCategoryManager.getListCategoryDataFromServer();
        } else {
            productCategoryDataList = productCategoryManager.getCategoryDataListFromLocal();
        }
        // If the loaded list is null the field stays null, and the next call loads again.
        synchronized (lock) {
            cacheProductCategoryDataList = productCategoryDataList;
        }
        return productCategoryDataList;
    }


}
