/*
 * Holds final references to 27 views of the servicer my-page layout, so callers read them as
 * fields. FragmentMyServicerBindingImpl locates 32 views and passes them positionally to the
 * protected constructor. The constructor hands the root to ViewDataBinding and keeps 27 of the
 * views. No binding variables are declared.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class FragmentMyServicerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView auditorRedPoint;

  @NonNull
  public final LinearLayout llInviteRecord;

  @NonNull
  public final LinearLayout llInviteStudent;

  /**
   * Set from slot 31, the highest index in FragmentMyServicerBindingImpl's id table.
   */
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final ImageView pvAvatar;

  /**
   * Slot 0, the layout root, whose tag FragmentMyServicerBindingImpl clears after construction.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView textInviteStudentAward;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvInvite;

  @NonNull
  public final TextView tvMyGroups;

  @NonNull
  public final TextView tvMyStudent;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTrainingRecord;

  @NonNull
  public final TextView tvUid;

  @NonNull
  public final TextView tvUseStandard;

  @NonNull
  public final RelativeLayout vgAuditor;

  @NonNull
  public final FrameLayout vgInvite;

  @NonNull
  public final LinearLayout vgMyGroups;

  @NonNull
  public final RelativeLayout vgMyPrice;

  @NonNull
  public final LinearLayout vgMyStudents;

  @NonNull
  public final RelativeLayout vgMyWallet;

  @NonNull
  public final LinearLayout vgTrainingRecord;

  /**
   * Only this divider is kept; the vgUseStandard container passed to the constructor has no field
   * of its own.
   */
  @NonNull
  public final View vgUseStandardDivider;

  @NonNull
  public final RelativeLayout vgUserInfo;

  /**
   * Taken from the view with id view_invite_student_divider (slot 16), so the field name and the
   * layout id differ.
   */
  @NonNull
  public final View inviteStudentDivider;

  /**
   * Order is positional and must match FragmentMyServicerBindingImpl's argument list exactly.
   * tvAuditor, tvLessonRecording, tvMyPrice, tvMyWallet and vgUseStandard are received but stored
   * in no field, which is how 32 parameters map onto 27 fields.
   */
  protected FragmentMyServicerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView auditorRedPoint, LinearLayout llInviteRecord, LinearLayout llInviteStudent,
      NavigationBar navigationBar, ImageView pvAvatar, RelativeLayout rootLayout,
      TextView textInviteStudentAward, TextView tvAction, TextView tvAuditor, TextView tvBalance,
      TextView tvInvite, TextView tvLessonRecording, TextView tvMyGroups, TextView tvMyPrice,
      TextView tvMyStudent, TextView tvMyWallet, TextView tvNickname, TextView tvPrice,
      TextView tvTrainingRecord, TextView tvUid, TextView tvUseStandard,
      RelativeLayout vgAuditor, FrameLayout vgInvite, LinearLayout vgMyGroups,
      RelativeLayout vgMyPrice, LinearLayout vgMyStudents, RelativeLayout vgMyWallet,
      LinearLayout vgTrainingRecord, LinearLayout vgUseStandard, View vgUseStandardDivider,
      RelativeLayout vgUserInfo, View inviteStudentDivider) {
    // FragmentMyServicerBindingImpl passes 0 here, so ViewDataBinding sets up no field observers
    // for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.auditorRedPoint = auditorRedPoint;
    this.llInviteRecord = llInviteRecord;
    this.llInviteStudent = llInviteStudent;
    this.navigationBar = navigationBar;
    this.pvAvatar = pvAvatar;
    this.rootLayout = rootLayout;
    this.textInviteStudentAward = textInviteStudentAward;
    this.tvAction = tvAction;
    this.tvBalance = tvBalance;
    this.tvInvite = tvInvite;
    this.tvMyGroups = tvMyGroups;
    this.tvMyStudent = tvMyStudent;
    this.tvNickname = tvNickname;
    this.tvPrice = tvPrice;
    this.tvTrainingRecord = tvTrainingRecord;
    this.tvUid = tvUid;
    this.tvUseStandard = tvUseStandard;
    this.vgAuditor = vgAuditor;
    this.vgInvite = vgInvite;
    this.vgMyGroups = vgMyGroups;
    this.vgMyPrice = vgMyPrice;
    this.vgMyStudents = vgMyStudents;
    this.vgMyWallet = vgMyWallet;
    this.vgTrainingRecord = vgTrainingRecord;
    this.vgUseStandardDivider = vgUseStandardDivider;
    this.vgUserInfo = vgUserInfo;
    this.inviteStudentDivider = inviteStudentDivider;
  }
}
