package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_talked_student_list (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). The constructor takes the views in the order its Impl hands them on; of
 * them, only the root, which the Impl reads, is kept.
 */
public abstract class ActivityTalkedStudentListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout rootLayout;

  protected ActivityTalkedStudentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View view1,
      android.widget.EditText view2,
      android.widget.ImageView view3,
      com.obvalia.talk.baseui.widgets.NavigationBarNew view4,
      cn.cydevex.ui.widget.queryview.QueryListView2 view5,
      android.widget.RelativeLayout view6,
      android.widget.RelativeLayout view7) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = view7;
  }
}
