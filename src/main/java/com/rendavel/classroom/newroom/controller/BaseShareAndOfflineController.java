/*
 * Thin static forwarders to NewClassRoomHelper, OfflinePackageHelper, SharePanelHelper and
 * XCProgressHUD for a classroom page. The RTC engine getters return -1 instead of calling through
 * when the engine is null. The offline package fetch reshapes the helper's callback into a
 * Callback success Param or an Error. The share methods hand their arguments on to
 * SharePanelHelper's shared instance. useExoPlayer reads a stored flag whose default depends on
 * the device.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.helper.OfflinePackageHelper;
import com.rendavel.classroom.helper.SharePanelHelper;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.OnShareReturnListener;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.DeviceUtils;
import com.obvalia.log.Param;
import com.obvalia.utils.RomUtil;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.web.WebViewShareParams;

/**
 * 与 RTC、离线包和分享相关的纯转发 helper。
 */
public final class BaseShareAndOfflineController {


    /**
     * 获取 RTC engine 的 longType 状态值。
     */
    public static long getRtcEngineTime(RTCEngine rtcEngine) {
        // A null engine yields -1 without touching the helper.
        if (rtcEngine == null) {
            return -1;
        }
        return NewClassRoomHelper.getEngineLongStatus(rtcEngine);
    }

    /**
     * 获取 RTC engine 的次状态值。
     */
    public static long getRtcEngineCount(RTCEngine rtcEngine) {
        // Same null guard as getRtcEngineTime; the value otherwise comes from the helper's
        // secondary status.
        if (rtcEngine == null) {
            return -1;
        }
        return NewClassRoomHelper.getEngineSecondaryStatus(rtcEngine);
    }

    /**
     * 代理离线包拉取，并把成功或失败整理成 H5 需要的结果对象。
     */
    public static void fetchOfflinePackage(int courseId, final Callback callback) {
        // An error becomes an Error with domain offline_package and code -1. Availability becomes
        // a Param whose projectPath is the local path and whose projectName is the version code
        // string.
        OfflinePackageHelper.fetchOfflinePackage(courseId, new OfflinePackageHelper.OfflinePkgCallback() {
            @Override
            public void onError(String msg) {
                callback.fail(new com.rendavel.web.bridge.Error("offline_package", msg, -1));
            }

            @Override
            public void onAvailable2(String path, String versionCode) {
                Param result = new Param();
                result.put("projectPath", path);
                result.put("projectName", versionCode);
                callback.succeed(result);
            }
        });
    }

    /**
     * 把分享转发到 SharePanelHelper。
     */
    public static void shareWithPanel(Activity activity,
                                      WebViewShareParams params,
                                      Bitmap cardBitmap,
                                      WXMiniProgramObject programObject,
                                      String projectUrl,
                                      OnShareReturnListener listener,
                                      ViewModuleShare.WXMediaType mediaType) {
        // Forwards to shareRendaVelCard on the shared SharePanelHelper instance.
        SharePanelHelper.getInstance().shareRendaVelCard(activity, params, programObject, projectUrl, listener, mediaType);
    }

    /**
     * 以拆开的分享参数转发到 SharePanelHelper。
     */
    public static void shareWithPanelParams(Activity activity,
                                            String title,
                                            String description,
                                            String webUrl,
                                            String imageUrl,
                                            String fileImageUrl,
                                            ViewModuleShare.WXMediaType mediaType,
                                            OnShareReturnListener listener) {
        // Forwards to shareImage with the arguments reordered so that mediaType comes before the
        // listener.
        SharePanelHelper.getInstance().shareImage(activity, title, description, webUrl, imageUrl, fileImageUrl, mediaType, listener);
    }

    /**
     * engine 为空或参数为负时返回 -1。
     */
    public static int getRtcEngineStatus(RTCEngine engine, int status) {
        if (engine == null || status < 0) {
            return -1;
        }
        // The value returned is whatever NewClassRoomHelper.setEngineOption returns for this
        // engine and non-negative status.
        return NewClassRoomHelper.setEngineOption(engine, status);
    }

    /**
     * 显示或隐藏加载遮罩。
     */
    public static void setProgressVisible(Activity activity, boolean yesOrNo) {
        // true shows the HUD on the given activity, and false dismisses it from the same activity.
        if (yesOrNo) {
            XCProgressHUD.show(activity);
        } else {
            XCProgressHUD.dismiss(activity);
        }
    }

    /**
     * A stored play_media_use_exoplayer value wins. When none is stored, the default is true only
     * on devices that RomUtil.isEmui() does not match and that DeviceUtils does not class as
     * low-end.
     */
    public static boolean useExoPlayer() {
        return AppKeyValueStore.getBooleanWithDefault("play_media_use_exoplayer",
                !RomUtil.isEmui() &&
                        !DeviceUtils.INSTANCE.isLowEndDevice());
    }
}
