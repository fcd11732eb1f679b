/*
 * Represents an order history line taken from the sales order. It has the same shape as
 * OrderHistoryDetailData but is a separate type bound to OrderHistoryDetailFromSOContract, so each
 * kind maps to its own contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Receipt;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryDetailFromSOContract;

public class OrderHistoryDetailFromSOData extends ReceiptDetailBaseData{
    @Override
    public Contract getContract() throws Exception {
        return new OrderHistoryDetailFromSOContract();
    }

    @Override
    public String toString() {
        // Prints the same ten fields in the same order as OrderHistoryDetailData. The class name
        // prefix is the only thing that tells the two apart in the output.
        return "OrderHistoryDetailFromSOData{" +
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
}
