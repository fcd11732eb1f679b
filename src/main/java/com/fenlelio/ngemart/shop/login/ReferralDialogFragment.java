/*
 * Shows the referrer found for a code, with their full name and email taken from its arguments, in
 * a dialog that cannot be cancelled. Its single positive button notifies the host through
 * IReferralDialogListener and then dismisses, so the host decides where to go next. The host
 * activity must implement that interface, or attaching fails.
 */
package com.fenlelio.ngemart.shop.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopDialogFragment;

public class ReferralDialogFragment extends ShopDialogFragment {

    /**
     * Argument keys shared by newInstance and onCreateDialog.
     */
    private static final String BUNDLE_FULL_NAME = "bundle.full_name";
    private static final String BUNDLE_EMAIL = "bundle.email";


    public static ReferralDialogFragment newInstance(String fullName, String email) {
        ReferralDialogFragment referralDialogFragment = new ReferralDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_FULL_NAME,fullName);
        bundle.putString(BUNDLE_EMAIL, email);
        referralDialogFragment.setArguments(bundle);
        return referralDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Rethrown with a message naming the host, so a host without the interface fails at
            // attach time instead of on click.
            listener = (IReferralDialogListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IReferralDialogListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks dismissal by back press or outside touch, so the positive button is the only way
        // out.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_referral, null);

        Bundle arguments = getArguments();
        // Without arguments, the text views keep their layout text; a missing key shows an empty
        // string.
        if (arguments != null){
            TextView tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            TextView tvEmail = (TextView) convertView.findViewById(R.id.tvEmail);
            tvUserName.setText(arguments.getString(BUNDLE_FULL_NAME,""));
            tvEmail.setText(arguments.getString(BUNDLE_EMAIL, ""));
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(convertView)
                .setPositiveButton("lanjutkan", null)
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host is notified before the dialog is dismissed.
                        listener.onDialogPossitiveClick();
                        alertDialog.dismiss();
                    }
                    });
            }
        });

        return alertDialog;
    }

    /**
     * Set in onAttach from the host context.
     */
    IReferralDialogListener listener;

    /**
     * Implemented by the host activity; it is called once per press of the positive button.
     */
    interface IReferralDialogListener{
        void onDialogPossitiveClick();
    }

}
