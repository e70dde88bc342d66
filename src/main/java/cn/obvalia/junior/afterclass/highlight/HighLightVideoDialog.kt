/*
 * Shows a full-screen dialog that plays a highlight video and lets the user save and share it. The
 * public show entry builds an instance and opens the dialog. Its view binder fetches a preface,
 * which yields the cover image, share texts and data for fetching the video path. The video is
 * then prepared in an ExoPlayer, either as a local file or through an HTTP proxy cache. Three
 * main-thread runnables share one handler and handle the seek bar, controller hiding and cache
 * polling. Dismissing the dialog releases the player, clears those runnables and unregisters the
 * cache listener.
 */
package cn.obvalia.junior.afterclass.highlight

import android.app.Activity
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.PlayerView

import cn.cydevex.ResourcesUtils

import com.danikula.videocache.CacheListener
import com.danikula.videocache.HttpProxyCacheServer
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.VideoCacheFileNameGenerator
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.AnimationView
import cn.obvalia.talk.utils.widgets.CornerImageView
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.file.MediaFiles

import cn.obvalia.junior.afterclass.R

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * The constructor is private, so instances come only from the companion show function; the four
 * ids are passed unchanged to the preface request.
 */
class HighLightVideoDialog private constructor(
    private val activity: Activity,
    private val ownerId: Long,
    private val lessonId: Long,
    private val courseId: Long,
    private val planId: Long,
) : CacheListener, Player.Listener, SeekBar.OnSeekBarChangeListener {

    /**
     * Holds what the builder's show call returns; the video fetch failure callback dismisses
     * through this field.
     */
    private var dialog: BYDialog? = null
    /**
     * Stays null until a remote video path is loaded; the share click and cacheCheckTask read it
     * through safe calls.
     */
    private var proxyCacheServer: HttpProxyCacheServer? = null

    private var shareTextView: TextView? = null
    private var closeButton: ImageView? = null
    private var prefaceImage: CornerImageView? = null
    private var playIcon: ImageView? = null
    private var controlsLayout: FrameLayout? = null
    private var coverIcon: ImageView? = null
    private var loadingAnimation: AnimationView? = null
    private var progressLayout: LinearLayout? = null
    /**
     * Tracks the user's play/pause toggle rather than the player's own state, and decides what the
     * play icon and touch area do.
     */
    private var isPlaying = false
    private var player: ExoPlayer? = null
    private var touchArea: View? = null
    private var seekBar: SeekBar? = null
    private var playerView: PlayerView? = null
    /**
     * Filled once from the preface response and handed to the share dialog after saving.
     */
    private val shareMessages = ArrayList<String>()
    /**
     * Empty until the video fetch succeeds; it is the key for cache lookups, listener registration
     * and the saved cache file.
     */
    private var videoPath = ""
    /**
     * One main-looper handler runs hideControllerTask, progressTask and cacheCheckTask, so each
     * can be removed by reference in releasePlayer.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var dialogWidth = 0
    private var dialogHeight = 0

    /**
     * The dialog is sized to the screen's shape. For a 1080x2340 screen in portrait, width
     * becomes 1080 and height 2340; in landscape the long side goes to width.
     */
    init {
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogWidth = AndroidPlatformUtil.getScreenShortSide(activity)
            dialogHeight = AndroidPlatformUtil.getScreenLongSide(activity)
        } else {
            dialogWidth = AndroidPlatformUtil.getScreenLongSide(activity)
            dialogHeight = AndroidPlatformUtil.getScreenShortSide(activity)
        }
    }

    /**
     * Called only after the preface succeeds, so views are bound before loadVideo touches seekBar.
     */
    private fun fetchHighLightVideo(
        prefaceUrl: String,
        otherData: JSONObject,
        source: String = ""
    ) {
        HighLightOperation.fetchVideo(
            activity, ownerId, prefaceUrl, otherData,
            object : HighLightOperation.OnGetHighLightVideo {
                override fun onFailure(response: String?) {
                    RendavelToastUtils.showLongToast(response)
                    dialog?.dismiss()
                }

                override fun onSuccess(video: String) {
                    videoPath = video
                    loadVideo()
                }
            }, source
        )
    }

    private fun loadVideo() {
        val isRemote = videoPath.startsWith("http://") || videoPath.startsWith("https://")
        if (!isRemote) {
            val videoUri = Uri.fromFile(File(videoPath))
            prepareMediaSource(videoUri)
        } else {
            UMAnalyticsHelper.onEvent(activity, "Call_Replay_Page", "视频开始加载")
            // Polling starts before the proxy is assigned; the first check runs 500 ms later and
            // reads proxyCacheServer through a safe call.
            handler.postDelayed(cacheCheckTask, 500)
            val server = BaseApp.getInstance().getVideoCacheServer(activity)
            this.proxyCacheServer = server
            // The listener is keyed by videoPath, and releasePlayer unregisters it with the same
            // path.
            proxyCacheServer!!.registerCacheListener(this, videoPath)
            val proxyUrl = proxyCacheServer!!.getProxyUrl(videoPath)
            val videoUri = Uri.parse(proxyUrl)
            prepareMediaSource(videoUri)
        }
        seekBar!!.setOnSeekBarChangeListener(this)
    }

    /**
     * Posted by touchArea taps while playing, this hides the controls 2000 ms later, and a pause
     * removes it.
     */
    private val hideControllerTask = object : Runnable {
        override fun run() {
            playIcon?.visibility = View.GONE
            controlsLayout?.visibility = View.GONE
            handler.removeCallbacks(this)
        }
    }

    /**
     * Converts milliseconds to whole seconds for the seek bar, e.g. a position of 12345 ms sets
     * progress 12; with no player it falls back to 1000 ms, giving 1.
     */
    private val progressTask: Runnable = object : Runnable {
        override fun run() {
            handler.removeCallbacks(this)
            val progress = (player?.currentPosition ?: 1000) / 1000
            seekBar?.progress = progress.toInt()
            // Reschedules itself every 500 ms until showPausedUi, a pause click, an error or
            // releasePlayer removes it.
            handler.postDelayed(this, 500)
        }
    }

    // Polls until the proxy cache reports the remote video as fully cached.
    private val cacheCheckTask: Runnable = object : Runnable {
        override fun run() {
            handler.removeCallbacks(this)
            if (proxyCacheServer?.isCached(videoPath) == true) {
                UMAnalyticsHelper.onEvent(activity, "Call_Replay_Page", "视频加载成功")
                return
            }
            handler.postDelayed(this, 500)
        }
    }

    /**
     * Used when playback ends; it restores the cover and play icon and stops seek bar updates.
     */
    private fun showPausedUi() {
        coverIcon?.visibility = View.VISIBLE
        playIcon?.visibility = View.VISIBLE
        controlsLayout?.visibility = View.VISIBLE
        playIcon?.setImageResource(R.drawable.icon_highlight_play)
        isPlaying = false
        handler.removeCallbacks(progressTask)
    }

    /**
     * Runs on each STATE_READY; seekBar max is the duration in seconds, e.g. 95000 ms gives 95.
     */
    private fun onPlayerPrepared() {
        coverIcon?.visibility = View.GONE
        progressLayout?.visibility = View.GONE
        loadingAnimation?.clearAnimation()
        playIcon?.visibility = View.VISIBLE
        controlsLayout?.visibility = View.VISIBLE
        seekBar?.max = ((player?.duration ?: 1000) / 1000).toInt()
    }

    /**
     * In Media3, prepare only takes effect when the player is idle, so here it mainly recovers a
     * player left idle by an error.
     */
    private fun pausePlayback() {
        isPlaying = false
        playerView?.onPause()
        player?.setPlayWhenReady(false)
        player?.prepare()
    }

    /**
     * The player and its listener are created once and reused for later media; loading starts with
     * playWhenReady false, so nothing plays until the play icon is tapped.
     */
    private fun prepareMediaSource(uri: Uri) {
        if (player == null) {
            val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(activity, trackSelectionFactory)
            player = ExoPlayer.Builder(activity).setTrackSelector(trackSelector).build()
            player?.addListener(this)
        }

        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(Util.getUserAgent(activity, "RendaVel Kid"))
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.Builder().setUri(uri).build())

        playerView?.player = player
        player?.setMediaSource(mediaSource)
        player?.prepare()
        player?.setPlayWhenReady(false)
    }

    /**
     * Runs from the dismiss listener; it asks BaseApp for the cache server again instead of
     * reading proxyCacheServer, so unregistering runs even when no remote video was loaded.
     */
    private fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
        handler.removeCallbacks(hideControllerTask)
        handler.removeCallbacks(progressTask)
        handler.removeCallbacks(cacheCheckTask)
        BaseApp.getInstance().getVideoCacheServer(activity).unregisterCacheListener(this, videoPath)
    }

    /**
     * A finished video is rewound to 0 so a tap replays it from the start.
     */
    private fun startPlayback() {
        isPlaying = true
        playerView?.onResume()
        if (player?.playbackState == Player.STATE_ENDED) {
            player?.seekTo(0)
        }
        player?.setPlayWhenReady(true)
        player?.prepare()
    }

    /**
     * The dialog is dismissed first, which releases the player; videoPath and shareMessages stay
     * in fields for saveVideo.
     */
    private fun checkStoragePermissionAndSave() {
        dialog?.dismiss()
        PermissionUtil.requestStoragePermission(activity, HashMap()) { granted ->
            if (granted) {
                saveVideo()
            }
        }
    }


    /**
     * Left empty because cache completion is tracked by polling in cacheCheckTask.
     */
    override fun onCacheAvailable(file: File, url: String, percentsAvailable: Int) {}

    /**
     * The listener is registered in prepareMediaSource; other states, such as buffering, change no
     * UI.
     */
    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            Player.STATE_ENDED -> showPausedUi()
            Player.STATE_READY -> onPlayerPrepared()
        }
    }

    /**
     * Stops both polling tasks so they do not keep running after a failed load; the controls stay
     * as they were.
     */
    override fun onPlayerError(error: PlaybackException) {
        handler.removeCallbacks(progressTask)
        handler.removeCallbacks(cacheCheckTask)
        isPlaying = false
        UMAnalyticsHelper.onEvent(activity, "Call_Replay_Page", "视频加载失败")
    }

    /**
     * Only user drags seek, so progressTask's own updates (fromUser false) cause no feedback loop;
     * progress 12 seeks to 12000 ms.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser && seekBar != null) {
            player?.seekTo(seekBar.progress * 1000L)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * File work runs on the Default dispatcher; if no cache file is found, nothing is added to the
     * media store, but the share dialog still opens on Main.
     */
    private fun saveVideo() {
        CoroutineScope(Dispatchers.Default).launch {
            val cacheFile = VideoCacheFileNameGenerator.getCacheFile(videoPath)
            if (cacheFile != null) {
                MediaFiles.addToMediaStore(activity, cacheFile)
            }
            withContext(Dispatchers.Main) {
                HighLightShareDialog.show(activity, shareMessages)
            }
        }
    }

    /**
     * The dialog is neither cancelable nor closed by an outside touch, so it is dismissed only by
     * the close button, a failed fetch or the share path.
     */
    private fun showShareDialog() {
        UMAnalyticsHelper.onEvent(activity, "Call_Replay_Page", "分享页面弹出")
        dialog = BYDialog.Builder(activity)
            .setLayoutId(R.layout.dialog_high_light_video)
            .setDimAmount(0.6f)
            .setWidthScale(1.0f)
            .setHeightScale(1.0f)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setWidth(dialogWidth)
            .setHeight(dialogHeight)
            .setViewBinder { dialog, root, style ->
                shareTextView = root.findViewById(R.id.text_share)
                closeButton = root.findViewById(R.id.image_close)
                prefaceImage = root.findViewById(R.id.image_preface)
                coverIcon = root.findViewById(R.id.image_cover)
                playIcon = root.findViewById(R.id.image_play)
                controlsLayout = root.findViewById(R.id.layout_controls)
                loadingAnimation = root.findViewById(R.id.animation_loading)
                progressLayout = root.findViewById(R.id.layout_progress)
                touchArea = root.findViewById(R.id.view_touch_area)
                playerView = root.findViewById(R.id.player_view)
                seekBar = root.findViewById(R.id.seek_bar)
                // The same dimension is applied to all four corners of the preface image.
                val cornerSize = ResourcesUtils.getDimension(activity, R.dimen.preface_corner_radius).toInt()
                prefaceImage?.setCornerRadii(cornerSize, cornerSize, cornerSize, cornerSize)
                HighLightOperation.fetchPreface(
                    activity, ownerId, lessonId, courseId, planId,
                    object : HighLightOperation.OnGetHighLightVideoPreface {
                        override fun onFailure(response: String?) {
                            RendavelToastUtils.showLongToast(response)
                            // Uses the binder's dialog parameter, because the field is assigned
                            // only after show returns.
                            dialog.dismiss()
                        }

                        override fun onSuccess(
                            prefaceUrl: String,
                            otherData: JSONObject,
                            shareMessages: ArrayList<String>
                        ) {
                            // Adds the preface's list to the field, which the parameter shadows
                            // here.
                            this@HighLightVideoDialog.shareMessages.addAll(shareMessages)
                            // The player view is revealed only once the preface image has loaded.
                            ImageLoadUtil.getImageLoader().displayImage(prefaceUrl, prefaceImage!!) { _, _, _ ->
                                playerView?.visibility = View.VISIBLE
                            }
                            fetchHighLightVideo(prefaceUrl, otherData)
                        }
                    }
                )
                // Dismissing triggers the dismiss listener, which calls releasePlayer.
                closeButton?.setOnClickListener { dialog.dismiss() }
                shareTextView?.setOnClickListener {
                    UMAnalyticsHelper.onEvent(activity, "Call_Replay_Page", "分享按钮点击")
                    // Saving is allowed only after the proxy reports the whole file cached; with
                    // no proxy the check is false and the toast is shown instead.
                    if (proxyCacheServer?.isCached(videoPath) == true) {
                        checkStoragePermissionAndSave()
                    } else {
                        RendavelToastUtils.showLongToast("视频保存中")
                    }
                }

                // Pausing brings back the cover and controls and stops seek updates; playing hides
                // the preface image (shown code never restores it), hides the controls and starts
                // progressTask after 500 ms.
                playIcon?.setOnClickListener {
                    UMAnalyticsHelper.onEvent(activity, "Call_Replay_Page", "视频点击播放暂停按钮")
                    if (isPlaying) {
                        handler.removeCallbacks(hideControllerTask)
                        pausePlayback()
                        coverIcon?.visibility = View.VISIBLE
                        controlsLayout?.visibility = View.VISIBLE
                        playIcon?.visibility = View.VISIBLE
                        playIcon?.setImageResource(R.drawable.icon_highlight_play)
                        handler.removeCallbacks(progressTask)
                    } else {
                        prefaceImage?.visibility = View.GONE
                        startPlayback()
                        coverIcon?.visibility = View.GONE
                        playIcon?.visibility = View.GONE
                        controlsLayout?.visibility = View.GONE
                        playIcon?.setImageResource(R.drawable.icon_highlight_pause)
                        handler.postDelayed(progressTask, 500)
                    }
                }

                // While playing, a tap shows the controls, and hideControllerTask hides them again
                // 2000 ms later.
                touchArea?.setOnClickListener {
                    if (isPlaying) {
                        playIcon?.visibility = View.VISIBLE
                        controlsLayout?.visibility = View.VISIBLE
                        handler.postDelayed(hideControllerTask, 2000)
                    }
                }
            }
            .setOnDismissListener { dialog ->
                releasePlayer()
            }
            .show()
    }

    companion object {
        /**
         * The only way to open the dialog; each call builds a new instance with its own player and
         * state.
         */
        fun show(
            activity: Activity,
            ownerId: Long,
            lessonId: Long,
            courseId: Long,
            planId: Long
        ) {
            HighLightVideoDialog(activity, ownerId, lessonId, courseId, planId).showShareDialog()
        }
    }
}
