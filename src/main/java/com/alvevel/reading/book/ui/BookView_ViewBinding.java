/*
 * Fills the cover and mask view fields of a BookView from the given source view when constructed.
 * On unbind it nulls those fields and drops the target.
 */
package com.alvevel.reading.book.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.obvalia.talk.AppResources;

public class BookView_ViewBinding<T extends BookView> implements Unbinder {
    protected T target;

    @UiThread
    public BookView_ViewBinding(T target, View source) {
        this.target = target;

        target.imgCover = Utils.a(source, AppResources.Id.img_cover, "field 'imgCover'", BookCornerImageView.class);
        target.imgMask = Utils.a(source, AppResources.Id.img_mask, "field 'imgMask'", ImageView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // The target is nulled at the end of unbind, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgCover = null;
        target.imgMask = null;

        this.target = null;
    }
}
