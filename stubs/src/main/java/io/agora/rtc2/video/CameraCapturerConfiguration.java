// Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk, package io.agora.rtc2): its engine is native
// media code and a remote RTC service, neither of which runs on this JVM. Only the members this app calls.
package io.agora.rtc2.video;

public class CameraCapturerConfiguration {
    public CaptureFormat captureFormat;
    public Boolean followEncodeDimensionRatio;

    public CameraCapturerConfiguration(CaptureFormat captureFormat) {
        this.captureFormat = captureFormat;
    }

    public static class CaptureFormat {
        public int width;
        public int height;
        public int fps;

        public CaptureFormat(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }
}
