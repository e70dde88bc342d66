/*
 * Keeps one private MutableLiveData, created empty when the view model is constructed.
 */
package cn.obvalia.moments.topic

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@StabilityInferred(parameters = 0)
class MomentsListViewModel : RendaVelViewModel() {
    private val liveData: MutableLiveData<Any>

    init {
        liveData = MutableLiveData()
    }
}
