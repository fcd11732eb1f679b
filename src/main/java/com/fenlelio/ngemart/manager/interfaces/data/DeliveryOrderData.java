/*
 * Header of a delivery order: customer, address, payment method, shipping cost, status, total and
 * checkout date, plus its detail lines as DeliveryOrderDetailData. The constructor starts that
 * list empty; the other fields stay null until set.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.DeliveryOrderContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeliveryOrderData extends Data {

    public String id;
    public String customerId;
    public String addressCustomerId;
    public String paymentMethod;
    /**
     * These are boxed Doubles, so the shipping cost and the total can be null.
     */
    public Double shippingCost;
    public String status;
    public Double totalAmount;
    public Date checkoutDate;
    public List<DeliveryOrderDetailData> listItemData;

    public DeliveryOrderData() {
        listItemData = new ArrayList<>();
    }

    @Override
    public Contract getContract() throws Exception {
        return new DeliveryOrderContract();
    }

    @Override
    public String toString() {
        // Numbers and the date are printed inside quotes, and the detail lines are left out of the
        // text.
        return "DeliveryOrderData{" +
                "id='" + id + '\'' +
                ", customerId='" + customerId + '\'' +
                ", addressCustomerId='" + addressCustomerId + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", shippingCost='" + shippingCost + '\'' +
                ", status='" + status + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", checkoutDate='" + checkoutDate + '\'' +
                '}';
    }
}
