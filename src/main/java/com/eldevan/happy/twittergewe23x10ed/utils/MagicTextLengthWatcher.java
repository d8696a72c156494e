package com.eldevan.happy.twittergewe23x10ed.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an input at most maxLength characters by cutting off whatever goes past the limit.
 */
public class MagicTextLengthWatcher implements TextWatcher {
    private final int maxLength;

    public MagicTextLengthWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
        }
    }
}
