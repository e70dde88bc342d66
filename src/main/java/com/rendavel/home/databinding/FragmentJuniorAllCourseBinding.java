/*
 * Holds final references to ten views of one layout, each assigned once in the constructor from
 * arguments that the subclass takes out of its mapBindings array, plus one bindable LiveData field
 * named info. The subclass registers info as its single observed field. When info is set or its
 * value changes, the subclass passes the current value to homepageCourseView; the other nine views
 * are only referenced and never bound to data.
 */
package com.rendavel.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.rendavel.home.junior.view.HomepageCourseView;
import com.rendavel.home.junior.view.InteractivePictureBookCardView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class FragmentJuniorAllCourseBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;
  
  @NonNull
  public final ConstraintLayout constraintLayout;
  
  @NonNull
  public final HomepageCourseView homepageCourseView;
  
  @NonNull
  public final InteractivePictureBookCardView pictureBookCardView;
  
  @NonNull
  public final ImageView imageView;
  
  @NonNull
  public final LinearLayout linearLayout;
  
  @NonNull
  public final SmartRefreshLayout refreshLayout;
  
  @NonNull
  public final TextView titleText;
  
  @NonNull
  public final TextView subtitleText;
  
  @NonNull
  public final TextView actionText;
  
  /**
   * Declared as a raw LiveData; the subclass casts its value to AppointmentAndCourseData when
   * binding, so a LiveData holding another type fails there with a ClassCastException.
   */
  @Bindable
  protected LiveData info;
  
  /**
   * The argument order is fixed by the subclass's super call: for example, homepageCourseView
   * arrives from bindings[1] and titleText from bindings[10].
   */
  protected FragmentJuniorAllCourseBinding(Object _bindingComponent, View _root, int _localFieldCount, NavigationBarNew navigationBar, ConstraintLayout constraintLayout, HomepageCourseView homepageCourseView, InteractivePictureBookCardView pictureBookCardView, ImageView imageView, LinearLayout linearLayout, SmartRefreshLayout refreshLayout, TextView titleText, TextView subtitleText, TextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.constraintLayout = constraintLayout;
    this.homepageCourseView = homepageCourseView;
    this.pictureBookCardView = pictureBookCardView;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
  }
}
