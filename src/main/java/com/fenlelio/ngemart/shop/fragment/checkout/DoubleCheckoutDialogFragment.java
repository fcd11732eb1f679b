package com.fenlelio.ngemart.shop.fragment.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenlelio.ngemart.shop.R;

/**
 * Asks before sending an order with the same items as one already sent today. Confirming tells
 * the host through DoubleCheckoutDialogListener; cancelling only closes the dialog. The host
 * activity must implement the listener, or attaching fails.
 */
public class DoubleCheckoutDialogFragment extends DialogFragment {
    public interface DoubleCheckoutDialogListener {
        void onBtnConfirmClick(DialogFragment dialog);
    }

    public static DoubleCheckoutDialogFragment newInstance() throws Exception {
        return new DoubleCheckoutDialogFragment();
    }

    DoubleCheckoutDialogListener dialogListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            dialogListener = (DoubleCheckoutDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DoubleCheckoutDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_confirmation)
                .setMessage(R.string.double_checkout_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialogListener.onBtnConfirmClick(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
