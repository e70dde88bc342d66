/*
 * Limits text input to one decimal point and at most maxDecimals digits after it. Where possible
 * it trims the inserted text instead of rejecting all of it.
 */
package com.belrano.baselogic.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class DecimalCountInputFilter implements InputFilter {

    private int maxDecimals = 0;

    public DecimalCountInputFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        StringBuilder old = new StringBuilder(TextUtils.isEmpty(dest) ? "" : dest);
        StringBuilder n = new StringBuilder(TextUtils.isEmpty(source) ? "" : source);
        // A second point is refused outright when both the insertion and the current text contain
        // one.
        if (n.toString().contains(".") && old.toString().contains(".")) {
            return "";
        }
        // A point typed at position 0 becomes "0." in the result.
        if (n.toString().startsWith(".") && dstart == 0) {
            source = "0" + source;
        }
        String ss = old.insert(dstart, source).toString();
        if (ss.indexOf(".") < 0) {
            return source;
        } else {
            // count is the number of digits after the point in the resulting text. Example: "1.2"
            // with maxDecimals 2 and "345" pasted at the end gives "1.2345" and count 4, so source
            // is cut to "3".
            int count = ss.length() - ss.indexOf(".") - 1;
            if (count > maxDecimals) {
                if ((source.length() - (count - maxDecimals)) >= 0
                        && (source.length() - (count - maxDecimals)) < source.length()) {
                    return source.subSequence(0, (source.length() - (count - maxDecimals)));
                }
                // If the excess is as long as the source or longer, the whole insertion is
                // dropped.
                return "";
            }
        }
        return source;
    }
}
