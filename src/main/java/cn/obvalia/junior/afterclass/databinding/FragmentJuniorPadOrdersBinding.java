/*
 * Declares typed handles for the three views of the pad orders fragment layout: a frame container,
 * an animation view and the orders list. FragmentJuniorPadOrdersBindingImpl finds them by id
 * through mapBindings and passes them to this constructor.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.FrameLayout;
import cn.cydevex.ui.widget.queryview.QueryListView2;
import com.obvalia.talk.baseui.widgets.AnimationView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of fragment_junior_pad_orders (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class FragmentJuniorPadOrdersBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final AnimationView animationView;
    @NonNull
    public final QueryListView2 ordersListView;

    // Receives the views in the order the Impl takes them from slots 1 to 3. The fields are final,
    // so a binding keeps the same views for its whole life.
    protected FragmentJuniorPadOrdersBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout, AnimationView animationView, QueryListView2 ordersListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.animationView = animationView;
        this.ordersListView = ordersListView;
    }
}
