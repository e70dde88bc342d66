// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerWithIndexCallback {
    void onPlayStart(int index);

    void onPlayError(int code, int index);

    void onPlayEnd(int index);

    void onPlayPause(int index);

    void onPlayResume(int index);

    void onPlayStop(int index);

    void onBufferBegin(int index);

    void onBufferEnd(int index);

    void onSeekComplete(int code, long millis, int index);

    void onSnapshot(Bitmap bitmap, int index);

    void onLoadComplete(int index);

    void onProcessInterval(long millis, int index);

    void onRenderingProcessInterval(long millis, int index);

    void onVideoBegin(int index);

    void onAudioBegin(int index);

    void onReadEOF(int index);

    void onMediaPlayerVideoSizeChanged(int index, int width, int height);
}
