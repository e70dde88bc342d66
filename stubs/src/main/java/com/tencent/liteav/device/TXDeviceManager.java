// Stand-in for the Tencent LiteAV SDK's device manager (TRTC's audio devices, a native engine that
// can't run here): only the members this app calls. It keeps the volume type that it is set to.
package com.tencent.liteav.device;

public class TXDeviceManager {
    /** Which system volume the SDK's audio follows. */
    public enum TXSystemVolumeType {
        TXSystemVolumeTypeAuto,
        TXSystemVolumeTypeMedia,
        TXSystemVolumeTypeVOIP
    }

    private TXSystemVolumeType volumeType = TXSystemVolumeType.TXSystemVolumeTypeAuto;

    public int setSystemVolumeType(TXSystemVolumeType type) {
        volumeType = type;
        return 0;
    }

    public TXSystemVolumeType getSystemVolumeType() {
        return volumeType;
    }
}
