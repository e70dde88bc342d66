/*
 * Callback for a code request outcome, carrying validity seconds, voiceContent and originalCode.
 */
package com.obvalia.account.callback;

public interface OnVerifyCode2GetListener {

  void onVerifyCodeReceived(boolean result, String msg, boolean effective, long validSeconds,
      String voiceContent, boolean effectiveAgain, String originalCode);
}
