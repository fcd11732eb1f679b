/*
 * Represents a bonus line of an order history. It adds no fields to ReceiptDetailBaseData and is
 * tied to OrderHistoryBonusDetailContract through getContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Receipt;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryBonusDetailContract;

public class OrderHistoryBonusDetailData extends ReceiptDetailBaseData{

    @Override
    public String toString() {
        // Prints eight of the inherited fields, leaving out didGetDiscBonus and paymentType. Null
        // boxed quantities or prices print as null.
        return "OrderHistoryBonusDetailData{" +
                "orderHistoryId='" + orderHistoryId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productQty=" + productQty +
                ", productUom='" + productUom + '\'' +
                ", deliveredQty=" + deliveredQty +
                ", remainingQty=" + remainingQty +
                ", productPrice=" + productPrice +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return new OrderHistoryBonusDetailContract();
    }
}
