/*
 * Holds a customer tagging record with the same address, location and store fields as
 * CustomerMapData, and maps to CustomerTaggingContract. CloneFromMapData fills it from a map
 * entry, moving the entry's custId into fCallId and clearing custId and failReasonId. The object
 * is mutated in place and returned for chaining. With no constructor of its own, updated is only
 * set here when a clone copies it.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.CustomerTaggingContract;

import java.util.Date;

public class CustomerTaggingData extends Data {
    public String custName = "";
    public String fCallId = "";
    public String custId = "";
    public String zipcode = "";
    public double longitude = 0.0;
    public double latitude = 0.0;
    public String storeImage = "";
    public int bClosedStatus = 0;
    public String storeCategory = "";
    public String address_1 = "";
    public String address_2 = "";
    public String district = "";
    public String city = "";
    public String state = "";
    public String country = "";
    public String phone = "";
    public String fSjId = "";
    public String fToId = "";
    public String failReasonId = "";
    public int isVisited = 0;
    /**
     * Defaults to the construction time. CloneFromMapData does not overwrite it.
     */
    public Date dtmCustCreated = new Date();

    /**
     * Copies location, address, store and visit fields from the map entry. dtmCustCreated is not
     * touched. A null argument throws NullPointerException.
     */
    public CustomerTaggingData CloneFromMapData(CustomerMapData data)
    {
        this.storeImage = data.storeImage;
        // updated takes the source's value as is, not the current time.
        this.updated = data.updated;
        // The source custId lands in fCallId. For example, an entry with custId "C1" yields
        // fCallId "C1" and, after the later reset, custId "".
        this.fCallId = data.custId;

        this.longitude = data.longitude;
        this.latitude = data.latitude;

        this.custName = data.custName;
        this.storeCategory = data.storeCategory;
        this.phone = data.phone;
        this.zipcode = data.zipcode;
        this.country = data.country;
        this.state = data.state;
        this.city = data.city;
        this.district = data.district;
        this.address_1 = data.address_1;
        // custId is cleared, so the tagging record carries the entry's id only in fCallId.
        this.custId = "";
        this.bClosedStatus = data.bClosedStatus;
        this.address_2 = data.address_2;
        this.fSjId = data.fSjId;
        this.fToId = data.fToId;
        // failReasonId is always cleared rather than copied.
        this.failReasonId = "";
        this.isVisited = data.isVisited;
        return this;
    }

    @Override
    public Contract getContract() throws Exception {
        return new CustomerTaggingContract();
    }

    @Override
    public String toString() {
        // isVisited is printed in single quotes even though it is an int.
        return "CustomerTaggingData{" +
                "custName='" + custName + '\'' +
                ", fCallId='" + fCallId + '\'' +
                ", custId='" + custId + '\'' +
                ", zipcode='" + zipcode + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", storeImage='" + storeImage + '\'' +
                ", bClosedStatus=" + bClosedStatus +
                ", storeCategory='" + storeCategory + '\'' +
                ", address_1='" + address_1 + '\'' +
                ", address_2='" + address_2 + '\'' +
                ", district='" + district + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", country='" + country + '\'' +
                ", phone='" + phone + '\'' +
                ", fSjId='" + fSjId + '\'' +
                ", fToId='" + fToId + '\'' +
                ", failReasonId='" + failReasonId + '\'' +
                ", isVisited='" + isVisited + '\'' +
                ", updated ='" + updated + '\'' +
                '}';
    }

}
