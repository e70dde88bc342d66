/*
 * Shared string keys for the JS bridge: object names, the JS response template, module names,
 * parameter keys, method names, error messages and data-URI prefixes.
 */
package com.rendavel.web.model

object WebBridgeConstant {

    const val TAG = "WebBridge"

    /**
     * This name is separate from BRIDGE_NAME_WEB, which is the name that goes into the response
     * template.
     */
    const val BRIDGE_NAME = "RendavelBridgeAndroid"

    const val BRIDGE_NAME_WEB = "RendavelBridgeWeb"

    /**
     * Template with four placeholders: the object name three times, then the payload. Example:
     * format(s, "RendavelBridgeWeb", ×3, json) calls window.RendavelBridgeWeb.response(json) only if
     * both exist.
     */
    const val JS_WINDOW_RESPONSE = "window.%s&&window.%s.response&&window.%s.response(%s)"

    const val MODULE_NAME_NAVIGATOR = "navigator"
    const val MODULE_NAME_ENV = "env"
    const val MODULE_NAME_SCHEME = "scheme"
    /**
     * Several values repeat across constants: STR_URL and STR_DOWNLOAD_PRAM_KEY_URL are both
     * "url", and STR_LOG and MODULE_NAME_LOG are both "log". Renaming one does not change the
     * other.
     */
    const val STR_PATH = "path"
    const val STR_URL = "url"
    const val STR_APP = "app"
    const val STR_PAYMETHOD = "paymethod"
    const val STR_PAYCONTEXT = "paycontext"
    const val STR_PAYTYPE = "paytype"
    const val STR_AMOUNT = "amount"
    const val STR_BUTTON_IMGS = "buttonImgs"

    const val MODULE_NAME_ACCOUNT = "account"
    const val MODULE_NAME_DOWNLOAD = "download"

    const val STR_ERR = "error"

    const val STR_PROMPT = "prompt"

    const val MODULE_NAME_SOCIAL = "social"
    const val MODULE_NAME_USERTRACK = "userTrack"
    const val STR_USERTRACK_BASEINFO = "baseInfo"

    //baseinfo obj info
    const val STR_DEVICE = "device"

    const val STR_BUSINESS = "business"

    const val STR_CHANNEL = "channel"

    const val STR_INSTALLED = "installed"
    const val STR_WEIXIN = "weixin"
    const val STR_WEIBO = "weibo"
    const val STR_LOG = "log"
    const val STR_GO_TO_UPDATE_APP = "goToUpdateAPP"

    /**
     * These are literal message texts, not keys, so editing them changes what the caller receives.
     */
    const val STR_GET_BASEINFO_FAIL = "get baseinfo fail"
    const val STR_OPEN_APP_FAIL = "open app fail"
    const val STR_IO_ERR = "io错误"

    const val MODULE_NAME_DOWNLOAD_MEDIA = "downloadMedia"
    const val STR_OPEN = "open"
    const val STR_SAVE = "save"
    const val STR_SAVE_MEDIA = "saveMedia"
    const val STR_HTTP = "http"
    const val STR_EVENT = "event"
    const val MODULE_NAME_LOG = "log"
    /**
     * Each prefix ends with the comma, so cutting the prefix's length off a matching string leaves
     * only the base64 payload. For example, a 23-character cut applies to the JPEG prefix, and the
     * three image types are three separate entries.
     */
    const val STR_JPEG_BASE_64 = "data:image/jpeg;base64,"
    const val STR_JPG_BASE_64 = "data:image/jpg;base64,"
    const val STR_PNG_BASE_64 = "data:image/png;base64,"

    const val STR_DOWNLOAD_PRAM_KEY_URL = "url"
    const val STR_DOWNLOAD_PRAM_KEY_URLS = "urls"

    const val MODULE_NAME_VIDOE = "video"
    const val STR_VIDO_CAST = "cast"

    const val MODULE_NAME_LOCAL_AUDIO = "localAudio"

    /**
     * The single and batch method names differ only by a trailing "s", so a call's method name
     * selects between them by exact match.
     */
    const val STR_DOWNLOAD_SINGLE = "downloadResource"
    const val STR_DOWNLOAD_BATCH = "downloadResources"

    /**
     * "data" is the parameter key whose value holds the batch of tracking entries for batchLog.
     */
    const val STR_USERTRACK_BATCHLOG_PRAM = "data"
    const val STR_USERTRACK_BATCHLOG = "batchLog"
}
