// Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk, package io.agora.rtc2): its engine is native
// media code and a remote RTC service, neither of which runs on this JVM. Only the members this app calls.
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;
    public int sourceType;
    public int mirrorMode;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
