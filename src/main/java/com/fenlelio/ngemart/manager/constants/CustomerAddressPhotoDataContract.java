/*
 * Describes the CustomerAddressPhoto table for the Contract base class: a customer id, a delivery
 * id, an image column and an updated date. The key is custDeliveryId, not custId, so one customer
 * can have several rows, one per delivery id. TABLE_NAME is a public static constant that can be
 * used without constructing the contract.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerAddressPhotoDataContract extends Contract {

    public static final String TABLE_NAME = "CustomerAddressPhoto";

    public CustomerAddressPhotoDataContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.CUSTOMER_ID,
                Column.CUSTOMER_DELIVERY_ID,
                Column.DELIVERY_ADDRESS_IMAGE,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.CUSTOMER_ID,
                Type.CUSTOMER_DELIVERY_ID,
                Type.DELIVERY_ADDRESS_IMAGE,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{
                Column.CUSTOMER_DELIVERY_ID
        };
    }

    public class Column {
        public static final String CUSTOMER_ID = "custId";
        /**
         * This is the key column. The custId column beside it has the same stored name as the
         * custId key of CustomerAddressContract.
         */
        public static final String CUSTOMER_DELIVERY_ID = "custDeliveryId";
        public static final String DELIVERY_ADDRESS_IMAGE = "deliveryAddressImage";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String CUSTOMER_ID = "TEXT";
        public static final String CUSTOMER_DELIVERY_ID = "TEXT";
        public static final String DELIVERY_ADDRESS_IMAGE = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
