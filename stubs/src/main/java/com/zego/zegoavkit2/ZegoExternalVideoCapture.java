// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoavkit2;

public class ZegoExternalVideoCapture {
    private static final ZegoVideoCaptureFactory[] FACTORIES = new ZegoVideoCaptureFactory[2];

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channel) {
        FACTORIES[channel] = factory;
    }
}
