/*
 * One sales order line with quantities, price, amount and payment type, returning
 * SalesOrderDetailContract from getContract; the static getGroupedData folds lines sharing product
 * and payment type.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.SalesOrderDetailContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesOrderDetailData extends Data {

    public String idSalesOrder;
    public String idProduct;
    public float qty;
    public float qtyToDelivery;
    public Double price;
    public Double amount;
    public String shItemNumber;
    public String paymentType;

    /**
     * Keys each item by idProduct + " : " + paymentType and keeps the first item per key, adding
     * later items' qty and qtyToDelivery into it, while price and amount stay as on that first
     * item. Example: A/cash qty 2, A/cash qty 3 and A/credit qty 1 give A/cash 5 and A/credit 1.
     * Those first items are changed in place, the result follows HashMap order rather than input
     * order, and an empty list yields an empty list.
     */
    public static List<SalesOrderDetailData> getGroupedData(List<SalesOrderDetailData> list) {
        Map<String, SalesOrderDetailData> map = new HashMap<>();
        for (SalesOrderDetailData item : list) {
            if (!map.containsKey(item.idProduct + " : " + item.paymentType)) {
                map.put(item.idProduct + " : " + item.paymentType, item);
            } else {
                SalesOrderDetailData data = map.get(item.idProduct + " : " + item.paymentType);
                data.qty += item.qty;
                data.qtyToDelivery += item.qtyToDelivery;
            }
        }
        return new ArrayList<>(map.values());
    }

    @Override
    public Contract getContract() throws Exception {
        return new SalesOrderDetailContract();
    }

    @Override
    public String toString() {
        return "SalesOrderDetailData{" +
                "idSalesOrder='" + idSalesOrder + '\'' +
                ", idProduct='" + idProduct + '\'' +
                ", qty=" + qty +
                ", qtyToDelivery=" + qtyToDelivery +
                ", price=" + price +
                ", amount=" + amount +
                ", shItemNumber=" + shItemNumber +
                ", paymentType=" + paymentType +
                '}';
    }
}
