/*
 * Declares one callback taking a boolean mode and a keyword string.
 */
package com.fenlelio.ngemart.shop.interfacing;

public interface HomeSearchListener {
    void isEmpty(boolean mode, String keyword);
}
