package com.evnonex.ngemart.baseui.component;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenlelio.ngemart.libgen.Common;

/**
 * Keeps a whole-number field grouped while typing, in Common.GetNumberWithoutFractionFormat, so the
 * text parses back with the same format.
 */
public class NumberTextWatcher implements TextWatcher {

    private final EditText editText;

    public NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.isEmpty())
            return;
        editText.removeTextChangedListener(this);
        try {
            String formatted = Common.GetNumberWithoutFractionFormat().format(Long.parseLong(digits));
            if (!formatted.equals(s.toString())) {
                editText.setText(formatted);
                editText.setSelection(formatted.length());
            }
        } catch (NumberFormatException ignored) {
            // more digits than a long holds: the text stays as typed
        } finally {
            editText.addTextChangedListener(this);
        }
    }
}
