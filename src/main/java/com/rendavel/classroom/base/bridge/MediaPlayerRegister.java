/*
 * Connects a web page's "player" bridge calls to a native MediaPlayerRegisterCallback and carries
 * player events back to the page. registerBridge maps each bridge method name to a private
 * handler. Most handlers check that the native side and the payload are present, call one native
 * method with values read from the payload, and answer the page's callback, with 0 from native
 * meaning success and any other code sent back as the failure code. The page also registers
 * long-lived listeners for state, position and errors, which the notify methods invoke when native
 * code reports events. Preload requests are answered later, when notifyStateChanged sees state 5
 * for that player.
 */
package com.rendavel.classroom.base.bridge;

import android.text.TextUtils;

import com.rendavel.classroom.base.bridge.callback.MediaPlayerRegisterCallback;
import com.rendavel.classroom.base.model.MediaPlayerInfo;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.util.HashMap;

public class MediaPlayerRegister {


    /**
     * Forwards a native error for one player to the listener the page set through onError; with no
     * listener the error is dropped and nothing is logged.
     */
    public void notifyError(long playerId, String msg) {
        if (errorCallback != null) {
            Param param = new Param();
            param.put("playerId", playerId);
            param.put( "error", msg);
            errorCallback.succeed(param);
        }
    }

    /**
     * Reports a playback position to the onPositionChange listener; silently ignored until the
     * page has registered one.
     */
    public void notifyPosition(long playerId, int position) {
        if (positionCallback != null) {
            Param param = new Param();
            param.put("playerId", playerId);
            param.put( "position", position);
            positionCallback.succeed(param);
        }
    }

    /**
     * Answers any pending preload first, then informs the state listener, and logs every change,
     * recording with callbackValid whether a listener was there to receive it.
     */
    public void notifyStateChanged(long playerId, int state) {

        // state 5 answers the pending preload request of this player
        if (preloadCallbacks != null && state == 5) {
            // Removing the entry means each preload is answered at most once; a later state 5 for
            // the same player finds nothing to answer.
            Callback preloadCallback = preloadCallbacks.remove(playerId);
            if (preloadCallback != null) {
                preloadCallback.succeed(null);
            }
        }

        if (stateCallback != null) {
            Param param = new Param();
            param.put("playerId", playerId);
            param.put( "state", state);
            stateCallback.succeed(param);
        }

        Param param = new Param();
        param.put("action", "onStateChanged");
        param.put("playerId", playerId);
        param.put("state", state);
        param.put("callbackValid", stateCallback != null);
        TKLog.logNamedParam("player", param);
    }

    /**
     * Maps every "player" method the page can call to a handler on this instance; a null bridge
     * leaves nothing registered. Calling it on another bridge registers the same handlers there,
     * all sharing this object's callbacks.
     */
    public void registerBridge(IWebBridge bridge) {
        if (null == bridge){
            return;
        }
        final MediaPlayerRegister context = this;

        bridge.registerHandler("player", "getState", (payload, callback) -> context.getPlayerState(payload, callback));
        bridge.registerHandler("player", "onStateChange", (payload, callback) -> context.setStateListener(payload, callback));
        bridge.registerHandler("player", "onPositionChange", (payload, callback) -> context.setPositionListener(payload, callback));
        bridge.registerHandler("player", "create", (payload, callback) -> context.createPlayer(payload, callback));
        bridge.registerHandler("player", "preload", (payload, callback) -> context.preloadMedia(payload, callback));
        bridge.registerHandler("player", "directPlay", (payload, callback) -> context.directPlay(payload, callback));
        bridge.registerHandler("player", "play", (payload, callback) -> context.playMedia(payload, callback));
        bridge.registerHandler("player", "setPlayRate", (payload, callback) -> context.setPlaybackRate(payload, callback));
        bridge.registerHandler("player", "pause", (payload, callback) -> context.pausePlayer(payload, callback));
        bridge.registerHandler("player", "resume", (payload, callback) -> context.resumePlayer(payload, callback));
        bridge.registerHandler("player", "seek", (payload, callback) -> context.seekPlayer(payload, callback));
        bridge.registerHandler("player", "stop", (payload, callback) -> context.stopPlayer(payload, callback));
        bridge.registerHandler("player", "getPosition", (payload, callback) -> context.getPlayerPosition(payload, callback));
        bridge.registerHandler("player", "setVolume", (payload, callback) -> context.setPlayerVolume(payload, callback));
        bridge.registerHandler("player", "destroy", (payload, callback) -> context.destroyPlayer(payload, callback));
        bridge.registerHandler("player", "onError", (payload, callback) -> context.setErrorListener(payload, callback));
        bridge.registerHandler("player", "getDuration", ((payload, callback) -> context.getMediaDuration(payload, callback)));
    }

    /**
     * Supplies the native side that the command handlers call; until it is set, those handlers
     * fail with code -1.
     */
    public void setPlayerCallback(MediaPlayerRegisterCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Drops the native side and all page listeners and forgets pending preloads without answering
     * them, so commands fail with code -1 until setPlayerCallback is called again.
     */
    public void reset() {
        this.playerCallback = null;
        this.positionCallback = null;
        this.stateCallback = null;
        this.errorCallback = null;
        if (null != this.preloadCallbacks) {
            this.preloadCallbacks.clear();
        }
    }

    /**
     * Builds a MediaPlayerInfo from the whole payload JSON and asks native code to register it;
     * zero answers success, any other value is passed back as the failure code, and the attempt is
     * logged with the player id taken from the built info.
     */
    private boolean createPlayer( Param payload, Callback callback) {
        if (null == playerCallback || null == payload) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            MediaPlayerInfo mediaPlayerInfo = new MediaPlayerInfo(payload.toJson());
            int errorCode = playerCallback.registerPlayer(mediaPlayerInfo);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }

            Param param = new Param();
            param.put("action", "create");
            param.put("playerId", mediaPlayerInfo.getPlayerId());
            param.put("result", errorCode);
            TKLog.logNamedParam("player", param);
        }
        return true;
    }

    /**
     * On success this does not answer yet: the callback is parked under the player id until
     * notifyStateChanged reports state 5. A missing position is sent as -1. A second successful
     * preload for the same player replaces the parked callback, so the earlier one gets no reply.
     */
    private boolean preloadMedia(Param payload, Callback callback) {
        if (playerCallback == null || payload == null || payload.toJson() == null) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");
            String url = payload.getString("url");
            int position = payload.toJson().optInt("position", -1);

            int errorCode = playerCallback.setPlayerSource(playerId, url, position);

            if (0 == errorCode) {
                if (null == preloadCallbacks) {
                    preloadCallbacks = new HashMap<>();
                }
                preloadCallbacks.put(playerId, callback);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }
        }
        return true;
    }

    /**
     * Reads url and repeat, but only playerId and repeat reach native code, through
     * setPlayerLooping; the url appears only in the log entry, which is tagged play and carries no
     * player id.
     */
    private boolean directPlay(Param payload, Callback callback) {
        if (null == playerCallback || null == payload) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");
            String url = payload.getString("url");
            boolean repeat = payload.getBoolean("repeat");

            int errorCode = playerCallback.setPlayerLooping(playerId, repeat);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }

            Param param = new Param();
            param.put("action", "play");
            param.put("url", url);
            param.put("result", errorCode);
            TKLog.logNamedParam("player", param);

        }
        return true;
    }

    /**
     * Sends id, url, start position and repeat flag to native playMedia in one call; a missing
     * position is sent as -1, meaning the payload had none.
     */
    private boolean playMedia( Param payload, Callback callback) {
        if (null == playerCallback || null == payload || payload.toJson() == null) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");
            String url = payload.getString("url");
            int position = payload.toJson().optInt("position", -1);
            boolean repeat = payload.getBoolean("repeat");
            int errorCode = playerCallback.playMedia(playerId, url, position, repeat);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }

            Param param = new Param();
            param.put("action", "play");
            param.put("url", url);
            param.put("playerId", playerId);
            param.put("result", errorCode);
            TKLog.logNamedParam("player", param);
        }
        return true;
    }

    /**
     * The rate is read as a string and parsed, defaulting to "1"; a rate of "1.5" becomes 1.5f,
     * and a string that is not a number makes Float.parseFloat throw NumberFormatException out of
     * the handler. Nothing is logged for rate changes.
     */
    private boolean setPlaybackRate(Param payload, Callback callback) {
        if (null == playerCallback || null == payload) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");
            float rate = Float.parseFloat(payload.getString("rate", "1"));

            int errorCode = playerCallback.setPlayerRate(playerId, rate);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }
        }
        return true;
    }

    /**
     * Pauses through native pausePlayer; 0 answers success, other codes fail, and the result is
     * logged.
     */
    private boolean pausePlayer(  Param payload, Callback callback) {
        if (null == playerCallback || null == payload) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");

            int errorCode = playerCallback.pausePlayer(playerId);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }

            Param param = new Param();
            param.put("action", "pause");
            param.put("playerId", playerId);
            param.put("result", errorCode);
            TKLog.logNamedParam("player", param);
        }
        return true;
    }

    /**
     * Success here depends on native getPlayerPosition returning 0 for the player; any other value
     * is returned to the page as the failure code, and the outcome is logged as resume.
     */
    private boolean resumePlayer( Param payload, Callback callback) {
        if (null == playerCallback || null == payload) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");

            int errorCode = playerCallback.getPlayerPosition(playerId);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }


            Param param = new Param();
            param.put("action", "resume");
            param.put("playerId", playerId);
            param.put("result", errorCode);
            TKLog.logNamedParam("player", param);
        }
        return true;
    }

    /**
     * Returns a fresh register with no callbacks set and an empty preload map.
     */
    public static MediaPlayerRegister newInstance() {
        return  new MediaPlayerRegister();
    }

    /**
     * The page receives whatever int native resumePlayer returns for the player, wrapped as
     * {state: value}; once the checks pass there is no error path, and the log entry embeds the
     * same result Param.
     */
    private boolean getPlayerState(Param payload, Callback callback) {
        if (playerCallback == null || payload == null) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");
            int state = playerCallback.resumePlayer(playerId);
            Param param = new Param();
            param.put("state", state);
            callback.succeed(param);

            Param logParam = new Param();
            logParam.put("action", "getState");
            logParam.put("playerId", playerId);
            logParam.put("result", param);
            TKLog.logNamedParam("player", logParam);
        }
        return true;
    }

    /**
     * Keeps only the latest onStateChange callback, so an earlier listener stops receiving events.
     * The payload is ignored and the call is not answered directly.
     */
    private boolean setStateListener( Param payload, Callback callback) {
        this.stateCallback = callback;
        return true;
    }

    /**
     * Same rule as setStateListener, for position events.
     */
    private boolean setPositionListener(  Param payload, Callback callback) {
        this.positionCallback = callback;
        return true;
    }

    /**
     * Seeks through native seekPlayer; a missing position becomes 0 through optInt.
     */
    private boolean seekPlayer( Param payload, Callback callback) {
        if (null == playerCallback || null == payload || payload.toJson() == null) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");
            int position = payload.toJson().optInt("position");

            int errorCode = playerCallback.seekPlayer(playerId, position);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }

            Param param = new Param();
            param.put("action", "seek");
            param.put("playerId", playerId);
            param.put("result", errorCode);
            TKLog.logNamedParam("player", param);
        }
        return true;
    }

    /**
     * Handles stop by calling native startPlayer with the player id; 0 answers success, other
     * codes fail, and the outcome is logged as stop.
     */
    private boolean stopPlayer(  Param payload, Callback callback) {
        if (null == playerCallback || null == payload) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");

            int errorCode = playerCallback.startPlayer(playerId);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }

            Param param = new Param();
            param.put("action", "stop");
            param.put("playerId", playerId);
            param.put("result", errorCode);
            TKLog.logNamedParam("player", param);
        }
        return true;
    }

    /**
     * Here the native getPlayerDuration result is the answer itself, not an error code: -1 fails
     * with code 1, any other value is sent back as {position: value}, so 0 is a valid reply.
     */
    private boolean getPlayerPosition( Param payload, Callback callback) {
        if (null == playerCallback || null == payload) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");

            int errorCode = playerCallback.getPlayerDuration(playerId);

            if (-1 == errorCode) {
                callback.fail(new Error("player", "Can't find player.", 1));
            } else {
                Param result = new Param();
                result.put("position", errorCode);
                callback.succeed(result);
            }
        }
        return true;
    }

    /**
     * Volume defaults to 100 when absent, and a negative value is replaced by 100, for example -5
     * becomes 100; values above 100 are passed through unchanged.
     */
    private boolean setPlayerVolume( Param payload, Callback callback) {
        if (null == playerCallback || null == payload) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");
            int volume = payload.getInt("volume", 100);
            if (volume < 0) {
                volume = 100;
            }

            int errorCode = playerCallback.setPlayerVolume(playerId, volume);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }

            Param param = new Param();
            param.put("action", "setVolume");
            param.put("volume", volume);
            param.put("playerId", playerId);
            param.put("result", errorCode);
            TKLog.logNamedParam("player", param);

        }
        return true;
    }

    /**
     * Destroy calls native stopPlayer; the log entry records only the result, without the player
     * id.
     */
    private boolean destroyPlayer( Param payload, Callback callback) {
        if (null == playerCallback || null == payload) {
            callback.fail(new Error("player", "callback invalid", -1));
        } else {
            long playerId = payload.getLong("playerId");

            int errorCode = playerCallback.stopPlayer(playerId);

            if (0 == errorCode) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("player", "Can't find player.", errorCode));
            }

            Param param = new Param();
            param.put("action", "destroy");
            param.put("result", errorCode);
            TKLog.logNamedParam("player", param);
        }
        return true;
    }

    /**
     * Stores the onError listener used by notifyError, replacing any earlier one.
     */
    private boolean setErrorListener( Param payload, Callback callback) {
        this.errorCallback = callback;
        return true;
    }

    /**
     * This handler also tolerates a null callback, then doing nothing. An empty or missing url
     * fails with -1; otherwise native createPlayer(url) supplies a duration, where -1 fails with
     * code 1 and anything else is returned as {duration: value}.
     */
    private boolean getMediaDuration(Param payload, Callback callback) {

        if (null == playerCallback || null == payload || null == callback) {
            if (null != callback) {
                callback.fail(new Error("player", "callback invalid", -1));
            }
        } else {
            String url = payload.getString("url", "");
            if (TextUtils.isEmpty(url)) {
                callback.fail(new Error("player", "callback invalid", -1));
            } else {
                long duration = playerCallback.createPlayer(url);

                if (-1 == duration) {
                    callback.fail(new Error("player", "Can't find player.", 1));
                } else {
                    Param result = new Param();
                    result.put("duration", duration);
                    callback.succeed(result);
                }
            }
        }

        return true;
    }


    /**
     * Page listeners registered through onError, onPositionChange and onStateChange; each holds
     * the latest registration and is null before it or after reset.
     */
    private Callback errorCallback;
    private Callback positionCallback;
    private Callback stateCallback;
    /**
     * Pending preload replies keyed by player id, filled by preloadMedia and drained by
     * notifyStateChanged on state 5.
     */
    private HashMap<Long, Callback> preloadCallbacks = new HashMap<>();

    /**
     * Native implementation behind the player commands; while null they fail with code -1.
     */
    private MediaPlayerRegisterCallback playerCallback;
}
