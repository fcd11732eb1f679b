/*
 * Generic CardView base that holds one item of type T and reports clicks together with it. setData
 * and setCardListener share the data field, and the click lambda reads that field only when a
 * click happens, so a later setData changes what the next click reports. Error display and click
 * logging go to the NgemartActivity found by unwrapping the view's context.
 */
package com.evnonex.ngemart.baseui.component;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import com.evnonex.ngemart.baseui.NgemartActivity;

/**
 * Base card of the library. setData only stores the data (and container name); subclasses bind
 * their views. Clicks go to cardListener with the position read from getVerticalScrollbarPosition.
 */
public class NgemartCardView<T> extends CardView {

    public interface CardListener<T> {
        void onCardClick(int position, View view, T data);
    }

    protected T data;
    /**
     * Starts empty; setData(T) leaves it alone, so a name set by an earlier two-argument call
     * stays in place.
     */
    protected String containerName = "";
    protected CardListener cardListener;

    public NgemartCardView(Context context) {
        super(context);
    }

    public NgemartCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NgemartCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setData(T data, String containerName) {
        this.data = data;
        this.containerName = containerName;
    }

    public void setCardListener(CardListener<T> cardListener) {
        this.cardListener = cardListener;
        // The lambda reads the data field at click time, not at registration. A second call
        // replaces the view's single click listener, so only the last CardListener is told.
        setOnClickListener(view -> cardListener.onCardClick(getVerticalScrollbarPosition(), view, data));
    }

    protected NgemartActivity getCardActivity() {
        Context context = getContext();
        // Peels ContextWrapper layers until an NgemartActivity appears, so the card must be
        // inflated under such an activity, directly or through wrappers.
        while (!(context instanceof NgemartActivity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        return (NgemartActivity) context;
    }

    protected Context getCardContext() {
        return getContext();
    }

    /**
     * Both overloads and LogButtonClickEvent rely on getCardActivity, so they share its
     * requirement on the hosting activity.
     */
    protected void ShowError(Exception ex) {
        getCardActivity().showErrorSnackBar(ex);
    }

    protected void ShowError(String message) {
        getCardActivity().showErrorSnackBar(message);
    }

    protected void LogButtonClickEvent(String eventName) {
        getCardActivity().LogButtonClickEvent(eventName);
    }
}
