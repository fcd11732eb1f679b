/*
 * Hands dialogs and background tasks to the host activity, so a fragment uses the same error
 * display and shared serial worker as its activity.
 */
package com.evnonex.ngemart.baseui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

/**
 * Base fragment of the library; dialogs and background work go through the host NgemartActivity.
 */
public class NgemartFragment extends Fragment {

    public NgemartActivity getFragmentActivity() {
        // The host must be an NgemartActivity or the cast throws; it is null while detached.
        return (NgemartActivity) getActivity();
    }

    public Context getFragmentContext() {
        return getContext();
    }

    public void ShowErrorDialog(Exception ex) {
        NgemartActivity activity = getFragmentActivity();
        // Skips the dialog while the fragment is detached.
        if (activity != null)
            activity.showErrorDialog(ex);
    }

    public void ShowInfoDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        NgemartActivity activity = getFragmentActivity();
        if (activity != null)
            activity.showInfoDialog(title, message, onOk);
    }

    public <T> void ThreadStart(NgemartActivity.ThreadHandler<T> handler) {
        // Requires an attached fragment, because the host is used here without a null check.
        getFragmentActivity().ThreadStart(handler);
    }

    public <T> void ThreadStart2(NgemartActivity.ThreadHandler2<T> handler) {
        getFragmentActivity().ThreadStart2(handler);
    }
}
