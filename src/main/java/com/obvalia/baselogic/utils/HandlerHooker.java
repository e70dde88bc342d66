package com.obvalia.baselogic.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerHooker {

  public interface ErrorCallback {
    void onError(Throwable throwable);
  }

  /**
   * Runs the callback if set, and the wrapped handler when the callback does not handle the
   * message, and turns any Throwable into an error report. It always returns true, so the message
   * counts as handled even after a failure.
   */
  private static final class HandlerCallback implements Handler.Callback {

    private Handler wrappedHandler;
    private Handler.Callback callback;
    private ErrorCallback errorCallback;

    @Override
    public boolean handleMessage(Message msg) {
      try {
        if (callback != null && callback.handleMessage(msg)) {
          return true;
        }
        if (wrappedHandler != null) {
          wrappedHandler.handleMessage(msg);
        }
      } catch (Throwable throwable) {
        throwable.printStackTrace();
        if (errorCallback != null) {
          errorCallback.onError(throwable);
        }
      }
      return true;
    }
  }
}
