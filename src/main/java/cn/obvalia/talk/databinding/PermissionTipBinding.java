package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Binding of activity_permission_tip (the camera and microphone permission tip): the nav bar and the
 * confirm button, as PermissionTipActivity reads them.
 */
public abstract class PermissionTipBinding extends ViewDataBinding {

  @NonNull
  public final NavigationBarNew navBar;

  @NonNull
  public final Button btnConfirm;

  protected PermissionTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBarNew navBar, Button btnConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.btnConfirm = btnConfirm;
  }
}
