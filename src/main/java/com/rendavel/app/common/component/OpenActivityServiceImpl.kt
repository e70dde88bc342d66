/*
 * ARouter service at "/app_common/service/open/activity" that passes each openActivity call
 * straight to OpenActivityUtils.dispatchIntent; init does nothing.
 */
package com.rendavel.app.common.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.app.common.utils.OpenActivityUtils
import com.obvalia.talk.baseservice.service.OpenActivityService

@Route(path = "/app_common/service/open/activity")
class OpenActivityServiceImpl : OpenActivityService {
    override fun openActivity(activity: Activity, intent: Intent) {
        OpenActivityUtils.dispatchIntent(activity, intent)
    }

    override fun init(context: Context?) {
    }
}
