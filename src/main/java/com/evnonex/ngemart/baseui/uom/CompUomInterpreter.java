/*
 * A compound view that shows a quantity next to its unit label and lets the user edit it through a
 * dialog. A host calls setCompUomData first, then setQty. setQty turns the raw total into the
 * label and value text. The edit button opens CompUomInputDialogFragment with this view as its
 * callback. When the dialog finishes, onInputUomFinished re-renders through setQty and notifies
 * the UomInterpreterListener. The view must be created from a NgemartActivity. The unit data and
 * the quantity survive instance-state save and restore.
 */
package com.evnonex.ngemart.baseui.uom;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.uom.CompUomHelper;
import com.fenlelio.ngemart.libgen.uom.data.CompUomData;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.R;
import com.evnonex.ngemart.baseui.uom.handler.UomInputListener;
import com.evnonex.ngemart.baseui.uom.handler.UomInterpreterListener;

public class CompUomInterpreter extends LinearLayout implements UomInputListener {

    private Context context;
    /**
     * Set once in initContext and never null afterwards; it supplies the fragment manager and the
     * error dialog.
     */
    private NgemartActivity activity;

    private TextView tvCompUomId, tvCompUomValue;
    private LinearLayout btnContainerLayout;
    /**
     * Defaults to the hosting context when that context implements the interface;
     * setOnFinishInputListener can replace it or clear it with null.
     */
    private UomInterpreterListener listener;
    private UomInputListener uomInputListener;

    private final String STATE_SUPER_CLASS = "SuperClass";
    private final String STATE_COMP_UOM = "CompUom";
    private final String STATE_PALLET_QTY = "PalletQty";

    /**
     * Last rendered label and value text, which are handed to the dialog as its starting values.
     */
    private String strCompUomId ="";
    private String comUomValue ="";
    private CompUomData compUomData = null;
    private double qty = 0;

    public CompUomInterpreter(Context context) {
        super(context);
        init(context);
    }

    public CompUomInterpreter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompUomInterpreter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initFirstLoad needs the views that initComponent finds, so this order must hold.
     */
    private void init(Context context) {
        initContext(context);
        initComponent(context);
        initFirstLoad();
    }

    private void initContext(Context context) {
        this.context = context;
        this.uomInputListener = this;

        if (context instanceof NgemartActivity){
            activity = (NgemartActivity) context;
        }else {
            // Failing here stops construction, so every later use of activity can skip a null
            // check.
            throw new ClassCastException("view yang meng-inflate bukan dari NgemartActivity");
        }

        if (context instanceof UomInterpreterListener) {
            listener = (UomInterpreterListener) context;
        }
    }

    private void initComponent(Context context) {
        // Passing this as the root attaches the layout's children directly into this LinearLayout.
        View v = inflate(context, R.layout.component_comp_uom_interpreter, this);

        tvCompUomId = v.findViewById(R.id.tvCompUomId);
        tvCompUomValue = v.findViewById(R.id.tvCompUomValue);
        btnContainerLayout = v.findViewById(R.id.btnContainerLayout);
        ImageButton btnInputDialog = v.findViewById(R.id.btnInputDialog);
        btnInputDialog.setOnClickListener(onClick);
    }

    /**
     * Placeholder text stays until the first setQty call; the edit button stays hidden until
     * setEditButtonActive(true).
     */
    private void initFirstLoad() {
        tvCompUomId.setText("loading...");
        tvCompUomValue.setText("loading...");
        btnContainerLayout.setVisibility(GONE);
    }

    @SuppressWarnings("unused")
    public void setOnFinishInputListener(@Nullable UomInterpreterListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unused")
    public void setFontSize(int size) {
        tvCompUomId.setTextSize(size);
        tvCompUomValue.setTextSize(size);
    }

    @SuppressWarnings("unused")
    public void setQtyFontColor(@ColorRes int color) {
        tvCompUomValue.setTextColor(ContextCompat.getColor(context, color));
    }

    @SuppressWarnings("unused")
    public void setUomValueFontColor(@ColorRes int color) {
        tvCompUomId.setTextColor(ContextCompat.getColor(context, color));
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setCompUomData(CompUomData compUomData) {
        this.compUomData = compUomData;
    }

    /**
     * Without unit data, a qty of 12.0 shows the label "Pcs" and the number formatted by Common.
     * With data, the label is compUomId and CompUomHelper derives the value text from the total.
     */
    public void setQty(double qty) {
        this.qty = qty;

        if (this.compUomData != null) {
            this.strCompUomId = compUomData.compUomId;
        } else {
            this.strCompUomId = "Pcs";
        }

        if (this.compUomData != null) {
            CompUomHelper compUomHelper = new CompUomHelper(compUomData);
            comUomValue = compUomHelper.getCompUomValueFromTotal(qty);
        } else {
            comUomValue = Common.GetNumberWithoutFractionFormat().format(qty);
        }

        tvCompUomId.setText(strCompUomId);
        tvCompUomValue.setText(comUomValue);
    }

    public void setEditButtonActive(boolean isActive) {
        if (isActive) {
            btnContainerLayout.setVisibility(VISIBLE);
        } else {
            btnContainerLayout.setVisibility(GONE);
        }
    }

    @SuppressWarnings("unused")
    public double getQty() {
        return qty;
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent state is wrapped under its own key so that onRestoreInstanceState can unwrap
        // it and pass it back to super.
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_SUPER_CLASS, super.onSaveInstanceState());
        // The stored value may be null when setCompUomData was never called.
        bundle.putSerializable(STATE_COMP_UOM, compUomData);
        bundle.putDouble(STATE_PALLET_QTY, qty);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER_CLASS));
            compUomData = (CompUomData) bundle.getSerializable(STATE_COMP_UOM);
            // The data is restored before setQty because setQty reads compUomData to build the
            // label and value.
            setQty(bundle.getDouble(STATE_PALLET_QTY));
        } else {
            // Any state that is not a Bundle goes to the parent unchanged.
            super.onRestoreInstanceState(state);
        }
    }

    // Opens the input dialog with the current unit and value
    private OnClickListener onClick = view -> {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            CompUomInputDialogFragment dialogFragment = CompUomInputDialogFragment.newInstance(
                    uomInputListener,
                    compUomData,
                    strCompUomId,
                    comUomValue
            );
            dialogFragment.show(fm, "CompUomInputDialog");
        } catch (Exception e) {
            // Any failure while building or showing the dialog is shown through the activity's
            // error dialog instead of propagating out of the click handler.
            activity.showErrorDialog(e);
        }
    };

    @Override
    public void onInputUomFinished(double finalTotal) {
        // This stores the dialog's total and redraws both texts before the listener runs, so
        // getQty already returns the new value.
        setQty(finalTotal);

        if (listener != null) {
            listener.onInputDone();
        }
    }
}
