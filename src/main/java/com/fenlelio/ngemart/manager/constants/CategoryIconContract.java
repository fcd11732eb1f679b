/*
 * Describes the table that getTableName calls Category, not CategoryIcon, for the Contract base
 * class: eight TEXT or DATE columns keyed by productCategoryId. getListColumn and getListType are
 * built from the nested Column and Type constants in one shared order, so the type at each index
 * belongs to the column at the same index.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class CategoryIconContract extends Contract {

    public CategoryIconContract() throws Exception {
    }

    @Override
    public String[] getPrimaryKey() {
        // The table holds one row per productCategoryId; a second row with the same id collides.
        return new String[]{Column.PRODUCT_CATEGORY_ID};
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.PRODUCT_CATEGORY_ID,
                Column.ICON,
                Column.CATEGORY_IMAGE,
                Column.CATEGORY_COLOR,
                Column.FONT_COLOR,
                Column.CATEGORY_TITLE,
                Column.CATEGORY_BG_IMAGE,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.PRODUCT_CATEGORY_ID,
                Type.ICON,
                Type.CATEGORY_IMAGE,
                Type.CATEGORY_COLOR,
                Type.FONT_COLOR,
                Type.CATEGORY_TITLE,
                Type.CATEGORY_BG_IMAGE,
                Type.UPDATED
        };
    }

    @Override
    public String getTableName() {
        // The stored table name is Category, so code that refers to this table by name must use
        // that string and not the class name.
        return "Category";
    }

    public class Column{
        public static final String PRODUCT_CATEGORY_ID = "productCategoryId";
        public static final String ICON = "icon";
        public static final String CATEGORY_IMAGE = "categoryImage";
        public static final String CATEGORY_COLOR = "categoryColor";
        public static final String FONT_COLOR = "fontColor";
        public static final String CATEGORY_TITLE = "categoryTitle";
        public static final String CATEGORY_BG_IMAGE = "categoryBgImage";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String PRODUCT_CATEGORY_ID = "TEXT";
        public static final String ICON = "TEXT";
        public static final String CATEGORY_IMAGE = "TEXT";
        public static final String CATEGORY_COLOR = "TEXT";
        public static final String FONT_COLOR = "TEXT";
        public static final String CATEGORY_TITLE = "TEXT";
        public static final String CATEGORY_BG_IMAGE = "TEXT";
        /**
         * Every column except updated is TEXT, the two colour columns included.
         */
        public static final String UPDATED = "DATE";
    }

}
