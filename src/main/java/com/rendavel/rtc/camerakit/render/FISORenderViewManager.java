/*
 * Chooses the view type: a texture-backed view when textureRender is true, otherwise a
 * surface-backed one.
 */
package com.rendavel.rtc.camerakit.render;

import android.content.Context;

public class FISORenderViewManager {
    public static FISORenderView create(Context context, boolean textureRender) {
        if (textureRender) {
            return new FISOTextureView(context);
        } else {
            return new FISOSurfaceView(context);
        }
    }
}
