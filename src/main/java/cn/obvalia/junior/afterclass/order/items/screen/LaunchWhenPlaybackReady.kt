/*
 * Action that opens the classroom for an order only once the observed playback data reports status
 * 2.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.runtime.State
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.obvalia.log.Param

private class LaunchWhenPlaybackReady(
    private val playback: State<PlaybackData?>,
    private val order: JuniorOrder,
    private val openPage: (path: String, param: Param?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // A null playback value, or any other status, makes this comparison false, so nothing is
        // opened.
        if (playback.value?.status == 2) {
            openClassroom(order, openPage)
        }
    }
}
