/*
 * Screen where the user writes a reason for an abnormal lesson record taken from the intent, or
 * appeals it with optional photos. start packs the isappeal, abnormal and deposit extras. initData
 * reads them back, and initViews switches the title, hint and photo grid by mode and shows the
 * member, time and fee prompt. On confirm, the reason must count at least 10 characters. A nonzero
 * deposit first needs the user to accept a fee dialog. Any photos are uploaded first, and their
 * JSONArray goes with the reason to AbnormalOperation. Success posts AbnormalEvent.SubmitSuccess
 * and closes the screen.
 */
package com.rendavel.teacher.afterclass.abnormal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.picture.operation.InnerPhotoOperation
import cn.obvalia.picture.operation.ListPhotoUploadListener
import com.obvalia.account.image.InnerPhoto
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter
import com.rendavel.teacher.afterclass.R
import com.rendavel.teacher.afterclass.abnormal.model.Abnormal
import com.rendavel.teacher.afterclass.abnormal.model.AbnormalEvent
import com.rendavel.teacher.afterclass.abnormal.operation.AbnormalOperation
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.glide.ImageLoaderImpl
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.FormatUtils
import com.obvalia.utils.dialog.SDAlertDlg
import de.greenrobot.event.EventBus
import org.json.JSONArray

class AbnormalReasonActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {
    /**
     * Set from the isappeal extra. It picks the title, hint, photo grid visibility and analytics
     * labels, and is sent as the appeal flag on submit.
     */
    private var isAppeal = false
    private val layoutResId = R.layout.activity_abnormal_reason
    /**
     * Assigned only in initData after the extra passes the null check. Reading it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var abnormal: Abnormal

    private var reasonInput: EditText? = null
    private var confirmButton: Button? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var timeView: TextView? = null
    private var questionView: TextView? = null
    private var promptView: TextView? = null
    /**
     * Taken from the deposit extra and 0 when the extra is absent. Zero hides the fee prompt and
     * skips the fee dialog. Any other value is shown through FormatUtils.formatYuan.
     */
    private var deposit: Long = 0 //fee
    private var photoGrid: GridView? = null

    /**
     * Created only in appeal mode. In the other mode it stays null, so submission skips the photo
     * upload.
     */
    private var photoAdapter: InnerPhotoThumbnailEditAdapter? = null
    /**
     * Time of this screen's latest onResume, mirrored into the shared
     * RendaVelBaseActivity.sLongSelectPictureTag. Photo events are accepted only while the two
     * still match.
     */
    private var resumeTime: Long = 0
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun getViews() {
        promptView = findViewById(R.id.tvPrompt)
        avatarView = findViewById(R.id.imvAvatar)
        nameView = findViewById(R.id.tvName)
        timeView = findViewById(R.id.tvTime)
        reasonInput = findViewById(R.id.etReason)
        questionView = findViewById(R.id.tvQuestion)
        confirmButton = findViewById(R.id.bnConfirm)
        photoGrid = findViewById(R.id.gvPhotos)
    }

    override fun initData(): Boolean {
        // Without an abnormal extra, initData returns false before any field is assigned.
        if (intent.getSerializableExtra("abnormal") == null) {
            return false
        }
        isAppeal = intent.getBooleanExtra("isappeal", false)
        abnormal = intent.getSerializableExtra("abnormal") as Abnormal
        deposit = intent.getLongExtra("deposit", 0)
        if (isAppeal) {
            UMAnalyticsHelper.reportEvent(this, "Error_Record", "申诉点击")
        } else {
            UMAnalyticsHelper.reportEvent(this, "Error_Record", "填理由点击")
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        if (isAppeal) {
            mNavBar?.setLeftText(getString(R.string.order_abnormal_reason_appeal))
            reasonInput?.hint = getString(R.string.order_abnormal_reason_appeal_hint)
            photoGrid?.visibility = View.VISIBLE
            photoGrid?.numColumns = 4
            photoGrid?.horizontalSpacing =
                ResourcesUtils.getDimension(this, R.dimen.space_2).toInt()
            photoGrid?.verticalSpacing =
                ResourcesUtils.getDimension(this, R.dimen.space_2).toInt()
            // The adapter starts with no photos; selections are added later in onEventMainThread.
            photoAdapter = InnerPhotoThumbnailEditAdapter(this, null, 9)
            photoGrid?.adapter = photoAdapter
        } else {
            mNavBar?.setLeftText(getString(R.string.order_abnormal_reason_input))
            reasonInput?.hint = getString(R.string.order_abnormal_reason_non_appeal_hint)
            photoGrid?.visibility = View.GONE
        }
        val imageLoader = ImageLoaderImpl.instance
        imageLoader.displayCircleImage(
            abnormal.member?.avatar,
            avatarView,
            R.drawable.default_avatar
        )
        nameView?.text = abnormal.member?.name
        // stamp is multiplied by 1000 before formatting, so it is read as seconds; a stamp of 60
        // becomes 60000 ms.
        timeView?.text = GeneralTimeUtil.formatDateTime(abnormal.stamp * 1000)
        questionView?.text = "" + abnormal.type + " : " + abnormal.text
        // A zero deposit hides the fee tip. Otherwise the tip shows the currency unit followed by
        // the formatted amount.
        if (deposit == 0L) {
            promptView?.visibility = View.GONE
        } else {
            promptView?.visibility = View.VISIBLE
            promptView?.text = getString(
                R.string.order_abnormal_reason_fee_tip,
                getString(R.string.rmb_unit) + FormatUtils.formatYuan(deposit)
            )
        }
    }

    override fun onBackPressed() {
        // If an SDAlertDlg is showing, the press only closes it.
        if (SDAlertDlg.dismissCurrent(this)) {
            return
        }
        // With text typed, leaving needs confirmation so the reason is not lost. An empty input
        // goes back at once.
        if (!TextUtils.isEmpty(reasonInput?.text)) {
            SDAlertDlg.createAndShow(
                getString(R.string.prompt),
                getString(R.string.order_abnormal_reason_confirm_tip),
                this
            ) { isExit ->
                if (isExit) {
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Takes only picture-selection events, and only while the shared tag equals this screen's last
     * resume time. If another screen resumed later, it claims the selected photos instead.
     */
    override fun onEventMainThread(event: Event) {
        if (event.getType() === EventTypePicture.kInnerPhotoSelected) {
            if (RendaVelBaseActivity.sLongSelectPictureTag == resumeTime) {
                val adapter = photoAdapter
                if (adapter != null) {
                    // The event data is cast unchecked to a list of path strings. The paths are
                    // turned into InnerPhoto items before being added to the grid.
                    val paths: ArrayList<String> = event.getData() as ArrayList<String>
                    adapter.addPhotos(InnerPhotoOperation.createInnerPhotos(paths))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so whichever screen resumed most recently owns the shared
        // picture tag.
        resumeTime = System.currentTimeMillis()
        RendaVelBaseActivity.sLongSelectPictureTag = resumeTime
    }

    override fun registerListeners() {
        confirmButton?.setOnClickListener { view ->
            if (FormatUtils.getCjkAwareLength(reasonInput?.text) < 10) {
                RendavelToastUtils.showShortRes(R.string.order_abnormal_reason_word_limit)
                SensorsDataAutoTrackHelper.F(view)
                return@setOnClickListener
            }
            // With no deposit, submission starts immediately. Otherwise it waits for the fee
            // dialog, and declining it leaves the screen unchanged.
            if (deposit == 0L) {
                AndroidPlatformUtil.hideKeyboardForActivity(this)
                // With photos in the grid, they are uploaded first. submitReason then runs from
                // the upload callback with the returned JSONArray.
                if (photoAdapter != null && photoAdapter!!.count > 0) {
                    uploadPhotosThenSubmit(reasonInput?.text.toString())
                } else {
                    submitReason(null, reasonInput?.text.toString())
                }
            } else {
                SDAlertDlg.showMessageDialog(
                    getString(
                        R.string.order_abnormal_reason_fee_dlg,
                        getString(R.string.rmb_unit) + FormatUtils.formatYuan(deposit)
                    ),
                    this
                ) { bOk ->
                    if (bOk) {
                        AndroidPlatformUtil.hideKeyboardForActivity(this)
                        if (photoAdapter != null && photoAdapter!!.count > 0) {
                            uploadPhotosThenSubmit(reasonInput?.text.toString())
                        } else {
                            submitReason(null, reasonInput?.text.toString())
                        }
                    }
                }
            }
            // Runs on both deposit paths. On the fee path it runs before the user answers the
            // dialog.
            SensorsDataAutoTrackHelper.F(view)
        }
    }

    /**
     * Shows the progress HUD and submits the lessonId, reason, appeal flag and optional photo
     * JSON. Success reports analytics by mode, hides the HUD, toasts the message, posts
     * SubmitSuccess on the default EventBus and finishes. Failure hides the HUD and toasts, but
     * keeps the screen open so the user can retry.
     */
    private fun submitReason(photoPaths: JSONArray?, reason: String) {
        XCProgressHUD.show(this)
        AbnormalOperation.submitAbnormalRecord(this,
            abnormal.lessonId,
            reason,
            isAppeal,
            photoPaths,
            object : AbnormalOperation.OnSubmitAbnormalReason {
                override fun onSuccess(message: String) {
                    if (isAppeal) {
                        UMAnalyticsHelper.reportEvent(this@AbnormalReasonActivity, "Error_Record", "申诉成功")
                    } else {
                        UMAnalyticsHelper.reportEvent(
                            this@AbnormalReasonActivity,
                            "Error_Record",
                            "填理由点击成功"
                        )
                    }
                    XCProgressHUD.dismiss(this@AbnormalReasonActivity)
                    RendavelToastUtils.showShortToast(message)
                    EventBus.getDefault().post(Event(AbnormalEvent.SubmitSuccess))
                    finish()
                }

                override fun onFailure(message: String) {
                    XCProgressHUD.dismiss(this@AbnormalReasonActivity)
                    RendavelToastUtils.showShortToast(message)
                }
            })
    }

    /**
     * Shows the HUD, then uploads the adapter's selected photos; a null selection becomes an empty
     * list. The upload listener hands the resulting JSONArray and the reason to submitReason.
     */
    private fun uploadPhotosThenSubmit(reason: String) {
        XCProgressHUD.show(this)
        val list = photoAdapter?.getSelectedPhotos() as ArrayList<InnerPhoto>? ?: ArrayList()
        InnerPhotoOperation().uploadPhotos(null, this, false, list, 0, false, null,
            object : ListPhotoUploadListener {
                override fun onPhotosUploaded(photos: JSONArray) = submitReason(photos, reason)
            })
    }

    companion object {
        /**
         * Does nothing for a null abnormal. Otherwise it stores the three extras under the keys
         * initData reads and starts the screen from the given context.
         */
        fun start(context: Context, isAppeal: Boolean, abnormal: Abnormal?, deposit: Long) {
            if (abnormal == null) return
            val intent = Intent(context, AbnormalReasonActivity::class.java)
            intent.putExtra("isappeal", isAppeal)
            intent.putExtra("abnormal", abnormal)
            intent.putExtra("deposit", deposit)
            context.startActivity(intent)
        }
    }
}
