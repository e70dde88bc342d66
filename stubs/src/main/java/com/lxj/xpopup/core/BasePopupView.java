// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: only the members this app calls.
// A popup is a view laid over the activity's content: show() inflates the popup's layout into it and
// adds it to the window's content; dismissing removes it. The subclasses override the library's
// hooks under its shrunk names: C() and H() when the content is created, J() after it is attached,
// I() when it is dismissed; s() dismisses.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    public View atView;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Content created (shrunk name of onCreate). */
    protected void C() {
    }

    /** Content created, second hook of the shrunk base (as BottomShadowPopupView reads it). */
    protected void H() {
    }

    /** Dismissed (the subclass tells its listener, then calls the base). */
    protected void I() {
    }

    /** Attached and shown. */
    protected void J() {
    }

    /** Shrunk name of show(), as the moments share panel's builder chain ends. */
    public BasePopupView F() {
        return show();
    }

    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        if (activity == null || getParent() != null) {
            return this;
        }
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            created = true;
            C();
            H();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        J();
        return this;
    }

    /** Shrunk name of dismiss(). */
    public void s() {
        dismiss();
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            I();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
