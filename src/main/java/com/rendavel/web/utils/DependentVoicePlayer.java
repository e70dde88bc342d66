/*
 * Plays one voice URL at a time through a backend created per play call, replays it a set number
 * of times, and reports status changes to at most one listener. Each play opens a new generation
 * in a VoicePlaybackSession and attaches the backend. Backend callbacks capture that generation
 * and backend, and each handler first checks isCurrentPlayer, so callbacks from an older playback
 * do nothing. Status lives in a VoiceStatusDispatcher, which setStatus and releaseResources feed.
 * Teardown goes through releaseResources, which closes the session and then dispatches kIdle.
 */
package com.rendavel.web.utils;

import android.content.Context;

import com.rendavel.web.callback.OnStatusChangedListener;
import com.rendavel.web.model.VoicePlayerStatus;
import com.obvalia.utils.LogEx;

import java.util.concurrent.CopyOnWriteArrayList;

public class DependentVoicePlayer {
    /**
     * Number of plays allowed before a completion closes the session, set from retryTimes by play.
     * A value of 0 or less means the first completion closes it.
     */
    private int maxRetries;
    private int retryCount;
    /**
     * Copy-on-write, so a dispatch can iterate while setStatusListener swaps the listener.
     */
    private final CopyOnWriteArrayList listeners;
    private final VoicePlaybackSession<DependentVoiceBackend, Context> session;
    private final VoiceStatusDispatcher dispatcher;
    private final DependentVoiceBackend.Factory backendFactory;

    public DependentVoicePlayer() {
        this(XcDependentVoiceBackend::new);
    }

    DependentVoicePlayer(DependentVoiceBackend.Factory backendFactory) {
        listeners = new CopyOnWriteArrayList();
        this.backendFactory = backendFactory;
        // On close the session releases the backend; the two extra release hooks do nothing here.
        this.session = new VoicePlaybackSession<>(
                new VoicePlaybackSession.PlayerReleaser<DependentVoiceBackend>() {
                    public void release(DependentVoiceBackend player) {
                        player.release();
                    }
                },
                new VoicePlaybackSession.ReleaseAction() {
                    public void release() {
                    }
                },
                new VoicePlaybackSession.ReleaseAction() {
                    public void release() {
                    }
                }
        );
        // The per-listener callback skips null entries. Failures in a dispatch or in a listener
        // are only logged.
        this.dispatcher = new VoiceStatusDispatcher<>(
                null,
                (OnStatusChangedListener listener, VoicePlayerStatus status) -> {
                    if (listener != null) {
                        listener.onPlayerStatusChanged(status);
                    }
                },
                status -> {
                },
                new VoiceStatusDispatcher.FailureSink() {
                    @Override
                    public void onEventFailed() {
                        LogEx.warn("DependentVoicePlayer status dispatch failed");
                    }

                    @Override
                    public void onListenerFailed() {
                        LogEx.warn("DependentVoicePlayer status listener callback failed");
                    }
                }
        );
    }

    /**
     * Keeps the first exception as primary and attaches the second as suppressed. With no first,
     * the second is returned as is.
     */
    private static RuntimeException mergeErrors(RuntimeException first, RuntimeException second) {
        if (first == null) {
            return second;
        } else {
            first.addSuppressed(second);
            return first;
        }
    }

    /**
     * Returns the original error so callers can write throw closeOnError(...). Teardown runs only
     * while the backend still belongs to the current session, and a failure while closing rides
     * along as a suppressed exception.
     */
    private RuntimeException closeOnError(long generation, DependentVoiceBackend player, RuntimeException error) {
        if (!session.isCurrentPlayer(generation, player)) {
            return error;
        } else {
            dispatcher.markBusy();

            try {
                this.releaseResources(true, true);
            } catch (RuntimeException closeError) {
                error.addSuppressed(closeError);
            }

            return error;
        }
    }

    /**
     * Runs from backend callbacks, where there is no caller to throw to, so the error is logged
     * instead of rethrown.
     */
    private void reportCallbackError(long generation, DependentVoiceBackend player, RuntimeException error) {
        dispatcher.markBusy();

        try {
            this.closeIfCurrent(generation, player);
        } catch (RuntimeException closeError) {
            error.addSuppressed(closeError);
        }

        LogEx.warn("DependentVoicePlayer callback operation failed");
    }

    /**
     * Close failures are logged and swallowed here because this runs from completion and error
     * callbacks.
     */
    private void closeIfCurrent(long generation, DependentVoiceBackend player) {
        if (session.isCurrentPlayer(generation, player)) {
            try {
                this.releaseResources(true, true);
            } catch (RuntimeException closeError) {
                LogEx.warn("DependentVoicePlayer terminal close failed");
            }
        }

    }

    /**
     * Both steps always run. The session is closed first, which bumps its generation so any later
     * callback for it fails the isCurrentPlayer check; then kIdle is dispatched. If both steps
     * fail, the close error is thrown with the dispatch error suppressed.
     */
    private void releaseResources(boolean releasePlayer, boolean notifyListeners) {
        RuntimeException error = null;

        try {
            session.close();
        } catch (RuntimeException closeError) {
            error = closeError;
        }

        try {
            dispatcher.dispatch(VoicePlayerStatus.kIdle, listeners, releasePlayer, notifyListeners);
        } catch (RuntimeException dispatchError) {
            error = mergeErrors(error, dispatchError);
        }

        if (error != null) {
            throw error;
        }
    }

    /**
     * Moves to kPlaying only from kPreparing, so a pause that landed before preparation finished
     * is not overwritten.
     */
    private void onPrepared(long generation, DependentVoiceBackend xcMediaPlayer) {
        if (session.isCurrentPlayer(generation, xcMediaPlayer)) {
            if (this.getStatus() == VoicePlayerStatus.kPreparing) {
                this.setStatus(VoicePlayerStatus.kPlaying);
            }
        }
    }

    private void onError(long generation, DependentVoiceBackend xcMediaPlayer) {
        if (session.isCurrentPlayer(generation, xcMediaPlayer)) {
            dispatcher.markBusy();
            this.closeIfCurrent(generation, xcMediaPlayer);
        }
    }

    private void onCompletion(long generation, DependentVoiceBackend xcMediaPlayer) {
        if (session.isCurrentPlayer(generation, xcMediaPlayer)) {
            // Example with retryTimes 3: the first completion makes retryCount 1 and restarts, the
            // second makes it 2 and restarts, and the third reaches 3 and closes. The clip
            // therefore plays three times in total.
            if (this.maxRetries <= 0 || ++this.retryCount >= this.maxRetries) {
                dispatcher.markPending();
                this.closeIfCurrent(generation, xcMediaPlayer);
                return;
            }

            // A failed restart tears down this session but does not propagate, since this runs
            // inside a backend callback.
            try {
                xcMediaPlayer.restart();
            } catch (RuntimeException error) {
                this.reportCallbackError(generation, xcMediaPlayer, error);
            }

        }
    }

    private void setStatus(VoicePlayerStatus status) {
        dispatcher.dispatch(status, listeners, false, false);
    }

    public void stop() {
        this.releaseResources(false, true);
    }

    public boolean isPlaying() {
        return getStatus() == VoicePlayerStatus.kPlaying;
    }

    public boolean isPaused() {
        return getStatus() == VoicePlayerStatus.kPause;
    }

    /**
     * Player and generation are read in two separate locked calls, so isCurrentPlayer confirms
     * they still belong to the same open session before the backend is touched.
     */
    public void pause() {
        DependentVoiceBackend xcMediaPlayer = session.getPlayer();
        long generation = session.getGeneration();
        if (xcMediaPlayer != null) {
            if (session.isCurrentPlayer(generation, xcMediaPlayer)) {
                try {
                    xcMediaPlayer.pause();
                    // Checked again because the backend call can trigger a callback that closes
                    // the session.
                    if (session.isCurrentPlayer(generation, xcMediaPlayer)) {
                        this.setStatus(VoicePlayerStatus.kPause);
                    }
                } catch (RuntimeException error) {
                    throw this.closeOnError(generation, xcMediaPlayer, error);
                }
            }
        }
    }

    /**
     * A retryTimes of -1 turns on backend looping; a positive value caps how many times the clip
     * plays (see onCompletion).
     */
    public void play(Context context, String initialUrl, int retryTimes) {
        String url = VoicePlayer.normalizeUrl(initialUrl);
        boolean hasPreviousSession = session.isActive();
        // session.open throws IllegalStateException while a session is active, so the old session
        // is closed first.
        if (hasPreviousSession) {
            this.releaseResources(false, false);
        }

        DependentVoiceBackend xcMediaPlayer = backendFactory.create();
        long generation = session.open(context, url);
        session.attachPlayer(generation, xcMediaPlayer);
        this.maxRetries = retryTimes;
        this.retryCount = 0;

        try {
            xcMediaPlayer.setDataSource(context, url);
            // Each lambda captures this generation and backend, so a late callback from a replaced
            // backend is ignored.
            DependentVoicePlayer self = this;
            xcMediaPlayer.setOnPreparedListener(() -> {
                self.onPreparedCallback(generation, xcMediaPlayer);
            });
            xcMediaPlayer.setOnCompletionListener(() -> {
                self.onCompletionCallback(generation, xcMediaPlayer);
            });
            xcMediaPlayer.setOnErrorListener(() -> {
                self.onErrorCallback(generation, xcMediaPlayer);
            });
            boolean looping = false;
            if (retryTimes == -1) {
                looping = true;
            }
            xcMediaPlayer.setLooping(looping);
            xcMediaPlayer.start();
            // start may already have run an error callback that closed the session, so kPreparing
            // is set only if this backend is still current.
            if (session.isCurrentPlayer(generation, xcMediaPlayer)) {
                this.setStatus(VoicePlayerStatus.kPreparing);
            }
        } catch (RuntimeException error) {
            // Any setup failure closes this session and rethrows the original exception to the
            // caller.
            throw this.closeOnError(generation, xcMediaPlayer, error);
        }
    }

    /**
     * Replaces any earlier listener; null leaves none registered.
     */
    public void setStatusListener(OnStatusChangedListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Mirrors pause: it calls start on the existing backend, then sets kPlaying only if the
     * session survived the call.
     */
    public void resume() {
        DependentVoiceBackend xcMediaPlayer = session.getPlayer();
        long generation = session.getGeneration();
        if (xcMediaPlayer != null) {
            if (session.isCurrentPlayer(generation, xcMediaPlayer)) {
                try {
                    xcMediaPlayer.start();
                    if (session.isCurrentPlayer(generation, xcMediaPlayer)) {
                        this.setStatus(VoicePlayerStatus.kPlaying);
                    }
                } catch (RuntimeException error) {
                    throw this.closeOnError(generation, xcMediaPlayer, error);
                }
            }
        }
    }

    public VoicePlayerStatus getStatus() {
        return (VoicePlayerStatus) dispatcher.getStatus();
    }

    private void onPreparedCallback(long generation, DependentVoiceBackend player) {
        onPrepared(generation, player);
    }

    private void onCompletionCallback(long generation, DependentVoiceBackend player) {
        onCompletion(generation, player);
    }

    private void onErrorCallback(long generation, DependentVoiceBackend player) {
        onError(generation, player);
    }
}
