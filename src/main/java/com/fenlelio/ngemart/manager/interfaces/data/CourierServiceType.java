/*
 * One courier service type: its name, cost, price, weight figures, weight limit and tolerance as
 * doubles, plus a third-party flag.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class CourierServiceType {
    public String courierId;
    public String serviceTypeId;
    public String serviceName;
    public double shippingCost;
    public double price;
    public double weight;
    public double orderWeight;
    public double maxWeigth;
    public boolean isThirdParty;
    public double weightTolerance;
}
