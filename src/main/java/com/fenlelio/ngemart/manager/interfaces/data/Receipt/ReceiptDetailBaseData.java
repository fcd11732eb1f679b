/*
 * Holds line fields shared by the three order history detail types. Quantities and price are boxed
 * Doubles that start null, while didGetDiscBonus is primitive and defaults to false.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Receipt;

import com.fenlelio.ngemart.libgen.Data;

public abstract class ReceiptDetailBaseData extends Data{
    public String orderHistoryId;
    public String productId;
    public String productName;
    public Double productQty;
    public String productUom;
    public Double deliveredQty;
    public Double remainingQty;
    public Double productPrice;
    public boolean didGetDiscBonus;
    public String paymentType;
}
