/*
 * Lets the page set custom right-side bar buttons, answering through the given callback.
 */
package com.rendavel.web.callback;

import java.util.List;

public interface NavigationCustomCallback {
    void setCustomRightBarButtons(List<String> items, Callback callback);
}
