// Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk, package io.agora.rtc2): its engine is native
// media code and a remote RTC service, neither of which runs on this JVM. Only the members this app calls.
package io.agora.rtc2;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public enum AudioTrackType { AUDIO_TRACK_MIXABLE, AUDIO_TRACK_DIRECT }

    public enum ExternalVideoSourceType { VIDEO_FRAME, ENCODED_VIDEO_FRAME }

    public enum VideoSourceType { VIDEO_SOURCE_CAMERA_PRIMARY, VIDEO_SOURCE_CUSTOM, VIDEO_SOURCE_REMOTE }

    public enum BytesPerSample { TWO_BYTES_PER_SAMPLE }

    public enum LogLevel {
        LOG_LEVEL_NONE(0), LOG_LEVEL_INFO(1), LOG_LEVEL_WARN(2), LOG_LEVEL_ERROR(4), LOG_LEVEL_FATAL(8);
        private final int value;
        LogLevel(int value) { this.value = value; }
        public static int getValue(LogLevel level) { return level.value; }
    }

    public enum AudioProfile {
        DEFAULT(0), SPEECH_STANDARD(1), MUSIC_STANDARD(2);
        private final int value;
        AudioProfile(int value) { this.value = value; }
        public static int getValue(AudioProfile profile) { return profile.value; }
    }

    public enum AudioScenario {
        DEFAULT(0), GAME_STREAMING(3), CHATROOM(5);
        private final int value;
        AudioScenario(int value) { this.value = value; }
        public static int getValue(AudioScenario scenario) { return scenario.value; }
    }
}
