/*
 * Declares a pair of no-argument callbacks, onAddToCartList and onRemoveFromCartList.
 */
package com.fenlelio.ngemart.shop.interfacing;

public interface ProductCardListener {
    void onAddToCartList();
    void onRemoveFromCartList();
}
