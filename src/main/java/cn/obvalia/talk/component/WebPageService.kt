/*
 * Opens a web view route for either a local file under the app's save directory or a remote URL.
 * setParam stores url, flags and file, and route prefers the file when both are set. Files are
 * decoded, confined to the save directory and checked for existence before navigation. URLs are
 * decoded and sent to a landscape or portrait web view according to the activity's orientation.
 * Any failure, including a thrown exception, yields a false result.
 */
package cn.obvalia.talk.component

import android.app.Activity
import android.content.res.Configuration
import android.text.TextUtils

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.activity.RendaVelBaseActivity
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.PathManager

import java.io.File
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

@Route(path = "/talk/service/open/web/page")
class WebPageService : RendaVelProvider() {

    private var flags = 0

    private var url = ""
    private var filePath = ""

    override fun setParam(param: Param) {
        url = param.getString("url", "")
        flags = param.getInt("flags", 0)
        filePath = param.getString("file", "")
    }

    override fun route(activity: Activity?): RouteResult {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(filePath)) {
            return RouteResult(false)
        }
        if (!TextUtils.isEmpty(filePath)) {
            // This drops the last character of the save path, which is expected to be a separator.
            // For example, /data/save/ becomes /data/save, so filePath should begin with a
            // separator.
            val filePrefix = PathManager.getInstance().getSavePath().let {
                it.substring(0, it.length - 1)
            }
            try {
                // Decoding happens after joining, so percent-encoded characters in filePath are
                // resolved before the directory check sees the path.
                val fileUrl = URLDecoder.decode(
                    "file://$filePrefix$filePath",
                    StandardCharsets.UTF_8.name()
                )
                val filePathWithoutScheme = fileUrl
                    .replace("file:///", "/")
                    .let {
                        val end = it.indexOf("?")
                        if (end >= 0) it.substring(0, end) else it
                    }
                if (!isInsideDirectory(filePrefix, filePathWithoutScheme)) {
                    return RouteResult(false)
                }
                if (!File(filePathWithoutScheme).exists()) {
                    return RouteResult(false)
                }
                ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", fileUrl)
                    .navigation()
                return RouteResult(true)
            } catch (e: Exception) {
                return RouteResult(false)
            }
        } else if (!TextUtils.isEmpty(url)) {
            try {
                url = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
                if (TextUtils.isEmpty(url)) {
                    return RouteResult(false)
                }
                var postcard: Postcard
                // A RendaVelBaseActivity decides through its own landscape check. Any other
                // activity falls back to the configuration orientation, and a null activity gets
                // the portrait route.
                if (activity is RendaVelBaseActivity && activity.isScreenLandscape()) {
                    postcard = ARouter.getInstance().build("/webview/web/webview/land")
                        .withString("url", url)
                } else {
                    postcard = if (activity?.resources?.configuration?.orientation
                        == Configuration.ORIENTATION_LANDSCAPE
                    ) {
                        ARouter.getInstance().build("/webview/web/webview/land")
                            .withString("url", url)
                    } else {
                        ARouter.getInstance().build("/webview/web/webview")
                            .withString("url", url)
                    }
                }
                // Only nonzero flags are applied, so the default 0 leaves the postcard's flags
                // untouched.
                if (flags != 0) {
                    postcard.withFlags(flags)
                }
                postcard.navigation()
                return RouteResult(true)
            } catch (e: Exception) {
                return RouteResult(false)
            }
        } else {
            return RouteResult(false)
        }
    }

    private fun isInsideDirectory(baseDir: String, path: String): Boolean {
        val base = File(baseDir).canonicalFile
        val target = File(path).canonicalFile
        // Both paths are canonicalized first, so .. segments are resolved. The added separator
        // stops a sibling such as /data/save2 from matching base /data/save.
        return target == base || target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)
    }
}
