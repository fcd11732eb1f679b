/*
 * Sort choices for products, each paired with a fixed int that getValue exposes.
 */
package com.fenlelio.ngemart.manager.interfaces;

public enum ProductSortEnum {
    NAME(0),
    UNIT_PRICE(1),
    PRODUCT_PRICE(2),
    DISCOUNT(3);

    private final int value;
    ProductSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
