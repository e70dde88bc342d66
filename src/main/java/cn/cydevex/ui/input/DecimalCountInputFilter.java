/*
 * Caps the number of digits after the decimal point as the user types and allows only one point in
 * the field.
 */
package cn.cydevex.ui.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 设置小数位数输入
 */
public class DecimalCountInputFilter implements InputFilter {
    private int decimalDigits;


    public DecimalCountInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder destCache = new StringBuilder(TextUtils.isEmpty(dest) ? "" : dest);
        // Drop the replaced range first so the checks below see the text as it will read after
        // this edit.
        destCache.delete(dstart, dend);
        StringBuilder sourceCache = new StringBuilder(TextUtils.isEmpty(source) ? "" : source);
        boolean sourceContainsPoint = sourceCache.toString().contains(".");
        boolean destContainsPoint = destCache.toString().contains(".");
        if (sourceContainsPoint && destContainsPoint) {
            return "";
        }
        if (sourceCache.toString().startsWith(".") && dstart == 0) {
            // An edit that puts a point at the very start becomes "0.", so ".5" is entered as
            // "0.5".
            source = "0"+source;
        }
        destCache.insert(dstart, source);
        String newDigit = destCache.toString();
        if (newDigit.indexOf(".") >= 0) {
            // Example with decimalDigits 2: dest "1.2", caret at the end and source "345" give
            // "1.2345", so point is 4, length is 3 - (4 - 2) = 1, and only "3" is kept, leaving
            // "1.23".
            int point = newDigit.length() - newDigit.indexOf(".") - 1;
            if (point > decimalDigits) {
                //删除多余的位数
                int length = source.length() - (point - decimalDigits);
                // If the excess lies outside the inserted text or would cut its point, the whole
                // edit is dropped.
                if (length > source.length() || length < 0 || length <= source.toString().indexOf(".")) {
                    return "";
                }
                return source.subSequence(0, length);
            }
        }
        return source;

    }
}
