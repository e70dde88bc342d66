/*
 * An abstract RTCPlayer base that keeps the start position, the three listener callbacks and the
 * current state, while subclasses do the actual playback in startPlayback. startAt records the
 * position, clears the released flag and then calls startPlayback. Subclasses report back through
 * setState and notifyPlayComplete. When setState receives 2, a self-rescheduling runnable starts
 * polling getCurrentPosition3 once per second. It reports to the progress callback only when that
 * value changes. release cancels polling and drops callbacks, context and view, and setState is
 * ignored afterwards until startAt runs again.
 */
package com.rendavel.rtc.rtc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rendavel.rtc.rtc.RTCPlayer;

/**
 * rtc 播放器
 */
public abstract class BaseRtcPlayer implements RTCPlayer {
    private long position;
    private RTCPlayer.PlayCompleteCallback completeCallback;
    private RTCPlayer.OnProgressChangedCallback progressCallback;
    private RTCPlayer.OnStateChangedCallback stateCallback;
    private Handler handler;
    protected Context context;
    private boolean released;
    /**
     * -1 is both the initial value and the value restored by release.
     */
    private int state = -1;
    /**
     * A single runnable instance, so clearing the handler's queue cancels every pending poll.
     */
    private OnProgressChangedListener progressListener = new OnProgressChangedListener();
    protected View view;
    /**
     * Starts at 0, so a first poll that reads 0 reports nothing; reads of 0, 0, 1500 produce one
     * callback, with 1500.
     */
    private long lastProgress;

    private class OnProgressChangedListener implements Runnable {
        @Override
        public void run() {
            long now = getCurrentPosition3();
            if (lastProgress != now) {
                lastProgress = now;
                if (progressCallback != null) {
                    progressCallback.onProgressChanged(getPosition(), lastProgress);
                }
            }

            if (handler != null) {
                // The loop stops by itself once release has set the handler to null.
                handler.postDelayed(this, 1000L);
            }
        }
    }

    public BaseRtcPlayer(Context context) {
        this.context = context;
        this.released = false;
    }

    /**
     * Created lazily on the main looper, so progress polling and callbacks run on the UI thread;
     * a state that arrives after release is ignored, and a new play builds a fresh handler.
     */
    private Handler ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public int getDuration(String filePath, int retry) {
        // Returns -1 whatever path or retry count is passed.
        return -1;
    }

    @Override
    public void setPlayCompleteCallback(RTCPlayer.PlayCompleteCallback callback) {
        completeCallback = callback;
    }

    @Override
    public void setStateChangedCallback(RTCPlayer.OnStateChangedCallback callback) {
        stateCallback = callback;
    }

    @Override
    public final void startAt(long position, boolean loop, int ms) {
        this.position = position;
        // Cleared before startPlayback so that setState calls the subclass makes during startup
        // are not dropped.
        this.released = false;
        startPlayback(loop);
    }

    @Override
    public void setProgressChangedCallback(RTCPlayer.OnProgressChangedCallback callback) {
        progressCallback = callback;
    }

    public abstract void startPlayback(boolean loop);

    public final long getPosition() {
        return position;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        if (handler != null) {
            // Passing null removes every pending poll and message, not just one runnable.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        completeCallback = null;
        progressCallback = null;
        stateCallback = null;
        state = -1;

        context = null;
        released = true;

        view = null;
    }

    protected void notifyPlayComplete(boolean success) {

        if (completeCallback != null) {
            if (success) {
                completeCallback.onComplete();
            } else {
                // On failure the start position is reported, with the literal reason "error".
                completeCallback.onFileComplete(position, "error");
            }
        }
    }

    protected void setState(int state) {
        if (released) {
            return;
        }
        this.state = state;
        if (this.stateCallback != null) {
            this.stateCallback.onStateChanged(getPosition(), this.state);
        }

        // state 2: playing, start polling the progress
        if (this.state == 2) {
            // Clearing before posting keeps a single poll chain even if state 2 is set repeatedly.
            ensureHandler().removeCallbacksAndMessages(null);
            ensureHandler().postDelayed(progressListener, 1000L);
        }
    }
}
