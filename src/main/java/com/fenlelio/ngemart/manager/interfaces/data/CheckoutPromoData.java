/*
 * Pairs a CheckoutData with a list of CheckoutItemReviewData entries for that checkout.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.ArrayList;
import java.util.List;

public class CheckoutPromoData extends Data {
    public CheckoutData checkoutData;
    public List<CheckoutItemReviewData> checkoutItemReviewDataList;

    /**
     * Both members are created here, so neither is null on a fresh instance.
     */
    public CheckoutPromoData() {
        this.checkoutData = new CheckoutData();
        this.checkoutItemReviewDataList = new ArrayList<>();
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
