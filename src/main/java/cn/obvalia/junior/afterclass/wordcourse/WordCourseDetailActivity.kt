/*
 * A Compose host activity for the word and read course detail. It injects its route extras, then
 * embeds the detail fragment, which it gets through the same router, in a full-size transparent
 * surface. The activity draws no course content of its own, and lessonId and isReadCourse go to
 * the fragment unchanged.
 */
package cn.obvalia.junior.afterclass.wordcourse

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.activity.showNativeFragment
import com.obvalia.compose.extension.idForIndex
import com.obvalia.compose.theme.AppTheme

@Route(path = "/junior_afterclass/activity/wordcourse/detail", name = "单词课详情页面")
class WordCourseDetailActivity : RendaVelBaseComposeActivity() {

    @Autowired(name = "lessonId")
    @JvmField
    var lessonId: Long = 0

    @Autowired(name = "isReadCourse")
    @JvmField
    var isReadCourse: Boolean = false

    @Composable
    override fun SetComposeContent() {
        AppTheme {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.Transparent)
            ) {
                // The fragment is built by its path and receives this activity's lessonId and
                // isReadCourse as extras, so both sides see the same values. The navigation result
                // is cast to Fragment.
                showNativeFragment(
                    viewId = idForIndex(0),
                    fragment = ARouter.getInstance()
                        .build("/junior_afterclass/fragment/wordcourse/detail")
                        .withLong("lessonId", lessonId)
                        .withBoolean("isReadCourse", isReadCourse)
                        .navigation() as Fragment
                )
            }
        }
    }

    override fun initData(): Boolean {
        // Injection fills the @Autowired fields from the launch extras. Without it, lessonId stays
        // 0 and isReadCourse stays false.
        ARouter.getInstance().inject(this)
        return super.initData()
    }
}
