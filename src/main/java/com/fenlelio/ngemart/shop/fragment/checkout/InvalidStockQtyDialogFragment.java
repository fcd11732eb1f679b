/*
 * Asks the user to confirm or cancel when a stock quantity is invalid, using the shared general
 * dialog layout filled with a fixed title and message. The host activity is captured as the
 * listener in onAttach. Each of the two buttons calls its matching listener method and then
 * dismisses the dialog. Back and outside touches are disabled, so one of those two callbacks ends
 * every visible run of the dialog.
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
import android.widget.TextView;

import com.fenlelio.ngemart.shop.R;

public class InvalidStockQtyDialogFragment extends DialogFragment {

    public static InvalidStockQtyDialogFragment newInstance() throws Exception {
        return new InvalidStockQtyDialogFragment();
    }

    /**
     * Set in onAttach. The button handlers use it without a null check, so the dialog must be
     * attached to a host that implements the interface.
     */
    InvalidStockQtyDialogListener dialogListener;

    /**
     * Neither callback carries arguments. The host learns only which button was pressed.
     */
    public interface InvalidStockQtyDialogListener {
        void onDialogPositiveClick();

        void onDialogNegativeClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            dialogListener = (InvalidStockQtyDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The general layout is reused here, and the title and message views are filled in right
        // after inflation.
        View dialogLayout =  getActivity().getLayoutInflater().inflate(R.layout.dialog_general, null);

        TextView title = (TextView)dialogLayout.findViewById(R.id.dialog_general_title);
        TextView message = (TextView)dialogLayout.findViewById(R.id.dialog_general_message);

        title.setText(R.string.dialog_title_confirmation);
        message.setText(R.string.invalid_qty_dialog_fragment_message);

        // The buttons get null listeners at build time. Their real handlers replace the button
        // click listeners after the dialog is shown, which also skips AlertDialog's automatic
        // dismiss; that is why each handler calls dismiss itself.
        final AlertDialog alertDialog =new AlertDialog.Builder(getActivity())
                .setView(dialogLayout)
                .setPositiveButton("setuju", null)
                .setNegativeButton("batal", null)
                .create();


        // getButton returns the built buttons only once the dialog has been shown, so the handlers
        // are attached in the show callback.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host is notified before the dialog closes.
                        dialogListener.onDialogPositiveClick();
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogListener.onDialogNegativeClick();
                        alertDialog.dismiss();
                    }
                });
            }
        });

        setCancelable(false);

        return alertDialog;
    }
}
