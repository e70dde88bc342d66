/*
 * Shared base for both players that keeps the state code, URL, player info, context and listeners,
 * and turns each state change into a listener call plus a main-thread polling loop. init stores
 * the application context and info, calls setState(0) and then the subclass initPlayer. release
 * calls releasePlayer, ignoring anything it throws, then clears the handler and every reference.
 * While the state is 2, a runnable reads getCurrentPosition once a second and reports changed
 * values.
 */
package com.obvalia.player.onlineclass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

abstract class BasePlayer implements MediaPlayer {
    // 0 initialised, 1 preparing, 2 playing, 3 paused, 4 stopped or completed
    int state;
    String url;
    MediaPlayerInfo playerInfo;
    /**
     * Polls run on the main looper; release sets this to null and the next setState creates a new
     * one.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressChangedListener progressTask = new OnProgressChangedListener();
    /**
     * Last reported position, starting at 0 and never reset, so an unchanged reading is not
     * reported again, including a first reading of 0.
     */
    private int lastPosition;
    private OnPositionChangedListener positionListener;
    private OnStateChangedListener stateListener;
    android.media.MediaPlayer.OnCompletionListener completionListener;
    Context context;

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlayerInfo(MediaPlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    @Override
    public MediaPlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    abstract void initPlayer();

    @Override
    public final void init(Context context, MediaPlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        this.context = context.getApplicationContext();
        // On a fresh instance the state is already 0, so this returns early and the state listener
        // is not called.
        setState(0);
        initPlayer();
    }

    public long getPlayerId() {
        return playerInfo == null ? 0 : playerInfo.playerId;
    }

    public boolean isVideo() {
        return playerInfo != null && playerInfo.video;
    }

    public void logState(String msg) {
        Param param = new Param();
        param.add("msg", msg);
        param.add("playerId", getPlayerId());
        param.add("state", state);
        param.add("url", url);
        TKLog.logParams("player", param);
    }

    @CallSuper
    @Override
    public final void release() {
        try {
            releasePlayer();
        } catch (Throwable e) {
            // errors from releasing the underlying player are ignored
        }
        if (handler != null) {
            // Removes any queued poll so the runnable stops firing after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        playerInfo = null;
        progressTask = null;
        context = null;
        stateListener = null;
        positionListener = null;
        completionListener = null;
    }

    abstract void releasePlayer();

    void setState(int state) {
        // Setting the current state again changes nothing: there is no listener call and the poll
        // queue is left as it is.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            // Cleared first so that at most one poll chain is queued when the new state is 2.
            handler.removeCallbacksAndMessages(null);
        }
        // progress is only polled while playing
        if (this.state == 2) {
            handler.post(progressTask);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        if (stateListener != null) {
            // The listener runs on the caller's thread, not through the handler.
            stateListener.onStateChanged(getPlayerId(), this.state);
        }
    }

    private class OnProgressChangedListener implements Runnable {

        @Override
        public void run() {
            // The loop ends when any of these checks fails, and only a later change to state 2
            // restarts it. For example, readings of 0, 0 and 1500 give one callback, for 1500.
            if (state == 2 && handler != null && positionListener != null) {
                handler.removeCallbacksAndMessages(null);
                int position = getCurrentPosition();
                if (lastPosition != position) {
                    lastPosition = position;
                    Log.e("播放进度", getPlayerId() + "当前播放进度是：" + lastPosition + ", 当前状态：" + state);
                    positionListener.onPositionChanged(getPlayerId(), lastPosition);
                }
                handler.postDelayed(this, 1000);
            }
        }
    }
}
