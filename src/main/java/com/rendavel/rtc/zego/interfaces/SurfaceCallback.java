/*
 * SurfaceHolder.Callback whose three surface lifecycle methods all do nothing, leaving any
 * handling to subclasses.
 */
package com.rendavel.rtc.zego.interfaces;

import android.view.SurfaceHolder;

public class SurfaceCallback implements SurfaceHolder.Callback {


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
