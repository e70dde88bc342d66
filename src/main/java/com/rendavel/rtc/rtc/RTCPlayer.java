/*
 * Playback contract for a media player tied to an RTC engine. It has methods to start, position,
 * pause, stop and release playback, and to set volume, speed, looping and a render view, plus
 * three nested callback interfaces for state, progress and completion.
 */
package com.rendavel.rtc.rtc;

import android.view.View;

public interface RTCPlayer {

    void start(String path, int engineType, boolean repeat);

    void startAt(long position, boolean repeat, int engineType);

    void resume();

    void seek(long position);

    void setSpeed(float speed);

    void pause();

    void stop();

    int setVolume(int volume);

    int getDuration(String filePath, int engineType) ;

    long getCurrentPosition3();

    void release();

    void setLooping(boolean looping);

    void setRenderView(View view);

    void setPlayCompleteCallback(PlayCompleteCallback callback);

    void setProgressChangedCallback(OnProgressChangedCallback callback);

    void setStateChangedCallback(OnStateChangedCallback callback);


    interface OnStateChangedCallback {
        void onStateChanged(long uid, int state);

    }

    interface OnProgressChangedCallback {
        void onProgressChanged(long uid, long progress);
    }

    /**
     * Has two methods, so unlike the other two callbacks it cannot be written as a lambda.
     */
    interface PlayCompleteCallback {
        void onComplete();

        void onFileComplete(long uid, String path);
    }
}
