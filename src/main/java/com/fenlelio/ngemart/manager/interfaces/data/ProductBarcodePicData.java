/*
 * Pairs a barcodeId with a front image string as a Data subtype that supplies no Contract;
 * toString prints the image text whole, so long image strings make long output.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class ProductBarcodePicData extends Data {
    public String barcodeId;
    public String imageFront;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }

    @Override
    public String toString() {
        return "ProductBarcodePicData{" +
                "barcodeId='" + barcodeId + '\'' +
                ", imageFront='" + imageFront + '\'' +
                '}';
    }
}
