/*
 * Abstract binding for a layout with a ConstraintLayout and a SmartImageView, plus two bindable
 * fields: a click presenter and a Poster.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.talk.baseui.widgets.SmartImageView;

public abstract class ItemJuniorHomepageCourseAdBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout;
  
  @NonNull
  public final SmartImageView coverImage;
  
  /**
   * Both bindable fields are protected and this class declares no setter for them, so only
   * subclass code can assign them.
   */
  @Bindable
  protected ItemClickPresenter mPresenter;
  
  @Bindable
  protected Poster mPoster;
  
  protected ItemJuniorHomepageCourseAdBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout constraintLayout, SmartImageView posterImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.coverImage = posterImage;
  }
}
