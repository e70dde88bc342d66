// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView), not served here: only the members this app calls, under the names its code calls them by.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Given the picker's own layout once it is inflated, to wire its buttons. */
public interface CustomListener {
    void customLayout(View view);
}
