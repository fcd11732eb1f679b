package com.evnonex.ngemart.baseui.uom.handler;

/**
 * Told by CompUomInterpreter that a new quantity was entered and shown.
 */
public interface UomInterpreterListener {
    void onInputDone();
}
