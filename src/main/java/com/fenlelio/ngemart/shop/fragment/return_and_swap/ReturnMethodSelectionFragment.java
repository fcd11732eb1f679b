/*
 * Presents a non-cancellable dialog in which the user picks how a return is settled, then reports
 * the choice to the host activity. onAttach keeps the host both as the callback listener and as an
 * NgemartActivity used for click logging. onCreateDialog inflates the layout and wires the radio
 * buttons through initComponents, then replaces the default button handlers once the dialog is
 * shown. Each radio click runs respondToRadioButtonClick, which rewrites the shared selectedMethod
 * field and enables or greys out the cash and saldo options. The positive button reads
 * selectedMethod and forwards only "RETUR", "DEPOSIT" or "SWAP"; anything else keeps the dialog
 * open with a warning.
 */
package com.fenlelio.ngemart.shop.fragment.return_and_swap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.NgemartActivity;

public class ReturnMethodSelectionFragment extends DialogFragment {

    final String TAG = "ReturnMethod";

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    public interface ReturnMethodSelectionDialogListener {
        /**
         * Receives the dialog itself and one of the codes "RETUR", "DEPOSIT" or "SWAP". It is
         * called before the dialog is dismissed.
         */
        public void onReturnMethodSelectionDialogPositiveClick(DialogFragment dialog, String method);
    }

    // Use this instance of the interface to deliver action events
    ReturnMethodSelectionDialogListener dialogListener;
    NgemartActivity activity;

    //component
    RadioButton radio_rtn_parent, radio_rtn_cash, radio_rtn_saldo, radio_swap;
    RadioGroup radio_rtn_group;
    TextView txt_radio_warning;

    /**
     * Holds the code sent to the host. initComponents resets it to the empty string, which the
     * positive button treats as no valid choice.
     */
    String selectedMethod;

    public static ReturnMethodSelectionFragment newInstance() throws Exception {

        ReturnMethodSelectionFragment returnMethodSelectionFragment = new ReturnMethodSelectionFragment();
        return returnMethodSelectionFragment;
    }

    // Override the Fragment.onAttach() method to instantiate the ReturnMethodSelectionDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the ReturnMethodSelectionDialogListener so we can send events to the host
            dialogListener = (ReturnMethodSelectionDialogListener) activity;
            // The host must also be an NgemartActivity. A host that implements the listener but is
            // not one makes this cast throw, so the ClassCastException below is raised.
            this.activity = (NgemartActivity) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener ");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_return_type, null);
        initComponents(view);

        // The buttons get null listeners here only so that they appear. AlertDialog buttons exist
        // only after the dialog is shown, so their real handlers are set in onShow. A handler set
        // directly on a button replaces the default one that would dismiss on any click.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton("setuju", null)
                .setNegativeButton("batal", null)
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_button));
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_title_accent));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // selectedMethod is not null here, because initComponents set it to ""
                        // before the dialog could be shown. An empty value, as after checking only
                        // the parent option, falls to the warning branch.
                        if(selectedMethod.equals("RETUR") || selectedMethod.equals("DEPOSIT") || selectedMethod.equals("SWAP")){
                            // Send the positive button event back to the host activity
                            dialogListener.onReturnMethodSelectionDialogPositiveClick(ReturnMethodSelectionFragment.this, selectedMethod);
                            // Logs an event name built from the code, for example
                            // "ReturnMethod_ReturnType_SWAP_Click" when swap was chosen.
                            activity.LogButtonClickEvent("ReturnMethod_ReturnType_"+selectedMethod+"_Click");
                            alertDialog.dismiss();
                        } else {
                            // The dialog stays open so the user can pick again.
                            txt_radio_warning.setVisibility(View.VISIBLE);
                        }
                    }
                });

                Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_button));
                buttonNegative.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_title_accent));
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // With cancelling off, back presses and outside touches do not close the dialog, so it
        // closes only through the two buttons.
        setCancelable(false);

        return alertDialog;
    }

    private void initComponents(View view) {
        // Must run before the listeners are attached and before the positive button can be
        // clicked, since the click handler calls equals on this field.
        selectedMethod = "";
        radio_rtn_parent   = (RadioButton) view.findViewById(R.id.radio_rtn_parent);
        radio_rtn_cash     = (RadioButton) view.findViewById(R.id.radio_rtn_cash);
        radio_rtn_saldo    = (RadioButton) view.findViewById(R.id.radio_rtn_saldo);
        radio_swap         = (RadioButton) view.findViewById(R.id.radio_swap);
        radio_rtn_group    = (RadioGroup) view.findViewById(R.id.radio_rtn_group);
        txt_radio_warning  = (TextView) view.findViewById(R.id.txt_radio_warning);

        //listener
        radio_rtn_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four radio buttons share this handler, which re-reads every button's checked
                // state rather than acting on which one was clicked.
                respondToRadioButtonClick();
            }
        });
        radio_rtn_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                respondToRadioButtonClick();
            }
        });
        radio_rtn_saldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                respondToRadioButtonClick();
            }
        });
        radio_swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                respondToRadioButtonClick();
            }
        });
    }

    /**
     * The tint calls inside setRadioBtnState are guarded by a runtime SDK check. This annotation
     * only tells lint that the method targets Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void respondToRadioButtonClick(){
        // Each list uses one color for both the unchecked and the checked state, so the tint does
        // not change with checking. Only the normal and the active lists differ from each other.
        ColorStateList colorDrawableNormal = getColorStateList( new int[]{
                ContextCompat.getColor(getContext(), R.color.color_text_sub_title_on_dark),
                ContextCompat.getColor(getContext(), R.color.color_text_sub_title_on_dark)
        });

        ColorStateList colorDrawableActive = getColorStateList(new int[]{
                ContextCompat.getColor(getContext(), R.color.color_clickable),
                ContextCompat.getColor(getContext(), R.color.color_clickable)
        });

        // The checks run in a fixed order and later ones overwrite selectedMethod. So if the
        // parent and cash options are both checked, the result is "RETUR", not the empty string
        // set here.
        if(radio_rtn_parent.isChecked()){
            selectedMethod = "";
            setRadioBtnState(colorDrawableActive, true, ContextCompat.getColor(getContext(), R.color.color_clickable));
        }

        // clearCheck runs before the cash and saldo tests below, so any button of radio_rtn_group
        // reads as unchecked there. Cash and saldo are also disabled so they cannot be picked
        // while swap is chosen.
        if(radio_swap.isChecked()){
            selectedMethod = "SWAP";
            radio_rtn_group.clearCheck();
            setRadioBtnState(colorDrawableNormal, false, ContextCompat.getColor(getContext(), R.color.color_text_sub_title_on_dark));
        }

        if(radio_rtn_cash.isChecked()){
            selectedMethod = "RETUR";
        }

        if(radio_rtn_saldo.isChecked()){
            selectedMethod = "DEPOSIT";
        }
    }

    /**
     * Applies one enabled state and one text color to cash and saldo together. setButtonTintList
     * exists only from Lollipop, so older devices keep their default tint.
     */
    private void setRadioBtnState(ColorStateList colorList, boolean state, int color){
        radio_rtn_cash.setEnabled(state);
        radio_rtn_cash.setTextColor(color);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            radio_rtn_cash.setButtonTintList(colorList);
            radio_rtn_saldo.setButtonTintList(colorList);
        }

        radio_rtn_saldo.setEnabled(state);
        radio_rtn_saldo.setTextColor(color);
    }

    @NonNull
    private ColorStateList getColorStateList(int[] colors) {
        // A minus sign on an attribute means the state must be absent, so row 0 matches unchecked
        // buttons and row 1 matches checked ones. colors[0] is used for unchecked and colors[1]
        // for checked.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        return new ColorStateList(states, colors);
    }

}
