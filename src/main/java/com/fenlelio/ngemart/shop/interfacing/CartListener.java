/*
 * Declares one no-argument callback, RemoveCartList, for an implementer to supply.
 */
package com.fenlelio.ngemart.shop.interfacing;

public interface CartListener {
    void RemoveCartList();
}
