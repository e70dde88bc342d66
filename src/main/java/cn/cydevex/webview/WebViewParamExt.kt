package cn.cydevex.webview

import android.net.Uri

object WebViewParamExt {
    /**
     * set_fullscreen 如果被使用，fullscreen 这个 flag 是由网页来决定的
     * 如果没有使用，保留 APP 本身传入的值
     */
    val setDefaultFullScreenCompact: (WebViewParam, String?) -> Unit = { webViewParam, s ->
        val uri: Uri? = Uri.parse(s)
        if (uri != null) {
            // Only the values 1, 2 and 3 change the param; a missing or unknown value keeps
            // whatever the app passed in.
            val fullscreen: String? = uri.getQueryParameter("set_fullscreen")
            if (fullscreen != null) {
                when (fullscreen) {
                    "1" -> { // 需要全屏
                        webViewParam.setFullscreen(true) // 允许 H5 全屏
                    }
                    "2" -> {
                        webViewParam.setFullscreen(false) // 禁止 H5 全屏
                    }
                    "3" -> { // 需要全屏
                        webViewParam.setFullscreen(true) // 允许 H5 全屏
                        // Value 3 behaves like 1 and also hides the status bar.
                        webViewParam.setHideStatusBar(true) // 隐藏状态栏
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
