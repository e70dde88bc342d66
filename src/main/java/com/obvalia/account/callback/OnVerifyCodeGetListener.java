/*
 * Callback for a code request outcome, carrying flags, validity seconds, message and originalCode.
 */
package com.obvalia.account.callback;

public interface OnVerifyCodeGetListener {
  void onVerifyCodeGot(boolean result, boolean effective,
      long validSeconds, String msg, boolean effectiveAgain, String originalCode);
}
