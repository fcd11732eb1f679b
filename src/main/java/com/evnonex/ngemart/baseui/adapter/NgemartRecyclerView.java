package com.evnonex.ngemart.baseui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that tells ScrollBroadCaster when scrolling stops, so cards can start the loads
 * they put off while the list moved.
 */
public class NgemartRecyclerView extends RecyclerView {

    public NgemartRecyclerView(Context context) {
        super(context);
    }

    public NgemartRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NgemartRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A divider between vertical rows. */
    public void SetDefaultDecoration() {
        addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE)
            ScrollBroadCaster.NotifyAllReceiver();
    }
}
