/*
 * Shows the user privacy consent dialog, picking the teacher or junior layout, policy text and
 * tail text by BaseApp.isTeacherApp(). showUserPrivacyDialog binds four views through
 * RendaVelDialog view holders: cancel, confirm, a clickable policy paragraph and a tail line. The
 * policy builders turn the privacy and agreement phrases (plus child privacy for junior) into
 * clickable spans, and each tap routes through ARouter to a privacy web view with that link's URL
 * and title. Confirm posts the agreement to the server before notifying the listener, while cancel
 * sends no request.
 */
package com.belrano.baselogic.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView

import cn.cydevex.ResourcesUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

object UserPrivacyOperation {

    /**
     * Formats the junior template with the privacy and agreement names, then finds each phrase
     * with indexOf and wraps it in a clickable span colored c_32d2ff. The child-privacy phrase is
     * not a format argument, so its span depends on the template text already containing that
     * phrase.
     */
    private fun buildJuniorPolicyText(activity: Context): CharSequence {
        val pricacy = activity.getString(R.string.user_privacy)
        val agreement = activity.getString(R.string.user_agreement)
        val privacy_child = activity.getString(R.string.user_privacy_child)
        var content: CharSequence = activity.getString(
            R.string.rendavel_junior_user_policy_dialog_content_junior_internation,
            pricacy,
            agreement
        )

        val privacyStart = content.indexOf(pricacy)
        // content is reassigned after each span call, so the next indexOf and span call work on
        // the text returned by the previous call.
        content = SpanUtils.getClickableSpan(
            privacyStart,
            pricacy.length,
            content,
            ResourcesUtils.getColor(activity, R.color.c_32d2ff),
            false
        ) {
            // The URL is read inside the click handler, so it is resolved when the link is tapped
            // rather than when the text is built.
            val url = RendaVelAppUrlSuffix.kUserPrivacy.value()
            openPrivacyWebView(url, pricacy)
        }

        val agreementStart = content.indexOf(agreement)
        content = SpanUtils.getClickableSpan(
            agreementStart,
            agreement.length,
            content,
            ResourcesUtils.getColor(activity, R.color.c_32d2ff),
            false
        ) {
            val url = RendaVelAppUrlSuffix.kUserAgreement.value()
            openPrivacyWebView(url, agreement)
        }

        val privacyChildStart = content.indexOf(privacy_child)
        content = SpanUtils.getClickableSpan(
            privacyChildStart,
            privacy_child.length,
            content,
            ResourcesUtils.getColor(activity, R.color.c_32d2ff),
            false
        ) {
            val url = RendaVelAppUrlSuffix.kChildPrivacy.value()
            openPrivacyWebView(url, privacy_child)
        }
        return content
    }

    /**
     * Teacher variant: only two spans, colored c_5a73ff. The privacy link opens
     * kUserTeacherPrivacy, while the agreement link shares kUserAgreement with the junior text.
     */
    @SuppressLint("StringFormatMatches")
    private fun buildTeacherPolicyText(activity: Context): CharSequence {
        val pricacy = activity.getString(R.string.user_privacy)
        val agreement = activity.getString(R.string.user_agreement)
        var content: CharSequence = activity.getString(
            R.string.rendavel_junior_user_policy_dialog_content_teacher,
            pricacy,
            agreement
        )

        val privacyStart = content.indexOf(pricacy)
        content = SpanUtils.getClickableSpan(
            privacyStart,
            pricacy.length,
            content,
            ResourcesUtils.getColor(activity, R.color.c_5a73ff),
            false
        ) {
            val url = RendaVelAppUrlSuffix.kUserTeacherPrivacy.value()
            openPrivacyWebView(url, pricacy)
        }

        val agreementStart = content.indexOf(agreement)
        content = SpanUtils.getClickableSpan(
            agreementStart,
            agreement.length,
            content,
            ResourcesUtils.getColor(activity, R.color.c_5a73ff),
            false
        ) {
            val url = RendaVelAppUrlSuffix.kUserAgreement.value()
            openPrivacyWebView(url, agreement)
        }
        return content
    }


    /**
     * Only the confirm button calls this, always with true, so cancelling sends no request. The
     * response from execute() is not read here.
     */
    private fun postPrivacyChoice(agree: Boolean) {
        // pval: 1 when agreed, 2 otherwise
        HttpTaskBuilder("/baseapi/base/account/userprivacy/set")
            .param("ptype", 1)
            .param("pval", if (agree) 1 else 2)
            .execute()
    }

    /**
     * Passes the title and URL as string extras to the route "/webview/web/privacy", which is used
     * by every policy link in both variants.
     */
    private fun openPrivacyWebView(url: String, title: String) {
        ARouter.getInstance().build("/webview/web/privacy")
            .withString("title", title)
            .withString("url", url)
            .navigation()
    }

    /**
     * The listener may be null. Every callback is invoked with ?. so the dialog still dismisses
     * when no listener is given.
     */
    fun showUserPrivacyDialog(activity: Activity, listener: IUserPrivacyResultListener?) {
        val resId =
            if (BaseApp.isTeacherApp()) R.layout.dlg_user_pricacy_teacher else R.layout.dlg_user_pricacy_junior
        val builder = object : RendaVelDialog(activity, resId) {}
        builder.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_cancel) {
            override fun bindViewHolder(dialog: RendaVelDialog?, holderV: TextView) {
                // Cancel notifies the listener first and then dismisses with false.
                holderV.setOnClickListener {
                    listener?.onCancel()
                    dialog?.dismiss(false)
                }
            }
        })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_confirm) {
                override fun bindViewHolder(dialog: RendaVelDialog?, holderV: TextView) {
                    holderV.setOnClickListener {
                        // The order is fixed: send the agreement request, notify the listener,
                        // then dismiss with true.
                        postPrivacyChoice(true)
                        listener?.onReuslt()
                        dialog?.dismiss(true)
                    }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_user_privacy) {
                override fun bindViewHolder(dialog: RendaVelDialog?, holderV: TextView) {
                    // Clickable spans react to taps only when the TextView has LinkMovementMethod.
                    // Without it the links would still show but do nothing.
                    holderV.movementMethod = LinkMovementMethod.getInstance()
                    if (BaseApp.isTeacherApp()) {
                        holderV.text = buildTeacherPolicyText(activity)
                    } else {
                        holderV.text = buildJuniorPolicyText(activity)
                        // Only the junior text is set to 14 sp. The teacher text keeps the size
                        // from its layout.
                        holderV.textSize = 14.0f
                    }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_tail_2) {
                override fun bindViewHolder(dialog: RendaVelDialog?, holderV: TextView) {
                    if (BaseApp.isTeacherApp()) {
                        holderV.setText(R.string.rendavel_junior_user_policy_dialog_content2_teacher)
                    } else {
                        holderV.setText(R.string.rendavel_junior_user_policy_dialog_content2)
                    }
                }
            })
            .setDimAmount(0.6f)
            .show()
    }

    /**
     * Callers must implement onReuslt, which runs on confirm. onCancel is an optional no-op by
     * default.
     */
    abstract class IUserPrivacyResultListener {
        abstract fun onReuslt()
        open fun onCancel() {}
    }
}
