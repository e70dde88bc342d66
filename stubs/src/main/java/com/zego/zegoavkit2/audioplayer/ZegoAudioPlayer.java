// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
// The effect player plays no sound: an effect whose file is there is reported started (ends at once unless looped),
// a missing file is reported as an error.
package com.zego.zegoavkit2.audioplayer;

import java.io.File;

public class ZegoAudioPlayer {
    private IZegoAudioPlayerCallback callback;

    public void setCallback(IZegoAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void playEffect(String path, int effectId, int loopCount, boolean publish) {
        boolean found = path != null && new File(path).isFile();
        if (callback != null) {
            callback.onPlayEffect(effectId, found ? 0 : -1);
            if (found && loopCount == 0) {
                callback.onPlayEnd(effectId);
            }
        }
    }

    public void stopEffect(int effectId) {
    }

    public void setVolumeAll(int volume) {
    }

    public void destroyAudioPlayer() {
        callback = null;
    }
}
