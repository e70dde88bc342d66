/*
 * Routed screen that loads lesson material for one courseware id and renders it with Compose.
 * initData reads the id, obtains the view model and starts the fetch. SetComposeContent observes
 * the view model's information and error LiveData, passing information to LessonMaterialScreen and
 * showing each new error as a long toast.
 */
package cn.obvalia.junior.afterclass.material

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

@Route(path = "/junior_afterclass/material/lesson")
class LessonMaterialActivity : RendaVelBaseComposeActivity() {

    private lateinit var viewModel: LessonMaterialViewModel
    private var courseWareId: Long = 0L

    override fun initData(): Boolean {
        // A missing extra yields 0, and the fetch is still made with that id.
        courseWareId = intent.getLongExtra("course_ware_id", 0L)
        // viewModel is lateinit; it must be set here before SetComposeContent reads its LiveData.
        viewModel = RendaVelViewModel.get(
            application, this, LessonMaterialViewModel::class.java, this
        ) as LessonMaterialViewModel
        viewModel.fetchBook(courseWareId)
        return super.initData()
    }

    @Composable
    override fun SetComposeContent() {
        val information by viewModel.information.observeAsState()
        val message by viewModel.error.observeAsState()

        // Keying on the message makes the toast show only when the error value changes, not on
        // every recomposition.
        LaunchedEffect(key1 = message) {
            val msg = message
            if (msg != null) {
                RendavelToastUtils.showLongToast(msg)
            }
        }

        // information is null until a reply arrives, and also after a reply with no book; the
        // trailing lambda closes the activity.
        LessonMaterialScreen(information = information) {
            finish()
        }
    }

    companion object
}
