/*
 * Wraps MediaPlayer so start, pause and seek calls made before asynchronous preparation finishes
 * are queued instead of reaching the player early. The public calls only set bits in
 * pendingActions and post a message, and a main-looper Handler applies those bits once the
 * preparing flag is clear. prepareFromUri sets the flag, installs internal prepared and error
 * listeners on the superclass and calls prepareAsync. The prepared callback clears the flag and
 * reposts, which flushes the queue before the caller's listener is told.
 */
package com.obvalia.utils.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvalia.utils.LogEx;

public class XCMediaPlayer extends MediaPlayer {

    /**
     * Returns false without touching the preparing state if the data source cannot be set. The
     * internal listeners are registered before prepareAsync, so the prepared callback cannot be
     * missed.
     */
    public boolean prepareFromUri(Context context, Uri uri) {
        try {
            dataUri = uri;
            setDataSource(context.getApplicationContext(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (preparingListener != null) {
            preparingListener.onPreparing(this);
        }
        preparing = true;
        registerListeners();
        prepareAsyncSafely();
        return true;
    }

    public boolean isPreparing() {
        return preparing;
    }

    /**
     * A pause cancels a still-pending start instead of queuing itself: start() then pause() before
     * preparation turns pendingActions from 0x01 to 0, so nothing runs.
     */
    @Override
    public void pause() {
        if ((pendingActions & ACTION_START) == 0) {
            pendingActions |= ACTION_PAUSE;
        } else {
            pendingActions &= ~ACTION_START;
        }
        notifyHandler();
    }

    @Override
    public void release() {
        preparing = false;
        // Clearing the bits means a message already in the handler queue finds nothing to apply.
        pendingActions = 0;
        preparedListener = null;
        errorListener = null;
        long startTime = System.currentTimeMillis();
        super.release();
        LogEx.d("cost time: " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void reset() {
        preparing = false;
        pendingActions = 0;
        long startTime = System.currentTimeMillis();
        super.reset();
        LogEx.d("cost time: " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void seekTo(int msec) {
        // Only the latest position is kept: seekTo(1000) then seekTo(5000) before preparation
        // seeks once, to 5000.
        seekPosition = msec;
        pendingActions |= ACTION_SEEK;
        notifyHandler();
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        // Stored rather than passed to the superclass, which keeps the internal wrapper from
        // registerListeners; onError forwards to this field.
        this.errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void start() {
        pendingActions |= ACTION_START;
        pendingActions &= ~ACTION_PAUSE;
        notifyHandler();
    }

    private void doPause() {
        long startTime = System.currentTimeMillis();
        super.pause();
        LogEx.d("cost time: " + (System.currentTimeMillis() - startTime));
    }

    private void doSeekTo() {
        long startTime = System.currentTimeMillis();
        super.seekTo(seekPosition);
        LogEx.d("seekto ms: " + seekPosition + ", cost time: " + (System.currentTimeMillis() - startTime));
    }

    private void doStart() {
        long startTime = System.currentTimeMillis();
        super.start();
        LogEx.d("cost time: " + (System.currentTimeMillis() - startTime));
    }

    private void notifyHandler() {
        handler.sendEmptyMessage(0);
    }

    private void onPrepared(MediaPlayer mp) {
        LogEx.d("onPrepared");
        preparing = false;
        notifyHandler();
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        LogEx.d("what: " + what + ", extra: " + extra);
        if (errorListener != null) {
            return errorListener.onError(mp, what, extra);
        }
        return false;
    }

    private void registerListeners() {
        XCMediaPlayer me = this;
        // Registered through super because this class overrides both setters so that they only
        // store the caller's listeners.
        super.setOnPreparedListener(mp -> me.onPrepared(mp));
        super.setOnErrorListener((mp, what, extra) -> me.onError(mp, what, extra));
    }

    private void prepareAsyncSafely() {
        LogEx.d("prepareAsync start");
        try {
            prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(XCMediaPlayer.this, -1, -1);
            }
        }
    }

    private static final int ACTION_PAUSE = 0x02;
    private static final int ACTION_SEEK = 0x04;
    private static final int ACTION_START = 0x01;

    private int seekPosition;

    private MediaPlayer.OnPreparedListener preparedListener;

    private MediaPlayer.OnErrorListener errorListener;

    private volatile int pendingActions;

    private volatile boolean preparing;

    private Uri dataUri;

    private OnPreparingListener preparingListener;

    // Runs the queued seek/start/pause actions on the main thread once preparation has finished
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive during preparation are ignored; onPrepared posts another one
            // that finds the bits still set.
            if (!preparing) {
                if ((pendingActions & ACTION_SEEK) != 0) {
                    pendingActions &= ~ACTION_SEEK;
                    XCMediaPlayer.super.seekTo(seekPosition);
                    doSeekTo();
                }

                // Start and pause are never both set, since each one clears or cancels the other.
                if ((pendingActions & ACTION_START) != 0) {
                    pendingActions &= ~ACTION_START;
                    doStart();
                }

                if ((pendingActions & ACTION_PAUSE) != 0) {
                    pendingActions &= ~ACTION_PAUSE;
                    doPause();
                }
            }
        }
    };

}
