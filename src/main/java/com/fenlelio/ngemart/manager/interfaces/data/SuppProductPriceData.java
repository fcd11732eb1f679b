/*
 * Holds a supplier's price for one barcode, with a photo reference, a selling unit and an upload
 * flag, and supplies SuppProductPriceContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.SuppProductPriceContract;

public class SuppProductPriceData extends Data {
    public String supplierId, barcodeId, photo;
    /**
     * price is a boxed Integer, so it is null until set and prints as null; unboxing it in
     * arithmetic while null throws NullPointerException.
     */
    public Integer price;
    public boolean isUploaded = false;
    /**
     * sellingUnit is a double that starts at 0.0, and isUploaded starts false.
     */
    public double sellingUnit;

    @Override
    public Contract getContract() throws Exception {
        return new SuppProductPriceContract();
    }

    @Override
    public String toString() {
        return "SuppProductPriceData{" +
                "supplierId='" + supplierId + '\'' +
                ", barcodeId='" + barcodeId + '\'' +
                ", price=" + price +
                ", photo='" + photo + '\'' +
                ", isUploaded=" + isUploaded +
                ", sellingUnit=" + sellingUnit +
                '}';
    }
}
