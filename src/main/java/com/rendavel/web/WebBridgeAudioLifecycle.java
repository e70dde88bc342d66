/*
 * Keeps at most one audio player per source key in a map supplied by the caller. It closes players
 * when they are replaced or removed, or when everything is torn down. Each map access synchronizes
 * on the map itself, while closing runs outside that lock. RuntimeExceptions from closing or
 * cleanup are caught and reported to the FailureSink by category, so one failing step does not
 * stop the rest.
 */
package com.rendavel.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WebBridgeAudioLifecycle<P> {
    private final Map<String, P> players;
    private final PlayerCloser<P> playerCloser;
    private final FailureSink failureSink;

    WebBridgeAudioLifecycle(
            Map<String, P> players,
            PlayerCloser<P> playerCloser,
            FailureSink failureSink) {
        this.players = players;
        this.playerCloser = playerCloser;
        this.failureSink = failureSink;
    }

    /**
     * The map is drained first. The actions then run in the order callbackCleanup,
     * callbackCleanup3, callbackCleanup2, which is not parameter order, and only then are the
     * drained players closed.
     */
    void closeAll(
            CloseAction callbackCleanup,
            CloseAction callbackCleanup2,
            CloseAction callbackCleanup3) {
        List<P> drainedPlayers = drainPlayers();

        runCloseAction("callback", callbackCleanup);
        runCloseAction("manager", callbackCleanup3);
        runCloseAction("global", callbackCleanup2);

        for (P player : drainedPlayers) {
            closePlayer(player);
        }
    }

    /**
     * A null callback creates nothing and returns null. Otherwise the new player replaces the one
     * under source, and the old one is closed unless it is the same instance.
     */
    P replacePlayer(Object callback, String source, PlayerFactory<P> factory) {
        if (callback == null) {
            return null;
        }

        P nextPlayer = factory.create();
        P previousPlayer;
        synchronized (players) {
            previousPlayer = players.put(source, nextPlayer);
        }
        if (previousPlayer != null && previousPlayer != nextPlayer) {
            closePlayer(previousPlayer);
        }

        return nextPlayer;
    }

    /**
     * Drops the entry without closing it, and only when source still maps to this exact instance,
     * so a stale player cannot evict a newer one.
     */
    void removeIfSame(String source, P player) {
        synchronized (players) {
            if (players.get(source) == player) {
                players.remove(source);
            }
        }
    }

    void removePlayer(String source) {
        P player;
        synchronized (players) {
            player = players.remove(source);
        }
        if (player != null) {
            closePlayer(player);
        }
    }

    /**
     * Like removeIfSame, but also closes the removed player, outside the lock.
     */
    void closeIfSame(String source, P player) {
        P closable = null;
        synchronized (players) {
            if (players.get(source) == player) {
                closable = players.remove(source);
            }
        }
        if (closable != null) {
            closePlayer(closable);
        }
    }

    private List<P> drainPlayers() {
        synchronized (players) {
            // Identity set, so a player stored under two keys is closed only once.
            Set<P> playerSet = Collections.newSetFromMap(new IdentityHashMap<P, Boolean>());
            playerSet.addAll(players.values());
            players.clear();
            return new ArrayList<P>(playerSet);
        }
    }

    private void runCloseAction(String label, CloseAction action) {
        try {
            // A null action is skipped without reporting anything.
            if (action != null) {
                action.close();
            }
        } catch (RuntimeException error) {
            reportFailure(label);
        }
    }

    private void closePlayer(P player) {
        try {
            playerCloser.close(player);
        } catch (RuntimeException error) {
            reportFailure("dependent");
        }
    }

    private void reportFailure(String category) {
        try {
            failureSink.onFailure(category);
        } catch (RuntimeException ignored) {
            // Failures of the sink itself are ignored.
        }
    }

    interface PlayerFactory<P> {
        P create();
    }

    interface PlayerCloser<P> {
        void close(P player);
    }

    interface CloseAction {
        void close();
    }

    interface FailureSink {
        void onFailure(String category);
    }
}
