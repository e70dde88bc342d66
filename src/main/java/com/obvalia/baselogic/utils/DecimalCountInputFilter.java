package com.obvalia.baselogic.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * EditText 输入的数字最大小数位
 */
public class DecimalCountInputFilter implements InputFilter {

    /** 最大小数位 */
    private int maxDecimalDigits;


    /**
     * 构造
     * @param maxDecimalDigits 最大小数位
     */
    public DecimalCountInputFilter(int maxDecimalDigits) {
        this.maxDecimalDigits = maxDecimalDigits;
    }

    /**
     * 过滤器
     * @param source 新输入的字符串
     * @param start 新字符串起始下标
     * @param end 新字符串结束坐标
     * @param dest 原有的字符串
     * @param dstart 原始字符串修改位置开始
     * @param dend 原始字符串修改位置结束
     * @return 返回CharSequence对象，该对象包含了修改过的字符串
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        String oldStr = TextUtils.isEmpty(dest) ? "" : dest.toString();
        StringBuilder stringBuilder = new StringBuilder(oldStr);
        stringBuilder.delete(dstart, dend);
        String newStr = String.valueOf(TextUtils.isEmpty(source) ? "" : source.toString());
        String inputStr = new StringBuilder(newStr).toString();

        // A second decimal point is dropped when the existing text already has one.
        if (inputStr.toString().contains(".") && stringBuilder.toString().contains(".")) {
            return "";
        }

        // A leading point typed at position 0 gets a zero, so ".5" becomes "0.5".
        if (inputStr.toString().startsWith(".") && dstart == 0) {
            source = "0" + source;
        }

        //把输入的字符串插入的已有的字符串中
        stringBuilder.insert(dstart, source);

        String text = stringBuilder.toString();

        // Without a decimal point no digit limit applies.
        if (text.indexOf(".") < 0) {
            return source;
        }

        // Digits after the point in the resulting text. For example, "1.234" with a maximum of 2
        // gives 3, so one character is trimmed from the end of the input.
        int intervalCount = text.length() - text.indexOf(".") - 1;
        if (intervalCount > this.maxDecimalDigits) {
            int num = source.length() - (intervalCount - this.maxDecimalDigits);
            // When trimming would remove the whole input or its decimal point, the input is rejected.
            if (num < 0 || num >= source.length() || num <= source.toString().indexOf(".")) {
                return "";
            } else {
                return source.subSequence(0, num);
            }
        }
        return source;
    }
}
