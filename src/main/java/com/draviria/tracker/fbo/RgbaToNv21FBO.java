/*
 * Runs a framebuffer pass through RgbaToNv21Filter, and getBytes hands back the NV21 bytes that
 * the filter produces.
 */
package com.draviria.tracker.fbo;

import android.content.Context;
import android.support.annotation.NonNull;

import com.draviria.tracker.gles.FBO;
import com.draviria.tracker.gles.filter.IFilter;

public class RgbaToNv21FBO extends FBO {

    RgbaToNv21Filter filter;
    int previewWidth;
    int previewHeight;

    public RgbaToNv21FBO(int texture, int previewWidth, int previewHeight) {
        super(texture);
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    @NonNull
    @Override
    protected IFilter createFilter(Context context) {
        this.filter = new RgbaToNv21Filter(context, previewWidth, previewHeight);
        return this.filter;
    }

    /**
     * The base class gets twice each dimension, e.g. 640x480 is drawn as 1280x960.
     */
    @Override
    public int drawFrame(int texture, int width, int height) {
        //传给父类的宽高各乘以2
        return super.drawFrame(texture, width*2, height*2);
    }

    /**
     * filter is set only once createFilter has run.
     */
    public byte[] getBytes() {
        return filter.getNv21Bytes();
    }
}
