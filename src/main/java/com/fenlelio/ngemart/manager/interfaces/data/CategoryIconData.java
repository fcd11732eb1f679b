/*
 * Category display data kept as strings, linked to CategoryIconContract. CategoryIconDataPreview
 * turns it into bitmaps and colour strings.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.CategoryIconContract;

public class CategoryIconData extends Data {

    public String productCategoryId;
    /**
     * CategoryIconDataPreview reads icon, categoryImage and categoryBgImage as Base64 text.
     */
    public String icon;
    public String categoryImage;
    /**
     * Colours are held without a leading '#'. The preview adds one, so 'FF0000' becomes '#FF0000'.
     */
    public String categoryColor;
    public String fontColor;
    public String categoryTitle;
    public String categoryBgImage;


    @Override
    public Contract getContract() throws Exception {
        return new CategoryIconContract();
    }

    @Override
    public String toString() {
        return "CategoryIconData{" +
                "productCategoryId='" + productCategoryId + '\'' +
                ", icon='" + icon + '\'' +
                ", categoryImage='" + categoryImage + '\'' +
                ", categoryColor='" + categoryColor + '\'' +
                ", fontColor='" + fontColor + '\'' +
                ", categoryTitle='" + categoryTitle + '\'' +
                ", categoryBgImage='" + categoryBgImage + '\'' +
                '}';
    }
}
