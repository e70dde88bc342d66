/*
 * Base type for a view binding that keeps three views of its layout as public final fields: the
 * root LinearLayout and two plain View references. The protected constructor receives the mapped
 * views from a subclass and passes the binding component, root and local field count to
 * ViewDataBinding.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DlgAutoMoreAppointmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;
  @NonNull
  public final View bottomView;
  @NonNull
  public final View contentView;

  protected DlgAutoMoreAppointmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, ImageView ivClose, RecyclerView rvAppointment,
      TextView tvDialogueButtonCancel, TextView tvDialogueButtonNormal, TextView tvRemindTip,
      TextView tvTitle, View viewButtom, View viewContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.bottomView = viewButtom;
    this.contentView = viewContent;
  }
}
