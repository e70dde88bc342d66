package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Binding of layout fragment_cancel_single_class (the cancel page). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class FragmentCancelSingleClassBinding extends ViewDataBinding {
    @NonNull
    public final NavigationBarNew navigationBar;
    @NonNull
    public final FrameLayout fragmentContainer;

    protected FragmentCancelSingleClassBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NavigationBarNew navigationBar
        , FrameLayout fragmentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.fragmentContainer = fragmentContainer;
    }
}
