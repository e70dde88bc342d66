/*
 * Shows one http or https page in a WebView, reached through the "/webview/web/privacy" route.
 * initData injects the url and title extras. initViews configures the WebView, checks the url
 * against PrivacyWebNavigationPolicy and UrlUtil, and then loads it or finishes. Link clicks are
 * sent to a browser route or to AndroidPlatformUtil, and page titles go to the nav bar. One
 * PrivacyWebReleaseGate is shared by back handling, both clients and onDestroy, so nothing touches
 * the WebView after its single teardown.
 */
package com.obvalia.web.privacy

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.web.R
import com.obvalia.web.databinding.ActivityPrivacyWebBinding
import com.obvalia.web.utils.UrlUtil
import kotlin.jvm.JvmField

@Route(path = "/webview/web/privacy")
class PrivacyWebActivity : BaseBindingActivity<PrivacyModel, ActivityPrivacyWebBinding>() {

    /**
     * Filled from the "title" extra by the ARouter injection in initData.
     */
    @JvmField
    @Autowired(name = INTENT_TITLE, desc = "页面标题，显示在导航栏上")
    var title: String? = null

    /**
     * Filled from the "url" extra by the ARouter injection. initViews reads it, so it holds the
     * extra only after injection has run.
     */
    @JvmField
    @Autowired(name = INTENT_URL, desc = "当前页面地址")
    var url: String? = null

    /**
     * Once released, back handling, link handling and title updates all stop using the WebView.
     */
    private val releaseGate = PrivacyWebReleaseGate()

    override fun getLayoutResId(): Int = R.layout.activity_privacy_web

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        with(mBindingView.webView.settings) {
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            loadWithOverviewMode = true
            useWideViewPort = true
            javaScriptEnabled = true
            domStorageEnabled = true
            displayZoomControls = false
            builtInZoomControls = false
            // 100 keeps page text at its own size whatever the system font scale is.
            textZoom = 100
            loadsImagesAutomatically = true
        }

        val initialUrl = PrivacyWebNavigationPolicy.initialUrl(url)
        if (initialUrl == null || UrlUtil.isForbiddenUrl(initialUrl)) {
            finish()
            return
        }

        // Both clients are set before loadUrl, so the first load's link and title callbacks
        // already go through them.
        mBindingView.webView.webViewClient = createWebViewClient()
        mBindingView.webView.webChromeClient = createWebChromeClient()
        mBindingView.webView.loadUrl(initialUrl)
    }

    override fun onBackNavigationRequested(): Boolean {
        // The back press is consumed only while the WebView has history; returning false leaves it
        // to the caller.
        if (!releaseGate.isReleased && mBindingView.webView.canGoBack()) {
            mBindingView.webView.goBack()
            return true
        }
        return false
    }

    override fun onDestroy() {
        // Teardown runs before the superclass's onDestroy.
        releaseWebView()
        super.onDestroy()
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning true cancels the WebView's own load, so nothing loads once the page is
                // closing or released.
                if (releaseGate.isReleased || isFinishing || isDestroyed) {
                    return true
                }
                // Unparsable, relative, blocked-scheme and host-less web URLs are cancelled here.
                val destination = PrivacyWebNavigationPolicy.destinationUrl(request?.url?.toString())
                    ?: return true
                if (UrlUtil.isForbiddenUrl(destination)) {
                    return true
                }

                val params = Param()
                params.put("method", "openInBrowser")
                params.put("url", destination)
                val opened = RouterConstants.openRoute(
                    this@PrivacyWebActivity,
                    "/app/web/open/in/browser",
                    params
                ).result

                // Web links stay in the WebView unless the browser route handled them
                return if (PrivacyWebNavigationPolicy.isWebUrl(destination) && !opened) {
                    // For example, an https link the route did not open returns false, so the
                    // WebView loads it itself.
                    false
                } else {
                    // Non-web schemes such as "tel:" go to AndroidPlatformUtil.openUrl, as do web
                    // links the route reported as opened. If openUrl throws, false hands the link
                    // back to the WebView.
                    try {
                        AndroidPlatformUtil.openUrl(this@PrivacyWebActivity, destination)
                        true
                    } catch (_: Exception) {
                        false
                    }
                }
            }
        }
    }

    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, receivedTitle: String?) {
                super.onReceivedTitle(view, receivedTitle)
                // Null titles and titles that arrive after release or during finishing are
                // dropped.
                if (!releaseGate.isReleased && !isFinishing && !isDestroyed && receivedTitle != null) {
                    mBindingView.navBar.setTitle(receivedTitle)
                }
            }
        }
    }

    private fun releaseWebView() {
        // Each teardown step is attempted independently; failures are ignored
        releaseGate.release {
            val webView = mBindingView.webView
            runCatching { webView.webViewClient = WebViewClient() }
            runCatching { webView.webChromeClient = WebChromeClient() }
            runCatching { webView.stopLoading() }
            runCatching { webView.clearHistory() }
            runCatching { (webView.parent as? ViewGroup)?.removeView(webView) }
            runCatching { webView.removeAllViews() }
            // destroy comes last, after the view has been detached from its parent.
            runCatching { webView.destroy() }
        }
    }

    companion object {
        const val INTENT_TITLE = "title"
        const val INTENT_URL = "url"
    }
}
