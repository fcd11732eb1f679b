/*
 * Holds three string identifiers and an integer value as public fields, pairs them with a new
 * UomConversionContract through getContract, and prints all four fields in toString.
 */
package com.fenlelio.ngemart.libgen.uom.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.libgen.uom.contract.UomConversionContract;

public class UomConversionData extends Data {
    public String comUomId;
    public String uomId;
    public String toUomId;
    public int value;

    /**
     * A fresh contract object is built on every call; nothing is cached on the instance.
     */
    @Override
    public Contract getContract() throws Exception {
        return new UomConversionContract();
    }

    @Override
    public String toString() {
        return "UomConversionData{" +
                "comUomId='" + comUomId + '\'' +
                ", uomId='" + uomId + '\'' +
                ", toUomId='" + toUomId + '\'' +
                ", value=" + value +
                '}';
    }
}
