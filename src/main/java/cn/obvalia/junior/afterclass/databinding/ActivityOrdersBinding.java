/*
 * Declares the views of activity_orders that callers read: an indicator and a ViewPager, both
 * final and set once at construction. ActivityOrdersBindingImpl finds them in the inflated tree
 * and passes them up.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of activity_orders (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ActivityOrdersBinding extends ViewDataBinding {
    @NonNull
    public final ViewPagerIndicator indicator;
    @NonNull
    public final ViewPager viewPager;

    // The two views must arrive in this parameter order; the first three arguments go unchanged to
    // ViewDataBinding.
    protected ActivityOrdersBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPagerIndicator indicator, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicator = indicator;
        this.viewPager = viewPager;
    }
}
