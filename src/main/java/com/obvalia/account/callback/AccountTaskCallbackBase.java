/*
 * Callback that receives a task's success flag and a message.
 */
package com.obvalia.account.callback;

public interface AccountTaskCallbackBase {
  void onResult(boolean result, String msg);
}
