// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: only the members this app calls.
// The library's popup that opens below its view with a shadow over the rest; here laid over the
// activity's content like every BasePopupView of the stand-in.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public abstract class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }
}
