/*
 * Caches one ZegoVideoFilter: create(), getFilter() and setRenderer() all return or configure that
 * same instance. It is built on first use and again after destroy().
 */
package cn.obvalia.talk.module.classroom.rtc.zego;

import com.faceunity.render.FURenderer;

public class ZegoVideoFilterFactory extends com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory {

    private ZegoVideoFilter filter;

    @Override
    public ZegoVideoFilter create() {
        if (filter == null) {
            filter = new ZegoVideoFilter();
        }
        return filter;
    }

    public ZegoVideoFilter getFilter() {
        return create();
    }

    public void setRenderer(FURenderer renderer) {
        this.create().setRenderer(renderer);
    }

    @Override
    public void destroy(com.zego.zegoavkit2.videofilter.ZegoVideoFilter zegoVideoFilter) {
        // Dropping the cached instance makes the next create(), getFilter() or setRenderer() build
        // a fresh filter, and that new filter has no renderer set.
        filter = null;
    }

}
