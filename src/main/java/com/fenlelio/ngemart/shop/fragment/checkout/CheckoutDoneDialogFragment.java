/*
 * Shows a non-cancelable dialog, inflated from a custom layout, once checkout is done. Its only
 * button reports the click to the host activity and then closes the dialog. onAttach has to store
 * the host as the listener before that button is clicked, because the click handler calls the
 * listener without a null check.
 */
package com.fenlelio.ngemart.shop.fragment.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.fenlelio.ngemart.shop.R;

public class CheckoutDoneDialogFragment extends DialogFragment {
    /**
     * Implemented by the host activity. It receives this fragment so the host can tell which
     * dialog sent the click.
     */
    public interface CheckoutDoneDialogFragmentDialogListener {
        void onCheckStatusBtnClick(DialogFragment dialog);
    }

    public static CheckoutDoneDialogFragment newInstance() throws Exception {
        return new CheckoutDoneDialogFragment();
    }

    /**
     * Assigned in onAttach by casting the host activity. It stays null until the fragment is
     * attached.
     */
    CheckoutDoneDialogFragmentDialogListener dialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            dialogListener = (CheckoutDoneDialogFragmentDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View dialogLayout =  getActivity().getLayoutInflater().inflate(R.layout.dialog_checkout_done, null);

        // The button belongs to the inflated layout, not to the AlertDialog's own button bar, so
        // its click handler has to be wired up by hand.
        final Button checkStatusBtn = (Button)dialogLayout.findViewById(R.id.btn_check_status);

        final AlertDialog alertDialog =new AlertDialog.Builder(getActivity())
                .setView(dialogLayout)
                .create();


        // The handler is installed whenever the dialog is shown. It notifies the host first and
        // then dismisses, so the host sees the click while the dialog is still open.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                checkStatusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogListener.onCheckStatusBtnClick(CheckoutDoneDialogFragment.this);
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // With cancel disabled, the back key and touches outside the dialog do nothing, so the
        // button is the only way to close it.
        setCancelable(false);

        return alertDialog;
    }
}
