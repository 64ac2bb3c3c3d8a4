/*
 * Removes every regex match from the field after each edit; the other two hooks do nothing.
 */
package com.example.webcamera.model.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 *  输入限制：删除输入框中与正则匹配的字符
 */
public class LimitInputTextWatcher implements TextWatcher {

    private final EditText editText;
    private final String regex;

    public LimitInputTextWatcher(EditText editText, String regex) {
        this.editText = editText;
        this.regex = regex;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        String limited = text.replaceAll(regex, "");
        // It rewrites only when something was removed. setText fires afterTextChanged again, and
        // on that pass nothing matches, so the recursion stops. Example: regex "[^0-9]" turns
        // "12a" into "12", and the cursor moves to the end.
        if (!text.equals(limited)) {
            editText.setText(limited);
            editText.setSelection(limited.length());
        }
    }
}
