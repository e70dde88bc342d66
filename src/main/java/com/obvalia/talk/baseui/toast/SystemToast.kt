/*
 * Wraps an Android Toast that shows an inflated custom layout with the message in its text view.
 * create inflates the layout and sets the text. It then attaches the view, places the toast at the
 * bottom with an 80 dp offset, and applies the duration, all through setters that return this.
 */
package com.obvalia.talk.baseui.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.obvalia.talk.baselogic.R
import com.obvalia.utils.AndroidPlatformUtil

open class SystemToast : IToast {
    companion object {
        fun create(context: Context, message: String?, duration: Int): IToast {
            val inflater = LayoutInflater.from(context)
            val rootView = inflater.inflate(R.layout.J, null)
            val v_tv = rootView.findViewById<View>(R.id.l2)
            // The cast throws if the id is missing from the layout or the view is not a TextView.
            val tv = (v_tv as TextView)
            tv.text = message

            val toast = SystemToast(context)
                .setCustomView(rootView)
                .setGravity(Gravity.BOTTOM, 0, AndroidPlatformUtil.dpToPx(80f, context))
                .setDuration(duration)
            return toast
        }
    }

    private var toast: Toast? = null

    constructor(context: Context) {
        // The Toast is built from the application context rather than the passed context, and it
        // starts with LENGTH_SHORT.
        toast = Toast.makeText(context.applicationContext, "", Toast.LENGTH_SHORT)
    }

    override fun show() {
        toast?.show()
    }

    override fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): IToast {
        toast?.setGravity(gravity, xOffset, yOffset)
        return this
    }

    override fun setDuration(duration: Int): IToast {
        // Only LENGTH_SHORT and LENGTH_LONG are applied. Any other value leaves the LENGTH_SHORT
        // set in the constructor.
        when (duration) {
            Toast.LENGTH_SHORT, Toast.LENGTH_LONG -> {
                toast?.setDuration(duration)
            }
        }
        return this
    }

    open fun setCustomView(view: View): IToast {
        toast?.setView(view)
        return this
    }
}
