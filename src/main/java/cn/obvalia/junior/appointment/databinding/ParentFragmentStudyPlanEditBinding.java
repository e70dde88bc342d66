/*
 * Gives code holding the binding typed, final references to each view of the study plan editor
 * page, reachable without looking them up by id. Only the constructor writes these fields: the
 * implementation subclass locates the 41 views by id and passes them here in a fixed order, each
 * landing in the field of the same name. The class declares no variables or observable fields, so
 * views change only through calls made on these references.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout parent_fragment_study_plan_edit: the study plan editor page: the teacher card (or the select card), the forbidden-tips banner, the week's day tabs and the teacher's free times.
 */
public abstract class ParentFragmentStudyPlanEditBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout vBackLayout;

  @NonNull
  public final TextView mTvClose;

  /**
   * This is a banner group: a LinearLayout followed by its notes TextView and close ImageView.
   */
  @NonNull
  public final LinearLayout vForbiddenLayout;

  @NonNull
  public final TextView tvForbiddenNotes;

  @NonNull
  public final ImageView ivForbiddenClose;

  @NonNull
  public final LinearLayout vTeacherInfo;

  @NonNull
  public final ImageView ivTeacherAvatar;

  @NonNull
  public final TextView tvTeacherName;

  @NonNull
  public final TextView tvTeacherDomain;

  @NonNull
  public final TextView tvChangeTeacher;

  /**
   * vSelectTeacherLayout, vSelectTeacherCard and vSelectTeacher are three separate LinearLayouts;
   * vTeacherInfo above is a fourth, listed before the avatar, name and domain views.
   */
  @NonNull
  public final LinearLayout vSelectTeacherLayout;

  @NonNull
  public final LinearLayout vSelectTeacherCard;

  @NonNull
  public final LinearLayout vSelectTeacher;

  /**
   * vFinish is typed as TextView despite its v prefix, and vBackLayout is a LinearLayout, so each
   * field's type, not its prefix, tells what kind of view it holds.
   */
  @NonNull
  public final TextView vFinish;

  @NonNull
  public final TextView tvTimeZonePrompt;

  /**
   * Seven weekday groups follow, Monday to Sunday, each a LinearLayout and then two TextViews, the
   * second one carrying the Time suffix. The order here matches the constructor and the subclass
   * casts.
   */
  @NonNull
  public final LinearLayout vMon;

  @NonNull
  public final TextView mTvMon;

  @NonNull
  public final TextView mTvMonTime;

  @NonNull
  public final LinearLayout vTue;

  @NonNull
  public final TextView mTvTue;

  @NonNull
  public final TextView mTvTueTime;

  @NonNull
  public final LinearLayout vWed;

  @NonNull
  public final TextView mTvWed;

  @NonNull
  public final TextView mTvWedTime;

  @NonNull
  public final LinearLayout vThu;

  @NonNull
  public final TextView mTvThu;

  @NonNull
  public final TextView mTvThuTime;

  @NonNull
  public final LinearLayout vFri;

  @NonNull
  public final TextView mTvFri;

  @NonNull
  public final TextView mTvFriTime;

  @NonNull
  public final LinearLayout vSat;

  @NonNull
  public final TextView mTvSat;

  @NonNull
  public final TextView mTvSatTime;

  @NonNull
  public final LinearLayout vSun;

  @NonNull
  public final TextView mTvSun;

  @NonNull
  public final TextView mTvSunTime;

  @NonNull
  public final TextView tvServiceStartTime;

  @NonNull
  public final LinearLayout vInitGuide;

  /**
   * No adapter or layout manager is set here; the holder of the binding must supply both before
   * the list can show items.
   */
  @NonNull
  public final RecyclerView rlvTimes;

  @NonNull
  public final LinearLayout vNoTeacherTime;

  @NonNull
  public final TextView tvNoTeacherTimeNotes;

  /**
   * Parameters after _localFieldCount follow the subclass's slot order 1 to 41. A new view needs a
   * field, a parameter here and a cast at the matching slot there.
   */
  protected ParentFragmentStudyPlanEditBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout vBackLayout, TextView mTvClose, LinearLayout vForbiddenLayout, TextView tvForbiddenNotes, ImageView ivForbiddenClose, LinearLayout vTeacherInfo, ImageView ivTeacherAvatar, TextView tvTeacherName, TextView tvTeacherDomain, TextView tvChangeTeacher, LinearLayout vSelectTeacherLayout, LinearLayout vSelectTeacherCard, LinearLayout vSelectTeacher, TextView vFinish, TextView tvTimeZonePrompt, LinearLayout vMon, TextView mTvMon, TextView mTvMonTime, LinearLayout vTue, TextView mTvTue, TextView mTvTueTime, LinearLayout vWed, TextView mTvWed, TextView mTvWedTime, LinearLayout vThu, TextView mTvThu, TextView mTvThuTime, LinearLayout vFri, TextView mTvFri, TextView mTvFriTime, LinearLayout vSat, TextView mTvSat, TextView mTvSatTime, LinearLayout vSun, TextView mTvSun, TextView mTvSunTime, TextView tvServiceStartTime, LinearLayout vInitGuide, RecyclerView rlvTimes, LinearLayout vNoTeacherTime, TextView tvNoTeacherTimeNotes) {
    // The subclass passes 0 for _localFieldCount because it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.vBackLayout = vBackLayout;
    this.mTvClose = mTvClose;
    this.vForbiddenLayout = vForbiddenLayout;
    this.tvForbiddenNotes = tvForbiddenNotes;
    this.ivForbiddenClose = ivForbiddenClose;
    this.vTeacherInfo = vTeacherInfo;
    this.ivTeacherAvatar = ivTeacherAvatar;
    this.tvTeacherName = tvTeacherName;
    this.tvTeacherDomain = tvTeacherDomain;
    this.tvChangeTeacher = tvChangeTeacher;
    this.vSelectTeacherLayout = vSelectTeacherLayout;
    this.vSelectTeacherCard = vSelectTeacherCard;
    this.vSelectTeacher = vSelectTeacher;
    this.vFinish = vFinish;
    this.tvTimeZonePrompt = tvTimeZonePrompt;
    this.vMon = vMon;
    this.mTvMon = mTvMon;
    this.mTvMonTime = mTvMonTime;
    this.vTue = vTue;
    this.mTvTue = mTvTue;
    this.mTvTueTime = mTvTueTime;
    this.vWed = vWed;
    this.mTvWed = mTvWed;
    this.mTvWedTime = mTvWedTime;
    this.vThu = vThu;
    this.mTvThu = mTvThu;
    this.mTvThuTime = mTvThuTime;
    this.vFri = vFri;
    this.mTvFri = mTvFri;
    this.mTvFriTime = mTvFriTime;
    this.vSat = vSat;
    this.mTvSat = mTvSat;
    this.mTvSatTime = mTvSatTime;
    this.vSun = vSun;
    this.mTvSun = mTvSun;
    this.mTvSunTime = mTvSunTime;
    this.tvServiceStartTime = tvServiceStartTime;
    this.vInitGuide = vInitGuide;
    this.rlvTimes = rlvTimes;
    this.vNoTeacherTime = vNoTeacherTime;
    this.tvNoTeacherTimeNotes = tvNoTeacherTimeNotes;
  }
}
