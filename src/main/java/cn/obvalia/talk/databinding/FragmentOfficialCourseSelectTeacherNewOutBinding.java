/*
 * Declares typed references for a screen with a navigation bar, a tab indicator and a teacher view
 * pager. A concrete subclass hands these three views to the constructor, which stores them in
 * public final fields so callers can reach them directly.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public abstract class FragmentOfficialCourseSelectTeacherNewOutBinding extends ViewDataBinding {

    @NonNull
    public final NavigationBarNew navigationBar;

    @NonNull
    public final ViewPagerFixed viewPagerTeachers;

    @NonNull
    public final ViewPagerIndicator tabIndicator;

    /**
     * Takes views already found in the inflated layout. Java requires the super call first, so the
     * binding base is set up before the public fields are filled.
     */
    protected FragmentOfficialCourseSelectTeacherNewOutBinding(Object _bindingComponent,
                                                               View _root,
                                                               int _localFieldCount,
                                                               NavigationBarNew navigationBar,
                                                               ViewPagerFixed viewPagerTeachers,
                                                               ViewPagerIndicator tabIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.viewPagerTeachers = viewPagerTeachers;
        this.tabIndicator = tabIndicator;
    }
}
