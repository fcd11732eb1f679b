/*
 * Gives the shared order-detail layout of ReceiptDetailBaseContract the table name
 * OrderHistoryDetail.
 */
package com.fenlelio.ngemart.manager.constants.Receipt;

public class OrderHistoryDetailContract extends ReceiptDetailBaseContract{

    public OrderHistoryDetailContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "OrderHistoryDetail";
    }
}
