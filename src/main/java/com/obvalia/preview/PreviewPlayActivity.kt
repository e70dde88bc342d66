/*
 * Plays a preview as a series of picture pages followed by one end page, with an audio button that
 * narrates each picture. When the detail list finishes loading, onQueryFinish shows page 0 and
 * schedules its audio. Each later page selection stops playback, picks the current detail's
 * Chinese or English clip and clicks the button 200 ms later. A finished clip makes
 * autoNextRunnable turn the page one second later, so pages advance on their own until the end
 * page. Reaching the end page sets playFinished, which onDestroy reports. Layout, download
 * controls and the auto-size base follow the screen orientation.
 */
package com.obvalia.preview

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.cydevex.ResourcesUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.network.data.list.IQueryList
import com.obvalia.preview.databinding.PreviewActivityPlayBinding
import com.obvalia.preview.model.PreviewDetail
import com.obvalia.preview.model.PreviewDetailList
import com.obvalia.preview.model.PreviewOperation
import com.obvalia.preview.umeng.UMAnalyticsHelper
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.alvevel.reading.product.ui.pages.widgets.AudioPlayButton
import com.obvalia.utils.file.MediaFiles
import com.obvalia.utils.storage.AppStoragePaths

import kotlin.jvm.JvmField

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.jessyan.autosize.internal.CustomAdapt
import me.jessyan.autosize.utils.AutoSizeUtils

import java.io.File

@Route(path = "/preview/activtiy/play", name = "预习")
open class PreviewPlayActivity : BaseBindingActivity<RendaVelViewModel, PreviewActivityPlayBinding>(), IQueryList.OnQueryFinishListener,
    PreviewPlayController, CustomAdapt {

    companion object

    /**
     * Filled by ARouter from the "preview_id" extra when initData calls inject; 0 means no id was
     * passed, and initData then returns false.
     */
    @JvmField
    @Autowired(name = "preview_id")
    var mPreviewId: Long = 0L

    private lateinit var pagerAdapter: FragmentPagerAdapter//Fragment适配器
    private lateinit var previewDetailList: PreviewDetailList//预习列表
    /**
     * Set only when the end page is selected; onDestroy uses it to choose between recording
     * completion and reporting an early exit.
     */
    private var playFinished: Boolean = false//是否播放结束控制
    private var currentDetail: PreviewDetail? = null//当前播放详情
    /**
     * Chooses between a detail's audio and audioEnglish. The tab clicks set it, and
     * updateAudioSwitch clears it when the Chinese clip is empty. Once false, it stays false until
     * the Chinese tab is clicked.
     */
    private var useChineseAudio = true//是否使用中文音频

    //更新音频播放按钮，无音频时隐藏
    private fun updateAudioButton(autoPlay: Boolean) {
        // Any earlier delayed click is dropped first, so at most one is queued when this method
        // posts a new one.
        cancelAutoClick()
        val url = if (useChineseAudio) {
            currentDetail?.audio
        } else {
            currentDetail?.audioEnglish
        }

        // An empty or null URL hides the button, so a page without audio for the chosen language
        // never auto-plays. Auto-advance then also stops there, because it is only triggered by
        // onPlayFinished.
        if (!TextUtils.isEmpty(url)) {
            mBindingView.audioPlayButton.visibility = View.VISIBLE
            mBindingView.audioPlayButton.setAudioUrl(url)
            if (autoPlay) {
                // Playback is started by clicking the button after 200 ms rather than immediately.
                // A later page or language change cancels the pending click.
                autoClickPending = true
                mBindingView.audioPlayButton.postDelayed(autoClickRunnable, 200)
            }
        } else {
            mBindingView.audioPlayButton.visibility = View.GONE
        }
    }

    /**
     * Stays true while a delayed click is queued. onPause removes the runnable but leaves this
     * flag set, so onResume can queue the click again and the page still starts playing after
     * returning to the screen.
     */
    private var autoClickPending = false

    private val autoClickRunnable = Runnable {
        autoClickPending = false
        mBindingView.audioPlayButton.performClick()
    }

    private fun cancelAutoClick() {
        mBindingView.audioPlayButton.removeCallbacks(autoClickRunnable)
        autoClickPending = false
    }

    //语言切换重置
    private fun refreshLanguageTabs() {
        // Swaps the selected and normal colours and backgrounds between the two tabs to match
        // useChineseAudio.
        if (useChineseAudio) {
            mBindingView.chineseTab.setTextColor(ResourcesUtils.getColor(this, R.color.preview_tab_text_selected))
            mBindingView.chineseTab.setBackgroundResource(R.drawable.preview_tab_bg_selected)
            mBindingView.englishTab.setTextColor(ResourcesUtils.getColor(this, R.color.preview_tab_text_normal))
            mBindingView.englishTab.setBackgroundResource(R.drawable.preview_tab_bg_normal)
        } else {
            mBindingView.englishTab.setTextColor(ResourcesUtils.getColor(this, R.color.preview_tab_text_selected))
            mBindingView.englishTab.setBackgroundResource(R.drawable.preview_tab_bg_selected)
            mBindingView.chineseTab.setTextColor(ResourcesUtils.getColor(this, R.color.preview_tab_text_normal))
            mBindingView.chineseTab.setBackgroundResource(R.drawable.preview_tab_bg_normal)
        }

        // A page turn queued by a clip that just finished is cancelled, and current playback is
        // stopped, so the page stays put and replays in the newly chosen language.
        mBindingView.audioPlayButton.removeCallbacks(autoNextRunnable)
        if (mBindingView.audioPlayButton.isPlaying) {
            stopAudio()
        }
        updateAudioButton(true)
    }

    //音频切换
    private fun updateAudioSwitch(detail: PreviewDetail?) {
        // In style two the switch is never shown or hidden here, and useChineseAudio is left
        // unchanged.
        if (UIStyleController.instance.isStyleTwo()) {
            return
        }

        // The switch appears only when both clips exist and differ. For example, audio "a.mp3"
        // with audioEnglish "a.mp3" hides it, because both tabs would play the same file.
        if (TextUtils.isEmpty(detail?.audio) ||
            TextUtils.isEmpty(detail?.audioEnglish) ||
            detail?.audio == detail?.audioEnglish
        ) {
            mBindingView.languageSwitch.visibility = View.GONE
            if (TextUtils.isEmpty(detail?.audio)) {
                useChineseAudio = false
            }
        } else {
            mBindingView.languageSwitch.visibility = View.VISIBLE
        }
    }

    //判断是不是横屏，执行对应操作
    private fun updateLandscapeControls() {
        // The download button and the navigation bar's right icon appear only in style two, in
        // landscape, on a picture page. For example, with 3 details, the end page is item 3, and 3
        // >= 3 hides them.
        if (UIStyleController.instance.isStyleTwo() && isScreenLandscape) {
            val currentItem = mBindingView.viewPager.currentItem
            if (currentItem >= previewDetailList.itemCount()) {
                mBindingView.downloadButton.visibility = View.GONE
                mBindingView.navigationBar.setRightImageResource(0)
            } else {
                mBindingView.downloadButton.visibility = View.VISIBLE
                mBindingView.navigationBar.setRightImageResource(R.drawable.preview_icon_download)

            }

        } else {
            mBindingView.downloadButton.visibility = View.GONE
            mBindingView.navigationBar.setRightImageResource(0)
        }
    }

    //更新音频播放按钮与页码位置
    private fun updateLayout() {

        val audioPlayButtonLayoutParams = mBindingView.audioPlayButton.layoutParams as RelativeLayout.LayoutParams
        val currentPositionLayoutParams = mBindingView.positionText.layoutParams as RelativeLayout.LayoutParams


        // Landscape hides the navigation bar and shows a back button instead. It moves the audio
        // button to the right edge and puts the page counter at the bottom right, 120 dp in from
        // the right and 30 dp up.
        if (isScreenLandscape) {
            //横屏模式下将页码放置在右下角
            mBindingView.backButton.visibility = View.VISIBLE
            mBindingView.navigationBar.visibility = View.GONE
            audioPlayButtonLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            audioPlayButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            audioPlayButtonLayoutParams.rightMargin = AutoSizeUtils.dp2px(this, 30f)

            currentPositionLayoutParams.removeRule(RelativeLayout.BELOW)
            currentPositionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            currentPositionLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            currentPositionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            currentPositionLayoutParams.rightMargin = AutoSizeUtils.dp2px(this, 120f)
            currentPositionLayoutParams.bottomMargin = AutoSizeUtils.dp2px(this, 30f)
            currentPositionLayoutParams.topMargin = -1
        } else {
            //竖屏模式下将页码水平居中
            mBindingView.backButton.visibility = View.GONE
            mBindingView.navigationBar.visibility = View.VISIBLE
            // Portrait undoes every landscape rule, so toggling orientation repeatedly leaves no
            // stale alignment. The counter sits below the navigation bar, centred, 400 dp down.
            audioPlayButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            audioPlayButtonLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            audioPlayButtonLayoutParams.rightMargin = AutoSizeUtils.dp2px(this, 0f)

            currentPositionLayoutParams.addRule(RelativeLayout.BELOW, mBindingView.navigationBar.id)
            currentPositionLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            currentPositionLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            currentPositionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            currentPositionLayoutParams.topMargin = AutoSizeUtils.dp2px(this, 400f)
            currentPositionLayoutParams.bottomMargin = -1
            currentPositionLayoutParams.rightMargin = -1
        }
        // This runs after the branches above so that the end-page check decides the download
        // button.
        updateLandscapeControls()
    }

    override fun onScreenShot(getBitmapPath: String, generateSuffix: String, qrCodeUrl: String) {

    }

    //播放结束后自动翻到下一页
    private val autoNextRunnable: Runnable = Runnable {
        // Runs one second after a clip ends. The destroyed check keeps it from touching the pager
        // after the activity is gone. Moving to itemCount lands on the end page, and the bound
        // stops it from going further.
        if (!isDestroy()) {
            val currentItem = mBindingView.viewPager.currentItem
            if (currentItem < previewDetailList.itemCount()) {
                mBindingView.viewPager.currentItem = currentItem + 1
            }
        }
    }

    //下载当前所展示的图片
    private fun downloadCurrentImage() {
        // The end page has no detail behind it, so there is nothing to download when it is
        // current.
        if (previewDetailList.itemCount() <= mBindingView.viewPager.currentItem) {
            return
        }

        val detail = previewDetailList.itemAt(mBindingView.viewPager.currentItem) as PreviewDetail

        // The file is named after the detail id, so detail 42 is saved as the picture directory
        // plus "42.jpg". Saving the same picture again reuses the same path.
        val filePath = AppStoragePaths.getPictureDir() + detail.id + ".jpg"

        HttpTaskBuilder(detail.picture)
            .setMethod("download")
            .setDownloadPath(filePath)
            .setListener { task ->
                val result = task.result
                if (result.success) {
                    // Registering the file with the media store runs on the IO dispatcher. The
                    // toast is shown back on Main once registration has finished.
                    CoroutineScope(Dispatchers.IO).launch {
                        MediaFiles.addToMediaStore(this@PreviewPlayActivity, File(filePath))
                        withContext(Dispatchers.Main) {
                            RendavelToastUtils.instance
                                .showLongToast(getString(R.string.preview_image_saved))
                        }
                    }
                } else {
                    RendavelToastUtils.instance.showLongToast(result.errorMessage)
                }
            }.build()
    }

    //停止音频播放
    private fun stopAudio() {
        mBindingView.audioPlayButton.stop(true)
    }

    //播放结束，返回上个页面
    override fun onPreviewFinished() {
        finish()
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return isBaseOnWidth
    }

    //重新播放
    override fun onPreviewReplay() {
        stopAudio()
        mBindingView.viewPager.setCurrentItem(0, true)
    }

    override val baseSizeInDP: Float
        get() = sizeInDp

    override fun getLayoutResId(): Int {
        return R.layout.preview_activity_play
    }

    /**
     * The auto-size design size is 375 dp. It applies to the width in portrait and to the height
     * in landscape, as isBaseOnWidth decides.
     */
    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        if (mPreviewId == 0L) {
            return false
        }

        // The list is only created here, so every other use of previewDetailList depends on
        // initData having returned true.
        previewDetailList = PreviewDetailList(mPreviewId)
        return true
    }

    override fun initViews() {
        val audioResources = intArrayOf(R.drawable.preview_audio_playing_1, R.drawable.preview_audio_playing_2, R.drawable.preview_audio_playing_3)
        mBindingView.audioPlayButton.setIcons(audioResources, audioResources[2])
        mBindingView.audioPlayButton.requestStop()

        pagerAdapter = getFragmentAdapter(object : FragmentSelector {

            override fun getCount(): Int {
                // Before any detail is loaded the pager shows no pages at all, not a lone end
                // page. Once data arrives, the count is one more than the number of details, to
                // make room for the end page.
                if (previewDetailList.itemCount() == 0) {
                    return 0
                }
                return previewDetailList.itemCount() + 1
            }

            override fun getItem(position: Int): Fragment {
                if (position < previewDetailList.itemCount()) {
                    return PreviewRecordFragment.newInstance((previewDetailList.itemAt(position) as PreviewDetail).picture)
                }
                //最后一页是预习结束页
                return PreviewPlayEndFragment.newInstance(mPreviewId)
            }

        })

        // This listener only refreshes the landscape download controls. Audio and counter handling
        // for a page change is in the listener added by registerListeners.
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateLandscapeControls()
            }

        })
        mBindingView.viewPager.adapter = pagerAdapter
        // Applies the orientation layout once at start. onConfigurationChanged repeats it whenever
        // the orientation changes.
        updateLayout()
    }

    override fun isBaseOnWidth(): Boolean {
        return !isScreenLandscape
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UMAnalyticsHelper.reportEvent(this, "Preview_Page", "页面进入")
        // Without a preview id initData fails and the list is never made; the screen just closes.
        if (::previewDetailList.isInitialized) {
            previewDetailList.refresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (playFinished) {
            PreviewOperation.setPreviewPlayFinished(this, mPreviewId, object : PreviewOperation.OnSetPreviewAudio {
                override fun onSetPreviewAudio() {

                }

                override fun onSetPreviewAudioFailed(msg: String) {

                }
            })
        } else {
            UMAnalyticsHelper.reportEvent(this, "Preview_Page", "没有预习完退出")

        }

        // The listener is removed only if the list exists, because a missing preview id leaves the
        // list uninitialised.
        if (::previewDetailList.isInitialized) {
            previewDetailList.unregisterOnQueryFinishedListener(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // The screen may turn off again while the activity is paused. onResume restores the
        // keep-screen-on flag.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mBindingView.audioPlayButton.removeCallbacks(autoClickRunnable)
        stopAudio()
    }

    override fun onQueryFinish(success: Boolean, isFromCache: Boolean, des: String?) {
        // A failed or empty query leaves the pager empty, and no audio is set up.
        if (success) {
            if (previewDetailList.itemCount() > 0) {
                pagerAdapter.notifyDataSetChanged()
                // Selecting page 0 while it is already current does not fire onPageSelected. For
                // that reason, the counter, language switch and first clip are set up here
                // directly rather than left to the page listener.
                mBindingView.viewPager.setCurrentItem(0, true)
                mBindingView.positionText.text = "1 / ${previewDetailList.itemCount()}"
                currentDetail = previewDetailList.itemAt(0) as PreviewDetail
                updateAudioSwitch(currentDetail)
                updateAudioButton(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // This requeues the first-page or language-change click that onPause removed, so playback
        // resumes with the same 200 ms delay.
        if (autoClickPending) {
            mBindingView.audioPlayButton.postDelayed(autoClickRunnable, 200)
        }
    }

    override fun registerListeners() {
        previewDetailList.registerOnQueryFinishListener(this)
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // A queued auto-advance is dropped, so a manual swipe right after a clip ends does
                // not also trigger an extra page turn.
                mBindingView.audioPlayButton.removeCallbacks(autoNextRunnable)
                if (mBindingView.audioPlayButton.isPlaying) {
                    stopAudio()
                }

                // With 3 details, positions 0 to 2 show "1 / 3" to "3 / 3" and queue that page's
                // clip. Position 3 is the end page, which hides the counter and the audio button
                // and marks the preview as finished.
                if (position < previewDetailList.itemCount()) {
                    mBindingView.positionText.text = "${position + 1} / ${previewDetailList.itemCount()}"

                    currentDetail = previewDetailList.itemAt(position) as PreviewDetail
                    updateAudioSwitch(currentDetail)
                    updateAudioButton(true)
                    mBindingView.positionText.visibility = View.VISIBLE
                } else {
                    playFinished = true
                    mBindingView.audioPlayButton.visibility = View.GONE
                    mBindingView.positionText.visibility = View.GONE
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        mBindingView.audioPlayButton.setAudioStatusListener(object : AudioPlayButton.AudioStatusListener {

            override fun canPlay(isPlaying: Boolean): Boolean {
                return true
            }

            override fun onPlayFinished(button: AudioPlayButton?) {
                // This is the only place an auto page turn is started, one second after a clip
                // ends. It forms the loop with autoNextRunnable and onPageSelected.
                mBindingView.audioPlayButton.postDelayed(autoNextRunnable, 1000)
            }
        })

        mBindingView.englishTab.setOnClickListener {
            useChineseAudio = false
            refreshLanguageTabs()
        }

        mBindingView.chineseTab.setOnClickListener {
            useChineseAudio = true
            refreshLanguageTabs()
        }

        mBindingView.backButton.setOnClickListener {
            finish()
        }

        mBindingView.downloadButton.setOnClickListener {
            downloadCurrentImage()
        }

        // The navigation bar's download icon delegates to the download button's click listener, so
        // both paths end in downloadCurrentImage.
        mBindingView.navigationBar.setOnRightImageClick(View.OnClickListener {
            mBindingView.downloadButton.performClick()
        })


    }
}
