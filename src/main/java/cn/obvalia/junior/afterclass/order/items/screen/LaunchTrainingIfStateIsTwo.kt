package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.runtime.State
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.obvalia.log.Param

internal class LaunchTrainingIfStateIsTwo(
    private val playbackData: State<PlaybackData?>,
    private val order: JuniorOrder,
    private val supply: (
        routePath: String,
        params: Param,
    ) -> Unit
) : Function0<Unit> {

    fun launchTrainingIfStateIsTwo() {
        // A null playback value maps to status 0, so only a status of exactly 2 passes order and
        // supply on.
        if ((playbackData.value?.status ?: 0) == 2) {
            openClassroom(order, supply)
        }
    }

    override fun invoke() {
        return launchTrainingIfStateIsTwo()
    }

}
