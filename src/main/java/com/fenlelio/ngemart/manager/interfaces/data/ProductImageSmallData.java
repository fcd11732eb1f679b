/*
 * Holds a product's small front image as a string with lastCall, and builds itself from a
 * ProductImagePreview by converting the Bitmap back to a string through Base64Util.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductImageSmallContract;

import java.util.Date;

public class ProductImageSmallData extends Data {
    public String productId;
    public String imageSmallFront;
    public Date lastCall;

    /**
     * Returns null for a null preview instead of throwing; otherwise copies productId and lastCall
     * and converts the Bitmap. An exception from the conversion is not caught here and propagates
     * to the caller.
     */
    public static ProductImageSmallData initFrom(ProductImagePreview preview) throws Exception
    {
        ProductImageSmallData productImageSmallData = null;
        if (preview != null)
        {
            productImageSmallData = new ProductImageSmallData();
            productImageSmallData.productId = preview.productId;
            productImageSmallData.lastCall = preview.lastCall;
            productImageSmallData.imageSmallFront = Base64Util.ConvertBitmapToString(preview.imageSmallFront);
        }
        return productImageSmallData;
    }

    public ProductImageSmallData()
    {

    }

    @Override
    public Contract getContract() throws Exception {
        return new ProductImageSmallContract();
    }

    @Override
    public String toString() {
        // Prints the label ProductImageData, the same label ProductImagePreview uses, and leaves
        // out lastCall.
        return "ProductImageData{" +
                "productId='" + productId + '\'' +
                ", imageSmallFront='" + imageSmallFront + '\'' +
                '}';
    }

}
