// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
// The media player decodes nothing: it checks that the file is there, keeps position and state, and reports
// start/pause/resume/stop (or an error for a missing file) to its callback.
package com.zego.zegoavkit2;

import android.view.View;

import java.io.File;

public class ZegoMediaPlayer {
    private int index = -1;
    private boolean playing;
    private long position;
    private IZegoMediaPlayerWithIndexCallback callback;

    public boolean init(int type, int index) {
        this.index = index;
        return true;
    }

    public void uninit() {
        stop();
        index = -1;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.callback = callback;
    }

    public void setPlayerType(int type) {
    }

    public void start(String path, boolean repeat) {
        position = 0;
        playing = path != null && (path.startsWith("asset") || new File(path).isFile());
        if (callback != null) {
            if (playing) {
                callback.onPlayStart(index);
            } else {
                callback.onPlayError(-1, index);
            }
        }
    }

    public void pause() {
        if (playing && callback != null) {
            callback.onPlayPause(index);
        }
        playing = false;
    }

    public void resume() {
        playing = true;
        if (callback != null) {
            callback.onPlayResume(index);
        }
    }

    public void stop() {
        if (playing && callback != null) {
            callback.onPlayStop(index);
        }
        playing = false;
        position = 0;
    }

    public void seekTo(long millis) {
        position = Math.max(0, millis);
        if (callback != null) {
            callback.onSeekComplete(0, position, index);
        }
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentDuration() {
        return position;
    }

    public void setVolume(int volume) {
    }

    public void setPublishVolume(int volume) {
    }

    public void setPlayVolume(int volume) {
    }

    public void setPlaySpeed(float speed) {
    }

    public void setView(View view) {
    }

    public void clearView() {
    }

    public void setViewMode(int mode) {
    }

    public void enableAccurateSeek(boolean enable) {
    }
}
