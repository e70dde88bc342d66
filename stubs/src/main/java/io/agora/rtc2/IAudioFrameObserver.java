// Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk, package io.agora.rtc2): its engine is native
// media code and a remote RTC service, neither of which runs on this JVM. Only the members this app calls.
package io.agora.rtc2;

import io.agora.rtc2.audio.AudioParams;
import java.nio.ByteBuffer;

public interface IAudioFrameObserver {
    boolean onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                               int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsyncType);
    boolean onPlaybackAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                                 int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsyncType);
    boolean onMixedAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                              int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsyncType);
    boolean onEarMonitoringAudioFrame(int type, int samplesPerChannel, int bytesPerSample, int channels,
                                      int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsyncType);
    boolean onPlaybackAudioFrameBeforeMixing(String channelId, int userId, int type, int samplesPerChannel,
                                             int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer,
                                             long renderTimeMs, int avsyncType, int rtpTimestamp);
    int getObservedAudioFramePosition();
    AudioParams getRecordAudioParams();
    AudioParams getPlaybackAudioParams();
    AudioParams getMixedAudioParams();
    AudioParams getEarMonitoringAudioParams();
}
