/*
 * Shows a dialog asking how many units of one delivered product to return, then hands the edited
 * item back to the host. newInstance serializes the ReturnOrderData to JSON and stores it, with
 * the list position, in the fragment arguments. onCreate reads both back, so the item survives
 * fragment recreation. onCreateDialog prefills the quantity with the delivered amount; once the
 * dialog is shown, the positive button validates the input before setting the return quantity and
 * flag and calling the listener. The negative button reports the item unchanged, and both
 * callbacks carry the position so the host can find the row.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.constants.ReturnOrderContract;
import com.fenlelio.ngemart.manager.interfaces.data.ReturnOrderData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NumberTextWatcher;

public class ReturnQtyInputFragment extends DialogFragment {

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    public interface ReturnQtyInputDialogListener {
        /**
         * Gets the item with returnQty and the "Y" return flag already set, plus the position
         * passed to newInstance.
         */
        public void onReturnQtyInputDialogPositiveClick(DialogFragment dialog, ReturnOrderData returnQty, int position);
        /**
         * Gets the item as deserialized, without changes from this dialog.
         */
        public void onReturnQtyInputDialogNegativeClick(DialogFragment dialog, ReturnOrderData returnQty, int position);
    }

    // Use this instance of the interface to deliver action events
    ReturnQtyInputDialogListener dialogListener;

    /**
     * Shared by every instance. newInstance and onCreate each assign a fresh mapper before using
     * it.
     */
    static GsonMapper jsonMapper;
    ReturnOrderData returnOrderData;
    Integer position;

    /**
     * Only the arguments Bundle carries the item, so a fragment built with the plain constructor
     * would have no data for onCreate to read.
     */
    public static ReturnQtyInputFragment newInstance(ReturnOrderData product, int position) throws Exception {

        ReturnQtyInputFragment fragment = new ReturnQtyInputFragment();
        Bundle args = new Bundle();

        jsonMapper = new GsonMapper();
        String jsonString = jsonMapper.write(product);
        // The key is whatever table name ReturnOrderContract reports. onCreate must read with the
        // same call for the lookup to match.
        args.putString(new ReturnOrderContract().getTableName(), jsonString);
        args.putInt("POSITION_IN_LIST", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            jsonMapper = new GsonMapper();
            // The item is a copy rebuilt from JSON, so changes made to it here do not reach the
            // object passed to newInstance. The host sees them only through the callbacks.
            String sReturnOrderData = getArguments().getString(new ReturnOrderContract().getTableName());
            returnOrderData = jsonMapper.read(sReturnOrderData, ReturnOrderData.class);
        position = getArguments().getInt("POSITION_IN_LIST");
        } catch( Exception error) {
            // A failed read is only printed, and the fragment goes on with whatever the fields
            // already held.
            error.printStackTrace();
        }
    }

    // Override the Fragment.onAttach() method to instantiate the ReturnQtyInputDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the ReturnQtyInputDialogListener so we can send events to the host
            dialogListener = (ReturnQtyInputDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_return_qty, null);
        final TextView titleView = (TextView) view.findViewById(R.id.txt_dialog_input_rtn_qty_title);
        final TextView txt_input_warning = (TextView) view.findViewById(R.id.txt_input_warning);
        final EditText txt_input_qty = (EditText) view.findViewById(R.id.input_return_qty);

        // The watcher is attached before setText, so the prefilled value below also passes through
        // it.
        txt_input_qty.addTextChangedListener(new NumberTextWatcher(txt_input_qty));

        titleView.setText(returnOrderData.productName);
        // Prefills the largest accepted quantity, formatted without a fraction; for example, 12
        // delivered shows as 12.
        txt_input_qty.setText(Common.GetNumberWithoutFractionFormat().format(returnOrderData.deliveredQty));

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
            .setView(view)
            .setPositiveButton("setuju", null)
            .setNegativeButton("batal", null)
            .create();

        // Asks for the soft keyboard to open with the dialog, so the quantity can be typed at
        // once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Reuses the listener as an NgemartActivity for showErrorDialog. The cast fails if the
        // host implements the listener but is not an NgemartActivity.
        final NgemartActivity activity = (NgemartActivity) dialogListener;

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_button));
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_title_accent));
                // Set in onShow because the buttons exist only from then on. Replacing the default
                // handler keeps the dialog open on invalid input.
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try{
                            String inputString = txt_input_qty.getText().toString();

                            // An empty field is treated as 0, so it reaches the zero warning
                            // instead of being parsed as empty text.
                            if(inputString.equalsIgnoreCase("")){
                                inputString = "0";
                            }

                            // Parsed with the same format used for prefilling, so text shaped by
                            // that format reads back as the same number.
                            Number inputNumber = Common.GetNumberWithoutFractionFormat().parse(inputString);

                            // Example with 5 delivered: "7" shows the maximum warning with 5. An
                            // empty field becomes 0 and shows the zero warning. "3" sets returnQty
                            // to 3 and the flag to "Y".
                            if(inputNumber.intValue() > returnOrderData.deliveredQty){
                                txt_input_warning.setText("*Jumlah Retur Maksimal: " + returnOrderData.deliveredQty);
                                txt_input_warning.setVisibility(View.VISIBLE);
                            } else if(inputNumber.intValue() == 0){
                                txt_input_warning.setText("*Jumlah Retur Harus Tidak Boleh 0");
                                txt_input_warning.setVisibility(View.VISIBLE);
                            } else {
                                returnOrderData.setReturnQty(inputNumber.intValue());
                                returnOrderData.setReturnFlag("Y");
                                // Send the positive button event back to the host activity
                                dialogListener.onReturnQtyInputDialogPositiveClick(ReturnQtyInputFragment.this, returnOrderData, position);
                                alertDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or from the callback is shown in the host
                            // activity's error dialog, and the dialog stays open.
                            activity.showErrorDialog(e);
                        }
                    }
                });

                Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_button));
                buttonNegative.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_title_accent));
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Send the negative button event back to the host activity
                        dialogListener.onReturnQtyInputDialogNegativeClick(ReturnQtyInputFragment.this, returnOrderData, position);
                        // Unlike the positive path, this always calls back before dismissing, even
                        // if nothing was typed.
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // Not cancellable, so every close goes through one of the two button handlers.
        setCancelable(false);

        return alertDialog;
    }
}
