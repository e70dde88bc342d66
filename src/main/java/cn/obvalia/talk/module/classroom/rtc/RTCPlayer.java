/*
 * The media player type that RTCEngine.getPlayer returns for a given id. Its methods open or start
 * a source, play from a position, pause, resume, seek and stop, set volume, mute and the display
 * view, and release the player. Three nested callback interfaces carry state changes, completion
 * or errors, and playback progress against the total.
 */
package cn.obvalia.talk.module.classroom.rtc;

import android.view.View;

public interface RTCPlayer {
    interface OnStateChangedCallback {
        void onStateChanged(long oldState, int newState);
    }

    interface PlayCompleteCallback {
        void onPlayComplete();
        void onPlayError(long position, String error);
    }

    interface OnProgressChangedCallback {
        void onProgressChanged(long progress, long total);
    }

    void setStateCallback(OnStateChangedCallback callback);

    void setPlayCompleteCallback(PlayCompleteCallback callback);

    void setProgressCallback(OnProgressChangedCallback callback);

    int open(String agoraPath, int repeat);

    void playAt(long posMs, boolean pause, int volume);

    void pause();

    void seek(long milliseconds);

    void release();

    void setDisplayView(View view);

    long getDuration();

    int setVolume(int volume);

    void stop();

    void resume();

    void startPlay(String url, int localPush, boolean pause);

    void setMuted(boolean mute);
}
