package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of fragment_junior_my_pad.xml that have ids, in the order the binding class takes them.
 */
public abstract class FragmentJuniorMyPadBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout actionLayout;

  @NonNull
  public final android.widget.TextView actionText;

  @NonNull
  public final android.widget.ImageView headerImage;

  @NonNull
  public final android.widget.TextView headerSubtitle;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 contentPager;

  @NonNull
  public final android.widget.LinearLayout infoLayout;

  @NonNull
  public final android.widget.LinearLayout tabItemLayout;

  @NonNull
  public final android.widget.TextView tabTitle;

  @NonNull
  public final android.view.View tabIndicator;

  @NonNull
  public final android.widget.TextView headerTitle;

  @NonNull
  public final android.widget.LinearLayout tabLayout;

  @NonNull
  public final android.widget.TextView infoText;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout headerLayout;

  @NonNull
  public final android.widget.LinearLayout headerInfoLayout;

  @NonNull
  public final android.view.View bottomLine;

  @NonNull
  public final android.widget.TextView infoTitle;

  protected FragmentJuniorMyPadBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.LinearLayout actionLayout
      , android.widget.TextView actionText
      , android.widget.ImageView headerImage
      , android.widget.TextView headerSubtitle
      , androidx.viewpager2.widget.ViewPager2 contentPager
      , android.widget.LinearLayout infoLayout
      , android.widget.LinearLayout tabItemLayout
      , android.widget.TextView tabTitle
      , android.view.View tabIndicator
      , android.widget.TextView headerTitle
      , android.widget.LinearLayout tabLayout
      , android.widget.TextView infoText
      , androidx.constraintlayout.widget.ConstraintLayout headerLayout
      , android.widget.LinearLayout headerInfoLayout
      , android.view.View bottomLine
      , android.widget.TextView infoTitle
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLayout = actionLayout;
    this.actionText = actionText;
    this.headerImage = headerImage;
    this.headerSubtitle = headerSubtitle;
    this.contentPager = contentPager;
    this.infoLayout = infoLayout;
    this.tabItemLayout = tabItemLayout;
    this.tabTitle = tabTitle;
    this.tabIndicator = tabIndicator;
    this.headerTitle = headerTitle;
    this.tabLayout = tabLayout;
    this.infoText = infoText;
    this.headerLayout = headerLayout;
    this.headerInfoLayout = headerInfoLayout;
    this.bottomLine = bottomLine;
    this.infoTitle = infoTitle;
  }
}
