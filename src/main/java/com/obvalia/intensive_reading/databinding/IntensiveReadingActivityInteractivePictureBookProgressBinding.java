package com.obvalia.intensive_reading.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code intensive_reading_activity_interactive_picture_book_progress}, with the views that the module's code reads.
 */
public abstract class IntensiveReadingActivityInteractivePictureBookProgressBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backButton;
    @NonNull
    public final android.widget.TextView scheduleButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected IntensiveReadingActivityInteractivePictureBookProgressBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView backButton, android.widget.TextView scheduleButton, androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.scheduleButton = scheduleButton;
        this.recyclerView = recyclerView;
    }
}
