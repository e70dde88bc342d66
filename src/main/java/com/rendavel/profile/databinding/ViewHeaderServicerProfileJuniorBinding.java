/*
 * Holds thirty-seven final references into one inflated servicer header layout, each passed in by
 * the protected constructor and assigned once. ViewHeaderServicerProfileJuniorBindingImpl looks
 * the views up and supplies them in declaration order, while ViewDataBinding keeps the root and
 * the local field count. Callers read the public fields directly. The declared types fix which
 * methods callers can reach without a cast, from plain View containers to RecyclerViews and a
 * FlowLayout.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout view_header_servicer_profile_junior (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it), with the views its code reads: bannerView, imgAvatar, tvName, tvUserId, tvFollowers, btnFollow, btnChat, tvIpRegion, voicePlayer, vExtraInfo, tvFullNameLabel, tvFullName, tvTeachingAge, vExtraInfoDivider, vSignContainer, tvSignFull, tvSignCollapsed, tvSignToggle, tvIntroTitle, tvIntro, tvLabelsTitle, flowLabels, vOfficialScore, tvOfficialScore, vRatingSection, tvRatingScore, tvRatingsMore, llComments, vRatingDivider, vClassroom, imgClassroomThumbnail, tvClassroomMsg, vBadgeSection, tvCertificationsTitle, rvCertifications, tvAchievementsTitle, rvAchievements.
 */
public abstract class ViewHeaderServicerProfileJuniorBinding extends ViewDataBinding {
  /**
   * Typed as ShadowedBannerView, so a layout view of any other class at this id fails the
   * subclass's cast when the binding is built.
   */
  @NonNull
  public final com.obvalia.baselogic.banner.ShadowedBannerView bannerView;

  @NonNull
  public final android.widget.ImageView imgAvatar;

  @NonNull
  public final android.widget.TextView tvName;

  @NonNull
  public final android.widget.TextView tvUserId;

  @NonNull
  public final android.widget.TextView tvFollowers;

  /**
   * btnFollow and btnChat are typed TextView rather than Button, so callers reach only TextView
   * methods, and clicks are handled through View's listener methods.
   */
  @NonNull
  public final android.widget.TextView btnFollow;

  @NonNull
  public final android.widget.TextView btnChat;

  @NonNull
  public final android.widget.TextView tvIpRegion;

  /**
   * A VoicePlayView from the baseui voice package; only its type, not its setup, is fixed here.
   */
  @NonNull
  public final com.obvalia.talk.baseui.utils.voice.view.VoicePlayView voicePlayer;

  /**
   * Typed as plain View, like every other field whose name starts with a lone v, so callers can
   * show or hide it but need a cast to reach any children.
   */
  @NonNull
  public final android.view.View vExtraInfo;

  @NonNull
  public final android.widget.TextView tvFullNameLabel;

  @NonNull
  public final android.widget.TextView tvFullName;

  @NonNull
  public final android.widget.TextView tvTeachingAge;

  @NonNull
  public final android.view.View vExtraInfoDivider;

  @NonNull
  public final android.view.View vSignContainer;

  @NonNull
  public final android.widget.TextView tvSignFull;

  @NonNull
  public final android.widget.TextView tvSignCollapsed;

  @NonNull
  public final android.widget.TextView tvSignToggle;

  @NonNull
  public final android.widget.TextView tvIntroTitle;

  @NonNull
  public final android.widget.TextView tvIntro;

  @NonNull
  public final android.widget.TextView tvLabelsTitle;

  /**
   * Typed as the library FlowLayout rather than a generic ViewGroup, so its own API is reachable
   * without a cast.
   */
  @NonNull
  public final cn.cydevex.ui.widget.FlowLayout flowLabels;

  @NonNull
  public final android.view.View vOfficialScore;

  @NonNull
  public final android.widget.TextView tvOfficialScore;

  @NonNull
  public final android.view.View vRatingSection;

  @NonNull
  public final android.widget.TextView tvRatingScore;

  @NonNull
  public final android.widget.TextView tvRatingsMore;

  /**
   * A LinearLayout, so callers can add or remove child rows on it directly.
   */
  @NonNull
  public final android.widget.LinearLayout llComments;

  @NonNull
  public final android.view.View vRatingDivider;

  @NonNull
  public final android.view.View vClassroom;

  /**
   * imgClassroomThumbnail and imgAvatar are ImageViews; nothing here sets an image, so they show
   * only what the layout defines until a caller sets one.
   */
  @NonNull
  public final android.widget.ImageView imgClassroomThumbnail;

  @NonNull
  public final android.widget.TextView tvClassroomMsg;

  @NonNull
  public final android.view.View vBadgeSection;

  @NonNull
  public final android.widget.TextView tvCertificationsTitle;

  /**
   * A RecyclerView shows nothing until a caller gives it an adapter and a layout manager; this
   * class sets neither, and the same holds for rvAchievements.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvCertifications;

  @NonNull
  public final android.widget.TextView tvAchievementsTitle;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvAchievements;

  /**
   * Thirty-seven view parameters are matched by position; since many share a type, a swap such as
   * tvName with tvUserId still compiles but binds each view to the other's field.
   */
  protected ViewHeaderServicerProfileJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.baselogic.banner.ShadowedBannerView bannerView, android.widget.ImageView imgAvatar, android.widget.TextView tvName, android.widget.TextView tvUserId, android.widget.TextView tvFollowers, android.widget.TextView btnFollow, android.widget.TextView btnChat, android.widget.TextView tvIpRegion, com.obvalia.talk.baseui.utils.voice.view.VoicePlayView voicePlayer, android.view.View vExtraInfo, android.widget.TextView tvFullNameLabel, android.widget.TextView tvFullName, android.widget.TextView tvTeachingAge, android.view.View vExtraInfoDivider, android.view.View vSignContainer, android.widget.TextView tvSignFull, android.widget.TextView tvSignCollapsed, android.widget.TextView tvSignToggle, android.widget.TextView tvIntroTitle, android.widget.TextView tvIntro, android.widget.TextView tvLabelsTitle, cn.cydevex.ui.widget.FlowLayout flowLabels, android.view.View vOfficialScore, android.widget.TextView tvOfficialScore, android.view.View vRatingSection, android.widget.TextView tvRatingScore, android.widget.TextView tvRatingsMore, android.widget.LinearLayout llComments, android.view.View vRatingDivider, android.view.View vClassroom, android.widget.ImageView imgClassroomThumbnail, android.widget.TextView tvClassroomMsg, android.view.View vBadgeSection, android.widget.TextView tvCertificationsTitle, androidx.recyclerview.widget.RecyclerView rvCertifications, android.widget.TextView tvAchievementsTitle, androidx.recyclerview.widget.RecyclerView rvAchievements) {
    // Java requires this call first; the base class keeps the root and field count before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerView = bannerView;
    this.imgAvatar = imgAvatar;
    this.tvName = tvName;
    this.tvUserId = tvUserId;
    this.tvFollowers = tvFollowers;
    this.btnFollow = btnFollow;
    this.btnChat = btnChat;
    this.tvIpRegion = tvIpRegion;
    this.voicePlayer = voicePlayer;
    this.vExtraInfo = vExtraInfo;
    this.tvFullNameLabel = tvFullNameLabel;
    this.tvFullName = tvFullName;
    this.tvTeachingAge = tvTeachingAge;
    this.vExtraInfoDivider = vExtraInfoDivider;
    this.vSignContainer = vSignContainer;
    this.tvSignFull = tvSignFull;
    this.tvSignCollapsed = tvSignCollapsed;
    this.tvSignToggle = tvSignToggle;
    this.tvIntroTitle = tvIntroTitle;
    this.tvIntro = tvIntro;
    this.tvLabelsTitle = tvLabelsTitle;
    this.flowLabels = flowLabels;
    this.vOfficialScore = vOfficialScore;
    this.tvOfficialScore = tvOfficialScore;
    this.vRatingSection = vRatingSection;
    this.tvRatingScore = tvRatingScore;
    this.tvRatingsMore = tvRatingsMore;
    this.llComments = llComments;
    this.vRatingDivider = vRatingDivider;
    this.vClassroom = vClassroom;
    this.imgClassroomThumbnail = imgClassroomThumbnail;
    this.tvClassroomMsg = tvClassroomMsg;
    this.vBadgeSection = vBadgeSection;
    this.tvCertificationsTitle = tvCertificationsTitle;
    this.rvCertifications = rvCertifications;
    this.tvAchievementsTitle = tvAchievementsTitle;
    this.rvAchievements = rvAchievements;
  }
}
