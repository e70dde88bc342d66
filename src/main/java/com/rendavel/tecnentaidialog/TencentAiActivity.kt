/*
 * Runs a voice conversation with an AI in a room and draws it in Compose. initData injects the
 * route's ids, creates the room engine with this activity as its listener and reads the screen
 * size. initViews asks for the audio permission. Once it is granted, the view model's app id fetch
 * leads to startConversation, and the room data it publishes starts the engine. Engine callbacks
 * write the subtitle, bottom-state and animation-state LiveData that SetComposeContent observes.
 * onPause and onResume flip two flags whose observers call the engine. A stop result or onDestroy
 * detaches the listener and drops the engine.
 */
package com.rendavel.tecnentaidialog

import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.RawRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.libtencentai.interfaces.IRtcEngine
import com.rendavel.libtencentai.interfaces.IRtcEngineListener
import com.rendavel.libtencentai.model.CustomMessage
import com.rendavel.libtencentai.model.RtcEngineParams
import com.rendavel.tecnentaidialog.model.AiLottieState
import com.rendavel.tecnentaidialog.model.BottomState
import com.rendavel.tecnentaidialog.model.RoomData
import com.rendavel.tecnentaidialog.utils.TenAiSoundHelper
import com.rendavel.tecnentaidialog.viewmodel.TencentAiViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx
import me.jessyan.autosize.internal.CustomAdapt

/**
 * Opened through its ARouter path; the route's long extras "kid", "lessonid" and "secid" become
 * the three ids below.
 */
@Route(path = "/ai/dialog/activity")
class TencentAiActivity : RendaVelBaseComposeActivity(), IRtcEngineListener, CustomAdapt {
    @JvmField
    @Autowired(name = "kid")
    var courseId: Long = 0

    @JvmField
    @Autowired(name = "lessonid")
    var lessonId: Long = 0

    @JvmField
    @Autowired(name = "secid")
    var sectionId: Long = 0


    /**
     * Null when IRtcEngine.create returns null; every use goes through ?., so engine calls then do
     * nothing.
     */
    private var rtcEngine: IRtcEngine? = null

    /**
     * Built on first access through createViewModel, with this activity as owner.
     */
    internal val viewModel by lazy { createViewModel(this) }

    /**
     * The next three fields are set in initData and read only by getSizeInDp; until then a pad is
     * not detected and the size falls back to 375.
     */
    private var isPad = false
    private var screenWidth = 0
    private var screenHeight = 0

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        ImmersionUtil.setFullScreenHideNav(this)

        // The listener is set here so room callbacks reach onEnterRoom, onCustomMessage and the
        // other overrides.
        rtcEngine = IRtcEngine.create(this)?.apply {
            setListener(this@TencentAiActivity)
        }
        isPad = AndroidPlatformUtil.isTablet(this)
        // The long side counts as height and the short side as width, so the scale does not change
        // when the device rotates.
        screenHeight = AndroidPlatformUtil.getScreenLongSide(this)
        screenWidth = AndroidPlatformUtil.getScreenShortSide(this)

        // Paired with release in onDestroy; play3 is called from onCustomMessage in between.
        TenAiSoundHelper.getInstance()
            .init()
        return true
    }

    override fun initViews() {
        // pageRole comes from the course category. Categories 5, 1 and 2 give 1, or 4 in the
        // global app; any other category gives 2. For example, category 3 gives role 2.
        val globalCategory = listOf(5, 1, 2)
        var pageRole = 1
        if (KidDefinition.getKidCategory(courseId) in globalCategory) {
            if (this.isGlobalApp()) {
                pageRole = 4
            }
        } else {
            pageRole = 2
        }

        // The role is captured here and carried through the permission callback to enterRoom.
        PermissionUtil.requestPermission(
            this,
            arrayOf(PermissionUtil.audioPermission),
            hashMapOf<String, String>()
        ) { granted ->
            onPermissionResult(granted, pageRole)
        }

    }

    private fun onPermissionResult(granted: Boolean, role: Int) {
        if (granted) {
            // Shown before the app id fetch, so the bottom group shows its connecting text until
            // onEnterRoom sets IDLE.
            bottomStateData.value = BottomState.CONNECTING
            // enterRoom runs only when fetchAppId calls this callback back.
            viewModel.fetchAppId(courseId) {
                enterRoom(role)
            }
        } else {
            // Without the audio permission the activity closes and no room is joined.
            finish()
        }
    }


    private fun enterRoom(role: Int) {
        // The ids are sent as strings. The level is read with true here, while the web page's
        // scene uses false.
        viewModel.startConversation(KidDefinition.getKidLevel(courseId, true), lessonId.toString(), sectionId.toString(), role)

    }

    internal fun openAiChatPage() {
        val baseUrl = RendaVelShareUrlSuffix.getShareBaseUrl(false)

        // The web page's role follows the course category. Category 3 gives "leo"; any other
        // category gives "mia" in the global app and "lulu" otherwise.
        val sp: String
        if (KidDefinition.getKidCategory(courseId) == 3) {
            sp = "leo"
        } else {
            if (isGlobalApp()) {
                sp = "mia"
            } else {
                sp = "lulu"
            }
        }

        // The course and lesson values go into the query unencoded. For example, section 7 and
        // lesson 3 give "...&role=lulu&secid=7&lessonid=3&scene=..." after the fixed flags.
        RouterConstants.openWebUrl(
            this,
            baseUrl + "/kid/chat/ai-chat-stream/?hide_close_button=1&rendavel_fullscreen=1"
                    + "&role=" + sp + "&secid=" + sectionId + "&lessonid=" + lessonId + "&scene=" + KidDefinition.getKidLevel(courseId, false),
        )
    }

    private fun createViewModel(owner: TencentAiActivity): TencentAiViewModel {
        // The activity is passed both as the owner and as the last argument.
        val modelProvider = RendaVelViewModel.get(
            BaseApp.getApplication(),
            owner,
            TencentAiViewModel::class.java,
            owner
        )
        return modelProvider
    }

    private fun onRoomDataChanged(data: RoomData?) {
        // A null value is ignored. Otherwise the four room fields go to the engine unchanged.
        data?.let {
            rtcEngine?.initEngine(
                RtcEngineParams(
                    roomId = it.roomId,
                    userId = it.userId,
                    userSig = it.userSig,
                    sdkAppId = it.sdkAppId
                )
            )
        }
    }

    private fun onRoomClosed(it: Boolean?) {
        // Only a true result closes. A false or null result keeps the room open.
        if (it == true) {
            rtcEngine?.setListener(null)
            rtcEngine?.startPreview()
            rtcEngine = null
            finish()
        }
    }

    private fun onPauseStateChanged(paused: Boolean?) {
        if (paused == true) {
            rtcEngine?.startRecording()
        } else {
            rtcEngine?.leaveRoom()
        }
    }

    private fun onRemoteAudioChanged(enabled: Boolean?) {
        if (enabled == true) {
            if (!currentRoomId.isNullOrEmpty()) {
                rtcEngine?.joinRoom(currentRoomId)
            }
        } else {
            if (!currentRoomId.isNullOrEmpty()) {
                rtcEngine?.setRoomId(currentRoomId)
            }
        }
    }

    /**
     * LiveData delivers its current value when an observer becomes active. The two flags start at
     * false, so both handlers also run once before any pause.
     */
    override fun registerListeners() {
        viewModel.roomData.observe(this) {
            onRoomDataChanged(it)
        }

        viewModel.stopResult.observe(this) {
            onRoomClosed(it)
        }

        pausedState.observe(this) { paused ->
            onPauseStateChanged(paused)
        }

        pausedSignal.observe(this) { enabled ->
            onRemoteAudioChanged(enabled)
        }
    }

    private fun isGlobalApp(): Boolean {
        // The global app is told apart only by comparing the application's sdkAppId with this
        // fixed string.
        return BaseApp.getInstance().sdkAppId == "palfih-global"
    }

    /**
     * Filled by onUserLeft and cleared by onUserStateChanged; onRemoteAudioChanged calls the
     * engine only while it is not empty.
     */
    private var currentRoomId: String = ""

    /**
     * Null means no known AI state. The Compose layout reads this through observeAsState.
     */
    private val aiLottieStateData = MutableLiveData<AiLottieState>()
    private val bottomStateData = MutableLiveData<BottomState>()

    /**
     * Ends the connecting state: the bottom group switches from its text to the break-in button.
     */
    override fun onEnterRoom(result: Long) {
        bottomStateData.value = BottomState.IDLE
        LogEx.debug("onEnterRoom : result = $result")
    }

    override fun onUserJoined(userId: String?) {
        LogEx.debug("首個遠端音頻幀接收完成： $userId")
    }

    override fun onUserLeft(userId: String?) {
        currentRoomId = userId ?: ""
        LogEx.debug("遠端用戶進入房間： $userId")

    }

    override fun onUserStateChanged(userId: String?, state: Int) {
        currentRoomId = ""
        LogEx.debug("遠端用戶離開房間： $userId")
    }

    override fun onConnected() {
        LogEx.debug("首個本地音頻幀發送完成")
    }

    /**
     * Only messages whose sender starts with "rtc_robot" or "rtc_user" are handled. Any non-empty
     * text from either becomes the subtitle, so the last speaker's text wins.
     */
    override fun onCustomMessage(sender: String, customMessage: CustomMessage) {

        if (sender.startsWith("rtc_robot")) {
            if (!customMessage.text.isNullOrEmpty()) {
                subtitleData.value = customMessage.text
            }

            LogEx.debug("robot type = ${customMessage.type}, state = ${customMessage.state}, end = ${customMessage.end}")
            // A robot message of type 10000 with end set hands the turn back to the user. The
            // animation goes to END_SPEAK, the bottom group shows LISTENING and the sound plays.
            if (customMessage.type == 10000 && customMessage.end) {
                // Each state write is guarded by a comparison, so observers fire and the log line
                // prints only when the state really changes.
                if (aiLottieStateData.value != AiLottieState.END_SPEAK) {
                    aiLottieStateData.value = AiLottieState.END_SPEAK
                    LogEx.error("机器人结束说话")
                }
                bottomStateData.value = BottomState.LISTENING
                TenAiSoundHelper.getInstance().play3()
            }

            // For type 10001, state 2 maps to THINKING, state 3 maps to START_SPEAK, and any other
            // state clears the animation state to null.
            if (customMessage.type == 10001) {
                when (customMessage.state) {
                    2 -> {
                        if (aiLottieStateData.value != AiLottieState.THINKING) {
                            aiLottieStateData.value = AiLottieState.THINKING
                            LogEx.error("机器人思考中")

                        }
                    }

                    3 -> {
                        if (aiLottieStateData.value != AiLottieState.START_SPEAK) {
                            aiLottieStateData.value = AiLottieState.START_SPEAK
                            LogEx.error("机器人开始说话")
                        }
                    }

                    else -> {
                        if (aiLottieStateData.value != null) {
                            aiLottieStateData.value = null
                            LogEx.error("机器人状态未知")
                        }

                    }
                }
            }
        }
        if (sender.startsWith("rtc_user")) {
            LogEx.debug("user type = ${customMessage.type}, end = ${customMessage.end}")

            if (!customMessage.text.isNullOrEmpty()) {
                subtitleData.value = customMessage.text
            }
            // A user message of type 10000 with end set returns the bottom group to IDLE, which
            // shows the break-in button, and plays the same sound.
            if (customMessage.type == 10000 && customMessage.end) {
                bottomStateData.value = BottomState.IDLE

                TenAiSoundHelper.getInstance().play3()
            }
        }
    }

    override fun onError(errCode: Int) {
        LogEx.debug("本地用戶離開房間： $errCode")
    }

    override fun onEvent(errCode: Int, errorMsg: String?, bundle: Bundle?) {
        LogEx.debug("onError : errCode = $errCode, errorMsg = $errorMsg")

    }

    override fun showBlackStatusBar(): Boolean {
        return false
    }

    override fun supportFloatingFeedbackView(): Boolean {
        return false
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    /**
     * Reads sizeInDp, which is getSizeInDp, and logs it each time the adapter asks.
     */
    override val baseSizeInDP: Float
        get() {
        val float = sizeInDp
        LogEx.error("base size in dp: $float")
        return float
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return isBaseOnWidth
    }

    /**
     * On a pad the design width is the short side scaled to an 812 dp long side. For example, 1600
     * by 2560 gives 1600 / (2560 / 812) = 507.5. Phones always use 375.
     */
    override fun getSizeInDp(): Float {
        return if (isPad) {
            (screenWidth / (screenHeight / 812f)).toFloat()
        } else {
            (375).toFloat()
        }
    }


    /**
     * The two flags are set together from onPause and onResume, but each has its own observer in
     * registerListeners.
     */
    private val pausedState = MutableLiveData<Boolean?>(false)
    private val pausedSignal = MutableLiveData<Boolean>(false)


    override fun onPause() {
        super.onPause()

        // The screen may sleep while the activity is in the background; onResume sets the flag
        // again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        pausedState.value = true
        pausedSignal.value = true
    }


    override fun onResume() {
        super.onResume()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        pausedState.value = false

        pausedSignal.value = false
    }


    /**
     * The listener is cleared before the engine is dropped, so later engine callbacks no longer
     * reach this activity's LiveData.
     */
    override fun onDestroy() {
        super.onDestroy()
        rtcEngine?.setListener(null)
        rtcEngine?.startPreview()
        rtcEngine = null
        TenAiSoundHelper.getInstance()
            .release()
    }

    private val subtitleData = MutableLiveData<String?>()


    @Composable
    override fun SetComposeContent() {
        // Each observeAsState recomposes this content when its LiveData changes. The subtitle and
        // bottom state are passed down as plain values.
        val subtitle = subtitleData.observeAsState()

        val bottomState = bottomStateData.observeAsState()

        val aiLottieState = aiLottieStateData.observeAsState()

        val paused = pausedState.observeAsState()

        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            // A child with no ref keeps its first node in the layout's measurer, and the animation
            // swaps its node (an empty Box until its file is read): a Box that stays holds it.
            Box { ShowLottieTeacher() }

            AiContentUI(subtitle.value, bottomState.value)

            AiBottomGroup(bottomState.value)

            AiTopView()

            // The close button only finishes the activity. The room is left in onDestroy.
            AiClose {
                finish()
            }
        }
    }

    /** The AI's face: the cover animation and the AI's state over it, with the close row. */
    @Composable
    private fun ConstraintLayoutScope.AiTopView() {
        val aiLottieState = aiLottieStateData.observeAsState()
        val cover = createRef()
        ConstraintLayout(modifier = Modifier.constrainAs(cover, ConstrainToParentEdges)) {
            // The layout helper gets this scope, the activity and the animation state as a State,
            // so it reads the latest value itself.
            TencentAiActivityComposeLayout(this, this@TencentAiActivity, aiLottieState).composeLayout()
        }
    }

    /** The subtitle: what the user or the AI said last. */
    @Composable
    private fun ConstraintLayoutScope.AiContentUI(subtitle: String?, bottomState: BottomState?) {
        val text = createRef()
        Text(
            text = subtitle ?: "",
            modifier = Modifier
                .constrainAs(text, TopStartOffsetsConstraint)
                .padding(bottom = 90.dp, end = 50.dp),
            color = Color.White,
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )
    }

    /**
     * While connecting or listening, the state's animation and text; while the AI has the turn, the
     * button that breaks in (EnterRtcRoomAction).
     */
    @Composable
    private fun ConstraintLayoutScope.AiBottomGroup(bottomState: BottomState?) {
        val group = createRef()
        // The bottom text helper gets a State rather than the value, so it sees the newest state
        // inside its own composition.
        val state = rememberUpdatedState(bottomState)
        Box(modifier = Modifier.constrainAs(group, StartFixedWidthConstraint)) {
            // CONNECTING and LISTENING show text. IDLE, null and any other state show the break-in
            // image.
            when (bottomState) {
                BottomState.CONNECTING, BottomState.LISTENING -> ConstraintLayout {
                    TencentAiActivityComposeBottomText(this, state).composeBottomText()
                }

                else -> Image(
                    painter = painterResource(R.drawable.ic_click_break),
                    contentDescription = "click break",
                    modifier = Modifier.clickable(onClick = EnterRtcRoomAction(this@TencentAiActivity))
                )
            }
        }
    }

    @Composable
    private fun ConstraintLayoutScope.AiClose(onClick: () -> Unit) {
        val close = createRef()
        Image(
            painter = painterResource(R.drawable.ic_release_room),
            contentDescription = "close",
            modifier = Modifier
                .constrainAs(close, FixedOffsetsConstraint)
                .clickable(onClick = onClick)
        )
    }

    /** A looping animation from a raw resource (the cover's teacher). */
    @Composable
    fun LottieLoaded(@RawRes rawResourceId: Int) {
        ShowLottieTeacher(rawResourceId)
    }

    /** The global app's style takes the other close icon. */
    val showAltCloseIcon: Boolean
        get() = isGlobalApp()

    /**
     * Writes the animation state without the change guard that onCustomMessage applies.
     */
    fun setLottieState(state: AiLottieState?) {
        aiLottieStateData.value = state
    }

    /**
     * Static accessors give code outside the class access to the private engine, room id, view
     * model and web page opener.
     */
    companion object {
        @JvmStatic
        fun getRtcEngineOf(activity: TencentAiActivity): IRtcEngine? = activity.rtcEngine

        @JvmStatic
        fun getViewModelOf(activity: TencentAiActivity): TencentAiViewModel = activity.viewModel

        @JvmStatic
        fun getCurrentRoomIdOf(activity: TencentAiActivity): String = activity.currentRoomId

        @JvmStatic
        fun openAiChatPageOf(activity: TencentAiActivity) = activity.openAiChatPage()
    }

    @Composable
    private fun ShowLottieTeacher(
        @RawRes rawRes: Int = R.raw.teacher_lottie,
    ) {
        // The composition loads the raw resource asynchronously, and its value stays null until
        // the file is read.
        val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes))
        // loops the animation without end
        val progress by animateLottieCompositionAsState(composition.value, iterations = Int.MAX_VALUE)
        // Progress goes in as a lambda, so each frame is read while drawing instead of recomposing
        // this function.
        LottieAnimation(
            composition = composition.value,
            progress = { progress },
        )
    }
}
