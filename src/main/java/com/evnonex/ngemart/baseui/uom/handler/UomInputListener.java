package com.evnonex.ngemart.baseui.uom.handler;

/**
 * Told the total, in the base unit, that the user entered in CompUomInputDialogFragment.
 */
public interface UomInputListener {
    void onInputUomFinished(double finalTotal);
}
