package com.evnonex.ngemart.baseui;

import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * Base dialog fragment of the library; activity is the host, set when the fragment attaches.
 */
public class NgemartDialogFragment extends DialogFragment {

    protected NgemartActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NgemartActivity)
            activity = (NgemartActivity) context;
    }

    public NgemartActivity getFragmentActivity() {
        return activity != null ? activity : (NgemartActivity) getActivity();
    }

    public void ShowErrorDialog(Exception ex) {
        NgemartActivity host = getFragmentActivity();
        if (host != null)
            host.showErrorDialog(ex);
    }
}
