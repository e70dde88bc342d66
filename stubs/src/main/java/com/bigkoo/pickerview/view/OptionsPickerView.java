// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView), not served here: only the members this app calls, under the names its code calls them by.
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Three linked option columns (a column's options follow the choice in the column before it) below
 * the caller's own layout, shown inside the builder's decor view.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final LinearLayout root;
    private final NumberPicker[] columns = new NumberPicker[3];
    private List<T> options1 = new ArrayList<>();
    private List<List<T>> options2 = new ArrayList<>();
    private List<List<List<T>>> options3 = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, root, false);
            root.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }
        LinearLayout wheels = new LinearLayout(builder.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            // The builder's text size, centre text colour, divider colour and line spacing are
            // never applied to these columns in this stub, unlike the library, which styles its
            // wheels with them.
            NumberPicker column = new NumberPicker(builder.context);
            column.setWrapSelectorWheel(builder.cyclic[i]);
            column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            final int index = i;
            column.setOnValueChangedListener((picker, oldValue, newValue) -> refill(index + 1));
            wheels.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            columns[i] = column;
        }
        root.addView(wheels);
        if (builder.outSideCancelable) {
            // A tap on the picker's own background closes it in this stub, unlike the library,
            // which closes on a touch in the area around the picker.
            root.setOnClickListener(v -> f());
        }
    }

    /** Sets the options of the three columns and selects the builder's start indexes. */
    public void z(List<T> first, List<List<T>> second, List<List<List<T>>> third) {
        options1 = first != null ? first : new ArrayList<>();
        options2 = second != null ? second : new ArrayList<>();
        options3 = third != null ? third : new ArrayList<>();
        fill(columns[0], options1, builder.selected[0]);
        fill(columns[1], at(options2, columns[0].getValue()), builder.selected[1]);
        fill(columns[2], at(at(options3, columns[0].getValue()), columns[1].getValue()), builder.selected[2]);
    }

    /** Shows the picker in the decor view. */
    public void u() {
        if (builder.decorView != null && root.getParent() == null) {
            builder.decorView.addView(root, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Closes the picker. */
    public void f() {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    /** Whether the picker is shown. */
    public boolean p() {
        return root.getParent() != null;
    }

    /** Hands the chosen indexes to the builder's listener. */
    public void y() {
        if (builder.listener != null) {
            builder.listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue(), root);
        }
    }

    private void refill(int from) {
        if (from <= 1) {
            fill(columns[1], at(options2, columns[0].getValue()), 0);
        }
        if (from <= 2) {
            fill(columns[2], at(at(options3, columns[0].getValue()), columns[1].getValue()), 0);
        }
    }

    private static <E> List<E> at(List<List<E>> lists, int index) {
        return index >= 0 && index < lists.size() && lists.get(index) != null ? lists.get(index) : new ArrayList<>();
    }

    private static void fill(NumberPicker column, List<?> options, int selected) {
        column.setDisplayedValues(null);
        column.setMinValue(0);
        if (options.isEmpty()) {
            column.setMaxValue(0);
            column.setVisibility(View.INVISIBLE);
            return;
        }
        String[] texts = new String[options.size()];
        for (int i = 0; i < texts.length; i++) {
            Object option = options.get(i);
            texts[i] = option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
        }
        column.setMaxValue(texts.length - 1);
        column.setDisplayedValues(texts);
        column.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        column.setVisibility(View.VISIBLE);
    }
}
