/*
 * Builds the large appointment card binding: an id table assigns slots 1 to 17, mapBindings fills
 * an 18-slot array from the inflated view, and the private constructor casts each slot into the
 * parent's fields. With no variables, the only state is a dirty flag that construction sets and a
 * rebind clears; executeBindings never writes to a view.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.home.R;

/**
 * The binding of layout v (written: the data-binding compiler makes it, and the tree lacks it).
 * Index 0 is the root; each view with an id follows in the order of the fields.
 */
public class ViewAppointmentBigCardMathBindingImpl extends ViewAppointmentBigCardMathBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Slot numbers follow the parent's field order, so adding a view means adding an entry here, a
    // cast below, and a field and parameter in the parent, all at the same position.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.cancelTv, 1);
    sViewsWithIds.put(R.id.courseAppointmentTv, 2);
    sViewsWithIds.put(R.id.icTeacherAppointment, 3);
    sViewsWithIds.put(R.id.joinBtnAdviceTv, 4);
    sViewsWithIds.put(R.id.joinLayout, 5);
    sViewsWithIds.put(R.id.joinTip, 6);
    sViewsWithIds.put(R.id.learningPlanBg, 7);
    sViewsWithIds.put(R.id.learningPlanDesTv, 8);
    sViewsWithIds.put(R.id.learningPlanIconIv, 9);
    sViewsWithIds.put(R.id.learningPlanTv, 10);
    sViewsWithIds.put(R.id.noLearningPlanIdentifyIv, 11);
    sViewsWithIds.put(R.id.shadowAp, 12);
    sViewsWithIds.put(R.id.tvCountDowns, 13);
    sViewsWithIds.put(R.id.tvIntroduce, 14);
    sViewsWithIds.put(R.id.tvPreview, 15);
    sViewsWithIds.put(R.id.tvTeacherAppointment, 16);
    sViewsWithIds.put(R.id.tvTeacherName, 17);
  }

  public ViewAppointmentBigCardMathBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 is the 17 ids plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private ViewAppointmentBigCardMathBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0, the root, is not passed on as a field; the card's root view is reachable only
    // through the binding's getRoot.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.FrameLayout) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (com.obvalia.utils.dialog.widget.BYCornerImageView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.FrameLayout) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Setting the flag under the lock keeps hasPendingBindings and executeBindings, which also
    // synchronize on this, from seeing a half-written long.
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * No variable ids exist, so every id is refused with false.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
