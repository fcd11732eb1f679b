/*
 * Holds a customer profile: id, name, photo, phone, two address lines, city, zip code, coordinates
 * and category, plus GPS and coordinate-update flags, with CustomerContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.CustomerContract;

public class CustomerData extends Data {

    public String id;
    public String name;
    public String photoUrl;
    public String phoneNumber;
    public String address1;
    public String address2;
    public String city;
    public String zipCode;
    /**
     * Coordinates are strings here, unlike the doubles in CustomerAddressData, so any arithmetic
     * on them needs parsing first.
     */
    public String latitude;
    public String longitude;
    /**
     * These are primitive flags, so both are false until set.
     */
    public boolean gpsActive;
    public boolean updateCoordinate;
    public String custCategory;

    @Override
    public Contract getContract() throws Exception {
        // Each call builds a new CustomerContract.
        return new CustomerContract();
    }

    @Override
    public String toString() {
        return "CustomerData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", gpsActive=" + gpsActive +
                ", updateCoordinate=" + updateCoordinate +
                ", custCategory='" + custCategory + '\'' +
                '}';
    }
}
