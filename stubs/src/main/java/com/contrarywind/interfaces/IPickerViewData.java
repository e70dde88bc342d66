// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView), not served here: only the members this app calls, under the names its code calls them by.
package com.contrarywind.interfaces;

/** An option that shows its own text in a picker column. */
public interface IPickerViewData {
    String getPickerViewText();
}
