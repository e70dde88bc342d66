/*
 * Base type for a view binding that exposes four views of its layout as public final fields: a
 * NavigationBar, the RelativeLayout root, a ViewPagerIndicator and a ViewPagerFixed. A subclass
 * supplies the mapped views, and the protected constructor passes the binding component, root and
 * local field count to ViewDataBinding before storing them.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public abstract class FragmentFollowingsBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navBar;
  @NonNull
  public final RelativeLayout rootLayout;
  @NonNull
  public final ViewPagerIndicator titleIndicator;
  @NonNull
  public final ViewPagerFixed viewPager;

  protected FragmentFollowingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navBar, RelativeLayout rootLayout, ViewPagerIndicator svpiTitle,
      ViewPagerFixed viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.rootLayout = rootLayout;
    this.titleIndicator = svpiTitle;
    this.viewPager = viewPager;
  }
}
