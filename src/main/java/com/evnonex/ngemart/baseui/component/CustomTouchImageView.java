/*
 * Zooming is tracked by one factor relative to the fitted image and applied through a private
 * matrix. A pinch clamps each step so the factor stays between 1 and maxZoom. The first
 * enlargement switches the view to matrix mode, dragging moves the matrix only while zoomed, and
 * shrinking back to 1 restores the saved scale type.
 */
package com.evnonex.ngemart.baseui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view with pinch zoom and drag, from the fitted size up to setMaxZoom times it. Back at the
 * fitted size it returns to the scale type it had.
 */
public class CustomTouchImageView extends android.support.v7.widget.AppCompatImageView {

    private float maxZoom = 3f;
    /**
     * 1 means the fitted size; the matrix scale tracks this value while zoomed.
     */
    private float zoom = 1f;
    /**
     * Null until the first zoom; endZoom then leaves the scale type as it is.
     */
    private ScaleType fittedScaleType;
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector dragDetector;

    public CustomTouchImageView(Context context) {
        super(context);
        init(context);
    }

    public CustomTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays in [1, maxZoom]; with zoom 2, maxZoom 3 and a
                // gesture factor of 2, the step becomes min(2, 1.5) = 1.5, giving zoom 3.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                // Matrix mode starts only on the first enlargement from the fitted size, so a
                // shrink at 1 does nothing.
                if (zoom == 1f && factor > 1f)
                    startZoom();
                zoom *= factor;
                // At the lower clamp the product reaches 1, which ends zooming instead of scaling
                // the matrix.
                if (zoom <= 1f) {
                    endZoom();
                } else {
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags pan only while zoomed; distances are negated because onScroll reports how
                // far the content should move back.
                if (zoom > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return zoom > 1f;
            }
        });
    }

    /** Starts from the fitted image so the zoom grows from what is on screen. */
    private void startZoom() {
        fittedScaleType = getScaleType();
        // Copies the matrix the fitted scale type produced, so the first zoom step starts from the
        // picture on screen.
        matrix.set(getImageMatrix());
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    private void endZoom() {
        zoom = 1f;
        // Restoring the saved scale type also replaces the zoom matrix with the fitted layout.
        if (fittedScaleType != null)
            setScaleType(fittedScaleType);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        // While zoomed, a pager around the image must not take the drag.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // Every touch is consumed, so click listeners on this view get no events through here.
        return true;
    }
}
