// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
// The recorder records no sound: starting creates the (empty) file at the path and reports the start.
package com.zego.zegoavkit2.mediarecorder;

import java.io.File;
import java.io.IOException;

public class ZegoMediaRecorder {
    private IZegoMediaRecordCallback callback;
    private String path;

    public void setZegoMediaRecordCallback(IZegoMediaRecordCallback callback) {
        this.callback = callback;
    }

    public boolean startRecord(ZegoMediaRecordChannelIndex channel, ZegoMediaRecordType type, String path,
                               boolean enableStatus, int interval, ZegoMediaRecordFormat format) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            return false;
        }
        this.path = path;
        if (callback != null) {
            callback.onMediaRecord(0, channel, path);
        }
        return true;
    }

    public void stopRecord(ZegoMediaRecordChannelIndex channel) {
        path = null;
    }
}
