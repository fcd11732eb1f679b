/*
 * Gives Contract the schema of the CustomerImage table: four columns holding custId, storeImage,
 * an uploaded value stored as INTEGER and an updated date. It is keyed on custId alone.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerImageContract extends Contract {

    public static final String TABLE_NAME = "CustomerImage";

    public CustomerImageContract() throws Exception {
        super();
    }

    public String[] getListColumn() {
        // Index i here pairs with index i of getListType; for example, uploaded at index 2 pairs
        // with INTEGER.
        String[] array = {Column.CUSTOMER_ID, Column.STORE_IMAGE, Column.UPLOADED, Column.UPDATED};
        return array;
    }

    public String[] getListType() {
        String[] array = {Type.CUSTOMER_ID, Type.STORE_IMAGE, Type.UPLOADED, Type.UPDATED};
        return array;
    }

    public String[] getPrimaryKey() {
        String[] array = {Column.CUSTOMER_ID};
        return array;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public class Column {
        public static final String CUSTOMER_ID = "custId";
        public static final String STORE_IMAGE = "storeImage";
        public static final String UPLOADED = "uploaded";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String CUSTOMER_ID = "TEXT";
        public static final String STORE_IMAGE = "TEXT";
        public static final String UPLOADED = "INTEGER";
        public static final String UPDATED = "DATE";
    }

}
