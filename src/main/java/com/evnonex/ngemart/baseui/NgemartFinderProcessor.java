package com.evnonex.ngemart.baseui;

/**
 * Type handed out by BridgeListener; no member is used.
 */
public interface NgemartFinderProcessor<T> {
}
