/*
 * A full-screen guide overlay that highlights one view behind it: it copies that view into a
 * bitmap, shows the copy in its own image view, and shifts the guide content vertically to line up
 * with the real view's screen position. The caller sets the variant with setAppointment, then
 * calls setImageViewResource with the target; the overlay stays INVISIBLE until that call places
 * it. It plays a voice clip when the guide route activity is in front. dismiss removes the
 * overlay, stops playback, writes a stored flag, reports a close event and notifies
 * dismissListener 200 ms later.
 */
package com.rendavel.home.junior.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.rendavel.home.R
import com.rendavel.home.junior.utils.MainSPConstants
import com.rendavel.web.utils.VoicePlayer
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

class TaskCenterGuideView : FrameLayout {

    companion object {

        fun dismissIfShowing(activity: Activity): Boolean {
            // The cast throws ClassCastException if the decor view is not a FrameLayout. The
            // method returns true only when a matching view was found and dismissed.
            val rootView = activity.window.decorView as FrameLayout
            val layout = rootView.findViewById<TaskCenterGuideView>(R.id.R0)
            if (layout != null) {
                layout.dismiss()
                return true
            }
            return false
        }

        /**
         * These fields are shared by every instance rather than held per overlay; dismiss resets
         * both.
         */
        private var voicePlaying = false
        private var audioUrl: String? = null
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    private lateinit var guideView: View

    private lateinit var ivHighLightView: ImageView

    private var contentView: View? = null

    private var tipView: View? = null

    private var btnKnow: View? = null

    private var bgMask: View? = null

    private var hintView: View? = null

    /**
     * The flag selects analytics event names, what a tap on the highlight does, which positioning
     * branch runs and which stored flag dismiss writes; the default is the task variant.
     */
    private var isAppointment = false

    var dismissListener: OnDialogDismiss? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The !! lookups require these IDs in the inflated layout, or inflation throws.
        ivHighLightView = findViewById(R.id.h0)!!

        guideView = findViewById(R.id.D)!!
        contentView = findViewById(R.id.i2)
        tipView = findViewById(R.id.E1)
        btnKnow = findViewById(R.id.A1)
        hintView = findViewById(R.id.D1)

        bgMask = findViewById(R.id.C)

        val rootView = findViewById<View>(R.id.R0)!!
        rootView.setOnClickListener { dismiss() }
        val btnKnow = findViewById<View>(R.id.A1)!!
        // The variant's analytics event is sent before dismiss, which then sends its own close
        // event.
        btnKnow.setOnClickListener {
            if (isAppointment) {
                UMAnalyticsHelper.onEvent(context, "new_guide", "book_popup_ikonw")
            } else {
                UMAnalyticsHelper.onEvent(context, "new_guide", "task_popup_iknow")
            }
            dismiss()

        }
        val btnAppOintment = findViewById<View>(R.id.h0)!!
        // A tap on the highlight image opens the course appointment route only in appointment mode
        // and only when the context is a FragmentActivity; both modes then dismiss.
        btnAppOintment.setOnClickListener {
            if (isAppointment) {
                UMAnalyticsHelper.onEvent(
                    context,
                    "new_guide",
                    "book_popup_gonow"
                )
                if (context is FragmentActivity) {
                    val params = Param()
                    params.put("method", "singleClassAppointment")
                    RouterConstants.openRoute(
                        context as FragmentActivity,
                        "/junior_appointment/service/appointment/course",
                        params
                    )
                }
            }
            dismiss()

        }
        // The overlay stays hidden until setImageViewResource positions it. INVISIBLE still takes
        // part in layout, which the delayed branch needs in order to read the highlight's screen
        // location.
        visibility = View.INVISIBLE
    }

    fun setAppointment(appointment: Boolean) {
        isAppointment = appointment
    }

    /**
     * Class.forName throws when guideRoute is not a loadable class name. In the appointment branch
     * that call runs inside the posted runnable, so the exception surfaces on the looper rather
     * than to the caller.
     */
    @Throws(ClassNotFoundException::class)
    fun setImageViewResource(centerView: View) {

        if (isAppointment) {
            UMAnalyticsHelper.onEvent(context, "new_guide", "book_popupshow")
            hintView?.visibility = View.GONE
        } else {
            UMAnalyticsHelper.onEvent(context, "new_guide", "task_popupshow")
            hintView?.visibility = View.GONE
        }
        // A null capture leaves the image empty, but the guide is still shown.
        ivHighLightView.setImageBitmap(captureView(centerView))

        val location = IntArray(2)
        // The target's position is read now, before any delay, so the offset reflects where the
        // target was at call time.
        centerView.getLocationOnScreen(location)
        if (isAppointment) {
            // Position the guide relative to the highlight once layout has settled
            ivHighLightView.postDelayed({
                val maskLocation = IntArray(2)
                ivHighLightView.getLocationOnScreen(maskLocation)

                // The offset is the highlight top minus the target top. For example, a highlight
                // at y=900 and a target at y=300 give 600, so guideView moves up 600 px.
                val translationY = maskLocation[1] - location[1]
                guideView.translationY = -translationY.toFloat()
                visibility = View.VISIBLE

                val activityClazz: Class<*> =
                    Class.forName(BaseAppHelper.instance.guideRoute)
                RendaVelBaseActivity.getFrontActivity()?.let { frontActivity ->
                    if (frontActivity.javaClass.name == activityClazz.name) {
                        // Voice plays only if the front activity is the guide route class and the
                        // first fragment is absent or user-visible. The cast throws if the context
                        // is not a FragmentActivity.
                        val fragment =
                            (context as FragmentActivity).supportFragmentManager.fragments.firstOrNull() as Fragment?
                        if (fragment == null || fragment.userVisibleHint) {
                            VoicePlayer.getInstance().play(context, audioUrl)
                        }
                    }
                }
            }, 1500)
        } else {
            // Here the raw screen top is used instead: a target at y=300 moves guideView down 300
            // px from its laid-out position.
            val translationY = location[1]
            guideView.translationY = translationY.toFloat()
            visibility = View.VISIBLE

            val activityClazz: Class<*> =
                Class.forName(BaseAppHelper.instance.guideRoute)
            RendaVelBaseActivity.getFrontActivity()?.let { frontActivity ->
                if (frontActivity.javaClass.name == activityClazz.name) {
                    val fragment =
                        (context as FragmentActivity).supportFragmentManager.fragments.firstOrNull() as Fragment?
                    if (fragment == null || fragment.userVisibleHint) {
                        VoicePlayer.getInstance().play(context, audioUrl)
                    }
                }
            }
        }
    }

    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
        VoicePlayer.getInstance().stop()
        if (isAppointment) {
            MainSPConstants.setTaskCenterGuideShown(false)
        } else {
            MainSPConstants.setAppointmentGuideShown(false)
        }
        if (isAppointment) {
            UMAnalyticsHelper.onEvent(
                context,
                "new_guide",
                "book_popup_close"
            )
        } else {
            UMAnalyticsHelper.onEvent(
                context,
                "new_guide",
                "task_popup_close"
            )
        }
        voicePlaying = false
        audioUrl = null
        // Handler() binds to the calling thread's looper, and the listener fires 200 ms after the
        // overlay has left its parent.
        Handler().postDelayed({
            dismissListener?.onDismiss()
        }, 200)

    }

    /**
     * createBitmap copies the drawing cache, so the result survives turning the cache off. The
     * method returns null when the view yields no cache, for example at zero width or height.
     */
    private fun captureView(v: View): Bitmap? {
        v.isDrawingCacheEnabled = true
        v.buildDrawingCache(true)
        val bmp = v.drawingCache
        val result: Bitmap?
        if (bmp != null) {
            result = Bitmap.createBitmap(bmp)
            v.isDrawingCacheEnabled = false
        } else {
            result = null
        }
        return result
    }
}
