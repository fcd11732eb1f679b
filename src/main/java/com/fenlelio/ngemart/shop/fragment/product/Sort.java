/*
 * Persists the chosen product sort in a private SharedPreferences file and builds the four-entry
 * sort menu marked with that choice. getChosenSortType falls back to the NAME value when nothing
 * is stored. setChosenSortType clears the cached id lists in ProductIdCache2 before saving the new
 * value. The stored value indexes menuList directly, so it must lie between 0 and 3, and the menu
 * order must match the sort values.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.interfaces.ProductSortEnum;
import com.fenlelio.ngemart.shop.R;

import java.util.ArrayList;
import java.util.List;

public class Sort {

    private final static String SORT_PREFERENCES = "com.fenlelio.ngemart.shop.fragment.product.sort";
    private final static String CHOOSED_SORT_TYPE = "CHOOSED_SORT_TYPE";

    private Context context;
    private SharedPreferences sharedPreferences;

    /**
     * Static, so one list is shared by every Sort instance and filled only once.
     */
    private static List<Menu> menuList = new ArrayList<>();

    public Sort(Context context)
    {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SORT_PREFERENCES, Context.MODE_PRIVATE);
    }

    List<Menu> getListOfMenu()
    {
        if (menuList == null || menuList.size() == 0)
        {
            menuList.add(new Menu("Nama", R.drawable.ic_sort_by_alphabet, false));
            menuList.add(new Menu("Harga Unit Terendah", R.drawable.ic_sort_unit, false));
            menuList.add(new Menu("Harga Barang Terendah", R.drawable.ic_sort_price, false));
            menuList.add(new Menu("Diskon Tertinggi", R.drawable.sort_by_discount, false));
        }

        // Flags are reset on every call because the shared list still carries the previous choice.
        for (Menu menu : menuList)
        {
            menu.choosed = false;
        }

        menuList.get(getChosenSortType()).choosed = true;

        return menuList;
    }

    public int getChosenSortType()
    {
        ProductSortEnum sortEnum = ProductSortEnum.NAME;
        return sharedPreferences.getInt(CHOOSED_SORT_TYPE, sortEnum.getValue());
    }

    public void setChosenSortType(ProductSortEnum sortType) throws Exception
    {
        ProductIdCache2 cache2 = new ProductIdCache2(context);
        // Cached id lists were built under the old order, so they are dropped before the new type
        // is saved.
        cache2.ClearAllListId();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(CHOOSED_SORT_TYPE, sortType.getValue());
        // apply writes to disk in the background, but later reads through this preferences object
        // see the new value at once.
        editor.apply();
    }

    public Menu getChosenMenu()
    {
        return getListOfMenu().get(getChosenSortType());
    }

    public class Menu
    {
        public String title;
        public int resource;
        /**
         * Set by getListOfMenu, which marks exactly one entry as chosen.
         */
        boolean choosed = false;

        public Menu(String title, int resource, boolean choosed)
        {
            this.title = title;
            this.resource = resource;
            this.choosed = choosed;
        }
    }
}
