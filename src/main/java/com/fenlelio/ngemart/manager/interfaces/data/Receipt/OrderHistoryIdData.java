/*
 * Pairs an order id with a downloaded flag that starts false.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Receipt;

public class OrderHistoryIdData {
    public String orderId;
    public boolean isDownloaded = false;
}
