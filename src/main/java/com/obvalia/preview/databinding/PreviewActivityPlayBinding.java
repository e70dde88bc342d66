/*
 * Declares typed, final references to sixteen views of the preview play screen, so callers reach
 * them as fields instead of searching by id. A subclass finds the views and passes them to the
 * protected constructor. The constructor hands the binding component, root and local field count
 * to ViewDataBinding, then stores each view once.
 */
package com.obvalia.preview.databinding;

import android.view.View;

public abstract class PreviewActivityPlayBinding extends androidx.databinding.ViewDataBinding {

  /**
   * Filled from the constructor's playButton parameter; in PreviewActivityPlayBindingImpl that is
   * the view with id playButton, bindings slot 4.
   */
  public final com.alvevel.reading.product.ui.pages.widgets.AudioPlayButton audioPlayButton;

  public final android.widget.ImageView coverImage;

  public final android.widget.ImageView avatarImage;

  public final android.widget.LinearLayout controlsLayout;

  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  /**
   * The layout's root view, which PreviewActivityPlayBindingImpl takes from bindings slot 0.
   */
  public final android.widget.RelativeLayout rootLayout;

  public final android.widget.TextView titleText;

  public final android.widget.TextView subtitleText;

  public final android.widget.TextView durationText;

  /**
   * Filled from the pager parameter, the view whose id is pager.
   */
  public final cn.cydevex.ui.widget.ViewPagerFixed viewPager;

  public final android.widget.TextView chineseTab;

  public final android.widget.TextView englishTab;

  public final android.widget.LinearLayout languageSwitch;

  public final android.widget.ImageView downloadButton;

  public final android.widget.TextView positionText;

  public final android.widget.ImageView backButton;

  protected PreviewActivityPlayBinding(Object _bindingComponent, View _root, 
      int _localFieldCount, com.alvevel.reading.product.ui.pages.widgets.AudioPlayButton playButton, android.widget.ImageView coverImage, 
      android.widget.ImageView avatarImage, android.widget.LinearLayout controlsLayout, 
      com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, 
      android.widget.RelativeLayout rootLayout, android.widget.TextView titleText, 
      android.widget.TextView subtitleText, android.widget.TextView durationText, 
      cn.cydevex.ui.widget.ViewPagerFixed pager,
      android.widget.TextView chineseTab, android.widget.TextView englishTab,
      android.widget.LinearLayout languageSwitch, android.widget.ImageView downloadButton,
      android.widget.TextView positionText, android.widget.ImageView backButton) {
    // _localFieldCount is the number of observable fields the subclass tracks;
    // PreviewActivityPlayBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioPlayButton = playButton;
    this.coverImage = coverImage;
    this.avatarImage = avatarImage;
    this.controlsLayout = controlsLayout;
    this.navigationBar = navigationBar;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
    this.viewPager = pager;
    this.chineseTab = chineseTab;
    this.englishTab = englishTab;
    this.languageSwitch = languageSwitch;
    this.downloadButton = downloadButton;
    this.positionText = positionText;
    this.backButton = backButton;
  }
}
