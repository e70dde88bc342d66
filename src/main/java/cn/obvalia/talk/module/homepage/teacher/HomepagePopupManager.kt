/*
 * Runs the chain of popups shown when the teacher home page starts. Building a manager binds the
 * shared PopupManager queue to the activity. It then starts the banner, official-apply, update,
 * notification-permission, system-time and login-count checks. Each check either queues a popup at
 * once or waits for a network or callback result and then queues one. Each queued block gets the
 * activity and a listener, and the next popup runs only once that listener's onDismiss is called.
 * Companion helpers route callbacks back into private instance methods through the self argument.
 */
package cn.obvalia.talk.module.homepage.teacher

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import cn.cydevex.ResourcesUtils
import com.obvalia.glide.ImageLoaderImpl
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.utils.MemberInfoManager
import cn.obvalia.talk.R
import cn.obvalia.talk.module.homepage.dialog.TeacherNotificationDialog
import cn.obvalia.talk.module.homepage.teacher.model.AdvertiseBanner
import cn.obvalia.talk.module.homepage.teacher.model.ReportOptions
import cn.obvalia.talk.module.homepage.teacher.viewmodel.OfficialApplyOperation
import com.google.gson.Gson
import com.obvalia.baselogic.checkupdate.CheckUpdateManager
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.device.NotificationPermissionUtil
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.account.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseui.dialog.NormDialogueDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx
import org.json.JSONArray

/**
 * Instances come only from create. lifecycleOwner is used only to attach the popup queue. activity
 * is kept for requests, routes and resources.
 */
class HomepagePopupManager private constructor(
    private val activity: Activity,
    lifecycleOwner: LifecycleOwner,
) {

    /**
     * Holds helpers that keep no state of their own. Those that need the manager take it as self
     * and forward to its private methods, so banner clicks, reports and update results all run
     * against the same instance.
     */
    companion object {
        /**
         * 上报任务mgID
         */
        private fun callUploadTask(
            self: HomepagePopupManager,
            taskMgId: Long,
            uploadType: Int,
        ) {
            self.uploadTaskRecord(taskMgId, uploadType)
        }

        private fun callSubmitReport(
            self: HomepagePopupManager,
            reportType: Int,
            option: ReportOptions,
        ) {
            self.submitReport(reportType, option)
        }

        private fun callShowUpdateDialog(
            self: HomepagePopupManager,
            data: CheckUpdateManager.VersionData,
        ) {
            self.showUpdateDialog(data)
        }

        /**
         * Reads result.data.ent.warn. A failed request, a missing ent object or an empty warn
         * queues nothing. A non-empty warn becomes a SimpleAlert queued under 403. Any listener
         * callback from that alert releases the queue, whatever button was used.
         */
        private fun handleLocalTimeResult(task: HttpTask) {
            val result = task.result
            if (result.success) {
                val entObj = result.data?.optJSONObject("ent")
                val warn = entObj?.optString("warn")
                if (!TextUtils.isEmpty(warn)) {
                    PopupManager.getInstance().enqueue(403) { activity, listener ->
                        SimpleAlert.Builder(activity)
                            .setMessage(warn)
                            .setListener {
                                listener.onDismiss()
                            }
                            .show()
                    }
                }
            }
        }

        /**
         * Handles the rating prompt. Confirm logs an event and opens the store page for this
         * package. Cancel opens the chat with history when the member looked up earlier exists,
         * and otherwise releases the queue. Any other status also releases it. The confirm path
         * and the chat path do not call popupTiming here.
         */
        private fun onLoginAlertStatus(
            activity: Activity,
            currentCMember: MemberInfo?,
            popupTiming: OnDialogDismiss,
            status: SimpleAlert.SimpleAlertStatus,
        ) {
            if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                UMAnalyticsHelper.reportEvent(
                    "Open_Market", "教师首页打开市场去评论"
                )
                AndroidPlatformUtil.openAppMarketDetail(activity, activity.packageName)
            } else if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
                if (currentCMember != null) {
                    val param = Param()
                    param.put(
                        "chat_info",
                        ChatManager.getInstance().getChatInfo(currentCMember)
                    )
                    param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK)
                    param.put("show_history", true)
                    RouterConstants.openRoute(activity, "/message/activity/chat", param)
                } else {
                    popupTiming.onDismiss()
                }
            } else {
                popupTiming.onDismiss()
            }
        }

        /**
         * Acts only when the check succeeded and also flagged a forced update. Otherwise nothing
         * is queued or saved.
         */
        private fun onCheckUpdateResult(
            self: HomepagePopupManager,
            success: Boolean,
            isForceUpdate: Boolean,
            sharedVersionData: CheckUpdateManager.VersionData?,
            owner: String?,
        ) {
            var serverVersionData = sharedVersionData
            if (success && isForceUpdate) {
                val localVersionData: CheckUpdateManager.VersionData? = CheckUpdateManager.VersionData.load()
                val localVersion = localVersionData?.versionName
                // Because the second clause already requires equal version names, the third clause
                // holds only when the actions also match. For example, a local and a server record
                // both at 2.1 with action force make the local copy the candidate. If both carry
                // alertone instead, takeIf returns null and nothing is shown. Different version
                // names keep the server data as it is.
                if (localVersion != null
                    && localVersion == serverVersionData?.versionName
                    && (localVersion != serverVersionData?.versionName || localVersionData?.action == serverVersionData?.action)
                ) {
                    serverVersionData = localVersionData?.takeIf { versionData ->
                        versionData.action == "alert" || versionData.action == "force"
                    }
                }
                // showUpdateDialog is called before save. The chosen data is stored even when
                // showUpdateDialog's action filter queues no popup.
                if (serverVersionData != null) {
                    self.showUpdateDialog(serverVersionData)
                    serverVersionData.save()
                }
            }
        }

        /**
         * All entries are parsed with Gson before any dispatch. A null result, a missing ent
         * object or a missing bannerlist gives a count of 0 and shows nothing. Entries that are
         * not JSON objects are skipped.
         */
        private fun onBannerListLoaded(self: HomepagePopupManager, task: HttpTask) {
            val bannerlistJson = task.result
                ?.data
                ?.optJSONObject("ent")
                ?.optJSONArray("bannerlist")
            val bannerlistArray = ArrayList<AdvertiseBanner>()
            val count = bannerlistJson?.length() ?: 0
            for (i in 0 until count) {
                val bannerInfo = bannerlistJson?.optJSONObject(i)
                bannerInfo?.let {
                    val advertise = Gson().fromJson(
                        it.toString(),
                        AdvertiseBanner::class.java
                    )
                    bannerlistArray.add(advertise)
                }
            }
            // Values of bannertype other than 1 to 4 are ignored. Several banners of the same type
            // each queue their own popup under 102, in list order.
            for (banner in bannerlistArray) {
                when (banner.bannertype) {
                    1 -> self.popAdvertiseBanner(banner)
                    2 -> self.popupNotificationBanner(banner)
                    3 -> self.showBootCampDialog(banner)
                    4 -> self.showNotificationDilaog(banner)
                }
            }
        }

        /**
         * Receives the answer from the update dialog. A false needDownload releases the queue at
         * once, without asking for storage permission.
         */
        private fun onUpdateConfirmed(
            activity: Activity,
            versionData: CheckUpdateManager.VersionData,
            popupTiming: OnDialogDismiss,
            self: HomepagePopupManager,
            needDownload: Boolean,
        ) {
            if (needDownload) {
                // The download runs only after the permission check. If it is granted, the update
                // dialog is queued again; if not, the queue is released. The home page stays open.
                PermissionUtil.requestStoragePermission(activity, mapOf("keep_activity" to "true")) { granted ->
                    if (granted) {
                        CheckUpdateManagerWrapper.getInstance().downloadUpdate(activity, versionData.url)
                    }
                    onUpdateFlowConfirmed(self, versionData, popupTiming, granted)
                }
            } else {
                popupTiming.onDismiss()
            }
        }

        private fun onUpdateFlowConfirmed(
            self: HomepagePopupManager,
            versionData: CheckUpdateManager.VersionData,
            popupTiming: OnDialogDismiss,
            granted: Boolean,
        ) {
            if (granted) {
                callShowUpdateDialog(self, versionData)
            } else {
                popupTiming.onDismiss()
            }
        }

        /**
         * This is the only way to get a manager. Construction starts every check at once, so each
         * call queues its own set of popups and raises the stored login count by one.
         */
        fun create(
            activity: Activity,
            lifecycleOwner: LifecycleOwner,
        ): HomepagePopupManager = HomepagePopupManager(activity, lifecycleOwner)
    }

    /**
     * attach runs first, so the queue is bound to this activity and lifecycle before any check
     * adds a popup. Only the permission and login-count checks enqueue synchronously. The others
     * enqueue later, from network or callback results.
     */
    init {
        PopupManager.getInstance().attach(activity, lifecycleOwner)
        loadMainBanners()
        checkShowApplyPage()
        checkUpdate()
        checkoutToastPermission()
        checkLocalSystemTime()
        checkLoginTimes()
    }

    private fun loadMainBanners() {
        loadBannerList(3)
    }

    /**
     * 检测本地设置的时间与服务器是否一致
     */
    private fun checkLocalSystemTime() {
        // Sends the device clock in whole seconds, for example 123456789 ms becomes 123456. The
        // result is only read through handleLocalTimeResult.
        HttpTaskBuilder("/base/check/localset")
            .putParam("stamp", System.currentTimeMillis() / 1000)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener { task ->
                handleLocalTimeResult(task)
            }
            .build()
    }

    /**
     * Counts how many times a manager is built, using shared preferences. The value is raised and
     * stored before the check. For example, a stored 19 becomes 20 and queues the alert under 404.
     * Only the 20th, 50th and 100th runs match, and none after that.
     */
    private fun checkLoginTimes() {
        var loginTimes = SPUtil.getInt("login_times", 0)
        loginTimes++
        SPUtil.putInt("login_times", loginTimes)
        when (loginTimes) {
            20, 50, 100 -> {
                PopupManager.getInstance().enqueue(404) { activity, listener ->
                    val currentCMember = MemberInfoManager.getInstance().getSelfMemberInfo()
                    val cancelText = if (currentCMember == null) {
                        activity.getString(R.string.love_rendavel_later)
                    } else {
                        activity.getString(R.string.love_rendavel_complain)
                    }
                    SimpleAlert.Builder(activity)
                        .setMessage(
                            activity.getString(
                                R.string.love_rendavel,
                                activity.applicationInfo.loadLabel(activity.packageManager)
                                    .toString()
                            )
                        )
                        .setConfirmText(activity.getString(R.string.love_rendavel_comment))
                        .setNegativeText(cancelText)
                        .setListener {
                            onLoginAlertStatus(
                                activity,
                                currentCMember,
                                listener,
                                it
                            )
                        }
                        .show()
                }
            }
        }
    }

    /**
     * 判断申请入口是否弹窗
     */
    private fun checkShowApplyPage() {
        // A route is queued under 302 only when a non-empty route comes back. An empty route or an
        // error queues nothing. When the route opens, this block leaves the queue held.
        OfficialApplyOperation.checkShowApplyPage(activity, object : OfficialApplyOperation.OnGetTeacherShowOfficialApplyPage {
            override fun onShow(route: String) {
                if (!TextUtils.isEmpty(route)) {
                    PopupManager.getInstance().enqueue(302) { activity, listener ->
                        val param = Param()
                        val isPop = RouterConstants.openRoute(
                            activity, route,
                            param
                        )
                        // 如果弹窗，则弹完再弹其它窗口，不弹窗，则弹其它窗口
                        if (!isPop.isSuccess) {
                            listener.onDismiss()
                        }
                    }
                }
            }

            override fun onError(errMessage: String) {}
        })
    }

    /**
     * 检测升级
     */
    private fun checkUpdate() {
        // The result is handed to onCheckUpdateResult together with this instance, which later
        // queues and saves the update dialog.
        CheckUpdateManagerWrapper.getInstance()
            .checkUpdate(
                HttpTaskBuilder.asLifecycleOwner(activity)
            ) { success, isForceUpdate, sharedVersionData, owner ->
                onCheckUpdateResult(
                    this,
                    success,
                    isForceUpdate,
                    sharedVersionData,
                    owner
                )
            }
    }

    /**
     * 检测通知等权限
     */
    private fun checkoutToastPermission() {
        // Both permission popups use the same priority 402. Each releases the queue once its
        // check completes.
        PopupManager.getInstance()
            .enqueue(402) { activity, listener ->
                NotificationPermissionUtil.showPermissionDialog(activity) { _ ->
                    listener.onDismiss()
                }
            }
        PopupManager.getInstance()
            .enqueue(402) { activity, listener ->
                NotificationPermissionUtil.showPermissionDialog(activity) {
                    listener.onDismiss()
                }
            }
    }

    /**
     * Position 3 is used at start-up and position 4 by refreshBanners. Both responses go through
     * onBannerListLoaded, so a refresh can queue banner dialogs again.
     */
    private fun loadBannerList(position: Int) {
        HttpTaskBuilder("/teacherapi/teachercommon/other/position/banner/list")
            .putParam("position", position)
            .setListener { task -> onBannerListLoaded(this, task) }
            .build()
    }

    /** 刷新banner */
    fun refreshBanners() {
        loadBannerList(4)
    }

    /**
     * 广告弹窗
     */
    private fun popAdvertiseBanner(banner: AdvertiseBanner) {
        // Queues the advert popup under 102. Confirm opens banner.route and, if isuploadopen is
        // set, reports taskmgid with 100. Close reports 200 if isuploadclose is set. The queue is
        // released only through the dismiss listener, and only when it reports byUser as true.
        PopupManager.getInstance()
            .enqueue(102) { activity, listener ->
                val popupDialog = object : RendaVelDialog(
                    activity,
                    R.layout.homepage_dialog_advertise
                ) {}.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvConfirm) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = "立即参加"
                        view.setOnClickListener { _ ->
                            RouterConstants.openRoute(
                                activity,
                                banner.route,
                                Param()
                            )
                            if (banner.isuploadopen) {
                                callUploadTask(
                                    this@HomepagePopupManager,
                                    banner.taskmgid,
                                    100
                                )
                            }
                            dialog?.dismiss(false)
                        }
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.imgClose) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        view.setOnClickListener { _ ->
                            if (banner.isuploadclose) {
                                callUploadTask(
                                    this@HomepagePopupManager,
                                    banner.taskmgid,
                                    200
                                )
                            }
                            dialog?.dismiss(true)
                        }
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.imvAdvertise) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        ImageLoaderImpl.instance
                            .loadImage(
                                banner.imgurl
                            ) { success, bitmap, uri ->
                                if (success) {
                                    // The image view is sized only after a successful load with a
                                    // bitmap. On failure, the view keeps its layout size and gets
                                    // no image.
                                    bitmap?.let { bmp ->
                                        val imgWidth = bmp.width
                                        val imgHeight = bmp.height
                                        val bannerWidth = ResourcesUtils.getDimension(
                                            activity,
                                            R.dimen.space_325
                                        )
                                            .toInt()
                                        // Integer arithmetic keeps the image's aspect ratio at a
                                        // fixed width. For example, a 750 by 1000 image with a
                                        // banner width of 975 px gives 1000 * 975 / 750 = 1300 px.
                                        val bannerHeight = imgHeight * bannerWidth / imgWidth
                                        var layoutParams = view.layoutParams
                                        // When the view already has layout params, only their
                                        // height is replaced and the width from the layout stays.
                                        // New params take both the computed width and height.
                                        if (layoutParams == null) {
                                            layoutParams = ViewGroup.LayoutParams(
                                                bannerWidth,
                                                bannerHeight
                                            )
                                        } else {
                                            layoutParams.height = bannerHeight
                                        }
                                        view.layoutParams = layoutParams
                                        view.setImageBitmap(bitmap)
                                    }
                                }
                            }
                    }
                })
                popupDialog.setOnPopupDismissListener(object : PopupDismissListener {
                    override fun onDismiss(byUser: Boolean) {
                        if (byUser) {
                            listener.onDismiss()
                        }
                    }
                })
                popupDialog.show()
            }
    }

    /**
     * 弹窗通知
     */
    private fun popupNotificationBanner(banner: AdvertiseBanner) {
        // Queues the notification popup under 102. It logs a show event when the block runs and a
        // click event on confirm. Confirm opens banner.route and may report taskmgid with 100.
        PopupManager.getInstance()
            .enqueue(102) { activity, listener ->
                UMAnalyticsHelper.reportEvent(
                    "home_notify_popup",
                    "{action:show_popup,taskmgID:" + banner.taskmgid + "}"
                )
                val popupDialog = object : RendaVelDialog(
                    activity,
                    R.layout.homepage_dialog_notification
                ) {}.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvConfirm) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.setOnClickListener { _ ->
                            RouterConstants.openRoute(
                                activity,
                                banner.route,
                                Param()
                            )
                            UMAnalyticsHelper.reportEvent(
                                "home_notify_popup",
                                "{action:click_ok,taskmgID:" + banner.taskmgid + "}"
                            )
                            if (banner.isuploadopen) {
                                callUploadTask(
                                    this@HomepagePopupManager,
                                    banner.taskmgid,
                                    100
                                )
                            }
                            dialog?.dismiss(false)
                        }
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvTitle) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = banner.toasttitle
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent) {
                    @SuppressLint("ClickableViewAccessibility")
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        // The confirm button is enabled in one of two ways. Either the content
                        // fits within 10 lines, or the user drags the text until its last line is
                        // reached. Nothing in this holder disables the button.
                        val maxLines = 10
                        val tvOKRef = dialog?.findViewById<TextView>(R.id.tvConfirm)
                        view.maxLines = maxLines
                        // The listener is called before each draw and returns true, so drawing
                        // goes ahead. It only enables the button once lineCount is at most 10. It
                        // is never removed here.
                        view.viewTreeObserver.addOnPreDrawListener {
                            if (view.lineCount <= maxLines) {
                                tvOKRef?.isEnabled = true
                                tvOKRef?.setTextColor(
                                    ResourcesUtils.getColor(
                                        tvOKRef.context,
                                        R.color.white
                                    )
                                )
                                tvOKRef?.setBackgroundResource(R.drawable.bg_corner_yellow_24)
                            }
                            true
                        }
                        view.text = banner.toastcontent
                        view.movementMethod = ScrollingMovementMethod.getInstance()
                        // Does work only while the confirm button exists and is disabled. On each
                        // move it compares the bottom of the last text line with the bottom of the
                        // focused rect, and equal bottoms enable the button. The event is always
                        // passed on to the TextView's own handler, so scrolling still works.
                        view.setOnTouchListener { _, event ->
                            if (event?.action == MotionEvent.ACTION_MOVE && tvOKRef != null && !tvOKRef.isEnabled) {
                                val baseLineRect = Rect()
                                view.getLineBounds(
                                    view.lineCount - 1,
                                    baseLineRect
                                )
                                LogEx.d("baseLineRect = " + baseLineRect.bottom)
                                val viewFouseRect = Rect()
                                view.getFocusedRect(viewFouseRect)
                                LogEx.d("baseLineRect = " + viewFouseRect.bottom)
                                if (baseLineRect.bottom == viewFouseRect.bottom) {
                                    tvOKRef.isEnabled = true
                                    tvOKRef.setTextColor(
                                        ResourcesUtils.getColor(
                                            tvOKRef.context,
                                            R.color.white
                                        )
                                    )
                                    tvOKRef.setBackgroundResource(R.drawable.bg_corner_yellow_24)
                                }
                            }

                            return@setOnTouchListener view.onTouchEvent(event)
                        }
                    }
                })
                popupDialog.setOnPopupDismissListener(object : PopupDismissListener {
                    override fun onDismiss(byUser: Boolean) {
                        if (byUser) {
                            listener.onDismiss()
                        }
                    }
                })
                popupDialog.show()
            }
    }

    /**
     * 上报任务记录
     * @param uploadType 点击上传100，关闭上传200
     */
    private fun uploadTaskRecord(taskMgId: Long, uploadType: Int) {
        // Built with no listener or lifecycle owner, so the response is not read here.
        HttpTaskBuilder("/teacherapi/teachertaskcenter/userreviewtaskmg/upload")
            .putParam("taskmgid", taskMgId)
            .putParam("uploadtype", uploadType)
            .build()
    }

    /**
     * 上报通知弹窗中选中的选项
     */
    private fun submitReport(reportType: Int, option: ReportOptions) {
        // The single chosen option is wrapped in a one-element JSON array, sent as reportoptions
        // together with the banner's reporttype.
        val reportoptions = JSONArray()
        reportoptions.put(option.toJSONObject())
        HttpTaskBuilder("/teacherapi/teachercommon/option/report")
            .putParam("reporttype", reportType)
            .putParam("reportoptions", reportoptions)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .build()
    }

    /**
     * 开营课程提醒弹窗
     */
    private fun showBootCampDialog(banner: AdvertiseBanner) {
        // Queues the boot-camp reminder under 102. OK logs an event and closes the dialog. The
        // other button logs an event, opens banner.route and closes the dialog. Both buttons call
        // dismiss(true). The queue is released by the lambda given to the builder, whenever the
        // dialog invokes it.
        PopupManager.getInstance().enqueue(102) { activity, listener ->
            val builder = NormDialogueDialog.Builder(activity) {
                listener.onDismiss()
            }
            builder.setTitle(banner.toasttitle)
                .setContent(banner.toastcontent)
                .setCancelContent("OK")
                .setCancelListener { dialog ->
                    UMAnalyticsHelper.onEvent(
                        activity,
                        "teacher_homepage",
                        "点击首页boot camp提示弹窗——ok"
                    )
                    dialog.dismiss(true)
                }.setNormalContent(
                    activity.resources.getString(R.string.no_sign_or_audio_prompt_confirm)
                ).withNormalListener { dialog ->
                    UMAnalyticsHelper.onEvent(
                        activity,
                        "teacher_homepage",
                        "点击首页boot camp提示弹窗——do it now"
                    )
                    RouterConstants.openRoute(
                        activity,
                        banner.route,
                        Param()
                    )
                    dialog.dismiss(true)
                }.build()
        }
    }

    /**
     * Each option click submits a report with banner.reporttype through the companion helper. The
     * click does not close the dialog here. The queue moves on only when the dialog reports a
     * dismissal by the user.
     */
    private fun showNotificationDilaog(banner: AdvertiseBanner) {
        PopupManager.getInstance()
            .enqueue(102) { activity, listener ->
                val dialog = TeacherNotificationDialog(
                    activity, banner,
                    object : TeacherNotificationDialog.OnOptionClickLinister {
                        override fun onOptionClick(option: ReportOptions) {
                            callSubmitReport(
                                this@HomepagePopupManager,
                                banner.reporttype,
                                option
                            )
                        }
                    })
                dialog.setOnPopupDismissListener(object : PopupDismissListener {
                    override fun onDismiss(byUser: Boolean) {
                        if (byUser) {
                            listener.onDismiss()
                        }
                    }
                })
                dialog.show()
            }
    }

    /**
     * 显示更新弹窗
     */
    private fun showUpdateDialog(data: CheckUpdateManager.VersionData) {
        // Only these three actions produce a popup, and any other action returns without queuing.
        // The dialog runs under 401. Its download answer goes to onUpdateConfirmed together with
        // the queue listener, so that method decides when the queue moves on.
        if (data.action == "alert" || data.action == "alertone" || data.action == "force") {
            PopupManager.getInstance().enqueue(401) { activity, listener ->
                CheckUpdateManagerWrapper.getInstance()
                    .showUpdateDialog(
                        activity,
                        data
                    ) { needDownload ->
                        onUpdateConfirmed(
                            activity,
                            data,
                            listener,
                            this,
                            needDownload
                        )
                    }
            }
        }
    }
}
