/*
 * Holds the three id'd views of the course screen as final fields, filled by the concrete binding
 * from its mapped views so callers reach them without lookups.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of activity_my_course (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ActivityMyCourseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final FrameLayout footerFrame;
    @NonNull
    public final NavigationBarNew navigationBar;

    // Views arrive already found in the inflated tree; the local field count goes on to
    // ViewDataBinding unchanged.
    protected ActivityMyCourseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView coverImage, FrameLayout footerFrame, NavigationBarNew navigationBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = coverImage;
        this.footerFrame = footerFrame;
        this.navigationBar = navigationBar;
    }
}
