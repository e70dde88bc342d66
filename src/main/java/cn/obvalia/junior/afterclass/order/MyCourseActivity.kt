/*
 * Hosts the "my course" fragment in a routed screen and adds a periodically shaking cover image
 * and a footer that opens a ranking web page. ARouter injects canBackPress in initData. initViews
 * then builds the shake animator, sizes the navigation title and swaps the routed fragment into
 * the container. While the screen is resumed, joggleTask re-posts itself every 3 seconds, and
 * onPause removes it to stop the loop. Activity results go to the hosted fragment when there is
 * one.
 */
package cn.obvalia.junior.afterclass.order

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.fragment.app.Fragment

import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.ActivityMyCourseBinding

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

import java.util.Locale

import kotlin.jvm.JvmField

/**
 * Registered under this path so that ARouter can open the activity, which then loads its content
 * from the separate fragment route "/junior_afterclass/fragment/mycourse".
 */
@Route(name = "弹出式课后页面，通过路由弹出", path = "/junior_afterclass/activity/mycourse")
class MyCourseActivity : BaseBindingActivity<RendaVelViewModel, ActivityMyCourseBinding>() {
    @JvmField
    @Autowired(name = "can_back_press", desc = "非必填参数，十分展示返回按钮")
    var canBackPress = false

    // Shakes the cover image and schedules the next shake in 3 seconds
    private val joggleTask: Runnable = object : Runnable {
        // The task re-posts itself before starting the animation, so it keeps firing every 3
        // seconds until onPause removes it. Removing first keeps only one pending copy on the
        // view's queue.
        override fun run() {
            mBindingView.coverImage.apply {
                removeCallbacks(this@MyCourseActivity.joggleTask)
                postDelayed(this@MyCourseActivity.joggleTask, 3000)
            }
            joggleAnimator.start()
        }
    }

    /**
     * Assigned in initViews, so joggleTask must not run before initViews has executed.
     */
    private lateinit var joggleAnimator: ObjectAnimator


    override fun getLayoutResId() = R.layout.activity_my_course

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return true
    }

    override fun initViews() {
        if (UIStyleController.isStyleSix()) {
            mBindingView.footerFrame.visibility = View.GONE
        }

        // It rotates through 0, 20, 0, -20 and back to 0 degrees in 250 ms, and repeatCount 2
        // plays that three times, about 750 ms per shake. The start() here gives one shake as soon
        // as the views are built.
        joggleAnimator = ObjectAnimator.ofFloat(
            mBindingView.coverImage,
            "rotation", 0f, 20f, 0f, -20f, 0f
        ).apply {
            duration = 250L
            repeatCount = 2
            interpolator = LinearInterpolator()
            start()
        }

        mBindingView.navigationBar.setBackViewVisible(canBackPress)
        if (canBackPress) {
            mBindingView.navigationBar.setTitleTextSize(ResourcesUtils.getDimension(this, R.dimen.title_text_size_back))
        } else {
            mBindingView.navigationBar.setTitleTextSize(ResourcesUtils.getDimension(this, R.dimen.title_text_size))
        }
        // Fade in and fade out only apply if the fragment lookup below succeeds. Otherwise the
        // transaction is never committed.
        val trans = supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        // The "as?" cast leaves fragment null when the route yields no Fragment. In that case the
        // container stays empty and onActivityResult falls back to the superclass.
        fragment = ARouter.getInstance().build("/junior_afterclass/fragment/mycourse")
            .withBoolean("fragmentShowNavBar", false)
            .navigation() as? Fragment

        fragment?.apply {
            trans.replace(R.id.fragment_container, this)
            trans.commit()
        }
    }

    override fun registerListeners() {
        // Both branches build the same URL: the ranking URL template is formatted with the current
        // user id, then "&disable_back_icon=1" is appended.
        mBindingView.footerFrame.setOnClickListener {
            UMAnalyticsHelper.onEvent(
                this@MyCourseActivity,
                "After_Class",
                "点击荣誉榜进入"
            )
            // apply returns the non-null transactor, so the ARouter fallback after ?: runs only
            // when mFragmentTransactor is null.
            mFragmentTransactor?.apply {
                val param = Param()
                param.put(
                    "url", String.format(
                        Locale.getDefault(),
                        RendaVelAppUrlSuffix.kStudyRanking.buildUrl(),
                        AccountHelper.getAccount().getUserId()
                    ) + "&disable_back_icon=1"
                )
                transactActivity("/webview/web/webview", param)
            } ?: ARouter.getInstance().build("/webview/web/webview")
                .withString(
                    "url", String.format(
                        Locale.getDefault(),
                        RendaVelAppUrlSuffix.kStudyRanking.buildUrl(),
                        AccountHelper.getAccount().getUserId()
                    ) + "&disable_back_icon=1"
                )
                .navigation()
        }
    }

    private var fragment: Fragment? = null
    /**
     * When a fragment is hosted it alone receives the result, and super is skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fg = fragment
        if (fg != null) {
            fg.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only the pending re-post is cancelled. A shake already running finishes its 750 ms.
     */
    override fun onPause() {
        super.onPause()
        mBindingView.coverImage.removeCallbacks(joggleTask)
    }

    /**
     * Removing before posting keeps repeated resumes from stacking several parallel shake loops.
     */
    override fun onResume() {
        super.onResume()
        mBindingView.coverImage.removeCallbacks(joggleTask)
        mBindingView.coverImage.post(joggleTask)

        UMAnalyticsHelper.onEvent(this, "After_Class", "上课记录访问UV")
    }

}
