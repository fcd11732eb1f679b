/*
 * Lists the products of one category page by page, using the product ids held in ProductIdCache2
 * for categoryKeySearch under the current sort index. ProcessBackground refreshes the total id
 * count, turns one page of ids into ProductData through ProductGlobalFunction, and appends only
 * products not already in the list. IsNeedLoadMore moves startRow forward between pages, and
 * RefreshSortIndex should run before loading so the chosen sort applies.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.shop.interfacing.ProductListManager;

import java.util.ArrayList;
import java.util.List;

public class ProductListCategory implements ProductListManager {

    private final List<ProductData> productDataList = new ArrayList<>();
    /**
     * maxLengthDataPerCategory is the category's total id count, startRow is where the next page
     * begins, and sortIndex stays 0 until RefreshSortIndex runs.
     */
    private int maxLengthDataPerCategory = 0, startRow = 0, sortIndex;
    private ProductIdCache2 productIdCache2;
    private String categoryKeySearch = "";
    private Context context;

    public ProductListCategory(Context ctx) throws Exception {
        context = ctx;
        productIdCache2 = new ProductIdCache2(context);
    }

    @Override
    public int GetLength() {
        return maxLengthDataPerCategory;
    }

    @Override
    public void FillLength() throws Exception {
        // Reloads the id cache from local storage before counting, so the length reflects the
        // current data.
        productIdCache2.FillDataFromLocal();
        maxLengthDataPerCategory = productIdCache2.GetMaxLengthDataByCategory(categoryKeySearch, sortIndex);
    }

    @Override
    public void SetKeySearch(String key) throws Exception {
        categoryKeySearch = key;
    }

    @Override
    public String GetKeySearch() throws Exception {
        return categoryKeySearch;
    }

    private List<ProductData> DownloadProductData(int startRow, int endRow) throws Exception {
        ProductGlobalFunction productGlobalFunction = new ProductGlobalFunction(context);
        // The second bound is the fixed 100 or 80 passed by ProcessBackground, whatever startRow
        // is.
        List<ProductIdListData2> idListData = productIdCache2.GetListId(categoryKeySearch, startRow, endRow, sortIndex);
        List<ProductData> productListFromCache = productGlobalFunction.JustSyncProductData(idListData);
        // Only products not already in productDataList are returned, so the same product is never
        // appended twice.
        return productGlobalFunction.AddDataToListProductDistinct(productListFromCache, productDataList);
    }

    @Override
    public List<ProductData> GetProductList() throws Exception {
        return productDataList;
    }

    @Override
    public void AddProductList(List<ProductData> productDataList) throws Exception {
        ProductGlobalFunction globalFunction = new ProductGlobalFunction(context);
        // The parameter shadows the field, so `this.` is needed to append to the stored list;
        // input is filtered once more against what is already held.
        productDataList = globalFunction.AddDataToListProductDistinct(productDataList, GetProductList());
        this.productDataList.addAll(productDataList);
    }

    @Override
    public List<ProductIdListData2> GetIdListData(String key) {
        return productIdCache2.GetIdDataListByCategory(key);
    }

    @Override
    public List<ProductData> ProcessBackground() throws Exception {
        FillLength();
        if (context != null) {
            ProductGlobalFunction productGlobalFunction = new ProductGlobalFunction(context);
            // Tablets pass 100 and phones pass 80 as the page's second bound.
            if (productGlobalFunction.IsTablet()) {
                AddProductList(DownloadProductData(startRow, 100));
            } else {
                AddProductList(DownloadProductData(startRow, 80));
            }
        }
        return GetProductList();
    }

    @Override
    public boolean IsNeedLoadMore(int endRow) {
        // Loading stops only when startRow equals the total length. Otherwise startRow takes the
        // caller's endRow. Example: length 200, startRow 0, endRow 80 sets startRow to 80 and
        // returns true.
        if (startRow == GetLength()) {
            return false;
        } else {
            startRow = endRow;
            return true;
        }
    }

    @Override
    public void RefreshSortIndex() {
        // Uses the application context, so the sort choice does not depend on the calling
        // activity.
        sortIndex = new Sort(context.getApplicationContext()).getChosenSortType();
    }

    @Override
    public boolean GetIsSearching() throws Exception {
        return false;
    }

    @Override
    public String GetType() {
        return "Category";
    }
}
