/*
 * Holds a decoded front Bitmap for one product and is built from ProductImageSmallData, whose
 * initFrom does the reverse; both classes return ProductImageSmallContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import android.graphics.Bitmap;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductImageSmallContract;

import java.util.Date;

public class ProductImagePreview extends Data {
    public String productId;
    public Bitmap imageSmallFront;
    public Date lastCall;

    /**
     * Copies productId and lastCall and turns the image string into a Bitmap with Base64Util; a
     * null argument throws NullPointerException.
     */
    public ProductImagePreview(ProductImageSmallData productImageSmallData)
    {
        this.productId = productImageSmallData.productId;
        this.lastCall = productImageSmallData.lastCall;
        this.imageSmallFront = Base64Util.ConvertStringToBitmap(productImageSmallData.imageSmallFront);
    }

    public ProductImagePreview()
    {

    }

    @Override
    public Contract getContract() throws Exception {
        return new ProductImageSmallContract();
    }

    @Override
    public String toString() {
        // lastCall is left out, and the Bitmap prints through its own toString.
        return "ProductImageData{" +
                "productId='" + productId + '\'' +
                ", imageSmallFront='" + imageSmallFront + '\'' +
                '}';
    }
}
