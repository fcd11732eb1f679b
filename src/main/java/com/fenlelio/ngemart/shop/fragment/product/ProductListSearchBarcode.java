/*
 * Looks up a product by a barcode key and exposes the hit as a one-item product list. SetKeySearch
 * stores the key. ProcessBackground then asks ProductManager for barcode matches and records the
 * key as unavailable when there are none. Otherwise it keeps only the first match's product id,
 * fetches that product's data through ProductIdCache2 and ProductGlobalFunction, and appends it to
 * productDataList. GetLength and IsNeedLoadMore read the length this lookup sets, and results
 * accumulate across calls because this class never clears productDataList.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductBarcodeData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.shop.interfacing.ProductListManager;

import java.util.ArrayList;
import java.util.List;

public class ProductListSearchBarcode implements ProductListManager{

    /**
     * Ids of the latest barcode hit, replaced on each successful lookup; GetProductDataBySearch
     * orders its results by this list.
     */
    private final List<String> productIdList = new ArrayList<String>();
    private final List<ProductData> productDataList = new ArrayList<ProductData>();
    private String keySearch = "";
    /**
     * Zero until a lookup succeeds, then the number of ids kept from it, which is one.
     */
    private int maxLengthDataBySearch = 0;
    private Context context;
    private int sortIndex;
    /**
     * One-based start of the id window; IsNeedLoadMore moves it and compares it against GetLength.
     */
    private int searchStartNumber = 1;
    private int searchStartNumberTablet = 1;
    private int searchEndNumber = 80;
    private int searchEndNumberForTablet = 100;
    private ProductManager productManager;
    private ProductIdCache2 productIdCache2;

    public ProductListSearchBarcode(Context activity) throws Exception
    {
        this.context = activity;
        this.productManager = new ProductManager(activity);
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
        return this.keySearch;
    }

    @Override
    public List<ProductData> GetProductList() throws Exception {
        return productDataList;
    }

    @Override
    public void AddProductList(List<ProductData> list) throws Exception {
        // The incoming list is first passed through AddDataToListProductDistinct against the
        // products already held, and only what that returns is appended.
        list = new ProductGlobalFunction(context).AddDataToListProductDistinct(list, productDataList);
        productDataList.addAll(list);
    }

    @Override
    public List<ProductIdListData2> GetIdListData(String keySearch) throws Exception {
        // Id-list retrieval is not supported by this type; every call throws.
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
        return "barcode";
    }

    @Override
    public boolean IsNeedLoadMore(int index) {
        // Stops paging once the window start has passed the last id. Before any hit the length is
        // 0 and the start is 1, so 1 - 1 == 0 returns false. After a hit the length is 1, so this
        // test no longer stops it.
        if(this.searchStartNumber-1 ==GetLength()){
            return false;
        }
        if(context!=null) {
            if (new ProductGlobalFunction(context).IsTablet()) {
                // A tablet pages in blocks of 100: for index 150 the start becomes 151 and the
                // tablet end becomes 250.
                if (index < 100) {
                    return false;
                }
                this.searchStartNumber = (index+1);
                this.searchEndNumberForTablet = (index+100);
            }else{
                // A phone pages in blocks of 80: for index 80 the window becomes 81 to 160.
                if (index < 80) {
                    return false;
                }
                this.searchStartNumber = (index+1);
                this.searchEndNumber = (index+80);
            }
        }
        // Also reached when context is null, in which case the window is left unchanged.
        return true;
    }

    @Override
    public void RefreshSortIndex() {
        Sort sort = new Sort(context.getApplicationContext());
        // The chosen sort is read from the shared preferences that Sort writes.
        this.sortIndex = sort.getChosenSortType();
    }

    @Override
    public boolean GetIsSearching() throws Exception {
        return true;
    }

    private void GetProductDataList() throws Exception {
        List<String> listId = new ArrayList<>();
        List<ProductBarcodeData> barcodeData = this.productManager.GetListProductByBarcode(this.keySearch);
        // A null result and an empty result are both recorded as an unavailable barcode, and
        // nothing is added to the product list.
        if (barcodeData ==null){
            this.productManager.SaveUnavailableProductBarcode(this.keySearch);
        } else if (barcodeData.size() ==0) {
            this.productManager.SaveUnavailableProductBarcode(this.keySearch);
        } else {
            // Only the first match is used, even if several products share the barcode.
            listId.add(barcodeData.get(0).productId);

            maxLengthDataBySearch = listId.size();

            // The id list is replaced rather than merged, so the window covers only this lookup.
            this.productIdList.clear();
            this.productIdList.addAll(listId);

            List<ProductData> productDataBySearch = GetProductDataBySearch();
            this.productDataList.addAll(productDataBySearch);
        }
    }

    private List<ProductData> GetProductDataBySearch() throws Exception {
        ProductGlobalFunction productGlobalFunction = new ProductGlobalFunction(context);
        List<String> listId = new ArrayList<String>();

        if(context != null){

            if(new ProductGlobalFunction(context).IsTablet()) {
                // When there are fewer ids than the window end, all ids are taken; with the single
                // barcode id this branch applies for any end of 1 or more.
                if (this.productIdList.size() < this.searchEndNumberForTablet) {
                    for (int i = 0; i < this.productIdList.size(); i++) {
                        listId.add(this.productIdList.get(i));
                    }
                } else {
                    // Otherwise the ids from the one-based start through the end position are
                    // taken.
                    for (int i = this.searchStartNumberTablet - 1; i < this.searchEndNumberForTablet; i++) {
                        listId.add(this.productIdList.get(i));
                    }
                }
            }else{
                if (this.productIdList.size() < this.searchEndNumber) {
                    for (int i = 0; i < this.productIdList.size(); i++) {
                        listId.add(this.productIdList.get(i));
                    }
                } else {
                    for (int i = this.searchStartNumber - 1; i < this.searchEndNumber; i++) {
                        listId.add(this.productIdList.get(i));
                    }
                }
            }

            // Product data for the window is resolved from the id cache and synced; an empty
            // result returns an empty list at once.
            List<ProductData> list = productGlobalFunction.JustSyncProductData(this.productIdCache2.GetIdDataByProductId(listId));
            if(list.isEmpty())
                return new ArrayList<ProductData>();
            // Products already held are filtered out, then the rest are ordered to follow
            // productIdList.
            list = productGlobalFunction.AddDataToListProductDistinct(list, productDataList);
            list = productGlobalFunction.SortProductDataByProductIdList(list, this.productIdList);
            return list;

        }else{
            return new ArrayList<ProductData>();
        }

    }
}
