/*
 * Fans engine events out to any number of registered RTCEventHandler listeners on the Android main
 * thread, and logs each event as it arrives. Every callback wraps its arguments in a Function1
 * that replays the same call on one listener, builds a Param with selected fields, and passes both
 * to postEvent. postEvent writes one log record per event. When at least one listener is
 * registered, it also posts a task to the main looper that runs dispatch over the current set.
 * Listeners are managed with addHandler and removeHandler.
 */
package com.rendavel.rtc.rtc;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RTCEventHandlerInternal implements RTCEventHandler {
    /**
     * Posting through this Handler means listeners run on the main thread, whatever thread the
     * engine reported the event on, and only after the engine callback has returned.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write set: a listener added twice is kept once. dispatch iterates a snapshot, so
     * adding or removing listeners from inside a callback does not disturb the loop in progress.
     */
    private CopyOnWriteArraySet<RTCEventHandler> handlers = new CopyOnWriteArraySet<>();

    /**
     * Runs work once per listener in the set at the moment the posted task executes, not when the
     * event arrived. A listener removed in between is skipped, and one added in between is called.
     */
    private void dispatch(Function1<RTCEventHandler, Unit> work) {
        for (RTCEventHandler handler : handlers) {
            work.invoke(handler);
        }
    }


    @Override
    public void onAudioQuality(long uid, int quality, short delay, short lost) {
        // The anonymous class captures the arguments and replays them unchanged to each listener;
        // returning null satisfies Function1's Unit result, which dispatch ignores.
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onAudioQuality(uid, quality, delay, lost);
                return null;
            }
        };
        // The Param stays empty, so the log record carries only the event name.
        Param param = new Param();
        postEvent(work, "onAudioQuality", param);
    }

    @Override
    public void onNetworkQuality(long uid, long roomId, int upStream, int downStream) {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onNetworkQuality(uid, roomId, upStream, downStream);
                return null;
            }
        };

        // These four values go into the log record under the "param" key because the map is
        // non-empty.
        Param param = new Param();
        param.put("uid", uid);
        param.put("roomId", roomId);
        param.put("upStream", upStream);
        param.put("downStream", downStream);
        postEvent(work, "onNetworkQuality", param);
    }

    @Override
    public void onPeerEnter(long peerId) {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onPeerEnter(peerId);
                return null;
            }
        };

        Param param = new Param();
        param.put("peerId", peerId);
        postEvent(work, "onPeerEnter", param);
    }


    @Override
    public void onError(boolean isFatal, int errorCode, String errorMsg) {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onError(isFatal, errorCode, errorMsg);
                return null;
            }
        };

        // isFatal is passed to listeners but is not written to the log record.
        Param param = new Param();
        param.put("errorCode", errorCode);
        param.put("errorMsg", errorMsg);
        postEvent(work, "onError", param);
    }

    @Override
    public void onLeaveRoom() {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onLeaveRoom();
                return null;
            }
        };
        Param param = new Param();
        postEvent(work, "onLeaveRoom", param);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onFirstLocalVideoFrame(width, height);
                return null;
            }
        };
        Param param = new Param();
        postEvent(work, "onFirstLocalVideoFrame", param);
    }

    @Override
    public void onAudioMixingFinished() {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onAudioMixingFinished();
                return null;
            }
        };
        Param param = new Param();
        postEvent(work, "onAudioMixingFinished", param);
    }

    @Override
    public void onRemoteVideoStarted(long peerId, int width, int height) {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onRemoteVideoStarted(peerId, width, height);
                return null;
            }
        };
        // Only peerId is logged; width and height reach listeners but not the log.
        Param param = new Param();
        param.put("peerId", peerId);
        postEvent(work, "onRemoteVideoStarted", param);
    }

    @Override
    public void onVideoSizeChanged(long uid, int width, int height) {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onVideoSizeChanged(uid, width, height);
                return null;
            }
        };
        Param param = new Param();
        postEvent(work, "onVideoSizeChanged", param);
    }

    @Override
    public void onAudioMixingStateChanged(int state, int reason) {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onAudioMixingStateChanged(state, reason);
                return null;
            }
        };
        Param param = new Param();
        param.put("state", state);
        param.put("reason", reason);
        postEvent(work, "onAudioMixingStateChanged", param);
    }


    @Override
    public void onJoinRoom() {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onJoinRoom();
                return null;
            }
        };
        Param param = new Param();
        postEvent(work, "onJoinRoom", param);
    }

    @Override
    public void onRemoteVideoStats(long uid, int delay, int lost, int receivedBitrate) {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onRemoteVideoStats(uid, delay, lost, receivedBitrate);
                return null;
            }
        };
        Param param = new Param();
        postEvent(work, "onRemoteVideoStats", param);
    }


    /**
     * Builds a record of the event name, an optional "param" entry and an eventHandler marker, and
     * hands it to TKLog under code 8050. "param" is added only when the event's Param has values.
     * The main-thread post happens only when the listener set is non-empty at call time. With no
     * listeners the event is logged as "Empty" and discarded, not queued for later registrants.
     */
    private void postEvent(Function1<RTCEventHandler, Unit> work, String event, Param param) {
        Param log = new Param();
        log.put("event", event);
        if (!param.getValues().isEmpty()) {
            log.put("param", param);
        }
        if (handlers.isEmpty()) {
            log.put("eventHandler", "Empty");
        } else {
            log.put("eventHandler", "NotEmpty");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(work);
                }
            });
        }
        // Logged in both branches, so every event leaves a record whether or not it was delivered.
        TKLog.logToOtherLogger(8050, log);
    }


    public void addHandler(RTCEventHandler handler) {
        this.handlers.add(handler);
    }

    public void removeHandler(RTCEventHandler handler) {
        this.handlers.remove(handler);
    }

    @Override
    public void onLocalVideoStats(int sentBitrate, int sentFrameRate) {
        Function1<RTCEventHandler, Unit> work = new Function1<RTCEventHandler, Unit>() {
            @Override
            public Unit invoke(RTCEventHandler rtcEventHandler) {
                rtcEventHandler.onLocalVideoStats(sentBitrate, sentFrameRate);
                return null;
            }
        };
        Param param = new Param();
        postEvent(work, "onLocalVideoStats", param);
    }
}
