/*
 * Wraps a BYDialog. Settings are stored through chained setters, and show creates a new BYDialog
 * from them, sized from the screen or the visible frame. When BYDialog builds its layout, each
 * registered view holder looks up its view by id and fills it. The dismiss method and BYDialog's
 * own dismiss callback share the popupDismissHandled flag, so a call to dismiss is not reported a
 * second time by the callback.
 */
package com.obvalia.talk.baseui.dialog.base

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.IDialog

abstract class RendaVelDialog(private val activity: Activity?, val layoutResId: Int) :
    PopupEntity {

    private var popupDismissListener: PopupDismissListener? = null
    private val viewHolderList: ArrayList<Companion.ViewHolder<out View>> = ArrayList()
    private var windowBackgroundPercent = 0.6f

    private var byDialog: BYDialog? = null
    private var cancelAble = false
    private var isCancelableOutside = false
    private var gravity = Gravity.CENTER
    private var onByDialogDimiss: IDialog.OnDismissListener? = null
    private var viewContainer: View? = null
    /**
     * Cleared in show and set by the first dismissal report of that showing.
     */
    private var popupDismissHandled = false

    companion object {
        abstract class ViewHolder<T : View>(val viewId: Int) {
            abstract fun onGetView(dialog: RendaVelDialog?, view: T)
            /**
             * The layout must contain viewId, or the !! throws a NullPointerException.
             */
            open fun getView(dialog: RendaVelDialog?, container: View) {
                val view: T? = container.findViewById(viewId)
                onGetView(dialog, view!!)
            }
        }
    }

    private fun notifyByDialogDismiss(dialog: RendaVelDialog, dismissedDialog: IDialog) {
        dialog.onByDialogDimiss?.onDismissed(dialog.byDialog)
        // A dismissal that did not go through dismiss is reported as a user action; the raw
        // BYDialog listener is notified either way.
        if (!dialog.popupDismissHandled) {
            dialog.popupDismissHandled = true
            dialog.popupDismissListener?.onDismiss(true)
        }
    }

    private fun bindViewHolders(dialog: RendaVelDialog, dismissedDialog: IDialog, viewContainer: View, position: Int) {
        // Stored so that findViewById works; until the layout is built, findViewById returns null.
        dialog.viewContainer = viewContainer
        for (viewHolder in dialog.viewHolderList) {
            viewHolder?.getView(dialog, viewContainer)
        }
    }

    fun addViewHolder(viewHolder: Companion.ViewHolder<out View>): RendaVelDialog {
        viewHolderList.add(viewHolder)
        return this
    }

    fun dismiss(byUser: Boolean) {
        // Set before dismissing so that the BYDialog dismiss callback, if it follows, skips its
        // own onDismiss.
        popupDismissHandled = true
        byDialog?.dismiss()
        popupDismissListener?.onDismiss(byUser)
    }

    open fun setOnPopupDismissListener(onDismissListener: PopupDismissListener) {
        popupDismissListener = onDismissListener
    }

    fun <T : View> findViewById(id: Int): T? = viewContainer?.findViewById(id)

    fun setWindowBackgroundP(percent: Float): RendaVelDialog {
        windowBackgroundPercent = percent
        return this
    }

    fun setCancelAble(cancelAble: Boolean): RendaVelDialog {
        this.cancelAble = cancelAble
        return this
    }

    fun setCancelableOutSide(cancelableOutSide: Boolean): RendaVelDialog {
        isCancelableOutside = cancelableOutSide
        return this
    }

    fun setGravity(gravity: Int): RendaVelDialog {
        this.gravity = gravity
        return this
    }

    fun setOnByDialogDismissListener(listener: IDialog.OnDismissListener?) {
        onByDialogDimiss = listener
    }

    open fun show() {
        val screenShortSide: Int
        val screenLongSide: Int
        // 横屏时优先使用可见区域的宽高
        if (activity!!.resources.configuration.orientation == 2) {
            val frame = AndroidPlatformUtil.getVisibleFrame(activity)
            screenShortSide = frame.width().let { if (it > 0) it else null } ?: AndroidPlatformUtil.getScreenLongSide(activity)
            screenLongSide = frame.height().let { if (it > 0) it else null } ?: AndroidPlatformUtil.getScreenShortSide(activity)
        } else {
            screenShortSide = AndroidPlatformUtil.getScreenShortSide(activity)
            screenLongSide = AndroidPlatformUtil.getScreenLongSide(activity)
        }
        // Cleared so that the dismissal of this showing is reported, even if an earlier showing's
        // dismissal already was.
        popupDismissHandled = false
        // Each show builds a new BYDialog from the current settings, so setters take effect only
        // at the next show; the width and height come from the sides computed above.
        byDialog = BYDialog.Builder(activity)
            .setDialogView(layoutResId)
            .setWindowBackgroundP(windowBackgroundPercent)
            .setScreenWidthP(1.0f)
            .setScreenHeightP(1.0f)
            .setFullScreen(false)
            .setCancelable(cancelAble)
            .setCancelableOutSide(isCancelableOutside)
            .setAnimEnabled(false)
            .setGravity(gravity)
            .setWidth(screenShortSide)
            .setHeight(screenLongSide)
            .setOnDismissListener({ notifyByDialogDismiss(this, it) })
            .setBuildChildListener({ dismissedDialog, viewContainer, position ->
                bindViewHolders(this, dismissedDialog, viewContainer, position)
            })
            .show()
    }
}
