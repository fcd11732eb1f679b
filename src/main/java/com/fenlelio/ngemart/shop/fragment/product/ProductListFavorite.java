/*
 * Lists the user's favorite products all at once, with no paging. ProcessBackground reads the
 * favorites from the local store, looks up their id records in ProductIdCache2, and loads product
 * data locally or from the server. It then orders the products by the id sequence the favorite
 * manager returns for sortIndex and replaces the held list. GetLength is 0, IsNeedLoadMore is
 * false, and AddProductList ignores its input, so ProcessBackground is the only way the list
 * changes.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.FavoriteData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.shop.interfacing.ProductListManager;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductListFavorite implements ProductListManager {

    private Context context;
    private FavoriteManager favoriteManager;
    private ProductManager productManager;
    private String categoryKeySearch = "";
    /**
     * The same list instance is returned by GetProductList and is cleared and refilled on each
     * load.
     */
    private List<ProductData> productDataList = new ArrayList<>();
    private int sortIndex;

    public ProductListFavorite(Context ctx) throws Exception {
        context = ctx;
        favoriteManager = new FavoriteManager(context);
        productManager = new ProductManager(context);
    }

    @Override
    public int GetLength() {
        return 0;
    }

    @Override
    public void FillLength() throws Exception {

    }

    @Override
    public boolean GetIsSearching() throws Exception {
        return true;
    }

    @Override
    public void SetKeySearch(String key) throws Exception {
        categoryKeySearch = key;
    }

    @Override
    public String GetKeySearch() throws Exception {
        return categoryKeySearch;
    }

    @Override
    public List<ProductData> GetProductList() throws Exception {
        return productDataList;
    }

    @Override
    public List<ProductIdListData2> GetIdListData(String key) throws Exception {
        // Favorites keep no id list per key, so any call here throws.
        throw new Exception("Not Implement");
    }

    /**
     * Ignores its input; the list changes only through ProcessBackground.
     */
    @Override
    public void AddProductList(List<ProductData> productDataList) throws Exception {

    }

    private void DownloadAllData() throws Exception {
        GetProductDataListByFavorite();
    }

    @Override
    public List<ProductData> ProcessBackground() throws Exception {
        DownloadAllData();
        return GetProductList();
    }

    @Override
    public boolean IsNeedLoadMore(int endRow) {
        return false;
    }

    @Override
    public void RefreshSortIndex() {
        // Should run before ProcessBackground; otherwise sortIndex stays 0 when the favorite
        // ordering is requested.
        sortIndex = new Sort(context.getApplicationContext()).getChosenSortType();
    }

    private void GetProductDataListByFavorite() throws Exception {
        List<FavoriteData> listFavoriteData = favoriteManager.GetAllFavoriteDataFromLocal();
        List<String> listProductId = GetProductIdList(listFavoriteData);
        List<ProductIdListData2> listProductIdListData2 = new ProductIdCache2(context).GetIdDataByProductId(listProductId);
        // The final order comes from this id list: favorites missing from it are dropped by the
        // sort, and ids with no loaded product add nothing.
        List<String> sortedListProductId = favoriteManager.GetFavoriteDataFromServerBySortingIndex(sortIndex);
        List<ProductData> listProductData = GenerateProductDataList(listProductIdListData2, listFavoriteData);
        List<ProductData> sortedListOfProductData = new ProductGlobalFunction(context).SortProductDataByProductIdList(listProductData, sortedListProductId);
        productDataList.clear();
        productDataList.addAll(sortedListOfProductData);
    }

    private List<ProductData> GenerateProductDataList(List<ProductIdListData2> listProductIdListData, List<FavoriteData> listFavoriteData) throws Exception {
        List<ProductData> listProductData = productManager.GetProductListFromLocal(listProductIdListData);
        // Compares against the favorite count, not the id record count, so a favorite without a
        // cached id record forces the server path.
        if (listProductData.size() == listFavoriteData.size()) {
            return listProductData;
        } else {
            listProductData.clear();
            listProductData = productManager.GetListOfProductDataFromServer(listProductIdListData);
            // The save runs on a separate thread, so the list is returned without waiting for it.
            SaveProductDataThread(listProductData);
        }
        return listProductData;
    }

    private List<String> GetProductIdList(List<FavoriteData> listFavoriteData) {
        List<String> listProductId = new ArrayList<>();
        // No favorites gives an empty id list, which leads to an empty product list.
        if (listFavoriteData.size() > 0) {
            for (FavoriteData data : listFavoriteData) {
                listProductId.add(data.productId);
            }
        }
        return listProductId;
    }

    private void SaveProductDataThread(final List<ProductData> productDataList) {
        // A failed save is reported through the context, which must be an NgemartActivity for the
        // cast to succeed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    productManager.saveProductData(productDataList);
                } catch (Exception e) {
                    ((NgemartActivity) context).showErrorSnackBar(e);
                }
            }
        }).start();
    }

    @Override
    public String GetType() {
        return "favorite";
    }
}
