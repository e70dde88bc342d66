/*
 * Shows the large-group exit dialog from an alert description, or sends index -1 through the
 * bridge when the description cannot produce a two-choice dialog. A null activity ends the call
 * with no dialog and no bridge message.
 */
package cn.obvalia.talk.module.classroom.helper;

import android.app.Activity;

import cn.obvalia.talk.module.classroom.bridge.largegroup.LargeGroupFunctionBridgeRegister;
import cn.obvalia.talk.module.classroom.dialog.ClassRoomMathExitDialog;
import com.rendavel.classroom.base.model.AlertDialogInfo;

public class LargeGroupDialogHelper {

  public static void showExitDialog(
      LargeGroupFunctionBridgeRegister bridgeRegister,
      Activity activity,
      AlertDialogInfo info,
      ClassRoomMathExitDialog.IMathExitDialogClickListener listener) {
    if (null == activity) {
      return;
    }
    if (null == info) {
      bridgeRegister.sendIndexChanged(-1);
      return;
    }

    String[] buttons = info.buttons;
    if (null == buttons) {
      bridgeRegister.sendIndexChanged(-1);
      return;
    }

    // A single button is treated like a missing description. With three or more buttons the dialog
    // is still shown, but both button labels stay empty.
    if (1 == buttons.length) {
      bridgeRegister.sendIndexChanged(-1);
      return;
    }

    String left = "";
    String right = "";
    if (2 == buttons.length) {
      left = buttons[0];
      right = buttons[1];
    }

    // The constructor receives the second button label before the first one.
    ClassRoomMathExitDialog mDateChooseDialog = new ClassRoomMathExitDialog(
        info.content,
        right,
        left,
        activity,
        info.backDismiss,
        listener);
    mDateChooseDialog.show();
  }

}
