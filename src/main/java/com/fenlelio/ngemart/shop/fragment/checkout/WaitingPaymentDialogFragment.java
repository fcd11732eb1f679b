/*
 * Shows a non-cancelable dialog while a payment is pending. Its only button just closes the dialog
 * and does not notify anyone else. This class builds on ShopDialogFragment and uses the framework
 * AlertDialog rather than the support one.
 */
package com.fenlelio.ngemart.shop.fragment.checkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopDialogFragment;

public class WaitingPaymentDialogFragment extends ShopDialogFragment {

    public static WaitingPaymentDialogFragment newInstance() throws Exception {
        return new WaitingPaymentDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogLayout =  getActivity().getLayoutInflater().inflate(R.layout.dialog_waiting_payment, null);

        // This button sits inside the custom layout, so its click listener is set by hand in the
        // show callback.
        final Button backBtn = (Button)dialogLayout.findViewById(R.id.btn_kembali);

        final AlertDialog alertDialog =new AlertDialog.Builder(getActivity())
                .setView(dialogLayout)
                .create();


        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the dialog closes; the hosting activity stays as it is.
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // Without cancel, the back key and outside touches leave the dialog open until the button
        // is pressed.
        setCancelable(false);

        return alertDialog;
    }
}
