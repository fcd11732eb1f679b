/*
 * Describes a courier with its name, area, workplace, principal and image, and its service types
 * with their costs.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.util.ArrayList;
import java.util.List;

public class Couriers {
    public String courierId;
    public String courierName;
    public String areaId;
    public String workplaceId;
    public String principal;
    public String image;

    public List<CouriersServiceTypeCost> serviceTypeList;

    /**
     * Starts the service type list empty, so callers can add to it without a null check.
     */
    public Couriers() {
        this.serviceTypeList = new ArrayList<>();
    }
}
