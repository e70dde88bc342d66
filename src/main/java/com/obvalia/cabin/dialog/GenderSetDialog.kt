/*
 * A dialog that lets the user pick gender 1 or 2 with two radio buttons and preselects the button
 * that matches the gender passed in. A click marks a choice as pending and sends the account task
 * a request of that type, with this dialog as the callback. onResult then either reports success
 * and fades the content view out before dismissing, or shows the error and leaves the dialog open.
 * If the dialog is closed without a successful result, its dismiss listener reports false.
 */
package com.obvalia.cabin.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.widget.RadioButton
import com.obvalia.account.callback.AccountTaskCallbackBase
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.cabin.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class GenderSetDialog(context: Activity, gender : Int, listener: OnGenderSet?) : RendaVelDialog(context, R.layout.b),
    AccountTaskCallbackBase {

    private var genderSelected = false
    private val listener: OnGenderSet? = listener
    private var genderView: View? = null

    init {
        // A dismiss while a request is pending reports nothing here, because genderSelected is
        // already true.
        setOnByDialogDismissListener {
            if (!genderSelected) {
                listener?.onGenderSet(false)
            }
        }

        setCancelAble(true)
        addViewHolder(object : ViewHolder<RadioButton>(R.id.q) {
            override fun onGetView(dialog: RendaVelDialog?, viewHolder: RadioButton) {
                // Only gender 1 checks this button and only 2 checks the other one, so 0 or any
                // other value leaves both unchecked.
                viewHolder.isChecked = gender == 1
                viewHolder.setOnClickListener {
                    genderSelected = true
                    // The request type is the gender value itself; the account task answers
                    // through onResult.
                    AccountHelper.instance.account.accountTask.requestByType(1, this@GenderSetDialog)
                }
            }
        })

        addViewHolder(object : ViewHolder<RadioButton>(R.id.p) {
            override fun onGetView(dialog: RendaVelDialog?, viewHolder: RadioButton) {
                viewHolder.isChecked = gender == 2
                viewHolder.setOnClickListener {
                    genderSelected = true
                    AccountHelper.instance.account.accountTask.requestByType(2, this@GenderSetDialog)
                }
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.C) {

            override fun onGetView(dialog: RendaVelDialog?, viewHolder: View) {
                // The view is kept so that dismissWithAnimation can fade out the same view that
                // faded in here.
                genderView = viewHolder
                viewHolder.alpha = 0f
                val animator = ObjectAnimator.ofFloat(viewHolder, "alpha", 0f, 1f)
                animator.duration = 300
                animator.repeatCount = 0
                animator.start()
            }
        })
    }

    private fun dismissWithAnimation() {
        // With no bound view there is nothing to animate, so the dialog is dismissed at once.
        genderView?.let {
            val animator = ObjectAnimator.ofFloat(it, "alpha", 1f, 0f)
            animator.duration = 300
            animator.repeatCount = 0
            animator.start()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dismiss(true)
                }
            })
        } ?: dismiss(true)

        // The field is cleared right after the fade starts, so a second call during the fade
        // dismisses at once without animating again.
        genderView = null
    }

    override fun onResult(success: Boolean, msg: String?) {
        if (success) {
            // The dismiss listener is removed first, so the dismiss that follows cannot also
            // report false.
            setOnByDialogDismissListener(null)
            listener?.onGenderSet(true)
            dismissWithAnimation()
        } else {
            // On failure the dialog stays open for another choice; genderSelected is cleared,
            // so a later cancel reports false.
            genderSelected = false
            RendavelToastUtils.instance.showShortToast(msg)
        }
    }

    interface OnGenderSet {
        fun onGenderSet(success: Boolean)
    }
}
