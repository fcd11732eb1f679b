/*
 * Declares one no-argument callback, NotifyToLoadData, that an implementing class supplies.
 */
package com.fenlelio.ngemart.shop.interfacing;

public interface HomeListener {
    void NotifyToLoadData();
}
