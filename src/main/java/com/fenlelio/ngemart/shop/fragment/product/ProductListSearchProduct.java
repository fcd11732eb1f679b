/*
 * Runs a keyword search and turns the matched product ids into product data for the list screen.
 * ProcessBackground calls GetProductDataList, which queries ProductManager with the stored key and
 * the sort index RefreshSortIndex last read. It merges the ids into productIdList without
 * duplicates and sets the length to that id count. GetProductDataBySearch then takes a window of
 * those ids, resolves their data through ProductIdCache2, drops products already returned using
 * productDataListTotal, and orders the rest by the id list. AddProductList appends them to the
 * list that GetProductList hands out.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;
import android.content.res.Configuration;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.shop.interfacing.ProductListManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Product list for a keyword search. Products accumulate across calls to ProcessBackground; the
 * ids are those of the latest search query.
 */
public class ProductListSearchProduct implements ProductListManager {

    private final List<String> productIdList = new ArrayList<String>();
    private final List<ProductData> productDataList = new ArrayList<ProductData>();
    /**
     * Every product GetProductDataBySearch has returned, used to stop a product being returned
     * twice.
     */
    private final List<ProductData> productDataListTotal = new ArrayList<ProductData>();
    private String keySearch = "";
    private int maxLengthDataBySearch = 0;
    private Context context;
    private int sortIndex;
    private int searchStartNumber = 1;
    private int searchEndNumberForTablet = 100;
    /**
     * Phone window end; reset to the size of each new id list before the window is taken.
     */
    private int searchEndNumber = 80;
    private int searchStartNumberTablet = 1;
    private ProductIdCache2 productIdCache2;

    public ProductListSearchProduct(Context activity) throws Exception
    {
        this.context = activity;
        this.productIdCache2 = new ProductIdCache2(activity);
    }

    @Override
    public int GetLength() {
        return maxLengthDataBySearch;
    }

    @Override
    public void FillLength() throws Exception {

    }

    @Override
    public void SetKeySearch(String key) throws Exception {
        this.keySearch = key;
    }

    @Override
    public String GetKeySearch() throws Exception {
        return keySearch;
    }

    @Override
    public List<ProductData> GetProductList() throws Exception {
        return productDataList;
    }

    @Override
    public void AddProductList(List<ProductData> list) throws Exception {
        list = new ProductGlobalFunction(context).AddDataToListProductDistinct(list,productDataList);
        productDataList.addAll(list);
    }

    @Override
    public List<ProductIdListData2> GetIdListData(String keySearch) throws Exception {
        throw new Exception("Not Implement");
    }

    private void DownloadAllData() throws Exception
    {
        GetProductDataList();
    }

    @Override
    public List<ProductData> ProcessBackground() throws Exception {
        DownloadAllData();
        return GetProductList();
    }

    @Override
    public String GetType() {
        return "keyword";
    }

    @Override
    public boolean IsNeedLoadMore(int index) {
        // More remains to show only while the loaded product count exceeds the index: with 40
        // products, index 39 gives true and index 40 gives false.
        if(productDataList.size()>index){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void RefreshSortIndex() {
        Sort sort = new Sort(context.getApplicationContext());
        // Stored here and passed to the search query, so it must be refreshed before
        // ProcessBackground for a new sort to take effect.
        this.sortIndex = sort.getChosenSortType();
    }

    @Override
    public boolean GetIsSearching() throws Exception {
        return true;
    }

    private void GetProductDataList() throws Exception
    {
        List<String> listId;

        // Only the first page queries the search; later pages reuse the known ids
        if(searchStartNumber==1) {
            // The sort index is passed along with the key, so the ids come back for the chosen
            // sort.
            listId = new ProductManager(context).GetProductBySearch(keySearch, sortIndex);
            productIdList.clear();
        } else {
            listId = productIdList;
        }

        // An empty result leaves the ids, length and products from the previous call untouched.
        if(listId.size()>0) {
            searchEndNumber = listId.size();
            // productIdList is cleared when the search is queried, so only this search's ids are
            // windowed.
            AddDataToListIdDistinct(listId);
            // The length counts every distinct id of the current search.
            maxLengthDataBySearch = productIdList.size();
            // This local shadows the field; AddProductList still appends to the field.
            List<ProductData> productDataList = GetProductDataBySearch();
            AddProductList(productDataList);
        }
    }

    private void AddDataToListIdDistinct(List<String> newList){
        // Appends first, then rebuilds keeping each id at its first position: existing [a, b] plus
        // new [b, c] gives [a, b, c].
        this.productIdList.addAll(newList);

        List<String> finalList = new ArrayList<String>();
        Set<String> uniqueList = new HashSet<String>();
        for(String s : this.productIdList){
            if(uniqueList.contains(s)){
                continue;
            }else{
                finalList.add(s);
                uniqueList.add(s);
            }
        }

        this.productIdList.clear();
        this.productIdList.addAll(finalList);
    }

    private boolean IsTablet(){
        // True for the large and extra-large screen size classes, read from the masked
        // screenLayout bits.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private List<ProductData> GetProductDataBySearch() throws Exception {
        ProductGlobalFunction productGlobalFunction = new ProductGlobalFunction(context);
        List<String> listId = new ArrayList<String>();

        if(context != null){

            if(IsTablet()) {
                // On a tablet, fewer than 100 ids are all taken; with 250 ids the loop takes
                // indices 0 to 99 because the tablet start stays 1.
                if (productIdList.size() < searchEndNumberForTablet) {
                    for (int i = 0; i < productIdList.size(); i++) {
                        listId.add(productIdList.get(i));
                    }
                } else {
                    for (int i = searchStartNumberTablet - 1; i < searchEndNumberForTablet; i++) {
                        listId.add(productIdList.get(i));
                    }
                }
            }else{
                // On a phone searchEndNumber equals the new id count, so with 30 distinct ids the
                // size is not below 30 and the loop from index 0 to 29 takes all of them.
                if (productIdList.size() < searchEndNumber) {
                    for (int i = 0; i < productIdList.size(); i++) {
                        listId.add(productIdList.get(i));
                    }
                } else {
                    for (int i = searchStartNumber - 1; i < searchEndNumber; i++) {
                        listId.add(productIdList.get(i));
                    }
                }
            }

            // Data is resolved from the id cache and synced; if nothing is found, an empty list
            // returns before any bookkeeping.
            List<ProductData> list = productGlobalFunction.JustSyncProductData(productIdCache2.GetIdDataByProductId(listId));
            if(list.isEmpty())
                return new ArrayList<ProductData>();
            // Filtering against the running total, not the current list, keeps products from
            // earlier calls out of this batch.
            list = productGlobalFunction.AddDataToListProductDistinct(list,productDataListTotal);
            list = productGlobalFunction.SortProductDataByProductIdList(list, productIdList);
            // Recorded only after sorting, so the next call filters these products out.
            productDataListTotal.addAll(list);
            return list;

        }else{
            return new ArrayList<ProductData>();
        }

    }
}
