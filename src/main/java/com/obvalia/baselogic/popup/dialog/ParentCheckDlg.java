/*
 * Shows a parent-verification dialog through an IParentCheck held in a static field shared across
 * all instances. Each showDialog call first logs an analytics event. It then uses the configured
 * check, or a new LongPressCheck when none has been set. The listener is passed to the check
 * unchanged.
 */
package com.obvalia.baselogic.popup.dialog;

import android.app.Activity;

import com.obvalia.baselogic.popup.dialog.parentcheck.IParentCheck;
import com.obvalia.baselogic.popup.dialog.parentcheck.LongPressCheck;
import com.obvalia.data.UMAnalyticsHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class ParentCheckDlg {
  public interface OnParentCheckDialogDismiss {
    void onDismiss(@ParentCheckDialogStatus int status);
  }

  @Retention(RetentionPolicy.SOURCE)
  @Target({ElementType.PARAMETER})
  public @interface ParentCheckDialogStatus {}

  /**
   * Shared by every ParentCheckDlg; set once through setParentCheck and read on each showDialog
   * call.
   */
  private static IParentCheck parentCheck;

  public static void setParentCheck(IParentCheck parentCheck) {
    ParentCheckDlg.parentCheck = parentCheck;
  }

  public ParentCheckDlg() {
  }

  public void showDialog(Activity activity, boolean fromMiniClass, OnParentCheckDialogDismiss listener) {
    UMAnalyticsHelper.onEvent(activity, "Book_Mini_Class", "家长验证弹出");
    // Copied into a local so the null check and the call below use the same value, even if
    // setParentCheck runs in between.
    IParentCheck check = parentCheck;
    if (check == null) {
      // no check configured: fall back to the long-press check
      new LongPressCheck().showDlg(activity, fromMiniClass, listener);
      return;
    }
    check.showDlg(activity, fromMiniClass, listener);
  }
}
