/*
 * Collects a written reason for a reported abnormal record, or an appeal against it, and submits
 * it. The launcher packs the mode flag, the Abnormal and a deposit into the intent. initData
 * unpacks them, and initViews shapes the screen for the chosen mode. The confirm button checks the
 * text, asks the user to accept the deposit when there is one, then either uploads the chosen
 * photos before submitting or submits at once. Photo choices arrive through onEventMainThread and
 * fill the adapter that only appeal mode creates, and a successful submission posts SubmitSuccess
 * on the default EventBus and closes the screen.
 */
package cn.obvalia.talk.module.order.abnormal

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.date.DateFormatter
import cn.cydevex.ui.widget.AlertDialogs
import cn.cydevex.ui.widget.AlertDialogs.AlertDialogListener
import cn.cydevex.ui.widget.ProgressDialog
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.order.api.AbnormalAppeal
import cn.obvalia.talk.module.order.model.abnormal.Abnormal
import cn.obvalia.talk.module.order.model.abnormal.AbnormalEventType
import cn.obvalia.talk.utils.analytics.EventTracker
import cn.obvalia.talk.utils.picture.helper.PictureUtils
import com.obvalia.talk.baseui.activity.BaseActivity2
import com.obvalia.talk.baseui.photo.adapter.PhotoSelectAdapter
import com.obvalia.talk.baseui.photo.event.PhotoEventTypes
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.EventMessage
import com.obvalia.utils.PriceUtils
import com.obvalia.utils.toast.ToastUtil
import de.greenrobot.event.EventBus
import org.json.JSONArray

/**
 * 异常上报理由输入activity
 */
class AbnormalReasonActivity : BaseActivity() {

    /**
     * Set by the launcher; true switches on the appeal title, hint, photo grid and analytics
     * labels, and it is also passed to AbnormalAppeal.submit.
     */
    private var isAppeal: Boolean = false
    /**
     * Assigned only in initData when the extra exists; initViews and submitAppeal read it, and
     * reading it while unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var abnormal: Abnormal
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var timeView: TextView? = null
    private var promptView: TextView? = null
    private var questionView: TextView? = null
    private var reasonInput: EditText? = null
    private var photosGrid: GridView? = null
    private var confirmButton: Button? = null
    /**
     * Stays null outside appeal mode, so the photo count reads as 0 there and incoming photo
     * events are ignored.
     */
    private var photoAdapter: PhotoSelectAdapter? = null
    /**
     * Time of the latest onResume, compared with BaseActivity2.getTime() to decide whether a photo
     * selection event belongs to this screen.
     */
    private var resumeTime: Long = 0L
    /**
     * Zero means no fee: the prompt is hidden and the confirm button submits without a dialog. Any
     * other value is shown formatted after the currency unit.
     */
    private var deposit: Long = 0L

    override fun getLayoutResId(): Int {
        return AppResources.Layout.activity_abnormal_reason
    }

    override fun initData(): Boolean {
        // Without the serialized Abnormal extra the method returns false and leaves every field at
        // its default.
        if (intent.getSerializableExtra("abnormal") != null) {
            isAppeal = intent.getBooleanExtra("isappeal", false)
            abnormal = intent.getSerializableExtra("abnormal") as Abnormal
            deposit = intent.getLongExtra("deposit", 0L)

            if (isAppeal) {
                EventTracker.track(this, "Error_Record", "申诉点击")
            } else {
                EventTracker.track(this, "Error_Record", "填理由点击")
            }

            return true
        }

        return false
    }

    override fun onResume() {
        super.onResume()
        // The resume time is stored both here and in BaseActivity2, so the two match until
        // something else calls setTime.
        resumeTime = System.currentTimeMillis()
        BaseActivity2.setTime(resumeTime)
    }

    override fun getViews() {
        promptView = findViewById(AppResources.Id.tvPrompt) as TextView?
        avatarView = findViewById(AppResources.Id.imvAvatar) as ImageView?
        nameView = findViewById(AppResources.Id.tvName) as TextView?
        timeView = findViewById(AppResources.Id.tvTime) as TextView?
        reasonInput = findViewById(AppResources.Id.etReason) as EditText?
        questionView = findViewById(AppResources.Id.tvQuestion) as TextView?
        confirmButton = findViewById(AppResources.Id.bnConfirm) as Button?
        photosGrid = findViewById(AppResources.Id.gvPhotos) as GridView?
    }

    override fun initViews() {
        if (isAppeal) {
            mNavBar?.leftText = getString(AppResources.StringRes.order_abnormal_reason_appeal)
            reasonInput?.setHint(getString(AppResources.StringRes.order_abnormal_reason_appeal_hint))
            photosGrid?.visibility = View.VISIBLE
            photosGrid?.numColumns = 4
            photosGrid?.horizontalSpacing = ResourceUtils.getDimension(this, AppResources.Dimen.space_2).toInt()
            photosGrid?.verticalSpacing = ResourceUtils.getDimension(this, AppResources.Dimen.space_2).toInt()
            // The adapter starts with no photos; onEventMainThread fills it later.
            photoAdapter = PhotoSelectAdapter(this, null, 9)
            photosGrid?.adapter = photoAdapter
        } else {
            mNavBar?.leftText = getString(AppResources.StringRes.order_abnormal_reason_input)
            reasonInput?.setHint(getString(AppResources.StringRes.order_abnormal_reason_non_appeal_hint))
            photosGrid?.visibility = View.GONE
        }
        AppInstances.imageLoader()
                .display(abnormal.user?.avatarUrl, avatarView, AppResources.ImageRes.default_avatar)
        nameView?.text = abnormal.user?.name
        // The stored time is multiplied by 1000 before formatting, so a stored 1500 reaches the
        // formatter as 1500000.
        timeView?.setText(DateFormatter.format(abnormal.time * 1000))
        // Joins the type and the reason with a spaced colon; a type printing as A with reason B
        // gives "A : B".
        questionView?.setText(abnormal.type.toString() + " : " + abnormal.reason)

        if (deposit == 0L) {
            promptView?.visibility = View.GONE
        } else {
            promptView?.visibility = View.VISIBLE
            promptView?.setText(getString(AppResources.StringRes.order_abnormal_reason_fee_tip, getString(AppResources.StringRes.rmb_unit) + PriceUtils.format(deposit)))
        }
    }

    override fun registerListeners() {
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.record(v)
                // Text whose PriceUtils.textLength is under 10 only shows the limit toast, and
                // nothing is submitted.
                if (PriceUtils.textLength(reasonInput?.text) < 10) {
                    ToastUtil.showToast(AppResources.StringRes.order_abnormal_reason_word_limit)
                } else if (deposit == 0L) {
                    DisplayUtils.hideKeyboard(this@AbnormalReasonActivity)
                    // Photos go through the upload path first. With no photos, or with no adapter
                    // in reason mode, the text is submitted with a null image array.
                    if ((photoAdapter?.count ?: 0) > 0) {
                        uploadPhotosAndSubmit(reasonInput?.text.toString())
                    } else {
                        submitAppeal(null, reasonInput?.text.toString())
                    }
                } else {
                    AlertDialogs.showDialog(getString(AppResources.StringRes.order_abnormal_reason_fee_dlg, getString(AppResources.StringRes.rmb_unit) + PriceUtils.format(deposit)),
                            this@AbnormalReasonActivity, object : AlertDialogListener {
                        override fun onAlertDlgClicked(confirm: Boolean) {
                            // Cancelling the fee dialog does nothing and leaves the text in place
                            // for another try.
                            if (confirm) {
                                DisplayUtils.hideKeyboard(this@AbnormalReasonActivity)
                                if ((photoAdapter?.count ?: 0) > 0) {
                                    uploadPhotosAndSubmit(reasonInput?.text.toString())
                                } else {
                                    submitAppeal(null, reasonInput?.text.toString())
                                }
                            }
                        }
                    })
                }
            }
        })
    }

    private fun uploadPhotosAndSubmit(content: String) {
        // The progress dialog shown here stays up through the upload; submitAppeal shows it again,
        // and its callbacks dismiss it.
        ProgressDialog.show(this)

        PictureUtils.uploadPictures(this, photoAdapter?.photoList, null, object : PictureUtils.UploadCallback {
            override fun onUploaded(imgs: JSONArray?) {
                // The uploaded image array, which may be null, is passed on with the text captured
                // when the button was pressed.
                submitAppeal(imgs, content)
            }
        })
    }

    private fun submitAppeal(imgs: JSONArray?, content: String) {
        ProgressDialog.show(this)
        // One call serves both modes, which are told apart by isAppeal, and it carries the id,
        // text and images.
        AbnormalAppeal.submit(abnormal.id, content, isAppeal, imgs, object : AbnormalAppeal.AppealCallback {
            override fun onSuccess(message: String) {
                if (isAppeal) {
                    EventTracker.track(this@AbnormalReasonActivity, "Error_Record", "申诉成功")
                } else {
                    EventTracker.track(this@AbnormalReasonActivity, "Error_Record", "填理由点击成功")
                }

                ProgressDialog.dismiss(this@AbnormalReasonActivity)
                ToastUtil.showToast(message)
                // Tells other EventBus subscribers that a submission succeeded before this screen
                // closes.
                EventBus.getDefault().post(EventMessage(AbnormalEventType.SubmitSuccess))
                finish()
            }

            override fun onFailure(message: String) {
                // On failure the screen stays open with its text and photos kept, so the user can
                // submit again.
                ProgressDialog.dismiss(this@AbnormalReasonActivity)
                ToastUtil.showToast(message)
            }

        })
    }

    override fun onEventMainThread(event: EventMessage) {
        if (event.type == PhotoEventTypes.kInnerPhotoSelected) {
            // The event is applied only when BaseActivity2 still holds this screen's resume time
            // and the adapter exists, which is only in appeal mode.
            if (BaseActivity2.getTime() == resumeTime && photoAdapter != null) {
                // Unchecked cast: data of any other type throws ClassCastException here.
                val photos: ArrayList<String> = event.data as ArrayList<String>
                photoAdapter?.setPhotos(PictureUtils.getPaths(photos))
            }
        }
    }

    override fun onBackPressed() {
        // A true result means an open dialog was closed, and that closing uses up the back press.
        if (!AlertDialogs.dismissDialog(this)) {
            // With text entered, leaving needs confirmation, and only a confirm finishes the
            // screen.
            if (!TextUtils.isEmpty(reasonInput?.text)) {
                AlertDialogs.showDialog(getString(AppResources.StringRes.prompt),
                        getString(AppResources.StringRes.order_abnormal_reason_confirm_tip),
                        this, object : AlertDialogs.AlertDialogListener {
                    override fun onAlertDlgClicked(confirm: Boolean) {
                        if (confirm) {
                            finish()
                        }
                    }
                })

            } else {
                super.onBackPressed()
            }
        }
    }

    companion object AbnormalReasonLauncher {
        /**
         * A null abnormal starts nothing. The extra keys here must match the ones initData reads.
         */
        fun launch(context: Context, isAppeal: Boolean, abnormal: Abnormal?, deposit: Long) {
            if (abnormal != null) {
                val intent = Intent(context, AbnormalReasonActivity::class.java)
                intent.putExtra("isappeal", isAppeal)
                intent.putExtra("abnormal", abnormal)
                intent.putExtra("deposit", deposit)
                context.startActivity(intent)
            }
        }
    }

}
