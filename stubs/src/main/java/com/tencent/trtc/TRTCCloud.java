// Stand-in for the Tencent TRTC SDK's cloud (com.tencent.trtc.TRTCCloud, LiteAVSDK_TRTC): its engine
// is native audio and a remote RTC service, neither of which can run here. Only the members this app
// calls. It keeps one shared room: entering reports the entry and the first local audio frame, and the
// conversation's AI robot (the one the app's server starts for the room) is in it. What the user says
// into the microphone is handed in as text (microphoneHears, standing in for the audio device); while
// the microphone is on and not muted, the room sends, as the AI service does, the user's words and the
// robot's answer as custom command messages (thinking, starting to speak, its answer's text). The
// robot is a plain stand-in for the AI: it answers by repeating what it heard.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.device.TXDeviceManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TRTCCloud {
    private static TRTCCloud shared;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TRTCCloudListener> listeners = new ArrayList<>();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudDef.TRTCParams room;
    private boolean localAudio;
    private boolean localMuted;
    private boolean robotHeard;
    private long entered;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null || shared.main.getLooper() != Looper.getMainLooper()) {
            shared = new TRTCCloud();
        }
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        shared = null;
    }

    /** What the user says into the microphone (the words of the recording): sent to the room's robot. */
    public static void microphoneHears(String words) {
        TRTCCloud cloud;
        synchronized (TRTCCloud.class) {
            cloud = shared;
        }
        if (cloud != null) {
            cloud.main.post(() -> cloud.userSpoke(words));
        }
    }

    public void addListener(TRTCCloudListener listener) {
        listeners.add(listener);
    }

    public String callExperimentalAPI(String json) {
        return null;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void setAudioPlayoutVolume(int volume) {
    }

    public void enableAudioVolumeEvaluation(boolean enable, TRTCCloudDef.TRTCAudioVolumeEvaluateParams params) {
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
        main.post(this::firstLocalFrame);
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localMuted = mute;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = System.currentTimeMillis();
        main.post(() -> {
            room = params;
            entered = Math.max(1, System.currentTimeMillis() - start);
            for (TRTCCloudListener l : new ArrayList<>(listeners)) {
                l.onEnterRoom(entered);
            }
            firstLocalFrame();
            for (TRTCCloudListener l : new ArrayList<>(listeners)) {
                l.onRemoteUserEnterRoom(robot());
            }
        });
    }

    public void exitRoom() {
        main.post(() -> {
            if (room != null) {
                room = null;
                for (TRTCCloudListener l : new ArrayList<>(listeners)) {
                    l.onExitRoom(0);
                }
            }
        });
    }

    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        return room != null;
    }

    private void firstLocalFrame() {
        if (room != null && localAudio) {
            for (TRTCCloudListener l : new ArrayList<>(listeners)) {
                l.onSendFirstLocalAudioFrame();
            }
        }
    }

    private String robot() {
        return "rtc_robot_" + room.strRoomId;
    }

    private void userSpoke(String words) {
        if (room == null || !localAudio || localMuted) {
            return;
        }
        String user = room.userId;
        String robot = robot();
        send(user, 10000, 0, words, true, 0);
        send(robot, 10001, 2, "", false, 100);
        main.postDelayed(() -> {
            if (room != null && !robotHeard) {
                robotHeard = true;
                for (TRTCCloudListener l : new ArrayList<>(listeners)) {
                    l.onFirstAudioFrame(robot);
                }
            }
        }, 300);
        send(robot, 10001, 3, "", false, 300);
        send(robot, 10000, 0, "You said \"" + words + "\". Well done! Let's say it again together.", true, 400);
    }

    private void send(String sender, int type, int state, String text, boolean end, long delay) {
        main.postDelayed(() -> {
            if (room == null) {
                return;
            }
            long now = System.currentTimeMillis();
            String json = "{\"sender\":" + quote(sender) + ",\"type\":" + type + ",\"start_ms_ts\":" + now
                    + ",\"end_ms_ts\":" + now + ",\"payload\":{\"text\":" + quote(text) + ",\"end\":" + end
                    + ",\"state\":" + state + "}}";
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            for (TRTCCloudListener l : new ArrayList<>(listeners)) {
                l.onRecvCustomCmdMsg(sender, 1, 0, bytes);
            }
        }, delay);
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append('"').toString();
    }
}
