/*
 * Exposes a "player" command set over a WebBridge so web code can create and drive media players
 * identified by a numeric playerId. register() installs handlers for create, play, pause, resume,
 * seek, stop, getState, getPosition and destroy, plus two subscription handlers that keep the web
 * callback for state and position events. Players live in one shared map keyed by playerId. Each
 * entry is either a MediaPlayer driven directly, or, when its info sets useSdkPlayer, a
 * placeholder whose commands are forwarded to the OnRtcPlayerCallback. create must succeed for an
 * id before other commands can find it, and release() releases every stored player and drops every
 * stored callback.
 */
package com.obvalia.player.onlineclass.register;

import android.content.Context;

import cn.cydevex.web.WebBridge;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.player.onlineclass.MediaPlayer;
import com.obvalia.player.onlineclass.MediaPlayerInfo;
import com.obvalia.player.onlineclass.PlayerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the state and position listener of every directly driven player, so events from all of
 * them funnel through the two subscription callbacks held here.
 */
public class MediaPlayerRegister implements MediaPlayer.OnStateChangedListener, MediaPlayer.OnPositionChangedListener{
    /**
     * Filled only by the create handler, emptied entry by entry by destroy, and cleared by
     * release(); every other command looks its player up here and fails with "Can't find player."
     * when the id is absent.
     */
    private Map<Long, MediaPlayer> players = new HashMap<>();
    /**
     * Set by the onStateChange handler and kept so that every later state event is answered
     * through it; a second subscription replaces the first, so only the latest web subscriber
     * receives events.
     */
    private WebBridge.Callback stateChangeCallback;
    /**
     * Set by the onPositionChange handler under the same rule as stateChangeCallback: one stored
     * subscriber, replaced on each new subscription.
     */
    private WebBridge.Callback positionChangeCallback;
    /**
     * Receives every command for players whose info has useSdkPlayer; while it is null those
     * commands fail with "Callback not set." and code -1 instead of reaching any player.
     */
    private OnRtcPlayerCallback rtcPlayerCallback;
    /**
     * Notified only when create builds a new directly driven player, after that player is
     * initialised, wired to this listener and stored in the map.
     */
    private OnMediaPlayerCreatedCallback mediaPlayerCreatedCallback;
    /**
     * Handed to PlayerFactory.create for each player built, on both the direct and the SDK path.
     */
    private boolean enabled;

    /**
     * Defaults to enabled, so factory-built players are created with true.
     */
    public MediaPlayerRegister() {
        this(true);
    }

    public MediaPlayerRegister(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The exception's message becomes the error text, falling back to the method label only when e
     * is null; the code is always -1, unlike the rtc-driven failures which carry the callback's
     * own code.
     */
    private void sendError(String method, Throwable e, WebBridge.Callback callback) {
        String message = e != null ? e.getMessage() : method;
        callback.onFailure(new WebBridge.Error("player", message, -1));
    }

    /**
     * Every handler still builds its "call ...(): " string before calling this, so the
     * concatenation runs even though nothing is written.
     */
    private void log(String text) {
        // Intentionally does nothing.
    }

    /**
     * Called by directly driven players only, because the create handler attaches this listener
     * only on the non-SDK path; with no subscriber the position is dropped without any record.
     */
    @Override
    public void onPositionChanged(long playerId, int position) {
        // Sends {playerId, position} so a single subscriber can tell apart events from several
        // players.
        if (positionChangeCallback != null) {
            Param p = new Param();
            p.put("playerId", playerId);
            p.put("position", position);
            positionChangeCallback.onSuccess(p);
        }
    }

    /**
     * Like onPositionChanged, this sees direct players only; it additionally writes a log event
     * whether or not anyone subscribed.
     */
    @Override
    public void onStateChanged(long playerId, int state) {
        if (stateChangeCallback != null) {
            Param p = new Param();
            p.put("playerId", playerId);
            p.put("state", state);
            stateChangeCallback.onSuccess(p);
        }

        // callbackValid records whether the event above was actually delivered, so a log entry
        // with false marks a state change the web side never saw.
        Param p = new Param();
        p.put("action", "onStateChanged");
        p.put("playerId", playerId);
        p.put("state", state);
        p.put("callbackValid", stateChangeCallback != null);
        TKLog.logEvent("player", p);
    }

    /**
     * For the forwarding commands, a return of 0 means success and any other value is passed to
     * the web side as the error code, e.g. a play returning 2 fails with code 2. getState is
     * passed through unchecked, and getPosition uses -1 to mean failure.
     */
    public interface OnRtcPlayerCallback {
        int create(MediaPlayerInfo info);
        int play(long playerId, String url, int position, boolean repeat);
        int pause(long playerId);
        int resume(long playerId);
        int stop(long playerId);
        int seek(long playerId, int position);
        int destroy(long playerId);
        int getState(long playerId);
        int getPosition(long playerId);
    }

    /**
     * Lets a host observe direct players as create builds them, for example to attach its own
     * views or listeners.
     */
    public interface OnMediaPlayerCreatedCallback {
        void onPlayerCreated(long playerId, MediaPlayer mediaPlayer);
    }

    /**
     * Rejects a null context or bridge up front. The context is captured by the create handler for
     * player.init, and every handler returns true from handle after answering through its
     * callback.
     */
    public void register(final Context context, WebBridge bridge) {
        if (context == null || bridge == null) {
            throw new IllegalArgumentException();
        }

        // Answers with {state}; the default -1 is what gets logged as the result when the player
        // is missing or no rtc callback is set.
        bridge.registerHandler("player", "getState", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                // Any exception while reading arguments or querying a player is turned into a
                // single failure by sendError, so the web side still gets an answer.
                try {
                    log("call getState(): " + arg);
                    int state = -1;
                    long playerId = arg.getLong("playerId");
                    MediaPlayer player = players.get(playerId);
                    if (player == null) {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", -1));
                    } else if (player.getPlayerInfo().useSdkPlayer) {
                        // The state value from the rtc callback is returned as success without any
                        // check, unlike getPosition which treats -1 as failure.
                        if (rtcPlayerCallback != null) {
                            state = rtcPlayerCallback.getState(playerId);
                            Param p = new Param();
                            p.put("state", state);
                            callback.onSuccess(p);
                        } else {
                            callback.onFailure(new WebBridge.Error("player", "Callback not set.", -1));
                        }
                    } else {
                        state = player.getState();
                        Param p = new Param();
                        p.put("state", state);
                        callback.onSuccess(p);
                    }

                    Param p = new Param();
                    p.put("action", "getState");
                    p.put("playerId", playerId);
                    p.put("result", state);
                    TKLog.logEvent("player", p);
                } catch (Throwable e) {
                    sendError("getState error", e, callback);
                }

                return true;
            }
        });

        // Subscribes rather than answers once: the callback is stored and reused for every later
        // state event, and arg is ignored.
        bridge.registerHandler("player", "onStateChange", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                log("call onStateChange(): " + arg);
                stateChangeCallback = callback;
                return true;
            }
        });

        // Same subscription scheme as onStateChange, for position events.
        bridge.registerHandler("player", "onPositionChange", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                log("call onPositionChange(): " + arg);
                positionChangeCallback = callback;
                return true;
            }
        });

        // Builds MediaPlayerInfo from the argument JSON. SDK-backed players are created in the rtc
        // layer first; directly driven ones are built, initialised and wired locally.
        bridge.registerHandler("player", "create", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                try {
                    log("call create(): " + arg);
                    MediaPlayerInfo info = MediaPlayerInfo.parse(arg.toJson());
                    int result = -1;
                    if (info.useSdkPlayer) {
                        if (rtcPlayerCallback != null) {
                            result = rtcPlayerCallback.create(info);
                            // Only when the rtc layer returns 0 is a placeholder stored; it gets
                            // setPlayerInfo but no init and no listeners, so later commands find
                            // it and see useSdkPlayer to route back to the rtc callback.
                            if (result == 0) {
                                callback.onSuccess(null);
                                // This path has no duplicate check, so a second SDK create for the
                                // same id that returns 0 replaces the stored placeholder.
                                MediaPlayer player = PlayerFactory.create(isEnabled());
                                player.setPlayerInfo(info);
                                players.put(info.playerId, player);
                            } else {
                                callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                            }
                        } else {
                            callback.onFailure(new WebBridge.Error("player", "Callback not set.", -1));
                        }
                    } else {
                        // A repeat create for an id already in the map keeps the existing player
                        // and still reports success with result 0; e.g. creating playerId 7 twice
                        // leaves the first player in place and initialises nothing new.
                        if (!players.containsKey(info.playerId)) {
                            MediaPlayer player = PlayerFactory.create(isEnabled());
                            // init runs before the listeners are attached and before the player is
                            // stored, so an exception from init leaves the map unchanged and ends
                            // in sendError.
                            player.init(context, info);
                            player.setOnStateChangedListener(MediaPlayerRegister.this);
                            player.setOnPositionChangedListener(MediaPlayerRegister.this);
                            players.put(info.playerId, player);

                            if (mediaPlayerCreatedCallback != null) {
                                mediaPlayerCreatedCallback.onPlayerCreated(info.playerId, player);
                            }
                        }
                        result = 0;
                        callback.onSuccess(null);
                    }

                    // The log carries info.playerId and result, which stays -1 when the rtc
                    // callback is missing and holds the rtc code when it refuses.
                    Param p = new Param();
                    p.put("action", "create");
                    p.put("playerId", info.playerId);
                    p.put("result", result);
                    TKLog.logEvent("player", p);
                } catch (Throwable e) {
                    sendError("create player error", e, callback);
                }

                return true;
            }
        });

        // Needs playerId, url and repeat, while position is optional; the log records the url
        // instead of the playerId.
        bridge.registerHandler("player", "play", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                try {
                    log("call play(): " + arg);
                    long playerId = arg.getLong("playerId");
                    String url = arg.getString("url");
                    // When the argument has no position, -1 is what reaches the player or the rtc
                    // callback; e.g. {"playerId":3,"url":"a.mp4","repeat":true} plays with
                    // position -1.
                    int position = -1;
                    position = arg.optInt("position", position);
                    boolean repeat = arg.getBoolean("repeat");
                    MediaPlayer player = players.get(playerId);
                    int result = -1;
                    if (player != null) {
                        // The routing below, also used by pause, resume, seek and stop: missing
                        // player gives code -1, SDK player forwards and maps a non-zero return to
                        // its own code, direct player is called and result becomes 0.
                        if (player.getPlayerInfo().useSdkPlayer) {
                            if (rtcPlayerCallback != null) {
                                result = rtcPlayerCallback.play(playerId, url, position, repeat);
                                if (result == 0) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                                }
                            } else {
                                callback.onFailure(new WebBridge.Error("player", "Callback not set.", -1));
                            }
                        } else {
                            // Direct players report success as soon as play returns; later
                            // progress reaches the web side only through the state and position
                            // subscriptions.
                            player.play(url, position, repeat);
                            callback.onSuccess(null);
                            result = 0;
                        }
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", -1));
                    }

                    Param p = new Param();
                    p.put("action", "play");
                    p.put("url", url);
                    p.put("result", result);
                    TKLog.logEvent("player", p);
                } catch (Throwable e) {
                    sendError("play error", e, callback);
                }
                return true;
            }
        });

        // Same lookup, routing and logging as play, with only playerId read from the arguments.
        bridge.registerHandler("player", "pause", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                try {
                    log("call pause(): " + arg);
                    long playerId = arg.getLong("playerId");
                    MediaPlayer player = players.get(playerId);
                    int result = -1;
                    if (player != null) {
                        if (player.getPlayerInfo().useSdkPlayer) {
                            if (rtcPlayerCallback != null) {
                                result = rtcPlayerCallback.pause(playerId);
                                if (result == 0) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                                }
                            } else {
                                callback.onFailure(new WebBridge.Error("player", "Callback not set.", -1));
                            }
                        } else {
                            // Success here only means pause returned without throwing; the
                            // resulting state change arrives separately through onStateChanged.
                            player.pause();
                            callback.onSuccess(null);
                            result = 0;
                        }
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", -1));
                    }

                    Param p = new Param();
                    p.put("action", "pause");
                    p.put("playerId", playerId);
                    p.put("result", result);
                    TKLog.logEvent("player", p);
                } catch (Throwable e) {
                    sendError("pause error", e, callback);
                }
                return true;
            }
        });

        // Same routing as pause; an unknown id fails with code -1 and result -1 is logged.
        bridge.registerHandler("player", "resume", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                try {
                    log("call resume(): " + arg);
                    long playerId = arg.getLong("playerId");
                    MediaPlayer player = players.get(playerId);
                    int result = -1;
                    if (player != null) {
                        if (player.getPlayerInfo().useSdkPlayer) {
                            if (rtcPlayerCallback != null) {
                                result = rtcPlayerCallback.resume(playerId);
                                if (result == 0) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                                }
                            } else {
                                callback.onFailure(new WebBridge.Error("player", "Callback not set.", -1));
                            }
                        } else {
                            // As with pause, the direct player's resume is trusted once it
                            // returns, and result becomes 0.
                            player.resume();
                            callback.onSuccess(null);
                            result = 0;
                        }
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", -1));
                    }

                    Param p = new Param();
                    p.put("action", "resume");
                    p.put("playerId", playerId);
                    p.put("result", result);
                    TKLog.logEvent("player", p);
                } catch (Throwable e) {
                    sendError("resume error", e, callback);
                }
                return true;
            }
        });

        // position is required here, read with getInt, unlike play where it falls back to -1.
        bridge.registerHandler("player", "seek", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                try {
                    log("call seek(): " + arg);
                    long playerId = arg.getLong("playerId");
                    int position = arg.getInt("position");
                    MediaPlayer player = players.get(playerId);
                    int result = -1;
                    if (player != null) {
                        if (player.getPlayerInfo().useSdkPlayer) {
                            if (rtcPlayerCallback != null) {
                                // The rtc layer receives the same playerId and position the web
                                // side sent, with no range check made here.
                                result = rtcPlayerCallback.seek(playerId, position);
                                if (result == 0) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                                }
                            } else {
                                callback.onFailure(new WebBridge.Error("player", "Callback not set.", -1));
                            }
                        } else {
                            player.seek(position);
                            callback.onSuccess(null);
                            result = 0;
                        }
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", -1));
                    }

                    Param p = new Param();
                    p.put("action", "seek");
                    p.put("playerId", playerId);
                    p.put("result", result);
                    TKLog.logEvent("player", p);
                } catch (Throwable e) {
                    sendError("seek error", e, callback);
                }
                return true;
            }
        });

        // Stop keeps the player in the map, so it can be played again; only destroy removes it.
        bridge.registerHandler("player", "stop", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                try {
                    log("call stop(): " + arg);
                    long playerId = arg.getLong("playerId");
                    MediaPlayer player = players.get(playerId);
                    int result = -1;
                    if (player != null) {
                        if (player.getPlayerInfo().useSdkPlayer) {
                            if (rtcPlayerCallback != null) {
                                result = rtcPlayerCallback.stop(playerId);
                                if (result == 0) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                                }
                            } else {
                                callback.onFailure(new WebBridge.Error("player", "Callback not set.", -1));
                            }
                        } else {
                            // Direct stop reports success once the call returns, and result
                            // becomes 0.
                            player.stop();
                            callback.onSuccess(null);
                            result = 0;
                        }
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", -1));
                    }

                    Param p = new Param();
                    p.put("action", "stop");
                    p.put("playerId", playerId);
                    p.put("result", result);
                    TKLog.logEvent("player", p);
                } catch (Throwable e) {
                    sendError("stop error", e, callback);
                }
                return true;
            }
        });

        // position is both the answer and the logged result, so a failed lookup logs -1.
        bridge.registerHandler("player", "getPosition", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                try {
                    log("call getPosition(): " + arg);
                    long playerId = arg.getLong("playerId");
                    MediaPlayer player = players.get(playerId);
                    int position = -1;
                    if (player != null) {
                        if (player.getPlayerInfo().useSdkPlayer) {
                            if (rtcPlayerCallback != null) {
                                position = rtcPlayerCallback.getPosition(playerId);
                                // A -1 position from the rtc layer is treated as failure, reported
                                // with code 1 rather than the -1 used by the other commands.
                                if (position == -1) {
                                    callback.onFailure(new WebBridge.Error("player", "Can't find player.", 1));
                                } else {
                                    Param p = new Param();
                                    p.put("position", position);
                                    callback.onSuccess(p);
                                }
                            } else {
                                callback.onFailure(new WebBridge.Error("player", "Callback not set.", -1));
                            }
                        } else {
                            // The direct player's current position is returned as is, with no -1
                            // check.
                            position = player.getCurrentPosition();
                            Param p = new Param();
                            p.put("position", position);
                            callback.onSuccess(p);
                        }
                    } else {
                        // A missing player here also fails with code 1, matching the rtc -1 case
                        // above.
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", 1));
                    }

                    Param p = new Param();
                    p.put("action", "getPosition");
                    p.put("playerId", playerId);
                    p.put("result", position);
                    TKLog.logEvent("player", p);
                } catch (Throwable e) {
                    sendError("getPosition error", e, callback);
                }
                return true;
            }
        });

        // Destroy tears down one player and reports the outcome, choosing the same rtc or direct
        // path as the other commands.
        bridge.registerHandler("player", "destroy", new WebBridge.Handler() {
            @Override
            public boolean handle(Param arg, WebBridge.Callback callback) {
                try {
                    log("call destroy(): " + arg);
                    long playerId = arg.getLong("playerId");
                    // The entry is removed before the player is destroyed, so even when the rtc
                    // layer refuses or an exception is thrown the id no longer maps and a retry
                    // gets "Can't find player.".
                    MediaPlayer player = players.remove(playerId);
                    int result = -1;
                    if (player != null) {
                        if (player.getPlayerInfo().useSdkPlayer) {
                            if (rtcPlayerCallback != null) {
                                result = rtcPlayerCallback.destroy(playerId);
                                if (result == 0) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                                }
                            } else {
                                callback.onFailure(new WebBridge.Error("player", "Callback not set.", -1));
                            }
                        } else {
                            // Direct players are released here, result is set to 0 and success
                            // is reported.
                            player.release();
                            result = 0;
                            callback.onSuccess(null);
                        }
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", -1));
                    }
                    // This log records only the action and result, without the playerId.
                    Param p = new Param();
                    p.put("action", "destroy");
                    p.put("result", result);
                    TKLog.logEvent("player", p);
                } catch (Throwable e) {
                    sendError("destroy error", e, callback);
                }
                return true;
            }
        });
    }

    /**
     * Calls release on every stored MediaPlayer, including SDK placeholders that were never
     * initialised; rtcPlayerCallback.destroy is not called for them. The bridge handlers are not
     * unregistered here, so while they remain, commands find an empty map.
     */
    public void release() {
        for (Map.Entry<Long, MediaPlayer> entry : players.entrySet()) {
            MediaPlayer player = entry.getValue();
            if (player != null) {
                player.release();
            }
        }

        players.clear();

        // Clearing the subscriptions means any event still raised by a player after this point is
        // dropped in onStateChanged and onPositionChanged.
        this.rtcPlayerCallback = null;
        this.positionChangeCallback = null;
        this.stateChangeCallback = null;
        this.mediaPlayerCreatedCallback = null;
    }

    /**
     * Read at each create, so the value given to the constructor applies to every player built.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Read at call time by every SDK-routed command, so setting it after register() still takes
     * effect; setting null makes those commands fail with "Callback not set.".
     */
    public void setOnRtcPlayerCallback(OnRtcPlayerCallback callback) {
        this.rtcPlayerCallback = callback;
    }
}
