/*
 * Holds view references of the abnormal-reason layout for its binding subclass. The constructor
 * receives every bound view, passes the binding component, root and observed field count to
 * ViewDataBinding, and keeps only divider and rootLayout as public fields.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.GridViewInScrollView;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public abstract class ActivityAbnormalReasonBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Parameters follow the order in which the subclass casts its bindings array; all but divider
   * and rootLayout are accepted and not stored.
   */
  protected ActivityAbnormalReasonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoShadowButton bnConfirm, RelativeLayout content, View divider, EditText etReason,
      GridViewInScrollView gvPhotos, ImageView imvAvatar, NavigationBar navBar,
      RelativeLayout rootLayout, TextView tvName, TextView tvPrompt, TextView tvQuestion,
      TextView tvTime, RelativeLayout vgTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.rootLayout = rootLayout;
  }
}
