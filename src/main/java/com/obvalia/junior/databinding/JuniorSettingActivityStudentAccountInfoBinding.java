/*
 * Keeps typed references to fourteen views of the student account info layout. The constructor
 * takes 32 views in a fixed order and forwards the root and local field count to ViewDataBinding.
 * It stores fourteen of those views as fields; the other eighteen parameters are not kept.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.PictureView;

import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

/**
 * Binding for the student account info screen (CustomerAccountInfoActivity); the fields are the
 * views that screen and its Impl read, the other views passed in are dropped.
 */
public abstract class JuniorSettingActivityStudentAccountInfoBinding extends ViewDataBinding {

  /**
   * The avatar field is typed as PictureView rather than ImageView, so code that sets the avatar
   * uses that class's methods.
   */
  @NonNull
  public final PictureView pvAvatar;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvBirthDay;

  @NonNull
  public final TextView tvEnglishName;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvRecordIncomplete;

  @NonNull
  public final TextView tvSign;

  @NonNull
  public final TextView tvSignIncomplete;

  /**
   * vgBirthday is a LinearLayout, while vgEnglishName and vgTags are RelativeLayouts. Changing a
   * container's type in the layout means changing both this field and the matching constructor
   * parameter.
   */
  @NonNull
  public final LinearLayout vgBirthday;

  @NonNull
  public final RelativeLayout vgEnglishName;

  @NonNull
  public final RelativeLayout vgTags;

  /**
   * viewVoicePlay is the last constructor parameter. A view added to the layout shifts every later
   * parameter, so the subclass call must change in step.
   */
  @NonNull
  public final VoicePlayView viewVoicePlay;

  /**
   * Parameter order must match the subclass call, which casts each view out of the mapped bindings
   * array by index.
   */
  protected JuniorSettingActivityStudentAccountInfoBinding(Object bindingComponent, View root,
      int localFieldCount, NoShadowButton btnCommit, ImageView ivChangeRecording,
      ImageView ivChangeTags, NavigationBar navBar, PictureView pvAvatar,
      RelativeLayout rlVideoIntroContainer, RelativeLayout rootLayout, TextView textVideoIntro,
      TextView textVideoIntroTitle, TextView tvBirthDay, TextView tvEnglishName, TextView tvGender,
      TextView tvModifyPassword, TextView tvNickname, TextView tvPhoneNumber,
      TextView tvRecordIncomplete, TextView tvRecording, TextView tvSign, TextView tvSignIncomplete,
      TextView tvSignTitle, RelativeLayout vgAvatar, LinearLayout vgBirthday,
      RelativeLayout vgEnglishName, RelativeLayout vgGender, RelativeLayout vgNickname,
      LinearLayout vgPassword, LinearLayout vgPhoneInfo, RelativeLayout vgPhoneNumber,
      RelativeLayout vgRecording, RelativeLayout vgSign, RelativeLayout vgTags,
      VoicePlayView viewVoicePlay) {
    // localFieldCount goes straight to ViewDataBinding, which uses it to size its listeners for
    // observable fields.
    super(bindingComponent, root, localFieldCount);
    // Only these fourteen assignments keep views. btnCommit, navBar, tvModifyPassword and the
    // other unlisted parameters are not referenced once the constructor returns.
    this.pvAvatar = pvAvatar;
    this.rootLayout = rootLayout;
    this.tvBirthDay = tvBirthDay;
    this.tvEnglishName = tvEnglishName;
    this.tvGender = tvGender;
    this.tvNickname = tvNickname;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvRecordIncomplete = tvRecordIncomplete;
    this.tvSign = tvSign;
    this.tvSignIncomplete = tvSignIncomplete;
    this.vgBirthday = vgBirthday;
    this.vgEnglishName = vgEnglishName;
    this.vgTags = vgTags;
    this.viewVoicePlay = viewVoicePlay;
  }
}
