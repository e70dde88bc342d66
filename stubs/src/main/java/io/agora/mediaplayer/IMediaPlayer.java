// Stand-in for the Agora RTC SDK 4.x media player (io.agora.rtc:full-sdk, package io.agora.mediaplayer): it
// decodes through native code that does not run on this JVM. Only the members this app calls.
package io.agora.mediaplayer;

import android.view.View;

public interface IMediaPlayer {
    int open(String url, long startPos);
    int play();
    int pause();
    int stop();
    int seek(long newPos);
    int mute(boolean muted);
    long getPlayPosition();
    int setPlaybackSpeed(int speed);
    int setView(View view);
    int setRenderMode(int renderMode);
    int setPlayerOption(String key, int value);
    int adjustPlayoutVolume(int volume);
    int registerPlayerObserver(IMediaPlayerObserver observer);
    int unRegisterPlayerObserver(IMediaPlayerObserver observer);
    void destroy();
}
