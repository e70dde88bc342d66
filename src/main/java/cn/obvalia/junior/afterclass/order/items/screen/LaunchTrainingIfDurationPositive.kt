package cn.obvalia.junior.afterclass.order.items.screen

import androidx.compose.runtime.State
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.obvalia.log.Param

internal class LaunchTrainingIfDurationPositive(
    private val durationData: State<Long?>,
    private val order: JuniorOrder,
    private val supply: (
        routePath: String,
        params: Param,
    ) -> Unit
) : Function0<Unit> {

    fun launchTrainingIfDurationPositive() {
        // A null duration counts as 0, so null or 0 skips the call, while 1 or more passes order
        // and supply on.
        if ((durationData.value ?: 0L) > 0L) {
            openClassroom(order, supply)
        }
    }

    override fun invoke() {
        return launchTrainingIfDurationPositive()
    }

}
