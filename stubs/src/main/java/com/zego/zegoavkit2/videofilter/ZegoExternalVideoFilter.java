// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoavkit2.videofilter;

public class ZegoExternalVideoFilter {
    private static final ZegoVideoFilterFactory[] FACTORIES = new ZegoVideoFilterFactory[2];

    public static void setVideoFilterFactory(ZegoVideoFilterFactory factory, int channel) {
        FACTORIES[channel] = factory;
    }
}
