/*
 * Exposes a NoScrollViewPager and its ViewPagerIndicator as public final fields, both assigned
 * once by the subclass constructor. The superclass keeps the binding component, root view and
 * field count passed through.
 */
package com.rendavel.main.junior.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NoScrollViewPager;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class FragmentCourseBinding extends ViewDataBinding {
    @NonNull
    public final NoScrollViewPager viewPager;
    @NonNull
    public final ViewPagerIndicator viewPagerIndicator;

    protected FragmentCourseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NoScrollViewPager viewPager, ViewPagerIndicator viewPagerIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewPager = viewPager;
        this.viewPagerIndicator = viewPagerIndicator;
    }

}
