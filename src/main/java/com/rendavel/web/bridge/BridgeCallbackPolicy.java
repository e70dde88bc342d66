/*
 * Decides for each bridge method whether its callback may answer once or repeatedly. Module and
 * method are joined as module.method and looked up in a fixed set: members become single-shot, and
 * all others, including calls with a null part, stay multi-response. CallbackImpl feeds the result
 * into its BridgeCallbackGate.
 */
package com.rendavel.web.bridge;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class BridgeCallbackPolicy {
    /**
     * Names in module.method form whose callbacks close after the first delivered result; lookup
     * is exact and case-sensitive.
     */
    private static final Set singleShotMethods = new HashSet<>(Arrays.asList(
            "log.debug",
            "log.error",
            "log.behavior",
            "log.common",
            "core.showDebugPanel",
            "core.log",
            "core.device",
            "core.goToUpdateAPP",
            "env.checkAppInstall",
            "env.openApp",
            "env.getLaneName",
            "userTrack.batchLog",
            "userTrack.baseInfo",
            "utils.getStatusBarHeight",
            "audio.appMuted",
            "audio.appMuted2",
            "achievement.check",
            "analyze.event",
            "business.payOrder",
            "business.buy",
            "weixin.bind",
            "save.saveImage",
            "scheme.open",
            "downloadMedia.saveMedia",
            "download.downloadResource",
            "http.post",
            "audio.startRecord",
            "audio.stopRecord",
            "audio.cancelRecord",
            "audio.checkPermission",
            "social.share",
            "navigator.openApp",
            "navigator.close",
            "navigator.orientationSetting",
            "navigator.setFullScreen",
            "navigator.setCloseButtonStatus"
    ));

    static BridgeCallbackGate.Mode modeFor(String module, String method) {
        // Null parts cannot form a name, so they get the permissive mode instead of throwing.
        if (module == null || method == null) {
            return BridgeCallbackGate.Mode.MULTI_RESPONSE;
        }
        // Module audio and method startRecord give audio.startRecord, which is listed, so the
        // result is SINGLE_SHOT.
        String handlerName = module + "." + method;
        if (singleShotMethods.contains(handlerName)) {
            return BridgeCallbackGate.Mode.SINGLE_SHOT;
        }
        return BridgeCallbackGate.Mode.MULTI_RESPONSE;
    }
}
