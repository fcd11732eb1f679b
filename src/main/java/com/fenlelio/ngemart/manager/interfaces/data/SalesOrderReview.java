/*
 * Plain pair of a sales order id and its review flag.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class SalesOrderReview {

    public boolean isReview;
    public String soId;


}
