/*
 * Binds a screen layout with a navigation bar, a header group holding avatar, flag and name texts,
 * a banner group with a close image, a ListView, a text input with a send button, and two tip
 * layouts. The static table gives nineteen view ids slots 1 through 19, and mapBindings fills a
 * 20-slot array with the root ConstraintLayout in slot 0. The private constructor casts every
 * slot, including two Group views and two plain Views, and passes them in the base constructor's
 * order. It then clears the root's tag and registers this binding on it. With no variables or
 * observed fields, the dirty flag only records whether a rebind is pending.
 */
package com.obvalia.base.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.base.appointment.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public class ViewOtherScheduleTableFragmentBindingImpl extends ViewOtherScheduleTableFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts, so mapBindings receives null for them.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cl_nav_bar, 1);
    sViewsWithIds.put(R.id.relativeHead, 2);
    sViewsWithIds.put(R.id.img_avatar, 3);
    sViewsWithIds.put(R.id.img_flag, 4);
    sViewsWithIds.put(R.id.text_teacher_name, 5);
    sViewsWithIds.put(R.id.text_title, 6);
    sViewsWithIds.put(R.id.text_change_teacher, 7);
    sViewsWithIds.put(R.id.constrainBannerContent, 8);
    sViewsWithIds.put(R.id.viewForbidden, 9);
    sViewsWithIds.put(R.id.tvBannerContent, 10);
    sViewsWithIds.put(R.id.ivBannerClose, 11);
    sViewsWithIds.put(R.id.viewDivider, 12);
    sViewsWithIds.put(R.id.list_schedule_opened_days, 13);
    sViewsWithIds.put(R.id.ll_teacher_no_open_tip, 14);
    sViewsWithIds.put(R.id.edit_ask_teacher_open, 15);
    sViewsWithIds.put(R.id.btn_send_ask_message, 16);
    sViewsWithIds.put(R.id.text_refund, 17);
    sViewsWithIds.put(R.id.ll_no_schedule_available_single_class, 18);
    sViewsWithIds.put(R.id.text_no_schedule_available, 19);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public ViewOtherScheduleTableFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 20 is the root in slot 0 plus the nineteen mapped ids. Adding a view id means changing both
    // this count and the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  private ViewOtherScheduleTableFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the base constructor's parameter order, not slot order. The NoShadowButton
    // comes first from slot 16, and the NavigationBarNew second from slot 1.
    super(bindingComponent, root, 0
        , (NoShadowButton) bindings[16]
        , (NavigationBarNew) bindings[1]
        , (Group) bindings[8]
        , (EditText) bindings[15]
        , (ImageView) bindings[3]
        , (ImageView) bindings[4]
        , (ImageView) bindings[11]
        , (ListView) bindings[13]
        , (LinearLayout) bindings[18]
        , (LinearLayout) bindings[14]
        , (Group) bindings[2]
        , (TextView) bindings[7]
        , (TextView) bindings[19]
        , (TextView) bindings[17]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[10]
        , (View) bindings[12]
        , (View) bindings[9]
        );
    // Slot 0 is the layout's root, which is kept in a private field rather than passed upward.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the dirty flag to 1 and requests a rebind, so hasPendingBindings is true until
    // executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every variable id is reported as set and nothing is stored, because no bindings read
    // variables.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed upward is 0, so no observed field can report a change here.
    return false;
  }

  @Override
  protected void executeBindings() {
    // There are no bound expressions, so a rebind only resets the flag to 0, which makes
    // hasPendingBindings false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
