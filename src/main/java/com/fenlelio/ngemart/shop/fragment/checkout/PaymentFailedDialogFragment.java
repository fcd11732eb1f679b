/*
 * Shows a non-cancelable dialog after a payment fails. Its back button finishes the hosting
 * activity, if there still is one, and then dismisses the dialog. The dialog is built from its own
 * layout, whose back button is wired up manually when the dialog is shown.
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

public class PaymentFailedDialogFragment extends DialogFragment {
    public interface PaymentFailedDialogFragmentListener {
        void onBackBtnClick(DialogFragment dialog);

        void onDismiss(DialogFragment dialog);
    }

    public static PaymentFailedDialogFragment newInstance() throws Exception {
        return new PaymentFailedDialogFragment();
    }

    PaymentFailedDialogFragmentListener dialogFragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogLayout = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_payment_failed, null);

        // This back button comes from the inflated layout, not from the AlertDialog button bar, so
        // it has no built-in dismiss.
        final Button backBtn = (Button) dialogLayout.findViewById(R.id.btn_kembali);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogLayout)
                .create();


        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getActivity returns null once the fragment is detached. The null check
                        // skips finish in that case, but dismiss still runs.
                        Activity context = PaymentFailedDialogFragment.this.getActivity();
                        if (context != null)
                            context.finish();
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // Back and outside touches are disabled, so only the back button leaves this dialog.
        setCancelable(false);

        return alertDialog;
    }
}
