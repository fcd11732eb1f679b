/*
 * Defines the names fragments use to tag their errors, the data an error report carries, and the
 * listener through which the host activity receives it.
 */
package com.fenlelio.ngemart.shop.fragment.product;

public class HomeError {
    public static final String HOME_MENU_FRAGMENT = "HomeProductListFragment";
    public static final String HOME_MENU_CATEGORY_FRAGMENT = "HomeCategoryFragment";
    public static final String HOME_MENU_CATEGORY_ONLY_FRAGMENT = "HomeCategoryOnlyFragment";

    public static class HomeErrorData{
        public Exception exception = null;
        public String fragmentName = "";
        public String categoryId = "";
        public String searchKeyword = "";
    }

    public interface HomeErrorListener {
        void onError(HomeErrorData homeErrorData);
    }
}
