/*
 * Dialog that builds one numeric row per "/"-separated unit name, prefilled from the matching part
 * of the stored value, and on OK joins the rows back into a "/"-separated value for CompUomHelper
 * to total. newInstance packs everything except the listener into the arguments, and
 * onCreateDialog reads it back from there. For example, compUomId "CTN/BOX/PCS" with value
 * "2/0/10" gives three rows, and OK sends the total of "2/0/10" to the listener.
 */
package com.evnonex.ngemart.baseui.uom;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.uom.handler.UomInputListener;
import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.uom.CompUomHelper;
import com.fenlelio.ngemart.libgen.uom.data.CompUomData;

/**
 * Asks a quantity per unit of a composite unit ("CTN/BOX/PCS" shown as "2/0/10") and hands the
 * total in the smallest unit to the listener. Without unit data there is one field, in Pcs.
 */
public class CompUomInputDialogFragment extends DialogFragment {

    private static final String ARG_COMP_UOM_DATA = "compUomData";
    private static final String ARG_COMP_UOM_ID = "compUomId";
    private static final String ARG_COMP_UOM_VALUE = "compUomValue";

    /** Not kept over recreation: the listener is a view, not Parcelable. */
    private UomInputListener listener;

    public static CompUomInputDialogFragment newInstance(UomInputListener listener, CompUomData compUomData,
                                                         String compUomId, String compUomValue) {
        CompUomInputDialogFragment fragment = new CompUomInputDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMP_UOM_DATA, compUomData);
        args.putString(ARG_COMP_UOM_ID, compUomId);
        args.putString(ARG_COMP_UOM_VALUE, compUomValue);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final CompUomData compUomData = (CompUomData) args.getSerializable(ARG_COMP_UOM_DATA);
        String compUomId = args.getString(ARG_COMP_UOM_ID, "");
        // An empty id splits into one empty string, so the dialog still gets one input row, with
        // an empty label and an empty title.
        String[] units = compUomId.split("/");
        // Parts beyond the number of units are ignored, and missing parts make the row start at
        // "0" (see below).
        String[] values = args.getString(ARG_COMP_UOM_VALUE, "").split("/");

        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        final EditText[] inputs = new EditText[units.length];
        for (int i = 0; i < units.length; i++) {
            LinearLayout row = new LinearLayout(getActivity());
            TextView label = new TextView(getActivity());
            label.setText(units[i]);
            inputs[i] = new EditText(getActivity());
            inputs[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            // ParsePart returns a long, so a grouped part such as "1.000" is shown ungrouped as
            // "1000", and an unreadable part is shown as 0.
            inputs[i].setText(i < values.length ? String.valueOf(ParsePart(values[i])) : "0");
            // Width 0 with weight 1 lets the input take all the space the label leaves. The input
            // is added first, so the unit name appears on its right.
            row.addView(inputs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(label);
            container.addView(row);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(compUomId)
                .setView(container)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    StringBuilder value = new StringBuilder();
                    for (EditText input : inputs)
                        value.append(value.length() == 0 ? "" : "/").append(ParsePart(input.getText().toString()));
                    try {
                        // Without unit data the joined text is parsed as a single number. With
                        // more than one row it contains "/", which ParsePart may not read in full.
                        double total = compUomData != null
                                ? new CompUomHelper(compUomData).getTotalFromCompUomValue(value.toString())
                                : ParsePart(value.toString());
                        // The listener is null after recreation, and then the total is dropped
                        // silently.
                        if (listener != null)
                            listener.onInputUomFinished(total);
                    } catch (Exception e) {
                        // Errors from CompUomHelper reach the user only when the host is an
                        // NgemartActivity; any other host drops them.
                        if (getActivity() instanceof NgemartActivity)
                            ((NgemartActivity) getActivity()).showErrorDialog(e);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** A part as shown ("1.000") or typed ("1000"); empty or unreadable counts as 0. */
    private static long ParsePart(String part) {
        try {
            return Common.GetNumberWithoutFractionFormat().parse(part.trim()).longValue();
        } catch (Exception e) {
            return 0;
        }
    }
}
