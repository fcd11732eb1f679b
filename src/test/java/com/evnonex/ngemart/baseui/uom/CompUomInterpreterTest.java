/*
 * Drives CompUomInterpreter inside a host activity. It sets a three-level unit chain and a
 * quantity in the smallest unit, then checks the split shown on screen. Next it opens the edit
 * dialog, types one value per unit and confirms. The total, the new split and a single onInputDone
 * call on the host must follow from that input.
 */
package com.evnonex.ngemart.baseui.uom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.NgemartAppContext;
import com.evnonex.ngemart.baseui.R;
import com.evnonex.ngemart.baseui.uom.handler.UomInterpreterListener;
import com.fenlelio.ngemart.libgen.uom.data.CompUomData;
import com.fenlelio.ngemart.libgen.uom.data.UomConversionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = NgemartAppContext.class)
public class CompUomInterpreterTest {

    public static class HostActivity extends NgemartActivity implements UomInterpreterListener {
        /**
         * Counts onInputDone calls, so the test can require exactly one for each confirmed dialog.
         */
        int inputsDone;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onInputDone() {
            inputsDone++;
        }
    }

    /**
     * Each entry says how many toUomId make one uomId. The composite id is set to the same chain
     * that the data declares.
     */
    private static UomConversionData conversion(String uomId, String toUomId, int value) {
        UomConversionData c = new UomConversionData();
        c.comUomId = "CTN/BOX/PCS";
        c.uomId = uomId;
        c.toUomId = toUomId;
        c.value = value;
        return c;
    }

    /**
     * Walks the whole view tree depth-first, so the fields come out in layout order, one per unit
     * from largest to smallest.
     */
    private static void collectEditTexts(View view, List<EditText> found) {
        if (view instanceof EditText)
            found.add((EditText) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectEditTexts(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void compositeQuantityEnteredInTheDialogBecomesTheTotal() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        CompUomInterpreter interpreter = new CompUomInterpreter(activity);
        activity.setContentView(interpreter);

        CompUomData data = new CompUomData();
        data.compUomId = "CTN/BOX/PCS";
        // CTN is 10 BOX and BOX is 12 PCS, so one CTN is 120 PCS.
        data.listConversion = List.of(conversion("CTN", "BOX", 10), conversion("BOX", "PCS", 12));
        interpreter.setCompUomData(data);
        // 250 PCS splits as 250 / 120 = 2 CTN with 10 left, and 10 / 12 = 0 BOX with 10 PCS left,
        // giving "2/0/10".
        interpreter.setQty(250);
        interpreter.setEditButtonActive(true);
        assertEquals("2/0/10", ((TextView) interpreter.findViewById(R.id.tvCompUomValue)).getText().toString());

        interpreter.findViewById(R.id.btnInputDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found through the fragment tag that the interpreter used when it showed
        // it.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CompUomInputDialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        List<EditText> inputs = new ArrayList<>();
        collectEditTexts(dialog.getWindow().getDecorView(), inputs);
        assertEquals(3, inputs.size());
        // The dialog opens pre-filled with the current split, so the PCS field shows the remainder
        // of 10.
        assertEquals("10", inputs.get(2).getText().toString());

        inputs.get(0).setText("1");
        inputs.get(1).setText("2");
        inputs.get(2).setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 1 CTN, 2 BOX and 3 PCS give 120 + 24 + 3 = 147 PCS.
        assertEquals(1 * 120 + 2 * 12 + 3, interpreter.getQty(), 0);
        assertEquals("1/2/3", ((TextView) interpreter.findViewById(R.id.tvCompUomValue)).getText().toString());
        assertEquals(1, activity.inputsDone);
    }
}
