/*
 * Holds a checkout request: customer, FSO id, delivery date, payment method, totals, the cart's
 * line items, promo, courier choice and an embedded FSoData_c2. The constructor gives most fields
 * a starting value, so callers can fill in only what they know.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.interfaces.data.FSo.FSoData_c2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckoutData_c2 extends Data {
    public FSoData_c2 fsoData;
    public String customerId;
    public String fsoId;
    public Date dtmDelivery;
    public String paymentMethod;
    public Integer subTotal;
    public double deliveryCharge;
    public List<CheckoutItemData> items;
    public String cartId;
    public String specialNoteDelivery;
    public String promoId;
    public Date S_OSD;
    public String refCustomerId;
    public String courierId;
    public String courierServiceTypeId;

    public CheckoutData_c2() {
        this.fsoData = new FSoData_c2();
        this.customerId = "";
        this.fsoId = "";
        // Defaults the delivery date to the moment the object is built.
        this.dtmDelivery = new Date();
        this.paymentMethod = "";
        this.subTotal = 0;
        this.deliveryCharge = 0;
        this.items = new ArrayList<>();
        this.cartId = "";
        this.specialNoteDelivery = "";
        this.promoId = "";
        // S_OSD starts at whatever Common.GetMinValueDate returns, not at the current time as
        // dtmDelivery does.
        this.S_OSD = Common.GetMinValueDate();
        this.refCustomerId = "";
        this.courierId = "";
        this.courierServiceTypeId = "";
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
