/*
 * Declares one accessor that hands a ProductListManager back to its caller.
 */
package com.fenlelio.ngemart.shop.interfacing;

public interface HomeProductListener {
    ProductListManager GetProductListManager();
}
