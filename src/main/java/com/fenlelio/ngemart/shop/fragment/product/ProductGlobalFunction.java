/*
 * Resolves product id records into ProductData for the product list screens. It tries the
 * in-memory LRU cache first, then the local store, then the server, and finally restores the order
 * of the requested ids. Server results go into the memory cache and are also saved to the database
 * on a background job run by the NgemartActivity that the context must be. Other helpers detect a
 * tablet screen, filter out products already in a list, and reorder products by an id list.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;
import android.content.res.Configuration;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.manager.LruCache.ProductDataCache;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProductGlobalFunction {
    private Context context;

    public ProductGlobalFunction(Context context) {
        this.context = context;
    }

    /**
     * Masks the size bits of screenLayout; large and xlarge layouts both compare at or above
     * SCREENLAYOUT_SIZE_LARGE, so both count as tablet.
     */
    public boolean IsTablet() {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The memory cache is used alone only when it holds every requested id and none is stale by
     * DateUtil.IsNeedUpdate on lastCall. Example: 3 ids, all cached, 1 stale: the 2 fresh products
     * are kept and only the stale id goes on to the local or server lookup. When the cache holds
     * only some ids, those cached products are used without a staleness check.
     */
    List<ProductData> JustSyncProductData(List<ProductIdListData2> listIdData) throws Exception {
        ProductManager productManager = new ProductManager(context);
        List<ProductData> productDataList = new ArrayList<>();
        // Works on a copy so the removals below never change the caller's list.
        List<ProductIdListData2> listIdDataClone = new ArrayList<>(listIdData);
        List<ProductData> listProductDataFromLruCache = ProductDataCache.GetProductListFromMemCache(listIdData);
        if (listProductDataFromLruCache.size() == listIdData.size()) {
            List<ProductData> listFreshProductData = new ArrayList<>();
            for (ProductData productData : listProductDataFromLruCache) {
                if (!DateUtil.IsNeedUpdate(productData.lastCall)) {
                    RemoveListOfProductIdDataByProductId2(listIdDataClone, productData.id);
                    listFreshProductData.add(productData);
                }
            }
            // When every product is fresh, the cache list is returned as the cache gave it,
            // without the reorder at the end.
            if (listIdDataClone.size() == 0) {
                productDataList.addAll(listProductDataFromLruCache);
                return productDataList;
            }
            listProductDataFromLruCache = listFreshProductData;
        }
        if (listIdDataClone.size() > 0) {
            productDataList.addAll(listProductDataFromLruCache);
            // Only the ids not found up to date in memory go on to the local or server lookup.
            for (ProductData productData : listProductDataFromLruCache) {
                RemoveListOfProductIdDataByProductId2(listIdDataClone, productData.id);
            }
            List<ProductData> listProductDataFromLocal = productManager.GetProductListFromLocal(listIdDataClone);
            // Local data is accepted only when it covers every remaining id; otherwise the whole
            // remainder is fetched from the server.
            if (listProductDataFromLocal.size() == listIdDataClone.size()) {
                productDataList.addAll(listProductDataFromLocal);
                SaveToProductCache(listProductDataFromLocal);
            } else {
                List<ProductData> listProductDataFromServer = productManager.GetListOfProductDataFromServer(listIdDataClone);
                productDataList.addAll(listProductDataFromServer);
                SaveToProductCache(listProductDataFromServer);
                // The cast requires the context to be an NgemartActivity; any other context throws
                // ClassCastException here.
                NgemartActivity ngemartActivity = (NgemartActivity) context;
                ngemartActivity.ThreadStart2(new SaveProductToDb(listProductDataFromServer, ngemartActivity));
            }
        }
        // The merged cache, local and server results come in mixed order, so they are put back in
        // the order of the requested ids.
        productDataList = SortExistedProductDataByProductIdDataList(productDataList, listIdData);
        return productDataList;
    }

    /**
     * Uses the same bucket reorder as SortProductDataByProductIdList, keyed by the records'
     * productId. Products whose id was not requested are dropped.
     */
    private List<ProductData> SortExistedProductDataByProductIdDataList(List<ProductData> productDataList, List<ProductIdListData2> productIdListData) {
        List<ProductData> sortedList = new ArrayList<>();
        sortedList.addAll(productDataList);
        Map<String, List<ProductData>> keyWithId = new HashMap<String, List<ProductData>>();
        for (ProductIdListData2 data : productIdListData) {
            keyWithId.put(data.productId, new ArrayList<ProductData>());
        }

        for (ProductData data : sortedList) {
            List<ProductData> tempDataList = keyWithId.get(data.id);
            if (tempDataList != null) {
                tempDataList.add(data);
            }
        }

        sortedList.clear();
        List<ProductData> tempList;
        for (ProductIdListData2 key : productIdListData) {
            tempList = keyWithId.get(key.productId);
            for (ProductData newData : tempList) {
                sortedList.add(newData);
            }
        }
        return sortedList;
    }

    /**
     * Background job that persists server-fetched products so later lookups can find them in the
     * local store.
     */
    private class SaveProductToDb extends NgemartActivity.ThreadHandler2<Boolean> {
        private List<ProductData> listOfProductData;

        SaveProductToDb(List<ProductData> listProductData, NgemartActivity ngemartActivity) {
            super(ngemartActivity);
            this.listOfProductData = listProductData;
        }

        @Override
        public Boolean onBackground() throws Exception {
            ProductManager productManager;
            productManager = new ProductManager(context);
            productManager.saveProductData(listOfProductData);
            return true;
        }
    }

    /**
     * Removes every record with this productId, not just the first; the iterator allows removal
     * during the loop.
     */
    private void RemoveListOfProductIdDataByProductId2(List<ProductIdListData2> idListDataList, String productId) {
        Iterator<ProductIdListData2> iter = idListDataList.iterator();
        while (iter.hasNext()) {
            ProductIdListData2 productData2 = iter.next();
            if (productData2.productId.equals(productId)) {
                iter.remove();
            }
        }
    }

    private void SaveToProductCache(List<ProductData> listProductData) throws Exception {
        if (listProductData.size() > 0) {
            for (ProductData productData : listProductData) {
                ProductDataCache.AddProductToMemoryCache(productData.id, productData);
            }
        }
    }

    /**
     * Returns the products in `from` whose id, compared without case, does not occur in `to`. Both
     * inputs are left unchanged. Example: from [A, B] and to [a] gives [B]. Duplicates within
     * `from` are all kept, and an empty `to` keeps everything.
     */
    List<ProductData> AddDataToListProductDistinct(List<ProductData> from, List<ProductData> to) {
        List<ProductData> to2 = new ArrayList<>(to);
        List<ProductData> destination = new ArrayList<>(from);
        List<ProductData> sourceList = new ArrayList<>();
        List<ProductData> filterList = new ArrayList<>();
        boolean IsEqualProduct = false;
        if (!destination.isEmpty()) {
            for (ProductData sourceProduct : destination) {
                for (ProductData destinationProduct : to2) {
                    if (sourceProduct.id.equalsIgnoreCase(destinationProduct.id)) {
                        IsEqualProduct = true;
                        break;
                    }
                    IsEqualProduct = false;
                }
                if (!IsEqualProduct) {
                    filterList.add(sourceProduct);
                }
            }
            sourceList.addAll(filterList);
        }
        return sourceList;
    }

    /**
     * Reorders by bucketing products under their id and then emitting the buckets in productIdList
     * order. Products not in the list are dropped, and ids with no product add nothing.
     */
    List<ProductData> SortProductDataByProductIdList(List<ProductData> listProductData, List<String> productIdList) {
        List<ProductData> sortedList = new ArrayList<>();
        sortedList.addAll(listProductData);
        Map<String, List<ProductData>> keyWithId = new HashMap<>();
        for (String key : productIdList) {
            keyWithId.put(key, new ArrayList<ProductData>());
        }

        for (ProductData data : sortedList) {
            List<ProductData> tempDataList = keyWithId.get(data.id);
            if (tempDataList != null) {
                tempDataList.add(data);
            }
        }

        sortedList.clear();
        List<ProductData> tempList;
        for (String key : productIdList) {
            tempList = keyWithId.get(key);
            for (ProductData newData : tempList) {
                sortedList.add(newData);
            }
        }
        return sortedList;
    }
}
