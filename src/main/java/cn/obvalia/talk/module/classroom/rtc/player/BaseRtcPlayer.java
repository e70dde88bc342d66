/*
 * Shared base for RTC players that keeps the callbacks, a start position and an integer state.
 * Subclasses drive it by calling setState and notifyPlayComplete from their player events. playAt
 * records the position, clears the released flag and calls the subclass's initPlayer. Entering
 * state 2 starts a main-thread loop that polls getDuration once a second and reports changes, and
 * release stops that loop and drops the callbacks, context and handler.
 */
package cn.obvalia.talk.module.classroom.rtc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.CallSuper;

import cn.obvalia.talk.module.classroom.rtc.RTCPlayer;

public abstract class BaseRtcPlayer implements RTCPlayer {

  protected View renderView;
  protected Context context;
  private boolean released;
  private int state = -1;
  private long startPosition;
  private RTCPlayer.PlayCompleteCallback playCompleteCallback;
  private RTCPlayer.OnProgressChangedCallback progressCallback;
  private RTCPlayer.OnStateChangedCallback stateCallback;
  private long lastProgress;
  private OnProgressChangedListener progressListener = new OnProgressChangedListener();
  private Handler handler;

  private Handler getHandler() {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    return handler;
  }

  public BaseRtcPlayer(Context context) {
    this.context = context;
    released = false;
  }

  @Override
  public void setPlayCompleteCallback(RTCPlayer.PlayCompleteCallback callback) {
    this.playCompleteCallback = callback;
  }

  @Override
  public void setProgressCallback(RTCPlayer.OnProgressChangedCallback callback) {
    this.progressCallback = callback;
  }

  @Override
  public void setStateCallback(RTCPlayer.OnStateChangedCallback callback) {
    this.stateCallback = callback;
  }

  @Override
  public int open(String path, int offsetMs) {
    return -1;
  }

  @Override
  public final void playAt(long index, boolean enableAudio, int flags) {
    startPosition = index;
    released = false;
    initPlayer(enableAudio);
  }

  public final long getStartPosition() {
    return startPosition;
  }

  @CallSuper
  @Override
  public void release() {
    // This runs before handler is nulled below; if it is already null, getHandler creates one just
    // to clear it.
    getHandler().removeCallbacksAndMessages(null);
    playCompleteCallback = null;
    progressCallback = null;
    stateCallback = null;
    state = -1;
    context = null;
    handler = null;
    this.released = true;
  }

  public boolean isReleased() {
    return released;
  }

  void notifyPlayComplete(boolean success) {
    if (playCompleteCallback != null) {
      if (success) {
        playCompleteCallback.onPlayComplete();
      } else {
        playCompleteCallback.onPlayError(startPosition, "error");
      }
    }
  }

  void setState(int state) {
    // Once released, state changes are dropped and no callback fires until playAt clears the flag.
    if (released) {
      return;
    }
    this.state = state;

    if (stateCallback != null) {
      stateCallback.onStateChanged(getStartPosition(), this.state);
    }
    // state 2 is playing: start polling the progress every second
    if (state == 2) {
      // Clearing first keeps repeated state-2 calls from starting several polling loops, though it
      // also drops any other queued message.
      getHandler().removeCallbacksAndMessages(null);
      getHandler().postDelayed(progressListener, 1000);
    }
  }

  public abstract void initPlayer(boolean enableAudio);

  private class OnProgressChangedListener implements Runnable {

    @Override
    public void run() {
      long progress = getDuration();
      // Only changed values are reported: the same position of 3000 read twice produces one
      // callback.
      if (lastProgress != progress) {
        lastProgress = progress;
        if (progressCallback != null) {
          progressCallback.onProgressChanged(getStartPosition(), lastProgress);
        }
      }
      // release nulls handler, which ends the polling loop here.
      if (handler != null) {
        handler.postDelayed(this, 1000);
      }
    }
  }

}
