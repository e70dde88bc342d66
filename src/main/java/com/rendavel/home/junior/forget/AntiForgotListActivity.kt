/*
 * Hosts a fragment inside an activity reached at the anti_forgot_list activity route. ARouter
 * fills title and records from the launch extras when initData runs. The compose content then
 * builds the fragment route with both values and shows the resulting fragment in a full-size white
 * surface.
 */
package com.rendavel.home.junior.forget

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
import com.obvalia.compose.theme.RendaVelTheme

@Route(path = "/junior/home/activity/anti_forgot_list")
class AntiForgotListActivity : RendaVelBaseComposeActivity() {
    /**
     * Set from the launch extra named title by ARouter.inject in initData.
     */
    @Autowired(name = "title")
    @JvmField
    var title: String? = null

    /**
     * The record strings are passed on to the fragment unchanged, as a Serializable extra.
     */
    @Autowired(name = "records")
    @JvmField
    var records: ArrayList<String>? = null

    @Composable
    override fun SetComposeContent() {
        RendaVelTheme {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                // The cast requires the fragment route to resolve to a Fragment. Any other result,
                // or null, makes the cast throw.
                this.showNativeFragment(
                    idForIndex(0),
                    ARouter.getInstance()
                        .build("/junior/home/fragment/anti_forgot_list")
                        .withString("title", title)
                        .withSerializable("records", records)
                        .navigation() as Fragment
                )
            }
        }
    }

    override fun initData(): Boolean {
        // Must run before title and records are read, or both remain null.
        ARouter.getInstance().inject(this)
        return true
    }
}
