/*
 * Links a customer id and a delivery id to an address image string, and names
 * CustomerAddressPhotoDataContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.CustomerAddressPhotoDataContract;

public class CustomerAddressPhotoData extends Data {

    public String custId;
    public String custDeliveryId;
    public String deliveryAddressImage;

    @Override
    public Contract getContract() throws Exception {
        return new CustomerAddressPhotoDataContract();
    }

    @Override
    public String toString() {
        // Each field is printed inside quotes, so an unset one shows as 'null'.
        return "CustomerAddressPhotoData{" +
                "custId='" + custId + '\'' +
                ", custDeliveryId='" + custDeliveryId + '\'' +
                ", deliveryAddressImage='" + deliveryAddressImage + '\'' +
                '}';
    }
}
