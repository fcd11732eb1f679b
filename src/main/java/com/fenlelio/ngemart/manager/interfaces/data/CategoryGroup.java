/*
 * Groups a category id, a category-type string and its ProductCategoryData.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class CategoryGroup {
    public String id;
    public String categoryType;
    public ProductCategoryData productCategoryData;

    /**
     * String values for categoryType. The field is a plain String, so nothing ties it to these
     * values.
     */
    public class CategoryType {
        public static final String HISTORY_ORDER = "history_order";
        public static final String SUGGESTION_ORDER = "suggestion_order";
        public static final String FAVORITE = "wishList";
        public static final String PRODUCT = "product";
        public static final String BACK_BUTTON = "backButton";
    }
}
