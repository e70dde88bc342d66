/*
 * Holds the pad "my" page layout's views that have ids as public final fields, a mix of entry
 * rows, text fields, a ViewPager2 and its indicator views. The protected constructor hands the
 * binding component, root and local field count to ViewDataBinding and then stores each view once,
 * so no field changes after construction.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of fragment_junior_my_pad.xml that have ids, in the order the binding class takes them, under the names
 * that the page reads them by (the Impl names them by their ids).
 */
public abstract class FragmentJuniorMyPadBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout achievementEntry;

  @NonNull
  public final android.widget.TextView tvAchievement;

  @NonNull
  public final android.widget.ImageView ivAvatar;

  @NonNull
  public final android.widget.TextView tvId;

  /**
   * This pager is a ViewPager2, not the NoScrollViewPager that the main activity binding holds, so
   * it takes a RecyclerView-based adapter.
   */
  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPager;

  @NonNull
  public final android.widget.LinearLayout regularStudentGroup;

  @NonNull
  public final android.widget.LinearLayout monthlyReportEntry;

  /**
   * Unlike the monthly report, achievement and settings entries, which are LinearLayouts, this
   * entry is a single TextView.
   */
  @NonNull
  public final android.widget.TextView weeklyReportEntry;

  @NonNull
  public final android.view.View tabIndicator;

  @NonNull
  public final android.widget.TextView tvNickname;

  @NonNull
  public final android.widget.LinearLayout indicatorContainer;

  @NonNull
  public final android.widget.TextView tvStudyLength;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout headerLayout;

  @NonNull
  public final android.widget.LinearLayout settingsEntry;

  @NonNull
  public final android.view.View bottomLine;

  @NonNull
  public final android.widget.TextView tvLevel;

  /**
   * Sixteen views arrive by position and many share a type (six TextViews, five LinearLayouts, two
   * plain Views), so a swap such as tvNickname with tvLevel compiles but puts text in the wrong
   * place; parameter order must match the order callers pass.
   */
  protected FragmentJuniorMyPadBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.LinearLayout achievementEntry
      , android.widget.TextView tvAchievement
      , android.widget.ImageView ivAvatar
      , android.widget.TextView tvId
      , androidx.viewpager2.widget.ViewPager2 viewPager
      , android.widget.LinearLayout regularStudentGroup
      , android.widget.LinearLayout monthlyReportEntry
      , android.widget.TextView weeklyReportEntry
      , android.view.View tabIndicator
      , android.widget.TextView tvNickname
      , android.widget.LinearLayout indicatorContainer
      , android.widget.TextView tvStudyLength
      , androidx.constraintlayout.widget.ConstraintLayout headerLayout
      , android.widget.LinearLayout settingsEntry
      , android.view.View bottomLine
      , android.widget.TextView tvLevel
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.achievementEntry = achievementEntry;
    this.tvAchievement = tvAchievement;
    this.ivAvatar = ivAvatar;
    this.tvId = tvId;
    this.viewPager = viewPager;
    this.regularStudentGroup = regularStudentGroup;
    this.monthlyReportEntry = monthlyReportEntry;
    this.weeklyReportEntry = weeklyReportEntry;
    this.tabIndicator = tabIndicator;
    this.tvNickname = tvNickname;
    this.indicatorContainer = indicatorContainer;
    this.tvStudyLength = tvStudyLength;
    this.headerLayout = headerLayout;
    this.settingsEntry = settingsEntry;
    this.bottomLine = bottomLine;
    this.tvLevel = tvLevel;
  }
}
