/*
 * An activity that pages through a preview's pictures and lets the user record one voice clip per
 * picture, in English or Chinese, followed by one trailing record page. The flow runs from start's
 * extras to initData, which builds the list, then to onCreate, which loads it, then to
 * onLoadResult, which fills the pager and selects the first picture. Selecting a page updates
 * currentItem, which decides whose audio the play button shows and which item a new take belongs
 * to. A take goes through a one-time explanation dialog, a permission request, the record button's
 * cue and the recorder. A successful recorder result then triggers a two-stage upload that stores
 * the returned URL on the item. The isRecording flag, shared by every record and stop path,
 * decides whether a click starts or cancels a take.
 */
package cn.obvalia.talk.module.course.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.q
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.data.list.ListDataSource
import cn.cydevex.im.ImClient
import cn.cydevex.im.VoiceMessage
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.api.PreviewApi
import cn.obvalia.talk.module.course.preview.model.PreviewDetailList
import cn.obvalia.talk.module.course.preview.model.PreviewItem
import com.alvevel.reading.product.ui.pages.widgets.AudioPlayButton
import com.alvevel.reading.product.ui.pages.widgets.RecordButton
import com.obvalia.talk.baseui.utils.voice.VoiceRecorder
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.permission.PermissionManager
import com.obvalia.utils.toast.ToastUtil
import cn.cydevex.ui.widget.CustomAlertDialog
import cn.cydevex.ui.widget.ProgressDialog
import cn.cydevex.ResourceUtils
import java.io.File
import java.util.Locale
import kotlin.math.ceil

/**
 * Receives the list's load results through onLoadResult, registered in registerListeners and
 * removed in onDestroy.
 */
class PreviewRecordActivity : BaseActivity(), ListDataSource.OnLoadListener {

    private lateinit var viewPager: ViewPager
    private lateinit var mAdapter: q
    private lateinit var vgButtons: View
    private lateinit var tvPageCount: TextView
    private lateinit var btnRecord: RecordButton
    private lateinit var mVoiceRecorder: VoiceRecorder
    private lateinit var btnAudioMy: AudioPlayButton

    private lateinit var previewDetailList: PreviewDetailList
    /**
     * Zero means no id was passed; initData then returns false and previewDetailList stays
     * uninitialized.
     */
    private var previewId: Long = 0
    /**
     * Picks which of each item's two audio URL fields is read and written, and which language name
     * the title shows.
     */
    private var isEnglish: Boolean = false
    /**
     * Set when a take starts; cleared by cancel, by stop, or once the recorder reports a finished
     * record.
     */
    private var isRecording = false

    /**
     * Item of the selected picture page, null until the first successful load; the record page
     * leaves it on the last picture shown.
     */
    private var currentItem: PreviewItem? = null

    companion object {
        /**
         * The extra keys must match the ones initData reads.
         */
        fun start(context: Context, previewId: Long, isEnglish: Boolean) {
            val intent = Intent(context, PreviewRecordActivity::class.java)
            intent.putExtra("preview_id", previewId)
            intent.putExtra("is_english", isEnglish)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return AppResources.Layout.activity_read_preview
    }

    /**
     * Returns true only for a nonzero id, and only then creates the list.
     */
    override fun initData(): Boolean {
        previewId = intent.getLongExtra("preview_id", 0)
        isEnglish = intent.getBooleanExtra("is_english", false)
        if (previewId != 0L) {
            previewDetailList = PreviewDetailList(previewId)
            return true
        }

        return false
    }

    override fun getViews() {
        viewPager = findViewById(AppResources.Id.viewPager)
        tvPageCount = findViewById(AppResources.Id.tvPageCount)
        btnRecord = findViewById(AppResources.Id.btnRecord)
        btnAudioMy = findViewById(AppResources.Id.btnAudioMy)
        vgButtons = findViewById(AppResources.Id.vgButtons)
    }

    override fun initViews() {
        if (isEnglish) {
            getMNavBar()?.setLeftText(getString(AppResources.StringRes.teacher_home_page_record_course_ware) + "(" + getString(AppResources.StringRes.teacher_home_page_record_course_language_english) + ")")
        } else {
            getMNavBar()?.setLeftText(getString(AppResources.StringRes.teacher_home_page_record_course_ware) + "(" + getString(AppResources.StringRes.teacher_home_page_record_course_language_chinese) + ")")
        }

        btnRecord.setIcons(AppResources.ImageRes.btn_preview_record_6,intArrayOf(
                AppResources.ImageRes.btn_preview_record_1,
                AppResources.ImageRes.btn_preview_record_2,
                AppResources.ImageRes.btn_preview_record_3,
                AppResources.ImageRes.btn_preview_record_4,
                AppResources.ImageRes.btn_preview_record_5,
                AppResources.ImageRes.btn_preview_record_6
        ))

        btnAudioMy.setIcons(intArrayOf(AppResources.ImageRes.btn_preview_play_my), AppResources.ImageRes.btn_preview_play_my)
        btnAudioMy.setText(getString(AppResources.StringRes.read_my_audio))
        var iconCenterX = DisplayUtils.dp2px(22f, this)
        var iconCenterY = DisplayUtils.dp2px(18f, this)
        btnAudioMy.setIconCenter(iconCenterX, iconCenterY)
        var textX = DisplayUtils.dp2px(36f, this)
        var textY = DisplayUtils.dp2px(24f, this)
        btnAudioMy.setTextPosition(textX, textY)
        btnAudioMy.setTextColor(ResourceUtils.getColor(this, AppResources.Color2.white))

        mAdapter = object : q(supportFragmentManager) {
            // Positions below the list size are pictures and position size is the record page,
            // e.g. with 3 pictures, positions 0 to 2 show images and 3 shows the record fragment.
            override fun getItem(position: Int): Fragment {
                return if (position < previewDetailList.size()) {
                    PreviewPictureFragment.create(previewDetailList[position].imageUrl())
                } else {
                    PreviewRecordFragment.create(previewId, isEnglish)
                }
            }

            // Picture pages plus one trailing record page
            override fun getCount(): Int {
                // An empty list yields no pages at all, so the record page appears only after a
                // load that returns items.
                return if (previewDetailList.size() == 0) 0 else previewDetailList.size() + 1
            }
        }
        viewPager.adapter = mAdapter
        // registerListeners uses this recorder, the pager and the list, so it depends on initData
        // and initViews having set them.
        mVoiceRecorder = VoiceRecorder(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts only after super.onCreate, which in BaseActivity is expected to have run
        // initData; when previewId is 0 the list is never created and nothing is loaded.
        if (::previewDetailList.isInitialized) previewDetailList.load()
    }

    /**
     * A failed load or an empty result changes nothing and shows no error. Otherwise the refresh
     * lets getCount see the new size, and the label and currentItem start at the first picture.
     */
    override fun onLoadResult(success: Boolean, hasMore: Boolean, errorMessage: String?) {
        if (success) {
            if (previewDetailList.size() > 0) {
                mAdapter.notifyDataSetChanged()
                viewPager.setCurrentItem(0, true);
                tvPageCount.text = String.format(Locale.getDefault(), "1 / %d", previewDetailList.size())
                currentItem = previewDetailList[0]
                refreshAudioButton()
            }
        }
    }

    override fun registerListeners() {
        previewDetailList.addListener(this)
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Playback and any take are stopped before currentItem changes, so nothing started on
            // one page keeps running on the next.
            override fun onPageSelected(position: Int) {
                stopPlayback()
                stopRecording()

                // The label is 1-based, e.g. position 2 of 5 shows "3 / 5"; the record page hides
                // both the buttons and the label.
                if (position < previewDetailList.size()) {
                    tvPageCount.text = String.format(Locale.getDefault(), "%d / %d", position + 1, previewDetailList.size())
                    currentItem = previewDetailList[position]
                    refreshAudioButton()
                    vgButtons.visibility = View.VISIBLE
                    tvPageCount.visibility = View.VISIBLE
                } else {
                    vgButtons.visibility = View.GONE
                    tvPageCount.visibility = View.GONE
                }
            }

        })

        // Only a successful result uploads; any other result is ignored and the file stays on
        // disk.
        mVoiceRecorder.setRecordListener { result ->
            if (result == ImClient.RecordResult.kRecordSucc) {
                uploadVoice()
            }
        }

        btnRecord.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.handleClick(v)
                // While a take is active, a click cancels it, so no upload follows; otherwise it
                // begins the permission flow.
                if (isRecording) {
                    cancelRecording()
                } else {
                    checkRecordPermission()
                }
            }

        })
    }

    /**
     * The play button shows only if the current item has a URL for the chosen language; null or
     * empty hides it.
     */
    private fun refreshAudioButton() {
        val url = getAudioUrl()
        if (!TextUtils.isEmpty(url)) {
            btnAudioMy.visibility = View.VISIBLE
            btnAudioMy.setAudioUrl(url)
        } else {
            btnAudioMy.visibility = View.GONE
        }
    }

    private fun getAudioUrl(): String? {
        return if (isEnglish) {
            currentItem?.englishAudioUrl()
        } else {
            currentItem?.chineseAudioUrl()
        }
    }

    /**
     * A null item makes this a no-op.
     */
    private fun saveAudioUrl(item: PreviewItem?, url: String) {
        if (isEnglish) {
            item?.setEnglishAudioUrl(url)
        } else {
            item?.setChineseAudioUrl(url)
        }
    }

    /**
     * Upload is two stages: the file is sent through ImClient, then the returned URL is registered
     * with PreviewApi. The duration is rounded up to whole seconds, e.g. 2.3 becomes 3. The
     * progress dialog stays until the second stage ends or either stage fails.
     */
    private fun uploadVoice() {
        val path = mVoiceRecorder.path()
        val duration = mVoiceRecorder.duration()
        // The take belongs to the page shown when recording stopped, even if the user has moved
        // on before the upload finishes.
        val item = currentItem
        ProgressDialog.show(this)
        ImClient.send(null, "rendavel_im_audio", VoiceMessage(path, ceil(duration).toInt()).toJson().toString(), object : ImClient.SendCallback {
            override fun onSuccess(msg: String) {
                // The local file is removed once the first stage succeeds, before the second
                // stage's outcome is known.
                File(path).delete()
                val voice = VoiceMessage().parse(msg)
                val url = voice.url()

                // A null item is sent as id 0.
                PreviewApi.uploadAudio(previewId, isEnglish, item?.id() ?: 0L, url, object : PreviewApi.UploadCallback {
                    override fun onSuccess() {
                        // The URL is stored on the item even if the activity is gone; only the UI
                        // update is skipped then.
                        saveAudioUrl(item, voice.url())
                        if (!isDestroy) {
                            refreshAudioButton()
                            ProgressDialog.dismiss(this@PreviewRecordActivity)
                        }
                    }

                    override fun onFailure(msg: String) {
                        if (!isDestroy) {
                            ProgressDialog.dismiss(this@PreviewRecordActivity)
                        }

                        // The toast is shown whether or not the activity is still alive.
                        ToastUtil.show(msg)
                    }

                })
            }

            override fun onFailure(msg: String) {
                if (!isDestroy) {
                    ProgressDialog.dismiss(this@PreviewRecordActivity)
                }

                ToastUtil.show(msg)
            }

        })
    }

    /**
     * Uses the recorder's cancel rather than stop, so no success result is expected to trigger an
     * upload.
     */
    private fun cancelRecording(){
        if (isRecording) {
            isRecording = false
            mVoiceRecorder.cancel()
            btnRecord.stopRecording()
        }
    }

    private fun stopPlayback() {
        btnAudioMy.stop(true)
    }

    /**
     * Any playing audio is stopped before asking for the microphone.
     */
    private fun checkRecordPermission(){
        if (!isRecording) {
            stopPlayback()
            showAuthorityDialog()
        }
    }

    private fun showAuthorityDialog(){
        // The explanation dialog appears until the user confirms once. Confirming saves the flag
        // and then requests permission, while declining only closes it. setCancelable(false) keeps
        // it from being dismissed without a choice.
        if (!AppInstances.getPreferences().getBoolean("audio_authority_dialog", false)) {
            var dlg : CustomAlertDialog? = CustomAlertDialog.create(getString(AppResources.StringRes.record_audio_permission_tip_title),
                    getString(AppResources.StringRes.record_audio_permission_tip_content),
                    this, object : CustomAlertDialog.AlertDialogListener{
                override fun onAlertDlgClicked(confirm: Boolean) {
                    if (confirm) {
                        AppInstances.getPreferences().edit().apply{
                            putBoolean("audio_authority_dialog", true)
                            apply()
                        }

                        requestRecordPermission()
                    }
                }
            })
            if (dlg != null) {
                dlg.setGravity(Gravity.CENTER)
                dlg.setContentGravity(Gravity.CENTER)
                dlg.setConfirmText(getString(AppResources.StringRes.call_start_pormpt_confirm))
                dlg.setCancelable(false)
            }
        } else {
            requestRecordPermission()
        }
    }

    private fun requestRecordPermission() {
        // A denial shows the same tip text as the dialog and leaves isRecording false.
        PermissionManager.getInstance().requestPermission(this, object : PermissionManager.PermissionRequestListener {
            override fun permissionRequestResult(granted: Boolean) {
                if (granted) {
                    startRecording()
                } else {
                    ToastUtil.show(AppResources.StringRes.record_audio_permission_tip_content)
                }
            }
        })
    }

    private fun startRecording() {
        // The flag is set before the button's cue, so a click during the cue cancels the take and
        // the recorder never starts.
        isRecording = true
        btnRecord.startRecording(object : RecordButton.RecordStateListener {
            override fun onPlaybackCompleted() {
                // When the button's start cue completes, the recorder starts, unless the take was
                // cancelled during the cue; the flag is cleared only if the recorder has a
                // finished record.
                if (isRecording) mVoiceRecorder.start()
                val recordInfo = mVoiceRecorder.lastRecordInfo()
                recordInfo?.let {
                    isRecording = false
                    ToastUtil.show(recordInfo.path())
                }
            }

            // If the button stops its cue, the whole take is ended through the common stop path.
            override fun onPlaybackStopped() {
                stopRecording()
            }
        })
    }

    /**
     * The recorder is always told to stop, but the button is reset and the flag cleared only when
     * a take was marked active. This path runs on page change, on pause and when the button stops.
     */
    private fun stopRecording() {
        mVoiceRecorder.stop()
        if (isRecording) {
            isRecording = false
            btnRecord.stopRecording()
        }
    }

    /**
     * Leaving the screen ends any take and any playback.
     */
    override fun onPause() {
        super.onPause()
        stopRecording()
        stopPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity so the list no longer calls onLoadResult after destruction.
        previewDetailList.removeListener(this)
    }

}
