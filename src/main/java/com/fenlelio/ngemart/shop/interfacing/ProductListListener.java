/*
 * Declares one callback, OnResultShow, that receives an integer length.
 */
package com.fenlelio.ngemart.shop.interfacing;

public interface ProductListListener {
    void OnResultShow(int length);
}
