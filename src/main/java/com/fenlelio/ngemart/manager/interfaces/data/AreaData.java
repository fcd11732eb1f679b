/*
 * An area record whose opening, closing and last-delivery hours and processing time are all kept
 * as strings, linked to AreaContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.AreaContract;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java serialization. Every field declared
 * here is a String, which is itself serializable.
 */
public class AreaData extends Data implements Serializable {
    public String id;
    public String workplaceId;
    public String name;
    public String openingHour;
    public String closingHour;
    public String lastDeliveryHour;
    public String processingTime;

    @Override
    public String toString() {
        return "AreaData{" +
                "id='" + id + '\'' +
                ", workplaceId='" + workplaceId + '\'' +
                ", name='" + name + '\'' +
                ", openingHour='" + openingHour + '\'' +
                ", closingHour='" + closingHour + '\'' +
                ", lastDeliveryHour='" + lastDeliveryHour + '\'' +
                ", processingTime='" + processingTime + '\'' +
                '}';
    }

    public Contract getContract() throws Exception {
        return new AreaContract();
    }
}
