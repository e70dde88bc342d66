/*
 * Binds UnlockVideoDlg's background image field and connects its close and share views to
 * onClickClose and onClickShare. It keeps the clicked views so that unbind can detach their
 * listeners and clear every reference.
 */
package cn.obvalia.talk.module.cartoon.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.obvalia.talk.AppResources;

public class UnlockVideoDlg_ViewBinding<T extends UnlockVideoDlg> implements Unbinder {
  protected T target;

  private View viewImgClose;

  private View viewTextShare;

  /**
   * Each lookup is required, so a layout missing img_bg, img_close or text_share fails here.
   */
  @UiThread
  public UnlockVideoDlg_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imgBg = Utils.findRequiredViewAsType(source, AppResources.Id.img_bg, "field 'imgBg'", ImageView.class);
    view = Utils.findRequiredView(source, AppResources.Id.img_close, "method 'onClickClose'");
    viewImgClose = view;
    // The debouncing listener drops repeat clicks that follow too closely, so the close action
    // cannot fire twice in a burst.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClickClose();
          }
        });
    view = Utils.findRequiredView(source, AppResources.Id.text_share, "method 'onClickShare'");
    viewTextShare = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClickShare();
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBg = null;

    viewImgClose.setOnClickListener(null);
    viewImgClose = null;
    viewTextShare.setOnClickListener(null);
    viewTextShare = null;

    this.target = null;
  }
}
