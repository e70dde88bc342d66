package com.rendavel.my.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.my.R;
import com.rendavel.my.widgets.JuniorMineCardView;
import com.rendavel.my.widgets.SystemMessageView;

/**
 * The binding of fragment_my_new (the data-binding generator's part that the tree lacks): the
 * views found by id, no variables, nothing to bind.
 */
public class FragmentMyNewBindingImpl extends FragmentMyNewBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ad_container, 1);
    sViewsWithIds.put(R.id.system_message_view, 2);
    sViewsWithIds.put(R.id.v_status_bar, 3);
    sViewsWithIds.put(R.id.v_top_bar, 4);
    sViewsWithIds.put(R.id.vg_info_card, 5);
    sViewsWithIds.put(R.id.vg_star, 6);
    sViewsWithIds.put(R.id.vg_extra, 7);
    sViewsWithIds.put(R.id.v_extra_divider, 8);
    sViewsWithIds.put(R.id.vg_learning_report, 9);
    sViewsWithIds.put(R.id.vg_more, 10);
    sViewsWithIds.put(R.id.iv_avatar, 11);
    sViewsWithIds.put(R.id.iv_message, 12);
    sViewsWithIds.put(R.id.iv_setting, 13);
    sViewsWithIds.put(R.id.iv_report_icon, 14);
    sViewsWithIds.put(R.id.v_message_dot, 15);
    sViewsWithIds.put(R.id.tv_name, 16);
    sViewsWithIds.put(R.id.tv_id, 17);
    sViewsWithIds.put(R.id.tv_coin, 18);
    sViewsWithIds.put(R.id.tv_level, 19);
    sViewsWithIds.put(R.id.tv_learn_days, 20);
    sViewsWithIds.put(R.id.tv_achievement_count, 21);
    sViewsWithIds.put(R.id.tv_report_title, 22);
    sViewsWithIds.put(R.id.tv_report_describe, 23);
    sViewsWithIds.put(R.id.scroll_view, 24);
  }

  private long mDirtyFlags = -1L;

  public FragmentMyNewBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }

  private FragmentMyNewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (JuniorMineCardView) bindings[1]
        , (SystemMessageView) bindings[2]
        , (View) bindings[3]
        , (View) bindings[4]
        , (View) bindings[5]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[7]
        , (View) bindings[8]
        , (LinearLayout) bindings[9]
        , (LinearLayout) bindings[10]
        , (ImageView) bindings[11]
        , (ImageView) bindings[12]
        , (ImageView) bindings[13]
        , (ImageView) bindings[14]
        , (View) bindings[15]
        , (TextView) bindings[16]
        , (TextView) bindings[17]
        , (TextView) bindings[18]
        , (TextView) bindings[19]
        , (TextView) bindings[20]
        , (TextView) bindings[21]
        , (TextView) bindings[22]
        , (TextView) bindings[23]
        , (ScrollView) bindings[24]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
