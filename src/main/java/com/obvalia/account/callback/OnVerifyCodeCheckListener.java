/*
 * Callback for a check outcome, with a validSMS flag, the smsGot string and an untyped extras map.
 */
package com.obvalia.account.callback;

import java.util.HashMap;

public interface OnVerifyCodeCheckListener {

  void onVerifyCodeChecked(boolean result, String msg,
      boolean validSMS, String smsGot, HashMap extraInfo);
}
