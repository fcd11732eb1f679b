/*
 * Callback that ScrollBroadCaster calls on each registered listener.
 */
package com.evnonex.ngemart.baseui.adapter;

public interface ScrollListener {
    void onScrollIdle();
}
