package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that tells its listener when the user drags past the first or the last page.
 */
public class CustomViewPager extends ViewPager {

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();
        void onSwipeOutAtEnd();
    }

    private OnSwipeOutListener swipeOutListener;
    private float startX;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        swipeOutListener = listener;
    }

    /**
     * The pager keeps the touch stream at its edges, so the drag is measured here from the down
     * event to the up event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                CheckSwipeOut(ev.getX() - startX);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void CheckSwipeOut(float dragX) {
        if (swipeOutListener == null || getAdapter() == null) {
            return;
        }

        int slop = getWidth() / 4;
        if (getCurrentItem() == 0 && dragX > slop) {
            swipeOutListener.onSwipeOutAtStart();
        } else if (getCurrentItem() == getAdapter().getCount() - 1 && dragX < -slop) {
            swipeOutListener.onSwipeOutAtEnd();
        }
    }
}
