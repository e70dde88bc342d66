package cn.obvalia.servicer.taskcenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.utils.widgets.CornerImageView;

/**
 * The binding of servicer_profile_item_task_center_content (a row of the teacher's task center),
 * in the data-binding generator's form, with the views the screen reads.
 */
public abstract class ServicerProfileItemTaskCenterContentBinding extends ViewDataBinding {
  @NonNull
  public final CornerImageView ivCover;

  @NonNull
  public final TextView tvRecordGo;

  protected ServicerProfileItemTaskCenterContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CornerImageView ivCover, TextView tvRecordGo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.tvRecordGo = tvRecordGo;
  }
}
