/*
 * Shows one record's pictures in a pager, an optional video preview and an upload button whose
 * look follows the route's status value. initData injects the route extras and rejects the launch
 * when any required id is zero. initViewModel must run before initObserver and initViews because
 * both use the lateinit view model. loadPictures feeds the pictures LiveData, which fills the
 * pager. The upload button opens a picture selector; the chosen file is uploaded, and on success
 * the screen switches to the local file and status 3.
 */
package cn.obvalia.talk.module.tpr

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.util.DisplayUtil
import cn.cydevex.image.ImageLoader
import cn.cydevex.image.ImageLoaderFactory
import cn.cydevex.ui.widget.ProgressDialog
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.TprActivityTprDetailBinding
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.tpr.viewmodel.TprViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.network.upload.UploadResult
import com.obvalia.network.upload.task.FileTooLargeException
import com.obvalia.network.upload.task.UploadCallback
import com.obvalia.talk.baseui.activity.BaseActivity
import com.obvalia.talk.baseui.media.picture.LocalPicture
import com.obvalia.talk.baseui.media.picture.PictureSelectOptions
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.activity.ActivityCallbacks
import com.obvalia.utils.toast.ToastUtil
import kotlin.jvm.JvmField
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * ARouter opens this screen by this path, and callers must supply cid, taskid and status or
 * initData rejects the launch.
 */
@Route(path = "/talk/tpr/activity/detail", name = "TPR详情页")
class TeacherPictureRecordDetailActivity : BaseActivity(), ActivityCallbacks {

    override fun bindDataViews() {
        // Every other method reads dataBindingView, so this binding must be created before any of
        // them runs.
        dataBindingView = DataBindingUtil.setContentView(this, R.layout.tpr_activity_tpr_detail)
    }

    @SuppressLint("SetTextI18n")
    override fun initObserver() {
        // A null or empty list is ignored, so pictureCount and the pager keep their previous
        // state; otherwise the label resets to the first page.
        tprViewModel.pictures.observe(this, Observer {
            if (it == null || it.isEmpty()) {
                return@Observer
            }

            pictureCount = it.size
            dataBindingView.tvPictureIndex.text = "1" + " / " + pictureCount

            // Only the first picture sizes the pager: full screen width, with height scaled to
            // keep that picture's aspect ratio, e.g. 800x600 on a 1080 px screen gives
            // 600*1080/800 = 810 px.
            ImageLoaderFactory.getInstance().loadImage(it[0], object : ImageLoader.OnLoadCompleteListener {
                override fun onLoadComplete(success: Boolean, bitmap: Bitmap?, imageUrl: String?) {
                    if (success && bitmap != null) {
                        val imgWidth = bitmap.width
                        val imgHeight = bitmap.height
                        val screenWidth = DisplayUtil.getScreenWidth(this@TeacherPictureRecordDetailActivity)
                        val dstHeight = imgHeight * screenWidth / imgWidth
                        dataBindingView.viewPager.layoutParams?.width = screenWidth
                        dataBindingView.viewPager.layoutParams?.height = dstHeight
                    }
                }
            })
            // The adapter is set at once and does not wait for the asynchronous load above, so the
            // pager can appear before it is resized.
            dataBindingView.viewPager.adapter = PictureAdapter(this, it)
        })
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        // Returns false if cid, taskid or status still equals 0 after injection.
        return courseWareId != 0L && status != 0 && taskId != 0L
    }

    override fun initViewModel() {
        tprViewModel = RendaVelViewModel
                .createViewModel(application, this, TprViewModel::class.java)
    }

    override fun registerListeners() {
        dataBindingView.imgVideoPreface.setOnClickListener(object : View.OnClickListener{
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.click(view)
                // videoUrl is the route value or, after a successful upload, the local file path;
                // the container holding this view is hidden while it is empty.
                ARouter.getInstance().build("/talk/media/video/play")
                        .withString("video_path", videoUrl)
                        .navigation()
            }
        })
        dataBindingView.btnUpload.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.click(v)
                // At status 5 the button does nothing. Otherwise a single uncropped picture is
                // requested, and the answer comes back through onActivityResult under request code
                // 1000, which must match there.
                if (status != 5) {
                    val option = PictureSelectOptions()
                    option.maxCount = 1
                    option.crop = false
                    ARouter.getInstance().build("/talk/media/select/picture")
                            .withSerializable("option", option)
                            .navigation(activity, 1000)
                }
            }
        })
        dataBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Position is zero-based, so the label adds one, e.g. position 2 of 5 shows "3 /
                // 5".
                dataBindingView.tvPictureIndex.text = (position + 1).toString() + " / " + pictureCount
            }
        })
    }

    override fun initViews() {
        val radius = AutoSizeUtils.dp2px(this, 12f)
        dataBindingView.imgVideoPreface.setCornerRadii(radius, radius, radius, radius)
        updateVideoContainer()
        updateUploadButton()

        // The preview is the screen width minus 80 dp, with height kept at a 296:166 ratio, e.g.
        // 920 px wide gives 920*166/296 = 515 px after integer division.
        val width = DisplayUtil.getScreenWidth(this) - AutoSizeUtils.dp2px(this, 80f)
        val height = width * 166 / 296
        dataBindingView.imgVideoPreface.layoutParams?.height = height
        dataBindingView.imgVideoPreface.layoutParams?.width = width

        // imageUrl is optional and may be empty.
        ImageLoaderFactory.getInstance().displayImage(imageUrl, dataBindingView.imgVideoPreface)

        // The result arrives through the pictures LiveData observed in initObserver.
        tprViewModel.loadPictures(courseWareId)
    }

    private fun updateVideoContainer() {
        if (TextUtils.isEmpty(videoUrl)) {
            dataBindingView.flVideoContainer.visibility = View.GONE
        } else {
            dataBindingView.flVideoContainer.visibility = View.VISIBLE
        }
    }

    private fun updateUploadButton() {
        // Status 1 shows the upload text and status 5 the passed text on a transparent background;
        // any other value, including the 3 set after an upload, shows the re-upload text.
        when (status) {
            1 -> {
                dataBindingView.btnUpload.setBackgroundResource(R.drawable.bg_corner_ff9b37_24)
                dataBindingView.btnUpload.setTextColor(ResourceUtils.getColor(this, R.color.white))
                dataBindingView.btnUpload.text = getString(R.string.tpr_btn_upload)

            }
            5 -> {
                dataBindingView.btnUpload.setBackgroundResource(R.color.transparent)
                dataBindingView.btnUpload.setTextColor(ResourceUtils.getColor(this, R.color.text_color_b4))
                dataBindingView.btnUpload.text = getString(R.string.tpr_btn_passed)
            }
            else -> {
                dataBindingView.btnUpload.setBackgroundResource(R.drawable.bg_corner_ff9b37_24)
                dataBindingView.btnUpload.setTextColor(ResourceUtils.getColor(this, R.color.white))
                dataBindingView.btnUpload.text = getString(R.string.tpr_btn_re_upload)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or unrelated results are ignored. Only elements of a "pics" ArrayList that are
        // LocalPicture are kept, and only the first of them is uploaded.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            val list = ArrayList<LocalPicture>()
            val pics = data?.getSerializableExtra("pics")
            if (pics is java.util.ArrayList<*>) {
                for (o in pics) {
                    if (o !is LocalPicture) continue
                    list.add(o)
                }
            }
            if (list.isNotEmpty()) {
                uploadVideo(list[0])
            }
        }
    }

    private fun uploadVideo(pic: LocalPicture) {
        ProgressDialog.show(this)
        // The progress dialog stays up until onSuccess or onFailure dismisses it.
        AppInstances.getUploader().upload(pic.getPath(), pic.getSize(), object : UploadCallback {
            override fun onSuccess(result: UploadResult) {
                ProgressDialog.dismiss(this@TeacherPictureRecordDetailActivity)
                // The preview now refers to the local file, while the server's uri is what
                // saveVideo stores against taskId.
                videoUrl = pic.getPath()!!
                status = 3
                showThumbnail(videoUrl)
                tprViewModel.saveVideo(taskId, result.uri)
                updateVideoContainer()
                updateUploadButton()
            }

            override fun onFailure(e: Exception) {
                ProgressDialog.dismiss(this@TeacherPictureRecordDetailActivity)
                if (e is FileTooLargeException) {
                    // The size is shown in whole megabytes, truncated, e.g. 52428800 bytes shows
                    // 50.
                    ToastUtil.show(getString(R.string.file_too_large, e.getSize() / (1024 * 1024)))
                } else {
                    ToastUtil.show(e.message)
                }
            }

            override fun onProgress(sent: Int, total: Int) {
                // Byte counts are truncated to whole megabytes, so anything under 1 MB shows as 0.
                // The format receives total before sent.
                val sentMb = sent / (1024 * 1024)
                val totalMb = total / (1024 * 1024)
                val message = getString(R.string.file_upload_format, totalMb, sentMb)
                ProgressDialog.showMessage(this@TeacherPictureRecordDetailActivity, message)
            }
        })
    }

    private fun showThumbnail(path: String) {
        // ThumbnailUtils returns null when it cannot decode the file, which leaves the preview
        // image cleared.
        val bm = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        dataBindingView.imgVideoPreface.setImageBitmap(bm)
    }

    /**
     * The route extras fill these fields by name. cid is also the id passed to loadPictures.
     */
    @Autowired(name = "cid", desc = "课件ID，必传参数")
    @JvmField
    var courseWareId: Long = 0

    /**
     * Only used as the id for saveVideo after an upload.
     */
    @Autowired(name = "taskid", desc = "视频任务ID， 必传参数")
    @JvmField
    var taskId: Long = 0

    /**
     * Read by updateUploadButton and by the upload click guard, and overwritten with 3 after a
     * successful upload.
     */
    @Autowired(name = "status", desc = "视频审核状态，必传参数")
    @JvmField
    var status: Int = 1
    /**
     * Holds the size of the last non-empty picture list and serves as the denominator of the page
     * label.
     */
    private var pictureCount: Int = 0

    @Autowired(name = "videopreface", desc = "视频封面，非必传参数")
    @JvmField
    var imageUrl: String = ""

    @Autowired(name = "video", desc = "视频地址，非必传参数")
    @JvmField
    var videoUrl: String = ""

    /**
     * Reading either field before bindDataViews or initViewModel has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataBindingView: TprActivityTprDetailBinding
    private lateinit var tprViewModel: TprViewModel

    companion object
}
