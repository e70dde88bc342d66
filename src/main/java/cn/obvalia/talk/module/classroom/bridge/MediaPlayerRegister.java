/*
 * Connects a web page's "player" calls, arriving through a WebBridge, to a native player
 * implementation, and sends player events back to the page. bindBridge registers one handler per
 * action. Each command handler forwards its arguments to the OnPlayerCallback set through
 * setPlayerCallback and answers the page's callback with success or an error. Until that callback
 * is set, and again after release, every command fails with "callback invalid" and code -1. The
 * onStateChange, onPositionChange and onError handlers only store the page's callback, which the
 * notify methods later reuse to push events. Preload requests stay pending until
 * notifyStateChanged reports state 5 for that player.
 */
package cn.obvalia.talk.module.classroom.bridge;

import android.text.TextUtils;

import cn.cydevex.web.WebBridge;
import cn.obvalia.talk.module.classroom.player.MediaPlayer;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.util.HashMap;

public class MediaPlayerRegister {

    /**
     * Plain factory; the new instance has no player callback and no stored page callbacks until
     * setPlayerCallback and bindBridge are used.
     */
    public static MediaPlayerRegister create() {
        return new MediaPlayerRegister();
    }

    /**
     * Native side that carries out every command; null means each command handler answers with
     * failure code -1.
     */
    private OnPlayerCallback playerCallback;
    /**
     * Page callbacks kept from the onPositionChange, onStateChange and onError registrations; a
     * later registration replaces the earlier one, so only the most recent page listener gets
     * events.
     */
    private WebBridge.Callback positionCallback;
    private WebBridge.Callback stateCallback;
    private WebBridge.Callback errorCallback;

    /**
     * Pending preload callbacks keyed by player id, filled by the preload handler and emptied by
     * notifyStateChanged; a second preload for the same id replaces the first callback, so only
     * the latest one is answered.
     */
    private HashMap<Long, WebBridge.Callback> preloadCallbacks = new HashMap<>();

    /**
     * Pushes an error event for one player to the page; if the page never registered onError, the
     * event is dropped with no log.
     */
    public void notifyError(long id, String error) {
        if (errorCallback != null) {
            Param result = new Param();
            result.put("playerId", id);
            result.put("error", error);
            errorCallback.onSuccess(result);
        }
    }

    /**
     * Same pattern for position updates; the position is passed through as given, with no unit
     * conversion.
     */
    public void notifyPosition(long id, int position) {
        if (positionCallback != null) {
            Param result = new Param();
            result.put("playerId", id);
            result.put("position", position);
            positionCallback.onSuccess(result);
        }
    }

    /**
     * Answers any pending preload for the player before the state listener hears about the change,
     * then logs the change even when no page listener is registered.
     */
    public void notifyStateChanged(long id, int state) {
        // state 5 completes a pending preload request
        if (preloadCallbacks != null && state == 5) {
            // remove, not get, so each preload is answered at most once; a second state-5 report
            // for the same id finds nothing to answer.
            WebBridge.Callback callback = preloadCallbacks.remove(id);
            if (callback != null) {
                // A finished preload carries no payload; the page only learns that it completed.
                callback.onSuccess(null);
            }
        }

        if (stateCallback != null) {
            Param result = new Param();
            result.put("playerId", id);
            result.put("state", state);
            stateCallback.onSuccess(result);
        }

        // callbackValid records whether the page had a state listener at the time, which tells
        // whether the state update above actually reached the page.
        Param log = new Param();
        log.put("action", "onStateChanged");
        log.put("playerId", id);
        log.put("state", state);
        log.put("callbackValid", stateCallback != null);
        TKLog.log("player", log);
    }

    /**
     * Registers all handlers on the given bridge; a null bridge is ignored. Handlers read the
     * fields when each call arrives, so setPlayerCallback may be called before or after binding.
     * Every handler returns true, including on failure, because the outcome is reported through
     * the page's callback.
     */
    public void bindBridge(WebBridge bridge) {
        if (bridge == null) {
            return;
        }

        bridge.registerHandler("player", "getState", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                // playerId is read twice, once for the query and once for the log; both reads take
                // the same key from the same argument.
                if (playerCallback != null && argument != null) {
                    int state = playerCallback.getState(
                            argument.getLong("playerId"));

                    Param result = new Param();
                    result.put("state", state);
                    callback.onSuccess(result);

                    Param log = new Param();
                    log.put("action", "getState");
                    log.put("playerId", argument.getLong("playerId"));
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        // Only stores the callback and sends no immediate reply; the page keeps it open for later
        // notifyStateChanged calls.
        bridge.registerHandler("player", "onStateChange", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                stateCallback = callback;
                return true;
            }
        });

        bridge.registerHandler("player", "onPositionChange", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                positionCallback = callback;
                return true;
            }
        });

        // The whole argument is turned into a MediaPlayerInfo through its JSON form, so every
        // field the page sends is available to the player, not just playerId.
        bridge.registerHandler("player", "create", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null) {

                    MediaPlayer.MediaPlayerInfo info = MediaPlayer.MediaPlayerInfo.fromJson(argument.toJson());
                    int result = playerCallback.create(info);

                    // A zero result means success; any other value is passed back to the page
                    // unchanged as the error code. The remaining handlers follow the same pattern.
                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                    Param log = new Param();
                    log.put("action", "create");
                    log.put("playerId", info.playerId);
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        // Unlike the other commands, success does not answer right away: the callback is stored
        // and answered only when the player later reports state 5 through notifyStateChanged.
        bridge.registerHandler("player", "preload", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null && argument.toJson() != null) {
                    long id = argument.getLong("playerId");
                    String url = argument.getString("url");
                    // optInt with -1 as the default lets the player tell a missing position apart
                    // from position 0; for example, a call without "position" passes -1.
                    int position = argument.toJson().optInt("position", -1);

                    int result = playerCallback.preload(id, url, position);

                    if (result == 0) {
                        // Recreates the map if it is null; it starts non-null and release only
                        // clears it.
                        if (preloadCallbacks == null) {
                            preloadCallbacks = new HashMap<>();
                        }
                        preloadCallbacks.put(id, callback);
                    } else {
                        // A failed preload is answered at once and not stored, so no later state
                        // change can answer it a second time.
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        // The player is started by id and repeat flag alone; the url read here goes only into the
        // log entry.
        bridge.registerHandler("player", "directPlay", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null) {
                    long id = argument.getLong("playerId");
                    String url = argument.getString("url");
                    boolean isRepeat = argument.getBoolean("repeat");

                    int result = playerCallback.directPlay(id, isRepeat);


                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                    Param log = new Param();
                    log.put("action", "play");
                    log.put("url", url);
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        bridge.registerHandler("player", "play", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null && argument.toJson() != null) {
                    long id = argument.getLong("playerId");
                    String url = argument.getString("url");
                    // Same -1 default as preload when "position" is absent, so the player can
                    // choose its own start point.
                    int position = argument.toJson().optInt("position", -1);
                    boolean isRepeat = argument.getBoolean("repeat");

                    int result = playerCallback.play(id, url, position, isRepeat);

                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                    Param log = new Param();
                    log.put("action", "play");
                    log.put("url", url);
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        bridge.registerHandler("player", "setPlayRate", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null) {
                    long id = argument.getLong("playerId");
                    // The rate is read as a string, defaults to "1", and is parsed with
                    // Float.valueOf. For example "1.5" becomes 1.5f; a non-numeric string makes
                    // Float.valueOf throw NumberFormatException before the player is called.
                    float rate = Float.valueOf(argument.optString("rate", "1"));

                    int result = playerCallback.setPlayRate(id, rate);

                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        bridge.registerHandler("player", "pause", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null) {
                    long id = argument.getLong("playerId");

                    int result = playerCallback.pause(id);

                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                    Param log = new Param();
                    log.put("action", "pause");
                    log.put("playerId", id);
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        bridge.registerHandler("player", "resume", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null) {
                    long id = argument.getLong("playerId");

                    int result = playerCallback.resume(id);

                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                    Param log = new Param();
                    log.put("action", "resume");
                    log.put("playerId", id);
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        bridge.registerHandler("player", "seek", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null && argument.toJson() != null) {
                    long id = argument.getLong("playerId");
                    // No explicit default is given here, unlike play and preload, so a missing
                    // position is not mapped to -1.
                    int position = argument.toJson().optInt("position");

                    int result = playerCallback.seek(id, position);

                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                    Param log = new Param();
                    log.put("action", "seek");
                    log.put("playerId", id);
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        bridge.registerHandler("player", "stop", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null) {
                    long id = argument.getLong("playerId");

                    int result = playerCallback.stop(id);

                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                    Param log = new Param();
                    log.put("action", "stop");
                    log.put("playerId", id);
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        bridge.registerHandler("player", "getPosition", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null) {
                    long id = argument.getLong("playerId");

                    int position = playerCallback.getPosition(id);

                    // A -1 position from the player means the player was not found; this is
                    // reported with error code 1, not the -1 used when the handler itself has no
                    // player callback.
                    if (-1 == position) {
                        callback.onFailure(new WebBridge.Error("player",
                                "Can't find player.", 1));
                    } else {
                        Param result = new Param();
                        result.put("position", position);
                        callback.onSuccess(result);
                    }
                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });


        bridge.registerHandler("player", "setVolume", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null) {
                    long id = argument.getLong("playerId");
                    // A missing volume defaults to 100, and any negative value is also reset to
                    // 100; for example -5 becomes 100. Values above 100 are passed on unchanged.
                    int volume = argument.optInt("volume", 100);
                    if (volume < 0) {
                        volume = 100;
                    }

                    int result = playerCallback.setVolume(id, volume);

                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                    Param log = new Param();
                    log.put("action", "setVolume");
                    log.put("volume", volume);
                    log.put("playerId", id);
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });


        bridge.registerHandler("player", "destroy", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                if (playerCallback != null && argument != null) {
                    long id = argument.getLong("playerId");

                    int result = playerCallback.destroy(id);

                    if (result == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(new WebBridge.Error("player", "Can't find player.", result));
                    }

                    Param log = new Param();
                    log.put("action", "destroy");
                    log.put("result", result);
                    TKLog.log("player", log);

                } else {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

        // Stores the page's error listener for notifyError; as with the other listeners, a later
        // registration replaces the earlier one.
        bridge.registerHandler("player", "onError", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                errorCallback = callback;
                return true;
            }
        });


        bridge.registerHandler("player", "getDuration", new WebBridge.Handler() {
            @Override
            public boolean handle(Param argument, WebBridge.Callback callback) {
                // This handler alone checks the page callback for null, and then skips any reply.
                // Unlike the other commands it works on a url, not a player id.
                if (playerCallback != null && argument != null && callback != null) {
                    String url = argument.optString("url", "");
                    // An empty or missing url fails with code -1 before the player is asked.
                    if (TextUtils.isEmpty(url)) {
                        callback.onFailure(new WebBridge.Error("player", "callback invalid",
                                -1));
                    } else {
                        long duration = playerCallback.getDuration(url);
                        // -1 from getDuration means no duration could be found and maps to error
                        // code 1; any other value, zero included, is returned as "duration".
                        if (-1 == duration) {
                            callback.onFailure(new WebBridge.Error("player",
                                    "Can't find player.", 1));
                        } else {
                            Param result = new Param();
                            result.put("duration", duration);
                            callback.onSuccess(result);
                        }
                    }

                } else if (callback != null) {
                    callback.onFailure(new WebBridge.Error("player", "callback invalid",
                            -1));
                }
                return true;
            }
        });

    }


    /**
     * May be called before or after bindBridge, since the handlers read this field on each call;
     * passing null makes every command fail with code -1.
     */
    public void setPlayerCallback(OnPlayerCallback callback) {
        this.playerCallback = callback;
    }

    /**
     * Removes the player and all page listeners. Handlers stay registered on the bridge but answer
     * "callback invalid" until a new player callback is set. Pending preload callbacks are dropped
     * without an answer.
     */
    public void release() {
        playerCallback = null;
        positionCallback = null;
        stateCallback = null;
        errorCallback = null;
        if (preloadCallbacks != null) {
            preloadCallbacks.clear();
        }
    }


    /**
     * The native side of the bridge. For the int commands, 0 means success and any other value is
     * returned to the page as the error code. getPosition and getDuration signal a missing player
     * or duration with -1.
     */
    public interface OnPlayerCallback {
        /**
         * Receives the full argument of the page's create call, already parsed into
         * MediaPlayerInfo.
         */
        int create(MediaPlayer.MediaPlayerInfo info);

        int destroy(long id);

        /**
         * Starts a player by id and repeat flag alone, with no url or position.
         */
        int directPlay(long id, boolean repeat);

        /**
         * position is -1 when the page sends none; repeat comes from the page's "repeat" flag.
         */
        int play(long id, String url, int position, boolean repeat);

        // 重置设置号播放速率
        int setPlayRate(long id, float rate);

        /**
         * Returning 0 does not complete the page's request; completion comes later, when
         * notifyStateChanged is called with state 5 for the same id.
         */
        int preload(long id, String url, int position);

        // 恢复
        int resume(long id);

        // 暂停
        int pause(long id);

        // 停止
        int stop(long id);

        // seek
        int seek(long id, int time);

        // 获取当前播放的位置
        int getPosition(long id);

        // 设置当前音量大小
        int setVolume(long id, int volume);

        // 获取播放器的状态
        int getState(long playerId);

        // 获取音频文件的时长
        long getDuration(String url);
    }

}
