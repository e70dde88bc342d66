package cn.obvalia.junior.afterclass.order.items.screen

import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.obvalia.log.Param

internal class OpenWordCourseDetail(
    private val order: JuniorOrder?,
    private val supply: (
        routePath: String,
        params: Param,
    ) -> Unit
) : Function0<Unit> {

    fun openWordCourseDetail() {
        // A null order means supply is never called, so no route is sent and nothing happens.
        order?.let {
            supply(
                "/junior_afterclass/activity/wordcourse/detail",
                Param().apply {
                    put("lessonId", it.lessonId)
                    put("isReadCourse", it.isReadCourse)
                }
            )
        }
    }

    override fun invoke() {
        return openWordCourseDetail()
    }

}
