// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView), not served here: only the members this app calls, under the names its code calls them by.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/** Collects a three-column option picker's settings; a() builds it. */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public int textSize = 18;
    public boolean outSideCancelable = true;
    public final boolean[] cyclic = new boolean[3];
    public final int[] selected = new int[3];
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public ViewGroup decorView;
    public int bgColor = 0xFFFFFFFF;
    public float lineSpacing = 1.6f;
    public int layoutRes;
    public CustomListener customListener;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The option text size in sp (the caller passes 18). */
    public OptionsPickerBuilder d(int size) {
        textSize = size;
        return this;
    }

    /** Whether a tap outside the picker closes it. */
    public OptionsPickerBuilder b(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    /** Whether each column wraps around. */
    public OptionsPickerBuilder e(boolean first, boolean second, boolean third) {
        cyclic[0] = first;
        cyclic[1] = second;
        cyclic[2] = third;
        return this;
    }

    /** The index that each column starts at. */
    public OptionsPickerBuilder j(int first, int second, int third) {
        selected[0] = first;
        selected[1] = second;
        selected[2] = third;
        return this;
    }

    /** The colour of the chosen option's text. */
    public OptionsPickerBuilder k(int color) {
        textColorCenter = color;
        return this;
    }

    /** The colour of the lines around the chosen option. */
    public OptionsPickerBuilder g(int color) {
        dividerColor = color;
        return this;
    }

    /** The view that the picker is shown in. */
    public OptionsPickerBuilder f(ViewGroup decor) {
        decorView = decor;
        return this;
    }

    /** The picker's background colour. */
    public OptionsPickerBuilder c(int color) {
        bgColor = color;
        return this;
    }

    /** The spacing between option rows, as a multiple of the text height. */
    public OptionsPickerBuilder i(float multiplier) {
        lineSpacing = multiplier;
        return this;
    }

    /** The picker's own layout, and who wires it. */
    public OptionsPickerBuilder h(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> a() {
        return new OptionsPickerView<>(this);
    }
}
