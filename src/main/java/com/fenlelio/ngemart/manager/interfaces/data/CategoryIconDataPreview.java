/*
 * The display-ready form of CategoryIconData: colour strings get a '#' prefix, the title loses its
 * hyphens, and the three image strings are decoded to Bitmaps through Base64Util. A null source
 * yields fixed placeholder values and no images. The two-argument constructor can skip image
 * decoding, while the one-argument constructor always decodes for a non-null source.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import android.graphics.Bitmap;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class CategoryIconDataPreview extends Data {
    public String productCategoryId;
    public Bitmap icon;
    public Bitmap categoryImage;
    public String categoryColor;
    public String fontColor;
    public String categoryTitle;
    public Bitmap categoryBgImage;

    /**
     * flaging must be non-null, since the if unboxes it. With false, all three bitmaps stay null
     * and nothing is decoded, so only the text fields are filled.
     */
    public CategoryIconDataPreview(CategoryIconData categoryIconData, Boolean flaging) {
        // The placeholders are an empty id, the title 'no data' and fixed colours.
        if(categoryIconData == null){
            this.productCategoryId = "";
            this.categoryTitle = "no data";
            this.categoryColor = "#000000";
            this.fontColor = "#908269";
            this.categoryBgImage = null;
            this.icon = null;
            this.categoryImage = null;
        }else {
            this.productCategoryId = categoryIconData.productCategoryId;
            // categoryTitle must be non-null. replace drops every hyphen, so 'Snack-Food-Mix'
            // becomes 'SnackFoodMix'.
            this.categoryTitle = categoryIconData.categoryTitle.replace("-","");
            // The source colour has no '#', so '00AA00' becomes '#00AA00'.
            this.categoryColor = "#"+categoryIconData.categoryColor;
            this.fontColor = "#"+categoryIconData.fontColor;
            if(flaging) {
                this.categoryBgImage = Base64Util.ConvertStringToBitmap(categoryIconData.categoryBgImage);
                this.icon = Base64Util.ConvertStringToBitmap(categoryIconData.icon);
                this.categoryImage = Base64Util.ConvertStringToBitmap(categoryIconData.categoryImage);
            }else{
                this.categoryBgImage = null;
                this.icon = null;
                this.categoryImage = null;
            }
        }
    }

    /**
     * Behaves like the two-argument constructor called with true: a non-null source always has its
     * three images decoded.
     */
    public CategoryIconDataPreview(CategoryIconData categoryIconData) {
        if(categoryIconData == null){
            this.productCategoryId = "";
            this.categoryTitle = "no data";
            this.categoryColor = "#000000";
            this.fontColor = "#908269";
            this.categoryBgImage = null;
            this.icon = null;
            this.categoryImage = null;
        }else {
            this.productCategoryId = categoryIconData.productCategoryId;
            this.categoryTitle = categoryIconData.categoryTitle.replace("-","");
            this.categoryColor = "#"+categoryIconData.categoryColor;
            this.fontColor = "#"+categoryIconData.fontColor;
            this.categoryBgImage = Base64Util.ConvertStringToBitmap(categoryIconData.categoryBgImage);
            this.icon = Base64Util.ConvertStringToBitmap(categoryIconData.icon);
            this.categoryImage = Base64Util.ConvertStringToBitmap(categoryIconData.categoryImage);
        }
    }

    @Override
    public Contract getContract() throws Exception {
        // No table contract; returns null.
        return null;
    }

    @Override
    public String toString() {
        // The Bitmap fields print through Bitmap.toString, not as image data.
        return "CategoryIconDataPreview{" +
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
