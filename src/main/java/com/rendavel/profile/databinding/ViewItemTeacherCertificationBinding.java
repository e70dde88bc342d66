package com.rendavel.profile.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout view_item_teacher_certification (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). Only the module's mapper creates it; TeacherAchieveMentAdapter reads its image.
 */
public abstract class ViewItemTeacherCertificationBinding extends ViewDataBinding {
  public final ImageView certificationImage;

  protected ViewItemTeacherCertificationBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView certificationImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.certificationImage = certificationImage;
  }
}
