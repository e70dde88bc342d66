package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout z (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityOfficialCourseUploadPhotoBinding extends ViewDataBinding {
  @NonNull
  public final in.srain.cube.views.GridViewWithHeaderAndFooter gridView;

  protected ActivityOfficialCourseUploadPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      in.srain.cube.views.GridViewWithHeaderAndFooter gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
  }
}
