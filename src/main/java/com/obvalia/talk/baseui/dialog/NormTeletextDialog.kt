/*
 * Builds a text dialog with an optional image, title, message, confirm button, cancel button and
 * close icon. The Builder collects the values, and build copies them into a new dialog and
 * registers six view holders, each holding a back-reference to that dialog. The holders read these
 * values only when the base class builds the layout during show, and the setters are private, so
 * every value is fixed before showing. Callers build the dialog and then call show; a builder
 * without an activity yields null.
 */
package com.obvalia.talk.baseui.dialog

import android.app.Activity
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.PopupEntity

/**
 * The constructor is protected, which leaves the nested Builder as the way to create one.
 */
class NormTeletextDialog protected constructor(val activity: Activity) :
    RendaVelDialog(activity, R.layout.dialog_norm_teletext),
    PopupEntity {

    var imageUrl: String? = null
        private set
    var title: String? = null
        private set
    var message: String? = null
        private set
    var confirmText: String? = null
        private set
    var cancelText: String? = null
        private set
    var confirmCallback: ((NormTeletextDialog) -> Unit)? = null
        private set
    var cancelCallback: ((NormTeletextDialog) -> Unit)? = null
        private set
    var confirmHidden = false
        private set
    var closeHidden = false
        private set

    companion object

    /**
     * Each setter returns the same builder for chaining; unset values stay null or false, and a
     * later call to a setter overwrites the earlier value.
     */
    class Builder {
        private var activity: Activity? = null
        private var imageUrl: String? = null
        private var title: String? = null
        private var message: String? = null
        private var confirmText: String? = null
        private var cancelText: String? = null
        private var confirmCallback: ((NormTeletextDialog) -> Unit)? = null
        private var cancelCallback: ((NormTeletextDialog) -> Unit)? = null
        private var confirmHidden = false
        private var closeHidden = false

        fun setActivity(activity: Activity): Builder = apply {
            this.activity = activity
        }

        fun setImageUrl(imageUrl: String?): Builder = apply {
            this.imageUrl = imageUrl
        }

        fun setTitle(title: String?): Builder = apply {
            this.title = title
        }

        fun setMessage(message: String?): Builder = apply {
            this.message = message
        }

        fun setConfirmText(confirmText: String?): Builder = apply {
            this.confirmText = confirmText
        }

        fun setCancelText(cancelText: String?): Builder = apply {
            this.cancelText = cancelText
        }

        fun setCloseHidden(hidden: Boolean): Builder = apply {
            this.closeHidden = hidden
        }

        fun setConfirmHidden(hidden: Boolean): Builder = apply {
            this.confirmHidden = hidden
        }

        fun setConfirmCallback(callback: ((NormTeletextDialog) -> Unit)?) = apply {
            this.confirmCallback = callback
        }

        fun setCancelCallback(callback: ((NormTeletextDialog) -> Unit)?) = apply {
            this.cancelCallback = callback
        }

        fun build(): NormTeletextDialog? {
            // Without setActivity, build returns null instead of a dialog, so callers must handle
            // null.
            if (activity == null) return null
            return NormTeletextDialog(activity!!).apply {
                    // Inside apply, the bare names resolve to the dialog's properties, while
                    // this@Builder reads the builder's copies.
                    imageUrl = this@Builder.imageUrl
                    title = this@Builder.title
                    message = this@Builder.message
                    confirmText = this@Builder.confirmText
                    cancelText = this@Builder.cancelText
                    confirmCallback = this@Builder.confirmCallback
                    cancelCallback = this@Builder.cancelCallback
                    confirmHidden = this@Builder.confirmHidden
                    closeHidden = this@Builder.closeHidden

                    // Holders are bound in this order when the layout is built, and each holder's
                    // lateinit dialog field must be set here before then. The back key and outside
                    // taps are enabled for cancelling.
                    addViewHolder(NormTeletextCloseHolder().also { it.dialog = this })
                        .addViewHolder(NormTeletextTitleHolder().also { it.dialog = this })
                        .addViewHolder(NormTeletextMessageHolder().also { it.dialog = this })
                        .addViewHolder(NormTeletextConfirmHolder().also { it.dialog = this })
                        .addViewHolder(NormTeletextCancelHolder().also { it.dialog = this })
                        .addViewHolder(NormTeletextImageHolder().also { it.dialog = this })
                        .setCancelAble(true)
                        .setCancelableOutSide(true)
            }
        }
    }
}
