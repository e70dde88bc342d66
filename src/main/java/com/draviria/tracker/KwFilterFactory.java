/*
 * Turns settings into GPU filter objects through two static overloads. One maps a distortion type
 * to a face-shape filter. The other maps a colour-filter description either to a built-in filter
 * chosen by name or to a lookup-table filter backed by an image in assets. Each call builds a new
 * instance, and every path that cannot produce a filter returns null, which callers must check.
 */
package com.draviria.tracker;

import com.draviria.filter.filter.effect.AmaroFilter;
import com.draviria.filter.filter.effect.AntiqueFilter;
import com.draviria.filter.filter.effect.BlackCatFilter;
import com.draviria.filter.filter.effect.BrannanFilter;
import com.draviria.filter.filter.effect.BrooklynFilter;
import com.draviria.filter.filter.effect.CalmFilter;
import com.draviria.filter.filter.effect.CoolFilter;
import com.draviria.filter.filter.effect.CrayonFilter;
import com.draviria.filter.filter.effect.EarlybirdFilter;
import com.draviria.filter.filter.effect.EmeraldFilter;
import com.draviria.filter.filter.effect.EvergreenFilter;
import com.draviria.filter.filter.effect.FairytaleFilter;
import com.draviria.filter.filter.effect.Filter1977;
import com.draviria.filter.filter.effect.FreudFilter;
import com.draviria.filter.filter.effect.HealthyFilter;
import com.draviria.filter.filter.effect.HefeFilter;
import com.draviria.filter.filter.effect.HudsonFilter;
import com.draviria.filter.filter.effect.ImageAdjustFilter;
import com.draviria.filter.filter.effect.InkwellFilter;
import com.draviria.filter.filter.effect.KevinFilter;
import com.draviria.filter.filter.effect.LatteFilter;
import com.draviria.filter.filter.effect.LomoFilter;
import com.draviria.filter.filter.effect.NashvilleFilter;
import com.draviria.filter.filter.effect.NostalgiaFilter;
import com.draviria.filter.filter.effect.PixarFilter;
import com.draviria.filter.filter.effect.RiseFilter;
import com.draviria.filter.filter.effect.RomanceFilter;
import com.draviria.filter.filter.effect.SakuraFilter;
import com.draviria.filter.filter.effect.SierraFilter;
import com.draviria.filter.filter.effect.SketchFilter;
import com.draviria.filter.filter.effect.SkinWhitenFilter;
import com.draviria.filter.filter.effect.SunriseFilter;
import com.draviria.filter.filter.effect.SunsetFilter;
import com.draviria.filter.filter.effect.SutroFilter;
import com.draviria.filter.filter.effect.SweetsFilter;
import com.draviria.filter.filter.effect.TenderFilter;
import com.draviria.filter.filter.effect.Toaster2Filter;
import com.draviria.filter.filter.effect.ValenciaFilter;
import com.draviria.filter.filter.effect.WaldenFilter;
import com.draviria.filter.filter.effect.WarmFilter;
import com.draviria.filter.filter.effect.WhiteCatFilter;
import com.draviria.filter.filter.effect.XproIIFilter;
import com.draviria.filter.filter.base.ImageLookupFilter;
import com.draviria.filter.filter.base.gpuimage.BrightnessFilter;
import com.draviria.filter.filter.base.gpuimage.ContrastFilter;
import com.draviria.filter.filter.base.gpuimage.ExposureFilter;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.filter.base.gpuimage.HueFilter;
import com.draviria.filter.filter.base.gpuimage.SaturationFilter;
import com.draviria.filter.filter.base.gpuimage.SharpenFilter;
import com.draviria.tracker.filter.DistortionFilter;
import com.draviria.tracker.filter.EtDistortionFilter;
import com.draviria.tracker.filter.EtNewDistortionFilter;
import com.draviria.tracker.filter.EyeDistortionFilter;
import com.draviria.tracker.filter.FatFaceFilter;
import com.draviria.tracker.filter.HalfPinchFilter;
import com.draviria.tracker.filter.PearFaceFilter;
import com.draviria.tracker.filter.SlimFaceFilter;
import com.draviria.tracker.filter.StretchFilter;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.utils.AssetsUtils;

import java.io.File;

/**
 * Holds no fields; every method is static and returns a new filter per call.
 */
public class KwFilterFactory {
    /**
     * 根据变形type，初始化出来对应的滤镜
     */
    public static GPUImageFilter initFilters(KwFilterType distortionType) {

        // Each listed type maps to one DistortionFilter subclass; any other value, such as NONE,
        // leaves null. A switch on a null enum throws NullPointerException, so callers test for
        // null first.
        DistortionFilter distortionFilter;
        switch (distortionType) {
            case DISTORTION_EYE:
                distortionFilter = new EyeDistortionFilter();
                break;
            case DISTORTION_FAT_FACE:
                distortionFilter = new FatFaceFilter();
                break;
            case DISTORTION_SLIM_FACE:
                distortionFilter = new SlimFaceFilter();
                break;
            case DISTORTION_STRETCH:
                distortionFilter = new StretchFilter();
                break;
            case DISTORTION_PEAR_FACE:
                distortionFilter = new PearFaceFilter();
                break;
            case DISTORTION_HALF_PINCH:
                distortionFilter = new HalfPinchFilter();
                break;
            case DISTORTION_ET:
                distortionFilter = new EtDistortionFilter();
                break;
            case DISTORTION_ET_NEW:
                distortionFilter = new EtNewDistortionFilter();
                break;
            default:
                distortionFilter = null;
                break;
        }

        // Returned as GPUImageFilter; null tells createFilters to skip the distortion step.
        return distortionFilter;
    }

    /**
     * 根据滤镜上的数据初始化滤镜
     */
    public static GPUImageFilter initFilters(KwFilter filter) {
        // The category decides the source: exactly "inner" (case-sensitive) selects a built-in
        // filter by name, and anything else, null included, goes to the asset branch.
        String category = filter.getCategory();
        GPUImageFilter colorFilter;
        if ("inner".equals(category)) {//内置滤镜
            String filterName = filter.getName();
            // createFilter returns null for unrecognised names, so this branch can also yield
            // null.
            colorFilter = createFilter(filterName);
        } else {//assets目录中的图片滤镜
            //拼接路径名
            String filterFolder = "filter" + File.separator + filter.getDir();
            String filterPicPath = filterFolder + File.separator + "filter.png";
            // The bitmap is loaded only to confirm the asset can be read, then discarded;
            // ImageLookupFilter gets the path. An image that cannot be loaded makes this overload
            // return null.
            if (AssetsUtils.getImageFromAssetsFile(Config.getContext(), filterPicPath) == null) {
                return null;
            }
            colorFilter = new ImageLookupFilter(filterPicPath);
        }
        return colorFilter;
    }

    /**
     * 创建滤镜
     */
    private static GPUImageFilter createFilter(String filterName) {
        GPUImageFilter filter;
        // Matching uses the lowercased name, so "Kevin" and "KEVIN" both select KevinFilter. All
        // labels are lowercase, so apart from case a name must match a label's characters exactly.
        // A null name throws here.
        switch (filterName.toLowerCase()) {
            case "calm":
                filter = new CalmFilter();
                break;
            case "freud":
                filter = new FreudFilter();
                break;
            case "cool":
                filter = new CoolFilter();
                break;
            case "healthy":
                filter = new HealthyFilter();
                break;
            // exposure through sharpen create the basic adjustment filters from the gpuimage base
            // package; every label after them creates a class from the effect package.
            case "exposure":
                filter = new ExposureFilter();
                break;
            case "saturation":
                filter = new SaturationFilter();
                break;
            case "contrast":
                filter = new ContrastFilter();
                break;
            case "brightness":
                filter = new BrightnessFilter();
                break;
            case "hue":
                filter = new HueFilter();
                break;
            case "sharpen":
                filter = new SharpenFilter();
                break;

            // Preset looks; each label creates a new filter through its no-argument constructor.
            case "romance":
                filter = new RomanceFilter();
                break;
            case "sunrise":
                filter = new SunriseFilter();
                break;
            case "sunset":
                filter = new SunsetFilter();
                break;
            case "brannan":
                filter = new BrannanFilter();
                break;
            case "tender":
                filter = new TenderFilter();
                break;
            case "latte":
                filter = new LatteFilter();
                break;
            case "amaro":
                filter = new AmaroFilter();
                break;
            case "walden":
                filter = new WaldenFilter();
                break;
            case "skinwhiten":
                filter = new SkinWhitenFilter();
                break;
            case "evergreen":
                filter = new EvergreenFilter();
                break;
            case "emerald":
                filter = new EmeraldFilter();
                break;
            case "fairytale":
                filter = new FairytaleFilter();
                break;
            case "warm":
                filter = new WarmFilter();
                break;
            // The only label with an underscore; "image adjust" or "imageadjust" would not match
            // it and would fall to default.
            case "image_adjust":
                filter = new ImageAdjustFilter();
                break;
            case "nostalgia":
                filter = new NostalgiaFilter();
                break;
            case "crayon":
                filter = new CrayonFilter();
                break;
            case "sketch":
                filter = new SketchFilter();
                break;

            case "whitecat":
                filter = new WhiteCatFilter();
                break;
            case "blackcat":
                filter = new BlackCatFilter();
                break;

            case "sakura":
                filter = new SakuraFilter();
                break;
            case "sweets":
                filter = new SweetsFilter();
                break;

            // A numeric label; the lowercase step leaves it unchanged and it maps to Filter1977.
            case "1977":
                filter = new Filter1977();
                break;
            case "brooklyn":
                filter = new BrooklynFilter();
                break;
            case "earlybird":
                filter = new EarlybirdFilter();
                break;
            case "hefe":
                filter = new HefeFilter();
                break;
            case "hudson":
                filter = new HudsonFilter();
                break;
            case "inkwell":
                filter = new InkwellFilter();
                break;
            case "kevin":
                filter = new KevinFilter();
                break;
            case "lomo":
                filter = new LomoFilter();
                break;
            case "nashville":
                filter = new NashvilleFilter();
                break;
            case "pixar":
                filter = new PixarFilter();
                break;
            case "rise":
                filter = new RiseFilter();
                break;
            case "sierra":
                filter = new SierraFilter();
                break;
            case "sutro":
                filter = new SutroFilter();
                break;
            case "toaster2":
                filter = new Toaster2Filter();
                break;
            case "valencia":
                filter = new ValenciaFilter();
                break;
            case "xproii":
                filter = new XproIIFilter();
                break;
            case "antique":
                filter = new AntiqueFilter();
                break;
            // Unmatched names yield null, which initFilters passes on and createFilters does not
            // add.
            default:
                filter = null;
                break;
        }
        return filter;
    }
}
