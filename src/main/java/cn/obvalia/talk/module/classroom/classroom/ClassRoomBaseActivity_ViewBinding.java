/*
 * Binds ClassRoomBaseActivity's web view and root container from the layout, and clears both
 * references on unbind. Subclass bindings extend it and clear their own fields before calling its
 * unbind.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.web.RendaVelWebView;

public class ClassRoomBaseActivity_ViewBinding<T extends ClassRoomBaseActivity> implements Unbinder {
  protected T target;

  /**
   * Both views are required, so a layout without webview or rootView fails at bind time.
   */
  @UiThread
  public ClassRoomBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, AppResources.Id.webview, "field 'mWebView'", RendaVelWebView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, AppResources.Id.rootView, "field 'mRootView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mRootView = null;

    this.target = null;
  }
}
