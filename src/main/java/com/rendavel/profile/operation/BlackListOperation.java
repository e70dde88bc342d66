/*
 * Adds a member to the account's block list or removes one, through two HTTP endpoints; adding
 * first asks for confirmation in a dialog. Both paths show a progress HUD before the request and
 * hand the caller's listener straight to the task, so that listener handles the result and
 * whatever follows the HUD.
 */
package com.rendavel.profile.operation;

import android.app.Activity;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.profile.R;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.dialog.SDAlertDlg;

/**
 * 黑名单操作
 */
public class BlackListOperation {

  /**
   * 把指定用户加入黑名单，该操作需要得到用户的确认
   */
  public static void confirmAddToBlackList(final Activity activity, final MemberInfo info,  String remark, final HttpTask.Listener listener){

    // The dialog text depends on info.isCate(2); addToBlackList runs only when the user confirms,
    // and a cancel leaves the listener uncalled.
    SDAlertDlg.createAndShow(activity.getString(R.string.o), activity.getString(info.isCate(2) ? R.string.r : R.string.p), activity, (confirm) -> {
      if (confirm) {
        addToBlackList(activity, info, remark, listener);
      }
    });
  }

  private static void addToBlackList(Activity activity, MemberInfo info, String remark, HttpTask.Listener listener) {
    XCProgressHUD.showTransparent(activity, true);

    // The member is sent as "bid", the same parameter removeFromBlackList uses, alongside the
    // free-text remark.
    new HttpTaskBuilder("/account/black/add")
        .putParam("bid", info.getId())
        .putParam("remark", remark)
        .setListener(listener)
        .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
        .build();
  }

  public static void removeFromBlackList(Activity activity, long id, HttpTask.Listener listener) {

    XCProgressHUD.show(activity);
    new HttpTaskBuilder("/account/black/del")
        .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
        .setListener(listener)
        .putParam("bid", id)
        .build();
  }

}
