// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID = "";
    public float soundLevel;
}
