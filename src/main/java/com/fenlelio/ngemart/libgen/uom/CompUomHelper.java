package com.fenlelio.ngemart.libgen.uom;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.uom.data.CompUomData;
import com.fenlelio.ngemart.libgen.uom.data.UomConversionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a quantity in the smallest unit over the units of a composite unit, largest first:
 * with CTN = 10 BOX and BOX = 12 PCS, 250 PCS gives "2/0/10".
 */
public class CompUomHelper {
    private final CompUomData data;

    public CompUomHelper(CompUomData data) {
        this.data = data;
    }

    public String getCompUomValueFromTotal(double totalQty) {
        long rest = Math.round(totalQty);
        StringBuilder text = new StringBuilder();
        for (long size : getUnitSizes()) {
            text.append(text.length() == 0 ? "" : "/").append(Common.GetNumberWithoutFractionFormat().format(rest / size));
            rest %= size;
        }
        return text.toString();
    }

    /** The reverse of getCompUomValueFromTotal: "2/0/10" gives 250 for the units above; parts beyond the units are ignored. */
    public double getTotalFromCompUomValue(String compUomValue) throws java.text.ParseException {
        String[] parts = compUomValue.split("/");
        List<Long> sizes = getUnitSizes();
        double total = 0;
        for (int i = 0; i < parts.length && i < sizes.size(); i++) {
            total += Common.GetNumberWithoutFractionFormat().parse(parts[i].trim()).doubleValue() * sizes.get(i);
        }
        return total;
    }

    /** How many of the smallest unit each unit holds, largest unit first. */
    private List<Long> getUnitSizes() {
        List<UomConversionData> conversions = data.listConversion == null ? new ArrayList<UomConversionData>() : data.listConversion;
        // the largest unit is the one no conversion leads to
        UomConversionData step = null;
        for (UomConversionData c : conversions) {
            boolean isTarget = false;
            for (UomConversionData other : conversions) {
                isTarget |= c.uomId != null && c.uomId.equals(other.toUomId);
            }
            if (!isTarget) {
                step = c;
            }
        }
        List<Long> sizes = new ArrayList<>();
        for (int n = 0; step != null && n < conversions.size(); n++) {
            sizes.add(1L);
            for (int i = 0; i < sizes.size(); i++) {
                sizes.set(i, sizes.get(i) * step.value);
            }
            UomConversionData next = null;
            for (UomConversionData c : conversions) {
                if (c.uomId != null && c.uomId.equals(step.toUomId)) {
                    next = c;
                }
            }
            step = next;
        }
        sizes.add(1L);
        return sizes;
    }
}
