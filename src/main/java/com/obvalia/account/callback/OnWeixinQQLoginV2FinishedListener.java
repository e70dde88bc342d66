/*
 * Two-outcome login callback: onLoginFinished carries registration, phone and profile flags, and
 * onLoginFailed carries an error code and message.
 */
package com.obvalia.account.callback;

public interface OnWeixinQQLoginV2FinishedListener {
  void onLoginFinished(boolean reg, String phoneNum, boolean duplicated, boolean profileHasEdited);

  void onLoginFailed(int errorCode, String msg);
}
