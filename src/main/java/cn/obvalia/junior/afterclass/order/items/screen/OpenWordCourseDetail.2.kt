/*
 * Action that opens the word course detail page for an order, passing its lesson id and
 * read-course flag as parameters.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.obvalia.log.Param

private class OpenWordCourseDetail(
    private val order: JuniorOrder?,
    private val openPage: (path: String, param: Param?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // With a null order nothing is opened. Inside the block, order is a stable val and is
        // smart-cast to non-null.
        order?.let {
            openPage(
                "/junior_afterclass/activity/wordcourse/detail",
                Param().apply {
                    put("lessonId", order.lessonId)
                    put("isReadCourse", order.isReadCourse)
                }
            )
        }
    }
}
