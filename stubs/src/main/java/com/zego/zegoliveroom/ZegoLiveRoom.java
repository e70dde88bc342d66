// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
// The SDK's engine is native code that no JVM here loads. Rooms are kept in this process: logging in reports the
// streams already in the room, publishing adds the user's stream and tells the others in the room, logging out
// takes it away and stops the audio/video engine. The far side of a room (a teacher's device) is handed in through
// remoteStreamAdded/remoteStreamRemoved. Callbacks run on an SDK thread of its own, as the SDK's do. Media calls
// (preview, muting, volumes) are kept as state and accepted.
package com.zego.zegoliveroom;

import android.app.Application;

import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZegoLiveRoom {
    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    private static final ExecutorService SDK_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "zego-sdk");
        thread.setDaemon(true);
        return thread;
    });
    // room id -> stream id -> stream, for every room of this process
    private static final Map<String, Map<String, ZegoStreamInfo>> ROOMS = new HashMap<>();
    private static final List<ZegoLiveRoom> LIVE = new CopyOnWriteArrayList<>();
    private static SDKContext sdkContext;
    private static String userId = "";
    private static String userName = "";

    private boolean initialized;
    private String roomId;
    private String publishStreamId;
    private boolean previewing;
    private Object previewView;
    private final Map<String, Object> playViews = new HashMap<>();
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback2 playerCallback;
    private IZegoAVEngineCallback engineCallback;
    private IZegoDeviceEventCallback deviceCallback;
    private IZegoLiveEventCallback liveEventCallback;

    /**
     * Gives a fixed string here, while the real SDK reports the version of its native build.
     */
    public static String version() {
        return "standin-1.0";
    }

    public static void setSDKContext(SDKContext context) {
        sdkContext = context;
    }

    /**
     * The config string is ignored here; the real SDK applies the key=value settings it carries.
     */
    public static void setConfig(String config) {
    }

    public static void setUser(String id, String name) {
        userId = id;
        userName = name;
    }

    /**
     * Empty here: the test environment is never selected, unlike in the real SDK.
     */
    public static void setTestEnv(boolean test) {
    }

    public static void setAudioDeviceMode(int mode) {
    }

    /** The far side: a user of another device publishes a stream in the room. */
    public static void remoteStreamAdded(String room, String user, String streamId) {
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.userID = user;
        info.userName = user;
        info.streamID = streamId;
        synchronized (ROOMS) {
            ROOMS.computeIfAbsent(room, r -> new LinkedHashMap<>()).put(streamId, info);
        }
        tellRoom(room, null, 2001, info);
    }

    /** The far side: that user's stream ends (the user left). */
    public static void remoteStreamRemoved(String room, String streamId) {
        ZegoStreamInfo info;
        synchronized (ROOMS) {
            Map<String, ZegoStreamInfo> streams = ROOMS.get(room);
            info = streams == null ? null : streams.remove(streamId);
        }
        if (info != null) {
            tellRoom(room, null, 2002, info);
        }
    }

    private static void tellRoom(String room, ZegoLiveRoom except, int type, ZegoStreamInfo info) {
        for (ZegoLiveRoom each : LIVE) {
            if (each != except && room.equals(each.roomId)) {
                SDK_THREAD.execute(() -> {
                    IZegoRoomCallback callback = each.roomCallback;
                    if (callback != null) {
                        callback.onStreamUpdated(type, new ZegoStreamInfo[]{info}, room);
                    }
                });
            }
        }
    }

    /**
     * Only a nonempty key and a set SDK context are checked; appId is ignored and nothing is
     * verified with Zego's servers, as the real SDK does.
     */
    public boolean initSDK(long appId, byte[] signKey, IZegoInitSDKCompletionCallback callback) {
        boolean valid = signKey != null && signKey.length > 0 && sdkContext != null;
        initialized = valid;
        if (valid) {
            LIVE.add(this);
        }
        SDK_THREAD.execute(() -> {
            if (callback != null) {
                callback.onInitSDK(valid ? 0 : -1);
            }
        });
        return valid;
    }

    public boolean unInitSDK() {
        if (roomId != null) {
            logoutRoom();
        }
        initialized = false;
        LIVE.remove(this);
        return true;
    }

    /**
     * The role is ignored, and login reports success (code 0) at once, with no server round trip.
     */
    public boolean loginRoom(String room, int role, IZegoLoginCompletionCallback callback) {
        if (!initialized || roomId != null) {
            return false;
        }
        roomId = room;
        List<ZegoStreamInfo> streams;
        synchronized (ROOMS) {
            streams = new ArrayList<>(ROOMS.computeIfAbsent(room, r -> new LinkedHashMap<>()).values());
        }
        SDK_THREAD.execute(() -> {
            if (engineCallback != null) {
                engineCallback.onAVEngineStart();
            }
            if (callback != null) {
                callback.onLoginCompletion(0, streams.toArray(new ZegoStreamInfo[0]));
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        if (roomId == null) {
            return false;
        }
        String room = roomId;
        stopPublishing();
        playViews.clear();
        roomId = null;
        SDK_THREAD.execute(() -> {
            if (engineCallback != null) {
                engineCallback.onAVEngineStop();
            }
        });
        return room != null;
    }

    /**
     * Title and flag are ignored, and the publish state map passed to the callback is empty, where
     * the real SDK fills in the stream's play URLs.
     */
    public boolean startPublishing(String streamId, String title, int flag) {
        if (roomId == null || streamId == null || streamId.isEmpty()) {
            return false;
        }
        publishStreamId = streamId;
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.userID = userId;
        info.userName = userName;
        info.streamID = streamId;
        String room = roomId;
        synchronized (ROOMS) {
            ROOMS.computeIfAbsent(room, r -> new LinkedHashMap<>()).put(streamId, info);
        }
        SDK_THREAD.execute(() -> {
            if (publisherCallback != null) {
                publisherCallback.onPublishStateUpdate(0, streamId, new HashMap<>());
            }
        });
        tellRoom(room, this, 2001, info);
        return true;
    }

    public boolean stopPublishing() {
        String streamId = publishStreamId;
        publishStreamId = null;
        if (streamId == null || roomId == null) {
            return false;
        }
        remove(roomId, streamId);
        return true;
    }

    private void remove(String room, String streamId) {
        ZegoStreamInfo info;
        synchronized (ROOMS) {
            Map<String, ZegoStreamInfo> streams = ROOMS.get(room);
            info = streams == null ? null : streams.remove(streamId);
        }
        if (info != null) {
            tellRoom(room, this, 2002, info);
        }
    }

    public boolean startPlayingStream(String streamId, Object view) {
        boolean inRoom;
        synchronized (ROOMS) {
            Map<String, ZegoStreamInfo> streams = roomId == null ? null : ROOMS.get(roomId);
            inRoom = streams != null && streams.containsKey(streamId);
        }
        if (!inRoom) {
            return false;
        }
        playViews.put(streamId, view);
        SDK_THREAD.execute(() -> {
            if (playerCallback != null) {
                playerCallback.onPlayStateUpdate(0, streamId);
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamId) {
        return playViews.remove(streamId) != null;
    }

    public boolean updatePlayView(String streamId, Object view) {
        if (!playViews.containsKey(streamId)) {
            return false;
        }
        playViews.put(streamId, view);
        return true;
    }

    public boolean setViewMode(int mode, String streamId) {
        return playViews.containsKey(streamId);
    }

    public boolean activateVideoPlayStream(String streamId, boolean active, int layer) {
        return playViews.containsKey(streamId);
    }

    public int activateVideoPlayStream(String streamId, boolean active) {
        return playViews.containsKey(streamId) ? 0 : -1;
    }

    public int activateAudioPlayStream(String streamId, boolean active) {
        return playViews.containsKey(streamId) ? 0 : -1;
    }

    public boolean setPreviewView(Object view) {
        previewView = view;
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        return true;
    }

    /**
     * No camera is opened: previewing only records the flag.
     */
    public boolean startPreview() {
        previewing = initialized;
        return previewing;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return initialized && config != null && config.isValid();
    }

    public int muteAudioPublish(boolean mute) {
        return initialized ? 0 : -1;
    }

    public int muteVideoPublish(boolean mute) {
        return initialized ? 0 : -1;
    }

    public boolean setPlayVolume(int volume) {
        return initialized && volume >= 0 && volume <= 200;
    }

    public boolean setCaptureVolume(int volume) {
        return initialized && volume >= 0 && volume <= 200;
    }

    public boolean setFrontCam(boolean front) {
        return initialized;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        return initialized;
    }

    /**
     * These settings are accepted and return true without taking effect, unlike in the real SDK.
     */
    public boolean setAppOrientation(int rotation) {
        return true;
    }

    public boolean setCapturePipelineScaleMode(int mode) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableCamera(boolean enable) {
        return true;
    }

    public boolean enableTrafficControl(int properties, boolean enable) {
        return true;
    }

    public boolean setVideoCodecId(int codecId, int channel) {
        return true;
    }

    public boolean setLatencyMode(int mode) {
        return true;
    }

    public boolean enableBeautifying(int feature, int channel) {
        return true;
    }

    public boolean setFilter(int filter, int channel) {
        return true;
    }

    /**
     * Empty here: no module is paused or resumed, unlike in the real SDK.
     */
    public void pauseModule(int module) {
    }

    public void resumeModule(int module) {
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
    }

    public void setZegoAVEngineCallback(IZegoAVEngineCallback callback) {
        engineCallback = callback;
    }

    /**
     * The device-event and live-event callbacks are kept but never invoked here.
     */
    public void setZegoDeviceEventCallback(IZegoDeviceEventCallback callback) {
        deviceCallback = callback;
    }

    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
        liveEventCallback = callback;
    }
}
