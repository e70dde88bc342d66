/*
 * Decides whether a URL may be opened outside the in-app web view. The decision rests on two
 * online-config values, a channel list and a comma-separated list of URL fragments.
 */
package cn.obvalia.talk_junior.config

import android.text.TextUtils
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.utils.AppInstanceHelper

object UrlDomainChecker {

    /**
     * Internal devices always pass. Other devices pass only when their channel exactly matches an
     * entry in the configured list, which has a default when the key is absent. An empty
     * configured value fails every channel.
     */
    private fun isChannelSupported(channel: String): Boolean {
        if (DeviceUtils.isInternal()) {
            return true
        }
        val channels = OnlineConfig.getInstance().getConfig().optString(
            "app_support_url_check_channel",
            "bubugao"
        )
        if (TextUtils.isEmpty(channels)) {
            return false
        }
        // The split does not trim spaces, so the entry " b" in "a, b" does not match the channel
        // "b".
        val supportChannels: List<String> = channels.split(",")
        for (supportChannel in supportChannels) {
            if (channel == supportChannel) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true only when the channel passes and the URL contains none of the configured
     * fragments. With the default fragment "kidsclass.example/", a URL containing it returns
     * false.
     */
    fun isUrlSupported(url: String): Boolean {
        val needCheckUrl = OnlineConfig.getInstance().getConfig()
            .optString("app_support_url_domain", "kidsclass.example/")
        val needCheckChannels: String =
            AppInstanceHelper.getAppHelper().channel
        if (!isChannelSupported(needCheckChannels)
            || TextUtils.isEmpty(needCheckUrl)
        ) {
            return false
        }
        val specialUrls: List<String> = needCheckUrl.split(",")
        for (specialUrl in specialUrls) {
            if (url.contains(specialUrl)) {
                return false
            }
        }
        return true
    }
}
