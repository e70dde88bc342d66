package com.rendavel.my.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.rendavel.my.widgets.JuniorMineCardView;
import com.rendavel.my.widgets.SystemMessageView;

/**
 * The binding of fragment_my_new (the older "my" tab, MyFragment), in the data-binding generator's
 * form, with the views that screen reads.
 */
public abstract class FragmentMyNewBinding extends ViewDataBinding {
  @NonNull
  public final JuniorMineCardView adContainer;

  @NonNull
  public final SystemMessageView systemMessageView;

  @NonNull
  public final View vStatusBar;

  @NonNull
  public final View vTopBar;

  @NonNull
  public final View vgInfoCard;

  @NonNull
  public final LinearLayout vgStar;

  @NonNull
  public final LinearLayout vgExtra;

  @NonNull
  public final View vExtraDivider;

  @NonNull
  public final LinearLayout vgLearningReport;

  @NonNull
  public final LinearLayout vgMore;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivReportIcon;

  @NonNull
  public final View vMessageDot;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvCoin;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvLearnDays;

  @NonNull
  public final TextView tvAchievementCount;

  @NonNull
  public final TextView tvReportTitle;

  @NonNull
  public final TextView tvReportDescribe;

  @NonNull
  public final ScrollView scrollView;

  protected FragmentMyNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      JuniorMineCardView adContainer, SystemMessageView systemMessageView, View vStatusBar, View vTopBar, View vgInfoCard, LinearLayout vgStar, LinearLayout vgExtra, View vExtraDivider, LinearLayout vgLearningReport, LinearLayout vgMore, ImageView ivAvatar, ImageView ivMessage, ImageView ivSetting, ImageView ivReportIcon, View vMessageDot, TextView tvName, TextView tvId, TextView tvCoin, TextView tvLevel, TextView tvLearnDays, TextView tvAchievementCount, TextView tvReportTitle, TextView tvReportDescribe, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.systemMessageView = systemMessageView;
    this.vStatusBar = vStatusBar;
    this.vTopBar = vTopBar;
    this.vgInfoCard = vgInfoCard;
    this.vgStar = vgStar;
    this.vgExtra = vgExtra;
    this.vExtraDivider = vExtraDivider;
    this.vgLearningReport = vgLearningReport;
    this.vgMore = vgMore;
    this.ivAvatar = ivAvatar;
    this.ivMessage = ivMessage;
    this.ivSetting = ivSetting;
    this.ivReportIcon = ivReportIcon;
    this.vMessageDot = vMessageDot;
    this.tvName = tvName;
    this.tvId = tvId;
    this.tvCoin = tvCoin;
    this.tvLevel = tvLevel;
    this.tvLearnDays = tvLearnDays;
    this.tvAchievementCount = tvAchievementCount;
    this.tvReportTitle = tvReportTitle;
    this.tvReportDescribe = tvReportDescribe;
    this.scrollView = scrollView;
  }
}
