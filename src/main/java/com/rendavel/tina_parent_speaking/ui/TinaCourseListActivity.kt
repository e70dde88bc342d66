package com.rendavel.tina_parent_speaking.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.tina_parent_speaking.model.TinaUserLecture
import com.rendavel.tina_parent_speaking.viewmodel.TinaCourseListUiState
import com.rendavel.tina_parent_speaking.viewmodel.TinaCourseListViewModel
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.ImmersionUtil

@Route(path = "/tina_parent/speaking/course_list")
class TinaCourseListActivity : RendaVelBaseComposeActivity() {

    private lateinit var viewModel: TinaCourseListViewModel

    override fun initData(): Boolean {
        DeviceUtils.adaptScreen(this)
        ImmersionUtil.hideSystemBars(this)
        // This must run before SetComposeContent reads viewModel, since a lateinit read would
        // throw first.
        viewModel = RendaVelViewModel.get(
            application,
            this,
            TinaCourseListViewModel::class.java,
            this,
        )
        // The application context is passed so that loading does not hold on to this activity.
        viewModel.loadCourse(applicationContext)
        return true
    }

    @Composable
    override fun SetComposeContent() {
        // The empty initial state is drawn until the LiveData emits.
        val uiState by viewModel.uiState.observeAsState(TinaCourseListUiState())
        TinaCourseListScreen(uiState = uiState, onBack = { finish() }, onLectureClick = ::onLectureClick)
    }

    private fun onLectureClick(item: TinaUserLecture) {
        // Any null link in the chain gives an empty string, which leads to the toast below.
        val videoUrl = item.lecture?.guideResource?.video?.url.orEmpty()
        if (videoUrl.isEmpty()) {
            RendavelToastUtils.showShortToast("视频资源不可用")
            return
        }
        val param = Param().apply {
            put("video_path", videoUrl)
            // This asks the player to open in landscape.
            put("landscape", true)
        }
        RouterConstants.openRoute(this, "/media/video/play", param)
    }
}
