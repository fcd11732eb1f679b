/*
 * Holds a customer address with area, postal code, kelurahan, phone and coordinates, linked to
 * CustomerAddressContract. The two parsing methods split an area name of the form "name - code" at
 * its first hyphen. getKelurahan keeps the text before the hyphen and getPostalCode keeps the text
 * after it, and each also stores its result in the matching field. Both read the string passed in,
 * not the custAreaName field.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.CustomerAddressContract;

public class CustomerAddressData extends Data {

    public String custId;
    public String custName;
    public String custAddress;
    public String custBuilding;
    public String custAreaId;
    public String custWorkplaceId;
    public String custAreaName;
    public String custPostalCode;
    public String custKelurahan;
    public String custPhone;

    public double custLatitude;
    public double custLongitude;

    @Override
    public Contract getContract() throws Exception {
        return new CustomerAddressContract();
    }

    @Override
    public String toString() {
        return "CustomerAddressData{" +
                "custId='" + custId + '\'' +
                ", custName='" + custName + '\'' +
                ", custAddress='" + custAddress + '\'' +
                ", custBuilding='" + custBuilding + '\'' +
                ", custAreaId='" + custAreaId + '\'' +
                ", custWorkplaceId='" + custWorkplaceId + '\'' +
                ", custAreaName='" + custAreaName + '\'' +
                ", custPostalCode='" + custPostalCode + '\'' +
                ", custKelurahan='" + custKelurahan + '\'' +
                ", custPhone='" + custPhone + '\'' +
                ", custLatitude=" + custLatitude +
                ", custLongitude=" + custLongitude +
                '}';
    }

    /**
     * Stores and returns the trimmed text after the first '-'. For example, "A - 123" gives "123"
     * and "A-B-123" gives "B-123". With no '-', indexOf returns -1 and substring(0) yields the
     * whole trimmed string. A null argument throws a NullPointerException.
     */
    public String getPostalCode(String custAreaName){
        custAreaName = custAreaName.trim();
        int startIndex = custAreaName.indexOf("-");
        custPostalCode = custAreaName.substring(startIndex + 1).trim();
        return custPostalCode;
    }
    /**
     * Returns the trimmed text before the first '-' and stores it in custKelurahan; "A - 123"
     * gives "A". Without a '-', the whole trimmed string comes back.
     */
    public String getKelurahan(String custAreaName){
        custAreaName = custAreaName.trim();
        int startIndex = custAreaName.indexOf("-");
        custKelurahan = (startIndex < 0 ? custAreaName : custAreaName.substring(0, startIndex)).trim();
        return custKelurahan;
    }
}
