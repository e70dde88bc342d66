/*
 * Receiver interface for classroom actions arriving over the web bridge: update check, app update,
 * device and user-view shaking, and the coupon dialog.
 */
package cn.obvalia.talk.module.classroom.classroom.extension;

import com.rendavel.web.callback.Callback;

public interface MathClassFunctionExtCallBack {
  //检测升级
  void checkUpdateVersion();

  //升级
  void goToUpdateApp();

  void shakeDevice();

  void shakeUserView(long uid);

  void openMathCouponDialog(Callback callback);
}
