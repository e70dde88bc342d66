// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView), not served here: only the members this app calls, under the names its code calls them by.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Told the chosen index of each column when the picker hands its data back. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View view);
}
