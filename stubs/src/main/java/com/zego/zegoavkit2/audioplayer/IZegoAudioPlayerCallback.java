// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoavkit2.audioplayer;

public interface IZegoAudioPlayerCallback {
    void onPlayEffect(int effectId, int errorCode);

    void onPlayEnd(int effectId);

    void onPreloadEffect(int effectId, int errorCode);

    void onPreloadComplete(int effectId);
}
