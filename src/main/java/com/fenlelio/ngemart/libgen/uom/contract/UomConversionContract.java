package com.fenlelio.ngemart.libgen.uom.contract;

import com.fenlelio.ngemart.libgen.Contract;

/**
 * Schema of UomConversionData: one unit (uomId) holds value units of toUomId within the
 * composite unit comUomId.
 */
public class UomConversionContract extends Contract {
    @Override
    public String getTableName() {
        return "UomConversion";
    }

    @Override
    public String[] getListColumn() {
        return new String[]{"comUomId", "uomId", "toUomId", "value", "updated"};
    }

    @Override
    public String[] getListType() {
        return new String[]{TEXT, TEXT, TEXT, INTEGER, DATE};
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{"comUomId", "uomId", "toUomId"};
    }
}
