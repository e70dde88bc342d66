/*
 * Static helpers that route classroom audio calls either to caller-supplied actions or to
 * NewClassRoomHelper and the RTCEngine, and that store volumes in AppKeyValueStore. When
 * aiAudioActive is true, play and stop go to PlaybackAudioAction or StopPlaybackAudioAction;
 * otherwise they go through NewClassRoomHelper. The direct engine setters return -1 when the
 * engine is null, otherwise the engine's result. Volumes written by the saveAndSet methods are
 * read back by restoreVolumes under the same keys.
 */
package com.rendavel.classroom.newroom.controller;

import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.helper.MediaHelper;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.obvalia.utils.storage.AppKeyValueStore;

public final class BaseAudioController {

    /**
     * Supplied by the caller for the aiAudioActive path. playAudio and playAudioBySource hand it
     * only the url or data and the callback, without callbackId, publish or repeat.
     */
    public interface PlaybackAudioAction {
        void play(String url, RtcCallback callback);
    }

    public interface StopPlaybackAudioAction {
        void run();
    }

    public static void playAudio(boolean aiAudioActive, RTCEngine rtcEngine, int callbackId, String url,
                                 boolean publish, boolean repeat, RtcCallback callback,
                                 WebBridgeRegister webBridgeRegister, PlaybackAudioAction playbackAudioAction) {
        if (aiAudioActive) {
            playbackAudioAction.play(url, callback);
        } else {
            NewClassRoomHelper.loadAndStartEngine(callbackId, rtcEngine, url, publish, repeat, callback, webBridgeRegister);
        }
    }

    public static void playAudioBySource(boolean aiAudioActive, RTCEngine rtcEngine, String data, RtcCallback callback,
                                         WebBridgeRegister webBridgeRegister, PlaybackAudioAction playbackAudioAction) {
        if (aiAudioActive) {
            playbackAudioAction.play(data, callback);
        } else {
            NewClassRoomHelper.loadAndStartEngineDefault(rtcEngine, data, callback, webBridgeRegister);
        }
    }

    public static int stopPlayback(boolean aiAudioActive, RTCEngine rtcEngine,
                                   StopPlaybackAudioAction stopPlaybackAudioAction) {
        if (aiAudioActive) {
            stopPlaybackAudioAction.run();
            // The AI path always reports 0; the action's own outcome is not returned.
            return 0;
        }

        // Without AI audio, the result is whatever NewClassRoomHelper.getEngineStatus returns for
        // this engine.
        return NewClassRoomHelper.getEngineStatus(rtcEngine);
    }

    public static void resumeAudio(int callbackId, RTCEngine rtcEngine, RtcCallback callback) {
        NewClassRoomHelper.setEngineCallback(callbackId, rtcEngine, callback);
    }

    public static int queryEngineStatus(RTCEngine rtcEngine) {
        return NewClassRoomHelper.getEngineFlag(rtcEngine);
    }

    /**
     * Uses adjustVolume, whereas setPlayoutVolume uses setPlaybackVolume; the two are separate
     * engine calls.
     */
    public static int setVolume(RTCEngine rtcEngine, int volume) {
        return rtcEngine == null ? -1 : rtcEngine.adjustVolume(volume);
    }

    public static int setMicVolume(RTCEngine rtcEngine, int volume) {
        return rtcEngine == null ? -1 : rtcEngine.setRecordingVolume(volume);
    }

    public static int setVolumeViaHelper(RTCEngine rtcEngine, int value) {
        return rtcEngine == null ? -1 : NewClassRoomHelper.getEngineOption(rtcEngine, value);
    }

    public static void playMedia(String url, RtcCallback callback) {
        MediaHelper.playMedia(url, callback);
    }

    public static void releaseMedia() {
        MediaHelper.stopAllMedia();
    }

    public static int applyVolume(RTCEngine rtcEngine, int volume) {
        return setVolume(rtcEngine, volume);
    }

    public static int getEngineVolume(RTCEngine rtcEngine) {
        return NewClassRoomHelper.getEngineCode(rtcEngine);
    }

    public static int saveAndSetPlayVolume(RTCEngine rtcEngine, String accountId, int value) {
        // Negative values still go to the engine but are not saved, so the stored value keeps its
        // earlier setting. The key is the accountId string itself.
        if (value >= 0) {
            AppKeyValueStore.putInt(accountId, value);
        }
        return setPlayoutVolume(rtcEngine, value);
    }

    public static int saveAndSetMicVolume(RTCEngine rtcEngine, String accountId, int value) {
        if (value >= 0) {
            AppKeyValueStore.putInt(accountId, value);
        }
        return setRecordVolume(rtcEngine, value);
    }

    public static int setPlayoutVolume(RTCEngine rtcEngine, int volume) {
        return rtcEngine == null ? -1 : rtcEngine.setPlaybackVolume(volume);
    }

    public static int setRecordVolume(RTCEngine rtcEngine, int volume) {
        return rtcEngine == null ? -1 : rtcEngine.setRecordingVolume(volume);
    }

    public static int startMixing(int playId, RTCEngine rtcEngine, String url, boolean publish, boolean repeat,
                                  RtcCallback callback, WebBridgeRegister webBridgeRegister,
                                  AudioMixingController audioMixingController) {
        // Returns -1 without a controller; otherwise it returns play's result, which is always 0,
        // and the outcome arrives through the callback.
        if (audioMixingController == null) {
            return -1;
        }

        return audioMixingController.play(playId, url, publish, repeat, callback);
    }

    public static void restoreVolumes(RTCEngine rtcEngine, String playVolumeAccount, String micVolumeAccount) {
        // -1 is the default when nothing was saved. Only positive stored values are reapplied, so
        // a stored 0 is also skipped.
        int playVolume = AppKeyValueStore.getIntWithDefault(playVolumeAccount, -1);
        if (playVolume > 0) {
            setPlayoutVolume(rtcEngine, playVolume);
        }

        int micVolume = AppKeyValueStore.getIntWithDefault(micVolumeAccount, -1);
        if (micVolume > 0) {
            setRecordVolume(rtcEngine, micVolume);
        }
    }
}
