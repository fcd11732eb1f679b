/*
 * Shows a fixed yes/no confirmation before a return is processed and reports only a yes to the
 * host. onAttach keeps the host both as the listener and as an NgemartActivity. Once the dialog is
 * shown, both buttons get handlers that log a click event under the "ProcessReturn" tag, and only
 * the positive one calls the listener. The dialog cannot be cancelled, so it closes only through
 * these buttons.
 */
package com.fenlelio.ngemart.shop.fragment.return_and_swap;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.NgemartActivity;

public class ReturnSummaryConfirmationFragment extends DialogFragment {

    /**
     * Prefix for logged event names, giving "ProcessReturn_Done" and "ProcessReturn_Cancel".
     */
    private final String TAG = "ProcessReturn";

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    public interface ReturnSummaryConfirmationFragmentDialogListener {
        /**
         * The only callback; a "tidak" click closes the dialog without telling the host.
         */
        public void onReturnSummaryConfirmationDialogPositiveClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    ReturnSummaryConfirmationFragmentDialogListener dialogListener;
    NgemartActivity activity;

    /**
     * Takes no arguments, since the title and message are fixed text set in onCreateDialog.
     */
    public static ReturnSummaryConfirmationFragment newInstance() throws Exception {

        ReturnSummaryConfirmationFragment returnSummaryConfirmationFragment = new ReturnSummaryConfirmationFragment();
        return returnSummaryConfirmationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Override the Fragment.onAttach() method to instantiate the ReturnSummaryConfirmationFragmentDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the ReturnSummaryConfirmationFragmentDialogListener so we can send events to the host
            dialogListener = (ReturnSummaryConfirmationFragmentDialogListener) activity;
            // Kept for event logging. A host that implements the listener but is not an
            // NgemartActivity makes this cast throw, which raises the exception below.
            this.activity = (NgemartActivity) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Reuses the general dialog layout and fills its title and message views with the
        // confirmation text.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_general, null);
        final TextView title = (TextView) view.findViewById(R.id.dialog_general_title);
        final TextView message = (TextView) view.findViewById(R.id.dialog_general_message);

        title.setText("KONFIRMASI");
        message.setText("Apakah Anda yakin untuk melakukan pengembalian barang?");

        // The buttons start with null listeners. onShow installs the real ones once the buttons
        // exist, and those replace the default dismiss-on-click behaviour.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
            .setView(view)
            .setPositiveButton("ya", null)
            .setNegativeButton("tidak", null)
            .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_button));
                buttonPositive.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_title_accent));
                buttonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Send the positive button event back to the host activity
                        dialogListener.onReturnSummaryConfirmationDialogPositiveClick(ReturnSummaryConfirmationFragment.this);
                        // Logging comes after the callback, so the host sees the confirmation
                        // before the event is recorded and the dialog is dismissed.
                        activity.LogButtonClickEvent(TAG + "_Done");
                        alertDialog.dismiss();
                    }
                });

                Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_button));
                buttonNegative.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_title_accent));
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel is logged but not reported to the host, so the host learns
                        // nothing when the user declines.
                        activity.LogButtonClickEvent(TAG + "_Cancel");
                        alertDialog.dismiss();
                    }
                });
            }
        });

        setCancelable(false);

        return alertDialog;
    }
}
