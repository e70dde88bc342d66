/*
 * Extends the math user-view manager so it also receives the bridge actions of
 * MathClassFunctionExtRegister. Attaching a bridge registers the handlers and installs this
 * manager in the shared register; detaching clears it. Each activity-based action runs only while
 * options and its activity are present, and otherwise does nothing.
 */
package cn.obvalia.talk.module.classroom.classroom.extension;

import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import cn.obvalia.talk.module.classroom.bridge.largegroup.MathUserViewManager;
import cn.obvalia.talk.module.classroom.dialog.MathCouponDialog;
import cn.obvalia.talk.module.classroom.widgets.ClassRoomLargeGroupUserView;

import com.obvalia.utils.AndroidPlatformUtil;

public class MathClassUserViewExtManager extends MathUserViewManager implements MathClassFunctionExtCallBack {

  private MathCouponDialog couponDialog;

  public MathClassUserViewExtManager(MathUserViewManager.Options ops, IWebBridge bridge) {
    super(ops, bridge);
  }

  @Override
  public void attachBridge(IWebBridge bridge) {
    super.attachBridge(bridge);
    // Both calls act on the shared singleton, so the manager attached most recently receives every
    // action.
    MathClassFunctionExtRegister.getInstance().registerBridge(bridge);
    MathClassFunctionExtRegister.getInstance().setCallBack(this);
  }

  @Override
  public void detachBridge() {
    super.detachBridge();
    MathClassFunctionExtRegister.getInstance().release();
    if (couponDialog != null) {
      // With the reference dropped, the next openMathCouponDialog builds a new dialog.
      couponDialog = null;
    }
  }

  @Override
  public void checkUpdateVersion() {
    if (options != null && options.activity != null) {
      MathClassCheckUpdateVersionManager.getInstance().checkVersion(options.activity);
    }
  }

  @Override
  public void goToUpdateApp() {
    if (options != null && options.activity != null) {
      // Opens the market entry for this app's own package name.
      AndroidPlatformUtil.openMarketForApp(options.activity, options.activity.getPackageName());
    }
  }

  //震动设备
  @Override
  public void shakeDevice() {
    if (options != null && options.activity != null) {
      cn.cydevex.util.AndroidPlatformUtil.vibrate2(200, options.activity);
    }
  }

  //震动用户view
  @Override
  public void shakeUserView(long uid) {
    // -1 is the register's missing-uid marker. An unknown uid finds no view and is ignored.
    if (-1 != uid) {
      ClassRoomLargeGroupUserView userView = getUserView(uid);
      if (userView != null) {
        userView.shakeUserView();
      }
    }
  }

  //打开优惠券
  @Override
  public void openMathCouponDialog(Callback callback) {
    if (options != null && options.activity != null) {
      // Created once and reused for later requests until detachBridge drops it.
      if (couponDialog == null) {
        couponDialog = new MathCouponDialog(options.activity);
      }
      couponDialog.show();
    }
  }
}
