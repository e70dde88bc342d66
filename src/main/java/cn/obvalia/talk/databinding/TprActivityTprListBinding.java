package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

/**
 * Binding of layout tpr_activity_tpr_list: the teacher's picture records, a title indicator over a pager of three status pages.
 */
public abstract class TprActivityTprListBinding extends ViewDataBinding {
  @NonNull
  public final ViewPagerIndicator indicator;

  @NonNull
  public final ViewPager viewPager;

  protected TprActivityTprListBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPagerIndicator indicator, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.viewPager = viewPager;
  }
}
