/*
 * Describes the ConfigVolumeBox table to the Contract base class: four column names, a type string
 * for each column matched by array index, and the id column as the primary key.
 */
package com.fenlelio.ngemart.manager.constants.Config;

import com.fenlelio.ngemart.libgen.Contract;

public class ConfigVolumeBoxContract extends Contract {

    public ConfigVolumeBoxContract() throws Exception{
        super();
    }

    @Override
    public String[] getListColumn() {
        return new String[]{Column.ID, Column.VOLUME, Column.UOM_VOLUME, Column.UPDATED};
    }

    @Override
    public String[] getListType() {
        // Must keep the same order and length as getListColumn, since entry i here is the type of
        // column i; for example, index 1 pairs volume with DOUBLE.
        return new String[]{Type.ID, Type.VOLUME, Type.UOM_VOLUME, Type.UPDATED};
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[] {Column.ID};
    }

    @Override
    public String getTableName() {
        return "ConfigVolumeBox";
    }

    public class Column {
        public static final String ID = "id";
        public static final String VOLUME = "volume";
        public static final String UOM_VOLUME = "uomVolume";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String ID = "TEXT";
        public static final String VOLUME = "DOUBLE";
        public static final String UOM_VOLUME = "TEXT";
        public static final String UPDATED = "DATE";
    }

}
