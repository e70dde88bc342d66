package com.obvalia.intensive_reading.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code intensive_reading_activity_interactive_picture_book_read_strategy}, with the views that the module's code reads.
 */
public abstract class IntensiveReadingActivityInteractivePictureBookReadStrategyBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imgBack;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView strategyList;

    protected IntensiveReadingActivityInteractivePictureBookReadStrategyBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgBack, androidx.recyclerview.widget.RecyclerView strategyList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgBack = imgBack;
        this.strategyList = strategyList;
    }
}
