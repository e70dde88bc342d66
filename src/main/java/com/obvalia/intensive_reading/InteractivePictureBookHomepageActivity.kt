/*
 * Shows a course homepage with two tabs: an appointment panel of scheduled lessons, and a record
 * panel where the user moves from level to unit to that unit's records. Each list is a model whose
 * refresh ends in a registered update callback. The callback fills the matching RecyclerView
 * adapter and switches views, and the record-side callbacks do nothing while the appointment panel
 * is visible. Level and unit taps arrive as events that set level or unit on the models before
 * refreshing them. Each resume refetches appointments, lesson counts and a once-per-day message,
 * and the appointment list re-polls every 30 seconds until pause.
 */
package com.obvalia.intensive_reading

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import cn.cydevex.offlinepackage.OfflinePkgManager
import com.airbnb.lottie.LottieCompositionFactory
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.web.utils.VoicePlayer
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.intensive_reading.adapter.HorizonSpaceItemDecoration
import com.obvalia.intensive_reading.adapter.InteractivePictureBookAppointmentAdapter
import com.obvalia.intensive_reading.adapter.InteractivePictureBookLevelAdapter
import com.obvalia.intensive_reading.adapter.InteractivePictureBookRecordAdapter
import com.obvalia.intensive_reading.adapter.InteractivePictureBookUnitAdapter
import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookHomepageNewBinding
import com.obvalia.intensive_reading.dialog.AppointmentMessageDlg
import com.obvalia.intensive_reading.dialog.AppointmentTipsDlg
import com.obvalia.intensive_reading.model.InteractivePictureBookAppointment
import com.obvalia.intensive_reading.model.InteractivePictureBookAppointmentList
import com.obvalia.intensive_reading.model.InteractivePictureBookAppointmentRecord
import com.obvalia.intensive_reading.model.InteractivePictureBookLevelList
import com.obvalia.intensive_reading.model.InteractivePictureBookRecordList
import com.obvalia.intensive_reading.model.InteractivePictureBookRecordUnitList
import com.obvalia.intensive_reading.operation.InteractionPictureBookOperation
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.ViewMoveUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.PlaySoundUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.storage.AppKeyValueStore
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Route path used to open this screen through ARouter. The generated injector then reads the
 * course id from the "kid" extra.
 */
@Route(path = "/intensive/reading/activity/homepage")
class InteractivePictureBookHomepageActivity : InteractivePictureBookBaseActivity<IntensiveReadingActivityInteractivePictureBookHomepageNewBinding>() {

    /**
     * Filled by ARouter injection from the "kid" extra. It stays 0 when the extra is missing, and
     * initData then returns false.
     */
    @Autowired(name = "kid")
    @JvmField
    var courseId = 0L

    companion object

    /**
     * List models are created in getViews from courseId, so getViews must run after injection.
     * registerListeners must run after getViews, because it subscribes to these lateinit models
     * and would throw if they were uninitialised.
     */
    private lateinit var mAppointmentList: InteractivePictureBookAppointmentList
    private lateinit var mUnitList: InteractivePictureBookRecordUnitList
    private lateinit var mRecordList: InteractivePictureBookRecordList
    private lateinit var mLevelList: InteractivePictureBookLevelList

    /**
     * Adapters start with empty lists in initViews. The model update callbacks fill them later.
     */
    private lateinit var mAppointmentListAdapter: InteractivePictureBookAppointmentAdapter
    private lateinit var mRecordListAdapter: InteractivePictureBookRecordAdapter
    private lateinit var mUnitListAdapter: InteractivePictureBookUnitAdapter
    private lateinit var mLevelListAdapter: InteractivePictureBookLevelAdapter

    // 记录每个 level 对应的待选中单元索引，切换 level 后仍能维持选中态
    private val unitIndexByLevel = HashMap<Any?, Int>()

    /**
     * A single stored Runnable lets removeCallbacks in scheduleAutoRefresh and onPause find and
     * cancel the pending poll. A new lambda on each call would not match.
     */
    private val refreshRunnable = Runnable { refreshAppointments() }

    override fun getLayoutResId(): Int = R.layout.intensive_reading_activity_interactive_picture_book_homepage_new

    override fun showBlackStatusBar(): Boolean = false

    override fun hideStatusBar(): Boolean = true

    /**
     * Injection happens here, before getViews reads courseId to build the models. Returns false
     * unless a non-zero course id arrived.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        OfflinePkgManager.refreshPackages(true)
        return courseId != 0L
    }

    /**
     * Builds the four list models for courseId, with unit and record models given 1 as their
     * second constructor argument. Sets the starting state: appointment panel shown, while the
     * record panel, notch spacer and empty view are hidden.
     */
    override fun getViews() {
        mAppointmentList = InteractivePictureBookAppointmentList(courseId)
        mUnitList = InteractivePictureBookRecordUnitList(courseId, 1)
        mRecordList = InteractivePictureBookRecordList(courseId, 1)
        mLevelList = InteractivePictureBookLevelList()
        mBindingView.viewNotch.visibility = View.GONE
        mBindingView.emptyView.visibility = View.GONE
        mBindingView.layoutAppointment.visibility = View.VISIBLE
        mBindingView.layoutRecord.visibility = View.GONE
        // The read-strategy button follows a shared flag from the base activity.
        // showAppointmentPanel re-applies the same rule when the tab is switched back.
        if (InteractivePictureBookBaseActivity.isReadStrategyHidden()) {
            mBindingView.btnReadStrategy.visibility = View.GONE
        } else {
            mBindingView.btnReadStrategy.visibility = View.VISIBLE
        }
    }

    /**
     * All four lists scroll horizontally with a spacing decoration. The level list reads its own
     * spacing dimension; the other three share list_item_space.
     */
    override fun initViews() {
        // Appointment list
        mBindingView.rvAppointment.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mAppointmentListAdapter = InteractivePictureBookAppointmentAdapter(this, ArrayList())
        mBindingView.rvAppointment.adapter = mAppointmentListAdapter
        mBindingView.rvAppointment.addItemDecoration(HorizonSpaceItemDecoration(ResourcesUtils.getDimension(this, R.dimen.list_item_space).toInt()))

        // Unit list
        mBindingView.rvUnit.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mUnitListAdapter = InteractivePictureBookUnitAdapter(this, ArrayList())
        mBindingView.rvUnit.adapter = mUnitListAdapter
        mBindingView.rvUnit.addItemDecoration(HorizonSpaceItemDecoration(ResourcesUtils.getDimension(this, R.dimen.list_item_space).toInt()))

        // Record list
        mBindingView.rvRecord.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecordListAdapter = InteractivePictureBookRecordAdapter(this, ArrayList())
        mBindingView.rvRecord.adapter = mRecordListAdapter
        mBindingView.rvRecord.addItemDecoration(HorizonSpaceItemDecoration(ResourcesUtils.getDimension(this, R.dimen.list_item_space).toInt()))

        // Level list
        mBindingView.rvLevel.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mLevelListAdapter = InteractivePictureBookLevelAdapter(this, ArrayList())
        mBindingView.rvLevel.adapter = mLevelListAdapter
        mBindingView.rvLevel.addItemDecoration(HorizonSpaceItemDecoration(ResourcesUtils.getDimension(this, R.dimen.level_item_space).toInt()))

        // Posted so the window has been laid out before adjustForCutout measures its visible
        // display frame.
        window.decorView.post {
            adjustForCutout()
        }

        // Makes the advert image draggable. When a drag ends, the end margin is reset to the fixed
        // advert margin and the bottom margin keeps the dragged value, so only the vertical
        // movement survives.
        ViewMoveUtil.Builder(mBindingView.imgAdvert)
                .setMarginDirection("RightBottom")
                .setMode(0)
                .setMarginChangeListener(object : ViewMoveUtil.OnMarginChangeListener {
                    // Nothing happens during the drag; only the final margins are applied in
                    // onMarginChangeEnded.
                    override fun onMarginChanged(dx: Int, leftMargin: Int, dy: Int, bottomMargin: Int) {
                    }

                    override fun onMarginChangeEnded(leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
                        val params = mBindingView.imgAdvert.layoutParams as ConstraintLayout.LayoutParams
                        params.marginEnd = ResourcesUtils.getDimension(this@InteractivePictureBookHomepageActivity, R.dimen.advert_margin_end).toInt()
                        params.bottomMargin = bottomMargin
                        mBindingView.imgAdvert.layoutParams = params
                    }
                })
                .build()
    }

    /**
     * Tab clicks switch panels, and back first tries to step out of the unit view to the level
     * picker. Each model's update callback is routed to its handler below.
     */
    override fun registerListeners() {
        mBindingView.tabAppointment.setOnClickListener {
            showAppointmentPanel(it)
        }
        mBindingView.tabRecord.setOnClickListener {
            showLevelPanel(it)
        }
        mBindingView.imgBack.setOnClickListener {
            onBackOrLevelClick(it)
        }
        mBindingView.btnLearnProgress.setOnClickListener {
            onLearnClick(it)
        }

        mAppointmentList.registerOnListUpdateListener {
            onAppointmentListUpdated()
        }
        mUnitList.registerOnListUpdateListener {
            onUnitListUpdated()
        }
        mRecordList.registerOnListUpdateListener {
            onRecordListUpdated()
        }
        mLevelList.registerOnListUpdateListener {
            onLevelListUpdated()
        }
        mBindingView.btnReadStrategy.setOnClickListener {
            onReadStrategyClick(it)
        }
    }

    /**
     * Tips and the advert are requested once per activity creation, unlike the data refreshed on
     * every resume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val operation = InteractionPictureBookOperation
        operation.requestTipsInfo(this, courseId, object : InteractionPictureBookOperation.OnGetTipsInfo {
            override fun onTips(tips: String?) {
                // A null or empty tip shows no dialog.
                if (!tips.isNullOrEmpty()) {
                    AppointmentTipsDlg.showDialog(this@InteractivePictureBookHomepageActivity, tips)
                }
            }
        })
        operation.requestAdvertInfo(this, courseId, object : InteractionPictureBookOperation.OnGetAdvertInfo {
            override fun onAdvertInfoFailure(errorMessage: String) {
                mBindingView.imgAdvert.visibility = View.GONE
            }

            override fun onAdvertInfo(hasAdvert: Boolean?, jumpUrl: String?, animationUrl: String?, bannerUrl: String?) {
                // A null flag or an empty jump URL returns early. The advert view then keeps its
                // layout visibility and gets no click handler.
                if (hasAdvert == null || jumpUrl.isNullOrEmpty()) {
                    return
                }
                // Preference order: the Lottie animation from animationUrl, then the static banner
                // if the animation is absent or fails to load, otherwise hidden. Visibility
                // changes only when a load result arrives.
                if (hasAdvert) {
                    if (!animationUrl.isNullOrEmpty()) {
                        LottieCompositionFactory.fromUrl(this@InteractivePictureBookHomepageActivity, animationUrl)
                                .addListener { composition ->
                                    mBindingView.imgAdvert.visibility = View.VISIBLE
                                    mBindingView.imgAdvert.setComposition(composition)
                                    mBindingView.imgAdvert.playAnimation()
                                }
                                .addFailureListener { _ ->
                                    // 动画加载失败时退回静态图
                                    if (!bannerUrl.isNullOrEmpty()) {
                                        ImageLoadUtil.getImageLoader().displayImage(bannerUrl, mBindingView.imgAdvert) { success, _, _ ->
                                            if (success) {
                                                mBindingView.imgAdvert.visibility = View.VISIBLE
                                            } else {
                                                mBindingView.imgAdvert.visibility = View.GONE
                                            }
                                        }
                                    } else {
                                        mBindingView.imgAdvert.visibility = View.GONE
                                    }
                                }
                    } else if (!bannerUrl.isNullOrEmpty()) {
                        ImageLoadUtil.getImageLoader().displayImage(bannerUrl, mBindingView.imgAdvert) { success, _, _ ->
                            if (success) {
                                mBindingView.imgAdvert.visibility = View.VISIBLE
                            } else {
                                mBindingView.imgAdvert.visibility = View.GONE
                            }
                        }
                    } else {
                        mBindingView.imgAdvert.visibility = View.GONE
                    }
                    // Opens jumpUrl through the webview route. The handler is set whenever
                    // hasAdvert is true, even if the image later ends up hidden.
                    mBindingView.imgAdvert.setOnClickListener {
                        ARouter.getInstance().build("/webview/web/webview/land").withString("url", jumpUrl).navigation()
                    }
                } else {
                    mBindingView.imgAdvert.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Logs an analytics event and plays the click sound before opening the read-strategy screen.
     */
    private fun onReadStrategyClick(view: View) {
        UMAnalyticsHelper.onEvent(this, "Interactive_Class", "阅读策略12讲入口点击")
        PlaySoundUtil.play(this, R.raw.click_sound)
        InteractivePictureBookReadStrategyActivity.start(this)
    }

    /**
     * Switches to the appointment tab. It hides the level tip, level list and record section,
     * restores both buttons and refreshes appointments; onAppointmentListUpdated then fills the
     * adapter.
     */
    private fun showAppointmentPanel(view: View) {
        PlaySoundUtil.play(this, R.raw.click_sound)
        mBindingView.imgTab.setImageResource(R.drawable.bg_tab_appointment)
        mBindingView.tvLevelTip.visibility = View.GONE
        setAppointmentListVisible(true)
        setRecordSectionVisible(false)
        mBindingView.rvLevel.visibility = View.GONE
        mBindingView.btnReadStrategy.visibility = if (InteractivePictureBookBaseActivity.isReadStrategyHidden()) View.GONE else View.VISIBLE
        mBindingView.btnLearnProgress.visibility = View.VISIBLE
        mBindingView.layoutAppointment.visibility = View.VISIBLE
        mBindingView.layoutRecord.visibility = View.GONE
        mBindingView.emptyView.visibility = View.GONE
        mAppointmentList.refresh()
    }

    /**
     * Switches to the record tab and refreshes levels. Units and records stay hidden until
     * onLevelListUpdated shows the picker for several levels, or loads units directly for one.
     */
    private fun showLevelPanel(view: View) {
        PlaySoundUtil.play(this, R.raw.click_sound)
        mBindingView.imgTab.setImageResource(R.drawable.bg_tab_record)

        mBindingView.tvLevelTip.visibility = View.VISIBLE
        mBindingView.btnReadStrategy.visibility = View.GONE
        mBindingView.btnLearnProgress.visibility = View.GONE
        setAppointmentListVisible(false)
        setRecordSectionVisible(false)
        mBindingView.layoutAppointment.visibility = View.GONE
        mBindingView.layoutRecord.visibility = View.VISIBLE
        mLevelList.refresh()
    }

    /**
     * Inside the record tab, back acts as "up". When units and records are showing (level list
     * hidden) and more than one level exists, it returns to the level picker instead of leaving.
     * With a single level there is no picker to return to, so the activity closes.
     */
    private fun onBackOrLevelClick(view: View) {
        if (mBindingView.layoutRecord.visibility == View.VISIBLE &&
                mBindingView.rvLevel.visibility == View.GONE &&
                mLevelList.itemCount() > 1) {
            setRecordSectionVisible(false)
            mBindingView.rvLevel.visibility = View.VISIBLE
            mBindingView.tvLevelTip.visibility = View.VISIBLE
            return
        }
        onBackPressed()
    }

    /**
     * A true experienced flag with a non-null JSON string opens the progress screen with that
     * JSON. False goes to openExperienceActivity, passing the same string as the text book id. A
     * null flag does nothing, and failures only show a toast.
     */
    private fun onLearnClick(view: View) {
        PlaySoundUtil.play(this, R.raw.click_sound)
        InteractionPictureBookOperation.requestLearnProgress(this, courseId,
                object : InteractionPictureBookOperation.OnLearnProgress {
                    override fun onLearnProgress(experienced: Boolean?, jsonString: String?) {
                        experienced?.let {
                            if (it) {
                                jsonString?.let {
                                    InteractivePictureBookProgressActivity.start(this@InteractivePictureBookHomepageActivity, it, courseId)
                                }
                            } else {
                                openExperienceActivity(jsonString)
                            }
                        }
                    }

                    override fun onLearnProgressFailure(errorMessage: String) {
                        RendavelToastUtils.showShortToast(errorMessage)
                    }
                })
    }

    private fun setAppointmentListVisible(visible: Boolean) {
        if (visible) {
            mBindingView.rvAppointment.visibility = View.VISIBLE
        } else {
            mBindingView.rvAppointment.visibility = View.GONE
        }
    }

    /**
     * Units and records are always shown or hidden together.
     */
    private fun setRecordSectionVisible(visible: Boolean) {
        if (visible) {
            mBindingView.rvRecord.visibility = View.VISIBLE
            mBindingView.rvUnit.visibility = View.VISIBLE
        } else {
            mBindingView.rvRecord.visibility = View.GONE
            mBindingView.rvUnit.visibility = View.GONE
        }
    }

    /**
     * Remaining lesson totals (overall and until month end) go to the appointment adapter. A
     * failure only shows a toast.
     */
    private fun fetchLeftLessonCount() {
        InteractionPictureBookOperation.requestLeftLessonCount(this, courseId,
                object : InteractionPictureBookOperation.OnGetLeftLessonCount {
                    override fun onLeftLessonCount(lessonCount: Int, lessonCountToMonthEnd: Int) {
                        mAppointmentListAdapter.setTotals(lessonCount, lessonCountToMonthEnd)
                    }

                    override fun onLeftLessonCountFailure(errorMessage: String) {
                        RendavelToastUtils.showShortToast(errorMessage)
                    }
                })
    }

    /**
     * Removing first keeps at most one poll pending, so repeated refreshData calls don't stack
     * timers. The delay is 30000 ms, i.e. 30 s.
     */
    private fun scheduleAutoRefresh() {
        mBindingView.rvAppointment.removeCallbacks(refreshRunnable)
        mBindingView.rvAppointment.postDelayed(refreshRunnable, 30000L)
    }

    /**
     * Full refresh, run on every resume: reload appointments, re-arm the 30 s poll, fetch lesson
     * counts and check the daily message.
     */
    fun refreshData() {
        mAppointmentList.refresh()
        scheduleAutoRefresh()
        fetchLeftLessonCount()
        checkDailyShow()
    }

    /**
     * Poll body. It stops once the activity is destroyed; otherwise it refreshes and re-arms
     * itself, so polling continues until onPause removes the callback.
     */
    private fun refreshAppointments() {
        if (isDestroyed) return
        mAppointmentList.refresh()
        scheduleAutoRefresh()
    }

    /**
     * Limits the daily message to at most one per calendar day by comparing now with the stored
     * timestamp. Example: shown at 09:00, resumed at 18:00 the same day, no request is made; the
     * next day it is requested again.
     */
    private fun checkDailyShow() {
        val lastKeyValue = AppKeyValueStore.getLongWithDefault("interactive_picture_book_daily_show_time", 0L)
        if (TimeUtil.isSameDay(System.currentTimeMillis(), lastKeyValue)) {
            return
        }
        InteractionPictureBookOperation.requestDailyMessage(this, courseId,
                object : InteractionPictureBookOperation.OnGetDailyMessage {
                    override fun onDailyMessage(dailyMsg: String?) {
                        if (!dailyMsg.isNullOrEmpty()) {
                            // The timestamp is stored only for a non-empty message. An empty reply
                            // leaves the day unmarked, so the next resume asks again.
                            AppKeyValueStore.putLong("interactive_picture_book_daily_show_time", System.currentTimeMillis())
                            AppointmentMessageDlg.showDialog(this@InteractivePictureBookHomepageActivity, dailyMsg, "确定", object : AppointmentMessageDlg.OnConfirm {
                                // Confirming only plays the click sound.
                                override fun onConfirm(dontRemindNextTime: Boolean) {
                                    PlaySoundUtil.play(this@InteractivePictureBookHomepageActivity, R.raw.click_sound)
                                }
                            })
                        }
                    }
                })
    }

    /**
     * When parse returns non-null, an entry built only from the current courseId is put ahead of
     * the server items. The list then goes to the adapter with the cancel and enter-button time
     * windows.
     */
    private fun onAppointmentListUpdated() {
        val appointments = mAppointmentList.items
        // 将当前课程置顶
        val currentCourse = InteractivePictureBookAppointment.parse(JSONObject().apply {
            put("kid", courseId)
        })
        if (currentCourse != null) {
            appointments.add(0, currentCourse)
        }
        mAppointmentListAdapter.updateData(appointments, mAppointmentList.cancelTimeDuration, mAppointmentList.showEnterButtonTimeDuration)
    }

    /**
     * Runs only while the record tab is shown. It picks the unit remembered for the current level
     * if that index is still in range, otherwise the first unit; e.g. a remembered 3 with 2 units
     * falls back to 0. It then marks that unit selected, loads its records and shows the record
     * section. With no units it shows the empty view.
     */
    private fun onUnitListUpdated() {
        if (mBindingView.layoutAppointment.visibility == View.VISIBLE) return
        if (mUnitList.itemCount() > 0) {
            val preferUnit = unitIndexByLevel[mUnitList.level]
            val targetIndex = if (preferUnit != null && preferUnit < mUnitList.itemCount()) {
                preferUnit
            } else {
                0
            }
            mUnitList.getItems()[targetIndex].isSelected = true
            mUnitListAdapter.setUnits(mUnitList.getItems())
            mRecordList.unit = mUnitList.getItems()[targetIndex].unit
            mRecordList.refresh()
            setRecordSectionVisible(true)
            mBindingView.tvLevelTip.visibility = View.GONE
        } else {
            mBindingView.emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Records reach the adapter even when empty. A non-empty result hides the level picker and the
     * empty view; an empty result shows the empty view.
     */
    private fun onRecordListUpdated() {
        if (mBindingView.layoutAppointment.visibility == View.VISIBLE) return
        mRecordListAdapter.setRecords(mRecordList.items)
        if (mRecordList.itemCount() > 0) {
            mBindingView.emptyView.visibility = View.GONE
            setRecordSectionVisible(true)
            mBindingView.rvLevel.visibility = View.GONE
        } else {
            mBindingView.emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Exactly one level skips the picker: its levelidx goes to both models and units load
     * directly. Several levels show the picker and hide units and records until a level event
     * arrives. Zero levels shows the empty view.
     */
    private fun onLevelListUpdated() {
        if (mBindingView.layoutAppointment.visibility == View.VISIBLE) return
        val itemCount = mLevelList.itemCount()
        if (itemCount == 1) {
            mBindingView.rvLevel.visibility = View.GONE
            mUnitList.level = mLevelList.items[0].levelidx
            mRecordList.level = mLevelList.items[0].levelidx
            mUnitList.refresh()
        } else if (itemCount == 0) {
            mBindingView.emptyView.visibility = View.VISIBLE
        } else if (itemCount > 1) {
            mLevelListAdapter.setLevels(mLevelList.items)
            mBindingView.rvLevel.visibility = View.VISIBLE
            mBindingView.tvLevelTip.visibility = View.VISIBLE
            setRecordSectionVisible(false)
        }
    }

    /**
     * Level taps carry the level as an Int. Unit taps carry an index into mUnitList's items, which
     * is also stored per level so returning to that level reselects the unit.
     */
    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        if (InteractivePictureBookLevelAdapter.EventType.kLevel == event.type) {
            mBindingView.rvLevel.visibility = View.GONE
            // Both models get the same level, so keys written through mRecordList.level match
            // lookups through mUnitList.level.
            mUnitList.level = event.data as Int
            mRecordList.level = event.data as Int
            mUnitList.refresh()
        } else if (InteractivePictureBookUnitAdapter.EventType.kUnit == event.type) {
            val index = event.data as Int
            mRecordList.unit = mUnitList.getItems()[index].unit
            // Remembered under the current level so onUnitListUpdated can restore this selection
            // after the user switches levels and comes back.
            unitIndexByLevel[mRecordList.level] = index
            mRecordList.refresh()
        }
    }

    /**
     * Stops the appointment poll and the background audio; onResume restarts both.
     */
    override fun onPause() {
        super.onPause()
        mBindingView.rvAppointment.removeCallbacks(refreshRunnable)
        VoicePlayer.getInstance().stop()
    }

    /**
     * refreshData re-arms the 30 s poll cancelled in onPause, and the homepage audio loops while
     * the screen is in front.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
        val voicePlayer = VoicePlayer.getInstance()
        voicePlayer.play(this, "https://s04.cdn.example/classroom/omp-upload-1608639989332-interactive_home.mp3")
        voicePlayer.setLooping(true)
    }

    override fun onScreenShot(imagePath: String, generateSuffix: String, qrCodeUrl: String) {}

    /**
     * True when any of the vendor-specific notch checks in AndroidPlatformUtil reports a notch.
     */
    private fun hasCutout(): Boolean {
        return AndroidPlatformUtil.hasHuaweiNotch(this)
                || AndroidPlatformUtil.hasXiaomiNotch(this)
                || AndroidPlatformUtil.hasOppoNotch(this)
                || AndroidPlatformUtil.hasVivoNotch(this)
    }

    /**
     * Acts only when the visible frame starts at x = 0 and a notch is reported. It then shifts
     * panels, tab, lists and back button right by the status-bar height and shows viewNotch at
     * that width as a spacer. Example: a 24 px status bar and a 16 px list margin give a 40 px
     * list margin.
     */
    private fun adjustForCutout() {
        val frame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(frame)
        if (frame.left != 0 || !hasCutout()) {
            return
        }
        val cutoutHeight = AndroidPlatformUtil.getStatusBarHeight(this)
        val appointmentLayoutParams = mBindingView.layoutAppointment.layoutParams as? ConstraintLayout.LayoutParams
        appointmentLayoutParams?.leftMargin = cutoutHeight
        val recordLayoutParams = mBindingView.layoutRecord.layoutParams as? ConstraintLayout.LayoutParams
        recordLayoutParams?.leftMargin = cutoutHeight
        val tabParams = mBindingView.imgTab.layoutParams as? ConstraintLayout.LayoutParams
        tabParams?.leftMargin = cutoutHeight
        // Inner views have their current margins read first, so the offset is added to them. The
        // containers and tab above get the offset as their whole left margin.
        val marginLeftOfAppointmentList = (mBindingView.rvAppointment.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin
        val marginLeftOfRecordList = (mBindingView.rvRecord.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin
        val marginLeftOfRecordTitle = (mBindingView.rvRecord.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin
        val marginLeftOfBack = (mBindingView.imgBack.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin
        marginLeftOfAppointmentList?.let {
            val params = mBindingView.rvAppointment.layoutParams as? ConstraintLayout.LayoutParams
            params?.leftMargin = it + cutoutHeight
        }
        marginLeftOfRecordList?.let {
            val params = mBindingView.rvRecord.layoutParams as? ConstraintLayout.LayoutParams
            params?.leftMargin = it + cutoutHeight
        }
        marginLeftOfRecordTitle?.let {
            val params = mBindingView.rvLevel.layoutParams as? ConstraintLayout.LayoutParams
            params?.leftMargin = it + cutoutHeight
        }
        marginLeftOfBack?.let {
            val params = mBindingView.imgBack.layoutParams as? ConstraintLayout.LayoutParams
            params?.leftMargin = it + cutoutHeight
        }
        mBindingView.viewNotch.layoutParams.width = cutoutHeight
        mBindingView.viewNotch.visibility = View.VISIBLE
    }

    /**
     * Fetches appointment progress, then opens the experience screen with textBookId as the book
     * id. The cover is cover followed by text when text is non-empty, and null or empty counts
     * become empty strings. A null textBookId opens nothing, and failures only show a toast.
     */
    fun openExperienceActivity(textBookId: String?) {
        InteractionPictureBookOperation.requestAppointmentProgress(this, courseId,
                object : InteractionPictureBookOperation.OnGetAppointmentProgress {
                    override fun onAppointmentProgress(kid: String?, cover: String?, text: String?, jpgCount: String?, audioCount: String, appointmentRecords: ArrayList<InteractivePictureBookAppointmentRecord>) {
                        textBookId?.let { bookId ->
                            val coverImg = if (TextUtils.isEmpty(text)) cover.toString() else cover + text
                            val cdrCount = if (TextUtils.isEmpty(jpgCount)) "" else jpgCount
                            val bdrCount = if (TextUtils.isEmpty(audioCount)) "" else audioCount
                            InteractivePictureBookExperienceActivity.start(this@InteractivePictureBookHomepageActivity, courseId, bookId, coverImg, cdrCount, bdrCount)
                        }
                    }

                    override fun onAppointmentProgressFailure(errorMessage: String) {
                        RendavelToastUtils.showShortToast(errorMessage)
                    }
                })
    }
}
