/*
 * Shows either the read-course or the word-course detail screen, chosen by the injected
 * isReadCourse flag. initData injects the route extras and gives lessonId to the matching view
 * model. The composable then renders that model's screen and starts one refresh, and links clicked
 * in the screen go through openUrl. Both view models are lazy, and each branch touches only the
 * one that matches the flag.
 */
package cn.obvalia.junior.afterclass.wordcourse

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.databinding.ViewDataBinding
import cn.obvalia.junior.afterclass.wordcourse.screens.ReadCourseDetailScreen
import cn.obvalia.junior.afterclass.wordcourse.screens.WordCourseDetailScreen
import cn.obvalia.junior.afterclass.wordcourse.viewmodel.ReadCourseDetailViewModel
import cn.obvalia.junior.afterclass.wordcourse.viewmodel.WordCourseDetailViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/junior_afterclass/fragment/wordcourse/detail", name = "单词课详情页面")
class WordCourseDetailFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    @Autowired(name = "lessonId")
    @JvmField
    var lessonId: Long = 0

    @Autowired(name = "isReadCourse")
    @JvmField
    var isReadCourse: Boolean = false

    /**
     * The owner is the host activity when the fragment is attached and the fragment itself
     * otherwise, so the model's lifetime follows the activity when one is present.
     */
    private val wordCourseViewModel: WordCourseDetailViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            WordCourseDetailViewModel::class.java,
            activity ?: this
        )
    }
    private val readCourseViewModel: ReadCourseDetailViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            ReadCourseDetailViewModel::class.java,
            activity ?: this
        )
    }

    @Composable
    override fun SetComposeContent() {
        if (isReadCourse) {
            ReadCourseDetailScreen(
                activity = requireActivity(),
                model = readCourseViewModel,
                onRecordClick = { url -> openUrl(url) }
            )
        } else {
            WordCourseDetailScreen(
                activity = requireActivity(),
                viewModel = wordCourseViewModel,
                onReportClick = { url -> openUrl(url) },
                onRecordClick = { url -> openUrl(url) })
        }

        // Keyed on Unit, the effect runs once when this content enters composition and not on
        // every recomposition.
        LaunchedEffect(Unit) {
            if (isReadCourse) {
                readCourseViewModel.refresh()
            } else {
                wordCourseViewModel.refresh()
            }
        }
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        if (isReadCourse) {
            readCourseViewModel.lessonId = lessonId
        } else {
            wordCourseViewModel.lessonId = lessonId
        }
        return true
    }

    private fun openUrl(url: String) {
        // apply returns the transactor itself, so the router fallback runs only when
        // mFragmentTransactor is null.
        mFragmentTransactor?.apply {
            transactActivity(url)
        } ?: RouterConstants.openRoute(
            activity,
            url
        )
    }
}
