/*
 * An ARouter interceptor for the two web view routes. It opens an allowed URL with
 * AndroidPlatformUtil.openUrl from the front activity and stops the navigation. In every other
 * case the route continues to the web view.
 */
package cn.obvalia.talk_junior.config

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.utils.AndroidPlatformUtil

@Interceptor(name = "/talk_junior/web/interceptor", priority = 10)
class WebLinkInterceptor : IInterceptor {

    override fun init(context: Context?) {
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        if (postcard?.path == "/webview/web/webview/land"
            || postcard?.path == "/webview/web/webview"
        ) {
            // A missing url extra becomes an empty string before it is checked.
            val url: String = postcard.extras.getString("url") ?: ""
            if (UrlDomainChecker.isUrlSupported(url)) {
                val activity: Activity? = RendaVelBaseActivity.getFrontActivity()
                // With no front activity there is nothing to open the link from, so control falls
                // through and the web view route continues.
                if (activity != null) {
                    AndroidPlatformUtil.openUrl(activity, url)
                    callback?.onInterrupt(null)
                    return
                }
            }
        }

        callback?.onContinue(postcard)
    }
}
