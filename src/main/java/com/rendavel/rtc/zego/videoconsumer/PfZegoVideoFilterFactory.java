package com.rendavel.rtc.zego.videoconsumer;

import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

/*
将自定义的 ZegoVideoFilter 交给 SDK 托管
 */
public class PfZegoVideoFilterFactory extends ZegoVideoFilterFactory {
    private PfZegoVideoFilter filter;

    /**
     * 创建 ZegoVideoFilter
     *
     * @return 继承并实现了 ZegoVideoFilter 的子类
     */
    @Override
    public PfZegoVideoFilter create() {
        // Reuses one filter so a render and callback set before create stay attached.
        if (filter == null) {
            filter = new PfZegoVideoFilter();
        }
        return filter;
    }

    /**
     * 销毁 ZegoVideoFilter
     *
     * @param zegoVideoFilter Factory 不再使用的 Filter 对象
     */
    @Override
    public void destroy(ZegoVideoFilter zegoVideoFilter) {
        // Releases the render before dropping the filter, so the next create starts with no render
        // or callback.
        if (null != filter) {
            filter.release();
        }
        filter = null;
    }
}
