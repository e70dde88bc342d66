/*
 * Shows and hides an overlay by adding it to, or removing it from, the activity's decor view,
 * which must be a FrameLayout or the casts throw ClassCastException. The companion finds the
 * overlay by R.id.D2, so getOrCreate reuses one that is already attached and dismiss detaches
 * whatever it finds.
 */
package com.obvalia.talk.baseui.dialog

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvalia.talk.baselogic.R

/**
 * Eye protection dialog, displayed on the activity's root view and implemented using FrameLayout.
 * The display and hiding are implemented by addView和removeView
 */
class EyeProtectionDlg @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Does nothing when the view is not attached to a ViewGroup.
     */
    fun removeFromParent() {
        val parent = parent as? ViewGroup
        parent?.removeView(this)
    }

    companion object {
        fun dismiss(activity: Activity) {
            val root = activity.window.decorView as FrameLayout
            val v = root.findViewById<View>(R.id.D2)
            val dlg = v as? EyeProtectionDlg
            dlg?.removeFromParent()
        }

        fun getOrCreate(activity: Activity): EyeProtectionDlg {
            val inflater = LayoutInflater.from(activity)

            val root = activity.window.decorView as FrameLayout
            val v = root.findViewById<View>(R.id.D2)
            var dlg = v as? EyeProtectionDlg
            if (null == dlg) {
                // Passing root with attachToRoot false gives the view FrameLayout layout params,
                // and addView below attaches it once; reuse on later calls depends on this root
                // carrying R.id.D2.
                dlg = inflater.inflate(R.layout.k, root, false) as EyeProtectionDlg
                root.addView(dlg)
            }
            return dlg
        }
    }
}
