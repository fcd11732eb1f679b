/*
 * A plain amount holder for an order id and a delivery id, outside the Data hierarchy.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class BoxSOStatusPaymentData {
    public String soId;
    public String doId;
    public double decAmount;
}
