package com.rendavel.videosource.render;

import android.content.Context;

public class FISORenderViewManager {
    /**
     * The GL-drawn render views of the camera kit need an OpenGL ES context; the view made here draws each
     * frame's picture on the UI thread, whichever kind is asked for.
     */
    public static FISORenderView create(Context context, boolean textureRender) {
        return new FISOFrameView(context);
    }
}
