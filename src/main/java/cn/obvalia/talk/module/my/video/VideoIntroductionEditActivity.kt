/*
 * Lets the signed-in user build a video introduction from a video and a cover image, and submit
 * both for a status. initViews loads any existing intro through VideoIntroRepository, and
 * showStatus draws the screen from the returned IntroData status. Picker and cropper results come
 * back through onActivityResult by request code: 1000 is a picked video that is uploaded at once,
 * 1001 is a picked image sent to the cropper, and 1002 is the cropped file, which is uploaded as
 * the cover. The fields videoPath, prefaceUrl, introData, selectedPicture and tempFile carry state
 * between these steps. submit needs both URLs set, then reloads the intro to show the result.
 */
package cn.obvalia.talk.module.my.video

import android.content.Context
import android.content.Intent
import android.media.ThumbnailUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.util.ScreenUtils
import cn.cydevex.ui.widget.ProgressDialog
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.my.video.model.IntroData
import cn.obvalia.talk.module.my.video.repository.VideoIntroRepository
import cn.obvalia.talk.utils.picture.upload.PictureUtils
import cn.obvalia.talk.utils.picture.SelectLocalPicturesActivity
import cn.obvalia.talk.utils.video.VideoPlayActivity
import cn.obvalia.talk.utils.widgets.CornerImageView

import com.obvalia.photo.GroupAvatarUpload
import com.obvalia.network.upload.UploadResult
import com.obvalia.network.upload.UploadTask
import com.obvalia.network.upload.handler.FileTooLargeException
import com.obvalia.network.upload.handler.UploadCallback
import com.obvalia.talk.baseui.picture.model.Picture
import com.obvalia.talk.baseui.picture.model.PictureSelectOptions
import com.obvalia.talk.baseui.utils.span.SpanBuilder
import com.obvalia.talk.baseui.utils.upload.UploadManager
import com.obvalia.talk.baseui.picture.crop.ImageCropper
import com.obvalia.utils.FileWriterUtil
import com.obvalia.utils.toast.ToastUtil

import java.io.File
import java.util.ArrayList

class VideoIntroductionEditActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen with no extras; everything shown comes from the current account and
         * the repository.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoIntroductionEditActivity::class.java))
        }
    }

    private lateinit var tv_tip: TextView
    private lateinit var fl_preface_container: FrameLayout
    private lateinit var img_preface: CornerImageView
    private lateinit var img_play: ImageView
    private lateinit var text_preface_tip: TextView
    private lateinit var text_upload_video: TextView
    private lateinit var text_upload_preface: TextView
    private lateinit var text_padding_tip: TextView
    private lateinit var text_submit: TextView
    /**
     * Null means no intro was found or the load failed; showStatus treats that as the empty state.
     */
    private var introData: IntroData? = null

    /**
     * Remote video URL, filled from the loaded intro or from a finished upload; submit and the
     * play button read it.
     */
    private var videoPath: String? = null
    /**
     * Remote cover image URL, filled from the loaded intro or from the cropped-image upload;
     * submit requires it.
     */
    private var prefaceUrl: String? = null

    private lateinit var ll_tip: LinearLayout
    private lateinit var ll_buttons: LinearLayout

    /**
     * Local video picked by the user; it is cleared when its upload fails, and the play button
     * prefers its path over videoPath.
     */
    private var selectedPicture: Picture? = null
    private var uploadManager: UploadManager? = null
    /**
     * Kept so onDestroy can cancel an upload still running.
     */
    private var uploadTask: UploadTask? = null
    /**
     * Assigned in initData; refreshViews writes the generated video thumbnail to this path.
     */
    private lateinit var videoThumbPath: String


    override fun getLayoutResId(): Int {
        return R.layout.activity_video_introduction_edit
    }

    override fun initData(): Boolean {
        // Both values are cached here, ahead of the view setup and listeners that use them.
        videoThumbPath = AppInstances.getPathManager().videoThumbnailPath
        uploadManager = AppInstances.getUploadManager()
        return true
    }

    override fun getViews() {
        ll_tip = findViewById(R.id.ll_video_intro_edit_tip) as LinearLayout
        tv_tip = findViewById(R.id.text_video_edit_tip) as TextView
        fl_preface_container = findViewById(R.id.fl_preface_container) as FrameLayout
        img_preface = findViewById(R.id.img_preface) as CornerImageView
        img_play = findViewById(R.id.img_play_botton) as ImageView
        text_preface_tip = findViewById(R.id.text_preface_tip) as TextView
        ll_buttons = findViewById(R.id.ll_video_intro_edit_buttons) as LinearLayout
        text_upload_video = findViewById(R.id.text_video_intro_upload_video) as TextView
        text_upload_preface = findViewById(R.id.text_video_intro_upload_preface) as TextView
        text_padding_tip = findViewById(R.id.text_video_intro_padding_tip) as TextView
        text_submit = findViewById(R.id.text_video_intro_edit_submit) as TextView
    }

    override fun initViews() {
        // The preface container keeps a 375:211 aspect ratio
        val layoutParams = fl_preface_container.layoutParams
        // Without layout params the container keeps the size from the layout file.
        if (layoutParams != null) {
            // Width is the screen width minus the space_40 margin, and height follows the ratio
            // with integer truncation, e.g. a width of 335 gives 335 * 211 / 375 = 188.
            val width: Int =
                ScreenUtils.getScreenWidth(this) - ResourcesUtils.getDimension(this, R.dimen.space_40).toInt()
            val height = width * 211 / 375
            layoutParams.width = width
            layoutParams.height = height
        }

        val radius: Int = ResourcesUtils.getDimension(this, R.dimen.space_9).toInt()
        img_preface.setRadius(radius, radius, radius, radius)

        val tip = getString(R.string.video_intro_edit_tip)
        val spec = getString(R.string.video_intro_edit_tip2)
        // The two strings are joined with a newline, and only the second one gets the yellow span.
        // The span starts at the first occurrence of spec, so a copy of that text inside tip would
        // move where the colour lands.
        val fullTip = "$tip\n$spec"
        tv_tip.text = SpanBuilder.buildColorSpan(
            fullTip.indexOf(spec),
            spec.length,
            fullTip,
            ResourcesUtils.getColor(this, R.color.main_yellow)
        )

        val account = AppInstances.getAccount()
        // Both callbacks end in showStatus(null), so the screen is drawn from introData whether
        // the load works or fails.
        VideoIntroRepository.loadIntro(account.id, object : VideoIntroRepository.LoadCallback {
            override fun onLoaded(data: IntroData?) {
                introData = data
                videoPath = data?.videoUrl
                prefaceUrl = data?.prefaceUrl
                showStatus(null)
            }

            override fun onError(error: String?) {
                ToastUtil.show(error)
                introData = null
                videoPath = null
                prefaceUrl = null
                showStatus(null)
            }
        })
    }

    private fun showStatus(status: IntroData.Status?) {
        // The parameter is copied into a var so it can fall back to introData's status below.
        var status: IntroData.Status? = status
        // With no loaded intro and no status passed in, the screen shows the empty-state tips and
        // upload buttons; this branch also runs after a load error, because onError clears introData.
        if (introData == null && status == null) {
            ll_tip.visibility = View.VISIBLE
            ll_buttons.visibility = View.VISIBLE
            text_padding_tip.visibility = View.GONE
            text_submit.text = getString(R.string.video_intro_edit_submit)
            img_play.visibility = View.GONE
            text_preface_tip.visibility = View.VISIBLE
            return
        }

        // A status passed in, such as the one from a submit, wins over the stored introData
        // status.
        if (status == null) {
            status = introData?.status
        }
        val imageLoader = AppInstances.getImageLoader()
        imageLoader.displayImage(prefaceUrl, img_preface)
        ll_tip.visibility = View.GONE
        img_play.visibility = View.VISIBLE
        text_preface_tip.visibility = View.GONE

        // A pending (Padding) review hides the upload buttons and shows the waiting tip. Every
        // other status, null included, shows the buttons and leaves submit not clickable. A null
        // status gets the failed text.
        when (status) {
            IntroData.Status.Padding -> {
                ll_buttons.visibility = View.GONE
                text_padding_tip.visibility = View.VISIBLE
                text_submit.text = getString(R.string.video_intro_edit_status_padding)
            }
            else -> {
                ll_buttons.visibility = View.VISIBLE
                text_padding_tip.visibility = View.GONE
                // Submit stays disabled until a new upload succeeds, because refreshViews and
                // loadPreface re-enable it for the Failed and Approved statuses.
                text_submit.isClickable = false
                if (status == IntroData.Status.Approved) {
                    text_submit.text = getString(R.string.video_intro_edit_status_approved)
                } else {
                    text_submit.text = getString(R.string.video_intro_edit_status_failed)
                }
            }
        }
    }

    override fun registerListeners() {
        // Request 1000, with pictureOnly off so videos can be chosen; one item at most.
        text_upload_video.setOnClickListener {
            val option = PictureSelectOptions()
            option.maxCount = 1
            option.pictureOnly = false
            SelectLocalPicturesActivity.startForResult(this, option, 1000)
        }

        // Request 1001 uses the default options and one item at most; the result is cropped before
        // upload.
        text_upload_preface.setOnClickListener {
            val option = PictureSelectOptions()
            option.maxCount = 1
            SelectLocalPicturesActivity.startForResult(this, option, 1001)
        }

        text_submit.setOnClickListener {
            // This reads the loaded introData status, not a status passed to showStatus, so the
            // check follows the latest successful load.
            if (introData?.status == IntroData.Status.Padding) {
                ToastUtil.show(R.string.video_intro_edit_status_padding_tip)
            } else {
                submit()
            }
        }

        img_play.setOnClickListener {
            // The local file is played when one is picked, so the user can preview it even before
            // videoPath points at the new upload.
            if (selectedPicture != null || !videoPath.isNullOrEmpty()) {
                if (selectedPicture != null) {
                    VideoPlayActivity.start(this, selectedPicture!!.path)
                } else {
                    VideoPlayActivity.start(this, videoPath)
                }
            }
        }
    }

    private var tempFile: File? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first entry is used, since the picker was limited to one item; choosing a video
        // starts its upload right away.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {
                val list = data.getSerializableExtra("pics")
                if (list != null) {
                    list as ArrayList<Picture>
                    selectedPicture = list[0]
                    uploadVideo()
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            val list = data?.getSerializableExtra("pics")
            // The type and emptiness are checked before the cast, and the chosen image goes to the
            // cropper, not straight to upload.
            if (list is ArrayList<*> && list.isNotEmpty()) {
                list as ArrayList<Picture>
                cropToTempFile(File(list[0].path))
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            if (tempFile != null) {
                if (tempFile!!.exists()) {
                    ProgressDialog.show(this)
                    PictureUtils.uploadPicture(
                        this,
                        GroupAvatarUpload(tempFile!!.path, tempFile!!.path, true),
                        object : PictureUtils.UploadCallback {
                            override fun onSuccess(progress: Int, upload: GroupAvatarUpload) {
                                ProgressDialog.dismiss(this@VideoIntroductionEditActivity)
                                // The uploaded URL replaces any earlier cover, and loadPreface
                                // shows it and may re-enable submit.
                                prefaceUrl = upload.url
                                loadPreface()
                                if (tempFile != null && tempFile!!.exists()) {
                                    tempFile!!.delete()
                                    tempFile = null
                                }
                            }

                            override fun onFailure(index: Int, errorMessage: String) {
                                ProgressDialog.dismiss(this@VideoIntroductionEditActivity)
                                ToastUtil.show(errorMessage)
                                if (tempFile != null && tempFile!!.exists()) {
                                    tempFile!!.delete()
                                    tempFile = null
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Runs after a video upload succeeds. For Failed or Approved intros it turns submit back into
     * an active button. When no cover URL exists yet, it builds a thumbnail from the local video,
     * saves it to videoThumbPath and shows it as a placeholder cover.
     */
    private fun refreshViews() {
        val status = introData?.status
        if (status == IntroData.Status.Failed || status == IntroData.Status.Approved) {
            text_submit.isClickable = true
            text_submit.text = getString(R.string.video_intro_edit_submit)
        }

        if (prefaceUrl?.isNotEmpty() == true) {
            img_play.visibility = View.VISIBLE
            text_preface_tip.visibility = View.GONE
        } else {
            if (selectedPicture != null) {
                img_play.visibility = View.VISIBLE
                text_preface_tip.visibility = View.GONE
                val prefaceBitmap =
                    ThumbnailUtils.createVideoThumbnail(selectedPicture!!.path, 2)
                FileWriterUtil.writeBitmap(prefaceBitmap, File(videoThumbPath))
                img_preface.setImageBitmap(prefaceBitmap)
            }
        }
    }

    private fun uploadVideo() {
        // No picked video means nothing is uploaded and no dialog is shown.
        if (selectedPicture != null) {
            ProgressDialog.show(this)
            // The callbacks dismiss the progress dialog on both success and failure; onProgress
            // only updates its message.
            uploadTask = uploadManager?.uploadFile(
                selectedPicture!!.path,
                selectedPicture!!.type,
                object : UploadCallback {
                    override fun onSuccess(result: UploadResult) {
                        videoPath = result.url
                        ProgressDialog.dismiss(this@VideoIntroductionEditActivity)
                        refreshViews()
                    }

                    override fun onFailure(exception: Exception) {
                        // Clearing the pick makes the play button fall back to the previous
                        // videoPath.
                        selectedPicture = null
                        ProgressDialog.dismiss(this@VideoIntroductionEditActivity)
                        if (exception is FileTooLargeException) {
                            ToastUtil.showLong(
                                getString(
                                    R.string.file_too_large,
                                    exception.maxSize / (1024 * 1024)
                                )
                            )
                        } else {
                            ToastUtil.showLong(exception.message)
                        }
                    }

                    override fun onProgress(progress: Int, max: Int) {
                        // Both values are truncated to whole MB, e.g. 3500000 gives 3, so files
                        // under 1 MB show 0. The format receives the total first and the progress
                        // second.
                        val mbProgress = progress / (1024 * 1024)
                        val mbFileSize = max / (1024 * 1024)
                        val message = getString(R.string.file_upload_format, mbFileSize, mbProgress)
                        ProgressDialog.updateMessage(this@VideoIntroductionEditActivity, message)
                    }
                })
        }
    }

    /**
     * Any earlier temp file is deleted before a new one is named from tempPath and the current
     * millis. The cropper outputs 375x211 to match the container ratio and reports back with
     * request 1002.
     */
    private fun cropToTempFile(file: File) {
        if (tempFile != null) {
            tempFile!!.delete()
        }
        tempFile = File(AppInstances.getPathManager().tempPath + System.currentTimeMillis())
        ImageCropper.crop(this, 375, 211, file, tempFile, 1002)
    }

    private fun loadPreface() {
        // A new cover lets a Failed or Approved intro be submitted again; the submit text is not
        // changed here.
        val status = introData?.status
        if (status == IntroData.Status.Failed || status == IntroData.Status.Approved) {
            text_submit.isClickable = true
        }
        val imageLoader = AppInstances.getImageLoader()
        imageLoader.displayImage(prefaceUrl, img_preface)
    }

    /**
     * The cover is checked before the video, so with both missing only the cover message appears;
     * the !! below rely on these checks.
     */
    private fun submit() {
        when {
            prefaceUrl.isNullOrEmpty() -> ToastUtil.show(R.string.video_intro_edit_preface_absent)
            videoPath.isNullOrEmpty() -> ToastUtil.show(R.string.video_intro_edit_video_absent)
            else -> {
                ProgressDialog.show(this)
                val account = AppInstances.getAccount()
                val nickName = account.nickName
                VideoIntroRepository.submitIntro(
                    account.id,
                    nickName,
                    videoPath!!,
                    prefaceUrl!!,
                    object : VideoIntroRepository.SubmitCallback {
                        override fun onSubmitted(status: IntroData.Status) {
                            ProgressDialog.dismiss(this@VideoIntroductionEditActivity)
                            // The returned status is shown at once, then the intro is reloaded.
                            // Only non-null reload data replaces introData, and reload errors are
                            // ignored, so the screen keeps the submitted status in those cases.
                            showStatus(status)
                            VideoIntroRepository.loadIntro(account.id, object : VideoIntroRepository.LoadCallback {
                                override fun onLoaded(data: IntroData?) {
                                    if (data != null) {
                                        introData = data
                                        showStatus(null)
                                    }
                                }

                                override fun onError(error: String?) {
                                }
                            })
                        }

                        override fun onError(error: String?) {
                            ProgressDialog.dismiss(this@VideoIntroductionEditActivity)
                            ToastUtil.show(error)
                        }
                    })
            }
        }
    }

    /**
     * Cancels any running video upload and deletes a leftover cropped temp file when the screen
     * closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        uploadTask?.cancel()
        if (tempFile != null && tempFile!!.exists()) {
            tempFile!!.delete()
        }
    }
}
