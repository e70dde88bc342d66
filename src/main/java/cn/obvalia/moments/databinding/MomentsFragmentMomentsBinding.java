package cn.obvalia.moments.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

/**
 * The views of the moments page's layout that MomentsFragment reads: the navigation bar, the tab
 * indicator and pager, and the publish and "mine" buttons of the action row (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsFragmentMomentsBinding extends ViewDataBinding {
  public final View actionContainer;

  public final ViewPagerIndicator indicator;

  public final View mineButton;

  public final NavigationBarNew navBar;

  public final ImageView publishIcon;

  public final TextView publishText;

  public final ViewPager viewPager;

  protected MomentsFragmentMomentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View actionContainer, ViewPagerIndicator indicator, View mineButton, NavigationBarNew navBar,
      ImageView publishIcon, TextView publishText, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionContainer = actionContainer;
    this.indicator = indicator;
    this.mineButton = mineButton;
    this.navBar = navBar;
    this.publishIcon = publishIcon;
    this.publishText = publishText;
    this.viewPager = viewPager;
  }
}
