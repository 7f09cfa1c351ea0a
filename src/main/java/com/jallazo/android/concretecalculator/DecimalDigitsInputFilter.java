package com.jallazo.android.concretecalculator;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a numeric field to a number of digits before the decimal point and after it. An edit
 * that would break either limit is refused and the field keeps its old text.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int maxDigits;
    private final int maxFloatings;

    public DecimalDigitsInputFilter(int maxDigits, int maxFloatings) {
        this.maxDigits = maxDigits;
        this.maxFloatings = maxFloatings;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());

        int point = result.indexOf('.');
        int digits = point < 0 ? result.length() : point;
        int floatings = point < 0 ? 0 : result.length() - point - 1;

        if (digits > maxDigits || floatings > maxFloatings) {
            // Puts back the replaced text, so nothing changes.
            return dest.subSequence(dstart, dend);
        }
        // null accepts the edit as it is.
        return null;
    }
}
