/*
 * Base binding for the topic detail header, exposing its image grid, cover image, text views and
 * layout containers alongside a bindable Topic variable. The concrete binding passes every view in
 * through the constructor. setTopic is abstract, and getTopic returns whatever is stored in the
 * protected topic field.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.obvalia.topic.model.Topic;

import com.obvalia.baselogic.widgets.CopyableTextView;

public abstract class ViewHeaderTopicDetailBinding extends ViewDataBinding {
  /**
   * Null until a subclass stores a Topic here.
   */
  @Bindable
  protected Topic topic;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final GridViewInScrollView picList;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final CopyableTextView contentText;

  @NonNull
  public final CopyableTextView tagText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView likeText;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final FrameLayout actionLayout;

  /**
   * Arguments are matched by position, and several share a type, such as titleText, timeText and
   * countText, which are all TextView, so the order must match this list; _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected ViewHeaderTopicDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View headerDivider, GridViewInScrollView picList, ImageView coverImage,
      RelativeLayout infoLayout, TextView headerText, TextView titleText, TextView timeText,
      CopyableTextView contentText, CopyableTextView tagText, TextView countText, TextView likeText,
      TextView shareText, RelativeLayout topLayout, LinearLayout detailLayout,
      LinearLayout footerLayout, FrameLayout actionLayout, RelativeLayout contentLayout,
      FrameLayout tagLayout, RelativeLayout shareLayout, LinearLayout bottomLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerDivider = headerDivider;
    this.picList = picList;
    this.coverImage = coverImage;
    this.infoLayout = infoLayout;
    this.titleText = titleText;
    this.timeText = timeText;
    this.contentText = contentText;
    this.tagText = tagText;
    this.countText = countText;
    this.likeText = likeText;
    this.shareText = shareText;
    this.actionLayout = actionLayout;
  }

  /**
   * Abstract here; getTopic only reflects a value a subclass writes into the topic field.
   */
  public abstract void setTopic(@Nullable Topic topic);

  @Nullable
  public Topic getTopic() {
    return topic;
  }
}
