package com.evnonex.ngemart.baseui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A message bubble shown at a view for a few seconds.
 */
public class NgemartTooltip {

    /** showToolTip position: above the anchor; any other value shows the bubble below it. */
    private static final int POSITION_ABOVE = 0;

    private final Context context;
    private final int durationSeconds;
    private final String message;

    public NgemartTooltip(Context context, int durationSeconds, String message) {
        this.context = context;
        this.durationSeconds = durationSeconds;
        this.message = message;
    }

    /**
     * Shows the bubble below the anchor, or above it for POSITION_ABOVE; with dismissOnTouch a
     * touch outside closes it before the time runs out.
     */
    public void showToolTip(View anchor, int position, boolean dismissOnTouch) {
        TextView text = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.WHITE);
        text.setText(message);

        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        popup.setOutsideTouchable(dismissOnTouch);

        if (position == POSITION_ABOVE) {
            text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + text.getMeasuredHeight()));
        } else {
            popup.showAsDropDown(anchor);
        }
        anchor.postDelayed(() -> {
            if (popup.isShowing())
                popup.dismiss();
        }, durationSeconds * 1000L);
    }
}
