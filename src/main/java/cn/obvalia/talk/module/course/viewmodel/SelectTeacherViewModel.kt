/*
 * Loads the server's default teacher-search option into defaultOption and falls back to 1 when the
 * request fails.
 */
package cn.obvalia.talk.module.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class SelectTeacherViewModel : RendaVelViewModel() {
    var defaultOption = MutableLiveData<Int>()

    private fun onDefaultOptionLoaded(viewModel: SelectTeacherViewModel, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            // With {"ent":{"default":2}} this sets 2; with {"ent":{}} the "default" key is absent
            // and 1 is set, the same as the failure branch.
            viewModel.defaultOption.o(ent.optInt("default", 1))
        } else {
            viewModel.defaultOption.o(1)
        }
    }

    fun loadDefaultOption() {
        HttpTaskBuilder("/teacherapi/teachermg/search/teacher/defaultoption/get")
                .setLifeCycleOwner(lifeCycleOwner)
                .setOnHttpTaskEnd {
                    // Inside the lambda, this is the view model, so the loaded value lands on its
                    // own defaultOption.
                    onDefaultOptionLoaded(this, it)
                }.execute()
    }
}
