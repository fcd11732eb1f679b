/*
 * Holds one address result split into street, locality, region and country parts plus a latitude
 * and longitude pair, as a Data subtype that supplies no Contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class MapsAddressInfo extends Data{
    public String address;
    public String address2;
    public String city;
    public String subcity;
    public String state;
    public String country;
    public String postalCode;
    public String knownName;
    public String throughfare;
    /**
     * Coordinates are primitive doubles, so an unset pair reads as 0.0, 0.0 rather than null.
     */
    public double latitude;
    public double longitude;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }

    @Override
    public String toString() {

        // Builds a readable dump of every field; null strings print as the text null inside the
        // quotes.
        return "MapsAddressInfo{" +
                "address='" + address + '\'' +
                "address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", subcity='" + subcity + '\'' +
                ", state='" + state + '\'' +
                ", country='" + country + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", knownName='" + knownName + '\'' +
                ", throughfare='" + throughfare + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
