/*
 * Declares one callback that passes a selected string value to its implementer.
 */
package com.fenlelio.ngemart.shop.interfacing;

public interface SuggestionListener {
    void onSuggestionSelected(String value);
}
