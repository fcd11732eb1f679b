/*
 * Mirrors a customer entry as shown on the agent's map: identity, address, location, store
 * details, visit state and timing, agent position and sales outcome. CloneFromVisitData loads it
 * from a CustomerVisitData and turns the visit's start and end dates into the onVisit flag.
 * Together with CustomerVisitData.CloneFromMapData, it lets a record move between map form and
 * visit form. getContract maps it to CustomerMapContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.CustomerMapContract;

import java.util.Date;

public class CustomerMapData extends Data {
    public String custName = "";
    public String custHOId = "";
    public String custId = "";
    public String fCallId = "";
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
    public String mapMarkerId = "";
    public int onVisit = 0;
    public int isVisited  = 0;
    /**
     * visitStart and visitEnd both default to the construction time, set by two separate new
     * Date() calls with visitStart taken first.
     */
    public Date visitStart = new Date();
    public Date visitEnd = new Date();

    public long decVisitSpendTime = 0;
    public long decJourneySpendTime = 0;

    public double agentLocLongitude = 0;
    public double agentLoclatitude = 0;

    public String salesId = "";
    public String failReasonId = "";

    public String custSalesStatus = "";
    public Date dtmCustCreated = new Date();
    public String custBuilding = "";
    public String custDistance = "";
    public int isAutoVisitFromTag = 0;

    /**
     * Stamps the inherited updated field with the construction time.
     */
    public CustomerMapData()
    {
        updated = new Date();
    }

    /**
     * Overwrites this object's fields from the given visit record and returns this, so the call
     * can be chained after new. fCallId and mapMarkerId are not touched and keep their prior
     * values. A null argument throws NullPointerException on the first field read.
     */
    public CustomerMapData CloneFromVisitData(CustomerVisitData data)
    {
        this.storeImage = data.storeImage;
        this.custHOId = data.custHOId;
        this.custId = data.custId;
        this.updated = data.updated;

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
        this.bClosedStatus = data.bClosedStatus;
        this.address_2 = data.address_2;
        this.fSjId = data.fSjId;
        this.fToId = data.fToId;

        // onVisit is 1 only when visitEnd is strictly before visitStart. For example, start 10:00
        // and end 09:00 gives 1. Equal times, or end after start, give 0. A freshly built
        // CustomerVisitData has visitEnd at or after visitStart, so it gives 0. A null date in
        // either field throws NullPointerException.
        if(data.visitEnd.before(data.visitStart))
        {
            this.onVisit = 1;
        }
        else
        {
            this.onVisit = 0;
        }
        this.isVisited = data.isVisited;
        this.fSoId = data.fSoId;
        this.fToId = data.fToId;

        this.failReasonId =data.failReasonId ;
        this.custSalesStatus = "";


        // The Date fields are assigned by reference, so this object and the source share the same
        // Date instances. Calling setTime on one changes both.
        visitStart = data.visitStart;
        visitEnd = data.visitEnd;
        decVisitSpendTime= data.decVisitSpendTime;
        decJourneySpendTime= data.decJourneySpendTime;

        this.agentLocLongitude = data.agentLocLongitude;
        this.agentLoclatitude = data.agentLoclatitude;

        this.salesId = data.salesId;
        this.failReasonId = data.failReasonId;
        this.custSalesStatus = data.custSalesStatus;
        this.dtmCustCreated = data.dtmCustCreated;
        this.custBuilding =  data.custBuilding;


        this.custDistance = data.custDistance;
        // isAutoVisitFromTag is always reset to 0 here, because the visit record has no such
        // field.
        this.isAutoVisitFromTag = 0;
        // updated ends as the time of this call, not the source's value.
        this.updated = new Date();

        return this;
    }

    @Override
    public Contract getContract() throws Exception {
        return new CustomerMapContract();
    }

    @Override
    public String toString() {
        // Prints only a subset of fields. custHOId, fCallId, mapMarkerId, onVisit, the visit dates
        // and durations, agent location, salesId, custSalesStatus, dtmCustCreated, custBuilding,
        // custDistance and isAutoVisitFromTag are left out.
        return "CustomerVisitData{" +
                "custName='" + custName + '\'' +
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
                ", isVisited='" + isVisited + '\'' +
                ", fSoId='" + fSoId + '\'' +
                ", failReasonId='" + failReasonId + '\'' +
                ", updated ='" + updated + '\'' +
                '}';
    }

}
