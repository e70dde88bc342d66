/*
 * Serves the web page's dialog requests, registered as callback on both the AlertDialogRegister
 * and the WebBridgeRegister from Options. Alerts go to Options.callback.onAlert, messages become
 * toasts, and loading requests show or hide a progress HUD on the activity. A panel-title request
 * opens a bottom input popup, and the text submitted there goes back to the page through
 * notifyInputText. destroy unhooks both registers and drops the activity, callback, listener and
 * popup, so UI calls must not follow it.
 */
package cn.obvalia.talk.module.classroom.bridge.largegroup;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import cn.cydevex.ui.widget.XCProgressHUD;
import com.rendavel.web.IWebBridge;
import com.rendavel.classroom.base.bridge.AlertDialogRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.PanelCallback;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.classroom.base.bridge.callback.AlertDialogCallback;
import com.rendavel.classroom.newroom.widgets.InputTextPopupWindow;

import com.obvalia.utils.toast.ToastUtil;

/**
 * 提示、Alert、Toast dialog
 */

public class CommonDialogManager implements AlertDialogCallback, PanelCallback {

  /**
   * Created eagerly; null after releaseDialogRegister, and bindBridge then skips it.
   */
  private AlertDialogRegister dialogRegister = AlertDialogRegister.create();

  private Options options;

  private AlertDialogCallback dialogCallback;

  /**
   * Receives the values passed to showStarDialog; cleared by destroy.
   */
  private CommonDialogManagerListener listener;

  /**
   * Created on the first panel-title request and reused afterwards.
   */
  private InputTextPopupWindow inputPopup;

  public CommonDialogManager(Options options, IWebBridge bridge) {
    this.options = options;
    bindBridge(bridge);
  }

  public void bindBridge(IWebBridge bridge) {
    if (dialogRegister != null) {
      dialogRegister.registerBridge(bridge);
      dialogRegister.setDialogCallback(this);
    }

    // Panel callbacks need a WebBridgeRegister in Options. Without one, only the dialog register
    // is bound.
    if (getBridgeRegister() != null) {
      getBridgeRegister().setPanelCallback(this);
    }
  }

  @CallSuper
  public void destroy() {
    // The panel is unhooked first, while options still holds the register. clearReferences later
    // nulls options, after which getBridgeRegister returns null.
    if (getBridgeRegister() != null) {
      getBridgeRegister().setPanelCallback(null);
    }
    releaseDialogRegister();
    clearReferences();
  }

  public void setListener(CommonDialogManagerListener listener) {
    this.listener = listener;
  }

  /**
   * 将数值转发给 listener
   * @param tickCount 数值
   */
  public void showStarDialog(int tickCount) {
    if (listener != null) {
      listener.onProgress(tickCount);
    }
  }

  //------------------------------------< 以下是客户端内部Dialog方法的实现 >----------------------------

  /**
   * 显示 AlertDialog 弹框, 交给 Callback 处理
   * @param alertDialogInfo dialog 实体类
   */
  @Override
  public void showAlertDialog(AlertDialogInfo alertDialogInfo) {
    // The alert is dropped silently when there is no activity or callback, for example after
    // destroy.
    if (options != null && options.activity != null &&
        options.callback != null) {
      options.callback.onAlert(alertDialogInfo);
    }
  }

  @Override
  public void onAlertDialogButton(int index) {
  }

  /** The page's alert register: a dialog shown for an alert reports its chosen button here. */
  public AlertDialogRegister getDialogRegister() {
    return dialogRegister;
  }

  /**
   * 显示Toast
   *
   * @param message 内容
   */
  @Override
  public void showAlertText(final String message) {
    // An empty or null message shows nothing.
    if (!TextUtils.isEmpty(message)) {
      ToastUtil.show(message);
    }
  }

  // 显示 Loading
  @Override
  public void showLoadingText(String loadingText) {
    // The text argument is not shown. A HUD appears only if none is already up, so repeated calls
    // still show a single HUD.
    if (options != null && options.activity != null &&
        !XCProgressHUD.isShowing(options.activity)) {
      XCProgressHUD.show(options.activity);
    }
  }


  // 隐藏 Loading
  @Override
  public void hideLoading() {
    if (options != null && options.activity != null && XCProgressHUD.isShowing(options.activity)) {
      XCProgressHUD.dismiss(options.activity);
    }
  }

  public void releaseDialogRegister() {
    if (dialogRegister != null) {
      dialogRegister.clearCallbacks();
      dialogRegister = null;
    }
  }

  public static final class Options {

    private Callback callback;

    private Activity activity;

    private WebBridgeRegister bridgeRegister;

    private Options() {
    }

    public static final class Builder {

      private Callback callback;

      private Activity activity;

      private WebBridgeRegister bridgeRegister;

      public Options build() {
        Options options = new Options();
        options.activity = this.activity;
        options.callback = this.callback;
        options.bridgeRegister = this.bridgeRegister;
        return options;
      }

      public Builder setActivity(Activity activity) {
        this.activity = activity;
        return this;
      }

      public Builder setCallback(Callback callback) {
        this.callback = callback;
        return this;
      }

      public Builder setBridgeRegister(WebBridgeRegister bridgeRegister) {
        this.bridgeRegister = bridgeRegister;
        return this;
      }
    }

  }

  public interface Callback {

    /**
     * 处理 AlertDialog 信息
     * @param alertDialogInfo
     */
    void onAlert(AlertDialogInfo alertDialogInfo);

  }

  private void clearReferences() {
    // Runs before options is nulled because hideLoading needs options.activity.
    hideLoading();
    if (dialogCallback != null) {
      dialogCallback.hideLoading();
      dialogCallback = null;
    }

    if (options != null) {
      options.callback = null;
      options.activity = null;
      options = null;
    }
    listener = null;
    // The popup is dismissed before its reference is dropped, so it is not left on screen.
    if (inputPopup != null) {
      inputPopup.dismiss();
    }
    inputPopup = null;
  }

  /**
   * 获取 WebBridgeRegister 对象
   * @return
   */
  private WebBridgeRegister getBridgeRegister() {
    if (options == null || options.bridgeRegister == null) {
      return null;
    }
    return options.bridgeRegister;
  }

  /**
   * 用户输入回调
   * @param inputMsg 输入的信息
   */
  private void sendText(String inputMsg) {
    // Empty input and a missing bridge register are both ignored.
    if (!TextUtils.isEmpty(inputMsg) && getBridgeRegister() != null ) {
      getBridgeRegister().notifyInputText(inputMsg);
    }
  }

  /**
   * 显示文档键盘弹框
   * @param tips 文档提示
   */
  private void showInputPopup(String tips) {
    // The popup is created once, and the hint is updated with the latest tips on every call.
    // It needs options.activity, so calling it after destroy throws.
    if (inputPopup == null) {
      inputPopup = new InputTextPopupWindow(options.activity);
      inputPopup.setActionListener(new InputTextPopupWindow.OnActionListener() {
        @Override
        public void onTextSubmitted(String s) {
          CommonDialogManager.this.sendText(s);
        }
      });
    }
    inputPopup.setHint(tips);
    inputPopup.showAtBottom();
  }

  /**
   * 展示文档键盘方法回调
   * @param tips 文档提示
   */
  @Override
  public void setPanelTitle(String tips) {
    showInputPopup(tips);
  }

  /**
   * 打开画板回调
   * @param userId 用户ID
   */
  @Override
  public void refreshPanel() {
  }

  /**
   * 关闭画板回调
   */
  @Override
  public void closePanel(long userId) {

  }

  /**
   * 获取用户ID
   * @return 用户id
   */
  @Override
  public long getPanelId() {
    return 0;
  }

  public interface CommonDialogManagerListener {

    void onProgress(int value);

  }
}
