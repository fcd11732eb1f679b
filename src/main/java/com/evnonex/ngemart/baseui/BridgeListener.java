/*
 * Declares a single method that returns an NgemartFinderProcessor of the same element type.
 */
package com.evnonex.ngemart.baseui;

public interface BridgeListener<T> {
    NgemartFinderProcessor<T> getListener();
}
