/*
 * Holds the twenty views of the student profile page as public final fields, set once by the
 * constructor from the slots its Impl casts. The class evaluates nothing itself; readers use the
 * fields directly, and each field's declared type limits what a reader can do without a cast.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the student profile page that CustomerInfoFragment reads (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsFragmentCustomerInfoBinding extends ViewDataBinding {
  /**
   * The only field typed from the material library; the Impl casts slot 1 to it.
   */
  public final com.google.android.material.appbar.AppBarLayout appBarLayout;

  /**
   * btnMessage and btnPublish are plain View, so readers can set listeners and visibility but no
   * text or image without a cast.
   */
  public final android.view.View btnMessage;

  public final android.view.View btnPublish;

  /**
   * Both images are typed ImageView, so readers can set drawables on them directly.
   */
  public final android.widget.ImageView imgAvatar;

  public final android.widget.ImageView imgBackground;

  /**
   * Two navigation bars of the same type, each its own field, in the order of the constructor
   * parameters.
   */
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBarCollapsed;

  public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator tabIndicator;

  /**
   * The five TextView fields from tvCurriculumCount to tvLessonCount sit in slots 9 to 13.
   */
  public final android.widget.TextView tvCurriculumCount;

  public final android.widget.TextView tvFollow;

  public final android.widget.TextView tvFollowerCount;

  public final android.widget.TextView tvIpRegion;

  public final android.widget.TextView tvLessonCount;

  /**
   * The vg fields and viewCollapsedBg are plain View, like the buttons.
   */
  public final android.view.View vgFollowers;

  public final android.view.View vgFollowing;

  public final android.view.View vgHeader;

  public final android.view.View vgLessons;

  public final android.view.View vgRoot;

  public final android.view.View viewCollapsedBg;

  public final androidx.viewpager.widget.ViewPager viewPager;

  /**
   * Parameters follow the alphabetical order of the ids, which is the order the Impl casts slots 1
   * to 20 in. Swapping two same-typed parameters, such as btnMessage and btnPublish, compiles but
   * binds the wrong view.
   */
  protected MomentsFragmentCustomerInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.appbar.AppBarLayout appBarLayout, android.view.View btnMessage, android.view.View btnPublish, android.widget.ImageView imgAvatar, android.widget.ImageView imgBackground, com.obvalia.talk.baseui.widgets.NavigationBarNew navBar, com.obvalia.talk.baseui.widgets.NavigationBarNew navBarCollapsed, com.obvalia.talk.baseui.widgets.ViewPagerIndicator tabIndicator, android.widget.TextView tvCurriculumCount, android.widget.TextView tvFollow, android.widget.TextView tvFollowerCount, android.widget.TextView tvIpRegion, android.widget.TextView tvLessonCount, android.view.View vgFollowers, android.view.View vgFollowing, android.view.View vgHeader, android.view.View vgLessons, android.view.View vgRoot, android.view.View viewCollapsedBg, androidx.viewpager.widget.ViewPager viewPager) {
    // The superclass takes the component, the root and the count of observed local fields. The
    // fields are final, so each must be assigned here exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.btnMessage = btnMessage;
    this.btnPublish = btnPublish;
    this.imgAvatar = imgAvatar;
    this.imgBackground = imgBackground;
    this.navBar = navBar;
    this.navBarCollapsed = navBarCollapsed;
    this.tabIndicator = tabIndicator;
    this.tvCurriculumCount = tvCurriculumCount;
    this.tvFollow = tvFollow;
    this.tvFollowerCount = tvFollowerCount;
    this.tvIpRegion = tvIpRegion;
    this.tvLessonCount = tvLessonCount;
    this.vgFollowers = vgFollowers;
    this.vgFollowing = vgFollowing;
    this.vgHeader = vgHeader;
    this.vgLessons = vgLessons;
    this.vgRoot = vgRoot;
    this.viewCollapsedBg = viewCollapsedBg;
    this.viewPager = viewPager;
  }
}
