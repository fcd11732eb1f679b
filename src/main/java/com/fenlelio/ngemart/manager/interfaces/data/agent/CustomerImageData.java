/*
 * Pairs a customer id with a store image string and an int uploaded value, stamps the inherited
 * updated field at construction, and maps to CustomerImageContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.CustomerImageContract;

import java.util.Date;

public class CustomerImageData extends Data {
    public String custId = "";
    public String storeImage = "";
    public int uploaded = 0;

    public CustomerImageData()
    {
        updated = new Date();
    }

    @Override
    public Contract getContract() throws Exception {
        return new CustomerImageContract();
    }

    @Override
    public String toString() {
        // Strings and the updated date are wrapped in single quotes. The int uploaded is printed
        // bare.
        return "CustomerImageData{" +
                "custId='" + custId + '\'' +
                ", storeImage='" + storeImage + '\'' +
                ", uploaded=" + uploaded +
                ", updated ='" + updated + '\'' +
                '}';
    }
}
