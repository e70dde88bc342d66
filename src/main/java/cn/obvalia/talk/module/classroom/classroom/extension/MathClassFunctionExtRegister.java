/*
 * Exposes native classroom actions to web pages through a bridge. registerBridge binds five named
 * handlers. Each handler checks that the singleton holds a MathClassFunctionExtCallBack, forwards
 * the action to it, and answers the page's callback with success or a "callback invalid" error.
 * The receiver is shared state set by setCallBack and cleared by release, so a request that
 * arrives before setCallBack or after release fails. The coupon handler keeps the page callback
 * for a later invokePendingCallback instead of answering at once.
 */
package cn.obvalia.talk.module.classroom.classroom.extension;

import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;

import com.obvalia.log.Param;

public class MathClassFunctionExtRegister {

  /**
   * Receiver of forwarded actions; it is null until setCallBack runs and again after release.
   */
  private MathClassFunctionExtCallBack callBack;
  /**
   * Page callback saved by the most recent openMathCouponDialog request; each new request replaces
   * it.
   */
  private Callback pendingCallback;
  /**
   * Created eagerly, so every caller shares one receiver and one pending callback.
   */
  private static MathClassFunctionExtRegister instance = new MathClassFunctionExtRegister();

  public static MathClassFunctionExtRegister getInstance() {
    return instance;
  }

  /**
   * Needs a non-null param as well as both callbacks, so a request without arguments fails. The
   * registered lambdas ignore this boolean and return true themselves.
   */
  private boolean handleCheckUpdateVersion(Param param, Callback callback) {
    if (callBack != null && param != null && callback != null) {
      callBack.checkUpdateVersion();
      callback.succeed(null);
    } else if (callback != null) {
      callback.fail(new Error("mathClass", "callback invalid", -1));
    }
    return true;
  }

  private boolean handleGoToUpdateApp(Param param, Callback callback) {
    if (callBack != null && param != null && callback != null) {
      callBack.goToUpdateApp();
      callback.succeed(null);
    } else if (callback != null) {
      callback.fail(new Error("mathClass", "callback invalid", -1));
    }
    return true;
  }

  /**
   * Unlike the other handlers, this one ignores param and does not answer the callback here. The
   * callback is stored in pendingCallback and also passed on, so invokePendingCallback or the
   * receiver completes it.
   */
  private boolean handleOpenMathCouponDialog(Param param, Callback callback) {
    if (callBack != null && callback != null) {
      pendingCallback = callback;
      callBack.openMathCouponDialog(callback);
    } else if (callback != null) {
      callback.fail(new Error("mathClass", "callback invalid", -1));
    }

    return true;
  }

  /**
   * uid defaults to -1 when absent, and -1 gets the same error as a missing callback. For example,
   * {uid: 42} shakes the view of user 42.
   */
  private boolean handleShakeUserView(Param param, Callback callback) {
    if (param != null && callback != null && callBack != null) {
      long uid = param.getLong("uid", -1L);
      if (-1 != uid) {
        callBack.shakeUserView(uid);
        callback.succeed(null);
      } else {
        callback.fail(new Error("mathClass", "callback invalid", -1));
      }
    } else if (callback != null) {
      callback.fail(new Error("mathClass", "callback invalid", -1));
    }
    return true;
  }

  private boolean handleShakeDevice(Param param, Callback callback) {
    if (callBack != null && callback != null) {
      callBack.shakeDevice();
      callback.succeed(null);
    } else if (callback != null) {
      callback.fail(new Error("mathClass", "callback invalid", -1));
    }
    return true;
  }

  /**
   * Completes the stored coupon callback: true calls succeed, false calls fail with a null error.
   * With no stored request it does nothing.
   */
  public void invokePendingCallback(boolean success) {
    if (pendingCallback != null) {
      if (success) {
        pendingCallback.succeed(null);
      } else {
        pendingCallback.fail(null);
      }
    }
  }

  public void registerBridge(IWebBridge bridge) {
    if (bridge == null) {
      return;
    }

    bridge.registerHandler("mathClass", "checkUpdateVersion",
        (param, callback) -> {
          handleCheckUpdateVersion(param, callback);
          return true;
        });

    // Registered as "goToUpdateAPP" under the "core" namespace, while the other four handlers sit
    // under "mathClass"; pages must use exactly this pair.
    bridge.registerHandler("core", "goToUpdateAPP",
        (param, callback) -> {
          handleGoToUpdateApp(param, callback);
          return true;
        });

    bridge.registerHandler("mathClass", "openMathCouponDialog",
        (param, callback) -> {
          handleOpenMathCouponDialog(param, callback);
          return true;
        });

    bridge.registerHandler("mathClass", "shakeUserView",
        (param, callback) -> {
          handleShakeUserView(param, callback);
          return true;
        });

    bridge.registerHandler("mathClass", "shakeDevice",
        (param, callback) -> {
          handleShakeDevice(param, callback);
          return true;
        });
  }

  public void setCallBack(MathClassFunctionExtCallBack callBack) {
    this.callBack = callBack;
  }

  /**
   * Drops both references. The bridge handlers stay registered but answer with an error until
   * setCallBack runs again, and invokePendingCallback does nothing.
   */
  public void release() {
    this.callBack = null;
    pendingCallback = null;
  }
}
