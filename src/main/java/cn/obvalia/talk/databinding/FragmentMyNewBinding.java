package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk.module.my.widget.MyInviteView;

import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;

/**
 * Holds typed references to the views of the "my" fragment layout. The constructor takes more
 * views than it keeps: parameters with no matching field, such as llAccountContainer,
 * rclMyContainer and relativeContentLayout, are accepted so the parameter order matches the
 * subclass call, then dropped.
 */
public abstract class FragmentMyNewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintStarContainer;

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

  @NonNull
  public final ImageView juniorImgAvatar;

  @NonNull
  public final LinearLayout llMyCabin;

  @NonNull
  public final LinearLayout llMyContainer;

  @NonNull
  public final FrameLayout llMyLearning;

  @NonNull
  public final MyInviteView shareRewardView;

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

  @NonNull
  public final RelativeLayout relativeContent;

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

  /**
   * Parameter order is positional and must match the cast list in FragmentMyNewBindingImpl
   * exactly; inserting or removing one parameter shifts every later view into the wrong slot and
   * fails with a ClassCastException or a mismatched view. The field shareRewardView receives the
   * view mapped from R.id.llShareReward, so the field name and the layout id differ.
   */
  protected FragmentMyNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintStarContainer, CommonAdFloatingButton imgFloatingPoster,
      ImageView imgMessage, ImageView imgMessageTip, ImageView imgSetting, ImageView imgTopBg,
      ImageView ivStarNotice, ImageView juniorImgAvatar, LinearLayout llAccountContainer,
      LinearLayout llAchievementContainer, LinearLayout llDiscoverContainer,
      LinearLayout llMyCabin, LinearLayout llMyContainer, FrameLayout llMyLearning,
      MyInviteView shareRewardView, LinearLayout llUserExtInfo, ImageView parentIvStar,
      ConstraintLayout parentMyInfo, TextView parentTvAchievementNum, TextView parentTvLevel,
      TextView parentTvStarNum, TextView parentTvStudyTime, TextView parentTvTextAchievement,
      TextView parentTvTextStudy, View parentViewLevelDivider, View parentViewStudyDivider,
      RecyclerView rclMyContainer, LinearLayout relativeContentLayout,
      RelativeLayout relativeContent, NestedScrollView scrollContainer, TextView textBindWeChat,
      TextView textDownloadReading, TextView textMyCabin, TextView textMyContract,
      TextView textMyCoupon, TextView textMyWallet, TextView tvDownloadPhonics,
      TextView tvLearningTip, TextView tvLearningTitle, TextView tvNickname,
      TextView tvStudentGo, TextView tvUid, View viewTopBar) {
    // The superclass must be set up before any field is assigned, as Java requires, and
    // _localFieldCount is the number of observable fields this binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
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
  }
}
