// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoavkit2.videofilter;

public abstract class ZegoVideoFilterFactory {
    public abstract ZegoVideoFilter create();

    public abstract void destroy(ZegoVideoFilter filter);
}
