/*
 * Declares typed handles for the course fragment layout: a badge image, a medal prompt image, a
 * view pager that does not swipe, and its page indicator.
 */
package cn.obvalia.main.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NoScrollViewPager;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public abstract class FragmentCourseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView medalPromptImage;

  @NonNull
  public final NoScrollViewPager viewPager;

  @NonNull
  public final ViewPagerIndicator pageIndicator;

  protected FragmentCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView badgeImage, ImageView medalPromptImage, NoScrollViewPager viewPager,
      ViewPagerIndicator pageIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeImage = badgeImage;
    this.medalPromptImage = medalPromptImage;
    this.viewPager = viewPager;
    this.pageIndicator = pageIndicator;
  }
}
