/*
 * Shows a course's levels as a swipeable banner of cards, with indicator dots underneath. ARouter
 * injects `kid`, `currentLevel` and `level`, and `initData` calls `syncData`. `syncData` observes
 * the view model's loading state and level list. When the list arrives, it fills each card, jumps
 * to the card matching `level`, sizes the pager margins by screen aspect, and seeds the dot
 * adapter, which page changes keep in step. `pointsAdapter` stays null until `initViews` runs, and
 * calls through it are skipped while it is null.
 */
package com.obvalia.learning.chart.system

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.stx.xhb.androidx.XBanner
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.learning.chart.R
import com.obvalia.learning.chart.databinding.LearningChartActivityLearningSystemBinding
import com.obvalia.learning.chart.model.LevelInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.utils.ImmersionUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlin.jvm.JvmField
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.internal.CustomAdapt
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/learning/activity/system")
class LearningSystemActivity : BaseBindingActivity<LearningSystemViewModel, LearningChartActivityLearningSystemBinding>(), CustomAdapt {

    override fun getLayoutResId(): Int {
        return R.layout.learning_chart_activity_learning_system
    }

    @JvmField
    @Autowired(name = "kid")
    var courseId: Long = 0

    @JvmField
    @Autowired(name = "currentLevel")
    var currentLevel = 0

    @JvmField
    @Autowired(name = "level")
    var level = 0

    /**
     * This is computed once, when the activity is constructed. A width/height ratio of at most 2
     * gives true. For example, 1080x1920 gives 0.5625 and so true, while 2400x1080 gives about
     * 2.22 and so false.
     */
    private val isBaseOnWidth = AutoSizeConfig.getInstance().screenWidth.toFloat() / AutoSizeConfig.getInstance().screenHeight <= 2.0f

    private var pointsAdapter: LearningSystemBannerPointsAdapter? = null

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)

        // Zero means no `kid` extra was routed, so the default course from
        // `KidDefinition.getCourseId(1)` is used.
        if (courseId == 0L) {
            courseId = KidDefinition.getCourseId(1)
        }

        syncData()

        return true
    }

    private fun syncData() {
        // The loading view shows only while loading; the empty view is shown only when loading is not
        // true.
        mViewModel.getLoadingState().observe(this) { isLoading ->
            if (isLoading == true) {
                mBindingView.loadingView.visibility = View.VISIBLE
                mBindingView.emptyView.visibility = View.GONE

            } else {
                mBindingView.loadingView.visibility = View.GONE
                mBindingView.emptyView.visibility = View.VISIBLE
            }
        }

        // A null list leaves the banner untouched. A non-null list rebuilds the card binding,
        // click handling, starting page, margins and dots.
        mViewModel.loadLevelList(courseId).observe(this) {
            if (it != null) {
                // Runs for each card view. It fills the description, title and image, and shows
                // the current-level marker only when the card's level equals `currentLevel`.
                mBindingView.banner.loadImage { _, _, view, position ->
                    val reView = view.requireViewById<RecyclerView>(R.id.rv_level_points)
                    val imgNow = view.requireViewById<ImageView>(R.id.iv_current_level)
                    val tvDes = view.requireViewById<TextView>(R.id.tv_level_desc)
                    val tvTitle = view.requireViewById<TextView>(R.id.tv_level_title)

                    tvDes.text = it[position].desc
                    tvTitle.text = it[position].getXBannerTitle()

                    ImageLoadUtil.getImageLoader().displayImage(it[position].getXBannerUrl(), view.findViewById(R.id.iv_level_image))
                    if (it[position].level == currentLevel) {
                        imgNow.visibility = View.VISIBLE
                    } else {
                        imgNow.visibility = View.GONE
                    }
                    // Each card gets a fresh tip list in a two-column grid. The intros are added
                    // after the adapter holds the list.
                    val tips = ObservableArrayList<String>()
                    reView.layoutManager = GridLayoutManager(this@LearningSystemActivity, 2, GridLayoutManager.VERTICAL, false)
                    reView.adapter = LearningSystemPointAdapter(this@LearningSystemActivity, tips)
                    tips.addAll(it[position].intros)
                }

                // The clicked model is cast to `LevelInfo`. Its level is stored in `level` and
                // sent to the chart screen together with `courseId`.
                mBindingView.banner.setOnItemClickListener { banner: XBanner?, model: Any, view: View?, position: Int ->
                    level = (model as LevelInfo).level

                    ARouter.getInstance().build("/learning/chart/activity/chart")
                            .withLong("kid", courseId)
                            .withInt("level", level)
                            .navigation()
                }

                // Finds the first card whose level equals `level`, and stays 0 if none matches.
                // For example, levels [1,2,3] with `level` 2 give index 1.
                var index = 0
                for (i in 0 until it.size) {
                    if (it[i].level == level) {
                        index = i
                        break
                    }
                }
                // The data must be set before the current item, or the index would point past an
                // empty banner.
                mBindingView.banner.setBannerData(R.layout.system_level_show_layout, it)
                mBindingView.banner.viewPager.offscreenPageLimit = 5
                mBindingView.banner.setBannerCurrentItem(index, true)
                // On screens wider than twice their height, each side gets one seventh of the
                // screen width. For example, a screen 2400 wide gets 342 px per side. Otherwise
                // only a single-level list gets 40dp sides, and every branch keeps the existing
                // bottom margin.
                if (!isBaseOnWidth) {
                    (mBindingView.banner.viewPager.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                            AutoSizeConfig.getInstance().screenWidth / 7, 0, AutoSizeConfig.getInstance().screenWidth / 7, (mBindingView.banner.viewPager.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)

                } else {
                    if (it.size == 1) {
                        (mBindingView.banner.viewPager.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                                AutoSizeUtils.dp2px(activity, 40f), 0, AutoSizeUtils.dp2px(activity, 40f), (mBindingView.banner.viewPager.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
                    }

                }
                // With zero or one level the dots are hidden, and INVISIBLE keeps their space in
                // the layout.
                if (it.isEmpty() || it.size == 1) {
                    mBindingView.rvPoints.visibility = View.INVISIBLE
                } else {
                    mBindingView.rvPoints.visibility = View.VISIBLE
                }

                pointsAdapter?.setPoints(it.size, index)

                mBindingView.banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    // Keeps the highlighted dot on the page the banner settles on.
                    override fun onPageSelected(position: Int) {
                        pointsAdapter?.setSelectedIndex(position)
                    }
                })
            }
        }
    }

    override fun isBaseOnWidth(): Boolean {
        return checkIsBaseOnWidth()
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return isBaseOnWidth
    }

    override fun getSizeInDp(): Float {
        return baseSizeInDP
    }

    /**
     * AutoSize treats this as the design width when adapting on width, and as the design height
     * otherwise.
     */
    override val baseSizeInDP: Float
        get() = if (isBaseOnWidth) {
            667f
        } else {
            375f
        }

    /**
     * Logs an analytics event, then opens the level-test page through the `/web` route. The page
     * URL is UTF-8 encoded as the `url` query value, and an encoding failure is only printed.
     */
    fun openLevelTest() {
        try {
            UMAnalyticsHelper.onEvent(this,"LessonPath","课时路线图-课程体系级别测试点击")
            RouterConstants.openWebUrl(activity, "/web?url=" + URLEncoder.encode(RendaVelAppUrlSuffix.kHomePageLevelTest.buildUrl(), "utf-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * Passes `buildCode` as the `uid` filled into the chat route template.
     */
    fun openChat() {
        val param = Param()
        param.put("uid", BaseApp.getInstance().buildCode)
        RouterConstants.openRoute(this, "/im/chat/single/:uid", param)
    }

    /**
     * Screenshot callbacks are ignored on this screen.
     */
    override fun onScreenShot(filePath: String, generateSuffix: String, qrCodeUrl: String) {}

    override fun hideStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pad adaptation and hiding the system bars run after the base `onCreate`.
        DeviceUtils.adaptPadScreen(this)
        ImmersionUtil.hideSystemBars(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Missing extras fall back to the default course and level 0. `currentLevel` is not
        // reread, so the current-level marker keeps its injected value.
        courseId = intent?.getLongExtra("kid", KidDefinition.getCourseId(1)) ?: KidDefinition.getCourseId(1)
        level = intent?.getIntExtra("level", 0) ?: 0
        syncData()
    }

    override fun initViews() {
        mBindingView.lifecycleOwner = this
        mBindingView.setActivity(this)
        pointsAdapter = LearningSystemBannerPointsAdapter()
        mBindingView.rvPoints.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mBindingView.rvPoints.adapter = pointsAdapter
        // Adds a 9dp left gap before every dot except the first, so the row starts flush.
        mBindingView.rvPoints.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = AutoSizeUtils.dp2px(this@LearningSystemActivity, 9f)
                } else {
                    outRect.left = 0
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // `RouterConstants` is disabled only while this screen is resumed, and `onPause` enables
        // it again.
        RouterConstants.setEnabled(false)
    }

    override fun onPause() {
        super.onPause()
        RouterConstants.setEnabled(true)
    }

}
