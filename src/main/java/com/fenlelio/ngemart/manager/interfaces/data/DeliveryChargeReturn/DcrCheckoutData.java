/*
 * Carries one checkout record: customer and workplace ids, workplace name, order id, email,
 * checkout date, total amount and a choosed flag, and supplies DcrCheckoutContract as its
 * contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.DeliveryChargeReturn;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.DeliveryChargeReturn.DcrCheckoutContract;

import java.util.Date;

public class DcrCheckoutData extends Data {
    public String custId, workplaceId, workplaceName, orderId, email;
    public Date checkoutDate;
    public double totalAmount;
    /**
     * choosed starts false and is left out of toString, so two records that differ only in this
     * flag print the same.
     */
    public boolean choosed;

    @Override
    public Contract getContract() throws Exception {
        return new DcrCheckoutContract();
    }

    /**
     * checkoutDate is printed through Date.toString, and totalAmount is quoted like the text
     * fields; a null date prints as null.
     */
    @Override
    public String toString() {
        return "DcrCheckoutData{" +
                "orderId='" + orderId + '\'' +
                ", custId='" + custId + '\'' +
                ", email='" + email + '\'' +
                ", workplaceId='" + workplaceId + '\'' +
                ", workplaceName='" + workplaceName + '\'' +
                ", checkoutDate='" + checkoutDate + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                '}';
    }
}
