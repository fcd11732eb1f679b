/*
 * Holds a customer id, a doId, and latitude and longitude as strings, all starting as empty
 * strings.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class CustomerCoordinateData {
    public String customerId;
    public String doId;
    public String latitude;
    public String longitude;

    public CustomerCoordinateData() {
        this.customerId = "";
        this.doId = "";
        this.latitude = "";
        this.longitude = "";
    }
}
