// Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk, package io.agora.rtc2): its engine is native
// media code and a remote RTC service, neither of which runs on this JVM. Only the members this app calls.
package io.agora.rtc2;

public interface IAudioEffectManager {
    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain,
                   boolean publish, int startPos);
    int stopEffect(int soundId);
    int stopAllEffects();
    int setEffectsVolume(double volume);
}
