/*
 * Holds typed references to the views of the my-page fragment layout, so callers read views as
 * fields instead of looking them up by id. A concrete subclass finds the views in the inflated
 * tree and passes them to the protected constructor in one fixed positional order. The constructor
 * hands the root and counts to ViewDataBinding and copies a subset of the views into final fields.
 * The @NonNull fields cover views that FragmentMyNewBindingImpl supplies. The @Nullable block at
 * the end is null for every entry under that class, so code reading those fields must check for
 * null.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;
import com.rendavel.my.widgets.SystemMessageView;

/**
 * Abstract so callers can depend on this one type while a subclass supplies the view lookup; every
 * field is public, final and assigned exactly once in the constructor.
 */
public abstract class FragmentMyNewBinding extends ViewDataBinding {
  /**
   * Set from slot 12 in FragmentMyNewBindingImpl, the view with id constraintStarContainer.
   */
  @NonNull
  public final ConstraintLayout constraintStarContainer;

  /**
   * Same widget type as the nullable floatingPoster further down; under FragmentMyNewBindingImpl
   * this field is set from slot 42 and floatingPoster is null, so poster code for this layout has
   * to go through this one.
   */
  @NonNull
  public final CommonAdFloatingButton imgFloatingPoster;

  @NonNull
  public final ImageView imgMessage;

  @NonNull
  public final ImageView imgMessageTip;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final ImageView imgTopBg;

  /**
   * Comes from the view with id junior_img_avatar (slot 9); the nullable imgAvatar is null under
   * FragmentMyNewBindingImpl, so avatar code for this layout reads this field.
   */
  @NonNull
  public final ImageView juniorImgAvatar;

  @NonNull
  public final LinearLayout llMyCabin;

  @NonNull
  public final LinearLayout llMyContainer;

  /**
   * Typed FrameLayout, and the cast of slot 25 in FragmentMyNewBindingImpl has to agree with the
   * view's real class or construction fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout llMyLearning;

  /** The layout's MyInviteView (cn.obvalia.talk.module.my.widget, out of the build), held as its LinearLayout. */
  @NonNull
  public final LinearLayout shareRewardView;

  @NonNull
  public final LinearLayout llUserExtInfo;

  @NonNull
  public final TextView parentTvAchievementNum;

  @NonNull
  public final TextView parentTvLevel;

  @NonNull
  public final TextView parentTvStarNum;

  @NonNull
  public final TextView parentTvStudyTime;

  @NonNull
  public final View parentViewLevelDivider;

  @NonNull
  public final View parentViewStudyDivider;

  /**
   * Receives slot 0, which mapBindings gives to the tagged root of the layout, so this field is
   * the layout root; FragmentMyNewBindingImpl clears its tag right after construction.
   */
  @NonNull
  public final RelativeLayout relativeContent;

  /**
   * A NestedScrollView from slot 1, distinct from the plain ScrollView field scrollView below;
   * under FragmentMyNewBindingImpl this one is set and scrollView is null.
   */
  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TextView textMyContract;

  @NonNull
  public final TextView tvDownloadPhonics;

  @NonNull
  public final TextView tvLearningTip;

  @NonNull
  public final TextView tvLearningTitle;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvStudentGo;

  @NonNull
  public final TextView tvUid;

  @NonNull
  public final View viewTopBar;

  // The views of the older MyFragment's version of this layout (cn.obvalia.talk.module.my.MyFragment
  // reads them); the generator's form for a layout in several versions: one binding holds the
  // fields of all, and a version's Impl passes null for the views it lacks.

  @Nullable
  public final ImageView imgHeaderBg;

  @Nullable
  public final TextView textName;

  @Nullable
  public final TextView textId;

  @Nullable
  public final TextView textStarCount;

  @Nullable
  public final LinearLayout llStarCount;

  @Nullable
  public final View viewStatusBar;

  /**
   * SystemMessageView from the com.rendavel package; like every field in this block it is null
   * when the binding is built by FragmentMyNewBindingImpl.
   */
  @Nullable
  public final SystemMessageView menuView;

  @Nullable
  public final LinearLayout vgMessage;

  @Nullable
  public final ImageView imgUnreadDot;

  @Nullable
  public final LinearLayout vgExtraEntry;

  @Nullable
  public final ImageView imgSettings;

  @Nullable
  public final LinearLayout vgInfoCard;

  /**
   * Only the ScrollView type is expected here, so a layout that provides a NestedScrollView under
   * this name could not be passed in.
   */
  @Nullable
  public final ScrollView scrollView;

  @Nullable
  public final CommonAdFloatingButton floatingPoster;

  @Nullable
  public final ImageView imgAccountNotice;

  @Nullable
  public final ImageView imgAvatar;

  @Nullable
  public final ImageView imgReportIcon;

  @Nullable
  public final ImageView imgSsLevel;

  @Nullable
  public final TextView textLevel;

  @Nullable
  public final TextView textAchievementCount;

  @Nullable
  public final TextView textStudyTime;

  @Nullable
  public final LinearLayout vgLearnReport;

  @Nullable
  public final TextView textReportName;

  @Nullable
  public final TextView textReportDesc;

  @Nullable
  public final LinearLayout vgPosterList;

  /**
   * Parameters are positional and must stay in step with the argument list in
   * FragmentMyNewBindingImpl: the first 43 come from its bindings array and the last 25 fill the
   * nullable fields. Fifteen of the 43, among them ivStarNotice, rclMyContainer and textMyWallet,
   * are received but stored in no field, so parameters and fields do not line up one to one.
   * Adding a field therefore means adding a parameter at the matching position both here and in
   * the subclass call.
   */
  protected FragmentMyNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintStarContainer, CommonAdFloatingButton imgFloatingPoster,
      ImageView imgMessage, ImageView imgMessageTip, ImageView imgSetting, ImageView imgTopBg,
      ImageView ivStarNotice, ImageView juniorImgAvatar, LinearLayout llAccountContainer,
      LinearLayout llAchievementContainer, LinearLayout llDiscoverContainer,
      LinearLayout llMyCabin, LinearLayout llMyContainer, FrameLayout llMyLearning,
      LinearLayout shareRewardView, LinearLayout llUserExtInfo, ImageView parentIvStar,
      ConstraintLayout parentMyInfo, TextView parentTvAchievementNum, TextView parentTvLevel,
      TextView parentTvStarNum, TextView parentTvStudyTime, TextView parentTvTextAchievement,
      TextView parentTvTextStudy, View parentViewLevelDivider, View parentViewStudyDivider,
      RecyclerView rclMyContainer, LinearLayout relativeContentLayout,
      RelativeLayout relativeContent, NestedScrollView scrollContainer, TextView textBindWeChat,
      TextView textDownloadReading, TextView textMyCabin, TextView textMyContract,
      TextView textMyCoupon, TextView textMyWallet, TextView tvDownloadPhonics,
      TextView tvLearningTip, TextView tvLearningTitle, TextView tvNickname,
      TextView tvStudentGo, TextView tvUid, View viewTopBar,
      ImageView imgHeaderBg, TextView textName, TextView textId, TextView textStarCount,
      LinearLayout llStarCount, View viewStatusBar, SystemMessageView menuView, LinearLayout
      vgMessage, ImageView imgUnreadDot, LinearLayout vgExtraEntry, ImageView imgSettings,
      LinearLayout vgInfoCard, ScrollView scrollView, CommonAdFloatingButton floatingPoster,
      ImageView imgAccountNotice, ImageView imgAvatar, ImageView imgReportIcon, ImageView
      imgSsLevel, TextView textLevel, TextView textAchievementCount, TextView textStudyTime,
      LinearLayout vgLearnReport, TextView textReportName, TextView textReportDesc,
      LinearLayout vgPosterList) {
    // The third argument sizes ViewDataBinding's table of observed fields;
    // FragmentMyNewBindingImpl passes 0 because it observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    // The assignments only copy references and do not touch the views, so field order here does
    // not matter, unlike parameter order.
    this.constraintStarContainer = constraintStarContainer;
    this.imgFloatingPoster = imgFloatingPoster;
    this.imgMessage = imgMessage;
    this.imgMessageTip = imgMessageTip;
    this.imgSetting = imgSetting;
    this.imgTopBg = imgTopBg;
    this.juniorImgAvatar = juniorImgAvatar;
    this.llMyCabin = llMyCabin;
    this.llMyContainer = llMyContainer;
    this.llMyLearning = llMyLearning;
    this.shareRewardView = shareRewardView;
    this.llUserExtInfo = llUserExtInfo;
    this.parentTvAchievementNum = parentTvAchievementNum;
    this.parentTvLevel = parentTvLevel;
    this.parentTvStarNum = parentTvStarNum;
    this.parentTvStudyTime = parentTvStudyTime;
    this.parentViewLevelDivider = parentViewLevelDivider;
    this.parentViewStudyDivider = parentViewStudyDivider;
    this.relativeContent = relativeContent;
    this.scrollContainer = scrollContainer;
    this.textMyContract = textMyContract;
    this.tvDownloadPhonics = tvDownloadPhonics;
    this.tvLearningTip = tvLearningTip;
    this.tvLearningTitle = tvLearningTitle;
    this.tvNickname = tvNickname;
    this.tvStudentGo = tvStudentGo;
    this.tvUid = tvUid;
    this.viewTopBar = viewTopBar;
    // The nullable fields are copied with no check, so a null argument stays null and no default
    // view is substituted.
    this.imgHeaderBg = imgHeaderBg;
    this.textName = textName;
    this.textId = textId;
    this.textStarCount = textStarCount;
    this.llStarCount = llStarCount;
    this.viewStatusBar = viewStatusBar;
    this.menuView = menuView;
    this.vgMessage = vgMessage;
    this.imgUnreadDot = imgUnreadDot;
    this.vgExtraEntry = vgExtraEntry;
    this.imgSettings = imgSettings;
    this.vgInfoCard = vgInfoCard;
    this.scrollView = scrollView;
    this.floatingPoster = floatingPoster;
    this.imgAccountNotice = imgAccountNotice;
    this.imgAvatar = imgAvatar;
    this.imgReportIcon = imgReportIcon;
    this.imgSsLevel = imgSsLevel;
    this.textLevel = textLevel;
    this.textAchievementCount = textAchievementCount;
    this.textStudyTime = textStudyTime;
    this.vgLearnReport = vgLearnReport;
    this.textReportName = textReportName;
    this.textReportDesc = textReportDesc;
    this.vgPosterList = vgPosterList;
  }
}
