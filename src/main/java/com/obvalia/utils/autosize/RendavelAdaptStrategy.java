/*
 * AutoSize strategy that chooses how each page's density is adapted. Rules from the external adapt
 * manager win first, when it is running. Then the target's marker interfaces are tried in the
 * order CancelAdapt, CustomAdapt, RendaVelAdapt, PbChinaAdapt, so a target implementing several
 * gets the first match. A target with none of them has adaptation cancelled.
 */
package com.obvalia.utils.autosize;

import android.app.Activity;

import com.obvalia.utils.AndroidPlatformUtil;

import me.jessyan.autosize.AutoAdaptStrategy;
import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.external.ExternalAdaptInfo;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

public class RendavelAdaptStrategy implements AutoAdaptStrategy {


    @Override
    public void applyAdapt(Object target, Activity activity) {
        if (AutoSizeConfig.getInstance().getExternalAdaptManager().isRun()) {
            // A cancel rule for the class is checked before any external adapt info. Both paths
            // return early, skipping the marker checks.
            if (AutoSizeConfig.getInstance().getExternalAdaptManager().isCancelAdapt(target.getClass())) {
                AutoSize.cancelAdapt(activity);
                return;
            }
            ExternalAdaptInfo externalAdaptInfo = AutoSizeConfig.getInstance().getExternalAdaptManager().getExternalAdaptInfoOfActivity(target.getClass());
            if (externalAdaptInfo != null) {
                AutoSize.autoConvertDensityOfExternalAdaptInfo(activity, externalAdaptInfo);
                return;
            }
        }

        if (target instanceof CancelAdapt) {
            AutoSize.cancelAdapt(activity);
        } else if (target instanceof CustomAdapt) {
            AutoSize.autoConvertDensityOfCustomAdapt(activity, (CustomAdapt) target);
        } else if (target instanceof RendaVelAdapt) {
            AutoSize.autoConvertDensityOfGlobal(activity);
        } else if(target instanceof PbChinaAdapt) {
            float designSize = AutoSizeConfig.getInstance().getDesignWidthInDp();
            float sizeInDp;
            boolean isWidth = true;
            // Large displays always size against screen width and switch the design reference to
            // the design height when not vertical. Other displays use width when vertical and
            // height otherwise.
            if (AndroidPlatformUtil.isLargeDisplay(activity)){
                if (!AutoSizeConfig.getInstance().isVertical()) {
                    designSize = AutoSizeConfig.getInstance().getDesignHeightInDp();
                }
                sizeInDp = (AutoSizeConfig.getInstance().getScreenWidth() / AutoSizeConfig.getInstance().getInitDensity());
            }else {
                 if (AutoSizeConfig.getInstance().isVertical()) {
                    sizeInDp = AutoSizeConfig.getInstance().getScreenWidth() / AutoSizeConfig.getInstance().getInitDensity();
                } else {
                    sizeInDp = (AutoSizeConfig.getInstance().getScreenHeight() / AutoSizeConfig.getInstance().getInitDensity());
                    isWidth = false;
                }
            }

            // 屏幕超过设计尺寸时只按超出部分的60%放大
            if (sizeInDp > designSize) {
                // Beyond the design size, only 60% of the excess counts: a 375 dp design on a 600
                // dp screen gives 375 + 0.6 × 225 = 510. Screens at or below the design size use
                // the design size itself, so 320 gives 375.
                sizeInDp = designSize + 0.6f * (sizeInDp - designSize);
            } else {
                sizeInDp = designSize;
            }
            AutoSize.autoConvertDensity(activity, sizeInDp, isWidth);
        } else {
            AutoSize.cancelAdapt(activity);
        }
    }
}
