// Stand-in for the Tencent TRTC SDK's definitions (com.tencent.trtc.TRTCCloudDef): only the members
// this app uses. The RTC engine itself can't run here (see TRTCCloud).
package com.tencent.trtc;

public class TRTCCloudDef {
    /** The audio-call scene. */
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;

    /** What entering a room needs. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId = "";
        public String userSig = "";
        public String strRoomId = "";
    }

    /** A user's network quality. */
    public static class TRTCQuality {
        public String userId = "";
        public int quality;
    }

    /** How often the volume of each speaker is reported. */
    public static class TRTCAudioVolumeEvaluateParams {
        public int interval = 300;
    }
}
