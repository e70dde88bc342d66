/*
 * Gives callers typed, final references to each view of the study plan editor layout, so they can
 * work on them without looking views up by id. The constructor is the only writer: the
 * implementation subclass finds every view by id and passes them here in one fixed order, and each
 * argument lands in the field of the same name. No variables or observable fields are declared, so
 * any change to these views is made directly by the code that holds the binding.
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
 * Binding of layout parent_activity_study_plan_edit: the study plan editor: the teacher card (or the empty card), the week's day tabs, the teacher's free times and the held times count.
 */
public abstract class ParentActivityStudyPlanEditBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final LinearLayout bannerContentLayout;

  @NonNull
  public final TextView bannerContentText;

  @NonNull
  public final ImageView bannerCloseImage;

  /**
   * The next three views form a separate group with its own back image, emptyBackImage, distinct
   * from backImage above.
   */
  @NonNull
  public final LinearLayout emptyRootLayout;

  @NonNull
  public final ImageView emptyBackImage;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout vSelectTeacher;

  /**
   * This is a field for a LinearLayout inside the layout, distinct from the binding's root view,
   * which the subclass keeps in its own private field.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView parentAvatarImage;

  @NonNull
  public final TextView teacherNameText;

  @NonNull
  public final TextView teacherTitleText;

  @NonNull
  public final TextView tvChangeTeacher;

  @NonNull
  public final TextView editText;

  @NonNull
  public final TextView startTimeDesText;

  /**
   * Each weekday from Monday to Sunday follows one pattern: a LinearLayout, then two TextViews
   * with the En and Zh suffixes, seven triples in a row. Code that walks the days can rely on that
   * order here and in the constructor.
   */
  @NonNull
  public final LinearLayout vMon;

  @NonNull
  public final TextView monEnText;

  @NonNull
  public final TextView monZhText;

  @NonNull
  public final LinearLayout vTue;

  @NonNull
  public final TextView tueEnText;

  @NonNull
  public final TextView tueZhText;

  @NonNull
  public final LinearLayout vWed;

  @NonNull
  public final TextView wedEnText;

  @NonNull
  public final TextView wedZhText;

  @NonNull
  public final LinearLayout vThu;

  @NonNull
  public final TextView thuEnText;

  @NonNull
  public final TextView thuZhText;

  @NonNull
  public final LinearLayout vFri;

  @NonNull
  public final TextView friEnText;

  @NonNull
  public final TextView friZhText;

  @NonNull
  public final LinearLayout vSat;

  @NonNull
  public final TextView satEnText;

  @NonNull
  public final TextView satZhText;

  @NonNull
  public final LinearLayout vSun;

  @NonNull
  public final TextView sunEnText;

  @NonNull
  public final TextView sunZhText;

  @NonNull
  public final LinearLayout teacherTimeLayout;

  @NonNull
  public final TextView startTimeText;

  /**
   * No adapter or layout manager is set on this RecyclerView here; the code holding the binding
   * must supply both before it can show items.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout noTeacherTimeLayout;

  @NonNull
  public final TextView noTeacherTimeNotesText;

  @NonNull
  public final LinearLayout selectLayout;

  /**
   * vSchedule and scheduleCountView are typed as plain View, so only View methods such as
   * visibility or click listeners apply without a cast.
   */
  @NonNull
  public final View vSchedule;

  @NonNull
  public final View scheduleCountView;

  @NonNull
  public final TextView scheduleCountText;

  @NonNull
  public final TextView showText;

  @NonNull
  public final ImageView showImage;

  /**
   * Arguments arrive in the order of the subclass's bindings slots 1 to 47. Adding a view means
   * adding a field, a parameter here and a cast at the same slot there.
   */
  protected ParentActivityStudyPlanEditBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backImage, LinearLayout bannerContentLayout, TextView bannerContentText, ImageView bannerCloseImage, LinearLayout emptyRootLayout, ImageView emptyBackImage, LinearLayout emptyLayout, LinearLayout vSelectTeacher, LinearLayout rootLayout, ImageView parentAvatarImage, TextView teacherNameText, TextView teacherTitleText, TextView tvChangeTeacher, TextView editText, TextView startTimeDesText, LinearLayout vMon, TextView monEnText, TextView monZhText, LinearLayout vTue, TextView tueEnText, TextView tueZhText, LinearLayout vWed, TextView wedEnText, TextView wedZhText, LinearLayout vThu, TextView thuEnText, TextView thuZhText, LinearLayout vFri, TextView friEnText, TextView friZhText, LinearLayout vSat, TextView satEnText, TextView satZhText, LinearLayout vSun, TextView sunEnText, TextView sunZhText, LinearLayout teacherTimeLayout, TextView startTimeText, RecyclerView recyclerView, LinearLayout noTeacherTimeLayout, TextView noTeacherTimeNotesText, LinearLayout selectLayout, View vSchedule, View scheduleCountView, TextView scheduleCountText, TextView showText, ImageView showImage) {
    // _localFieldCount is the number of observable fields the base class tracks; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.bannerContentLayout = bannerContentLayout;
    this.bannerContentText = bannerContentText;
    this.bannerCloseImage = bannerCloseImage;
    this.emptyRootLayout = emptyRootLayout;
    this.emptyBackImage = emptyBackImage;
    this.emptyLayout = emptyLayout;
    this.vSelectTeacher = vSelectTeacher;
    this.rootLayout = rootLayout;
    this.parentAvatarImage = parentAvatarImage;
    this.teacherNameText = teacherNameText;
    this.teacherTitleText = teacherTitleText;
    this.tvChangeTeacher = tvChangeTeacher;
    this.editText = editText;
    this.startTimeDesText = startTimeDesText;
    this.vMon = vMon;
    this.monEnText = monEnText;
    this.monZhText = monZhText;
    this.vTue = vTue;
    this.tueEnText = tueEnText;
    this.tueZhText = tueZhText;
    this.vWed = vWed;
    this.wedEnText = wedEnText;
    this.wedZhText = wedZhText;
    this.vThu = vThu;
    this.thuEnText = thuEnText;
    this.thuZhText = thuZhText;
    this.vFri = vFri;
    this.friEnText = friEnText;
    this.friZhText = friZhText;
    this.vSat = vSat;
    this.satEnText = satEnText;
    this.satZhText = satZhText;
    this.vSun = vSun;
    this.sunEnText = sunEnText;
    this.sunZhText = sunZhText;
    this.teacherTimeLayout = teacherTimeLayout;
    this.startTimeText = startTimeText;
    this.recyclerView = recyclerView;
    this.noTeacherTimeLayout = noTeacherTimeLayout;
    this.noTeacherTimeNotesText = noTeacherTimeNotesText;
    this.selectLayout = selectLayout;
    this.vSchedule = vSchedule;
    this.scheduleCountView = scheduleCountView;
    this.scheduleCountText = scheduleCountText;
    this.showText = showText;
    this.showImage = showImage;
  }
}
