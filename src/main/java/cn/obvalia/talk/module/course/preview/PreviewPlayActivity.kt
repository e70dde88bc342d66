/*
 * Plays a preview as a paged sequence. A ViewPager shows one page fragment per PreviewItem plus a
 * trailing finish page, alongside a page counter and an audio button that plays the current item's
 * Chinese or English audio. PreviewDetailList is loaded in onCreate, and its onLoad callback fills
 * the pager and starts the first item. Selecting a page stops audio, updates the counter and
 * language switch, and schedules an automatic tap on the audio button 200 ms later. When playback
 * ends, autoPlayRunnable moves to the next page one second later. Reaching the finish page sets
 * finishedPlaying, which decides in onDestroy whether the finish is reported to PreviewApi.
 */
package cn.obvalia.talk.module.course.preview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.q
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.data.list.QueryList
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.api.PreviewApi
import cn.obvalia.talk.module.course.preview.model.PreviewDetailList
import cn.obvalia.talk.module.course.preview.model.PreviewItem
import cn.obvalia.talk.utils.analytics.EventTracker
import com.alvevel.reading.product.ui.pages.widgets.AudioPlayButton
import java.io.File

class PreviewPlayActivity : BaseActivity(), QueryList.OnLoadListener, PreviewPlayCallback {

    private lateinit var viewPager: ViewPager
    private lateinit var mAdapter: q
    private lateinit var tvPageCount: TextView
    private lateinit var btnAudioPlay: AudioPlayButton
    private lateinit var previewDetailList: PreviewDetailList
    private var previewId: Long = 0

    override fun getLayoutResId(): Int {
        return AppResources.Layout.activity_play_preview
    }

    override fun initData(): Boolean {
        previewId = intent.getLongExtra("preview_id", 0)
        // A missing extra reads as 0, so initData returns false and previewDetailList stays unset;
        // onCreate and onDestroy check isInitialized for this case.
        if (0L.compareTo(previewId) == 0) {
            return false
        }

        previewDetailList = PreviewDetailList(previewId)

        return true
    }

    override fun getViews() {
        viewPager = findViewById(AppResources.Id.viewPager)
        tvPageCount = findViewById(AppResources.Id.tvPageCount)
        btnAudioPlay = findViewById(AppResources.Id.btnAudioPlay)

        llLanguageSwitchContainer = findViewById(AppResources.Id.ll_language_switch_container)
        textPlayChinese = findViewById(AppResources.Id.text_play_chinese)
        textPlayEnglish = findViewById(AppResources.Id.text_play_english)
    }

    override fun initViews() {
        btnAudioPlay.setIcons(intArrayOf(AppResources.ImageRes.btn_preview_play_1,
                AppResources.ImageRes.btn_preview_play_2,
                AppResources.ImageRes.btn_preview_play_3), AppResources.ImageRes.btn_preview_play_3)
        btnAudioPlay.requestStop()

        mAdapter = object : q(supportFragmentManager) {
            // One extra page after the preview items shows the finish screen
            override fun getCount(): Int {
                // For 3 items this gives 4 pages, with index 3 as the finish page; an empty or not
                // yet loaded list gives 0 pages, so the finish page never shows on its own.
                return if (0 == previewDetailList.size) 0 else previewDetailList.size + 1
            }

            override fun getItem(position: Int): Fragment {
                // Positions below the item count map to a page fragment built from that item's id;
                // the single remaining position gets the finish fragment for the whole preview.
                return if (position < previewDetailList.size) {
                    PreviewPageFragment.newInstance((previewDetailList.getItem(position) as PreviewItem).id) as Fragment
                } else {
                    PreviewFinishFragment.newInstance(previewId) as Fragment
                }
            }
        }
        viewPager.adapter = mAdapter

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (::previewDetailList.isInitialized) {
            // The result arrives through onLoad, which only runs if registerListeners has added
            // this activity as a load listener.
            previewDetailList.load()
        }
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // onPause removes a scheduled auto tap but leaves autoClickPending set, so the tap is
        // posted again here when the screen returns.
        if (autoClickPending) {
            btnAudioPlay.postDelayed(autoClickRunnable, 200)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onLoad(success: Boolean, refresh: Boolean, msg: String?) {
        // Failed or empty loads change nothing and leave the pager at 0 pages. On success this
        // block repeats the first-page branch of onPageSelected for page 0: counter "1 / n",
        // current item, language switch and auto play.
        if (success) {
            if (previewDetailList.size > 0) {
                mAdapter.notifyDataSetChanged()
                viewPager.setCurrentItem(0, true)
                tvPageCount.text = "1 / ${previewDetailList.size}"
                currentPreview = previewDetailList.getItem(0) as PreviewItem
                updateLanguageSwitch(currentPreview)
                updateAudio(true)
            }
        }
    }

    private fun updateLanguageSwitch(item: PreviewItem?) {
        // The switch is hidden when either URL is empty or both are the same. Only an empty
        // Chinese URL forces English; otherwise the previous page's choice carries over. For
        // example, an English-only item sets playingChinese false, and a following item with both
        // URLs stays on English.
        if (TextUtils.isEmpty(item?.chineseAudioUrl) || TextUtils.isEmpty(item?.englishAudioUrl) || item?.chineseAudioUrl == item?.englishAudioUrl) {
            llLanguageSwitchContainer.visibility = View.GONE
            if (TextUtils.isEmpty(item?.chineseAudioUrl)) {
                playingChinese = false
            }
        } else {
            llLanguageSwitchContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Chooses which URL updateAudio loads; nothing here resets it to true except a tap on the
     * Chinese button.
     */
    private var playingChinese = true

    /**
     * The selected language gets white text on the yellow background and the other gets the grey
     * text on white; the audio is then restarted in the chosen language.
     */
    private fun refreshLanguageButtons() {
        if (playingChinese) {
            textPlayChinese.setTextColor(ResourceUtils.getColor(this, AppResources.Color2.white))
            textPlayChinese.setBackgroundResource(AppResources.ImageRes.bg_corner_yellow_13)

            textPlayEnglish.setTextColor(ResourceUtils.getColor(this, AppResources.Color2.text_color_92))
            textPlayEnglish.setBackgroundResource(AppResources.ImageRes.bg_corner_white_15)
        } else {
            textPlayEnglish.setTextColor(ResourceUtils.getColor(this, AppResources.Color2.white))
            textPlayEnglish.setBackgroundResource(AppResources.ImageRes.bg_corner_yellow_13)

            textPlayChinese.setTextColor(ResourceUtils.getColor(this, AppResources.Color2.text_color_92))
            textPlayChinese.setBackgroundResource(AppResources.ImageRes.bg_corner_white_15)
        }


        // A page advance queued by the old language's finished playback is cancelled, so switching
        // language does not also turn the page.
        btnAudioPlay.removeCallbacks(autoPlayRunnable)
        if (btnAudioPlay.isPlaying) {
            stopAudio()
        }

        updateAudio(true)
    }

    private lateinit var llLanguageSwitchContainer: LinearLayout
    private lateinit var textPlayChinese: TextView
    private lateinit var textPlayEnglish: TextView
    private var currentPreview: PreviewItem? = null
    /**
     * Set only when the finish page is selected and never cleared, so a replay after reaching the
     * end still counts as finished.
     */
    private var finishedPlaying = false
    override fun registerListeners() {
        previewDetailList.addOnLoadListener(this)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Pending advances and auto taps are cleared before anything else, so a runnable
                // from the previous page cannot skip or start audio on the new one.
                btnAudioPlay.removeCallbacks(autoPlayRunnable)
                cancelAutoClick()
                if (btnAudioPlay.isPlaying) {
                    stopAudio()
                }

                // position equal to the item count is the finish page; for 3 items that is
                // position 3, which hides the counter and audio button.
                if (position < previewDetailList.size) {
                    tvPageCount.text = "${(position + 1)} / ${previewDetailList.size}"
                    currentPreview = previewDetailList.getItem(position) as PreviewItem
                    updateLanguageSwitch(currentPreview)
                    updateAudio(true)
                    tvPageCount.visibility = View.VISIBLE
                    btnAudioPlay.visibility = View.VISIBLE
                } else {
                    finishedPlaying = true
                    btnAudioPlay.visibility = View.GONE
                    tvPageCount.visibility = View.GONE
                }
            }

        })

        btnAudioPlay.setAudioStatusListener(object : AudioPlayButton.AudioStatusListener {
            override fun onPlayFinished(button: AudioPlayButton?) {
                // One second after the audio ends, autoPlayRunnable turns to the next page, whose
                // selection starts its audio in turn.
                btnAudioPlay.postDelayed(autoPlayRunnable, 1000)
            }

            override fun canPlay(enabled: Boolean): Boolean {
                return true
            }

        })

        textPlayEnglish.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.recordClick(v)

                playingChinese = false
                refreshLanguageButtons()
            }
        })

        textPlayChinese.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.recordClick(v)

                playingChinese = true
                refreshLanguageButtons()
            }
        })

    }

    /**
     * Cancels any earlier auto tap, then picks the URL for the current language. With no URL, the
     * button is hidden and nothing is scheduled. Otherwise the auto tap is posted after 200 ms,
     * with autoClickPending marking it for onResume; every shown caller passes true.
     */
    private fun updateAudio(autoPlay: Boolean) {
        cancelAutoClick()
        val audioUrl = if (playingChinese) {
            currentPreview?.chineseAudioUrl
        } else {
            currentPreview?.englishAudioUrl
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            btnAudioPlay.visibility = View.VISIBLE
            btnAudioPlay.setAudioUrl(audioUrl)
            if (autoPlay) {
                autoClickPending = true
                btnAudioPlay.postDelayed(autoClickRunnable, 200)
            }
        } else {
            btnAudioPlay.visibility = View.GONE
        }
    }

    private var autoClickPending = false

    /**
     * Clears the pending flag before simulating a tap on the audio button, so onResume does not
     * post it a second time.
     */
    private val autoClickRunnable = Runnable {
        autoClickPending = false
        btnAudioPlay.performClick()
    }

    private fun cancelAutoClick() {
        btnAudioPlay.removeCallbacks(autoClickRunnable)
        autoClickPending = false
    }

    // Advances to the next page once the current audio has finished
    private val autoPlayRunnable = Runnable {
        // Does nothing once the activity is destroyed. With 3 items, current 2 moves to 3, the
        // finish page. At 3 the check fails and paging stops.
        if (!isDestroy) {
            var current = viewPager.currentItem
            if (current < previewDetailList.size) {
                ++current
                viewPager.currentItem = current
            }
        }
    }


    private fun stopAudio() {
        btnAudioPlay.stop(true)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Only the auto tap is removed here; a queued autoPlayRunnable can still turn the page
        // while paused.
        btnAudioPlay.removeCallbacks(autoClickRunnable)
        stopAudio()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a visit to the finish page reports completion to PreviewApi, whose result is
        // ignored by PreviewFinishCallback; otherwise just a Preview_Page event is tracked.
        if (finishedPlaying) {
            PreviewApi.finishPreview(previewId, PreviewFinishCallback())
        } else {
            EventTracker.track(this, "Preview_Page", "没有预习完退出")
        }
        // Guards the case where initData returned false and the list was never created.
        if (::previewDetailList.isInitialized) {
            previewDetailList.removeOnLoadListener(this)
        }
    }

    companion object {
        /**
         * Tracks entry and passes the id under "preview_id", the key initData reads; an id of 0 is
         * rejected there.
         */
        fun start(context: Context, id: Long) {
            EventTracker.track(context, "Preview_Page", "页面进入")
            val intent = Intent(context, PreviewPlayActivity::class.java)
            intent.putExtra("preview_id", id)
            context.startActivity(intent)
        }
    }

    override fun onReplay() {
        stopAudio()
        // Returning to page 0 triggers onPageSelected when the pager was elsewhere, which restarts
        // that item's audio.
        viewPager.setCurrentItem(0, true)
    }

    override fun onClose() {
        // Finishing leads to onDestroy, where the finish report or the tracking event is sent.
        finish()
    }

    /**
     * Screenshots are ignored on this screen.
     */
    override fun onScreenShot(file: File?, generateSuffix: String) {

    }
}
