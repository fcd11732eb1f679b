/*
 * Holds one customer visit: customer identity, address, location, store details, visit window,
 * time spent, agent position and sales outcome. CloneFromMapData builds it from a CustomerMapData,
 * and CustomerMapData.CloneFromVisitData converts it back, deriving onVisit from visitStart and
 * visitEnd. getContract maps it to CustomerVisitContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.CustomerVisitContract;

import java.util.Date;

public class CustomerVisitData extends Data {
    public String custName = "";
    public String fCallId = "";
    public String custHOId = "";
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
    public String fSoId = "";
    public String failReasonId = "";
    public int isVisited  = 0;

    /**
     * Stored as long values. Neither clone method in these files computes them; they are only
     * carried across.
     */
    public long decVisitSpendTime = 0;
    public long decJourneySpendTime = 0;

    public double agentLocLongitude = 0;
    public double agentLoclatitude = 0;

    /**
     * Both default to the construction time, with visitStart taken first, so visitEnd is never
     * before visitStart on a fresh object.
     */
    public Date visitStart = new Date();
    public Date visitEnd = new Date();
    public String salesId = "";

    public Date dtmCustCreated = new Date();
    public String custSalesStatus = "";
    public String custBuilding = "";
    public String custDistance = "";

    /**
     * Stamps the inherited updated field with the construction time.
     */
    public CustomerVisitData()
    {
        updated = new Date();
    }

    /**
     * Fills this object from a map entry and returns this for chaining. fSoId, isVisited, the
     * spend times, agent location and the visit dates are not touched and keep their existing
     * values. A null argument throws NullPointerException.
     */
    public CustomerVisitData CloneFromMapData(CustomerMapData data)
    {
        this.custBuilding = data.custBuilding;
        this.storeImage = data.storeImage;
        // updated takes the source's value, replacing the construction time set by the
        // constructor.
        this.updated = data.updated;
        this.custHOId = data.custHOId;
        // fCallId is cleared rather than copied.
        this.fCallId = "";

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
        this.custId = data.custId;
        this.bClosedStatus = data.bClosedStatus;
        this.address_2 = data.address_2;
        this.fSjId = data.fSjId;
        this.fToId = data.fToId;
        // failReasonId and salesId start empty, so any earlier outcome on this object is
        // discarded.
        this.failReasonId = "";

        this.salesId = "";
        this.custSalesStatus = data.custSalesStatus;
        this.dtmCustCreated = data.dtmCustCreated;
        this.custBuilding = data.custBuilding;
        this.custDistance = data.custDistance;

        return this;
    }

    @Override
    public Contract getContract() throws Exception {
        return new CustomerVisitContract();
    }

    @Override
    public String toString() {
        // Unlike the other fields, visitStart, visitEnd, isVisited and updated are printed without
        // quotes.
        return "CustomerVisitData{" +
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
                ", fSoId='" + fSoId + '\'' +
                ", failReasonId='" + failReasonId + '\'' +
                ", visitStart =" + visitStart + ", visitEnd =" + visitEnd + ", isVisited =" + isVisited +
                ", updated =" + updated +
                '}';
    }
}
