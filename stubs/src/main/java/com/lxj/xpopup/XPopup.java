// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: only the members this app calls.
// The moments share panel calls the builder in its shrunk form (c, b, F), the study plan editor in
// the library's own names (atView, asCustom, show); both forms do the same.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private final Context context;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        /** The view the popup opens at (shrunk name of atView). */
        public Builder c(View view) {
            return atView(view);
        }

        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        /** The popup to show (shrunk name of asCustom). */
        public BasePopupView b(BasePopupView popupView) {
            return asCustom(popupView);
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.atView = atView;
            return popupView;
        }
    }
}
