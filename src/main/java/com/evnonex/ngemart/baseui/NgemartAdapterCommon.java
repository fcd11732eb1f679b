package com.evnonex.ngemart.baseui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter that inflates one layout per row and lets the handler fill it.
 */
public class NgemartAdapterCommon<T> extends ArrayAdapter<T> {

    public interface INgemartAdapterHandler<T> {
        View onGetView(T item, View view) throws Exception;
    }

    private final int layoutResId;
    private final INgemartAdapterHandler<T> handler;

    public NgemartAdapterCommon(Context context, int layoutResId, List<T> items, INgemartAdapterHandler<T> handler) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.handler = handler;
    }

    /**
     * A recycled row is handed back to the handler; a failure is shown on the host activity and
     * the row is returned as it is.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        try {
            return handler.onGetView(getItem(position), view);
        } catch (Exception ex) {
            if (getContext() instanceof NgemartActivity)
                ((NgemartActivity) getContext()).showErrorSnackBar(ex);
            return view;
        }
    }
}
