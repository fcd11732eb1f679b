/*
 * One line of a delivery order: product, ordered and to-deliver quantities, price, amount, item
 * number and payment type. getGroupedData merges lines that share a product and payment type into
 * one line by summing their quantities.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.DeliveryOrderDetailContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeliveryOrderDetailData extends Data {

    public String idDeliveryOrder;
    public String idProduct;
    public float qty;
    public float qtyToDelivery;
    public Double price;
    public Double amount;
    public String shItemNumber;
    public String paymentType;

    /**
     * Merges lines keyed by idProduct + " : " + paymentType. The first line for each key is kept
     * and changed in place, so the input objects are modified. Later lines add their qty and
     * qtyToDelivery to it, while price and amount stay as on the first line. For example, P1/cash
     * with qty 2 and P1/cash with qty 3 give one P1/cash line with qty 5. A null paymentType
     * becomes "null" in the key. Output order follows the HashMap, not the input, and an empty
     * list gives an empty list.
     */
    public static List<DeliveryOrderDetailData> getGroupedData(List<DeliveryOrderDetailData> listAllDeliveryOrderDetailData) {
        HashMap<String, DeliveryOrderDetailData> map = new HashMap<>();
        for(DeliveryOrderDetailData data : listAllDeliveryOrderDetailData) {
            if(!map.containsKey(data.idProduct + " : " + data.paymentType)) {
                map.put(data.idProduct + " : " + data.paymentType, data);
            } else {
                // add info qty to existing data
                DeliveryOrderDetailData temp = map.get(data.idProduct + " : " + data.paymentType);
                temp.qty += data.qty;
                temp.qtyToDelivery += data.qtyToDelivery;
            }
        }
        List<DeliveryOrderDetailData> groupData = new ArrayList<>(map.values());
        return groupData;
    }

    @Override
    public Contract getContract() throws Exception {
        return new DeliveryOrderDetailContract();
    }

    @Override
    public String toString() {
        return "DeliveryOrderDetailData{" +
                "idDeliveryOrder='" + idDeliveryOrder + '\'' +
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
