/*
 * Abstract binding that stores the layout's four views as final fields. Each field is set once by
 * the constructor from a value a subclass passes in already cast. The binding component, root view
 * and count of observed local fields go on to ViewDataBinding unchanged.
 */
package com.obvalia.intensive_reading.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code intensive_reading_activity_interactive_picture_book_experience}, with the views that the module's code reads.
 */
public abstract class IntensiveReadingActivityInteractivePictureBookExperienceBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imgBack;
    @NonNull
    public final android.widget.TextView btnSchedule;
    @NonNull
    public final com.obvalia.intensive_reading.widgets.InteractivePictureBookProgressItemContainer viewExperienceFew;
    @NonNull
    public final com.obvalia.intensive_reading.widgets.InteractivePictureBookProgressItemContainer viewExperienceMany;

    /**
     * The arguments follow the field order, and each view is stored exactly as given.
     */
    protected IntensiveReadingActivityInteractivePictureBookExperienceBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgBack, android.widget.TextView btnSchedule, com.obvalia.intensive_reading.widgets.InteractivePictureBookProgressItemContainer viewExperienceFew, com.obvalia.intensive_reading.widgets.InteractivePictureBookProgressItemContainer viewExperienceMany) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgBack = imgBack;
        this.btnSchedule = btnSchedule;
        this.viewExperienceFew = viewExperienceFew;
        this.viewExperienceMany = viewExperienceMany;
    }
}
