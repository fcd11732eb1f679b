package com.fenlelio.ngemart.libgen.uom.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.List;

/**
 * A composite unit (e.g. "CTN/BOX/PCS") with the conversions between its units. Not stored.
 */
public class CompUomData extends Data {
    public String compUomId;
    public List<UomConversionData> listConversion;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
