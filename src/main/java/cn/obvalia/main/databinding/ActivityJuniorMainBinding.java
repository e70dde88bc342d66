/*
 * Declares typed view handles for the junior main layout: a bottom navigation bar, a close image,
 * the root relative layout and a view pager that does not swipe. Subclasses find these views and
 * pass them to the constructor, and the final fields keep them fixed from then on.
 */
package cn.obvalia.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvalia.talk.baseui.widgets.NoScrollViewPager;

public abstract class ActivityJuniorMainBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ImageView closeMagicImage;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final NoScrollViewPager viewPager;

  protected ActivityJuniorMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigation, ConstraintLayout contraintLayout,
      ImageView closeMagicImage, RelativeLayout rootLayout, NoScrollViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigation = bottomNavigation;
    this.closeMagicImage = closeMagicImage;
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
  }
}
