/*
 * Rebuilds the whole GPU filter chain from a shared KwTrackerSettings whenever one setting
 * changes. Each public on* handler writes its change into the settings and returns a fresh list
 * from createFilters, so a chain is never edited in place. setTrackerSettings must be called
 * first, because every handler and createFilters read the settings object. The list order is
 * fixed: skin beauty, thin face, beauty 2, distortion, sticker, colour filter, landmark points,
 * then the watermark and blend overlays last.
 */
package com.draviria.tracker;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.filter.BeautyFilter;
import com.draviria.tracker.filter.ThinFaceFilter;
import com.draviria.tracker.filter.ImageOverlayFilter;
import com.draviria.tracker.filter.Beauty2Filter;
import com.draviria.tracker.filter.DrawPointsFilter;
import com.draviria.tracker.filter.StickerFilter;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用来构造相机的每个滤镜
 */

public class KwFilterAssembler {
    /**
     * Set only through setTrackerSettings and null until then.
     */
    private KwTrackerSettings trackerSettings;

    /**
     * 更新水印
     */
    public List<GPUImageFilter> onWaterMarkUpdated(boolean enable, Bitmap image, RectF rect) {
        // The watermark and blend handlers leave point drawing as it is, unlike the others.
        trackerSettings.setWaterMarkSettings(enable, image, rect);
        return createFilters();
    }

    /**
     * 更新混合图像
     */
    public List<GPUImageFilter> onBlendImageUpdated(boolean enable, Bitmap image, RectF rect) {
        trackerSettings.setBlendImageSettings(enable, image, rect);
        return createFilters();
    }

    /**
     * 切换图层滤镜
     */
    public List<GPUImageFilter> onFilterChangeImage(KwFilter kwFilter) {
        // Choosing a colour filter, sticker, beauty option or distortion turns point drawing off,
        // which keeps DrawPointsFilter out of the rebuilt list.
        trackerSettings.setSupportDrawPoints(false);
        trackerSettings.setFilter(kwFilter);//将滤镜类型写入配置
        return createFilters();
    }

    /**
     * 贴图选择
     */
    public List<GPUImageFilter> onStickerChanged(StickerConfig currentStickerConfig) {
        trackerSettings.setSupportDrawPoints(false);//并且不需要画点点
        trackerSettings.setStickerConfig(currentStickerConfig);
        return createFilters();
    }

    /**
     * 美颜开关
     */
    public List<GPUImageFilter> onSwitchBeauty(boolean beauty) {
        trackerSettings.setSupportDrawPoints(false);//并且不需要画点点
        trackerSettings.setBeautyEnabled(beauty);//开启美颜
        return createFilters();
    }

    /**
     * 美肌开关
     */
    public List<GPUImageFilter> onSwitchBeautyFace(boolean beauty) {
        trackerSettings.setSupportDrawPoints(false);//并且不需要画点点
        trackerSettings.setBeautyFaceEnabled(beauty);//开启美肌
        return createFilters();
    }

    /**
     * 美颜2开关
     */
    public List<GPUImageFilter> onSwitchBeautyFace2(boolean enabled) {
        trackerSettings.setSupportDrawPoints(false);//并且不需要画点点
        trackerSettings.setBeauty2Enabled(enabled);//美颜2
        return createFilters();
    }

    /**
     * 画点点的排布滤镜
     */
    public List<GPUImageFilter> onSwitchDrawPoints() {
        // Toggles point drawing and clears the distortion and sticker.
        trackerSettings.setSupportDrawPoints(!trackerSettings.isSupportDrawPoints());
        // NONE is non-null, so createFilters still asks KwFilterFactory for it; the factory
        // returns null for NONE and nothing is added.
        trackerSettings.setDistortionType(KwFilterType.NONE);
        trackerSettings.setStickerConfig(StickerConfig.NO_STICKER);//并且不需要贴图
        Log.i("FtTracker", "supportDrawPoints:" + trackerSettings.isSupportDrawPoints());
        return createFilters();
    }

    /**
     * 切换变形
     */
    public List<GPUImageFilter> onDistortionChanged(KwFilterType distortionType) {
        trackerSettings.setSupportDrawPoints(false);//并且不需要画点点
        trackerSettings.setDistortionType(distortionType);//设置变形类型
        return createFilters();
    }

    /**
     * 重新创建滤镜组出来
     *
     * @return 滤镜列表
     */
    public List<GPUImageFilter> createFilters() {
        // Both beauty settings objects are read even when their filters are disabled.
        KwTrackerSettings.BeautySettings beautySettings = trackerSettings.getBeautySettings();
        KwTrackerSettings.BeautySettings2 beautySettings2 = trackerSettings.getBeautySettings2();
        List<GPUImageFilter> filters = new ArrayList<>();

        //看是否需要美颜滤镜，并且赋值
        if (trackerSettings.isBeautyEnabled()) {
            BeautyFilter beautyFilter = new BeautyFilter();
            beautyFilter.setBeautyLevel(beautySettings.getBeautyLevel());
            filters.add(beautyFilter);
        }
        //美肌滤镜，如果启用了，就添加进去
        if (trackerSettings.isBeautyFaceEnabled()) {
            ThinFaceFilter thinFaceFilter = new ThinFaceFilter();
            thinFaceFilter.setThinFaceScale(beautySettings.getThinFaceScale());
            filters.add(thinFaceFilter);
        }
        //美顏2
        if (trackerSettings.isBeauty2Enabled()) {
            Beauty2Filter beauty2Filter = new Beauty2Filter();
            beauty2Filter.setWhite(beautySettings2.getWhite());
            beauty2Filter.setDermabrasion(beautySettings2.getDermabrasion());
            beauty2Filter.setSaturated(beautySettings2.getSaturated());
            beauty2Filter.setPink(beautySettings2.getPink());
            filters.add(beauty2Filter);
        }
        //如果选择了变形,就会创建变形滤镜
        if (trackerSettings.getDistortionType() != null) {
            // Distortion and colour filters both come from KwFilterFactory.initFilters overloads,
            // which return null for unmatched types or missing assets; a null is simply not added.
            GPUImageFilter gpuImageFilter = KwFilterFactory.initFilters(trackerSettings.getDistortionType());
            if (gpuImageFilter != null) filters.add(gpuImageFilter);
        }

        //如果选择了贴图,就会创建贴图滤镜
        if (trackerSettings.getStickerConfig() != null && !trackerSettings.getStickerConfig().equals(StickerConfig.NO_STICKER)) {
            filters.add(new StickerFilter());
        }
        //创建颜色滤镜
        if (trackerSettings.getFilter() != null) {
            GPUImageFilter gpuImageFilter = KwFilterFactory.initFilters(trackerSettings.getFilter());
            if (gpuImageFilter != null) filters.add(gpuImageFilter);
        }
        //画点点
        if (trackerSettings.isSupportDrawPoints()) {
            // Points are drawn above the colour filter but below both overlays.
            filters.add(new DrawPointsFilter());
        }
        //在最上面添加水印
        if (trackerSettings.isWaterMarkEnable()) {
            // Two separate ImageOverlayFilter instances share the settings object but read
            // different overlay settings; the blend overlay is appended after the watermark.
            filters.add(new ImageOverlayFilter(trackerSettings, trackerSettings.getKwWaterMarkSettings()));
        }
        //添加混合图像,最上面
        if (trackerSettings.isBlendImageEnable()) {
            filters.add(new ImageOverlayFilter(trackerSettings, trackerSettings.getBlendImageSettings()));
        }

        // Logs the chain through each filter's toString.
        Log.i("FtTracker", "create filters,filters:" + Arrays.toString(filters.toArray()));
        return filters;
    }

    public void setTrackerSettings(KwTrackerSettings trackerSettings) {
        this.trackerSettings = trackerSettings;
    }
}
