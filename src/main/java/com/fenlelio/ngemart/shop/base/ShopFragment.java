/*
 * Fragment base with two empty hooks, HandleRefreshEvent and HandleErrorEvent, for subclasses to
 * override.
 */
package com.fenlelio.ngemart.shop.base;

import com.evnonex.ngemart.baseui.NgemartFragment;

public class ShopFragment extends NgemartFragment{
    public void HandleRefreshEvent() {}

    public void HandleErrorEvent(Exception ex) {
    }
}
