/*
 * Finds the study plan editor page's root LinearLayout and 41 id'd views in one mapBindings pass
 * and passes them, cast to their types, to the parent constructor. viewIdMap gives each R.id its
 * slot in the bindings array, with slot 0 being the tagged root. Afterwards only dirtyFlags
 * changes: invalidateAll sets it and schedules a rebind, executeBindings clears it under the
 * object's lock without touching any view, and hasPendingBindings reads it.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.R;

public class ParentFragmentStudyPlanEditBindingImpl extends ParentFragmentStudyPlanEditBinding {
  @Nullable
  private static final SparseIntArray viewIdMap;
  /**
   * All bits are set at first; the constructor's invalidateAll resets it to 1.
   */
  private long dirtyFlags = -1L;

  static {
    viewIdMap = new SparseIntArray();
    // Slots 1 to 41 follow the parent's parameter order. For example, R.id.mTvMonTime maps to 18,
    // so bindings[18] is cast to TextView and stored in mTvMonTime.
    viewIdMap.put(R.id.vBackLayout, 1);
    viewIdMap.put(R.id.mTvClose, 2);
    viewIdMap.put(R.id.vForbiddenLayout, 3);
    viewIdMap.put(R.id.tvForbiddenNotes, 4);
    viewIdMap.put(R.id.ivForbiddenClose, 5);
    viewIdMap.put(R.id.vTeacherInfo, 6);
    viewIdMap.put(R.id.ivTeacherAvatar, 7);
    viewIdMap.put(R.id.tvTeacherName, 8);
    viewIdMap.put(R.id.tvTeacherDomain, 9);
    viewIdMap.put(R.id.tvChangeTeacher, 10);
    viewIdMap.put(R.id.vSelectTeacherLayout, 11);
    viewIdMap.put(R.id.vSelectTeacherCard, 12);
    viewIdMap.put(R.id.vSelectTeacher, 13);
    viewIdMap.put(R.id.vFinish, 14);
    viewIdMap.put(R.id.tvTimeZonePrompt, 15);
    // Weekday container ids use the v_mon style while their labels use mTvMon. Each must match the
    // layout's id exactly, or the R.id reference will not compile.
    viewIdMap.put(R.id.v_mon, 16);
    viewIdMap.put(R.id.mTvMon, 17);
    viewIdMap.put(R.id.mTvMonTime, 18);
    viewIdMap.put(R.id.v_tue, 19);
    viewIdMap.put(R.id.mTvTue, 20);
    viewIdMap.put(R.id.mTvTueTime, 21);
    viewIdMap.put(R.id.v_wed, 22);
    viewIdMap.put(R.id.mTvWed, 23);
    viewIdMap.put(R.id.mTvWedTime, 24);
    viewIdMap.put(R.id.v_thu, 25);
    viewIdMap.put(R.id.mTvThu, 26);
    viewIdMap.put(R.id.mTvThuTime, 27);
    viewIdMap.put(R.id.v_fri, 28);
    viewIdMap.put(R.id.mTvFri, 29);
    viewIdMap.put(R.id.mTvFriTime, 30);
    viewIdMap.put(R.id.v_sat, 31);
    viewIdMap.put(R.id.mTvSat, 32);
    viewIdMap.put(R.id.mTvSatTime, 33);
    viewIdMap.put(R.id.v_sun, 34);
    viewIdMap.put(R.id.mTvSun, 35);
    viewIdMap.put(R.id.mTvSunTime, 36);
    viewIdMap.put(R.id.tvServiceStartTime, 37);
    viewIdMap.put(R.id.vInitGuide, 38);
    viewIdMap.put(R.id.rlvTimes, 39);
    viewIdMap.put(R.id.vNoTeacherTime, 40);
    viewIdMap.put(R.id.tvNoTeacherTimeNotes, 41);
  }

  @NonNull
  private final LinearLayout rootView;

  public ParentFragmentStudyPlanEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 42 is the root slot plus the 41 mapped ids, and it must grow with the map.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 42, null, viewIdMap));
  }

  private ParentFragmentStudyPlanEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must fit the view at that slot. A slot moved in the map without moving its cast
    // throws ClassCastException or fills the wrong field.
    super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[2], (LinearLayout) bindings[3], (TextView) bindings[4], (ImageView) bindings[5], (LinearLayout) bindings[6], (ImageView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (LinearLayout) bindings[11], (LinearLayout) bindings[12], (LinearLayout) bindings[13], (TextView) bindings[14], (TextView) bindings[15], (LinearLayout) bindings[16], (TextView) bindings[17], (TextView) bindings[18], (LinearLayout) bindings[19], (TextView) bindings[20], (TextView) bindings[21], (LinearLayout) bindings[22], (TextView) bindings[23], (TextView) bindings[24], (LinearLayout) bindings[25], (TextView) bindings[26], (TextView) bindings[27], (LinearLayout) bindings[28], (TextView) bindings[29], (TextView) bindings[30], (LinearLayout) bindings[31], (TextView) bindings[32], (TextView) bindings[33], (LinearLayout) bindings[34], (TextView) bindings[35], (TextView) bindings[36], (TextView) bindings[37], (LinearLayout) bindings[38], (RecyclerView) bindings[39], (LinearLayout) bindings[40], (TextView) bindings[41]);
    this.rootView = (LinearLayout) bindings[0];
    // Removes the inflation tag from the root before setRootTag stores this binding there.
    this.rootView.setTag(null);
    setRootTag(root);
    // Leaves hasPendingBindings true until the first executeBindings runs.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, since nothing here is a variable.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }
}
