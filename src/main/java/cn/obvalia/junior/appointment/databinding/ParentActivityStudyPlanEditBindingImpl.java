/*
 * Finds the study plan editor's 47 id'd views plus the root LinearLayout in one pass over the
 * inflated tree and hands them, cast to their types, to the parent constructor. viewIdMap pairs
 * each R.id with a slot in the bindings array; mapBindings fills slot 0 with the tagged root and
 * each slot named in the map with the view carrying that id. After construction the class keeps
 * only dirtyFlags. invalidateAll sets it and schedules a rebind, executeBindings clears it and
 * hasPendingBindings reads it, all under the object's lock, with no view updates.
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

public class ParentActivityStudyPlanEditBindingImpl extends ParentActivityStudyPlanEditBinding {
  @Nullable
  private static final SparseIntArray viewIdMap;
  /**
   * Starts with every bit set; the constructor's invalidateAll replaces it with 1.
   */
  private long dirtyFlags = -1L;

  static {
    // Slots run from 1 to 47 in the parent's parameter order; slot 0 is kept for the root, which
    // has no entry here.
    viewIdMap = new SparseIntArray();
    // For example, R.id.back_image maps to 1, so bindings[1] is cast to ImageView in the
    // constructor and ends up in backImage.
    viewIdMap.put(R.id.back_image, 1);
    viewIdMap.put(R.id.banner_content_layout, 2);
    viewIdMap.put(R.id.banner_content_text, 3);
    viewIdMap.put(R.id.banner_close_image, 4);
    viewIdMap.put(R.id.empty_root_layout, 5);
    viewIdMap.put(R.id.empty_back_image, 6);
    viewIdMap.put(R.id.empty_layout, 7);
    viewIdMap.put(R.id.vSelectTeacher, 8);
    viewIdMap.put(R.id.root_layout, 9);
    viewIdMap.put(R.id.parent_avatar_image, 10);
    viewIdMap.put(R.id.teacher_name_text, 11);
    viewIdMap.put(R.id.teacher_title_text, 12);
    viewIdMap.put(R.id.tvChangeTeacher, 13);
    viewIdMap.put(R.id.edit_text, 14);
    viewIdMap.put(R.id.start_time_des_text, 15);
    viewIdMap.put(R.id.v_mon, 16);
    viewIdMap.put(R.id.mon_en_text, 17);
    viewIdMap.put(R.id.mon_zh_text, 18);
    viewIdMap.put(R.id.v_tue, 19);
    viewIdMap.put(R.id.tue_en_text, 20);
    viewIdMap.put(R.id.tue_zh_text, 21);
    viewIdMap.put(R.id.v_wed, 22);
    viewIdMap.put(R.id.wed_en_text, 23);
    viewIdMap.put(R.id.wed_zh_text, 24);
    viewIdMap.put(R.id.v_thu, 25);
    viewIdMap.put(R.id.thu_en_text, 26);
    viewIdMap.put(R.id.thu_zh_text, 27);
    viewIdMap.put(R.id.v_fri, 28);
    viewIdMap.put(R.id.fri_en_text, 29);
    viewIdMap.put(R.id.fri_zh_text, 30);
    viewIdMap.put(R.id.v_sat, 31);
    viewIdMap.put(R.id.sat_en_text, 32);
    viewIdMap.put(R.id.sat_zh_text, 33);
    viewIdMap.put(R.id.v_sun, 34);
    viewIdMap.put(R.id.sun_en_text, 35);
    viewIdMap.put(R.id.sun_zh_text, 36);
    viewIdMap.put(R.id.teacher_time_layout, 37);
    viewIdMap.put(R.id.start_time_text, 38);
    viewIdMap.put(R.id.recycler_view, 39);
    viewIdMap.put(R.id.no_teacher_time_layout, 40);
    viewIdMap.put(R.id.no_teacher_time_notes_text, 41);
    viewIdMap.put(R.id.select_layout, 42);
    viewIdMap.put(R.id.vSchedule, 43);
    viewIdMap.put(R.id.schedule_count_view, 44);
    viewIdMap.put(R.id.schedule_count_text, 45);
    viewIdMap.put(R.id.show_text, 46);
    viewIdMap.put(R.id.show_image, 47);
  }

  @NonNull
  private final LinearLayout rootView;

  public ParentActivityStudyPlanEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size, 48, is the root slot plus the 47 mapped ids, and it must grow with the map.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 48, null, viewIdMap));
  }

  private ParentActivityStudyPlanEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the view type at that slot. A map entry moved to another slot without
    // moving its cast throws ClassCastException or fills the wrong field.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (LinearLayout) bindings[2], (TextView) bindings[3], (ImageView) bindings[4], (LinearLayout) bindings[5], (ImageView) bindings[6], (LinearLayout) bindings[7], (LinearLayout) bindings[8], (LinearLayout) bindings[9], (ImageView) bindings[10], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[15], (LinearLayout) bindings[16], (TextView) bindings[17], (TextView) bindings[18], (LinearLayout) bindings[19], (TextView) bindings[20], (TextView) bindings[21], (LinearLayout) bindings[22], (TextView) bindings[23], (TextView) bindings[24], (LinearLayout) bindings[25], (TextView) bindings[26], (TextView) bindings[27], (LinearLayout) bindings[28], (TextView) bindings[29], (TextView) bindings[30], (LinearLayout) bindings[31], (TextView) bindings[32], (TextView) bindings[33], (LinearLayout) bindings[34], (TextView) bindings[35], (TextView) bindings[36], (LinearLayout) bindings[37], (TextView) bindings[38], (RecyclerView) bindings[39], (LinearLayout) bindings[40], (TextView) bindings[41], (LinearLayout) bindings[42], (View) bindings[43], (View) bindings[44], (TextView) bindings[45], (TextView) bindings[46], (ImageView) bindings[47]);
    this.rootView = (LinearLayout) bindings[0];
    // Clears the inflation tag on the root before setRootTag stores this binding there.
    this.rootView.setTag(null);
    setRootTag(root);
    // Marks the binding dirty, so hasPendingBindings stays true until the first executeBindings.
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
    // Returns false for every id, since no variables exist to accept.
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
