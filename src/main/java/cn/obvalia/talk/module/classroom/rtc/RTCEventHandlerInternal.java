/*
 * Passes engine events on to a set of registered RTCEventHandler listeners, moving every delivery
 * onto the main looper. Each override may log first, then posts a lambda to mainHandler. That
 * lambda calls the matching private dispatch method, which loops over the handler set. Because the
 * set is copy-on-write, handlers can be added or removed from other threads, or from inside a
 * callback, without disturbing a loop already running.
 */
package cn.obvalia.talk.module.classroom.rtc;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.utils.LogEx;

import java.util.concurrent.CopyOnWriteArraySet;

public class RTCEventHandlerInternal implements RTCEventHandler {

    /**
     * Bound to the main looper, so each dispatch runs on the UI thread whatever thread raised the
     * event, and events run in the order they were posted.
     */
    private Handler mainHandler;
    /**
     * Being a set, the same handler added twice is registered once; each dispatch loop iterates a
     * snapshot taken when the loop begins.
     */
    private CopyOnWriteArraySet<RTCEventHandler> handlers;

    public RTCEventHandlerInternal(){
        mainHandler = new Handler(Looper.getMainLooper());
        handlers = new CopyOnWriteArraySet<>();
    }

    /**
     * The set is read when the posted event runs, not when it is posted, so a handler added in
     * between still receives that event.
     */
    public void addHandler(RTCEventHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(RTCEventHandler handler) {
        handlers.remove(handler);
    }


    @Override
    public void onJoinRoom() {
        LogEx.d( "onJoinRoom");
        mainHandler.post(this::dispatchJoinRoom);
    }

    @Override
    public void onError(boolean retry, int err, String msg) {
        LogEx.d( "errCode: " + err + ", errMsg: " + msg);
        // The lambda captures the argument values as they were at post time.
        mainHandler.post(() -> dispatchError(retry, err, msg));
    }

    @Override
    public void onNetworkQuality(int uplink, int downlink) {
        mainHandler.post(() -> dispatchNetworkQuality(uplink, downlink));
    }

    @Override
    public void onUserJoined(long puid, long ouid) {
        mainHandler.post(() -> dispatchUserJoined(puid, ouid));
    }

    @Override
    public void onUserLeft(long puid, long ouid) {
        mainHandler.post(() -> dispatchUserLeft(puid, ouid));
    }

    /**
     * The arguments are forwarded in position, so they reach handlers in RTCEventHandler's
     * parameter order whatever the local names say.
     */
    @Override
    public void onRemoteVideoStateChanged(long puid, long ouid, int volume, int state) {
        mainHandler.post(() -> dispatchRemoteVideoStateChanged(puid, ouid, volume, state));
    }

    @Override
    public void onVideoSizeChanged(int type, int state, short width, short height) {
        mainHandler.post(() -> dispatchVideoSizeChanged(type, state, width, height));
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        // dispatchWarning forwards this as onFirstLocalVideoFrame with the same width and height.
        mainHandler.post(() -> dispatchWarning(width, height));
    }

    @Override
    public void onPeerJoined(int peerId) {
        // peerId 按无符号数打印
        LogEx.d("peerId: " + (peerId & 0xffffffffL));
        // Only the log line widens the id; handlers receive the signed int unchanged. For example,
        // -1 is logged as 4294967295 but delivered as -1.
        mainHandler.post(() -> dispatchPeerJoined(peerId));
    }

    @Override
    public void onPeerOffline(int peerId) {
        LogEx.d("peerId: " + (peerId & 0xffffffffL));
        mainHandler.post(() -> dispatchPeerOffline(peerId));
    }

    @Override
    public void onAudioStateChanged(int state, int reason, int volume, int ext) {
        mainHandler.post(()->dispatchAudioStateChanged(state, reason, volume, ext));
    }

    @Override
    public void onAudioMixingFinished() {
        mainHandler.post(()->dispatchAudioMixingFinished());
    }

    /**
     * The five values are passed in order into onRemoteStatsUpdated's delay, clarity, bitrate,
     * packetsLost and jitter slots.
     */
    @Override
    public void onRemoteStatsUpdated(long uid, long state, int width, int height, int volume) {
        mainHandler.post(() -> dispatchRemoteStatsUpdated(uid, state, width, height, volume));
    }

    /**
     * Each dispatch method runs on the main thread; if one handler throws, the exception leaves
     * the loop and later handlers miss that event.
     */
    private void dispatchVideoSizeChanged(int type, int state, short width, short height) {

        for (RTCEventHandler handler : handlers) {
            handler.onVideoSizeChanged(type, state, width, height);
        }
    }

    private void dispatchError(boolean retry, int err, String msg) {
        for (RTCEventHandler handler : handlers) {
            handler.onError(retry, err, msg);
        }
    }

    private void dispatchJoinRoom() {
        for (RTCEventHandler handler : handlers) {
            handler.onJoinRoom();
        }
    }

    private void dispatchNetworkQuality(int uplink, int downlink) {
        for (RTCEventHandler handler : handlers) {
            handler.onNetworkQuality(uplink, downlink);
        }
    }

    private void dispatchWarning(int width, int height) {
        for (RTCEventHandler handler : handlers) {
            handler.onFirstLocalVideoFrame(width, height);
        }
    }

    private void dispatchPeerJoined(int peerId) {
        for (RTCEventHandler handler : handlers) {
            handler.onPeerJoined(peerId);
        }
    }

    private void dispatchPeerOffline(int peerId) {
        for (RTCEventHandler handler : handlers) {
            handler.onPeerOffline(peerId);
        }
    }

    private void dispatchAudioStateChanged(int state, int reason, int volume, int ext) {
        for (RTCEventHandler handler : handlers) {
            handler.onAudioStateChanged(state, reason, volume, ext);
        }
    }

    private void dispatchAudioMixingFinished() {
        for (RTCEventHandler handler : handlers) {
            handler.onAudioMixingFinished();
        }
    }

    private void dispatchUserJoined(long puid, long ouid) {
        for (RTCEventHandler handler : handlers) {
            handler.onUserJoined(puid, ouid);
        }
    }

    private void dispatchUserLeft(long puid, long ouid) {
        for (RTCEventHandler handler : handlers) {
            handler.onUserLeft(puid, ouid);
        }
    }

    private void dispatchRemoteVideoStateChanged(long puid, long ouid, int volume, int state) {
        for (RTCEventHandler handler : handlers) {
            handler.onRemoteVideoStateChanged(puid, ouid, volume, state);
        }
    }

    private void dispatchRemoteStatsUpdated(long uid, long state, int width, int height, int volume) {
        for (RTCEventHandler handler : handlers) {
            handler.onRemoteStatsUpdated(uid, state, width, height, volume);
        }
    }

}
