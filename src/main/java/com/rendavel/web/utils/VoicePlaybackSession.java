/*
 * Holds the state of one playback at a time: whether it is open, its source, URL, player and
 * status. A generation counter changes on every open and close. Callers keep the number returned
 * by open and pass it to attachPlayer, isCurrentSession, isCurrentPlayer and runIfCurrent, which
 * act only while that session is still the open one. Closing releases the player and runs both
 * release hooks outside the lock.
 */
package com.rendavel.web.utils;

import com.rendavel.web.model.VoicePlayerStatus;

final class VoicePlaybackSession<P, C> {
    private final PlayerReleaser<P> playerReleaser;
    private final ReleaseAction onRelease;
    private final ReleaseAction onClose;
    private boolean active;
    private long generation;
    private C source;
    private String url;
    private P player;
    private VoicePlayerStatus status;

    VoicePlaybackSession(
            PlayerReleaser<P> playerReleaser,
            ReleaseAction onRelease,
            ReleaseAction onClose) {
        this.playerReleaser = playerReleaser;
        this.onRelease = onRelease;
        this.onClose = onClose;
    }

    /**
     * Example: open returns 1, close moves the generation to 2, and the next open returns 3, so
     * anything still holding 1 or 2 is no longer current.
     */
    synchronized long open(C source, String url) {
        if (active) {
            throw new IllegalStateException("Voice playback session is already active");
        }
        long operation = ++generation;
        active = true;
        this.source = source;
        this.url = url;
        player = null;
        status = null;
        return operation;
    }

    synchronized void attachPlayer(long operation, P player) {
        if (!isCurrent(operation)) {
            throw new IllegalStateException("Cannot attach player to a closed voice session");
        }
        this.player = player;
    }

    /**
     * State is cleared under the lock. Then the player, onRelease and onClose are each tried even
     * if an earlier one threw, and the first failure is thrown with later ones suppressed. Closing
     * a session that is not open does nothing.
     */
    void close() {
        P playerToRelease;
        RuntimeException failure = null;
        synchronized (this) {
            if (!active) {
                return;
            }
            active = false;
            generation++;
            playerToRelease = player;
            player = null;
            source = null;
            url = null;
            status = null;
        }

        if (playerToRelease != null) {
            try {
                playerReleaser.release(playerToRelease);
            } catch (RuntimeException e) {
                failure = e;
            }
        }
        try {
            onRelease.release();
        } catch (RuntimeException e) {
            failure = merge(failure, e);
        }
        try {
            onClose.release();
        } catch (RuntimeException e) {
            failure = merge(failure, e);
        }
        if (failure != null) {
            throw failure;
        }
    }

    synchronized boolean isActive() {
        return active;
    }

    synchronized long getGeneration() {
        return generation;
    }

    synchronized boolean isCurrentSession(long operation) {
        return isCurrent(operation);
    }

    /**
     * Compares by reference, so a different player object in the same session does not match.
     */
    synchronized boolean isCurrentPlayer(long operation, P player) {
        return isCurrent(operation) && this.player == player;
    }

    /**
     * A failure in the action closes the session before the exception is rethrown, with any
     * cleanup failure suppressed on it.
     */
    void runIfCurrent(long operation, GuardedAction action) {
        if (!isCurrentSession(operation)) {
            return;
        }
        try {
            action.run();
        } catch (RuntimeException e) {
            try {
                close();
            } catch (RuntimeException cleanupFailure) {
                e.addSuppressed(cleanupFailure);
            }
            throw e;
        }
    }

    synchronized C getSource() {
        return source;
    }

    /**
     * Ignored when no session is open, as is setStatus, so a closed session stays cleared.
     */
    synchronized void updateSource(C source) {
        if (active) {
            this.source = source;
        }
    }

    synchronized String getUrl() {
        return url;
    }

    synchronized P getPlayer() {
        return player;
    }

    synchronized VoicePlayerStatus getStatus() {
        return status;
    }

    synchronized void setStatus(VoicePlayerStatus status) {
        if (active) {
            this.status = status;
        }
    }

    private boolean isCurrent(long operation) {
        return active && generation == operation;
    }

    private static RuntimeException merge(RuntimeException first, RuntimeException later) {
        if (first == null) {
            return later;
        }
        first.addSuppressed(later);
        return first;
    }

    interface ReleaseAction {
        void release();
    }

    interface GuardedAction {
        void run();
    }

    interface PlayerReleaser<P> {
        void release(P player);
    }
}
