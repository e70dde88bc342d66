/*
 * Receives TRTC SDK callbacks and does two things with them. It forwards the ones the engine acts
 * on (errors, room entry and exit, remote video availability, end of an audio effect and per-user
 * volume) to the RTCEngineTencent it was built with. It also turns most callbacks into a Param
 * keyed by the event name, which reportEvent hands, with a numeric type, to the data-collected
 * callback in the engine's options under the source "tencent". The engine reference is the only
 * shared state: detachEngine clears it, and the handlers that test it first copy the field into a
 * local. A remote first video frame is additionally posted as a ClassRoomEvent on the default
 * EventBus.
 */
package cn.obvalia.talk.module.classroom.rtc.tencent;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.obvalia.talk.module.classroom.rtc.BaseRTCEngine;
import cn.obvalia.talk.module.classroom.rtc.OnDataCollectedCallback;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;
import cn.obvalia.talk.module.classroom.rtc.utils.ClassRoomEvent;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TRTCCloudListenerImpl extends TRTCCloudListener {
    /**
     * Set by the constructor and cleared by detachEngine; while it is null reportEvent drops every
     * report, and the handlers that check it log instead of forwarding.
     */
    private RTCEngineTencent engine;

    public TRTCCloudListenerImpl(RTCEngineTencent engine) {
        this.engine = engine;
    }

    /**
     * Only clears the reference, so SDK callbacks keep arriving afterwards, but their reports are
     * dropped by reportEvent.
     */
    public void detachEngine() {
        this.engine = null;
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onError(int errCode, String errMsg, Bundle extInfo) {
        // An error code of 0 is ignored completely: the engine is not told and nothing is
        // reported.
        if (errCode == 0) {
            return;
        }
        BaseRTCEngine baseRTCEngine = this.engine;
        if (baseRTCEngine != null) {
            baseRTCEngine.getEventHandlerInternal().onError(false, errCode, errMsg);
        }
        Param p = new Param();
        p.put("errCode", errCode);
        p.put("errMsg", errMsg);
        // String.valueOf turns a null Bundle into the text "null", so the extInfo entry is always
        // present.
        p.put("extInfo", String.valueOf(extInfo));
        // reportEvent nests this Param under the key "error", so the collector receives
        // ("tencent", 8201, {error: {errCode, errMsg, extInfo}}).
        reportEvent("error", p, 8201);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onWarning(int warningCode, String warningMsg, Bundle extInfo) {
        Param p = new Param();
        p.put("warningCode", warningCode);
        p.put("warningMsg", warningMsg);
        p.put("extInfo", String.valueOf(extInfo));
        reportEvent("warning", p, 8202);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onEnterRoom(long elapsed) {
        RTCEngineTencent rtcEngine = this.engine;
        if (rtcEngine != null) {
            // The engine is told of success and handed elapsed whatever its sign; only the report
            // below tells a positive time apart from an error code.
            rtcEngine.getEventHandlerInternal().onEnterRoomSuccess();
            // This uses the local, so a detach between these two lines cannot null it.
            rtcEngine.onEnterRoomFinished(elapsed);
        } else {
            TKLog.log("rtc", "onEnterRoom:rtc engine is null");
        }
        Param p = new Param();
        // A positive elapsed is reported as the time taken; zero or a negative value goes out as
        // errCode instead, so -3 becomes {errCode: -3}.
        if (elapsed > 0) {
            p.put("elapsed", elapsed);
        } else {
            p.put("errCode", elapsed);
        }
        reportEvent("enterRoom", p, 8203);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onExitRoom(int reason) {
        RTCEngineTencent rtcEngineTencent = this.engine;
        if (rtcEngineTencent != null) {
            rtcEngineTencent.onExitRoomFinished(reason);
        } else {
            TKLog.log("rtc", "onExitRoom:rtc engine is null");
        }
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onUserVideoAvailable(String userId, boolean available) {
        RTCEngineTencent rtcEngineTencent = this.engine;
        if (rtcEngineTencent != null) {
            // Forwarded with the raw id; only the report resolves a null id to the app user's id.
            rtcEngineTencent.onRemoteVideoAvailable(userId, available);
        } else {
            TKLog.log("rtc", "onUserVideoAvailable:rtc engine is null");
        }
        String uid = getUidOrSelf(userId);
        Param p = new Param();
        p.put("uid", uid);
        p.put("available", available);
        reportEvent("userVideoAvailable", p, 8204);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onUserAudioAvailable(String userId, boolean available) {
        // Only reported; the engine is not told about audio availability.
        String uid = getUidOrSelf(userId);
        Param p = new Param();
        p.put("uid", uid);
        p.put("available", available);
        reportEvent("userAudioAvailable", p, 8205);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        RTCEngineTencent rtcEngineTencent;
        // A null userId marks the local stream, and only then is the engine given the local first
        // frame size; every other case takes the log branch.
        if (userId == null && (rtcEngineTencent = this.engine) != null) {
            rtcEngineTencent.getEventHandlerInternal().onFirstLocalVideoFrame(width, height);
        } else {
            TKLog.log("rtc", "onFirstVideoFrame:rtc engine is null");
        }
        if (userId != null) {
            // Remote first frames are announced on the default EventBus with the user id as the
            // event data.
            Event event = new Event(ClassRoomEvent.ReceiveFirstFrameEvent);
            event.setData(userId);
            EventBus.getDefault().post(event);
        }
        String uid = getUidOrSelf(userId);
        Param p = new Param();
        p.put("uid", uid);
        p.put("width", width);
        p.put("height", height);
        reportEvent("firstVideoFrame", p, 8206);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onFirstAudioFrame(String userId) {
        // The raw userId, possibly null, is itself the reported value here; it is not resolved
        // through getUidOrSelf.
        reportEvent("firstAudioFrame", userId, 8207);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onSendFirstLocalVideoFrame(int streamType) {
        // Events without a payload report true, giving the collector {sendFirstLocalVideoFrame:
        // true}; streamType is not used.
        reportEvent("sendFirstLocalVideoFrame", true, 8208);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onSendFirstLocalAudioFrame() {
        reportEvent("sendFirstLocalAudioFrame", true, 8209);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onConnectionLost() {
        super.onConnectionLost();
        reportEvent("connectionLost", true, 8212);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onTryToReconnect() {
        super.onTryToReconnect();
        reportEvent("tryToReconnect", true, 8213);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onConnectionRecovery() {
        super.onConnectionRecovery();
        reportEvent("connectionRecovery", true, 8214);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        Param p = new Param();
        p.put("route", newRoute);
        p.put("fromRoute", oldRoute);
        reportEvent("audioRouteChanged", p, 8217);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onMicDidReady() {
        super.onMicDidReady();
        reportEvent("micDidReady", true, 8216);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        super.onNetworkQuality(trtcQuality, arrayList);
        // User ids are parsed with Long.parseLong, so a null or non-numeric id throws
        // NumberFormatException; the catch below absorbs it and the whole networkQuality report is
        // skipped, not just that entry.
        try {
            Param local = new Param();
            // With no local quality object, localQuality is reported as an empty Param.
            if (trtcQuality != null) {
                local.put("uid", Long.parseLong(trtcQuality.userId));
                local.put("quality", trtcQuality.quality);
            }
            Param p = new Param();
            JSONArray remote = new JSONArray();
            if (arrayList != null) {
                for (TRTCCloudDef.TRTCQuality model : arrayList) {
                    // Null entries are skipped; a null or empty list yields an empty remoteQuality
                    // array.
                    if (model != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", Long.parseLong(model.userId));
                        jsonObject.put("quality", model.quality);
                        remote.put(jsonObject);
                    }
                }
            }
            p.put("localQuality", local);
            p.put("remoteQuality", remote);
            reportEvent("networkQuality", p, 8210);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onStatistics(TRTCStatistics trtcStatistics) {
        ArrayList<TRTCStatistics.TRTCRemoteStatistics> remoteArray;
        ArrayList<TRTCStatistics.TRTCLocalStatistics> localArray;
        // A null statistics object produces no report at all.
        if (trtcStatistics == null) {
            return;
        }
        try {
            Param p = new Param();
            p.put("upLoss", trtcStatistics.upLoss);
            p.put("downLoss", trtcStatistics.downLoss);
            p.put("appCpu", trtcStatistics.appCpu);
            p.put("systemCpu", trtcStatistics.systemCpu);
            p.put("rtt", trtcStatistics.rtt);
            p.put("receivedBytes", trtcStatistics.receiveBytes);
            p.put("sentBytes", trtcStatistics.sendBytes);
            Param local = new Param();
            JSONArray remote = new JSONArray();
            // Only the first local entry is reported; a null or empty localArray leaves
            // localStatistics as an empty Param.
            if (!(trtcStatistics == null || (localArray = trtcStatistics.localArray) == null || localArray.size() <= 0)) {
                TRTCStatistics.TRTCLocalStatistics localStatistics = trtcStatistics.localArray.get(0);
                if (localStatistics != null) {
                    local.put("width", localStatistics.width);
                    local.put("height", localStatistics.height);
                    local.put("frameRate", localStatistics.frameRate);
                    local.put("videoBitrate", localStatistics.videoBitrate);
                    local.put("audioSampleRate", localStatistics.audioSampleRate);
                    local.put("audioBitrate", localStatistics.audioBitrate);
                }
            }
            if (!(trtcStatistics == null || (remoteArray = trtcStatistics.remoteArray) == null)) {
                Iterator<TRTCStatistics.TRTCRemoteStatistics> it = remoteArray.iterator();
                while (it.hasNext()) {
                    TRTCStatistics.TRTCRemoteStatistics model = it.next();
                    if (model != null) {
                        JSONObject jsonObject = new JSONObject();
                        // Remote ids stay strings here, unlike onNetworkQuality, which parses them
                        // to long.
                        jsonObject.put("uid", model.userId);
                        jsonObject.put("finalLoss", model.finalLoss);
                        jsonObject.put("width", model.width);
                        jsonObject.put("height", model.height);
                        jsonObject.put("frameRate", model.frameRate);
                        jsonObject.put("videoBitrate", model.videoBitrate);
                        jsonObject.put("audioSampleRate", model.audioSampleRate);
                        jsonObject.put("audioBitrate", model.audioBitrate);
                        remote.put(jsonObject);
                    }
                }
            }
            p.put("localStatistics", local);
            p.put("remoteStatistics", remote);
            reportEvent("statistics", p, 8211);
        } catch (Throwable ignored) {
        }
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onAudioEffectFinished(int effectId, int code) {
        RTCEngineTencent rtcEngineTencent = this.engine;
        if (rtcEngineTencent != null) {
            rtcEngineTencent.onAudioEffectFinished(effectId, code);
        } else {
            TKLog.log("rtc", "onAudioEffectFinished:rtc engine is null");
        }
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onUserEnter(String userId) {
        // Entering users are only written to the Android log, tagged with the class name; no
        // report is made.
        Log.e(getClass().getSimpleName(), userId);
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onUserExit(String userId, int reason) {
        Param p = new Param();
        p.put("uid", userId);
        p.put("reason", reason);
        // Exits are reported with the id unresolved, so a null id is not mapped to the app user,
        // plus the SDK's reason code.
        reportEvent("userExit", p, 8219);
        Log.e(getClass().getSimpleName(), userId);
    }

    /**
     * Delivers one event to the engine options' data-collected callback, wrapped as {event: para},
     * with the numeric type passed through unchanged and the source name "tencent". Does nothing
     * when the engine, its options or the callback is null, so anything reported after
     * detachEngine is lost.
     */
    private void reportEvent(String event, Object para, int type) {
        RTCEngineTencent rtcEngine = this.engine;
        if (!(rtcEngine == null || rtcEngine.options == null)) {
            OnDataCollectedCallback callback = rtcEngine.options.getDataCollectedCallback();
            if (callback != null) {
                Param p = new Param();
                p.put(event, para);
                callback.onDataCollected("tencent", type, p);
            }
        }
    }

    // A null user id stands for the local user.
    @NonNull
    private String getUidOrSelf(String userId) {
        // Example: a null id with an app user id of 12345 yields "12345"; any non-null id is
        // returned unchanged.
        return userId == null ? String.valueOf(AppInstanceHelper.getInstance().getUserId()) : userId;
    }

    @Override // com.tencent.trtc.TRTCCloudListener
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        super.onUserVoiceVolume(userVolumes, totalVolume);
        // Each non-null entry is passed to the engine's reportStat with its volume; totalVolume is
        // not forwarded.
        Iterator<TRTCCloudDef.TRTCVolumeInfo> i = userVolumes.iterator();
        while (i.hasNext()) {
            TRTCCloudDef.TRTCVolumeInfo model = i.next();
            if (model != null) {
                String userId = model.userId;
                if (userId == null) {
                    // A null id is passed on as the string "0".
                    userId = "0";
                }
                this.engine.reportStat(userId, model.volume);
            }
        }
    }
}
