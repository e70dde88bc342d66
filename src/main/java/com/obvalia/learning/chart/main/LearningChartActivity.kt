/*
 * Shows a course's learning path as two horizontal lists, units on top and lesson items below,
 * both filled from LiveData in the view model. initData hands the course id to the view model, and
 * onResume loads the units for the course and level. Observers then refill the adapters and scroll
 * both lists so the current unit and item sit in view. The fields currentLevel, forceRefresh,
 * loadCount and pendingResume decide when an update resets the lists, when it auto-scrolls and
 * when coming back from another screen reloads the current level. Item clicks branch on item
 * class, lesson type and status into dialogs, routes, network lookups or a circle menu.
 */
package com.obvalia.learning.chart.main

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.learning.chart.R
import com.obvalia.learning.chart.databinding.LearningChartActvitityChartBinding
import com.obvalia.learning.chart.model.ChartItem
import com.obvalia.learning.chart.model.ChartItemOfficial
import com.obvalia.learning.chart.model.ChartItemTrial
import com.obvalia.learning.chart.model.CourseUnit
import com.obvalia.learning.chart.model.ReportStatus
import com.obvalia.learning.chart.view.CircleMenu
import com.obvalia.learning.chart.viewset.HorizonSpacesDecoration
import com.obvalia.learning.chart.viewset.LearningChartItemUtils
import com.obvalia.learning.chart.viewset.LearningChartLevelGuideDialog
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.dialog.BYDialog
import kotlin.jvm.JvmField
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.internal.CustomAdapt
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.Locale

@Route(path = "/learning/chart/activity/chart")
class LearningChartActivity : BaseBindingActivity<LearningChartViewModel, LearningChartActvitityChartBinding>(),
    CustomAdapt, LearningChartItemClickListener, LearningChartUnitItemClickListener {
    /**
     * Filled by ARouter from the "kid" extra in initData. 0 means no extra was passed, and it is
     * then replaced by KidDefinition.getCourseId(1).
     */
    @JvmField
    @Autowired(name = "kid")
    var courseId: Long = 0L

    /**
     * Filled from the "level" extra and passed to loadUnitList on every resume. The selected-level
     * observer and onNewIntent overwrite it, so a resume reloads the level last shown.
     */
    @JvmField
    @Autowired(name = "level")
    var mLevel: Int = 0

    /**
     * Starts at -1, so the first non-null selected level (any level other than -1) counts as a
     * change and fills the unit list.
     */
    private var currentLevel: Int = -1

    /**
     * Lets the selected-level observer skip resetting adapters and scroll when the same level is
     * emitted again.
     */
    private fun isLevelChanged(level: Int): Boolean {
        return level != currentLevel
    }

    /**
     * loadCount is read before it is incremented, so the chart-item emissions counted 0, 1 and 2
     * auto-scroll. A later emission scrolls only after the current-progress button set
     * forceRefresh.
     */
    private fun shouldAutoScroll(): Boolean {
        // 1. forceRefresh 为 true：用户主动点击回到当前，必须滚动
        // 2. loadCount < 3：前几次加载自动定位到当前进度
        // 3. 其他情况：不自动滚动
        return forceRefresh || loadCount < 3
    }

    /**
     * Called after every chart-item emission, so one button press causes at most one forced
     * scroll.
     */
    private fun resetForceRefresh() {
        forceRefresh = false
    }


    /**
     * Computed once in initViews. It is used as the decoration's spacing and as the x position
     * scrollToUnit aligns the selected unit to.
     */
    private var unitListPadding: Int = 0
    /**
     * Must be created in initViews before the selected-level observer runs, because that observer
     * calls setItemCount on it.
     */
    private lateinit var unitListItemDecoration: HorizonSpacesDecoration

    /**
     * Holds the dialog returned by showMessage, which serves as the loading indicator. It is
     * dismissed before a new one is assigned so only one is shown.
     */
    private var levelGuideDialog: BYDialog? = null

    override fun getLayoutResId(): Int = R.layout.b

    override fun hideStatusBar(): Boolean = true

    /**
     * inject must run first so courseId and mLevel hold the extras before the course id is pushed
     * into the view model.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        if (courseId == 0L) {
            courseId = KidDefinition.getCourseId(1)
        }
        mViewModel.getKidId().setValue(courseId)
        return true
    }

    override fun initObserver() {
        // When loading starts before the guide has been shown, nothing is displayed here; the
        // guide's close callback checks loading again and shows the indicator then.
        mViewModel.getLoading().observe(this) {
            if (it == true) {
                // 引导弹窗未展示过时，等引导关闭后再显示加载框
                if (LearningChartLevelGuideDialog.isGuideShown()) {
                    levelGuideDialog?.dismiss()
                    levelGuideDialog = LearningChartItemUtils.showMessage(this, "", false)
                }
            } else {
                levelGuideDialog?.dismiss()
            }
        }

        // On a new level it sets the title, may show the guide, clears the unit title, refills the
        // units and scrolls both lists to index 0. currentLevel and mLevel are updated on every
        // non-null value, changed or not.
        mViewModel.getSelectedLevel().observe(this) {
            if (it != null) {
                if (isLevelChanged(it.level)) {
                    mBindingView.tvLevel.text = it.title
                    // The guide is placed at tvLevel's left and top. Its close callback re-reads
                    // the loading value because loading may have begun while the guide was open.
                    if (!LearningChartLevelGuideDialog.isGuideShown()) {
                        LearningChartLevelGuideDialog(
                            this@LearningChartActivity,
                            it.title,
                            mBindingView.tvLevel.left,
                            mBindingView.tvLevel.top
                        ) {
                            if (mViewModel.getLoading().value == true) {
                                levelGuideDialog?.dismiss()
                                levelGuideDialog =
                                    LearningChartItemUtils.showMessage(this@LearningChartActivity, "", false)
                            }
                        }.show()
                    }

                    // Hidden because the unit selection is reset; the unit click presenter shows
                    // the title again.
                    mBindingView.tvUnitTitle.visibility = android.view.View.GONE

                    // The decoration receives the new unit count before the adapter gets the new
                    // list.
                    unitListItemDecoration.setItemCount(it.unitList.size)
                    courseUnitAdapter.setCourseUnits(it.unitList)

                    if (it.unitList.isNotEmpty()) {
                        scrollToUnit(0)
                        scrollToLevel(0)
                    }
                }
                currentLevel = it.level
                mLevel = currentLevel
            }
        }

        // The adapter is refilled on every emission, including null. The scroll is posted 50 ms
        // later so the new items are laid out before their positions are read.
        mViewModel.getChartItems().observe(this) { items ->
            learningChartItemAdapter.setItems(items)
            if (items != null && items.isNotEmpty() && shouldAutoScroll()) {
                mBindingView.rvChart.postDelayed({
                    scrollToUnit(mViewModel.getCurrentUnitIndex())
                    scrollToLevel(mViewModel.getCurrentItemIndex())
                }, 50)
            }
            loadCount++
            resetForceRefresh()
        }

        // Passes the view model's header count to the adapter as its content offset; null values
        // are ignored.
        mViewModel.getHeaderCount().observe(this) { headerCount ->
            if (headerCount != null) {
                learningChartItemAdapter.setContentOffset(headerCount)
            }
        }
    }

    /**
     * Jumps first so the target item gets laid out, then after 50 ms smooth-scrolls its center to
     * the middle of the long screen side. Example: long side 2000, view width 200 at x 300 gives
     * (1000 - 100 - 300) * -1 = -600, which moves the view's center from 400 to 1000. If the
     * adapter returns no view for the position, no centering happens.
     */
    private fun scrollToLevel(position: Int) {
        mBindingView.rvChart.scrollToPosition(position)
        mBindingView.rvChart.postDelayed({
            val view = learningChartItemAdapter.getItemView(position)
            if (view != null) {
                val half = AndroidPlatformUtil.getScreenLongSide(this) / 2
                val viewHalf = view.width / 2
                val offsetX = (half - viewHalf - view.x.toInt()) * -1
                mBindingView.rvChart.smoothScrollBy(offsetX, 0)
            }
        }, 50)
    }

    /**
     * Marks the unit as selected, jumps to it, then after 50 ms slides it so its left edge lands
     * at unitListPadding. Example: padding 400, item x 700 gives (400 - 700) * -1 = 300, moving
     * the item left to 400. A holder that is not attached yet leaves only the jump.
     */
    private fun scrollToUnit(position: Int) {
        courseUnitAdapter.setSelectedPosition(position)
        mBindingView.rvUnit.scrollToPosition(position)
        mBindingView.rvUnit.postDelayed({
            val holder = mBindingView.rvUnit.findViewHolderForAdapterPosition(position)
            val itemView = holder?.itemView

            if (itemView != null) {
                val offsetX = (unitListPadding - itemView.x.toInt()) * -1
                mBindingView.rvUnit.smoothScrollBy(offsetX, 0)
            }
        }, 50)
    }

    override fun initViews() {
        val statusBarHeight = if (DeviceUtils.isNotchScreen(this)) AndroidPlatformUtil.getStatusBarHeight(this) else 0

        // Half of (long side + notch status bar - 168dp), minus 35dp. Example: long side 2000, no
        // notch, 168dp = 336px and 35dp = 70px gives (2000 - 336) / 2 - 70 = 762.
        unitListPadding =
            ((AndroidPlatformUtil.getScreenLongSide(this) + statusBarHeight - AutoSizeUtils.dp2px(this, 168f)) / 2 - AutoSizeUtils.dp2px(
                this,
                35f
            ))

        mBindingView.rvChart.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        learningChartItemAdapter = LearningChartAdapter(this, ObservableArrayList())
        learningChartItemAdapter.setItemClickListener(this)
        mBindingView.rvChart.setAdapter(learningChartItemAdapter)

        mBindingView.rvUnit.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        courseUnitAdapter = LearningChartUnitAdapter(this, ObservableArrayList())
        courseUnitAdapter.setUnitClickListener(this)
        mBindingView.rvUnit.setAdapter(courseUnitAdapter)
        // An empty or null unit title makes the label INVISIBLE, which keeps its layout space,
        // unlike the GONE set when the level changes.
        courseUnitAdapter.setItemClickPresenter(object : ItemClickPresenter<CourseUnit> {
            override fun onItemClick(v: View, item: CourseUnit?) {
                if (TextUtils.isEmpty(item?.title)){
                    mBindingView.tvUnitTitle.visibility = android.view.View.INVISIBLE
                } else {
                    mBindingView.tvUnitTitle.visibility = android.view.View.VISIBLE
                    mBindingView.tvUnitTitle.text = item?.title
                }
            }
        })

        unitListItemDecoration = HorizonSpacesDecoration(this, unitListPadding)
        mBindingView.rvUnit.addItemDecoration(unitListItemDecoration)

        // The contact button is shown only when the check reports a non-real student. It opens a
        // single chat routed with the app's buildCode as uid.
        SSLevelStudentChecker.checkStudent { isRealStudent ->
            if (isRealStudent) {
                mBindingView.btnContact.visibility = android.view.View.INVISIBLE
            } else {
                mBindingView.btnContact.visibility = android.view.View.VISIBLE
                mBindingView.btnContact.setOnClickListener {
                    val param = Param()
                    param.put("uid", BaseApp.getInstance().buildCode)
                    RouterConstants.openRoute(this@LearningChartActivity, "/im/chat/single/:uid", param)
                }
            }
        }

        // Shows placeholder content before real data arrives from the loads started in onResume.
        mViewModel.showPlaceholders()

        // A null list is ignored and an empty list hides the poster. Otherwise only the first
        // entry is shown, and clicking it opens that entry's route.
        mViewModel.getPosters().observe(this) { list ->
            if (list != null) {
                if (list.size == 0) {
                    mBindingView.posterView.visibility = android.view.View.GONE
                } else {
                    mBindingView.posterView.visibility = android.view.View.VISIBLE
                    mBindingView.posterView.addAd(list[0].isLottie, list[0].imageUrl, {
                        RouterConstants.openRoute(activity, list[0].route)
                    }, false)
                }
            }
        }
    }

    override fun registerListeners() {
        mBindingView.btnBack.setOnClickListener {
            finish()
        }

        // Sets pendingResume so returning from the level screen reloads the current level. It
        // sends the selected level and the user's progress level, each 0 when absent.
        mBindingView.tvLevel.setOnClickListener {
            UMAnalyticsHelper.onEvent(this, "LessonPath", "课时路线图-PF切换键点击")
            pendingResume = true
            ARouter.getInstance().build("/learning/activity/system")
                .withLong("kid", courseId)
                .withInt("level", mViewModel.getSelectedLevel().value?.level ?: 0)
                .withInt("currentLevel", mViewModel.getUserProgress().value?.level ?: 0)
                .navigation()
        }

        // If the progress level is already selected, it only scrolls. Otherwise forceRefresh makes
        // the next chart-item emission auto-scroll whatever loadCount is.
        mBindingView.btnCurrentProgress.setOnClickListener {
            if (mViewModel.isCurrentLevel()) {
                scrollToUnit(mViewModel.getCurrentUnitIndex())
                scrollToLevel(mViewModel.getCurrentItemIndex())
                return@setOnClickListener
            }
            forceRefresh = true
            mViewModel.reselectProgressLevel()
        }
    }

    /**
     * The guide callback moves to the next level; onRetryClick below moves to the previous one.
     */
    override fun onGuideClick() {
        mViewModel.selectNextLevel()
    }

    /**
     * AutoSize adapts this screen by height, not width, with 375dp as the base size; isBaseOnWidth
     * delegates here.
     */
    override fun checkIsBaseOnWidth(): Boolean {
        return false
    }

    override fun getSizeInDp(): Float {
        return baseSizeInDP
    }

    override val baseSizeInDP: Float
        get() = 375f

    override fun isBaseOnWidth(): Boolean {
        return checkIsBaseOnWidth()
    }

    override fun onScreenShot(path: String, generateSuffix: String, qrCodeUrl: String) {
    }

    override fun onRetryClick() {
        mViewModel.selectPreviousLevel()
    }

    /**
     * p0 is looked up as a unit id; an id that is not found (negative index) is ignored.
     */
    override fun onPageChanged(p0: Int) {
        val targetIndex = mViewModel.indexOfUnit(p0)
        if (targetIndex >= 0) {
            scrollToUnit(targetIndex)
        }
    }

    private lateinit var learningChartItemAdapter: LearningChartAdapter
    private lateinit var courseUnitAdapter: LearningChartUnitAdapter

    /**
     * The router is disabled while this screen is in front and re-enabled in onPause. Units reload
     * on every resume, and pendingResume additionally triggers loadCurrentLevel(true), but only
     * when mLevel > 0.
     */
    override fun onResume() {
        super.onResume()
        RouterConstants.setEnabled(false)
        mViewModel.loadUnitList(courseId, mLevel)

        if (pendingResume) {
            pendingResume = false
            if (mLevel > 0) {
                mViewModel.loadCurrentLevel(true)
            }
        }

        // Only for that exact Build.MODEL string, the system bars are hidden again 1 s after
        // resume.
        if ("MI 9 Transparent Edition" == Build.MODEL) {
            mBindingView.btnBack.postDelayed({
                ImmersionUtil.hideSystemBars(this@LearningChartActivity)
            }, 1000)
        }
    }

    /**
     * Set by the current-progress button and cleared after the next chart-item emission.
     */
    private var forceRefresh: Boolean = false

    /**
     * Number of chart-item emissions so far; it only grows and is never reset.
     */
    private var loadCount: Int = 0

    /**
     * The lesson id is mapped twice: to a unit index for the unit list and to an official-item
     * index for the chart list. Neither index is checked here.
     */
    override fun onUnitClick(lessonId: Int) {
        val unitIndex = mViewModel.indexOfUnit(lessonId)
        scrollToUnit(unitIndex)

        val levelIndex = mViewModel.indexOfOfficialUnit(lessonId)
        scrollToLevel(levelIndex)
    }

    /**
     * Set before leaving for the level screen or the level test, and consumed by the next
     * onResume.
     */
    private var pendingResume = false

    /**
     * Branches are tried in order: official lesson type 3, official type 2, trial status 1, 2 or
     * 4, official type 1 with status 0, 1 or 3. Anything unmatched, including other trial
     * statuses, falls through to the menu on R.id.z.
     */
    override fun onChartItemClick(clickItem: ChartItem, v: View) {
        // Lesson type 3 is the unit evaluation report. Status 1 offers to continue learning via
        // the progress button. Otherwise the report status is fetched: a status other than 1 opens
        // its route, while null or status 1 shows the "report generating" message.
        if (clickItem is ChartItemOfficial && clickItem.getLessonType() == 3) {
            UMAnalyticsHelper.onEvent(this@LearningChartActivity, "LessonPath", "课时路线图-单元测评报告点击")
            if (clickItem.getStatus() == 1) {
                LearningChartItemUtils.showConfirmDialog(
                    this@LearningChartActivity, R.drawable.p, "继续学习"
                ) { confirmed: Boolean ->
                    if (confirmed) {
                        mBindingView.btnCurrentProgress.performClick()
                    }
                }
            } else {
                mViewModel.fetchUnitEval(clickItem.getLessonId()).observe(this@LearningChartActivity) { status: ReportStatus? ->
                    if (status != null && status.status != 1) {
                        RouterConstants.openRoute(activity, status.route)
                    } else {
                        LearningChartItemUtils.showMessage(this@LearningChartActivity, "报告生成中，一会再来看哦~")
                    }
                }
            }
            return
        }

        // Lesson type 2: status 1 opens the appointment screen. For category 7 courses, status 2,
        // 4 or 5 shows the menu on R.id.b0. Statuses 4 and 5 otherwise enter the classroom record
        // with flag true, and status 2 or 3 with flag false. The category 7 check on status 2
        // comes first, so those items never reach the status 2 or 3 branch.
        if (clickItem is ChartItemOfficial && clickItem.getLessonType() == 2) {
            if (clickItem.getStatus() == 1) {
                UMAnalyticsHelper.onEvent(this@LearningChartActivity, "LessonPath", "课时路线图-可预约能力题提升课点击")
                ARouter.getInstance()
                    .build("/junior_appointment/vicecourse/join")
                    .withLong("secid", clickItem.getSecId())
                    .withLong("kid", clickItem.getCourseId())
                    .navigation()
            } else if (clickItem.getStatus() == 2 && 7 == KidDefinition.getKidCategory(clickItem.getCourseId())) {
                scrollAndShowMenu(v, R.id.b0, clickItem)
            } else if (clickItem.getStatus() == 4 || clickItem.getStatus() == 5) {
                if (7 == KidDefinition.getKidCategory(clickItem.getCourseId())) {
                    scrollAndShowMenu(v, R.id.b0, clickItem)
                } else {
                    UMAnalyticsHelper.onEvent(this@LearningChartActivity, "LessonPath", "课时路线图-已上课能力题提升课点击")
                    // Fetches the lesson detail. The classroom is entered only when the result
                    // succeeds and contains both the "ent" and "data" objects; otherwise the
                    // listener does nothing.
                    val task = HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                        .putParam("lessonid", clickItem.getLessonId())
                        .putParam("kid", clickItem.getCourseId())
                        .setLifecycleOwner(this@LearningChartActivity)
                    task.setListener { task1 ->
                        task1.result.let {
                            if (it.success) {
                                it.data.optJSONObject("ent")?.let { ent ->
                                    ent.optJSONObject("data")?.let { data ->
                                        val service = ARouter.getInstance()
                                            .build("/classroom/service/classroom")
                                            .navigation()
                                        (service as ClassRoomService).enterClassRoomRecord(
                                            this@LearningChartActivity,
                                            clickItem.getCourseWareId(),
                                            data.optLong("kid"),
                                            data.optLong("rewid"),
                                            0,
                                            clickItem.getLessonId(),
                                            data.optLong("roomid"),
                                            true
                                        )
                                    }
                                }
                            }
                        }
                    }
                    task.build()
                }
            } else if (clickItem.getStatus() == 2 || clickItem.getStatus() == 3) {
                UMAnalyticsHelper.onEvent(this@LearningChartActivity, "LessonPath", "课时路线图-待上课能力题提升课点击")
                val task = HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                    .putParam("lessonid", clickItem.getLessonId())
                    .putParam("kid", clickItem.getCourseId())
                    .setLifecycleOwner(this@LearningChartActivity)
                task.setListener { task1 ->
                    task1.result.let {
                        if (it.success) {
                            it.data.optJSONObject("ent")?.let { ent ->
                                ent.optJSONObject("data")?.let { data ->
                                    val service = ARouter.getInstance()
                                        .build("/classroom/service/classroom")
                                        .navigation()
                                    (service as? ClassRoomService)?.enterClassRoomRecord(
                                        this@LearningChartActivity,
                                        clickItem.getCourseWareId(),
                                        data.optLong("kid"),
                                        data.optLong("rewid"),
                                        0,
                                        clickItem.getLessonId(),
                                        data.optLong("roomid"),
                                        false
                                    )
                                }
                            }
                        }
                    }
                }
                task.build()
            }
            return
        }

        // Trial status 1: only when mayIgnore is true is the returned route opened. If that open
        // does not succeed, the apply-audition page is opened instead.
        if (clickItem is ChartItemTrial) {
            if (clickItem.status == 1) {
                mViewModel.checkApplyAuditionRoute { mayIgnore, route ->
                    if (mayIgnore) {
                        if (RouterConstants.openRoute(this@LearningChartActivity, route!!).isSuccess) {
                            return@checkApplyAuditionRoute
                        }
                        val url = RendaVelAppUrlSuffix.kHomePageApplyAudition.buildUrl()
                        RouterConstants.openRoute(this@LearningChartActivity, url, Param())
                    }
                }
                return
            }

            // Trial status 2: an empty audition level leads to a level-test dialog and sets
            // pendingResume. Otherwise an empty phone shows an info dialog, and a non-empty phone
            // offers a dial route carrying phone and name.
            if (clickItem.status == 2) {
                mViewModel.fetchApplyAuditionLevel { level ->
                    if (TextUtils.isEmpty(level)) {
                        UMAnalyticsHelper.onEvent(this@LearningChartActivity, "LessonPath", "课时路线图-试听课预约中引导测评弹窗")
                        LearningChartItemUtils.showConfirmDialog(
                            this@LearningChartActivity, R.drawable.r, "去测试"
                        ) { confirmed: Boolean ->
                            if (confirmed) {
                                pendingResume = true
                                val url = RendaVelAppUrlSuffix.kHomePageLevelTest.buildUrl()
                                RouterConstants.openRoute(this@LearningChartActivity, url)
                            }
                        }
                    } else {
                        mViewModel.checkApplyAudition { name, phone ->
                            if (TextUtils.isEmpty(phone)) {
                                LearningChartItemUtils.showConfirmDialog(
                                    this@LearningChartActivity, R.drawable.t, "我知道了"
                                ) { }
                            } else {
                                LearningChartItemUtils.showConfirmDialog(
                                    this@LearningChartActivity, R.drawable.t, "联系老师"
                                ) { confirmed ->
                                    if (confirmed) {
                                        // The phone and name are URL-encoded before they are
                                        // inserted.
                                        val phoneRoute = String.format(
                                            Locale.getDefault(),
                                            "%s?phone=%s&name=%s",
                                            "/media/dial/phone",
                                            Uri.encode(phone),
                                            Uri.encode(name)
                                        )
                                        RouterConstants.openRoute(this@LearningChartActivity, phoneRoute, Param())
                                    }
                                }
                            }
                        }
                    }
                }
                return
            }

            // Trial status 4 opens the classroom builder as a single class with the trial lesson
            // id.
            if (clickItem.status == 4) {
                val classBuilderParam = Param()
                classBuilderParam.put("lessonId", clickItem.lessonId)
                classBuilderParam.put(
                    "courseType", CourseType.kSingleClass.code
                )
                RouterConstants.openRoute(
                    this@LearningChartActivity, "/classroom/service/classroom/builder", classBuilderParam
                )
                return
            }
        }

        // Official lesson type 1: status 0 offers to go back to current progress, status 1 queries
        // learning info, and status 3 opens the classroom builder.
        if (clickItem is ChartItemOfficial && clickItem.getLessonType() == 1) {
            if (clickItem.getStatus() == 0) {
                LearningChartItemUtils.showConfirmDialog(
                    this@LearningChartActivity, R.drawable.q, "回到当前进度"
                ) { confirmed: Boolean ->
                    if (confirmed) {
                        mBindingView.btnCurrentProgress.performClick()
                    }
                }
                return
            }

            if (clickItem.getStatus() == 1) {
                // Code 0 shows an info dialog. Otherwise forbidAppointment shows fixedforbidalert
                // as a toast and stops, and in every other case the fixed-course appointment route
                // opens with the values mapped to keys as written.
                mViewModel.queryLearnInfo(clickItem.getCourseId()) { code, teacherId, kid, subjectId, userType, teacher, forbidAppointment, fixedforbidalert ->
                    if (code == 0) {
                        LearningChartItemUtils.showConfirmDialog(
                            this@LearningChartActivity, R.drawable.s, "知道了"
                        ) { }
                    } else {
                        if (forbidAppointment) {
                            RendavelToastUtils.showShortToast(fixedforbidalert)
                            return@queryLearnInfo
                        }
                        val param = Param()
                        param.put("method", "fixedCourseAppointment")
                        // "teaid" is added only when a teacher object is present.
                        if (teacher != null) {
                            param.put("teaid", teacher.id)
                        }
                        param.put("kid", teacherId)
                        param.put("sid", kid)
                        param.put("stype", userType)
                        param.put("ctype", subjectId)
                        RouterConstants.openRoute(
                            this@LearningChartActivity,
                            "/junior_appointment/service/appointment/course",
                            param
                        )
                    }
                }
                return
            }

            if (clickItem.getStatus() == 3) {
                val classBuilderParam = Param()
                classBuilderParam.put("lessonId", clickItem.getLessonId())
                classBuilderParam.put("courseType", CourseType.kSingleClass.code)
                RouterConstants.openRoute(
                    this@LearningChartActivity, "/classroom/service/classroom/builder", classBuilderParam
                )
                return
            }
        }

        scrollAndShowMenu(v, R.id.z, clickItem)
    }

    /**
     * Makes room for an 80dp circle menu next to the target child, then shows the menu 50 ms later
     * anchored at v. Only ChartItemOfficial and ChartItemTrial get a menu.
     */
    private fun scrollAndShowMenu(v: View, viewId: Int, clickItem: ChartItem) {
        val targetV = v.findViewById<View>(viewId)!!
        val loc = IntArray(2)
        targetV.getLocationOnScreen(loc)

        var statusBarHeight = 0
        if (DeviceUtils.isNotchScreen(activity!!)) {
            statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(activity)
        }
        val menuWidth = AutoSizeUtils.dp2px(activity, 80f)

        // Left half: if the target's left edge is closer than menuWidth, the list shifts right.
        // Example: x = 50 and menu 160 gives smoothScrollBy(-110).
        if (loc[0] < AutoSizeConfig.getInstance().screenWidth / 2) {
            if (loc[0] < menuWidth) {
                val scrollDistance = menuWidth - loc[0]
                mBindingView.rvChart.smoothScrollBy(-scrollDistance, 0)
            }
        } else {
            // Right half: the room right of the target is measured. When it is under menuWidth,
            // the list shifts left at once by menuWidth minus the notch status bar minus that
            // room.
            val rightSpace = AutoSizeConfig.getInstance().screenWidth - loc[0] - targetV.width
            if (rightSpace < menuWidth) {
                val scrollDistance = menuWidth - statusBarHeight - rightSpace
                mBindingView.rvChart.scrollBy(scrollDistance, 0)
            }
        }

        v.postDelayed({
            if (clickItem is ChartItemOfficial) {
                CircleMenu.show(
                    activity!!, clickItem.getCourseId(), clickItem.getSecId(),
                    clickItem.getLessonId(), v
                )
            } else if (clickItem is ChartItemTrial) {
                CircleMenu.show(
                    activity!!, clickItem.courseId, clickItem.secid,
                    clickItem.lessonId, v
                )
            }
        }, 50)
    }

    /**
     * Back is consumed only when a circle menu was open and got dismissed.
     */
    override fun onBackNavigationRequested(): Boolean {
        if (CircleMenu.dismiss(this)) {
            return true
        }
        return false
    }

    /**
     * The ARouter injection is not repeated here, so the extras are read directly. A missing kid
     * falls back to course id 1, and a missing level falls back to currentLevel. The following
     * onResume reloads units with these values.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        courseId = intent?.getLongExtra("kid", KidDefinition.getCourseId(1)) ?: KidDefinition.getCourseId(1)
        mViewModel.getKidId().setValue(courseId)
        mLevel = intent?.getIntExtra("level", this.currentLevel) ?: this.currentLevel
    }

    /**
     * Adapts the layout for pad screens and logs the page exposure event.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.adaptPadScreen(this)
        UMAnalyticsHelper.onEvent(this@LearningChartActivity, "LessonPath", "课时路线图曝光")
    }

    /**
     * System bars are hidden again each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            ImmersionUtil.hideSystemBars(this@LearningChartActivity)
        }
    }

    /**
     * Re-enables the router before leaving, undoing the disable done in onResume.
     */
    override fun onPause() {
        RouterConstants.setEnabled(true)
        super.onPause()
    }
}
