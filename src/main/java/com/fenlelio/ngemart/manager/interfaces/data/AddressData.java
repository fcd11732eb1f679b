/*
 * Carries address lookup results as four lists of strings and locations. getContract returns null,
 * so unlike the table-backed data classes it supplies no contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.List;

public class AddressData extends Data{
    public List<String> addressComponentList;
    public List<String> publicNameList;
    public List<String> addressList;
    /**
     * The element type is the nested Location class of SuggestionAddressData.
     */
    public List<SuggestionAddressData.Location> locationList;

    @Override
    public String toString() {
        return "AddressData{" +
                "addressComponentList=" + addressComponentList +
                ", publicNameList=" + publicNameList +
                ", addressList=" + addressList +
                ", locationList=" + locationList +
                '}';

    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
