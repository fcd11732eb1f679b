/*
 * Holds one order history header that extends ReceiptBaseData. It adds box status, delivery, tax
 * and discount figures and three lists of detail lines: regular lines, lines from the sales order
 * and bonus lines. getContract ties it to OrderHistoryContract. Two helpers turn orderTime and
 * boxStatusTime into display text, and each builds its own SimpleDateFormat per call, so no
 * formatter is shared.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Receipt;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryContract;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderHistoryData extends ReceiptBaseData implements Serializable {

    public Date   boxStatusTime;
    public String boxStatus;
    public String employeeId;
    public String paymentMethod;
    public Date   dtmToDelivery;
    public Date   dtmClose;
    public double deliveryCharge;
    public String message;
    /**
     * The lists are null until they are assigned, and toString then prints null.
     */
    public List<OrderHistoryDetailData> orderHistoryDetailDataList;
    public List<OrderHistoryDetailFromSOData> orderHistoryDetailFromSOList;
    public List<OrderHistoryBonusDetailData> orderHistoryBonusDetailDataList;
    public String cartId;
    public boolean isDoCreated;
    public double discountTotal;
    public double tax;
    public double taxBase;

    @Override
    public String toString() {
        // discountTotal and the inherited ReceiptBaseData fields are left out of the output.
        return "OrderHistoryData{" +
                "boxStatusTime=" + boxStatusTime +
                ", message='" + message + '\'' +
                ", boxStatus='" + boxStatus + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", dtmToDelivery=" + dtmToDelivery +
                ", dtmClose=" + dtmClose +
                ", deliveryCharge=" + deliveryCharge +
                ", orderHistoryDetailDataList=" + orderHistoryDetailDataList +
                ", orderHistoryDetailFromSOList=" + orderHistoryDetailFromSOList +
                ", orderHistoryBonusDetailDataList=" + orderHistoryBonusDetailDataList +
                ", cartId='" + cartId + '\'' +
                ", isDoCreated='" + isDoCreated + '\'' +
                ", tax='" + tax + '\'' +
                ", taxBase='" + taxBase + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return new OrderHistoryContract();
    }

    public String getOrderTimeInString() {
        // d MMMM yyyy gives an unpadded day, the full month name in the default locale and a
        // four-digit year. orderTime must be non-null.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy");
        return sdf.format(this.orderTime);
    }
    public String getBoxStatusTimeInString(){
        // hh:mm a uses a twelve-hour clock with an AM/PM marker, so 14:05 prints as 02:05 PM under
        // an English locale. boxStatusTime must be non-null.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        return format.format(this.boxStatusTime);
    }

}
