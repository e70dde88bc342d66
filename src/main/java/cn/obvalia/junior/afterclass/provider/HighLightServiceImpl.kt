/*
 * Routes highlight requests to HighLightVideoDialog, so callers reach the after-class video dialog
 * through the HighLightService interface alone.
 */
package cn.obvalia.junior.afterclass.provider

import android.app.Activity
import android.content.Context
import cn.obvalia.junior.afterclass.highlight.HighLightVideoDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseservice.service.HighLightService

@Route(
        name = "在线教室-课后：精彩瞬间",
        path = "/junior_afterclass/service/hightlight"
)
class HighLightServiceImpl : HighLightService {
    override fun init(context: Context?) {
    }

    override fun highLightItem(activity: Activity, lessonId: Long, courseId: Long, roomId: Long, studentId: Long) {
        // The activity and all four ids pass through unchanged; init is empty, so nothing has to
        // be set up first.
        HighLightVideoDialog.show(activity, lessonId, courseId, roomId, studentId)
    }
}
