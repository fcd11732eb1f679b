/*
 * Applies the shared order-detail layout of ReceiptDetailBaseContract to a table named
 * OrderHistoryDetailFromSO.
 */
package com.fenlelio.ngemart.manager.constants.Receipt;

public class OrderHistoryDetailFromSOContract extends ReceiptDetailBaseContract{

    public OrderHistoryDetailFromSOContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "OrderHistoryDetailFromSO";
    }
}
