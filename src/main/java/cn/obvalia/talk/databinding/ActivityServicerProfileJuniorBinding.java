/*
 * Holds the view references for the junior servicer profile layout, which exposes only its root
 * RelativeLayout. A subclass fills it from the mapped views.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityServicerProfileJuniorBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    protected ActivityServicerProfileJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                   RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
