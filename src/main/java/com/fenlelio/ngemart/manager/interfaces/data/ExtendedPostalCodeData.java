/*
 * Holds a postal code with an extended full address and a sub-city name. There is no constructor,
 * so all three start null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class ExtendedPostalCodeData extends Data {

    public String postalCode;
    public String extendedFullAddress;
    public String subCity;

    @Override
    public String toString() {
        // Each field is printed inside quotes, so an unset one shows as 'null'.
        return "ExtendedPostalCodeData{" +
                "postalCode='" + postalCode + '\'' +
                ", extendedFullAddress='" + extendedFullAddress + '\'' +
                ", subCity='" + subCity + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
