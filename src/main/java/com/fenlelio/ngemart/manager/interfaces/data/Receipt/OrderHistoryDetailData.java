/*
 * Represents a regular order history line. It adds no fields to ReceiptDetailBaseData and is tied
 * to OrderHistoryDetailContract through getContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Receipt;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryDetailContract;

public class OrderHistoryDetailData extends ReceiptDetailBaseData{

    @Override
    public String toString() {
        // Prints all ten inherited fields. didGetDiscBonus always shows true or false because it
        // is primitive. paymentType prints without quotes, unlike the other strings.
        return "OrderHistoryDetailData{" +
                "orderHistoryId='" + orderHistoryId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productQty=" + productQty +
                ", productUom='" + productUom + '\'' +
                ", deliveredQty=" + deliveredQty +
                ", remainingQty=" + remainingQty +
                ", productPrice=" + productPrice +
                ", didGetDiscBonus=" + didGetDiscBonus +
                ", paymentType=" + paymentType +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return new OrderHistoryDetailContract();
    }
}
