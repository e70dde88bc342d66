/*
 * Route service that hands an intent to OpenActivityUtils.dispatchActivityIntent together with the
 * main activity. init does nothing and the class keeps no state.
 */
package cn.obvalia.talk.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.obvalia.talk.utils.common.OpenActivityUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseservice.service.OpenActivityService

@Route(
    path = "/talk/service/open/activity"
)
class OpenActivityServiceImpl : OpenActivityService {
    override fun init(context: Context?) {
    }

    override fun openActivity(mainActivity: Activity, intent: Intent) {
        OpenActivityUtils.dispatchActivityIntent(mainActivity, intent)
    }
}
