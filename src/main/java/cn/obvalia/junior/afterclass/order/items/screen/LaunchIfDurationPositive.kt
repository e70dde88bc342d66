/*
 * Action that opens the courseware for an order only when the observed duration holds a positive
 * value.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.runtime.State
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.obvalia.log.Param

private class LaunchIfDurationPositive(
    private val duration: State<Long?>,
    private val order: JuniorOrder,
    private val openPage: (path: String, param: Param?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // A null duration does nothing, and so does any value of zero or below. For example, 0
        // skips openCourseware while 1 calls it.
        if (duration.value != null) {
            duration.value?.let {
                if (it > 0) {
                    openCourseware(order, openPage)
                }
            }
        }
    }
}
