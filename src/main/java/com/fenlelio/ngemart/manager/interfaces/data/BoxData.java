/*
 * A box with an id, a name, an amount and the delivery orders it holds, linked to BoxContract for
 * storage.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.BoxContract;

import java.util.List;

public class BoxData extends Data {

    public String id;
    public String name;
    public double amount;
    /**
     * This list stays null until something assigns it; nothing in this class creates it.
     */
    public List<DeliveryOrderData> deliveryOrderDataList;

    @Override
    public Contract getContract() throws Exception {
        // Builds a new contract instance on each call.
        return new BoxContract();
    }

    @Override
    public String toString() {
        return "BoxData{" +
                "name='" + name + '\'' +
                ", amount=" + amount + '\'' +
                ", deliveryOrderDataList='" + deliveryOrderDataList + '\'' +
                '}';

    }
}
