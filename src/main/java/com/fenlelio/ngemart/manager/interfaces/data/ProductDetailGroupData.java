/*
 * Bundles product, id and suggestion lists with an index, sender class name and customer id; it is
 * Serializable but not a Data subtype.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailGroupData implements Serializable
{
    public int index;
    public List<ProductData> productDataList;
    public List<ProductIdListData2> idDataList;
    public List<SuggestionOrderItemData> suggestionOrderItemList;
    public String senderClass;
    public String customerId;

    /**
     * The three lists start empty, so adding needs no null check; senderClass and customerId stay
     * null.
     */
    public ProductDetailGroupData()
    {
        productDataList = new ArrayList<>();
        idDataList = new ArrayList<>();
        suggestionOrderItemList = new ArrayList<>();
    }
}
