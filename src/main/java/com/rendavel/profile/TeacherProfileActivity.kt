/*
 * Hosts a routed teacher profile page. initData injects referUrl and teacherId from the intent and
 * uses a fixed label when referUrl is empty. initViews builds the routed profile fragment from the
 * intent's "profile" extra, referUrl and the servicer profile channel code. The Compose content
 * embeds that fragment full screen on a white surface and reports one analytics page event.
 * Activity results go to the fragment whenever one exists.
 */
package com.rendavel.profile

import android.content.Intent
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.utils.Util
import kotlin.jvm.JvmField

@Route(
    group = "profile",
    path = "/profile/activity/teachernew",
    name = "老师详情页：少儿英语版")
class TeacherProfileActivity : RendaVelBaseComposeActivity() {

    /**
     * The name must match the intent extra key that the generated injector reads.
     */
    @Autowired(name = "refer_url")
    @JvmField
    var referUrl: String? = null

    /**
     * The value stays 0 if the intent has no "teacher_id", because the injector passes the current
     * value as the default.
     */
    @Autowired(name = "teacher_id")
    @JvmField
    var teacherId: Long = 0

    private var fragment: Fragment? = null

    @Composable
    override fun SetComposeContent() {
        AppTheme {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                // The fragment is shown in the container with the id that idForIndex gives for
                // index 0.
                showNativeFragment(idForIndex(0), fragment)
                // Runs once when the content enters composition, so the page event is reported once.
                LaunchedEffect(Unit) {
                    // The payload is JSON built from referUrl and teacherId, which initData has
                    // already filled in.
                    UMAnalyticsHelper.reportBuriedEvent(this@TeacherProfileActivity,
                        false, 1, Util.toJsonString(
                            "refer_url", referUrl,
                            "teacher_id", teacherId),
                        "1.2_A670012_page.2_Default_area.2_A670013_ele")
                }
            }
        }
    }

    override fun initData(): Boolean {
        // Injection has to come before the emptiness check so the check sees the intent's value.
        // TextUtils.isEmpty treats both null and "" as empty.
        ARouter.getInstance().inject(this)
        if (TextUtils.isEmpty(referUrl)) {
            referUrl = "其他"
        }
        return true
    }

    override fun initViews() {
        // The "profile" extra is passed through unchanged, even when it is null, and the channel
        // code marks the servicer profile entry point.
        fragment = ARouter.getInstance()
                .build("/profile/fragment/teachernew")
                .withSerializable("profile", intent.getSerializableExtra("profile"))
                .withString("refer_url", referUrl)
                .withInt("channel", Channel.kServicerProfile.code)
                .navigation() as Fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The property is copied to a local so the null check can smart-cast it. When a fragment
        // exists, super is not called.
        val fragment = fragment
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object
}
