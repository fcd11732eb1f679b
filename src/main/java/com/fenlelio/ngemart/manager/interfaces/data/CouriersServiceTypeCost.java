/*
 * Cost and weight figures for one courier service type, held as floats, with a time-support flag
 * and a duration held as a double.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class CouriersServiceTypeCost {
    public String courierId;
    public String serviceTypeId;
    public String serviceName;
    public float shippingCost;
    public float price;
    public float weight;
    public float orderWeight;
    public float maxWeigth;
    public boolean isSupportTime;
    public double duration;
}
