/*
 * Holds front, back, left and right medium image strings for one product with lastCall and created
 * dates, tied to ProductImageMediumContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductImageMediumContract;

import java.util.Date;

public class ProductImageMediumData extends Data {
    public String productId;
    /**
     * Each image is a String; nothing here converts it, unlike the small-image classes that go
     * through Base64Util.
     */
    public String imageMediumFront;
    public String imageMediumBack;
    public String imageMediumLeft;
    public String imageMediumRight;
    public Date lastCall;
    public Date created;

    @Override
    public Contract getContract() throws Exception {
        return new ProductImageMediumContract();
    }

    @Override
    public String toString() {
        // Prints all four image strings whole, so output grows with image size; dates use
        // Date.toString.
        return "ProductImageMediumData{" +
                "productId='" + productId + '\'' +
                ", imageMediumFront='" + imageMediumFront + '\'' +
                ", imageMediumBack='" + imageMediumBack + '\'' +
                ", imageMediumLeft='" + imageMediumLeft + '\'' +
                ", imageMediumRight='" + imageMediumRight + '\'' +
                ", lastCall=" + lastCall +
                ", created=" + created +
                '}';
    }
}
