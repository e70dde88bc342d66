/*
 * A route service that reads a url parameter in parseData and answers startService according to
 * method. "openInBrowser" reports whether UrlDomainChecker allows the url. "validateUrl" returns a
 * possibly rewritten url, and any other method fails.
 */
package cn.obvalia.talk_junior.config

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONObject

@Route(path = "/app/web/open/in/browser")
class WebClientTransfer : RendaVelProvider() {

    /**
     * Stays empty until parseData runs, and parseData falls back to an empty string when no url is
     * given.
     */
    private var url = ""

    override fun startService(activity: Activity?): RouteResult {
        return if (method == "openInBrowser") {
            RouteResult(UrlDomainChecker.isUrlSupported(url))
        } else if (method == "validateUrl") {
            val data = JSONObject()
            // Policy paths are replaced by fully built URLs, while every other url is returned
            // unchanged. The privacy test also matches paths that only begin with the privacy
            // segment. The child-privacy path does not contain it, so the two branches do not
            // overlap.
            data.put("url", if (url.contains("/main/info/policy/privacy")) {
                RendaVelAppUrlSuffix.kUserPrivacy.buildUrl()
            } else if (url.contains("/main/info/policy/childprivacy")) {
                RendaVelAppUrlSuffix.kChildPrivacy.buildUrl()
            } else {
                url
            })
            RouteResult(true, data)
        } else {
            RouteResult(false)
        }
    }

    override fun parseData(param: Param) {
        url = param.getString("url", "")
    }

    companion object
}
