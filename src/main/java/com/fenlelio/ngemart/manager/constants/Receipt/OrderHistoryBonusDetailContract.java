/*
 * Reuses the order-detail column, type and key layout of ReceiptDetailBaseContract under the table
 * name OrderHistoryBonusDetail.
 */
package com.fenlelio.ngemart.manager.constants.Receipt;

public class OrderHistoryBonusDetailContract extends ReceiptDetailBaseContract {

    public OrderHistoryBonusDetailContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "OrderHistoryBonusDetail";
    }

}
