/*
 * Shows a guide overlay on the main container that highlights a target view with a bitmap
 * snapshot, plays looped guide audio, and sends the user either to booking or to the task center.
 * The companion's show() checks the front activity, the target view and a stored per-guide flag,
 * then inflates one of two layouts. It sets the appointment mode, captures the target into the
 * highlight image and adds the overlay to the activity's decor view. The companion also keeps the
 * audio address and a showing flag in static fields that dismiss() reads and clears. When show()
 * returns early it calls the listener's onDismiss at once; otherwise dismiss() notifies the
 * listener 200 ms after removing the overlay.
 */
package com.rendavel.junior.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import cn.obvalia.talk.module.classroom.helper.MediaHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.home.R
import com.rendavel.junior.utils.MainSPConstants
import com.belrano.baselogic.activity.RendaVelBaseActivity
import com.belrano.baselogic.base.BaseAppHelper
import com.belrano.baselogic.constants.HomePageEventType
import com.belrano.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.SingleClassAppointmentUtilsService
import com.obvalia.talk.baseservice.util.FileCacheUtils
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

/**
 * Overlay inflated from XML, in which the appointment mode picks the booking or task-center
 * variant of each analytics event, click target and stored flag.
 */
class TaskCenterGuideView : FrameLayout {
    /**
     * Must be set through setAppointment before setImageViewResource, because that method and
     * dismiss both branch on it.
     */
    private var appointment: Boolean = false

    private lateinit var contentView: View
    private lateinit var cancelView: View
    /**
     * Found with findViewById and used only through safe calls, so a layout without tvConfirm does
     * not fail here.
     */
    private var confirmView: View? = null

    private lateinit var guideView: View
    private lateinit var lineView: View

    private lateinit var ivHighLightView: ImageView
    private var frameHighLightView: View? = null

    var dismissListener: OnDialogDismiss? = null

    /**
     * Starts INVISIBLE so the guide is not seen at its unshifted position; setImageViewResource or
     * alignGuide makes it visible once translationY is set.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ivHighLightView = this.findViewById(R.id.ivHighLightView)
        guideView = this.findViewById(R.id.guideView)
        lineView = this.findViewById(R.id.viewLine)
        contentView = this.findViewById(R.id.tvContent)
        cancelView = this.findViewById(R.id.tvCancel)
        confirmView = this.findViewById(R.id.tvConfirm)
        frameHighLightView = this.findViewById(R.id.frameHighLightView)

        findViewById<View>(R.id.taskCenterGuideView).setOnClickListener {
            onRootClick()
        }

        findViewById<View>(R.id.tvCancel).setOnClickListener {
            onIKnowClick()
        }

        findViewById<View>(R.id.ivHighLightView).setOnClickListener {
            onGoClick()
        }

        confirmView?.setOnClickListener {
            onConfirmClick()
        }

        visibility = View.INVISIBLE
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr)

    /**
     * Copies the drawing cache with Bitmap.createBitmap so the snapshot outlives the cache;
     * returns null when getDrawingCache gives null.
     */
    private fun captureView(view: View): Bitmap? {
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        val b = view.drawingCache
        var bitmap: Bitmap? = null
        if (b != null) {
            bitmap = Bitmap.createBitmap(b)
            view.isDrawingCacheEnabled = false
        }
        return bitmap
    }

    private fun notifyDismiss() {
        dismissListener?.onDismiss()
    }

    fun isAppointment(): Boolean {
        return appointment
    }

    fun setAppointment(isAppointment: Boolean) {
        this.appointment = isAppointment
    }

    /**
     * The target's screen position is read once here. The booking guide waits 1500 ms and then
     * aligns against the highlight image's own position. The task guide is offset straight by the
     * target's y and shown at once.
     */
    fun setImageViewResource(centerView: View) {

        if (isAppointment()) {
            UMAnalyticsHelper.onEvent(context, "new_guide", "book_popupshow")
            confirmView?.visibility = View.GONE
        }else{
            UMAnalyticsHelper.onEvent(context, "new_guide", "task_popupshow")
            confirmView?.visibility = View.VISIBLE
        }
        ivHighLightView.setImageBitmap(captureView(centerView))
        val location = IntArray(2)
        centerView.getLocationOnScreen(location)
        if (isAppointment()) {
            ivHighLightView.postDelayed(
                {
                    alignGuide(location)
                }, 1500
            )
        } else {
            guideView.translationY = location[1].toFloat()
            visibility = View.VISIBLE
            // Class.forName throws ClassNotFoundException if mainContainerClass names no loadable
            // class.
            val cls = Class.forName(BaseAppHelper.mainContainerClass)

            // Play the guide audio only while the main container and its first fragment are visible.
            if (RendaVelBaseActivity.frontActivity != null && RendaVelBaseActivity.frontActivity!!.javaClass.name == cls.name
                && (context as FragmentActivity).supportFragmentManager.fragments.firstOrNull()?.userVisibleHint != false
            ) {
                MediaHelper.playAudioLooped(mediaUrl, false, null)
            }
        }
    }

    // Shifts the guide by the distance between the target view and the highlight image.
    private fun alignGuide(location: IntArray) {
        val imageLocation = IntArray(2)
        ivHighLightView.getLocationOnScreen(imageLocation)
        // If the target sits at screen y 600 and the highlight image at y 150, the guide is moved
        // down by 450.
        val diff = location[1] - imageLocation[1]
        guideView.translationY = diff.toFloat()

        visibility = View.VISIBLE

        val cls = Class.forName(BaseAppHelper.mainContainerClass)

        if (RendaVelBaseActivity.frontActivity != null && RendaVelBaseActivity.frontActivity!!.javaClass.name == cls.name
            && (context as FragmentActivity).supportFragmentManager.fragments.firstOrNull()?.userVisibleHint != false
        ) {
            MediaHelper.playAudioLooped(mediaUrl, false, null)
        }
    }

    /**
     * Stops the audio before mediaUrl is cleared; in the other order stopAudio would receive null.
     * The booking guide clears isTaskCenterGuideTips and the task guide clears
     * isAppointmentGuideTips, matching the flags show() checks for each mode.
     */
    fun dismiss() {
        (this.parent as? ViewGroup)?.removeView(this)
        MediaHelper.stopAudio(mediaUrl)
        if (isAppointment()) {
            MainSPConstants.isTaskCenterGuideTips = false
        } else {
            MainSPConstants.isAppointmentGuideTips = false
        }


        if (isAppointment()) {
            UMAnalyticsHelper.onEvent(context, "new_guide", "book_popup_close")
        } else {
            UMAnalyticsHelper.onEvent(context, "new_guide", "task_popup_close")
        }

        guideShowing = false
        mediaUrl = null
        // Handler() binds to the calling thread's looper, so the listener runs on that thread 200
        // ms after the view is removed.
        Handler().postDelayed({
            notifyDismiss()
        }, 200)
    }

    /**
     * These fields are static, so every instance and activity shares one audio address and one
     * showing flag.
     */
    companion object {


        private var guideShowing: Boolean = false
        fun isGuideShowing(): Boolean {
            return guideShowing
        }

        private var mediaUrl: String? = null
        fun getMediaUrl(): String? {
            return mediaUrl
        }

        /**
         * Returns true only if a TaskCenterGuideView with that id was found in the decor view and
         * dismissed.
         */
        fun dismissExisting(activity: Activity): Boolean {
            val decorView = activity.window.decorView as FrameLayout
            val view = decorView.findViewById<TaskCenterGuideView>(R.id.taskCenterGuideView)
            if (view != null) {
                view.dismiss()
                return true
            }
            return false
        }

        fun show(dismiss: OnDialogDismiss, activity: FragmentActivity?, view: View?, isAppointment: Boolean) {
            // Set first so that getMediaUrl()!! further down is non-null, since guideAudioUrl
            // returns a non-null string for both modes.
            setMediaUrl(guideAudioUrl(isAppointment))
            if (!canShowGuide(activity)) {
                dismiss.onDismiss()
                setGuideShowing(false)
                return
            }
            if (view == null) {
                dismiss.onDismiss()
                setGuideShowing(false)
                return
            }

            if (isAppointment) {
                if (!MainSPConstants.isTaskCenterGuideTips) {
                    dismiss.onDismiss()
                    setGuideShowing(false)
                    return
                }
            } else {
                if (!MainSPConstants.isAppointmentGuideTips) {
                    dismiss.onDismiss()
                    setGuideShowing(false)
                    return
                }
            }


            val rect = Rect()
            // If the target is not on screen, the home page is asked to scroll up for booking or
            // down for tasks. The snapshot below is still taken at once, without waiting for the
            // scroll.
            if (!view.getGlobalVisibleRect(rect)) {
                val event = Event(HomePageEventType.ScrollHome)
                event.setData(if (isAppointment) "up" else "down")
                EventBus.getDefault().post(event)
            }

            FileCacheUtils.cacheFile(getMediaUrl()!!, null)

            val inflater = LayoutInflater.from(activity)
            // The activity is non-null here because canShowGuide already returned true for it.
            val decorView = activity?.window?.decorView as FrameLayout
            var guideView = decorView.findViewById<View>(R.id.taskCenterGuideView)
            // A view with this id that is not a guide is treated as absent.
            if (guideView !is TaskCenterGuideView) {
                guideView = null
            }
            if (guideView == null) {
                val guideView = inflater.inflate(if (isAppointment) R.layout.layout_home_appointment_guide_view else R.layout.layout_home_guide_view, decorView, false) as TaskCenterGuideView
                guideView.setAppointment(isAppointment)
                guideView.dismissListener = dismiss
                guideView.setImageViewResource(view)
                // Checked again before addView; if the check now fails, the overlay is never
                // attached and the listener is not called.
                if (canShowGuide(activity)) {
                    decorView.addView(guideView)
                }
            } else {
                val existingGuide = guideView as TaskCenterGuideView
                // Points mediaUrl back at the existing guide's audio so its dismiss stops the clip
                // that is playing. No new guide is shown.
                setMediaUrl(guideAudioUrl(existingGuide.isAppointment()))
                existingGuide.dismiss()
                dismiss.onDismiss()
                setGuideShowing(false)
            }
        }

        private fun guideAudioUrl(isAppointment: Boolean) = if (isAppointment) "https://cdn.example/static/omp-upload-1628479086430-booknew.mp3" else "https://cdn.example/static/omp-upload-1610504807623-task.mp3"

        fun setMediaUrl(mediaUrl: String?) {
            this.mediaUrl = mediaUrl
        }

        fun setGuideShowing(guideShowing: Boolean) {
            this.guideShowing = guideShowing
        }

        // True only while the main container is in front and its first fragment is visible.
        private fun canShowGuide(activity: FragmentActivity?): Boolean {
            val cls = Class.forName(BaseAppHelper.mainContainerClass)

            if (activity != null && RendaVelBaseActivity.frontActivity != null
                && RendaVelBaseActivity.frontActivity!!.javaClass.name == cls.name
                && activity.supportFragmentManager.fragments.firstOrNull()?.userVisibleHint != false
            ) {
                return true
            }
            return false
        }
    }

    private fun onRootClick() {
        dismiss()
    }

    private fun onIKnowClick() {
        if (isAppointment()) {
            UMAnalyticsHelper.onEvent(context, "new_guide", "book_popup_ikonw")
        } else {
            UMAnalyticsHelper.onEvent(context, "new_guide", "task_popup_iknow")
        }
        dismiss()
    }

    /**
     * Booking resolves the appointment service through ARouter and starts it only if the context
     * is a FragmentActivity. Tasks open the task-center route. Both paths then dismiss.
     */
    private fun onGoClick() {
        if (isAppointment()) {
            UMAnalyticsHelper.onEvent(context, "new_guide", "book_popup_gonow")
            if (context is FragmentActivity) {
                val bookAppointment =
                    ARouter.getInstance().build("/talk/service/single_class_appointment_utils")
                        .navigation()
                if (bookAppointment is SingleClassAppointmentUtilsService) {
                    bookAppointment.startAppointment(context as FragmentActivity)
                }
            }
        } else {
            UMAnalyticsHelper.onEvent(context, "new_guide", "task_popup_go")
            RouterConstants.openRoute(context as Activity, "/taskcenter")
        }
        dismiss()
    }

    /**
     * Goes to the same route as the task branch of onGoClick but logs a different event.
     */
    private fun onConfirmClick() {
        UMAnalyticsHelper.onEvent(context, "new_guide", "task_popup_gonow")
        RouterConstants.openRoute(context as Activity, "/taskcenter")
        dismiss()
    }
}
