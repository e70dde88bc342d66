/*
 * Keeps a single cached ZegoVideoFilter: create returns it, building one if none exists, and
 * destroy drops it whatever filter is passed, so the next create builds a new one.
 */
package com.rendavel.rtc.zego;

import androidx.annotation.Nullable;

import com.rendavel.face.interfaces.IFaceRender;

public class ZegoVideoFilterFactory extends com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory {
    private ZegoVideoFilter filter;

    @Override
    public ZegoVideoFilter create() {
        if(null == filter) filter = new ZegoVideoFilter();
        return filter;
    }

    @Override
    public void destroy(com.zego.zegoavkit2.videofilter.ZegoVideoFilter zegoVideoFilter) {
        filter = null;
    }

    public ZegoVideoFilter getFilter() {
        return create();
    }

    public void setFaceRender(@Nullable IFaceRender faceRender) {
        // Goes through create, so it builds the filter if none is cached.
        create().setFaceRender(faceRender);
    }


}
