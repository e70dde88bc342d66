/*
 * Auto-initializer for the moments module that does nothing at pre-initialization. During delayed
 * initialization, once the account is ready, it reloads the user's own news list, on tablets only.
 */
package cn.obvalia.moments

import android.content.Context

import cn.obvalia.moments.model.PodcastByUidList

import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp

/**
 * Moments模块初始化器
 */
class MomentsInitializer : IAutoInitializer {
    override fun preInitialize(context: Context) {}

    override fun delayInitialize(context: Context) {
        AccountHelper.instance.account.runWhenReady {
            // Non-tablet devices do no work here.
            if (BaseApp.isTablet()) {
                PodcastByUidList.getMyNewsList().reload()
            }
        }
    }
}
