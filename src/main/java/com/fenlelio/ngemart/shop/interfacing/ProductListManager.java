/*
 * Declares what a product list source must offer: its length and type, a search keyword to read
 * and set, id lookups by a limit string, product retrieval and appending, and load-more checks by
 * position. Eight of its twelve methods declare throws Exception, so callers must handle failures
 * from them.
 */
package com.fenlelio.ngemart.shop.interfacing;

import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;

import java.util.List;

public interface ProductListManager {
    int GetLength();
    String GetType();
    boolean GetIsSearching() throws Exception;
    String GetKeySearch() throws Exception;
    void SetKeySearch(String value) throws Exception;
    List<ProductIdListData2> GetIdListData(String limit) throws Exception;
    void FillLength() throws Exception;
    List<ProductData> GetProductList() throws Exception;
    List<ProductData> ProcessBackground() throws Exception;
    void AddProductList(List<ProductData> productDataList) throws Exception;
    boolean IsNeedLoadMore(int position);
    void RefreshSortIndex();

    /**
     * Four string constants, two for search kinds and one each for category and favorite; only
     * CATEGORY starts with a capital letter, so case-sensitive comparisons should use the
     * constant.
     */
    class Type {
        public static final String SEARCH_BY_KEYWORD = "keyword";
        public static final String SEARCH_BY_BARCODE = "barcode";
        public static final String CATEGORY = "Category";
        public static final String FAVORITE = "favorite";
    }
}
