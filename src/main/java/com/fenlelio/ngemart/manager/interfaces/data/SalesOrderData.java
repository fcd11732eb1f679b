/*
 * Sales order header with its detail lines, customer, payment, shipping cost, totals and dates;
 * getContract returns SalesOrderContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.SalesOrderContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SalesOrderData extends Data {

    /**
     * Starts empty so detail lines can be added directly; SalesOrderDetailData.getGroupedData can
     * merge them by product and payment type.
     */
    public List<SalesOrderDetailData> listItemData = new ArrayList<>();

    public String id;
    public String customerId;
    public String paymentMethod;
    /**
     * shippingCost and totalAmount are boxed Doubles that remain null until set; nothing here
     * derives totalAmount from the lines.
     */
    public Double shippingCost;
    public String status;
    public Double totalAmount;
    public Date checkoutDate;
    public Date deliveryDate;
    public String addressCustomerId;

    @Override
    public Contract getContract() throws Exception {
        return new SalesOrderContract();
    }

    @Override
    public String toString() {
        // Prints header fields only, without id or the detail lines.
        return "SalesOrderData{" +
                "customerId='" + customerId + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", shippingCost='" + shippingCost + '\'' +
                ", status='" + status + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", checkoutDate='" + checkoutDate + '\'' +
                ", deliveryDate='" + deliveryDate + '\'' +
                ", addressCustomerId='" + addressCustomerId + '\'' +
                '}';
    }
}
