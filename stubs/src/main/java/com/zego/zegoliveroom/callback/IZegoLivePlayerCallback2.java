// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public interface IZegoLivePlayerCallback2 {
    void onPlayStateUpdate(int stateCode, String streamId);

    void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality quality);

    void onInviteJoinLiveRequest(int seq, String userId, String userName, String roomId);

    void onRecvEndJoinLiveCommand(String userId, String userName, String roomId);

    void onVideoSizeChangedTo(String streamId, int width, int height);

    void onRecvRemoteVideoFirstFrame(String streamId);

    void onRecvRemoteAudioFirstFrame(String streamId);

    void onRenderRemoteVideoFirstFrame(String streamId);

    void onRemoteCameraStatusUpdate(String streamId, int status, int reason);

    void onRemoteMicStatusUpdate(String streamId, int status, int reason);

    void onRemoteSpeakerStatusUpdate(String streamId, int status, int reason);

    void onPlayStatsUpdate(ZegoPlayStats stats);

    void onPlaySwitched(int stateCode, String streamId);

    void onPlayVideoSuperResolutionUpdate(String streamId, int state, int errorCode);

    void onVideoDecoderError(int codecId, int errorCode, String streamId);
}
