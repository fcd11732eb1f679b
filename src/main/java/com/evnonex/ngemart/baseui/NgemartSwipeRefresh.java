/*
 * Swipe-refresh layout that adds nothing to its parent and keeps both standard constructors.
 */
package com.evnonex.ngemart.baseui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout used in the library's list screens.
 */
public class NgemartSwipeRefresh extends SwipeRefreshLayout {

    public NgemartSwipeRefresh(Context context) {
        super(context);
    }

    /**
     * The constructor the layout inflater calls when this view appears in XML.
     */
    public NgemartSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
