/*
 * Shows a full-window gender picker over an activity and saves the choice through the account. The
 * launcher finds the overlay in the window's decor view by id, or inflates and attaches one, then
 * resets its hiding flag, listener and checked button and fades it in. Tapping a button sends a
 * gender change with this view as the callback. Success reports true to the listener and fades the
 * overlay out, while failure shows the message and keeps it open. The hiding flag lets dismiss run
 * once per showing, and dismiss clears the listener so later results are ignored.
 */
package cn.obvalia.talk.module.cabin.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import com.obvalia.account.Account
import com.obvalia.utils.toast.ToastUtil

class GenderSetDialog: FrameLayout, View.OnClickListener, Account.Callback {

    interface Listener {
        fun onResult(result: Boolean)
    }

    companion object Launcher {
        fun show(activity: Activity, gender: Int, listener: Listener) {
            var inflater = LayoutInflater.from(activity)
            var frame = activity.window.decorView as FrameLayout
            // A view attached by an earlier call is reused, so repeated calls do not stack new
            // overlays.
            var view = frame.findViewById<GenderSetDialog>(R.id.viewGenderSetDialog)
            if (view == null) {
                view = inflater.inflate(R.layout.view_gender_set_dlg, frame, false) as GenderSetDialog
                frame.addView(view)
            }

            view.setHiding(false)
            view.setListener(listener)
            view.setGender(gender)
            view.alpha = 0f
            // Clearing the animator listener first stops a fade-out still in progress from
            // removing this reused view when it ends.
            view.animate().setListener(null).alpha(1f).setDuration(300).start()
        }

        fun dismissIfShown(activity: Activity): Boolean {
            val frame = activity.window.decorView as FrameLayout
            var view = frame.findViewById<GenderSetDialog>(R.id.viewGenderSetDialog)
            if (view != null) {
                // The caller hears false before dismiss drops the listener; if a dismiss is
                // already under way, the listener is null and nothing is reported.
                view.listener?.onResult(false)
                view.dismiss()
                return true
            }
            return false
        }
    }

    private var listener: Listener? = null
    private var gender: Int = 0

    private lateinit var rbGenderMale: RadioButton
    private lateinit var rbGenderFeMale: RadioButton

    /**
     * Starts true so dismiss does nothing before show opens the overlay; show sets it false and
     * dismiss sets it back.
     */
    private var hiding: Boolean = true

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes)

    private fun dismiss() {
        if (!hiding) {
            hiding = true
            // Dropped here so an account result arriving during or after the fade-out reaches no
            // caller.
            listener = null
            animate().alpha(0f).setDuration(300).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Once faded, the view leaves the decor view, so the next show inflates a
                    // fresh one.
                    val parentView = parent as ViewGroup
                    parentView.removeView(this@GenderSetDialog)
                }
            }).start()
        }
    }

    private fun setHiding(hiding: Boolean) {
        this.hiding = hiding
    }

    private fun setListener(listener: Listener?) {
        this.listener = listener
    }

    // 1 selects the male button, 2 the female one, anything else leaves both unchecked
    private fun setGender(gender: Int) {
        this.gender = gender
        rbGenderMale.isChecked = false
        rbGenderFeMale.isChecked = false
        if (gender == 1) {
            rbGenderMale.isChecked = true
        }

        if (gender == 2) {
            rbGenderFeMale.isChecked = true
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs during inflation, before show calls setGender, so the lateinit buttons are set
        // before they are touched.
        rbGenderMale = findViewById(R.id.rbGenderMale)
        rbGenderFeMale = findViewById(R.id.rbGenderFeMale)
        rbGenderMale.setOnClickListener(this)
        rbGenderFeMale.setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(view: View?) {
        AutoClickHelper.onClick(view)
        when(view?.id) {
            R.id.rbGenderMale -> {
                // 1 and 2 are the same codes setGender reads, and this view's onResult receives
                // the outcome.
                AppInstances.getAccount().modifyGender(1, this)
            }

            R.id.rbGenderFeMale -> {
                AppInstances.getAccount().modifyGender(2, this)
            }
        }
    }

    override fun onResult(success: Boolean, message: String?) {
        if (success) {
            // The listener is told first because dismiss clears it.
            listener?.onResult(true)
            dismiss()
        } else {
            // On failure the overlay stays open so another choice can be tried.
            ToastUtil.show(message)
        }
    }
}
