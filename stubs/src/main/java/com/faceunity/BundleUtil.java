// Stand-in for FaceUnity's bundle helper (com.faceunity.BundleUtil): FaceUnity's SDK is not served. Only the member
// the built code calls (runtime.FaceUnityRuntimeCoordinator): reportSticker, the SDK's sticker log, written to the
// device log here.
package com.faceunity;

import android.util.Log;

public class BundleUtil {
    private static final BundleUtil INSTANCE = new BundleUtil();

    public static BundleUtil getInstance() {
        return INSTANCE;
    }

    public void reportSticker(String message) {
        Log.i("FaceUnity", message);
    }
}
