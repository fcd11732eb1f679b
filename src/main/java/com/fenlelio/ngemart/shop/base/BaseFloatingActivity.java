/*
 * Turns an activity into a side panel pinned to the end edge of the screen, 80% of the display
 * width and full height, that slides in and out from the right. onCreate asks the window to report
 * touches outside it. onAttachedToWindow resizes the decor view once its window layout params
 * exist. onTouchEvent finishes the activity on a press that lands beyond the decor bounds plus the
 * touch slop. The same enter/exit transition pair is applied on create, on back and on that
 * outside dismissal.
 */
package com.fenlelio.ngemart.shop.base;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.fenlelio.ngemart.shop.R;

public abstract class BaseFloatingActivity extends ShopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetFloating();
    }

    private void SetFloating() {
        // Set Animation for create/destroy
        setTransitionAnimation();

        // Asks the window manager to also deliver touches that fall outside this window, which
        // onTouchEvent then tests with isOutOfBounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition runs after the finish that super.onBackPressed starts, so the
        // panel slides back out to the right.
        setTransitionAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        int width;
        int gravity = Gravity.END;
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        wlp.gravity = gravity;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = (size.x);

        // Multiplying before dividing keeps integer precision: a 1080 px wide display gives 1080 *
        // 80 / 100 = 864 px.
        wlp.width = width * 80 / 100;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The decor view only carries WindowManager.LayoutParams once attached, so the resize is
        // pushed here rather than in onCreate.
        getWindowManager().updateViewLayout(decorView, wlp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the initial press is tested, so a drag that starts inside and moves out does not
        // close the panel; any other event returns false unhandled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
            finish();
            setTransitionAnimation();
            return true;
        }
        return false;
    }

    private boolean isOutOfBounds(MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop widens the inside area on every side: with slop 16 and a decor width of 864, x
        // = -10 and x = 880 still count as inside, while x = -17 and x = 881 are outside.
        final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();

        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void setTransitionAnimation() {
        overridePendingTransition(R.anim.pull_in_from_right,
                R.anim.pull_out_to_right);
    }
}
