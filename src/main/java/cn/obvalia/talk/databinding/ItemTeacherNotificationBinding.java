package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_teacher_notification (one option button of the teacher notification dialog): the
 * button that TeacherNotificationButtonAdapter colours; the layout's variables are option and
 * presenter.
 */
public abstract class ItemTeacherNotificationBinding extends ViewDataBinding {

  @NonNull
  public final Button actionButton;

  protected ItemTeacherNotificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
  }
}
